package com.beltanix.jena.template;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.Collection;

/**
 * Implementation of RdfNodeCollectionHandler that does not produce any result
 * but just perform a side-effect operation.
 */
public abstract class RdfNodeCollectionHandlerWithoutResult implements
		RdfNodeCollectionHandler<Object> {

	@Override
	public Object handle(Collection<RDFNode> rs) {
		process(rs);
		// This is always null; the Object result type exists only to satisfy
		// RdfNodeCollectionHandler.
		return null;
	}

	protected abstract void process(Collection<RDFNode> rs);

}
