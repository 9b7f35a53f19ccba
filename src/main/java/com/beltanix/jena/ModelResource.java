/*
 * Presents a Model as a readable resource whose content is the serialised model. It reports that
 * it exists, is readable and is never open. Each getInputStream call starts its own serialisation
 * through ModelInputStream, so the resource can be read more than once.
 */
package com.beltanix.jena;

import com.hp.hpl.jena.rdf.model.Model;
import com.beltanix.core.spring.UnsupportedOperationResource;

import java.io.IOException;
import java.io.InputStream;

public class ModelResource extends UnsupportedOperationResource {

	private final Model model;
	private final String name;

	public ModelResource(Model model, String name) {
		this.model = model;
		// The ".rdf" suffix is appended here: "people" becomes "people.rdf", which serves as the
		// filename, the description and the writer thread's name suffix.
		this.name = name + ".rdf";
	}

	@Override
	public String getFilename() {
		return name;
	}

	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public boolean isReadable() {
		return true;
	}

	@Override
	public boolean exists() {
		return true;
	}

	public Model getModel() {
		return model;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return ModelInputStream.createModelInputStream(model, name);
	}

	@Override
	public String getDescription() {
		return name;
	}
	
}
