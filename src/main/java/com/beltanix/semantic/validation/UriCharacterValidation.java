/*
 * Finds subject and object URIs in an RDF model that contain characters outside a fixed set, and
 * reports them together as one ERROR entry. The constructors only store the model and the results
 * object. execute walks the statements, validate collects the offending URIs into a set, and
 * execute then adds that set to the results.
 */
package com.beltanix.semantic.validation;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.beltanix.jena.StatementIterable;
import com.beltanix.pattern.Command;

import java.util.Collection;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.springframework.util.Assert;

/**
 * Verify that if there are any invalid characters in uris.
 * <p/>
 * <p/>
 * The following pattern is used for validation: {@code [-~\.!*'();:@&=+$,/?#\[\]%\w]*}
 */
public class UriCharacterValidation implements Command<ValidationResults> {

    /**
     * matches() must cover the whole URI, so a single bad character fails it. \w covers only ASCII
     * letters, digits and underscore here, so a URI with a space or a non-ASCII letter is
     * collected.
     */
    private static final Pattern validCharacters = Pattern.compile("[-~\\.!*'();:@&=+$,/?#\\[\\]%\\w]*");

    /**
     * Data to validate.
     */
    private final Model dataModel;

    /**
     * Where to save problems.
     */
    private final ValidationResults validationResults;

    /**
     * List of all found invalid uris.
     */
    private final Collection<String> invalidUris = new HashSet<>();


    public UriCharacterValidation(Model dataModel) {
        this(dataModel, new ValidationResults());
    }

    public UriCharacterValidation(Model dataModel, ValidationResults validationResults) {
        Assert.notNull(dataModel, "Data cannot be 'null'.");
        Assert.notNull(validationResults, "ValidationResults cannot be 'null'.");
        this.dataModel = dataModel;
        this.validationResults = validationResults;
    }

    @Override
    public ValidationResults execute() {
        // Only subject and object positions are checked; predicates never reach validate.
        for (Statement statement : StatementIterable.list(dataModel)) {
            validate(statement.getSubject());
            validate(statement.getObject());
        }

        // invalidUris keeps its entries between calls, so calling execute again reports the
        // earlier URIs again.
        if (!invalidUris.isEmpty()) {
            validationResults.add(ValidationResults.Level.ERROR,
                    "Invalid URIs found. Valid characters in a URI 'a-zA-z0-9-\'~.!*\'();:@&=+$,/?#[]%'. Invalid URIs: {}.",
                    invalidUris);
        }

        return validationResults;
    }

    private void validate(RDFNode node) {
        if (!node.isURIResource()) {
            return;
        }
        final Resource resource = (Resource) node;
        if (!validCharacters.matcher(resource.getURI()).matches()) {
            invalidUris.add(resource.getURI());
        }
    }
}
