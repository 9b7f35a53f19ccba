package com.beltanix.semantic.rule;

import com.hp.hpl.jena.reasoner.rulesys.Rule;
import com.beltanix.exception.BeltanixException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * Helper class to perform basic operations on rules.
 */
@Service
public class RuleFactory {
  private static final Logger log = LoggerFactory.getLogger(RuleFactory.class);

  /**
   * The label is used only in the error message.
   */
  public List<Rule> createRules(final String rules, final String ruleInfo) {
    return createRules(new StringReader(rules), ruleInfo);
  }

  /**
   * The resource description serves as both the log text and the error label. The resource is
   * closed once its rules are read.
   */
  public List<Rule> createRules(final Resource ruleResource) {
    log.debug("Loading rules {}.", ruleResource.getDescription());
    try (Reader reader = new InputStreamReader(ruleResource.getInputStream())) {
      return createRules(reader, ruleResource.getDescription());
    } catch (final IOException e) {
      throw new BeltanixException(e);
    }
  }

  private List<Rule> createRules(final Reader reader, final String ruleInfo) {
    try {
      final BufferedReader bufferedReader = new BufferedReader(reader);
      final List<Rule> rules = Rule.parseRules(Rule.rulesParserFromReader(bufferedReader));
      logRules(rules);
      return rules;
    } catch (final Throwable e) {
      try {
        // Only a reader that supports it, such as the StringReader used for string rules, is
        // reset; a resource's reader is not, so its parse error keeps the rule label too. If
        // reset throws, that IOException's message is used and the parse error is passed as a
        // format argument instead.
        if (reader.markSupported()) {
          reader.reset();
        }
        throw new BeltanixException(e, "Create rules failed for '{}'.", ruleInfo);
      } catch (final IOException exc) {
        throw new BeltanixException(exc.getMessage(), e);
      }
    }
  }

  private static void logRules(Iterable<Rule> rules) {
    if (!log.isDebugEnabled()) return;
    for (Rule rule: rules) {
      log.debug("Rule: {}", rule);
    }
  }
}
