package com.beltanix.semantic.ontology;

/**
 * An interface for retrieving the name of an ontology.
 */
public interface OntologyName {

    /**
     * Gets the name of the ontology.
     *
     * @return The name of this ontology
     */
    String getName();
}
