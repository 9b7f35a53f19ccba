/*
 * Provides an identity ModelCallback whose result is the model it receives.
 */
package com.beltanix.jena.template;

import com.hp.hpl.jena.rdf.model.Model;

public abstract class ModelCallbacks {

	public static final ModelCallback<Model> modelAsResultCallback = new ModelCallback<Model>() {

		@Override
		public Model doInModel(Model m) {
			return m;
		}
	};
}
