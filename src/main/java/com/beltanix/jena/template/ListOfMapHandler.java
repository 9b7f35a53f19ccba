package com.beltanix.jena.template;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.List;
import java.util.Map;

/**
 * A handler to pass the result set in a multi-tuple format and returning a new value.
 *
 * The result is given as a List of Maps to an implementor of this interface.
 *
 * @param <T> the type of the object to return after handling the Map.
 */
public interface ListOfMapHandler<T> {

	/**
	 * Handles the current {@link Map}s
	 *
	 * @param rs the {@link List} of {@link Map}s resulting from the query.
	 * @return the value obtained processing the result set.
	 */
	T handle(List<Map<String, RDFNode>> rs);

}
