/*
 * Keeps the refresh-token validity time, in minutes, read from a name/value attribute on the
 * common global properties LDAP entry, starting from a default of 480. The constructor loads the
 * value once and then registers this object with the Tomcat work item for reconfigure callbacks.
 * onReconfigure reloads only when a "properties" event targets that same entry. An LDAP error
 * leaves the last loaded value in place, and getRefreshTokenValidityTimeInMin always returns the
 * current field.
 */
package com.solbevo.vdi.rest.auth.helper;

import com.solbevo.vdi.ldapcontextpool.LdapContextManager;
import com.solbevo.vdi.ldapcontextpool.LdapPartitionUtil;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

import net.propero.workspace.windowsinfrastructure.tomcatservice.IReconfigureNotification;
import net.propero.workspace.windowsinfrastructure.tomcatservice.TomcatWorkItem;

import org.springframework.stereotype.Component;

/**
 * Helper class to find the Auth configurations like Time out for Refresh tokens from LDAP.
 */
@Component
public class AuthConfigHelper implements IReconfigureNotification {

  private static final Logger LOGGER = Logger.getLogger(AuthConfigHelper.class);

  private static final int DEFAULT_VALIDITY_TIME_FOR_REFRESH_TOKEN_IN_MIN = 480;
  private static final String ATTR_PAE_REST_AUTH_CONFIG = "pae-RestAuthConfig";
  private static final String RDN_COMMON_GLOBAL_PROPERTIES = "cn=common,ou=global,ou=properties";
  private static final String REFRESH_TOKEN_TIMEOUT_KEY = "restauth-refresh-token-validity-mins";

  /**
   * Starts at the default so the getter returns 480 even if the first LDAP read fails; a failed
   * reload keeps whatever value was loaded last.
   */
  private int refreshTokenTimeoutInMin = DEFAULT_VALIDITY_TIME_FOR_REFRESH_TOKEN_IN_MIN;

  /**
   * Default constructor that loads the LDAP values for the auth configuration.
   */
  public AuthConfigHelper() {
    init();
  }

  public int getRefreshTokenValidityTimeInMin() {
    return refreshTokenTimeoutInMin;
  }

  private void init() {
    loadAuthConfig();

    registerWithTomcatService();
  }

  protected void registerWithTomcatService() {
    TomcatWorkItem.AddClient(this);
  }

  public void onReconfigure(final String eventName, final PropertyBag parameters) {
    final String category = parameters.get("Category", "");
    String target = parameters.get("Target", "");

    // Events of any other category, or with a blank target, cannot concern this entry and are
    // ignored.
    if (!"properties".equalsIgnoreCase(category) || RestStringUtils.isBlank(target)) {
      return;
    }

    // The target is normalised and compared case-insensitively against the partition-qualified DN,
    // so only a change to this exact entry triggers a reload.
    target = Util.normaliseDN(target);
    final String dnAuthGlobalProperties = LdapPartitionUtil.getInstance()
        .appendApplicationPartition(RDN_COMMON_GLOBAL_PROPERTIES + ",");

    if (dnAuthGlobalProperties.equalsIgnoreCase(target)) {
      loadAuthConfig();
    }
  }

  private void loadAuthConfig() {

    LOGGER.debug("Loading API Auth configuration");

    LdapContext ldapContext = null;
    try {
      ldapContext = LdapContextManager.getInstance().getLdapContext();

      final Attributes attrs = ldapContext.getAttributes(RDN_COMMON_GLOBAL_PROPERTIES,
          new String[] { ATTR_PAE_REST_AUTH_CONFIG });
      // A null result is routed into the NamingException handler, so it is logged and the current
      // value is kept, just like a directory error.
      if (attrs == null) {
        throw new NamingException("No attributes returned");
      }

      final Map<String, String> authConfigMap = Util.processNameValuePairAttr(attrs, null,
          ATTR_PAE_REST_AUTH_CONFIG, false, false, false);
      // If the attribute has no refresh-token key, the default of 480 passed here is used.
      refreshTokenTimeoutInMin = Util.getIntNVP(authConfigMap, REFRESH_TOKEN_TIMEOUT_KEY,
          DEFAULT_VALIDITY_TIME_FOR_REFRESH_TOKEN_IN_MIN);

    } catch (NamingException e) {

      // Logged only at debug level; nothing is rethrown and the field keeps its previous value.
      LOGGER.debug("Error reading API auth configuration", e);
    } finally {
      // Runs on every path, including after an exception, so the pooled context is always handed
      // back.
      Util.closeContext(ldapContext, false);
    }
  }
}
