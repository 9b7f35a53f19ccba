/*
 * Checks ModelBuilder's fluent writes on a current subject. set methods add values, reset methods
 * replace the values of one property, and clear, remove and removeUri drop data. Results are read
 * back through JenaQueries on getCurrentResource and getModel, or through the builder's own
 * checks. The calls within a test build on each other, so their order matters.
 */
package com.beltanix.jena;

import static com.beltanix.jena.TestModels.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class ModelBuilderTest {

	/**
	 * Each test begins writing on ex:a; a later useSubject moves every following call to another
	 * subject.
	 */
	private final ModelBuilder builder = new ModelBuilder().useSubject(EX + "a");

	private Model model() {
		return builder.getModel();
	}

	@Test
	public void setAddsWhileResetReplaces() {
		// A null is passed among the literal values, and the test then expects only "one" and
		// "two" to be stored.
		builder.type(EX + "Person").setLiteral(EX + "name", "one", null, "two").setUri(EX + "knows", EX + "b");
		assertEquals(new HashSet<>(Arrays.asList("one", "two")), new HashSet<>(JenaQueries.getStrings(builder.getCurrentResource(), model().getProperty(EX + "name"), model())));

		builder.reset(EX + "name", "three").resetUri(EX + "knows", EX + "c");
		assertEquals(Collections.singletonList("three"), JenaQueries.getStrings(builder.getCurrentResource(), model().getProperty(EX + "name"), model()));
		assertEquals(Collections.singletonList(EX + "c"), JenaQueries.getResourceUris(builder.getCurrentResource(), model().getProperty(EX + "knows"), model()));
		assertTrue(builder.hasType(EX + "Person"));
	}

	@Test
	public void resetLanguageLiteralKeepsOtherLanguages() {
		builder.setLanguageLiteral(EX + "label", "en", "hi").setLanguageLiteral(EX + "label", "de", "hallo");
		builder.resetLanguageLiteral(EX + "label", "en", "hello");
		assertEquals("hello", JenaQueries.getString(builder.getCurrentResource(), model().getProperty(EX + "label"), "en", true, true, model()));
		assertEquals("hallo", JenaQueries.getString(builder.getCurrentResource(), model().getProperty(EX + "label"), "de", true, true, model()));
	}

	@Test
	public void clearAndRemove() {
		builder.setLabel(EX + "label", "a").setUri(EX + "knows", EX + "b");
		// From here on the current subject is ex:b, so the clear and remove below act on ex:b, not
		// ex:a.
		builder.useSubject(EX + "b").setUri(EX + "knows", EX + "a").setLabel(EX + "label", "b");
		// Drops ex:b's label only; ex:b's link to ex:a remains, which keeps hasData true.
		builder.clear(EX + "label");
		assertFalse(builder.hasProperty(EX + "label"));
		assertTrue(builder.hasData());

		// Removes ex:b with its statements and the statements pointing at it, leaving one triple:
		// a's label.
		builder.remove();
		assertFalse(builder.hasData());
		// Only the label of a is left: the link from a to b went with b.
		assertEquals(1, model().size());

		// Without a subject nothing is removed.
		builder.unsetSubject();
		// Once the subject is unset, remove throws and the model keeps its single triple.
		assertThrows(IllegalArgumentException.class, builder::remove);
		assertEquals(1, model().size());
	}

	@Test
	public void removeUriOfMissingLinkAndCheckNoPropertyOnPresentOneFail() {
		// Removing a link that is not in the model throws rather than doing nothing.
		assertThrows(IllegalArgumentException.class, () -> builder.removeUri(EX + "knows", EX + "b"));
		builder.setUri(EX + "knows", EX + "b");
		// checkNoProperty throws IllegalStateException while the property is present; after
		// removeUri the same check passes.
		assertThrows(IllegalStateException.class, () -> builder.checkNoProperty(EX + "knows"));
		builder.removeUri(EX + "knows", EX + "b").checkNoProperty(EX + "knows");
	}
}
