/*
 * Pairs a Header, whose equality decides which package an event joins, with a Body; common fields
 * are compared as an ordered list, so they must be added in one fixed order.
 */
package com.ctrip.ubt.mobile.common;

import java.util.List;

/**
 * One event: its header (type, version, common fields) and its body.
 */
public class UBTData {
    private Header header;
    private Body body = new Body();

    public UBTData() {
        // Type and version stay null here, and Header equality still matches two such events.
        this(null, null);
    }

    public UBTData(String type, String version) {
        header = new Header(type, version);
    }

    public void addCommon(Object value) {
        header.getCommon().add(value);
    }

    public void putBody(List<Object> data) {
        body.setData(data);
    }

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public void setID(int id) {
        body.setID(id);
    }
}
