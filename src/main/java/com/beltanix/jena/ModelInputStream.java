/*
 * Turns a Model into an InputStream through a pipe. A new thread, named after the caller's name,
 * writes the model into the pipe's output end while the caller reads the returned end. The writer
 * needs its own thread because a piped stream's buffer is bounded.
 */
package com.beltanix.jena;

import com.hp.hpl.jena.rdf.model.Model;
import com.beltanix.exception.BeltanixException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class ModelInputStream {

	private ModelInputStream() {
		super();
	}

	public static InputStream createModelInputStream(final Model model, final String name) {
		try {
			final PipedOutputStream pipedOutputStream = new PipedOutputStream();
			InputStream result = new PipedInputStream(pipedOutputStream);
			new Thread("ModelResource_" + name) {

				@Override
				public void run() {
					JenaUtils.write(model, pipedOutputStream);
				}
			}.start();
			return result;
		} catch (IOException e) {
			// The IOException can only come from connecting the pipe, which happens before any
			// thread is started.
			throw new BeltanixException(e);
		}
	}

}
