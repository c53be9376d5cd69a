/*
 * Shows the member login screen: once the base fragment has built the view, it reads a login model
 * from the arguments, hides the non-member order entry, sets the title, and shows the package tips
 * only when that model's flight-list flag is set.
 */
package ctrip.business.login.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.business.login.model.CtripLoginModel;

/**
 * @功能:登录1
 */
public class CopyOfLoginFragmentForMember extends CtripLoginBaseFragment{
	/**
	 * Stays false unless the arguments carry a builder whose model reports the flight-list flag,
	 * so the tips stay hidden by default.
	 */
	private boolean bFromFlightList = false;
	public static CopyOfLoginFragmentForMember getNewInstance(Bundle bundle){
		CopyOfLoginFragmentForMember baseFragment = new CopyOfLoginFragmentForMember();
		
		baseFragment.setArguments(bundle);
		return baseFragment;
	    		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Must run before the visibility check below, which reads the flag this sets.
		initBundle();
		mNotMemberOrder.setVisibility(View.GONE);
		mCtripTitleView.setTitleText("会员登录");
		if (bFromFlightList) {
			mPackageTips.setVisibility(View.VISIBLE);
		}else {
			mPackageTips.setVisibility(View.GONE);
		}
		return view;
	}
	/**
	 * 初始化
	 */
	private void initBundle(){
		Bundle  bundle=getArguments();
		if(bundle != null){
			if(getArguments()!=null){
				CtripLoginModel.LoginModelBuilder loginModelbuilder=(CtripLoginModel.LoginModelBuilder) getArguments().getSerializable("LoginModelBuilder");
				if (loginModelbuilder != null) {
					CtripLoginModel loginModel = loginModelbuilder.creat();
					bFromFlightList  = loginModel.isBFromFlightList();
				}
			}
		}
	}
}
