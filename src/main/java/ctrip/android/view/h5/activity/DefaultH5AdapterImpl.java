/*
 * No-op implementation of H5Adapter that H5AdapterManager falls back to when the host adapter
 * class cannot be loaded. Every void method does nothing, every boolean query answers false, every
 * String query returns an empty string and initLoadingLayout returns null, so code running on it
 * sees a non-test, non-debug setup with no version or client id and gets no loading view.
 */
package ctrip.android.view.h5.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import ctrip.android.view.h5.plugin.H5Plugin;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class DefaultH5AdapterImpl implements H5Adapter {

    /**
     * The page list hooks do nothing here; CtripH5Manager keeps its own static list separately.
     */
    @Override
    public void pushH5PageToList(String pageName, H5Fragment container) {

    }

    @Override
    public void popH5PageFromList(H5Fragment container) {

    }

    @Override
    public boolean isTest() {
        return false;
    }

    @Override
    public void showNetError(int requsetCode, View loadingLayout) {
    }

    @Override
    public void logTrace(String action, Object value) {

    }

    @Override
    public boolean isUsedToLogOut() {
        return false;
    }

    @Override
    public void setUsedToLogOut() {
    }

    @Override
    public boolean isDebugLocal() {
        return false;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String getValidExtSourceStr() {
        return "";
    }

    @Override
    public String getClientId() {
        return "";
    }

    @Override
    public void wirteActionCode(String name, String page, boolean onlyCacheIfNoWIFI, String... extras) {

    }

    /**
     * Callers receive null and must cope with having no loading layout view.
     */
    @Override
    public View initLoadingLayout(LayoutInflater inflater, View contentView, View.OnClickListener listener) {
        return null;
    }

    @Override
    public void hideError(View networkErrorLayout) {
    }

    @Override
    public void showProcess(View loadingLayout) {
    }

    /**
     * Returns false for every URL, including null.
     */
    @Override
    public boolean isJumpByUrl(String url) {
        return false;
    }

    /**
     * Adds nothing, so only plugins the caller already put in list remain there.
     */
    @Override
    public void addPlugins(H5Fragment h5Fragment, WebView webView, ArrayList<H5Plugin> list) {
    }

    @Override
    public void backButtonClickAction(H5Fragment h5Fragment) {
        
    }

    @Override
    public boolean onKeyBack(H5Fragment h5Fragment) {
        return false;
    }

    @Override
    public boolean isYouthVersion() {
        return false;
    }

    @Override
    public void removeInvoiceTitleFragment(FragmentManager fm, Fragment ft) {
    }

    @Override
    public void removeProcess(View loadingLayout) {
        
    }

    @Override
    public void startMapActivityWithPOIList(Activity activity, JSONArray POIList) {
        
    }

    @Override
    public void logMetrics(String name, Double value, Map<String, String> map) {
        
    }

    @Override
    public void logCode(String code, Map<String, Object> map) {
        
    }

    @Override
    public void makeCall(Activity activity, String phone, String bizType, String pageCode) {
        
    }

}
