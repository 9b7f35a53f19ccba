/*
 * Parses a rule string, runs it with a generic rule reasoner over the given model, and adds the
 * derived triples back into that same model, so the caller's model is changed in place.
 */
package com.beltanix.semantic.rule;

import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.reasoner.Reasoner;
import com.hp.hpl.jena.reasoner.rulesys.GenericRuleReasoner;
import com.hp.hpl.jena.reasoner.rulesys.Rule;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class RuleService {

  @Inject
  private RuleFactory ruleFactory;

  public void executeRule(final Model model, final String ruleString, final String ruleName) {
    final List<Rule> rules = ruleFactory.createRules(ruleString, ruleName);
    final Reasoner reasoner = new GenericRuleReasoner(rules);
    final InfModel infModel = ModelFactory.createInfModel(reasoner, model);
    // The deductions model holds only the triples the rules derived, not the base data.
    model.add(infModel.getDeductionsModel());
  }

}
