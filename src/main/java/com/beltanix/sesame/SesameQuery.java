/*
 * Static helpers that read from Sesame repositories: statement lookups, tuple, graph and boolean
 * queries, counts, and copies of query results or of a single context into new temporary
 * repositories. Most operations come in two forms. One takes a RepositoryConnection that the
 * caller owns and keeps open. The other takes a Repository and wraps the first form in
 * RepositoryAction.call, so a connection is opened for that call and closed after it. Query
 * results are drained into lists, sets or maps and closed in finally blocks, and failures are
 * rethrown as unchecked exceptions.
 */
package com.beltanix.sesame;

import com.beltanix.exception.BeltanixException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.openrdf.model.Literal;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.query.BindingSet;
import org.openrdf.query.BooleanQuery;
import org.openrdf.query.GraphQuery;
import org.openrdf.query.GraphQueryResult;
import org.openrdf.query.MalformedQueryException;
import org.openrdf.query.QueryEvaluationException;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.TupleQuery;
import org.openrdf.query.TupleQueryResult;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.RepositoryResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SesameQuery {

    private static final Logger log = LoggerFactory.getLogger(SesameQuery.class);


    /**
     * Only static members; the private constructor stops instantiation.
     */
    private SesameQuery() {
    }


    public static Set<? extends Value> getTypes(RepositoryConnection connection, Resource resource) {
        return getTypes(connection, resource, false);
    }


    /**
     * Collects the objects of rdf:type statements about resource, including inferred ones through
     * getStatements. The set collapses a type that is stated twice. With uriOnly true, any object
     * that is not a URI, such as a blank node, is skipped.
     */
    public static Set<? extends Value> getTypes(RepositoryConnection connection, Resource resource, boolean uriOnly) {
        Set<Value> result = new HashSet<>();

        List<Statement> statements = getStatements(connection, resource, RDF.TYPE, null);
        for (Statement statement : statements) {
            Value type = statement.getObject();
            if (uriOnly && !(type instanceof URI)) {
                /* ignore blank nodes */
                continue;
            }

            result.add(type);
        }

        return result;
    }


    /**
     * Repository form of the connection lookup below. The list is fully built while the connection
     * is open and returned after the connection is closed.
     */
    public static List<Statement> getStatements(Repository repository, final Resource resource, final URI uri, final Value value, final Resource... contexts) {
        return RepositoryAction.call(new RepositoryAction<List<Statement>>(repository) {
            @Override
            public List<Statement> run(RepositoryConnection connection) {
                return getStatements(connection, resource, uri, value, contexts);
            }
        });
    }


    /**
     * Counts matching statements, inferred ones included, by stepping through them one at a time
     * without keeping them. Null arguments act as wildcards in connection.getStatements. The
     * result is closed even when the walk fails.
     */
    public static int count(RepositoryConnection connection, Resource resource, URI uri, Value value, Resource... contexts) {
        RepositoryResult<Statement> statements = null;
        try {
            statements = connection.getStatements(resource, uri, value, true, contexts);
            int result = 0;
            while (statements.hasNext()) {
                statements.next();
                result++;
            }
            return result;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            SesameUtils.closeQuietly(statements);
        }
    }


    /**
     * Includes inferred statements (the true flag). SesameUtils.convertToList turns the
     * RepositoryResult into a list.
     */
    public static List<Statement> getStatements(RepositoryConnection connection, Resource resource, URI uri, Value value, Resource... contexts) {
        try {
            RepositoryResult<Statement> statements = connection.getStatements(resource, uri, value, true, contexts);
            return SesameUtils.convertToList(statements);
        }
        catch (RepositoryException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Evaluates a graph (CONSTRUCT or DESCRIBE) query and copies every resulting statement into a
     * new list, so the caller has no query result to close.
     */
    public static List<Statement> getStatements(RepositoryConnection connection, QueryLanguage queryLanguage, String query) {
        GraphQueryResult queryResult = null;
        try {
            List<Statement> result = new ArrayList<>();

            GraphQuery graphQuery = connection.prepareGraphQuery(queryLanguage, query);
            queryResult = graphQuery.evaluate();

            while (queryResult.hasNext()) {
                result.add(queryResult.next());
            }

            return result;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            SesameUtils.closeQuietly(queryResult);
        }
    }


    /**
     * Opens a connection on sourceRepository only for the query. The returned repository is a
     * separate temporary one, filled by the method below.
     */
    public static Repository getRepository(Repository sourceRepository, final QueryLanguage queryLanguage, final String query) {
        return RepositoryAction.call(new RepositoryAction<Repository>(sourceRepository) {
            @Override
            public Repository run(RepositoryConnection connection) {
                return getRepository(connection, queryLanguage, query);
            }
        });
    }


    /**
     * Evaluates the graph query on the caller's sourceConnection and adds each resulting statement
     * to a new temporary repository through that repository's own connection, which
     * RepositoryAction.call closes afterwards. The query result is closed before the commit, and
     * the repository is returned only after the commit succeeds. A failure in evaluation or in
     * adding surfaces as a RuntimeException from call.
     */
    public static Repository getRepository(final RepositoryConnection sourceConnection, final QueryLanguage queryLanguage, final String query) {
        final Repository repository = SesameUtils.createTempRepository();
        return RepositoryAction.call(new RepositoryAction<Repository>(repository) {
            @Override
            public Repository run(RepositoryConnection resultConnection) throws Exception {
                GraphQuery graphQuery = sourceConnection.prepareGraphQuery(queryLanguage, query);
                GraphQueryResult queryResult = graphQuery.evaluate();

                try {
                    while (queryResult.hasNext()) {
                        resultConnection.add(queryResult.next());
                    }
                }
                finally {
                    SesameUtils.closeQuietly(queryResult);
                }

                resultConnection.commit();
                return repository;
            }
        });
    }


    /**
     * Opens a connection on sourceRepository for the copy. The String is turned into a URI by the
     * connection overload below.
     */
    public static Repository getAllFromContext(Repository sourceRepository, final String context) {
        return RepositoryAction.call(new RepositoryAction<Repository>(sourceRepository) {
            @Override
            public Repository run(RepositoryConnection connection) {
                return getAllFromContext(connection, context);
            }
        });
    }


    public static Repository getAllFromContext(Repository sourceRepository, final URI contextUri) {
        return RepositoryAction.call(new RepositoryAction<Repository>(sourceRepository) {
            @Override
            public Repository run(RepositoryConnection connection) {
                return getAllFromContext(connection, contextUri);
            }
        });
    }


    /**
     * The context URI is created with the value factory of the connection's own repository, and
     * the copy then proceeds as with a URI.
     */
    public static Repository getAllFromContext(RepositoryConnection sourceConnection, String context) {
        final URI contextUri = sourceConnection.getRepository().getValueFactory().createURI(context);
        return getAllFromContext(sourceConnection, contextUri);
    }


    /**
     * Copies the statements stored in one context of the source into a new temporary repository,
     * adding each under the same context URI so the copy keeps its context. Inferred statements
     * are left out (the false flag), and the source connection stays open for the caller.
     */
    public static Repository getAllFromContext(final RepositoryConnection sourceConnection, final URI contextUri) {
        final Repository resultRepository = SesameUtils.createTempRepository();
        return RepositoryAction.call(new RepositoryAction<Repository>(resultRepository) {
            @Override
            public Repository run(RepositoryConnection resultConnection) throws Exception {
                RepositoryResult<Statement> resultStatements =
                        sourceConnection.getStatements(null, null, null, false, contextUri);

                try {
                    while (resultStatements.hasNext()) {
                        resultConnection.add(resultStatements.next(), contextUri);
                    }
                }
                finally {
                    SesameUtils.closeQuietly(resultStatements);
                }

                resultConnection.commit();
                return resultRepository;
            }
        });
    }


    /**
     * Runs the tuple query on a connection opened for this call. The rows are already copied into
     * maps when the connection closes.
     */
    public static List<Map<String, Value>> getResultSet(Repository repository, final QueryLanguage queryLanguage,
                                                        final String query) {
        return RepositoryAction.call(new RepositoryAction<List<Map<String, Value>>>(repository) {
            @Override
            public List<Map<String, Value>> run(RepositoryConnection connection) {
                return getResultSet(connection, queryLanguage, query);
            }
        });
    }


    /**
     * Turns each result row into a map from binding name to value. Keys come from the result's
     * binding names, not from the row, so every map has the same keys. Rows keep the order in
     * which the query returned them.
     */
    public static List<Map<String, Value>> getResultSet(RepositoryConnection connection,
                                                        QueryLanguage queryLanguage, String query) {
        TupleQueryResult queryResult = null;
        try {
            List<Map<String, Value>> result = new ArrayList<>();
            TupleQuery tupleQuery = connection.prepareTupleQuery(queryLanguage, query);

            queryResult = tupleQuery.evaluate();
            while (queryResult.hasNext()) {
                Map<String, Value> record = new HashMap<>();
                BindingSet bindingSet = queryResult.next();
                for (String bindingName : queryResult.getBindingNames()) {
                    record.put(bindingName, bindingSet.getValue(bindingName));
                }
                result.add(record);
            }

            return result;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            SesameUtils.closeQuietly(queryResult);
        }
    }


    /**
     * Reads the values that fill the one open position of a triple pattern: exactly one of subject
     * and object must be null, and predicate must not be. For example, subject null, predicate "p"
     * and a literal object give subjectNull true and objectNull false, so the first guard passes
     * and the query selects subjects having that predicate and object. The later guards require a
     * non-null subject to be a URI and a non-null object to be a URI or a literal.
     */
    public static List<Value> getValues(RepositoryConnection connection, Resource subject, String predicate, Value object) {
        final boolean subjectNull = subject == null && predicate != null && object != null;
        final boolean objectNull = subject != null && predicate != null && object == null;
        BeltanixException.when(!(subjectNull || objectNull), "");

        BeltanixException.when(!subjectNull && !(subject instanceof URI), "");
        BeltanixException.when(!objectNull && !(object instanceof URI) && !(object instanceof Literal), "");

        return getValues(prepareValueQuery(connection, subject, predicate, object));
    }

    /**
     * Only failures in preparing the query are wrapped here; evaluation failures are handled in
     * the private getValues.
     */
    public static <T extends Value> List<T> getValues(RepositoryConnection connection, QueryLanguage queryLanguage, String query) {
        TupleQuery tupleQuery;
        try {
            tupleQuery = connection.prepareTupleQuery(queryLanguage, query);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return getValues(tupleQuery);
    }

    /**
     * Builds one of two fixed SPARQL SELECTs and binds the known positions. predicate is made into
     * a URI from its string with the repository's value factory, and either object or subject is
     * bound, depending on which side is null. ?value is the only projected variable in both
     * queries, which satisfies the single-binding check of the readers.
     */
    private static TupleQuery prepareValueQuery(RepositoryConnection connection, Resource subject, String predicate, Value object) {
        final boolean subjectNull = subject == null;
        final String query = subjectNull
                ? "SELECT ?value { ?value ?predicate ?object . }"
                : "SELECT ?value { ?subject ?predicate ?value . }";
        final TupleQuery tupleQuery = prepareTupleQuery(connection, query);
        tupleQuery.setBinding("predicate", connection.getRepository().getValueFactory().createURI(predicate));
        if (subjectNull) {
            tupleQuery.setBinding("object", object);
        }
        else {
            tupleQuery.setBinding("subject", subject);
        }
        return tupleQuery;
    }

    /**
     * Requires exactly one binding name in the result, and returns that binding's value from each
     * row in order, with duplicates kept. The cast to T is unchecked, so a value of another Value
     * type surfaces only where the caller uses it.
     */
    private static <T extends Value> List<T> getValues(TupleQuery tupleQuery) {
        TupleQueryResult queryResult = null;
        try {
            List<T> result = new ArrayList<>();

            queryResult = tupleQuery.evaluate();
            BeltanixException.when(queryResult.getBindingNames().size() != 1);
            String bindingName = queryResult.getBindingNames().iterator().next();

            while (queryResult.hasNext()) {
                BindingSet bindingSet = queryResult.next();
                result.add((T) bindingSet.getValue(bindingName));
            }

            return result;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            SesameUtils.closeQuietly(queryResult);
        }
    }



    /**
     * Same as the connection form below, with a connection opened and closed around it.
     */
    public static <T extends Value> Set<T> getValueSet(Repository repository, final QueryLanguage queryLanguage,
                                                       final String query) {
        return RepositoryAction.call(new RepositoryAction<Set<T>>(repository) {
            @Override
            public Set<T> run(RepositoryConnection connection) {
                return getValueSet(connection, queryLanguage, query);
            }
        });
    }


    /**
     * Like the private getValues, but the values go into a HashSet, so a value repeated across
     * rows appears once and row order is lost.
     */
    public static <T extends Value> Set<T> getValueSet(RepositoryConnection connection, QueryLanguage queryLanguage, String query) {
        TupleQueryResult queryResult = null;
        try {
            Set<T> result = new HashSet<>();
            TupleQuery tupleQuery = connection.prepareTupleQuery(queryLanguage, query);

            queryResult = tupleQuery.evaluate();
            BeltanixException.when(queryResult.getBindingNames().size() != 1, "");
            String bindingName = queryResult.getBindingNames().iterator().next();

            while (queryResult.hasNext()) {
                BindingSet bindingSet = queryResult.next();
                result.add((T) bindingSet.getValue(bindingName));
            }

            return result;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            SesameUtils.closeQuietly(queryResult);
        }
    }


    /**
     * Boolean (ASK) query on a connection opened for this call.
     */
    public static boolean ask(Repository repository, final QueryLanguage queryLanguage, final String query) {
        return RepositoryAction.call(new RepositoryAction<Boolean>(repository) {
            @Override
            public Boolean run(RepositoryConnection connection) {
                return ask(connection, queryLanguage, query);
            }
        });
    }


    /**
     * Only the three listed checked exceptions are wrapped; an unchecked one passes through as it
     * is.
     */
    public static boolean ask(RepositoryConnection connection, QueryLanguage queryLanguage, String query) {
        try {
            BooleanQuery booleanQuery = connection.prepareBooleanQuery(queryLanguage, query);
            return booleanQuery.evaluate();
        }
        catch (RepositoryException | QueryEvaluationException | MalformedQueryException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Connection-per-call form of getFirstResult for a query string.
     */
    public static Value getFirstResult(Repository repository, final QueryLanguage queryLanguage, final String query) {
        return RepositoryAction.call(new RepositoryAction<Value>(repository) {
            @Override
            public Value run(RepositoryConnection connection) {
                return getFirstResult(connection, queryLanguage, query);
            }
        });
    }


    /**
     * Same argument rules as getValues with a subject, predicate and object, but it returns the
     * first row's value instead of a list.
     */
    public static Value getFirstResult(RepositoryConnection connection, Resource subject, String predicate, Value object) {
        final boolean subjectNull = subject == null && predicate != null && object != null;
        final boolean objectNull = subject != null && predicate != null && object == null;
        BeltanixException.when(!(subjectNull || objectNull), "");

        BeltanixException.when(!subjectNull && !(subject instanceof URI), "");
        BeltanixException.when(!objectNull && !(object instanceof URI) && !(object instanceof Literal), "");

        return getFirstResult(prepareValueQuery(connection, subject, predicate, object));
    }


    public static Value getFirstResult(RepositoryConnection connection, QueryLanguage queryLanguage, String query) {
        TupleQuery tupleQuery;
        try {
            tupleQuery = connection.prepareTupleQuery(queryLanguage, query);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return getFirstResult(tupleQuery);
    }


    /**
     * Returns null for an empty result and for a first row with no bindings; otherwise it returns
     * the value of the first name that row reports. With several variables, which name comes first
     * follows the iteration order of the name set, so the result is fixed only for single-variable
     * queries.
     */
    private static Value getFirstResult(TupleQuery tupleQuery) {
        TupleQueryResult queryResult = null;
        try {
            queryResult = tupleQuery.evaluate();

            if (!queryResult.hasNext()) {
                return null;
            }

            BindingSet bindingSet = queryResult.next();
            Set<String> bindingNames = bindingSet.getBindingNames();
            if (bindingNames.isEmpty()) {
                return null;
            }

            return bindingSet.getValue(bindingNames.iterator().next());
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            SesameUtils.closeQuietly(queryResult);
        }
    }


    /**
     * Counts the rows of the tuple query on a connection opened for this call.
     */
    public static long count(Repository repository, final QueryLanguage queryLanguage, final String query) {
        return RepositoryAction.call(new RepositoryAction<Long>(repository) {
            @Override
            public Long run(RepositoryConnection connection) {
                return count(connection, queryLanguage, query);
            }
        });
    }


    /**
     * Rows are stepped through and discarded with a long counter, so only the count is held in
     * memory.
     */
    public static long count(RepositoryConnection connection, QueryLanguage queryLanguage, String query) {
        TupleQueryResult queryResult = null;
        try {
            TupleQuery tupleQuery = connection.prepareTupleQuery(queryLanguage, query);
            queryResult = tupleQuery.evaluate();

            long counter = 0;
            while (queryResult.hasNext()) {
                counter++;
                queryResult.next();
            }

            return counter;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            SesameUtils.closeQuietly(queryResult);
        }
    }


    /**
     * Three outcomes are possible. TRUE when some context ID has the same string as uri. FALSE
     * when no context matches but uri is the subject of an explicit statement. null when neither
     * holds. The context list is read in full before the subject check.
     */
    public static Boolean hasContext(final Repository repository, final String uri) {
        return RepositoryAction.call(new RepositoryAction<Boolean>(repository) {
            @Override
            public Boolean run(RepositoryConnection connection) throws RepositoryException {
                for (Resource resource : connection.getContextIDs().asList()) {
                    if (uri.equals(resource.stringValue())) {
                        return true;
                    }
                }

                URI uriObj = repository.getValueFactory().createURI(uri);
                return connection.hasStatement(uriObj, null, null, false) ? Boolean.FALSE : null;
            }
        });
    }


    /**
     * Same row-to-map conversion as getResultSet with a query string, for a query the caller has
     * already prepared and bound. The caller's connection is left open.
     */
    public static List<Map<String, Value>> getResultSet(TupleQuery tupleQuery) {
        TupleQueryResult queryResult = null;
        try {
            List<Map<String, Value>> result = new ArrayList<>();

            queryResult = tupleQuery.evaluate();
            while (queryResult.hasNext()) {
                Map<String, Value> record = new HashMap<>();
                BindingSet bindingSet = queryResult.next();
                for (String bindingName : queryResult.getBindingNames()) {
                    record.put(bindingName, bindingSet.getValue(bindingName));
                }
                result.add(record);
            }

            return result;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            SesameUtils.closeQuietly(queryResult);
        }
    }


    /**
     * The language is always SPARQL, so callers cannot choose another query language here.
     */
    public static TupleQuery prepareTupleQuery(RepositoryConnection connection, String query) {
        try {
            return connection.prepareTupleQuery(QueryLanguage.SPARQL, query);
        }
        catch (Exception e) {
            // Checked failures are passed to BeltanixException.rethrow.
            throw BeltanixException.rethrow(e);
        }
    }
}
