package com.beltanix.jena.template;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.List;
import java.util.Map;

/**
 * Implementation of ListOfMapHandler that does not produce any result
 * but just perform a side-effect operation.
 */
public abstract class ListOfMapHandlerWithoutResult implements ListOfMapHandler<Object> {

	@Override
	public Object handle(List<Map<String, RDFNode>> rs) {
		doHandle(rs);
		// The return value is always null; subclasses do their work in doHandle and return
		// nothing.
		return null;
	}

	protected abstract void doHandle(List<Map<String, RDFNode>> rs);
}
