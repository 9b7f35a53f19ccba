package com.beltanix.jena.template;

import com.hp.hpl.jena.query.ResultSet;

/**
 * Implementation of JenaResultSetHandler that does not produce any result
 * but just perform a side-effect operation.
 */
public abstract class JenaResultSetHandlerWithoutResult implements
		JenaResultSetHandler<Object> {

	@Override
	public Object handle(ResultSet rs) {
		doHandle(rs);
		// This always returns null; callers get no value, only the side effects of doHandle.
		return null;
	}

	protected abstract void doHandle(ResultSet rs);

}
