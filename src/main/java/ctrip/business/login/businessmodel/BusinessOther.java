/*
 * Routes login and account requests to the server by service code. execCommand parses the real
 * service code from the request bean and picks one handler through a switch. Each handler calls
 * CtripBusiness.sendServer with the response class to decode into. Thirteen handlers then turn a
 * reply whose state is "0" but whose result field is nonzero into a failure state "1" that carries
 * resultMessage, and three return the sendServer entity untouched. Unmatched numeric codes get an
 * error entity and cause no server call, and all dispatch goes through the one lazily created
 * instance held in a static field.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.login.sender.CheckLoginStatusByTicketResponse;
import ctrip.business.login.sender.LoginByDynamicPasswordResponse;
import ctrip.business.login.sender.LoginByMoblieAuthTokenResponse;
import ctrip.business.login.sender.NonMemberRegisterAndLoginResponse;
import ctrip.business.login.sender.OtherNonmemberLoginResponse;
import ctrip.business.login.sender.OtherNonmemberRegisterResponse;
import ctrip.business.login.sender.OtherUserLoginResponse;
import ctrip.business.login.sender.RegisterByMobileAuthTokenResponse;
import ctrip.business.login.sender.ResetPasswordByMobileAuthTokenResponse;
import ctrip.business.login.sender.SendDynamicPasswordResponse;
import ctrip.business.login.sender.SendVerifyCodeResponse;
import ctrip.business.login.sender.ThirdPartAuthenticateResponse;
import ctrip.business.login.sender.ThirdPartBindAndLoginResponse;
import ctrip.business.login.sender.ThirdPartLoginResponse;
import ctrip.business.login.sender.UserSummaryInfoResponse;
import ctrip.business.login.sender.ValidateMobilePhoneResponse;

/**
 * 
 * 其他系列接口（包括登陆相关接口等）统一调度接口，当外部调用时，根据不同服务代码来分发请求
 * 
 */

public class BusinessOther {

	/**
	 * The single shared object, created on the first getInstance call and reused after that; the
	 * private constructor blocks creation outside this class.
	 */
	private static BusinessOther instance = null;

	private BusinessOther() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call;
	 * execCommand invokes its handlers through this field.
	 */
	public static BusinessOther getInstance() {

		if (null == instance) {
			instance = new BusinessOther();
		}
		return instance;
	}

	/**
	 * Returns the entity produced by the chosen handler, or an error entity for an unmatched code;
	 * the request is passed to the handler unchanged.
	 */
	public BusinessResponseEntity execCommand(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity entity;

		// The code is a string on the request bean, and Integer.parseInt throws
		// NumberFormatException for a non-numeric or out-of-int-range value, so only valid ints
		// reach the default branch.
		switch (Integer.parseInt(requestEntity.getRequestBean()
				.getRealServiceCode())) {

		// Example: a request bean reporting "95008101" parses to 95008101 and goes to
		// getCheckLoginStatusByTicket; each case maps one code to one handler and then breaks.
		case 95008101:
			entity = instance.getCheckLoginStatusByTicket(requestEntity);
			break;
		case 95008501:
			entity = instance.getSendVerifyCode(requestEntity);
			break;
		case 95008601:
			entity = instance.getValidateMobilePhone(requestEntity);
			break;
		case 95008301:
			entity = instance.getLoginByMoblieAuthToken(requestEntity);
			break;
		case 95008701:
			entity = instance.getRegisterByMobileAuthToken(requestEntity);
			break;
		case 95008401:
			entity = instance.getResetPasswordByMobileAuthToken(requestEntity);
			break;
		case 95009701:
			entity = instance.getUserSummaryInfo(requestEntity);
			break;
		case 95007901:
			entity = instance.getSendDynamicPassword(requestEntity);
			break;
		case 95009201:
			entity = instance.getLoginByDynamicPassword(requestEntity);
			break;
		case 95008901:
			entity = instance.getNonMemberRegisterAndLogin(requestEntity);
			break;
		case 95009601:
			entity = instance.getThirdPartAuthenticate(requestEntity);
			break;
		case 95009501:
			entity = instance.getThirdPartBindAndLogin(requestEntity);
			break;
		case 95009101:
			entity = instance.getThirdPartLogin(requestEntity);
			break;
		case 95003001:
			entity = instance.getUserLogin(requestEntity);
			break;
		case 95003701:
			entity = instance.getNonmemberRegister(requestEntity);
			break;
		case 95003601:
			entity = instance.getNonmemberLogin(requestEntity);
			break;
		// No handler matched, so nothing is sent, and the entity is marked state "1" with
		// EXP_NO_SUCH_BUSINESS and that code's message from ServerExceptionDefine.
		default:
			entity = BusinessResponseEntity.getInstance();
			entity.setResponseState("1");
			entity.setErrorCode(ServerExceptionDefine.EXP_NO_SUCH_BUSINESS);
			entity.setErrorInfo(ServerExceptionDefine
					.getExceptionMsg(ServerExceptionDefine.EXP_NO_SUCH_BUSINESS));
			break;
		}

		return entity;
	}

	/**
	 * Reached from code 95003001. Sends the request with OtherUserLoginResponse as the decode
	 * target, then checks the decoded result. Example: state "0" with result 3 becomes state "1",
	 * error code EXP_FROM_SERVER_COMMON, and the server's resultMessage as error info, while state
	 * "0" with result 0 is returned as is.
	 */
	public BusinessResponseEntity getUserLogin(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, OtherUserLoginResponse.class);
		OtherUserLoginResponse userLoginResponse = (OtherUserLoginResponse) responseEntity
				.getResponseBean();

		// The && short-circuits, so the bean's result field is read only when the state is "0"; a
		// reply in any other state is returned without touching the bean.
		if (responseEntity.getResponseState().equals("0")
				&& userLoginResponse.result != 0) {
			// The same entity is modified in place and returned, so the caller sees the rewritten
			// state, code and message.
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity.setErrorInfo(userLoginResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95003701; applies the same result check as getUserLogin, here to
	 * OtherNonmemberRegisterResponse.
	 */
	public BusinessResponseEntity getNonmemberRegister(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, OtherNonmemberRegisterResponse.class);
		OtherNonmemberRegisterResponse nonmemberRegisterResponse = (OtherNonmemberRegisterResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& nonmemberRegisterResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity.setErrorInfo(nonmemberRegisterResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95003601 and returns the sendServer entity with no result check, so a
	 * nonzero result in OtherNonmemberLoginResponse leaves the state as returned.
	 */
	public BusinessResponseEntity getNonmemberLogin(BusinessRequestEntity requestEntity) {

		return CtripBusiness.sendServer(requestEntity, OtherNonmemberLoginResponse.class);
	}

	/**
	 * Reached from code 95007901; a nonzero result in SendDynamicPasswordResponse under state "0"
	 * becomes state "1" with the server's message.
	 */
	public BusinessResponseEntity getSendDynamicPassword(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, SendDynamicPasswordResponse.class);
		SendDynamicPasswordResponse sendDynamicPasswordResponse = (SendDynamicPasswordResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& sendDynamicPasswordResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity
					.setErrorInfo(sendDynamicPasswordResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95008101; rewrites a state "0" reply with a nonzero result in
	 * CheckLoginStatusByTicketResponse into a common server error.
	 */
	public BusinessResponseEntity getCheckLoginStatusByTicket(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, CheckLoginStatusByTicketResponse.class);
		CheckLoginStatusByTicketResponse checkLoginStatusByTicketResponse = (CheckLoginStatusByTicketResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& checkLoginStatusByTicketResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity
					.setErrorInfo(checkLoginStatusByTicketResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95008301; LoginByMoblieAuthTokenResponse gets the same state
	 * "0"-and-nonzero-result rewrite.
	 */
	public BusinessResponseEntity getLoginByMoblieAuthToken(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, LoginByMoblieAuthTokenResponse.class);
		LoginByMoblieAuthTokenResponse loginByMoblieAuthTokenResponse = (LoginByMoblieAuthTokenResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& loginByMoblieAuthTokenResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity
					.setErrorInfo(loginByMoblieAuthTokenResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95008401; a nonzero result in ResetPasswordByMobileAuthTokenResponse is
	 * surfaced as state "1" with its resultMessage.
	 */
	public BusinessResponseEntity getResetPasswordByMobileAuthToken(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, ResetPasswordByMobileAuthTokenResponse.class);
		ResetPasswordByMobileAuthTokenResponse resetPasswordByMobileAuthTokenResponse = (ResetPasswordByMobileAuthTokenResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& resetPasswordByMobileAuthTokenResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity
					.setErrorInfo(resetPasswordByMobileAuthTokenResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95008501; SendVerifyCodeResponse is decoded and any nonzero result under
	 * state "0" becomes a failure entity.
	 */
	public BusinessResponseEntity getSendVerifyCode(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, SendVerifyCodeResponse.class);
		SendVerifyCodeResponse sendVerifyCodeResponse = (SendVerifyCodeResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& sendVerifyCodeResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity.setErrorInfo(sendVerifyCodeResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95008601; ValidateMobilePhoneResponse gets the same result check before
	 * the entity is returned.
	 */
	public BusinessResponseEntity getValidateMobilePhone(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, ValidateMobilePhoneResponse.class);
		ValidateMobilePhoneResponse validateMobilePhoneResponse = (ValidateMobilePhoneResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& validateMobilePhoneResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity.setErrorInfo(validateMobilePhoneResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95008701 and passed through unchecked, so a nonzero result stays only
	 * inside RegisterByMobileAuthTokenResponse for the caller to read.
	 */
	public BusinessResponseEntity getRegisterByMobileAuthToken(
			BusinessRequestEntity requestEntity) {

		return CtripBusiness.sendServer(requestEntity, RegisterByMobileAuthTokenResponse.class);
	}

	/**
	 * Reached from code 95008901 and also unchecked, leaving the state of the
	 * NonMemberRegisterAndLoginResponse reply as returned.
	 */
	public BusinessResponseEntity getNonMemberRegisterAndLogin(
			BusinessRequestEntity requestEntity) {

		return CtripBusiness.sendServer(requestEntity, NonMemberRegisterAndLoginResponse.class);
	}

	/**
	 * Reached from code 95009701; a nonzero result in UserSummaryInfoResponse turns state "0" into
	 * "1" with EXP_FROM_SERVER_COMMON.
	 */
	public BusinessResponseEntity getUserSummaryInfo(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, UserSummaryInfoResponse.class);
		UserSummaryInfoResponse userSummaryInfoResponse = (UserSummaryInfoResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& userSummaryInfoResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity.setErrorInfo(userSummaryInfoResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95009501; ThirdPartBindAndLoginResponse is checked the same way, with
	 * resultMessage becoming the error info.
	 */
	public BusinessResponseEntity getThirdPartBindAndLogin(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, ThirdPartBindAndLoginResponse.class);
		ThirdPartBindAndLoginResponse thirdPartBindAndLoginResponse = (ThirdPartBindAndLoginResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& thirdPartBindAndLoginResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity
					.setErrorInfo(thirdPartBindAndLoginResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95009101; a state "0" reply with a nonzero result in
	 * ThirdPartLoginResponse is rewritten as a failure.
	 */
	public BusinessResponseEntity getThirdPartLogin(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, ThirdPartLoginResponse.class);
		ThirdPartLoginResponse thirdPartLoginResponse = (ThirdPartLoginResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& thirdPartLoginResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity
					.setErrorInfo(thirdPartLoginResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95009201; LoginByDynamicPasswordResponse gets the state
	 * "0"-and-nonzero-result rewrite.
	 */
	public BusinessResponseEntity getLoginByDynamicPassword(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, LoginByDynamicPasswordResponse.class);
		LoginByDynamicPasswordResponse loginByDynamicPasswordResponse = (LoginByDynamicPasswordResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& loginByDynamicPasswordResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity
					.setErrorInfo(loginByDynamicPasswordResponse.resultMessage);
		}

		return responseEntity;
	}

	/**
	 * Reached from code 95009601, the last case handled; ThirdPartAuthenticateResponse is checked
	 * like the others before the entity is returned.
	 */
	public BusinessResponseEntity getThirdPartAuthenticate(
			BusinessRequestEntity requestEntity) {

		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, ThirdPartAuthenticateResponse.class);
		ThirdPartAuthenticateResponse thirdPartAuthenticateResponse = (ThirdPartAuthenticateResponse) responseEntity
				.getResponseBean();

		if (responseEntity.getResponseState().equals("0")
				&& thirdPartAuthenticateResponse.result != 0) {
			responseEntity.setResponseState("1");
			responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
			responseEntity
					.setErrorInfo(thirdPartAuthenticateResponse.resultMessage);
		}

		return responseEntity;
	}
}
