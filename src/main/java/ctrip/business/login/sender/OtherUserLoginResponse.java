/*
 * Response bean for the other-account login, holding a result code, a message and two nested
 * models for user information and password policy, both serialized as nullable classes. Its clone
 * copies both nested models so that a copy does not share them with its source. The constructor
 * sets the same service code as OtherUserLoginRequest.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.login.businessmodel.OtherSecurityPolictyModel;
import ctrip.business.login.businessmodel.OtherUserInformationModel;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 第三方账号登陆Response
 * 
 */
public  class OtherUserLoginResponse extends CtripBusinessBean implements Cloneable
{

    public OtherUserLoginResponse()
    {
        super();
        this.realServiceCode = "95003001";
    }

    @Override
    public OtherUserLoginResponse clone()
    {

        OtherUserLoginResponse cloneObject = null;
        try
        {
            // Both model fields are declared NullableClass and so may hold null, and calling
            // clone() on null would throw; the checks below skip such a field, which leaves null
            // in the copy as well.
            cloneObject = (OtherUserLoginResponse) super.clone();
            // model类型需要克隆，否则是对象引用
            if (this.userModel != null)
                cloneObject.userModel = this.userModel.clone();
            if (this.passwordPolicyModel != null)
                cloneObject.passwordPolicyModel = this.passwordPolicyModel.clone();
        }
        catch (Exception e)
        {
            // Any exception ends here and is only logged, including one thrown by a model's
            // clone(); if super.clone() itself failed, null is returned.
            BusinessLogUtil.d("Exception", e);
        }

            return cloneObject;

    }

	/** 结果标志 0 = 成功;1 = 密码或者帐号错误;2 = 未知失败原因;3 = 登录失败，不支持商旅用户 */
	@SerializeField(format = "0 = 成功;1 = 密码或者帐号错误;2 = 未知失败原因;3 = 登录失败，不支持商旅用户", type = SerializeType.Int4, index = 0, require = false, length = 0, serverType = "")
	public int result = 0;

	/** 返回消息 */
	@SerializeField(format = "", type = SerializeType.Dynamic, index = 1, require = false, length = 0, serverType = "")
	public String resultMessage = "";

	/** 用户信息 */
	@SerializeField(format = "", type = SerializeType.NullableClass, index = 2, require = false, length = 0, serverType = "OtherUserInformation")
	public OtherUserInformationModel userModel = new OtherUserInformationModel();

	/** 密码提示安全信息 */
	@SerializeField(format = "", type = SerializeType.NullableClass, index = 3, require = false, length = 0, serverType = "OtherSecurityPolicty")
	public OtherSecurityPolictyModel passwordPolicyModel = new OtherSecurityPolictyModel();


}
