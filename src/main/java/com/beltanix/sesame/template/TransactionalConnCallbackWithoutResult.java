/*
 * Adapts TransactionalConnCallback for work with no result: subclasses implement the void method,
 * and the transaction yields null.
 */
package com.beltanix.sesame.template;

import org.openrdf.repository.RepositoryConnection;

public abstract class TransactionalConnCallbackWithoutResult extends TransactionalConnCallback<Object> {

	protected abstract void doInTransactionWithoutResult(RepositoryConnection con) ;

	@Override
	protected final Object doInTransaction(RepositoryConnection con) {
		doInTransactionWithoutResult(con);
		return null;
	}
	
}
