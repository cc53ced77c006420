/*
 * Declares the DAL attributes of an unauthenticated access user record in LDAP and groups them
 * into entity definitions for the local and global object stores. Raw stored attributes such as
 * the pod DN, member SID, logon config string and stored password come first. Derived attributes
 * are built on them through transforms, so fields must stay in this order: static initializers run
 * top to bottom, and a transform given a field declared later would receive null. Each entity
 * definition picks the subset needed for reading, info, SID-only lookups, creating or updating.
 * Only the local read set carries the raw stored password, and only the local create and update
 * sets carry the hybrid logon password.
 */
package com.vmware.vdi.rest.config.entity;

import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.DN;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.SID;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.STRING;

import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.transform.AbstractSingleAttrTransform;
import com.vmware.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.vmware.vdi.dal.transform.ObjectIdTransform;
import com.vmware.vdi.rest.common.transforms.SensitiveDataTransform;
import com.vmware.vdi.rest.config.model.UnauthenticatedAccessUserEnums.HybridLogonMode;

public final class UnauthenticatedAccessUserEntityDefinition {

    /**
     * Throwing here, and not just keeping the constructor private, also blocks instances made
     * through reflection; the class only holds static definitions.
     */
    private UnauthenticatedAccessUserEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    public static final AttrDefn<String> GUID = new AttrDefn<>("$ldapGuid", "guid", STRING, null);

    public static final AttrDefn<String> CN = new AttrDefn<>("$cn", "cn", STRING, null);

    // for link to pod
    public static final AttrDefn<String> POD_DN = new AttrDefn<>("$podDN", "pae-PodDN", DN, null);

    /**
     * The pod CN is not stored on this record; it is computed from POD_DN against the global pod
     * store, so POD_DN must be initialized before this line.
     */
    public static final AttrDefn<String> POD_CN =
            new AttrDefn<>("$podCN", new ObjectIdTransform(POD_DN, GlobalLDAPObjectStoreFactories.POD));

    /**
     * Also derived from POD_DN against the global pod store; the info, create and update sets use
     * this rather than the CN.
     */
    public static final AttrDefn<String> POD_ID =
            new AttrDefn<>("$podId", new ObjectGuidAndDnTransform(POD_DN, GlobalLDAPObjectStoreFactories.POD));

    // the unauthenticated access sid is stored in member attribute
    private static final LDAPAttrDefn<String> ATTR_LDAP_MEMBER = new LDAPAttrDefn<>("member", SID, null);

    /**
     * Exposes the private "member" LDAP definition, read with the SID transform, under the name
     * "userId".
     */
    public static final AttrDefn<String> MEMBER_SID = new AttrDefn<>("userId", ATTR_LDAP_MEMBER);

    public static final AttrDefn<String> DESCRIPTION = new AttrDefn<>("description", "description", STRING, null);

    public static final AttrDefn<String> LOGIN_NAME = new AttrDefn<>("aliasName", "pae-AnonymousUserName", STRING, null);

    /**
     * Raw stored string for the logon mode; HYBRID_LOGON_MODE below converts it to and from the
     * enum.
     */
    public static final AttrDefn<String> HYBRID_LOGON_MODE_STRING = new AttrDefn<>("$hybridLogonConfig", "pae-HybridLogonConfig", STRING, null);

    /**
     * Maps the stored string to the enum and back. For example, stored "truesso" reads as TRUESSO,
     * while a missing value or an unmatched one such as "Password" reads as DISABLED, because the
     * switch compares strings exactly and case matters.
     */
    public static final AttrDefn<HybridLogonMode> HYBRID_LOGON_MODE =
            new AttrDefn<>("hybridLogonMode",
                    new AbstractSingleAttrTransform<HybridLogonMode, String>(HYBRID_LOGON_MODE_STRING) {

                // The same constants are used for reading and writing, so both directions always
                // agree; they must be compile-time constants to serve as case labels.
                private static final String PASSWORD_STORED_VALUE = "password";
                private static final String TRUESSO_STORED_VALUE = "truesso";

                @Override
                protected HybridLogonMode get(String storedValue) {
                    // Switching on a null String throws NullPointerException, so the missing
                    // attribute is handled before the switch.
                    if (storedValue == null) {
                        return HybridLogonMode.DISABLED;
                    }
                    switch (storedValue) {
                        case PASSWORD_STORED_VALUE:
                            return HybridLogonMode.PASSWORD;
                        case TRUESSO_STORED_VALUE:
                            return HybridLogonMode.TRUESSO;
                        default:
                            // consider any unknown stored values to be disabled
                            return HybridLogonMode.DISABLED;
                    }
                }

                // The result depends only on newValue; the current storedValue is not consulted.
                @Override
                protected String update(HybridLogonMode newValue, String storedValue) {
                    // As in get, a null enum would make the switch throw, so null is handled first
                    // and clears the stored value.
                    if (newValue == null) {
                        return null;
                    }
                    switch (newValue) {
                        case PASSWORD:
                            return PASSWORD_STORED_VALUE;
                        case TRUESSO:
                            return TRUESSO_STORED_VALUE;
                        // DISABLED writes null rather than a string, and get reads null back as
                        // DISABLED, so the round trip holds.
                        case DISABLED:
                        default:
                            return null;
                    }
                }
            });

    /**
     * Holds the stored form of the logon password; only the local read entity includes it
     * directly.
     */
    public static final AttrDefn<String> STORED_LOGON_PASSWORD =
            new AttrDefn<>("$hybridLogonPassword", "pae-HybridLogonPassword", STRING, null);

    /**
     * Presents the stored password as char[] through SensitiveDataTransform; only the local create
     * and update sets include it.
     */
    public static final AttrDefn<char[]> HYBRID_LOGON_PASSWORD =
            new AttrDefn<>("hybridLogonPassword", new SensitiveDataTransform(STORED_LOGON_PASSWORD));

    // This is used to read the local unauthenticated access user data, including the stored logon password
    public static final DALEntityDefinition UNAUTHENTICATED_ACCESS_USER_ENTITY =
        new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS, GUID, MEMBER_SID, POD_CN, DESCRIPTION, LOGIN_NAME,
                HYBRID_LOGON_MODE_STRING, STORED_LOGON_PASSWORD
        );

    // This is used to read the global unauthenticated access user data, without the stored logon password
    public static final DALEntityDefinition UNAUTHENTICATED_ACCESS_USER_GLOBAL_ENTITY =
        new DALEntityDefinition(GlobalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS_GLOBAL, GUID, MEMBER_SID, POD_CN, DESCRIPTION, LOGIN_NAME,
                HYBRID_LOGON_MODE_STRING
        );

    // Needed to return info for local unauthenticated access users
    public static final DALEntityDefinition LOCAL_INFO_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS, MEMBER_SID, LOGIN_NAME, DESCRIPTION, HYBRID_LOGON_MODE, POD_ID, GUID);

    // Needed to return info for global unauthenticated access users
    public static final DALEntityDefinition GLOBAL_INFO_ENTITY =
            new DALEntityDefinition(GlobalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS_GLOBAL, MEMBER_SID, LOGIN_NAME, DESCRIPTION, HYBRID_LOGON_MODE, POD_ID, GUID);

    // Needed to return just the SID value for local entities
    public static final DALEntityDefinition LOCAL_UNAUTH_SID_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS, MEMBER_SID);

    // Needed to return just the SID value for global entities
    public static final DALEntityDefinition GLOBAL_UNAUTH_SID_ENTITY =
            new DALEntityDefinition(GlobalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS_GLOBAL, MEMBER_SID);

    // Needed to create local entities
    public static final DALEntityDefinition LOCAL_CREATE_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS, MEMBER_SID, LOGIN_NAME, DESCRIPTION, HYBRID_LOGON_MODE, POD_ID, HYBRID_LOGON_PASSWORD, GUID);

    // Needed to create global entities
    public static final DALEntityDefinition GLOBAL_CREATE_ENTITY =
            new DALEntityDefinition(GlobalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS_GLOBAL, MEMBER_SID, LOGIN_NAME, DESCRIPTION, HYBRID_LOGON_MODE, POD_ID, GUID);

    // Needed to update local entities
    public static final DALEntityDefinition LOCAL_UPDATE_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS, DESCRIPTION, HYBRID_LOGON_MODE, POD_ID, HYBRID_LOGON_PASSWORD);

    // Needed to update global entities
    public static final DALEntityDefinition GLOBAL_UPDATE_ENTITY =
            new DALEntityDefinition(GlobalLDAPObjectStoreFactories.UNAUTHENTICATED_ACCESS_GLOBAL, DESCRIPTION, HYBRID_LOGON_MODE, POD_ID);

}
