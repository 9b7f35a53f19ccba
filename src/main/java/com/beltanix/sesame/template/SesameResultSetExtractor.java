package com.beltanix.sesame.template;

import java.util.List;
import java.util.Map;

import org.openrdf.model.Value;

/**
 * Each row maps binding names to values; implementations decide what type the rows become.
 */
public interface SesameResultSetExtractor<T> {

	/**
	 * Implementations of this method must extract a result object from the bindings in the specified result set.
	 * @param resultSet ordered list of result bindings
	 * @return the result object
	 */
	T extractData(List<Map<String,Value>> resultSet);
}
