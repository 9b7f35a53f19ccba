/*
 * Checks that SesameLoader adds statements to an in-memory store behind a SesameRdfTemplate.
 * Sources are a byte resource with and without a base URI, a Jena model and a StatementProvider,
 * and the triple count is checked after each import. A null model or provider must raise
 * BeltanixException.
 */
package com.beltanix.sesame.legacy;

import static com.beltanix.sesame.SesameTestData.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.beltanix.exception.BeltanixException;
import com.beltanix.jena.TestModels;
import com.beltanix.sesame.SesameQuery;
import com.beltanix.sesame.template.SesameDataSourceFactory;
import com.beltanix.sesame.template.SesameRdfTemplate;
import com.hp.hpl.jena.rdf.model.Model;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.query.QueryLanguage;
import org.openrdf.rio.RDFFormat;
import org.springframework.core.io.ByteArrayResource;

public class SesameLoaderTest {

    private final SesameRdfTemplate template = new SesameRdfTemplate(SesameDataSourceFactory.createInMemoryDatasource());

    private final SesameLoader loader = new SesameLoader(template);

    /**
     * Counts all triples by passing a pattern that matches every statement to SesameQuery.count.
     */
    private long count() {
        return template.execute(connection -> SesameQuery.count(connection, QueryLanguage.SPARQL, "SELECT * WHERE { ?s ?p ?o }"));
    }

    @Test
    public void importsFileModelAndStatements() {
        // The object <b> is relative and resolves against the base EX to EX + "b"; the object
        // count further down depends on that.
        loader.doImport(new ByteArrayResource(("<" + EX + "a> <" + EX + "knows> <b> .").getBytes(StandardCharsets.UTF_8)), EX, RDFFormat.TURTLE);
        assertEquals(1, count());

        Model model = TestModels.turtle("ex:c ex:knows ex:d ; ex:name \"C\" .");
        // The model holds two statements, one ex:knows and one ex:name, so the count goes from 1
        // to 3.
        loader.doImportModel(model, EX, RDFFormat.RDFXML);
        assertEquals(3, count());

        ValueFactory vf = ValueFactoryImpl.getInstance();
        loader.doImport(() -> Collections.singletonList(vf.createStatement(vf.createURI(EX + "e"), vf.createURI(EX + "knows"), vf.createURI(EX + "a"))));
        assertEquals(4, count());
        // A null subject and predicate match anything, so only statements with object EX + "b"
        // count; that is just the first import's, giving 1.
        assertEquals(1, (long) template.execute(connection -> SesameQuery.count(connection, null, null, connection.getValueFactory().createURI(EX + "b"))));

        // This overload takes no base URI, which works because every IRI here is absolute; the
        // total becomes 5.
        loader.doImport(new ByteArrayResource(("<" + EX + "f> <" + EX + "knows> <" + EX + "a> .").getBytes(StandardCharsets.UTF_8)), RDFFormat.NTRIPLES);
        assertEquals(5, count());
    }

    @Test
    public void nullArgumentFails() {
        // The casts choose between the overloads, since a bare null would be ambiguous.
        assertThrows(BeltanixException.class, () -> loader.doImportModel((Model) null, EX, RDFFormat.RDFXML));
        assertThrows(BeltanixException.class, () -> loader.doImport((StatementProvider) null));
    }
}
