package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the other apps on the device (WeChat, Weibo, QQ) and their sign-in servers, shared by the SDK
 * stand-ins, the OAuth endpoints and the gateway stand-in: the account signed into each app, the tokens and
 * codes their servers issue for it, and the user's choice on the app's screen. Whether an app is installed is
 * what the device's package manager reports.
 */
public class OtherApps {
    public static final String WECHAT = "com.tencent.mm";
    public static final String WEIBO = "com.sina.weibo";
    public static final String QQ = "com.tencent.mobileqq";

    /** Extras of the requests the SDK stand-ins send to an app's screen (for a result). */
    public static final String EXTRA_KIND = "standin_request_kind";
    public static final String EXTRA_CLIENT_ID = "standin_client_id";
    /** Extra of QQ's answer: the JSON the SDK stand-in hands to the listener. */
    public static final String EXTRA_RESPONSE = "standin_response";

    /** What the user does on the other app's screen: confirm (true) or cancel. */
    public static boolean userConfirms = true;

    private static final Map<String, String> signedIn = new HashMap<String, String>();
    private static final Map<String, String> nicknames = new HashMap<String, String>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, String> codes = new HashMap<String, String>();

    /** Signs a user into an app (and its server's accounts). */
    public static synchronized void signIn(String app, String openId, String nickname) {
        signedIn.put(app, openId);
        nicknames.put(app + "/" + openId, nickname);
    }

    public static synchronized String signedInUser(String app) {
        return signedIn.get(app);
    }

    public static synchronized String nickname(String app, String openId) {
        return nicknames.get(app + "/" + openId);
    }

    /** The app's server issues an access token for the user signed into the app. */
    public static synchronized String issueToken(String app) {
        String openId = signedIn.get(app);
        if (openId == null) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // A token stays valid until reset, though the answers give expires_in 3600. A real server
        // stops accepting it after that time.
        tokens.put(app + "/" + token, openId);
        return token;
    }

    /** The app's authorize page issues a one-time code for the signed-in user. */
    public static synchronized String issueCode(String app) {
        String openId = signedIn.get(app);
        if (openId == null) {
            return null;
        }
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        codes.put(app + "/" + code, openId);
        return code;
    }

    /** Trades a code for an access token of the same user; null for an unknown or used code. */
    public static synchronized String exchangeCode(String app, String code) {
        // A code works only once, as on a real server, but here it never expires.
        String openId = codes.remove(app + "/" + code);
        if (openId == null) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(app + "/" + token, openId);
        return token;
    }

    /** The user a token belongs to, as the app's server answers; null if it issued no such token. */
    public static synchronized String openIdOfToken(String app, String token) {
        return tokens.get(app + "/" + token);
    }

    public static synchronized void reset() {
        signedIn.clear();
        nicknames.clear();
        tokens.clear();
        codes.clear();
        userConfirms = true;
    }

    public static boolean isInstalled(Context context, String app) {
        return DeviceUtil.isAppInstalled(context, app);
    }

    /** An app's answer to a request started for a result: the result code and data the app sets. */
    public static class Answer {
        public final int resultCode;
        public final Intent data;

        Answer(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /**
     * What the other app's screen answers to a request an SDK stand-in started for a result (SSO login, QQ
     * share); the device hands it back to the caller's onActivityResult.
     */
    public static Answer answer(Intent request) {
        String app = request.getComponent() == null ? request.getPackage() : request.getComponent().getPackageName();
        String kind = request.getStringExtra(EXTRA_KIND);
        if (!userConfirms) {
            return new Answer(Activity.RESULT_CANCELED, null);
        }
        Intent data = new Intent();
        if (WEIBO.equals(app) && "sso".equals(kind)) {
            String token = issueToken(app);
            if (token == null) {
                data.putExtra("error", "not_logged_in");
                data.putExtra("error_code", "1");
            } else {
                data.putExtra("access_token", token);
                data.putExtra("expires_in", "3600");
                data.putExtra("uid", signedInUser(app));
            }
        } else if (QQ.equals(app) && "login".equals(kind)) {
            String token = issueToken(app);
            String response = token == null ? "{\"ret\":1,\"msg\":\"not logged in\"}"
                    : "{\"ret\":0,\"msg\":\"\",\"openid\":\"" + signedInUser(app) + "\",\"access_token\":\"" + token
                            + "\",\"expires_in\":\"3600\",\"pay_token\":\"" + token.substring(0, 8)
                            + "\",\"pf\":\"standin\",\"pfkey\":\"" + token.substring(8, 16) + "\"}";
            data.putExtra(EXTRA_RESPONSE, response);
        } else if (QQ.equals(app)) {
            data.putExtra(EXTRA_RESPONSE, "{\"ret\":0}");
        }
        return new Answer(Activity.RESULT_OK, data);
    }
}
