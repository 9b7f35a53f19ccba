/*
 * Static helpers for Sesame repositories and connections. They load RDF from files, URLs and
 * streams, export the whole store or a SPARQL graph query result as text or to a stream, copy
 * statements between repositories, count or list query results, and close, roll back or shut down
 * resources. Overloads that take a Repository mostly wrap the connection-level overload in a
 * RepositoryAction, so both share the same add and clear logic. Checked Sesame and IO exceptions
 * are rethrown as RuntimeException or BeltanixException, while the Quietly helpers log and swallow
 * them instead. The add, clear and load paths commit on the connection right after the change.
 */
package com.beltanix.sesame;

import com.beltanix.exception.BeltanixException;

import info.aduna.iteration.CloseableIteration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.openrdf.model.Namespace;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.query.GraphQuery;
import org.openrdf.query.MalformedQueryException;
import org.openrdf.query.QueryEvaluationException;
import org.openrdf.query.QueryLanguage;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.RepositoryResult;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFHandler;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.RDFWriter;
import org.openrdf.rio.Rio;
import org.openrdf.rio.rdfxml.RDFXMLWriter;
import org.openrdf.sail.Sail;
import org.openrdf.sail.memory.MemoryStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

/**
 * Non-instantiable holder; every member is static, and the only shared state is the logger.
 */
public class SesameUtils {

  private static final Logger log = LoggerFactory.getLogger(SesameUtils.class);

  private SesameUtils() {
  }

  /**
   * Hands the work to RepositoryAction.call, whose run body receives a connection and delegates to
   * the connection-level add, so parsing, commit and rollback are handled there.
   */
  public static void add(final Repository repository, final File file) {
    RepositoryAction.call(
        new RepositoryAction<Object>(repository) {
          @Override
          public Object run(final RepositoryConnection connection)
              throws Exception {
            SesameUtils.add(connection, file);
            return null;
          }
        });
  }

  /**
   * Same as the File overload but for a URL, delegating to the connection-level URL add inside a
   * RepositoryAction.
   */
  public static void add(final Repository repository, final URL url) {
    RepositoryAction.call(
        new RepositoryAction<Object>(repository) {
          @Override
          public Object run(final RepositoryConnection connection)
              throws Exception {
            SesameUtils.add(connection, url);
            return null;
          }
        });
  }

  /**
   * Null connection or file is checked through BeltanixException.when before the store is touched;
   * the file is then parsed as RDF/XML, added with no explicit context and committed.
   */
  public static void add(final RepositoryConnection connection, final File file) {
    BeltanixException.when(connection == null || file == null, "");
    try {
      connection.add(file, null, RDFFormat.RDFXML);
      connection.commit();
    } catch (final Exception e) {
      // Rollback comes before the throw so the failed load is discarded instead of being committed
      // later on this connection; rollbackQuietly only logs its own errors, so the original cause
      // is what propagates.
      rollbackQuietly(connection);
      throw new RuntimeException(MessageFormatter.format("Exception while adding file {} to rdf store: ",
        file, e.getMessage()).getMessage(), e);
    }
  }

  /**
   * URL counterpart of the file add: the same null check, RDF/XML parsing, commit, and rollback
   * before rethrowing on any failure.
   */
  public static void add(final RepositoryConnection connection, final URL url) {
    BeltanixException.when(connection == null || url == null, "");
    try {
      connection.add(url, null, RDFFormat.RDFXML);
      connection.commit();
    } catch (final Exception e) {
      rollbackQuietly(connection);
      throw new RuntimeException(MessageFormatter.format("Exception while adding file {} to rdf store: ",
        url, e.getMessage()).getMessage(), e);
    }
  }

  /**
   * The handler is built by reflection, so clazz must have a constructor taking exactly a Writer
   * that is accessible here, e.g. RDFXMLWriter.class; any reflection failure becomes a
   * RuntimeException with the reflective exception as cause.
   */
  public static String write(final Repository repository, final Class clazz, final boolean sort) {
    RepositoryConnection connection = null;
    try {
      final StringWriter writer = new StringWriter();
      // If clazz is not an RDFHandler the cast throws ClassCastException, which is not in the
      // catch list and propagates unwrapped.
      final RDFHandler handler = (RDFHandler) clazz.getDeclaredConstructor(Writer.class).newInstance(writer);
      // Exports every statement in the repository into the handler, and the result is read back
      // from the StringWriter. The connection is closed afterwards.
      connection = repository.getConnection();
      connection.export(handler);
      return writer.toString();
    } catch (final NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException | RepositoryException | RDFHandlerException e) {
      throw new RuntimeException(e);
    } finally {
      // Also runs when building the handler failed and connection is still null; closeQuietly
      // skips null.
      closeQuietly(connection);
    }
  }

  /**
   * Prepares the SPARQL string as a graph query on the caller's connection, streams its result
   * into a Rio writer for the given format and returns the text; the connection is left open for
   * the caller.
   */
  public static String writeGraph(final RepositoryConnection con, final String sparql, final RDFFormat format) {
    try {
      final GraphQuery query = con.prepareGraphQuery(QueryLanguage.SPARQL, sparql);

      final StringWriter writer = new StringWriter();
      final RDFWriter w = Rio.createWriter(format, writer);
      // evaluate drives the writer through startRDF, each result statement and endRDF, so the
      // StringWriter holds the complete document once it returns.
      query.evaluate(w);
      return writer.toString();
    } catch (final RepositoryException | RDFHandlerException | QueryEvaluationException | MalformedQueryException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Same flow as writeGraph but writes into the caller's stream, which is neither flushed nor
   * closed here.
   */
  public static void outputGraph(final RepositoryConnection con, final String sparql, final RDFFormat format, final OutputStream out) {
    try {
      final GraphQuery query = con.prepareGraphQuery(QueryLanguage.SPARQL, sparql);

      final RDFWriter w = Rio.createWriter(format, out);
      query.evaluate(w);
    } catch (final RepositoryException | RDFHandlerException | QueryEvaluationException | MalformedQueryException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * FileUtils.openOutputStream also creates missing parent directories; the stream is flushed
   * after writing and closed in finally on every path, and an IOException from opening or flushing
   * is reported with the absolute path.
   */
  public static void output(final File file, final Iterable<Namespace> namespaces, final Iterable<Statement> statements) {
    FileOutputStream outputStream = null;
    try {
      outputStream = FileUtils.openOutputStream(file);
      output(new RDFXMLWriter(outputStream), namespaces, statements);
      outputStream.flush();
    } catch (final IOException e) {
      throw new BeltanixException(e, "Failed to open/write stream for file: {}", file.getAbsolutePath());
    } finally {
      IOUtils.closeQuietly(outputStream);
    }
  }

  /**
   * The caller keeps ownership of the stream: it is flushed after writing but not closed.
   */
  public static void output(final OutputStream outputStream, final Iterable<Namespace> namespaces, final Iterable<Statement> statements) {
    try {
      output(new RDFXMLWriter(outputStream), namespaces, statements);
      outputStream.flush();
    } catch (final IOException e) {
      throw new BeltanixException(e, "Failed to write statements to stream");
    }
  }

  /**
   * Takes any RDFHandler through one complete document: startRDF, every namespace prefix, every
   * statement, then endRDF. Null namespaces or statements are treated as empty, so output(handler,
   * null, null) still issues startRDF and endRDF.
   */
  public static void output(final RDFHandler handler, final Iterable<Namespace> namespaces, final Iterable<Statement> statements) {
    try {
      handler.startRDF();
      if (namespaces != null) {
        for (final Namespace namespace : namespaces) {
          handler.handleNamespace(namespace.getPrefix(), namespace.getName());
        }
      }
      if (statements != null) {
        for (final Statement statement : statements) {
          handler.handleStatement(statement);
        }
      }
      handler.endRDF();
    } catch (final RDFHandlerException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Opens the file and delegates to the stream overload, closing the stream here whether or not
   * the export succeeds. The catch can only see an IOException from opening the file, because the
   * stream overload declares no checked exceptions.
   */
  public static void output(final Repository repository, final File file) {
    OutputStream outputStream = null;
    try {
      outputStream = FileUtils.openOutputStream(file);
      output(repository, outputStream);
    } catch (final IOException e) {
      throw new RuntimeException(MessageFormatter.format(
          "Failed to output the repository to the file '{}'", file)
          .getMessage(), e);
    } finally {
      IOUtils.closeQuietly(outputStream);
    }
  }

  /**
   * Writes the entire repository as RDF/XML: namespace prefixes first, then every statement
   * returned by a match-all graph query. The stream is flushed but not closed.
   */
  public static void output(final Repository repository, final OutputStream outputStream) {
    RepositoryAction.call(
        new RepositoryAction<Object>(repository) {
          @Override
          public Object run(final RepositoryConnection connection)
              throws IOException, RepositoryException,
              MalformedQueryException, RDFHandlerException,
              QueryEvaluationException {

            final RDFXMLWriter writer = new RDFXMLWriter(outputStream);

            // Prefixes are handed to the writer before evaluate starts the document, so they are
            // known before any statement is written.
            for (final Namespace namespace : connection.getNamespaces()
                .asList()) {
              writer.handleNamespace(namespace.getPrefix(),
                  namespace.getName());
            }

            // The query language here is SeRQL, not SPARQL; CONSTRUCT * over the pattern {x} p {y}
            // matches any subject, predicate and object, i.e. every statement.
            final GraphQuery graphQuery = connection.prepareGraphQuery(
                QueryLanguage.SERQL, "CONSTRUCT * FROM {x} p {y}");
            graphQuery.evaluate(writer);

            outputStream.flush();

            return null;
          }
        });
  }

  /**
   * Wraps the sail in a SailRepository and initializes it, so the result is ready for
   * getConnection; the caller is responsible for shutting it down later, for example through
   * shutdown or shutDownQuietly.
   */
  public static Repository createRepository(final Sail sail) {
    try {
      final Repository repository = new SailRepository(sail);
      repository.initialize();
      return repository;
    } catch (final RepositoryException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * A default MemoryStore has no data directory, so its contents live in memory only and are lost
   * on shutdown.
   */
  public static Repository createTempRepository() {
    return SesameUtils.createRepository(new MemoryStore());
  }

  /**
   * Only converts the checked RepositoryException; the caller owns the returned connection and
   * must close it, for example with closeQuietly.
   */
  public static RepositoryConnection getConnection(final Repository repository) {
    try {
      return repository.getConnection();
    } catch (final RepositoryException e) {
      throw new RuntimeException("Failed to open a connection to the repository", e);
    }
  }

  public static void commit(final RepositoryConnection repositoryConnection) {
    try {
      repositoryConnection.commit();
    } catch (final RepositoryException e) {
      throw new RuntimeException("Failed to open a commit the repositoryConnection", e);
    }
  }

  /**
   * Null is ignored; unlike shutDownQuietly, a RepositoryException here is rethrown.
   */
  public static void shutdown(final Repository repository) {
    try {
      if (repository != null)
        repository.shutDown();
    } catch (final RepositoryException e) {
      throw new RuntimeException("Failed to shutdown the repository", e);
    }
  }

  /**
   * Null is ignored, and a RepositoryException is logged at warn level and swallowed, which fits
   * cleanup paths.
   */
  public static void shutDownQuietly(final Repository repository) {
    try {
      if (repository != null)
        repository.shutDown();
    } catch (final RepositoryException e) {
      if (log != null)
        log.warn(MessageFormatter.format("Error while shutting down repository: {}", e.getMessage()).getMessage(), e);
    }
  }

  /**
   * Null-tolerant close for finally blocks; a RepositoryException from close is logged at warn
   * level, so it does not replace an exception already propagating.
   */
  public static void closeQuietly(final RepositoryConnection connection) {
    try {
      if (connection != null)
        connection.close();
    } catch (final RepositoryException e) {
      if (log != null)
        log.warn(MessageFormatter.format("Error while closing repository connection: {}", e.getMessage()).getMessage(), e);
    }
  }

  /**
   * Catches any Exception, not only RepositoryException, and logs at error level, so the add
   * methods can roll back without masking the failure they are about to rethrow.
   */
  public static void rollbackQuietly(final RepositoryConnection connection) {
    try {
      if (connection != null)
        connection.rollback();
    } catch (final Exception e) {
      if (log != null)
        log.error(MessageFormatter.format("Error while performing rollback: {}", e.getMessage()).getMessage(), e);
    }
  }

  /**
   * Delegates to the connection overload inside a RepositoryAction.
   */
  public static void clear(final Repository repository) {
    RepositoryAction.call(
        new RepositoryAction<Object>(repository) {
          @Override
          public Object run(final RepositoryConnection connection)
              throws Exception {
            SesameUtils.clear(connection);
            return null;
          }
        });
  }

  /**
   * A null connection is a silent no-op rather than an error; clear with no contexts removes
   * statements from all contexts, and the removal is then committed.
   */
  public static void clear(final RepositoryConnection connection) {
    if (null == connection)
      return;
    try {
      connection.clear();
      connection.commit();
    } catch (final RepositoryException e) {
      throw new RuntimeException("Failed to clear the repository", e);
    }
  }

  /**
   * Works for any Sesame iteration, including RepositoryResult; null is skipped, and any exception
   * from close is logged at warn level and swallowed.
   */
  public static void closeQuietly(final CloseableIteration closeableIteration) {
    if (closeableIteration != null) {
      try {
        closeableIteration.close();
      } catch (final Exception e) {
        if (log != null)
          log.warn(MessageFormatter.format("Error while closing iteration: {}", e.getMessage()).getMessage(), e);
      }
    }
  }

  /**
   * Returns connection.size() with no contexts given, which counts statements across all contexts.
   */
  public static long count(final Repository repository) {
    return RepositoryAction.call(
        new RepositoryAction<Long>(repository) {
          @Override
          public Long run(final RepositoryConnection connection) throws Exception {
            return connection.size();
          }
        });
  }

  /**
   * Counts by consuming the result, so it cannot be iterated again; it is closed in finally even
   * if iteration fails. For example, a result holding 3 statements loops three times, returns 3
   * and is left closed.
   */
  public static <T> long count(final RepositoryResult<T> repositoryResult) {
    long total = 0L;
    try {
      while (repositoryResult.hasNext()) {
        total++;
        repositoryResult.next();
      }
    } catch (final Exception e) {
      throw new RuntimeException(e);
    } finally {
      SesameUtils.closeQuietly(repositoryResult);
    }
    return total;
  }

  /**
   * Drains the result into a list in iteration order, with the list sized for 100 entries up
   * front, and closes the result afterwards; an empty result yields an empty list, not null.
   */
  public static <T> List<T> convertToList(final RepositoryResult<T> repositoryResult) {
    final List<T> result = new ArrayList<>(100);
    try {
      while (repositoryResult.hasNext()) {
        result.add(repositoryResult.next());
      }
    } catch (final Exception e) {
      throw new RuntimeException(e);
    } finally {
      SesameUtils.closeQuietly(repositoryResult);
    }
    return result;
  }

  /**
   * Opens its own connection on destination and always closes it; statements are passed through
   * with the destination's ValueFactory. No commit is issued here, so whether the added statements
   * persist depends on the connection's transaction mode.
   */
  public static void copyInto(final Repository source, final Repository destination, final Resource destinationContext) {
    final RepositoryConnection destinationConnection = getConnection(destination);
    try {
      SesameUtils.copyInto(source, destinationConnection, destination.getValueFactory(), destinationContext);
    } finally {
      closeQuietly(destinationConnection);
    }
  }

  /**
   * Takes the ValueFactory from the repository behind the given connection, which stays open for
   * the caller.
   */
  public static void copyInto(final Repository source, final RepositoryConnection destinationConnection, final Resource destinationContext) {
    SesameUtils.copyInto(source, destinationConnection, destinationConnection.getRepository().getValueFactory(), destinationContext);
  }

  /**
   * Reads all statements from source, including inferred ones because of the true flag, fully into
   * memory with asList before adding any, then closes the source connection.
   */
  public static void copyInto(final Repository source, final RepositoryConnection destinationConnection, final ValueFactory valueFactory, final Resource destinationContext) {
    RepositoryConnection sourceConn = getConnection(source);
    try {
      RepositoryResult<Statement> sourceIterable = sourceConn.getStatements(null, null, null, true);
      copyInto(sourceIterable.asList(), destinationConnection, valueFactory, destinationContext);
    } catch (final RepositoryException e) {
      throw new RuntimeException("Failed to copy all statements from one repository to another", e);
    } finally {
      closeQuietly(sourceConn);
    }
  }

  /**
   * Opens a connection on destination only for the copy and closes it afterwards, even if the copy
   * fails.
   */
  public static void copyInto(final Iterable<? extends Statement> source, final Repository destination, final Resource destinationContext) {
    RepositoryConnection repositoryConnection = getConnection(destination);
    try {
      copyInto(source, repositoryConnection, destination.getValueFactory(), destinationContext);
    } finally {
      closeQuietly(repositoryConnection);
    }
  }

  /**
   * Each statement passes through fixStatement and is added with destinationContext as the
   * explicit context. A source spread over several contexts therefore ends up in this one, and a
   * null destinationContext puts everything in the null context. The valueFactory is only passed
   * on to fixStatement.
   */
  public static void copyInto(final Iterable<? extends Statement> source, final RepositoryConnection destinationConnection, final ValueFactory valueFactory,
                              final Resource destinationContext) {
    try {
      for (final Statement statement : source) {
        destinationConnection.add(fixStatement(statement, valueFactory, destinationContext), destinationContext);
      }
    } catch (final RepositoryException e) {
      throw new RuntimeException("Failed to copy all statements to the repository", e);
    }
  }

  /**
   * The stream opened here is closed once loading returns or fails.
   */
  public static void loadInto(final File file, final RDFFormat format, final Repository repository, final String baseUri, final Resource... contexts) {
    // Opening is kept apart from loading so that a failure to open is reported with the file path
    // as BeltanixException, while load failures propagate from the stream overload.
    FileInputStream fis = null;
    try {
      fis = FileUtils.openInputStream(file);
    } catch (final IOException e) {
      IOUtils.closeQuietly(fis);
      throw new BeltanixException(e, "Failed to open stream from {}", file.getAbsolutePath());
    }
    try {
      loadInto(fis, baseUri, format, repository, contexts);
    } finally {
      IOUtils.closeQuietly(fis);
    }
  }

  /**
   * Defaults the format to RDF/XML.
   */
  public static void loadInto(final InputStream inputStream, final Repository repository, final String baseUri, final Resource... contexts) {
    loadInto(inputStream, baseUri, RDFFormat.RDFXML, repository, contexts);
  }

  /**
   * Parses the stream with baseUri for resolving relative IRIs and adds the result to each given
   * context, then commits. With no contexts, statements keep the context the parser assigns. The
   * stream is not closed here.
   */
  public static void loadInto(final InputStream inputStream, final String baseUri, final RDFFormat format, final Repository repository, final Resource... contexts) {
    RepositoryAction.call(
        new RepositoryAction<Object>(repository) {
          @Override
          public Object run(final RepositoryConnection connection) throws Exception {
            connection.add(inputStream, baseUri, format, contexts);
            connection.commit();
            return null;
          }
        });
  }

  // Currently returns the statement unchanged.
  public static Statement fixStatement(final Statement statement, final ValueFactory valueFactory, final Resource destinationContext) {
    return statement;
  }

  /**
   * A null Value yields null instead of a NullPointerException; otherwise stringValue returns the
   * IRI, the literal's label or the blank node id.
   */
  public static String stringValue(final Value value) {
    return value != null ? value.stringValue() : null;
  }
}
