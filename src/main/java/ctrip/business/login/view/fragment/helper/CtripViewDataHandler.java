/*
 * Delivers the outcome of a request to a list of BaseServerInterface callbacks on the main thread,
 * looking up the ResponseModel in BusinessController by key. A message whose obj is a String
 * supplies the key; otherwise the constructor's token is used. For every non-null callback, the
 * response picks exactly one of cancel, success or fail, and mIsGoback is passed along to success
 * and fail.
 */
package ctrip.business.login.view.fragment.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ctrip.business.base.logical.BusinessController;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.login.view.interfaces.BaseServerInterface;

import java.util.ArrayList;

/**
 * 在主线程取回token的请求结果，并按结果通知各业务接口
 */
public class CtripViewDataHandler extends Handler {

	private String token;
	private ArrayList<BaseServerInterface> serverInterfaceList = new ArrayList<BaseServerInterface>();
	private boolean mIsGoback = false;

	public CtripViewDataHandler(String token) {
		// Binding to the main looper makes handleMessage run on the UI thread, whichever thread
		// sends the message.
		super(Looper.getMainLooper());
		this.token = token;
	}

	public void setServerInterfaceList(ArrayList<BaseServerInterface> serverInterfaceList) {
		this.serverInterfaceList = serverInterfaceList;
	}

	public void setmIsGoback(boolean mIsGoback) {
		this.mIsGoback = mIsGoback;
	}

	@Override
	public void handleMessage(Message msg) {
		String key = msg.obj instanceof String ? (String) msg.obj : token;
		ResponseModel responseModel = BusinessController.getResponseModel(key);
		if (serverInterfaceList == null) {
			return;
		}
		// Iterating over a copy lets a callback change the list during delivery without breaking
		// the loop.
		for (BaseServerInterface serverInterface : new ArrayList<BaseServerInterface>(serverInterfaceList)) {
			if (serverInterface == null) {
				continue;
			}
			// A missing response counts as a cancel, so bussinessCancel may receive a null model.
			if (responseModel == null || responseModel.isCanceled()) {
				serverInterface.bussinessCancel(key, responseModel);
			} else if (responseModel.isSuccess()) {
				serverInterface.bussinessSuccess(key, responseModel, mIsGoback);
			} else {
				serverInterface.bussinessFail(key, responseModel, mIsGoback);
			}
		}
	}
}
