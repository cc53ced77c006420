/*
 * Maps URL redirection settings between REST-facing values and LDAP attributes, for both the local
 * store and the global store. Plain attributes use the LDAP string, boolean and set transforms
 * directly. The scheme handler lists go through two private transforms. On read, these turn each
 * stored type?scheme?resourceId string into a scheme info object, and on write they turn the
 * objects back into such strings. The read entities add an id derived from the stored objectGUID,
 * while the write entities list the same attributes without it.
 */
package com.vmware.vdi.rest.config.entity;

import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.transform.AbstractSingleAttrTransform;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.entity.EntityDefinition;
import com.vmware.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionSchemeType;
import com.vmware.vdi.rest.config.model.URLRedirectionGlobalSchemeInfo;
import com.vmware.vdi.rest.config.model.URLRedirectionSchemeInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class URLRedirectionEntityDefinition {

   /**
    * Used only to note stored scheme values that cannot be parsed.
    */
   private static final Logger log = Logger.getLogger(URLRedirectionEntityDefinition.class);
   private URLRedirectionEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }
   
   /**
    * The id is computed from the shared stored objectGUID definition in EntityDefinition instead
    * of being read as a plain string.
    */
   public static final AttrDefn<String> OBJECT_GUID =
         new AttrDefn<String>("id", new ObjectGuidTransform(
               EntityDefinition.OBJECT_GUID_STORED));

   public static final AttrDefn<String> DISPLAY_NAME =
         new AttrDefn<String>("displayName", "pae-DisplayName", LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> DESCRIPTION =
         new AttrDefn<String>("description", "description", LDAPAttrTransform.STRING, null);
   
   public static final AttrDefn<Boolean> ENABLED =
         new AttrDefn<Boolean>("enabled", "pae-URLRedirectionEnabled", LDAPAttrTransform.BOOLEAN, true);

   /**
    * Raw multi-valued form of pae-URLRedirectionHandler. This definition feeds the local scheme
    * transform, and GLOBAL_URL_SCHEMES_STORED wraps the same LDAP attribute for the global one.
    */
   public static final AttrDefn<Set<String>> URL_SCHEMES_STORED =
      new AttrDefn<Set<String>>("$schemeStored", new LDAPAttrDefn<Set<String>>("pae-URLRedirectionHandler",
            LDAPAttrTransform.SET, null));
   
   public static final AttrDefn<Set<URLRedirectionSchemeInfo>> URL_SCHEMES =
         new AttrDefn<Set<URLRedirectionSchemeInfo>>("urlSchemeInfo", new URLSchemeTransForm(URL_SCHEMES_STORED));

   public static final AttrDefn<Set<String>> GLOBAL_URL_SCHEMES_STORED =
      new AttrDefn<Set<String>>("$globalSchemeStored", new LDAPAttrDefn<Set<String>>("pae-URLRedirectionHandler",
            LDAPAttrTransform.SET, null));

   public static final AttrDefn<Set<URLRedirectionGlobalSchemeInfo>> GLOBAL_URL_SCHEMES =
         new AttrDefn<Set<URLRedirectionGlobalSchemeInfo>>("urlGlobalSchemeInfo", new GlobalURLSchemeTransForm(GLOBAL_URL_SCHEMES_STORED));

   public static final AttrDefn<Set<String>> AGENT_PATTERNS =
         new AttrDefn<Set<String>>("urlAgentPatterns", "pae-URLRedirectionRemotePattern", LDAPAttrTransform.SET, null);

   public static final AttrDefn<Set<String>> CLIENT_PATTERNS =
         new AttrDefn<Set<String>>("urlClientPatterns", "pae-URLRedirectionLocalPattern", LDAPAttrTransform.SET, null);
   
   /**
    * Converts between the local scheme info set and stored strings of the form
    * type?scheme?resourceId.
    */
   private static class URLSchemeTransForm extends
   AbstractSingleAttrTransform<Set<URLRedirectionSchemeInfo>, Set<String>> {
      
      public URLSchemeTransForm(AttrDefn<Set<String>> storedAttr) {
         super(storedAttr);
      }
      
      /**
       * A null stored value yields an empty set, never null, so callers can iterate the result
       * without a check.
       */
      @Override
      protected Set<URLRedirectionSchemeInfo> get(Set<String> storedValue) {
         Set<URLRedirectionSchemeInfo> retVal;
         if (storedValue == null) {
            retVal = new HashSet<>();
         } else {
            retVal = new HashSet<>(storedValue.size());
            for (String value : storedValue) {
               URLRedirectionSchemeInfo urlSchemeType = new URLRedirectionSchemeInfo();
               // The ? is escaped because split takes a regex. Trailing empty parts are dropped,
               // so a value ending in ?mailto? splits into two parts and is skipped. A ? inside
               // the scheme or the id gives four parts and is skipped too.
               String [] split = value.split("\\?");
               if(split.length == 3) {
                  String identifer = split[0];
                  String schemeName = split[1];
                  String handlerName = split[2];
                  urlSchemeType.setUrlScheme(schemeName);
                  // The identifier is resolved with getValueOf and compared. Only APPLICATION and
                  // DESKTOP yield entries, and both store the third part as the resource id.
                  if(URLRedirectionSchemeType.APPLICATION.equals(URLRedirectionSchemeType.getValueOf(identifer))) {
                     urlSchemeType.setResourceId(handlerName);
                     urlSchemeType.setType(URLRedirectionSchemeType.APPLICATION);
                  } else if (URLRedirectionSchemeType.DESKTOP.equals(URLRedirectionSchemeType.getValueOf(identifer))) {
                     urlSchemeType.setResourceId(handlerName);
                     urlSchemeType.setType(URLRedirectionSchemeType.DESKTOP);
                  } else {
                     log.debug("Invalid type value in LDAP: " + identifer);
                     // Skips the add below, so an entry with an unknown type is left out of the
                     // result.
                     continue;
                  }
                  retVal.add(urlSchemeType);
               } else {
                  log.debug("Invalid URL scheme and ResourceHandler data in LDAP: " + value);
               }
            }
         }
         return retVal;
      }

      /**
       * storedValue is ignored, so the result is built only from newValue and replaces the stored
       * set. A null newValue gives an empty set.
       */
      @Override
      protected Set<String> update(Set<URLRedirectionSchemeInfo> newValue,
            Set<String> storedValue) {
         Set<String> retVal;
         if (newValue == null) {
            retVal = new HashSet<String>();
         } else {
            // Case-insensitive ordering collapses strings that differ only in case. For example,
            // an entry with scheme Mailto and one with scheme mailto for the same resource become
            // a single stored value.
            retVal = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            for (URLRedirectionSchemeInfo value : newValue) {
               String result = null;
               // Null elements are skipped rather than written.
               if (value == null) {
                  continue;
               }
               String schemeName = value.getUrlScheme();
               if (URLRedirectionSchemeType.APPLICATION.equals(value.getType())) {
                  String appName = value.getResourceId();
                  // The enum is concatenated through its string form, which get later reads back
                  // with getValueOf. An application entry with scheme mailto and resource id app1
                  // becomes that text followed by ?mailto?app1.
                  result = URLRedirectionSchemeType.APPLICATION + "?" + schemeName + "?" + appName;
               } else if (URLRedirectionSchemeType.DESKTOP.equals(value.getType())) {
                  String desktopName = value.getResourceId();
                  result = URLRedirectionSchemeType.DESKTOP + "?" + schemeName + "?" + desktopName;
               }
               // Entries whose type is neither APPLICATION nor DESKTOP, including a null type,
               // leave result null and are not stored.
               if (result != null) {
                  retVal.add(result);
               }
            }
         }
         return retVal;
      }
   }
   
   /**
    * Performs the same conversion for the global scheme info set, and its update works the same
    * way as the local one.
    */
   private static class GlobalURLSchemeTransForm extends
   AbstractSingleAttrTransform<Set<URLRedirectionGlobalSchemeInfo>, Set<String>> {
      
      public GlobalURLSchemeTransForm(AttrDefn<Set<String>> storedAttr) {
         super(storedAttr);
      }
      
      /**
       * As in the local transform, a null stored value gives an empty set.
       */
      @Override
      protected Set<URLRedirectionGlobalSchemeInfo> get(Set<String> storedValue) {
         Set<URLRedirectionGlobalSchemeInfo> retVal;
         if (storedValue == null) {
            retVal = new HashSet<>();
         } else {
            retVal = new HashSet<>(storedValue.size());
            for (String value : storedValue) {
               URLRedirectionGlobalSchemeInfo urlSchemeType = new URLRedirectionGlobalSchemeInfo();
               String [] split = value.split("\\?");
               // Only values that split into exactly three parts on ? are converted; the others
               // are logged and skipped.
               if(split.length == 3) {
                  String identifer = split[0];
                  String schemeName = split[1];
                  String handler = split[2];
                  urlSchemeType.setGlobalUrlScheme(schemeName);
                  if(URLRedirectionSchemeType.APPLICATION.equals(URLRedirectionSchemeType.getValueOf(identifer))) {
                     urlSchemeType.setResourceId(handler);
                     urlSchemeType.setType(URLRedirectionSchemeType.APPLICATION);
                  } else if (URLRedirectionSchemeType.DESKTOP.equals(URLRedirectionSchemeType.getValueOf(identifer))) {
                     urlSchemeType.setResourceId(handler);
                     urlSchemeType.setType(URLRedirectionSchemeType.DESKTOP);
                  } else {
                     // There is no continue here, unlike the local transform. An entry with an
                     // unrecognized identifier is still added below, carrying only its scheme
                     // name.
                     log.debug("Invalid type value in LDAP: " + identifer);
                  }
                  retVal.add(urlSchemeType);
               } else {
                  log.debug("Invalid Data in LDAP. Not Splitting in 3 pieces :" + value);
               }
            }
         }
         return retVal;
      }

      @Override
      protected Set<String> update(Set<URLRedirectionGlobalSchemeInfo> newValue,
            Set<String> storedValue) {
         Set<String> retVal;
         if (newValue == null) {
            retVal = new HashSet<String>();
         } else {
            // Strings that differ only in case collapse into one stored value, the same as in the
            // local update.
            retVal = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            for (URLRedirectionGlobalSchemeInfo value : newValue) {
               String result = null;
               if (value == null) {
                  continue;
               }
               String schemeName = value.getGlobalUrlScheme();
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
         }
         return retVal;
      }
   }
   
   /**
    * The local read entity includes the derived id and exposes the handler attribute through the
    * local scheme transform.
    */
   public static final DALEntityDefinition URL_REDIRECTION_READ_ENTITY =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.URL_REDIRECTION,
                                 OBJECT_GUID,
                                 DISPLAY_NAME,
                                 DESCRIPTION, 
                                 ENABLED,
                                 URL_SCHEMES,
                                 AGENT_PATTERNS,
                                 CLIENT_PATTERNS);
   
   /**
    * The global read entity uses the global store and the global scheme transform, and shares the
    * other attribute definitions with the local entity.
    */
   public static final DALEntityDefinition URL_REDIRECTION_GLOBAL_READ_ENTITY =
         new DALEntityDefinition(GlobalLDAPObjectStoreFactories.URL_REDIRECTION_GLOBAL,
                                 OBJECT_GUID,
                                 DISPLAY_NAME,
                                 DESCRIPTION,
                                 ENABLED,
                                 GLOBAL_URL_SCHEMES,
                                 AGENT_PATTERNS,
                                 CLIENT_PATTERNS);

   /**
    * The write entities leave out OBJECT_GUID, so the id is never written back through them.
    */
   public static final DALEntityDefinition URL_REDIRECTION_WRITE_ENTITY =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.URL_REDIRECTION,
                                 DISPLAY_NAME,
                                 DESCRIPTION, 
                                 ENABLED,
                                 URL_SCHEMES,
                                 AGENT_PATTERNS,
                                 CLIENT_PATTERNS);
   
   public static final DALEntityDefinition URL_REDIRECTION_GLOBAL_WRITE_ENTITY =
         new DALEntityDefinition(GlobalLDAPObjectStoreFactories.URL_REDIRECTION_GLOBAL,
                                 DISPLAY_NAME,
                                 DESCRIPTION,
                                 ENABLED,
                                 GLOBAL_URL_SCHEMES,
                                 AGENT_PATTERNS,
                                 CLIENT_PATTERNS);
   
}
