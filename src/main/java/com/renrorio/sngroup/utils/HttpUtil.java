/*
 * Sends a form-encoded POST and reads the whole reply as one string.
 */
package com.renrorio.sngroup.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class HttpUtil {

	/**
	 * Posts the map as a UTF-8 form and returns the answer's body, or null on any failure.
	 */
	public String doPost(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Pairs are joined with & in map iteration order; for example, a=1 and b="x y"
				// give a=1&b=x+y. A null value makes encode throw, and the catch turns that into
				// null.
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The \A delimiter matches only the start of input, so next() returns the whole body.
			// An empty body gives "" rather than null.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			String res = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return res;
		} catch (Exception e) {
			return null;
		}
	}
}
