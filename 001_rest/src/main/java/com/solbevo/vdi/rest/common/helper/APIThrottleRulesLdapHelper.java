package com.solbevo.vdi.rest.common.helper;

import com.solbevo.vdi.commonutils.ThreadUtils;
import com.solbevo.vdi.ldapcontextpool.LdapContextManager;
import com.solbevo.vdi.ldapcontextpool.LdapPartitionUtil;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.common.model.APIThrottleRulesInfo;
import com.solbevo.vdi.rest.common.model.APIThrottlingEnums;
import com.solbevo.vdi.rest.common.utils.APIThrottlingRulesUtil;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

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
 * Helper class to read the api throttling endpoints and associated rules from LDAP
 */
@Component
public class APIThrottleRulesLdapHelper implements IReconfigureNotification {
  private static final Logger log = Logger.getLogger(APIThrottleRulesLdapHelper.class);
  // rdn to subtree containing the API throttling rules in LDAP
  public static final String API_THROTTLING_RULES_RDN = "ou=apithrottlingrules,ou=properties";

  private static final String RDN_COMMON_GLOBAL_PROPERTIES = "cn=common,ou=global,ou=properties";

  //ldap attrs
  private static final String ATTR_API_ENDPOINT = "pae-APIEndpoint";
  private static final String ATTR_HTTP_METHOD = "pae-HttpMethod";
  private static final String ATTR_ENABLED = "pae-Enabled";
  private static final String ATTR_THROTTLING_RULES = "pae-ThrottlingRules";
  private static final String ATTR_API_THROTTLING_ENABLED = "pae-APIThrottlingEnabled";
  private static final String ATTR_API_THROTTLING_REFRESH = "pae-APIThrottlingRefresh";

  private static final String API_THROTTLING_CLASS_FILTER = "(objectClass=pae-APIThrottlingRules)";
  private static final LdapContextManager ldapContextManager = LdapContextManager.getInstance();
  private static final String[] attrIds = { ATTR_API_ENDPOINT, ATTR_HTTP_METHOD, ATTR_ENABLED, ATTR_THROTTLING_RULES };
  /**
   * A single thread runs reloads one at a time, so two reconfigure events never rebuild the
   * buckets concurrently.
   */
  private static final ExecutorService executorAPIThrottling = Executors.newSingleThreadExecutor(ThreadUtils.namedThreadFactory("APIThrottleRulesLdapRulesHelper"));
  private String serverRdn;
  private long lastLoadRulesTimeStamp;
  private boolean refreshRulesAtServer;
  private boolean refreshRulesAtGlobal;

  private APIThrottleRulesLdapHelper() {
    init();
  }

  /**
   * Registration happens before the first load so changes made during startup still trigger a
   * reload; a startup failure is logged and leaves throttling at its previous state.
   */
  private void init() {
    // Add our self to tomcat service to be notified for configuration changes in LDAP
    TomcatWorkItem.AddClient(this);
    try {
      boolean apiThrottlingEnabled = getAndSetAPIThrottlingEnabled();
      configureBucket(apiThrottlingEnabled);
      lastLoadRulesTimeStamp = Instant.now().getEpochSecond();
    } catch (Exception e) {
      log.error("Problem reading API throttling rules/configuration on startup.");
    }
  }

  // Implementation of IReconfigureNotification generic listener interface
  @Override
  public void onReconfigure(String eventName, PropertyBag parameters) {
    // Ensure category is "Properties: .startsWith() can't be used as there can be modification in subtree "ou=.." as well.
    // Subtree can be added or deleted
    // APIThrottlingRules are stored in "ou=apithrottlingrules,ou=properties" and
    // "cn=common,ou=global,ou=properties"
    String category = parameters.get("Category", "");
    // Only property changes can touch the throttling configuration or rules.
    if (!"Properties".equalsIgnoreCase(category))
      return;

    // Ensure target is for reading the API Throttling configuration/Rules
    String target = parameters.get("Target", "");
    // Nothing to check without a target DN
    if (RestStringUtils.isBlank(target))
      return;

    // Normalize for ignore case comparisons
    target = Util.normaliseDN(target);

    // serverRdn is needed below for the prefix match and is resolved only once.
    determineServerRdn();
    final String dnCommonGlobalProperties = LdapPartitionUtil.getInstance().appendApplicationPartition(RDN_COMMON_GLOBAL_PROPERTIES + ",");

    // Check whether cn=common,ou=global,ou=properties or
    // ou=<this server's group>,ou=groups has been modified
    if (dnCommonGlobalProperties.equalsIgnoreCase(target) || target.startsWith(serverRdn)) {
      // Reload again only if not hit in last 3 seconds to avoid reloading if new rules has been added to API throttling rules subtree
      long currentEpochSecond = Instant.now().getEpochSecond();
      // Skips reloads within 3 seconds of the last one; e.g. a load at second 100 ignores events
      // at 101 to 103 and reacts at 104. Events arriving during the skip window are dropped, not
      // deferred.
      if(currentEpochSecond - lastLoadRulesTimeStamp > 3) {
        executorAPIThrottling.execute(this::configureCacheFromLdap);
      }
    }
  }

  private void configureCacheFromLdap() {
    boolean apiThrottlingEnabled;
    try {
      apiThrottlingEnabled = getAndSetAPIThrottlingEnabled();
    } catch (IllegalStateException e) {
      log.error("Problem reading API throttling configuration on reload.");
      return;
    }
    configureBucket(apiThrottlingEnabled);
    // The timestamp is written only after the reload finishes, so events during a slow reload can
    // queue another one.
    lastLoadRulesTimeStamp = Instant.now().getEpochSecond();
  }

  /**
   * When throttling is disabled an empty map is passed on, which removes every bucket.
   */
  private void configureBucket(boolean apiThrottlingEnabled) {
    Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> apiURIRulesCache = new HashMap<>();
    if (apiThrottlingEnabled) {
      // Defaults are loaded first so LDAP entries can override or remove them by the same key.
      apiURIRulesCache = getDefaultApiUriRules();
      loadRulesFromLdap(apiURIRulesCache);
    }

    // The refresh flag in LDAP is cleared after buckets are replaced, even if reading the rules
    // failed.
    APIThrottleBucketManager.getInstance().configureApiURIBucketCache(apiURIRulesCache);
    resetAPIThrottlingRefresh();
  }

  /**
   * On an LDAP error this throws without updating the manager, so the previous enabled state and
   * buckets stay in effect.
   */
  private boolean getAndSetAPIThrottlingEnabled() {
    boolean enabled = false;
    try {
      enabled = loadConfigFromLdap();
      APIThrottleBucketManager.getInstance().setAPIThrottlingEnabled(enabled);
    } catch (NamingException e) {
      log.debug("Error reading configurations from ldap", e);
      throw new IllegalStateException("Error reading configurations from ldap", e);
    }
    return enabled;
  }
  private Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> getDefaultApiUriRules() {
    Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> defaultApiURIRules = new HashMap<>();
    APIThrottlingRulesUtil.populateDefaultApiUriRule(defaultApiURIRules);
    return defaultApiURIRules;
  }
  private void loadRulesFromLdap(Map<String, List<APIThrottleRulesInfo.ThrottlingRule>> apiURIRulesCache) {
    log.info("Loading API Throttling Rules.");

    LdapContext ldapContext = null;
    try {
      ldapContext = ldapContextManager.getLdapContext();
      SearchControls controls = new SearchControls();
      controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      controls.setReturningAttributes(attrIds);

      // Now search the directory to get the API throttling rules
      NamingEnumeration<SearchResult> ne = ldapContext.search(API_THROTTLING_RULES_RDN, API_THROTTLING_CLASS_FILTER, controls);

      if (ne != null) {
        while (ne.hasMore()) {
          SearchResult sr = ne.next();
          Attributes attrs = sr.getAttributes();
          String endpoint = Util.processStringAttr(attrs, null, ATTR_API_ENDPOINT, true);
          Integer httpMethodInt = Util.processIntegerAttr(attrs, ATTR_HTTP_METHOD);
          // String.valueOf never returns null, so the null check below cannot catch an unknown
          // method value.
          String httpMethod = String.valueOf(APIThrottlingEnums.HttpMethod.getValueOf(httpMethodInt));

          if(httpMethod == null || endpoint == null) {
            continue;
          }

          boolean enabled = Util.parseBooleanAttr(attrs, ATTR_ENABLED, true);
          // Keys have the form method-endpoint, e.g. "GET-/foo"; they must match the keys built
          // from the defaults and at lookup.
          String api = httpMethod + "-" +endpoint;

          List<String> rules = Util.processMultiStringAttr(attrs, null, ATTR_THROTTLING_RULES, true);
          if(enabled && rules != null && !rules.isEmpty()) {
            // A later search result with the same key replaces an earlier one.
            apiURIRulesCache.put(api, APIThrottlingRulesUtil.populateThrottlingRules(rules));
          } else {
            // A disabled entry, or one without rules, removes any default for the same key, which
            // turns throttling off for that API.
            apiURIRulesCache.remove(api);
          }
        }
      }
    } catch (NamingException e) {
      log.debug("Error reading api throttling rules from Ldap", e);
    } finally {
      Util.closeContext(ldapContext, false);
    }
  }

  /**
   * loads the configurations from LDAP
   *
   * @return {@link Boolean}
   * @throws NamingException is thrown in case certain attributes are not found which indicates
   *     there is an error reading/processing API throttling configuration
   */
  private boolean loadConfigFromLdap() throws NamingException {
    LdapContext ldapContext = null;
    try {
      log.trace("fetching configurations from ldap");
      ldapContext = ldapContextManager.getLdapContext();
      determineServerRdn();
      // Bulk fetch all the attributes of each results
      Attributes attributesCS = ldapContext.getAttributes(serverRdn, new String[] { ATTR_API_THROTTLING_ENABLED, ATTR_API_THROTTLING_REFRESH });

      // API throttling enabled/refresh should be set at case sensitive naming context (e.g.
      // ou=<this server's group>,ou=groups)
      Boolean enabled = Util.processBooleanAttr(attributesCS, ATTR_API_THROTTLING_ENABLED);
      // Process refresh configuration
      refreshRulesAtServer = Util.parseBooleanAttr(attributesCS, ATTR_API_THROTTLING_REFRESH, false);

      // The global entry is read only when the server entry lacks the enabled flag or has no
      // refresh set; the server value wins when present.
      if (enabled == null || !refreshRulesAtServer) {
        // Configuration not found at case insensitive naming context e.g.
        // ou=<this server's group>,ou=groups or refresh is not set at case sensitive e.g. set for common settings
        Attributes attributesGlobal = ldapContext.getAttributes(RDN_COMMON_GLOBAL_PROPERTIES, new String[] { ATTR_API_THROTTLING_ENABLED, ATTR_API_THROTTLING_REFRESH });
        if (enabled == null) {
          // Globally, a missing enabled attribute means enabled.
          enabled = Util.parseBooleanAttr(attributesGlobal, ATTR_API_THROTTLING_ENABLED, true);
        }

        // Process refresh configuration
        if (!refreshRulesAtServer) {
          // refreshRulesAtGlobal keeps its earlier value when the server sets refresh, so a stale
          // global flag can remain true.
          refreshRulesAtGlobal = Util.parseBooleanAttr(attributesGlobal, ATTR_API_THROTTLING_REFRESH, false);
        }

      }
      return enabled;
    } catch (NamingException e) {
      log.error("Error loading  API thorttling configuration", e.getMessage());
      throw e;
    } finally {
      Util.closeContext(ldapContext, true);
    }
  }

  /**
   * Caches the normalized DN on first call; later changes to the server's group are not picked up.
   */
  private void determineServerRdn() {
    if (serverRdn == null) {
      String rdn = Util.determineServerRdn();
      serverRdn = Util.normaliseDN(rdn);
    }
  }

  // Reset the configuration APIThrottlingRefresh in ldap to indicate that the refresh has been performed
  private void resetAPIThrottlingRefresh() {
    log.trace("unsetting configuration APIThrottlingRefresh in ldap");

    LdapContext ldapContext = null;
    try {
      ldapContext = ldapContextManager.getLdapContext();
      // Only one location is reset, and the global flag takes precedence over the server flag.
      if (refreshRulesAtGlobal) {
        ModificationItem[] mods = new ModificationItem[1];
        Attribute attr = new BasicAttribute(ATTR_API_THROTTLING_REFRESH, "0");
        mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
        ldapContext.modifyAttributes(RDN_COMMON_GLOBAL_PROPERTIES, mods);
      } else if (refreshRulesAtServer) {
        ModificationItem[] mods = new ModificationItem[1];
        Attribute attr = new BasicAttribute(ATTR_API_THROTTLING_REFRESH, "0");
        mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
        ldapContext.modifyAttributes(serverRdn, mods);
      }
    } catch (NamingException e) {
      log.error("Error writing configuration APIThrottlingRefresh: {}", e.getMessage());
    } finally {
      Util.closeContext(ldapContext, true);
    }
  }
}
