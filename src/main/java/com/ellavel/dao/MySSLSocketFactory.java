/*
 * Sends one form-encoded POST over HttpURLConnection and gives back the reply text. Every API call
 * in the app goes through it.
 */
package com.ellavel.dao;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class MySSLSocketFactory {

	/**
	 * POSTs the params form-encoded to url and returns the body. Throws when the server can't be
	 * reached or answers other than 200.
	 */
	public static String getinfo(String url, List<NameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair p : params) {
			// Pairs are joined with & and each part is UTF-8 URL-encoded, with a null value sent
			// as empty: action=push and uid "a b" become action=push&uid=a+b.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
					.append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 s to connect and 20 s between reads; either timeout throws to the caller.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// Enabling output makes HttpURLConnection send a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != 200) {
			throw new Exception("HTTP " + conn.getResponseCode() + " from " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
