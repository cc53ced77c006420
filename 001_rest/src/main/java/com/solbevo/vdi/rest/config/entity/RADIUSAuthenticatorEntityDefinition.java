/*
 * Declares, as static constants, how each field of a RADIUS authenticator maps between an external
 * key and an attribute of the RADIUS_AUTHENTICATOR LDAP store, then groups them into a read entity
 * and a write entity. Plain fields pair a key with an LDAP attribute name and a primitive
 * LDAPAttrTransform. Derived fields instead wrap a stored definition in a transform (object GUID,
 * host, timeout units, sensitive secret, DN set to id set), so callers see the converted value.
 * The class holds no state. Each definition must be declared after every field it wraps or lists,
 * because static fields initialize in textual order and a later one would still be null.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.HostTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidSetTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.transforms.SensitiveDataTransform;
import com.solbevo.vdi.rest.common.transforms.TimeUnitTransform;

import java.util.Set;

@SuppressWarnings("checkstyle:FinalClass")
public class RADIUSAuthenticatorEntityDefinition {

    @SuppressWarnings("checkstyle:HideUtilityClassConstructor")
    private RADIUSAuthenticatorEntityDefinition() {
        // Throwing, rather than leaving the body empty, also stops instantiation through
        // reflection; every member is static, so no instance is needed.
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * Raw objectGUID bytes; neither entity lists this definition, so it is reached only through
     * OBJECT_GUID's transform.
     */
    private final static AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>("$objectguid", "objectGUID",
            LDAPAttrTransform.BYTE_ARRAY, null);

    /**
     * Only the info entity lists the id, so it can be read through these definitions but is never
     * part of a write.
     */
    public final static AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(STORED_OBJECT_GUID));

    // misc props
    public final static AttrDefn<String> LABEL = new AttrDefn<>("label", "pae-RADIUSLabel", LDAPAttrTransform.STRING, null);
    public final static AttrDefn<String> DESCRIPTION = new AttrDefn<>("description", "Description", LDAPAttrTransform.STRING, null);
    public final static AttrDefn<String> USERNAME_LABEL = new AttrDefn<>("userNameLabel", "pae-RADIUSUsernameLabel", LDAPAttrTransform.STRING, null);
    public final static AttrDefn<String> PASSCODE_LABEL = new AttrDefn<>("passcodeLabel", "pae-RADIUSPasscodeLabel", LDAPAttrTransform.STRING, null);

    // Primary Server Information
    private final static AttrDefn<String> PRIMARY_HOSTNAME_STORED = new AttrDefn<>("$primaryHostname", "pae-RADIUSServer1Name", LDAPAttrTransform.STRING, null);
    /**
     * Primary and secondary definitions use distinct external keys, so both can be listed in one
     * entity definition.
     */
    public final static AttrDefn<String> PRIMARY_HOSTNAME = new AttrDefn<>("$hostname", new HostTransform(PRIMARY_HOSTNAME_STORED));
    /**
     * Ports are stored and exposed as plain ints with no transform in between, unlike the hostname
     * and timeout.
     */
    public final static AttrDefn<Integer> PRIMARY_AUTH_PORT = new AttrDefn<>("$authenticationPort", "pae-RADIUSServer1AuthPort", LDAPAttrTransform.INT, null);
    public final static AttrDefn<Integer> PRIMARY_ACCT_PORT = new AttrDefn<>("$accountingPort", "pae-RADIUSServer1AcctPort", LDAPAttrTransform.INT, null);
    public final static AttrDefn<String> PRIMARY_AUTH_TYPE = new AttrDefn<>("$authenticationType", "pae-RADIUSServer1Encryption", LDAPAttrTransform.STRING, null);
    /**
     * The timeout lives in LDAP in milliseconds. This private definition stays out of both
     * entities and is used only through PRIMARY_TIMEOUT_SECONDS.
     */
    private final static AttrDefn<Integer> PRIMARY_TIMEOUT_MILLISECONDS = new AttrDefn<>("$primaryTimeout", "pae-RADIUSServer1Timeout", LDAPAttrTransform.INT, null);
    /**
     * The transform is built with MILLISECOND as the stored unit and SECOND as the exposed unit,
     * so a stored 30000 corresponds to 30 under this key.
     */
    public final static AttrDefn<Integer> PRIMARY_TIMEOUT_SECONDS = new AttrDefn<>("$serverTimeoutSeconds", new TimeUnitTransform(PRIMARY_TIMEOUT_MILLISECONDS, TimeUnitTransform.TimeUnit.MILLISECOND, TimeUnitTransform.TimeUnit.SECOND));
    public final static AttrDefn<Integer> PRIMARY_MAX_ATTEMPTS = new AttrDefn<>("$maxAttempts", "pae-RADIUSServer1Tries", LDAPAttrTransform.INT, null);
    public final static AttrDefn<String> PRIMARY_REALM_PREFIX = new AttrDefn<>("$realmPrefix", "pae-RADIUSServer1RealmPrefix", LDAPAttrTransform.STRING, null);
    public final static AttrDefn<String> PRIMARY_REALM_SUFFIX = new AttrDefn<>("$realmSuffix", "pae-RADIUSServer1RealmSuffix", LDAPAttrTransform.STRING, null);
    /**
     * Public and listed in the info entity, so reads carry this stored string form, while writes
     * go through PRIMARY_SHARED_SECRET as a char array.
     */
    public final static AttrDefn<String> PRIMARY_SHARED_SECRET_STORED = new AttrDefn<>("$primarySharedSecret", "pae-RADIUSServer1SharedSecret", LDAPAttrTransform.STRING, null);
    /**
     * Only the write entity lists this char[] form, with SensitiveDataTransform standing between
     * it and the stored string definition.
     */
    public final static AttrDefn<char[]> PRIMARY_SHARED_SECRET = new AttrDefn<>("$sharedSecret", new SensitiveDataTransform(PRIMARY_SHARED_SECRET_STORED));

    // Secondary Server Information
    private final static AttrDefn<String> SECONDARY_HOSTNAME_STORED = new AttrDefn<>("$secondaryHostname", "pae-RADIUSServer2Name", LDAPAttrTransform.STRING, null);
    /**
     * The secondary block repeats every primary field with Server2 attributes and its own
     * secondary keys, so both servers can be listed in one entity.
     */
    public final static AttrDefn<String> SECONDARY_HOSTNAME = new AttrDefn<>("$secondaryServerHostname", new HostTransform(SECONDARY_HOSTNAME_STORED));
    public final static AttrDefn<Integer> SECONDARY_AUTH_PORT = new AttrDefn<>("$secondaryAuthenticationPort", "pae-RADIUSServer2AuthPort", LDAPAttrTransform.INT, null);
    public final static AttrDefn<Integer> SECONDARY_ACCT_PORT = new AttrDefn<>("$secondaryAccountingPort", "pae-RADIUSServer2AcctPort", LDAPAttrTransform.INT, null);
    public final static AttrDefn<String> SECONDARY_AUTH_TYPE = new AttrDefn<>("$secondaryAuthenticationType", "pae-RADIUSServer2Encryption", LDAPAttrTransform.STRING, null);
    private final static AttrDefn<Integer> SECONDARY_TIMEOUT_MILLISECONDS = new AttrDefn<>("$secondaryTimeout", "pae-RADIUSServer2Timeout", LDAPAttrTransform.INT, null);
    /**
     * Same millisecond-to-second scaling as the primary timeout, applied to
     * pae-RADIUSServer2Timeout.
     */
    public final static AttrDefn<Integer> SECONDARY_TIMEOUT_SECONDS = new AttrDefn<>("$secondaryServerTimeoutSeconds", new TimeUnitTransform(SECONDARY_TIMEOUT_MILLISECONDS, TimeUnitTransform.TimeUnit.MILLISECOND, TimeUnitTransform.TimeUnit.SECOND));
    public final static AttrDefn<Integer> SECONDARY_MAX_ATTEMPTS = new AttrDefn<>("$secondaryMaxAttempts", "pae-RADIUSServer2Tries", LDAPAttrTransform.INT, null);
    public final static AttrDefn<String> SECONDARY_REALM_PREFIX = new AttrDefn<>("$secondaryRealmPrefix", "pae-RADIUSServer2RealmPrefix", LDAPAttrTransform.STRING, null);
    public final static AttrDefn<String> SECONDARY_REALM_SUFFIX = new AttrDefn<>("$secondaryRealmSuffix", "pae-RADIUSServer2RealmSuffix", LDAPAttrTransform.STRING, null);
    public final static AttrDefn<String> SECONDARY_SHARED_SECRET_STORED = new AttrDefn<>("$secondarySharedSecret", "pae-RADIUSServer2SharedSecret", LDAPAttrTransform.STRING, null);
    /**
     * Like the primary secret, this char[] form appears only in the write entity, and the stored
     * string appears only in the info entity.
     */
    public final static AttrDefn<char[]> SECONDARY_SHARED_SECRET = new AttrDefn<>("$secondaryServerSharedSecret", new SensitiveDataTransform(SECONDARY_SHARED_SECRET_STORED));

    // Connection Server Associations
    private final static AttrDefn<Set<String>> CONNECTION_SERVER_DNS = new AttrDefn<>("$connectionServerDns", "pae-RADIUSConfigDNOf", LDAPAttrTransform.DN_SET, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);
    /**
     * Exposes the DN set held in pae-RADIUSConfigDNOf as a set of ids through
     * ObjectGuidSetTransform, which is given the server-properties store factory for those DNs.
     */
    public final static AttrDefn<Set<String>> CONNECTION_SERVER_IDS = new AttrDefn<>("$connectionServerObjIds",
            new ObjectGuidSetTransform(CONNECTION_SERVER_DNS, LocalLDAPObjectStoreFactories.SERVER_PROPERTIES));

    /**
     * Read view: includes the id and the stored string secrets, but leaves out the char[] secret
     * definitions.
     */
    public static final DALEntityDefinition RADIUS_AUTHENTICATOR_INFO_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.RADIUS_AUTHENTICATOR,
            OBJECT_GUID, LABEL, DESCRIPTION, USERNAME_LABEL, PASSCODE_LABEL,
            PRIMARY_HOSTNAME, PRIMARY_AUTH_PORT, PRIMARY_ACCT_PORT, PRIMARY_AUTH_TYPE, PRIMARY_TIMEOUT_SECONDS, PRIMARY_MAX_ATTEMPTS, PRIMARY_REALM_PREFIX, PRIMARY_REALM_SUFFIX,
            SECONDARY_HOSTNAME, SECONDARY_AUTH_PORT, SECONDARY_ACCT_PORT, SECONDARY_AUTH_TYPE, SECONDARY_TIMEOUT_SECONDS, SECONDARY_MAX_ATTEMPTS, SECONDARY_REALM_PREFIX, SECONDARY_REALM_SUFFIX,
            SECONDARY_SHARED_SECRET_STORED, PRIMARY_SHARED_SECRET_STORED);

    /**
     * Write view: omits the id and uses the char[] secret definitions, so secrets written go
     * through SensitiveDataTransform.
     */
    public static final DALEntityDefinition RADIUS_AUTHENTICATOR_WRITE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.RADIUS_AUTHENTICATOR,
            LABEL, DESCRIPTION, USERNAME_LABEL, PASSCODE_LABEL,
            PRIMARY_HOSTNAME, PRIMARY_AUTH_PORT, PRIMARY_ACCT_PORT, PRIMARY_AUTH_TYPE, PRIMARY_TIMEOUT_SECONDS, PRIMARY_MAX_ATTEMPTS, PRIMARY_REALM_PREFIX, PRIMARY_REALM_SUFFIX,
            PRIMARY_SHARED_SECRET, SECONDARY_HOSTNAME, SECONDARY_AUTH_PORT, SECONDARY_ACCT_PORT, SECONDARY_AUTH_TYPE, SECONDARY_TIMEOUT_SECONDS, SECONDARY_MAX_ATTEMPTS,
            SECONDARY_REALM_PREFIX, SECONDARY_REALM_SUFFIX, SECONDARY_SHARED_SECRET);
}
