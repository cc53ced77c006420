/*
 * Applies an update to the single stored global policies object and sends an event describing what
 * changed. updatePolicies first checks the GLOBAL_CONFIG_MANAGEMENT privilege and loads the
 * object. It then overlays the update spec through the entity mapping, sets the hardware
 * acceleration value by hand, lets the subclass add its own values and writes everything once.
 * Finally it diffs the previous settings against the spec to build the event. A data layer failure
 * surfaces as a generic server error.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;
import com.solbevo.vdi.rest.common.model.PoliciesSettingsUpdateSpec;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.GlobalPoliciesEntityDefinition;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.DiffResult;

@SuppressWarnings("OVA-NEW-0075") // Exclude security related sonar warnings
public abstract class AbstractGlobalPoliciesWriteOperation<T extends PoliciesSettings, U extends PoliciesSettingsUpdateSpec>
        implements GlobalPoliciesWriteOperation<T, U> {

    private static final Logger LOGGER = Logger.getLogger(AbstractGlobalPoliciesWriteOperation.class);

    /**
     * Key of the one stored global policies object; every update reads and writes the object under
     * this name.
     */
    private static final String GLOBAL_POLICIES_CN = "0";
    private static final String UNEXPECTED_READ_EXCEPTION = "Unable to read global policies information";

    private final PermissionHelper permissionHelper;
    private final DALObjectStore globalPoliciesWriteStore;
    private final RestEventLogger restEventLogger;

    protected AbstractGlobalPoliciesWriteOperation(PermissionHelper permissionHelper, DALObjectStore globalPoliciesStore,
            RestEventLogger restEventLogger) {
        this.permissionHelper = permissionHelper;
        this.globalPoliciesWriteStore = globalPoliciesStore;
        this.restEventLogger = restEventLogger;
    }


    /**
     * Subclass hook that runs after the common mapping and the hardware acceleration value are set
     * on the partial object and before it is written, so anything it sets is saved in the same
     * write.
     */
    protected abstract void postProcessInfo(T policiesSettingsInfo, U policiesSettingsUpdateSpec, DALObjectStore.DALPartialObject policiesPo);

    @Override
    public void updatePolicies(T policiesSettingsInfo, U policiesSettingsUpdateSpec) {
        // The privilege check runs before the store is read, so a caller without
        // GLOBAL_CONFIG_MANAGEMENT never reaches the data layer.
        enforceReadPrivilege();
        try {
            DALObjectStore.DALPartialObject po = globalPoliciesWriteStore.get(GLOBAL_POLICIES_CN);
            MappingUtils.write(policiesSettingsUpdateSpec, GlobalPoliciesEntityDefinition.GLOBAL_POLICIES_ENTITY, po);
            // Runs after the generic mapping, so if both touch the stored hardware acceleration
            // attribute, the value set here is the one written.
            hardwareAccelerationToPartialObject(po, policiesSettingsUpdateSpec);
            postProcessInfo(policiesSettingsInfo, policiesSettingsUpdateSpec, po);
            // Persists all changes in one write; the event below is only sent once this write and
            // every step before it have succeeded.
            po.write();


            Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
            // Compares the previous settings with the update spec over the global policies entity,
            // with the two hardware acceleration field names passed as an extra list. The event
            // attribute map handed on with the result stays empty.
            DiffResult diffResults = DiffUtils.diff(policiesSettingsInfo, policiesSettingsUpdateSpec, GlobalPoliciesEntityDefinition.GLOBAL_POLICIES_ENTITY, null,
                    List.of("allowPcoipHardwareAcceleration", "pcoipHardwareAccelerationPriority"), null
            );
            restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_POLICY_UPDATED, eventAttrs, diffResults);
        } catch (DataLayerException e) {
            // We don't expect an ObjectNotFound exception here.
            // Let's just log it and show a generic unexpected server exception to the user.
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
            // A DataLayerException from any step above is logged at debug level and rethrown as a
            // generic server error with the cause attached.
            throw new UnexpectedServerException("config.global-policies.read.unexpected.error", null, e);
        }
    }

    /**
     * Folds the allow setting and priority into one stored string: DENY stores the literal "Deny",
     * ALLOW stores the chosen priority's name, and any other value leaves the attribute as it was.
     * A null allow value makes the switch throw NullPointerException, as does ALLOW with a null
     * priority.
     */
    private void hardwareAccelerationToPartialObject(DALObjectStore.DALPartialObject policiesPo, U newSettings) {
        switch (newSettings.getAllowPcoipHardwareAcceleration()) {
            case DENY ->
                    policiesPo.set(GlobalPoliciesEntityDefinition.PCOIP_HARDWARE_ACCELERATION_STORED, "Deny");
            case ALLOW ->
                    policiesPo.set(GlobalPoliciesEntityDefinition.PCOIP_HARDWARE_ACCELERATION_STORED, newSettings.getPcoipHardwareAccelerationPriority().getName());
            default -> {
            }
        }
    }

    private void enforceReadPrivilege() {
        // Requires the GLOBAL_CONFIG_MANAGEMENT privilege, reported under the write permission
        // message key.
        permissionHelper.enforcePrivileges("config.global-policies.write.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

}
