/*
 * Keeps cookies in memory, one name-to-value map per URL host. saveCookies reads the Set-Cookie
 * headers of a finished connection and merges their name=value parts into that host's map.
 * getCookieString turns the map back into a Cookie header value. Hosts come from java.net.URL, so
 * different ports or paths of one host share a map.
 */
package com.obberex.haocheedai.http;

import com.obberex.haocheedai.common.LogUtil;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Cookie 存储与读取
 * 
 */
public final class CookieStore {
	static final String TAG = CookieStore.class.getSimpleName();
	/**
	 * 按照host存取不同的cookie
	 */
	static Map<String, HashMap<String, String>> cookiesByHost = new HashMap<String, HashMap<String, String>>();
	static HashMap<String, String> cookieMap = new HashMap<String, String>();

	/**
	 * 从cookies的map转成cookies的String
	 * 
	 * @param url
	 *            [url]
	 * @return [cookie字符串]
	 */
	protected static String getCookieString(String url) {
		String cookieString = "";
		try {
			String host = getHost(url);
			HashMap<String, String> cookies = cookiesByHost.get(host);
			if (cookies != null && cookies.size() > 0) {
				for (Iterator<Map.Entry<String, String>> iter = cookies.entrySet().iterator(); iter.hasNext();) {
					// A HashMap entry prints as name=value, so cookies a=1 and b=2 give "a=1;b=2;"
					// in hash order, with a trailing semicolon.
					cookieString += iter.next() + ";";
				}
			}
		} catch (Exception e) {
			LogUtil.logErrorWithTag(TAG, e.toString());
		}
		return cookieString;
	}

	/**
	 * 保存Cookies
	 * <p>
	 * 必须在第二个http前先传进来，否则第二个http拿不到保存的Cookies
	 * </P>
	 * 
	 * @param conn
	 *            [conn]
	 */
	protected static void saveCookies(HttpURLConnection conn) {
		// Index 0 is the status line, whose key is null and would end the loop at once.
		int i = 1;
		String key = "";
		String url = conn.getURL().toString();
		String host = getHost(url);
		HashMap<String, String> cookie = cookiesByHost.get(host);
		if (cookie == null) {
			cookie = new HashMap<String, String>();
		}

		try {
			while ((key = conn.getHeaderFieldKey(i)) != null) {

				if (key.equalsIgnoreCase("set-cookie")) {

					String cookieValue = conn.getHeaderField(i);
					// 只保留第一个";"之前的 name=value 部分
					int end = cookieValue.indexOf(";");
					if (end >= 0) {
						cookieValue = cookieValue.substring(0, end);
					}
					if (cookieValue != null && !"null".equals(cookieValue)) {
						String[] cookieNameAndValue = cookieValue.split("=", 2);
						// The limit of 2 keeps any later '=' in the value, so "t=a=b" stores t
						// with value "a=b". A part with no '=' throws here, and the catch then
						// stores none of this response's cookies.
						cookie.put(cookieNameAndValue[0], cookieNameAndValue[1]);
					}
				}
				i++;
			}
			storeCookies(cookie, url);
		} catch (Exception e) {
			LogUtil.logErrorWithTag(TAG, e.toString());
		}
	}

	/**
	 * Adds the cookies to the host's stored ones; a cookie of the same name is replaced.
	 */
	protected static void storeCookies(HashMap<String, String> cookies, String url) {
		String host = getHost(url);
		HashMap<String, String> stored = cookiesByHost.get(host);
		if (stored != null) {
			stored.putAll(cookies);
		} else {
			// The given map itself becomes the host's store.
			cookiesByHost.put(host, cookies);
		}
	}

	private static String getHost(String url) {
		String host = "";
		try {
			host = new URL(url).getHost();
		} catch (MalformedURLException e) {
			LogUtil.logErrorWithTag(TAG, e.getMessage());
		}
		return host;
	}
}
