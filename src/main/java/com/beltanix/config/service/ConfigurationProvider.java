package com.beltanix.config.service;

import com.thoughtworks.xstream.converters.Converter;

/**
 * Reads and writes one kind of configuration through XStream, and merges two of them.
 */
public interface ConfigurationProvider {

    Converter getConverter();

    /**
     * Adds what source holds to destination.
     */
    void merge(Object destination, Object source);
}
