/*
 * Holds one shared handler that turns a query ResultSet into a list of String-keyed node maps by
 * delegating to JenaQueryUtils.convertToListOfMaps.
 */
package com.beltanix.jena.template;

import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.List;
import java.util.Map;

public abstract class JenaResultSetHandlers {

	public static final JenaResultSetHandler<List<Map<String, RDFNode>>> listOfMapsResolver =
			new JenaResultSetHandler<List<Map<String, RDFNode>>>() {

				@Override
				public List<Map<String, RDFNode>> handle(ResultSet rs) {
					return JenaQueryUtils.convertToListOfMaps(rs);
				}
			};
}
