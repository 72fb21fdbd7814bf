/*
 * Holds one recorded event: its serialized JSON payload in data, the app it belongs to, and its
 * creation time in milliseconds as stamped by the event maker.
 */
package com.sf.gather.model;

public class EventEntity {

    public long id;

    public String appId;
    public String data;
    public long createTime;

    public EventEntity(long id, String appId, String data, long createTime) {
        this.id = id;
        this.appId = appId;
        this.data = data;
        this.createTime = createTime;
    }

    /**
     * Used for events that have not yet been given an id, so id stays 0.
     */
    public EventEntity(String appId, String data, long createTime) {
        this.appId = appId;
        this.data = data;
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "EventEntity{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", data='" + data + '\'' +
                ", createTime=" + createTime +
                '}';
    }

}
