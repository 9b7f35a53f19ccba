/*
 * Loads raw SKOS data into a synchronized model once the bean is constructed and can extend it
 * with rule deductions. Post-construction copies the configured data in, opens a classpath Spring
 * context for the rule beans, and closes that context when done. When the configuration asks for
 * it, each transitive rule is prefixed with the shared prefix string and run against the same
 * model, so later rules see earlier deductions.
 */
package com.beltanix.semantic.skos;

import com.hp.hpl.jena.rdf.model.Model;
import com.beltanix.jena.SynchronizedModel;
import com.beltanix.semantic.rule.RuleService;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class SkosLoader {

  @Inject
  private RuleService          ruleService;

  @Inject
  private SkosLoaderConfiguration skosLoaderConfiguration;

  private final Model          calculatedData = SynchronizedModel.synchronizedModel();

  @PostConstruct
  private void postConstruct() {
    calculatedData.add(skosLoaderConfiguration.getRawSkosData());

    try (final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("classpath:spring_configs/load-skos-rules.xml");) {
      context.start();
      final String prefixes = context.getBean("prefixes", String.class);

      makeNarrowerBroaderTransitive(prefixes, context);
    }
  }

  public Model getCalculatedData() {
    return calculatedData;
  }

  private void makeNarrowerBroaderTransitive(final String prefixes, final ClassPathXmlApplicationContext context) {
    // Returns before the rule list bean is read when the configuration turns the step off.
    if (!skosLoaderConfiguration.makeNarrowerBroaderTransitive()) return;

    // execute each transitive rule on the calculated data, adding the deductions to it
    @SuppressWarnings("unchecked")
    final List<String> makeNarrowerBroaderTransitiveRules = context.getBean("makeNarrowerBroaderTransitive", List.class);
    for (final String makeNarrowerBroaderTransitiveRule : makeNarrowerBroaderTransitiveRules) {
      ruleService.executeRule(calculatedData, prefixes + makeNarrowerBroaderTransitiveRule, "makeNarrowerBroaderTransitive");
    }
  }

}
