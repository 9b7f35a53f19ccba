package com.beltanix.sesame.template;

import org.openrdf.repository.RepositoryConnection;

/**
 * Adapter for callbacks run only for their side effects; doInConnection always returns null after
 * delegating.
 */
public abstract class ConnectionCallbackWithoutResult implements RepoConnectionCallback<Object> {

	/**
	 * Method implementation, delegating to {@link #doInConnectionWithoutResult}.
	 */
	@Override
	public final Object doInConnection(RepositoryConnection con) {
		doInConnectionWithoutResult(con);
		return null;
	}

	/**
	 * Implementations of this method will be {@link RepoConnectionCallback}, but no result is provided
	 */
	protected abstract void doInConnectionWithoutResult(RepositoryConnection con) ;
}
