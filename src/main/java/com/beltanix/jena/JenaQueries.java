/*
 * Reads the objects of statements that have a given subject and property, either from a supplied
 * Model or, when the model is null, from the resource itself. Most lookups start with getIterator,
 * which applies the failOnNone check before anything is read. Single-value methods take the first
 * statement and only peek for a second one. List methods collect every match. Language and
 * datatype variants fetch all literals and then filter them. stringValueOf turns any node into
 * text through one shared visitor.
 */
package com.beltanix.jena;

import com.google.common.base.Function;
import com.hp.hpl.jena.rdf.model.AnonId;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.RDFVisitor;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.beltanix.exception.BeltanixException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static lookups of the objects of one property on one resource. failOnNone and failOnMany throw
 * BeltanixException when no statement, or more than one, is found. Overloads without failOnMany
 * fail on many, and list results never do.
 */
public class JenaQueries {

	/**
	 * Only static members are used, so instances are never created.
	 */
	private JenaQueries() {

	}

	/**
	 * Uses failOnNone false, so a missing property yields an empty list rather than an exception.
	 */
	public static List<String> getResourceUris(Resource resource, Property property, Model model) {
		return getResourceUris(resource, property, false, model);
	}

	public static List<String> getResourceUris(Resource resource, Property property, boolean failOnNone, Model model) {
		List<String> result = new ArrayList<>();
		for (Statement statement : new StatementIterable(getIterator(resource, property, failOnNone, model))) {
			// Each object must be a resource, because Jena's Statement.getResource rejects a
			// literal object with an exception; a blank-node object adds null, since getURI has no
			// URI to give for it.
			result.add(statement.getResource().getURI());
		}
		return result;
	}

	/**
	 * Defaults failOnMany to true, so a second value for the property throws.
	 */
	public static String getResourceUri(Resource resource, Property property, boolean failOnNone, Model model) {
		return getResourceUri(resource, property, failOnNone, true, model);
	}

	public static String getResourceUri(Resource resource, Property property, boolean failOnNone, boolean failOnMany,
			Model model) {
		Resource resourceValue = getResource(resource, property, failOnNone, failOnMany, model);
		// Null means either that no statement was found (with failOnNone false) or that the single
		// object is a blank node.
		return null == resourceValue ? null : resourceValue.getURI();
	}

	public static List<Resource> getResources(Resource resource, Property property, boolean failOnNone, Model model) {
		List<Resource> result = new ArrayList<>();
		for (Statement statement : new StatementIterable(getIterator(resource, property, failOnNone, model))) {
			result.add(statement.getResource());
		}
		return result;
	}

	/**
	 * Takes an iterator the caller has already opened, so no failOnNone check applies; the
	 * iterator is consumed completely.
	 */
	public static List<Resource> getResources(StmtIterator stmtIterator) {
		List<Resource> result = new ArrayList<>();
		for (Statement statement : new StatementIterable(stmtIterator)) {
			result.add(statement.getResource());
		}
		return result;
	}

	public static Resource getResource(Resource resource, Property property, boolean failOnNone, boolean failOnMany,
			Model model) {
		// When failOnNone is true and nothing matches, getIterator throws before the emptiness
		// check below is reached.
		StmtIterator iterator = getIterator(resource, property, failOnNone, model);
		if (!iterator.hasNext()) {
			return null;
		}
		Statement theStatement = iterator.next();
		// Only one extra statement is peeked at. With failOnMany false and two values, the method
		// returns whichever one the iterator yields first, and that order comes from the model.
		BeltanixException.when(failOnMany && iterator.hasNext(),
				"Too many statements found for property {} for resource {}", property.getURI(), resource.toString());
		return theStatement.getResource();
	}

	public static String getLiteralValue(Resource resource, Property property, Model model) {
		return getLiteralValue(resource, property, false, model);
	}

	public static String getLiteralValue(Resource resource, Property property, boolean failOnNone, boolean failOnMany,
			Model model) {
		Literal literal = getLiteral(resource, property, failOnNone, failOnMany, model);
		// getLexicalForm gives the literal's text without its language tag or datatype.
		return null == literal ? null : literal.getLexicalForm();
	}

	public static String getLiteralValue(Resource resource, Property property, boolean failOnNone, Model model) {
		Literal literal = getLiteral(resource, property, failOnNone, true, model);
		return null == literal ? null : literal.getLexicalForm();
	}

	public static String getString(Resource resource, Property property, Model model) {
		return getString(resource, property, false, model);
	}

	public static String getString(Resource resource, Property property, boolean failOnNone, boolean failOnMany,
			Model model) {
		Literal literal = getLiteral(resource, property, failOnNone, failOnMany, model);
		return null == literal ? null : literal.getString();
	}

	public static String getString(Resource resource, Property property, boolean failOnNone, Model model) {
		Literal literal = getLiteral(resource, property, failOnNone, true, model);
		return null == literal ? null : literal.getString();
	}

	public static String getStringValue(Resource resource, Property property, Model model) {
		return getStringValue(resource, property, false, model);
	}

	public static String getStringValue(Resource resource, Property property, boolean failOnNone, boolean failOnMany,
			Model model) {
		RDFNode rdfNode = getObject(resource, property, failOnNone, failOnMany, model);
		return stringValueOf(rdfNode);
	}

	public static String getStringValue(Resource resource, Property property, boolean failOnNone, Model model) {
		RDFNode literal = getObject(resource, property, failOnNone, true, model);
		return stringValueOf(literal);
	}

	public static Boolean getBooleanValue(Resource resource, Property property, Model model) {
		// An absent property gives null, but two values throw, because failOnMany is fixed at
		// true.
		Literal literal = getLiteral(resource, property, false, true, model);
		return null == literal ? null : literal.getBoolean();
	}

	public static boolean getBooleanValue(Resource resource, Property property, Boolean defaultValue, Model model) {
		// A null defaultValue makes the property mandatory: failOnNone becomes true, so a missing
		// literal throws inside getIterator instead of reaching the unboxing of null. With
		// Boolean.FALSE and no statement, the result is false.
		Literal literal = getLiteral(resource, property, null == defaultValue, true, model);
		return null == literal ? defaultValue : literal.getBoolean();
	}

	public static Literal getLiteral(Resource resource, Property property, boolean failOnNone, boolean failOnMany,
			Model model) {
		StmtIterator iterator = getIterator(resource, property, failOnNone, model);
		if (!iterator.hasNext()) {
			return null;
		}
		Statement theStatement = iterator.next();
		BeltanixException.when(failOnMany && iterator.hasNext(),
				"Too many statements found for property {} for resource {}", property.getURI(), resource.toString());
		return theStatement.getLiteral();
	}

	public static Literal getTypedLiteral(Resource resource, Property property, String datatype, boolean failOnNone,
			boolean failOnMany, Model model) {
		// failOnNone is checked twice: here when the property has no statements at all, and again
		// below when statements exist but none of them has the requested datatype.
		StmtIterator iterator = getIterator(resource, property, failOnNone, model);
		if (!iterator.hasNext()) {
			return null;
		}
		Literal literal = null;
		// Scans every statement and keeps the last literal that matches. Given objects typed
		// xsd:string and xsd:int with datatype xsd:int, only the xsd:int literal is returned.
		while (iterator.hasNext()) {
			Literal test = iterator.next().getLiteral();
			// StringUtils.equals treats two nulls as equal, so a null datatype matches only
			// literals whose getDatatypeURI is null.
			if (StringUtils.equals(datatype, test.getDatatypeURI())) {
				// Fires on the second match, so with failOnMany true any duplicate of the
				// requested datatype throws even if other datatypes are present.
				BeltanixException.when(failOnMany && literal != null,
						"Too many statements found for property {} with datatype {} for resource {}", property.getURI(),
						datatype, resource.toString());
				literal = test;
			}
		}
		BeltanixException.when(failOnNone && literal == null,
				"Any statements found for property {} with datatype {} for resource {}", property.getURI(), datatype,
				resource.toString());
		return literal;
	}

	public static RDFNode getObject(Resource resource, Property property, boolean failOnNone, boolean failOnMany,
			Model model) {
		// Accepts any kind of object (resource, blank node or literal), unlike getResource and
		// getLiteral.
		StmtIterator iterator = getIterator(resource, property, failOnNone, model);
		if (!iterator.hasNext()) {
			return null;
		}
		Statement theStatement = iterator.next();
		BeltanixException.when(failOnMany && iterator.hasNext(),
				"Too many statements found for property {} for resource {}", property.getURI(), resource.toString());
		return theStatement.getObject();
	}

	public static List<String> getLiteralValues(Resource resource, Property property, Model model) {
		return getLiteralValues(resource, property, false, model);
	}

	public static List<String> getLiteralValues(Resource resource, Property property, boolean failOnNone, Model model) {
		List<String> result = new ArrayList<>();
		for (Statement statement : new StatementIterable(getIterator(resource, property, failOnNone, model))) {
			// Every object must be a literal; Statement.getLiteral fails on a resource object.
			result.add(statement.getLiteral().getLexicalForm());
		}
		return result;
	}

	public static List<String> getStrings(Resource resource, Property property, Model model) {
		return getStrings(resource, property, false, model);
	}

	public static List<String> getStrings(Resource resource, Property property, boolean failOnNone, Model model) {
		List<String> result = new ArrayList<>();
		for (Statement statement : new StatementIterable(getIterator(resource, property, failOnNone, model))) {
			result.add(statement.getLiteral().getString());
		}
		return result;
	}

	public static List<String> getStringValues(Resource resource, Property property, Model model) {
		return getStringValues(resource, property, false, model);
	}

	public static List<String> getStringValues(Resource resource, Property property, boolean failOnNone, Model model) {
		List<String> result = new ArrayList<>();
		for (Statement statement : new StatementIterable(getIterator(resource, property, failOnNone, model))) {
			// Mixed objects are allowed here: URIs, literal text and blank nodes are all turned
			// into strings by stringValueOf.
			result.add(stringValueOf(statement.getObject()));
		}
		return result;
	}

	public static List<Literal> getLiterals(Resource resource, Property property, Model model) {
		return getLiterals(resource, property, false, model);
	}

	public static List<Literal> getLiterals(Resource resource, Property property, boolean failOnNone, Model model) {
		List<Literal> result = new ArrayList<>();
		for (Statement statement : new StatementIterable(getIterator(resource, property, failOnNone, model))) {
			result.add(statement.getLiteral());
		}
		return result;
	}

	public static String getLiteralValue(Resource resource, Property property, String language, boolean failOnNone,
			boolean failOnMany, Model model) {
		Literal literal = getLiteral(resource, property, language, failOnNone, failOnMany, model);
		return null == literal ? null : literal.getLexicalForm();
	}

	public static List<String> getLiteralValues(Resource resource, Property property, String language,
			boolean failOnNone, Model model) {
		// The failOnNone check in getLiterals applies after language filtering, so an empty result
		// throws even when the property has literals in other languages.
		List<Literal> literals = getLiterals(resource, property, language, failOnNone, model);
		List<String> result = new ArrayList<>();
		for (Literal literal : literals) {
			result.add(literal.getLexicalForm());
		}
		return result;
	}

	public static String getString(Resource resource, Property property, String language, boolean failOnNone,
			boolean failOnMany, Model model) {
		Literal literal = getLiteral(resource, property, language, failOnNone, failOnMany, model);
		return null == literal ? null : literal.getString();
	}

	public static List<String> getStrings(Resource resource, Property property, String language, boolean failOnNone,
			Model model) {
		List<Literal> literals = getLiterals(resource, property, language, failOnNone, model);
		List<String> result = new ArrayList<>();
		for (Literal literal : literals) {
			result.add(literal.getString());
		}
		return result;
	}

	public static Literal getLiteral(Resource resource, Property property, String language, boolean failOnNone,
			boolean failOnMany, Model model) {
		List<Literal> literals = getLiterals(resource, property, language, failOnNone, model);
		// Counts only the literals that remain after language filtering; with failOnMany false,
		// the first one in iterator order is returned.
		BeltanixException.when(failOnMany && literals.size() > 1,
				"Too many literals found for property {} for resource {} and language {}", property.getURI(),
				resource.toString(), language);
		return literals.isEmpty() ? null : literals.get(0);
	}

	public static List<Literal> getLiterals(Resource resource, Property property, String language, boolean failOnNone,
			Model model) {
		List<Literal> result = new ArrayList<>();
		// Fetches with failOnNone false so that the emptiness check below can report the language
		// in its message.
		for (Literal literal : getLiterals(resource, property, false, model)) {
			// Exact, case-sensitive comparison: "en" does not match "en-GB" or "EN".
			if (!StringUtils.equals(literal.getLanguage(), language)) {
				continue;
			}
			result.add(literal);
		}
		BeltanixException.when(failOnNone && result.isEmpty(),
				"No literals found for property {} for resource {} and language {}", property.getURI(),
				resource.toString(), language);
		return result;
	}

	private static StmtIterator getIterator(Resource resource, Property property, boolean failOnNone, Model model) {
		// With a model, the null object acts as a wildcard in listStatements; without one,
		// listProperties reads from the model the resource itself belongs to.
		StmtIterator iterator = (model != null) ? model.listStatements(resource, property, (RDFNode) null)
				: resource.listProperties(property);
		// hasNext does not consume a statement, so callers still see the first one.
		if (!iterator.hasNext()) {
			BeltanixException.when(failOnNone, "No statements found for property {} for resource {}",
					property.getURI(), resource.toString());
		}
		return iterator;
	}

	private static String stringValueOf(RDFNode node) {
		// A null node gives null; otherwise the result depends on the kind of node.
		return RdfNode2String.function.apply(node);
	}

	/**
	 * Guava Function adapter around ToStringVisitor, so the conversion can be passed to Guava
	 * utilities; the static field holds one shared instance.
	 */
	protected static class RdfNode2String implements Function<RDFNode, String> {

		public static Function<RDFNode, String> function = new RdfNode2String();

		@Override
		public String apply(RDFNode input) {
			// visitWith dispatches to the visitor method that matches the node kind; every visitor
			// method returns a String, so the cast holds.
			return input != null ? (String) input.visitWith(ToStringVisitor.instance) : null;
		}

	}

	/**
	 * Stateless, so one instance is shared by every call.
	 */
	protected static class ToStringVisitor implements RDFVisitor {

		private static final ToStringVisitor instance = new ToStringVisitor();

		public Object visitBlank(Resource r, AnonId id) {
			// Blank nodes become an empty string rather than null, which keeps them distinct from
			// a missing value.
			return "";
		}

		public Object visitURI(Resource r, String uri) {
			return uri;
		}

		public Object visitLiteral(Literal l) {
			return l.getLexicalForm();
		}

	}

}
