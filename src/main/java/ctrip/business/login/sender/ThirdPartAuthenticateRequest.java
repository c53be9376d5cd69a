/*
 * Request bean for authenticating with a third-party account. It sends a service version, a
 * request token and a thirdType string, all required, and the accepted thirdType values are listed
 * in that field's format attribute. The constructor sets the service code shared with
 * ThirdPartAuthenticateResponse.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 第三方登录接入认证 Request
 * 
 */
public  class ThirdPartAuthenticateRequest extends CtripBusinessBean implements Cloneable
{

    public ThirdPartAuthenticateRequest()
    {
        super();
        this.realServiceCode = "95009601";
    }

    @Override
    public ThirdPartAuthenticateRequest clone()
    {

        ThirdPartAuthenticateRequest cloneObject = null;
        try
        {
            // The fields are an int and two Strings, so super.clone() needs no follow-up; an
            // exception is only logged and leaves null as the result.
            cloneObject = (ThirdPartAuthenticateRequest) super.clone();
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

	/** 请求的Token */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 1, require = true, length = 0, serverType = "")
	public String requestToken = "";

	/** 第三方类型 */
	@SerializeField(format = "sina = 新浪;hao360 = 360;msn = msn;baidu = 百度;renren = 人人网;alipay = 支付宝;netease = 网易;qq = QQ;WeChat = 微信 ", type = SerializeType.Dynamic, index = 2, require = true, length = 0, serverType = "")
	public String thirdType = "";


}
