/*
 * Mutable holder for one outgoing business request: a numeric business id, a token, the request
 * bean and a short-connection flag.
 */
package ctrip.business;

public class BusinessRequestEntity {
    private int businessID;
    private String token;
    private CtripBusinessBean requestBean;
    /**
     * False unless setShortConn is called.
     */
    private boolean isShortConn = false;
    private BusinessRequestEntity() {
    }

    /**
     * The constructor is private, so this is the only way to create one, and each call returns a
     * new, unshared object.
     */
    public static BusinessRequestEntity getInstance() {
        return new BusinessRequestEntity();
    }

    public int getBusinessID() {
        return businessID;
    }

    public void setBusinessID(int businessID) {
        this.businessID = businessID;
    }

    public void setRequestBean(CtripBusinessBean inputBean) {
        this.requestBean = inputBean;
    }

    public CtripBusinessBean getRequestBean() {
        return requestBean;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

	public boolean isShortConn() {
		return isShortConn;
	}

	public void setShortConn(boolean isShortConn) {
		this.isShortConn = isShortConn;
	}
}
