/*
 * Checks the subjects of an ontology model against a set of allowed URI prefixes. When any subject
 * falls outside, it records one ERROR in a results object supplied by the caller. Because that
 * object comes in through the constructor, several validations can add to it before anyone
 * inspects it.
 */
package com.beltanix.semantic.validation;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Resource;
import com.beltanix.pattern.Command;

import java.util.Collection;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * Verify that every URI the ontology defines, as a subject, starts with one of the allowed prefixes.
 */
public class OntologyUriValidation implements Command<ValidationResults> {

    private final ValidationResults validationResults;

    private final OntModel ontModel;

    private final String[] allowedUriPrefixes;

    public OntologyUriValidation(ValidationResults validationResults, OntModel ontModel, String... allowedUriPrefixes) {
        // Only the model is checked for null here.
        Assert.notNull(ontModel, "Ontology cannot be 'null'.");
        this.validationResults = validationResults;
        this.ontModel = ontModel;
        this.allowedUriPrefixes = allowedUriPrefixes;
    }

    /**
     * All URIs outside the allowed prefixes are reported together in one ERROR entry.
     */
    @Override
    public ValidationResults execute() {
        // The TreeSet drops duplicate URIs and sorts them, so the message lists each URI once, in
        // order.
        final Collection<String> invalidUris = new TreeSet<>();
        // Blank-node subjects are skipped by the isURIResource test.
        for (Resource subject : ontModel.listSubjects().toList()) {
            // startsWithAny is false for a null or empty prefix array, so with no prefixes every
            // URI subject is reported. For example, with prefixes {urn:a:}, the subject urn:b:x is
            // flagged and urn:a:x is not.
            if (subject.isURIResource() && !StringUtils.startsWithAny(subject.getURI(), allowedUriPrefixes)) {
                invalidUris.add(subject.getURI());
            }
        }

        if (!invalidUris.isEmpty()) {
            validationResults.add(ValidationResults.Level.ERROR,
                    "URIs outside the allowed prefixes {} found: {}.", StringUtils.join(allowedUriPrefixes, ", "), invalidUris);
        }

        // Returns the object passed in, so a caller can keep adding to it.
        return validationResults;
    }
}
