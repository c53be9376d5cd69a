/*
 * Serializable, cloneable base class for business payloads, with a numeric pk and the service code
 * and charset fields marked NO_PERSISTENCE.
 */
package ctrip.business;

import ctrip.business.orm.NO_PERSISTENCE;

import java.io.Serializable;

public class CtripBusinessBean implements Serializable, Cloneable {

    @NO_PERSISTENCE
	private static final long serialVersionUID = 1L;

    public int pk;

    @NO_PERSISTENCE
    protected String realServiceCode = "";
    @NO_PERSISTENCE
    protected String charsetName = "";

    /**
     * Does nothing here; subclasses can override it.
     */
    public void clean() {}

    /**
     * The base class accepts every bean; subclasses can override this to reject one.
     */
    public boolean isValidate() {
        return true;
    }

    /**
     * Object.clone makes a shallow copy: pk, cachedSerializedSize and the strings are copied, but
     * any reference fields a subclass adds are shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        CtripBusinessBean cloned = (CtripBusinessBean) super.clone();
        return cloned;
    }
    
    /**
     * Starts at -1, and nothing in this class changes it.
     */
    public int cachedSerializedSize = -1;

    public String getRealServiceCode(){
        return realServiceCode;
    }

    public void setRealServiceCode(String serviceCode) {
        this.realServiceCode = serviceCode;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

}
