/*
 * Request bean for sending a verification code to a mobile number, with the service version, the
 * phone number and an integer application ID, all required. appID stays 0 unless the caller sets
 * it. The constructor sets the service code shared with SendVerifyCodeResponse.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 发送验证码请求信息
 * 
 */
public  class SendVerifyCodeRequest extends CtripBusinessBean implements Cloneable
{

    public SendVerifyCodeRequest()
    {
        super();
        this.realServiceCode = "95008501";
    }

    @Override
    public SendVerifyCodeRequest clone()
    {

        SendVerifyCodeRequest cloneObject = null;
        try
        {
            // super.clone() is enough because the fields are ints and a String; an exception is
            // logged and null is returned.
            cloneObject = (SendVerifyCodeRequest) super.clone();
        }
        catch (Exception e)
        {
            BusinessLogUtil.d("Exception", e);
        }

            return cloneObject;

    }

	/** 服务版本 */
	@SerializeField(format = "", type = SerializeType.Int4, index = 0, require = true, length = 0, serverType = "")
	public int serviceVersion = 0;

	/** 手机号 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 1, require = true, length = 0, serverType = "String")
	public String mobilePhoneNumber = "";

	/** 应用ID */
	@SerializeField(format = "", type = SerializeType.Int4, index = 2, require = true, length = 0, serverType = "Int32")
	public int appID = 0;


}
