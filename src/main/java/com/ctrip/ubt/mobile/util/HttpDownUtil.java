/*
 * Performs blocking HTTP GET requests with fixed connect and read timeouts. download returns the
 * body of a 2xx response as text. upload sends a GET with a User-Agent built from the dispatcher's
 * context and returns only the status code. Both log and swallow any Throwable, falling back to
 * null or 0, and always disconnect in finally. Loading the class turns off keep-alive on devices
 * older than Froyo.
 */
package com.ctrip.ubt.mobile.util;

import android.os.Build;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.metric.SystemInfoMetric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownUtil
{
    private static final String LOG_TAG = "UBTMobileAgent-" + HttpDownUtil.class.getSimpleName();

    /**
     * In milliseconds: 30000 ms is 30 seconds, applied separately to connecting and to each read.
     */
    private static final int CONNECT_TIMEOUT = 30000;

    private static final int READ_TIMEOUT = 30000;

    /**
     * Runs once when the class loads, before any request. The system property it may set affects
     * the whole process.
     */
    static
    {
        disableConnectionReuseIfNecessary();
    }

    private HttpDownUtil()
    {
    }

    public static String download(String uri)
    {
        String result = null;
        BufferedReader br = null;
        HttpURLConnection conn = null;
        int responseCode = 0;

        try
        {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();
            responseCode = conn.getResponseCode();
            // Any status outside 200 to 299, such as 404, leaves result null and the error stream
            // is not read. A null result therefore covers both bad statuses and exceptions.
            if (responseCode >= 200 && responseCode < 300)
            {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                // readLine strips line terminators and no separator is appended, so a body of
                // "a\nb" comes back as "ab". Bytes are decoded with the platform default charset.
                while ((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                result = sb.toString();
            }

        }
        catch (Throwable t)
        {
            LogCatUtil.e(LOG_TAG, t.getMessage(), t);

        }
        finally
        {
            // A failure to close is ignored, and the text already built is still returned.
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                }
            }
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return result;
    }

    public static int upload(String uri)
    {
        HttpURLConnection conn = null;
        int responseCode = 0;
        try
        {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // The header is added before connect because request properties cannot be changed once
            // the connection is made.
            conn.addRequestProperty("User-Agent",
                    SystemInfoMetric.createReqUserAgentString(DispatcherContext.getInstance().getContext()));
            conn.connect();
            responseCode = conn.getResponseCode();

        }
        catch (Throwable t)
        {
            LogCatUtil.e(LOG_TAG, t.getMessage(), t);

        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        // 0 means an exception occurred before a status was read. getResponseCode itself returns
        // -1 for a response that is not valid HTTP.
        return responseCode;
    }

    private static void disableConnectionReuseIfNecessary()
    {
        // Turn off HTTP keep-alive on versions before Froyo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
        {
            System.setProperty("http.keepAlive", "false");
        }
    }

}
