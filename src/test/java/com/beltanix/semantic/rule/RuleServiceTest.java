/*
 * Builds a small Spring context in each test, holding RuleFactory, RuleService, SkosLoader and a
 * SkosLoaderConfiguration over fixed SKOS data. The tests check that a rule string is applied to a
 * model and that parse failures name the rule or the rule file. They also check that SkosLoader
 * makes broader and narrower transitive only when the configuration says so. Each context is
 * closed by try-with-resources at the end of its block.
 */
package com.beltanix.semantic.rule;

import static com.beltanix.jena.TestModels.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltanix.exception.BeltanixException;
import com.beltanix.jena.TestModels;
import com.beltanix.semantic.skos.SkosLoader;
import com.beltanix.semantic.skos.SkosLoaderConfiguration;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.reasoner.rulesys.Rule;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ByteArrayResource;

public class RuleServiceTest {

    /**
     * The SKOS namespace, matching the skos: prefix declared for the Turtle data.
     */
    private static final String SKOS = "http://www.w3.org/2004/02/skos/core#";

    /**
     * A three-level chain stated both ways: a broader b, b broader c, c narrower b, b narrower a.
     * Closing it transitively adds a broader c and c narrower a.
     */
    private static final String SKOS_DATA = "ex:a skos:broader ex:b . ex:b skos:broader ex:c . ex:c skos:narrower ex:b . ex:b skos:narrower ex:a .";

    /**
     * The rule and SKOS services in a Spring context, with a SKOS configuration that makes
     * broader and narrower transitive or not.
     */
    private static AnnotationConfigApplicationContext context(final boolean transitive) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // The supplier builds an anonymous subclass whose override returns the captured flag, so
        // one method makes both context variants.
        context.registerBean(SkosLoaderConfiguration.class, () -> new SkosLoaderConfiguration(TestModels.turtle(SKOS_DATA)) {
            @Override
            public boolean makeNarrowerBroaderTransitive() {
                return transitive;
            }
        });
        context.register(RuleFactory.class, RuleService.class, SkosLoader.class);
        // refresh must come after all registrations and before any getBean call.
        context.refresh();
        return context;
    }

    @Test
    public void ruleIsAppliedAndAnUnparsableOneFailsWithItsName() {
        try (AnnotationConfigApplicationContext context = context(false)) {
            RuleService ruleService = context.getBean(RuleService.class);
            Model model = TestModels.turtle("ex:a ex:parentOf ex:b .");
            // A Jena rule named "inverse" that adds childOf for each parentOf; the last argument
            // is the name reported on failure.
            ruleService.executeRule(model, "[inverse: (?a <" + EX + "parentOf> ?b) -> (?b <" + EX + "childOf> ?a)]", "inverse");
            assertTrue(model.contains(model.getResource(EX + "b"), model.getProperty(EX + "childOf"), model.getResource(EX + "a")));
            // The input statement plus the one inferred childOf statement make 2.
            assertEquals(2, model.size());

            // The unterminated rule cannot be parsed, and the thrown message includes the given
            // name "brokenRule".
            BeltanixException exception = assertThrows(BeltanixException.class, () -> ruleService.executeRule(model, "[broken: (?a", "brokenRule"));
            assertTrue(exception.getMessage().contains("brokenRule"));

            // A rule file that fails to parse is named too, with the parse error as the cause.
            ByteArrayResource file = new ByteArrayResource("[broken: (?a".getBytes(), "brokenFile");
            // The resource description "brokenFile" appears in the message, and Jena's
            // Rule.ParserException is kept as the cause.
            exception = assertThrows(BeltanixException.class, () -> context.getBean(RuleFactory.class).createRules(file));
            assertTrue(exception.getMessage().contains("brokenFile"));
            assertTrue(exception.getCause() instanceof Rule.ParserException);
        }
    }

    @Test
    public void skosLoaderMakesBroaderAndNarrowerTransitiveWhenConfigured() {
        try (AnnotationConfigApplicationContext context = context(true)) {
            Model data = context.getBean(SkosLoader.class).getCalculatedData();
            assertTrue(data.contains(data.getResource(EX + "a"), data.getProperty(SKOS + "broader"), data.getResource(EX + "c")));
            assertTrue(data.contains(data.getResource(EX + "c"), data.getProperty(SKOS + "narrower"), data.getResource(EX + "a")));
        }
        try (AnnotationConfigApplicationContext context = context(false)) {
            Model data = context.getBean(SkosLoader.class).getCalculatedData();
            Property broader = data.getProperty(SKOS + "broader");
            assertFalse(data.contains(data.getResource(EX + "a"), broader, data.getResource(EX + "c")));
            // Without transitivity the calculated data holds just the four stated triples.
            assertEquals(4, data.size());
        }
    }
}
