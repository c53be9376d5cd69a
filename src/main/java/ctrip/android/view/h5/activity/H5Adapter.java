/*
 * Set of host-side hooks that the H5 classes reach through H5AdapterManager: page tracking,
 * logging and metrics, loading and error views, plugin registration, back handling, phone calls
 * and map screens, plus identity and build queries. DefaultH5AdapterImpl implements every method
 * as a no-op.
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

public interface H5Adapter {

    void addPlugins(H5Fragment h5Fragment, WebView webView,  ArrayList<H5Plugin> list);

    void backButtonClickAction(H5Fragment h5Fragment);
    
    String getClientId();

    String getValidExtSourceStr();

    String getVersion();

    void hideError(View networkErrorLayout);

    /**
     * DefaultH5AdapterImpl returns null here, so callers cannot assume a view.
     */
    View initLoadingLayout(LayoutInflater inflater, View contentView, View.OnClickListener listener);

    boolean isDebugLocal();

    boolean isJumpByUrl(String url);

    boolean isTest();

    boolean isUsedToLogOut();

    boolean isYouthVersion();

    void logCode(String code, Map<String, Object> map);

    void logMetrics(String name, Double value, Map<String, String> map);

    void logTrace(String action, Object value);

    void makeCall(Activity activity, String phone, String bizType, String pageCode);

    boolean onKeyBack(H5Fragment h5Fragment);

    /**
     * Same signatures as the static pair in CtripH5Manager; DefaultH5AdapterImpl leaves both
     * empty.
     */
    void popH5PageFromList(H5Fragment container);

    void pushH5PageToList(String pageName, H5Fragment container);

    void removeInvoiceTitleFragment(FragmentManager fm, Fragment ft);

    void removeProcess(View loadingLayout);

    void setUsedToLogOut();

    void showNetError(int requsetCode, View loadingLayoutRootView);

    void showProcess(View loadingLayout);

    void startMapActivityWithPOIList(Activity activity, JSONArray POIList);

    void wirteActionCode(String pageType , String biztype , boolean withNetParms , String...extras);

}
