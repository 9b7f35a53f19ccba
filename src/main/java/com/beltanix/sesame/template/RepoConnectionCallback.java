/*
 * A unit of work run against a repository connection, returning a typed result.
 */
package com.beltanix.sesame.template;

import org.openrdf.repository.RepositoryConnection;

public interface RepoConnectionCallback<T> {
	T doInConnection(RepositoryConnection conn);
}
