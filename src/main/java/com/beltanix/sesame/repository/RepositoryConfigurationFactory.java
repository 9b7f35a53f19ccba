/*
 * Builds Sesame RepositoryConfig objects from RepositoryParams. The two Owlim builders write an
 * RDF config graph by hand and share the same layout: a blank repository node with type, ID and
 * label, linked to a SailRepository implementation node, which links in turn to a sail config node
 * holding the store settings. RepositoryConfig.create then parses that graph. The native builder
 * skips the graph and builds the config objects directly. Each call starts from a new graph, so
 * calls share no state.
 */
package com.beltanix.sesame.repository;

import org.apache.commons.lang3.StringUtils;
import org.openrdf.model.Resource;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.repository.config.RepositoryConfig;
import org.openrdf.repository.config.RepositoryConfigException;
import org.openrdf.repository.sail.config.SailRepositoryConfig;
import org.openrdf.sail.config.SailImplConfig;
import org.openrdf.sail.nativerdf.config.NativeStoreConfig;

public class RepositoryConfigurationFactory {

    /**
     * Reads only id, label, defaultNs and baseUrl from params. trimToEmpty turns a null value into
     * an empty literal and strips surrounding whitespace, so ' ex ' is stored as 'ex'.
     */
    public RepositoryConfig createOwlimSERepositoryConfig(RepositoryParams params) throws RepositoryConfigException {

        final LinkedHashModel graph = new LinkedHashModel();
        ValueFactory vf = ValueFactoryImpl.getInstance();

        Resource repositoryNode = createRepositoryNode(params.getId(), params.getLabel(), graph, vf);
        // Blank node that carries the sail-level settings, attached below as the object of the
        // sailImpl link.
        Resource config = vf.createBNode();

        // addRepositoryImpl returns the implementation node, so the sail config hangs under the
        // SailRepository implementation and not under the repository node itself.
        graph.add(addRepositoryImpl(graph, vf, repositoryNode), vf.createURI("http://www.openrdf" +
                ".org/config/repository/sail#sailImpl"), config);
        graph.add(config, vf.createURI("http://www.openrdf.org/config/sail#sailType"), vf.createLiteral("owlim:Sail"));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#imports"), vf.createLiteral(""));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#repository-type"), vf.createLiteral
                ("file-repository"));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#defaultNS"), vf.createLiteral
                (StringUtils.trimToEmpty(params.getDefaultNs())));
        // The int overload gives a typed integer literal, unlike the quoted 'false' values below,
        // which stay plain strings.
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#entity-index-size"), vf.createLiteral
                (2000000));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#ruleset"), vf.createLiteral("empty"));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#read-only"), vf.createLiteral("false"));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#check-for-inconsistencies"), vf
                .createLiteral("false"));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#base-URL"), vf.createLiteral(StringUtils
                .trimToEmpty(params.getBaseUrl())));
        // Parses the graph starting at repositoryNode, which must be the node that holds the ID
        // and label; parse failures surface as RepositoryConfigException.
        return RepositoryConfig.create(graph, repositoryNode);
    }

    /**
     * Uses the same node layout as the SE builder, with a different sail type, an in-memory
     * repository type, a jobsize of 1000 and a noPersist flag.
     */
    public RepositoryConfig createOwlimLiteRepositoryConfig(RepositoryParams params) throws RepositoryConfigException {
        final LinkedHashModel graph = new LinkedHashModel();
        ValueFactory vf = ValueFactoryImpl.getInstance();

        Resource repositoryNode = createRepositoryNode(params.getId(), params.getLabel(), graph, vf);
        Resource config = vf.createBNode();

        graph.add(addRepositoryImpl(graph, vf, repositoryNode), vf.createURI("http://www.openrdf" +
                ".org/config/repository/sail#sailImpl"), config);
        graph.add(config, vf.createURI("http://www.openrdf.org/config/sail#sailType"), vf.createLiteral
                ("swiftowlim:Sail"));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#ruleset"), vf.createLiteral("empty"));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#jobsize"), vf.createLiteral(1000));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#imports"), vf.createLiteral(""));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#repository-type"), vf.createLiteral
                ("in-memory-repository"));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#new-triples-file"), vf.createLiteral(""));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#defaultNS"), vf.createLiteral
                (StringUtils.trimToEmpty(params.getDefaultNs())));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#entity-index-size"), vf.createLiteral
                (2000000));
        // The boolean overload gives a typed boolean literal, where the SE builder stores
        // read-only as the string 'false'.
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#noPersist"), vf.createLiteral(false));
        graph.add(config, vf.createURI("http://www.ontotext.com/trree/owlim#base-URL"), vf.createLiteral(StringUtils
                .trimToEmpty(params.getBaseUrl())));
        return RepositoryConfig.create(graph, repositoryNode);
    }

    /**
     * Passes tripleIndexes and forceSync straight to NativeStoreConfig; baseUrl and defaultNs play
     * no part here.
     */
    public RepositoryConfig createNativeSesameRepositoryConfig(RepositoryParams params) throws
            RepositoryConfigException {
        SailImplConfig backendConfig = new NativeStoreConfig(params.getTripleIndexes(), params.isForceSync());
        return new RepositoryConfig(params.getId(), params.getLabel(), new SailRepositoryConfig(backendConfig));
    }

    /**
     * Links repositoryNode to a new blank node typed openrdf:SailRepository and returns that node
     * for the sailImpl link.
     */
    private Resource addRepositoryImpl(LinkedHashModel graph, ValueFactory vf, Resource
            repositoryNode) {
        Resource repositoryImpl = vf.createBNode();
        graph.add(repositoryNode, vf.createURI("http://www.openrdf" +
                ".org/config/repository#repositoryImpl"), repositoryImpl);
        graph.add(repositoryImpl, vf.createURI("http://www.openrdf" +
                        ".org/config/repository#repositoryType"),
                vf.createLiteral("openrdf:SailRepository"));
        return repositoryImpl;
    }

    /**
     * Root blank node typed as a config Repository, carrying newId and label unchanged as
     * literals.
     */
    private Resource createRepositoryNode(String newId, String label, LinkedHashModel graph, ValueFactory vf) {
        Resource repositoryNode = vf.createBNode();
        graph.add(repositoryNode, RDF.TYPE, vf.createURI("http://www" +
                ".openrdf.org/config/repository#Repository"));
        graph.add(repositoryNode, vf.createURI("http://www" +
                ".openrdf.org/config/repository#repositoryID"), vf.createLiteral(newId));
        graph.add(repositoryNode, vf.createURI("http://www.w3" +
                ".org/2000/01/rdf-schema#label"), vf.createLiteral(label));
        return repositoryNode;
    }
}
