package com.beltanix.jena;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers to create, copy, write and close Jena models.
 */
public class JenaUtils {

	private static final Logger log = LoggerFactory.getLogger(JenaUtils.class);

	private JenaUtils() {
	}

	public static Model create() {
		return ModelFactory.createDefaultModel();
	}

	/**
	 * A new model holding a copy of the given model's statements; changes to either leave the other
	 * alone.
	 */
	public static Model create(Model model) {
		return create().add(model);
	}

	/**
	 * Writes the model as RDF/XML and closes the stream, so a reader of a piped stream sees the end.
	 */
	public static void write(Model model, OutputStream outputStream) {
		try {
			model.write(outputStream, "RDF/XML");
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * The model as an RDF/XML stream, written on its own thread while the caller reads.
	 */
	public static InputStream toInputStream(Model model) {
		return ModelInputStream.createModelInputStream(model, "toInputStream");
	}

	public static void closeQuietly(Model model) {
		try {
			if (model != null) {
				model.close();
			}
		} catch (RuntimeException e) {
			log.warn("Error while closing model: {}", e.getMessage(), e);
		}
	}

	/**
	 * The URI of a resource, the lexical form of a literal, "" for a blank node and null for null.
	 */
	public static String stringize(RDFNode node) {
		return JenaQueries.RdfNode2String.function.apply(node);
	}

}
