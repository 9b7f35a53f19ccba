/*
 * Starts one Spring context for the whole class over a test catalog folder and checks the ontology
 * services it provides. The UriResolver maps ontology URIs to catalog files. An Ontology is built
 * from resolved files with and without inference. OntologyService, InferenceService and the
 * undefined-terms validation are then reached through the ontology name "people". The context is
 * created in startContext and closed in closeContext, so all tests share the same beans.
 */
package com.beltanix.semantic;

import static com.beltanix.jena.TestModels.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltanix.example.ExampleConfiguration;
import com.beltanix.exception.BeltanixException;
import com.beltanix.jena.TestModels;
import com.beltanix.semantic.inferredontology.InferredOntologyConfiguration;
import com.beltanix.semantic.ontology.InferenceService;
import com.beltanix.semantic.ontology.OntologyDefinitionConfigurations;
import com.beltanix.semantic.ontology.OntologyName;
import com.beltanix.semantic.ontology.OntologyService;
import com.beltanix.semantic.ontology.OntologyWrapper;
import com.beltanix.semantic.validation.UndefinedClassesAndPropertiesValidation;
import com.beltanix.semantic.validation.ValidationResults;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The ontology services as the library is used: in a Spring context over a catalog in a folder
 * whose name has a space.
 */
public class SemanticServicesTest {

    /**
     * OntologyName takes a lambda here; "people" is the name looked up in the context's ontology
     * definitions.
     */
    private static final OntologyName PEOPLE = () -> "people";

    private static AnnotationConfigApplicationContext context;

    @BeforeClass
    public static void startContext() throws Exception {
        // The class-path URL goes through toURI and File, so the space in the folder name is
        // decoded instead of staying %20 as URL.getPath would leave it.
        context = ExampleConfiguration.start(new File(SemanticServicesTest.class.getResource("/catalog dir/catalog.xml").toURI()).getParentFile());
    }

    @AfterClass
    public static void closeContext() {
        // Closes the shared context once, after every test has run.
        context.close();
    }

    private static boolean contains(Model model, String subject, String property, String object) {
        // The nodes are built without a model; Model.contains matches them by URI in any model.
        return model.contains(ResourceFactory.createResource(subject), ResourceFactory.createProperty(property), ResourceFactory.createResource(object));
    }

    @Test
    public void catalogResolvesUris() throws Exception {
        UriResolver uriResolver = context.getBean(UriResolver.class);
        // try-with-resources closes the catalog file's stream even when the assertion fails.
        try (InputStream in = uriResolver.resolveUri("http://example.org/test/people").getInputStream()) {
            assertTrue(IOUtils.toString(in, "UTF-8").contains("ex:people a owl:Ontology"));
        }
        // A URI with no entry in the catalog throws BeltanixException.
        assertThrows(BeltanixException.class, () -> uriResolver.resolveUri("http://example.org/test/unknown"));
    }

    @Test
    public void ontologyReadsItsFilesAndInfersTheOntology() {
        Ontology ontology = new Ontology(context.getBean(InferredOntologyConfiguration.class).getDefaultQueries(),
                new String[] { EX + "people" }, context.getBean(UriResolver.class), new String[] { EX + "family" }, true);
        Model model = ontology.getModel();
        // family.rdf names #parentOf relative to its URI.
        assertTrue(contains(model, EX + "family#parentOf", RDFS.subPropertyOf.getURI(), EX + "knows"));
        assertFalse(contains(model, EX + "Parent", RDFS.subClassOf.getURI(), EX + "Agent"));

        Model inferred = ontology.getInferredOntology();
        assertTrue(contains(inferred, EX + "Parent", RDFS.subClassOf.getURI(), EX + "Agent"));
        // parentOf reaches ex:relatedTo only through inference; the asserted model links it just
        // to ex:knows.
        assertTrue(contains(inferred, EX + "family#parentOf", RDFS.subPropertyOf.getURI(), EX + "relatedTo"));
        assertTrue(contains(inferred, EX + "childOf", OWL.inverseOf.getURI(), EX + "family#parentOf"));
        // The false argument asks Jena for any ancestor, not only a direct superproperty.
        assertTrue(ontology.getOntModel().getOntProperty(EX + "knows").hasSuperProperty(ontology.getOntModel().getOntProperty(EX + "relatedTo"), false));

        Ontology plain = new Ontology(null, new String[] { EX + "people" }, context.getBean(UriResolver.class), new String[0], false);
        // assertSame checks identity, so here the inferred ontology is the very same model object.
        assertSame(plain.getModel(), plain.getInferredOntology());
    }

    @Test
    public void ontologyServiceFindsDefinitionsByName() {
        OntologyService ontologyService = context.getBean(OntologyService.class);
        assertFalse(contains(ontologyService.getOntologyModel(PEOPLE), EX + "Parent", RDFS.subClassOf.getURI(), EX + "Agent"));
        assertTrue(contains(ontologyService.getInferredOntologyModel(PEOPLE), EX + "Parent", RDFS.subClassOf.getURI(), EX + "Agent"));
        // A name with no definition throws instead of returning an empty model.
        assertThrows(BeltanixException.class, () -> ontologyService.getOntologyModel(() -> "unknown"));
    }

    @Test
    public void definitionWithUriOutsideItsAllowedPrefixFails() {
        BeltanixException exception = assertThrows(BeltanixException.class,
                () -> context.getBean(OntologyService.class).getOntologyModel(() -> "outside"));
        // The exact text lists the allowed prefixes and the offending URIs in brackets, so any
        // change to that wording breaks this check.
        assertEquals("URIs outside the allowed prefixes http://example.org/test/ found: [http://elsewhere.org/Outside].", exception.getMessage());
    }

    @Test
    public void superClassInferenceAddsTypesToACopy() {
        Model data = TestModels.turtle("ex:a a ex:Parent .");
        // The data states only that ex:a is a Parent; the result adds the Person and Agent types
        // above it.
        Model result = context.getBean(InferenceService.class).calculateInferredSuperClassModel(PEOPLE, data);
        assertTrue(contains(result, EX + "a", RDF.type.getURI(), EX + "Person"));
        assertTrue(contains(result, EX + "a", RDF.type.getURI(), EX + "Agent"));
        // The input still holds its single triple, so the inferred types went into a separate
        // model.
        assertEquals(1, data.size());
    }

    @Test
    public void inferredModelAppliesEachRuleButTheInverseOne() {
        // Two statements: ex:p parentOf ex:c, and ex:c knows ex:d.
        Model data = TestModels.turtle("ex:p <" + EX + "family#parentOf> ex:c . ex:c ex:knows ex:d .");
        InferenceService inferenceService = context.getBean(InferenceService.class);
        Model result = inferenceService.calculateInferredModel(PEOPLE, data);
        assertTrue(contains(result, EX + "p", RDF.type.getURI(), EX + "Parent"));
        assertTrue(contains(result, EX + "p", RDF.type.getURI(), EX + "Agent"));
        assertTrue(result.contains(result.getResource(EX + "p"), result.getProperty(EX + "role"), "parent"));
        assertTrue(contains(result, EX + "p", EX + "relatedTo", EX + "c"));
        assertTrue(contains(result, EX + "d", RDF.type.getURI(), EX + "Agent"));
        assertFalse(contains(result, EX + "c", EX + "childOf", EX + "p"));

        // calculateInferences does contain the inverse triple, but not the input statement ex:c
        // knows ex:d.
        Model inferences = inferenceService.calculateInferences(PEOPLE, data);
        assertTrue(contains(inferences, EX + "c", EX + "childOf", EX + "p"));
        assertFalse(contains(inferences, EX + "c", EX + "knows", EX + "d"));
        // Neither call changed the input; it still has its two statements.
        assertEquals(2, data.size());
    }

    @Test
    public void undefinedPropertiesAreTheDataPredicates() {
        // The validation comes from an OntologyWrapper built from the resolver, the people
        // definition and the inferred-ontology configuration.
        UndefinedClassesAndPropertiesValidation validation = OntologyWrapper.get(context.getBean(UriResolver.class),
                context.getBean(OntologyDefinitionConfigurations.class).getOntologyDefinitionConfiguration(PEOPLE),
                context.getBean(InferredOntologyConfiguration.class)).getUndefinedClassesAndPropertiesValidation();
        Model data = TestModels.turtle("ex:a a ex:Person ; ex:name \"A\" .");
        // rdf:type and ex:name both pass as defined, so there is no message at all.
        assertNull(validation.validate(new ValidationResults(), data).getWorstMessage());

        data.add(TestModels.turtle("ex:a ex:unknown ex:b ."));
        ValidationResults results = validation.validate(new ValidationResults(), data);
        assertTrue(results.matchLevel(ValidationResults.Level.ERROR));
        // Only ex:unknown is reported, at ERROR level, with this exact message format.
        assertEquals("Some properties of data are not present in ontology: [" + EX + "unknown].", results.getWorstMessage());
    }
}
