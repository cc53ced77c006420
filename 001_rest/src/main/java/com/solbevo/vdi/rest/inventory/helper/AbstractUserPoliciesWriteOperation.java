/*
 * Handles bulk create, update and delete of per-user policy overrides on one desktop pool. Each
 * bulk method first checks the pool-management privilege and looks up the pool, then handles each
 * item on its own, turning known exceptions into a per-item 400, 404 or 409 status and anything
 * else into a 500. Create rejects groups, makes the policy objects in three stores, writes the
 * settings, refreshes the local FSP copy and logs a diff against empty settings. Update needs an
 * existing override and logs a diff against the stored values. Delete removes the container from
 * each store that has one.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;
import com.solbevo.vdi.rest.common.model.PoliciesSettingsUpdateSpec;
import com.solbevo.vdi.rest.common.model.PolicyEnums;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesSpec;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesUpdateSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.http.HttpStatus;

/**
 * Subclasses fill in the four pre- and post-processing hooks, which run on the policy container
 * after it is fetched and before it is written, in the order fixed by the private set and update
 * methods.
 */
public abstract class AbstractUserPoliciesWriteOperation<T extends UserPoliciesSpec, U extends UserPoliciesUpdateSpec> implements UserPoliciesWriteOperation<T, U> {
    private static final Logger LOGGER = Logger.getLogger(AbstractUserPoliciesWriteOperation.class);
    /**
     * All collaborators come in through the constructor and are final, so one instance can serve
     * many requests without holding any state between calls.
     */
    private final PermissionHelper permissionHelper;
    private final PoliciesHelper policiesHelper;
    private final ADUserOrGroupService adUserOrGroupService;
    private final ADUtilService adUtilService;
    private final RestEventLogger restEventLogger;
    private final FSPHelper fspHelper;

    protected AbstractUserPoliciesWriteOperation(PermissionHelper permissionHelper, PoliciesHelper policiesHelper, ADUserOrGroupService adUserOrGroupService, ADUtilService adUtilService, RestEventLogger restEventLogger, FSPHelper fspHelper) {
        this.permissionHelper = permissionHelper;
        this.policiesHelper = policiesHelper;
        this.adUserOrGroupService = adUserOrGroupService;
        this.adUtilService = adUtilService;
        this.restEventLogger = restEventLogger;
        this.fspHelper = fspHelper;
    }

    /**
     * Implementation specific pre-processing to be performed prior to writing user policy overrides
     * to the object storage.
     *
     * @param userPoliciesSpec      the user policies data provided by the caller
     * @param policiesContainerPo   the partial object corresponding to the policy settings container
     */
    protected abstract void preprocessForSetUserPolicies(T userPoliciesSpec, DALObjectStore.DALPartialObject policiesContainerPo);

    /**
     * Implementation specific post-processing to be performed subsequent to writing user policy overrides
     * to the object storage, but before the policy container partial object is actually flushed.
     *
     * @param userPoliciesSpec      the user policies data provided by the caller
     * @param policiesContainerPo   the partial object corresponding to the policy settings container
     */
    protected abstract void postprocessForSetUserPolicies(T userPoliciesSpec, DALObjectStore.DALPartialObject policiesContainerPo);

    /**
     * Implementation specific pre-processing to be performed prior to updating user policy overrides
     * in the object storage.
     *
     * @param userPoliciesUpdateSpec    the user policies update data provided by the caller
     * @param policiesContainerPo       the partial object corresponding to the policy settings container
     */
    protected abstract void preprocessForUpdateUserPolicies(U userPoliciesUpdateSpec, DALObjectStore.DALPartialObject policiesContainerPo);

    /**
     * Implementation specific post-processing to be performed subsequent to updating user policy overrides
     * in the object storage, but before the policy container partial object is actually flushed.
     *
     * @param userPoliciesUpdateSpec    the user policies update data provided by the caller
     * @param policiesContainerPo       the partial object corresponding to the policy settings container
     */
    protected abstract void postprocessForUpdateUserPolicies(U userPoliciesUpdateSpec, DALObjectStore.DALPartialObject policiesContainerPo);

    /**
     * Returns one response per spec, in input order, keyed by the spec's user id; a failure on one
     * spec never stops the rest, and specs already written stay written.
     */
    @Override
    public List<BulkItemResponseInfo> createPolicyOverridesForUsers(String poolId, List<T> userPoliciesSpecs) {
        // The permission check and pool lookup sit outside the per-item try, so any exception from
        // them escapes the whole call instead of becoming a per-item entry.
        enforcePermission(poolId);
        DALObjectStore.DALPartialObject poolPo = policiesHelper.getDesktopPo(poolId);

        List<BulkItemResponseInfo> responseInfos = new ArrayList<>();
        for (T userPoliciesSpec : userPoliciesSpecs) {
            try {
                setUserPolicies(poolPo.getObjectId(), poolId, userPoliciesSpec);
                responseInfos.add(new BulkItemResponseInfo(userPoliciesSpec.getUserId(), HttpStatus.OK));
            } catch (BadPayloadException e) {
                responseInfos.add(new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), userPoliciesSpec.getUserId(), HttpStatus.BAD_REQUEST));
            } catch (EntityNotFoundException e) {
                responseInfos.add(new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), userPoliciesSpec.getUserId(), HttpStatus.NOT_FOUND));
            } catch (EntityAlreadyExistsException e) {
                responseInfos.add(new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), userPoliciesSpec.getUserId(), HttpStatus.CONFLICT));
            } catch (Exception e) {
                LOGGER.debug(e);
                responseInfos.add(new BulkItemResponseInfo("inventory.desktop-pool.policies.overrides.write.unexpected.error", null, userPoliciesSpec.getUserId(), HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        return responseInfos;
    }

    /**
     * Because the ids arrive as a Set, a duplicate id is already collapsed and is deleted and
     * reported once.
     */
    @Override
    public List<BulkItemResponseInfo> deletePolicyOverridesForUsers(String poolId, Set<String> userIds) {
        enforcePermission(poolId);
        DALObjectStore.DALPartialObject poolPo = policiesHelper.getDesktopPo(poolId);

        List<BulkItemResponseInfo> responseInfos = new ArrayList<>();
        // Iteration order follows the Set implementation the caller passed, so the response order
        // is only as stable as that Set.
        for (String userId : userIds) {
            try {
                clearUserPolicy(poolPo.getObjectId(), poolId, userId);
                responseInfos.add(new BulkItemResponseInfo(userId, HttpStatus.OK));
            } catch (EntityNotFoundException e) {
                responseInfos.add(new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), userId, HttpStatus.NOT_FOUND));
            } catch (Exception e) {
                LOGGER.debug(e);
                responseInfos.add(new BulkItemResponseInfo("inventory.desktop-pool.policies.overrides.write.unexpected.error", null, userId, HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        return responseInfos;
    }

    /**
     * Unlike create, update maps no conflict case: a missing override becomes a 404 through
     * validatePolicySettings, and an EntityAlreadyExistsException would fall into the 500 branch.
     */
    @Override
    public List<BulkItemResponseInfo> updatePolicyOverridesForUsers(String poolId, List<U> userPoliciesUpdateSpecs) {
        enforcePermission(poolId);
        DALObjectStore.DALPartialObject poolPo = policiesHelper.getDesktopPo(poolId);

        List<BulkItemResponseInfo> responseInfos = new ArrayList<>();
        for (U userPoliciesUpdateSpec : userPoliciesUpdateSpecs) {
            try {
                updateUserPolicies(poolPo.getObjectId(), poolId, userPoliciesUpdateSpec);
                responseInfos.add(new BulkItemResponseInfo(userPoliciesUpdateSpec.getUserId(), HttpStatus.OK));
            } catch (BadPayloadException e) {
                responseInfos.add(new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), userPoliciesUpdateSpec.getUserId(), HttpStatus.BAD_REQUEST));
            } catch (EntityNotFoundException e) {
                responseInfos.add(new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), userPoliciesUpdateSpec.getUserId(), HttpStatus.NOT_FOUND));
            } catch (Exception e) {
                LOGGER.debug(e);
                responseInfos.add(new BulkItemResponseInfo("inventory.desktop-pool.policies.overrides.write.unexpected.error", null, userPoliciesUpdateSpec.getUserId(), HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        return responseInfos;
    }

    /**
     * poolCn is the pool's object id, used for store lookups and the event; poolId is the caller's
     * id, used only in error arguments.
     */
    private void setUserPolicies(String poolCn, String poolId, T userPoliciesSpec) {
        String userId = userPoliciesSpec.getUserId();
        ADUserOrGroupInfo adUserOrGroupInfo = adUserOrGroupService.getADUserOrGroupInfo(userId);
        // The AD lookup runs before any store read, so a group id is rejected with 400 before the
        // existence check.
        if (adUserOrGroupInfo.isGroup()){
            throw new BadPayloadException("inventory.desktop-pool.policies.user.overrides.group.unsupported.error", null);
        }
        PoliciesSettings policiesSettings = userPoliciesSpec.getUserPolicies();

        DALObjectStore.DALPartialObject policiesContainerPo = policiesHelper.getPolicyPo(poolCn, userId, PoliciesHelper.PolicyStoreType.VDM_POLICY_STORE);
        // With isCreate true, an existing VDM container means the override already exists and
        // gives a 409, and nothing is created.
        validatePolicySettings(policiesSettings.getAllowPcoipHardwareAcceleration(), policiesSettings.getPcoipHardwareAccelerationPriority(), policiesContainerPo, poolId, userId, true);

        // Defaulting runs after validation, so a request of ALLOW with no priority passes
        // validation and is then written and logged with priority MEDIUM.
        setDefaultsInPoliciesSettingsSpec(policiesSettings);
        // The VDM, MVDI and virtual profile entries are created in that order; a failure part way
        // leaves the earlier entries in place, and the item is reported as a failure.
        policiesHelper.createPolicyObjects(poolCn, userId, PoliciesHelper.PolicyStoreType.VDM_POLICY_STORE);
        // Create the corresponding MVDI entry
        policiesHelper.createPolicyObjects(poolCn, userId, PoliciesHelper.PolicyStoreType.MVDI_POLICY_STORE);
        // Create the corresponding virtual profile policy entry
        policiesHelper.createPolicyObjects(poolCn, userId, PoliciesHelper.PolicyStoreType.VIRTUAL_PROFILE_STORE);

        // Re-fetch the object entry from LDAP to be sure about the existence.
        policiesContainerPo = policiesHelper.getPolicyPo(poolCn, userId, PoliciesHelper.PolicyStoreType.VDM_POLICY_STORE);
        // The hook receives the re-fetched object, not the null one read before creation.
        preprocessForSetUserPolicies(userPoliciesSpec, policiesContainerPo);

        // The general settings are mapped first; the hardware acceleration pair is then written by
        // its own helper.
        MappingUtils.write(policiesSettings, DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY, policiesContainerPo);
        policiesHelper.hardwareAccelerationToPartialObject(policiesContainerPo, policiesSettings.getAllowPcoipHardwareAcceleration(), policiesSettings.getPcoipHardwareAccelerationPriority());
        postprocessForSetUserPolicies(userPoliciesSpec, policiesContainerPo);

        // Mapped attributes and hook changes are persisted only by this write, so the FSP refresh
        // and the event below see the stored result.
        policiesContainerPo.write();

        // Reflect the policy changes to local FSP copy
        adUtilService.updateLocalFSP(userId);

        // The display name comes from the AD record fetched at the start, not from a second
        // lookup.
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_USER_NAME, adUserOrGroupInfo.getDisplayName());
        attrs.put(EventAttribute.PROP_DESKTOP_ID, poolCn);

        // Diffing against empty settings makes every field set on the new override show up as a
        // change in the event.
        DiffResult diffResult = DiffUtils.diff(PoliciesHelper.getEmptySettings(), policiesSettings, DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY, null,
                List.of("allowPcoipHardwareAcceleration", "pcoipHardwareAccelerationPriority"), Collections.emptyList());

        restEventLogger.createAndSendEvents(EventType.VLSI_USER_POLICY_UPDATED, attrs, diffResult);
    }

    /**
     * Unlike create, this path does not check for groups, does not create store entries and does
     * not refresh the local FSP copy.
     */
    private void updateUserPolicies(String poolCn, String poolId, U userPoliciesUpdateSpec) {
        String userId = userPoliciesUpdateSpec.getUserId();
        PoliciesSettingsUpdateSpec policiesSettings = userPoliciesUpdateSpec.getUserPolicies();
        DALObjectStore.DALPartialObject policiesContainerPo = policiesHelper.getPolicyPo(poolCn, userId, PoliciesHelper.PolicyStoreType.VDM_POLICY_STORE);
        // With isCreate false, a missing VDM container gives a 404 before any hook or write runs.
        validatePolicySettings(policiesSettings.getAllowPcoipHardwareAcceleration(), policiesSettings.getPcoipHardwareAccelerationPriority(), policiesContainerPo, poolId, userId, false);

        preprocessForUpdateUserPolicies(userPoliciesUpdateSpec, policiesContainerPo);
        // The stored values are snapshotted after the pre-processing hook and before the new
        // values are mapped, so the diff compares stored values with requested ones.
        PoliciesSettingsUpdateSpec oldPoliciesSettings = getOldPoliciesSettings(policiesContainerPo);

        MappingUtils.write(policiesSettings, DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY, policiesContainerPo);
        policiesHelper.hardwareAccelerationToPartialObject(policiesContainerPo, policiesSettings.getAllowPcoipHardwareAcceleration(), policiesSettings.getPcoipHardwareAccelerationPriority());
        postprocessForUpdateUserPolicies(userPoliciesUpdateSpec, policiesContainerPo);

        policiesContainerPo.write();

        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        // The display name is resolved through the FSP helper by user id, since update does no AD
        // lookup.
        attrs.put(EventAttribute.PROP_USER_NAME, fspHelper.getDisplayName(userId));
        attrs.put(EventAttribute.PROP_DESKTOP_ID, poolCn);

        // The diff runs on the update spec, which may leave some fields unset; how unset fields
        // compare is left to DiffUtils.
        DiffResult diffResult = DiffUtils.diff(oldPoliciesSettings, policiesSettings, DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY, null,
            List.of("allowPcoipHardwareAcceleration", "pcoipHardwareAccelerationPriority"), Collections.emptyList());

        restEventLogger.createAndSendEvents(EventType.VLSI_USER_POLICY_UPDATED, attrs, diffResult);
    }

    /*
     * Process attribute definitions for LDAP read into spec object
     */
    private PoliciesSettingsUpdateSpec getOldPoliciesSettings(DALObjectStore.DALPartialObject policiesContainerPo) {
    	// Fills a new update spec from the container's current attributes using the same entity
    	// definition as the writes, so old and new values line up field by field for the diff.
    	PoliciesSettingsUpdateSpec policiesSettingsUpdateSpec  = new PoliciesSettingsUpdateSpec();
        MappingUtils.read(policiesSettingsUpdateSpec, DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY, policiesContainerPo);
        return policiesSettingsUpdateSpec;
    }

    /**
     * Deletes the VDM container, then the MVDI and virtual profile ones, and sends one deletion
     * event.
     */
    private void clearUserPolicy(String poolCn, String poolId, String userId) {
        DALObjectStore.DALPartialObject containerToDelete = policiesHelper.getPolicyPo(poolCn, userId, PoliciesHelper.PolicyStoreType.VDM_POLICY_STORE);
        // With no VDM container there is nothing to clear, so the request becomes a 404 and the
        // other two stores are not checked.
        if (containerToDelete == null) {
            LOGGER.debug(String.format("Clear requested for %s resulted in no action because no policy object was found.", PoliciesHelper.policyLogDescriptor(poolCn, userId)));
            throw new EntityNotFoundException("inventory.desktop-pool.policies.user.overrides.find.error", new Object[]{userId, poolId}, null);
        }

        LOGGER.debug(String.format("Deleting policy for %s", PoliciesHelper.policyLogDescriptor(poolCn, userId)));
        try {
            // The VDM container must exist at this point, but the MVDI and virtual profile entries
            // are deleted only if found, so a missing one is skipped without error.
            policiesHelper.deleteContainer(containerToDelete, LocalLDAPObjectStoreFactories.VDM_POLICIES);

            // Remove the corresponding MVDI entry
            containerToDelete = policiesHelper.getPolicyPo(poolCn, userId, PoliciesHelper.PolicyStoreType.MVDI_POLICY_STORE);
            if (containerToDelete != null) {
                policiesHelper.deleteContainer(containerToDelete, LocalLDAPObjectStoreFactories.MVDI_POLICIES);
            }

            // Remove the corresponding virtual profile policy entry
            containerToDelete = policiesHelper.getPolicyPo(poolCn, userId, PoliciesHelper.PolicyStoreType.VIRTUAL_PROFILE_STORE);
            if (containerToDelete != null) {
                policiesHelper.deleteContainer(containerToDelete, LocalLDAPObjectStoreFactories.VIRTUAL_PROFILE_POLICIES);
            }

            // The deletion event is sent only after all three deletes have run without a
            // NamingException.
            Map<EventAttribute, String> commonAttrs = new EnumMap<>(EventAttribute.class);
            commonAttrs.put(EventAttribute.PROP_DESKTOP_ID, poolCn);
            commonAttrs.put(EventAttribute.PROP_USER_NAME, fspHelper.getDisplayName(userId));
            restEventLogger.createAndSendEvent(EventType.VLSI_USER_POLICY_DELETED, commonAttrs);
        } catch (NamingException ex) {
            LOGGER.debug(ex);
            throw new UnexpectedServerException("inventory.desktop-pool.policies.overrides.write.unexpected.error", null);
        }
    }

    /**
     * Only ALLOW with a null priority is changed: for example, ALLOW with no priority becomes
     * MEDIUM, while ALLOW with HIGH or any non-ALLOW value is left unchanged.
     */
    private void setDefaultsInPoliciesSettingsSpec(PoliciesSettings policiesSettings) {
        if (policiesSettings.getAllowPcoipHardwareAcceleration() == PolicyEnums.PoliciesOptions.ALLOW && policiesSettings.getPcoipHardwareAccelerationPriority() == null) {
            // Set the default option as "MEDIUM" if allowPcoipHardwareAcceleration is set as "ALLOW" and hardware acceleration priority is not specified
            policiesSettings.setPcoipHardwareAccelerationPriority(PolicyEnums.PCoIPHardwareAccelerationPriority.MEDIUM);
        }
    }

    /**
     * Checks run in order: the existence conflict for create, then the missing-override case for
     * update, then the priority rules, so an existence error hides any payload error.
     */
    private void validatePolicySettings(PolicyEnums.PoliciesOptions pcoipHardwareAcceleration, PolicyEnums.PCoIPHardwareAccelerationPriority pCoIPHardwareAccelerationPriority, DALObjectStore.DALPartialObject policiesContainerPo, String poolId, String userId, boolean isCreate) {
        if (isCreate && policiesContainerPo != null) {
            throw new EntityAlreadyExistsException("inventory.desktop-pool.policies.user.overrides.already.exists.error", new Object[]{userId, poolId});
        }
        if (!isCreate && policiesContainerPo == null) {
            throw new EntityNotFoundException("inventory.desktop-pool.policies.user.overrides.find.error", new Object[]{userId, poolId}, userId);
        }
        // A priority given with any value other than ALLOW, including null, is rejected on both
        // create and update.
        if(pcoipHardwareAcceleration != PolicyEnums.PoliciesOptions.ALLOW && pCoIPHardwareAccelerationPriority != null) {
            throw new BadPayloadException("inventory.desktop-pool.policies.overrides.pcoip_hardware_acceleration_priority.set.error", new Object[]{"pcoip_hardware_acceleration_priority", "allow_pcoip_hardware_acceleration", "ALLOW"});
        }
        // On update, ALLOW must come with an explicit priority, because no default is applied on
        // this path; create fills in MEDIUM instead.
        if(!isCreate && pcoipHardwareAcceleration == PolicyEnums.PoliciesOptions.ALLOW && pCoIPHardwareAccelerationPriority == null) {
            throw new BadPayloadException("inventory.desktop-pool.policies.overrides.pcoip_hardware_acceleration_priority.unset.error", new Object[]{"pcoip_hardware_acceleration_priority", "allow_pcoip_hardware_acceleration", "ALLOW"});
        }
    }

    /**
     * The check is tied to this pool's id and needs POOL_MANAGEMENT, and every bulk method runs it
     * before touching the store.
     */
    private void enforcePermission(String poolId) {
        permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.policies.write.permission.error", null, poolId, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
    }
}
