/*
 * Builds, validates and caches one ontology per configuration name. get looks the name up in a
 * per-thread map under a shared read lock. On a miss it constructs a wrapper, which loads the
 * configured ontology and then runs URI validations that each load their own temporary ontology. A
 * failed validation closes the loaded ontology and throws, so nothing is cached and the next get
 * tries again. While a thread holds the lock from getWriteLock, every get from other threads
 * waits.
 */
package com.beltanix.semantic.ontology;

import com.beltanix.exception.BeltanixException;
import com.beltanix.semantic.Ontology;
import com.beltanix.semantic.UriResolver;
import com.beltanix.semantic.inferredontology.InferredOntologyConfiguration;
import com.beltanix.semantic.validation.OntologyUriValidation;
import com.beltanix.semantic.validation.UndefinedClassesAndPropertiesValidation;
import com.beltanix.semantic.validation.ValidationResults;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OntologyWrapper {
  private static final Logger                                         log                                    = LoggerFactory
      .getLogger(OntologyWrapper.class);

  /**
   * Per-thread map from configuration name to wrapper, so each thread builds and keeps its own
   * wrappers; two configurations with the same name share one entry, whichever was built first.
   */
  private static final ThreadLocal<Map<String, OntologyWrapper>>      cache                                  = new ThreadLocal<Map<String, OntologyWrapper>>() {
                                                                                                               @Override
                                                                                                               protected Map<String, OntologyWrapper> initialValue() {
                                                                                                                 return new HashMap<>();
                                                                                                               }
                                                                                                             };
  /**
   * Shared by all threads; get runs under its read lock. A thread holding the write lock can still
   * call get, since ReentrantReadWriteLock lets a writer also take the read lock.
   */
  private static final ReadWriteLock                                  rwLock                                 = new ReentrantReadWriteLock();

  private final Ontology                                              ontology;
  private final UndefinedClassesAndPropertiesValidation undefinedClassesAndPropertiesValidation;


  /**
   * Construction fails with a BeltanixException if any configured validation reports an ERROR, so
   * a wrapper that exists has passed validation.
   */
  private OntologyWrapper(final UriResolver uriResolver, final OntologyDefinitionConfiguration ontologyDefinitionConfiguration,
      final InferredOntologyConfiguration inferredOntologyConfiguration) {

    // The ontology built from the configuration's URIs plus its additional URIs, with the inferred
    // configuration's default queries.
    ontology = new Ontology(inferredOntologyConfiguration.getDefaultQueries(), //
        ontologyDefinitionConfiguration.getOntologyUris(), //
        uriResolver, //
        ontologyDefinitionConfiguration.getAdditionalOntologyUris(), //
        true);
    // Created over the same OntModel but not executed here; callers reach it through the getter.
    undefinedClassesAndPropertiesValidation = new UndefinedClassesAndPropertiesValidation(ontology.getOntModel());

    // standard validations; a wrapper that fails them closes the ontology it built
    try {
      validate(uriResolver, ontologyDefinitionConfiguration);
    } catch (final RuntimeException e) {
      ontology.closeQuietly();
      throw e;
    }
  }

  public static OntologyWrapper get(final UriResolver uriResolver, final OntologyDefinitionConfiguration ontologyDefinitionConfiguration,
      final InferredOntologyConfiguration inferredOntologyConfiguration) {
    final String name = ontologyDefinitionConfiguration.getName();

    final Lock readLock = rwLock.readLock();
    readLock.lock();
    try {
      final Map<String, OntologyWrapper> ontologyWrappers = cache.get();
      OntologyWrapper ontologyWrapper = ontologyWrappers.get(name);
      // On a miss the wrapper is built while the read lock is held; if construction throws, the
      // exception leaves before put, so the map gets no entry.
      if (null == ontologyWrapper) {
        ontologyWrapper = new OntologyWrapper(uriResolver, ontologyDefinitionConfiguration, inferredOntologyConfiguration);
        ontologyWrappers.put(name, ontologyWrapper);
      }
      return ontologyWrapper;
    } finally {
      readLock.unlock();
    }
  }

  public static Lock getWriteLock() {
    return rwLock.writeLock();
  }

  private void validate(final UriResolver uriResolver, final OntologyDefinitionConfiguration ontologyDefinitionConfiguration) {
    final ValidationResults validationResults = new ValidationResults();

    // All validation entries write into one results object, which is logged and checked once after
    // the loop.
    for (final OntologyDefinitionConfiguration.Validation validation : ontologyDefinitionConfiguration.getValidations()) {
      // URI validation
      validateOntologyUris(validationResults, uriResolver, validation.getOntologyUris(), validation.getAllowedUriPrefixes());
    }

    validationResults.log(log);
    // Throws with the worst message when the collected results reach the ERROR level, after
    // logging them all.
    BeltanixException.when(validationResults.matchLevel(ValidationResults.Level.ERROR), validationResults.getWorstMessage());
  }

  private void validateOntologyUris(final ValidationResults validationResults, final UriResolver uriResolver, final String[] ontologyUris,
      final String... allowedUriPrefixes) {
    // The guard skips joining the arrays when INFO is off; with the ' ,' separator, URIs a and b
    // print as 'a ,b'.
    if (log.isInfoEnabled()) {
      log.info("validateOntologyUris ontology: [{}] - allowedUriPrefixes: [{}]", StringUtils.join(ontologyUris, " ,"), StringUtils.join(allowedUriPrefixes, " ,"));
    }

    // A separate ontology of only the validation's URIs, with no queries and no additional URIs,
    // so the check sees exactly those documents; the finally closes it whether or not validation
    // throws.
    final Ontology toValidateOntology = new Ontology(null, ontologyUris, uriResolver, ArrayUtils.EMPTY_STRING_ARRAY, false);
    try {
      validateOntologyUris(validationResults, toValidateOntology, allowedUriPrefixes);
    } finally {
      toValidateOntology.closeQuietly();
    }
  }

  private void validateOntologyUris(final ValidationResults validationResults, final Ontology ontology, final String... allowedUriPrefixes) {
    new OntologyUriValidation(validationResults, ontology.getOntModel(), allowedUriPrefixes).execute();
  }

  public Ontology getOntology() {
    return ontology;
  }

  public UndefinedClassesAndPropertiesValidation getUndefinedClassesAndPropertiesValidation() {
    return undefinedClassesAndPropertiesValidation;
  }

}
