package com.ctrip.ubt.mobile.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's own positional fields, and the id under which it is acknowledged: the queue row id,
 * or the position in a real-time batch.
 */
public class Body {
    /**
     * Null until setID; an event that was never queued or batched has no id.
     */
    private Integer id;
    /**
     * Never null at the start. setData keeps the caller's list itself, so later changes to that
     * list show here.
     */
    private List<Object> data = new ArrayList<Object>();

    public List<Object> getData() {
        return data;
    }

    public Integer getID() {
        return id;
    }

    void setData(List<Object> data) {
        this.data = data;
    }

    void setID(Integer id) {
        this.id = id;
    }
}
