/*
 * Runs one scenario against an in-memory datasource and a file-backed one. A plain callback adds
 * one name, and a result callback counts the query rows. A transactional callback then adds a
 * second name and throws. The exception must reach the caller, and only the first name may remain,
 * so the transactional callback must roll back on failure while the plain add persists.
 */
package com.beltanix.sesame.template;

import static com.beltanix.sesame.SesameTestData.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.beltanix.exception.BeltanixException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;

public class SesameRdfTemplateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Selects every literal attached to a subject by ex:name.
     */
    private static final String NAMES = "SELECT ?name WHERE { ?s <" + EX + "name> ?name }";

    /**
     * The subject and literal both come from the name, so "first" gives <EX first> ex:name
     * "first". The checked RepositoryException is wrapped so callers need not declare it.
     */
    private static void addName(RepositoryConnection connection, String name) {
        ValueFactory vf = connection.getValueFactory();
        try {
            connection.add(vf.createURI(EX + name), vf.createURI(EX + "name"), vf.createLiteral(name));
        } catch (RepositoryException e) {
            throw new BeltanixException(e);
        }
    }

    /**
     * The handler receives one row map per result, keyed by variable name, and keeps the "name"
     * value of each.
     */
    private static List<String> names(SesameRdfTemplate template) {
        final List<String> names = new ArrayList<>();
        template.query(NAMES, new ListOfMapLoopHandlerWithoutResult() {
            @Override
            protected void process(Map<String, Value> row) {
                names.add(row.get("name").stringValue());
            }
        });
        return names;
    }

    private static void executeAndQuery(SesameDatasource datasource) {
        SesameRdfTemplate template = new SesameRdfTemplate(datasource);
        template.execute(new ConnectionCallbackWithoutResult() {
            @Override
            protected void doInConnectionWithoutResult(RepositoryConnection con) {
                addName(con, "first");
            }
        });
        assertEquals(Integer.valueOf(1), template.execute(new RepoConnectionCallback<Integer>() {
            @Override
            public Integer doInConnection(RepositoryConnection connection) {
                // This query overload applies a function to the whole result list, so List::size
                // gives the row count, 1 after the first add.
                return template.query(connection, NAMES, List::size);
            }
        }));

        assertThrows(IllegalStateException.class, () -> template.execute(new TransactionalConnCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(RepositoryConnection con) {
                addName(con, "second");
                throw new IllegalStateException("fails after adding");
            }
        }));
        // Only "first" remains, which shows the add made inside the failed transaction was undone.
        assertEquals(List.of("first"), names(template));
        datasource.closeQuietly();
    }

    @Test
    public void memoryDatasource() {
        executeAndQuery(SesameDataSourceFactory.createInMemoryDatasource());
    }

    @Test
    public void fileDatasource() throws Exception {
        executeAndQuery(SesameDataSourceFactory.createFileDatasource(folder.newFolder("store")));
    }
}
