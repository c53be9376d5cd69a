/*
 * Exposes native functions to the page in a WebView through @JavascriptInterface methods: toasts,
 * navigation, clipboard, network and install checks, broadcasts to native pages, file downloads
 * and saving images to a gallery folder. Most bridge methods parse the raw argument string into an
 * H5URLCommand, move to the UI thread with runOnUiThread, do their work, then answer the page
 * through callBackToH5 with the command's callback tag. Downloads run either on a new thread
 * through downloadFile or through FileDownloaderManager with a listener, and every outcome is
 * reported to the same callback tag. asyncExcuteJS and setValue form a pair: the first injects a
 * JavaScript expression whose result comes back through setValue, with a one-second timeout that
 * delivers an empty string instead.
 */
package ctrip.android.view.h5.plugin;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.view.h5.activity.CtripH5Manager;
import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.android.view.h5.activity.R;
import ctrip.android.view.h5.url.H5URL;
import ctrip.business.login.util.LogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5基本功能插件。提供退出容器、页面跳转、剪贴板、分享、文件下载、保存图片等
 */

@SuppressLint("NewApi")
public class H5UtilSDKPlugin extends H5Plugin implements DownloadProgressListener {
    /**
     * Used as the window property name in the script built by asyncExcuteJS, so the injected code
     * calls setValue on whatever object the page sees under this name; changing it breaks that
     * round trip unless the registration name changes too.
     */
    public static String TAG = "Util_a";
    private String mSavefilepath = "";

    private String mNewVersionDownUrl = "";// 记录新版本下载地址
    private static final int MSG_UPGRADE_APP = 0x10006;

    private Notification mNotification;
    private NotificationManager mNotificationManager;

    public static final String TAG_UPDATE_VERSION_DIALOG = "update_version_dialog";
    public static final String TAG_GO_WEIXIN_DIALOG = "H5UtilPlugin_go_weixin";
    public static final String KEY_NET_UNCONNECT_DIALOG = "H5UtilPlugin_NetWork_Unconnect";

    /**
     * Home URL opened by backToHome; openUrl's mode 1 accepts only URLs that start with this
     * scheme's name.
     */
    private static final String kHomeURLSchemaKey = "ctripmktdiscount://wireless/";
    /**
     * Action of the app-wide broadcast sent by refreshNativePage; native pages must register for
     * exactly this string to receive it.
     */
    public static final String TAG_UPDATE_NATIVE_PAGE = "TAG_UPDATE_NATIVE_PAGE";

    public static final String TAG_DOWNLOAD_FOR_ABOUT = "TAG_DOWNLOAD_FOR_ABOUT";
    /**
     * Action of the local broadcast sent by copyToClipboard, delivered only through
     * LocalBroadcastManager inside this process.
     */
    public static final String TAG_COPY_STRING_BROADCAST = "TAG_COPY_STRING_BROADCAST";

    // 用于从当前versionName映射到主版本versionName
    public static HashMap<String, String> versionMap = new HashMap<String, String>();

    public static final String TAG_NEW_VERSION_ZERO = "NEW_VERSION_ZERO_TAG";

    public H5UtilSDKPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
        // The map is static, so every construction writes the same entry again, which only
        // overwrites it; before any plugin has been built the map is empty and getMasterAppVersion
        // returns null.
        versionMap.put("2.0", "6.2");
    }


    /**
     * Returns the versionName of the calling package, or an empty string when the context is null
     * or the package lookup throws NameNotFoundException.
     */
    public static String getAppVersion(Context context) {
        String app_version = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo app;
            try {
                app = pm.getPackageInfo(context.getPackageName(), 0);
                app_version = app.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return app_version;
    }

    // 将“2.0”根据versionMap映射为“6.2”
    public static String getMasterAppVersion(Context context) {
        String app_version = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo app;
            try {
                app = pm.getPackageInfo(context.getPackageName(), 0);
                // HashMap.get returns null for a versionName that is not a key, so this method can
                // return null rather than an empty string: versionName "2.0" gives "6.2", any
                // other value gives null.
                app_version = versionMap.get(app.versionName);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return app_version;
    }


    /**
     * Shows the "toast" argument as a long system toast, with empty text when the key is missing,
     * then acknowledges the page with no data.
     */
    @JavascriptInterface
    public void showToast(String javaScriptParams) {
        writeLog(javaScriptParams);
        final H5URLCommand cmd = new H5URLCommand(javaScriptParams);
        h5Activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(h5Activity, cmd.getArgumentsDict().optString("toast", ""), Toast.LENGTH_LONG).show();
                callBackToH5(cmd.getCallbackTagName(), null);

            }
        });

    }

    /**
     * Reads the "event" and "description" arguments; a missing key throws JSONException, which is
     * caught, so the callback is still sent in every case.
     */
    @JavascriptInterface
    public void logEvent(String javaScriptParams) {
        writeLog(javaScriptParams);
        final H5URLCommand cmd = new H5URLCommand(javaScriptParams);
        h5Activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = cmd.getArgumentsDict();
                String event;
                String description;
                try {
                    event = object.getString("event");
                    description = object.getString("description");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), null);

            }
        });
    }


    @JavascriptInterface
    public void callPhone(String javaScriptParams) {

    }

    /**
     * 返回到首页
     */
    @JavascriptInterface
    public void backToHome(String javaScriptParams) {
        writeLog(javaScriptParams);
        h5Activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Opens the home URL with ACTION_VIEW and then finishes this activity, so the H5
                // screen leaves the back stack; no callback is sent because the page goes away.
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(kHomeURLSchemaKey));
                h5Activity.startActivity(in);
                LogUtil.e("HOME_Back_Home_JS_API");
                h5Activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void backToLast(String javaScriptParams) {
        writeLog(javaScriptParams);
        final H5URLCommand cmd = new H5URLCommand(javaScriptParams);
        h5Activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JSONObject obj = cmd.getArgumentsDict();
                if (obj != null) {
                    String callbackString = obj.optString("callbackString", "");
                    // lastCallBackInfo is a static field on H5Fragment, so the string outlives
                    // this activity and can be read by whichever screen resumes; with no arguments
                    // the previous value is left unchanged.
                    H5Fragment.lastCallBackInfo = callbackString;
                }

                h5Activity.finish();
            }
        });
    }




    /**
     * Sends an app-wide broadcast with the whole argument JSON as "info" and its "pageName" as a
     * separate extra; any exception is swallowed so the page still gets its callback.
     */
    @JavascriptInterface
    public void refreshNativePage(String javaScriptParams) {

        writeLog(javaScriptParams);
        final H5URLCommand cmd = new H5URLCommand(javaScriptParams);
        h5Activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JSONObject obj = cmd.getArgumentsDict();
                try {
                    Intent intent = new Intent(TAG_UPDATE_NATIVE_PAGE);
                    if (obj != null) {
                        intent.putExtra("info", obj.toString());
                        intent.putExtra("pageName", obj.optString("pageName", ""));
                    }

                    h5Activity.sendBroadcast(intent);
                } catch (Exception e) {
                }
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });

    }

    /**
     * 打开应用内部页面
     */
    @JavascriptInterface
    public void openUrl(String javaScriptParams) {
        writeLog(javaScriptParams);
        final H5URLCommand cmd = new H5URLCommand(javaScriptParams);
        h5Activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JSONObject obj = cmd.getArgumentsDict();
                try {
                    String newUrl = obj.optString("openUrl", "");
                    // optInt returns 0 when "targetMode" is missing or not a number, which selects
                    // loading in the current WebView.
                    int targetMode = obj.optInt("targetMode");
                    String pageName = obj.optString("pageName", "");
                    boolean isShowLoadingPage = obj.optBoolean("isShowLoadingPage", false);
                    JSONObject meta = obj.optJSONObject("meta");
                    boolean isHideNavBar = false;
                    if (meta != null) {
                        isHideNavBar = meta.optBoolean("isHideNavBar");
                    }
                    // Mode 4 treats the URL as relative to the hybrid module folder, so
                    // "a/index.html" becomes the folder path followed by "a/index.html" before the
                    // container opens it.
                    if (4 == targetMode) {
                        newUrl = H5URL.getHybridModleFolderPath() + newUrl;
                    }

                    String title = obj.optString("title", "");

                    // Mode 0 and any unlisted value, such as 3 or 5, reload the current WebView;
                    // mode 1 opens the URL and closes this screen only when it starts with the app
                    // scheme, and does nothing for other URLs; modes 2 and 4 open a new H5
                    // container, passing the inverse of isShowLoadingPage as the last flag.
                    if (0 == targetMode) {//在当前页加载
                        h5Fragment.mWebView.loadUrl(newUrl);
                    } else if (1 == targetMode) {
                        //替换当前页面
                        if (newUrl.startsWith("ctripmktdiscount")) {
                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                            h5Activity.startActivity(in);
                            h5Activity.finish();

                        }
                    } else if (2 == targetMode) {
                        // h5容器打开URL
                        CtripH5Manager.goToH5Container(h5Activity, newUrl, title, pageName, !isShowLoadingPage);
                    } else if (4 == targetMode) {
                        CtripH5Manager.goToH5Container(h5Activity, newUrl, title, pageName, !isShowLoadingPage);
                    } else {
                        h5Fragment.mWebView.loadUrl(newUrl);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the page is answered even when parsing or
                // navigation throws, including in mode 1 where the activity is already finishing.
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 支持跨包连接
     */
    @JavascriptInterface
    public void crossPackageJumpUrl(String javaScriptParams) {

    }

    /**
     * 检测升级
     */
    @JavascriptInterface
    public void checkUpdate(String javaScriptParams) {

    }



    /**
     * 推荐给好友
     */
    @JavascriptInterface
    public void recommendAppToFriends(String javaScriptParams) {

    }


    /**
     * 添加微信好友
     */
    @JavascriptInterface
    public void addWeixinFriend(String javaScriptParams) {

    }

    /**
     * 展示最新介绍
     */
    @JavascriptInterface
    public void showNewestIntroduction(String javaScriptParams) {

    }


    /**
     * h5被解析页面交互处理工具
     */
    public interface JavaScriptExecuteResultListener {
        /**
         * 返回js执行结果
         */
        public abstract void onResult(String result);
    }


    /**
     * Holds only the most recent listener; a second asyncExcuteJS call replaces it, so a late
     * result from the first script goes to the new listener.
     */
    private JavaScriptExecuteResultListener jsExecuteResultListener;
    /**
     * Set to false when a script is injected and to true when setValue runs; the timeout runnable
     * reads it to tell whether an answer has arrived.
     */
    private boolean isAsyncExcuteJS;

    /**
     * Timeout action: when no value has come back by the time it runs, it calls setValue with an
     * empty string so the listener is never left waiting.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isAsyncExcuteJS) {
                setValue("");
            }
        }
    };
    /**
     * Bound to the main looper, so the timeout runs on the UI thread, where isAsyncExcuteJS is
     * also reset.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 实现异步获取已解析页面中的数据
     * 需要调用的js方法 返回值除了返回字符串类型外，暂时没做其他类型的数据返回，可根据需求扩展
     */
    @JavascriptInterface
    public void setValue(final String value) {
        // Marks the answer as received before dispatching, so a pending timeout does nothing; the
        // listener is then called on the UI thread because bridge methods are invoked on a WebView
        // background thread. If the page answers after the timeout has fired, the listener is
        // called a second time with the real value.
        isAsyncExcuteJS = true;
        if (null != jsExecuteResultListener) {
            h5Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    writeLog("MLog jsExecuteResultListener:" + value);
                    jsExecuteResultListener.onResult(value);
                }
            });
        }
    }

    /**
     * 执行js代码
     * @param expression 要执行的js表达式及回调的js方法 如执行 getDataFromPage() 方法，expression为 getDataFromPage()
     */
    public void asyncExcuteJS(final String expression, JavaScriptExecuteResultListener retListener) {
        // The listener is stored at once, while the flag reset and the timeout are scheduled on
        // the UI thread together with the script load.
        jsExecuteResultListener = retListener;
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isAsyncExcuteJS = false;
                // Cancels the timeout of any earlier call before posting a new one, so only the
                // newest request can time out, 1000 ms after injection.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
                // For expression getDataFromPage() the loaded URL is
                // javascript:window.Util_a.setValue((function(){try {return
                // eval('getDataFromPage()');}catch(exception) { return ''}})()); the expression
                // sits inside single quotes as an eval argument, and a thrown exception yields an
                // empty string.
                String code = "javascript:window." + TAG + ".setValue((function(){try {return eval('" + expression + "');}"
                        + "catch(exception) { return ''}})())";
                h5Fragment.mWebView.loadUrl(code);
            }
        });
    }

    /**
     * Only writes the page's message to the log; no callback is sent.
     */
    @JavascriptInterface
    public void h5Log(String param) {
        writeLog(param);
    }

    /**
     * Builds {"hasNetwork": boolean, "networkType": string} from NetworkStateUtil; it is static
     * and needs no plugin instance.
     */
    public static JSONObject getNetworkInfo() {
        boolean network = NetworkStateUtil.checkNetworkState();
        String netTypeStr =NetworkStateUtil.getNetworkTypeForHybrid();
        JSONObject sub = new JSONObject();
        try {
            sub.put("hasNetwork", network);
            sub.put("networkType", netTypeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sub;
    }

    /**
     * 查询网络状态
     */
    @JavascriptInterface
    public void checkNetworkStatus(String param) {
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The network object becomes the callback data directly, with no wrapper.
                callBackToH5(cmd.getCallbackTagName(), getNetworkInfo());
            }
        });
    }

    /**
     * 查询app是否安装
     */
    @JavascriptInterface
    public void checkAppInstallStatus(String param) {
        // A missing "packageName" becomes an empty string before the install check; if building
        // the result throws, the callback is sent with null data.
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject reuslt = null;
                JSONObject argumentsDict = cmd.getArgumentsDict();
                try {
                    String name = argumentsDict.optString("packageName", "");
                    boolean exist = DeviceUtil.isAppInstalled(h5Activity, name);
                    reuslt = new JSONObject();
                    reuslt.put("isInstalledApp", exist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), reuslt);
            }
        });
    }

    /**
     * 复制到剪贴板
     */
    @JavascriptInterface
    public void copyToClipboard(String param) {
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject reuslt = null;
                JSONObject argumentsDict = cmd.getArgumentsDict();
                try {
                    // optString without a fallback returns an empty string for a missing key, so
                    // copyStr is not null and the local broadcast below is sent even when nothing
                    // useful was copied.
                    String copyStr = argumentsDict.optString("copyString");

                    // The system clipboard service is cast to the older
                    // android.text.ClipboardManager type, which still offers setText and getText.
                    ClipboardManager cbm = (ClipboardManager) (h5Activity.getSystemService(Context.CLIPBOARD_SERVICE));
                    if (null != cbm) {
                        cbm.setText(copyStr);
                    }

                    if(null != copyStr) {
                        // 广播通知已复制的内容
                        Intent intent = new Intent(TAG_COPY_STRING_BROADCAST);
                        intent.putExtra("copyString", copyStr);
                        LocalBroadcastManager.getInstance(h5Activity).sendBroadcast(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // reuslt is never filled in this method, so the page is acknowledged without data.
                callBackToH5(cmd.getCallbackTagName(), reuslt);
            }
        });
    }

    /**
     * 读取剪贴板上的文字
     */
    @JavascriptInterface
    public void readCopiedStringFromClipboard(String param) {
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject reuslt = null;
                try {
                    // ReadCopyInfo also shows a toast as a side effect, so reading the clipboard
                    // always gives the user visible feedback.
                    String copyStr = ReadCopyInfo();
                    reuslt = new JSONObject();
                    reuslt.put("copiedString", copyStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), reuslt);
            }
        });
    }


    /**
     * 实现粘贴功能
     */

    public String ReadCopyInfo() {
        // When the clipboard holds no text, getText returns null and toString throws; the catch
        // shows the failure toast and the method returns an empty string.
        String copy = "";
        try {
            ClipboardManager cmb = (ClipboardManager) (h5Activity.getSystemService(Context.CLIPBOARD_SERVICE));
            //得到剪贴板管理器

            copy = cmb.getText().toString();
            //得到剪贴板的文本内容
            showToastString("已复制");
        } catch (Exception e) {
            showToastString("复制失败，请稍后再试");
        }

        return copy;
    }

    /**
     * Static so it can run without an activity; it builds a custom centered toast on the
     * application context held by FoundationContextHolder and does nothing for a null or empty
     * message.
     */
    public static void showToastString(String message) {
        if (!StringUtil.emptyOrNull(message)) {
            Toast toast = new Toast(FoundationContextHolder.context);
            View view = LayoutInflater.from(FoundationContextHolder.context)
                    .inflate(R.layout.common_toast, null);
            TextView tv = (TextView) view.findViewById(R.id.toast_message);
            tv.setText(message);
            toast.setView(view);
            // Toast duration values are 0 for LENGTH_SHORT and 1 for LENGTH_LONG, so long messages
            // stay on screen longer.
            toast.setDuration(computeMsgLength(tv, message));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @SuppressWarnings("deprecation")
    private static int computeMsgLength(TextView tv, String msg) {
        int ret = 0;
        Paint p = tv.getPaint();
        if (p != null) {
            int maxWidth = DeviceUtil.getScreenSize(FoundationContextHolder.context.getResources().getDisplayMetrics())[0]
                    - DeviceUtil.getPixelFromDip(FoundationContextHolder.context.getResources().getDisplayMetrics(), 50) - 24;
            float msgLength = p.measureText(msg);
            if (msgLength > maxWidth) {
                ret = 1;
            }
        }
        return ret;
    }


    // =============================
    @JavascriptInterface
    public void callSystemShare(String param) {
        // Each call builds a fresh H5SharePlugin on the same fragment and forwards the raw
        // parameter string unchanged.
        writeLog(param);
        H5SharePlugin sharePlugin = new H5SharePlugin(h5Fragment);
        sharePlugin.callSystemShare(param);
    }

    @JavascriptInterface
    public void openAdvPage(String param) {

    }

    /**
     * Reports a download failure as {"downloadUrl", "error_code"}; nothing is sent when either the
     * callback name or the URL is null or empty.
     */
    private void callbackForDownloadFaild(String downloadUrl, String errorCode, String callbackName) {

        if (!(StringUtil.emptyOrNull(callbackName) || StringUtil.emptyOrNull(downloadUrl))) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("downloadUrl", downloadUrl);
                jsonObject.put("error_code", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(callbackName, jsonObject);
        }
    }

    /**
     * Blocking network call, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException. It returns true only for HTTP 200 followed by a successful
     * copy: a 404 returns false without writing, and a URL whose connection is not an
     * HttpURLConnection fails the cast and returns false.
     */
    public boolean downloadFile(String url, String savePath) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    && FileUtil.copyFile(connection.getInputStream(), new FileOutputStream(savePath));
        } catch (IOException | ClassCastException e) {
            e.printStackTrace();
            return false;
        }
    }

    @JavascriptInterface
    public void choosePhoto(String param) {

    }


    /**
     * Runs on the bridge thread without runOnUiThread; only the file work moves to other threads,
     * and every outcome ends in one callback to the command's tag.
     */
    @JavascriptInterface
    public void downloadData(String param) {
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        JSONObject jsonObject = cmd.getArgumentsDict();
        final String downloadUrl = jsonObject.optString("downloadUrl", "");
        String pageUrl = jsonObject.optString("pageUrl", "");
        boolean isIgnoreHttpsCertificate = jsonObject.optBoolean("isIgnoreHttpsCertification", false);
        String suffix = jsonObject.optString("suffix", "");

        FileDownloaderManager downloaderManager = FileDownloaderManager.getInstance();
        // The MD5 of the URL bytes names the temporary file, so repeated downloads of the same URL
        // reuse the same temporary name in the sandbox folder.
        final String MD5Str = StringUtil.getMD5(downloadUrl.getBytes());
        final H5FilePath retPath = H5FilePath.getFilePathWithCurrentPage(pageUrl, downloadUrl, suffix);

        String sandboxName = H5FilePath.getSandboxNameByPageURL(pageUrl);
        // Both the target path and the sandbox name are derived from pageUrl; if either cannot be
        // produced, the page gets a parameter error and nothing is downloaded.
        if (retPath == null || sandboxName == null) {
            callbackForDownloadFaild(downloadUrl, "参数有错，生成文件下载路径有错误", cmd.getCallbackTagName());
        } else {
            // 传入“沙盒”的路径信息
            String savePath = H5URL.getHybridWebappAbsolutePath() + sandboxName + File.separator;
            final String saveUrl = retPath.getAbsoluteFilePath();
            // When the page asks to ignore certificate checks the file is fetched by downloadFile
            // on a new thread; otherwise FileDownloaderManager handles it.
            if (isIgnoreHttpsCertificate) {
                new Thread(new Runnable() { //网络请求放在子线程中
                    @Override
                    public void run() {
                        boolean success = downloadFile(downloadUrl, saveUrl);
                        if (success) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("downloadUrl", downloadUrl);
                                // This branch reports the path relative to the webapp folder,
                                // while the FileDownloaderManager branch reports the absolute
                                // path.
                                jsonObject.put("savedPath", retPath.getRelativeWebappPath());
                                callBackToH5(cmd.getCallbackTagName(), jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            callbackForDownloadFaild(downloadUrl, "下载文件失败", cmd.getCallbackTagName());
                        }
                    }
                }).start();
            } else {
                // The file is first stored as the MD5 name plus ".xml" inside the sandbox folder,
                // then moved to its final path when the download finishes.
                downloaderManager.download(FoundationContextHolder.context, MD5Str + ".xml", savePath, downloadUrl, "0.0", new DownloadProgressListener() {
                    @Override
                    public void onDownloadSize(int size, int totalSize) {

                    }

                    @Override
                    public void onDownloadFinish(String fileName) {
                        File file = new File(fileName);
                        File target = new File(retPath.getAbsoluteFilePath());
                        // renameTo returns false when the move cannot be done; that case is
                        // reported as a completed download whose rename failed, and the temporary
                        // file stays where it was written.
                        if (file.renameTo(target)) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("downloadUrl", downloadUrl);
                                jsonObject.put("savedPath", retPath.getAbsoluteFilePath());
                                callBackToH5(cmd.getCallbackTagName(), jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            callbackForDownloadFaild(downloadUrl, "下载成功,重命名文件失败", cmd.getCallbackTagName());
                        }
                    }

                    @Override
                    public void onDownLoadFail() {
                        // The downloader gives no reason, so every failure maps to the same
                        // generic error text.
                        callbackForDownloadFaild(downloadUrl, "下载文件失败", cmd.getCallbackTagName());
                    }
                });
            }
        }
    }

    private void checkVersion() {

    }

    private void showShareDialog(final String smsShare) {

    }

    private void startToShare(int which) {

    }

    private void download(String url) {
    }

    @Override
    public void onDownloadSize(int size, int totalSize) {
    }

    @Override
    public void onDownloadFinish(final String file) {

    }

    @Override
    public void onDownLoadFail() {

    }

    private void showErrorInfo(final String errorinfo) {
    }

    /**
     * Only acknowledges the page with an empty callback on the UI thread; unlike the other bridge
     * methods it writes no log.
     */
    @JavascriptInterface
    public void h5PageFinishLoading(String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    private String imagePickerCallbackTagName = "";

    /*
     * 保存到相册
     * */
    private void saveBmpFileToShortcut(Bitmap bmp, String fileName, String callbackTagName) {
        // A null bitmap returns without any callback. The name is built as fileName, then current
        // milliseconds, then ".jpg", so "pic" at 12345 ms becomes "pic12345.jpg" under the
        // shortcut folder.
        if (bmp != null) {
            String path = FileUtil.FOLDER + File.separator + "shortcut"; // 图片将存放在这里
            File dir = new File(path);
            if (!dir.exists()) { // 图片文件夹不存在
                dir.mkdirs();
            }
            path = path + File.separator + fileName + System.currentTimeMillis() + ".jpg";
            File imgFile = new File(path);
            try {
                // fileName comes from the page, so a value containing "../" could resolve outside
                // the shortcut folder; such a path is rejected with error -203 before any file is
                // opened.
                if (!isInsideFolder(dir, imgFile)) {
                    callBackToH5(callbackTagName, "(-203)保存到相册失败", null);
                    return;
                }
                FileOutputStream fos = new FileOutputStream(imgFile);
                // Written as JPEG at quality 100 whatever format the source had; the success
                // callback is sent before the media scan request.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                callBackToH5(callbackTagName, null);
                String url = "file://" + imgFile.getAbsolutePath();
                h5Activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
                callBackToH5(callbackTagName, "(-203)保存到相册失败", null);
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "..", so the check holds for what the path really
     * points to; the trailing separator stops "/a/shortcut2/x.jpg" from matching the base
     * "/a/shortcut".
     */
    private static boolean isInsideFolder(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /*
    * 保存图片到相册
    * */
    @JavascriptInterface
    public void savePhoto(String javaScriptParams) {
        writeLog(javaScriptParams);
        final H5URLCommand cmd = new H5URLCommand(javaScriptParams);

        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = cmd.getArgumentsDict();
                // A non-empty "photoBase64String" takes priority; "photoUrl" is read only when it
                // is absent or empty.
                String base64ImageString = obj.optString("photoBase64String", "");
                final String fileName = obj.optString("imageName", "image.jpg");
                if (!StringUtil.emptyOrNull(base64ImageString)) {    //photoBase64String不为空，所以用这种方式传递图片
                    // NO_WRAP decoding expects the Base64 text without line breaks;
                    // decodeByteArray returns null for bytes that are not an image, which leads to
                    // error -200.
                    byte[] imgBytes = Base64.decode(base64ImageString, Base64.NO_WRAP);
                    boolean isLegalImageData = false;
                    if (null != imgBytes) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                        if (null != bmp) {
                            isLegalImageData = true;
                            saveBmpFileToShortcut(bmp, fileName, cmd.getCallbackTagName());
                        }
                    }
                    if (!isLegalImageData) {
                        callBackToH5(cmd.getCallbackTagName(), "(-200)参数错误, base64字符串转换成图片失败", null);
                    }
                } else {    //photoBase64String为空，所以用图片链接的方式传递图片
                    final String photoUrl = obj.optString("photoUrl", "");
                    File tmpDir = h5Activity.getCacheDir();
                    final String abslouteTmpFilePath = tmpDir.getAbsolutePath();
                    // Fixed name appended to the cache directory path, so every URL download
                    // overwrites the same temporary file.
                    final String tmpFilePath = abslouteTmpFilePath + "tmp.jpg";
                    // The download runs on a new thread because downloadFile blocks; each outcome
                    // is posted back to the UI thread, giving -201 when the downloaded file does
                    // not decode to a bitmap and -202 when the download itself fails.
                    new Thread(new Runnable() { //网络请求放在子线程中
                        @Override
                        public void run() {
                            boolean isDownloadSuccess = downloadFile(photoUrl, tmpFilePath);
                            if (isDownloadSuccess) {
                                h5Activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bmp = BitmapFactory.decodeFile(tmpFilePath);
                                        if (bmp != null) {
                                            saveBmpFileToShortcut(bmp, fileName, cmd.getCallbackTagName());
                                        } else {
                                            callBackToH5(cmd.getCallbackTagName(), "(-201)下载成功，图片格式不正确", null);
                                        }
                                    }
                                });
                            } else {
                                h5Activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBackToH5(cmd.getCallbackTagName(), "(-202)下载图片失败", null);
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });
    }
}
