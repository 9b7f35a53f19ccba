package com.beltanix.jena.template;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.Collection;

/**
 * A handler to consume and process a collection of {@link RDFNode}s.
 *
 * @param <T> the type of element to be returned after "consuming" the
 * collection.
 */
public interface RdfNodeCollectionHandler<T> {

	/**
	 * Process a collection containing the resulting nodes.
	 * 
	 * @param rs the collection of RDFNodes.
	 * @return the result.
	 */
	T handle(Collection<RDFNode> rs);

}
