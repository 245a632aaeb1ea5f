/*
 * Keeps one shared object that holds a user id, an order id and a type string. getInstance creates
 * it on the first call. After that it overwrites the same object's fields, so every reference
 * handed out earlier sees the newest values.
 */
package com.branobex.entity;

public class VideoState {

    private String userId;
    private String orderId;
    private String stype;

    /**
     * The constructor and setters are private, so values change only through getInstance.
     */
    private VideoState(String userId, String orderId,  String stype) {
        setUserId(userId);
        setOrderId(orderId);
        setStype(stype);
    }
    public static VideoState videoState;
    public static VideoState getInstance(String userId, String orderId,  String stype) {
       if(videoState==null){
           videoState=new VideoState(userId,orderId,stype);
       }else{
           videoState.setUserId(userId);
           videoState.setOrderId(orderId);
           videoState.setStype(stype);
       }
        return videoState;
    }

    public String getUserId() {
        return userId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    private void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStype() {
        return stype;
    }

    private void setStype(String stype) {
        this.stype = stype;
    }
}
