/*
 * Builds a GL10 from a dynamic proxy that performs nothing and records each call as its method
 * name followed by its arguments. Tests can then count and inspect what the renderer would ask a
 * GPU to do, in call order.
 */
package com.km.palacephotoframes.lwp.service;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A GL10 that only records its calls (name and arguments), for what a GPU would be asked to do. */
public class RecordingGL {
	public final List<Object[]> calls = new ArrayList<>();
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				// Slot 0 holds the method name. A call with no arguments arrives with null args
				// and yields a one-element entry.
				Object[] call = new Object[args == null ? 1 : args.length + 1];
				call[0] = method.getName();
				if (args != null) {
					System.arraycopy(args, 0, call, 1, args.length);
				}
				calls.add(call);
				// Methods returning int get 0, because returning null where a primitive int is
				// expected would throw on unboxing. All others get null.
				return method.getReturnType() == int.class ? 0 : null;
			});

	/**
	 * Returns a new list of the recorded calls whose name matches exactly, keeping their call
	 * order. It is empty when none match.
	 */
	public List<Object[]> named(String name) {
		List<Object[]> found = new ArrayList<>();
		for (Object[] call : calls) {
			if (call[0].equals(name)) {
				found.add(call);
			}
		}
		return found;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (Object[] call : calls) {
			s.append(Arrays.toString(call)).append('\n');
		}
		return s.toString();
	}
}
