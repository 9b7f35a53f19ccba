package com.beltanix.semantic;

import org.springframework.core.io.Resource;

/**
 * Finds the resource that holds the document of a URI.
 */
public interface UriResolver {

    /**
     * @param uri the URI of the document, an ontology URI for example
     * @return the resource to read the document from
     */
    Resource resolveUri(String uri);
}
