/*
 * Copies a Jena SELECT result set into plain maps, consuming the result set as it goes.
 */
package com.beltanix.jena.template;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class JenaQueryUtils {

	/**
	 * One map a row, keyed by every result variable; unbound variables map to null.
	 */
	public static List<Map<String, RDFNode>> convertToListOfMaps(ResultSet rs) {
		// Row order follows the result set, and an empty result gives an empty list.
		List<Map<String, RDFNode>> result = new ArrayList<>();
		while (rs.hasNext()) {
			QuerySolution solution = rs.next();
			Map<String, RDFNode> row = new HashMap<>();
			// Every row gets the same key set, whatever the solution actually binds.
			for (String variable : rs.getResultVars()) {
				row.put(variable, solution.get(variable));
			}
			result.add(row);
		}
		return result;
	}
}
