/*
 * Packages the address of a local update page and view flags for an H5Fragment subclass with no
 * extra lifecycle code.
 */
package ctrip.android.am.fragment;

import android.os.Bundle;

import ctrip.android.view.h5.activity.H5Fragment;

public class HybridUpdateH5Fragment extends H5Fragment {

    public static String getHybridUrl() {
        return "file:///data/data/ctrip.android.am/app_ctripwebapp/updateservice/index.html#hybridupdate";
    }

    /**
     * No title key is written, so any title already in the bundle is left as it was; the same
     * bundle is returned.
     */
    public static Bundle appendAgrument(Bundle bundle) {
        bundle.putString("load url", getHybridUrl());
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
