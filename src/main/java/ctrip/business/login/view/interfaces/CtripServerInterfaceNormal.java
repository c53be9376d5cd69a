/*
 * Every callback here is empty, so a subclass that does not override one simply ignores that
 * outcome, for example a cancel delivered by CtripViewDataHandler.
 */
package ctrip.business.login.view.interfaces;

import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;

/**
 * 业务请求回调的默认实现，子类只覆写关心的回调
 */
public class CtripServerInterfaceNormal implements BaseServerInterface {

	@Override
	public void bussinessStar(SenderResultModel resultModel) {
	}

	@Override
	public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
	}

	@Override
	public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
	}

	@Override
	public void bussinessCancel(String token, ResponseModel responseModel) {
	}
}
