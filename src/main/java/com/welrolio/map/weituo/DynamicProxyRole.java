package com.welrolio.map.weituo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DynamicProxyRole implements InvocationHandler {

	private Object sub;

	public DynamicProxyRole() {

	}

	public DynamicProxyRole(Object ob) {
		this.sub = ob;
	}

	/**
	 * Forwards every call on the proxy to sub with the same arguments and returns its result.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// An exception thrown by sub reaches the caller as it was thrown, not wrapped.
		try {
			return method.invoke(this.sub, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

}
