/*
 * Defines how URL redirection objects map to LDAP, for both the local URL_REDIRECTION store and
 * the global URL_REDIRECTION_GLOBAL store. Most attributes map one-to-one. Scheme handlers,
 * however, are stored in pae-URLRedirectionHandler as strings of three parts joined by '?': type,
 * scheme and resource id. Two nested transforms parse those strings into scheme info objects on
 * read and rebuild them on write. The local and global forms differ in which model class they
 * produce, in how they treat an unknown type, and in which store and scheme attribute their entity
 * sets use. Read sets include the object GUID; write sets leave it out.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionSchemeType;
import com.solbevo.vdi.rest.config.model.URLRedirectionGlobalSchemeInfo;
import com.solbevo.vdi.rest.config.model.URLRedirectionSchemeInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static entity definition for URL Redirection configuration objects.
 */
public class URLRedirectionEntityDefinition
{
    /**
     * Used for the debug messages the two transforms log when a stored handler string is skipped
     * or has an unknown type.
     */
    private static final Logger log = Logger.getLogger(URLRedirectionEntityDefinition.class);

    /**
     * Constructor
     */
    private URLRedirectionEntityDefinition()
    {
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * The ObjectGUID uniquely identifies the URL Redirection configuration object in the LDAP directory
     */
    public static final AttrDefn<String> OBJECT_GUID
            = new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

    public static final AttrDefn<String> DISPLAY_NAME
            = new AttrDefn<>("displayName", "pae-DisplayName", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> DESCRIPTION
            = new AttrDefn<>("description", "description", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<Boolean> ENABLED
            = new AttrDefn<>("enabled", "pae-URLRedirectionEnabled", LDAPAttrTransform.BOOLEAN, Boolean.TRUE);

    /**
     * This and GLOBAL_URL_SCHEMES_STORED both point at the same LDAP attribute,
     * pae-URLRedirectionHandler, and each backs one of the two scheme transforms.
     */
    public static final AttrDefn<Set<String>> URL_SCHEMES_STORED = new AttrDefn<>("$schemeStored",
            new LDAPAttrDefn<Set<String>>("pae-URLRedirectionHandler", LDAPAttrTransform.SET, null));

    /**
     * Exposed form of URL_SCHEMES_STORED, converted by URLSchemeTransForm in both directions.
     */
    public static final AttrDefn<Set<URLRedirectionSchemeInfo>> URL_SCHEMES
            = new AttrDefn<>("urlSchemeInfo", new URLSchemeTransForm(URL_SCHEMES_STORED));

    public static final AttrDefn<Set<String>> GLOBAL_URL_SCHEMES_STORED = new AttrDefn<>("$globalSchemeStored",
            new LDAPAttrDefn<Set<String>>("pae-URLRedirectionHandler", LDAPAttrTransform.SET, null));

    public static final AttrDefn<Set<URLRedirectionGlobalSchemeInfo>> GLOBAL_URL_SCHEMES = new AttrDefn<>("urlGlobalSchemeInfo",
            new GlobalURLSchemeTransForm(GLOBAL_URL_SCHEMES_STORED));

    /**
     * Agent and client patterns are plain string sets, each stored in its own LDAP attribute with
     * no extra transform.
     */
    public static final AttrDefn<Set<String>> AGENT_PATTERNS = new AttrDefn<>("urlAgentPatterns", "pae-URLRedirectionRemotePattern",
            LDAPAttrTransform.SET, null);

    public static final AttrDefn<Set<String>> CLIENT_PATTERNS = new AttrDefn<>("urlClientPatterns", "pae-URLRedirectionLocalPattern",
            LDAPAttrTransform.SET, null);

    /**
     * Transformer from stored data to externally visible representation.
     */
    private static class URLSchemeTransForm extends AbstractSingleAttrTransform<Set<URLRedirectionSchemeInfo>, Set<String>>
    {
        /**
         * The stored definition passed here is the raw string set that get parses and update
         * produces.
         */
        public URLSchemeTransForm(AttrDefn<Set<String>> storedAttr)
        {
            super(storedAttr);
        }

        /**
         * Parses each stored string into a URLRedirectionSchemeInfo. The result is never null,
         * because a null stored set yields an empty one.
         */
        @Override
        protected Set<URLRedirectionSchemeInfo> get(Set<String> storedValue)
        {
            if (storedValue == null) {
                return new HashSet<>();
            }
            Set<URLRedirectionSchemeInfo> retVal = new HashSet<>(storedValue.size());
            for (String value : storedValue) {
                URLRedirectionSchemeInfo urlSchemeType = new URLRedirectionSchemeInfo();
                // Need to escape with 2 backslashes since split takes regex
                String[] split = value.split("\\?");
                // String.split drops trailing empty parts, so a value like X?mailto? yields two
                // parts and is skipped, and a scheme or resource id containing '?' yields more
                // than three parts. Only values with exactly three parts are used.
                if (split.length == 3) {
                    URLRedirectionSchemeType type;
                    String identifer = split[0];
                    String schemeName = split[1];
                    String handlerName = split[2];
                    urlSchemeType.setUrlScheme(schemeName);
                    // The first part is resolved with getValueOf and compared against APPLICATION,
                    // then DESKTOP. For either type, the second part becomes the scheme and the
                    // third the resource id.
                    if (URLRedirectionSchemeType.APPLICATION.equals(URLRedirectionSchemeType.getValueOf(identifer))) {
                        urlSchemeType.setResourceId(handlerName);
                        type = URLRedirectionSchemeType.APPLICATION;
                        urlSchemeType.setType(type);
                    } else if (URLRedirectionSchemeType.DESKTOP.equals(URLRedirectionSchemeType.getValueOf(identifer))) {
                        urlSchemeType.setResourceId(handlerName);
                        type = URLRedirectionSchemeType.DESKTOP;
                        urlSchemeType.setType(type);
                    } else {
                        // A value with an unrecognised type is dropped entirely, even though its
                        // scheme was already set on the discarded object.
                        log.debug("Invalid type value in LDAP: " + identifer);
                        continue;
                    }
                    retVal.add(urlSchemeType);
                } else {
                    log.debug("Invalid URL scheme and ResourceHandler data in LDAP: " + value);
                }
            }
            return retVal;
        }

        /**
         * Rebuilds the stored strings in the type?scheme?resourceId form that get parses; a null
         * new value yields an empty set.
         */
        @Override
        protected Set<String> update(Set<URLRedirectionSchemeInfo> newValue, Set<String> storedValue)
        {
            if (newValue == null) {
                return new HashSet<>();
            }
            // Keep the ordering so we get deterministic ordering.
            Set<String> retVal = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            // Because retVal compares case-insensitively, two entries whose strings differ only in
            // letter case, such as schemes Mailto and mailto with the same resource, keep only the
            // one met first in newValue's iteration order.
            for (URLRedirectionSchemeInfo value : newValue) {
                if (value == null) {
                    continue; // ignore NULLs
                }
                String schemeName = value.getUrlScheme();
                String result = null;
                // Entries whose type is neither APPLICATION nor DESKTOP, a null type included,
                // leave result null and are not written.
                if (URLRedirectionSchemeType.APPLICATION.equals(value.getType())) {
                    String appName = value.getResourceId();
                    // The parts are joined with '?', so for get to read the value back as three
                    // parts, neither the scheme nor the resource id may contain '?'.
                    result = URLRedirectionSchemeType.APPLICATION + "?" + schemeName + "?" + appName;
                } else if (URLRedirectionSchemeType.DESKTOP.equals(value.getType())) {
                    String desktopName = value.getResourceId();
                    result = URLRedirectionSchemeType.DESKTOP + "?" + schemeName + "?" + desktopName;
                }

                if (result != null) {
                    retVal.add(result);
                }
            }
            return retVal;
        }
    }

    /**
     * Transformer from stored data to externally visible representation. For global objects
     */
    private static class GlobalURLSchemeTransForm extends AbstractSingleAttrTransform<Set<URLRedirectionGlobalSchemeInfo>, Set<String>>
    {
        /**
         * Global counterpart of URLSchemeTransForm, working on URLRedirectionGlobalSchemeInfo and
         * its global scheme field.
         */
        public GlobalURLSchemeTransForm(AttrDefn<Set<String>> storedAttr)
        {
            super(storedAttr);
        }

        /**
         * Parses like the local get: a null stored set yields an empty set, and only values that
         * split into exactly three parts are used.
         */
        @Override
        protected Set<URLRedirectionGlobalSchemeInfo> get(Set<String> storedValue)
        {
            if (storedValue == null) {
                return new HashSet<>();
            }
            Set<URLRedirectionGlobalSchemeInfo> retVal = new HashSet<>(storedValue.size());
            for (String value : storedValue) {
                URLRedirectionGlobalSchemeInfo urlSchemeType = new URLRedirectionGlobalSchemeInfo();
                String[] split = value.split("\\?");
                if (split.length == 3) {
                    String identifer = split[0];
                    String schemeName = split[1];
                    String handler = split[2];
                    urlSchemeType.setGlobalUrlScheme(schemeName);
                    if (URLRedirectionSchemeType.APPLICATION.equals(URLRedirectionSchemeType.getValueOf(identifer))) {
                        urlSchemeType.setResourceId(handler);
                        urlSchemeType.setType(URLRedirectionSchemeType.APPLICATION);
                    } else if (URLRedirectionSchemeType.DESKTOP.equals(URLRedirectionSchemeType.getValueOf(identifer))) {
                        urlSchemeType.setResourceId(handler);
                        urlSchemeType.setType(URLRedirectionSchemeType.DESKTOP);
                    } else {
                        // Unlike the local get, an unrecognised type is only logged. The entry is
                        // still added below with its scheme set and no type or resource id.
                        log.debug("Invalid type value in LDAP: " + identifer);
                    }
                    retVal.add(urlSchemeType);
                } else {
                    log.debug("Invalid Data in LDAP. Not Splitting in 3 pieces :" + value);
                }
            }
            return retVal;
        }

        /**
         * Mirrors the local update, writing getGlobalUrlScheme as the middle part. Null entries
         * and unknown types are skipped, and case-insensitive merging applies, just as there.
         */
        @Override
        protected Set<String> update(Set<URLRedirectionGlobalSchemeInfo> newValue, Set<String> storedValue)
        {
            if (newValue == null) {
                return new HashSet<>();
            }
            // Keep the ordering so we get deterministic ordering.
            Set<String> retVal = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            for (URLRedirectionGlobalSchemeInfo value : newValue) {
                if (value == null) {
                    continue; // ignore NULLs
                }
                String schemeName = value.getGlobalUrlScheme();
                String result = null;
                if (URLRedirectionSchemeType.APPLICATION.equals(value.getType())) {
                    String gaeid = value.getResourceId();
                    result = URLRedirectionSchemeType.APPLICATION + "?" + schemeName + "?" + gaeid;
                } else if (URLRedirectionSchemeType.DESKTOP.equals(value.getType())) {
                    String geid = value.getResourceId();
                    result = URLRedirectionSchemeType.DESKTOP + "?" + schemeName + "?" + geid;
                }

                if (result != null) {
                    retVal.add(result);
                }
            }
            return retVal;
        }
    }

    /**
     * Local read set: the object GUID plus every attribute, with URL_SCHEMES as the scheme form.
     */
    public static final DALEntityDefinition URL_REDIRECTION_READ_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.URL_REDIRECTION, OBJECT_GUID, DISPLAY_NAME, DESCRIPTION, ENABLED, URL_SCHEMES, AGENT_PATTERNS,
            CLIENT_PATTERNS);

    /**
     * Global read set: the same attributes, but read through the global store factory with
     * GLOBAL_URL_SCHEMES.
     */
    public static final DALEntityDefinition URL_REDIRECTION_GLOBAL_READ_ENTITY = new DALEntityDefinition(
            GlobalLDAPObjectStoreFactories.URL_REDIRECTION_GLOBAL, OBJECT_GUID, DISPLAY_NAME, DESCRIPTION, ENABLED, GLOBAL_URL_SCHEMES, AGENT_PATTERNS,
            CLIENT_PATTERNS);

    /**
     * Write sets leave out OBJECT_GUID and otherwise match their read counterparts.
     */
    public static final DALEntityDefinition URL_REDIRECTION_WRITE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.URL_REDIRECTION, DISPLAY_NAME, DESCRIPTION, ENABLED, URL_SCHEMES, AGENT_PATTERNS, CLIENT_PATTERNS);

    /**
     * Global write set, built on the global store factory and GLOBAL_URL_SCHEMES.
     */
    public static final DALEntityDefinition URL_REDIRECTION_GLOBAL_WRITE_ENTITY = new DALEntityDefinition(
            GlobalLDAPObjectStoreFactories.URL_REDIRECTION_GLOBAL, DISPLAY_NAME, DESCRIPTION, ENABLED, GLOBAL_URL_SCHEMES, AGENT_PATTERNS,
            CLIENT_PATTERNS);

}
