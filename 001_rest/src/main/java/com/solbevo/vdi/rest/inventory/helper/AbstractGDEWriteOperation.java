/*
 * Creates and updates global desktop entitlements by checking permissions, validating the request,
 * filling a store record and then sending an audit event. On create, the record is a new partial
 * object with a random UUID; on update, the existing record is loaded by GUID. In both paths the
 * request is written into the record between the subclass's pre-processing and post-processing
 * hooks, and the record is persisted before any event is sent. Store failures are turned into
 * UnexpectedServerException; on update, a missing record becomes EntityNotFoundException.
 * Subclasses supply the four hooks and can override the create checks, the create event and the
 * list of fields compared for change events.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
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
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.builder.DiffResult;

/**
 * Convenience super class for various kinds of GDEWriteOperations.
 */
public abstract class AbstractGDEWriteOperation<C extends GlobalDesktopEntitlementCreateSpec, U extends GlobalDesktopEntitlementUpdateSpec, I extends GlobalDesktopEntitlementInfoV2>
    implements GDEWriteOperation<C, U, I> {
    private static final Logger LOGGER = Logger.getLogger(AbstractGDEWriteOperation.class);

    /**
     * Store bound to the create entity definition; in this class it is used only to build the new
     * partial object and persist it.
     */
    private final DALObjectStore                         gdeCreateStore;

    /**
     * Store bound to the update entity definition; used to load the existing record by GUID before
     * it is changed and written back.
     */
    private final DALObjectStore                         gdeUpdateStore;

    private final RestEventLogger                        eventLogger;

    protected final PermissionHelper                     permissionHelper;

    protected final InventoryGlobalEntitlementHelper     inventoryGlobalEntitlementHelper;

    /**
     * Used only when validating a backup GDE id on update.
     */
    private final GDEBackupEntitlementsHelper            gdeBackupEntitlementsHelper;

    protected AbstractGDEWriteOperation(
            DefaultDALContext defaultDALContext,
            InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper,
            RestEventLogger eventLogger,
            PermissionHelper permissionHelper,
            GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper) {
        // Both stores are resolved once, from the same DAL context, when the object is built.
        this.gdeCreateStore = GlobalDesktopEntitlementEntityDefinition.CREATE_ENTITY_DEF
                .getObjectStore(defaultDALContext);

        this.gdeUpdateStore = GlobalDesktopEntitlementEntityDefinition.UPDATE_ENTITY_DEF
                .getObjectStore(defaultDALContext);

        this.inventoryGlobalEntitlementHelper = inventoryGlobalEntitlementHelper;
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.gdeBackupEntitlementsHelper = gdeBackupEntitlementsHelper;
    }

    // Pre and Post processing for create GDE.
    protected abstract void preProcessForCreateGDE(C createSpec, DALObjectStore.DALPartialObject po);

    /**
     * Runs after MappingUtils has written the create spec, so it can overwrite mapped values, but
     * PLACEMENTPOLICY is set after it and always ends up as the spec's scope.
     */
    protected abstract void postProcessForCreateGDE(C createSpec, DALObjectStore.DALPartialObject po);

    // Pre and Post processing for update GDE
    protected abstract void preProcessForUpdateGDE(U updateSpec, DALObjectStore.DALPartialObject po);

    /**
     * Runs after the update spec is mapped and before po.write(); the scope and access group DN
     * are already set at that point, so either hook can overwrite them.
     */
    protected abstract void postProcessForUpdateGDE(U updateSpec, DALObjectStore.DALPartialObject po);

    @Override
    public String createGlobalDesktopEntitlement(C createSpec) {
        // The privilege check comes before validation, so a caller without rights gets the
        // permission error rather than payload errors.
        enforcePrivilegeForCreate(createSpec);
        try {
            validateCreateSpec(createSpec);
            // Defaults are filled only after validation passes, so validation sees the display
            // name exactly as the caller sent it.
            initCreateSpec(createSpec);

            LOGGER.debug("About to create a GDE with Name = " + createSpec.getName());

            // The id returned to the caller is the one given by createAndGetObjectGUID, not read
            // from this UUID.
            final DALObjectStore.DALPartialObject po = gdeCreateStore.createPartialObject(
                    UUID.randomUUID()
                            .toString());

            this.preProcessForCreateGDE(createSpec, po);
            MappingUtils.write(createSpec, GlobalDesktopEntitlementEntityDefinition.CREATE_ENTITY_DEF, po);
            this.postProcessForCreateGDE(createSpec, po);

            // Set last so the record's placement policy is always the requested scope, whatever
            // the hooks or the mapping wrote there.
            po.set(GlobalDesktopEntitlementEntityDefinition.PLACEMENTPOLICY, createSpec.getScope());

            String id = gdeCreateStore.createAndGetObjectGUID(po);
            // Reached only if persisting succeeded; a DataLayerException skips the event.
            handleEvents(id, createSpec.getName());
            return id;

        } catch (DataLayerException e) {

            String errorMessage = "Unable to create Global Desktop Entitlement.";

            LOGGER.trace(errorMessage, e);
            // The error key is the client-facing message, and the cause is kept on the exception;
            // the log entry is written only at trace level.
            throw new UnexpectedServerException("inventory.global-desktop-entitlement.create.unexpected.error", null, e);
        }
    }

    @Override
    public void updateGlobalDesktopEntitlement(
            String id, U updateSpec, I oldInfo, I backupGDEInfo) {
        // The cloud-admin requirement comes from the stored entitlement, not from the update
        // request.
        if (oldInfo.isCloudManaged()) {
            CloudAdminUtils.enforceCloudAdminAccess();
        }

        // A non-blank primary GDE id marks this entitlement as a backup of another one; such
        // updates are refused before any validation or store access.
        if (!RestStringUtils.isBlank(oldInfo.getPrimaryGdeId())) {
            throw new BadPayloadException("inventory.global-desktop-entitlement.backup.update.error", null);
        }

        try{
            validateUpdateSpec(updateSpec, oldInfo, backupGDEInfo);
            LOGGER.debug("About to update a GDE with Name = " + oldInfo.getName());

            // Throws ObjectNotFound if no record has this GUID; that is reported as
            // EntityNotFoundException carrying the id.
            DALObjectStore.DALPartialObject po = gdeUpdateStore.getByObjectGUID(id);

            // Scope and access group DN go in before the hooks and the mapping run.
            initUpdatePO(updateSpec, oldInfo, po);

            // Pre and post processing
            preProcessForUpdateGDE(updateSpec, po);

            MappingUtils.write(updateSpec, GlobalDesktopEntitlementEntityDefinition.UPDATE_ENTITY_DEF, po);
            postProcessForUpdateGDE(updateSpec, po);

            // All staged changes are persisted in one write; the change event below is sent only
            // after it succeeds.
            po.write();
            handleGDEEventsForUpdate(id, oldInfo, updateSpec);

        } catch (DataLayerException e) {
            String errorMessage = "Unable to update Global Desktop Entitlement.";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.global-desktop-entitlement.update.unexpected.error", null, e);
        } catch (ObjectNotFound e) {
            String errorMessage = "Unable to find Global Desktop Entitlement.";
            LOGGER.trace(errorMessage, e);
            throw new EntityNotFoundException(
                    "inventory.global-desktop-entitlement.find.error", 
                    null, 
                    id);
        }
    }

    private void initUpdatePO(U updateSpec, I oldInfo, DALObjectStore.DALPartialObject po) {
        po.set(GlobalDesktopEntitlementEntityDefinition.PLACEMENTPOLICY, updateSpec.getScope());

        updateFederatedAccessGroupId(updateSpec, oldInfo, po);
    }

    private void updateFederatedAccessGroupId(U updateSpec, I info, DALObjectStore.DALPartialObject po) {
        // The spec's access group id is dereferenced here, so it must be non-null. The DN is
        // looked up and stored only when the id differs from the stored one; an unchanged id
        // leaves the stored DN untouched.
        if (!updateSpec.getFederatedAccessGroupId().equals(info.getFederatedAccessGroupId())) {
            String federatedAccessGroupDN = inventoryGlobalEntitlementHelper
                    .getFederatedAccessGroupDnFromGuid(updateSpec.getFederatedAccessGroupId());
            po.set(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN, federatedAccessGroupDN);
        }
    }

    protected void enforcePrivilegeForCreate(C createSpec) {
        // Creation requires FEDERATED_LDAP_MANAGE and also an initialized pod federation.
        permissionHelper.enforcePrivileges("inventory.global-desktop-entitlement.create.permission.error", 
                                           null, 
                                           List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
        FederationUtil.enforcePodFederationInitialized();
    }

    /*
     * Validations Below
     */

    /**
     * Validations for create spec
     */
    protected void validateCreateSpec(C createSpec) {
        // Create passes false and no id, whereas update passes true and the entitlement's own id.
        inventoryGlobalEntitlementHelper.checkForDuplicateName(createSpec.getName(), false, null);
        validateBasedOnUserAssignment(createSpec.isDedicated(), createSpec.isMultipleSessionAutoClean(),
                createSpec.isAllowMultipleSessionsPerUser(), createSpec.isDisplayAssignedMachineName(),
                createSpec.isDisplayMachineAlias());
        validateSessionCollaboration(createSpec.isSessionCollaborationEnabled(),
                                     createSpec.isAllowUsersToChooseProtocol(),
                                     createSpec.getDefaultDisplayProtocol());
        validateDefaultDisplayProtocol(createSpec.getDefaultDisplayProtocol());

    }

    /**
     * Cleanup and set default values
     */
    protected void initCreateSpec(C createSpec) {
        // A blank display name falls back to the name, e.g. name "Sales" with display name "" is
        // stored with display name "Sales".
        if (RestStringUtils.isBlank(createSpec.getDisplayName())) {
            createSpec.setDisplayName(createSpec.getName());
        }
    }

    /**
     * Validations for update spec
     */
    private void validateUpdateSpec(U updateSpec, I oldInfo, I backupGDEInfo) {
        // Runs first, so a name clash is reported before any access or assignment errors.
        inventoryGlobalEntitlementHelper.checkForDuplicateName(updateSpec.getName(), true, oldInfo.getId());
        validateAccessChange(updateSpec.getFederatedAccessGroupId(), oldInfo.getFederatedAccessGroupId());

        /*
         * Validations based on dedicated/floating
         */
        validateBasedOnUserAssignment(oldInfo.isDedicated(), updateSpec.getMultipleSessionAutoClean(),
                updateSpec.getAllowMultipleSessionsPerUser(), updateSpec.getDisplayAssignedMachineName(),
                updateSpec.getDisplayMachineAlias());
        // Both the dedicated flag and allowUsersToChooseProtocol come from the stored entitlement,
        // since the update spec's values for them are not used in these checks.
        validateSessionCollaboration(updateSpec.getSessionCollaborationEnabled(), 
                                     oldInfo.isAllowUsersToChooseProtocol(),
                                     updateSpec.getDefaultDisplayProtocol());
        validateBackupGDEEntitlement(updateSpec, oldInfo, backupGDEInfo);
        validateDefaultDisplayProtocol(updateSpec.getDefaultDisplayProtocol());
    }

    private void validateBackupGDEEntitlement(GlobalDesktopEntitlementUpdateSpec updateSpec, I oldInfo, I backupGDEInfo) {
        // A dedicated entitlement may not have a backup GDE id, so any non-blank value is rejected
        // here.
        if (!RestStringUtils.isBlank(updateSpec.getBackupGdeId()) && oldInfo.isDedicated()) {
            throw new BadPayloadException("inventory.global-desktop-entitlement.backup_gde_id.dedicated.set.error",
                    new Object[] { "backup_gde_id" });
        }

        // Any non-null id, including a blank one, is passed to the helper to check compatibility
        // with the stored and backup entitlements.
        if (updateSpec.getBackupGdeId() != null
                && !gdeBackupEntitlementsHelper.isValidBackupGDE(
                        oldInfo, updateSpec, backupGDEInfo)) {
            throw new BadPayloadException(
                    "inventory.global-desktop-entitlement.backup_gde_id.incompatible.error",
                    new Object[] { "backup_gde_id" });
        }
    }

    private void validateAccessChange(String newFederatedAccessGroupId, String oldFederatedAccessGroupId) {
        // Only a change of access group needs a per-resource check: the caller must hold
        // FEDERATED_LDAP_MANAGE on the new group. An unchanged id skips it.
        if (!newFederatedAccessGroupId.equals(oldFederatedAccessGroupId)) {
            permissionHelper.enforceAtLeastOnePrivilegeForResourceId(
                    "inventory.global-desktop-entitlement.update.permission.error",
                    null,
                    newFederatedAccessGroupId,
                    PermissionHelper.ResourceType.GLOBAL_ACCESS_GROUP,
                    List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
        }
    }

    /**
     * This encapsulates all the validation that need to be done if the
     * GDE is dedicated or floating
     */
    private void validateBasedOnUserAssignment(
            boolean isDedicated,
            boolean isMultipleSessionAutoClean,
            boolean isAllowMultipleSessionsPerUser,
            boolean isDisplayAssignedMachineName,
            boolean isDisplayMachineAlias) {
        // A dedicated entitlement rejects the multiple-session flags, and a floating one rejects
        // the machine-name display flags. For example, dedicated with multipleSessionAutoClean
        // true fails, while floating with the same flag passes.
        if (isDedicated) {
            if (isMultipleSessionAutoClean) {
                throw new BadPayloadException("inventory.global-desktop-entitlement.multiple_session_auto_clean.dedicated.true.error",
                        new Object[] { "multiple_session_auto_clean", Boolean.TRUE.toString() });
            }

            if (isAllowMultipleSessionsPerUser) {
                throw new BadPayloadException("inventory.global-desktop-entitlement.allow_multiple_session_per_user.dedicated.true.error",
                        new Object[] { "allow_multiple_session_per_user", Boolean.TRUE.toString() });
            }


        } else {
            // Floating entitlement
            if (isDisplayAssignedMachineName) {
                throw new BadPayloadException(
                        "inventory.global-desktop-entitlement.display_assigned_machine_name.floating.true.error",
                        new Object[] { "display_assigned_machine_name", Boolean.TRUE.toString() });
            }

            if (isDisplayMachineAlias) {
                throw new BadPayloadException("inventory.global-desktop-entitlement.display_machine_alias.floating.true.error",
                        new Object[] { "display_machine_alias", Boolean.TRUE.toString() });
            }
        }
    }

    private void validateSessionCollaboration(boolean sessionCollaborationEnabled, 
                                              boolean allowUsersToChooseProtocol,
                                              InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
        // Fails only when all three hold: collaboration is on, users can't choose the protocol,
        // and the default isn't BLAST. For example, collaboration true, choose false and a null
        // default fails, while the same values with choose true pass.
        if (sessionCollaborationEnabled && !allowUsersToChooseProtocol
                && defaultDisplayProtocol != InventoryEnums.DisplayProtocol.BLAST) {
            throw new BadPayloadException(
                    "inventory.session_collaboration_enabled.true.default_display_protocol.blast.only.error",
                    new Object[] { "default_display_protocol", InventoryEnums.DisplayProtocol.BLAST.name(),
                            "session_collaboration_enabled", Boolean.TRUE.toString(),
                            "allow_users_to_choose_protocol", Boolean.FALSE.toString() });
        }
    }
    
    private void validateDefaultDisplayProtocol(InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
        // ULTRA is not accepted as default display protocol - return error if set
        if (InventoryEnums.DisplayProtocol.ULTRA == defaultDisplayProtocol) {
            throw new BadPayloadException(
                    "inventory.global-desktop-entitlement.default_display_protocol.ultra.set.error",
                    new Object[] { InventoryEnums.DisplayProtocol.ULTRA, "default_display_protocol" });
        }
    }

    /**
     * Helper methods
     */
    /*
     * Audit events
     */
    protected void handleEvents(String id, String name) {
        // The create audit event carries only the entitlement's name and the id returned by the
        // store.
        EventType eventType = EventType.VLSI_GE_ADDED;
        Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
        eventAttrs.put(EventAttribute.PROP_GE_NAME, name);
        eventAttrs.put(EventAttribute.PROP_GE_ID, id);
        eventLogger.createAndSendEvent(eventType, eventAttrs);
    }


    private void handleGDEEventsForUpdate(String id, I oldInfo, U updateSpec) {
        Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);

        // The stored name is used, so a rename is logged under the name from before the update.
        eventAttrs.put(EventAttribute.PROP_GE_NAME, oldInfo.getName());
        eventAttrs.put(EventAttribute.PROP_GE_ID, id);
        DALEntityDefinition entityDefinition = GlobalDesktopEntitlementEntityDefinition.UPDATE_ENTITY_DEF;

        // Only these fields are compared, so a change to any other attribute produces no change
        // attributes in the event.
        List<String> fieldNames = getListOfAttributesForGDE();

        // Compares the stored info with the update request, using the update entity definition to
        // map the fields.
        DiffResult diffResult = DiffUtils.diff(
                oldInfo,
                updateSpec,
                entityDefinition,
                null,
                fieldNames,
                null);

        // Sends the change events built from the diff result, each with the name and id attributes
        // above.
        eventLogger.createAndSendEvents(
                EventType.VLSI_GE_CHANGED,
                eventAttrs,
                diffResult);
    }

    /**
     * Returns a mutable list, so an override can take the base list and add its own field names.
     */
    protected List<String> getListOfAttributesForGDE() {
        return new ArrayList<>(List.of(
                "federatedAccessGroupId"));
    }
}
