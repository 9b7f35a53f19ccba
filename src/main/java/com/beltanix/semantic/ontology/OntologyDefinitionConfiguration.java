package com.beltanix.semantic.ontology;

/**
 * Identifies an ontology definition through a list of ontology URIs.
 */
public interface OntologyDefinitionConfiguration {

    /**
     * Gets the name of this configuration which serves as a convenient way to
     * identify this configuration.
     *
     * @return The name
     */
    String getName();

    /**
     * Gets an array containing the additional ontology URIs.
     *
     * @return An array
     */
    String[] getAdditionalOntologyUris();

    /**
     * Gets an array containing the ontology URIs.
     *
     * @return An array
     */
    String[] getOntologyUris();

    /**
     * Gets an array containing URI validations.
     *
     * @return An array of validations
     */
    Validation[] getValidations();

    /**
     * Represents a URI validation entry: a set of ontology URIs together with
     * the URI prefixes allowed for them.
     */
    public static class Validation {

        /**
         * Arrays are stored and returned as given, without copying, so changes through either
         * reference are shared.
         */
        private final String[] ontologyUris;

        private final String[] allowedUriPrefixes;

        /**
         * The ontology URIs paired with the URI prefixes allowed for them.
         */
        public Validation(String[] ontologyUris, String[] allowedUriPrefixes) {
            this.ontologyUris = ontologyUris;
            this.allowedUriPrefixes = allowedUriPrefixes;
        }

        /**
         * Gets an array containing the ontology URIs.
         *
         * @return An array
         */
        public String[] getOntologyUris() {
            return ontologyUris;
        }

        /**
         * Gets an array containing the allowed prefixes.
         *
         * @return An array
         */
        public String[] getAllowedUriPrefixes() {
            return allowedUriPrefixes;
        }
    }
}
