/*
 * Dynamic-proxy handler for the GREE user listener created in IdpIdsCallback. On success it asks
 * the loaded user whether they ignore the second id in _assoc._ids, and passes the answer on to
 * IgnoredUserCallback. On failure it clears _ids.
 */
package com.nhncorp.caramel;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class GreeUserCallback implements InvocationHandler {
	final IdpIdsCallback outer;

	GreeUserCallback(IdpIdsCallback outer) {
		this.outer = outer;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if (name.equals("onFailure")) {
			CaramelActivity._assoc._ids = null;
		} else {
			// The listener's third argument is treated as an array whose first element is the
			// loaded user object.
			CaramelActivity.callMethod(Array.get(args[2], 0), "isIgnoringUserWithId", new Object[] { CaramelActivity._assoc._ids.get(1), CaramelActivity.proxyHandler("net.gree.asdk.api.GreeUser$GreeIgnoredUserListener", new IgnoredUserCallback(this)) });
		}

		return null;
	}
}
