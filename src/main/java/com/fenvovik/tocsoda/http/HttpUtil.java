/*
 * Performs blocking GET and POST requests over HttpURLConnection and packs each outcome into an
 * HttpResponse with a status code. The code is 0 for HTTP 200 with its body, 80001 when the device
 * is offline before connecting, 80002 for any other HTTP status and 80005 when an exception is
 * thrown. Both methods log the request and response headers, read the body line by line, and close
 * the reader and disconnect in finally. requestPost also writes a form or raw body and copies
 * response cookies into the WebView CookieManager for the web host. buildQueryString produces the
 * form body.
 */
package com.fenvovik.tocsoda.http;

import android.content.Context;
import android.webkit.CookieManager;

import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.prefs.DeviceUtil;
import com.fenvovik.tocsoda.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpUtil {
	/**
	 * Must run off the main thread, since the network call is made inline. Each header map entry
	 * becomes a request property, and a null map sends none.
	 */
	public static HttpResponse requestGet(final Context context, String strUrl, HashMap<String, String> header) {
		HttpURLConnection conn = null;
		HttpResponse result = new HttpResponse();
		BufferedReader reader = null;
		StringBuilder builder;

		// 80001: no network connection
		if (!DeviceUtil.isOnline(context)) {
			result.setStatusCode(80001);
			return result;
		}

		try {

			Logger.debug("[HttpNetworUtil] ---------------- REQUEST START -----------------");
			Logger.debug("[HttpNetworUtil] Request URL : " + strUrl);

			conn = HttpConnector.openConnection(strUrl);
			if (header != null) {
				Logger.info("[HttpNetworkUtil] request header : " + header.toString());
				Set<String> keys = header.keySet();
				for (String key : keys) {
					conn.setRequestProperty(key, header.get(key));
				}

			}
			Logger.debug("[HttpNetworUtil] ---------------- REQUEST END   -----------------");

			// getResponseCode sends the request and waits for the reply, so any request property
			// has to be set before this line.
			int responseCode = conn.getResponseCode();
			String responseMsg = conn.getResponseMessage();
			Logger.debug("[HttpNetworUtil] ---------------- RESPONSE START -----------------");
			Logger.info("[HttpNetworkUtil]  : " + responseCode + ", responseMsg : " + responseMsg);

			Map<String, List<String>> headers = conn.getHeaderFields();
			Set<String> keys = headers.keySet();
			Iterator<String> iterator = keys.iterator();

			while (iterator.hasNext()) {
				String key = iterator.next();
				List<String> values = headers.get(key);
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < values.size(); i++) {
					buffer.append(";" + values.get(i));
				}
				// Each value is prefixed with ";", and substring(1) drops the first one; for
				// example, values a and b build ";a;b", which is logged as "a;b".
				Logger.info("[HttpNetworkUtil] Header " + key + " : " + buffer.toString().substring(1));
			}


			// Only 200 counts as success; other 2xx codes such as 201 fall into the 80002 branch
			// and their body is not read.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				result.setStatusCode(0);

				InputStream inputStream = conn.getInputStream();

				if (inputStream != null) {
					reader = new BufferedReader(new InputStreamReader(inputStream));
					builder = new StringBuilder();
					String line = "";
					while ((line = reader.readLine()) != null) {
						// A newline is added after every line, so the stored body always ends with
						// "\n" and any CRLF endings become LF.
						builder.append(line + "\n");
					}
					Logger.debug("[HttpNetworkUtil] HttpResponse info: " + builder.toString());
					Logger.debug("[HttpNetworUtil] ---------------- RESPONSE END   -----------------");
					// The StringBuilder itself is stored, and callers turn it into text with
					// toString.
					result.setBody(builder);
				}

			} else {
				result.setStatusCode(80002);
				result.onMessage("");
			}
		} catch (IOException e) {
			// Also covers failures from getInputStream or readLine after status 0 was set, which
			// replaces that status with 80005.
			result.setStatusCode(80005);
			result.onMessage("");
			Logger.debug("http failed, code = CONNECTION_ERROR," + e.getMessage());
			Logger.logException(e);
		} catch (Exception e) {
			result.setStatusCode(80005);
			result.onMessage("");
			Logger.debug("http failed, code = CONNECTION_ERROR," + e.getMessage());
			Logger.logException(e);
		} finally {
			// A failure while closing is ignored, so it can't replace the status already chosen.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {

				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

	public static HttpResponse requestPost(final Context context, String strUrl, HashMap<String, String> header, boolean isFormBody, HashMap<String, String> formBody, String body) {
		HttpURLConnection conn = null;
		HttpResponse result = new HttpResponse();
		BufferedReader reader = null;
		StringBuilder builder;

		// 80001: no network connection
		if (!DeviceUtil.isOnline(context)) {
			result.setStatusCode(80001);
			return result;
		}

		try {

			Logger.debug("[HttpNetworUtil] ---------------- REQUEST START -----------------");
			Logger.debug("[HttpNetworUtil] Request URL : " + strUrl);

			conn = HttpConnector.openConnection(strUrl);
			// The method and output flag must be set before getOutputStream, which opens the
			// connection.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);

			// Headers go on before the body is written; once the output stream is open, they can
			// no longer be added.
			if (header != null) {
				Set<String> keys = header.keySet();
				for (String key : keys) {
					conn.setRequestProperty(key, header.get(key));
					Logger.info("[HttpNetworkUtil] request header " + key + " : " + header.get(key));
				}
			}

			OutputStream out = conn.getOutputStream();
			// A form body is URL-encoded and sent as UTF-8 bytes. A raw body uses the platform
			// default charset and must not be null in that case.
			if (isFormBody) {
				out.write(buildQueryString(formBody).getBytes("UTF-8"));
			} else {
				out.write(body.getBytes());
			}

			out.flush();
			// The body stream is closed before getResponseCode so that the request is complete
			// when the reply is read.
			out.close();
			Logger.debug("[HttpNetworUtil] ---------------- REQUEST END   -----------------");

			int responseCode = conn.getResponseCode();
			String responseMsg = conn.getResponseMessage();
			Logger.debug("[HttpNetworUtil] ---------------- RESPONSE START -----------------");
			Logger.info("[HttpNetworkUtil] responseCode : " + responseCode + ", responseMsg : " + responseMsg);

			Map<String, List<String>> headers = conn.getHeaderFields();
			Set<String> keys = headers.keySet();
			Iterator<String> iterator = keys.iterator();

			while (iterator.hasNext()) {
				String key = iterator.next();
				List<String> values = headers.get(key);
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < values.size(); i++) {
					buffer.append(";" + values.get(i));
				}
				Logger.info("[HttpNetworkUtil] Header " + key + " : " + buffer.toString().substring(1));
			}
			
			// copy the response cookies into the WebView cookie store
			List<String> cookieList = null;
			// header names are case-insensitive, as Android's map treats them
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				// If more than one header name matches, the last one seen wins, because each match
				// replaces cookieList.
				if (ApiUrls.setCookieHeader.equalsIgnoreCase(h.getKey())) {
					cookieList = h.getValue();
				}
			}
			if(cookieList != null) {
				for(String s : cookieList) {
                    // Only the first cookie parsed from each header string is kept, as a bare
                    // name=value pair. Attributes such as Path or Expires are dropped.
                    String cookie = HttpCookie.parse(s).get(0).getName() + "=" + HttpCookie.parse(s).get(0).getValue();
                    // Cookies are copied before the status check, so even a non-200 reply updates
                    // the WebView store for the https web host.
                    CookieManager.getInstance().setCookie(ApiUrls.getHttpsPrefix() + ApiUrls.getWebHost(context), cookie);
				}
			}

			if (responseCode == HttpURLConnection.HTTP_OK) {
				result.setStatusCode(0);

				InputStream inputStream = conn.getInputStream();

				if (inputStream != null) {
					reader = new BufferedReader(new InputStreamReader(inputStream));
					builder = new StringBuilder();
					String line = "";
					while ((line = reader.readLine()) != null) {
						builder.append(line + "\n");
					}
					Logger.debug("[HttpNetworkUtil] HttpResponse info: " + builder.toString());
					Logger.debug("[HttpNetworUtil] ---------------- RESPONSE END   -----------------");
					result.setBody(builder);
				}

			} else {
				// Unlike requestGet, a non-200 reply here also stores a fixed message text.
				result.setStatusCode(80002);
				result.onMessage("HTTP STATUS NOT OK");
			}
		} catch (IOException e) {
			result.setStatusCode(80005);
			result.onMessage("");
			Logger.debug("http failed, code = CONNECTION_ERROR," + e.getMessage());
			Logger.logException(e);
		} catch (Exception e) {
			result.setStatusCode(80005);
			result.onMessage("");
			Logger.debug("http failed, code = CONNECTION_ERROR," + e.getMessage());
			Logger.logException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {

				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

	/**
	 * Builds a "k1=v1&k2=v2" string in HashMap order, so the parameter order is not fixed. Keys
	 * and values are URL-encoded as UTF-8; a null value is sent as "null" and a null map yields "".
	 */
	public static String buildQueryString(HashMap<String, String> parameterMap) throws UnsupportedEncodingException {
		Set<String> keys;
		String query = "";
		if (parameterMap != null) {
			String key, value;
			keys = parameterMap.keySet();
			Iterator<String> iterator = keys.iterator();

			while (iterator.hasNext()) {
				key = iterator.next();
				value = parameterMap.get(key);

				String strKeyValue = URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
				Logger.info("[HttpNetworkUtil] request parameter " + strKeyValue);

				// The "&" is added only when another key follows, so there is no trailing
				// separator. For {a=1, b=x y} the result is "a=1&b=x+y" in iteration order, since
				// URLEncoder turns a space into "+".
				if (iterator.hasNext()) {
					strKeyValue += "&";
				}
				query += strKeyValue;
			}
		}
		return query;
	}
}
