/*
 * Creates and updates global application entitlements by mapping a REST spec onto a data-layer
 * partial object (PO), persisting it and sending an audit event. Create runs a fixed sequence:
 * federation check, privilege check, validation, spec defaults, PO setup, subclass pre-hook,
 * mapping write, subclass post-hook, persist, added event. Update follows the same shape against a
 * PO loaded by id, then diffs the old info against the spec to emit change events. Subclasses
 * supply the four hooks and may override the protected init and validate steps and the diffed
 * attribute list.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.DiffResult;

/**
 * The type parameters let subclasses bind narrower create, update and info models. All
 * collaborators are final and set once in the constructor.
 */
public abstract class AbstractGAEWriteOperation<C extends GlobalApplicationEntitlementCreateSpec,
  U extends GlobalApplicationEntitlementUpdateSpec, I extends GlobalApplicationEntitlementInfoV2>
  implements GAEWriteOperation<C, U, I> {

   private static final Logger LOGGER = Logger.getLogger(AbstractGAEWriteOperation.class);

   private final PermissionHelper permissionHelper;
   /**
    * New entitlements are built through this store. Updates go through the separate update store,
    * which is bound to a different entity definition.
    */
   private final DALObjectStore gaeCreateStore;
   private final RestEventLogger eventLogger;
   private final InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper;
   public static final String PERMISSION_ERROR = "Insufficient permission to %s Global Application Entitlement.";
   private final DALObjectStore gaeUpdateStore;
   private final GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper;

   /**
    * Both object stores are resolved once here from the same DAL context.
    */
   protected AbstractGAEWriteOperation(final DefaultDALContext dalContext, final PermissionHelper permissionHelper,
      final InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper, RestEventLogger eventLogger, GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper) {
      this.gaeCreateStore = GlobalApplicationEntitlementEntityDefinition.CREATE_ENTITY_DEF.getObjectStore(dalContext);
      this.gaeUpdateStore = GlobalApplicationEntitlementEntityDefinition.UPDATE_ENTITY_DEF.getObjectStore(dalContext);
      this.permissionHelper = permissionHelper;
      this.inventoryGlobalEntitlementHelper = inventoryGlobalEntitlementHelper;
      this.eventLogger = eventLogger;
      this.gaeBackupEntitlementsHelper = gaeBackupEntitlementsHelper;
   }

   /**
    * Runs after the PO is initialised but before MappingUtils writes the spec into it. Changes
    * made here to the spec or PO therefore feed the mapping.
    */
   protected abstract void preProcessForCreateGAE(C gaeCreateSpec, DALPartialObject po);

   /**
    * Runs after the mapping write and before persistence, so it sees values the mapping put on the
    * PO.
    */
   protected abstract void postProcessForCreateGAE(C gaeCreateSpec, DALPartialObject po);

   /**
    * Update counterpart of the create pre-hook. It runs after the placement policy and access
    * group DN are set, and before the mapping write.
    */
   protected abstract void preProcessForUpdateGAE(U updateSpec, DALPartialObject po);

   // Only for use by the extending class.
   protected abstract void postProcessForUpdateGAE(U updateSpec, DALPartialObject po);

   @Override
   public String createGlobalApplicationEntitlement(final C gaeCreateSpec) {
      // Federation must be initialised before any privilege check or write is attempted.
      FederationUtil.enforcePodFederationInitialized();
      // The caller needs FEDERATED_LDAP_MANAGE on the target access group. This check sits outside
      // the try, so its exception is not wrapped.
      permissionHelper.enforcePrivilegesForResourceId("inventory.global-application-entitlement.create.permission.error", null,
              gaeCreateSpec.getFederatedAccessGroupId(), PermissionHelper.ResourceType.GLOBAL_ACCESS_GROUP, Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_MANAGE));

      try {
         // validate input
         this.validateCreateSpec(gaeCreateSpec);

         // init/modify createSpec with default values/etc,.
         this.initCreateSpec(gaeCreateSpec);

         // Init/update the PO.
         final DALPartialObject gaePO = gaeCreateStore.createPartialObject(UUID.randomUUID().toString());
         this.initCreatePo(gaeCreateSpec, gaePO);

         // preprocess gaeCreateSpec for extending class' post processing.
         this.preProcessForCreateGAE(gaeCreateSpec, gaePO);

         // write/update the PO.
         MappingUtils.write(gaeCreateSpec, GlobalApplicationEntitlementEntityDefinition.CREATE_ENTITY_DEF, gaePO);

         // post-process for processed/updated generated data from the PO.
         this.postProcessForCreateGAE(gaeCreateSpec, gaePO);

         // persist the PO.
         final String id = gaeCreateStore.createAndGetObjectGUID(gaePO);
         // The name is read from the PO rather than the spec, so the event carries any value set
         // by the hooks or the mapping.
         handleGAEEvents(id,gaePO.get(GlobalApplicationEntitlementEntityDefinition.NAME));
         return id;
      } catch (final DataLayerException exp) {
         final String errorMessage = "Unable to create Global Application Entitlement.";
         LOGGER.trace(errorMessage, exp);
         throw new UnexpectedServerException("inventory.global-application-entitlement.create.unexpected.error",
            null, exp);
      }
   }

   @Override
   public void updateGlobalApplicationEntitlement(final String id, final U updateSpec, final I oldInfo, final I backupGAEInfo) {
      // An entitlement with a primary GAE id is a backup and is rejected before any validation or
      // lookup. This sits outside the try, so the BadPayloadException propagates unchanged.
      if (!RestStringUtils.isBlank(oldInfo.getPrimaryGaeId())) {
         throw new BadPayloadException("inventory.global-application-entitlement.backup.update.error", (Object[]) null);
      }
      try {
         // validate input
         this.validateUpdateSpec(updateSpec, oldInfo, backupGAEInfo);
         LOGGER.debug("About to update a GAE with Name = " + oldInfo.getName());
         // When the object is missing, this throws ObjectNotFound, which the second catch turns
         // into EntityNotFoundException carrying the id.
         final DALPartialObject po = gaeUpdateStore.getByObjectGUID(id);
         this.initUpdatePO(updateSpec, oldInfo, po);
         // preprocess updateSpec for extending class' post processing.
         this.preProcessForUpdateGAE(updateSpec, po);
         // write/update the PO.
         MappingUtils.write(updateSpec, GlobalApplicationEntitlementEntityDefinition.UPDATE_ENTITY_DEF, po);
         // post-process for processed/updated generated data from the PO.
         this.postProcessForUpdateGAE(updateSpec, po);
         // persist the PO.
         po.write();
         // The event diff compares the caller-supplied old info against the spec. It does not
         // re-read the persisted object.
         handleGAEEventsForUpdate(id, oldInfo, updateSpec);
      } catch (final DataLayerException e) {
         final String errorMessage = "Unable to update Global Application Entitlement.";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.global-application-entitlement.update.unexpected.error", null, e);
      } catch (final ObjectNotFound e) {
         final String errorMessage = "Unable to find Global Application Entitlement.";
         LOGGER.trace(errorMessage, e);
         throw new EntityNotFoundException("inventory.global-application-entitlement.find.error",
            null, id);
      }
   }

   private void initUpdatePO(final U updateSpec, final I oldInfo, final DALPartialObject po) {
      // The placement policy is always overwritten from the spec's scope, even when it is
      // unchanged.
      po.set(GlobalApplicationEntitlementEntityDefinition.PLACEMENT_POLICY, updateSpec.getScope());
      updateFederatedAccessGroupId(updateSpec, oldInfo, po);
   }

   private void validateUpdateSpec(final U updateSpec, final I oldInfo, final I backupGAEInfo) {
      // Update passes true and the entitlement's own id, while create passes false and null. The
      // helper can therefore treat renames differently from new names.
      inventoryGlobalEntitlementHelper.checkForDuplicateName(updateSpec.getName(), true, oldInfo.getId());

      // validate backup gae Id
      if (updateSpec.getBackupGaeId() != null && !gaeBackupEntitlementsHelper.isValidBackupGAE(oldInfo, backupGAEInfo, updateSpec)) {
         throw new BadPayloadException("inventory.global-application-entitlement.backup_gae_id.incompatible.error", new Object[]{"backup_gae_id", updateSpec.getBackupGaeId()});
      }
      validateAccessChange(updateSpec.getFederatedAccessGroupId(), oldInfo.getFederatedAccessGroupId());
   }

   private void validateAccessChange(String newFederatedAccessGroupId, String oldFederatedAccessGroupId) {
      // The spec's access group id must be non-null here. The extra privilege is demanded only
      // when the group changes; for example, "g1" to "g1" needs no check.
      if(!newFederatedAccessGroupId.equals(oldFederatedAccessGroupId)) {
         permissionHelper.enforceAtLeastOnePrivilegeForResourceId("inventory.global-application-entitlement.update.permission.error",
                  null, newFederatedAccessGroupId, PermissionHelper.ResourceType.GLOBAL_ACCESS_GROUP, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
      }
   }

   private void updateFederatedAccessGroupId(final U updateSpec, final I info, final DALPartialObject po) {
      // The DN is resolved and stored only when the group id changes. Otherwise the PO keeps its
      // existing DN.
      if(!updateSpec.getFederatedAccessGroupId().equals(info.getFederatedAccessGroupId())) {
         final String federatedAccessGroupDN = inventoryGlobalEntitlementHelper.getFederatedAccessGroupDnFromGuid(updateSpec.getFederatedAccessGroupId());
         po.set(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN,  federatedAccessGroupDN);
      }
   }

   private void handleGAEEventsForUpdate(final String id, final I oldInfo, final U updateSpec) {
      // The EnumMap keeps attributes in enum order. It also lets the diff-based logger receive a
      // mutable map.
      final Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
      eventAttrs.put(EventAttribute.PROP_GE_NAME, oldInfo.getName());
      eventAttrs.put(EventAttribute.PROP_GE_ID, id);
      final List<String> fieldNames = getListOfAttributesForGAE();
      // Only the field names from getListOfAttributesForGAE are diffed. Subclasses extend that
      // list to report more changes.
      DiffResult diffResult = DiffUtils
              .diff(oldInfo, updateSpec, GlobalApplicationEntitlementEntityDefinition.UPDATE_ENTITY_DEF, null, fieldNames, null);
      eventLogger.createAndSendEvents(EventType.VLSI_GAE_CHANGED, eventAttrs, diffResult);
   }

   protected List<String> getListOfAttributesForGAE() {
      // A mutable ArrayList is returned so overrides can call super and add their own field names.
      return new ArrayList<>(List.of("federatedAccessGroupId"));
   }

   protected void initCreateSpec(C gaeCreateSpec) {
      // A blank display name falls back to the name. For example, name "calc" with an empty
      // display name stores "calc" in both fields.
      if (RestStringUtils.isBlank(gaeCreateSpec.getDisplayName())) {
         gaeCreateSpec.setDisplayName(gaeCreateSpec.getName());
      }
   }

   protected void initCreatePo(C gaeCreateSpec, final DALPartialObject po) {
      po.set(GlobalApplicationEntitlementEntityDefinition.PLACEMENT_POLICY, gaeCreateSpec.getScope());
      // The GUID from the spec is resolved to a DN here, because the PO stores the DN rather than
      // the GUID.
      po.set(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN, inventoryGlobalEntitlementHelper.getFederatedAccessGroupDnFromGuid(gaeCreateSpec.getFederatedAccessGroupId()));
      // The stored protocol list is always every DisplayProtocol constant by name, regardless of
      // the spec's contents.
      po.set(GlobalApplicationEntitlementEntityDefinition.ATTR_LDAP_PROTOCOLS_STORED, Arrays.stream(ApplicationPoolEnums.DisplayProtocol.values())
              .map(Enum::name).collect(Collectors.toList()));
   }

   protected void validateCreateSpec(C gaeCreateSpec) {
      // For create, no existing id needs excluding, so any existing entitlement with the same name
      // counts as a duplicate.
      inventoryGlobalEntitlementHelper.checkForDuplicateName(gaeCreateSpec.getName(), false, null);
   }

   private void handleGAEEvents(final String id, final String name) {
      // Creation sends a single added event with just the name and id; no diff is computed, unlike
      // update.
      final Map<EventAttribute, String> eventAttributeMap = Map.of(EventAttribute.PROP_GE_NAME, name, EventAttribute.PROP_GE_ID, id);
      eventLogger.createAndSendEvent(EventType.VLSI_GAE_ADDED, eventAttributeMap);
   }
}
