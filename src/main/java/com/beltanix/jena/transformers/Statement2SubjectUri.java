/*
 * Guava functions that return the URI of a statement's subject, in two shared variants set by
 * nullOnNoUri.
 */
package com.beltanix.jena.transformers;

import com.google.common.base.Function;
import com.hp.hpl.jena.rdf.model.Statement;

public class Statement2SubjectUri implements Function<Statement, String> {

	public static Function<Statement, String> statement2SubjectUri_null =
			new Statement2SubjectUri(true);
	public static Function<Statement, String> statement2SubjectUri_fail =
			new Statement2SubjectUri(false);

	private final boolean nullOnNoUri;

	private Statement2SubjectUri(boolean nullOnNoUri) {
		this.nullOnNoUri = nullOnNoUri;
	}

	@Override
	public String apply(Statement s) {
		// A subject is always a resource, so the fail variant does not throw on a blank-node
		// subject; getURI returns null, the same as the null variant.
		if (this.nullOnNoUri && !s.getSubject().isURIResource()) {
			return null;
		} else {
			return s.getSubject().getURI();
		}
	}
}
