package com.beltanix.semantic.legacy;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.beltanix.jena.JenaUtils;
import com.beltanix.jena.template.JenaResultSetHandlers;
import com.beltanix.jena.template.JenaTemplate;
import com.beltanix.jena.template.ListOfMapHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

/**
 * Each lookup result is cached per URI in a HashMap on first request. Entries are never cleared,
 * so changes made to the model afterwards are not seen for URIs already looked up.
 */
public class OntMetaModelImpl implements OntMetaModel {

    private static final Logger log = LoggerFactory.getLogger(OntMetaModelImpl.class);

    /**
     * Keyed by the requested URI. Sets filled by the load methods never hold blank nodes or the
     * key URI itself.
     */
    protected Map<String, Set<String>> subclassesPerType = new HashMap<>();

    protected Map<String, Set<String>> disjointClassesPerClass = new HashMap<>();

    protected Map<String, Set<String>> equivalentClassesPerClass = new HashMap<>();

    protected Map<String, Set<String>> subPropertiesPerProperty = new HashMap<>();

    protected Map<String, Set<String>> inversePropertiesPerProperty = new HashMap<>();

    protected Map<String, Set<String>> equivalentPropertiesPerProperty = new HashMap<>();

    protected OntModel ontModel;

    //
    // initialize
    //

    public OntMetaModelImpl(OntModel ontModel) {
        this.ontModel = ontModel;
    }

    @Override
    public void close() {
        // After this, any lookup that misses the cache reads from the closed model.
        JenaUtils.closeQuietly(ontModel);
    }

    //
    // Class methods
    //

    /**
     * Get all subtypes of the given type
     * @param type
     * @return A list of all subtypes
     */
    @Override
    public List<String> getSubTypes(String type) {
        // An unknown URI makes the loader throw IllegalArgumentException. Nothing is cached in
        // that case, so every later call for it fails the same way.
        Set<String> subtypes = subclassesPerType.get(type);
        if (subtypes == null) {
            subtypes = loadSubTypes(type);
        }
        // Return a fresh list so callers, including the includeParent overload, can add to it
        // without changing the cached set.
        return new ArrayList<>(subtypes);
    }

    /**
     * Get all subtypes of the given type
     * @param parent - The parent type
     * @param includeParent - Add the parent type to the returned list
     * @return A list of all subtypes
     */
    @Override
    public List<String> getSubTypes(String parent, boolean includeParent) {
        List<String> types = getSubTypes(parent);

        if (includeParent) {
            // The parent cannot end up in the list twice, because the loaded set already excludes
            // it.
            types.add(parent);
        }

        return types;
    }

    /**
     * Gets types that are equivalent to the given type
     * @param type Given type
     * @return A list of equivalent type URIs
     */
    @Override
    public List<String> getEquivalentTypes(String type) {
        Set<String> equivalentClasses = equivalentClassesPerClass.get(type);
        if (equivalentClasses == null) {
            equivalentClasses = loadEquivalentTypes(type);
        }
        return new ArrayList<>(equivalentClasses);
    }

    /**
     * Gets types that are equivalent to the given type
     * @param type Given type
     * @param includeType Add the type also to the list
     * @return A list of equivalent type URIs
     */
    @Override
    public List<String> getEquivalentTypes(String type, boolean includeType) {
        List<String> equivalentClasses = getEquivalentTypes(type);

        if (includeType) {
            equivalentClasses.add(type);
        }

        return equivalentClasses;
    }

    /**
     * Disjoint types cannot have individuals in common
     * @param type Given type
     * @return Returns a list of types that are disjoint of the class to the given type
     */
    @Override
    public List<String> getDisjointTypes(String type) {
        Set<String> disjointClasses = disjointClassesPerClass.get(type);
        if (disjointClasses == null) {
            disjointClasses = loadDisjointTypes(type);
        }
        return new ArrayList<>(disjointClasses);
    }

    //
    // Property methods
    //

    /**
     * Gets all subproperties of a given property
     * @param property Given property
     * @return A list of all subproperties
     */
    @Override
    public List<String> getSubProperties(String property) {
        Set<String> subproperties = subPropertiesPerProperty.get(property);
        if (subproperties == null) {
            subproperties = loadSubProperties(property);
        }
        return new ArrayList<>(subproperties);
    }

    /**
     * Gets all subproperties of a given property
     * @param parent Given property
     * @param includeParent Add parent to list
     * @return A list of all subproperties
     */
    @Override
    public List<String> getSubProperties(String parent, boolean includeParent) {
        List<String> properties = getSubProperties(parent);

        if (includeParent) {
            properties.add(parent);
        }

        return properties;
    }

    /**
     * Gets all equivalent properties of the given property
     * @param property Given property
     * @return A list of all equivalent properties
     */
    @Override
    public List<String> getEquivalentProperties(String property) {
        Set<String> equivalentproperties = equivalentPropertiesPerProperty.get(property);
        if (equivalentproperties == null) {
            equivalentproperties = loadEquivalentProperties(property);
        }
        return new ArrayList<>(equivalentproperties);
    }

    /**
     * Gets all equivalent properties of the given property
     * @param property Given property
     * @param includeProperty Add property itself to the list
     * @return A list of all equivalent properties
     */
    @Override
    public List<String> getEquivalentProperties(String property, boolean includeProperty) {
        List<String> equivalentproperties = getEquivalentProperties(property);

        if (includeProperty) {
            equivalentproperties.add(property);
        }

        return equivalentproperties;
    }

    /**
     * Gets all inverse properties of a given property, the direction of the inverse doesn't
     * matter here
     * @param property Given property
     * @return A list of all inverse properties
     */
    @Override
    public List<String> getInverseProperties(String property) {
        Set<String> inverseproperties = inversePropertiesPerProperty.get(property);
        if (inverseproperties == null) {
            inverseproperties = loadInverseProperties(property);
        }
        return new ArrayList<>(inverseproperties);
    }

    /**
     * Is the property defined as symmetric property?
     * @param property Property name
     * @return Symmetric or not
     */
    @Override
    public boolean isSymmetric(String property) {
        // Not cached; every call reads the model.
        OntProperty ontProperty = ontModel.getOntProperty(property);
        if (ontProperty == null) {
            throw new IllegalArgumentException(MessageFormatter.
                    format("Undefined property resource '{}'",
                            property).getMessage());
        }
        return ontProperty.isSymmetricProperty();
    }

    /**
     * Runs a SPARQL select against the model and passes the rows, as a list of maps, to the
     * handler.
     */
    public <T> T query(String sparql, ListOfMapHandler<T> handler) {
        List<Map<String, RDFNode>> resultSet =
                JenaTemplate.select(ontModel, sparql,
                        JenaResultSetHandlers.listOfMapsResolver);

        return handler.handle(resultSet);
    }

    //
    // Utilities
    //

    protected OntClass getClassResource(String classUri) {
        // Jena returns null for a URI not known as a class. This turns that into an exception, so
        // callers never get null.
        OntClass classResource = ontModel.getOntClass(classUri);
        if (classResource == null) {
            throw new IllegalArgumentException(MessageFormatter.
                                               format("Undefined class resource '{}'", classUri).getMessage());
        }
        
        return classResource;
    }

    /**
     * Same rule as getClassResource, but for properties.
     */
    protected OntProperty getPropertyResource(String propertyUri) {
        OntProperty ontProperty = ontModel.getOntProperty(propertyUri);
        if (ontProperty == null) {
            throw new IllegalArgumentException(MessageFormatter.
                                               format("Undefined property resource '{}'",propertyUri).getMessage());
        }
        return ontProperty;
    }
    
    private Set<String> loadSubTypes(String type) {
        log.info("Load subtypes type '{}'",type);
        
        // Jena's no-argument listSubClasses is not limited to direct subclasses. What it returns
        // also depends on the reasoner attached to the model.
        List<OntClass> subclasses = getClassResource(type)
                .listSubClasses().toList();
        // The type itself is removed, since an inferencing model can list a class among its own
        // subclasses.
        Set<String> subclassUris = getResourceUris(subclasses, type);
        subclassesPerType.put(type, subclassUris);
        return subclassUris;
    }
    
    private Set<String> loadEquivalentTypes(String type) {
        List<OntClass> equivalentClasses = getClassResource(type)
                .listEquivalentClasses().toList();
        Set<String> equivalentClassUris = getResourceUris(equivalentClasses, type);
        equivalentClassesPerClass.put(type, equivalentClassUris);
        return equivalentClassUris;


    }
    
    private Set<String> loadDisjointTypes(String type) {
        List<OntClass> disjointClasses = getClassResource(type)
                .listDisjointWith().toList();
        Set<String> disjointClassUris = getResourceUris(disjointClasses, type);
        disjointClassesPerClass.put(type, disjointClassUris);
        return disjointClassUris;
    }
    
    private Set<String> loadSubProperties(String property) {
        List<? extends OntProperty> subProperties = getPropertyResource(property)
                .listSubProperties().toList();
        Set<String> propertyUris = getResourceUris(subProperties, property);
        subPropertiesPerProperty.put(property, propertyUris);
        return propertyUris;
    }

    private Set<String> loadInverseProperties(String property) {
        OntProperty ontProperty = getPropertyResource(property);
        // Collects both directions: properties that declare themselves inverse of this one, and
        // properties this one declares as its inverse.
        Set<String> propertyUris = getResourceUris(ontProperty.listInverse().toList(), property);
        // Merging into one set drops duplicates when a pair is declared both ways. The property
        // itself is excluded from each part.
        propertyUris.addAll(getResourceUris(ontProperty.listInverseOf().toList(), property));

        inversePropertiesPerProperty.put(property, propertyUris);
        return propertyUris;
    }
    
    private Set<String> loadEquivalentProperties(String property) {
        List<? extends OntProperty> equivalentProperties = getPropertyResource(property)
                .listEquivalentProperties().toList();
        Set<String> propertyUris = getResourceUris(equivalentProperties, property);
        equivalentPropertiesPerProperty.put(property, propertyUris);
        return propertyUris;
    }

    /**
     * Returns a new mutable set of the named resources' URIs, minus uriToExclude. An empty list
     * gives an empty set, and a null uriToExclude removes nothing.
     */
    private <T extends Resource> Set<String> getResourceUris(List<T> resources, String uriToExclude) {
        Set<String> uris = new HashSet<String>(resources.size());
        for (Resource resource : resources) {
            // Blank nodes have no URI, so they are skipped rather than added as null.
            if (resource.isAnon()) {
                continue;
            }
            
            uris.add(resource.getURI());
        }
        
        if (uriToExclude != null) {
            uris.remove(uriToExclude);
        }
        
        return uris;
    }
}
