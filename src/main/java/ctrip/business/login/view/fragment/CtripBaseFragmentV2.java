/*
 * Base fragment that unpacks a business exchange model from its arguments, keeps a typed reference
 * to the hosting activity, and shows dialogs built from dialog exchange models. showDialogFragment
 * picks a dialog fragment class by dialog type, makes this fragment its target, records the tag in
 * the activity's list and adds the dialog without a container. A flag reset in onResume lets
 * saveUserRecordFromActivity run onSaveUserRecord at most once per resume, while onPause calls it
 * every time.
 */
package ctrip.business.login.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import ctrip.business.base.cachebean.CacheBean;
import ctrip.business.base.view.manager.CtripBaseDialogFragmentV2;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.model.CtripBussinessExchangeModel.BussinessSendModelBuilder;
import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogType;
import ctrip.business.login.model.CtripPageExchangeModel;
import ctrip.business.login.util.LogUtil;
import ctrip.business.login.view.CtripBaseActivity;
import ctrip.business.login.view.fragment.dialog.CtripCustomerDialogFragmentV2;
import ctrip.business.login.view.fragment.dialog.CtripExcuteInfoDialogFragmentV2;
import ctrip.business.login.view.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.login.view.fragment.dialog.CtripSingleInfoDialogFragmentV2;
import ctrip.business.login.view.fragment.helper.CtripFragmentExchangeController;
import ctrip.business.login.view.interfaces.CtripLoginInterface;

import java.util.HashMap;

/**
 * Fragment基类
 */
public class CtripBaseFragmentV2 extends Fragment {

	protected String PageCode = "";
	public static String PageDescription="";
	/**
	 * Request code passed to setTargetFragment for every dialog shown here.
	 */
	public static final int DIALOG_REQUEST_CODE = 0x1001;
	public static final int LOGIN_REQUEST_CODE = 0x1002;
	protected CtripBaseActivity mCtripBaseActivityV2;
	protected CacheBean mViewData;
	protected Bundle mExtraData;
	public static CtripBaseFragmentV2 getInstance(Bundle bundle) {
		CtripBaseFragmentV2 baseFragment = new CtripBaseFragmentV2();
		baseFragment.setArguments(bundle);
		return baseFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Done before super.onCreate so the model and its extra bundle are set for later lifecycle
		// steps; arguments without the "CtripBussinessExchangeModel" parcelable leave both fields
		// null.
		if (getArguments() != null) {
			if (getArguments().getParcelable("CtripBussinessExchangeModel") != null) {
				BussinessSendModelBuilder modelBuilder = (BussinessSendModelBuilder) getArguments()
						.getParcelable("CtripBussinessExchangeModel");
				if (modelBuilder != null) {
					this.mCtripBussinessExchangeModel = modelBuilder.create();
					if (mCtripBussinessExchangeModel != null) {
						this.mExtraData = mCtripBussinessExchangeModel.getExtraBundle();
					}
				}
			}
		}
		super.onCreate(savedInstanceState);

	}

	public  CtripBussinessExchangeModel mCtripBussinessExchangeModel;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only mViewData is saved, wrapped in a page exchange model under
		// "CtripBaseExchangeModel"; the business model and extra data are not written here.
		if (outState != null) {
			CtripPageExchangeModel baseExchangeModel = new CtripPageExchangeModel();
			baseExchangeModel.setViewData(mViewData);
			outState.putParcelable("CtripBaseExchangeModel", baseExchangeModel);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 try{
             
             // If the activity is not a CtripBaseActivity the cast throws, the error is logged and
             // mCtripBaseActivityV2 stays null, which later users of the field must tolerate.
             mCtripBaseActivityV2 = (CtripBaseActivity)getActivity();
             
         } catch (Exception e) {
             
             LogUtil.e("not instance of CtripBaseActivityV2*****" + e);
         }
	}

	@Override
	public void onResume() {
		if (!isHidden()){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("Description", PageDescription);
		}
		// Resetting here allows saveUserRecordFromActivity to save once more after each resume.
		bIsUserRecordSaved = false;
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("Description", PageDescription);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			onSaveUserRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出对话框
	 * 
	 */
	public CtripBaseDialogFragmentV2 showDialogFragment(
			CtripDialogExchangeModel ctripDialogExchangeModel) {
		CtripBaseDialogFragmentV2 baseDialogFragment = null;
		// A null model shows nothing and the method returns null.
		if (ctripDialogExchangeModel != null) {
			/**
			 * 在DialogFragment,onCreate初始化参数
			 */
			Bundle bundle = new Bundle();
			bundle.putSerializable("CtripHDBaseDialogFragment",
					ctripDialogExchangeModel.ctripDialogExchangeModelBuilder);
			CtripDialogType ctripHDDialogType = ctripDialogExchangeModel
					.getDialogType();
			String context = ctripDialogExchangeModel.getDialogContext();
			
			// When the text holds either number string, the dialog becomes an EXCUTE dialog with
			// two buttons; the original type and tag are kept on the builder as the old type and
			// old tag, and the tag becomes "content has number".
			if (context.contains("4000001234") || context.contains("400-000-1234")) {
				ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setOldCtripDialogType(ctripHDDialogType);
				ctripHDDialogType = CtripDialogType.EXCUTE;
				
				ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setDialogType(CtripDialogType.EXCUTE);
				ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setPostiveText("呼叫").setNegativeText("知道了");
				
				ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setTag("content has number");
				ctripDialogExchangeModel.ctripDialogExchangeModelBuilder.setOldTag(ctripDialogExchangeModel.getTag());

			}
			
			
			// A type other than these four leaves the fragment null, so nothing is added and null
			// is returned.
			if (ctripHDDialogType == CtripDialogType.SINGLE) {
				baseDialogFragment = CtripSingleInfoDialogFragmentV2
						.getInstance(bundle);
			} else if (ctripHDDialogType == CtripDialogType.EXCUTE) {
				baseDialogFragment = CtripExcuteInfoDialogFragmentV2
						.getInstance(bundle);
			} else if (ctripHDDialogType == CtripDialogType.CUSTOMER) {
				baseDialogFragment = CtripCustomerDialogFragmentV2
						.getInstance(bundle);
			} else if (ctripHDDialogType == CtripDialogType.PROGRESS) {
				baseDialogFragment = CtripProcessDialogFragmentV2
						.getInstance(bundle);
			}

		}
		if (baseDialogFragment != null) {
			// Lets the dialog report its button clicks back to this fragment.
			baseDialogFragment.setTargetFragment(this, DIALOG_REQUEST_CODE);
			if (getActivity() != null && getActivity() instanceof CtripBaseActivity) {
				
				((CtripBaseActivity) getActivity()).dialogFragmentTags.add(ctripDialogExchangeModel.getTag());
			}

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(baseDialogFragment,ctripDialogExchangeModel.getTag());
			// commitAllowingStateLoss avoids the exception a plain commit throws after the
			// activity has saved its state, at the cost that the dialog may not be restored.
			ft.commitAllowingStateLoss();
		}
		return baseDialogFragment;
	}

	
	
	/**
	 * 关闭自己
	 */
	public void dismissSelf() {
		CtripFragmentExchangeController.removeFragment(getFragmentManager(),this);
	}

	public CtripPageExchangeModel mBaseExchangeModel;
	private boolean bIsUserRecordSaved = false;
	/**
	 * 保存用户操作记录
	 */
	public boolean onSaveUserRecord() {
		// Only reports the flag here; nothing is saved.
		return bIsUserRecordSaved;
	}
	
	/**
	 * 保存用户操作记录，当Activity调用时
	 */
	public void saveUserRecordFromActivity() {
		// Guarded by the flag so repeated calls from the activity save once; an exception from
		// onSaveUserRecord is printed and the flag is still set.
		if (!bIsUserRecordSaved){
			try {
				onSaveUserRecord();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			bIsUserRecordSaved = true;
		}
	}
	/**
	 * 得到Tag
	 */
	public String getTagName()
	{
		// Fully qualified class name, e.g.
		// "ctrip.business.login.view.fragment.CtripServiceFragment" for that subclass.
		return  this.getClass().getName();
	}

	/**
	 * getLoginCallBackByTag
	 * 
	 * @param mTag
	 */
	public CtripLoginInterface getLoginCallBackByTag(final String mTag) {
		// Returns null here, so callers get no callback unless a subclass overrides it.
		return null;
	}

}
