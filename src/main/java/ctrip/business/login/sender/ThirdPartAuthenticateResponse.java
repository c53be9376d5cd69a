/*
 * Response bean for third-party authentication. It returns the third-party access token and
 * account ID in openID, the linked user ID in uID, any bound mobile phone and email, and a result
 * code with a message, all as required fields with indexes 0 to 6. Here result and resultMessage
 * come last, at indexes 5 and 6, after the account data. The constructor sets the service code
 * shared with ThirdPartAuthenticateRequest.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 第三方登录接入认证 Response
 * 
 */
public  class ThirdPartAuthenticateResponse extends CtripBusinessBean implements Cloneable
{

    public ThirdPartAuthenticateResponse()
    {
        super();
        this.realServiceCode = "95009601";
    }

    @Override
    public ThirdPartAuthenticateResponse clone()
    {

        ThirdPartAuthenticateResponse cloneObject = null;
        try
        {
            // All seven fields are Strings or an int, so super.clone() needs no follow-up; on
            // failure the exception is logged and null is returned.
            cloneObject = (ThirdPartAuthenticateResponse) super.clone();
        }
        catch (Exception e)
        {
            BusinessLogUtil.d("Exception", e);
        }

            return cloneObject;

    }

	/** 第三方认证Token */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 0, require = true, length = 0, serverType = "String")
	public String accessToken = "";

	/** 第三方账号ID */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 1, require = true, length = 0, serverType = "String")
	public String openID = "";

	/** 携程通行证ID */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 2, require = true, length = 0, serverType = "String")
	public String uID = "";

	/** 已绑定手机号 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 3, require = true, length = 0, serverType = "String")
	public String bindedMobilePhone = "";

	/** 已绑定邮箱 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 4, require = true, length = 0, serverType = "String")
	public String bindedEmail = "";

	/** 返回码 */
	@SerializeField(format = "", type = SerializeType.Int4, index = 5, require = true, length = 0, serverType = "Int32")
	public int result = 0;

	/** 返回信息 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 6, require = true, length = 0, serverType = "String")
	public String resultMessage = "";


}
