/*
 * Supplies a ready-built collection of statements for import on request.
 */
package com.beltanix.sesame.legacy;

import java.util.Collection;

import org.openrdf.model.Statement;

public interface StatementProvider {

    Collection<Statement> listStatements();
}
