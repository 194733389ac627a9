/*
 * Builds Volley requests whose URL comes from a static action registry, optional verify info and,
 * for GET, the query params. It then turns each reply into text, a Gson-filled envelope or a
 * filled XML handler and hands it to a ResponseCallback. The action map, cached verify info and
 * its listener are static and shared by every request, so actions must be registered before a
 * request that names them is built; otherwise the action string itself becomes the URL.
 * parseNetworkResponse reads the response type, class or Type and XML handler when the reply
 * arrives, so they need setting before the request is queued.
 */
package com.caldario.libs.utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.caldario.libs.utils.CWLog;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * Volley request of the app's HTTP layer. The params name the endpoint: REQUEST_MODULES is the
 * class name of a registered CWAction, REQUEST_ACTION the action it maps to a URL. With
 * needEncrypt the stored verify info (client id and access token) is added to the URL. Replies
 * are delivered by response data type: 1 text, 2 the JSON envelope {ret, errcode, msg, data}
 * with data parsed by Gson (an answer with ret != 0 goes to error(errcode, msg)), 4 XML parsed
 * by the XmlHandler.
 */
public class BaseRequest extends Request<Object> {
	/**
	 * Routing keys inside params: buildUrl reads them to pick the URL, and requestParams removes
	 * both so they are never sent as parameters.
	 */
	public static final String REQUEST_ACTION = "REQUEST_ACTION";
	public static final String REQUEST_MODULES = "REQUEST_MODULES";

	/**
	 * parseNetworkResponse compares these by equality, so only 2 and 4 change parsing; any other
	 * value, or 4 without an XML handler, yields the decoded text.
	 */
	public static final int RESPONSE_DATA_TYPE_STRING = 1;
	public static final int RESPONSE_DATA_TYPE_OBJECT = 2;
	public static final int RESPONSE_DATA_TYPE_XML = 4;

	/**
	 * Error code handed to ResponseCallback.error when a reply cannot be parsed.
	 */
	public static final int REQUEST_ERROR_DATA = 11;
	/**
	 * Timeout in milliseconds for the single attempt set in init.
	 */
	public static final int DEFAULT_TIME_OUT = 30000;

	public static final String RESPONSE_DATA_COLUMN_RET = "ret";
	public static final String RESPONSE_DATA_COLUMN_ERRCODE = "errcode";
	public static final String RESPONSE_DATA_COLUMN_MSG = "msg";
	public static final String RESPONSE_DATA_COLUMN_DATA = "data";

	/**
	 * Maps a module name to its action; registering a name again replaces the earlier action.
	 */
	private static final Map<String, CWAction> actions = new HashMap<String, CWAction>();
	/**
	 * Cached after the first non-null answer from the listener, or set directly by setVerifyInfo.
	 */
	private static VerifyInfo verifyInfo;
	private static VerifyInfoListener verifyInfoListener;

	/**
	 * May be null; then deliverResponse drops replies and parse errors fall through to the error
	 * listener.
	 */
	private final ResponseCallback callback;
	/**
	 * Caller params minus the two routing keys, or null for the URL constructors; Volley reads
	 * them through getParams for methods with a body.
	 */
	private final Map<String, String> params;
	private int responseDataType = RESPONSE_DATA_TYPE_STRING;
	/**
	 * When set, wins over responseType; String.class keeps the data text unparsed.
	 */
	private Class<?> responseClazz;
	private Type responseType;
	/**
	 * Only used for the XML type; the handler itself is returned as the parse result, so its own
	 * fields carry what was read.
	 */
	private XmlHandler xmlHandler;

	/**
	 * A null URL from getActionUrl makes buildUrl fall back to the action string.
	 */
	public interface CWAction {
		String getActionUrl(String action);
	}

	public interface UploadFileAction {
		void changeUploadServer();
	}

	/**
	 * getVerifyInfo asks this only while nothing is cached.
	 */
	public interface VerifyInfoListener {
		VerifyInfo getVerifyInfo();
	}

	/** Every method is an empty default; callers override the form their data type delivers. */
	public static abstract class ResponseCallback {
		/**
		 * Envelope success; ret is always 0 here, since any other value is routed to error.
		 */
		public void success(Object data, int ret, int errcode, String msg) {
		}

		public void success(String data) {
		}

		public void success(XmlHandler handler) {
		}

		/**
		 * Default only logs; receives envelope errors with ret != 0 and parse failures with code
		 * 11.
		 */
		public void error(int errcode, String msg) {
			CWLog.e("BaseRequest", "error " + errcode + ": " + msg);
		}
	}

	/**
	 * SAX handler given to parseNetworkResponse; subclasses keep parsed values in their own
	 * fields.
	 */
	public static abstract class XmlHandler extends DefaultHandler {
	}

	public static class AttachmentUpload implements Serializable {
		private String result;
		private String msg;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	public static class VerifyInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String accessToken;
		private String clientId;
		private String clientIp;
		private String oauthVersion;
		private String scope;
		private String tokenType;
		private String refreshToken;
		private String expiresIn;
		private String openId;
		private int termType;

		public String getAccessToken() { return accessToken; }
		public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
		public String getClientId() { return clientId; }
		public void setClientId(String clientId) { this.clientId = clientId; }
		public String getClientIp() { return clientIp; }
		public void setClientIp(String clientIp) { this.clientIp = clientIp; }
		public String getOauthVersion() { return oauthVersion; }
		public void setOauthVersion(String oauthVersion) { this.oauthVersion = oauthVersion; }
		public String getScope() { return scope; }
		public void setScope(String scope) { this.scope = scope; }
		public String getTokenType() { return tokenType; }
		public void setTokenType(String tokenType) { this.tokenType = tokenType; }
		public String getRefreshToken() { return refreshToken; }
		public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
		public String getExpiresIn() { return expiresIn; }
		public void setExpiresIn(String expiresIn) { this.expiresIn = expiresIn; }
		public String getOpenId() { return openId; }
		public void setOpenId(String openId) { this.openId = openId; }
		public int getTermType() { return termType; }
		public void setTermType(int termType) { this.termType = termType; }

		@Override
		public String toString() {
			// Leaves out accessToken, refreshToken, clientIp, openId and oauthVersion.
			return "VerifyInfo{clientId=" + clientId + ", tokenType=" + tokenType + ", scope=" + scope
					+ ", expiresIn=" + expiresIn + ", termType=" + termType + "}";
		}
	}

	public BaseRequest(String url, Response.ErrorListener listener, ResponseCallback callback) {
		this(Method.GET, url, listener, callback);
	}

	public BaseRequest(int method, String url, Response.ErrorListener listener, ResponseCallback callback) {
		super(method, url, listener);
		this.callback = callback;
		// getParams returns null here, so Volley sends no form body.
		this.params = null;
		init();
	}

	public BaseRequest(boolean needEncrypt, Map<String, String> params, Response.ErrorListener listener,
			ResponseCallback callback) {
		this(needEncrypt, Method.GET, params, listener, callback);
	}

	public BaseRequest(boolean needEncrypt, int method, Map<String, String> params,
			Response.ErrorListener listener, ResponseCallback callback) {
		// The URL is fixed here from the params and the current verify info; later changes to
		// either do not alter it.
		super(method, buildUrl(needEncrypt, method, params), listener);
		this.callback = callback;
		this.params = requestParams(params);
		init();
	}

	private void init() {
		// Replies are never cached; DefaultRetryPolicy(30000, 0, 1f) means one attempt with a 30 s
		// timeout and no retries, so the backoff factor has no effect.
		setShouldCache(false);
		setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT, 0, 1f));
	}

	public static void registAction(String module, CWAction action) {
		actions.put(module, action);
	}

	public static CWAction getAction(String module) {
		// A null module returns null without a map lookup, even though HashMap allows a null key.
		return module == null ? null : actions.get(module);
	}

	public static void setVerifyInfo(VerifyInfo info) {
		verifyInfo = info;
	}

	/** The verify info set for this session, else the one the listener reads from storage. */
	public static VerifyInfo getVerifyInfo() {
		// A null from the listener leaves the cache empty, so the listener is asked again on the
		// next call.
		if (verifyInfo == null && verifyInfoListener != null) {
			verifyInfo = verifyInfoListener.getVerifyInfo();
		}
		return verifyInfo;
	}

	public static void setVerifyInfoListener(VerifyInfoListener listener) {
		verifyInfoListener = listener;
	}

	/** Resolves the action to its URL, adds the verify info when asked and, for GET, the params. */
	public static String buildUrl(boolean needEncrypt, int method, Map<String, String> params) {
		String action = params == null ? null : params.get(REQUEST_ACTION);
		CWAction cwAction = params == null ? null : getAction(params.get(REQUEST_MODULES));
		// No module, an unregistered module, no action or a null from getActionUrl all fall back
		// to the action string, and to an empty string when there is no action.
		String url = cwAction != null && action != null ? cwAction.getActionUrl(action) : null;
		if (url == null) {
			url = action == null ? "" : action;
		}
		VerifyInfo info = needEncrypt ? getVerifyInfo() : null;
		StringBuilder sb = new StringBuilder(url);
		// Starts with '&' when the base URL already has a query, '?' otherwise; after the first
		// pair every separator is '&'.
		char sep = url.contains("?") ? '&' : '?';
		if (info != null) {
			// Drops the first character of the verify string and puts the separator chosen here in
			// its place.
			sb.append(sep).append(HttpHelper.getVerifyStr(info).substring(1));
			sep = '&';
		}
		// Only GET puts params in the URL; other methods send them through getParams.
		if (method == Method.GET) {
			for (Map.Entry<String, String> e : requestParams(params).entrySet()) {
				sb.append(sep).append(e.getKey()).append('=').append(escapeQuery(e.getValue()));
				sep = '&';
			}
		}
		return sb.toString();
	}

	/** Percent-encodes what a URL cannot carry; values the caller encoded already (%XX, +) stay. */
	static String escapeQuery(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : value.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			// Masking with 0xff makes the byte unsigned, so bytes from 0x80 up map to chars above
			// 127 that never match the kept set and are always escaped.
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~%+!*'(),:".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				// The high nibble is masked after the shift to drop sign extension; forDigit gives
				// lower case, hence toUpperCase.
				sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			}
		}
		return sb.toString();
	}

	private static Map<String, String> requestParams(Map<String, String> params) {
		// Works on a copy so the caller's map keeps its routing keys; null params give an empty
		// map, so the GET loop always has one to iterate.
		Map<String, String> map = new HashMap<String, String>();
		if (params != null) {
			map.putAll(params);
		}
		map.remove(REQUEST_ACTION);
		map.remove(REQUEST_MODULES);
		return map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return super.getHeaders();
	}

	public int getResponseDataType() {
		return responseDataType;
	}

	public void setResponseDataType(int responseDataType) {
		this.responseDataType = responseDataType;
	}

	public void setResponseClazz(Class<?> clazz) {
		this.responseClazz = clazz;
	}

	public void setResponseType(Type type) {
		this.responseType = type;
	}

	public void setXmlHandler(XmlHandler xmlHandler) {
		this.xmlHandler = xmlHandler;
	}

	public XmlHandler getXmlHandler() {
		return xmlHandler;
	}

	/** A parsed envelope: ret, errcode, msg and the data object. */
	private static class Envelope {
		Object data;
		int ret;
		int errcode;
		String msg;
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		try {
			byte[] bytes = response.data;
			// Unzipped only when the headers say gzip; a null result from unGZIP keeps the raw
			// bytes.
			if (response.headers != null && HttpHelper.isGZIP(response.headers)) {
				byte[] unzipped = HttpHelper.unGZIP(bytes);
				if (unzipped != null) {
					bytes = unzipped;
				}
			}
			// Charset comes from Content-Type, UTF-8 when none is given.
			String text = new String(bytes, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			Object result = text;
			if (responseDataType == RESPONSE_DATA_TYPE_OBJECT) {
				JSONObject jo = new JSONObject(text);
				Envelope envelope = new Envelope();
				// A missing ret becomes -1, so such a reply is delivered as an error; errcode
				// defaults to 0 and msg to null.
				envelope.ret = jo.optInt(RESPONSE_DATA_COLUMN_RET, -1);
				envelope.errcode = jo.optInt(RESPONSE_DATA_COLUMN_ERRCODE, 0);
				envelope.msg = jo.optString(RESPONSE_DATA_COLUMN_MSG, null);
				// A missing or JSON-null data leaves envelope.data null.
				if (jo.has(RESPONSE_DATA_COLUMN_DATA) && !jo.isNull(RESPONSE_DATA_COLUMN_DATA)) {
					// For an object or array value this is its JSON text, which Gson then parses.
					String data = jo.getString(RESPONSE_DATA_COLUMN_DATA);
					if (responseClazz == String.class) {
						envelope.data = data;
					} else if (responseClazz != null) {
						envelope.data = new Gson().fromJson(data, responseClazz);
					} else if (responseType != null) {
						envelope.data = new Gson().fromJson(data, responseType);
					} else {
						envelope.data = data;
					}
				}
				result = envelope;
			} else if (responseDataType == RESPONSE_DATA_TYPE_XML && xmlHandler != null) {
				// Parses the raw bytes, not the decoded text, so the parser reads the document's
				// own encoding.
				SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(bytes), xmlHandler);
				result = xmlHandler;
			}
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			CWLog.e("BaseRequest", "parse error " + getUrl() + ": " + e);
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Object response) {
		if (callback == null) {
			return;
		}
		// Dispatch follows the result type built in parseNetworkResponse: envelope, then XML
		// handler, otherwise text.
		if (response instanceof Envelope) {
			Envelope envelope = (Envelope) response;
			// Only ret 0 is success; a reply without ret, parsed as -1, goes to error with its
			// errcode and msg.
			if (envelope.ret != 0) {
				callback.error(envelope.errcode, envelope.msg);
			} else {
				callback.success(envelope.data, envelope.ret, envelope.errcode, envelope.msg);
			}
		} else if (response instanceof XmlHandler) {
			callback.success((XmlHandler) response);
		} else {
			callback.success(String.valueOf(response));
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		// ParseError(e) takes its message from the cause's toString, so the callback gets the
		// underlying exception text, and String.valueOf turns a null message into "null". Other
		// errors, or a missing callback, go to the error listener.
		if (error instanceof ParseError && callback != null) {
			callback.error(REQUEST_ERROR_DATA, String.valueOf(error.getMessage()));
			return;
		}
		super.deliverError(error);
	}
}
