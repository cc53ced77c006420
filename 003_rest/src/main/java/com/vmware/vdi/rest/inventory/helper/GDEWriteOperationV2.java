package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpecV2;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV2;
import com.vmware.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpec;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Global Desktop Entitlement WriteOperation implementation that sets shortcut locations and the federated access
 * group on create.
 */
public class GDEWriteOperationV2<C extends GlobalDesktopEntitlementCreateSpecV2, U extends GlobalDesktopEntitlementUpdateSpec, I extends GlobalDesktopEntitlementInfoV2> extends GDEWriteOperationV1<C, U, I> {

   /**
    * Only passes its collaborators to the V1 base; the V2 behaviour lives in the overridden create
    * hooks.
    */
   public GDEWriteOperationV2(DefaultDALContext dalContext, InventoryGlobalEntitlementHelper globalEntitlementHelper,
                              RestEventLogger restEventLogger, PermissionHelper permissionHelper,
                              GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper) {
      // The parent keeps these helpers; the permission helper and the entitlement helper used
      // below come from it.
      super(dalContext, globalEntitlementHelper, restEventLogger, permissionHelper, gdeBackupEntitlementsHelper);
   }

   /**
    * Check if federation has been initiated and the user has appropriate privilege before create.
    */
   @Override
   protected void enforcePrivilegeForCreate(C createSpec) {
      //Ensure pod federation is initialized
      FederationUtil.enforcePodFederationInitialized();

      //Ensure user has FEDERATED_LDAP_MANAGE privilege on the underlying Federation Global Access Group resource
      permissionHelper.enforcePrivilegesForResourceId("inventory.global-desktop-entitlement.create.permission.error",
                                                      null,
                                                      createSpec.getFederatedAccessGroupId(),
                                                      PermissionHelper.ResourceType.GLOBAL_ACCESS_GROUP,
                                                      Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_MANAGE));
   }

   /*
    * Set stored ldap protocols (all except ULTRA) and the shortcut locations.
    * Set federated access group reference with federation service.
    */
   @Override
   protected void postProcessForCreateGDE(C gdeCreateSpec, DALObjectStore.DALPartialObject gdePO) {
      // Every create first stores all display protocols except ULTRA; a subclass can overwrite
      // this list afterwards, so the exclusion holds only when no override re-sets it.
      gdePO.set(GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_PROTOCOLS_STORED,
                Arrays.stream(InventoryEnums.DisplayProtocol.values())
                .filter(displayProtocol -> !displayProtocol.equals(InventoryEnums.DisplayProtocol.ULTRA))
                .map(Enum::name)
                .collect(Collectors.toList()));
      // The shortcut locations come straight from the V2 create spec and are stored unchanged in
      // the V2 enum-set attribute.
      gdePO.set(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET_V2,
                gdeCreateSpec.getShortcutLocationsV2());
      // This runs last, so the access group DN is resolved only after the protocol and shortcut
      // attributes are set on the partial object.
      setFederatedAccessGroup(gdePO, gdeCreateSpec);
   }

   /**
    * Sets the fedAg Dn to the attribute in partial object.
    * @param po - partial object used to create a GlobalDesktopEntitlement
    * @param createSpec - value of the fedAg Guid received from the API user
    */
   private void setFederatedAccessGroup(DALObjectStore.DALPartialObject po, C createSpec) {
      // Map fedAgGuid (for federation API) to fedAgDn (for Inventory impl).
      po.set(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN,
             inventoryGlobalEntitlementHelper.getFederatedAccessGroupDnFromGuid(createSpec.getFederatedAccessGroupId()));
   }

}
