package com.beltanix.jena.template;

import com.hp.hpl.jena.query.ResultSet;

/**
 * Callback interface for code to handle results.
 *
 * @param <T> the handler return value type.
 */
public interface JenaResultSetHandler<T> {

	/**
	 * Handle the {@link ResultSet} and return the corresponding information.
	 *
	 * @param rs the {@link ResultSet} to use.
	 * @return the returned value.
	 */
	T handle(ResultSet rs);

}
