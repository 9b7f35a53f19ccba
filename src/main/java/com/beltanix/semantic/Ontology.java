package com.beltanix.semantic;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.update.UpdateAction;
import com.hp.hpl.jena.update.UpdateRequest;
import com.hp.hpl.jena.util.FileUtils;
import com.beltanix.exception.BeltanixException;
import com.beltanix.jena.JenaUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.core.io.Resource;

/**
 * The ontology documents of a definition, read into one model. owl:imports are not followed: a
 * definition lists every URI it needs, and nothing is fetched from the web.
 */
public class Ontology {

    private final Model model;

    private final OntModel ontModel;

    private final Model inferredOntology;

    /**
     * @param inferenceQueries the updates that compute the inferred ontology, run in list order
     * @param ontologyUris the ontology URIs, read first
     * @param uriResolver finds the document of each URI
     * @param additionalOntologyUris read after the ontology URIs
     * @param inference whether the ont model reasons and the inference queries run
     */
    public Ontology(List<UpdateRequest> inferenceQueries, String[] ontologyUris, UriResolver uriResolver,
                    String[] additionalOntologyUris, boolean inference) {
        model = JenaUtils.create();
        for (String uri : ArrayUtils.addAll(ontologyUris, additionalOntologyUris)) {
            read(uriResolver.resolveUri(uri), uri);
        }

        OntModelSpec spec = new OntModelSpec(inference ? OntModelSpec.OWL_MEM_MICRO_RULE_INF : OntModelSpec.OWL_MEM);
        spec.setDocumentManager(new OntDocumentManager());
        spec.getDocumentManager().setProcessImports(false);
        ontModel = ModelFactory.createOntologyModel(spec, model);

        if (inference) {
            inferredOntology = JenaUtils.create(model);
            for (UpdateRequest query : inferenceQueries) {
                UpdateAction.execute(query, inferredOntology);
            }
        } else {
            inferredOntology = model;
        }
    }

    /**
     * The language is guessed from the file name; the URI is the base of relative URIs.
     */
    private void read(Resource resource, String uri) {
        try (InputStream inputStream = resource.getInputStream()) {
            model.read(inputStream, uri, FileUtils.guessLang(resource.getFilename()));
        } catch (IOException e) {
            throw new BeltanixException(e, "Failed to read ontology '{}' from {}.", uri, resource.getDescription());
        }
    }

    public Model getModel() {
        return model;
    }

    public OntModel getOntModel() {
        return ontModel;
    }

    /**
     * With inference, a copy of the model with the inference queries applied; else the model.
     */
    public Model getInferredOntology() {
        return inferredOntology;
    }

    public void closeQuietly() {
        JenaUtils.closeQuietly(ontModel);
        JenaUtils.closeQuietly(inferredOntology);
        JenaUtils.closeQuietly(model);
    }
}
