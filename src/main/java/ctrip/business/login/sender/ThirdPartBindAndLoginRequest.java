/*
 * Request bean that binds a third-party account to a login name and password and then logs in. It
 * carries the service version, the credentials, the third-party request token and type, two enums
 * for login entrance and login way, an autoLogin flag and a list of key-value context items.
 * Fields with indexes 0 to 7 are required, and only contextList at index 8 is optional. Clone
 * deep-copies contextList through BusinessListUtil.cloneList, and the constructor sets this call's
 * service code.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.base.enumclass.LoginEntranceEnum;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.login.businessmodel.KeyValueStringItemModel;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

/**
 *第三方账号绑定并登录Request
 * 
 */
public  class ThirdPartBindAndLoginRequest extends CtripBusinessBean implements Cloneable
{

    public ThirdPartBindAndLoginRequest()
    {
        super();
        // loginEntrance and loginWay start at their NULL constants, so an object whose caller
        // never sets them still holds those values when it is used.
        this.realServiceCode = "95009501";
    }

    @Override
    public ThirdPartBindAndLoginRequest clone()
    {

        ThirdPartBindAndLoginRequest cloneObject = null;
        try
        {
            // The enum fields need no copying because enum constants are single shared instances,
            // and the Strings and the boolean are immutable. Only contextList is mutable, and the
            // next line replaces it with a copied list.
            cloneObject = (ThirdPartBindAndLoginRequest) super.clone();
            // model类型需要克隆，否则是对象引用
            cloneObject.contextList = BusinessListUtil.cloneList(this.contextList);
        }
        catch (Exception e)
        {
            // The failure is only logged; if super.clone() threw, the caller gets null.
            BusinessLogUtil.d("Exception", e);
        }

            return cloneObject;

    }

	/** 服务版本 */
	@SerializeField(format = "", type = SerializeType.Int4, index = 0, require = true, length = 0, serverType = "")
	public int serviceVersion = 0;

	/** 通行证用户名 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 1, require = true, length = 0, serverType = "")
	public String loginName = "";

	/** 通行证密码 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 2, require = true, length = 0, serverType = "")
	public String password = "";

	/** 请求的Token */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 3, require = true, length = 0, serverType = "")
	public String requestToken = "";

	/** 第三方类型 */
	@SerializeField(format = "sina = 新浪;hao360 = 360;msn = msn;baidu = 百度;renren = 人人网;alipay = 支付宝;netease = 网易;qq = QQ;WeChat = 微信 ", type = SerializeType.Dynamic, index = 4, require = true, length = 0, serverType = "")
	public String thirdType = "";

	/** 登录入口 */
	@SerializeField(format = "0=Login=主动登录页;1=LoginMask=被动登录页;99=Other=非网站类型适用", type = SerializeType.Enum, index = 5, require = true, length = 0, serverType = "LoginEntrance")
	public LoginEntranceEnum loginEntrance = LoginEntranceEnum.NULL;

	/** 登录来源 */
	@SerializeField(format = "0=CtripCN=携程主站;1=CtripEN=外文站;2=Html5=Html5;3=CorpTravel=商旅;4=HHTravel=鸿鹄逸游;5=WingonTravel=香港站;6=App=手机APP;7=YouthApp=手机APP青春版;8=PMSApp=客栈通APP;9=GolfApp=高尔夫APP;10=CorpApp=商旅APP;11=EnglishApp=英文APP;12=Other=其他", type = SerializeType.Enum, index = 6, require = true, length = 0, serverType = "LoginWay")
	public LoginWayEnum loginWay = LoginWayEnum.NULL;

	/** 是否自动登录 */
	@SerializeField(format = "", type = SerializeType.Boolean, index = 7, require = true, length = 0, serverType = "")
	public boolean autoLogin = false;

	/** 环境信息 */
	@SerializeField(format = "", type = SerializeType.List, index = 8, require = false, length = 0, serverType = "KeyValueStringItem")
	public ArrayList<KeyValueStringItemModel> contextList = new ArrayList<KeyValueStringItemModel>();


}
