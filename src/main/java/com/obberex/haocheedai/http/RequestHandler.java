/*
 * Runs a POST request for a screen and brings its result back to the main thread. execute stores
 * the caller's context and builds the request. With no network it reports FAIL at once; otherwise
 * it records the send time and dispatches the request. onResult is called off the main thread and
 * routes by that context. For a BaseActivity, session expiry, timeout and failure become messages
 * to its handler. For any other context, every result, including failures with null data, is
 * posted to the callback.
 */
package com.obberex.haocheedai.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obberex.haocheedai.activity.BaseActivity;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.http.Response.ResponseResult;
import com.obberex.haocheedai.httpBean.CommonBean;
import com.obberex.haocheedai.httpBean.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义一个网络请求，执行网络请求.<br/>
 * 
 */
public final class RequestHandler extends BaseResponseHandler {
	/**
	 * Set by each execute call and read by onResult, so results are routed by the context of the
	 * latest call.
	 */
	private Context context; // 调用网络请求的Activity
	private long timeoutMs = 60 * 1000; // 超时时间。默认60秒
	/**
	 * -1 means no request is out, which turns off the elapsed-time test in onResult.
	 */
	private long lastRequestTime = -1; // 上次请求时间戳。用于判断请求失败时是否按超时处理
	private final ResultCallback callback; // 网络请求完成的回调函数
	private final Handler mainHandler; // 主线程 Handler，用于将非主线程运行的结果转到主线程

	/**
	 * 创建一个网络请求
	 * 
	 * @param callback
	 *            回主线程，调用的是callback的onResult函数
	 */
	public RequestHandler(ResultCallback callback) {
		super(callback);
		// Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
		// them.
		mainHandler = new Handler(Looper.getMainLooper()); // 数据回到UI线程
		this.callback = callback;
	}

	@Override
	protected final void onResult(final ResponseResult result,
			final Object data, final int requestId) {
		LogUtil.logError(String.valueOf(result));
		if (context instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) context;
			if (result == ResponseResult.SUCCESS) {
				// A SUCCESS with null data sends nothing at all.
				if (data != null) {
					// 成功
					String str = new String((byte[]) data);
					LogUtil.logError(str);
					CommonBean commonBean = JsonUtil
							.fromJson(str, CommonBean.class);
					if (commonBean.needRelogin()) {
						// session过期直接请求登录
						Message msg = new Message();
						// arg1 3 asks the activity to log in again; arg2 is not set.
						msg.arg1 = 3;
						baseActivity.handler.sendMessage(msg);
					} else {
						try {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onResult(data, requestId);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if (result == ResponseResult.TIMEOUT
					|| (lastRequestTime > 0 && (System.currentTimeMillis() - lastRequestTime) > timeoutMs)) {
				// 超时
				Message msg = new Message();
				// arg1 2 marks a timeout, also used for a FAIL that arrives after timeoutMs. With
				// 30000 ms, a failure 31000 ms after the send is reported as a timeout.
				msg.arg1 = 2;
				msg.arg2 = requestId;
				baseActivity.handler.sendMessage(msg);
			} else {
				// 失败(FAIL\FAIL_403)
				Message msg = new Message();
				// arg1 1 marks a plain failure, including no network, where lastRequestTime is -1.
				msg.arg1 = 1;
				msg.arg2 = requestId;
				baseActivity.handler.sendMessage(msg);
			}

		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(data, requestId);
				}
			});
		}

	}

	/**
	 * 执行请求，包括将网络请求结果的转发到主线程
	 */
	public final void execute(Map<String, String> params, String url,
			int requestId, Context context) {
		this.context = context; // 存下请求时的Activity，回调时需要用到
		RequestBuilder bld = new RequestBuilder(context, params, url)
				.setRequestId(requestId).usePost();
		if (bld == null) {
			throw new IllegalArgumentException(
					"requestBuilder should not be null.");
		}

		this.context = bld.context;
		// 检测网络是否不可用
		if (!AppUtils.isNetworkConnected(bld.context)) {
			// No request goes out, so the failure is not measured against an earlier one.
			lastRequestTime = -1;
			// Runs on the caller's thread, so the failure is reported before execute returns.
			onResult(ResponseResult.FAIL, null, bld.requestId);
		} else {
			HttpRequest request = bld.build();
			// build always sets a positive timeout, so the default 30000 replaces the initial
			// 60000.
			if (request.timeoutMillis > 0) {
				timeoutMs = request.timeoutMillis;
			}
			lastRequestTime = System.currentTimeMillis();
			dispatchRequest(request);
		}
	}

	/**
	 * 请求构建者，主要用来构建请求
	 */
	public static final class RequestBuilder {

		private final Map<String, String> params; // 请求参数
		private final String url; // 请求地址
		private int requestId; // 请求Id
		private final Context context;
		private int requestType = HttpRequest.POST_REQUEST; // 默认是post
		private int timeoutMillis;// 连接超时时间，默认为30s
		private boolean allowWhileFinishing; // activity被finish后，网络请求是否继续进行，默认否
		private HashMap<String, String> headers; // 请求的HTTP头

		/**
		 * 构造方法
		 * 
		 * @param params
		 *            网络请求参数
		 * @param url
		 *            请求的地址
		 */
		public RequestBuilder(Context context, Map<String, String> params,
				String url) {
			this.context = context;
			this.params = params;
			this.url = url;
		}

		public RequestBuilder usePost() {
			this.requestType = HttpRequest.POST_REQUEST;
			return this;
		}

		public RequestBuilder setRequestId(int requestId) {
			this.requestId = requestId;
			return this;
		}

		/**
		 * 构建网络请求
		 * 
		 * @return
		 */
		public HttpRequest build() {
			HttpRequest request = new HttpRequest();
			request.requestType = this.requestType;

			// GET appends the query string: url "list" with {p:"1"} becomes "list?p=1".
			if (this.requestType == HttpRequest.GET_REQUEST) { // GET
				if (params != null && params.size() > 0) {
					StringBuilder requestUrl = new StringBuilder();
					requestUrl.append(url).append("?")
							.append(HttpUtils.toQueryString(params));
					request.url = requestUrl.toString();
				} else {
					request.url = url;
				}
			} else if (this.requestType == HttpRequest.POST_REQUEST) { // POST
				// POST sends the same encoded form, such as "a=1&b=2", as the body and leaves the
				// URL unchanged.
				request.body = HttpUtils.toQueryString(params);
				request.url = url;
			} else {
				throw new IllegalStateException("not defined request type:"
						+ this.requestType);
			}

			if (headers != null) {
				request.headers = headers;
			} else {
				// Without custom headers, the request holds the shared CommonParams map itself.
				request.headers = CommonParams.getCommonParams(context); // 设置默认公共头
			}
			request.tag = this.requestId;
			request.ignoreActivityState = this.allowWhileFinishing;
			// A zero or negative timeout falls back to 30000 ms, which covers the zero default of
			// timeoutMillis here.
			if (this.timeoutMillis > 0) {
				request.timeoutMillis = this.timeoutMillis;
			} else {
				request.timeoutMillis = 30 * 1000;
			}
			LogUtil.logDebug(request.url + "?" + request.body);
			return request;
		}
	}
}
