package com.beltanix.semantic.ontology;

import com.beltanix.exception.BeltanixException;

/**
 * A holder for all ontology definition configurations.
 */
public class OntologyDefinitionConfigurations {

    private final OntologyDefinitionConfiguration[] ontologyDefinitionConfigurations;

    public OntologyDefinitionConfigurations(OntologyDefinitionConfiguration[]
                                                    ontologyDefinitionConfigurations) {
        // Kept as given. The getter returns this same array.
        this.ontologyDefinitionConfigurations = ontologyDefinitionConfigurations;
    }

    /**
     * Retrieves an ontology definition configuration by name. The name (not the
     * uri) must match exactly.
     *
     * @param ontologyName The ontology name
     * @return The exactly (can not be {@code null}) matching ontology definition
     * @throws com.beltanix.exception.BeltanixException If no matching configuration is found
     */
    public OntologyDefinitionConfiguration getOntologyDefinitionConfiguration(OntologyName
                                                                                     ontologyName) {
        // Needs a non-null ontologyName whose name is also non-null. A configuration with a null
        // name never matches.
        String name = ontologyName.getName();
        // Linear scan. If several configurations share a name, the first one in array order wins.
        for (OntologyDefinitionConfiguration ontologyDefinitionConfiguration :
                this.getOntologyDefinitionConfigurations()) {
            if (name.equals(ontologyDefinitionConfiguration.getName())) {
                return ontologyDefinitionConfiguration;
            }
        }
        // A missing name is an exception, never a null return.
        throw new BeltanixException("OntologyDefinitionConfiguration with name '{}' "
                + "not found.", name);
    }

    /**
     * Gets an array containing all ontology definition configurations.
     *
     * @return An array of configurations
     */
    public OntologyDefinitionConfiguration[] getOntologyDefinitionConfigurations() {
        return ontologyDefinitionConfigurations;
    }
}
