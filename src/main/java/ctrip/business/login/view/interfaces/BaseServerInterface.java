/*
 * Callbacks for a business request. bussinessStar gets the sender result, and CtripViewDataHandler
 * calls exactly one of success, fail or cancel for each response.
 */
package ctrip.business.login.view.interfaces;

import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;

/**
 * 业务请求回调接口
 */
public interface BaseServerInterface {

	public void bussinessStar(SenderResultModel resultModel);

	public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback);

	public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback);

	public void bussinessCancel(String token, ResponseModel responseModel);
}
