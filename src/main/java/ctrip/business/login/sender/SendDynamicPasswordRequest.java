/*
 * Request bean that asks for a dynamic password to be sent to a mobile number, carrying the
 * service version and the phone number. The constructor sets the service code shared with
 * SendDynamicPasswordResponse.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 发送动态密码请求信息
 * 
 */
public  class SendDynamicPasswordRequest extends CtripBusinessBean implements Cloneable
{

    public SendDynamicPasswordRequest()
    {
        super();
        this.realServiceCode = "95007901";
    }

    @Override
    public SendDynamicPasswordRequest clone()
    {

        SendDynamicPasswordRequest cloneObject = null;
        try
        {
            // Nothing beyond super.clone() is needed because both fields are immutable values; on
            // failure, null is returned after logging.
            cloneObject = (SendDynamicPasswordRequest) super.clone();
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
	public String mobilePhone = "";


}
