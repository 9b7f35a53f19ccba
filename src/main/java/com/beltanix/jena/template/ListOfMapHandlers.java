/*
 * Factory methods build ListOfMapHandlers that read one named binding from every row and gather
 * its distinct values into a new list, as resources, as URIs, or as strings through
 * JenaUtils.stringize. Duplicates are dropped by a HashSet, so the list does not keep row order.
 */
package com.beltanix.jena.template;

import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.beltanix.jena.JenaUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A collection of ListOfMapHandler that extract the distinct values of one
 * binding from the {@link Map}s and return them as a list.
 */
public abstract class ListOfMapHandlers {


	public static ListOfMapHandler<List<Resource>> toSetOfResourcesResolver(final String param) {
		return new ListOfMapHandler<List<Resource>>() {

			@Override
			public List<Resource> handle(List<Map<String, RDFNode>> rs) {
				// Sized to the row count, which is the most distinct values there can be.
				Set<Resource> resources = new HashSet<Resource>(rs.size());
				for (Map<String, RDFNode> binding : rs) {
					// A literal binding fails the cast with a ClassCastException.
					resources.add((Resource) binding.get(param));
				}
				return new ArrayList<Resource>(resources);
			}
		};
	}

	public static ListOfMapHandler<List<String>> toSetOfResourceUriResolver(final String param) {
		return new ListOfMapHandler<List<String>>() {

			@Override
			public List<String> handle(List<Map<String, RDFNode>> rs) {
				Set<String> resources = new HashSet<String>(rs.size());
				for (Map<String, RDFNode> binding : rs) {
					RDFNode rdfNode = binding.get(param);
					// A row without the binding fails here with a NullPointerException, and a
					// blank node adds a null URI.
					resources.add(rdfNode.asResource().getURI());
				}
				return new ArrayList<String>(resources);
			}
		};
	}

	public static ListOfMapHandler<List<String>> toSetOfStringsResolver(final String param) {
		return new ListOfMapHandler<List<String>>() {

			@Override
			public List<String> handle(List<Map<String, RDFNode>> rs) {
				Set<String> resources = new HashSet<String>(rs.size());
				for (Map<String, RDFNode> binding : rs) {
					resources.add(JenaUtils.stringize(binding.get(param)));
				}
				return new ArrayList<String>(resources);
			}
		};
	}

}
