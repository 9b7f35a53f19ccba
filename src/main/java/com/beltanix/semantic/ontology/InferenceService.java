/*
 * Runs configured SPARQL update queries over a data model, passing the inferred ontology model for
 * the named ontology to each run. The queries come from InferredModelConfiguration, which must be
 * populated before init copies its default list. calculateInferredModel runs that list minus the
 * inverse query. calculateInferredSuperClassModel runs only the superclass query.
 * calculateInferences runs the full default list.
 */
package com.beltanix.semantic.ontology;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.update.UpdateRequest;
import com.beltanix.jena.JenaUtils;
import com.beltanix.semantic.sparql.SparqlUpdateService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InferenceService {

    @Autowired(required = true)
    private OntologyService ontologyService;

    @Autowired(required = true)
    private SparqlUpdateService sparqlUpdateService;

    @Autowired(required = true)
    private InferredModelConfiguration configuration;

    /**
     * Built once in init and never changed afterwards, so calculateInferredModel applies the
     * default queries in their configured order, without the inverse insert.
     */
    private List<UpdateRequest> inferenceQueries;

    @PostConstruct
    private void init() {
        inferenceQueries = new ArrayList<>(configuration.getDefaultQueries());
        // The list entries and getInsertInverse() are parsed separately, and UpdateRequest.equals is
        // identity, so the inverse query is matched by equalTo.
        inferenceQueries.removeIf(query -> query.equalTo(configuration.getInsertInverse()));
    }

    /*
     * calculate inferences and add extra instances to model
     */
    public Model calculateInferredModel(OntologyName ontologyName, Model data) {
        Model result = JenaUtils.create(data);
        for (UpdateRequest query : inferenceQueries) {
            // The ontology model is requested again on each pass; each query updates the same
            // result model, so later queries see what earlier ones inserted.
            sparqlUpdateService.runUpdate(result, query, ontologyService.getInferredOntologyModel(ontologyName));
        }
        return result;
    }

    /*
     * calculate superclass inferences and add extra instances to model
     */
    public Model calculateInferredSuperClassModel(OntologyName ontologyName, Model data) {
        Model result = JenaUtils.create(data);
        sparqlUpdateService.runUpdate(result, configuration.getInsertSuperclass(), ontologyService.getInferredOntologyModel(ontologyName));
        return result;
    }

    public Model calculateInferences(OntologyName ontologyName, Model data) {
        Model inferences = ModelFactory.createDefaultModel();
        // Unlike calculateInferredModel, this iterates the configuration's list directly, so the
        // inverse query is included. The data and the inferences model go to runUpdate separately,
        // and the returned model starts empty.
        for (UpdateRequest query : configuration.getDefaultQueries()) {
            sparqlUpdateService.runUpdate(data, inferences, query, ontologyService.getInferredOntologyModel(ontologyName));
        }
        return inferences;
    }
}
