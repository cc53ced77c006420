package com.vmware.vdi.rest.common.helper;

import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.model.APIThrottleRulesInfo;

import io.github.bucket4j.Bucket;
import io.github.bucket4j.local.LocalBucketBuilder;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * The APIThrottleBucketManager class is a singleton which aims to provide helper
 * functions to perform throttling like adding and getting a bucket for a given
 * API endpoint.
 *
 */
@Component
public class APIThrottleBucketManager {
	private static final Logger log = Logger.getLogger(APIThrottleBucketManager.class);
	/**
	 * This static instance is distinct from any Spring-managed bean of this class; the LDAP helper
	 * reads and writes throttling state only through getInstance().
	 */
	private static final APIThrottleBucketManager instance = new APIThrottleBucketManager();
	/**
	* This cache will store the bucket for each API URI. The bucket specifies
	* the number of tokens available and its throttling rules.
	*/
	private final Map<String, Bucket> apiURIBucketCache = new ConcurrentHashMap<>();
	/**
	 * Not volatile; it is written from the LDAP helper's reload thread, so other threads may
	 * briefly see the old value.
	 */
	private boolean apiThrottlingEnabled;

	private APIThrottleBucketManager() {
	}

	public static APIThrottleBucketManager getInstance() {
		return instance;
	}

	/**
	 * Returns null when the URI has no bucket, including whenever throttling is disabled, because
	 * the cache is then emptied.
	 */
	public Bucket getApiBucket(final String uri) {
		return apiURIBucketCache.get(uri);
	}

	/**
	* This function adds a bucket of "apiURI" with the throttling rules specified
	* in "list".
	*
	* @param apiURI
	*            is the API URI of type &lt;HTTP METHOD&gt;-&lt;ENDPOINT&gt;
	* @param list
	*            is the list of throttling rules of type ThrottlingRule
	*/
	public void addApiBucket(final String apiURI, final List<APIThrottleRulesInfo.ThrottlingRule> list) {
		final Bucket apiBucket = createNewBucket(list);
		// Replaces any existing bucket, so a reload resets the token count of every configured URI
		// to full capacity.
		apiURIBucketCache.put(apiURI, apiBucket);
	}

	/**
	* This method sets the bucket for each API URI present in list with the
	* throttling rules that are associated with each URI.
	* @param apiURIRulesCache is the cache containing all API URIs and their throttling rules
	*/
	public void configureApiURIBucketCache(final Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> apiURIRulesCache) {
		// Remove values which are no longer present in apiURIRulesCache
		apiURIBucketCache.keySet().retainAll(apiURIRulesCache.keySet());
		// Stale keys are dropped before the new buckets are put, so an empty map leaves the cache
		// empty.
		apiURIRulesCache.forEach(this::addApiBucket);
	}

	/**
	* Creates a bucket with one greedy-refill limit per throttling rule.
	*/
	private Bucket createNewBucket(final List<APIThrottleRulesInfo.ThrottlingRule> throttlingRules) {
		final LocalBucketBuilder apiBucket = Bucket.builder();

		for (final APIThrottleRulesInfo.ThrottlingRule throttlingRule : throttlingRules) {
			// Capacity equals the refill amount: a rule of 10 requests per 60 seconds allows a
			// burst of 10 and then roughly one token every 6 seconds. A request must satisfy every
			// rule in the list.
			apiBucket.addLimit(limit -> limit.capacity(throttlingRule.getMaxRequests())
					.refillGreedy(throttlingRule.getMaxRequests(), Duration.ofSeconds(throttlingRule.getTimePeriodSeconds())));
		}
		// An empty rule list adds no limits to the builder.
		return apiBucket.build();
	}

	public boolean isAPIThrottlingEnabled() {
		return apiThrottlingEnabled;
	}

	public void setAPIThrottlingEnabled(final boolean apiThrottlingEnabled) {
		this.apiThrottlingEnabled = apiThrottlingEnabled;
	}
}
