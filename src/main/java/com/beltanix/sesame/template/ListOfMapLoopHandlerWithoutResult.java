/*
 * Feeds each row of a result set, in list order, to the abstract per-row process overload; the
 * extraction itself yields null.
 */
package com.beltanix.sesame.template;

import java.util.List;
import java.util.Map;

import org.openrdf.model.Value;

public abstract class ListOfMapLoopHandlerWithoutResult extends ListOfMapHandlerWithoutResult {
	@Override
	protected void process(List<Map<String, Value>> resultSet) {
		for (Map<String, Value> result : resultSet) {
			process(result);
		}
	}

	protected abstract void process(Map<String, Value> result);
	
}
