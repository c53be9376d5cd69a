/*
 * Response bean for sending a dynamic password. Besides a result flag and a message, it reports
 * the maximum number of sends and how many remain, all as required fields with indexes 0 to 3. The
 * service code set in the constructor matches SendDynamicPasswordRequest.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 发送动态密码返回信息
 * 
 */
public  class SendDynamicPasswordResponse extends CtripBusinessBean implements Cloneable
{

    public SendDynamicPasswordResponse()
    {
        super();
        this.realServiceCode = "95007901";
    }

    @Override
    public SendDynamicPasswordResponse clone()
    {

        SendDynamicPasswordResponse cloneObject = null;
        try
        {
            // All four fields are ints or a String, so super.clone() gives a full copy; any
            // exception is logged and clone() then returns null.
            cloneObject = (SendDynamicPasswordResponse) super.clone();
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
