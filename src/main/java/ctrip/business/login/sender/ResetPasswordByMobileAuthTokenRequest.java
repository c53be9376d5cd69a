/*
 * Request bean for resetting a password with an SMS code. It sends a service version, the code in
 * token and the new password, all with require = true, and the constructor sets the service code
 * shared with ResetPasswordByMobileAuthTokenResponse.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 重置密码返回信息Request
 * 
 */
public  class ResetPasswordByMobileAuthTokenRequest extends CtripBusinessBean implements Cloneable
{

    public ResetPasswordByMobileAuthTokenRequest()
    {
        super();
        this.realServiceCode = "95008401";
    }

    @Override
    public ResetPasswordByMobileAuthTokenRequest clone()
    {

        ResetPasswordByMobileAuthTokenRequest cloneObject = null;
        try
        {
            // Only an int and Strings are held, so the copy from super.clone() is complete; an
            // exception is logged and makes clone() return null.
            cloneObject = (ResetPasswordByMobileAuthTokenRequest) super.clone();
        }
        catch (Exception e)
        {
            BusinessLogUtil.d("Exception", e);
        }

            return cloneObject;

    }

	/** 服务版本 */
	@SerializeField(format = "", type = SerializeType.Int4, index = 0, require = true, length = 0, serverType = "Int32")
	public int serviceVersion = 0;

	/** 短信验证码 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 1, require = true, length = 0, serverType = "String")
	public String token = "";

	/** 新的密码 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 2, require = true, length = 0, serverType = "String")
	public String newPassword = "";


}
