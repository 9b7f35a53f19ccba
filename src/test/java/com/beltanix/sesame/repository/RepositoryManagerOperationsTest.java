/*
 * Drives RepositoryManagerOperations both over HTTP against SesameServerStandIn and locally
 * against a LocalRepositoryManager in a temporary folder. The remote test creates one repository
 * per SailType and expects three ids. It then deletes one, expects two, and checks that the sail
 * type "memory" is rejected. The local test registers a native store with two triple indexes,
 * writes and reads one statement, shuts the manager down and checks that the store's directory
 * exists. The After method stops the server only if the test started one.
 */
package com.beltanix.sesame.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltanix.sesame.SesameUtils;
import com.beltanix.stubs.SesameServerStandIn;

import java.io.File;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openrdf.model.ValueFactory;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.manager.LocalRepositoryManager;

public class RepositoryManagerOperationsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final RepositoryManagerOperations operations = new RepositoryManagerOperations();

    /**
     * Set only by the remote test, so it stays null in the local one.
     */
    private SesameServerStandIn server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private Set<String> remoteIds() {
        // remoteAction takes user then password, while createRemoteRepository and
        // deleteRemoteRepository take password then user.
        return RepositoryManagerOperations.remoteAction(manager -> manager.getRepositoryIDs(), server.getUrl(), "user", "password");
    }

    @Test
    public void remoteRepositoriesAreCreatedAndDeleted() throws Exception {
        server = new SesameServerStandIn(0);
        for (SailType sailType : SailType.values()) {
            // The id is "repository-" plus the enum constant name, for example
            // repository-owlimLite, which is the one deleted below.
            String id = "repository-" + sailType;
            operations.createRemoteRepository(server.getUrl(), "password", "user",
                    new RepositoryParams(id, "Repository " + sailType).setSailType(sailType.name()).setTripleIndexes("spoc"));
            assertTrue(remoteIds().contains(id));
        }
        assertEquals(3, remoteIds().size());

        operations.deleteRemoteRepository(server.getUrl(), "password", "user", "repository-owlimLite");
        assertFalse(remoteIds().contains("repository-owlimLite"));
        assertEquals(2, remoteIds().size());

        // This creation must throw IllegalArgumentException for the sail type name "memory".
        assertThrows(IllegalArgumentException.class, () -> operations.createRemoteRepository(server.getUrl(), "password", "user",
                new RepositoryParams("other", "Other").setSailType("memory")));
    }

    @Test
    public void localNativeStoreIsCreatedAndUsed() throws Exception {
        LocalRepositoryManager manager = RepositoryManagerOperations.localeManager(folder.getRoot().getAbsolutePath());
        // execute returns the callback's result, which is how the repository leaves the lambda.
        Repository repository = RepositoryManagerOperations.execute(manager, repositoryManager -> {
            // accept dispatches to the factory's native-store case to build a configuration from
            // the params; once addRepositoryConfig registers it, getRepository can create the
            // repository by its id.
            repositoryManager.addRepositoryConfig(SailType.sesameNativeStore.accept(new RepositoryConfigurationFactory(),
                    new RepositoryParams("native", "Native").setTripleIndexes("spoc,posc")));
            return repositoryManager.getRepository("native");
        }, false);
        ValueFactory vf = repository.getValueFactory();
        RepositoryConnection connection = SesameUtils.getConnection(repository);
        try {
            connection.add(vf.createURI("urn:a"), vf.createURI("urn:knows"), vf.createURI("urn:b"));
            assertTrue(connection.hasStatement(vf.createURI("urn:a"), vf.createURI("urn:knows"), vf.createURI("urn:b"), false));
        } finally {
            SesameUtils.closeQuietly(connection);
            // Shutting the manager down in finally releases the native store even when an
            // assertion fails.
            RepositoryManagerOperations.shutDownQuietly(manager);
        }
        // LocalRepositoryManager keeps each repository's data under repositories/<id> in its base
        // directory.
        assertTrue(new File(folder.getRoot(), "repositories/native").isDirectory());
    }
}
