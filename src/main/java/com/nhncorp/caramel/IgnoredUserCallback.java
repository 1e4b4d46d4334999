/*
 * Last step of the lookup chain: it sets _assoc._mate to 8 or 0 and clears _assoc._ids in both
 * outcomes.
 */
package com.nhncorp.caramel;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class IgnoredUserCallback implements InvocationHandler {
	final GreeUserCallback outer;

	IgnoredUserCallback(GreeUserCallback outer) {
		this.outer = outer;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		String name = method.getName();
		if (name.equals("onFailure")) {
			CaramelActivity._assoc._ids = null;
		} else {
			// For example, if the third argument is null, or its first element differs from the
			// second id, _mate becomes 0. A match gives 8.
			CaramelActivity._assoc._mate = (args[2] != null && Array.get(args[2], 0).equals(CaramelActivity._assoc._ids.get(1))) ? 8 : 0;
			CaramelActivity._assoc._ids = null;
		}

		return null;
	}
}
