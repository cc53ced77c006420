/*
 * Declares, as static attribute and entity definitions, how an unauthenticated-access user is held
 * in LDAP, both in the local UNAUTHENTICATED_ACCESS store and in the global
 * UNAUTHENTICATED_ACCESS_GLOBAL store. Attributes are either read straight from a stored LDAP
 * attribute or derived from another definition through a transform: the pod fields come from
 * POD_DN, the logon mode enum from its stored string, and the password char array from its stored
 * string. The DALEntityDefinition constants group these attributes into one set per store and per
 * operation (full, GET, SID-only GET, POST, PUT, login name lookup). Derived attributes appear
 * only in the operation sets, while the full entities list the stored forms they rest on.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectIdTransform;
import com.solbevo.vdi.rest.common.transforms.SensitiveDataTransform;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserEnums.HybridLogonMode;

public final class UnauthenticatedAccessUserEntityDefinition {
   public static final AttrDefn<String> GUID = new AttrDefn("$ldapGuid", "guid", LDAPAttrTransform.STRING,
                                                             null);
   public static final AttrDefn<String> CN = new AttrDefn("$cn", "cn", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> POD_DN = new AttrDefn("$podDN", "pae-PodDN", LDAPAttrTransform.DN, null);
   /**
    * POD_CN and POD_ID hold no LDAP attribute of their own; each is computed from POD_DN through a
    * transform bound to the global POD store factory, so POD_DN must be defined before them.
    */
   public static final AttrDefn<String> POD_CN = new AttrDefn("$podCN",
                                                                               new ObjectIdTransform(POD_DN,
                                                                                                     GlobalLDAPObjectStoreFactories.POD));
   public static final AttrDefn<String> POD_ID = new AttrDefn("$podId",
                                                                               new ObjectGuidAndDnTransform(POD_DN,
                                                                                                            GlobalLDAPObjectStoreFactories.POD));
   /**
    * Private store-level definition for the LDAP "member" attribute, read through the SID
    * transform; only MEMBER_SID below exposes it.
    */
   private static final LDAPAttrDefn<String> ATTR_LDAP_MEMBER = new LDAPAttrDefn<>("member", LDAPAttrTransform.SID, null);
   /**
    * Built from an explicit StoreAttrDefn array instead of an LDAP attribute name, so MEMBER_SID's
    * value comes from ATTR_LDAP_MEMBER.
    */
   public static final AttrDefn<String> MEMBER_SID = new AttrDefn<>("userId", new AttrDefn.StoreAttrDefn<?>[] { ATTR_LDAP_MEMBER });
   public static final AttrDefn<String> DESCRIPTION = new AttrDefn<>("description", "description",
                                                                                  LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> LOGIN_NAME = new AttrDefn<>("aliasName", "pae-AnonymousUserName",
                                                                                 LDAPAttrTransform.STRING, null);
   /**
    * Raw string form of the logon mode as stored in pae-HybridLogonConfig; HYBRID_LOGON_MODE
    * converts it to and from the enum.
    */
   public static final AttrDefn<String> HYBRID_LOGON_MODE_STRING = new AttrDefn<>("$hybridLogonConfig",
                                                                                  "pae-HybridLogonConfig", LDAPAttrTransform.STRING, null);
   /**
    * Enum view over HYBRID_LOGON_MODE_STRING: get turns the stored string into a HybridLogonMode
    * and update turns a new mode into the string to store.
    */
   public static final AttrDefn<HybridLogonMode> HYBRID_LOGON_MODE = new AttrDefn<>(
         "hybridLogonMode",
         new AbstractSingleAttrTransform<HybridLogonMode, String>(HYBRID_LOGON_MODE_STRING) {
            private static final String PASSWORD_STORED_VALUE = "password";
            private static final String TRUESSO_STORED_VALUE = "truesso";
            @Override
            protected HybridLogonMode get(String storedValue) {
               // A missing attribute reads as DISABLED rather than null, so callers always get a
               // mode.
               if (storedValue == null) {
                  return HybridLogonMode.DISABLED;
               }

               // String switch matching is exact and case-sensitive: "truesso" gives TRUESSO,
               // while "TrueSSO" or any other unknown text falls to default and reads as DISABLED.
               switch (storedValue) {
                  case (PASSWORD_STORED_VALUE):
                     return HybridLogonMode.PASSWORD;
                  case (TRUESSO_STORED_VALUE):
                     return HybridLogonMode.TRUESSO;
                  default:
                     return HybridLogonMode.DISABLED;
               }
            }

            @Override
            protected String update(HybridLogonMode newValue, String storedValue) {
               // Clearing the mode with null also clears the stored string.
               if (newValue == null) {
                  return null;
               }

               switch (newValue) {
                  case PASSWORD:
                     return PASSWORD_STORED_VALUE;
                  case TRUESSO:
                     return TRUESSO_STORED_VALUE;
                  // DISABLED, and any other constant not matched above, is written as null, so the
                  // attribute is cleared; a later read of that null returns DISABLED, which keeps
                  // the round trip consistent.
                  default:
                     return null;
               }
            }
         });
   /**
    * Stored string form of the hybrid logon password; only the full local entity lists it, and
    * HYBRID_LOGON_PASSWORD below is the char[] view used by the operation sets.
    */
   public static final AttrDefn<String> STORED_LOGON_PASSWORD = new AttrDefn<>("$hybridLogonPassword",
                                                                                              "pae-HybridLogonPassword", LDAPAttrTransform.STRING, null);
   /**
    * Exposed as char[] through SensitiveDataTransform over STORED_LOGON_PASSWORD; it appears only
    * in the local create and update sets, never in the global ones.
    */
   public static final AttrDefn<char[]> HYBRID_LOGON_PASSWORD = new AttrDefn<>("hybridLogonPassword",
                                                                                              new SensitiveDataTransform(STORED_LOGON_PASSWORD));
   /**
    * Full local entity listing the stored attributes the derived ones depend on; the global full
    * entity below lists the same set minus STORED_LOGON_PASSWORD.
    */
   public static final DALEntityDefinition UNAUTHENTICATED_ACCESS_USER_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS,
                                                                                                        GUID, MEMBER_SID,
                                                                                                        POD_CN, DESCRIPTION,
                                                                                                        LOGIN_NAME,
                                                                                                        HYBRID_LOGON_MODE_STRING,
                                                                                                        STORED_LOGON_PASSWORD);

   // Global user info entity
   public static final DALEntityDefinition UNAUTHENTICATED_ACCESS_USER_GLOBAL_ENTITY = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS_GLOBAL,
                                                                                                               GUID, MEMBER_SID, POD_CN,
                                                                                                               DESCRIPTION, LOGIN_NAME,
                                                                                                               HYBRID_LOGON_MODE_STRING);
   // GET
   public static final DALEntityDefinition LOCAL_INFO_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS,
                                                                                       MEMBER_SID, LOGIN_NAME, DESCRIPTION,
                                                                                       HYBRID_LOGON_MODE, POD_ID, GUID);
   /**
    * Same attribute set as the local GET entity above but bound to the global store; neither
    * includes the password.
    */
   public static final DALEntityDefinition GLOBAL_INFO_ENTITY = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS_GLOBAL,
                                                                                        MEMBER_SID, LOGIN_NAME, DESCRIPTION,
                                                                                        HYBRID_LOGON_MODE, POD_ID, GUID);
   // GET (SID only)
   public static final DALEntityDefinition LOCAL_UNAUTH_SID_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS,
                                                                                             MEMBER_SID);
   /**
    * Global counterpart of the SID-only local entity, reading nothing but MEMBER_SID.
    */
   public static final DALEntityDefinition GLOBAL_UNAUTH_SID_ENTITY = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS_GLOBAL,
                                                                                              MEMBER_SID);
   // POST
   public static final DALEntityDefinition LOCAL_CREATE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS,
                                                                                         MEMBER_SID, LOGIN_NAME, DESCRIPTION,
                                                                                         HYBRID_LOGON_MODE, POD_ID,
                                                                                         HYBRID_LOGON_PASSWORD, GUID);
   /**
    * Unlike LOCAL_CREATE_ENTITY, the global create set has no HYBRID_LOGON_PASSWORD, so a password
    * in a create request reaches only the local store.
    */
   public static final DALEntityDefinition GLOBAL_CREATE_ENTITY = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS_GLOBAL,
                                                                                          MEMBER_SID, LOGIN_NAME, DESCRIPTION,
                                                                                          HYBRID_LOGON_MODE, POD_ID, GUID);
   // PUT
   public static final DALEntityDefinition LOCAL_UPDATE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS,
                                                                                         DESCRIPTION, HYBRID_LOGON_MODE, POD_ID,
                                                                                         HYBRID_LOGON_PASSWORD);
   /**
    * Update sets omit MEMBER_SID, LOGIN_NAME and GUID, so through these definitions a PUT can
    * change only description, logon mode and pod, and, locally, the password.
    */
   public static final DALEntityDefinition GLOBAL_UPDATE_ENTITY = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS_GLOBAL,
                                                                                          DESCRIPTION, HYBRID_LOGON_MODE, POD_ID);
   // UNAUTH USER
   public static final DALEntityDefinition UNAUTH_USER_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS,
                                                                                        LOGIN_NAME, MEMBER_SID);

   /**
    * Throws so that no instance is ever created, even through reflection; every member is static.
    */
   private UnauthenticatedAccessUserEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }
}
