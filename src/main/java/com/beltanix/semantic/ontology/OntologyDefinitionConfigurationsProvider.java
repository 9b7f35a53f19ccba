/*
 * Reads and writes ontology definition configurations as nested XML through an XStream converter,
 * and merges two definitions by concatenating their arrays. Unmarshalling walks each
 * ontologyDefinition element and builds a private OntologyDefinitionConfigurationImpl from its
 * name attribute and its additionalOntologyUri, ontologyUri and validation children. The results
 * are wrapped in an OntologyDefinitionConfigurations holder. Marshalling writes that holder back
 * in the same element layout.
 */
package com.beltanix.semantic.ontology;

import com.beltanix.config.service.ConfigurationProvider;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class OntologyDefinitionConfigurationsProvider implements ConfigurationProvider {

    /**
     * The converter holds only constant fields, so this single static instance serves every call.
     */
    private static final OntologyDefinitionConfigurationConverter converter =
            new OntologyDefinitionConfigurationConverter();

    @Override
    public Converter getConverter() {
        return converter;
    }

    /**
     * Both arguments must be OntologyDefinitionConfigurationImpl instances, which only
     * unmarshalOntologyDefinitionConfiguration creates; anything else throws ClassCastException.
     * The destination keeps its own name.
     */
    @Override
    public void merge(Object destination, Object source) {
        OntologyDefinitionConfigurationImpl destinationConfig =
                (OntologyDefinitionConfigurationImpl) destination;
        OntologyDefinitionConfigurationImpl sourceConfig =
                (OntologyDefinitionConfigurationImpl) source;

        // ArrayUtils.addAll returns a new array with destination elements first, then source
        // elements, and keeps duplicates. For example, ["a"] merged with ["b","c"] gives
        // ["a","b","c"]. If either side is null, it returns a copy of the other.
        destinationConfig.additionalOntologyUris =
                ArrayUtils.addAll(destinationConfig.additionalOntologyUris,
                        sourceConfig.additionalOntologyUris);
        destinationConfig.ontologyUris =
                ArrayUtils.addAll(destinationConfig.ontologyUris,
                        sourceConfig.ontologyUris);
        destinationConfig.validations =
                ArrayUtils.addAll(
                        destinationConfig.validations, sourceConfig.validations);
    }

    /**
     * Converts an OntologyDefinitionConfigurations holder to and from a flat sequence of
     * ontologyDefinition elements, written and read under the node the stream is currently
     * positioned on.
     */
    private static class OntologyDefinitionConfigurationConverter implements Converter {

        private static final String NAME_ATTR = "name";

        private static final String ONTOLOGY_DEFINITION = "ontologyDefinition";

        private static final String ADDITIONAL_ONTOLOGY_URI = "additionalOntologyUri";

        private static final String ONTOLOGY_URI = "ontologyUri";

        private static final String VALIDATION = "validation";

        /**
         * This name is the same as ONTOLOGY_URI. The two are told apart only by nesting: inside a
         * validation element the child is read by createValidation, and directly under
         * ontologyDefinition it is read as a plain ontology URI.
         */
        private static final String VALIDATION_ONTOLOGY_URI = "ontologyUri";

        private static final String VALIDATION_ALLOWED_URI_PREFIX = "allowedUriPrefix";

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer,
                            MarshallingContext context) {
            // canConvert admits only this holder type, so the cast matches what XStream passes in.
            // Configurations are written in array order.
            OntologyDefinitionConfigurations configs = (OntologyDefinitionConfigurations)
                    source;
            for (OntologyDefinitionConfiguration config : configs
                    .getOntologyDefinitionConfigurations()) {
                this.marshal(config, writer);
            }
        }

        /**
         * Writes children in a fixed order: additional URIs, then ontology URIs, then validations.
         * Every array returned by config must be non-null, because the for-each loops dereference
         * it.
         */
        private void marshal(OntologyDefinitionConfiguration config,
                             HierarchicalStreamWriter writer) {
            writer.startNode(ONTOLOGY_DEFINITION);
            writer.addAttribute(NAME_ATTR, config.getName());

            for (String additionalOntologyUri : config.getAdditionalOntologyUris()) {
                writer.startNode(ADDITIONAL_ONTOLOGY_URI);
                writer.setValue(additionalOntologyUri);
                writer.endNode();
            }

            for (String ontologyUri : config.getOntologyUris()) {
                writer.startNode(ONTOLOGY_URI);
                writer.setValue(ontologyUri);
                writer.endNode();
            }

            for (OntologyDefinitionConfiguration.Validation validation :
                    config.getValidations()) {
                // Each validation becomes one element that wraps its own ontologyUri and
                // allowedUriPrefix children. The endNode below closes it before the next
                // validation starts.
                writer.startNode(VALIDATION);

                for (String ontologyUri : validation.getOntologyUris()) {
                    writer.startNode(VALIDATION_ONTOLOGY_URI);
                    writer.setValue(ontologyUri);
                    writer.endNode();
                }

                for (String allowedUriPrefix : validation.getAllowedUriPrefixes()) {
                    writer.startNode(VALIDATION_ALLOWED_URI_PREFIX);
                    writer.setValue(allowedUriPrefix);
                    writer.endNode();
                }

                writer.endNode();
            }

            writer.endNode();
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader,
                                UnmarshallingContext context) {
            List<OntologyDefinitionConfiguration> ontologyDefinitionConfigurations =
                    new ArrayList<>();

            // Each moveDown is paired with a moveUp even when the element name is not recognised.
            // Unknown children are therefore skipped while the reader stays at the right depth.
            while (reader.hasMoreChildren()) {
                reader.moveDown();

                if (reader.getNodeName().equals(ONTOLOGY_DEFINITION)) {
                    ontologyDefinitionConfigurations.add(this
                            .unmarshalOntologyDefinitionConfiguration(reader));
                }

                reader.moveUp();
            }

            // Definitions keep their document order, which matters because
            // getOntologyDefinitionConfiguration returns the first name match.
            return new OntologyDefinitionConfigurations(ontologyDefinitionConfigurations
                    .toArray(new OntologyDefinitionConfiguration[ontologyDefinitionConfigurations.size()]));
        }

        private OntologyDefinitionConfiguration unmarshalOntologyDefinitionConfiguration(
                HierarchicalStreamReader reader) {
            List<String> ontologyUris = new ArrayList<>();
            List<String> additionalOntologyUris = new ArrayList<>();
            List<OntologyDefinitionConfiguration.Validation> validations = new ArrayList<>();
            // The name attribute is read before moving into any child, because getAttribute
            // applies to the node the reader is currently on.
            String name = reader.getAttribute(NAME_ATTR);

            // Children may appear in any order and be interleaved. Each kind goes into its own
            // list, and order within a kind is kept. A definition with no children of some kind
            // gets an empty array, never null.
            while (reader.hasMoreChildren()) {
                reader.moveDown();

                if (reader.getNodeName().equals(ADDITIONAL_ONTOLOGY_URI)) {
                    additionalOntologyUris.add(reader.getValue());
                } else if (reader.getNodeName().equals(ONTOLOGY_URI)) {
                    ontologyUris.add(reader.getValue());
                } else if (reader.getNodeName().equals(VALIDATION)) {
                    validations.add(this.createValidation(reader));
                }

                reader.moveUp();
            }

            String[] additionalOntologyUrisArray = additionalOntologyUris
                    .toArray(new String[additionalOntologyUris.size()]);
            String[] ontologyUrisArray = ontologyUris
                    .toArray(new String[ontologyUris.size()]);
            OntologyDefinitionConfiguration.Validation[] validationsArray = validations
                    .toArray(new OntologyDefinitionConfiguration.Validation[validations.
                            size()]);

            return new OntologyDefinitionConfigurationImpl(name, additionalOntologyUrisArray,
                    ontologyUrisArray, validationsArray);
        }

        /**
         * Called with the reader on a validation element. Only its two known child names are
         * collected, and other children are skipped in the same balanced way.
         */
        private OntologyDefinitionConfiguration.Validation createValidation(
                HierarchicalStreamReader reader) {
            List<String> ontologyUris = new ArrayList<>();
            List<String> allowedUriPrefixes = new ArrayList<>();

            while (reader.hasMoreChildren()) {
                reader.moveDown();

                if (reader.getNodeName().equals(VALIDATION_ONTOLOGY_URI)) {
                    ontologyUris.add(reader.getValue());
                } else if (reader.getNodeName().equals(VALIDATION_ALLOWED_URI_PREFIX)) {
                    allowedUriPrefixes.add(reader.getValue());
                }

                reader.moveUp();
            }

            String[] ontologyUrisArray = ontologyUris
                    .toArray(new String[ontologyUris.size()]);
            String[] allowedUriPrefixesArray = allowedUriPrefixes
                    .toArray(new String[allowedUriPrefixes.size()]);

            return new OntologyDefinitionConfiguration.Validation(ontologyUrisArray,
                    allowedUriPrefixesArray);
        }

        /**
         * Because isAssignableFrom is used, subclasses of OntologyDefinitionConfigurations are
         * also claimed by this converter.
         */
        @SuppressWarnings("unchecked")
        @Override
        public boolean canConvert(Class type) {
            return OntologyDefinitionConfigurations.class.isAssignableFrom(type);
        }
    }

    /**
     * The three array fields are not final so that merge can replace them with concatenated
     * arrays. The name is fixed at construction.
     */
    private static class OntologyDefinitionConfigurationImpl implements
            OntologyDefinitionConfiguration {

        private final String name;

        private String[] additionalOntologyUris;

        private String[] ontologyUris;

        private OntologyDefinitionConfiguration.Validation[] validations;

        /**
         * The arrays are stored without copying, so each getter returns the same array instance
         * that was passed in or later assigned by merge.
         */
        private OntologyDefinitionConfigurationImpl(String name, String[] additionalOntologyUris,
                                                    String[] ontologyUris,
                                                    OntologyDefinitionConfiguration.Validation[] validations) {
            this.name = name;
            this.additionalOntologyUris = additionalOntologyUris;
            this.ontologyUris = ontologyUris;
            this.validations = validations;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String[] getAdditionalOntologyUris() {
            return additionalOntologyUris;
        }

        @Override
        public String[] getOntologyUris() {
            return ontologyUris;
        }

        @Override
        public OntologyDefinitionConfiguration.Validation[] getValidations() {
            return validations;
        }
    }
}
