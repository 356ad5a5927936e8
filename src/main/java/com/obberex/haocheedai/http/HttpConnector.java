package com.obberex.haocheedai.http;

import android.annotation.SuppressLint;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.http.Response.ResponseResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Performs HTTP requests<br/>
 * Note: the constructors are protected, so the class can only be created
 * from within the HTTP Layer, not from outside.
 */
public final class HttpConnector implements Runnable {

	static {
		// 初始化默认的SSL配置
		HttpUtils.initDefaultSslContext();
	}

	// Only used when performing request synchronous
	private HttpRequest currentRequest;
	private Response response;
	/**
	 * -1 means no status line was read; the finally block then forces FAIL.
	 */
	private int responseCode = -1;

	// Only used when performing request asynchronously
	private static HttpConnector instance;
	private static Vector<HttpRequest> pendingRequests;
	private static Object queueLock = new Object();

	/**
	 * Only used within HTTP Layer
	 */
	protected HttpConnector() {
	}

	/**
	 * Only used within HTTP Layer<br/>
	 * Creates a connector for a single request.
	 * 
	 * @param httpRequest
	 */
	protected HttpConnector(HttpRequest httpRequest) {
		currentRequest = httpRequest;
	}

	/**
	 * 执行请求的入口方法。
	 */
	private void performRequest() {
		try {
			response = new Response();
			response.request = currentRequest;
			response.url = currentRequest.url;
			// request.url is rewritten below to the absolute encoded form, while response.url
			// keeps the URL as given.
			HttpRequest request = currentRequest;
			LogUtil.logErrorWithTag("openConnector-request.url", request.url);
			// 拼接完整的url地址
			request.url = HttpUtils.withBaseUrl(request.url);
			LogUtil.logInfoWithTag("HttpConnector", "request.url : " + request.url);
			// Encoding runs after the base URL is prepended; '%' passes unchanged, so already
			// escaped input is not escaped twice.
			request.url = HttpUtils.urlEncode(request.url);
			// url打开连接
			URL url = new URL(request.url);
			if (request.url.startsWith("https")) {
				request.connection = (HttpsURLConnection) HttpInstrumentation
						.openConnection(url.openConnection());
			} else {
				request.connection = (HttpURLConnection) HttpInstrumentation
						.openConnection(url.openConnection());
			}
			if (request.requestType != HttpRequest.GET_REQUEST) {
				request.connection.setDoOutput(true); // 输出请求参数到输出流,用于post
			}
			request.connection.setDoInput(true); // 从输入流中输出响应结果

			// 设置自动跳转,网址被重定向后会得到301/302， 重定向的返回码
			HttpURLConnection.setFollowRedirects(true);

			// 设置连接的各个http请求头参数
			applyRequestHeaders(request);

			// 请求类型是post还是get
			if (request.requestType == HttpRequest.POST_REQUEST
					&& request.body != null) {
				LogUtil.logDebugWithTag("HttpConnector", "POST TYPE!");
				// Method and headers must be set before getOutputStream, which connects;
				// setRequestProperty after connecting throws.
				request.connection.setRequestMethod("POST");

				PrintStream outputStream = new PrintStream(
						request.connection.getOutputStream());
				outputStream.print(request.body.toString());
				LogUtil.logErrorWithTag("getHttpContent",
						"sendContent->" + request.body.toString());
				outputStream.close();
			} else {
				LogUtil.logDebugWithTag("HttpConnector", "GET TYPE!");
				request.connection.setRequestMethod("GET");
			}

			LogUtil.logDebugWithTag("HttpConnector", "Before Connect!");
			request.connection.connect();
			LogUtil.logDebugWithTag("HttpConnector", "After Connect!");

			// 请求返回值
			responseCode = request.connection.getResponseCode();
			// Only 200 is success; 201, 204 and other codes become FAIL.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 正常响应返回码
				response.result = ResponseResult.SUCCESS;
			} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
				response.result = ResponseResult.FAIL_403;
				// If readBody then throws, as getInputStream does for 4xx and 5xx, the catch below
				// keeps this result since responseCode is no longer -1.
				request.connection.disconnect();
			} else {
				response.result = ResponseResult.FAIL;
				request.connection.disconnect();
			}
			LogUtil.logErrorWithTag("HttpConnector", "rc =" + responseCode);
			// 存入Cookies
			CookieStore.saveCookies(request.connection);
			readBody();
		} catch (SocketTimeoutException e) {
			// A timeout while reading the body also ends as TIMEOUT, even after a 200.
			response.result = ResponseResult.TIMEOUT;
		} catch (TimeoutException e) {
			response.result = ResponseResult.TIMEOUT;
		} catch (Exception e) {
			e.printStackTrace();
			// A 200 followed by a non-timeout body read error is a failure, not a success
			// without a body.
			if (response.result == ResponseResult.SUCCESS) {
				response.result = ResponseResult.FAIL;
			}
		} finally {
			try {
				// An error before a connection was opened, such as a malformed URL, is a failure
				// too.
				if (responseCode == -1) {
					response.result = ResponseResult.FAIL;
				}
				currentRequest.callback.onResponse(response);
				LogUtil.logErrorWithTag("HttpConnector",
						response.result.name());
				if (currentRequest.connection != null) {
					currentRequest.connection.disconnect();
					currentRequest.connection = null;
					LogUtil.logErrorWithTag("HttpConnector",
							"currentRequest.conn.disconnect()");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only used within HTTP Layer<br/>
	 * Used by {@link RequestDispatcher} to proceed the request.
	 * 
	 * @param req
	 *            The HTTP request to be proceed.
	 */
	protected static void enqueue(HttpRequest req) {
		// No-op in synchronous mode; requests then go through the executor instead.
		if (!HttpConfig.synchronous) {
			synchronized (queueLock) {
				// Start a new thread, only if needed
				if (instance == null) {
					// Initialize the connector
					instance = new HttpConnector();
					// Prepare container for pending requests
					pendingRequests = new Vector<HttpRequest>();

					// Start connection process (new background thread)
					new Thread(instance).start();
				}

				// Queue request
				synchronized (queueLock) {
					pendingRequests.addElement(req);

					// Wake up the virtual communication queue
					queueLock.notify();
				}

			}
		}
	}

	/**
	 * 通过连接获取返回的inputstream转成bytes
	 * 
	 * @throws Exception
	 */
	private void readBody() throws Exception {
		InputStream input = null;
		ByteArrayOutputStream output = null;
		byte[] buffer = new byte[16384]; // 16KB
		try {
			input = currentRequest.connection.getInputStream();
			output = new ByteArrayOutputStream();

			if (input != null) {
				int len;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
					output.flush();
				}
			}
			response.body = output.toByteArray();
		} catch (Exception e) {
			throw e;
		} finally {
			if (output != null) {
				output.close();
			}
			if (input != null) {
				input.close();
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private static void applyRequestHeaders(HttpRequest request)
			throws IOException {

		// One value serves both limits: e.g. 30000 allows 30 s to connect and 30 s for each
		// blocking read.
		request.connection.setConnectTimeout(request.timeoutMillis);

		// 设置读时候的超时时间
		request.connection.setReadTimeout(request.timeoutMillis);

		// 从本地存储中获取的cookie字段
		request.connection.setRequestProperty("Cookie", CookieStore.getCookieString(request.url));
		request.connection.setRequestProperty("connection", "keep-alive");
		// Cookie and keep-alive are set before this return, so requests without headers still get
		// them.
		if (request.headers == null || request.headers.isEmpty()) {
			return;
		}
		Set<Map.Entry<String, String>> headerSet = request.headers.entrySet();
		Iterator<Map.Entry<String, String>> headerIter = headerSet.iterator();
		while (headerIter.hasNext()) {
			Map.Entry<String, String> entry = headerIter.next();

			request.connection
					.setRequestProperty(entry.getKey(), entry.getValue());
			// The pairs of a custom Cookie header join the host's stored cookies.
			if (entry.getKey().toUpperCase().equals("COOKIE")) {
				HashMap<String, String> cookies = new HashMap<String, String>();
				for (String pair : entry.getValue().split(";")) {
					String[] nameAndValue = pair.trim().split("=", 2);
					if (nameAndValue.length == 2) {
						cookies.put(nameAndValue[0], nameAndValue[1]);
					}
				}
				CookieStore.storeCookies(cookies, request.url);
			}
		}
	}

	/**
	 * 所有请求都在此方法进行处理。<br/>
	 * This method always runs in a background thread (not in the GUI thread).
	 * In synchronous mode it performs the single request it was created with
	 * and exits; otherwise it takes queued requests one after another and
	 * waits while the queue is empty.
	 * <p>
	 * See {@link HttpConfig#synchronous} for more details about the modes.
	 * </p>
	 */
	@Override
	public final void run() {
		// Synchronous mode serves one request per thread and returns; queue mode loops for the
		// life of the process.
		if (HttpConfig.synchronous) {

			// Perform synchronous request
			performRequest();
			// Everything is proceed, we can quit now
			currentRequest = null;

		} else {
			// We have to wait for pending requests
			while (true) {
				// There is an item in queue proceed
				if (currentRequest == null) {
					synchronized (queueLock) {
						// Get the next pending request or wait
						// until it's available
						if (pendingRequests.size() > 0) {
							// Take the request from queue
							currentRequest = pendingRequests.firstElement();
							// The single queue instance is reused, so the sentinel is reset per
							// request.
							responseCode = -1;
							// Request item can be removed from the queue
							pendingRequests.removeElementAt(0);
						} else {
							try {
								queueLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
					}
				}
				// Perform the request and unset
				performRequest();
				currentRequest = null;
			}
		}
	}
}
