package com.beltanix.sesame.legacy;

import com.hp.hpl.jena.rdf.model.Model;
import com.beltanix.exception.BeltanixException;
import com.beltanix.jena.JenaUtils;
import com.beltanix.sesame.template.ConnectionCallbackWithoutResult;
import com.beltanix.sesame.template.SesameRdfOperations;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.openrdf.model.Statement;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

/**
 * Loads RDF data into the store reached through SesameRdfOperations. Each public import makes one
 * callback and one execute call, so all inputs of that call share one connection.
 */
public class SesameLoader {

    private final static Logger log = LoggerFactory.getLogger(SesameLoader.class);

    /**
     * Must be set through the constructor or the setter before any import runs, because
     * performImport uses it directly.
     */
    private SesameRdfOperations sesameRdfOperations;

    public SesameLoader() {
    }

    /**
     * Single Jena {@link Model} instance import
     *
     * @param model  - RDF data Jena {@link Model} instance
     * @param base   - base URI may be used for resolution of relative URIs in Jena {@link Model} instance
     * @param format - format of input data presented by Jena {@link Model} instance
     */
    public void doImportModel(Model model, String base, RDFFormat format) {
        BeltanixException.when(model == null, "Unspecified model argument. Illegal null pointer!");
        doImportModel(Collections.singletonList(model), base, format);
    }

    /**
     * Jena {@link Model} instance list import
     *
     * @param models - RDF data Jena {@link Model} instance list
     * @param base   - base URI may be used for resolution of relative URIs in Jena {@link Model} instance list
     * @param format - format of input data presented by Jena {@link Model} instance list
     */
    public void doImportModel(Collection<? extends Model> models, String base, RDFFormat format) {
        BeltanixException.when(models == null, "Unspecified models argument. Illegal null pointer!");
        performImport(models, base, format);
    }

    /**
     * See {@code doImport(Resource file, String baseUri, RDFFormat format)}
     */
    public void doImport(Resource file, RDFFormat format) {
        // The cast picks the String-context overload. A bare null would also match
        // doImport(Resource, StatementProvider, RDFFormat) and would not compile.
        doImport(file, (String) null, format);
    }

    /**
     * Imports given file into associated RDF store using Sesame infrastructure
     *
     * @param file    - {@link Resource} instance representing data source to be imported (see also {@link
     *                org.springframework.core.io.ResourceLoader}).
     * @param context - base URI used for resolution of relative URIs in the imported data
     * @param format  - RDF file format
     */
    public void doImport(Resource file, String context, RDFFormat format) {
        BeltanixException.when(file == null, "Unspecified file argument. Illegal null pointer!");
        doImport(Collections.singletonList(file), context, format);
    }

    /**
     * See {@link #doImport(java.util.Collection, String, org.openrdf.rio.RDFFormat)}
     */
    public void doImport(Collection<? extends Resource> files, RDFFormat format) {
        // The cast is needed because a bare null would also match the overload that takes a
        // Collection of StatementProvider.
        doImport(files, (String) null, format);
    }

    /**
     * Imports given collection of files into associated RDF store using Sesame infrastructure. If particular file
     * import fails, then exception occurs immediately and other producers etc. are not processed.
     *
     * @param files   - {@link Resource} instances collection representing data sources to be imported (see also {@link
     *                org.springframework.core.io.ResourceLoader}).
     * @param context - base URI used for resolution of relative URIs in the imported data
     * @param format  - format of input data presented by {@link Resource} instances
     */
    public void doImport(Collection<? extends Resource> files, String context, RDFFormat format) {
        BeltanixException.when(files == null, "Unspecified files argument. Illegal null pointer!");
        performImport(files, context, Collections.<StatementProvider>emptyList(), format);
    }

    /**
     * {@link StatementProvider} implementation for import operations
     */
    public void doImport(StatementProvider statementsProvider) {
        BeltanixException.when(statementsProvider == null, "Unspecified statementProvider argument. Illegal null " +
                "pointer!");
        doImport(Collections.singletonList(statementsProvider));
    }

    /**
     * Imports given collection of {@link StatementProvider} implementations into associated RDF store using Sesame
     * infrastructure. If certain producer fails, then exception occurs immediately and the remaining producers are
     * not processed.
     *
     * @param statementsProviders - {@link StatementProvider} implementations collection representing data sources to
     *                            be imported
     */
    public void doImport(Collection<StatementProvider> statementsProviders) {
        BeltanixException.when(statementsProviders == null, "Unspecified statementProviders argument. Illegal null " +
                "pointer!");
        // Context and format are null because no files are parsed here. Added statements need
        // neither.
        performImport(Collections.<Resource>emptyList(), null, statementsProviders, null);
    }

    public void doImport(Resource file, StatementProvider statementsProvider, RDFFormat format) {
        doImport(file, null, statementsProvider, format);
    }

    public void doImport(Resource file, String context, StatementProvider statementsProvider, RDFFormat format) {
        BeltanixException.when(file == null, "Unspecified file argument. Illegal null pointer!");
        BeltanixException.when(statementsProvider == null, "Unspecified statementProvider argument. Illegal null " +
                "pointer!");
        performImport(Collections.singletonList(file), context, Collections.singletonList(statementsProvider), format);
    }

    public void doImport(Collection<Resource> files, Collection<StatementProvider> statementsProviders, RDFFormat
            format) {
        doImport(files, null, statementsProviders, format);
    }

    public void doImport(Collection<Resource> files, String context, Collection<StatementProvider>
            statementsProviders, RDFFormat format) {
        BeltanixException.when(files == null, "Unspecified files argument. Illegal null pointer!");
        BeltanixException.when(statementsProviders == null, "Unspecified statementProviders argument. Illegal null " +
                "pointer!");
        performImport(files, context, statementsProviders, format);
    }

    public SesameLoader(SesameRdfOperations sesameRdfOperations) {
        this.sesameRdfOperations = sesameRdfOperations;
    }

    public void setSesameRdfOperations(SesameRdfOperations sesameRdfOperations) {
        this.sesameRdfOperations = sesameRdfOperations;
    }

    /**
     * Files are loaded first, in iteration order, and then providers, all on the same connection.
     * The first failure stops the loop, so the remaining inputs are not loaded.
     */
    private void performImport(final Collection<? extends Resource> files,
                               final String context,
                               final Collection<StatementProvider> statementsProviders,
                               final RDFFormat format) {

        final ConnectionCallbackWithoutResult callback = new ConnectionCallbackWithoutResult() {

            @Override
            protected void doInConnectionWithoutResult(RepositoryConnection con) {
                try {
                    // A null collection is skipped, although the public methods already reject
                    // null.
                    if (files != null) {
                        for (Resource file : files) {
                            log.info("Importing resource [{}]...", file.getDescription());
                            doLoad(con, file, context, format);
                            log.info("Resource imported succesfully");
                        }
                    }
                    if (statementsProviders != null) {
                        for (StatementProvider statementsProvider : statementsProviders) {
                            // listStatements must not return null, because size() is called on the
                            // result before loading.
                            Collection<Statement> stmts = statementsProvider.listStatements();

                            log.info("Importing {} statements...", stmts.size());
                            doLoad(con, stmts);
                            log.info("Statements imported...");
                        }
                    }
                } catch (Exception e) {
                    // The callback method declares no checked exceptions. IO, parse and repository
                    // exceptions are therefore wrapped and kept as the cause.
                    throw new RuntimeException(e);
                }
            }
        };

        sesameRdfOperations.execute(callback);
    }

    /**
     * Same single-connection callback as the file path, but for Jena models. A null collection
     * imports nothing.
     */
    private void performImport(final Collection<? extends Model> models, final String baseURI, final RDFFormat format) {
        final ConnectionCallbackWithoutResult callback = new ConnectionCallbackWithoutResult() {

            @Override
            protected void doInConnectionWithoutResult(RepositoryConnection con) {
                try {
                    // Public callers already reject null; this only guards the internal call.
                    if (models == null) {
                        return;
                    }

                    for (Model model : models) {
                        log.info("Importing model...");
                        doLoad(con, model, baseURI, format);
                        log.info("Model succesfully imported");
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        sesameRdfOperations.execute(callback);
    }

    /**
     * Streams the Jena model and parses it with the given format. A null format falls back to
     * RDF/XML and a null base URI to an empty one further down.
     */
    private void doLoad(RepositoryConnection conn, Model m, String baseURI, RDFFormat format) throws
            RepositoryException, IOException, RDFParseException {
        InputStream inputStream = null;
        try {
            inputStream = JenaUtils.toInputStream(m);

            doLoad(conn, inputStream, baseURI, format);
        } finally {
            // Runs on failure too. It tolerates a null stream when toInputStream threw before
            // assignment.
            IOUtils.closeQuietly(inputStream);
        }
    }

    private void doLoad(RepositoryConnection conn, Resource file, String baseURI, RDFFormat format) throws
            RepositoryException, IOException, RDFParseException {
        InputStream inputStream = null;
        try {
            inputStream = file.getInputStream();
            doLoad(conn, inputStream, baseURI, format);
        } finally {
            // Closes the resource stream whether parsing succeeded or failed.
            IOUtils.closeQuietly(inputStream);
        }
    }

    private void doLoad(RepositoryConnection conn, InputStream inputStream, String baseURI, RDFFormat format) throws
            RepositoryException, IOException, RDFParseException {
        // A null format means RDF/XML, so any file or model imported without a format must be
        // RDF/XML. A null base URI means an empty one, which resolves no relative URI.
        if (format == null) {
            format = RDFFormat.RDFXML;
        }
        if (baseURI == null) {
            baseURI = "";
        }
        conn.add(inputStream, baseURI, format);
    }

    private void doLoad(RepositoryConnection conn, Collection<Statement> stmts) throws RepositoryException {
        conn.add(stmts);
    }
}
