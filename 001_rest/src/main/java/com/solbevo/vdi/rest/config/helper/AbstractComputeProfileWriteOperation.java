/*
 * Creates, updates and deletes compute profiles through the shared ADAM compute profile manager,
 * and each public operation first enforces the global configuration management privilege. Create
 * gives the profile a fresh UUID as its cn, runs the subclass pre-processing hook, stores the
 * profile, sends a created event and returns the object GUID read back from the store; the
 * post-processing hook runs only after that succeeds. Update and delete look the profile up by
 * that object GUID and map a missing profile to a not-found error. Delete also refuses profiles
 * still referenced by desktops or by pending push image work. Data layer and ADAM failures are
 * logged and rethrown as unexpected-server errors keyed by operation.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.ADAMComputeProfileManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.ComputeProfile;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.ComputeProfileCreateSpec;
import com.solbevo.vdi.rest.config.model.ComputeProfileInfo;
import com.solbevo.vdi.rest.config.model.ComputeProfileUpdateSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public abstract class AbstractComputeProfileWriteOperation<C extends ComputeProfileCreateSpec, U extends ComputeProfileUpdateSpec, I extends ComputeProfileInfo> implements ComputeProfileWriteOperation<C, U, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractComputeProfileWriteOperation.class);
    /**
     * One static manager instance serves every subclass and every call, so all operations read and
     * write the same store.
     */
    protected static final ADAMComputeProfileManager COMPUTE_PROFILE_PROVIDER = ADAMComputeProfileManager.getInstance();
    private final RestEventLogger eventLogger;
    private final VDIContext vdiContext;
    private final PermissionHelper permissionHelper;

    public AbstractComputeProfileWriteOperation(VDIContext vdiContext, RestEventLogger eventLogger, PermissionHelper permissionHelper) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
    }

    /**
     * Runs after the privilege check and before anything is stored; an ADAMServerException thrown
     * here aborts the create and surfaces as the create unexpected-server error.
     */
    protected abstract void preProcessForCreate(C createSpec) throws ADAMServerException;

    /**
     * Runs only after the profile is stored and its created event sent; if it throws, the caller
     * still gets the unexpected-server error, although nothing in this class removes the stored
     * profile.
     */
    protected abstract void postProcessForCreate(C createSpec) throws ADAMServerException;

    @Override
    public String createComputeProfile(C createSpec) {
        // The check sits outside the try, so only the data layer and ADAM exceptions from the
        // steps inside are converted to unexpected-server errors.
        enforceGlobalConfigManagePrivilege("config.customization-specification.create.permission.error");
        try {
            preProcessForCreate(createSpec);
            // postProcessForCreate runs only after create succeeds.
            String computeProfileId = create(createSpec);
            postProcessForCreate(createSpec);
            return computeProfileId;
        } catch (DataLayerException e) {
            LOGGER.trace("Unable to create Compute Profile", e);
            throw new UnexpectedServerException("config.compute-profile.create.unexpected.error", null);
        } catch (ADAMServerException e) {
            LOGGER.trace("Unable to create Compute Profile", e);
            throw new UnexpectedServerException("config.compute-profile.create.unexpected.error", null);
        }
    }

    /**
     * The cn is a random UUID, but the value returned is the object GUID re-read by that cn.
     * Callers therefore hold object GUIDs, which is what the update and delete lookups expect.
     */
    private String create(C createSpec) throws DataLayerException, ADAMServerException {
        ComputeProfile computeProfile = new ComputeProfile();
        String id = UUID.randomUUID().toString();
        computeProfile.setCn(id);
        computeProfile.setName(createSpec.getName());
        computeProfile.setNumberOfCpus(createSpec.getNumCpus());
        computeProfile.setNumCoresPerSocket(createSpec.getNumCoresPerSocket());
        computeProfile.setGpuProfile(createSpec.getGpuProfile());
        computeProfile.setRamInGb(createSpec.getRamInGB());
        computeProfile.setAddVtpm(createSpec.getAddVtpm());
        COMPUTE_PROFILE_PROVIDER.create(vdiContext, computeProfile);
        // The created event carries the cn as the profile id, while the update and delete events
        // carry the object GUID.
        logComputeProfileCreatedEvent(id, createSpec.getName());
        return COMPUTE_PROFILE_PROVIDER.getById(vdiContext, id).getObjectGUID();
    }

    private void logComputeProfileCreatedEvent(String computeProfileId, String computeProfileName) {
        Map<EventAttribute, String> eventAttributes = new HashMap<>();
        eventAttributes.put(EventAttribute.PROP_COMPUTE_PROFILE_ID, computeProfileId);
        eventAttributes.put(EventAttribute.PROP_COMPUTE_PROFILE_NAME, computeProfileName);
        eventLogger.createAndSendEvent(EventType.COMPUTE_PROFILE_CREATED, eventAttributes);
    }

    @Override
    public void updateComputeProfile(String id, U updateSpec, I info) {
        enforceGlobalConfigManagePrivilege("config.compute-profile.update.permission.error");
        try {
            // The id is matched as an object GUID, the same value that createComputeProfile
            // returns.
            ComputeProfile oldComputeProfile = COMPUTE_PROFILE_PROVIDER.getByObjectGuid(vdiContext, id);
            if (oldComputeProfile == null) {
                LOGGER.error("Failed to remove Compute Profile : The requested Compute Profile {} not found.", new Object[]{id});
                throw new EntityNotFoundException("config.compute-profile.find.error", null, null);
            }

            update(updateSpec, oldComputeProfile);
        } catch (DataLayerException e) {
            LOGGER.trace("Unable to update Compute Profile", e);
            throw new UnexpectedServerException("config.compute-profile.update.unexpected.error", null);
        } catch (ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("config.compute-profile.update.unexpected.error", null);
        }
    }

    private void update(U updateSpec, ComputeProfile existingComputeProfile) throws DataLayerException, ADAMServerException {
        // Only the cn, GUID and name are carried over, so the name never changes on update. The
        // five settings below come straight from the spec and are not merged with the existing
        // values.
        ComputeProfile newComputeProfile = new ComputeProfile(existingComputeProfile.getCn(), existingComputeProfile.getObjectGUID(), existingComputeProfile.getName());
        newComputeProfile.setNumberOfCpus(updateSpec.getNumCpus());
        newComputeProfile.setNumCoresPerSocket(updateSpec.getNumCoresPerSocket());
        newComputeProfile.setGpuProfile(updateSpec.getGpuProfile());
        newComputeProfile.setRamInGb(updateSpec.getRamInGB());
        newComputeProfile.setAddVtpm(updateSpec.getAddVtpm());

        COMPUTE_PROFILE_PROVIDER.update(vdiContext, newComputeProfile);
        // The original object is kept unchanged so the change events can compare each old value
        // with the new one.
        logComputeProfileUpdateEvents(existingComputeProfile, newComputeProfile);
    }

    private void logComputeProfileUpdateEvents(ComputeProfile oldProfile, ComputeProfile newProfile) {
        // Every addChangeEvent call receives this same list to collect change descriptions into,
        // covering the five settings copied in update.
        List<ChangeDescription> changes = new ArrayList<>();
        eventLogger.addChangeEvent("numCpus", oldProfile.getNumberOfCpus(), newProfile.getNumberOfCpus(), changes);
        eventLogger.addChangeEvent("numCoresPerSocket", oldProfile.getNumCoresPerSocket(), newProfile.getNumCoresPerSocket(), changes);
        eventLogger.addChangeEvent("gpuProfile", oldProfile.getGpuProfile(), newProfile.getGpuProfile(), changes);
        eventLogger.addChangeEvent("ramInGb", oldProfile.getRamInGb(), newProfile.getRamInGb(), changes);
        eventLogger.addChangeEvent("addVtpm", oldProfile.getAddVtpm(), newProfile.getAddVtpm(), changes);

        // When nothing was collected no event is sent. Otherwise all descriptions go out together,
        // each sharing the profile GUID and name taken from the old profile.
        if (!changes.isEmpty()) {
            Map<EventAttribute, String> commonAttributes = new HashMap<>();
            commonAttributes.put(EventAttribute.PROP_COMPUTE_PROFILE_ID, oldProfile.getObjectGUID());
            commonAttributes.put(EventAttribute.PROP_COMPUTE_PROFILE_NAME, oldProfile.getName());

            eventLogger.createAndSendEventsWithCommonAttributes(EventType.COMPUTE_PROFILE_UPDATED, changes, commonAttributes);
        }
    }

    @Override
    public void deleteComputeProfile(String id) {
        enforceGlobalConfigManagePrivilege("config.compute-profile.delete.permission.error");
        try {
            // The steps run in a fixed order: lookup, then in-use validation, then delete, then
            // event. A failed validation throws before anything is removed and before any event is
            // sent.
            ComputeProfile spec = COMPUTE_PROFILE_PROVIDER.getByObjectGuid(vdiContext, id);
            if (spec == null) {
                LOGGER.error("Failed to remove Compute Profile : The requested Compute Profile {} was not found.", new Object[]{id});
                throw new EntityNotFoundException("config.customization-specification.find.error", null, null);
            }

            validateNotInUse(id, spec);
            COMPUTE_PROFILE_PROVIDER.delete(vdiContext, spec);
            // The event reuses the caller-supplied id, which matches the object GUID used for the
            // lookup.
            logComputeProfileDeletedEvent(id, spec.getName());
        } catch (DataLayerException e) {
            LOGGER.trace("Unable to delete Compute Profile", e);
            throw new UnexpectedServerException("config.compute-profile.delete.permission.error", null);
        } catch (ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("config.compute-profile.delete.unexpected.error", null);
        }
    }

    private void logComputeProfileDeletedEvent(String computeProfileId, String computeProfileName) {
        Map<EventAttribute, String> eventAttributes = new HashMap<>();
        eventAttributes.put(EventAttribute.PROP_COMPUTE_PROFILE_ID, computeProfileId);
        eventAttributes.put(EventAttribute.PROP_COMPUTE_PROFILE_NAME, computeProfileName);
        eventLogger.createAndSendEvent(EventType.COMPUTE_PROFILE_DELETED, eventAttributes);
    }

    private void enforceGlobalConfigManagePrivilege(String configErrorKey) {
        // Permission failures are handled inside PermissionHelper. The only privilege demanded
        // here is GLOBAL_CONFIG_MANAGEMENT, and each caller passes its own message key.
        permissionHelper.enforcePrivileges(configErrorKey, null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    /**
     * A null list of desktop DNs counts the same as an empty one, meaning no desktops use the
     * profile. The pool scan runs only when no desktops are associated.
     */
    private void validateNotInUse(String computeProfileId, ComputeProfile spec) {
        // Validate if used by any desktops
        if (spec.getAssociatedDesktopDNs() != null && !spec.getAssociatedDesktopDNs().isEmpty()) {
            LOGGER.error("Failed to remove Compute Profile : The requested Compute Profile {} is associated with desktops.", new Object[]{computeProfileId});
            throw new EntityInUseException("config.compute-profile.delete.in.use.error", null);
        }

        // Validate if used by any scheduled push image jobs
        validateNotInUseByPushImageOperation(computeProfileId, spec);
    }

    private void validateNotInUseByPushImageOperation(String computeProfileId, ComputeProfile spec) {
        // A null or empty pool set skips the check entirely, so the profile is treated as unused
        // by push image operations.
        Set<PoolInformation> pools = DesktopTracker.getInstance().getAllPools();
        if (pools != null && !pools.isEmpty()) {
            // Null pools are skipped, and only CPE-provisioned pools are considered. A pool
            // matches when its pending compute profile DN equals this profile's DN. The first
            // match throws from inside the ifPresent lambda, which works because
            // EntityInUseException is unchecked. A checked exception could not leave a Consumer.
            pools.stream().filter(Objects::nonNull).filter(pool -> pool.isCpeProvisioned()).filter(pool -> spec.getDn().equals(pool.getPendingComputeProfileDN())).findFirst().ifPresent(pool -> {
                LOGGER.error("Failed to remove Compute Profile '{}': It is associated with desktops that are scheduled for push image operations.", new Object[]{computeProfileId});
                throw new EntityInUseException("config.compute-profile.delete.in.use.error", null);
            });
        }
    }
}
