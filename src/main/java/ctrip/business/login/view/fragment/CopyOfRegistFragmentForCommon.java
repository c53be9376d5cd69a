/*
 * Shows the outcome of a registration request as dialogs and reacts to their buttons. The server
 * callback reads the result code and message from the shared LoginCacheBean singleton and hands
 * them to doRegSuccessThings, which picks a success, bind or info dialog; a failure shows the
 * response's error text instead. Each dialog is tagged with one of the constants, and the button
 * callbacks compare that tag to decide what to do: the bind dialog can open password recovery or
 * refresh the login fragment, and the success dialog tells the hosting activity that registration
 * finished.
 */
package ctrip.business.login.view.fragment;

import android.os.Bundle;

import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.view.manager.CtripDialogManager;
import ctrip.business.login.cachebean.LoginCacheBean;
import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.business.login.model.CtripDialogType;
import ctrip.business.login.util.LogUtil;
import ctrip.business.login.view.CtripBaseActivity;
import ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.business.login.view.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.view.fragment.helper.CtripFragmentExchangeController;
import ctrip.business.login.view.interfaces.CtripLoginInterface;
import ctrip.business.login.view.interfaces.CtripServerInterfaceNormal;
import ctrip.foundation.util.StringUtil;

/**
 * @功能:注册
 */
public class CopyOfRegistFragmentForCommon extends CtripRegistBaseFragment implements
		CtripExcuteDialogFragmentCallBack,CtripSingleDialogFragmentCallBack {
	
	/**
	 * Dialog tags; the button callbacks below match on these strings, so a dialog shown with any
	 * other tag gets no reaction here.
	 */
	public static final String REGIST_INFO = "register info";
	public static final String REGIST_BIND = "register bind";
	public static final String REGIST_SUCCESS_INFO = "register success";
	public static final String REGIST_CHECK_ERROR = "regist check value error";
	public static final String REGIST_FAIL_ERROR = "regist fail error";
	public static final String TAG = "RegistFragmentForCommon";
	
	
	public static CopyOfRegistFragmentForCommon newInstance(Bundle bundle){
		CopyOfRegistFragmentForCommon registFragmentForCommon=new CopyOfRegistFragmentForCommon();
		registFragmentForCommon.setArguments(bundle);
		return registFragmentForCommon;
	}

	/**
	 * Both callbacks show their dialog with this fragment as the callback, so it also receives
	 * that dialog's button clicks.
	 */
	private CtripServerInterfaceNormal ctripServerInterfaceNormal= new CtripServerInterfaceNormal() {

		/**
		 * 消息成功
		 */
		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel,boolean isGoback) {
			// The result code and message come from the cache singleton, not from responseModel,
			// so they must already be stored there when this runs.
			LoginCacheBean loginCacheBean=LoginCacheBean.getInstance();
			doRegSuccessThings(loginCacheBean.result,loginCacheBean.regMsgString); 
		}
		/**
		 * 消息失败
		 */
		@Override
		public void bussinessFail(String token, ResponseModel responseModel,boolean isGoback) {
			// Not backable or spaceable, and its REGIST_FAIL_ERROR tag matches no branch in
			// onSingleBtnClick, so its button triggers no action here.
			CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
					REGIST_FAIL_ERROR);
			CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(false).setSpaceable(false)
					.setDialogContext(responseModel.getErrorInfo()).creat();
			
			CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
					CopyOfRegistFragmentForCommon.this, (CtripBaseActivity) getActivity());
						
		}
	};
	
	/**
	 * 注册成功之后的操作
	 * @param msg
	 */
	public void doRegSuccessThings(int result,String msg){
		// Code 0 is shown as success, 1 as an already-bound account with two choices, and 2 or any
		// other value as a plain info dialog whose click does nothing here.
		switch (result) {
		case 0:
			dealRegSuccess(msg);
			break;
		case 1: 
			LogUtil.e(TAG+"已绑定");
			bindAccount(msg);
			break;
		case 2:
			LogUtil.e(TAG+"已注册");
			CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
					REGIST_INFO);
			CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
					.setDialogContext(msg).creat();
			
			CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this,
					(CtripBaseActivity) getActivity());
			break;

		default:
			CtripDialogExchangeModelBuilder builderDefault = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
					REGIST_INFO);
			CtripDialogExchangeModel ctripDialogExchangeModelDefault = builderDefault.setBackable(true).setSpaceable(true)
					.setDialogContext(msg).creat();
			
			CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModelDefault, this,
					(CtripBaseActivity) getActivity());
			break;
		}
	}
	/**
	 * 注册成功的处理
	 * @param message
	 */
	public void dealRegSuccess(String message){
		// A null or empty message is replaced by a fixed congratulation text; otherwise a trailing
		// '。' is swapped for a suffix, e.g. "注册成功。" becomes "注册成功,可以在我的携程查看", while text with any
		// other ending is shown unchanged.
		if (StringUtil.emptyOrNull(message)) {
			message = "恭喜您注册成功！赠送的1000元积分和800元携程消费券可以在我的携程查看。";
		}
		else {
			if (message.substring(message.length()-1, message.length()).equals("。")) {
				message = message.substring(0, message.length()-1);
				message +=",可以在我的携程查看";
			}
		}
		CtripDialogExchangeModelBuilder builderDefault = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
				REGIST_SUCCESS_INFO);
		CtripDialogExchangeModel ctripDialogExchangeModelDefault = builderDefault.setBackable(true).setSpaceable(true)
				.setDialogContext(message).creat();
		
		CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModelDefault, this,
				(CtripBaseActivity) getActivity());
    }
	/**
	 * 绑定处理
	 * @param message
	 */
	public void bindAccount(String message){
		// The positive button leads to password recovery and the negative to login;
		// onPositiveBtnClick and onNegtiveBtnClick recognise this dialog by the REGIST_BIND tag.
		CtripDialogExchangeModel ctripDialogExchangeModelDefault = new CtripDialogExchangeModelBuilder(
				CtripDialogType.SINGLE, REGIST_BIND).setPostiveText("忘记密码")
				.setNegativeText("登录").setBackable(true).setSpaceable(true).setDialogContext(message).creat();
		CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModelDefault, this,(CtripBaseActivity) getActivity());
	}

	@Override
	public void onPositiveBtnClick(String tag) {
		if (tag.equals(REGIST_BIND) && getActivity()!=null) {
			Bundle bundle = new Bundle();
			// Opens password recovery with an empty bundle over android.R.id.content; the
			// getActivity check skips this once the fragment is detached.
			CopyOfGetPasswordBackFragment mGetPasswordBackFragment =CopyOfGetPasswordBackFragment.getInstance(bundle);
			CtripFragmentExchangeController.addFragment(getFragmentManager(), mGetPasswordBackFragment,
					android.R.id.content, "GetPasswordBackFragment");
		}

	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		// Refreshes only when the target fragment is a CtripLoginBaseFragment; with no target set,
		// the negative button does nothing.
		if (tag.equals(REGIST_BIND) && getTargetFragment()!=null && getTargetFragment() instanceof CtripLoginBaseFragment) {
			((CtripLoginBaseFragment)getTargetFragment()).refreshView();
		}
	}

	@Override
	public void onSingleBtnClick(String tag) {
		// Only the success dialog reports back, through onRegist(true); an activity that does not
		// implement CtripLoginInterface gets no call.
		if (tag.equals(REGIST_SUCCESS_INFO) && getActivity() != null && getActivity() instanceof CtripLoginInterface) {
			CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
			if (ctripLoginInterface!=null) {
				ctripLoginInterface.onRegist(true);
			}
		}
		
	}
}
