/*
 * Stand-in for the host's role store: reads the roles under OU=Roles of the local partition and knows
 * which privileges a privilege implies (an administrator privilege implies the ones it covers, a
 * management privilege implies its read-only one).
 */
package com.solbevo.vdi.admin.be.roles;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMObjectAlreadyExistsException;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoleManager_internal {

    public static final String ROLES_DN = "OU=Roles," + DirectoryServer.LOCAL_BASE_DN;

    private static final RoleManager_internal INSTANCE = new RoleManager_internal();

    private final Map<AdminPrivilege, Set<AdminPrivilege>> children = new EnumMap<>(AdminPrivilege.class);

    private RoleManager_internal() {
        for (AdminPrivilege p : AdminPrivilege.values()) {
            children.put(p, EnumSet.of(p));
        }
        Set<AdminPrivilege> all = EnumSet.allOf(AdminPrivilege.class);
        Set<AdminPrivilege> views = EnumSet.noneOf(AdminPrivilege.class);
        all.stream().filter(p -> p.name().endsWith("_VIEW")).forEach(views::add);
        Set<AdminPrivilege> globalOnly = EnumSet.of(AdminPrivilege.ADMINISTRATOR, AdminPrivilege.ADMINISTRATOR_VIEW,
                AdminPrivilege.GLOBAL_ROLE_MANAGEMENT, AdminPrivilege.GLOBAL_PERMISSION_MANAGEMENT,
                AdminPrivilege.GLOBAL_ROLE_PERMISSION_MANAGEMENT, AdminPrivilege.FEDERATED_LDAP_MANAGE,
                AdminPrivilege.GLOBAL_CVP_REGISTER, AdminPrivilege.GLOBAL_CVP_PUBLICATION);
        imply(AdminPrivilege.ADMINISTRATOR, all);
        imply(AdminPrivilege.ADMINISTRATOR_VIEW, views);
        imply(AdminPrivilege.LOCAL_ADMINISTRATOR, minus(all, globalOnly));
        imply(AdminPrivilege.LOCAL_ADMINISTRATOR_VIEW, minus(views, globalOnly));
        Set<AdminPrivilege> inventory = EnumSet.noneOf(AdminPrivilege.class);
        all.stream().filter(AdminPrivilege::isInventoryPrivilege).forEach(inventory::add);
        inventory.removeAll(EnumSet.of(AdminPrivilege.HELPDESK_ADMINISTRATOR, AdminPrivilege.HELPDESK_ADMINISTRATOR_VIEW));
        imply(AdminPrivilege.INVENTORY_ADMINISTRATOR, inventory);
        imply(AdminPrivilege.INVENTORY_ADMINISTRATOR_VIEW, intersect(inventory, views));
        imply(AdminPrivilege.HELPDESK_ADMINISTRATOR_VIEW, EnumSet.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.POOL_VIEW,
                AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.FOLDER_VIEW));
        imply(AdminPrivilege.HELPDESK_ADMINISTRATOR, EnumSet.of(AdminPrivilege.HELPDESK_ADMINISTRATOR_VIEW,
                AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.DESKTOP_REBOOT,
                AdminPrivilege.REMOTE_ASSISTANCE, AdminPrivilege.MANAGE_REMOTE_PROCESS));
        imply(AdminPrivilege.GLOBAL_ROLE_PERMISSION_MANAGEMENT, EnumSet.of(AdminPrivilege.GLOBAL_ROLE_MANAGEMENT,
                AdminPrivilege.GLOBAL_PERMISSION_MANAGEMENT));
        for (AdminPrivilege p : all) {
            String n = p.name();
            if (n.startsWith("GLOBAL_ADMINISTRATOR")) {
                imply(p, all.stream().filter(c -> (c.name().startsWith("GLOBAL_") || c.name().startsWith("FEDERATED_"))
                        && (!n.endsWith("_VIEW") || c.name().endsWith("_VIEW"))).toList());
            }
            String base = n.replaceAll("_(MANAGEMENT|MANAGE)$", "");
            if (!base.equals(n)) {
                Arrays.stream(AdminPrivilege.values()).filter(c -> c.name().equals(base + "_VIEW"))
                        .forEach(c -> imply(p, Set.of(c)));
            }
            if ((n.startsWith("POOL_") || n.startsWith("DESKTOP_") || n.startsWith("UDD_")) && !n.endsWith("_VIEW")) {
                imply(p, Set.of(AdminPrivilege.valueOf(n.substring(0, n.indexOf('_')) + "_VIEW")));
            }
        }
    }

    public static RoleManager_internal getInstance() {
        return INSTANCE;
    }

    private void imply(AdminPrivilege parent, Collection<AdminPrivilege> implied) {
        children.get(parent).addAll(implied);
    }

    private static Set<AdminPrivilege> minus(Set<AdminPrivilege> a, Set<AdminPrivilege> b) {
        Set<AdminPrivilege> r = EnumSet.copyOf(a);
        r.removeAll(b);
        return r;
    }

    private static Set<AdminPrivilege> intersect(Set<AdminPrivilege> a, Set<AdminPrivilege> b) {
        Set<AdminPrivilege> r = EnumSet.copyOf(a);
        r.retainAll(b);
        return r;
    }

    /** The privilege and every privilege it implies, directly or through others. */
    public Set<AdminPrivilege> getChildPrivileges(AdminPrivilege privilege) {
        Set<AdminPrivilege> result = EnumSet.noneOf(AdminPrivilege.class);
        collect(privilege, result);
        return result;
    }

    private void collect(AdminPrivilege privilege, Set<AdminPrivilege> result) {
        if (result.add(privilege)) {
            children.get(privilege).forEach(c -> collect(c, result));
        }
    }

    public Set<AdminPrivilege> expand(Collection<AdminPrivilege> privileges) {
        Set<AdminPrivilege> result = EnumSet.noneOf(AdminPrivilege.class);
        privileges.forEach(p -> result.addAll(getChildPrivileges(p)));
        return result;
    }

    /** All roles, by lower-cased cn. */
    public Map<String, AdminRole> getAllRoles_internal(VDIContext vdiContext, boolean ignored) throws ADAMServerException {
        Map<String, AdminRole> roles = new HashMap<>();
        try {
            for (SearchResultEntry e : DirectoryServer.get().search(ROLES_DN, SearchScope.ONE,
                    Filter.createPresenceFilter("cn")).getSearchEntries()) {
                AdminRole role = toRole(e);
                roles.put(role.getCn().toLowerCase(), role);
            }
        } catch (LDAPException e) {
            if (e.getResultCode() != ResultCode.NO_SUCH_OBJECT) {
                throw PermissionManager_internal.failure(e);
            }
        }
        return roles;
    }

    /** The role with this cn (its id), or null. */
    public AdminRole getRoleById_internal(VDIContext vdiContext, String cn) throws ADAMServerException {
        try {
            SearchResultEntry e = DirectoryServer.get().getEntry(roleDn(cn));
            return e == null ? null : toRole(e);
        } catch (LDAPException e) {
            throw PermissionManager_internal.failure(e);
        }
    }

    public void createRole_internal(VDIContext vdiContext, String cn, String displayName, String description,
            List<AdminPrivilege> privileges) throws ADAMServerException, ADAMObjectAlreadyExistsException {
        Entry entry = new Entry(roleDn(cn));
        entry.addAttribute("objectClass", "top", "pae-AdminRole");
        entry.addAttribute("cn", cn);
        entry.addAttribute("pae-DisplayName", displayName);
        if (description != null) {
            entry.addAttribute("description", description);
        }
        entry.addAttribute("pae-PrivilegeList", privileges.stream().map(Enum::name).toList());
        try {
            DirectoryServer.get().add(entry);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.ENTRY_ALREADY_EXISTS) {
                throw new ADAMObjectAlreadyExistsException("role " + cn + " exists");
            }
            throw PermissionManager_internal.failure(e);
        }
        PermissionManager_internal.changed();
    }

    public void updateRolePrivileges_internal(VDIContext vdiContext, String cn, String description,
            List<AdminPrivilege> privileges) throws ADAMServerException {
        try {
            DirectoryServer.get().modify(roleDn(cn),
                    new Modification(ModificationType.REPLACE, "pae-PrivilegeList",
                            privileges.stream().map(Enum::name).toArray(String[]::new)),
                    description == null ? new Modification(ModificationType.REPLACE, "description")
                            : new Modification(ModificationType.REPLACE, "description", description));
        } catch (LDAPException e) {
            throw PermissionManager_internal.failure(e);
        }
        PermissionManager_internal.changed();
    }

    public void removeRole_internal(VDIContext vdiContext, String cn) throws ADAMServerException {
        try {
            DirectoryServer.get().delete(roleDn(cn));
        } catch (LDAPException e) {
            throw PermissionManager_internal.failure(e);
        }
        PermissionManager_internal.changed();
    }

    private static String roleDn(String cn) {
        return new RDN("CN", cn) + "," + ROLES_DN;
    }

    /** The role with this DN, or null. */
    AdminRole getRole(String dn) {
        try {
            SearchResultEntry e = DirectoryServer.get().getEntry(dn);
            return e == null ? null : toRole(e);
        } catch (LDAPException e) {
            return null;
        }
    }

    private static AdminRole toRole(SearchResultEntry e) {
        Set<AdminPrivilege> privileges = EnumSet.noneOf(AdminPrivilege.class);
        String[] names = e.getAttributeValues("pae-PrivilegeList");
        for (String n : names == null ? new String[0] : names) {
            try {
                privileges.add(AdminPrivilege.valueOf(n.trim().toUpperCase()));
            } catch (IllegalArgumentException ex) {
                // a privilege this server does not know grants nothing
            }
        }
        String cn = e.getAttributeValue("cn");
        String display = e.getAttributeValue("pae-DisplayName");
        return new AdminRole(e.getDN(), cn, display == null ? cn : display, e.getAttributeValue("description"),
                privileges, "1".equals(e.getAttributeValue("pae-BuiltIn")));
    }
}
