/*
 * Request bean for verifying a mobile number by SMS code and registering. It carries the code, a
 * password, IP, device and OS data, longitude and latitude as strings, a source ID and a list of
 * key-value extended properties, tagged by @SerializeField with indexes 0 to 9. Only token and
 * password have require = true. Its clone deep-copies the property list through
 * BusinessListUtil.cloneList, and the constructor sets the service code shared with
 * RegisterByMobileAuthTokenResponse.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.login.businessmodel.KeyValueStringItemModel;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

/**
 * 验证手机号并注册请求Request
 * 
 */
public  class RegisterByMobileAuthTokenRequest extends CtripBusinessBean implements Cloneable
{

    public RegisterByMobileAuthTokenRequest()
    {
        super();
        // Set after super(), so this service code replaces any value the base constructor
        // assigned.
        this.realServiceCode = "95008701";
    }

    @Override
    public RegisterByMobileAuthTokenRequest clone()
    {

        RegisterByMobileAuthTokenRequest cloneObject = null;
        try
        {
            // Right after super.clone() the copy's extendedPropertiesList is the same ArrayList
            // object as this one's, so adding an item to either would change both until the next
            // line replaces it. The other fields are Strings and an int and can stay shared.
            cloneObject = (RegisterByMobileAuthTokenRequest) super.clone();
            // model类型需要克隆，否则是对象引用
            cloneObject.extendedPropertiesList = BusinessListUtil.cloneList(this.extendedPropertiesList);
        }
        catch (Exception e)
        {
            // The failure is only logged; if super.clone() threw, the caller gets null.
            BusinessLogUtil.d("Exception", e);
        }

            return cloneObject;

    }

	/** 服务版本 */
	@SerializeField(format = "", type = SerializeType.Int4, index = 0, require = false, length = 0, serverType = "")
	public int serviceVersion = 0;

	/** 短信验证码 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 1, require = true, length = 0, serverType = "String")
	public String token = "";

	/** 密码 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 2, require = true, length = 0, serverType = "String")
	public String password = "";

	/** 注册用户的IP */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 3, require = false, length = 0, serverType = "String")
	public String iP = "";

	/** 设备ID */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 4, require = false, length = 0, serverType = "String")
	public String deviceID = "";

	/** 操作系统版本 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 5, require = false, length = 0, serverType = "String")
	public String oSVersion = "";

	/** 经度 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 6, require = false, length = 0, serverType = "String")
	public String longitude = "";

	/** 纬度 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 7, require = false, length = 0, serverType = "String")
	public String latitude = "";

	/** 渠道来源ID */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 8, require = false, length = 0, serverType = "String")
	public String sourceID = "";

	/** 扩展属性 */
	@SerializeField(format = "", type = SerializeType.List, index = 9, require = false, length = 0, serverType = "KeyValueStringItem")
	public ArrayList<KeyValueStringItemModel> extendedPropertiesList = new ArrayList<KeyValueStringItemModel>();


}
