package com.solbevo.vdi.rest.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The throttling rules of one API endpoint.
 */
public class APIThrottleRulesInfo {

    private String endpoint;

    private List<ThrottlingRule> rules = new ArrayList<>();

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public List<ThrottlingRule> getRules() {
        return rules;
    }

    public void setRules(List<ThrottlingRule> rules) {
        this.rules = rules;
    }

    /**
     * At most maxRequests calls in each period of timePeriodSeconds.
     */
    public class ThrottlingRule {

        private Integer maxRequests;

        private Long timePeriodSeconds;

        public Integer getMaxRequests() {
            return maxRequests;
        }

        public void setMaxRequests(Integer maxRequests) {
            this.maxRequests = maxRequests;
        }

        public Long getTimePeriodSeconds() {
            return timePeriodSeconds;
        }

        public void setTimePeriodSeconds(Long timePeriodSeconds) {
            this.timePeriodSeconds = timePeriodSeconds;
        }
    }
}
