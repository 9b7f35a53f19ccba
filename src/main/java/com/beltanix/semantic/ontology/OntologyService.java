/*
 * Looks up an ontology definition configuration by name and returns either the base model or the
 * inferred model of its ontology. Each call scans the injected configurations in order and takes
 * the first whose name equals the requested one. It gets the wrapper through OntologyWrapper.get,
 * which reuses a wrapper the calling thread already built for that name.
 */
package com.beltanix.semantic.ontology;

import com.hp.hpl.jena.rdf.model.Model;
import com.beltanix.exception.BeltanixException;
import com.beltanix.semantic.UriResolver;
import com.beltanix.semantic.inferredontology.InferredOntologyConfiguration;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

/**
 * Gives access to the ontologies of the configured ontology definitions.
 */
@Service
public class OntologyService {
  @Inject
  private OntologyDefinitionConfigurations ontologyDefinitionConfigurations;

  @Inject
  private InferredOntologyConfiguration    inferredOntologyConfiguration;

  @Inject
  private UriResolver                      uriResolver;

  private OntologyWrapper getOntologyWrapper(final OntologyName ontologyName) {
    final String name = ontologyName.getName();
    for (final OntologyDefinitionConfiguration ontologyDefinitionConfiguration : ontologyDefinitionConfigurations.getOntologyDefinitionConfigurations()) {
      if (name.equals(ontologyDefinitionConfiguration.getName())) {
        return OntologyWrapper.get(uriResolver, ontologyDefinitionConfiguration, inferredOntologyConfiguration);
      }
    }
    // Reached when no configuration matches, including when the list is empty; the name fills the
    // '{}' placeholder.
    throw new BeltanixException("OntologyDefinitionConfiguration with name '{}' not found.", name);
  }

  public Model getOntologyModel(final OntologyName ontologyName) {
    return getOntologyWrapper(ontologyName).getOntology().getModel();
  }

  public Model getInferredOntologyModel(final OntologyName ontologyName) {
    return getOntologyWrapper(ontologyName).getOntology().getInferredOntology();
  }

}
