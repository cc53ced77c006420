package com.solbevo.vdi.rest.common.model;

/**
 * Holds the type of a throttling rule of an API endpoint.
 */
public class APIThrottleRulesInfo {

    /**
     * At most maxRequests calls in each period of timePeriodSeconds.
     */
    public class ThrottlingRule {

        /**
         * Both values are boxed and stay null until set. A rule of 10 and 60 allows 10 calls a
         * minute.
         */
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
