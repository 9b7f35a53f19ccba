package com.beltanix.sesame.repository;

import org.openrdf.repository.manager.RepositoryManager;

/**
 * Repository management action interface. Implementations of this action interface are invoked by {@link RepositoryManagerOperations} template
 * @param <T> Action's return type
 */
public interface RepositoryManagerAction<T> {
    /**
     * Receives an already initialized manager. Any exception thrown here is passed to
     * BeltanixException.rethrow by execute.
     */
    T executeAction(RepositoryManager repositoryManager) throws Exception;
}
