/*
 * Static helpers for the HTTP layer: detecting and undoing gzip bodies, appending query parameters
 * and SDK credentials to a URL, and building a commons-httpclient GET with default headers.
 * getGetConnection joins concatUrl and initRequest, while decodedInputStream serves replies read
 * through HttpURLConnection.
 */
package com.caldario.libs.utils.volley;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;

public class HttpHelper {

	/**
	 * 判断是否为Gzip编码
	 * 
	 * @param headers
	 * @return
	 */
	public static boolean isGZIP(Map<String, String> headers) {
		// The header name is looked up exactly as "Content-Encoding"; only the value is compared
		// without regard to case.
		String gzipTag = headers.get("Content-Encoding");
		boolean isGZIP = true;
		if (gzipTag == null || !gzipTag.equalsIgnoreCase("GZIP")) {
			isGZIP = false;
		}
		return isGZIP;
	}

	/**
	 * 解压
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] unGZIP(byte[] data) {
		// Stays null if any step throws, e.g. for data that is not gzip, so callers must handle a
		// null result.
		byte[] b = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gis = new GZIPInputStream(bis);
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			while (true) {
				int len = gis.read(buf, 0, buf.length);
				if (len != -1) {
					bos.write(buf, 0, len);
				} else {
					break;
				}
			}
			b = bos.toByteArray();
			bos.flush();
			bos.close();
			gis.close();
			bis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}

	/**
	 * The body of a connection's reply, decoded when its Content-Encoding is gzip or deflate.
	 */
	public static InputStream decodedInputStream(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		String encoding = connection.getContentEncoding();
		// The GZIPInputStream constructor reads the gzip header at once, so a bad header fails
		// here with an IOException.
		if ("gzip".equalsIgnoreCase(encoding)) {
			in = new GZIPInputStream(in);
		} else if ("deflate".equalsIgnoreCase(encoding)) {
			in = new InflaterInputStream(in);
		}
		return in;
	}

	/**
	 * 附加上参数到url中
	 * 
	 * @param params
	 * @param url
	 * @return
	 */
	public static String concatUrl(Map<String, String> params, String url) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder builder = new StringBuilder();
		int i = 0;
		Set<Entry<String, String>> set = params.entrySet();
		Iterator<Entry<String, String>> iterator = set.iterator();
		while (iterator.hasNext()) {
			// Only the first pair after a trailing "?" skips the "&", and every other pair is
			// prefixed with "&". The URL is therefore expected to hold a query already: "/p?x=1"
			// with {a=1} gives "/p?x=1&a=1", and "/p?" with {a=1,b=2} gives "/p?a=1&b=2" in map
			// order.
			if (i == 0 && url.endsWith("?")) {

			} else {
				builder.append("&");
			}
			Entry<String, String> entry = iterator.next();
			// Keys and values are appended as given, with no URL encoding.
			builder.append(entry.getKey()).append("=").append(entry.getValue());
			i++;
		}
		url += builder.toString();
		return url;
	}

	/**
	 * 返回SDK配置信息
	 * 
	 * @param info
	 * @return
	 */
	public static String getVerifyStr(BaseRequest.VerifyInfo info) {
		StringBuilder builder = new StringBuilder();
		if (info != null) {
			// Gives "?clientId=C&accessToken=T&client_id=C", with the client id under two names; a
			// null info gives an empty string.
			builder.append("?").append("clientId").append("=")
					.append(info.getClientId()).append("&")
					.append("accessToken").append("=")
					.append(info.getAccessToken()).append("&")
					.append("client_id").append("=").append(info.getClientId());
		}
		return builder.toString();
	}

	/**
	 * 返回get请求链接对象
	 * 
	 * @param url
	 * @return
	 */
	public static GetMethod getGetConnection(Map<String, String> params,
			String url, Map<String, String> mHeaders) throws Exception {
		GetMethod getMethod = null;
		url = "" + HttpHelper.concatUrl(params, url);
		if (url != null) {
			getMethod = new GetMethod(url);
			initRequest(getMethod, mHeaders);
		}
		return getMethod;
	}

	/**
	 * 初始化http请求<br>
	 * 编码设置,设置agent
	 * 
	 * @param method
	 */
	public static void initRequest(HttpMethod method,
			Map<String, String> mHeaders) {
		method.addRequestHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		method.setRequestHeader("Charset", "UTF-8");
		method.addRequestHeader(
				"User-Agent",
				"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		method.setRequestHeader("Accept-Encoding", "GZIP, deflate");
		if (mHeaders != null) {
			Set<String> keys = mHeaders.keySet();
			for (String header : keys) {
				// setRequestHeader replaces any header of that name set above, so caller headers
				// override these defaults.
				method.setRequestHeader(header, mHeaders.get(header));
			}
		}
	}
}
