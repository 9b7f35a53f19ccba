package com.beltanix.jena.transformers;

import com.google.common.base.Function;
import com.hp.hpl.jena.rdf.model.RDFNode;

public class RdfNode2Uri implements Function<RDFNode, String> {

	public static final Function<RDFNode, String> rdfNode2Uri = new RdfNode2Uri();

	private RdfNode2Uri() {
	}

	@Override
	public String apply(RDFNode input) {
		// Only URI resources give a URI; blank nodes and literals give null. Input must be non-null.
		return input.isURIResource() ? input.asResource().getURI() : null;
	}

}
