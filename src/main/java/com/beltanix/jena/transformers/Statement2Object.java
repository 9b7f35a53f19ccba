/*
 * Guava function, used through one shared instance, that maps a statement to its object node,
 * whether resource or literal.
 */
package com.beltanix.jena.transformers;

import com.google.common.base.Function;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Statement;

public class Statement2Object implements Function<Statement, RDFNode> {

	public static final Statement2Object statement2Object =
			new Statement2Object();

	private Statement2Object() {
	}

	@Override
	public RDFNode apply(Statement s) {
		return s.getObject();
	}
}
