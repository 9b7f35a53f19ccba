/*
 * Runs SELECT, ASK and CONSTRUCT queries through JenaTemplate over a small model in which ex:a
 * knows ex:b and is named "A", and ex:b knows ex:c. Instance methods use the template's model, and
 * the static select takes the model directly. Calls that take a handler or function return
 * whatever it returns. The ListOfMapHandlers resolvers turn one column of the rows into a list of
 * distinct resources, URIs or strings.
 */
package com.beltanix.jena.template;

import static com.beltanix.jena.TestModels.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beltanix.jena.JenaUtils;
import com.beltanix.jena.TestModels;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JenaTemplateTest {

	/**
	 * Put in front of each query so that ex: matches the Turtle namespace of the fixture.
	 */
	private static final String PREFIX = "PREFIX ex: <" + EX + "> ";

	private final Model model = TestModels.turtle("ex:a ex:knows ex:b ; ex:name \"A\" . ex:b ex:knows ex:c .");

	private final JenaTemplate template = new JenaTemplate(model);

	@Test
	public void selectGivesRowsWithUnboundVariablesAsNull() {
		// ORDER BY ?s puts ex:a first, and ex:a is the only subject with a name.
		List<Map<String, RDFNode>> rows = template.select(PREFIX + "SELECT ?s ?name WHERE { ?s ex:knows ?o OPTIONAL { ?s ex:name ?name } } ORDER BY ?s");
		assertEquals(2, rows.size());
		assertEquals("A", rows.get(0).get("name").asLiteral().getString());
		// For ex:b the unbound ?name is present as a key mapped to null rather than left out of
		// the row.
		assertTrue(rows.get(1).containsKey("name"));
		assertNull(rows.get(1).get("name"));
		// ResultSetFormatter.consume counts the rows: two ex:knows statements give 2.
		assertEquals(Integer.valueOf(2), JenaTemplate.select(model, PREFIX + "SELECT ?s WHERE { ?s ex:knows ?o }", ResultSetFormatter::consume));
	}

	@Test
	public void askConstructAndExecute() {
		assertTrue(template.ask(PREFIX + "ASK { ex:a ex:knows ex:b }"));
		// The function gets the ASK boolean; ex:b does not know ex:a, so it gives "no".
		assertEquals("no", template.ask(PREFIX + "ASK { ex:b ex:knows ex:a }", result -> result ? "yes" : "no"));

		String construct = PREFIX + "CONSTRUCT { ?o ex:knownBy ?s } WHERE { ?s ex:knows ?o }";
		// One ex:knownBy triple is built for each of the two ex:knows statements.
		assertEquals(2, template.construct(construct).size());
		Model target = TestModels.turtle("ex:x ex:name \"X\" .");
		// The given target is returned itself. Its one existing triple plus the two constructed
		// ones make the 3 checked next.
		assertSame(target, template.construct(construct, target, true));
		assertEquals(3, target.size());
		// The handler Model::size receives the constructed model and gives 2 as a Long.
		assertEquals(Long.valueOf(2), template.construct(construct, Model::size, true));
		// This callback hands back the template's own model instance.
		assertSame(model, template.execute(ModelCallbacks.modelAsResultCallback));
	}

	@Test
	public void listOfMapHandlersCollectDistinctValues() {
		// Built empty and then given a model that joins the fixture with a blank node as a third
		// ex:knows object.
		JenaTemplate template = new JenaTemplate();
		template.setModel(JenaUtils.create().add(model).add(TestModels.turtle("ex:a ex:knows _:blank .")));
		String objects = PREFIX + "SELECT ?o WHERE { ?s ex:knows ?o }";

		List<Resource> resources = template.select(objects, ListOfMapHandlers.toSetOfResourcesResolver("o"));
		// Three distinct objects: ex:b, ex:c and the blank node, with ex:c counted once although
		// two subjects know it.
		assertEquals(3, resources.size());
		// The blank node has no URI, so it shows up as null in the URI form.
		assertEquals(new HashSet<>(Arrays.asList(EX + "b", EX + "c", null)),
				new HashSet<>(template.select(objects, ListOfMapHandlers.toSetOfResourceUriResolver("o"))));
		// In the string form the blank node gives an empty string.
		assertEquals(new HashSet<>(Arrays.asList(EX + "b", EX + "c", "")),
				new HashSet<>(template.select(objects, ListOfMapHandlers.toSetOfStringsResolver("o"))));
		// A literal object comes out as its lexical string.
		assertEquals(Collections.singletonList("A"),
				template.select(PREFIX + "SELECT ?o WHERE { ?s ex:name ?o }", ListOfMapHandlers.toSetOfStringsResolver("o")));
	}
}
