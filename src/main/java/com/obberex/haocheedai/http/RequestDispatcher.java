package com.obberex.haocheedai.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP Layer<br/>
 * Dispatches a new request. Depends on the synchronous mode, the request is
 * queued and processed one after another, or an HttpConnector is started in
 * a thread pool in order to proceed the operation.<p>
 * See {@link HttpConfig#synchronous} for details about the modes.
 */
public final class RequestDispatcher {

	private static ExecutorService executor = null;
	
	public static void dispatch(HttpRequest req) {
		if (HttpConfig.synchronous) {
			// Created lazily with five threads; further requests wait in the executor queue until
			// one frees.
			if (executor == null) {
				executor = Executors.newFixedThreadPool(5);
			}
			
			HttpConnector conn = new HttpConnector(req);
			executor.execute(conn);
		} else {
			HttpConnector.enqueue(req);
		}
	}
}
