/*
 * Sends one blocking HTTP or HTTPS request per call to request, choosing GET when params is null
 * and POST otherwise, and returns the response body as a single string. For HTTPS it first
 * installs a TLS context and hostname verifier as process-wide defaults. State is static and
 * shared by all callers: responseCode holds the last status, and cookies from the last 200
 * response are sent with later requests.
 */
package com.welberel.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpClient {

	private static String cookies;
	public static int responseCode;

	// null selects the platform's default trust managers
	static TrustManager[] trustManagers = null;

	static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Builds a fresh TLS context on every HTTPS request and sets it as the default for all
	 * HttpsURLConnections in the process; failures are only printed.
	 */
	private static void initSsl() {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String request(String url, String params) {
		HttpURLConnection conn = null;
		String response = null;
		BufferedReader bin = null;

		try {
			URL u = new URL(url);
			String protocol = u.getProtocol().toLowerCase();
			if (protocol.equals("https")) {
				initSsl();
				conn = (HttpsURLConnection) u.openConnection();
				((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
			} else {
				conn = (HttpURLConnection) u.openConnection();
			}
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (params == null) {
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// A GET sends the cookie header whenever cookies is non-null, while the POST
				// branch also skips a blank cookie string.
				if (cookies != null) {
					conn.setRequestProperty("Cookie", cookies);
				}
			} else {
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				if (cookies != null && cookies.trim().length() > 0) {
					conn.setRequestProperty("Cookie", cookies);
				}
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				// params must already be encoded text, since writeBytes keeps only the low byte of
				// each char.
				out.writeBytes(params);
				out.flush();
				out.close();
			}
			responseCode = conn.getResponseCode();

			// Only a 200 refreshes cookies; other codes read the body from the error stream.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				saveCookies(conn);
				bin = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			} else {
				bin = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
			}
			String line;
			// Lines are joined with no separator, so "a\nb" returns "ab", and an empty body
			// returns null.
			while ((line = bin.readLine()) != null) {
				if (response == null) {
					response = line;
				} else {
					response += line;
				}
			}
			bin.close();
			conn.disconnect();
		} catch (Exception e) {
			// whatever was read before the failure is still returned
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Replaces the stored cookies with those of this response, keeping only each Set-Cookie's text
	 * before the first ";": "sid=abc; Path=/" and "lang=en" give "sid=abc;lang=en;". Header index
	 * starts at 1 because HttpURLConnection gives the status line at index 0 a null key, and the
	 * loop stops at the first null key.
	 */
	private static void saveCookies(HttpURLConnection conn) {
		cookies = "";
		int i = 1;
		while (true) {
			String key = conn.getHeaderFieldKey(i);
			if (key == null) {
				break;
			}
			if (key.equalsIgnoreCase("set-cookie")) {
				String cookie = conn.getHeaderField(i);
				int end = cookie.indexOf(";");
				if (end >= 0) {
					cookie = cookie.substring(0, end);
				}
				cookies += cookie + ";";
			}
			i++;
		}
	}
}
