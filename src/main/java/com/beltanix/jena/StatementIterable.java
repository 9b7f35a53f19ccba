/*
 * Adapts a Jena StmtIterator into a Java Iterable so statements can be walked with a for-each
 * loop. The static list methods build one from a whole model, from a subject/property/value
 * pattern (a null part matches anything), or from one subject's values of a property.
 */
package com.beltanix.jena;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.util.Iterator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StatementIterable implements Iterable<Statement> {

	private final StatementIterator statementIterator;

	public StatementIterable(StmtIterator statements) {
		this.statementIterator = new StatementIterator(statements);
	}

	@Override
	public Iterator<Statement> iterator() {
		// The same wrapped iterator is returned on every call, so the statements can be walked
		// only once; a second loop sees only what the first left unread.
		return statementIterator;
	}

	public static StatementIterable list(Model model) {
		return new StatementIterable(model.listStatements());
	}

	public static StatementIterable list(@Nonnull Model model,
			@Nullable Resource subject, @Nullable Property property,
			@Nullable RDFNode value) {
		return new StatementIterable(model.listStatements(subject, property,
				value));
	}

	public static StatementIterable list(Resource subject, Property property) {
		return new StatementIterable(subject.listProperties(property));
	}

	private static class StatementIterator implements Iterator<Statement> {

		private final StmtIterator statements;

		private StatementIterator(StmtIterator statements) {
			this.statements = statements;
		}

		@Override
		public boolean hasNext() {
			return statements.hasNext();
		}

		@Override
		public Statement next() {
			// nextStatement yields a Statement directly, with no cast from a plain next().
			return statements.nextStatement();
		}

		@Override
		public void remove() {
			// Removal is refused rather than passed on to the Jena iterator.
			throw new UnsupportedOperationException();
		}
	}

}
