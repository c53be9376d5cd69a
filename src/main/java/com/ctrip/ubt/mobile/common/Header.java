package com.ctrip.ubt.mobile.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of an event that packages share: type, data version and the common fields (meta, appID,
 * clientCode, vid, session id, env). Events with equal headers are sent in one package, so equality
 * covers all three.
 */
public class Header {
    private String type;
    private String version;
    /**
     * The list is part of equals and hashCode, so changing it after the header is used as a map or
     * set key loses that entry.
     */
    private List<Object> common = new ArrayList<Object>();

    public Header(String type, String version) {
        this.type = type;
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public List<Object> getCommon() {
        return common;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Header)) {
            return false;
        }
        Header other = (Header) o;
        // A null type or version equals only a null one; hashCode below follows the same rule, so
        // change both together.
        return (type == null ? other.type == null : type.equals(other.type))
                && (version == null ? other.version == null : version.equals(other.version))
                && common.equals(other.common);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, matching equals.
        int result = type == null ? 0 : type.hashCode();
        result = 31 * result + (version == null ? 0 : version.hashCode());
        return 31 * result + common.hashCode();
    }
}
