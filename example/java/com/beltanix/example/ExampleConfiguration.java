/*
 * Builds the Spring context the example runs in. The input folder is registered as a bean ahead of
 * this configuration, so each bean method can take it as a File parameter. The component scan
 * brings in the library's services, which receive the resolver, definitions and SKOS configuration
 * declared here. Caching is backed by a map-based cache manager.
 */
package com.beltanix.example;

import com.beltanix.jena.JenaUtils;
import com.beltanix.semantic.ontology.OntologyDefinitionConfigurations;
import com.beltanix.semantic.ontology.OntologyDefinitionConfigurationsProvider;
import com.beltanix.semantic.skos.SkosLoaderConfiguration;
import com.beltanix.semantic.uriresolver.CatalogUriResolver;
import com.thoughtworks.xstream.XStream;

import java.io.File;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * The host's part: hosts the library's services in a Spring context and hands them what a caller
 * of the library gives, read from a folder of input files: catalog.xml, ontology-definitions.xml
 * and skos.ttl.
 */
@Configuration
@ComponentScan("com.beltanix.semantic")
@EnableCaching
public class ExampleConfiguration {

    /**
     * Starts the context over the input files of the folder.
     */
    public static AnnotationConfigApplicationContext start(File inputFolder) {
        // The folder bean must exist before refresh, because the bean methods below take a File
        // parameter that is wired from it.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean("inputFolder", File.class, () -> inputFolder);
        context.register(ExampleConfiguration.class);
        // Refresh creates the singletons and so reads the input files. A missing or malformed file
        // fails here, before start returns.
        context.refresh();
        return context;
    }

    @Bean
    public CacheManager cacheManager() {
        // Creates one concurrent-map cache per name on first use, with no expiry or size limit.
        return new ConcurrentMapCacheManager();
    }

    @Bean
    public CatalogUriResolver uriResolver(File inputFolder) {
        return new CatalogUriResolver(new File(inputFolder, "catalog.xml"));
    }

    @Bean
    public OntologyDefinitionConfigurations ontologyDefinitionConfigurations(File inputFolder) {
        // The converter from the provider reads the definitions' content. The alias maps the
        // ontologyDefinitions root element to the class, and allowTypes admits that class under
        // XStream's type permissions.
        XStream xstream = new XStream();
        xstream.registerConverter(new OntologyDefinitionConfigurationsProvider().getConverter());
        xstream.alias("ontologyDefinitions", OntologyDefinitionConfigurations.class);
        xstream.allowTypes(new Class[] { OntologyDefinitionConfigurations.class });
        return (OntologyDefinitionConfigurations) xstream.fromXML(new File(inputFolder, "ontology-definitions.xml"));
    }

    @Bean
    public SkosLoaderConfiguration skosLoaderConfiguration(File inputFolder) {
        // skos.ttl is read once, when the bean is created, and the model is handed to the
        // configuration.
        return new SkosLoaderConfiguration(JenaUtils.create().read(new File(inputFolder, "skos.ttl").toURI().toString(), "TTL")) {
            @Override
            public boolean makeNarrowerBroaderTransitive() {
                return true;
            }
        };
    }
}
