/*
 * Carries one salary line item as a serializable bean, holding a salary record id and an order id
 * as strings. It has only getters and setters.
 */
package com.branobex.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class DoctorSalaryItem implements Serializable {

    private String id;
    private String doctorSalaryId;
    private String orderId;
    /**
     * BigDecimal keeps the item's amount exact, with no floating-point rounding.
     */
    private BigDecimal earnings;
    /**
     * This is a primitive boolean, so it is false until it is set.
     */
    private boolean removed;
    private Date createdTime;
    private Date updatedTime;

    public DoctorSalaryItem() {
    }

    /**
     * Stores every argument directly with no validation. Null ids and the caller's own Date and
     * BigDecimal objects are kept as passed.
     */
    public DoctorSalaryItem(String id, String doctorSalaryId, String orderId, BigDecimal earnings, boolean removed, Date createdTime, Date updatedTime) {
        this.id = id;
        this.doctorSalaryId = doctorSalaryId;
        this.orderId = orderId;
        this.earnings = earnings;
        this.removed = removed;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctorSalaryId() {
        return this.doctorSalaryId;
    }

    public void setDoctorSalaryId(String doctorSalaryId) {
        this.doctorSalaryId = doctorSalaryId;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public BigDecimal getEarnings() {
        return this.earnings;
    }

    public void setEarnings(BigDecimal earnings) {
        this.earnings = earnings;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Returns the same Date instance that is held, so a caller that changes it alters this item.
     */
    public Date getCreatedTime() {
        return this.createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public Date getUpdatedTime() {
        return this.updatedTime;
    }

    public void setUpdatedTime(Date updatedTime) {
        this.updatedTime = updatedTime;
    }

}
