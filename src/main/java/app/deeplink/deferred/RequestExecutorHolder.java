/*
 * Keeps the executor passed at construction in a private field and exposes no accessor for it.
 */
package app.deeplink.deferred;

import java.util.concurrent.ExecutorService;

/**
 * Holds an executor service reference.
 */
public class RequestExecutorHolder {

	private ExecutorService executor;

	public RequestExecutorHolder(ExecutorService executor) {
		this.executor = executor;
	}
}
