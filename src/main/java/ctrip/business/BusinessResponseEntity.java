/*
 * Mutable carrier for the result of one business call: a numeric error code, error and extra text,
 * the response bean, a server error constant and a state string.
 */
package ctrip.business;

public class BusinessResponseEntity
{
    private int errorCode;
    /**
     * Both text fields start as empty strings, so they read as "" rather than null until a caller
     * sets them.
     */
    private String errorInfo = "";
    private String addInfo = "";
    private CtripBusinessBean responseBean = null;
	/**
	 * Public and writable directly; it stays NULL, whose code is 0, unless something assigns it.
	 */
	public ErrorCodeFromServerEnum errorCodeFromServer = ErrorCodeFromServerEnum.NULL;

    /**
     * The state is held as a string, not an enum; setResponseState stores any string without
     * checking it against these three values.
     */
    public static final String RESPONSE_SUCCES = "0";
    public static final String RESPONSE_FAIL = "1";
    public static final String RESPONSE_CANCEL = "2";
    /**
     * Reports success until setResponseState is called.
     */
    private String responseState = RESPONSE_SUCCES;

    public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	private BusinessResponseEntity() 
    {
		
	}
	
	public static BusinessResponseEntity getInstance()
	{
		return new BusinessResponseEntity();
	}
	
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	
	public String getAddInfo() {
		return addInfo;
	}
	public void setAddInfo(String addInfo) {
		this.addInfo = addInfo;
	}
	
	public void setResponseBean(CtripBusinessBean inputBean)
	{
		this.responseBean = inputBean;
	}
	
	public CtripBusinessBean getResponseBean()
	{
		return responseBean;
	}
	
	public void setResponseState( String inputName )
	{
		this.responseState = inputName;
	}
	
	public String getResponseState()
	{
		return this.responseState;
	}

	
}
