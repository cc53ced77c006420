/*
 * Converts desktop pool attributes between the REST model (enums and create/update/info specs) and
 * the values held in a DAL partial object. Read-only transforms derive one REST value from a
 * single stored attribute or from several attributes of the partial object. Write-only transforms
 * take a REST value and set one or more stored attributes, sometimes reading other write
 * attributes that must already be on the same partial object. Shared private helpers carry the
 * common work: the session setters, getPoolInfo for both machine and session counts, and
 * populateProvisioningStatusData for both provisioning status versions. Machine and session counts
 * come from the live DesktopTracker singleton, not from stored attributes.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.SVIRefreshPolicy;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.MachineState;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

/** Transforms to support generic desktop pool object model. */
public class GenericDesktopPoolAttrTransforms {
	/**
	 * Throws even when reached by reflection, so the class is never instantiated and only serves
	 * as a holder for the nested transforms and static helpers.
	 */
	private GenericDesktopPoolAttrTransforms() {
		throw new IllegalStateException("Generic Desktop Pool attribute transforms class");
	}
	
	/**
	 * Reads the delivery model out of the stored generic type: Manual gives MANUAL,
	 * TerminalService gives RDS, and every other model, such as Provisioned, gives AUTOMATED. A
	 * null stored value yields null.
	 */
	static class GenericDesktopPoolTypeTransform extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolType, DesktopPool.GenericType> {

		public GenericDesktopPoolTypeTransform(AttrDefn<DesktopPool.GenericType> storedAttr) {
			super(storedAttr);
		}

		@Override
		protected DesktopPoolEnums.DesktopPoolType get(DesktopPool.GenericType storedValue) {
			if (storedValue == null) {
				return null;
			}
			// The default branch catches every model other than Manual and TerminalService, so no
			// model can produce an error here.
			switch (storedValue.getModel()) {
				case Manual:
					return DesktopPoolEnums.DesktopPoolType.MANUAL;
				case TerminalService:
					return DesktopPoolEnums.DesktopPoolType.RDS;
				default:
					return DesktopPoolEnums.DesktopPoolType.AUTOMATED;
			}
		}
	}

	/** Transform that sets type from pool type, persistence, user_assignment, disk_type */
	static class GenericDesktopPoolTypeWriteTransform extends
			AbstractWriteOnlyMultiAttrTransform<DesktopPoolEnums.DesktopPoolType> {
		public GenericDesktopPoolTypeWriteTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public void set(DALObjectStore.DALPartialObject po, DesktopPoolEnums.DesktopPoolType type) {
			DesktopPool.DeliveryModel model = getDeliveryModel(type);
			DesktopPool.Persistence persistence = getPersistence(
					po.get(CPDesktopPoolEntityDefinition.PERSISTENCE_WRITE));
			DesktopPool.UserAssignment userAssignment = getUserAssignment(po.get(
					CPDesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE));
			DesktopPool.DiskType diskType = getDiskType(
					po.get(CPDesktopPoolEntityDefinition.DISK_TYPE_WRITE));
			// buildType rejects some combinations with IllegalArgumentException; converting it to
			// BadPayloadException reports a payload error to the REST caller instead of letting
			// the exception escape.
			try {
				po.set(CPDesktopPoolEntityDefinition.LDAP_POOL_TYPE_CONSTANT,
						DesktopPool.buildType(model, persistence, userAssignment, diskType));
			} catch (IllegalArgumentException e) {
				// These names are the message arguments that identify which payload fields took
				// part in the rejected combination.
				Object[] desktopPoolTypeArgs = {"desktop_pool_type", "user_assignment", "provisioning_type, disk_type"};
				throw new BadPayloadException("inventory.desktop-pool.type.user_assignment.provisioning_type.invalid.error",
						desktopPoolTypeArgs);
			}
		}

		/**
		 * Maps AUTOMATED to Provisioned, MANUAL to Manual and RDS to TerminalService, the reverse
		 * of the read mapping above; any constant not listed falls past the switch to the
		 * exception.
		 */
		private DesktopPool.DeliveryModel getDeliveryModel(DesktopPoolEnums.DesktopPoolType type) {
			switch (type) {
				case AUTOMATED:
					return DesktopPool.DeliveryModel.Provisioned;
				case MANUAL:
					return DesktopPool.DeliveryModel.Manual;
				case RDS:
					return DesktopPool.DeliveryModel.TerminalService;
			}
			Object[] typeArgs = {"type"};
			throw new BadPayloadException("inventory.desktop-pool.type.invalid.error",
					typeArgs);
		}

		/**
		 * PERSISTENCE maps to Persistent and NON_PERSISTENCE to NonPersistent; any other constant
		 * ends in BadPayloadException.
		 */
		private DesktopPool.Persistence getPersistence(DesktopPoolEnums.Persistence persistence) {
			switch (persistence) {
				case PERSISTENCE:
					return DesktopPool.Persistence.Persistent;
				case NON_PERSISTENCE:
					return DesktopPool.Persistence.NonPersistent;
			}
			Object[] persistenceArgs = {"persistence"};
			throw new BadPayloadException("inventory.persistence.invalid.error",
					persistenceArgs);
		}

		/**
		 * DEDICATED and FLOATING map to the same-named stored values; any other constant ends in
		 * BadPayloadException.
		 */
		private DesktopPool.UserAssignment getUserAssignment(DesktopPoolEnums.DesktopPoolUserAssignment userAssignment) {
			switch (userAssignment) {
				case DEDICATED:
					return DesktopPool.UserAssignment.DEDICATED;
				case FLOATING:
					return DesktopPool.UserAssignment.FLOATING;
			}
			Object[] userAssignmentArgs = {"user_assignment"};
			throw new BadPayloadException("inventory.user.assignment.invalid.error",
					userAssignmentArgs);
		}

		/**
		 * FULL_CLONE and LINKED_CLONE map to the same-named stored values; any other constant ends
		 * in BadPayloadException.
		 */
		private DesktopPool.DiskType getDiskType(DesktopPoolEnums.DiskType diskType) {
			switch (diskType) {
				case FULL_CLONE:
					return DesktopPool.DiskType.FULL_CLONE;
				case LINKED_CLONE:
					return DesktopPool.DiskType.LINKED_CLONE;
			}
			Object[] diskTypeArgs = {"disk_type"};
			throw new BadPayloadException("inventory.disk_type.invalid.error",
					diskTypeArgs);
		}
	}

	/** Transform that reads DisconnectedSessionTimeoutPolicy from the stored timeout */
	static class DisconnectedSessionTimeoutPolicyGetTransform extends
			AbstractReadOnlySingleAttrTransform<InventoryEnums.DisconnectedSessionTimeoutPolicy, Integer> {
		public DisconnectedSessionTimeoutPolicyGetTransform(AttrDefn<Integer> storedAttr) {
			super(storedAttr);
		}

		/**
		 * Decodes the stored logoff-after-disconnect minutes: -1 gives IMMEDIATELY, 0 gives NEVER,
		 * and any other value, such as 30, gives AFTER. This is the inverse of
		 * setDisconnectedSessionTimeoutMin; the minute count itself is not returned here.
		 */
		@Override
		protected InventoryEnums.DisconnectedSessionTimeoutPolicy get(Integer storedValue) {
			switch (storedValue) {
				case -1:
					return InventoryEnums.DisconnectedSessionTimeoutPolicy.IMMEDIATELY;
				case 0:
					return InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER;
				default:
					return InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER;
			}
		}
	}

	/**
	 * Write-only transform that fans one session settings object out to several stored attributes
	 * through the private static setters below; each setter writes at most one attribute.
	 */
	public static class SessionSettingsTransform
			extends AbstractWriteOnlyMultiAttrTransform<CPDesktopPoolCreateSpec.DesktopSessionSettings> {
		public SessionSettingsTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public void set(DALObjectStore.DALPartialObject po,
				CPDesktopPoolCreateSpec.DesktopSessionSettings desktopSessionSettings) {
			// The setters do not read each other's output, so their order here does not change the
			// result.
			setDisconnectedSessionTimeoutMin(po, desktopSessionSettings);
			setRefreshOsDiskPolicy(po, desktopSessionSettings.getRefreshOsDiskAfterLogoff(), desktopSessionSettings.getRefreshPeriodDaysForReplicaOsDisk());
			setUsedVMPolicy(po, desktopSessionSettings.getUsedVmPolicy());
			setEmptySessionTimeoutPolicy(po, desktopSessionSettings.getEmptySessionTimeoutPolicy(),
					desktopSessionSettings.getEmptySessionTimeoutMinutes());
			setPreLaunchSessionTimeout(po, desktopSessionSettings.getPreLaunchSessionTimeoutPolicy(),
					desktopSessionSettings.getPreLaunchSessionTimeoutMinutes());
			setSessionTimeout(po, desktopSessionSettings.isBypassSessionTimeout());
		}
	}

	/**
	 * Encodes the logoff policy into one integer attribute: IMMEDIATELY stores -1, NEVER stores 0,
	 * and AFTER stores the given minutes, so AFTER with 15 stores 15. The
	 * DisconnectedSessionTimeoutPolicy read transforms decode the same encoding.
	 */
	private static void setDisconnectedSessionTimeoutMin(DALObjectStore.DALPartialObject po,
			CPDesktopPoolCreateSpec.DesktopSessionSettings desktopSessionSettings) {

		InventoryEnums.DisconnectedSessionTimeoutPolicy logOffAfterDisconnectPolicy = desktopSessionSettings.getLogOffAfterDisconnectPolicy();
		switch (logOffAfterDisconnectPolicy) {
			case IMMEDIATELY:
				po.set(CPDesktopPoolEntityDefinition.LOGOFF_AFTER_DISCONNECT_TIMEOUT_MIN, -1);
				break;
			case NEVER:
				po.set(CPDesktopPoolEntityDefinition.LOGOFF_AFTER_DISCONNECT_TIMEOUT_MIN, 0);
				break;
			case AFTER:
				po.set(CPDesktopPoolEntityDefinition.LOGOFF_AFTER_DISCONNECT_TIMEOUT_MIN,
						desktopSessionSettings.getLogOffAfterDisconnectTimeoutMinutes());
				break;
		}
	}

	/**
	 * Builds a refresh policy and stores its string form under REFRESH_OS_DISK_AFTER_LOGOFF.
	 * ALWAYS sets type "Always", EVERY sets "Conditional" plus the day count passed as the third
	 * argument (for example 7), and NEVER sets "Never". Any other constant leaves the policy's
	 * type unset, but its string form is still stored. RefreshOsDiskAfterLogoffTransform and
	 * RefreshPeriodDaysForReplicaOsDiskTransform parse this string back.
	 */
	private static void setRefreshOsDiskPolicy(DALObjectStore.DALPartialObject po,
			DesktopPoolEnums.DiskRefreshPolicy diskRefreshPolicy, Integer integer) {
		SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy();
		switch (diskRefreshPolicy) {
			case ALWAYS:
				refreshPolicy.setRefreshPolicyType("Always");
				break;
			case EVERY:
				refreshPolicy.setRefreshPolicyType("Conditional");
				refreshPolicy.setRefreshPolicyDays(integer);
				break;
			case NEVER:
				refreshPolicy.setRefreshPolicyType("Never");
				break;
			default:
				break;
		}
		po.set(CPDesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF,
				refreshPolicy.getADAMStringRepresentation());
	}

	/**
	 * Stores the enum as given, with no translation.
	 */
	private static void setUsedVMPolicy(DALObjectStore.DALPartialObject po,
			DesktopPoolEnums.UsedVMPolicy usedVmPolicy) {
		po.set(CPDesktopPoolEntityDefinition.USED_VM_POLICY, usedVmPolicy);
	}

	/**
	 * A null policy is treated as AFTER. NEVER stores 0 and IMMEDIATE stores -1. Every other
	 * policy stores the given minutes, or 1 when minutes are null, so a null policy with null
	 * minutes stores 1. EmptySessionTimeoutPolicyTransform decodes these values.
	 */
	private static void setEmptySessionTimeoutPolicy(DALObjectStore.DALPartialObject po,
			InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy,
			Integer emptySessionTimeoutMin) {
		if (null == emptySessionTimeoutPolicy) {
			emptySessionTimeoutPolicy = InventoryEnums.EmptySessionTimeoutPolicy.AFTER;
		}
		switch (emptySessionTimeoutPolicy) {
			case NEVER:
				po.set(CPDesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT, 0);
				break;
			case IMMEDIATE:
				po.set(CPDesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT, -1);
				break;
			default:
				po.set(CPDesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT,
						emptySessionTimeoutMin != null ? emptySessionTimeoutMin : 1);
				break;
		}
	}

	/**
	 * A null policy is treated as AFTER. NEVER stores 0, and every other policy stores the given
	 * minutes, or 10 when minutes are null, so AFTER with 5 stores 5 and AFTER with null stores
	 * 10.
	 */
	private static void setPreLaunchSessionTimeout(DALObjectStore.DALPartialObject po,
			InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy,
			Integer preLaunchSessionTimeoutMinutes) {
		if (null == preLaunchSessionTimeoutPolicy) {
			preLaunchSessionTimeoutPolicy = InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER;
		}
		switch (preLaunchSessionTimeoutPolicy) {
			case NEVER:
				po.set(CPDesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT, 0);
				break;
			default:
				po.set(CPDesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT,
						preLaunchSessionTimeoutMinutes != null ? preLaunchSessionTimeoutMinutes
								: 10);
				break;
		}
	}

	/**
	 * Bypass stores 0 and no bypass stores -1. This is the same encoding as
	 * SessionTimeoutPolicyWriteTransform, but it is written unconditionally, without that
	 * transform's check of the supported session type.
	 */
	private static void setSessionTimeout(DALObjectStore.DALPartialObject po,
			boolean isBypassSessionTimeout) {
		if (isBypassSessionTimeout) {
			po.set(CPDesktopPoolEntityDefinition.SESSION_TIMEOUT, 0);
		} else {
			po.set(CPDesktopPoolEntityDefinition.SESSION_TIMEOUT, -1);
		}
	}

	/**
	 * Transform that sets ALLOW_MULTIPLE_ASSIGNMENTS and AUTOMATIC_USER_ASSIGNMENT
	 * from assignment method
	 */
	static class AssignmentMethodTransform
			extends AbstractWriteOnlyMultiAttrTransform<DesktopPoolEnums.AssignmentMethod> {
		public AssignmentMethodTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		/**
		 * Every branch sets both flags, so a flag left over from an earlier value is always
		 * overwritten. The pairs match AssignmentMethodReadTransform: AUTOMATIC is (automatic
		 * true, multiple false), MULTI_USER is (false, true) and MANUAL is (false, false).
		 */
		@Override
		public void set(DALObjectStore.DALPartialObject po, DesktopPoolEnums.AssignmentMethod assignmentMethod) {
			switch (assignmentMethod) {
				case AUTOMATIC:
					po.set(CPDesktopPoolEntityDefinition.AUTOMATIC_USER_ASSIGNMENT, true);
					po.set(CPDesktopPoolEntityDefinition.ALLOW_MULTIPLE_ASSIGNMENTS, false);
					break;
				case MANUAL:
					po.set(CPDesktopPoolEntityDefinition.AUTOMATIC_USER_ASSIGNMENT, false);
					po.set(CPDesktopPoolEntityDefinition.ALLOW_MULTIPLE_ASSIGNMENTS, false);
					break;
				case MULTI_USER:
					po.set(CPDesktopPoolEntityDefinition.ALLOW_MULTIPLE_ASSIGNMENTS, true);
					po.set(CPDesktopPoolEntityDefinition.AUTOMATIC_USER_ASSIGNMENT, false);
					break;
			}
		}
	}

	/**
	 * Declares no stored attributes, because the value comes from the live tracker rather than the
	 * directory.
	 */
	static class NumMachinesTransform extends AbstractReadOnlyMultiAttrTransform<Integer> {
		public NumMachinesTransform() {
			super();
		}

		@Override
		public Integer get(DALObjectStore.DALPartialObject po) {
			PoolInformation poolInfo = getPoolInfo(po);
			return poolInfo != null ? poolInfo.getMachineCount() : 0;
		}
	}

	/**
	 * Looks up live pool information. RDS pools are found by the pool DN stored in the entitlement
	 * attribute, and all other pool types by the object id used as the CN. POOL_TYPE_READ must be
	 * present on the partial object for this choice to be made.
	 */
	private static PoolInformation getPoolInfo(DALObjectStore.DALPartialObject po) {
		DesktopPoolEnums.DesktopPoolType type = po.get(
				CPDesktopPoolEntityDefinition.POOL_TYPE_READ);
		DesktopTracker tracker = DesktopTracker.getInstance();
		if (type == DesktopPoolEnums.DesktopPoolType.RDS) {
			return tracker.getPoolInformation(
					po.get(CPDesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT));
		} else {
			return tracker.getPoolInformationByCn(po.getObjectId());
		}
	}

	/** Transform that sets POWEROFF_SCRIPT and POSTSYNC_SCRIPT */
	public static class CustomizationSettingsTransform
			extends AbstractWriteOnlyMultiAttrTransform<CPDesktopPoolCreateSpec.CustomizationSettings> {
		public CustomizationSettingsTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		/**
		 * Each script is stored as a single string built by InventoryUtil.getScriptWithParam from
		 * its name and its parameters.
		 */
		@Override
		public void set(DALObjectStore.DALPartialObject po,
				CPDesktopPoolCreateSpec.CustomizationSettings customizationSettings) {
			String powerOffScript = InventoryUtil.getScriptWithParam(customizationSettings.getPowerOffScriptName(),
					customizationSettings.getPowerOffScriptParameters());
			po.set(CPDesktopPoolEntityDefinition.POWEROFF_SCRIPT, powerOffScript);
			String postSyncScript = InventoryUtil.getScriptWithParam(
					customizationSettings.getPostSynchronizationScriptName(),
					customizationSettings.getPostSynchronizationScriptParameters());
			po.set(CPDesktopPoolEntityDefinition.POSTSYNC_SCRIPT, postSyncScript);
		}
	}

	/** Transform that sets POWEROFF_SCRIPT, POSTSYNC_SCRIPT and REUSE_VMNAME_ALLOWED */
	public static class CustomizationSettingsTransformForUpdate
			extends AbstractWriteOnlyMultiAttrTransform<CPDesktopPoolUpdateSpec.CustomizationSettings> {
		public CustomizationSettingsTransformForUpdate(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		/**
		 * Update counterpart of CustomizationSettingsTransform that also copies the
		 * reuse-pre-existing-accounts flag into REUSE_VMNAME_ALLOWED.
		 */
		@Override
		public void set(DALObjectStore.DALPartialObject po,
				CPDesktopPoolUpdateSpec.CustomizationSettings customizationSettings) {
			String powerOffScript = InventoryUtil.getScriptWithParam(customizationSettings.getPowerOffScriptName(),
					customizationSettings.getPowerOffScriptParameters());
			po.set(CPDesktopPoolEntityDefinition.POWEROFF_SCRIPT, powerOffScript);
			String postSyncScript = InventoryUtil.getScriptWithParam(
					customizationSettings.getPostSynchronizationScriptName(),
					customizationSettings.getPostSynchronizationScriptParameters());
			po.set(CPDesktopPoolEntityDefinition.POSTSYNC_SCRIPT, postSyncScript);
			po.set(CPDesktopPoolEntityDefinition.REUSE_VMNAME_ALLOWED,
					customizationSettings.isReusePreExistingAccounts());
		}
	}

	/** Transform that sets capacity provider related properties */
	public static class CapacityProviderSettingsTransform
			extends AbstractWriteOnlyMultiAttrTransform<CPDesktopPoolCreateSpec.CapacityProviderResourceSettings> {
		public CapacityProviderSettingsTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public void set(DALObjectStore.DALPartialObject po,
				CPDesktopPoolCreateSpec.CapacityProviderResourceSettings capResourceSettings) {
			setCapacityProviderResourceSettings(po, capResourceSettings);
		}
	}

	/**
	 * Set Capacity Provider related properties
	 *
	 * @param po               the partial object sent by caller
	 * @param capResourceSettings Capacity Provider related properties
	 */
	private static void setCapacityProviderResourceSettings(DALObjectStore.DALPartialObject po,
			CPDesktopPoolCreateSpec.CapacityProviderResourceSettings capResourceSettings) {
		// Copies the resource pool, image and snapshot ids straight from the settings into their
		// stored attributes.
		po.set(CPDesktopPoolEntityDefinition.RESOURCE_CONTAINER, capResourceSettings.getResourcePoolId());
		po.set(CPDesktopPoolEntityDefinition.PENDING_IMAGE_ID, capResourceSettings.getImageId());
		po.set(CPDesktopPoolEntityDefinition.PENDING_IMAGE_SNAPSHOT, capResourceSettings.getImageSnapshotId());
		// Network attributes are flattened into a set of "key:value" strings by
		// populateNetworkProperties.
		po.set(CPDesktopPoolEntityDefinition.NETWORK_ATTRIBUTES,
				populateNetworkProperties(capResourceSettings.getNetworkAttributes()));
		// Besides the resource fields, this marks the pool with operation INITIAL_PUBLISH and
		// pending image state PENDING_PUBLISH. populateProvisioningStatusData later reads both
		// back for the provisioning status.
		po.set(CPDesktopPoolEntityDefinition.OPERATION_TYPE, DesktopPoolEnums.DesktopPoolOperation.INITIAL_PUBLISH);
		po.set(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_STATE, InventoryEnums.PendingImageState.PENDING_PUBLISH.toString());
	}

	/**
	 * Converts network data into set with format "key:value"
	 *
	 * @param networkAttributes network related properties
	 * @return network related properties in required format
	 */
	private static Set<String> populateNetworkProperties(Map<String, String> networkAttributes) {
		// Returns an empty set instead of null when the map is null. Each entry becomes key + ":"
		// + value, so {"subnet": "a"} yields "subnet:a". The set is a HashSet, so iteration order
		// is not kept.
		Set<String> networkAttributesSet = new HashSet<>();
		if (networkAttributes != null) {
			networkAttributes.forEach((key, value) -> {
				networkAttributesSet.add(key + ":" + value);
			});
		}
		return networkAttributesSet;
	}

	/** Transform that reads disk type from generic pool type */
	static class DiskTypeReadTransform
			extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DiskType, DesktopPool.GenericType> {
		public DiskTypeReadTransform(AttrDefn<DesktopPool.GenericType> storedAttr) {
			super(storedAttr);
		}

		/**
		 * Only a stored disk type equal to FULL_CLONE reads as FULL_CLONE; any other disk type,
		 * including null, reads as LINKED_CLONE. A null generic type yields null.
		 */
		@Override
		protected DesktopPoolEnums.DiskType get(DesktopPool.GenericType storedValue) {
			if (storedValue == null) {
				return null;
			}
			return DesktopPool.DiskType.FULL_CLONE.equals(storedValue.getDiskType()) ? DesktopPoolEnums.DiskType.FULL_CLONE :
					DesktopPoolEnums.DiskType.LINKED_CLONE;
		}
	}

	/** Transform that reads persistence from generic pool type */
	static class PersistenceReadTransform
			extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.Persistence, DesktopPool.GenericType> {
		public PersistenceReadTransform(AttrDefn<DesktopPool.GenericType> storedAttr) {
			super(storedAttr);
		}

		/**
		 * Only NonPersistent reads as NON_PERSISTENCE; any other persistence, including null,
		 * reads as PERSISTENCE.
		 */
		@Override
		protected DesktopPoolEnums.Persistence get(DesktopPool.GenericType storedValue) {
			if (storedValue == null) {
				return null;
			}
			return DesktopPool.Persistence.NonPersistent.equals(
					storedValue.getPersistence()) ? DesktopPoolEnums.Persistence.NON_PERSISTENCE :
					DesktopPoolEnums.Persistence.PERSISTENCE;
		}
	}

	/** Transform that reads UserAssignment */
	static class UserAssignmentReadTransform
			extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolUserAssignment, DesktopPool.GenericType> {
		public UserAssignmentReadTransform(AttrDefn<DesktopPool.GenericType> storedAttr) {
			super(storedAttr);
		}

		/**
		 * Only DEDICATED reads as DEDICATED; any other user assignment, including null, reads as
		 * FLOATING.
		 */
		@Override
		protected DesktopPoolEnums.DesktopPoolUserAssignment get(DesktopPool.GenericType storedValue) {
			if (storedValue == null) {
				return null;
			}
			return DesktopPool.UserAssignment.DEDICATED.equals(
					storedValue.getUserAssignment()) ? DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED :
					DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING;
		}
	}

	/** Transform that reads UserAssignment for capacity resource pool*/
	static class CPUserAssignmentReadTransform
			extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolUserAssignment, String> {
		public CPUserAssignmentReadTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		/**
		 * Parses the same stored string with two definitions in turn. The generic type is tried
		 * first and wins whenever it yields a user assignment. Otherwise the classic type is
		 * tried: for a non-TerminalService model with a persistence value, Persistent reads as
		 * DEDICATED and anything else reads as FLOATING. A TerminalService model or an unparsable
		 * string yields null.
		 */
		@Override
		protected DesktopPoolEnums.DesktopPoolUserAssignment get(String storedValue) {
			if (storedValue == null) {
				return null;
			}

			// First try the generic type
			DesktopPool.GenericType genericType = CPDesktopPoolEntityDefinition.LDAP_POOL_TYPE_TRANSFORM.get(storedValue);
			if (genericType != null && genericType.getUserAssignment() != null) {
				return toUserAssignment(DesktopPool.UserAssignment.DEDICATED.equals(genericType.getUserAssignment()));
			}

			// If null, try classic defn
			DesktopPool.Type classicType = DesktopPoolEntityDefinition.LDAP_POOL_TYPE_TRANSFORM.get(storedValue);
			if (classicType != null && classicType.getModel() != DesktopPool.DeliveryModel.TerminalService && classicType.getPersistence() != null) {
				return toUserAssignment(DesktopPool.Persistence.Persistent.equals(classicType.getPersistence()));
			}

			return null;
		}

		/**
		 * Folds the dedicated test of either branch above into the REST enum.
		 */
		private static DesktopPoolEnums.DesktopPoolUserAssignment toUserAssignment(boolean isDedicated) {
			return isDedicated ? DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED :
					DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING;
		}
	}

	/** Transform that reads AssignmentMethod */
	static class AssignmentMethodReadTransform
			extends AbstractReadOnlyMultiAttrTransform<DesktopPoolEnums.AssignmentMethod> {
		public AssignmentMethodReadTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public DesktopPoolEnums.AssignmentMethod get(DALObjectStore.DALPartialObject po) {
			if (po.get(CPDesktopPoolEntityDefinition.AUTOMATIC_USER_ASSIGNMENT)) {
				return DesktopPoolEnums.AssignmentMethod.AUTOMATIC;
			} else if (po.get(CPDesktopPoolEntityDefinition.ALLOW_MULTIPLE_ASSIGNMENTS)) {
				return DesktopPoolEnums.AssignmentMethod.MULTI_USER;
			} else {
				return DesktopPoolEnums.AssignmentMethod.MANUAL;
			}
		}
	}

	/**
	 * Transform that gets NamingMethod from whether namePattern was specified via
	 * API
	 */
	static class NamingMethodTransform
			extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolNamingMethod, String> {
		public NamingMethodTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		/**
		 * Only the presence of the stored name pattern decides the method: null gives SPECIFIED,
		 * and any non-null string, even a blank one, gives PATTERN.
		 */
		@Override
		protected DesktopPoolEnums.DesktopPoolNamingMethod get(String storedValue) {
			return storedValue == null ? DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED :
					DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN;
		}
	}

	/** Transform that reads DisconnectedSessionTimeoutPolicy from the stored timeout */
	static class DisconnectedSessionTimeoutPolicyTransform extends
			AbstractReadOnlySingleAttrTransform<InventoryEnums.DisconnectedSessionTimeoutPolicy, Integer> {
		public DisconnectedSessionTimeoutPolicyTransform(AttrDefn<Integer> storedAttr) {
			super(storedAttr);
		}

		/**
		 * Uses the same decoding as DisconnectedSessionTimeoutPolicyGetTransform: -1 gives
		 * IMMEDIATELY, 0 gives NEVER, and any other minute value gives AFTER.
		 */
		@Override
		protected InventoryEnums.DisconnectedSessionTimeoutPolicy get(Integer storedValue) {
			switch (storedValue) {
				case -1:
					return InventoryEnums.DisconnectedSessionTimeoutPolicy.IMMEDIATELY;
				case 0:
					return InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER;
				default:
					return InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER;
			}
		}
	}

	/** Transform that reads EmptySessionTimeoutPolicy from the stored timeout */
	static class EmptySessionTimeoutPolicyTransform extends
			AbstractReadOnlyMultiAttrTransform<InventoryEnums.EmptySessionTimeoutPolicy> {
		public EmptySessionTimeoutPolicyTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public InventoryEnums.EmptySessionTimeoutPolicy get(DALObjectStore.DALPartialObject po) {
			if (DesktopPoolUtil.isAppRemotingEnabled(
					po.get(CPDesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
				int emptySessionTimeoutTime = po.get(CPDesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT) != null ?
						po.get(CPDesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT) : 0;
				switch (emptySessionTimeoutTime) {
					case -1:
						return InventoryEnums.EmptySessionTimeoutPolicy.IMMEDIATE;
					case 0:
						return InventoryEnums.EmptySessionTimeoutPolicy.NEVER;
					default:
						return InventoryEnums.EmptySessionTimeoutPolicy.AFTER;
				}
			}
			return null;
		}
	}

	static class PreLaunchSessionTimeoutPolicyTransform extends
			AbstractReadOnlyMultiAttrTransform<InventoryEnums.PreLaunchSessionTimeoutPolicy> {
		public PreLaunchSessionTimeoutPolicyTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public InventoryEnums.PreLaunchSessionTimeoutPolicy get(DALObjectStore.DALPartialObject po) {
			if (DesktopPoolUtil.isAppRemotingEnabled(
					po.get(CPDesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
				int preLaunchSessionTimeoutMin =
						po.get(CPDesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT) != null ?
								po.get(CPDesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT) : 0;
				return preLaunchSessionTimeoutMin == 0 ? InventoryEnums.PreLaunchSessionTimeoutPolicy.NEVER :
						InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER;
			}
			return null;
		}
	}

	/** Transform that reads RefreshOsDiskAfterLogoff from stored attr */
	static class RefreshOsDiskAfterLogoffTransform extends
			AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff, String> {
		public RefreshOsDiskAfterLogoffTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		@Override
		@SuppressWarnings("java:S3776")
		protected DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff get(String sviRefreshPolicyString) {
			if (RestStringUtils.isBlank(sviRefreshPolicyString)) {
				return DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.NEVER;
			}

			SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);
			switch (refreshPolicy.getRefreshPolicyType()) {
				case "Always":
					return DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.ALWAYS;
				case "Conditional":
					if (refreshPolicy.getRefreshPolicyDays() != null) {
						return DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.EVERY;
					} else {
						return DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.AT_SIZE;
					}
				case "Never":
				default:
					return DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.NEVER;
			}
		}
	}

	static class RefreshPeriodDaysForReplicaOsDiskTransform
			extends AbstractReadOnlySingleAttrTransform<Integer, String> {
		public RefreshPeriodDaysForReplicaOsDiskTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		@Override
		protected Integer get(String sviRefreshPolicyString) {
			if(RestStringUtils.isBlank(sviRefreshPolicyString)) {
				return null;
			}
			SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);
			if("Conditional".equalsIgnoreCase(refreshPolicy.getRefreshPolicyType()) && refreshPolicy.getRefreshPolicyDays() != null) {
				return refreshPolicy.getRefreshPolicyDays();
			}
			return null;
		}
	}

	static class RefreshThresholdPercentageForReplicaOsDiskTransform
			extends AbstractReadOnlySingleAttrTransform<Integer, String> {
		public RefreshThresholdPercentageForReplicaOsDiskTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		@Override
		protected Integer get(String sviRefreshPolicyString) {
			if(RestStringUtils.isBlank(sviRefreshPolicyString)) {
				return null;
			}
			SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);
			if("Conditional".equalsIgnoreCase(refreshPolicy.getRefreshPolicyType()) && refreshPolicy.getRefreshPolicyDays() == null) {
				return refreshPolicy.getRefreshPolicyUsage();
			}
			return null;
		}
	}

	/** Transform that reads SessionTimeoutPolicy */
	static class SessionTimeoutPolicyReadTransform extends AbstractReadOnlyMultiAttrTransform<Boolean> {
		public SessionTimeoutPolicyReadTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public Boolean get(DALObjectStore.DALPartialObject po) {
			if (DesktopPoolUtil.isAppRemotingEnabled(
					po.get(CPDesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
				Integer storedValue =
						po.get(CPDesktopPoolEntityDefinition.SESSION_TIMEOUT);
				return storedValue != -1;
			} else {
				return false;
			}
		}
	}

	/** Transform that sets SessionTimeoutPolicy */
	static class SessionTimeoutPolicyWriteTransform extends AbstractWriteOnlyMultiAttrTransform<Boolean> {
		public SessionTimeoutPolicyWriteTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public void set(DALObjectStore.DALPartialObject po, Boolean value) {
			if (DesktopPoolUtil.isAppRemotingEnabled(
					po.get(CPDesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
				if (Boolean.TRUE.equals(value)) {
					po.set(CPDesktopPoolEntityDefinition.SESSION_TIMEOUT, 0);
				} else {
					po.set(CPDesktopPoolEntityDefinition.SESSION_TIMEOUT, -1);
				}
			}
		}
	}

	static class MarkedForDeleteWriteTransform extends AbstractWriteOnlyMultiAttrTransform<Boolean> {
		public MarkedForDeleteWriteTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public void set(DALObjectStore.DALPartialObject po, Boolean value) {
			if (Boolean.TRUE.equals(value)) {
				po.set(CPDesktopPoolEntityDefinition.DELETING_TYPE, 2);
			} else {
				po.set(CPDesktopPoolEntityDefinition.DELETING_TYPE, 1);
			}
		}
	}

	/** Transform that reads Provisioning Status data */
	public static class ProvisioningStatusDataReadTransform
			extends AbstractReadOnlyMultiAttrTransform<CPDesktopPoolInfo.ProvisioningStatusData> {
		public ProvisioningStatusDataReadTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public CPDesktopPoolInfo.ProvisioningStatusData get(DALObjectStore.DALPartialObject po) {
			CPDesktopPoolInfo.ProvisioningStatusData
					provisioningStatusData = new CPDesktopPoolInfo.ProvisioningStatusData();
			populateProvisioningStatusData(po, provisioningStatusData);
			return provisioningStatusData;
		}
	}

	/** Transform that reads Provisioning Status data */
	public static class ProvisioningStatusDataReadTransformV2
			extends AbstractReadOnlyMultiAttrTransform<CPDesktopPoolInfoV2.ProvisioningStatusDataV2> {
		public ProvisioningStatusDataReadTransformV2(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public CPDesktopPoolInfoV2.ProvisioningStatusDataV2 get(DALObjectStore.DALPartialObject po) {
			CPDesktopPoolInfoV2.ProvisioningStatusDataV2
					provisioningStatusData = new CPDesktopPoolInfoV2.ProvisioningStatusDataV2();
			populateProvisioningStatusData(po, provisioningStatusData);
			return provisioningStatusData;
		}
	}

	/**
	 * Fills the status object from stored attributes and leaves any field whose source is absent
	 * at its default. The operation is never left null: a missing operation becomes NONE.
	 * Push-image settings are attached only for SCHEDULE_PUSH_IMAGE.
	 */
	static <T extends CPDesktopPoolInfo.ProvisioningStatusData> void populateProvisioningStatusData(
			DALObjectStore.DALPartialObject po, T data) {
		// The stored error text is passed through StringEscapeUtils.unescapeXml, so an entity such
		// as "&amp;" comes back as "&".
		String
				escapedProvisioningError =
				StringEscapeUtils.unescapeXml(po.get(CPDesktopPoolEntityDefinition.VM_PROV_ERROR));
		data.setLastProvisioningError(escapedProvisioningError);
		Long provErrorSeconds = po.get(CPDesktopPoolEntityDefinition.VM_PROV_ERROR_SECONDS_FROM_EPOCH);
		// The error time is stored in seconds and reported in milliseconds, so 1500 becomes
		// 1500000. Zero, negative or missing values leave the time unset.
		if (provErrorSeconds != null && provErrorSeconds > 0) {
			data.setLastProvisioningErrorTime(provErrorSeconds * 1000);
		}

		String pendingParentImageState = po.get(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_STATE);
		// The pending state is converted only when non-blank, so an empty stored string never
		// reaches getValueOf.
		if(!RestStringUtils.isBlank(pendingParentImageState)) {
			data.setPendingImageState(InventoryEnums.PendingImageState.getValueOf(pendingParentImageState));
		}

		String pendingImageMoid = po.get(CPDesktopPoolEntityDefinition.PENDING_IMAGE_ID);
		String pendingSnapshotMoid = po.get(CPDesktopPoolEntityDefinition.PENDING_IMAGE_SNAPSHOT);
		// The snapshot id is reported only together with an image id; a snapshot stored without an
		// image id is dropped.
		if (pendingImageMoid != null) {
			data.setPendingImageParentVmId(pendingImageMoid);
			if (pendingSnapshotMoid != null) {
				data.setPendingImageSnapshotId(pendingSnapshotMoid);
			}
		}
		data.setPendingImageProgress(po.get(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_PROGRESS));
		data.setPendingImageError(po.get(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_ERROR));

		DesktopPoolEnums.DesktopPoolOperation operation = po.get(CPDesktopPoolEntityDefinition.OPERATION_TYPE);
		operation = operation == null ? DesktopPoolEnums.DesktopPoolOperation.NONE : operation;
		data.setDesktopPoolOperation(operation);
		if(DesktopPoolEnums.DesktopPoolOperation.SCHEDULE_PUSH_IMAGE.equals(operation)) {
			populatePushImageSettings(po, data);
		}
	}

	/**
	 * The settings object is attached to the status before its fields are filled. The start time
	 * Date is converted to epoch milliseconds, and the logoff policy and stop-on-error flag are
	 * copied as stored.
	 */
	private static void populatePushImageSettings(DALObjectStore.DALPartialObject po, CPDesktopPoolInfo.ProvisioningStatusData data) {
		CPDesktopPoolInfo.DesktopPoolPushImageSettings
				pushImageSettings = new CPDesktopPoolInfo.DesktopPoolPushImageSettings();
		data.setDesktopPoolPushImageSettings(pushImageSettings);
		Date startTimeDate = po.get(CPDesktopPoolEntityDefinition.OPERATION_START_TIME);
		if (startTimeDate != null) {
			pushImageSettings.setStartTime(startTimeDate.getTime());
		}
		pushImageSettings.setLogoffPolicy(
				po.get(CPDesktopPoolEntityDefinition.PUSH_IMAGE_OPERATION_LOGOFF_POLICY));
		pushImageSettings.setStopOnFirstError(
				po.get(CPDesktopPoolEntityDefinition.PUSH_IMAGE_OPERATION_IS_STOP_ON_ERROR));
	}

	/**
	 * Transform that sets MaxNumMachines from write attr. If pool was created by
	 * name, set to 0
	 */
	static class MaxNumMachinesWriteTransform extends AbstractWriteOnlyMultiAttrTransform<Integer> {
		public MaxNumMachinesWriteTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public void set(DALObjectStore.DALPartialObject po, Integer maxNumMachines) {
			boolean isSpecifiedName = po.get(CPDesktopPoolEntityDefinition.NAMING_METHOD) ==
					DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED;
			po.set(CPDesktopPoolEntityDefinition.MAX_NUM_MACHINES, isSpecifiedName ? 0 : maxNumMachines);
		}
	}

	/**
	 * Transform that sets MinNumMachines from write attr. If pool was created by
	 * name, set to 0
	 */
	static class MinNumMachinesWriteTransform extends AbstractWriteOnlyMultiAttrTransform<Integer> {
		public MinNumMachinesWriteTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public void set(DALObjectStore.DALPartialObject po, Integer minNumMachines) {
			boolean isSpecifiedName = (po.get(CPDesktopPoolEntityDefinition.NAMING_METHOD)) ==
					DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED;
			po.set(CPDesktopPoolEntityDefinition.MIN_NUM_MACHINES, isSpecifiedName ? 0 : minNumMachines);
		}
	}

	static class NumSessionsTransform extends AbstractReadOnlyMultiAttrTransform<Integer> {
		public NumSessionsTransform() {
			super();
		}

		@Override
		public Integer get(DALObjectStore.DALPartialObject po) {
			return getSessionCount(po, false);
		}
	}

	/**
	 * Returns 0 when the tracker has no pool information or the read lock cannot be taken. The
	 * lock is held only while the machine set is fetched and is released in finally even if
	 * getMachines throws; the counting loop runs after the release.
	 */
	private static Integer getSessionCount(DALObjectStore.DALPartialObject po, boolean isApplicationSession) {
		int numSessions = 0;
		PoolInformation poolInfo = getPoolInfo(po);
		if (poolInfo == null) {
			return numSessions;
		}

		if (!poolInfo.lockForRead()) {
			return numSessions;
		}
		Set<MachineInformation> machines;
		try {
			machines = poolInfo.getMachines();
		} finally {
			poolInfo.releaseReadLock();
		}

		for (MachineInformation mi : machines) {
			MachineState machineState = mi.getCurrentState();
			// Machines with no current state contribute nothing to the count.
			if (machineState == null) {
				continue;
			}
			numSessions += countSessions(machineState, po, isApplicationSession);
		}

		return numSessions;
	}

	/**
	 * Counts only sessions that are connected or disconnected and whose type matches the pool's
	 * supported session type. That session type is read from the partial object again for each
	 * session.
	 */
	private static int countSessions(MachineState machineState, DALObjectStore.DALPartialObject po,
			boolean isApplicationSession) {
		int sessionCount = 0;
		for (SessionInformation si : machineState.getSessions()) {
			if (si.isConnectedOrDisconnected()) {
				if (compareSessionType(
						po.get(CPDesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE),
						si.getSessionType(), isApplicationSession)) {
					sessionCount++;
				}
			}
		}
		return sessionCount;
	}

	/**
	 * In application mode, a session counts only when it is an APPLICATION session and the pool
	 * supports APPLICATION or DESKTOP_AND_APPLICATION. Otherwise, a session counts when its type's
	 * name equals the pool session type's name ignoring case, and every session counts for a
	 * DESKTOP_AND_APPLICATION pool.
	 */
	private static boolean compareSessionType(DesktopPoolEnums.DesktopPoolSessionType desktopPoolSessionType,
			SessionType sessionType, boolean isApplicationSession) {
		if (isApplicationSession) {
			return (desktopPoolSessionType == DesktopPoolEnums.DesktopPoolSessionType.APPLICATION
					|| desktopPoolSessionType == DesktopPoolEnums.DesktopPoolSessionType.DESKTOP_AND_APPLICATION)
					&& sessionType == SessionType.APPLICATION;
		} else {
			return desktopPoolSessionType
					.name().equalsIgnoreCase(sessionType.name()) || desktopPoolSessionType == DesktopPoolEnums.DesktopPoolSessionType.DESKTOP_AND_APPLICATION;
		}
	}
}
