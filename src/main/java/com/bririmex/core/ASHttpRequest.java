package com.bririmex.core;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One HTTP job: values posted form-encoded (UTF-8), or a file downloaded into the private "data"
 * dir. A request with an id (> 0) reports (code, body) to the engine through
 * ASCore.forwardHTTPRequestResult; a failed connection reports code -1 with the error message.
 * A download reports the HTTP code and, on success, the saved file's absolute path. A request
 * without an id (crash reports) reports nothing and only logs its result after logResult().
 * Failures are logged, never sent with ASCore.sendBug: that posts through this class again.
 */
public class ASHttpRequest {
	static final String TAG = "HttpRequest";
	static final int TIMEOUT = 15000;

	final int m_id;
	final StringBuilder m_data = new StringBuilder();
	boolean m_logResult = false;

	public ASHttpRequest() {
		this(0);
	}

	public ASHttpRequest(int id) {
		m_id = id;
	}

	public void addValue(String key, String value) throws UnsupportedEncodingException {
		if (m_data.length() > 0)
			m_data.append('&');
		m_data.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	public void logResult() {
		m_logResult = true;
	}

	public void send(final String url) {
		ASTask.post(() -> sendSync(url));
	}

	public void sendSync(String url) {
		int code = -1;
		String body = "";
		HttpURLConnection con = null;
		try {
			byte[] data = m_data.toString().getBytes("UTF-8");
			con = open(url);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			con.setFixedLengthStreamingMode(data.length);
			try (OutputStream os = con.getOutputStream()) {
				os.write(data);
			}
			code = con.getResponseCode();
			body = readBody(con, code);
		} catch (Exception e) {
			ASCore.logE(TAG, "request to '" + url + "' failed: " + e);
			code = -1;
			body = (e.getMessage() != null) ? e.getMessage() : "";
		} finally {
			if (con != null)
				con.disconnect();
		}
		result(code, body);
	}

	public void download(final String url, final String filename) {
		ASTask.post(() -> downloadSync(url, filename));
	}

	private void downloadSync(String url, String filename) {
		int code = -1;
		String body = "";
		File file = null;
		HttpURLConnection con = null;
		try {
			File ldir = new ContextWrapper(ASCore.core.context().getApplicationContext()).getDir("data", Context.MODE_PRIVATE);
			file = new File(ldir, filename);
			con = open(url);
			code = con.getResponseCode();
			if (code / 100 != 2) {
				body = readBody(con, code);
			} else {
				try (InputStream is = con.getInputStream(); OutputStream os = new FileOutputStream(file)) {
					copy(is, os);
				}
				body = file.getAbsolutePath();
			}
		} catch (Exception e) {
			ASCore.logE(TAG, "download of '" + url + "' failed: " + e);
			// a partly written file must not pass fileExists
			if (file != null && code / 100 == 2)
				file.delete();
			code = -1;
			body = (e.getMessage() != null) ? e.getMessage() : "";
		} finally {
			if (con != null)
				con.disconnect();
		}
		result(code, body);
	}

	private void result(int code, String body) {
		if (m_logResult)
			ASCore.log(TAG, "result " + code + ": " + body);
		if (m_id > 0)
			ASCore.forwardHTTPRequestResult(m_id, code, body);
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		return con;
	}

	/**
	 * The response body as UTF-8 text; error codes (400 and up) have it in the error stream,
	 * which may be missing.
	 */
	private static String readBody(HttpURLConnection con, int code) throws Exception {
		try (InputStream is = (code >= 400) ? con.getErrorStream() : con.getInputStream()) {
			if (is == null)
				return "";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(is, out);
			return out.toString("UTF-8");
		}
	}

	private static void copy(InputStream is, OutputStream os) throws Exception {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1)
			os.write(buffer, 0, n);
	}
}
