/*
 * Response bean for a password reset by SMS code, holding a result flag and a result message; its
 * constructor sets the service code also used by ResetPasswordByMobileAuthTokenRequest.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 重置密码返回信息
 * 
 */
public  class ResetPasswordByMobileAuthTokenResponse extends CtripBusinessBean implements Cloneable
{

    public ResetPasswordByMobileAuthTokenResponse()
    {
        super();
        this.realServiceCode = "95008401";
    }

    @Override
    public ResetPasswordByMobileAuthTokenResponse clone()
    {

        ResetPasswordByMobileAuthTokenResponse cloneObject = null;
        try
        {
            // With just an int and a String, the copy from super.clone() needs no deep copying; a
            // failure is logged and null is returned.
            cloneObject = (ResetPasswordByMobileAuthTokenResponse) super.clone();
        }
        catch (Exception e)
        {
            BusinessLogUtil.d("Exception", e);
        }

            return cloneObject;

    }

	/** 结果标志 */
	@SerializeField(format = "", type = SerializeType.Int4, index = 0, require = true, length = 0, serverType = "Int32")
	public int result = 0;

	/** 返回消息 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 1, require = true, length = 0, serverType = "String")
	public String resultMessage = "";


}
