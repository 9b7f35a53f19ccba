/*
 * Guava function that narrows a node to a Resource, blank or URI, returning null for literals; a
 * null input throws NullPointerException.
 */
package com.beltanix.jena.transformers;

import com.google.common.base.Function;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

public class RdfNode2Resource implements Function<RDFNode, Resource> {

	public static Function<RDFNode, Resource> function = new RdfNode2Resource();
	
	@Override
	public Resource apply(RDFNode input) {
		return input.isResource() ? input.asResource() : null;
	}

}
