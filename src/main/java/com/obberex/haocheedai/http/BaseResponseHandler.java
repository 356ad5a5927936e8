/*
 * Adapts a finished Response into an onResult call for subclasses. A SUCCESS is delivered from a
 * new thread, and dropped when the request was cancelled or its activity is finishing, unless
 * ignoreActivityState is set. TIMEOUT, FAIL and FAIL_403 go straight through with null data on the
 * thread that called onResponse. dispatchRequest sets this handler as the request's callback
 * before handing the request to RequestDispatcher.
 */
package com.obberex.haocheedai.http;

import android.app.Activity;
import android.content.Context;

import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.http.Response.ResponseResult;

/**
 * 网络响应处理类
 * 
 */
public abstract class BaseResponseHandler extends ResponseCallback {
	private static final String TAG = BaseResponseHandler.class.getSimpleName();
	Activity activity;

	/**
	 * 构造函数
	 * 
	 * @param resultCallback
	 */
	public BaseResponseHandler(ResultCallback resultCallback) {
		try {
			// If the callback is not an Activity, this cast throws before appContext is set, so
			// activity stays null and the finishing check below is skipped.
			activity = (Activity) resultCallback;
			HttpConfig.appContext = (Context) resultCallback;
		} catch (Exception e) {
			LogUtil.logErrorWithTag(TAG, e.toString());
		}
	}

	/**
	 * 业务处理代码
	 * 
	 * @param responseResult
	 * @param data
	 * @param requestId
	 */
	protected abstract void onResult(ResponseResult responseResult, Object data, int requestId);

	@Override
	protected final void onResponse(final Response response) {
		switch (response.result) {
		case SUCCESS:
			new Thread(new Runnable() {// 新开一个线程装载数据
						@Override
						public void run() {
							int requestId = response.request.tag;
							byte[] data = response.body;
							try {
								if (response.request.cancelled)// 取消标记
									return;
								// 在activity被finish后，是否可以获取网络数据
								if (!response.request.ignoreActivityState
										&& activity != null && activity.isFinishing())
									return;
							} catch (Exception | Error e) {
								// Any throwable from the checks is reported as FAIL, still
								// carrying the body.
								onResult(ResponseResult.FAIL, data, requestId);
								return;
							}
							onResult(ResponseResult.SUCCESS, data, requestId);
						}
					}).start();
			break;

		case TIMEOUT:
		case FAIL:
		case FAIL_403:
			int requestId = response.request.tag;
			onResult(response.result, null, requestId);
		default:
			break;
		}

	}

	protected final void dispatchRequest(HttpRequest req) {
		req.callback = this; // 设置回调Handler
		req.retryCount = 3; // 重连次数
		RequestDispatcher.dispatch(req); // 发送network请求
	}
}
