package com.beltanix.sesame.template;

import java.util.List;
import java.util.Map;

import org.openrdf.model.Value;

/**
 * Extractor for result handling done only for side effects; extractData always returns null after
 * process completes.
 */
public abstract class ListOfMapHandlerWithoutResult implements SesameResultSetExtractor<Object> {
	/**
	 * Signature implementation, delegating to {@link #process}.
	 */
	@Override
	public Object extractData(List<Map<String,Value>> resultSet) {
		process(resultSet);
		return null;
	}
	
	/**
	 * Implementations of this method will be {@link SesameResultSetExtractor}, but no result is provided
	 */
	protected abstract void process(List<Map<String,Value>> resultSet) ;
}
