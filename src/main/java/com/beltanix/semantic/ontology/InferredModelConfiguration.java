/*
 * Loads SPARQL update strings from a Spring XML file on the classpath when the bean is
 * constructed, and converts them to UpdateRequest objects through QueryString2UpdateRequest. It
 * reads one list bean, defaultQueries, and six single-string beans (superclass, range, domain,
 * restriction, superproperty and inverse). The getters return null until init has run.
 */
package com.beltanix.semantic.ontology;

import com.google.common.collect.Lists;
import com.hp.hpl.jena.update.UpdateRequest;
import com.beltanix.jena.transformers.QueryString2UpdateRequest;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class InferredModelConfiguration {

    /**
     * Holds a Guava Lists.transform view, not a copied list. Each element access converts the
     * query string again and yields a new UpdateRequest.
     */
    private List<UpdateRequest> defaultQueries;
    private UpdateRequest insertSuperclass;
    private UpdateRequest insertRange;
    private UpdateRequest insertDomain;
    private UpdateRequest insertRestriction;
    private UpdateRequest insertSuperProperty;
    private UpdateRequest insertInverse;

    @PostConstruct
    private void init() {
        // The try-with-resources closes the XML context once the beans are read. The query strings
        // are held outside the context, so the fields stay usable after the close.
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("classpath:spring_configs/inferred-model-configuration.xml") ) {
            context.start();

            @SuppressWarnings("unchecked")
            List<String> defaultQueries = context.getBean("defaultQueries", List.class);
            // The conversion is lazy, so a malformed default query fails only when an element is
            // first read, not here.
            this.defaultQueries = Lists.transform(defaultQueries, QueryString2UpdateRequest.queryString2UpdateRequest);

            insertSuperclass = getUpdateRequest(context, "superclass");
            insertRange = getUpdateRequest(context, "range");
            insertDomain = getUpdateRequest(context, "domain");
            insertRestriction = getUpdateRequest(context, "restriction");
            insertSuperProperty = getUpdateRequest(context, "superproperty");
            insertInverse = getUpdateRequest(context, "inverse");
        }
    }
    
    /**
     * getBean throws if no bean has the given name or it is not a String, so a missing entry in
     * the XML aborts init and with it bean construction.
     */
    private UpdateRequest getUpdateRequest(ClassPathXmlApplicationContext context, String bean) {
        String query = context.getBean(bean, String.class);
        return QueryString2UpdateRequest.queryString2UpdateRequest.apply(query);
    }
    
    public List<UpdateRequest> getDefaultQueries() {
        return defaultQueries;
    }

    public UpdateRequest getInsertSuperclass() {
        return insertSuperclass;
    }

    public UpdateRequest getInsertRange() {
        return insertRange;
    }

    public UpdateRequest getInsertDomain() {
        return insertDomain;
    }

    public UpdateRequest getInsertRestriction() {
        return insertRestriction;
    }

    public UpdateRequest getInsertSuperProperty() {
        return insertSuperProperty;
    }

    public UpdateRequest getInsertInverse() {
        return insertInverse;
    }
}
