package com.linecorp.lgcore;

/*
 * Callback
 * LGCore
 * Receives the result of an asynchronous LGCore call.
 */
public interface Callback<T> {
	/**
	 * LGCore calls it on the main thread, once per request.
	 */
	void call(T p);
}
