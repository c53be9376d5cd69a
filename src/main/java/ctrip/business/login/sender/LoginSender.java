/*
 * Each send method builds one or more request beans, wraps each with entity, and passes them in
 * order with a callback to senderService. It returns the SenderResultModel from
 * checkValueAndGetSenderResul, which the caller uses to follow the request. Every callback
 * subclasses one of three bases. LoginCallBack records a failure in LoginCacheBean.
 * TicketLoginCallBack moves a ticket from the first response into the trailing
 * UserSummaryInfoRequest. CopyCallBack copies response fields into a cache bean. The callbacks
 * receive the index of the response in the chain and write to shared singletons: the session cache
 * and the cache beans.
 */
package ctrip.business.login.sender;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.base.enumclass.LoginEntranceEnum;
import ctrip.business.base.enumclass.LoginTypeEnum;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.base.logical.Sender;
import ctrip.business.base.logical.SenderCallBack;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.logical.SenderTask;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.login.businessmodel.ThirdPary_SourceType;
import ctrip.business.login.businessmodel.UserInfoViewModel;
import ctrip.business.login.cache.CTLoginSessionCache;
import ctrip.business.login.cachebean.AuthTokenCacheBean;
import ctrip.business.login.cachebean.DynamicPwdCacheBean;
import ctrip.business.login.cachebean.LoginCacheBean;
import ctrip.business.login.cachebean.OtherThirdAccountCacheBean;
import ctrip.business.login.cachebean.VerifyCodeCacheBean;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.business.login.util.LoginUtil;

/**
 * Sends the login services that BusinessOther routes. Each response is copied into the cache bean
 * that the screen reads; a login also fills the session (user model with its ticket, and the user
 * ID), which the comm head then carries. A login that answers with a ticket only is followed by
 * the user summary request for that ticket.
 */
public class LoginSender extends Sender {

	private static LoginSender instance;

	private LoginSender() {
	}

	/**
	 * Created on first call and reused after that.
	 */
	public static LoginSender getInstance() {
		if (instance == null) {
			instance = new LoginSender();
		}
		return instance;
	}

	/**
	 * 账号密码登录
	 */
	public SenderResultModel sendLogin(String userId, String password) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendLogin");
		OtherUserLoginRequest request = new OtherUserLoginRequest();
		request.userId = userId;
		request.password = password;
		senderService(result, new LoginCallBack() {
			@Override
			public boolean senderSuccess(SenderTask task, int index) {
				OtherUserLoginResponse response = (OtherUserLoginResponse) response(task, index);
				// A response without a user model saves the user ID as "".
				saveUser(response, response.userModel == null ? "" : response.userModel.userID);
				return true;
			}

			@Override
			int result(CtripBusinessBean response) {
				return ((OtherUserLoginResponse) response).result;
			}
		}, entity(request));
		return result;
	}

	/**
	 * 动态密码登录
	 */
	public SenderResultModel sendDynamicPwdLogin(String mobile, String code, LoginEntranceEnum loginEntrance) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendDynamicPwdLogin");
		LoginByDynamicPasswordRequest request = new LoginByDynamicPasswordRequest();
		request.mobilePhone = mobile;
		request.code = code;
		request.loginEntrance = loginEntrance;
		request.loginWay = LoginWayEnum.App;
		// The chain is [login, summary]. At index 0 the ticket from this response becomes the
		// summary request's authToken. At index 1 the summary's user fills the session.
		senderService(result, new TicketLoginCallBack() {
			@Override
			String ticket(CtripBusinessBean response) {
				return ((LoginByDynamicPasswordResponse) response).ticket;
			}

			@Override
			int result(CtripBusinessBean response) {
				return ((LoginByDynamicPasswordResponse) response).result;
			}
		}, entity(request), entity(new UserSummaryInfoRequest()));
		return result;
	}

	/**
	 * 获取动态密码
	 */
	public SenderResultModel sendGetDynamicPassword(String mobile, final DynamicPwdCacheBean cacheBean) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendGetDynamicPassword");
		SendDynamicPasswordRequest request = new SendDynamicPasswordRequest();
		request.mobilePhone = mobile;
		senderService(result, new CopyCallBack() {
			@Override
			void copy(CtripBusinessBean bean) {
				SendDynamicPasswordResponse response = (SendDynamicPasswordResponse) bean;
				cacheBean.iMaxSendTimes = response.maxSendTimes;
				cacheBean.iLeftSendTimes = response.leftSendTimes;
				cacheBean.result = response.result;
				cacheBean.resultMessage = response.resultMessage;
			}
		}, entity(request));
		return result;
	}

	/**
	 * 非会员登录
	 */
	public SenderResultModel sendNotMemberLogin() {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendNotMemberLogin");
		// No result override here, so a failed non-member login leaves LoginCacheBean.result at 0.
		senderService(result, new LoginCallBack() {
			@Override
			public boolean senderSuccess(SenderTask task, int index) {
				OtherNonmemberLoginResponse response = (OtherNonmemberLoginResponse) response(task, index);
				saveUser(response, response.userID);
				// the user model of a non-member is empty but for its ID and ticket
				UserInfoViewModel user = CTLoginSessionCache.getInstance(CTLoginConfig.getApplication()).getUserInfoModel();
				// Set after saveUser, so these two fields come from the non-member response
				// whatever updateUserModel filled in.
				user.userID = response.userID;
				user.authentication = response.authentication;
				return true;
			}
		}, entity(new OtherNonmemberLoginRequest()));
		return result;
	}

	/**
	 * 获取短信验证码（appID：102 注册，101 重置密码）
	 */
	public SenderResultModel sendGetVerifyCode(String mobile, int appID, final VerifyCodeCacheBean cacheBean) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendGetVerifyCode");
		SendVerifyCodeRequest request = new SendVerifyCodeRequest();
		request.mobilePhoneNumber = mobile;
		request.appID = appID;
		senderService(result, new CopyCallBack() {
			@Override
			void copy(CtripBusinessBean bean) {
				SendVerifyCodeResponse response = (SendVerifyCodeResponse) bean;
				cacheBean.iMaxSendTimes = response.maxSendTimes;
				cacheBean.iLeftSendTimes = response.leftSendTimes;
				cacheBean.result = response.result;
				cacheBean.resultMessage = response.resultMessage;
			}
		}, entity(request));
		return result;
	}

	/**
	 * 校验短信验证码
	 */
	public SenderResultModel sendCheckVerifyCode(String mobile, String verifyCode, int appID, final VerifyCodeCacheBean cacheBean) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendCheckVerifyCode");
		ValidateMobilePhoneRequest request = new ValidateMobilePhoneRequest();
		request.mobilePhoneNumber = mobile;
		request.verifyCode = verifyCode;
		request.appID = appID;
		senderService(result, new CopyCallBack() {
			@Override
			void copy(CtripBusinessBean bean) {
				ValidateMobilePhoneResponse response = (ValidateMobilePhoneResponse) bean;
				cacheBean.iMaxSendTimes = response.maxSendTimes;
				cacheBean.iLeftSendTimes = response.leftSendTimes;
				cacheBean.uID = response.uID;
				cacheBean.token = response.token;
				cacheBean.expirationTime = response.expirationTime;
				cacheBean.result = response.result;
				cacheBean.resultMessage = response.resultMessage;
			}
		}, entity(request));
		return result;
	}

	/**
	 * 用短信校验的token注册，注册成功后用同一token登录
	 */
	public SenderResultModel sendRegisterByMobileAuthToken(String token, String password) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendRegisterByMobileAuthToken");
		RegisterByMobileAuthTokenRequest request = new RegisterByMobileAuthTokenRequest();
		request.token = token;
		request.password = password;
		// Three requests in order: register (index 0), login by the same token (index 1), then
		// summary (index 2).
		senderService(result, new TicketLoginCallBack() {
			@Override
			public boolean senderSuccess(SenderTask task, int index) {
				CtripBusinessBean bean = response(task, index);
				if (bean instanceof RegisterByMobileAuthTokenResponse) {
					RegisterByMobileAuthTokenResponse response = (RegisterByMobileAuthTokenResponse) bean;
					// A non-zero returnCode turns this success into a failure. The entity is
					// marked failed with the server's message, and LoginCallBack.senderFail then
					// fills LoginCacheBean, with result 0 since result is not overridden here.
					// Returning false stops the success path for this response.
					if (response.returnCode != 0) {
						// BusinessOther passes a refused registration on as a success
						BusinessResponseEntity entity = task.getResponseEntityArr()[index];
						entity.setResponseState("1");
						entity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
						entity.setErrorInfo(response.returnMessage);
						task.isSuccess = false;
						return senderFail(task, index);
					}
					return true;
				}
				// The login and summary responses take the ticket path of TicketLoginCallBack.
				return super.senderSuccess(task, index);
			}

			@Override
			String ticket(CtripBusinessBean response) {
				return ((LoginByMoblieAuthTokenResponse) response).ticket;
			}
		}, entity(request), entity(loginByToken(token, LoginTypeEnum.Other, LoginEntranceEnum.Other, LoginWayEnum.Other)),
				entity(new UserSummaryInfoRequest()));
		return result;
	}

	/**
	 * 用短信校验的token登录
	 */
	public SenderResultModel sendLoginByMobileAuthToken(String token, LoginTypeEnum loginType, LoginEntranceEnum loginEntrance, LoginWayEnum loginWay) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendLoginByMobileAuthToken");
		senderService(result, new TicketLoginCallBack() {
			@Override
			String ticket(CtripBusinessBean response) {
				return ((LoginByMoblieAuthTokenResponse) response).ticket;
			}

			@Override
			int result(CtripBusinessBean response) {
				return ((LoginByMoblieAuthTokenResponse) response).result;
			}
		}, entity(loginByToken(token, loginType, loginEntrance, loginWay)), entity(new UserSummaryInfoRequest()));
		return result;
	}

	/**
	 * 用短信校验的token重置密码
	 */
	public SenderResultModel sendResetPwdByAuthToken(String token, String newPassword, final AuthTokenCacheBean cacheBean) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendResetPwdByAuthToken");
		ResetPasswordByMobileAuthTokenRequest request = new ResetPasswordByMobileAuthTokenRequest();
		request.token = token;
		request.newPassword = newPassword;
		// Only result and message are copied; AuthTokenCacheBean gets nothing else.
		senderService(result, new CopyCallBack() {
			@Override
			void copy(CtripBusinessBean bean) {
				ResetPasswordByMobileAuthTokenResponse response = (ResetPasswordByMobileAuthTokenResponse) bean;
				cacheBean.result = response.result;
				cacheBean.resultMessage = response.resultMessage;
			}
		}, entity(request));
		return result;
	}

	/**
	 * 查询第三方账号是否已绑定：result 0 为已绑定，其他为未绑定
	 */
	public SenderResultModel sendCheckThirdAccountStatusV2(ThirdPary_SourceType thirdType, String token) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendCheckThirdAccountStatusV2");
		ThirdPartAuthenticateRequest request = new ThirdPartAuthenticateRequest();
		request.requestToken = token;
		// The enum constant's name is sent as it stands, so case matters, for example "WeChat".
		request.thirdType = thirdType.name();
		senderService(result, new CopyCallBack() {
			@Override
			public boolean senderFail(SenderTask task, int index) {
				// The base copy still runs, so the singleton cache bean holds the unbound result
				// before the task is then reported as successful.
				super.senderFail(task, index);
				// an account that is not bound is an answer too: the screens read its result on
				// success and offer the binding
				task.isSuccess = response(task, index) != null;
				// The return value stays false; only task.isSuccess is changed.
				return false;
			}

			@Override
			void copy(CtripBusinessBean bean) {
				ThirdPartAuthenticateResponse response = (ThirdPartAuthenticateResponse) bean;
				// Written to the singleton cache bean, not to one passed in by the caller.
				OtherThirdAccountCacheBean cacheBean = OtherThirdAccountCacheBean.getInstance();
				cacheBean.accessToken = response.accessToken;
				cacheBean.openID = response.openID;
				cacheBean.uid = response.uID;
				cacheBean.bindMobileNum = response.bindedMobilePhone;
				cacheBean.bindMail = response.bindedEmail;
				cacheBean.result = response.result;
				cacheBean.resultMessage = response.resultMessage;
			}
		}, entity(request));
		return result;
	}

	/**
	 * 第三方账号登录，未绑定时自动注册
	 */
	public SenderResultModel sendAutoBindThirdPartyLogin(String token, ThirdPary_SourceType thirdType, LoginEntranceEnum loginEntrance, LoginWayEnum loginWay) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendAutoBindThirdPartyLogin");
		ThirdPartLoginRequest request = new ThirdPartLoginRequest();
		request.requestToken = token;
		request.thirdType = thirdType.name();
		// autoRegister is always true here, which is what separates this call from the
		// bind-and-login one below.
		request.autoRegister = true;
		request.loginEntrance = loginEntrance;
		request.loginWay = loginWay;
		senderService(result, new TicketLoginCallBack() {
			@Override
			String ticket(CtripBusinessBean response) {
				return ((ThirdPartLoginResponse) response).ticket;
			}

			@Override
			int result(CtripBusinessBean response) {
				return ((ThirdPartLoginResponse) response).result;
			}
		}, entity(request), entity(new UserSummaryInfoRequest()));
		return result;
	}

	/**
	 * 绑定已有账号并登录
	 */
	public SenderResultModel sendBindCtripAccountThirdPartyLogin(String token, String loginName, String password, ThirdPary_SourceType thirdType,
			LoginEntranceEnum loginEntrance, LoginWayEnum loginWay) {
		SenderResultModel result = checkValueAndGetSenderResul(null, "sendBindCtripAccountThirdPartyLogin");
		ThirdPartBindAndLoginRequest request = new ThirdPartBindAndLoginRequest();
		request.loginName = loginName;
		request.password = password;
		request.requestToken = token;
		request.thirdType = thirdType.name();
		request.loginEntrance = loginEntrance;
		request.loginWay = loginWay;
		senderService(result, new TicketLoginCallBack() {
			@Override
			String ticket(CtripBusinessBean response) {
				return ((ThirdPartBindAndLoginResponse) response).ticket;
			}

			@Override
			int result(CtripBusinessBean response) {
				return ((ThirdPartBindAndLoginResponse) response).result;
			}
		}, entity(request), entity(new UserSummaryInfoRequest()));
		return result;
	}

	/**
	 * Shared by the register chain and the plain token login, so both send the same request shape.
	 */
	private static LoginByMoblieAuthTokenRequest loginByToken(String token, LoginTypeEnum loginType, LoginEntranceEnum loginEntrance, LoginWayEnum loginWay) {
		LoginByMoblieAuthTokenRequest request = new LoginByMoblieAuthTokenRequest();
		request.token = token;
		request.loginType = loginType;
		request.loginEntrance = loginEntrance;
		request.loginWay = loginWay;
		return request;
	}

	/**
	 * One entity per request bean; callers list them in the order the chain should run.
	 */
	private static BusinessRequestEntity entity(CtripBusinessBean requestBean) {
		BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
		entity.setRequestBean(requestBean);
		return entity;
	}

	/**
	 * The bean can be null on a failure that returned no response, which is why the failure paths
	 * check it before use.
	 */
	private static CtripBusinessBean response(SenderTask task, int index) {
		return task.getResponseEntityArr()[index].getResponseBean();
	}

	/**
	 * Keeps the logged-in user in the session: its model (through LoginUtil) and its ID.
	 */
	private static void saveUser(CtripBusinessBean response, String userID) {
		// The user model is updated first, then the user ID is stored under OPTION_USER_ID, where
		// the comm head reads it.
		new LoginUtil().updateUserModel(response);
		CTLoginSessionCache.getInstance(CTLoginConfig.getApplication()).put(CTLoginConfig.OPTION_USER_ID, userID);
	}

	/**
	 * A failed login leaves its error code, message and result in LoginCacheBean, where the
	 * screens read them.
	 */
	private static abstract class LoginCallBack extends SenderCallBack {
		/**
		 * Always returns false after recording. A failure at index 1, such as the summary, stores
		 * result 0.
		 */
		@Override
		public boolean senderFail(SenderTask task, int index) {
			BusinessResponseEntity entity = task.getResponseEntityArr()[index];
			LoginCacheBean cacheBean = LoginCacheBean.getInstance();
			cacheBean.errorCode = entity.getErrorCode();
			cacheBean.regMsgString = entity.getErrorInfo();
			// result() reads the response of the chain's first request
			cacheBean.result = index == 0 && entity.getResponseBean() != null ? result(entity.getResponseBean()) : 0;
			return false;
		}

		/** The result the server gave in the response bean. */
		int result(CtripBusinessBean response) {
			return 0;
		}
	}

	/**
	 * A login answered with a ticket: the user summary request that ends the chain gets the
	 * ticket, and its user fills the session.
	 */
	private static abstract class TicketLoginCallBack extends LoginCallBack {
		/**
		 * For the chain [login, summary]: at index 0 the response is not a summary, so
		 * ticket(response) is written to requests[1].authToken. At index 1 the summary's user is
		 * saved.
		 */
		@Override
		public boolean senderSuccess(SenderTask task, int index) {
			CtripBusinessBean response = response(task, index);
			if (response instanceof UserSummaryInfoResponse) {
				UserSummaryInfoResponse summary = (UserSummaryInfoResponse) response;
				saveUser(summary, summary.userModel == null ? "" : summary.userModel.userID);
			} else {
				BusinessRequestEntity[] requests = task.getRequestEntityArr();
				((UserSummaryInfoRequest) requests[requests.length - 1].getRequestBean()).authToken = ticket(response);
			}
			return true;
		}

		abstract String ticket(CtripBusinessBean response);
	}

	/**
	 * Copies the response, when there is one, into the screen's cache bean on success and on
	 * failure alike.
	 */
	private static abstract class CopyCallBack extends SenderCallBack {
		@Override
		public boolean senderSuccess(SenderTask task, int index) {
			copy(response(task, index));
			return true;
		}

		@Override
		public boolean senderFail(SenderTask task, int index) {
			// Copy only when a bean came back, since each copy implementation casts it and reads
			// its fields.
			if (response(task, index) != null) {
				copy(response(task, index));
			}
			return false;
		}

		abstract void copy(CtripBusinessBean response);
	}
}
