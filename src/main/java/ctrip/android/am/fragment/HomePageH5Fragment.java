/*
 * Packages a local page address with the home anchor, a title and view flags for an H5Fragment
 * subclass that adds no lifecycle behaviour.
 */
package ctrip.android.am.fragment;

import android.os.Bundle;

import ctrip.android.view.h5.activity.H5Fragment;

public class HomePageH5Fragment extends H5Fragment {

    public static String getHybridUrl() {
        return "file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#home";
    }

    /**
     * Mutates and returns the caller's bundle; the back button is hidden while the navigation bar
     * stays visible.
     */
    public static Bundle appendAgrument(Bundle bundle) {
        bundle.putString("load url", getHybridUrl());
        bundle.putString("url title", "携程特价");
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
