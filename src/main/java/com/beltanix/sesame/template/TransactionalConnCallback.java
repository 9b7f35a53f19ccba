/*
 * Runs doInTransaction with auto-commit off and commits on success. On any failure it rolls back
 * before rethrowing, and checked exceptions are wrapped in a BeltanixException.
 */
package com.beltanix.sesame.template;

import com.beltanix.exception.BeltanixException;
import com.beltanix.sesame.SesameUtils;

import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;

public abstract class TransactionalConnCallback<T> implements RepoConnectionCallback<T> {

	protected abstract T doInTransaction(RepositoryConnection con);

	@Override
	public final T doInConnection(RepositoryConnection con) {

		// Saved before switching so the finally block restores the caller's mode, whether it was
		// on or off.
		boolean autoCommit = getAutoCommit(con);

		try {
			con.setAutoCommit(false);
			
			T value = doInTransaction(con);
			
			con.commit();
			return value;
		}
		catch (RuntimeException| Error e) {
			SesameUtils.rollbackQuietly(con);
			throw e;
		}
		catch (Exception e) {
			SesameUtils.rollbackQuietly(con);
			throw new BeltanixException(e);
		}
		finally {
			// If restoring the mode throws, that BeltanixException replaces any exception already
			// propagating.
			setAutoCommit(con, autoCommit);
		}
	}
	
	private void setAutoCommit(RepositoryConnection con, boolean autoCommit) {
		try {
			con.setAutoCommit(autoCommit);
		}
		catch (RepositoryException e) {
			throw new BeltanixException(e);
		}
	}

	private boolean getAutoCommit(RepositoryConnection con) {

		try {
			return con.isAutoCommit();
		}
		catch (RepositoryException e) {
			throw new BeltanixException(e);
		}
	}
	
}
