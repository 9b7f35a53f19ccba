/*
 * Guava functions that return the URI of a statement's object, in two shared variants set by
 * nullOnNoUri.
 */
package com.beltanix.jena.transformers;

import com.google.common.base.Function;
import com.hp.hpl.jena.rdf.model.Statement;

public class Statement2ObjectUri implements Function<Statement, String> {

	public static Function<Statement, String> statement2ObjectUri_null =
			new Statement2ObjectUri(true);
	public static Function<Statement, String> statement2ObjectUri_fail =
			new Statement2ObjectUri(false);

	private final boolean nullOnNoUri;

	private Statement2ObjectUri(boolean nullOnNoUri) {
		this.nullOnNoUri = nullOnNoUri;
	}

	@Override
	public String apply(Statement s) {
		// The null variant returns null for literal or blank-node objects, while the fail variant
		// calls getResource, which throws for a literal object.
		if (this.nullOnNoUri && !s.getObject().isURIResource()) {
			return null;
		} else {
			return s.getResource().getURI();
		}
	}
}
