/*
 * Exposes three JavaScript-callable string transforms to a web page: Base64 encoding, MD5 hashing,
 * and reversible encryption through EncodeUtil. Each method logs the raw parameter, parses it into
 * an H5URLCommand, reads the argument dictionary and builds a JSONObject that echoes the input
 * next to the result. It then passes that object to callBackToH5 under the command's callback tag.
 * The callback is sent even when parsing or the transform fails, in which case the object lacks
 * the output key.
 */
package ctrip.android.view.h5.plugin;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 加密
 */
public class H5EncryptPlugin extends H5Plugin {
    public static String TAG = "Encrypt_a";

    public H5EncryptPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    /**
     * 使用base64加密字符串
     */
    @JavascriptInterface
    public void base64Encode(String param) {
        this.writeLog(param);
        H5URLCommand command = new H5URLCommand(param);
        JSONObject args = command.getArgumentsDict();
        JSONObject jsonObject = new JSONObject();
        // When the command carries no arguments, the callback still fires, with an empty JSON
        // object.
        if (args != null) {
            try {
                String inString = args.optString("toIncodeString", "");
                // The bytes come from the platform default charset, and NO_WRAP yields a single
                // line with no trailing newline; for example "abc" becomes "YWJj".
                String base64String = Base64.encodeToString(inString.getBytes(), Base64.NO_WRAP);
                try {
                    jsonObject.put("inString", inString);
                    jsonObject.put("encodedString", base64String);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.callBackToH5(command.getCallbackTagName(), jsonObject);
    }

    /**
     * 用MD5加密字符串
     */
    @JavascriptInterface
    public void md5Hash(String param) {
        this.writeLog(param);
        H5URLCommand command = new H5URLCommand(param);
        JSONObject args = command.getArgumentsDict();
        JSONObject jsonObject = new JSONObject();
        String inString = args.optString("inString", "");
        String outString = StringUtil.getMD5(inString.getBytes());
        try {
            jsonObject.put("inString", inString);
            jsonObject.put("outString", outString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callBackToH5(command.getCallbackTagName(), jsonObject);
    }

    /**
     * 安全加密（encType 1 加密，2 解密）
     */
    @JavascriptInterface
    public void ctripEncrypt(String param) {
        this.writeLog(param);
        H5URLCommand command = new H5URLCommand(param);
        JSONObject args = command.getArgumentsDict();
        JSONObject jsonObject = new JSONObject();
        String inString = args.optString("inString", "");
        // encType defaults to 0, and any value other than 1 or 2 returns only encType and
        // inString, with no outString.
        int encType = args.optInt("encType", 0);
        try {
            jsonObject.put("encType", encType);
            jsonObject.put("inString", inString);
            if (encType == 1) {
                // The encrypted bytes are Base64-wrapped so that binary output can travel back to
                // the page as JSON text.
                String outString = Base64.encodeToString(EncodeUtil.Encode(inString.getBytes()), Base64.NO_WRAP);
                jsonObject.put("outString", outString);
            } else if (encType == 2) {
                // Decryption reverses the encrypt path: Base64-decode, EncodeUtil.Decode, then
                // read as UTF-8; malformed Base64 throws, leaving only encType and inString in the
                // reply.
                byte[] inBytes = Base64.decode(inString, Base64.NO_WRAP);
                byte[] out = EncodeUtil.Decode(inBytes);
                String outString = new String(out, "utf-8");
                jsonObject.put("outString", outString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.callBackToH5(command.getCallbackTagName(), jsonObject);
    }
}
