/*
 * Guava function that keeps only URI resources, so blank nodes and literals map to null; a null
 * input throws NullPointerException.
 */
package com.beltanix.jena.transformers;

import com.google.common.base.Function;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

public class RdfNode2UriResource implements Function<RDFNode, Resource> {

	public static Function<RDFNode, Resource> function = new RdfNode2UriResource();
	
	@Override
	public Resource apply(RDFNode input) {
		return input.isURIResource() ? input.asResource() : null;
	}

}
