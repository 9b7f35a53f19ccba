/*
 * Holds repository creation settings: id and label are fixed at construction, and the rest are set
 * through chained setters that return this. Which fields a builder reads depends on the sail type.
 */
package com.beltanix.sesame.repository;

public class RepositoryParams {

    /**
     * Must exactly match a SailType constant name, e.g. 'owlimLite', because it is resolved with
     * SailType.valueOf.
     */
    private String sailType;

    private final String id;

    private final String label;

    private String baseUrl;

    private String defaultNs;

    private String tripleIndexes;

    /**
     * Stays false unless setForceSync is called; only the native store builder reads it.
     */
    private boolean forceSync;

    public RepositoryParams(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public RepositoryParams setSailType(String sailType) {
        this.sailType = sailType;
        return this;
    }

    public RepositoryParams setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RepositoryParams setDefaultNs(String defaultNs) {
        this.defaultNs = defaultNs;
        return this;
    }

    public RepositoryParams setTripleIndexes(String tripleIndexes) {
        this.tripleIndexes = tripleIndexes;
        return this;
    }

    public RepositoryParams setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getSailType() {
        return sailType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDefaultNs() {
        return defaultNs;
    }

    public String getTripleIndexes() {
        return tripleIndexes;
    }

    public boolean isForceSync() {
        return forceSync;
    }
}
