/*
 * Queries OntMetaModelImpl about class and property relations over an OWL_MEM ontology model,
 * which has no reasoner, so only stated relations are found. Lookups take a URI and return a list
 * of URIs. Some take a flag that adds the queried term itself, and undefined URIs throw
 * IllegalArgumentException. A SPARQL query can also be passed with a ListOfMapHandlers handler
 * that shapes the rows.
 */
package com.beltanix.semantic.legacy;

import static com.beltanix.jena.TestModels.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltanix.jena.TestModels;
import com.beltanix.jena.template.ListOfMapHandlers;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class OntMetaModelImplTest {

    /**
     * Fixture: Parent under Person under Agent; Person equivalent to Human; Thing disjoint with
     * Person; knows under the symmetric relatedTo and equivalent to meets; parentOf stated as the
     * inverse of childOf in one direction only.
     */
    private final OntMetaModelImpl ontMetaModel = new OntMetaModelImpl(ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM,
            TestModels.turtle("ex:Agent a owl:Class . ex:Person a owl:Class ; rdfs:subClassOf ex:Agent ; owl:equivalentClass ex:Human ."
                    + " ex:Human a owl:Class . ex:Parent a owl:Class ; rdfs:subClassOf ex:Person . ex:Thing a owl:Class ; owl:disjointWith ex:Person ."
                    + " ex:relatedTo a owl:SymmetricProperty . ex:knows a owl:ObjectProperty ; rdfs:subPropertyOf ex:relatedTo ;"
                    + " owl:equivalentProperty ex:meets . ex:meets a owl:ObjectProperty ."
                    + " ex:parentOf a owl:ObjectProperty ; owl:inverseOf ex:childOf . ex:childOf a owl:ObjectProperty .")));

    /**
     * Builds the expected set of full URIs from local names for order-free comparison.
     */
    private static HashSet<String> uris(String... names) {
        HashSet<String> result = new HashSet<>();
        for (String name : names) {
            result.add(EX + name);
        }
        return result;
    }

    @Test
    public void types() {
        // Without a reasoner only the stated subclasses are found.
        assertEquals(Collections.singletonList(EX + "Person"), ontMetaModel.getSubTypes(EX + "Agent"));
        // With true the queried class Agent is included with its stated subclass Person; Parent,
        // two levels down, is still absent.
        assertEquals(uris("Agent", "Person"), new HashSet<>(ontMetaModel.getSubTypes(EX + "Agent", true)));
        // A second call is served from the cache and still leaves out the parent.
        assertEquals(Collections.singletonList(EX + "Person"), ontMetaModel.getSubTypes(EX + "Agent"));
        // With true the result holds Person itself as well as the stated Human.
        assertEquals(uris("Human", "Person"), new HashSet<>(ontMetaModel.getEquivalentTypes(EX + "Person", true)));
        // Disjointness is stated only on ex:Thing, and the lookup from Thing finds Person.
        assertEquals(Collections.singletonList(EX + "Person"), ontMetaModel.getDisjointTypes(EX + "Thing"));
    }

    @Test
    public void properties() {
        // With true the queried relatedTo is included alongside its stated subproperty knows.
        assertEquals(uris("knows", "relatedTo"), new HashSet<>(ontMetaModel.getSubProperties(EX + "relatedTo", true)));
        // The equivalence is stated on ex:knows, and the lookup from knows finds meets.
        assertEquals(Collections.singletonList(EX + "meets"), ontMetaModel.getEquivalentProperties(EX + "knows"));
        assertEquals(Collections.singletonList(EX + "childOf"), ontMetaModel.getInverseProperties(EX + "parentOf"));
        // The inverse is stated only on parentOf, yet it is found from the childOf side too.
        assertEquals(Collections.singletonList(EX + "parentOf"), ontMetaModel.getInverseProperties(EX + "childOf"));
        assertTrue(ontMetaModel.isSymmetric(EX + "relatedTo"));
        // knows sits under the symmetric relatedTo but is not symmetric itself, since no reasoner
        // passes the trait down.
        assertFalse(ontMetaModel.isSymmetric(EX + "knows"));
    }

    @Test
    public void undefinedUriFails() {
        // Each lookup on a URI that the ontology does not define throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ontMetaModel.getSubTypes(EX + "Unknown"));
        assertThrows(IllegalArgumentException.class, () -> ontMetaModel.getInverseProperties(EX + "unknown"));
        assertThrows(IllegalArgumentException.class, () -> ontMetaModel.isSymmetric(EX + "unknown"));
    }

    @Test
    public void queryHandsTheRowsToTheHandler() {
        // query returns whatever the handler returns; ex:Thing is the only subject of
        // owl:disjointWith.
        List<String> classes = ontMetaModel.query("PREFIX owl: <http://www.w3.org/2002/07/owl#> SELECT ?c WHERE { ?c owl:disjointWith ?d }",
                ListOfMapHandlers.toSetOfResourceUriResolver("c"));
        assertEquals(Collections.singletonList(EX + "Thing"), classes);
    }
}
