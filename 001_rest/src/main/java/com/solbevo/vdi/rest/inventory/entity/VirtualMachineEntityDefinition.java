/*
 * Declares the attribute definitions for virtual and physical machine records and groups them into
 * entity definitions that decide which attributes a read or delete loads. Each AttrDefn ties a
 * "$"-prefixed name to a stored attribute and a transform. Each entity definition pairs a local
 * object store factory with a set of these. The VM state attribute is layered: an enum-valued
 * definition reads and writes through a private string-valued definition, using a map transform
 * filled in the static block. The object GUID and machine folder DN come from
 * MachineEntityDefinition.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;

import java.util.Collection;

import static com.solbevo.vdi.dal.ldap.LDAPAttrDefn.DN_ATTR_DEFN;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.BOOLEAN;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.CHANGE_TRACKING_SET;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.STRING;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_FOLDER_DN;

public class VirtualMachineEntityDefinition {

    /**
     * Private so the class is used only through its static constants.
     */
    private VirtualMachineEntityDefinition() {
    }

    /**
     * Each four-argument AttrDefn here takes a "$"-prefixed name, the LDAP attribute name, a
     * transform for the stored value, and a last value that is null for this first group.
     */
    public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn<>(
            "$displayName",
            "pae-DisplayName",
            STRING,
            null);
    public static final AttrDefn<String> DESCRIPTION = new AttrDefn<>(
            "$description",
            "Description",
            STRING,
            null);
    public static final AttrDefn<Boolean> DISABLED = new AttrDefn<>(
            "$disabled",
            "pae-Disabled",
            BOOLEAN,
            null);
    public static final AttrDefn<String> IPHOSTNUMBER = new AttrDefn<>(
            "$ipHostNum",
            "ipHostNumber",
            STRING,
            null);
    public static final AttrDefn<String> VMPATH = new AttrDefn<>(
            "$VMPath",
            "pae-VMPath",
            STRING,
            null);
    public static final AttrDefn<String> MOID = new AttrDefn<>(
            "$MOID",
            "pae-MOID",
            STRING,
            null);
    /**
     * Stored string form of the VM state.
     */
    private static final AttrDefn<String> STATE_STORED = new AttrDefn<>(
            "$$VmState",
            "pae-VmState",
            STRING,
            null);

    /**
     * Wraps STATE_STORED, which is private and has the distinct name "$$VmState", so callers only
     * see the enum-valued STATE while this transform converts to and from the string in
     * "pae-VmState".
     */
    private static final MapTransform<VM.VmState, String> STATE_TRANSFORM
            = new MapTransform<>(STATE_STORED);

    static {
        // Static initializers run in textual order, so these entries are added before STATE is
        // built below. Only CUSTOMIZING and DELETING are registered; for example, DELETING is
        // stored as the string "DELETING".
        STATE_TRANSFORM.add(VM.VmState.CUSTOMIZING, "CUSTOMIZING");
        STATE_TRANSFORM.add(VM.VmState.DELETING, "DELETING");
    }

    /**
     * Takes a transform instead of an attribute name and transform pair, so it yields VM.VmState
     * values through STATE_TRANSFORM rather than raw strings.
     */
    public static final AttrDefn<VM.VmState> STATE
            = new AttrDefn<>(
                    "$VmState",
                    STATE_TRANSFORM);

    /**
     * Corresponds to vdi folder directly containing the vm
     */
    public static final AttrDefn<String> VM_FOLDER_DN
            = new AttrDefn<>(
                    "$folderDn",
                    "pae-AdminFolderDN",
                    STRING,
                    null);

    /**
     * Single-valued view of "pae-SIDString"; ATTR_SIDSTRINGS below reads the same attribute as a
     * change-tracking set, and only this single-valued form is in the VM and physical machine
     * attribute lists.
     */
    public static final AttrDefn<String> SID_STRING
            = new AttrDefn<>(
                    "$SIDString",
                    "pae-SIDString",
                    STRING,
                    null);

    public static final AttrDefn<String> SVI_OPERATION_FLAGS
            = new AttrDefn<>(
                    "$SVIVmOperationFlags",
                    "pae-SVIVmOperationFlags",
                    STRING,
                    null);
    /**
     * Passes the string "NULL" as its last argument rather than Java null, so it differs from the
     * earlier definitions.
     */
    public static final AttrDefn<String> WINDOMAIN
            = new AttrDefn<>(
                    "$WinDomain",
                    "pae-WinDomain",
                    STRING,
                    "NULL");
    /**
     * The definitions from here to CLIENT_PROT_VERSION use STRING with string literals last, even
     * numeric-looking ones like "0" and "1". The exception is SSO_ENABLED, which uses BOOLEAN with
     * true.
     */
    public static final AttrDefn<String> OPT_IGNORE_PROCESS_LIST
            = new AttrDefn<>(
                    "$OptIgnoreProcessList",
                    "pae-OptIgnoreProcessList",
                    STRING,
                    "0");
    public static final AttrDefn<String> OPT_MAXIMUM_SESSIONS
            = new AttrDefn<>(
                    "$OptMaximumSessions",
                    "pae-OptMaximumSessions",
                    STRING,
                    "0");
    public static final AttrDefn<String> OPT_DISCONNECT_LIMIT_TIMEOUT
            = new AttrDefn<>(
                    "$OptDisconnectLimitTimeout",
                    "pae-OptDisconnectLimitTimeout",
                    STRING,
                    "0");
    public static final AttrDefn<String> TUNNELED_CONNECTION
            = new AttrDefn<>(
                    "$TunneledConnection",
                    "pae-TunneledConnection",
                    STRING,
                    "1");
    public static final AttrDefn<String> OPT_SUSPEND_TIMEOUT
            = new AttrDefn<>(
                    "$OptSuspendTimeout",
                    "pae-OptSuspendTimeout",
                    STRING,
                    "0");
    public static final AttrDefn<String> THIN_PROTO
            = new AttrDefn<>(
                    "$ThinProto",
                    "pae-ThinProto",
                    STRING,
                    "XP_RDP");
    /**
     * False means do not login user.
     */
    public static final AttrDefn<Boolean> SSO_ENABLED
            = new AttrDefn<>(
                    "$SSOEnabled",
                    "pae-SSOEnabled",
                    BOOLEAN,
                    true);
    public static final AttrDefn<String> PWD_ENCRYPTION
            = new AttrDefn<>(
                    "$PwdEncryption",
                    "pae-PwdEncryption",
                    STRING,
                    "KERB5");
    /**
     * The last argument is a single string holding several "|,"-separated entries, not a
     * collection.
     */
    public static final AttrDefn<String> SERVICES
            = new AttrDefn<>(
                    "$Services",
                    "pae-Services",
                    STRING,
                    "SESSION |, HEARTBEAT |, EVENTS |, USED |");
    public static final AttrDefn<String> CLIENT_PROT_VERSION
            = new AttrDefn<>(
                    "$ClientProtVersion",
                    "pae-ClientProtVersion",
                    STRING,
                    "1");
    /**
     * Uses BOOLEAN with Java true as its last argument, like SSO_ENABLED.
     */
    public static final AttrDefn<Boolean> SERVER_MANAGED
            = new AttrDefn<>(
                    "$ServerManaged",
                    "pae-ServerManaged",
                    BOOLEAN,
                    true);

    /**
     * Try to minimize use of DN as it changes with containers (folders, org, ou,
     * etc.)
     */
    public static final AttrDefn<String> MANAGED_MACHINE_DN
            = new AttrDefn<>(
                    "$machineDn",
                    DN_ATTR_DEFN);

    /**
     * The vm is allowed for these users.
     */
    public static final AttrDefn<ChangeTrackingSet<String>> ATTR_SIDSTRINGS
            = new AttrDefn<>(
                    "$SIDStrings",
                    new LDAPAttrDefn(
                            "pae-SIDString",
                            CHANGE_TRACKING_SET,
                            null));

    /**
     * Listed only in the physical machine attributes, not in vmAttrDefns.
     */
    public static final AttrDefn<String> MACHINE_ALIAS_STRING
            = new AttrDefn<>(
                    "$machineAliases",
                    "pae-MachineAlias",
                    STRING,
                    null);

    /**
     * Attributes carried by VM_ENTITY; ATTR_SIDSTRINGS and MACHINE_ALIAS_STRING are left out, and
     * LDAP_ATTR_OBJECT_GUID is borrowed from MachineEntityDefinition. A definition added above is
     * not part of VM_ENTITY unless it is also listed here.
     */
    private static final Collection<AttrDefn<?>> vmAttrDefns
            = AttrDefn.asList(
                    DISPLAY_NAME,
                    DESCRIPTION,
                    DISABLED,
                    IPHOSTNUMBER,
                    VMPATH,
                    MOID,
                    STATE,
                    VM_FOLDER_DN,
                    SID_STRING,
                    SVI_OPERATION_FLAGS,
                    WINDOMAIN,
                    OPT_IGNORE_PROCESS_LIST,
                    OPT_MAXIMUM_SESSIONS,
                    OPT_DISCONNECT_LIMIT_TIMEOUT,
                    TUNNELED_CONNECTION,
                    OPT_SUSPEND_TIMEOUT,
                    THIN_PROTO,
                    SSO_ENABLED,
                    PWD_ENCRYPTION,
                    SERVICES,
                    CLIENT_PROT_VERSION,
                    SERVER_MANAGED,
                    MANAGED_MACHINE_DN,
                    LDAP_ATTR_OBJECT_GUID);

    /**
     * vmAttrDefns must already be set when this runs, which the declaration order above
     * guarantees.
     */
    public static final DALEntityDefinition VM_ENTITY
            = new DALEntityDefinition(
                    LocalLDAPObjectStoreFactories.VM,
                    vmAttrDefns);

    /**
     * Attributes read for physical machines.
     */
    private static final Collection<AttrDefn<?>> pmAttrDefns
            = AttrDefn.asList(
                    MACHINE_FOLDER_DN,
                    SID_STRING,
                    DISPLAY_NAME,
                    MANAGED_MACHINE_DN,
                    MACHINE_ALIAS_STRING);

    /**
     * Uses the physical machine store factory, and takes its folder DN from
     * MachineEntityDefinition.MACHINE_FOLDER_DN instead of VM_FOLDER_DN.
     */
    public static final DALEntityDefinition PM_ENTITY
            = new DALEntityDefinition(
                    LocalLDAPObjectStoreFactories.PM,
                    pmAttrDefns);

    /**
     * Same VM store as VM_ENTITY but limited to the single folder DN attribute.
     */
    public static final DALEntityDefinition VM_FOLDER_ENTITY
            = new DALEntityDefinition(
                    LocalLDAPObjectStoreFactories.VM,
                    VM_FOLDER_DN);

    /**
     * Used when deleting a VM.
     */
    public static final DALEntityDefinition VM_DELETE_ENTITY
            = new DALEntityDefinition(
                    LocalLDAPObjectStoreFactories.VM,
                    STATE,
                    VMPATH,
                    SID_STRING,
                    SVI_OPERATION_FLAGS);
}
