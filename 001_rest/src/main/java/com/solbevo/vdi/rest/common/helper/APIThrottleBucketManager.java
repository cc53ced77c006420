/*
 * Holds one rate-limit bucket per API key in a concurrent map, plus an enabled flag.
 * configureApiURIBucketCache swaps in a whole rule set: keys missing from the new rules are
 * dropped first, then every listed key gets a freshly built bucket, so existing buckets lose the
 * tokens already consumed.
 */
package com.solbevo.vdi.rest.common.helper;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.model.APIThrottleRulesInfo;

import io.github.bucket4j.Bucket;
import io.github.bucket4j.local.LocalBucketBuilder;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class APIThrottleBucketManager {
  private static final Logger log = Logger.getLogger(APIThrottleBucketManager.class);
  private static final APIThrottleBucketManager instance = new APIThrottleBucketManager();
  private final Map<String, Bucket> apiURIBucketCache = new ConcurrentHashMap<>();

  private boolean apiThrottlingEnabled;

  private APIThrottleBucketManager() {}

  public static APIThrottleBucketManager getInstance() {
    return instance;
  }

  /**
   * Returns null for a key with no configured rules.
   */
  public Bucket getApiBucket(String uri) {
    return apiURIBucketCache.get(uri);
  }

  public void addApiBucket(String uri, List<APIThrottleRulesInfo.ThrottlingRule> rules) {
    Bucket apiBucket = createNewBucket(rules);
    apiURIBucketCache.put(uri, apiBucket);
  }

  public void configureApiURIBucketCache(Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> apiURIRulesCache) {
    // clearing the keys in map that are not necessary (i.e. the ones not existing in the new rules)
    apiURIBucketCache.keySet().retainAll(apiURIRulesCache.keySet());
    apiURIRulesCache.forEach(this::addApiBucket);
  }

  /**
   * Each rule becomes one limit whose capacity and greedy refill both equal maxRequests per
   * timePeriodSeconds; for example, 10 requests per 60 seconds starts with 10 tokens and regains
   * about one every 6 seconds. With several rules, a request needs a token under each limit.
   */
  private Bucket createNewBucket(List<APIThrottleRulesInfo.ThrottlingRule> throttlingRules) {
    LocalBucketBuilder apiBucket = Bucket.builder();

    for (APIThrottleRulesInfo.ThrottlingRule throttlingRule : throttlingRules) {
      apiBucket.addLimit(limit -> limit.capacity(throttlingRule.getMaxRequests())
                                       .refillGreedy(throttlingRule.getMaxRequests(), Duration.ofSeconds(throttlingRule.getTimePeriodSeconds())));
    }

    return apiBucket.build();
  }

  public boolean isAPIThrottlingEnabled() {
    return apiThrottlingEnabled;
  }

  public void setAPIThrottlingEnabled(boolean apiThrottlingEnabled) {
    this.apiThrottlingEnabled = apiThrottlingEnabled;
  }
}
