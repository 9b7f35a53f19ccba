package com.beltanix.semantic.sparql;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.update.UpdateAction;
import com.hp.hpl.jena.update.UpdateRequest;

import org.springframework.stereotype.Service;

/**
 * Runs SPARQL updates on data with an ontology beside it. A union model adds to its left graph, so
 * the ontology is read but never written.
 */
@Service
public class SparqlUpdateService {

    /**
     * The WHERE clause sees model and ontology; inserts land in model.
     */
    public void runUpdate(Model model, UpdateRequest request, Model ontology) {
        UpdateAction.execute(request, ModelFactory.createUnion(model, ontology));
    }

    /**
     * The WHERE clause sees inferences, data and ontology; inserts land in inferences only.
     */
    public void runUpdate(Model data, Model inferences, UpdateRequest request, Model ontology) {
        UpdateAction.execute(request, ModelFactory.createUnion(inferences, ModelFactory.createUnion(data, ontology)));
    }
}
