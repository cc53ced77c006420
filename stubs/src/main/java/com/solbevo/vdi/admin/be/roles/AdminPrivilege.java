/*
 * Stand-in for the host's administrator privileges. Each privilege says whether an administrator may
 * pick it for a role, whether it applies to one access group (inventory) or to global (federated) access groups.
 */
package com.solbevo.vdi.admin.be.roles;

public enum AdminPrivilege {
    ADMINISTRATOR(false),
    ADMINISTRATOR_VIEW(false),
    VC_CONFIG_VIEW(true),
    LOG_COLLECTION(true),
    FORENSICS(true),
    MANAGE_CERTIFICATES(true),
    LCM_MANAGEMENT(true),
    LCM_VIEW(true),
    LOCAL_ADMINISTRATOR(false),
    LOCAL_ADMINISTRATOR_VIEW(false),
    INVENTORY_ADMINISTRATOR(false),
    INVENTORY_ADMINISTRATOR_VIEW(false),
    HELPDESK_ADMINISTRATOR(false),
    HELPDESK_ADMINISTRATOR_VIEW(true),
    FEDERATED_LDAP_MANAGE(true),
    FEDERATED_LDAP_VIEW(false),
    FEDERATED_SESSIONS_MANAGE(true),
    FEDERATED_SESSIONS_VIEW(false),
    GLOBAL_ADMINISTRATOR(false),
    GLOBAL_ADMINISTRATOR_VIEW(false),
    GLOBAL_ADMIN_UI_INTERACTIVE(false),
    GLOBAL_ADMIN_SDK_INTERACTIVE(false),
    GLOBAL_DESKTOP_REGISTER(true),
    GLOBAL_ROLE_PERMISSION_MANAGEMENT(true),
    GLOBAL_ROLE_MANAGEMENT(false),
    GLOBAL_ROLE_VIEW(false),
    GLOBAL_PERMISSION_VIEW(false),
    GLOBAL_PERMISSION_MANAGEMENT(false),
    GLOBAL_CONFIG_VIEW(false),
    GLOBAL_CONFIG_MANAGEMENT(true),
    FOLDER_MANAGEMENT(true),
    FOLDER_VIEW(false),
    POOL_VIEW(false),
    POOL_MANAGEMENT(true),
    POOL_ENABLE(true),
    POOL_ENTITLE(true),
    POOL_SVI_IMAGE_MANAGEMENT(true),
    DESKTOP_VIEW(false),
    DESKTOP_MANAGEMENT(true),
    DESKTOP_REBOOT(true),
    DESKTOP_SHUTDOWN(true),
    DESKTOP_MANAGE_VDI_SESSION(true),
    DESKTOP_MANAGE_OFFLINE_SESSION(true),
    DESKTOP_USER_MANAGEMENT(true),
    DESKTOP_MAINTENANCE(true),
    MANAGE_REMOTE_PROCESS(true),
    REMOTE_ASSISTANCE(true),
    GLOBAL_CVP_REGISTER(false),
    GLOBAL_CVP_PUBLICATION(false),
    CVP_INTERACTIVE(false),
    CVP_VIEW(false),
    CVP_MANAGEMENT(false),
    CVP_OWNERSHIP(false),
    API_SMART_CARD_BYPASS(true),
    UDD_VIEW(false),
    UDD_MANAGEMENT(true),
    HORIZON_CLOUD_SERVICE(true),
    SUBSCRIPTION_LICENSE_ADD(true),
    CLOUD_ADMIN(true),
    CLOUD_ON_BOARDING_MANAGEMENT(true),
    CLOUD_OPS_MANAGEMENT(true),
    CAPACITY_PROVIDER_CONFIG_VIEW(true),
    CAPACITY_PROVIDER_CONFIG_MANAGEMENT(true),
    MANAGE_EXTERNAL_KEYS(true);

    private final boolean selectable;

    AdminPrivilege(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isGlobalAccessGroupApplicablePrivilege() {
        return name().startsWith("FEDERATED_");
    }

    /** A privilege on inventory objects, which a permission may grant on one access group. */
    public boolean isInventoryPrivilege() {
        String n = name();
        return n.startsWith("POOL_") || n.startsWith("DESKTOP_") || n.startsWith("FOLDER_") || n.startsWith("UDD_")
                || n.startsWith("INVENTORY_") || n.startsWith("HELPDESK_") || this == REMOTE_ASSISTANCE
                || this == MANAGE_REMOTE_PROCESS;
    }

    /** A privilege that applies to the whole pod, not to one access group. */
    public boolean isGlobalPrivilege() {
        return !isInventoryPrivilege();
    }

    public AdminEntity.EntityType getType() {
        return isInventoryPrivilege() ? AdminEntity.EntityType.FOLDER : AdminEntity.EntityType.GLOBAL;
    }
}
