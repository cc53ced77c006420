/*
 * Stand-in for the host's cache of the global configuration: reads the entry
 * CN=Common,OU=Global,OU=Properties of the local partition each time it is asked, so changes show at once.
 * Settings without an attribute of their own are name-value pairs in pae-NameValuePair ("name=value").
 * A missing entry or attribute gives the default.
 */
package com.solbevo.vdi.ldapcontextpool;

import com.solbevo.vdi.dal.transform.ObjectGuidTransform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

public final class CommonConfigCache {

    public static final String COMMON_RDN = "CN=Common,OU=Global,OU=Properties";

    private static final CommonConfigCache INSTANCE = new CommonConfigCache();

    private CommonConfigCache() {
    }

    public static CommonConfigCache getInstance() {
        return INSTANCE;
    }

    private Attributes read() {
        LdapContext context = null;
        try {
            context = LdapContextManager.getInstance().getLdapContext();
            return context.getAttributes(COMMON_RDN);
        } catch (NamingException e) {
            return new BasicAttributes(true);
        } finally {
            Util.closeContext(context, false);
        }
    }

    private boolean bool(String attr, boolean defaultValue) {
        try {
            return Util.parseBooleanAttr(read(), attr, defaultValue);
        } catch (NamingException | RuntimeException e) {
            return defaultValue;
        }
    }

    private int integer(String attr, int defaultValue) {
        try {
            Integer value = Util.processIntegerAttr(read(), attr);
            return value == null ? defaultValue : value;
        } catch (NamingException | RuntimeException e) {
            return defaultValue;
        }
    }

    private Map<String, String> nvps() {
        try {
            return Util.processNameValuePairAttr(read(), null, "pae-NameValuePair", false, false, false);
        } catch (NamingException e) {
            return Collections.emptyMap();
        }
    }

    public int getIntNVP(String name, int defaultValue) {
        return Util.getIntNVP(nvps(), name, defaultValue);
    }

    public boolean getBoolNVP(String name, boolean defaultValue) {
        return Util.getBoolNVP(nvps(), name, defaultValue);
    }

    public boolean isEnforceE2EEncryption() {
        return bool("pae-EnforceE2EEncryption", false);
    }

    public int getCertAuthMappingControl() {
        return integer("pae-CertAuthMappingControl", 0);
    }

    public int getHelpdeskAppPrivacy() {
        return integer("pae-HelpdeskAppPrivacy", 0);
    }

    public boolean isHorizonDelegateEnabled() {
        return bool("pae-HorizonDelegateEnabled", false);
    }

    public boolean isAAUFeatureEnabled() {
        return getBoolNVP("AAUFeatureEnabled", false);
    }

    public boolean isMultiAAUFeatureEnabled() {
        return getBoolNVP("MultiAAUFeatureEnabled", false);
    }

    public boolean isPersistentDiskFeatureEnabled() {
        return getBoolNVP("PersistentDiskFeatureEnabled", false);
    }

    public boolean isCsrGenerationDisallowed() {
        return getBoolNVP("CsrGenerationDisallowed", false);
    }

    public int getSupportedProviderTypesMask() {
        return getIntNVP("SupportedProviderTypesMask", 0);
    }

    /** The names listed (comma-separated) in the pair FeaturesEnabledByKillSwitch. */
    public List<String> getFeaturesEnabledByKillSwitch() {
        String value = nvps().get("FeaturesEnabledByKillSwitch");
        return value == null || value.isBlank() ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(value.trim().split("\\s*,\\s*")));
    }

    /** The objectGUID of the common entry, as the cluster's id. */
    public String getClusterGUID() {
        try {
            Attribute guid = read().get("objectGUID");
            if (guid != null && guid.get() instanceof byte[] bytes) {
                return ObjectGuidTransform.toString(bytes);
            }
        } catch (NamingException e) {
            // no entry: no cluster id
        }
        return null;
    }
}
