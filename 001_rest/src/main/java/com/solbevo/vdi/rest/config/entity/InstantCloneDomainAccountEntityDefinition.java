/*
 * Defines how an instant clone engine domain administrator account maps onto the local LDAP store,
 * plus a reference attribute through which a pool points at such an account. These stored
 * attributes are grouped into three entity definitions. The full entity carries the password as a
 * char array via SensitiveDataTransform over the stored string. The read entity returns the stored
 * password string together with the GUID, site and DN. The pool entity holds only the account DN.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.transform.ObjectIdTransform;
import com.solbevo.vdi.rest.common.transforms.SensitiveDataTransform;

/**
 * entity definitions for instant clone engine domain account.
 */
public class InstantCloneDomainAccountEntityDefinition {

    /**
     * Throws even if reached by reflection, so the class has no instances.
     */
    private InstantCloneDomainAccountEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    public static final AttrDefn<String> ATTR_LDAP_DN = new AttrDefn<>("$distinguishedName", "distinguishedName", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> DOMAIN_USER = new AttrDefn<>("$userName", "pae-AdDomainUsername", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> DOMAIN_SID = new AttrDefn<>("$domainSid", "pae-AdDomainSID", LDAPAttrTransform.STRING, null);
    private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);
    /**
     * A reference id derived from the raw objectGUID bytes by ObjectGuidTransform; it appears in
     * the read entity but not in ICD_ACCOUNT_ENTITY.
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("$refId", new ObjectGuidTransform(STORED_OBJECT_GUID));
    public static final AttrDefn<String> DOMAIN_USER_PASSWORD_STORED = new AttrDefn<String>("$passwordStored", "pae-AdDomainPassword", LDAPAttrTransform.STRING, null);
    /**
     * The char-array form of the password is read and written through DOMAIN_USER_PASSWORD_STORED,
     * so both definitions address the same pae-AdDomainPassword attribute.
     */
    public static final AttrDefn<char[]> DOMAIN_USER_PASSWORD = new AttrDefn<char[]>("$password", new SensitiveDataTransform(DOMAIN_USER_PASSWORD_STORED));
    public static final AttrDefn<String> DOMAIN_FQDN = new AttrDefn<>("$domainFQDN", "pae-AdDomainFQDN", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> NGVC_AD_DOMAIN_SITE = new AttrDefn<>("$adSiteName", "pae-AdDomainSite", LDAPAttrTransform.STRING, null);

    // Instant clone engine domain account entity, including the password.
    public static final DALEntityDefinition ICD_ACCOUNT_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.ICE_DOMAIN_ADMINISTRATOR,
                                                                 DOMAIN_USER,
                                                                 DOMAIN_USER_PASSWORD,
                                                                 DOMAIN_SID,
                                                                 DOMAIN_FQDN);


    // Domain account entity for read operation
    public static final DALEntityDefinition ICD_ACCOUNT_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.ICE_DOMAIN_ADMINISTRATOR,
                                                                 DOMAIN_USER,
                                                                 OBJECT_GUID,
                                                                 DOMAIN_SID,
                                                                 NGVC_AD_DOMAIN_SITE,
                                                                 ATTR_LDAP_DN,
                                                                 DOMAIN_FQDN,
                                                                 DOMAIN_USER_PASSWORD_STORED);

     // reference from a pool to its instant clone engine domain administrator
     public static final AttrDefn<String> ICD_ACCOUNT_DN = new AttrDefn<String>("$instantCloneEngineDomainAdministratorDN", "pae-NgvcAdDN", LDAPAttrTransform.DN, null);
     /**
      * Derives an id for the referenced account from the pool's DN attribute, paired with the
      * domain administrator store factory.
      */
     public static final AttrDefn<String> ICD_ACCOUNT_CN = new AttrDefn<>("$instantCloneEngineDomainAdministratorCN",
                                                                   new ObjectIdTransform(ICD_ACCOUNT_DN, LocalLDAPObjectStoreFactories.ICE_DOMAIN_ADMINISTRATOR));

     /**
      * Defined over the POOL store and listing only the DN reference, so it describes pools by
      * which domain account they point at.
      */
     public static final DALEntityDefinition POOLS_WITH_IC_DOMAIN_ACCOUNT = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL,
                                                                            ICD_ACCOUNT_DN);
}
