/*
 * Applies a partial update to one physical machine and records it as an event. The caller must
 * hold the global configuration privilege. The record is then loaded by GUID from the
 * machine-update object store, and the non-null spec fields are set on it. Subclasses may add
 * their own fields before a single write. After the write, an update event is sent with the
 * differences between the pre-update state and the spec. Data-layer failures are rethrown as an
 * unexpected server error.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV5;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.DiffResult;

/**
 * The physical machine update operation
 *
 * @param <U> the specific physical machine write spec
 */
public abstract class AbstractPhysicalMachineWriteOperation<U extends PhysicalMachineUpdateSpec>
		implements PhysicalMachineWriteOperation<U> {

	private static final Logger LOGGER = Logger.getLogger(AbstractPhysicalMachineWriteOperation.class);
	private static final String UNEXPECTED_WRITE_EXCEPTION = "Unable to write the physical machine information";
	private final PermissionHelper permissionHelper;
	private final RestEventLogger eventLogger;
	/**
	 * Resolved once in the constructor from the machine-update definition and reused by every
	 * update made through this instance.
	 */
	private final DALObjectStore writeStore;

	protected AbstractPhysicalMachineWriteOperation(DefaultDALContext defaultDALContext,
													PermissionHelper permissionHelper, RestEventLogger eventLogger) {
		this.permissionHelper = permissionHelper;
		this.eventLogger = eventLogger;
		writeStore = PhysicalMachineEntityDefinition.MACHINE_UPDATE_DEFN.getObjectStore(defaultDALContext);
	}

	/**
	 * Called after the base fields are set and before the write, with the same partial object;
	 * subclasses add their own field handling here.
	 */
	protected abstract void postProcessUpdate(DALObjectStore.DALPartialObject partialObject);

	/**
	 * The privilege check runs before any data access, so a caller without the privilege triggers
	 * no read or write. preUpdateInfo is read only after a successful write, to build the event.
	 */
	@Override
	public void updatePhysicalMachine(final String id, final U updateSpec,
									  final PhysicalMachineInfoV5 preUpdateInfo) {
		// check for permissions
		permissionHelper.enforcePrivileges("inventory.physical-machine.update.permission.error", null,
				List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

		try {
			// Loads a partial object by GUID; only the attributes set on it below are changed when
			// it is written.
			final DALObjectStore.DALPartialObject po = this.writeStore.getByObjectGUID(id);

			// A null flag leaves the stored enabled state unchanged.
			if (updateSpec.isEnabled() != null) {
				po.set(PhysicalMachineEntityDefinition.MACHINE_ENABLED, updateSpec.isEnabled());
			}

			// A null type leaves the session limit untouched. UNLIMITED stores Integer.MAX_VALUE.
			// LIMITED stores the configured count, so LIMITED with count 20 stores 20.
			// UNCONFIGURED takes the else branch and clears the attribute.
			if (updateSpec.getMaxSessionsTypeConfigured() != null) {
				if (updateSpec.getMaxSessionsTypeConfigured() != null
						&& !RDSServerEnums.MaxSessionTypeConfigured.UNCONFIGURED.equals(updateSpec.getMaxSessionsTypeConfigured())) {
					if (Objects.equals(updateSpec.getMaxSessionsTypeConfigured(), RDSServerEnums.MaxSessionTypeConfigured.UNLIMITED)) {
						po.set(PhysicalMachineEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP, Integer.MAX_VALUE);
					} else if (Objects.equals(updateSpec.getMaxSessionsTypeConfigured(),
							RDSServerEnums.MaxSessionTypeConfigured.LIMITED)) {
						po.set(PhysicalMachineEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP,
								updateSpec.getMaxSessionCountConfigured());
					}
				} else {
					// Setting null removes the stored limit rather than leaving the old value.
					po.set(RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP, null);
				}
			}

			// Nothing is persisted until write; subclasses set their own fields in
			// postProcessUpdate before it, and events are sent only after both succeed, so a
			// failed write emits no event.
			postProcessUpdate(po);
			po.write();
			// Runs only after write returns, so a DataLayerException from the load or write skips
			// the event.
			handleEventsForUpdate(preUpdateInfo, updateSpec);
		} catch (DataLayerException e) {
			// The cause is logged at debug level and also kept as the cause of the REST exception.
			LOGGER.debug(UNEXPECTED_WRITE_EXCEPTION, e);
			throw new UnexpectedServerException("inventory.physical.machine.update.unexpected.error", null, e);
		}
	}

	private void handleEventsForUpdate(final PhysicalMachineInfoV5 preUpdateInfo,
									   final U updateSpec) {
		// The old snapshot copies only the two max-session fields from the pre-update info. Its
		// other fields keep their constructor defaults when the diff is taken.
		PhysicalMachineUpdateSpec oldUpdateSpec = new PhysicalMachineUpdateSpec();
		oldUpdateSpec.setMaxSessionsTypeConfigured(preUpdateInfo.getMaxSessionsTypeConfigured());
		oldUpdateSpec.setMaxSessionCountConfigured(preUpdateInfo.getMaxSessionCountConfigured());

		// These attributes identify the machine in the event, using its pre-update id and name.
		Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
		attrs.put(EventAttribute.PROP_RDSSERVER_ID, preUpdateInfo.getId());
		attrs.put(EventAttribute.PROP_RDSSERVER_DISPLAY_NAME, preUpdateInfo.getName());
		// Compares the old snapshot with the incoming spec, guided by the machine-update
		// definition. The result is passed to the event logger, which builds the update events
		// from it.
		DiffResult diffResult = DiffUtils.diff(oldUpdateSpec, updateSpec,
				PhysicalMachineEntityDefinition.MACHINE_UPDATE_DEFN);
		this.eventLogger.createAndSendEvents(EventType.VLSI_RDSSERVER_UPDATED, attrs, diffResult);
	}
}
