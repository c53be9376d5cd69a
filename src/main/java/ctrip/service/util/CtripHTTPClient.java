package ctrip.service.util;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import ctrip.common.BusinessCommonParameter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON requests to the app's HTTP services (okhttp 2).
 */
public class CtripHTTPClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Each instance has its own OkHttpClient, so clients from getNewClient share no connection
     * pool.
     */
    private OkHttpClient client = new OkHttpClient();

    public static CtripHTTPClient getNewClient() {
        return new CtripHTTPClient();
    }

    /**
     * The head every service request carries: system code, language, client version, source ID,
     * client ID and the caller's authentication ticket (empty when null).
     */
    public static JSONObject buildRequestHead(String auth) throws JSONException {
        JSONObject head = new JSONObject();
        head.put("SystemCode", BusinessCommonParameter.SYSTEMCODE);
        head.put("Language", BusinessCommonParameter.LANGUAGE);
        head.put("ClientVersion", BusinessCommonParameter.VERSION);
        head.put("SourceID", BusinessCommonParameter.SOURCEID);
        head.put("ClientID", BusinessCommonParameter.CLIENT_ID);
        // An empty string keeps the key present; JSONObject.put with null would remove it.
        head.put("Auth", auth == null ? "" : auth);
        return head;
    }

    public void asyncPost(String url, String jsonBody, CtripHTTPCallback callback) {
        // The charset in the media type makes the body go out as UTF-8.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, jsonBody)).build();
        // Returns at once; the call runs and the callback fires on okhttp's dispatcher thread.
        client.newCall(request).enqueue(callback);
    }
}
