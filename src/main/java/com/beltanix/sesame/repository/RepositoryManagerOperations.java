package com.beltanix.sesame.repository;

import com.beltanix.exception.BeltanixException;
import com.beltanix.helper.StringHelper;

import java.io.File;

import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.manager.LocalRepositoryManager;
import org.openrdf.repository.manager.RemoteRepositoryManager;
import org.openrdf.repository.manager.RepositoryManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepositoryManagerOperations {

    private static final Logger log = LoggerFactory.getLogger(RepositoryManagerOperations.class);

    private final RepositoryConfigurationFactory repositoryConfigurationFactory = new RepositoryConfigurationFactory();

    /**
     * The argument order here is password then user, while remoteAction takes user then password.
     * The call below swaps them back.
     */
    public void createRemoteRepository(String serverUrl, String password, String user, final RepositoryParams params) {
        remoteAction(new RepositoryManagerAction<Void>() {
            @Override
            public Void executeAction(RepositoryManager repositoryManager) throws Exception {
                // sailType must be exactly a SailType constant name, and the match is
                // case-sensitive. A null value makes valueOf throw NullPointerException, and an
                // unknown name makes it throw IllegalArgumentException; both are rethrown by
                // execute.
                repositoryManager.addRepositoryConfig(SailType.valueOf(params.getSailType()).accept(repositoryConfigurationFactory, params));
                return null;
            }
        }, serverUrl, user, password);
    }

    public void deleteRemoteRepository(String serverUrl, String password, String user, final String repositoryId) {
        remoteAction(new RepositoryManagerAction<Void>() {
            @Override
            public Void executeAction(RepositoryManager repositoryManager) throws Exception {
                repositoryManager.removeRepository(repositoryId);
                return null;
            }
        }, serverUrl, user, password);
    }

    /**
     * Executes the {@link RepositoryManagerAction}.
     * Always shutdown the {@link RemoteRepositoryManager} when the action is done.
     * @param repositoryManagerAction Action to execute
     * @param serverUrl url of the Sesame server
     * @param user username to log in
     * @param password password to log in
     * @param <T> the return type of the action
     * @return result of {@link RepositoryManagerAction#executeAction(RepositoryManager)}. Could be null if action returned void
     */
    public static <T> T remoteAction(RepositoryManagerAction<T> repositoryManagerAction, String serverUrl, String user, String password) {
        // The manager is created and initialized before execute. If that fails, no manager exists
        // yet, so nothing is shut down.
        return execute(remoteManager(serverUrl, user, password), repositoryManagerAction, true);
    }

    /**
     * Executes the {@link RepositoryManagerAction} with the supplied {@link RepositoryManager} instance.
     * Shuts down the managed repository when shutDown param equals <em>true</em> even if exception is thrown.
     *
     * @param repositoryManager Repository manager instance. Should be already initialized
     * @param repositoryManagerAction repository manager action
     * @param shutDown determines if manager should be shut down
     * @param <T> tparam represents repository action result
     * @return final result of {@link RepositoryManagerAction#executeAction(RepositoryManager)}. Could be null if action returned void
     */
    public static <T> T execute(RepositoryManager repositoryManager, RepositoryManagerAction<T> repositoryManagerAction, boolean shutDown) {
        try {
            return repositoryManagerAction.executeAction(repositoryManager);
        } catch (Exception e) {
            throw BeltanixException.rethrow(e);
        } finally {
            // This sits in finally, so shutdown happens on success and on failure. With shutDown
            // false, the caller keeps ownership of the manager.
            if (shutDown) {
                shutDownQuietly(repositoryManager);
            }
        }
    }

    /**
     * Catches Throwable so that a failing shutdown only logs. It never replaces the action's
     * result or its exception.
     */
    public static void shutDownQuietly(RepositoryManager repositoryManager) {
        try {
            if (repositoryManager != null) {
                repositoryManager.shutDown();
            }
        } catch (Throwable e) {
            log.warn(StringHelper.format("Error while shutting down repositoryManager: {}", e.getMessage()), e);
        }
    }

    /**
     * Create a Remote Repository manager
     */
    public static RemoteRepositoryManager remoteManager(String serverUrl, String user, String password) {
        try {
            RemoteRepositoryManager repositoryManager = new RemoteRepositoryManager(serverUrl);
            // Credentials must be set before initialize, which is the first call to contact the
            // server.
            repositoryManager.setUsernameAndPassword(user, password);
            repositoryManager.initialize();
            return repositoryManager;
        } catch (RepositoryException e) {
            throw new BeltanixException(e);
        }
    }

    /**
     * baseDir is the directory holding the local repositories. The returned manager is
     * initialized, and the caller must shut it down.
     */
    public static LocalRepositoryManager localeManager(String baseDir) {
        try {
            LocalRepositoryManager repositoryManager = new LocalRepositoryManager(new File(baseDir));
            repositoryManager.initialize();
            return repositoryManager;
        } catch (RepositoryException e) {
            throw new BeltanixException(e);
        }
    }
}
