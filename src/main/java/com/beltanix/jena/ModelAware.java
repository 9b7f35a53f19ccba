/*
 * Contract for objects that are given a Jena Model through a setter.
 */
package com.beltanix.jena;

import com.hp.hpl.jena.rdf.model.Model;

public interface ModelAware {

	void setModel(Model model);
	
}
