package com.beltanix.jena.template;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.List;
import java.util.Map;

/**
 * Operations for interaction with Jena.
 */
public interface JenaOperations {

	/**
	 * Executes the specified query and returns the results found as a list of rows.
	 *
	 * @param query the query to execute
	 * @return the results as a list of maps.
	 */
	List<Map<String, RDFNode>> select(String query);

	/**
	 * Executes the specified query and passes the result set to the handler.
	 *
	 * @param query the query to execute
	 * @param rse the callback to process and extract information from the result set.
	 * @return the value produced by {@code rse} from the {@link com.hp.hpl.jena.query.ResultSet}
	 */
	<T> T select(String query, JenaResultSetHandler<T> rse);

	/**
	 * Executes the specified query and passes the results as a list of rows to the handler.
	 *
	 * @param query the query to execute
	 * @param lmeResolver the callback to process and extract information from the list of rows.
	 * @return the value produced by {@code lmeResolver}
	 */
	<T> T select(String query, ListOfMapHandler<T> lmeResolver);


	/**
	 * Executes the provided query and returns the boolean result
	 *
	 * @param query the query to execute
	 * @return the boolean result
	 */
	boolean ask(String query);

	/**
	 * Executes the provided query and returns the boolean result
	 *
	 * @param query the query to execute
	 * @param bh a callback to process the result.
	 * @return the result produced by the handler
	 */
	<T> T ask(String query, JenaBooleanHandler<T> bh);

	/**
	 * Returns the result of the Construct query.
	 *
	 * @param query the construct query
	 * @return the constructed model
	 */
	Model construct(String query);

	/**
	 * Executes the specified query and returns the model constructed by this function.
	 *
	 * @param query the query to be executed.
	 * @param model the model to which the result is to be added.
	 * @return the constructed model
	 */
	Model construct(String query, Model model);

	/**
	 * Executes the specified query and returns the model constructed by this function.
	 *
	 * @param query the query to be executed.
	 * @param model the model to which the result is to be added.
	 * @param advance if {@code true} it will try to create a virtuoso model
	 * @return the constructed model
	 */
	Model construct(String query, Model model, boolean advance);

	/**
	 * Executes the specified query and passes the constructed model to the callback.
	 *
	 * @param query the query to be executed.
	 * @param mCallback callback to get the information out of the constructed model.
	 * @return the value produced by {@code mCallback}
	 */
	<T> T construct(String query, ModelCallback<T> mCallback, boolean advance);

	/**
	 * Executes the specified operation and returns the result.
	 *
	 * @param action the action to execute
	 * @return the result produced by {@code action}
	 */
	<T> T execute(ModelCallback<T> action);

}
