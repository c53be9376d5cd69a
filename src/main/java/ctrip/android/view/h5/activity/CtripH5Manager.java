/*
 * Launches hybrid web pages and keeps a static record of open H5Fragment instances. The goTo
 * methods build an Intent for H5Container or H5AdvContainer, fill it with the extra keys declared
 * on H5Container and start it with FLAG_ACTIVITY_NEW_TASK. goToH5PageContainer derives a local
 * module URL from path and page parameters, while the others take a URL as given or prefix a
 * relative path. notifyHTML5 sends a broadcast with the UPDATEWEBVIEW action.
 */
package ctrip.android.view.h5.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CtripH5Manager {
    public static final int        H5HOTELTYPE = 1;
    public static final int        H5FLIGHTTYPE = 2;
    public static final int        H5TRAINTYPE = 3;
    public static final int        H5CARTYPE = 4;
    public static final int        H5MYCTRIPTYPE = 5;
    public static final int        H5TRAVELTYPE = 6;
    public static final int        H5PAYTYPE = 7;
    public static final int        H5MERCHANTTYPE = 8;
    /**
     * Process-wide, insertion-ordered list shared by every caller; ArrayList is not synchronized,
     * so concurrent access needs outside locking.
     */
    private static ArrayList<H5PageObject> h5PageList = new ArrayList<H5PageObject>();
    public static class  H5PageObject{
        public String      pageName;
        public H5Fragment        h5Container;

        public H5PageObject(String pName, H5Fragment h5Page){
            pageName = pName;
            h5Container = h5Page;
        }
    }

    /**
     * Compares by reference; a match gets the new name and keeps its position, otherwise a new
     * entry is appended. Appending only happens when nothing matches, so this method never adds a
     * fragment twice.
     */
    public static void pushH5PageToList(String pageName,H5Fragment container){
        boolean isReplaceObj = false;
        for (int i = h5PageList.size() -1; i>=0 ; i--) {
            H5PageObject pageObj = h5PageList.get(i);
            if(pageObj.h5Container == container){
                // 已经存在，仅替换pageName
                pageObj.pageName = pageName;
                h5PageList.set(i, pageObj);
                isReplaceObj = true;
            }
        }
        if(!isReplaceObj){
            H5PageObject pageObj = new H5PageObject(pageName, container);
            h5PageList.add(pageObj);
        }
    }

    /**
     * Searches from the newest entry back using equals and removes at most one entry; an unknown
     * fragment leaves the list unchanged.
     */
    public static void popH5PageFromList(H5Fragment container){
        for (int i = h5PageList.size() -1; i>=0 ; i--) {
            H5PageObject pageObj = h5PageList.get(i);
            if(pageObj.h5Container.equals(container)){
                h5PageList.remove(i);
                break;
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect what push and pop
     * see.
     */
    public static ArrayList<H5PageObject> getH5PageList(){
        return h5PageList;
    }

    /**
     * 通知H5页面进行更新。
     * @param activity
     * @param jsonObj
     *            json对象
     */
    public static void notifyHTML5(Activity activity, JSONObject jsonObj) {
        // A null activity sends nothing; the userInfo extra carries the JSON as a string and is
        // omitted when jsonObj is null.
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction(H5Container.UPDATEWEBVIEW);

            if (jsonObj != null) {
                intent.putExtra("userInfo", jsonObj.toString());
            }

            activity.sendBroadcast(intent);
        }
    }

    public static void notifyHTML5(Activity activity){
        notifyHTML5(activity, null);
    }

    /**
     * Returns false for an empty url, a null context, or a missing page or path. Otherwise the
     * target is the module folder for path plus page, with every other parameter, title included,
     * rejoined as key=value pairs after ?. Example: path=hotel&page=index.html&id=5 gives the
     * hotel folder + index.html?id=5. Pair order follows HashMap iteration, and values go in as
     * the map holds them.
     */
    public static boolean goToH5PageContainer(Context activity, String url){
        boolean handled = false;

        if (StringUtil.emptyOrNull(url) || activity == null) {
            handled = false;
        } else {
            Uri uri = Uri.parse(url);
            HashMap<String, String> paramMap = CtripURLUtil.getValueMap(uri);
            String path = paramMap.get("path");
            String page = paramMap.get("page");
            
            if(StringUtil.emptyOrNull(page) || StringUtil.emptyOrNull(path)){
                return false;
            }
            
            String title = paramMap.get("title");
            String webAppPath = H5URL.getHybridModuleFolderPath(path);
            String urlParamStr = "";
            String urlStr = webAppPath+page;
			
            // 请求参数。
            Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();

                if(!key.equalsIgnoreCase("page") && !key.equalsIgnoreCase("path")){
                    urlParamStr = urlParamStr + "&" +key+"="+value;
                }
            }
            // Each pair was prefixed with &, so the first one is stripped; with no other
            // parameters the string stays empty and no ? is added.
            if(urlParamStr.startsWith("&")){
                urlParamStr = urlParamStr.substring(1, urlParamStr.length());
            }
            if(!StringUtil.emptyOrNull(urlParamStr)){
                urlStr = urlStr + "?" + urlParamStr;
            }

            if(!StringUtil.emptyOrNull(urlStr)){
                // The Intent is built from FoundationContextHolder.context but started through the
                // passed Context, so NEW_TASK is added below.
                Intent intent = new Intent(FoundationContextHolder.context, H5Container.class);
                intent.putExtra(H5Container.URL_LOAD, urlStr);
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                if(!StringUtil.emptyOrNull(title)){
                    intent.putExtra(H5Container.URL_TITLE, title);
                }
                activity.startActivity(intent);
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Does nothing for a null context or empty advUrl. An explicit title wins; when it is empty
     * the title parameter of advUrl is used, and if both are empty no URL_TITLE extra is set.
     */
    public static void goToH5AdvContainer(Context activity, String advUrl, String title, String pageName, boolean showToolbar, boolean isHideLoadingPageForOnlineURL, boolean isHideNavBar){
        if(activity!=null && !StringUtil.emptyOrNull(advUrl)){
            Intent intent = new Intent(FoundationContextHolder.context, H5AdvContainer.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(H5Container.URL_LOAD, advUrl);
            intent.putExtra(H5Container.SHOW_TOOL_BAR, showToolbar);
            intent.putExtra(H5Container.PAGE_NAME, pageName);
            intent.putExtra(H5Container.HIDE_LOADING_PAGE_FOR_ONLINE_URL, isHideLoadingPageForOnlineURL);
            intent.putExtra(H5Container.HIDE_NAVBAR_FLAG, isHideNavBar);
            
            Uri uri = Uri.parse(advUrl);
            HashMap<String, String> paramMap = CtripURLUtil.getValueMap(uri);
            if(StringUtil.emptyOrNull(title)){
                title = paramMap.get("title");
            }
            
            if(!StringUtil.emptyOrNull(title)){
                intent.putExtra(H5Container.URL_TITLE, title);
            }
            
            activity.startActivity(intent);
        }
    }
    
    public static void goToH5AdvContainer(Context activity, String advUrl, String title, boolean showToolbar){
        goToH5AdvContainer(activity, advUrl, title, null, showToolbar, false, false);
    }
    
    /**
     * 跳转到广告页。
     * @param activity
     * @param advUrl 广告页URL
     */
    public static void goToH5AdvContainer(Context activity, String advUrl){
        // Passes no title, so any title comes from the URL, and shows the toolbar.
        goToH5AdvContainer(activity, advUrl, null, true);
    }
    
	/**
	 * 跳到H5主容器
	 * @param activity
	 * @param url
	 * @param isHideLoadingPageForOnlineURL	加载在线URL时不显示loding页
	 */
    public static void goToH5Container(Context activity, String url, String title, String pageName, boolean isHideLoadingPageForOnlineURL){
        if(!StringUtil.emptyOrNull(url)){
            Intent intent = new Intent(FoundationContextHolder.context, H5Container.class);
            // NEW_TASK is set because the caller may be a non-Activity Context; activity is not
            // checked for null, unlike the other entry points.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(H5Container.URL_LOAD, url);
            intent.putExtra(H5Container.URL_TITLE, title);
            intent.putExtra(H5Container.PAGE_NAME, pageName);
            intent.putExtra(H5Container.SHOW_TOOL_BAR, true);
            intent.putExtra(H5Container.HIDE_LOADING_PAGE_FOR_ONLINE_URL, isHideLoadingPageForOnlineURL);
            activity.startActivity(intent);
        }
    }

    /**
     * OnlineURL默认不需要隐藏loading页
     * @param activity
     * @param url
     */
    public static void goToH5Container(Context activity, String url, String title){
        goToH5Container(activity, url, title, null, false);
    }

    /**
     * 跳到本地H5页面
     *
     * @param activity
     * @param relativeUrlPath 相对路径
     */
    public static void goToLocalHybridPage(Context activity, String relativeUrlPath, String title){
        // The folder is looked up with a null module path and relativeUrlPath is appended as is,
        // so it must carry any query itself; title is stored even when null.
        if(activity!=null && !StringUtil.emptyOrNull(relativeUrlPath)){
            Intent intent = new Intent(FoundationContextHolder.context, H5Container.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            String webappPath = H5URL.getHybridModuleFolderPath(null);
            String url = webappPath+relativeUrlPath;
            intent.putExtra(H5Container.URL_LOAD, url);
            intent.putExtra(H5Container.URL_TITLE, title);
            activity.startActivity(intent);
        }
    }

}
