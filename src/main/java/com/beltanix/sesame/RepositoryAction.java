/*
 * Runs a piece of repository work on a connection and always closes that connection afterwards.
 * The constructor opens the connection at once, so an action is meant to be created only to be
 * passed to call. call hands that connection to run, wraps any exception from run, checked or not,
 * in a RuntimeException, and closes the connection in its finally block.
 */
package com.beltanix.sesame;

import org.openrdf.model.ValueFactory;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;

public abstract class RepositoryAction<R> {

    private final ValueFactory valueFactory;
    private final RepositoryConnection connection;

    protected RepositoryAction(Repository repository) {
        try {
            this.valueFactory = repository.getValueFactory();
            this.connection = repository.getConnection();
        } catch (RepositoryException re) {
            throw new RuntimeException(re);
        }
    }

    public ValueFactory getValueFactory() {
        return valueFactory;
    }

    public RepositoryConnection getConnection() {
        return connection;
    }

    public static <SR> SR call(RepositoryAction<SR> action) {
        final RepositoryConnection connection = action.getConnection();
        try {
            return action.run(connection);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            SesameUtils.closeQuietly(connection);
        }
    }

    public abstract R run(RepositoryConnection connection) throws Exception;
}
