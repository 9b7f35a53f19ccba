/*
 * Reads a list of SPARQL update strings from a classpath Spring XML file once, after injection. It
 * keeps them as parsed UpdateRequest objects in a list that getDefaultQueries hands out.
 */
package com.beltanix.semantic.inferredontology;

import com.google.common.collect.Lists;
import com.hp.hpl.jena.update.UpdateRequest;
import com.beltanix.jena.transformers.QueryString2UpdateRequest;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

/**
 * The updates that compute an inferred ontology from an ontology model.
 */
@Service
public class InferredOntologyConfiguration {

    private List<UpdateRequest> defaultQueries;

    @PostConstruct
    private void init() {
        // The child context serves only to read the bean, and it is closed once the strings are
        // copied. A missing file or bean fails the service's initialization.
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("classpath:spring_configs/inferred-ontology-configuration.xml")) {
            // Lists.transform gives a lazy view. Copying it parses every string right away, so a
            // malformed update fails at startup.
            @SuppressWarnings("unchecked")
            List<String> defaultQueries = context.getBean("defaultQueries", List.class);
            // Parsed once here, so every ontology runs the same requests.
            this.defaultQueries = Lists.newArrayList(Lists.transform(defaultQueries, QueryString2UpdateRequest.queryString2UpdateRequest));
        }
    }

    public List<UpdateRequest> getDefaultQueries() {
        // Every caller gets the same list instance.
        return defaultQueries;
    }
}
