package com.obberex.haocheedai.http;

/**
 * 输出
 * 内部调用
 * 
 */
public abstract class ResponseCallback {

	/**
	 * 回调返回实现<BR>
	 * <b>Note:</b> Be carefull with this method. It
	 * is always invoked in the connection thread, so there is no GUI access
	 * possible (it is not even in the same thread as the UI). GUI access must
	 * be passed to the GUI thread (e.g. by using a Callback or Handler). But at
	 * all do not do long computation and multithreading within this method. It
	 * could slow down the whole connection process.
	 *
	 * @param response the HTTP response including the response body.
	 */
	protected abstract void onResponse(Response response);
}
