/*
 * Second write version for global desktop entitlements, which ties each new entitlement to a
 * federated Global Access Group. Creation is guarded by two checks: pod federation must be
 * initialized, and the caller must hold the federated LDAP manage privilege on the requested
 * group. The create post-processing replaces V1's hook instead of extending it. It writes the same
 * default protocol list, stores shortcut locations in the V2 enum-set attribute, and records the
 * group's DN resolved from the spec's GUID. The update hooks are inherited from V1 unchanged.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class would implement write (Add/Update) operations for Global Desktop
 * Entitlement API.
 */
public class GDEWriteOperationV2<C extends GlobalDesktopEntitlementCreateSpecV2, U extends GlobalDesktopEntitlementUpdateSpec, I extends GlobalDesktopEntitlementInfoV2>
        extends GDEWriteOperationV1<C, U, I> {

    public GDEWriteOperationV2(final DefaultDALContext dalContext,
            final InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper, final RestEventLogger eventLogger,
            final PermissionHelper permissionHelper, final GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper) {
        super(dalContext, inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
    }

    /**
     * Federation is checked before permissions, so the privilege check runs only if the federation
     * call returns normally. The privilege is checked against the access group ID taken from the
     * create spec, with FEDERATED_LDAP_MANAGE as the only required privilege.
     */
    @Override
    protected void enforcePrivilegeForCreate(final C createSpec) {
        // Create new Global Desktop Entitlement requires appropriate privilege on
        // the desired Global Access Group
        FederationUtil.enforcePodFederationInitialized();
        this.permissionHelper.enforcePrivilegesForResourceId(
                "inventory.global-desktop-entitlement.create.permission.error", null,
                createSpec.getFederatedAccessGroupId(), PermissionHelper.ResourceType.GLOBAL_ACCESS_GROUP,
                Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_MANAGE));
    }

    /**
     * super is not called, so V1's write to SHORTCUT_LOCATIONS does not happen. The protocol list
     * is rebuilt here with the same rule: all DisplayProtocol names except ULTRA.
     */
    @Override
    protected void postProcessForCreateGDE(final C gdeCreateSpec, final DALObjectStore.DALPartialObject gdePO) {
        // Save default protocols in LDAP
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_PROTOCOLS_STORED,
                (List) Arrays.stream(InventoryEnums.DisplayProtocol.values())
                        .filter(displayProtocol -> !displayProtocol.equals(InventoryEnums.DisplayProtocol.ULTRA))
                        .map(InventoryEnums.DisplayProtocol::name).collect(Collectors.toList()));

        // Save shortcut locations in LDAP
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET_V2,
                gdeCreateSpec.getShortcutLocationsV2());

        // Set globalAccessGroupDN
        this.setFederatedAccessGroup(gdePO, gdeCreateSpec);
    }

    /**
     * Converts the spec's federated access group GUID to a DN through the entitlement helper and
     * stores it as GLOBAL_ACCESS_GROUP_DN on the partial object.
     */
    private void setFederatedAccessGroup(final DALObjectStore.DALPartialObject po, final C createSpec) {
        po.set(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN,
                this.inventoryGlobalEntitlementHelper.getFederatedAccessGroupDnFromGuid(createSpec.getFederatedAccessGroupId()));
    }
}
