/*
 * Exercises SesameUtils against a repository that holds two statements about ex:a. JUnit builds a
 * new test instance per method, so each test starts from those same two statements and gets its
 * own TemporaryFolder. One test loads a file and counts, then copies into a named context and
 * clears. Another serializes the repository and reads it back, then formats a CONSTRUCT result as
 * N-Triples. A third checks that write closes the connection it opens.
 */
package com.beltanix.sesame;

import static com.beltanix.sesame.SesameTestData.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openrdf.model.URI;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.base.RepositoryWrapper;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.ntriples.NTriplesWriter;

public class SesameUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Two statements share subject ex:a through ";": ex:a ex:knows ex:b and ex:a ex:name "A".
     */
    private final Repository repository = SesameTestData.repository("ex:a ex:knows ex:b ; ex:name \"A\" .");

    @Test
    public void loadCountCopyAndClear() throws Exception {
        File file = folder.newFile("data.ttl");
        // Full IRIs are written because this file is parsed without the ex: prefix line that
        // SesameTestData prepends.
        FileUtils.writeStringToFile(file, "<" + EX + "c> <" + EX + "knows> <" + EX + "a> .", StandardCharsets.UTF_8);
        SesameUtils.loadInto(file, RDFFormat.TURTLE, repository, EX);
        // 3 is the field's 2 statements plus the 1 read from the file.
        assertEquals(3, SesameUtils.count(repository));

        Repository copy = SesameUtils.createTempRepository();
        URI context = copy.getValueFactory().createURI(EX + "graph");
        // All three statements go into the one given context, so the size restricted to that
        // context equals the whole count.
        SesameUtils.copyInto(repository, copy, context);
        RepositoryConnection connection = SesameUtils.getConnection(copy);
        try {
            assertEquals(3, connection.size(context));
        } finally {
            SesameUtils.closeQuietly(connection);
        }

        SesameUtils.clear(repository);
        assertEquals(0, SesameUtils.count(repository));
    }

    @Test
    public void outputAndWriteGraph() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SesameUtils.output(repository, out);
        Repository readBack = SesameUtils.createTempRepository();
        SesameUtils.loadInto(new ByteArrayInputStream(out.toByteArray()), readBack, EX);
        // Reading back gives the field's 2 statements, since nothing else is added in this test
        // instance.
        assertEquals(2, SesameUtils.count(readBack));

        RepositoryConnection connection = SesameUtils.getConnection(repository);
        try {
            // The CONSTRUCT flips subject and object of the single ex:knows statement, giving one
            // N-Triples line; trim drops the trailing line break before comparing.
            String graph = SesameUtils.writeGraph(connection, "CONSTRUCT { ?o <" + EX + "knownBy> ?s } WHERE { ?s <" + EX + "knows> ?o }", RDFFormat.NTRIPLES);
            assertEquals("<" + EX + "b> <" + EX + "knownBy> <" + EX + "a> .", graph.trim());
        } finally {
            SesameUtils.closeQuietly(connection);
        }
    }

    @Test
    public void writeClosesItsConnection() throws Exception {
        final List<RepositoryConnection> opened = new ArrayList<>();
        // The wrapper records every connection it hands out, so the test can check afterwards
        // whether write closed it.
        Repository watched = new RepositoryWrapper(repository) {
            @Override
            public RepositoryConnection getConnection() throws RepositoryException {
                RepositoryConnection connection = super.getConnection();
                opened.add(connection);
                return connection;
            }
        };
        String written = SesameUtils.write(watched, NTriplesWriter.class, false);
        assertTrue(written.contains("<" + EX + "a> <" + EX + "name> \"A\" ."));
        // Only the first connection is checked; if write opened none, get(0) throws instead of
        // failing the assertion.
        assertFalse(opened.get(0).isOpen());
    }
}
