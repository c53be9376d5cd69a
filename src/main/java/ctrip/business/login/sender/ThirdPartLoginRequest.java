/*
 * Data bean for a third-party login request. It carries a service version, a request token, the
 * third-party type, flags for auto-registration and auto-login, enum values for the login entrance
 * and login way, and a list of key-value context entries. SerializeField indices run 0 through 7
 * in declaration order, and only contextList is marked require = false. The constructor sets the
 * service code. clone() reassigns the context list so the copy does not keep the reference that
 * super.clone() shares.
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

public class ThirdPartLoginRequest extends CtripBusinessBean implements Cloneable
{


	public ThirdPartLoginRequest()
	{
		super();
		// ThirdPartLoginResponse sets the same service code, so the request and its reply carry
		// one code.
		realServiceCode = "95009101";
	}

	/**
	 * 接口版本
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	public int					serviceVersion	= 0;

	/**
	 * 请求Token
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	public String				requestToken	= "";

	/**
	 * 接入第三方登录的类型
	 */
	@SerializeField(format = "sina = 新浪;hao360 = 360;msn = msn;baidu = 百度;renren = 人人网;alipay = 支付宝;netease = 网易;qq = QQ;WeChat = 微信 ;", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	public String				thirdType		= "";

	/**
	 * 是否自动注册
	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
	public boolean				autoRegister	= false;

	/**
	 * 登录入口
	 */
	@SerializeField(format = "0=Login=主动登录页;1=LoginMask=被动登录页;99=Other=非网站类型适用", index = 4, length = 0, require = true, serverType = "LoginEntrance", type = SerializeType.Enum)
	public LoginEntranceEnum	loginEntrance	= LoginEntranceEnum.NULL;

	/**
	 * 登录的方式
	 */
	@SerializeField(format = "0=CtripCN=携程主站;1=CtripEN=外文站;2=Html5=Html5;3=CorpTravel=商旅;4=HHTravel=鸿鹄逸游;5=WingonTravel=香港站;6=App=手机APP;7=YouthApp=手机APP青春版;8=PMSApp=客栈通APP;9=GolfApp=高尔夫APP;10=CorpApp=商旅APP;11=EnglishApp=英文APP;12=Other=其他", index = 5, length = 0, require = true, serverType = "LoginWay", type = SerializeType.Enum)
	public LoginWayEnum			loginWay		= LoginWayEnum.NULL;

	/**
	 * 是否进行自动登录
	 */
	@SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
	public boolean				autoLogin		= false;

	/**
	 * 请求的扩展上下文信息
	 */
	@SerializeField(format = "", index = 7, length = 0, require = false, serverType = "KeyValueStringItem", type = SerializeType.List)
	public ArrayList<KeyValueStringItemModel>	contextList	= new ArrayList<KeyValueStringItemModel>();

	/**
	 * super.clone() copies the contextList reference as is. The next step replaces it with the
	 * list returned by BusinessListUtil.cloneList. If super.clone() throws, that step is skipped
	 * and null is returned.
	 */
	@Override
	public ThirdPartLoginRequest clone()
	{
		ThirdPartLoginRequest cloneObject = null;
		try
		{
			cloneObject = (ThirdPartLoginRequest) super.clone();
			cloneObject.contextList = BusinessListUtil.cloneList(contextList);
		}
		catch (Exception e)
		{
			// After logging, control falls through to the return, which gives back whatever
			// cloneObject holds at that point.
			BusinessLogUtil.d("Exception", e);
		}
		return cloneObject;
	}


}
