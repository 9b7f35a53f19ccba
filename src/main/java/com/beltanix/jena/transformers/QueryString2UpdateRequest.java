package com.beltanix.jena.transformers;

import com.google.common.base.Function;
import com.hp.hpl.jena.update.UpdateFactory;
import com.hp.hpl.jena.update.UpdateRequest;

import javax.annotation.Nullable;

/**
 * Function that transform a full update query string into a corresponding {@link UpdateRequest}. It uses the {@link UpdateFactory}.
 */
public class QueryString2UpdateRequest implements Function<String, UpdateRequest> {

	/**
	 * This is a stateless shared instance; the private constructor keeps it the only one.
	 */
	public static final Function<String, UpdateRequest> queryString2UpdateRequest = new QueryString2UpdateRequest();
	
	private QueryString2UpdateRequest() {
	}
	
	
	@Override
	public UpdateRequest apply(@Nullable String s) {
		// The string is parsed on every call; a syntactically invalid update makes UpdateFactory
		// throw instead of returning null.
		return UpdateFactory.create(s);
	}
}
