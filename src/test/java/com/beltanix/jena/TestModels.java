package com.beltanix.jena;

import com.hp.hpl.jena.rdf.model.Model;

import java.io.StringReader;

/**
 * Test models written in Turtle, with the prefixes ex:, rdfs:, owl:, xsd: and skos: declared.
 */
public class TestModels {

	public static final String EX = "http://example.org/test/";

	private static final String PREFIXES = "@prefix ex: <" + EX + "> .\n"
			+ "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> .\n"
			+ "@prefix owl: <http://www.w3.org/2002/07/owl#> .\n"
			+ "@prefix xsd: <http://www.w3.org/2001/XMLSchema#> .\n"
			+ "@prefix skos: <http://www.w3.org/2004/02/skos/core#> .\n";

	public static Model turtle(String turtle) {
		return JenaUtils.create().read(new StringReader(PREFIXES + turtle), null, "TTL");
	}
}
