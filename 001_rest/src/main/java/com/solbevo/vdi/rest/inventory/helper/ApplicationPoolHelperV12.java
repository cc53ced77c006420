/*
 * Adds two cloud flags, cloud managed and cloud assigned, to application pools on top of the
 * version-11 helper. Each read, create, update, validate and diff hook first hands the call to
 * that helper, then reads, checks or sets the two flags on the same DAL partial object. Cloud
 * assigned is only accepted together with cloud managed, and cloud managed needs an enabled pool,
 * no restriction tags and the pod-wide setting turned on. updateCloudStates changes only the two
 * flags: it checks admin access, loads the pool from its own store, validates the change, writes
 * it and then sends an update event. Update checks also get the member SIDs from the local
 * entitlement store, which may be null, and pass them to the desktop pool validation helper.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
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
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCloudStatesUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV7;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV8;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV11;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV12;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV7;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV8;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bounds let V12 infos and V8 specs be handed to the V11 helper, which the compiler accepts
 * only because they can be assigned to its V11 and V7 parameter types.
 */
@Component
public class ApplicationPoolHelperV12<T extends ApplicationPoolInfoV12,
        S extends ApplicationPoolCreateSpecV8,
        U extends ApplicationPoolUpdateSpecV8>
        implements ApplicationPoolHelper<T, S, U> {
    private static final Logger LOGGER = Logger.getLogger(ApplicationPoolHelperV12.class);

    /**
     * The three keys are passed as message arguments to BadPayloadException, so the error text can
     * name the payload fields.
     */
    private static final String CLOUD_MANAGED_KEY = "cloud_managed";

    private static final String CLOUD_ASSIGNED_KEY = "cloud_assigned";

    private static final String CS_RESTRICTION_TAGS_KEY = "cs_restriction_tags";

    /**
     * Gets every hook call before this class adds its own cloud flag handling.
     */
    private final ApplicationPoolHelperV11<ApplicationPoolInfoV11, ApplicationPoolCreateSpecV7, ApplicationPoolUpdateSpecV7> applicationPoolHelperV11;

    private final DesktopPoolValidationHelper desktopPoolValidationHelper;

    private final SettingsHelper settingsHelper;

    private final PermissionHelper permissionHelper;

    private final RestEventLogger eventLogger;

    private final DALObjectStore readStore;

    /**
     * Used only by updateCloudStates, which reads and writes the two flags through it.
     */
    private final DALObjectStore cloudStatesUpdateStore;

    /**
     * Read by getMemberSids, keyed by the pool's internal object id.
     */
    private final DALObjectStore localEntitlementStore;


    @Autowired
    public ApplicationPoolHelperV12(final ApplicationPoolHelperV11
                                            <ApplicationPoolInfoV11,
                                                    ApplicationPoolCreateSpecV7,
                                                    ApplicationPoolUpdateSpecV7> applicationPoolHelperV11,
                                    final DesktopPoolValidationHelper desktopPoolValidationHelper,
                                    final SettingsHelper settingsHelper,
                                    final PermissionHelper permissionHelper,
                                    final RestEventLogger eventLogger,
                                    final DefaultDALContext defaultDALContext) {
        this.applicationPoolHelperV11 = applicationPoolHelperV11;
        this.desktopPoolValidationHelper = desktopPoolValidationHelper;
        this.settingsHelper = settingsHelper;
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        // Each store is looked up once from the DAL context here and kept for the life of the
        // bean.
        this.readStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
        this.cloudStatesUpdateStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_UPDATE_CLOUD_STATES_ENTITY.getObjectStore(defaultDALContext);
        this.localEntitlementStore = ApplicationPoolEntityDefinition.LOCAL_APPLICATION_ENTITLEMENT_ENTITY.getObjectStore(defaultDALContext);
    }

    @Override
    public void postProcessRead(T info, DALObjectStore.DALPartialObject po) {
        applicationPoolHelperV11.postProcessRead(info, po);
        // Boolean.TRUE.equals maps a null or missing stored value to false.
        info.setCloudManaged(Boolean.TRUE.equals(po.get(ApplicationPoolEntityDefinition.CLOUD_MANAGED)));
        info.setCloudAssigned(Boolean.TRUE.equals(po.get(ApplicationPoolEntityDefinition.CLOUD_ASSIGNED)));
    }

    @Override
    public void postProcessCreate(S spec, DALObjectStore.DALPartialObject po) {
        applicationPoolHelperV11.postProcessCreate(spec, po);
        // Runs after the V11 processing and before the flags are set, so a rejected spec never
        // gets its flags onto po; for example managed false with assigned true throws here.
        validateCloudStatesForCreate(spec.isCloudManaged(), spec.isCloudAssigned(), spec.getEnabled(), spec.getCsRestrictionTags());
        po.set(ApplicationPoolEntityDefinition.CLOUD_MANAGED, spec.isCloudManaged());
        po.set(ApplicationPoolEntityDefinition.CLOUD_ASSIGNED, spec.isCloudAssigned());
    }

    @Override
    public void postProcessUpdate(U spec, DALObjectStore.DALPartialObject po) {
        applicationPoolHelperV11.postProcessUpdate(spec, po);
        // The stored values are read before they are overwritten below, because the validators
        // need both the old and the new state.
        final boolean cloudManaged_old = Boolean.TRUE.equals(po.get(ApplicationPoolEntityDefinition.CLOUD_MANAGED));
        final boolean cloudAssigned_old = Boolean.TRUE.equals(po.get(ApplicationPoolEntityDefinition.CLOUD_ASSIGNED));

        // A null field in the spec keeps the stored value; for example, stored assigned true with
        // a spec of managed false and assigned null gives managed false and assigned true, which
        // is rejected.
        final boolean cloudManaged = spec.isCloudManaged() != null ? spec.isCloudManaged() : cloudManaged_old;
        final boolean cloudAssigned = spec.isCloudAssigned() != null ? spec.isCloudAssigned() : cloudAssigned_old;
        // A null enabled keeps the stored state, so a partial update of a disabled pool is checked
        // as disabled.
        final boolean enabled = spec.isEnabled() != null ? spec.isEnabled() : po.get(ApplicationPoolEntityDefinition.ENABLED);

        // May be null when the pool has no local entitlement record or the read fails.
        final Set<String> memberSids = getMemberSids(po.getObjectId());

        validateCloudStatesForUpdate(cloudManaged, cloudAssigned, enabled, spec.getCsRestrictionTags(), cloudManaged_old, cloudAssigned_old, memberSids);
        po.set(ApplicationPoolEntityDefinition.CLOUD_MANAGED, cloudManaged);
        po.set(ApplicationPoolEntityDefinition.CLOUD_ASSIGNED, cloudAssigned);
    }

    @Override
    public DiffUtils.DiffHandler getDiffHandler() {
        return new DiffUtils.DiffHandler() {
            @Override
            public <T1, T2> void handle(DiffBuilder builder, T1 oldModel, T2 newModel) {
                applicationPoolHelperV11.getDiffHandler().handle(builder, oldModel, newModel);

                // The casts assume the old model is a V12 info and the new one a V8 update spec;
                // any other pair throws ClassCastException.
                final ApplicationPoolInfoV12 oldInfo = (ApplicationPoolInfoV12) oldModel;
                final ApplicationPoolUpdateSpecV8 newSpec = (ApplicationPoolUpdateSpecV8) newModel;

                if (newSpec.isCloudManaged() != null && !Objects.equals(oldInfo.isCloudManaged(), newSpec.isCloudManaged())) {
                    // booleanValue unboxes the spec value, which the null check above has already
                    // ruled out as null.
                    builder.append("cloudManaged", oldInfo.isCloudManaged(), newSpec.isCloudManaged().booleanValue());
                }
                if (newSpec.isCloudAssigned() != null && !Objects.equals(oldInfo.isCloudAssigned(), newSpec.isCloudAssigned())) {
                    builder.append("cloudAssigned", oldInfo.isCloudAssigned(), newSpec.isCloudAssigned().booleanValue());
                }
            }
        };
    }

    @Override
    public void validateCreateSpec(S spec) {
        // Only the V11 checks run here; cloud flag rules are applied later in postProcessCreate.
        applicationPoolHelperV11.validateCreateSpec(spec);
    }

    @Override
    public void validateUpdateSpec(U spec) {
        applicationPoolHelperV11.validateUpdateSpec(spec);
    }

    /**
     * Update both cloudManaged and cloudAssigned states of an application pool
     *
     * @param id   the application pool's view id
     * @param spec the new cloud_managed and cloud_assigned
     */
    public void updateCloudStates(String id, ApplicationPoolCloudStatesUpdateSpec spec, ApplicationPoolInfoV12 info) {
        // Both access checks run before any store is touched, so a caller without rights never
        // reaches a read or a write.
        CloudAdminUtils.enforceCloudAdminAccess();
        permissionHelper.enforcePrivileges("inventory.application-pool.update.permission.error", null,
                List.of(AdminPrivilege.CLOUD_OPS_MANAGEMENT));

        try {
            // Looked up by GUID; an unknown id raises ObjectNotFound, which becomes
            // EntityNotFoundException with the id.
            DALObjectStore.DALPartialObject po = this.cloudStatesUpdateStore.getByObjectGUID(id);
            final boolean cloudManaged_old = Boolean.TRUE.equals(po.get(ApplicationPoolEntityDefinition.CLOUD_MANAGED));
            final boolean cloudAssigned_old = Boolean.TRUE.equals(po.get(ApplicationPoolEntityDefinition.CLOUD_ASSIGNED));
            final Set<String> memberSids = getMemberSids(po.getObjectId());

            // Enabled and restriction tags come from the caller's info and not from po, while both
            // new flags come straight from the spec with no null fallback.
            validateCloudStatesForUpdate(spec.isCloudManaged(), spec.isCloudAssigned(), info.getEnabled(), info.getCsRestrictionTags(), cloudManaged_old, cloudAssigned_old, memberSids);

            po.set(ApplicationPoolEntityDefinition.CLOUD_MANAGED, spec.isCloudManaged());
            po.set(ApplicationPoolEntityDefinition.CLOUD_ASSIGNED, spec.isCloudAssigned());
            // Written before any event is built, so an event is sent only after the change is
            // stored.
            po.write();

            final List<ChangeDescription> changes = new ArrayList<>();
            // Each change is added with its old and new value, collected in changes and sent as
            // one application-updated event.
            eventLogger.addChangeEvent("cloudManaged", cloudManaged_old, spec.isCloudManaged(), changes);
            eventLogger.addChangeEvent("cloudAssigned", cloudAssigned_old, spec.isCloudAssigned(), changes);

            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            // The common attributes tie the event to the pool's view id, name and display name.
            attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, id);
            attrs.put(EventAttribute.PROP_APPLICATION_ID, info.getName());
            attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, info.getDisplayName());

            eventLogger.createAndSendEventsWithCommonAttributes(EventType.VLSI_APPLICATION_UPDATED, changes, attrs);

        } catch (ObjectNotFound e) {
            LOGGER.trace("Application pool not found while updating cloud states", e);
            throw new EntityNotFoundException("inventory.application-pool.find.error", null, id);
        } catch (DataLayerException e) {
            // Any other data layer failure, on read or write, becomes an UnexpectedServerException
            // that keeps the cause.
            LOGGER.trace("Unable to update application pool cloud states", e);
            throw new UnexpectedServerException("inventory.application-pool.cloud-states.update.unexpected.error", null, e);
        }
    }

    /**
     * Managed true runs the managed checks; managed false with assigned true is rejected; assigned
     * true also needs cloud admin access. For example managed true, assigned true on an enabled,
     * untagged pool passes only if the caller is a cloud admin.
     */
    private void validateCloudStatesForCreate(boolean cloudManaged, boolean cloudAssigned, boolean enabled, Set<String> csRestrictionTags) {
        if (cloudManaged) {
            validateCloudManaged(enabled, csRestrictionTags);
        } else if (cloudAssigned) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error",
                    new Object[]{CLOUD_ASSIGNED_KEY, true, CLOUD_MANAGED_KEY, false});
        }
        if (cloudAssigned) {
            CloudAdminUtils.enforceCloudAdminAccess();
        }
    }

    /**
     * Differs from the create rules by also checking local entitlements for a managed pool and by
     * handing the assigned-state change to the desktop pool helper along with the old values.
     */
    private void validateCloudStatesForUpdate(boolean cloudManaged, boolean cloudAssigned, boolean enabled, Set<String> csRestrictionTags,
                                              boolean cloudManaged_old, boolean cloudAssigned_old, Set<String> memberSids) {
        if (cloudManaged) {
            validateCloudManaged(enabled, csRestrictionTags);
            // Gets the old managed flag along with the SIDs, so the helper can tell a newly
            // managed pool from one that already was.
            desktopPoolValidationHelper.validateIfLocalEntitlementExistsForUpdate(memberSids, cloudManaged_old);
        } else if (cloudAssigned) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error",
                    new Object[]{CLOUD_ASSIGNED_KEY, true, CLOUD_MANAGED_KEY, false});
        }
        // Called for every combination not rejected above, including both flags false, so turning
        // assignment off is checked too.
        desktopPoolValidationHelper.validateCloudAssignedForUpdate(cloudAssigned, cloudAssigned_old, cloudManaged, memberSids);
    }

    /**
     * The three checks run in order and the first one that fails throws; a disabled pool that also
     * has tags gets only the disabled error.
     */
    private void validateCloudManaged(boolean enabled, Set<String> csRestrictionTags) {
        if (!enabled) {
            throw new BadPayloadException("inventory.desktop-pool.pool.disabled.cloud_managed.true.error",
                    new Object[]{CLOUD_MANAGED_KEY, true});
        }
        // Null and empty tag sets both pass.
        if (csRestrictionTags != null && !csRestrictionTags.isEmpty()) {
            throw new BadPayloadException("inventory.desktop-pool.cs_restriction_tags.set.cloud_managed.true.error",
                    new Object[]{CLOUD_MANAGED_KEY, true, CS_RESTRICTION_TAGS_KEY});
        }
        // Pod-wide switch read from the settings; when it is off, no pool may be marked cloud
        // managed.
        if (!settingsHelper.getCloudManaged()) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.pod.disabled.pool.true.error",
                    new Object[]{"cloud_managed", true, "cloud_managed"});
        }
    }

    /**
     * Returns null both when the entitlement record is missing and when the read fails, with only
     * a trace log, so callers cannot tell these apart.
     */
    private Set<String> getMemberSids(String objectId) {
        try {
            DALObjectStore.DALPartialObject po = this.localEntitlementStore.get(objectId);
            // The stored attribute is untyped, so the cast to a string set is unchecked.
            @SuppressWarnings("unchecked") Set<String> memberSids = po.get(ApplicationPoolEntityDefinition.MEMBER_SIDS);
            return memberSids;
        } catch (ObjectNotFound e) {
            LOGGER.trace("No local entitlement found for application pool", e);
        } catch (DataLayerException e) {
            LOGGER.trace("Unable to read local entitlements for application pool", e);
        }
        return null;
    }
}
