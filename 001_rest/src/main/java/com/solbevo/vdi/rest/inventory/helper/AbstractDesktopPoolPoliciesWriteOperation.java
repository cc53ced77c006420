/*
 * Applies a REST update to a pool's policy overrides and then emits an event that describes what
 * changed. After a pool management privilege check, it loads the pool's override container,
 * creating policy objects in three stores if none exist. It keeps the prior settings as a
 * baseline, maps the update spec onto the container, adds the hardware acceleration fields and
 * subclass extras, and persists everything with one write. Data layer failures are turned into an
 * unexpected server error.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.PoliciesSettingsUpdateSpec;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractDesktopPoolPoliciesWriteOperation<T extends PoliciesSettingsUpdateSpec> implements DesktopPoolPoliciesWriteOperation<T> {
    private final PermissionHelper permissionHelper;
    private final PoliciesHelper policiesHelper;
    private final RestEventLogger restEventLogger;

    protected AbstractDesktopPoolPoliciesWriteOperation(final PermissionHelper permissionHelper,
                                                        final PoliciesHelper policiesHelper,
                                                        final RestEventLogger restEventLogger) {
        this.permissionHelper = permissionHelper;
        this.policiesHelper = policiesHelper;
        this.restEventLogger = restEventLogger;
    }

    @Override
    public void updateDesktopPoolPolicies(final String id, final T policiesSettingsUpdateSpec) {
        // The helper checks POOL_MANAGEMENT, so only callers with management rights reach the
        // store.
        enforceReadPrivilege(id);

        try {
            final DALObjectStore.DALPartialObject desktopPo = policiesHelper.getDesktopPo(id);
            final String poolCn = desktopPo.getObjectId();
            // Here the container is looked up by the pool object's id.
            DALObjectStore.DALPartialObject policiesContainerPo = policiesHelper.getPolicyPo(poolCn, null, PoliciesHelper.PolicyStoreType.VDM_POLICY_STORE);
            T oldPoliciesSettings;

            if (policiesContainerPo != null) {
                // The old values are read before the spec is mapped onto this same container, so
                // the diff compares the stored settings with the requested ones.
                oldPoliciesSettings = getOldPoliciesSettings(policiesContainerPo);
            }else {
                // With no overrides yet, policy objects are created in the VDM, MVDI and virtual
                // profile stores, and the VDM container is then fetched again so there is an
                // object to write into.
                policiesHelper.createPolicyObjects(poolCn, null, PoliciesHelper.PolicyStoreType.VDM_POLICY_STORE);
                policiesHelper.createPolicyObjects(poolCn, null, PoliciesHelper.PolicyStoreType.MVDI_POLICY_STORE);
                policiesHelper.createPolicyObjects(poolCn, null, PoliciesHelper.PolicyStoreType.VIRTUAL_PROFILE_STORE);
                policiesContainerPo = policiesHelper.getPolicyPo(poolCn, null, PoliciesHelper.PolicyStoreType.VDM_POLICY_STORE);

                // With no prior overrides, the inherited default spec is the baseline for the
                // diff.
                oldPoliciesSettings = (T) PoliciesHelper.getInheritedResourcePoliciesUpdateSpec();
            }

            MappingUtils.write(policiesSettingsUpdateSpec,
                    DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY,
                    policiesContainerPo);
            // The hardware acceleration fields are stored through their own helper, and the diff
            // below leaves out these same two fields by name.
            policiesHelper.hardwareAccelerationToPartialObject(policiesContainerPo,
                    policiesSettingsUpdateSpec.getAllowPcoipHardwareAcceleration(),
                    policiesSettingsUpdateSpec.getPcoipHardwareAccelerationPriority());

            // Subclass extras are applied to the container before it is written, so they persist
            // in the same write.
            postProcessInfo(policiesSettingsUpdateSpec, policiesContainerPo);

            // If this write throws, the event below is never built or sent, so a failed update
            // logs no event.
            policiesContainerPo.write();

            final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            // The event identifies the pool by its object id.
            attrs.put(EventAttribute.PROP_DESKTOP_ID, poolCn);

            // Compares the old and new settings over the policies entity fields, excluding the two
            // hardware acceleration properties, and the result shapes the events sent.
            final DiffResult diffResult = DiffUtils.diff(oldPoliciesSettings, policiesSettingsUpdateSpec,
                    DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY, null,
                    List.of("allowPcoipHardwareAcceleration", "pcoipHardwareAccelerationPriority"),
                    Collections.emptyList());

            restEventLogger.createAndSendEvents(EventType.VLSI_POOL_POLICY_UPDATED, attrs, diffResult);

        } catch (final DataLayerException e) {
            // Any data layer failure in the lookup, creation or write steps becomes a server error
            // carrying only a message key.
            throw new UnexpectedServerException("inventory.desktop-pool.policies.overrides.write.unexpected.error", null);
        }

    }


    private void enforceReadPrivilege(final String id) {
        // Enforce the caller has MANAGEMENT privilege
        permissionHelper.enforcePrivilegesForResourceId(
                "inventory.desktop-pool.policies.write.permission.error", null,
                id, PermissionHelper.ResourceType.DESKTOP_POOL,
                List.of(AdminPrivilege.POOL_MANAGEMENT));
    }

    /**
     * Fills a fresh model from createModel with the values currently stored in the container.
     */
    private T getOldPoliciesSettings(final DALObjectStore.DALPartialObject policiesContainerPo) {
        final T policiesSettingsUpdateSpec = createModel();
        MappingUtils.read(policiesSettingsUpdateSpec, DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY, policiesContainerPo);
        return policiesSettingsUpdateSpec;
    }

    /**
     * Its result is filled by getOldPoliciesSettings, so each call needs its own instance.
     */
    protected abstract T createModel();
    /**
     * Runs after the generic mapping and the hardware acceleration step, and before the container
     * is written.
     */
    protected abstract void postProcessInfo(final T info, final DALObjectStore.DALPartialObject policiesContainerPo);
}
