package com.beltanix.semantic.validation;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.vocabulary.RDF;
import com.beltanix.jena.StatementIterable;
import com.beltanix.jena.transformers.RdfNode2Uri;
import com.beltanix.jena.transformers.Statement2ObjectUri;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nullable;

import org.springframework.util.Assert;

/**
 * Validate if all of the classes and properties used in data are in ontology.
 * <p/>
 * Check for undefined classes and properties.
 * <p/>
 * Class/property is state as undefined when it is not present in {@code ontology}.
 */
public class UndefinedClassesAndPropertiesValidation {

    /**
     * Set of classes from ontology.
     */
    private final Collection<String> classes;

    /**
     * Set of properties from ontology.
     */
    private final Collection<String> properties;

    /**
     * Problem severity level when some of the classes are not present in ontology and this is a problem in data.
     */
    private ValidationResults.Level undefinedClassesLevel = ValidationResults.Level.ERROR;

    /**
     * Problem severity level when some of the properties are not present in ontology and this is a problem in data.
     */
    private ValidationResults.Level undefinedPropertiesLevel = ValidationResults.Level.ERROR;


    /**
     * Create a new object validation UndefinedClasses and Properties in an RDF mode.
     *
     * @param ontologyModel an ontology.
     */
    public UndefinedClassesAndPropertiesValidation(OntModel ontologyModel) {
        // The ontology is copied into two HashSets of URIs once, here. Later changes to the
        // ontology model are not seen by this object.
        Assert.notNull(ontologyModel, "Ontology cannot be 'null'.");

        // Every class the ontology lists is taken by its URI. The lookups in undefinedClasses then
        // compare plain strings.
        classes = new HashSet<>(Collections2.transform(
                ontologyModel.listClasses().toSet(),
                RdfNode2Uri.rdfNode2Uri));

        properties = new HashSet<>(Collections2.transform(
                ontologyModel.listOntProperties().toSet(),
                RdfNode2Uri.rdfNode2Uri));
    }

    /**
     * Set problem severity level when some of the classes are not present in ontology and this is a problem in data.
     *
     * @param undefinedClassesLevel problem severity level, by default {@code ValidationResults.Level.ERROR}.
     */
    public void setUndefinedClassesLevel(ValidationResults.Level undefinedClassesLevel) {
        // A null level is rejected, so the level used in undefinedClasses is never null.
        Assert.notNull(undefinedClassesLevel);
        this.undefinedClassesLevel = undefinedClassesLevel;
    }

    /**
     * Set problem severity level when some of the properties are not present in ontology and this is a problem in data.
     *
     * @param undefinedPropertiesLevel problem severity level, by default {@code ValidationResults.Level.ERROR}.
     */
    public void setUndefinedPropertiesLevel(ValidationResults.Level undefinedPropertiesLevel) {
        // A null level is rejected, so the level used in undefinedProperties is never null.
        Assert.notNull(undefinedPropertiesLevel);
        this.undefinedPropertiesLevel = undefinedPropertiesLevel;
    }

    /**
     * Validate {@code dataModel} against the ontology and add problems to {@code validationResults}.
     *
     * @param validationResults {@code ValidationResults} where found problems will be stored.
     * @param dataModel data to validate.
     * @return a {@code validationResults}.
     */
    public ValidationResults validate(ValidationResults validationResults, Model dataModel) {
        // Both checks write into the same results object, classes first and then properties. At
        // most two entries are added, one for each check that finds something.
        undefinedClasses(validationResults, dataModel);
        undefinedProperties(validationResults, dataModel);
        return validationResults;
    }

    /**
     * Find classes without definition.
     *
     * @param validationResults where found problems should be stored.
     */
    private void undefinedClasses(ValidationResults validationResults, Model dataModel) {
        // Only rdf:type statements are read here. The object of each one is the class that the
        // data uses.
        final StatementIterable statements = StatementIterable.list(dataModel, null, RDF.type, null);
        final Iterable<String> classesInModel = Iterables.transform(statements, Statement2ObjectUri.statement2ObjectUri_fail);
        // A StatementIterable can be walked only once, so the undefined values are copied into a
        // list that both the test and the message read. Nothing is removed as a duplicate, so a
        // class used in several statements appears once per statement.
        final List<String> problemClasses = Lists.newArrayList(Iterables.filter(classesInModel, new Predicate<String>() {
            @Override
            public boolean apply(@Nullable String classUri) {
                // Null values are skipped, so they are never reported as undefined.
                return classUri != null && !classes.contains(classUri);
            }
        }));

        // Nothing is added when the data has no undefined values or no matching statements at all.
        if (problemClasses.iterator().hasNext()) {
            validationResults.add(undefinedClassesLevel,
                    "Some classes of data are not present in ontology: {}.", problemClasses);
        }
    }

    /**
     * Find properties without definition.
     *
     * @param validationResults where found problems should be stored.
     */
    private void undefinedProperties(ValidationResults validationResults, Model dataModel) {
        // Every statement in the data is read here, not only rdf:type statements, and its predicate
        // taken.
        final StatementIterable statements = StatementIterable.list(dataModel, null, null, null);
        final Iterable<String> propertiesInModel = Iterables.transform(statements, statement -> statement.getPredicate().getURI());
        final List<String> problemProperties = Lists.newArrayList(Iterables.filter(propertiesInModel, new Predicate<String>() {
            @Override
            public boolean apply(@Nullable String propertyUri) {
                // Null values are skipped. Membership is tested against the property URIs copied
                // from the ontology in the constructor.
                return propertyUri != null && !properties.contains(propertyUri);
            }
        }));

        if (problemProperties.iterator().hasNext()) {
            validationResults.add(undefinedPropertiesLevel,
                    "Some properties of data are not present in ontology: {}.", problemProperties);
        }
    }
}
