/*
 * Response bean for sending a verification code, with the same four fields and indexes as
 * SendDynamicPasswordResponse: maximum sends, remaining sends, result flag and message. The
 * constructor sets the service code also used by SendVerifyCodeRequest.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 发送验证码返回信息
 * 
 */
public  class SendVerifyCodeResponse extends CtripBusinessBean implements Cloneable
{

    public SendVerifyCodeResponse()
    {
        super();
        this.realServiceCode = "95008501";
    }

    @Override
    public SendVerifyCodeResponse clone()
    {

        SendVerifyCodeResponse cloneObject = null;
        try
        {
            // The copy is complete after super.clone() since every field is an int or a String;
            // any exception is logged and clone() returns null.
            cloneObject = (SendVerifyCodeResponse) super.clone();
        }
        catch (Exception e)
        {
            BusinessLogUtil.d("Exception", e);
        }

            return cloneObject;

    }

	/** 最大发送次数 */
	@SerializeField(format = "", type = SerializeType.Int4, index = 0, require = true, length = 0, serverType = "Int32")
	public int maxSendTimes = 0;

	/** 剩余的可发送次数 */
	@SerializeField(format = "", type = SerializeType.Int4, index = 1, require = true, length = 0, serverType = "Int32")
	public int leftSendTimes = 0;

	/** 结果标志 */
	@SerializeField(format = "", type = SerializeType.Int4, index = 2, require = true, length = 0, serverType = "Int32")
	public int result = 0;

	/** 返回消息 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 3, require = true, length = 0, serverType = "String")
	public String resultMessage = "";


}
