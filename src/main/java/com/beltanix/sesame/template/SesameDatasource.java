/*
 * Source of repository connections and a value factory; closeQuietly releases a single connection
 * or, with no argument, the whole datasource.
 */
package com.beltanix.sesame.template;

import org.openrdf.model.ValueFactory;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;

public interface SesameDatasource {

	RepositoryConnection getConnection() throws RepositoryException;
	
	ValueFactory getValueFactory();
	
	void closeQuietly(RepositoryConnection connection);

	void closeQuietly();
}
