/*
 * Packages a local page address with a nested anchor, a title and view flags for an H5Fragment
 * subclass with no extra lifecycle code.
 */
package ctrip.android.am.fragment;

import android.os.Bundle;

import ctrip.android.view.h5.activity.H5Fragment;

public class MyCtripH5Fragment extends H5Fragment {

    public static String getHybridUrl() {
        return "file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#discount/me";
    }

    /**
     * The navigation bar is hidden here and no back-button flag is written, so the bundle keeps
     * any earlier value for that key.
     */
    public static Bundle appendAgrument(Bundle bundle) {
        bundle.putString("load url", getHybridUrl());
        bundle.putString("url title", "我的");
        bundle.putBoolean("hide nav bar flag", true);
        bundle.putBoolean("show tool bar", false);
        return bundle;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }
}
