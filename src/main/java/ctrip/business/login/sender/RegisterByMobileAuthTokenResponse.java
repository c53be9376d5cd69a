/*
 * Response bean for registering by mobile SMS code, carrying a return code, a return message and
 * the user ID in uID, all with require = true. The constructor sets the same service code as
 * RegisterByMobileAuthTokenRequest.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 验证手机号并注册请求Response
 * 
 */
public  class RegisterByMobileAuthTokenResponse extends CtripBusinessBean implements Cloneable
{

    public RegisterByMobileAuthTokenResponse()
    {
        super();
        this.realServiceCode = "95008701";
    }

    @Override
    public RegisterByMobileAuthTokenResponse clone()
    {

        RegisterByMobileAuthTokenResponse cloneObject = null;
        try
        {
            // The fields are an int and two Strings, so the copy needs no further cloning; on
            // failure the exception is logged and null is returned.
            cloneObject = (RegisterByMobileAuthTokenResponse) super.clone();
        }
        catch (Exception e)
        {
            BusinessLogUtil.d("Exception", e);
        }

            return cloneObject;

    }

	/** 返回码 */
	@SerializeField(format = "", type = SerializeType.Int4, index = 0, require = true, length = 0, serverType = "Int32")
	public int returnCode = 0;

	/** 返回消息 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 1, require = true, length = 0, serverType = "String")
	public String returnMessage = "";

	/** 携程用户ID */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 2, require = true, length = 0, serverType = "String")
	public String uID = "";


}
