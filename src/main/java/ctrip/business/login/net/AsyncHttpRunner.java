/*
 * Starts a thread per request, fetches the body, and hands it or the thrown exception to the
 * listener on that background thread, not the UI thread.
 */
package ctrip.business.login.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程执行HTTP(S) GET，结果通过RequestListener返回
 */
public class AsyncHttpRunner {

	public static void request(final String url, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(openUrl(url));
				} catch (Exception e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	/**
	 * Same as request: the scheme in the URL alone decides whether HTTPS is used.
	 */
	public static void requestWithHttps(String url, RequestListener listener) {
		request(url, listener);
	}

	private static String openUrl(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		try {
			// Status 400 or above reads the error stream, so an error body reaches onComplete as
			// text rather than onError; a null stream yields "".
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while (in != null && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Always decoded as UTF-8, whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
