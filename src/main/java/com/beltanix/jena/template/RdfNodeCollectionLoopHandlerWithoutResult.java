package com.beltanix.jena.template;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.Collection;

/**
 * Special implementation of {@link RdfNodeCollectionHandlerWithoutResult} to consume nodes in the collection one at a time without requiring actually to handle the whole collection. It provides callbacks per single item in the collection.
 */
public abstract class RdfNodeCollectionLoopHandlerWithoutResult extends RdfNodeCollectionHandlerWithoutResult {

	@Override
	protected void process(Collection<RDFNode> rs) {
		// Nodes are visited in the collection's iteration order; an exception from one node stops
		// the loop before the later nodes.
		for (RDFNode node : rs) {
			process(node);
		}
	}

	protected abstract void process(RDFNode node);

}
