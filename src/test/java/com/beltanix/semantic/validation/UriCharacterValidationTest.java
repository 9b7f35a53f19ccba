/*
 * Checks UriCharacterValidation over Turtle data and how ValidationResults handles severity. A URI
 * with a space gives an ERROR whose message ends with the bad URIs, while a literal with a space
 * is ignored. The worst message follows the most severe entry, whatever the order the entries were
 * added in.
 */
package com.beltanix.semantic.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltanix.jena.TestModels;

import org.junit.Test;

public class UriCharacterValidationTest {

    @Test
    public void reportsUrisWithInvalidCharacters() {
        // Only the IRI with a space is flagged; the literal "a b" on ex:name is not a URI and is
        // not checked.
        ValidationResults results = new UriCharacterValidation(TestModels.turtle("ex:a ex:knows <http://example.org/a b> ; ex:name \"a b\" .")).execute();
        assertTrue(results.matchLevel(ValidationResults.Level.ERROR));
        assertTrue(results.getWorstMessage().endsWith("Invalid URIs: [http://example.org/a b]."));

        // Even INFO is not matched, so valid data leaves no result at any level.
        assertFalse(new UriCharacterValidation(TestModels.turtle("ex:a ex:knows ex:b ; ex:name \"a b\" .")).execute()
                .matchLevel(ValidationResults.Level.INFO));
    }

    @Test
    public void worstMessageAndMatchLevelFollowTheSeverity() {
        ValidationResults results = new ValidationResults();
        results.add(ValidationResults.Level.INFO, "info {}", 1);
        // Only INFO has been added, which does not reach WARNING.
        assertFalse(results.matchLevel(ValidationResults.Level.WARNING));
        results.add(ValidationResults.Level.ERROR, "error {}", 2);
        results.add(ValidationResults.Level.WARNING, "warning {}", 3);
        assertTrue(results.matchLevel(ValidationResults.Level.WARNING));
        // The ERROR message wins although the WARNING was added after it.
        assertEquals("error 2", results.getWorstMessage());
    }
}
