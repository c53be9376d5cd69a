package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the analytics agent's two servers, as endpoints of {@link HttpStandIn}.
 * The collector ({@code GET /bf.gif?ac=p&d=<data>&t=<ms>}) undoes the upload's format: URL-safe
 * Base64 of the LZ77 tokens (LZ77Util), then AES/ECB with PKCS#7 padding and 16 zero bytes as key
 * (AESCipherUtil), then the JSON package {@code [[type, version], common, [body, ...]]}. It keeps
 * every package it accepts, so a run or test can read what arrived, and answers with
 * {@link #status}. The config service ({@code GET /restapi/soa2/10290/GetConfigData.json}) answers
 * {@code {ResponseStatus:{Ack:"Success"}, Result:"{properties:{...}}"}} from {@link #settings}.
 */
public class UbtCollector {
    public static final String COLLECT_PATH = "/bf.gif";
    public static final String CONFIG_PATH = "/restapi/soa2/10290/GetConfigData.json";

    /** The status the collector answers with; another than 2xx plays a failing server. */
    public static volatile int status = 200;
    /** The settings the config service hands out as its properties. */
    public static final Map<String, String> settings = new ConcurrentHashMap<String, String>();

    private static final List<JSONArray> packages = new CopyOnWriteArrayList<JSONArray>();

    /** Registers both endpoints and points UBTInitiator's URL settings (all environments) at them. */
    public static void install() throws IOException {
        HttpStandIn.handle(COLLECT_PATH, UbtCollector::collect);
        HttpStandIn.handle(CONFIG_PATH, UbtCollector::config);
        String collect = HttpStandIn.url(COLLECT_PATH);
        String config = HttpStandIn.url(CONFIG_PATH) + "?category=ubt-android";
        UBTInitiator.DISPATCH_URL_PRD = collect;
        UBTInitiator.DISPATCH_URL_UAT = collect;
        UBTInitiator.CONFIG_URL_PRD = config;
        UBTInitiator.CONFIG_URL_FWS = config;
        UBTInitiator.CONFIG_URL_UAT = config;
    }

    /** Every package accepted so far, in arrival order. */
    public static List<JSONArray> packages() {
        return new ArrayList<JSONArray>(packages);
    }

    /** The bodies of every accepted event of one type (m_trace, m_metric, ...), in arrival order. */
    public static List<JSONArray> bodies(String type) {
        List<JSONArray> bodies = new ArrayList<JSONArray>();
        for (JSONArray pkg : packages) {
            if (type.equals(pkg.getJSONArray(0).getString(0))) {
                for (Object body : pkg.getJSONArray(2)) {
                    bodies.add((JSONArray) body);
                }
            }
        }
        return bodies;
    }

    private static void collect(HttpExchange exchange) throws IOException {
        if (status < 200 || status >= 300) {
            HttpStandIn.reply(exchange, status, "text/plain", new byte[0]);
            return;
        }
        try {
            String data = null;
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                if (pair.startsWith("d=")) {
                    data = URLDecoder.decode(pair.substring(2), "UTF-8");
                }
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
            byte[] json = cipher.doFinal(unpack(Base64.getUrlDecoder().decode(data)));
            packages.add(JSON.parseArray(new String(json, "UTF-8")));
        } catch (Exception e) {
            HttpStandIn.reply(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            return;
        }
        HttpStandIn.reply(exchange, 200, "image/gif", new byte[0]);
    }

    /** Replays LZ77Util's tokens: literal runs and copies from earlier output. */
    public static byte[] unpack(byte[] tokens) {
        byte[] out = new byte[tokens.length * 4 + 16];
        int size = 0;
        int i = 0;
        while (i < tokens.length) {
            int token = tokens[i++] & 0xFF;
            int length = token < 128 ? token + 1 : token - 128 + 3;
            if (size + length > out.length) {
                out = Arrays.copyOf(out, (size + length) * 2);
            }
            if (token < 128) {
                System.arraycopy(tokens, i, out, size, length);
                i += length;
                size += length;
            } else {
                int distance = ((tokens[i] & 0xFF) << 8) | (tokens[i + 1] & 0xFF);
                i += 2;
                for (int k = 0; k < length; k++, size++) {
                    out[size] = out[size - distance];
                }
            }
        }
        return Arrays.copyOf(out, size);
    }

    private static void config(HttpExchange exchange) throws IOException {
        JSONObject result = new JSONObject();
        result.put("properties", new JSONObject(new ConcurrentHashMap<String, Object>(settings)));
        JSONObject answer = new JSONObject();
        JSONObject responseStatus = new JSONObject();
        responseStatus.put("Ack", "Success");
        answer.put("ResponseStatus", responseStatus);
        answer.put("Result", result.toJSONString());
        HttpStandIn.reply(exchange, 200, "application/json", answer.toJSONString().getBytes("UTF-8"));
    }
}
