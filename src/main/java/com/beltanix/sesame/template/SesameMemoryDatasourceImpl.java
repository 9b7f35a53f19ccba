/*
 * Keeps a Sesame repository over an in-memory MemoryStore. A call to init creates it at most once,
 * and connections and the value factory are then taken from it. After closeQuietly the fields are
 * empty again, so the accessors fail until init is called anew.
 */
package com.beltanix.sesame.template;

import com.beltanix.exception.BeltanixException;
import com.beltanix.sesame.SesameUtils;

import org.openrdf.model.ValueFactory;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.sail.memory.MemoryStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

public class SesameMemoryDatasourceImpl implements SesameDatasource{
	private static final Logger log = LoggerFactory.getLogger(SesameMemoryDatasourceImpl.class);

	private volatile Repository repository;
	private ValueFactory valueFactory;

    /*
	 * constructor does nothing, init must be called explicitly as it may throw an exception
	 * that is handle better in a case by case way
	 */
	public SesameMemoryDatasourceImpl() {
		
	}

	/**
	 * Safe to call repeatedly: a later call returns at once, and the synchronized re-check stops
	 * concurrent callers from creating two stores.
	 */
	public void init() {
		if (repository != null){
			return;
		}
		synchronized (this) {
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
	
	/**
	 * Null is ignored and close failures are only logged, so this can run in finally blocks
	 * without hiding the exception already in flight.
	 */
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
			// Copying to a local and nulling the fields first means a failed shutDown still leaves
			// the datasource uninitialized; the failure is logged instead of thrown.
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
		// Guards both public accessors: before init or after closeQuietly, getConnection and
		// getValueFactory stop here.
		BeltanixException.when(repository == null, "Rdf memory store not initialized...");
		return repository;
	}
	
	private ValueFactory valueFactory() {
		// The factory is fetched once and reused until closeQuietly clears it.
		if (valueFactory == null) {
			valueFactory = repository().getValueFactory();
		}
		return valueFactory;
	}
	
	private Repository createRepository() {
		MemoryStore memoryStore = new MemoryStore();		
		return SesameUtils.createRepository(memoryStore);
	}
}
