/*
 * Runs the example inside one Spring context started over the input folder. The first ontology
 * definition supplies the ontology name used by both the ontology and inference services. data.ttl
 * is read into a Jena model, checked, then inferred on; the inferred model is printed as a
 * difference and loaded into an in-memory Sesame store for a query. The validation check throws on
 * ERROR results, so inference never runs on invalid data. The context is closed when main ends,
 * whether normally or by an exception.
 */
package com.beltanix.example;

import com.beltanix.exception.BeltanixException;
import com.beltanix.jena.JenaUtils;
import com.beltanix.semantic.UriResolver;
import com.beltanix.semantic.inferredontology.InferredOntologyConfiguration;
import com.beltanix.semantic.ontology.InferenceService;
import com.beltanix.semantic.ontology.OntologyDefinitionConfiguration;
import com.beltanix.semantic.ontology.OntologyDefinitionConfigurations;
import com.beltanix.semantic.ontology.OntologyName;
import com.beltanix.semantic.ontology.OntologyService;
import com.beltanix.semantic.ontology.OntologyWrapper;
import com.beltanix.semantic.skos.SkosLoader;
import com.beltanix.semantic.validation.UriCharacterValidation;
import com.beltanix.semantic.validation.ValidationResults;
import com.beltanix.sesame.legacy.SesameLoader;
import com.beltanix.sesame.template.ListOfMapLoopHandlerWithoutResult;
import com.beltanix.sesame.template.SesameDataSourceFactory;
import com.beltanix.sesame.template.SesameRdfTemplate;
import com.hp.hpl.jena.rdf.model.Model;

import java.io.File;
import java.util.Map;

import org.openrdf.model.Value;
import org.openrdf.rio.RDFFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Runs the library's jobs on a folder of input files, the example's own by default: loads the
 * ontology of the first definition, validates data.ttl against it, infers on the data, shows the
 * SKOS data, and queries the inferred data in an in-memory Sesame store.
 */
public class Example {

    private static final Logger log = LoggerFactory.getLogger(Example.class);

    public static void main(String[] args) {
        // The first argument, when given, replaces the default folder, and further arguments are
        // ignored. A relative path resolves against the working directory.
        File inputFolder = new File(args.length > 0 ? args[0] : "example/data");
        try (AnnotationConfigApplicationContext context = ExampleConfiguration.start(inputFolder)) {
            // Only the first definition is used. An empty definitions array makes this throw
            // ArrayIndexOutOfBoundsException.
            OntologyDefinitionConfiguration definition =
                    context.getBean(OntologyDefinitionConfigurations.class).getOntologyDefinitionConfigurations()[0];
            // The method reference makes OntologyName a lambda that reads the definition's name on
            // each call. The same object is handed to both services below.
            OntologyName ontologyName = definition::getName;
            Model ontology = context.getBean(OntologyService.class).getOntologyModel(ontologyName);
            System.out.println("Ontology '" + definition.getName() + "' loaded: " + ontology.size() + " statements.");

            // Read as Turtle from the file's URI, so the model holds exactly what data.ttl holds.
            Model data = JenaUtils.create().read(new File(inputFolder, "data.ttl").toURI().toString(), "TTL");
            // The undefined-class check and the URI-character check both add to this one results
            // object, which is then logged and tested together.
            ValidationResults validationResults = OntologyWrapper
                    .get(context.getBean(UriResolver.class), definition, context.getBean(InferredOntologyConfiguration.class))
                    .getUndefinedClassesAndPropertiesValidation().validate(new ValidationResults(), data);
            new UriCharacterValidation(data, validationResults).execute();
            // All results are logged before the check below, so warnings are visible even when the
            // run continues.
            validationResults.log(log);
            // Only ERROR results stop the run. The exception message is the first of the most
            // severe results.
            BeltanixException.when(validationResults.matchLevel(ValidationResults.Level.ERROR), validationResults.getWorstMessage());
            System.out.println("Data is valid.");

            Model inferred = context.getBean(InferenceService.class).calculateInferredModel(ontologyName, data);
            System.out.println("Inferred statements:");
            // difference keeps the statements of inferred that are not in data. Copying the data's
            // prefixes lets the Turtle output use the same short names.
            Model inferredStatements = inferred.difference(data);
            inferredStatements.setNsPrefixes(data);
            inferredStatements.write(System.out, "TTL");
            System.out.println("SKOS calculated data:");
            context.getBean(SkosLoader.class).getCalculatedData().write(System.out, "TTL");

            // The whole inferred model goes into a fresh in-memory store, transferred as RDF/XML.
            SesameRdfTemplate template = new SesameRdfTemplate(SesameDataSourceFactory.createInMemoryDatasource());
            new SesameLoader(template).doImportModel(inferred, "", RDFFormat.RDFXML);
            System.out.println("Types in the Sesame store:");
            // ORDER BY keeps the printed lines stable from run to run. The handler gets one row at
            // a time.
            template.query("SELECT ?resource ?type WHERE { ?resource a ?type } ORDER BY ?resource ?type",
                    new ListOfMapLoopHandlerWithoutResult() {
                        @Override
                        protected void process(Map<String, Value> row) {
                            // The map keys are the SELECT variable names, so renaming a variable
                            // in the query means renaming it here too.
                            System.out.println(row.get("resource") + " a " + row.get("type"));
                        }
                    });
        }
    }
}
