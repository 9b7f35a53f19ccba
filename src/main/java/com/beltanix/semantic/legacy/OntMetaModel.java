/*
 * Declares lookups over an ontology keyed by URI strings: sub-, equivalent and inverse properties,
 * sub-, equivalent and disjoint types, and property symmetry, plus close to release the underlying
 * model.
 */
package com.beltanix.semantic.legacy;

import java.util.List;

public interface OntMetaModel {

    List<String> getInverseProperties(String property);

    List<String> getSubProperties(String property);

    List<String> getSubProperties(String property, boolean includeParent);

    List<String> getEquivalentProperties(String property);

    List<String> getEquivalentProperties(String property, boolean includeProperty);

    List<String> getSubTypes(String type);

    List<String> getSubTypes(String type, boolean includeParent);

    List<String> getEquivalentTypes(String type);

    List<String> getEquivalentTypes(String type, boolean includeType);

    List<String> getDisjointTypes(String type);

    boolean isSymmetric(String property);

    void close();

}
