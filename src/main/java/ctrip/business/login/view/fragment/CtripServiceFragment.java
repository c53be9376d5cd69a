/*
 * Sends a business request once this fragment is ready: the exchange model from the arguments gets
 * the server interfaces from getServerInterfaces and is handed to CtripServerManager, then cleared
 * so it is sent only once. When an enter animation plays, sending waits until the animation ends
 * instead of happening in onResume. Request tokens are tracked so pending reads can be detached on
 * destroy and an older request for the same session cancelled.
 */
package ctrip.business.login.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.base.logical.DataReadThread;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.logical.ThreadPool;
import ctrip.business.base.view.manager.CtripServerManager;
import ctrip.business.login.util.LogUtil;
import ctrip.business.login.view.interfaces.BaseServerInterface;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @功能:基础前后台数据交互类
 */
public class CtripServiceFragment extends CtripBaseFragmentV2 {
	public ArrayList<String> tokenList = new ArrayList<String>();
	protected HashMap<String, String> serverMap = new HashMap<String, String>();
	protected boolean waitForAnimation = false;

	
	@Override
	public void onResume() {
		super.onResume();
		// Skipped while an enter animation is running, since onAnimationEnd sends instead. With
		// the base getServerInterfaces returning an empty list, nothing is sent here unless a
		// subclass returns interfaces.
		if (!waitForAnimation && mCtripBussinessExchangeModel != null) {
			{
				String token="";
				SenderResultModel resultModel = mCtripBussinessExchangeModel.getResultModel();
				if (null != resultModel) {
					token = resultModel.getToken();
				}
				ArrayList<BaseServerInterface>  baseServerInterfaceList =getServerInterfaces(token);
				if (baseServerInterfaceList!=null &&!baseServerInterfaceList.isEmpty()) {
					mCtripBussinessExchangeModel.addServerInterfaces(baseServerInterfaceList);
					CtripServerManager.getTargetNow(mCtripBussinessExchangeModel, CtripServiceFragment.this,
							mCtripBaseActivityV2);
					mCtripBussinessExchangeModel=null;
				}
			}
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		if (animation != null) {
			if (enter) {
				// Set before the animation runs so onResume leaves the send to onAnimationEnd.
				waitForAnimation = true;
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						if (mCtripBussinessExchangeModel != null) {
							SenderResultModel resultModel = mCtripBussinessExchangeModel.getResultModel();
							String token = resultModel != null ? resultModel.getToken() : "";
							// Unlike onResume, this sends even when the interface list is empty.
							mCtripBussinessExchangeModel.addServerInterfaces(getServerInterfaces(token));
							CtripServerManager.getTargetNow(mCtripBussinessExchangeModel, CtripServiceFragment.this,
									mCtripBaseActivityV2);
							  mCtripBussinessExchangeModel=null;
						}
						waitForAnimation = false;
					}
				});
			}
			else {
				// Exit animations get no listener, so leaving never triggers a send.
				animation.setAnimationListener(null);
			}
		}
		return animation;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消所有主线程的监听
		ArrayList<String> arrayList = new ArrayList<String>();
		// Iterates over a copy so changes to tokenList during the loop cannot disturb it; each
		// read still in the pool loses its handler and stops waiting.
		arrayList.addAll(tokenList);
		for (String token :arrayList) {
			DataReadThread response = ThreadPool.getInstance().findDataThread(token);
			if (response != null) {
				response.setHandler(null);
				response.setWait(false);
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * excuteActivity
	 * 
	 * @param className
	 */
	public void excuteActivity(String className) {
		try {
			Intent intent = new Intent(getActivity(), Class.forName(className));
			// A request code of -1 makes this behave like startActivity, so onActivityResult is
			// not called; an unknown class name is only logged.
			startActivityForResult(intent, -1);
		} catch (Exception e) {
			LogUtil.e(e + "");
		}
	}
	/**
	 * cancelOtherSession
	 * 
	 * @param session
	 * @param token
	 */
	public void cancelOtherSession(String session, String token) {
		// serverMap keeps the latest token per session: calling with session "A" and "t2" while
		// "A" maps to "t1" cancels t1 in the pool, marks it cancelled and stores t2.
		String oldToken = serverMap.get(session);
		if (!StringUtil.emptyOrNull(oldToken)) {
			ThreadPool.getInstance().cancleResponseModel(oldToken);
			ThreadStateManager.setThreadState(oldToken,ThreadStateEnum.cancel);
		}
		serverMap.put(session, token);
	}
	public ArrayList<BaseServerInterface> getServerInterfaces(String token) {
		return new ArrayList<BaseServerInterface>();
	}
}
