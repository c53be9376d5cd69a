/*
 * Packages a local web page address, a title and view flags for an H5Fragment subclass whose own
 * lifecycle is unchanged.
 */
package ctrip.android.am.fragment;

import android.os.Bundle;

import ctrip.android.view.h5.activity.H5Fragment;

public class EasyBookingH5Fragment extends H5Fragment {

    public static String getHybridUrl() {
        return "file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#book";
    }

    /**
     * Fills the given bundle in place and returns that same instance, so calls can be chained; a
     * null bundle throws NullPointerException.
     */
    public static Bundle appendAgrument(Bundle bundle) {
        bundle.putString("load url", getHybridUrl());
        bundle.putString("url title", "轻松订");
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
