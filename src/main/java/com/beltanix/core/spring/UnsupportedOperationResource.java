/*
 * Serves as a base for Spring Resource implementations that back only part of the interface. Each
 * listed method throws UnsupportedOperationException until a subclass overrides it, so a caller
 * reaching an unsupported operation fails at once.
 */
package com.beltanix.core.spring;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.springframework.core.io.Resource;

/**
 * A Spring resource whose every method throws UnsupportedOperationException; subclasses override
 * what they support.
 */
public abstract class UnsupportedOperationResource implements Resource {

    @Override
    public boolean exists() {
        throw new UnsupportedOperationException();
    }

    @Override
    public URL getURL() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public URI getURI() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public File getFile() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public long contentLength() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public long lastModified() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Resource createRelative(String relativePath) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Ontology.read guesses the RDF language from this name, so a resource read as an ontology
     * must override it.
     */
    @Override
    public String getFilename() {
        throw new UnsupportedOperationException();
    }

    /**
     * Ontology.read puts this text into its read-failure message.
     */
    @Override
    public String getDescription() {
        throw new UnsupportedOperationException();
    }

    /**
     * Ontology.read reads documents through this method, so resources used as ontology documents
     * must override it.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        throw new UnsupportedOperationException();
    }
}
