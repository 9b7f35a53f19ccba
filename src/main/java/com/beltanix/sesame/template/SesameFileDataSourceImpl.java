/*
 * Holds a Sesame repository backed by a NativeStore in the given data directory. init builds it at
 * most once, and getConnection and getValueFactory serve from it, failing with a BeltanixException
 * until init has run. closeQuietly clears the shared fields before shutting the old repository
 * down, so later calls fail until init runs again.
 */
package com.beltanix.sesame.template;

import com.beltanix.exception.BeltanixException;
import com.beltanix.sesame.SesameUtils;

import java.io.File;

import org.openrdf.model.ValueFactory;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.sail.nativerdf.NativeStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.util.Assert;

public class SesameFileDataSourceImpl implements SesameDatasource{
	private static final Logger log = LoggerFactory.getLogger(SesameFileDataSourceImpl.class);

	private volatile Repository repository;
	private ValueFactory valueFactory;
	final private File fileStore;

	/*
	 * constructor does nothing, init must be called explicitly as it may throw an exception
	 * that is handle better in a case by case way
	 */
	public SesameFileDataSourceImpl(File dataDir) {
		// Rejects a null directory at construction rather than leaving it to init.
		Assert.notNull(dataDir);
		fileStore = dataDir;
	}

	public void init() {
		// This is the fast path without locking once the repository exists; the volatile read
		// makes a repository published by another thread visible here.
		if (repository != null){
			return;
		}
		synchronized (this) {
			// Re-checked under the lock so that two threads racing past the first check build only
			// one store.
			if (repository == null) {
				repository = createRepository();
			}
		}
	}

	
	@Override
	public RepositoryConnection getConnection() throws RepositoryException {
		return repository().getConnection();
	}
	
	@Override
	public ValueFactory getValueFactory() {
		return valueFactory();
	}
	
	@Override
	public void closeQuietly(RepositoryConnection connection) {
		try {
			if (connection != null) {
				connection.close();
			}
		}
		catch (Exception e) {
			if (log != null)
				log.warn(MessageFormatter.format("Error while closing repository connection: {}", e.getMessage()).getMessage(), e);
		}
	}
	
	@Override
	public void closeQuietly() {
		try {
			// The field is cleared before shutDown, so even if shutting down throws, this
			// datasource reports itself as uninitialized.
			Repository temp = repository;
			repository = null;
			valueFactory = null;
			
			if(temp != null) {
				temp.shutDown();
			}
		}
		catch (Exception e) {
			if (log != null)
				log.warn(MessageFormatter.format("Error while shutting down repository: {}", e.getMessage()).getMessage(), e);
		}
	}
	
	private Repository repository() {
		BeltanixException.when(repository == null, "Rdf native datastore not initialized...");
		return repository;
	}
	
	private ValueFactory valueFactory() {
		// Cached lazily from the repository; closeQuietly resets it to null so that a
		// re-initialized repository supplies a fresh factory.
		if (valueFactory == null) {
			valueFactory = repository().getValueFactory();
		}
		return valueFactory;
	}
	
	private Repository createRepository() {
		NativeStore nativeStore = new NativeStore(fileStore);
		return SesameUtils.createRepository(nativeStore);
	}
	
}
