/*
 * Carries one salary record as a serializable bean. It has no logic beyond getting and setting its
 * fields.
 */
package com.branobex.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class DoctorSalary implements Serializable {

    private String id;
    private String doctorInfoId;
    /**
     * The settle day is kept as a String, so no date format is checked here.
     */
    private String settleDay;
    /**
     * BigDecimal keeps the amount exact, without the binary rounding a double would bring.
     */
    private BigDecimal earnings;
    /**
     * These are primitive booleans, so a bean made with the no-argument constructor reads false
     * for both until they are set.
     */
    private boolean payStatus;
    private boolean removed;
    private Date createdTime;
    private Date updatedTime;

    public DoctorSalary() {
    }

    /**
     * Assigns each argument as given with no checks. Nulls pass through, and the BigDecimal and
     * Date objects are shared with the caller, not copied.
     */
    public DoctorSalary(String id, String doctorInfoId, String settleDay, BigDecimal earnings, boolean payStatus, boolean removed, Date createdTime, Date updatedTime) {
        this.id = id;
        this.doctorInfoId = doctorInfoId;
        this.settleDay = settleDay;
        this.earnings = earnings;
        this.payStatus = payStatus;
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

    public String getDoctorInfoId() {
        return this.doctorInfoId;
    }

    public void setDoctorInfoId(String doctorInfoId) {
        this.doctorInfoId = doctorInfoId;
    }

    public String getSettleDay() {
        return this.settleDay;
    }

    public void setSettleDay(String settleDay) {
        this.settleDay = settleDay;
    }

    public BigDecimal getEarnings() {
        return this.earnings;
    }

    public void setEarnings(BigDecimal earnings) {
        this.earnings = earnings;
    }

    public boolean isPayStatus() {
        return this.payStatus;
    }

    public void setPayStatus(boolean payStatus) {
        this.payStatus = payStatus;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Returns the stored Date object itself, so changing it also changes this record.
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
