/*
 * Data bean for the user summary reply, holding a result code, a message and a nested
 * UserSummaryInfoModel. All three fields are marked require = false, and the model is declared
 * NullableClass. clone() copies the nested model on its own rather than sharing it, and skips that
 * step when userModel is null.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.login.businessmodel.UserSummaryInfoModel;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 获取用户简单信息响应类
 */
public class UserSummaryInfoResponse extends CtripBusinessBean implements Cloneable
{

	/**
	 * 返回结果
	 */
	@SerializeField(format = "0 = 成功;1 = 获取失败;", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int4)
	public int		result	= 0;

	/**
	 * 返回错误时的错误描述等
	 */
	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	public String	resultMessage	= "";

	/**
	 * 用户信息
	 */
	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "UserSummaryInfo", type = SerializeType.NullableClass)
	public UserSummaryInfoModel userModel = new UserSummaryInfoModel();


	public UserSummaryInfoResponse()
	{
		super();
		realServiceCode = "95009701";
	}

	/**
	 * If super.clone() throws, null is returned. If userModel.clone() throws instead, the copy
	 * already made is returned, still pointing at the original model.
	 */
	@Override
	public UserSummaryInfoResponse clone()
	{
		UserSummaryInfoResponse cloneObject = null;
		try
		{
			cloneObject = (UserSummaryInfoResponse) super.clone();
			// A null model is left as the null reference that super.clone() copied, so clone() is
			// never called on null.
			if (userModel != null) {
				cloneObject.userModel = userModel.clone();
			}
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception", e);
		}
		return cloneObject;
	}


}
