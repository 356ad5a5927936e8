/*
 * Helpers for building request URLs and for the TLS setup. HttpConnector runs withBaseUrl and then
 * urlEncode on every request URL. RequestBuilder uses toQueryString for both GET query strings and
 * POST bodies.
 */
package com.obberex.haocheedai.http;

import android.annotation.SuppressLint;
import android.util.Log;

import com.obberex.haocheedai.common.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * Some useful HTTP related methods<br />
 *
 */
public class HttpUtils
{
    static final String TAG = HttpUtils.class.getSimpleName();
	/**
	 * 服务器请求地址
	 */
	static String hostUrl = "";
	
	private static String defaultMode="wap_defalut";
	
	/**
	 * Returns URL with the base URL prepended, if it has no protocol.
	 *
	 * @param url - relative or absolute URL, starting with http
	 * @return valid absolute URL
	 */
protected static String withBaseUrl(String url)
{ 
	
	boolean isHttpType = false;
	// java.net.URL cannot parse a string without a scheme, so getProtocol returns null and the URL
	// counts as relative; "user/info" becomes hostUrl + "user/info".
	String protocol = getProtocol(url);
	if (protocol==null) {
		isHttpType = false;
	}else {
		isHttpType = true;
	}
	if (!isHttpType ) {
		// hostUrl gets its default on the first relative URL, while it is still empty.
		if("".equals(hostUrl)){
			hostUrl = "https://api.example/";
		}
		LogUtil.logErrorWithTag(TAG, "hostURL==" + hostUrl);
		url=hostUrl+url;
	}
	
	return url;
}

    /**
     * Joins entries with '&' in map order. Keys are copied raw, values are UTF-8 form-encoded, and
     * a null or empty value leaves "key=". {"a":"x y"} gives "a=x+y"; a null map gives "".
     */
    public static String toQueryString(Map<String, String> map){
    	StringBuffer sb = new StringBuffer();
    	if(map != null){
    		Set<String> set = map.keySet();
    		for(String key : set){
    			String value = map.get(key);
        		if(!"".equals(sb.toString())) sb.append("&");
        		sb.append(key);
        		sb.append("=");
        		if(value != null && !"".equals(value))
					try {
						sb.append(URLEncoder.encode(value, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
					}
    		}
    		  return sb.toString();
    	}
        return sb.toString();
    }

	protected static final HostnameVerifier ALLOW_ALL_HOSTNAMES = new HostnameVerifier() {
		@Override
		public boolean verify(final String hostname, final SSLSession sslSession) {
			return true;
		}
	};

	@SuppressLint("TrulyRandom")
	protected static void initDefaultSslContext() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// 使用系统默认的证书校验
			sc.init(null, null, new SecureRandom());
			// Affects every HttpsURLConnection created afterwards; HttpConnector calls this once
			// when its class loads.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			Log.e("test", "", e);
		}

	}
    /**
     * 进行URL编码转换，如空白换为%20
     * 
     * @param url
     *            url
     */
    protected static String urlEncode(String url) {
        // Only space and non-ASCII characters are escaped; '%', '?', '&' and other ASCII are
        // copied as is.
        StringBuffer uri = new StringBuffer();
        int len = url.length();
        for (int i = 0; i < len; i++) {
            char c = url.charAt(i);
            if (c < '\u0080') {
                if (c == 32) {
                    uri.append("%20");
                } else {
                    uri.append(c);
                }
            } else {
                // A non-ASCII char is written as its UTF-8 bytes in hex: 'é' is C3 A9, giving
                // "%C3%A9".
                String s = String.valueOf(c);
                byte[] bstr = new byte[0];
				try {
					bstr = s.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

                for (int j = 0; j < bstr.length; j++) {
                    uri.append('%');
                    // Masking with 0xF0 before the shift keeps the byte's sign out, so 0xC3 gives
                    // high nibble C and low nibble 3.
                    uri.append("0123456789ABCDEF".charAt((bstr[j] & 0xF0) >> 4));
                    uri.append("0123456789ABCDEF".charAt(bstr[j] & 0xF));
                }
            }
        }

        return uri.toString();
    }
    
    /**
	 * 获取请求的协议
	 * @param url
	 * @return
	 */
	private static String getProtocol(String url){
	    // Stays null when the string is not a parseable URL.
	    String protocol=null;
	    try {
	        protocol=new URL(url).getProtocol();
	        
	    } catch (MalformedURLException e) {
	        LogUtil.logErrorWithTag(TAG, e.toString());
	    }
	    return protocol;
	}
}
