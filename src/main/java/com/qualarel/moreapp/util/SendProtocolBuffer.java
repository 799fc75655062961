package com.qualarel.moreapp.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the bytes of an encoded protobuf message and returns the bytes of the reply message.
 */
public class SendProtocolBuffer {

	private static final int TIME_OUT = 10 * 1000;

	/**
	 * Throws IOException when the server cannot be reached or answers with a status other than
	 * 200.
	 */
	public static byte[] send(String url, byte[] message) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-protobuf");
			OutputStream os = conn.getOutputStream();
			try {
				os.write(message);
			} finally {
				os.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			return DoPost.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
