package com.beltanix.jena.template;

/**
 * Callback interface for code to handle the result of an ask query.
 *
 * @param <T> the handler return value type.
 */
public interface JenaBooleanHandler<T> {

	/**
	 * Handle the boolean result and return the corresponding information.
	 *
	 * @param result the result of the ask query.
	 * @return the returned value.
	 */
	T handle(boolean result);

}
