/*
 * Obtains a client identifier, preferring a copy saved in the app's files directory and otherwise
 * requesting one from a web service, then publishes it to BusinessCommonParameter and H5Constants.
 * The eager singleton holds the activity and application context set by run, and every other
 * method depends on them, so run must come first. The identifier lives in a static field shared by
 * all callers. The server path is asynchronous, so run returns before the value is known, and only
 * the response callback publishes and saves it.
 */
package ctrip.android.am.service;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import ctrip.android.view.h5.plugin.H5Constants;
import ctrip.common.BusinessCommonParameter;
import ctrip.common.LogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.service.util.CtripHTTPCallback;
import ctrip.service.util.CtripHTTPClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BootService {
    public static BootService bootService = new BootService();

    public Activity context;
    public Context applicationContext;

    public String ClientIdFileName = "clientid.txt";
    public static String GET_CLIENTID_URL = "https://m.travel-portal.example/restapi/soa2/10989/GetMKTClientID";
    public static String clientID = "";

    private BootService() {
    }

    public static BootService getInstance() {
        return bootService;
    }

    public void run(Activity context) {
        this.context = context;
        this.applicationContext = context.getApplicationContext();

        readClientIdFromLocal();
        // readClientIdFromLocal leaves clientID untouched when the file is missing or empty, so a
        // value already held in the static field from an earlier run also skips the server call.
        if (clientID == null || clientID.isEmpty()) {
            getClientIdFromServer();
        } else {
            broadClientID();
        }
    }

    private void broadClientID() {
        BusinessCommonParameter.CLIENT_ID = clientID;
        H5Constants.setCLIENT_ID(BusinessCommonParameter.CLIENT_ID);
    }

    private void readClientIdFromLocal() {
        String result = FileUtil.readFile(applicationContext.getFilesDir() + "/" + ClientIdFileName);
        if (result == null || result.isEmpty()) {
            return;
        }
        // Trimming plus the pattern removes every whitespace character, including inner ones, so "
        // ab c" followed by a newline becomes "abc".
        clientID = result.trim().replaceAll("[\\r]|[\\n]|[\\s]", "");
    }

    private void writeClientIdToLocal(String clientid) {
        FileUtil.writeToFile(clientid, applicationContext.getFilesDir() + "/" + ClientIdFileName, false);
    }

    private void getClientIdFromServer() {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject head = CtripHTTPClient.buildRequestHead(null);
            jobj.put("head", head);
            String mac = DeviceUtil.getMacAddress(context);
            jobj.put("MAC", mac);
            String id = DeviceUtil.getIMEI(context);
            jobj.put("DeviceID", id);
            String os = "Android_" + android.os.Build.VERSION.SDK_INT;
            jobj.put("OSVersion", os);
            String vendor = android.os.Build.BRAND;
            jobj.put("Vendor", vendor);
            String model = DeviceUtil.getDeviceModel();
            jobj.put("Model", model);
            jobj.put("SystemCode", "09");
            jobj.put("ClientVersion", "2.0");
            // Resolution is the width and then the height in pixels joined by an asterisk, for
            // example 1080*1920.
            String resolution = context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels;
            jobj.put("ScreenResolution", resolution);
            CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
            httpClient.asyncPost(GET_CLIENTID_URL, jobj.toString(), new CtripHTTPCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A failed request is only logged, so clientID keeps its previous value and
                    // nothing is published or saved.
                    LogUtil.e(request.toString());
                    LogUtil.e(e.toString());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    ResponseBody body = response.body();
                    String respStr = new String(body.bytes(), "utf-8");
                    LogUtil.i("get clientid response:" + respStr);
                    try {
                        JSONObject json = new JSONObject(respStr);
                        // A response without ClientID yields an empty string, which is still
                        // published and saved, so the next run finds no usable value and requests
                        // again.
                        clientID = json.optString("ClientID", "");
                        broadClientID();
                        writeClientIdToLocal(clientID);
                    } catch (JSONException e) {
                        // malformed response is ignored
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request is printed, and clientID is left
            // unchanged for this run.
            e.printStackTrace();
        }
    }
}
