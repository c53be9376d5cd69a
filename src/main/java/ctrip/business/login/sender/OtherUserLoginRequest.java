/*
 * Request bean for logging in with an account from another provider. It carries a service version,
 * user ID, password, UUID and device token, each tagged by @SerializeField with an index from 0 to
 * 4 and require = true. The constructor fixes realServiceCode to the same value that
 * OtherUserLoginResponse uses.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 第三方账号登陆Request
 * 
 */
public  class OtherUserLoginRequest extends CtripBusinessBean implements Cloneable
{

    public OtherUserLoginRequest()
    {
        super();
        // The code is set after super(), so it replaces any value the base constructor put in
        // realServiceCode.
        this.realServiceCode = "95003001";
    }

    @Override
    public OtherUserLoginRequest clone()
    {

        OtherUserLoginRequest cloneObject = null;
        try
        {
            // All fields are an int or Strings, so the copy from super.clone() needs no further
            // copying; if it throws, the exception is only logged and the caller gets null.
            cloneObject = (OtherUserLoginRequest) super.clone();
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

	/** 用户ID */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 1, require = true, length = 0, serverType = "")
	public String userId = "";

	/** 密码 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 2, require = true, length = 0, serverType = "")
	public String password = "";

	/** UUID */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 3, require = true, length = 0, serverType = "")
	public String uUID = "";

	/**
	 * 移动设备Token
	 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 4, require = true, length = 0, serverType = "")
	public String deviceToken = "";


}
