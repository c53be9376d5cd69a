/*
 * Holds one response frame after it is read: the raw prefix, head and body bytes, the values
 * decoded from the head, and for response code 1 the error text. Version, token and service code
 * have setters but no getters here, so outside code reads back only the response code, the
 * charset, the error text and the body.
 */
package ctrip.business.comm;

/**
 * One parsed response frame: prefix, 73-byte head and body, with the error fields of response code 1.
 */
public class ResponseDataBean {
	public int dataHandleType = 0;
	public int errorCode = 0;
	/**
	 * The three raw byte sections stay null until the frame is filled in.
	 */
	public byte[] headPrefixDate = null;
	public byte[] headDate = null;
	public byte[] bodyDate = null;
	public String debugInfor = "";
	public String messageNumber = "";
	public String clientId = "";
	public boolean isLast = false;

	private int version;
	private int encodingCode;
	private int responseCode;
	/**
	 * The string fields default to empty rather than null.
	 */
	private String token = "";
	private String serviceCode = "";
	private String errorInfor = "";

	public void setVersion(int version) {
		this.version = version;
	}

	/** 1 is UTF-8, anything else GBK. */
	public void setEncodingCode(int encodingCode) {
		this.encodingCode = encodingCode;
	}

	public String getCharsetName() {
		// Any code other than 1 yields GBK, including the default 0 before setEncodingCode runs: 1
		// gives UTF-8, 2 gives GBK.
		return encodingCode == 1 ? "UTF-8" : "GBK";
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getErrorInfor() {
		return errorInfor;
	}

	public void setErrorInfor(String errorInfor) {
		this.errorInfor = errorInfor;
	}

	public byte[] getBodyDate() {
		return bodyDate;
	}
}
