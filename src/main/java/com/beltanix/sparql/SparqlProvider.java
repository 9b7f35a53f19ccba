package com.beltanix.sparql;

public interface SparqlProvider {

    /**
     * Returns SPARQL text; the interface sets no null or format rules.
     */
    public String getSparql();
}
