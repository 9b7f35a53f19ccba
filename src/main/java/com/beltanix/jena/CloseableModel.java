/*
 * Wraps a Jena Model so it can be handed to code that expects a Closeable, such as
 * try-with-resources. Closing logs the name at debug level when one was given, then closes the
 * model.
 */
package com.beltanix.jena;

import com.hp.hpl.jena.rdf.model.Model;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloseableModel implements Closeable {

	private static final Logger log = LoggerFactory.getLogger(CloseableModel.class);

	private final String name;
	private final Model model;

	public CloseableModel(String name, Model model) {
		this.name = name;
		this.model = model;
	}

	@Override
	public void close() throws IOException {
		if (null != name && log.isDebugEnabled()) {
			log.debug("Closing model '{}'.", name);
		}
		model.close();
	}

}
