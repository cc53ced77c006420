/*
 * Builds throttling rules from text of the form "MaxRequests=n,TimePeriodSecs=s" and fills a
 * caller-supplied map with built-in defaults keyed by HTTP method and API path.
 * populateDefaultApiUriRule runs five group helpers, each putting fixed entries whose value is a
 * one-rule list parsed through populateThrottlingRules. That parser splits each rule into
 * comma-separated pairs and hands each pair to populateThrottlingRuleValue, which sets the
 * matching field on a new ThrottlingRule. The keys across groups are distinct, so the order of the
 * helper calls does not change the resulting map.
 */
package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.model.APIThrottleRulesInfo;
import com.solbevo.vdi.rest.common.model.APIThrottleRulesInfo.ThrottlingRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * RESTful API Throttling Rules, Default values.
 */
public class APIThrottlingRulesUtil {

   private static final Logger log =
         Logger.getLogger(APIThrottlingRulesUtil.class);

    private APIThrottlingRulesUtil(){
      throw new IllegalStateException("APIThrottlingRulesUtil is a utility class");
    }

   /**
    * Wraps one rule string in a list so every default entry reuses the list parser and gets a
    * one-element rule list.
    */
   private static List<ThrottlingRule> populateThrottlingRule(String rule) {
      List<String> rules = new ArrayList<>();
      rules.add(rule);
      return populateThrottlingRules(rules);
   }

   public static List<ThrottlingRule> populateThrottlingRules(List<String> rules) {
      List<ThrottlingRule> throttlingRules = new ArrayList<>();
      for (String rule : rules) {
         // ThrottlingRule is an inner class, so each rule needs an enclosing APIThrottleRulesInfo;
         // a fresh one is created for every rule.
         ThrottlingRule newRule = new APIThrottleRulesInfo().new ThrottlingRule();
         // Example: "MaxRequests=30,TimePeriodSecs=60" splits into two pairs, setting maxRequests
         // to 30 and the period to 60 seconds; the pairs may come in either order.
         Arrays.stream(rule.split(",")).forEach(value -> populateThrottlingRuleValue(value, newRule));
         throttlingRules.add(newRule);
      }
      return throttlingRules;
   }

   /**
    * Keys match case-insensitively; a pair with any other key is ignored, and a later pair with
    * the same key overwrites an earlier one.
    */
   private static void populateThrottlingRuleValue(String values, ThrottlingRule newRule) {
      String[] value = values.split("=");
      try {
         if ("MaxRequests".equalsIgnoreCase(value[0])) {
            newRule.setMaxRequests(Integer.valueOf(value[1]));
         } else if ("TimePeriodSecs".equalsIgnoreCase(value[0])) {
            newRule.setTimePeriodSeconds(Long.valueOf(value[1]));
         }
      } catch (NumberFormatException nex) {
         // A non-numeric value is only logged at trace level and leaves that field unset, while
         // the rule is still added to the result.
         log.trace("Invalid value for Throttle rule");
      }
   }
   
   /**
    * Writes into the given map with put, so an existing entry under one of these keys is replaced
    * and other entries are kept; every default uses a 60-second window and only the request count
    * differs per endpoint.
    */
   public static void populateDefaultApiUriRule(Map<String, List<ThrottlingRule>> defaultApiURIRules) {

      populateDefaultApiUriRuleHelpdesk(defaultApiURIRules);

      populateDefaultApiUriRuleInventory(defaultApiURIRules);

      populateDefaultApiUriRuleExternal(defaultApiURIRules);

      populateDefaultApiUriRuleConfig(defaultApiURIRules);

      populateDefaultApiUriRuleOthers(defaultApiURIRules);
   }

   private static void populateDefaultApiUriRuleConfig(Map<String, List<ThrottlingRule>> defaultApiURIRules) {
      // Each put here and in the sibling helpers adds a distinct key, so no default replaces
      // another.
      defaultApiURIRules.put("GET-config/v*/local-access-groups",
            populateThrottlingRule("MaxRequests=348,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-config/v*/users-or-groups-local-summary",
            populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
   }

   private static void populateDefaultApiUriRuleExternal(Map<String, List<ThrottlingRule>> defaultApiURIRules) {
      defaultApiURIRules.put("GET-external/v*/virtual-machines",
            populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-external/v*/ad-users-or-groups",
            populateThrottlingRule("MaxRequests=121,TimePeriodSecs=60"));
   }

   private static void populateDefaultApiUriRuleInventory(Map<String, List<ThrottlingRule>> defaultApiURIRules) {
      defaultApiURIRules.put("GET-inventory/v*/global-sessions",
            populateThrottlingRule("MaxRequests=188,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-inventory/v*/global-desktop-entitlements",
            populateThrottlingRule("MaxRequests=162,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-inventory/v*/rds-servers",
            populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-inventory/v*/sessions", populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-inventory/v*/desktop-pools",
            populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-inventory/v*/application-pools",
            populateThrottlingRule("MaxRequests=57,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-inventory/v*/farms", populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-inventory/v*/machines", populateThrottlingRule("MaxRequests=54,TimePeriodSecs=60"));
   }

   private static void populateDefaultApiUriRuleHelpdesk(Map<String, List<ThrottlingRule>> defaultApiURIRules) {
      // The helpdesk keys differ only in their path after the version segment, each with its own
      // request count.
      defaultApiURIRules.put("GET-helpdesk/v*/performance/historical-data",
            populateThrottlingRule("MaxRequests=355,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-helpdesk/v*/performance/display-protocol",
            populateThrottlingRule("MaxRequests=46,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-helpdesk/v*/performance/process",
            populateThrottlingRule("MaxRequests=44,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-helpdesk/v*/performance/remote-application",
            populateThrottlingRule("MaxRequests=115,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-helpdesk/v*/logon-timing/logon-segment",
            populateThrottlingRule("MaxRequests=337,TimePeriodSecs=60"));
   }

   private static void populateDefaultApiUriRuleOthers(Map<String, List<ThrottlingRule>> defaultApiURIRules) {
      // The federation and monitor pods keys are separate entries with different request counts.
      defaultApiURIRules.put("GET-federation/v*/pods", populateThrottlingRule("MaxRequests=568,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-monitor/v*/pods", populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
      defaultApiURIRules.put("GET-monitor/v*/licenses/usage-metrics",
            populateThrottlingRule("MaxRequests=607,TimePeriodSecs=60"));
   }
}
