/*
 * Guava function that narrows a node to a Literal, returning null both for a null input and for
 * any node that is not a literal.
 */
package com.beltanix.jena.transformers;

import com.google.common.base.Function;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.RDFNode;

import javax.annotation.Nullable;

public class RdfNode2Literal implements
		Function<RDFNode, Literal> {

	public static Function<RDFNode, Literal> function =
			new RdfNode2Literal();

	@Override
	public Literal apply(@Nullable RDFNode input) {
		return input != null && input.isLiteral() ? input.asLiteral() : null;
	}

}
