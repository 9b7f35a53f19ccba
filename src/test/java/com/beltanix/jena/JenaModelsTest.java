/*
 * Tests the Jena helpers on one small Turtle model: statement iteration, the node and statement
 * transformers, the synchronized and closeable model wrappers, and a resource that serves a model
 * as RDF/XML. JUnit creates a new instance for each test method, so every test starts from a fresh
 * copy of the model field.
 */
package com.beltanix.jena;

import static com.beltanix.jena.TestModels.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltanix.jena.transformers.QueryString2UpdateRequest;
import com.beltanix.jena.transformers.RdfNode2Literal;
import com.beltanix.jena.transformers.RdfNode2Resource;
import com.beltanix.jena.transformers.RdfNode2UriResource;
import com.beltanix.jena.transformers.Statement2Object;
import com.beltanix.jena.transformers.Statement2ObjectUri;
import com.beltanix.jena.transformers.Statement2ObjectValue;
import com.beltanix.jena.transformers.Statement2SubjectUri;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ResourceRequiredException;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.shared.PropertyNotFoundException;

import java.io.InputStream;

import org.junit.Test;

public class JenaModelsTest {

	/**
	 * Three statements: ex:a has a name literal, a blank node knows ex:a, and ex:a knows another
	 * blank node. Blank nodes therefore appear as both subject and object.
	 */
	private final Model model = TestModels.turtle("ex:a ex:name \"A\" . _:b ex:knows ex:a . ex:a ex:knows _:c .");

	private Statement statement(String subject, String property, String object) {
		// A null subject or object acts as a wildcard. Taking next() means each pattern used below
		// must match at least one statement.
		return StatementIterable.list(model, subject == null ? null : model.getResource(EX + subject), model.getProperty(EX + property),
				object == null ? null : model.getResource(EX + object)).iterator().next();
	}

	@Test
	public void statementIterableIsWalkedOnce() {
		StatementIterable statements = StatementIterable.list(model);
		int count = 0;
		for (Statement statement : statements) {
			count++;
		}
		// The model holds three statements, so the loop runs three times.
		assertEquals(3, count);
		// Once walked, the same iterable yields nothing more.
		assertFalse(statements.iterator().hasNext());
		// remove is tried on a fresh iterable, because the one above is exhausted.
		assertThrows(UnsupportedOperationException.class, () -> StatementIterable.list(model).iterator().remove());
	}

	@Test
	public void transformers() {
		Statement name = statement("a", "name", null);
		Statement fromBlank = statement(null, "knows", "a");
		Statement toBlank = statement("a", "knows", null);

		assertEquals("A", Statement2ObjectValue.statement2ObjectValue.apply(name));
		// A blank-node object gives an empty string, not null.
		assertEquals("", Statement2ObjectValue.statement2ObjectValue.apply(toBlank));
		assertEquals("A", RdfNode2Literal.function.apply(Statement2Object.statement2Object.apply(name)).getString());
		// The _null variant gives null for a literal object, while the _fail variant below throws
		// instead.
		assertNull(Statement2ObjectUri.statement2ObjectUri_null.apply(name));
		assertThrows(ResourceRequiredException.class, () -> Statement2ObjectUri.statement2ObjectUri_fail.apply(name));
		// The subject of fromBlank is a blank node, so there is no URI to give.
		assertNull(Statement2SubjectUri.statement2SubjectUri_null.apply(fromBlank));
		assertEquals(EX + "a", Statement2SubjectUri.statement2SubjectUri_fail.apply(name));
		assertTrue(RdfNode2Resource.function.apply(toBlank.getObject()).isAnon());
		// The object is a blank node, so the URI-resource function gives null, while the plain
		// resource function above keeps it.
		assertNull(RdfNode2UriResource.function.apply(toBlank.getObject()));
		// The update string parses into exactly one operation.
		assertEquals(1, QueryString2UpdateRequest.queryString2UpdateRequest.apply("CLEAR DEFAULT").getOperations().size());
	}

	@Test
	public void synchronizedAndCloseableModelsWorkOnTheWrappedModel() throws Exception {
		Model wrapped = JenaUtils.create();
		Model synchronizedModel = SynchronizedModel.synchronizedModel(wrapped);
		synchronizedModel.add(model);
		// Statements added through the wrapper land in the wrapped model: all three of them.
		assertEquals(3, wrapped.size());
		// The wrapped model's own exception comes through.
		assertThrows(PropertyNotFoundException.class, () -> synchronizedModel.getRequiredProperty(wrapped.getResource(EX + "a"), wrapped.getProperty(EX + "age")));

		// The wrapped model stays open inside the block and is closed when the block ends.
		try (CloseableModel closeable = new CloseableModel("test", wrapped)) {
			assertFalse(wrapped.isClosed());
		}
		assertTrue(wrapped.isClosed());
	}

	@Test
	public void modelResourceIsReadBackAsRdfXml() throws Exception {
		ModelResource resource = new ModelResource(model, "export");
		// The filename is the given name with .rdf appended.
		assertEquals("export.rdf", resource.getFilename());
		// The resource is read twice to check that each getInputStream call gives a fresh,
		// complete stream.
		for (int i = 0; i < 2; i++) {
			try (InputStream in = resource.getInputStream()) {
				// Isomorphism compares the graphs up to blank-node labels, which can change on an
				// RDF/XML round trip.
				assertTrue(model.isIsomorphicWith(JenaUtils.create().read(in, null, "RDF/XML")));
			}
		}
	}
}
