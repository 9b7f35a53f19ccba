/*
 * Runs SesameQuery helpers against an in-memory repository built by SesameTestData. Some calls
 * pass the repository, others the connection opened with each test instance and closed after each
 * test. The tests cover statement lookups, counts, type sets, tuple rows and their single-column
 * values, ASK, first results and values found by subject or object. They also cover new
 * repositories built from a CONSTRUCT query or from one named context.
 */
package com.beltanix.sesame;

import static com.beltanix.sesame.SesameTestData.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltanix.exception.BeltanixException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.query.QueryLanguage;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;

public class SesameQueryTest {

    /**
     * Fixture: ex:a has two types, a URI and a blank node, knows ex:b and ex:c and is named "A".
     * ex:b knows ex:c, which makes three ex:knows statements.
     */
    private final Repository repository = SesameTestData.repository("ex:a a ex:Person, _:type ; ex:knows ex:b, ex:c ; ex:name \"A\" . ex:b ex:knows ex:c .");

    private final ValueFactory vf = repository.getValueFactory();

    /**
     * JUnit creates a new instance for each test, so each test gets its own connection, which
     * close releases afterwards.
     */
    private final RepositoryConnection connection = SesameUtils.getConnection(repository);

    private URI uri(String name) {
        return vf.createURI(EX + name);
    }

    @After
    public void close() {
        SesameUtils.closeQuietly(connection);
    }

    @Test
    public void statementsAndTypes() {
        // null leaves the object open, matching both of ex:a's ex:knows statements.
        assertEquals(2, SesameQuery.getStatements(repository, uri("a"), uri("knows"), null).size());
        assertEquals(3, SesameQuery.count(connection, null, uri("knows"), null));
        assertEquals(2, SesameQuery.getTypes(connection, uri("a")).size());
        // With true only URI types are returned, so the blank-node type drops out.
        assertEquals(Collections.singleton(uri("Person")), SesameQuery.getTypes(connection, uri("a"), true));
    }

    @Test
    public void tupleQueries() {
        String knows = "SELECT ?s ?name WHERE { ?s <" + EX + "knows> ?o OPTIONAL { ?s <" + EX + "name> ?name } }";
        List<Map<String, Value>> rows = SesameQuery.getResultSet(repository, QueryLanguage.SPARQL, knows);
        // One row per ex:knows statement; ex:b has no name, so its row maps "name" to null.
        assertEquals(3, rows.size());
        assertTrue(rows.stream().anyMatch(row -> row.containsKey("name") && row.get("name") == null));
        assertEquals(3, SesameQuery.count(repository, QueryLanguage.SPARQL, knows));

        String objects = "SELECT ?o WHERE { ?s <" + EX + "knows> ?o }";
        // The set form drops duplicates: ex:c is known by two subjects but appears once.
        assertEquals(new HashSet<>(Arrays.asList(uri("b"), uri("c"))), SesameQuery.getValueSet(repository, QueryLanguage.SPARQL, objects));
        // The list form keeps duplicates: three objects, ex:c twice.
        assertEquals(3, SesameQuery.getValues(connection, QueryLanguage.SPARQL, objects).size());
        // A two-column query is rejected by the single-value reader.
        assertThrows(RuntimeException.class, () -> SesameQuery.getValues(connection, QueryLanguage.SPARQL, knows));
        assertTrue(SesameQuery.ask(repository, QueryLanguage.SPARQL, "ASK { <" + EX + "b> <" + EX + "knows> ?o }"));
        assertEquals(vf.createLiteral("A"), SesameQuery.getFirstResult(repository, QueryLanguage.SPARQL, "SELECT ?n WHERE { ?s <" + EX + "name> ?n }"));
        // A query with no rows gives null rather than throwing.
        assertNull(SesameQuery.getFirstResult(repository, QueryLanguage.SPARQL, "SELECT ?n WHERE { ?s <" + EX + "missing> ?n }"));
    }

    @Test
    public void valuesBySubjectOrObject() {
        assertEquals(new HashSet<>(Arrays.asList(uri("b"), uri("c"))), new HashSet<>(SesameQuery.getValues(connection, uri("a"), EX + "knows", null)));
        assertEquals(new HashSet<>(Arrays.asList(uri("a"), uri("b"))), new HashSet<>(SesameQuery.getValues(connection, null, EX + "knows", uri("c"))));
        assertEquals(uri("a"), SesameQuery.getFirstResult(connection, null, EX + "name", vf.createLiteral("A")));
        assertThrows(BeltanixException.class, () -> SesameQuery.getValues(connection, uri("a"), EX + "knows", uri("b")));
        assertThrows(BeltanixException.class, () -> SesameQuery.getValues(connection, vf.createBNode(), EX + "knows", null));
    }

    @Test
    public void repositoriesFromQueriesAndContexts() {
        Repository constructed = SesameQuery.getRepository(repository, QueryLanguage.SPARQL,
                "CONSTRUCT { ?o <" + EX + "knownBy> ?s } WHERE { ?s <" + EX + "knows> ?o }");
        // One ex:knownBy statement is built for each of the three ex:knows statements.
        assertEquals(3, SesameUtils.count(constructed));

        URI graph = uri("graph");
        // This repository holds its single statement in the ex:graph context.
        Repository withContext = SesameTestData.repository("ex:x ex:knows ex:y .", graph);
        // The fixture statements are copied in with a null context, so ex:graph still holds one
        // statement.
        SesameUtils.copyInto(repository, withContext, null);
        Repository fromContext = SesameQuery.getAllFromContext(withContext, EX + "graph");
        assertEquals(1, SesameUtils.count(fromContext));

        // hasContext returns a Boolean with three outcomes: true for ex:graph; false for ex:a,
        // which occurs in the copied data but is not a context; null for ex:nothing, which occurs
        // nowhere.
        assertTrue(SesameQuery.hasContext(withContext, EX + "graph"));
        assertFalse(SesameQuery.hasContext(withContext, EX + "a"));
        assertNull(SesameQuery.hasContext(withContext, EX + "nothing"));
    }
}
