/*
 * Makes plain HTTP GET requests with 10 s connect and 20 s read timeouts set in openConnection.
 * connect reads the whole body as text and turns bad statuses and I/O failures into AppException
 * codes. downloadBitmapToStream hands back the open body stream, or null on an I/O failure.
 */
package com.torverel.installer.bankhttp.model;

import com.torverel.installer.common.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * GET url, returns the body read as UTF-8.
	 */
	public String connect(String url) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url);
			int code = conn.getResponseCode();
			// 404 gets its own code. Any other status but 200, such as 500, is reported as
			// NETWORK_ERROR.
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new AppException("HTTP " + code + " " + url, ErrorCode.NOFOUND_ERROR);
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new AppException("HTTP " + code + " " + url, ErrorCode.NETWORK_ERROR);
			}
			InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int len;
			while ((len = reader.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			// Failed connects, timeouts and read errors all become NETWORK_ERROR, with the
			// exception text as the message.
			throw new AppException(e.toString(), ErrorCode.NETWORK_ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET url, returns the body stream, or null on failure.
	 */
	public InputStream downloadBitmapToStream(String url) {
		try {
			// The connection is not disconnected here, so the caller owns the stream and must
			// close it. An error status makes getInputStream throw, so the method returns null.
			return openConnection(url).getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		return conn;
	}
}
