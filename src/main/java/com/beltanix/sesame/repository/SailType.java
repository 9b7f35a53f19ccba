/*
 * Maps each supported sail type name to one RepositoryConfigurationFactory builder, so the name
 * string in RepositoryParams selects how the config is built.
 */
package com.beltanix.sesame.repository;

import org.openrdf.repository.config.RepositoryConfig;
import org.openrdf.repository.config.RepositoryConfigException;

/**
 * Sail (or repository implementation) type enumeration
 */
public enum SailType {

    owlimSE {
        @Override
        public RepositoryConfig accept(RepositoryConfigurationFactory repositoryConfigurationFactory, RepositoryParams params) throws RepositoryConfigException {
            return repositoryConfigurationFactory.createOwlimSERepositoryConfig(params);
        }
    },

    owlimLite {
        @Override
        public RepositoryConfig accept(RepositoryConfigurationFactory repositoryConfigurationFactory, RepositoryParams params) throws RepositoryConfigException {
            return repositoryConfigurationFactory.createOwlimLiteRepositoryConfig(params);
        }
    },

    sesameNativeStore {
        @Override
        public RepositoryConfig accept(RepositoryConfigurationFactory repositoryConfigurationFactory, RepositoryParams params) throws RepositoryConfigException {
            return repositoryConfigurationFactory.createNativeSesameRepositoryConfig(params);
        }
    };

    /**
     * Each constant overrides this to call exactly one builder. Name lookup is case-sensitive, so
     * 'owlimse' matches no constant and valueOf throws IllegalArgumentException.
     */
    public abstract RepositoryConfig accept(RepositoryConfigurationFactory repositoryConfigurationFactory, RepositoryParams params) throws RepositoryConfigException;
}
