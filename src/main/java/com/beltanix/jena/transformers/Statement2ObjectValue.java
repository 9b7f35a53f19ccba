/*
 * Guava function, used through one shared instance, that renders a statement's object as a string
 * by delegating to JenaUtils.stringize.
 */
package com.beltanix.jena.transformers;

import com.google.common.base.Function;
import com.hp.hpl.jena.rdf.model.Statement;
import com.beltanix.jena.JenaUtils;

public class Statement2ObjectValue implements Function<Statement, String> {

	public static Statement2ObjectValue statement2ObjectValue =
			new Statement2ObjectValue();

	private Statement2ObjectValue() {
	}

	@Override
	public String apply(Statement s) {
		return JenaUtils.stringize(s.getObject());
	}
}
