/*
 * Fluent builder that adds and removes statements about a current subject in one Jena Model. A
 * useSubject overload must be called first, because the statement methods assert that a subject is
 * set, and Spring's Assert throws IllegalArgumentException otherwise. The set methods add values
 * alongside existing ones, clear removes them, and the reset methods clear first and then add,
 * which replaces every value of the property. The model is either a new default model or one that
 * is supplied; getModel exposes it.
 */
package com.beltanix.jena;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class ModelBuilder {

	private static final Logger log = LoggerFactory.getLogger(ModelBuilder.class);

	private final Model model;
	/**
	 * Subject of every statement the builder reads or writes. It is null until useSubject is
	 * called and again after unsetSubject.
	 */
	private Resource currentResource;

	public ModelBuilder() {
		// Uses a new in-memory model, which belongs to this builder alone.
		model = ModelFactory.createDefaultModel();
	}

	public ModelBuilder(Model model) {
		this.model = model;
	}

	public void closeModel() {
		model.close();
	}

	public Resource getCurrentResource() {
		return currentResource;
	}

	public ModelBuilder unsetSubject() {
		currentResource = null;
		return this;
	}

	public ModelBuilder useSubject() {
		// Creates a new blank node on each call, so two calls never address the same subject.
		currentResource = model.createResource();
		return this;
	}

	public ModelBuilder useSubject(String uri) {
		// Repeating the same URI addresses the same node, so statements for it accumulate.
		currentResource = model.createResource(uri);
		return this;
	}

	public ModelBuilder useSubject(Resource resource) {
		// Used as given. type, clear, clearLanguageLiteral, hasProperty and checkNoProperty work
		// through the resource itself and so act on the model it belongs to; the other methods
		// write to this builder's model.
		currentResource = resource;
		return this;
	}

	public ModelBuilder type(String... types) {
		Assert.notNull(currentResource);
		for (String type : types) {
			// Adds one rdf:type statement per string; calling it with no arguments adds nothing.
			this.currentResource.addProperty(RDF.type, model.createResource(type));
		}
		return this;
	}

	public ModelBuilder clearLanguageLiteral(String property, String language) {
		Assert.notNull(currentResource);
		Assert.hasLength(property);
		// toList takes a snapshot, so removing statements in the loop does not disturb the
		// iteration.
		List<Statement> statements = currentResource.listProperties(model.createProperty(property)).toList();
		for (Statement statement : statements) {
			if (!statement.getObject().isLiteral()) {
				continue;
			}
			// language must not be null. With "en", the literal "Hi"@en is removed, while "Hi"@de
			// and a plain "Hi" are kept.
			if (language.equals(statement.getLiteral().getLanguage())) {
				model.remove(statement);
			}
		}
		return this;
	}

	public ModelBuilder clear(String property) {
		Assert.notNull(currentResource);
		Assert.hasLength(property);
		// Removes every value of the property, whatever its kind or language.
		currentResource.removeAll(model.createProperty(property));
		return this;
	}

	public boolean hasType(String type) {
		Assert.notNull(currentResource);
		Assert.hasLength(type);
		// The model-free resource built from the URI is compared by URI, so the test does not
		// create a node in the model.
		return model.contains(currentResource, RDF.type, ResourceFactory.createResource(type));
	}

	public boolean hasData() {
		Assert.notNull(currentResource);
		// True as soon as at least one listed statement exists.
		return StatementIterable.list(model, currentResource, null, null).iterator().hasNext();
	}

	public boolean hasProperty(String property) {
		Assert.notNull(currentResource);
		Assert.hasLength(property);
		return currentResource.hasProperty(model.createProperty(property));
	}

	public ModelBuilder checkNoProperty(String property) {
		try {
			Assert.notNull(currentResource);
			Assert.hasLength(property);
			// Assert.state throws IllegalStateException, which is logged below and rethrown. The
			// notNull and hasLength checks throw IllegalArgumentException instead, and those are
			// not logged.
			Assert.state(!currentResource.hasProperty(model.createProperty(property)),
					"Resource '" + currentResource + "' already has property '" + property + "'.");
			return this;
		} catch (IllegalStateException exc) {
			log.warn("Resource '{}' already has property '{}'.", currentResource, property);
			throw exc;
		}
	}

	public ModelBuilder setUri(String property, Collection<String> uris) {
		return setUri(model.createProperty(property), uris);
	}

	public ModelBuilder setUri(Property property, Collection<String> uris) {
		// The collection is copied to an array; null entries are then skipped by the varargs
		// overload.
		return setUri(property, uris.toArray(new String[uris.size()]));
	}

	public ModelBuilder setUri(String property, String... uris) {
		return setUri(model.createProperty(property), uris);
	}

	public ModelBuilder setUri(Property property, String... uris) {
		Assert.notNull(currentResource);
		for (String uri : uris) {
			// Null URIs are skipped, and adding an identical statement twice still leaves a single
			// statement in the model.
			if (uri == null) {
				continue;
			}
			model.add(currentResource, property, model.createResource(uri));
		}
		return this;
	}

	public ModelBuilder setLiteral(String property, int value) {
		Assert.notNull(currentResource);
		// Creates a typed literal whose datatype Jena derives from the Java type.
		model.add(currentResource, model.createProperty(property), model.createTypedLiteral(value));
		return this;
	}

	public ModelBuilder setLiteral(String property, boolean value) {
		Assert.notNull(currentResource);
		model.add(currentResource, model.createProperty(property), model.createTypedLiteral(value));
		return this;
	}

	public ModelBuilder setLiteral(String property, Date... values) {
		return setLiteral(model.createProperty(property), values);
	}

	public ModelBuilder setLiteral(Property property, Date... values) {
		Assert.notNull(currentResource);
		for (Date value : values) {
			// Calendar.getInstance uses the default time zone. A null Date is not skipped:
			// Calendar.setTime fails on it.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(value);
			model.add(currentResource, property, model.createTypedLiteral(calendar));
		}
		return this;
	}

	public ModelBuilder setPlainLiteral(String property, String... values) {
		return setPlainLiteral(model.createProperty(property), values);
	}

	public ModelBuilder setPlainLiteral(Property property, String... values) {
		Assert.notNull(currentResource);
		for (String value : values) {
			// Created independently of any model via ResourceFactory, with no language and no
			// datatype.
			model.add(currentResource, property, ResourceFactory.createPlainLiteral(value));
		}
		return this;
	}

	public ModelBuilder setLanguageLiteral(String property, String language, Collection<String> values) {
		return setLanguageLiteral(property, language, values.toArray(new String[values.size()]));
	}

	public ModelBuilder setLanguageLiteral(String property, String language, String... values) {
		Assert.notNull(currentResource);
		for (String value : values) {
			// Null values are skipped, so a collection with gaps can be passed straight through.
			if (value == null) {
				continue;
			}
			model.add(currentResource, model.createProperty(property), model.createLiteral(value, language));
		}
		return this;
	}

	public ModelBuilder setLiteral(String property, String... values) {
		return setLiteral(property, (RDFDatatype) null, values);
	}

	public ModelBuilder setLiteral(Property property, String... values) {
		return setLiteral(property, (RDFDatatype) null, values);
	}

	public ModelBuilder setLiteral(String property, @Nullable RDFDatatype datatype, String... values) {
		return setLiteral(model.createProperty(property), datatype, values);
	}

	public ModelBuilder setLiteral(Property property, @Nullable RDFDatatype datatype, String... values) {
		Assert.notNull(currentResource);
		for (String value : values) {
			if (value == null) {
				continue;
			}
			// Without a datatype, Jena infers one from the Java String: setLiteral("p", "42")
			// stores "42"^^xsd:string, while passing XSDDatatype.XSDint stores "42"^^xsd:int.
			Literal literal = (null == datatype) ? model.createTypedLiteral(value) : model.createTypedLiteral(value, datatype);
			model.add(currentResource, property, literal);
		}
		return this;
	}

	public ModelBuilder setLiteralUri(String property, String... values) {
		Assert.notNull(currentResource);
		for (String value : values) {
			if (value == null) {
				continue;
			}
			// Stores each URI as an xsd:anyURI literal, not as a resource link like setUri does.
			model.add(currentResource, model.createProperty(property), model.createTypedLiteral(value, XSDDatatype.XSDanyURI));
		}
		return this;
	}

	public ModelBuilder setLabel(String property, String value) {
		Assert.notNull(currentResource);
		// Adds a single plain literal.
		model.add(currentResource, model.createProperty(property), model.createLiteral(value));
		return this;
	}

	public ModelBuilder set(String property, Resource... resources) {
		Assert.notNull(currentResource);
		for (Resource resource : resources) {
			model.add(currentResource, model.createProperty(property), resource);
		}
		return this;
	}

	public ModelBuilder reset(String property, Collection<String> values) {
		return reset(property, (RDFDatatype) null, values);
	}

	public ModelBuilder reset(String property, @Nullable RDFDatatype datatype, Collection<String> values) {
		return reset(property, datatype, values.toArray(new String[values.size()]));
	}

	public ModelBuilder reset(String property, int value) {
		clear(property);
		setLiteral(property, value);
		return this;
	}

	public ModelBuilder reset(String property, Boolean value) {
		clear(property);
		// A null value only clears the property and adds nothing.
		if (null != value) {
			setLiteral(property, value.booleanValue());
		}
		return this;
	}

	public ModelBuilder reset(String property, Date... values) {
		clear(property);
		setLiteral(property, values);
		return this;
	}

	public ModelBuilder reset(String property, String... values) {
		return reset(property, (RDFDatatype) null, values);
	}

	public ModelBuilder reset(String property, @Nullable RDFDatatype datatype, String... values) {
		clear(property);
		setLiteral(property, datatype, values);
		return this;
	}

	public ModelBuilder resetLanguageLiteral(String property, String language, String... values) {
		// Only values in this language are replaced. Resetting "en" to "Hello" keeps "Hallo"@de.
		clearLanguageLiteral(property, language);
		setLanguageLiteral(property, language, values);
		return this;
	}

	public ModelBuilder resetLabel(String property, String value) {
		clear(property);
		setLabel(property, value);
		return this;
	}

	public ModelBuilder resetUri(String property, Collection<String> uris) {
		return resetUri(property, uris.toArray(new String[uris.size()]));
	}

	public ModelBuilder resetUri(String property, String... uris) {
		clear(property);
		setUri(property, uris);
		return this;
	}

	public ModelBuilder reset(String property, Resource... resources) {
		clear(property);
		set(property, resources);
		return this;
	}

	public ModelBuilder remove() {
		Assert.notNull(currentResource);
		// Deletes the statements where the subject appears as subject and those where it appears
		// as object. Statements that use it as a predicate remain, and currentResource stays set.
		model.removeAll(currentResource, null, null);
		model.removeAll(null, null, currentResource);
		return this;
	}

	public ModelBuilder removeUri(String property, String uri) {
		Assert.notNull(currentResource);
		// Built with ResourceFactory, so no node is added to the model while checking.
		Statement statement = ResourceFactory.createStatement(currentResource, ResourceFactory.createProperty(property),
				ResourceFactory.createResource(uri));
		// Removing a link that does not exist throws IllegalArgumentException rather than doing
		// nothing.
		Assert.isTrue(model.contains(statement));
		model.remove(statement);
		return this;
	}

	public Model getModel() {
		return model;
	}

}
