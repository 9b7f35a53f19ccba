/*
 * Runs callbacks and SPARQL queries against connections from a SesameDatasource. execute borrows a
 * connection, runs the callback and then hands the connection to the datasource's closeQuietly.
 * The two-argument query wraps its work in a local callback and goes through execute. The
 * three-argument query uses a connection owned by the caller and does not close it. Rows from
 * SesameQuery.getResultSet reach the extractor as binding maps.
 */
package com.beltanix.sesame.template;

import com.beltanix.sesame.SesameQuery;
import com.beltanix.sparql.SparqlProvider;

import java.util.List;
import java.util.Map;

import org.openrdf.model.Value;
import org.openrdf.query.QueryLanguage;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class SesameRdfTemplate implements SesameRdfOperations {

	private static final Logger logger = LoggerFactory.getLogger(SesameRdfTemplate.class);

	private SesameDatasource sesameDatasource;

	/**
	 * With this constructor the datasource must be set through setSesameDatasource before any
	 * call, or getConnection and close hit a null field.
	 */
	public SesameRdfTemplate() {}


    public SesameRdfTemplate(SesameDatasource sesameDatasource) {
        this.sesameDatasource = sesameDatasource;
    }

    @Override
	public <T> T execute(RepoConnectionCallback<T> action) {
		// Stays null if getConnection throws, so the finally block passes null, which the shown
		// datasources' closeQuietly ignores.
		RepositoryConnection conn = null;
		
		try {
			conn = getConnection();
			return action.doInConnection(conn);
		}
		finally {
			close(conn);
		}
	}
	
	@Override
	public <T> T query(final RepositoryConnection connection, final String sparql, final SesameResultSetExtractor<T> rse) {
		Assert.notNull(sparql, "Sparql must not be null");
		Assert.notNull(rse, "SesameResultSetExtractor must not be null");
		Assert.notNull(connection, "Repository connection must not be null");

		if (logger.isDebugEnabled()) {
			logger.debug("Executing sparql query [{}]", sparql);
		}

		List<Map<String, Value>> resultsSet = SesameQuery.getResultSet(connection, QueryLanguage.SPARQL, sparql);

		return rse.extractData(resultsSet);
    }



	@Override
	public <T> T query(final String sparql, final SesameResultSetExtractor<T> rse) {
		Assert.notNull(sparql, "Sparql must not be null");
		Assert.notNull(rse, "SesameResultSetExtractor must not be null");

		if (logger.isDebugEnabled()) {
			logger.debug("Executing sparql query [{}]", sparql);
		}

		// Also exposes the query text through SparqlProvider as well as running it.
		class QueryConnectionCallback implements RepoConnectionCallback<T>, SparqlProvider {

			@Override
			public T doInConnection(RepositoryConnection con) {

				List<Map<String, Value>> resultsSet = SesameQuery.getResultSet(con, QueryLanguage.SPARQL, sparql);

				return rse.extractData(resultsSet);
            }

			@Override
			public String getSparql() {
				return sparql;
			}
		};

		return execute(new QueryConnectionCallback());
	}
	
	private void close(RepositoryConnection connection) {
		sesameDatasource.closeQuietly(connection);
	}
	
	private RepositoryConnection getConnection() {
		try {
			return sesameDatasource.getConnection();
		}
		catch (RepositoryException exc) {
			// Wraps the checked RepositoryException so that execute declares no checked
			// exceptions.
			throw new RuntimeException("Failed to retrieve respository connection", exc);
		}
	}

	public void setSesameDatasource(SesameDatasource sesameDatasource) {
		this.sesameDatasource = sesameDatasource;
	}
}
