/*
 * Exercises the static JenaQueries readers against one Turtle model in which ex:a has
 * multi-valued, single-valued, language-tagged, mixed-type and boolean properties. Each test
 * builds properties through the property helper and calls the readers with different flags. The
 * assertions pin down how the failure flags, language and datatype filters, defaults and a null
 * model change what comes back.
 */
package com.beltanix.jena;

import static com.beltanix.jena.TestModels.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltanix.exception.BeltanixException;
import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class JenaQueriesTest {

	/**
	 * Fixture: ex:link has two objects and ex:one has exactly one. ex:label has an untagged, an
	 * "en" and a "de" literal, ex:count holds an integer and a plain string, and ex:flag holds a
	 * boolean. ex:missing is never stated.
	 */
	private final Model model = TestModels.turtle("ex:a ex:link ex:b, ex:c ; ex:one ex:b ; ex:label \"plain\", \"hello\"@en, \"hallo\"@de ;"
			+ " ex:count 5, \"five\" ; ex:flag true .");
	private final Resource a = model.getResource(EX + "a");

	private Property property(String name) {
		return model.getProperty(EX + name);
	}

	@Test
	public void readsValuesOfEachKind() {
		List<String> uris = JenaQueries.getResourceUris(a, property("link"), model);
		// Sorted so that the comparison does not depend on the order in which getResourceUris
		// returns the two URIs.
		Collections.sort(uris);
		assertEquals(Arrays.asList(EX + "b", EX + "c"), uris);
		assertEquals(EX + "b", JenaQueries.getResourceUri(a, property("one"), true, model));
		assertEquals(EX + "b", JenaQueries.getStringValue(a, property("one"), model));
		// ex:count holds both 5 and "five", and only the 5 carries the xsd:integer type, so
		// exactly one literal matches and neither true flag fails.
		assertEquals("5", JenaQueries.getTypedLiteral(a, property("count"), XSDDatatype.XSDinteger.getURI(), true, true, model).getLexicalForm());
		assertEquals("hallo", JenaQueries.getString(a, property("label"), "de", true, true, model));
		// An empty language selects only the untagged "plain", leaving out "hello"@en and
		// "hallo"@de.
		assertEquals(Collections.singletonList("plain"), JenaQueries.getStrings(a, property("label"), "", false, model));
		// All three label literals are counted, whatever their language.
		assertEquals(3, JenaQueries.getLiteralValues(a, property("label"), model).size());
		assertTrue(JenaQueries.getBooleanValue(a, property("flag"), model));
		// The false argument is returned as the default because ex:missing has no value.
		assertFalse(JenaQueries.getBooleanValue(a, property("missing"), false, model));
		assertNull(JenaQueries.getLiteralValue(a, property("missing"), model));
	}

	@Test
	public void failOnNoneAndFailOnManyThrow() {
		assertThrows(BeltanixException.class, () -> JenaQueries.getResourceUri(a, property("link"), false, model));
		assertThrows(BeltanixException.class, () -> JenaQueries.getLiteralValue(a, property("missing"), true, model));
		// No label carries the "fr" tag, so the lookup finds nothing and throws.
		assertThrows(BeltanixException.class, () -> JenaQueries.getLiteral(a, property("label"), "fr", true, false, model));
		assertThrows(BeltanixException.class,
				() -> JenaQueries.getTypedLiteral(a, property("count"), XSDDatatype.XSDdate.getURI(), true, false, model));
		// A null default leaves no value to return for the absent property, so the call throws
		// instead of returning null.
		assertThrows(BeltanixException.class, () -> JenaQueries.getBooleanValue(a, property("missing"), (Boolean) null, model));
		// Without failOnMany the first statement is taken.
		assertEquals(1, JenaQueries.getResources(a, property("one"), true, model).size());
		// Either of the two ex:link objects may be returned, so only the namespace is checked.
		assertTrue(JenaQueries.getResourceUri(a, property("link"), false, false, model).startsWith(EX));
	}

	@Test
	public void nullModelReadsThroughTheResource() {
		// With null passed as the model, the "en" label is still found through the resource
		// itself.
		assertEquals("hello", JenaQueries.getLiteralValue(a, property("label"), "en", true, true, null));
	}
}
