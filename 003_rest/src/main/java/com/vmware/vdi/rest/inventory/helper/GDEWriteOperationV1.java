/*
 * Supplies the V1 hooks for creating and updating global desktop entitlements around the inherited
 * write flow. On create, after the inherited steps it stores the names of every display protocol
 * except ULTRA as the protocols attribute. It also copies the create spec's shortcut locations
 * onto the object. The pre-create hook and both update hooks do nothing, so V1 updates rely only
 * on the inherited logic.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpec;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV2;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpec;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class GDEWriteOperationV1<C extends GlobalDesktopEntitlementCreateSpec, U extends GlobalDesktopEntitlementUpdateSpec,
        I extends GlobalDesktopEntitlementInfoV2> extends AbstractGDEWriteOperation<C, U, I> {

    public GDEWriteOperationV1(DefaultDALContext defaultDALContext, InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper,
                                        RestEventLogger eventLogger, PermissionHelper permissionHelper, GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper) {
        super(defaultDALContext, inventoryGlobalEntitlementHelper, eventLogger,
                permissionHelper, gdeBackupEntitlementsHelper);
    }

    @Override
    protected void preProcessForCreateGDE(C gdeCreateSpec, DALObjectStore.DALPartialObject gdePO) {}

    @Override
    protected void postProcessForCreateGDE(C gdeCreateSpec, DALObjectStore.DALPartialObject gdePO) {
        // The enum names are stored as strings, in enum declaration order with ULTRA skipped. The
        // raw List cast lets the collected list be passed to set.
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_PROTOCOLS_STORED,
                (List) Arrays.stream(InventoryEnums.DisplayProtocol.values())
                        .filter(displayProtocol -> !displayProtocol.equals(InventoryEnums.DisplayProtocol.ULTRA))
                        .map(Enum::name)
                        .collect(Collectors.toList())
        );
        // Shortcut locations are copied as the spec gives them, with no checks here.
        gdePO.set(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS, gdeCreateSpec.getShortcutLocations());
    }

    @Override
    protected void preProcessForUpdateGDE(U gdeUpdateSpec, DALObjectStore.DALPartialObject gdePO) {}

    @Override
    protected void postProcessForUpdateGDE(U gdeUpdateSpec, DALObjectStore.DALPartialObject gdePO) {}
}
