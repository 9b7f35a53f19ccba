/*
 * Builds a fresh temporary repository from a Turtle snippet, parsing it with EX as base URI and
 * adding its statements to the given contexts.
 */
package com.beltanix.sesame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.openrdf.model.Resource;
import org.openrdf.repository.Repository;
import org.openrdf.rio.RDFFormat;

/**
 * Memory repositories filled from Turtle, with the prefix ex: declared.
 */
public class SesameTestData {

    public static final String EX = "http://example.org/test/";

    public static Repository repository(String turtle, Resource... contexts) {
        Repository repository = SesameUtils.createTempRepository();
        // The prefix line ends with " . " so the snippet parses as separate statements after it,
        // and the text is encoded as UTF-8 so non-ASCII literals survive.
        SesameUtils.loadInto(new ByteArrayInputStream(("@prefix ex: <" + EX + "> . " + turtle).getBytes(StandardCharsets.UTF_8)),
                EX, RDFFormat.TURTLE, repository, contexts);
        return repository;
    }
}
