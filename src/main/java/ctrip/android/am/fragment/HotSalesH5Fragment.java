/*
 * Packages a remote HTTPS page address rather than a local file, plus a title and view flags, for
 * an H5Fragment subclass with no extra lifecycle code.
 */
package ctrip.android.am.fragment;

import android.os.Bundle;

import ctrip.android.view.h5.activity.H5Fragment;

public class HotSalesH5Fragment extends H5Fragment {

    public static String getHybridUrl() {
        return "https://m.travel-portal.example/webapp/deals/index";
    }

    /**
     * Writes into and returns the same bundle; any values already stored under these keys are
     * overwritten.
     */
    public static Bundle appendAgrument(Bundle bundle) {
        bundle.putString("load url", getHybridUrl());
        bundle.putString("url title", "特卖汇");
        bundle.putBoolean("hide nav bar flag", false);
        bundle.putBoolean("hide back button flag", true);
        bundle.putBoolean("show tool bar", false);
        return bundle;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }
}
