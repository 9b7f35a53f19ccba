package com.beltanix.jena;

import com.hp.hpl.jena.rdf.model.Model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Helper class to wrap an existing model into a synchronized model. In
 * practical terms it will ensure that the Model is not concurrently executed,
 * while providing the same semantics as a normal Model.
 */
public class SynchronizedModel {

	/**
	 * Not meant to be instantiated.
	 */
	private SynchronizedModel() {
	}

	/**
	 * Create and return synchronized model with a default graph
	 */
	public static Model synchronizedModel() {
		return synchronizedModel(JenaUtils.create());
	}

	/**
	 * Create a proxy of the model where every call is synchronized on the
	 * wrapped model.
	 */
	public static Model synchronizedModel(Model model) {
		// Only the Model interface is proxied, so the result cannot be cast to any other type the
		// wrapped model implements.
		return (Model) Proxy.newProxyInstance(
				SynchronizedModel.class.getClassLoader(),
				new Class[] { Model.class }, new SynchronizedModelHandler(
						model));

	}

	/**
	 * Wrap each call with a synchronized block on the wrapped model using an
	 * InvocationHandler.
	 */
	private static class SynchronizedModelHandler implements InvocationHandler {

		private final Model wrappedModel;

		private SynchronizedModelHandler(Model wrappedModel) {
			this.wrappedModel = wrappedModel;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			// The lock is the wrapped model itself, so other code synchronizing on that instance
			// is excluded too. Only the call is locked; iterators it returns are used outside the
			// lock. The model's own exception is thrown, not the reflective wrapper around it.
			synchronized (wrappedModel) {
				try {
					return method.invoke(wrappedModel, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}
	}

}
