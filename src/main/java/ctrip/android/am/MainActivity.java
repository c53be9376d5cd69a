/*
 * Hosts the main tabbed screen of the app. onCreate stores a static context, starts asset
 * unpacking on a background thread, builds four H5 fragment tabs, and finishes the splash activity
 * if one is showing. It also adds a separate update fragment to its own container, but only if the
 * fragment manager does not already hold one under that tag. The click listener switches tabs,
 * keeps the four buttons' selected state in step with the current tab, and records the newly shown
 * tab's fragment.
 */
package ctrip.android.am;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import ctrip.android.am.fragment.EasyBookingH5Fragment;
import ctrip.android.am.fragment.HomePageH5Fragment;
import ctrip.android.am.fragment.HotSalesH5Fragment;
import ctrip.android.am.fragment.HybridUpdateH5Fragment;
import ctrip.android.am.fragment.MyCtripH5Fragment;
import ctrip.android.am.widget.CtripFragmentTabHost;
import ctrip.android.am.widget.CtripTextView;
import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.android.view.h5.activity.H5UnZipUtil;
import ctrip.foundation.FoundationContextHolder;

public class MainActivity extends FragmentActivity {

	/**
	 * These tags are shared by addTab, setCurrentTabByTag and the click listener's comparisons, so
	 * they must stay identical across all three.
	 */
	private static final String TAG_HOME = "home";
	private static final String TAG_SALES = "sales";
	private static final String TAG_EASYBOOKING = "easybooking";
	private static final String TAG_MYCTRIP = "myctrip";
	private static final String TAG_HYBRIDUPDATE = "hybridupdate";

	private SharedPreferences mSharePreference;
	private String totalCountStr = "count";

	/**
	 * Set only after a button click switches tabs, so it stays null until the first switch.
	 */
	private H5Fragment currentH5Fragment;
	private CtripFragmentTabHost fragmentTabHost;
	private CtripTextView homeTabButton;
	private CtripTextView easyBookingTabButton;
	private CtripTextView salesTabButton;
	private CtripTextView myctripTabButton;
	private WebView startupWebView;
	private static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must be assigned before Fragment.instantiate below, which uses it.
		mContext = this;
		FoundationContextHolder.setContext(this);

		initH5AndTrain();

		initView(); // 初始化View
		
		// Finishes the splash screen that launched this activity, if one did (the notification
		// opens this activity without it).
		if (SplashActivity.instance != null) {
			SplashActivity.instance.finish();
		}

		// After the activity is recreated, the fragment manager restores the tagged fragment, and
		// this lookup stops a second copy being added.
		if (getSupportFragmentManager().findFragmentByTag(TAG_HYBRIDUPDATE) == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.hybridupdate_container,
							Fragment.instantiate(mContext, HybridUpdateH5Fragment.class.getName(),
									HybridUpdateH5Fragment.appendAgrument(new Bundle())), TAG_HYBRIDUPDATE).commit();
		}
		
	}

	void initH5AndTrain() {
		// This flag belongs to MainActivity and is separate from SplashActivity's flag of the same
		// name, so each class starts the unzip at most once per process.
		if (!h5AndTrainInitStarted) {
			h5AndTrainInitStarted = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					android.os.Process.setThreadPriority(16);
					new H5UnZipUtil().unZipAssetToPosition();
				}
			});
			thread.start();
		}
	}

	private static boolean h5AndTrainInitStarted = false;

	public void initView() {
		fragmentTabHost = (CtripFragmentTabHost) findViewById(R.id.tab_host);
		// The loop index picks the tab: 0 home, 1 sales, 2 easy booking, 3 my ctrip, added in that
		// order.
		for(int i=0;i<4;i++){
			Bundle arguments = new Bundle();
			// Each tab gets a tag argument built from its index; for example, i = 2 gives "**2**".
			arguments.putString("tag", "**"+i+"**");
			
			if (i == 0) {
				fragmentTabHost.addTab(TAG_HOME, HomePageH5Fragment.class, HomePageH5Fragment.appendAgrument(arguments));
			} else if (i == 1) {
				fragmentTabHost.addTab(TAG_SALES, HotSalesH5Fragment.class, HotSalesH5Fragment.appendAgrument(arguments));
			} else if (i == 2) {
				fragmentTabHost.addTab(TAG_EASYBOOKING, EasyBookingH5Fragment.class,
						EasyBookingH5Fragment.appendAgrument(arguments));
			} else if (i == 3) {
				fragmentTabHost.addTab(TAG_MYCTRIP, MyCtripH5Fragment.class, MyCtripH5Fragment.appendAgrument(arguments));
			}
		}
		
		fragmentTabHost.setUp(getApplicationContext(), getSupportFragmentManager());

		homeTabButton = (CtripTextView) findViewById(R.id.home);
		easyBookingTabButton = (CtripTextView) findViewById(R.id.easyBooking);
		salesTabButton = (CtripTextView) findViewById(R.id.sales);
		myctripTabButton = (CtripTextView) findViewById(R.id.myctrip);

		// The initial button states match the home tab selected below.
		homeTabButton.setSelected(true);
		easyBookingTabButton.setSelected(false);
		salesTabButton.setSelected(false);
		myctripTabButton.setSelected(false);

		fragmentTabHost.setCurrentTabByTag(TAG_HOME);

		homeTabButton.setOnClickListener(clickListener);
		salesTabButton.setOnClickListener(clickListener);
		easyBookingTabButton.setOnClickListener(clickListener);
		myctripTabButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (fragmentTabHost != null) {
				// Stays empty when there is no current tab, so any button then switches.
				String currentTabTag = "";
				CtripFragmentTabHost.TabInfo currentTabInfo = fragmentTabHost.getCurrentTab();
				if (currentTabInfo != null) {
					currentTabTag = currentTabInfo.tag;
				}
				switch (v.getId()) {
				case R.id.home: {
					// Tapping the tab that is already current does nothing.
					if (!TAG_HOME.equals(currentTabTag)) {
						fragmentTabHost.setCurrentTabByTag(TAG_HOME);
						homeTabButton.setSelected(true);
						easyBookingTabButton.setSelected(false);
						salesTabButton.setSelected(false);
						myctripTabButton.setSelected(false);
						// Read after setCurrentTabByTag, so it refers to the fragment of the tab
						// just shown.
						currentH5Fragment = (H5Fragment) fragmentTabHost.getCurrentTab().fragment;
					}
					break;
				}
				case R.id.sales: {
					if (!TAG_SALES.equals(currentTabTag)) {
						fragmentTabHost.setCurrentTabByTag(TAG_SALES);
						homeTabButton.setSelected(false);
						easyBookingTabButton.setSelected(false);
						salesTabButton.setSelected(true);
						myctripTabButton.setSelected(false);
						currentH5Fragment = (H5Fragment) fragmentTabHost.getCurrentTab().fragment;
					}
					break;
				}
				case R.id.easyBooking: {
					if (!TAG_EASYBOOKING.equals(currentTabTag)) {
						fragmentTabHost.setCurrentTabByTag(TAG_EASYBOOKING);
						homeTabButton.setSelected(false);
						easyBookingTabButton.setSelected(true);
						salesTabButton.setSelected(false);
						myctripTabButton.setSelected(false);
						currentH5Fragment = (H5Fragment) fragmentTabHost.getCurrentTab().fragment;
					}
					break;
				}
				case R.id.myctrip: {
					if (!TAG_MYCTRIP.equals(currentTabTag)) {
						fragmentTabHost.setCurrentTabByTag(TAG_MYCTRIP);
						homeTabButton.setSelected(false);
						easyBookingTabButton.setSelected(false);
						salesTabButton.setSelected(false);
						myctripTabButton.setSelected(true);
						currentH5Fragment = (H5Fragment) fragmentTabHost.getCurrentTab().fragment;
					}
					break;
				}
				}

			}
		}
	};

}
