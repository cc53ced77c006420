/*
 * Builds throttling rules from text specs of the form "MaxRequests=N,TimePeriodSecs=S" and fills a
 * caller's map with default rules keyed by HTTP method plus URI pattern. Each default loader wraps
 * one spec string in a one-element list through populateThrottlingRule. That list goes to
 * populateThrottlingRules, which splits each spec on commas and hands every key=value part to
 * populateThrottlingRuleValue to set the matching field on the rule being built. No state is kept
 * between calls apart from the logger.
 */
package com.vmware.vdi.rest.common.utils;

import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.model.APIThrottleRulesInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class APIThrottlingRulesUtil {
    private final static Logger log = Logger.getLogger(APIThrottlingRulesUtil.class);

    /**
     * Throwing here, and not only making the constructor private, also stops instantiation through
     * reflection; every member is static.
     */
    private APIThrottlingRulesUtil(){
        throw new IllegalStateException("APIThrottlingRulesUtil is a utility class");
    }

    /**
     * Wraps one spec in a list so the single-rule defaults reuse the list parser; the result
     * always holds exactly one rule.
     */
    private static List<APIThrottleRulesInfo.ThrottlingRule> populateThrottlingRule(String rule) {
        List<String> rules = new ArrayList<>();
        rules.add(rule);
        return populateThrottlingRules(rules);
    }

    /**
     * Produces one rule per input string, in input order, and an empty list yields an empty list.
     * Example: "MaxRequests=30,TimePeriodSecs=60" gives a rule with maxRequests 30 and
     * timePeriodSeconds 60. Parts whose key matches neither name are ignored, so a string with no
     * known key still adds a rule whose fields keep the new rule's defaults.
     */
    public static List<APIThrottleRulesInfo.ThrottlingRule> populateThrottlingRules(List<String> rules) {
        List<APIThrottleRulesInfo.ThrottlingRule> throttlingRules = new ArrayList<>();
        for(String rule : rules) {
            // ThrottlingRule is an inner, non-static class, so a separate outer
            // APIThrottleRulesInfo instance is created for each rule just to construct it.
            APIThrottleRulesInfo.ThrottlingRule newRule =  new APIThrottleRulesInfo().new ThrottlingRule();
            // Parts are not trimmed, so a space after a comma makes the following key match
            // neither name and that setting is skipped.
            Arrays.stream(rule.split(",")).forEach(value -> {
                populateThrottlingRuleValue(value, newRule);
            });

            throttlingRules.add(newRule);
        }

        return throttlingRules;
    }

    /**
     * Key matching ignores case, so "maxrequests=5" works, but the value is parsed exactly as
     * given; with "a=b=c" only index 1 ("b") is read.
     */
    private static void populateThrottlingRuleValue(String values, APIThrottleRulesInfo.ThrottlingRule newRule) {
        String[] value = values.split("=");
        try {
            if("MaxRequests".equalsIgnoreCase(value[0])) {
                newRule.setMaxRequests(Integer.valueOf(value[1]));
            } else if("TimePeriodSecs".equalsIgnoreCase(value[0])) {
                newRule.setTimePeriodSeconds(Long.valueOf(value[1]));
            }
        } catch (NumberFormatException nex) {
            // A non-numeric value, or one past the type's range such as above Integer.MAX_VALUE
            // for MaxRequests, leaves that field unchanged and parsing moves on to the next part;
            // the message omits the rejected value.
            log.trace("Invalid value for Throttle rule");
        }
    }

    /**
     * The caller must supply a mutable map, and put replaces any existing entry with the same key.
     * The keys added by the five helpers are all distinct, so their call order does not change the
     * result.
     */
    public static void populateDefaultApiUriRule(Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> defaultApiURIRules) {
        populateDefaultApiUriRuleHelpdesk(defaultApiURIRules);
        populateDefaultApiUriRuleInventory(defaultApiURIRules);
        populateDefaultApiUriRuleExternal(defaultApiURIRules);
        populateDefaultApiUriRuleConfig(defaultApiURIRules);
        populateDefaultApiUriRuleOthers(defaultApiURIRules);
    }

    private static void populateDefaultApiUriRuleConfig(Map<String, List<APIThrottleRulesInfo.ThrottlingRule>>
                                                                defaultApiURIRules) {
        // Every default uses a 60-second window and only the request count differs per endpoint,
        // here 348 requests per 60 seconds.
        defaultApiURIRules.put("GET-config/v*/local-access-groups",
                populateThrottlingRule("MaxRequests=348,TimePeriodSecs=60"));
        defaultApiURIRules.put("GET-config/v*/users-or-groups-local-summary",
                populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
    }

    private static void populateDefaultApiUriRuleExternal(Map<String, List<APIThrottleRulesInfo.ThrottlingRule>>
                                                                  defaultApiURIRules) {
        defaultApiURIRules.put("GET-external/v*/virtual-machines",
                populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
        defaultApiURIRules.put("GET-external/v*/ad-users-or-groups",
                populateThrottlingRule("MaxRequests=121,TimePeriodSecs=60"));
    }

    private static void populateDefaultApiUriRuleInventory(Map<String, List<APIThrottleRulesInfo.ThrottlingRule>>
                                                                   defaultApiURIRules) {
        defaultApiURIRules.put("GET-inventory/v*/global-sessions",
                populateThrottlingRule("MaxRequests=188,TimePeriodSecs=60"));
        defaultApiURIRules.put("GET-inventory/v*/global-desktop-entitlements",
                populateThrottlingRule("MaxRequests=162,TimePeriodSecs=60"));
        defaultApiURIRules.put("GET-inventory/v*/rds-servers",
                populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
        defaultApiURIRules.put("GET-inventory/v*/sessions",
                populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
        defaultApiURIRules.put("GET-inventory/v*/desktop-pools",
                populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
        defaultApiURIRules.put("GET-inventory/v*/application-pools",
                populateThrottlingRule("MaxRequests=57,TimePeriodSecs=60"));
        defaultApiURIRules.put("GET-inventory/v*/farms",
                populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
        defaultApiURIRules.put("GET-inventory/v*/machines",
                populateThrottlingRule("MaxRequests=54,TimePeriodSecs=60"));
    }

    private static void populateDefaultApiUriRuleHelpdesk(Map<String, List<APIThrottleRulesInfo.ThrottlingRule>>
                                                                  defaultApiURIRules) {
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

    private static void populateDefaultApiUriRuleOthers(Map<String, List<APIThrottleRulesInfo.ThrottlingRule>>
                                                                defaultApiURIRules) {
        defaultApiURIRules.put("GET-federation/v*/pods",
                populateThrottlingRule("MaxRequests=568,TimePeriodSecs=60"));
        defaultApiURIRules.put("GET-monitor/v*/pods",
                populateThrottlingRule("MaxRequests=30,TimePeriodSecs=60"));
        // This is the largest default at 607; 30 is both the smallest and the most frequent limit
        // among the defaults.
        defaultApiURIRules.put("GET-monitor/v*/licenses/usage-metrics",
                populateThrottlingRule("MaxRequests=607,TimePeriodSecs=60"));
    }
}
