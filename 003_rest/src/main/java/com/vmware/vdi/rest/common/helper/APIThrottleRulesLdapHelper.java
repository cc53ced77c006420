/*
 * Reads the API throttling on/off flag and per-endpoint throttling rules from LDAP and pushes them
 * into the APIThrottleBucketManager singleton. Construction registers for reconfigure callbacks
 * and does a first load. Later "Properties" events aimed at the global common entry or at this
 * server's entry start a reload on a single background thread. Each load reads the flag and then
 * builds the rule map: defaults overlaid with LDAP entries when enabled, an empty map otherwise.
 * It then replaces the bucket cache and clears the refresh flag in LDAP. The startup path and the
 * reload thread share serverRdn, the load timestamp and the two refresh flags.
 */
package com.vmware.vdi.rest.common.helper;

import com.vmware.vdi.commonutils.ThreadUtils;
import com.vmware.vdi.ldapcontextpool.LdapContextManager;
import com.vmware.vdi.ldapcontextpool.Util;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.mfwj.PropertyBag;
import com.vmware.vdi.rest.common.model.APIThrottleRulesInfo;
import com.vmware.vdi.rest.common.model.APIThrottlingEnums;
import com.vmware.vdi.rest.common.utils.APIThrottlingRulesUtil;
import com.vmware.vdi.rest.common.utils.RestStringUtils;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import net.propero.workspace.windowsinfrastructure.tomcatservice.IReconfigureNotification;
import net.propero.workspace.windowsinfrastructure.tomcatservice.TomcatWorkItem;

import org.springframework.stereotype.Component;

/**
 * The APIThrottleRulesLdapHelper class provides helper functions to load
 * API throttling rules and configuration from LDAP.
 *
 */
@Component
public class APIThrottleRulesLdapHelper implements IReconfigureNotification {
	private static final Logger log = Logger.getLogger(APIThrottleRulesLdapHelper.class);
	public static final String API_THROTTLING_RULES_RDN = "ou=apithrottlingrules,ou=properties";
	private static final String RDN_COMMON_GLOBAL_PROPERTIES = "cn=common,ou=global,ou=properties";
	/**
	 * The full DN is compared with the normalised Target of reconfigure events, while the relative
	 * form is what the context calls receive.
	 */
	private static final String DN_COMMON_GLOBAL_PROPERTIES = RDN_COMMON_GLOBAL_PROPERTIES + ",dc=vdi,dc=vmware,dc=int";

	private static final String ATTR_API_ENDPOINT = "pae-APIEndpoint";
	private static final String ATTR_HTTP_METHOD = "pae-HttpMethod";
	private static final String ATTR_ENABLED = "pae-Enabled";
	private static final String ATTR_THROTTLING_RULES = "pae-ThrottlingRules";
	private static final String ATTR_API_THROTTLING_ENABLED = "pae-APIThrottlingEnabled";
	private static final String ATTR_API_THROTTLING_REFRESH = "pae-APIThrottlingRefresh";

	/**
	 * Limits the search to entries of the throttling-rules object class, so other entries under
	 * the rules container are not returned.
	 */
	private static final String API_THROTTLING_CLASS_FILTER = "(objectClass=pae-APIThrottlingRules)";

	private static final LdapContextManager ldapContextManager = LdapContextManager.getInstance();
	//@formatter:off
	private static final String[] attrIds = {
			ATTR_API_ENDPOINT,
			ATTR_HTTP_METHOD,
			ATTR_ENABLED,
			ATTR_THROTTLING_RULES
	};
	//@formatter:on
	private static final ExecutorService executorAPIThrottling = Executors.newSingleThreadExecutor(ThreadUtils.namedThreadFactory("APIThrottleRulesLdapRulesHelper"));
	/**
	 * Filled lazily by determineServerRdn and kept in normalised form, so prefix matching against
	 * normalised event targets lines up.
	 */
	private String serverRdn;
	/**
	 * Epoch seconds of the last completed load; onReconfigure uses it to drop events that arrive
	 * too soon after a load.
	 */
	private long lastLoadRulesTimeStamp;
	/**
	 * Set by loadConfigFromLdap and read by resetAPIThrottlingRefresh to choose which entry's
	 * refresh flag to clear.
	 */
	private boolean refreshRulesAtServer;
	private boolean refreshRulesAtGlobal;

	/**
	 * Construction performs the initial LDAP load, so LDAP is read while the bean is being
	 * created.
	 */
	private APIThrottleRulesLdapHelper() {
		init();
	}

	private void init() {
		TomcatWorkItem.AddClient(this);
		try {
			final boolean apiThrottlingEnabled = getAndSetAPIThrottlingEnabled();
			configureBucket(apiThrottlingEnabled);
			lastLoadRulesTimeStamp = Instant.now().getEpochSecond();
		} catch (final Exception e) {
			log.error("Problem reading API throttling rules/configuration on startup.");
		}
	}

	@Override
	public void onReconfigure(final String eventName, final PropertyBag parameters) {
		// Events of any other category return at once and never start a reload.
		final String category = parameters.get("Category", "");
		if (!"Properties".equalsIgnoreCase(category)) {
			return;
		}

		String target = parameters.get("Target", "");
		if (RestStringUtils.isBlank(target)) {
			return;
		}
		// Normalising first lets the target be compared with the normalised DN constant and
		// serverRdn.
		target = Util.normaliseDN(target);
		determineServerRdn();
		// Reloads only for the global common properties entry, compared case-insensitively, or for
		// a target that begins with this server's RDN, compared case-sensitively.
		if (DN_COMMON_GLOBAL_PROPERTIES.equalsIgnoreCase(target) || target.startsWith(serverRdn)) {
			// skip reloading if the rules were loaded within the last 3 seconds
			final long currentEpochSecond = Instant.now().getEpochSecond();
			// Example: a load that finished at second 100 means an event at 103 is ignored
			// (difference 3) and an event at 104 reloads. The single-thread executor keeps loads
			// from overlapping and keeps LDAP work off the notifying thread.
			if ((currentEpochSecond - lastLoadRulesTimeStamp) > 3) {
				executorAPIThrottling.execute(this::configureCacheFromLdap);
			}
		}
	}

	/**
	 * Get API Throttling rules from ldap, get API throttle enabled from ldap,
	 * configure the bucket
	 */
	private void configureCacheFromLdap() {
		// The flag is read first because configureBucket uses it to decide whether any rules are
		// loaded.
		final boolean apiThrottlingEnabled = getAndSetAPIThrottlingEnabled();
		configureBucket(apiThrottlingEnabled);
		lastLoadRulesTimeStamp = Instant.now().getEpochSecond();
	}

	private void configureBucket(final boolean apiThrottlingEnabled) {
		// When throttling is disabled this empty map reaches configureApiURIBucketCache, and its
		// retainAll drops every bucket, so no URI has a bucket afterwards.
		Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> apiURIRulesCache = new HashMap<>();
		if (apiThrottlingEnabled) {
			// Defaults go in first so LDAP entries with the same method-endpoint key can replace
			// or remove them.
			apiURIRulesCache = getDefaultApiUriRules();
			loadRulesFromLdap(apiURIRulesCache);
		}
		APIThrottleBucketManager.getInstance().configureApiURIBucketCache(apiURIRulesCache);
		// The refresh flag is cleared after the cache is rebuilt, even when throttling is
		// disabled.
		resetAPIThrottlingRefresh();
	}

	/**
	 * Get API throttle enabled from ldap
	 */
	private boolean getAndSetAPIThrottlingEnabled() {
		// If reading LDAP fails, this returns false and the manager keeps its previous flag,
		// because the setter is never reached; the caller then clears all buckets.
		boolean enabled = false;
		try {
			enabled = loadConfigFromLdap();
			APIThrottleBucketManager.getInstance().setAPIThrottlingEnabled(enabled);
		} catch (final NamingException e) {
			log.debug("Error reading configurations from ldap", e);
		}
		return enabled;
	}

	/**
	 * Get Default API Throttling rules
	 */
	private Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> getDefaultApiUriRules() {
		final Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> defaultApiURIRules = new HashMap<>();
		APIThrottlingRulesUtil.populateDefaultApiUriRule(defaultApiURIRules);
		return defaultApiURIRules;
	}

	/**
	 * Load API Throttling rules from ldap
	 */
	private void loadRulesFromLdap(Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> apiURIRulesCache) {
		log.info("Loading API Throttling Rules.");
		LdapContext ldapContext = null;

		try {
			// The context is taken from the shared pool and handed back in the finally block.
			ldapContext = ldapContextManager.getLdapContext();

			final SearchControls controls = new SearchControls();
			// Subtree scope finds rule entries at any depth below the rules container.
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			controls.setReturningAttributes(attrIds);

			final NamingEnumeration<SearchResult> ne = ldapContext.search(API_THROTTLING_RULES_RDN,
					API_THROTTLING_CLASS_FILTER, controls);

			if (ne != null) {
				while (ne.hasMore()) {
					final SearchResult sr = ne.next();
					final Attributes attrs = sr.getAttributes();
					final String endpoint = Util.processStringAttr(attrs, null, ATTR_API_ENDPOINT, true);
					final Integer httpMethodInt = Util.processIntegerAttr(attrs, ATTR_HTTP_METHOD);
					final String httpMethod = String.valueOf(APIThrottlingEnums.HttpMethod.getValueOf(httpMethodInt));
					if (httpMethod == null || endpoint == null) {
						continue;
					}

					// true is passed as the fallback value for pae-Enabled.
					final boolean enabled = Util.parseBooleanAttr(attrs, ATTR_ENABLED, true);
					// The key is the HTTP method enum's string form and the endpoint joined by a
					// hyphen, matching the key format the bucket manager documents.
					final String api = httpMethod + "-" + endpoint;
					final List<String> rules = Util.processMultiStringAttr(attrs, null, ATTR_THROTTLING_RULES, true);
					// An enabled entry with rules overrides the default for that key. A disabled
					// entry or one without rules removes the key, so that URI ends up with no
					// bucket.
					if (enabled && (rules != null) && (!rules.isEmpty())) {
						apiURIRulesCache.put(api, APIThrottlingRulesUtil.populateThrottlingRules(rules));
					} else {
						// Disabled or empty rules: drop any rule for this uri
						apiURIRulesCache.remove(api);
					}
				}
			}
		} catch (final NamingException e) {
			// Entries processed before the failure stay in the map, so a partial rule set can
			// still be applied.
			log.debug("Error reading api throttling rules from Ldap", e);
		} finally {
			Util.closeContext(ldapContext, false);
		}
	}

	/**
	 * Load API Throttling configuration from ldap
	 */
	private boolean loadConfigFromLdap() throws NamingException {
		LdapContext ldapContext = null;

		try {
			log.trace("fetching configurations from ldap");
			ldapContext = ldapContextManager.getLdapContext();

			determineServerRdn();
			// The server's own entry is consulted first; the global entry serves only as a
			// fallback.
			final Attributes attributesCS = ldapContext.getAttributes(serverRdn,
					new String[] { ATTR_API_THROTTLING_ENABLED, ATTR_API_THROTTLING_REFRESH });
			Boolean enabled = Util.processBooleanAttr(attributesCS, ATTR_API_THROTTLING_ENABLED);
			refreshRulesAtServer = Util.parseBooleanAttr(attributesCS, ATTR_API_THROTTLING_REFRESH, false);

			// The global entry is read only when the server entry leaves the enabled flag unset or
			// does not request a refresh.
			if (enabled == null || !refreshRulesAtServer) {
				final Attributes attributesGlobal = ldapContext.getAttributes(RDN_COMMON_GLOBAL_PROPERTIES,
						new String[] { ATTR_API_THROTTLING_ENABLED, ATTR_API_THROTTLING_REFRESH });
				if (enabled == null) {
					// With no value at server or global level, true is passed as the fallback.
					enabled = Util.parseBooleanAttr(attributesGlobal, ATTR_API_THROTTLING_ENABLED, true);
				}
				if (!refreshRulesAtServer) {
					refreshRulesAtGlobal = Util.parseBooleanAttr(attributesGlobal, ATTR_API_THROTTLING_REFRESH, false);
				}
			}
			return enabled;
		} catch (final NamingException e) {
			log.error("Error loading  API thorttling configuration", e.getMessage());
			// Rethrown so getAndSetAPIThrottlingEnabled can skip updating the manager's flag.
			throw e;
		} finally {
			Util.closeContext(ldapContext, true);
		}
	}

	private void determineServerRdn() {
		// Resolved once and cached for the life of this bean.
		if (serverRdn == null) {
			final String rdn = Util.determineServerRdn();
			serverRdn = Util.normaliseDN(rdn);
		}
	}

	private void resetAPIThrottlingRefresh() {
		log.trace("unsetting configuration APIThrottlingRefresh in ldap");
		LdapContext ldapContext = null;
		try {
			ldapContext = ldapContextManager.getLdapContext();
			ModificationItem[] mods;
			Attribute attr;
			// The global flag is checked first, so at most one entry is reset per load, by writing
			// "0".
			if (refreshRulesAtGlobal) {
				mods = new ModificationItem[1];
				attr = new BasicAttribute(ATTR_API_THROTTLING_REFRESH, "0");
				mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
				ldapContext.modifyAttributes(RDN_COMMON_GLOBAL_PROPERTIES, mods);
			} else if (refreshRulesAtServer) {
				mods = new ModificationItem[1];
				attr = new BasicAttribute(ATTR_API_THROTTLING_REFRESH, "0");
				mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
				ldapContext.modifyAttributes(serverRdn, mods);
			}

		} catch (final NamingException e) {
			log.error("Error writing configuration APIThrottlingRefresh: {}", e.getMessage());
		} finally {
			Util.closeContext(ldapContext, true);
		}
	}
}
