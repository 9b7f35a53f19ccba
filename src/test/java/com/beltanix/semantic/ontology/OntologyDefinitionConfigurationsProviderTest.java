/*
 * Reads a two-definition XML document with XStream through the provider's converter and checks
 * that each element lands in the right array. It then checks that writing the result gives exactly
 * the same text back, and that merge folds the second definition into the first. The instance
 * initializer registers the converter, the root alias and the allowed type before any test calls
 * fromXML.
 */
package com.beltanix.semantic.ontology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.thoughtworks.xstream.XStream;

import org.junit.Test;

public class OntologyDefinitionConfigurationsProviderTest {

    private static final String XML = "<ontologyDefinitions>\n"
            + "  <ontologyDefinition name=\"first\">\n"
            + "    <additionalOntologyUri>urn:extra</additionalOntologyUri>\n"
            + "    <ontologyUri>urn:one</ontologyUri>\n"
            + "    <validation>\n"
            + "      <ontologyUri>urn:one</ontologyUri>\n"
            + "      <allowedUriPrefix>urn:</allowedUriPrefix>\n"
            + "    </validation>\n"
            + "  </ontologyDefinition>\n"
            + "  <ontologyDefinition name=\"second\">\n"
            + "    <ontologyUri>urn:two</ontologyUri>\n"
            + "  </ontologyDefinition>\n"
            + "</ontologyDefinitions>";

    private final OntologyDefinitionConfigurationsProvider provider = new OntologyDefinitionConfigurationsProvider();

    private final XStream xstream = new XStream();

    {
        // The provider's converter reads and writes the definitions. The alias maps the root
        // element to OntologyDefinitionConfigurations, and allowTypes lets XStream's type
        // permissions accept that class.
        xstream.registerConverter(provider.getConverter());
        xstream.alias("ontologyDefinitions", OntologyDefinitionConfigurations.class);
        xstream.allowTypes(new Class[] { OntologyDefinitionConfigurations.class });
    }

    @Test
    public void readsWritesBackAndMerges() {
        OntologyDefinitionConfigurations configurations = (OntologyDefinitionConfigurations) xstream.fromXML(XML);
        // Definitions are found by name, here through an OntologyName lambda.
        OntologyDefinitionConfiguration first = configurations.getOntologyDefinitionConfiguration(() -> "first");
        assertArrayEquals(new String[] { "urn:one" }, first.getOntologyUris());
        assertArrayEquals(new String[] { "urn:extra" }, first.getAdditionalOntologyUris());
        // The validation's allowed prefix is read from its own allowedUriPrefix element inside the
        // first definition.
        assertArrayEquals(new String[] { "urn:" }, first.getValidations()[0].getAllowedUriPrefixes());
        assertEquals(XML, xstream.toXML(configurations));

        OntologyDefinitionConfiguration second = configurations.getOntologyDefinitionConfigurations()[1];
        // After the merge the first definition keeps its name and single validation, and its
        // ontology URIs are followed by the second's: urn:one, then urn:two.
        provider.merge(first, second);
        assertEquals("first", first.getName());
        assertArrayEquals(new String[] { "urn:one", "urn:two" }, first.getOntologyUris());
        assertEquals(1, first.getValidations().length);
    }
}
