package com.beltanix.jena.template;

import com.hp.hpl.jena.rdf.model.Model;

/**
 * An operation on the Jena model that can return a value.
 *
 * @param <T> the type of element to be returned by {@link #doInModel(Model)} after processing the model.
 */
public interface ModelCallback<T> {

	/**
	 * Process the provided model and return the corresponding result if needed.
	 *
	 * @param m the model on which the operation have to be processed
	 * @return the result
	 */
	T doInModel(Model m);

}
