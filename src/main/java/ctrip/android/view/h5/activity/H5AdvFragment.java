/*
 * H5Fragment variant for advertisement pages that forces the toolbar on, replaces the title with
 * the title parameter of its load URL when one is present, and logs an o_advertise trace carrying
 * that URL through the shared H5Adapter.
 */
package ctrip.android.view.h5.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 广告页
 *
 */
public class H5AdvFragment extends H5Fragment {
    public static final String TAG = H5AdvFragment.class.getName();

    public H5AdvFragment() {
        super();
    }

    public H5AdvFragment(Bundle argBundle) {
        super(argBundle);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentV = super.onCreateView(inflater, container, savedInstanceState);
        // Set after the base view is created, so it overrides whatever the base onCreateView
        // assigned.
        isShowToolbar = true;
        return contentV;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getLoadURL();
        // Runs after super.onActivityCreated, so mCenterTitle is expected to exist; an empty or
        // title-less URL leaves the current title alone.
        setTitleFromURL(url);
        
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        H5AdapterManager.getH5Adapter().logTrace("o_advertise", params);
    }
    
    private void setTitleFromURL(String url){
        if(!StringUtil.emptyOrNull(url)){
            try {
                // The whole URL is percent-decoded first, so encoded separators become real ones
                // before the parameters are read.
                Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
                String title = CtripURLUtil.getValueMap(uri).get("title");
                if(!StringUtil.emptyOrNull(title)){
                    mCenterTitle.setText(title);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
        }
    }

}
