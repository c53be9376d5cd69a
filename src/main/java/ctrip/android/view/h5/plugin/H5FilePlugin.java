/*
 * Gives JavaScript on the page file operations limited to the calling page's sandbox under the
 * webapp cache. Each entry point logs its raw parameter, then posts its work to the UI thread,
 * where it parses the H5URLCommand. Most of them resolve a path through
 * H5FilePath.getAbsoluteFilePath from pageUrl, a file or directory name and a relative path, then
 * act on it with FileUtil or File. The reply goes to callBackToH5 under the command's callback
 * tag. When the path cannot be resolved, writeTextToFile, deleteFile, getFileSize and
 * checkFileExist reply with a null object, whereas readTextFromFile replies with empty text and
 * makeDir with isSuccess false.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.foundation.util.FileUtil;
import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.foundation.util.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 文件读写插件
 */
public class H5FilePlugin extends H5Plugin {
    public static final String TAG = "File_a";

    public H5FilePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    /**
     * Missing keys become empty strings; H5FilePath returns null when pageUrl is empty or when
     * both fileName and relativeFilePath are empty.
     */
    private String getAbsoluteFilePathWithCommand(H5URLCommand command) {
        JSONObject obj = command.getArgumentsDict();
        String pageUrl = obj.optString("pageUrl", "");
        String fileName = obj.optString("fileName", "");
        String relativeFilePath = obj.optString("relativeFilePath", "");
        return H5FilePath.getAbsoluteFilePath(pageUrl, fileName, relativeFilePath);
    }

    @JavascriptInterface
    public void getCurrentSandboxName(final String param) {
        this.writeLog(param);
        // JavascriptInterface methods are invoked on a WebView background thread, so the file work
        // and the callback are moved onto the UI thread.
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5URLCommand command = new H5URLCommand(param);
                JSONObject obj = command.getArgumentsDict();
                String pageUrl = obj.optString("pageUrl", "");
                // This call also creates the sandbox directory; for an empty pageUrl it returns
                // null, and org.json's put with a null value removes the key, so the page receives
                // an empty object.
                String sandBoxName = H5FilePath.getSandboxNameByPageURL(pageUrl);
                JSONObject retObj = null;
                try {
                    retObj = new JSONObject();
                    retObj.put("sandboxName", sandBoxName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(command.getCallbackTagName(), retObj);
            }
        });

    }

    /**
     * 保存、追加文本,写入文件
     */
    @JavascriptInterface
    public void writeTextToFile(final String param) {
        this.writeLog(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5URLCommand command = new H5URLCommand(param);
                JSONObject obj = command.getArgumentsDict();
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(command);
                JSONObject retObj = null;
                if (!StringUtil.emptyOrNull(fileAbsolutePath)) {
                    String text = obj.optString("text", "");
                    boolean isAppend = obj.optBoolean("isAppend", false);
                    // Appending reads the whole existing file and rewrites it with the new text
                    // added at the end; when text is empty, the append branch is skipped and the
                    // empty string is written.
                    if (isAppend && text.length() > 0) {
                        if (FileUtil.isFileExist(fileAbsolutePath)) {
                            File file = FileUtil.getFile(fileAbsolutePath);
                            if (file != null) {
                                String oldStr = FileUtil.file2String(file);
                                text = oldStr + text;
                            }
                        }
                    }
                    // The write result is passed to the page unchanged as isSuccess.
                    boolean writeSuccess = FileUtil.string2File(text, fileAbsolutePath);
                    try {
                        retObj = new JSONObject();
                        retObj.put("isSuccess", writeSuccess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(command.getCallbackTagName(), retObj);
            }
        });

    }

    /**
     * 读取文本文件返回文本内容
     */
    @JavascriptInterface
    public void readTextFromFile(final String param) {
        this.writeLog(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5URLCommand command = new H5URLCommand(param);
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(command);
                String text = "";
                // An unresolvable path and an empty file both yield "text": "", so the page cannot
                // tell them apart.
                if (!StringUtil.emptyOrNull(fileAbsolutePath)) {
                    File file = new File(fileAbsolutePath);
                    text = FileUtil.file2String(file);
                }
                JSONObject retObj = null;
                try {
                    retObj = new JSONObject();
                    retObj.put("text", text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(command.getCallbackTagName(), retObj);
            }
        });
    }

    /**
     * 删除文本文件
     */
    @JavascriptInterface
    public void deleteFile(final String param) {
        this.writeLog(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5URLCommand command = new H5URLCommand(param);
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(command);
                JSONObject retObj = null;
                if (!StringUtil.emptyOrNull(fileAbsolutePath)) {
                    boolean isSuccess = FileUtil.delFile(fileAbsolutePath);
                    try {
                        retObj = new JSONObject();
                        retObj.put("isSuccess", isSuccess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(command.getCallbackTagName(), retObj);
            }
        });
    }

    /**
     * 获取文本文件的大小
     */
    @JavascriptInterface
    public void getFileSize(final String param) {
        this.writeLog(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5URLCommand command = new H5URLCommand(param);
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(command);
                JSONObject retObj = null;
                if (!StringUtil.emptyOrNull(fileAbsolutePath)) {
                    // Reports size 0 when FileUtil returns no File for the path.
                    File file = FileUtil.getFile(fileAbsolutePath);
                    long fileLen = 0;
                    if (file != null) {
                        fileLen = file.length();
                    }
                    try {
                        retObj = new JSONObject();
                        retObj.put("fileSize", fileLen);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(command.getCallbackTagName(), retObj);
            }
        });

    }

    /**
     * 检测指定路径文件是否存在
     */
    @JavascriptInterface
    public void checkFileExist(final String param) {
        this.writeLog(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5URLCommand command = new H5URLCommand(param);
                String fileAbsolutePath = getAbsoluteFilePathWithCommand(command);
                JSONObject retObj = null;
                if (!StringUtil.emptyOrNull(fileAbsolutePath)) {
                    boolean isExist = FileUtil.exists(fileAbsolutePath);
                    try {
                        retObj = new JSONObject();
                        retObj.put("isExist", isExist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(command.getCallbackTagName(), retObj);
            }
        });


    }

    /**
     * 创建指定的文件夹
     */
    @JavascriptInterface
    public void makeDir(final String param) {
        this.writeLog(param);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5URLCommand command = new H5URLCommand(param);
                JSONObject obj = command.getArgumentsDict();
                String pageUrl = obj.optString("pageUrl", "");
                String dirName = obj.optString("dirName", "");
                String relativeDirPath = obj.optString("relativeDirPath", "");

                // dirName takes the place of fileName, so directories follow the same sandbox
                // resolution and containment check as files.
                String absoluteDirPath = H5FilePath.getAbsoluteFilePath(pageUrl, dirName, relativeDirPath);
                boolean isSuccess = false;
                if (!StringUtil.emptyOrNull(absoluteDirPath)) {
                    if (!absoluteDirPath.startsWith("/")) {
                        absoluteDirPath = absoluteDirPath.substring(1);
                    }
                    // A trailing slash is added so the path always names a directory.
                    if (!absoluteDirPath.endsWith("/")) {
                        absoluteDirPath = absoluteDirPath + "/";
                    }

                    File file = new File(absoluteDirPath);
                    // An existing path already counts as success; otherwise mkdirs also creates
                    // any missing parent directories.
                    isSuccess = file.exists();

                    if (!isSuccess) {
                        isSuccess = file.mkdirs();
                    }
                }
                JSONObject retObj = null;
                try {
                    retObj = new JSONObject();
                    retObj.put("isSuccess", isSuccess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(command.getCallbackTagName(), retObj);
            }
        });

    }
}
