package com.beltanix.jena.template;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.beltanix.jena.JenaUtils;
import com.beltanix.jena.ModelAware;

import java.util.List;
import java.util.Map;

/**
 * Runs queries and callbacks on one model. The String forms parse the query with QueryFactory and
 * hand on to the Query forms; every query execution is closed before the method returns.
 */
public class JenaTemplate implements JenaOperations, JenaQueryOperations, ModelAware {

	private Model model;

	public JenaTemplate() {
	}

	public JenaTemplate(Model model) {
		this.model = model;
	}

	@Override
	public void setModel(Model model) {
		this.model = model;
	}

	/**
	 * Runs a select query on the given model and passes the result set to the handler.
	 */
	public static <T> T select(Model model, String query, JenaResultSetHandler<T> rse) {
		return new JenaTemplate(model).select(query, rse);
	}

	@Override
	public List<Map<String, RDFNode>> select(String query) {
		return select(QueryFactory.create(query));
	}

	@Override
	public <T> T select(String query, JenaResultSetHandler<T> rse) {
		return select(QueryFactory.create(query), rse);
	}

	@Override
	public <T> T select(String query, ListOfMapHandler<T> lmeResolver) {
		return select(QueryFactory.create(query), lmeResolver);
	}

	@Override
	public boolean ask(String query) {
		return ask(QueryFactory.create(query));
	}

	@Override
	public <T> T ask(String query, JenaBooleanHandler<T> bh) {
		return ask(QueryFactory.create(query), bh);
	}

	@Override
	public Model construct(String query) {
		return construct(QueryFactory.create(query));
	}

	@Override
	public Model construct(String query, Model model) {
		return construct(QueryFactory.create(query), model);
	}

	@Override
	public Model construct(String query, Model model, boolean advance) {
		return construct(QueryFactory.create(query), model, advance);
	}

	@Override
	public <T> T construct(String query, ModelCallback<T> mCallback, boolean advance) {
		return construct(QueryFactory.create(query), mCallback, advance);
	}

	@Override
	public List<Map<String, RDFNode>> select(Query query) {
		return select(query, JenaResultSetHandlers.listOfMapsResolver);
	}

	@Override
	public <T> T select(Query query, JenaResultSetHandler<T> rse) {
		try (QueryExecution queryExecution = QueryExecutionFactory.create(query, model)) {
			return rse.handle(queryExecution.execSelect());
		}
	}

	@Override
	public <T> T select(Query query, ListOfMapHandler<T> lmeResolver) {
		return lmeResolver.handle(select(query));
	}

	@Override
	public boolean ask(Query query) {
		try (QueryExecution queryExecution = QueryExecutionFactory.create(query, model)) {
			return queryExecution.execAsk();
		}
	}

	@Override
	public <T> T ask(Query query, JenaBooleanHandler<T> bh) {
		return bh.handle(ask(query));
	}

	/**
	 * The result lands in a new in-memory model.
	 */
	@Override
	public Model construct(Query query) {
		return construct(query, JenaUtils.create());
	}

	@Override
	public Model construct(Query query, Model model) {
		try (QueryExecution queryExecution = QueryExecutionFactory.create(query, this.model)) {
			return queryExecution.execConstruct(model);
		}
	}

	/**
	 * No Virtuoso store is at hand, so advance changes nothing: the result is added to the given
	 * model.
	 */
	@Override
	public Model construct(Query query, Model model, boolean advance) {
		return construct(query, model);
	}

	/**
	 * advance asks for a Virtuoso model; no Virtuoso store is at hand, so the callback gets a plain
	 * in-memory model holding the result.
	 */
	@Override
	public <T> T construct(Query query, ModelCallback<T> mCallback, boolean advance) {
		return mCallback.doInModel(construct(query));
	}

	@Override
	public <T> T execute(ModelCallback<T> action) {
		return action.doInModel(model);
	}

}
