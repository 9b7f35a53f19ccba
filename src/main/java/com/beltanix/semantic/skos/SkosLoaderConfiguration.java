/*
 * Holds the raw SKOS model handed to SkosLoader; the transitive-rule switch answers false, so
 * SkosLoader skips that step.
 */
package com.beltanix.semantic.skos;

import com.hp.hpl.jena.rdf.model.Model;

public class SkosLoaderConfiguration {
  private final Model rawSkosData;

  public SkosLoaderConfiguration(final Model rawSkosData) {
    this.rawSkosData = rawSkosData;
  }

  public Model getRawSkosData() {
    return rawSkosData;
  }

  public boolean makeNarrowerBroaderTransitive() {
    return false;
  }
}
