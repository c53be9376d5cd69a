package com.ctrip.ubt.mobile.common;

/**
 * A queued event with what the queue keeps about it: row id, type, priority, data version, the
 * time it was offered and the time it expires (both in ms).
 */
public class Message {
    /**
     * The queue row id; it stays 0 until QueueStorageService.query fills it in, so messages still
     * in LocalQueue have 0.
     */
    private int id;
    private String type;
    /**
     * Higher runs first: query orders by priority descending, and removeIfLackSpace drops the
     * lowest first.
     */
    private short priority;
    private String version;
    /**
     * Both times are epoch ms; removeIfTimeout compares expireTime against
     * System.currentTimeMillis().
     */
    private long offerTime;
    private long expireTime;
    private UBTData ubtData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public short getPriority() {
        return priority;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getOfferTime() {
        return offerTime;
    }

    public void setOfferTime(long offerTime) {
        this.offerTime = offerTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public UBTData getUbtData() {
        return ubtData;
    }

    public void setUbtData(UBTData ubtData) {
        this.ubtData = ubtData;
    }
}
