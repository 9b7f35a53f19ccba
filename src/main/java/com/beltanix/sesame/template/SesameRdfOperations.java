/*
 * Template operations: run a connection callback, or run a SPARQL query and hand its rows to an
 * extractor.
 */
package com.beltanix.sesame.template;

import org.openrdf.repository.RepositoryConnection;

public interface SesameRdfOperations {
	
	 public <T> T execute(RepoConnectionCallback<T> action);
	 
	 public <T> T query(String sparql, SesameResultSetExtractor<T> rse);
	 
	 public <T> T query(RepositoryConnection connection, String sparql, SesameResultSetExtractor<T> rse);
	
}
