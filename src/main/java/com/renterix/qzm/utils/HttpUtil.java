/*
 * Sends one form-encoded POST to the configured server address with HttpURLConnection and reads
 * the whole reply as UTF-8. Sent blocks, so it belongs off the main thread, as the managers run it
 * through runOnOtherThread. Every failure is logged and becomes a null return, never an exception.
 */
package com.renterix.qzm.utils;

import android.content.Context;
import android.util.Log;

import com.renterix.qzm.common.UltraApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form fields to the work-order server named by the config's server address.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/** The address is read from the application's config, so context may be null. */
	public HttpUtil(Context context) {
	}

	/**
	 * Posts params as form fields and returns the reply body, or null when the server can't be
	 * reached or answers with an error status.
	 */
	public String Sent(Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Pairs are joined with & in the map's iteration order, which for a HashMap is not
				// fixed.
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are URL-encoded as UTF-8 so the XML in inputXml survives, and a
				// null value becomes an empty field. Example: serviceCode L001 and inputXml <a/>
				// give serviceCode=L001&inputXml=%3Ca%2F%3E.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			String url = UltraApplication.getInstance().getConfig().getServerUrl();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s per read, so an unreachable server ends in null instead of
			// holding a pool thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Every status but 200 returns null before any reading, the same as no connection.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream. The whole body is collected before
			// decoding, so a multi-byte character split across two 4 KB chunks still decodes
			// whole.
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "server not reached: " + e);
			return null;
		} finally {
			// Runs on every path, including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
