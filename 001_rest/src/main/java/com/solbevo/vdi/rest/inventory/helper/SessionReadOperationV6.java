/*
 * Produces the V6 session model on top of V5, adding the server DNS name and the name, source and
 * type of the session's pool or farm. getPoolType turns a tracker PoolType into a REST pool type.
 * It looks up the matching DesktopPool.Type through mapPoolType and classifies that type by its
 * delivery model. CPE-provisioned pools are always reported as automated, whatever their mapped
 * type.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamPoolManager;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV6;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import org.apache.commons.lang3.StringUtils;

public class SessionReadOperationV6<T extends SessionInfoV6, S extends SessionReadOperationContextV1> extends SessionReadOperationV5<T, S> {

	public SessionReadOperationV6(SettingsHelper settingsHelper, PermissionHelper permissionHelper,
			GlobalAssignmentHelper globalAssignmentHelper) {
		super(settingsHelper, permissionHelper, globalAssignmentHelper);
	}

	@Override
	protected T createModel() {
		return (T) new SessionInfoV6();
	}
	
	@Override
	protected void populateAPIVersionSpecificFields(T sessionInfo, S context, SessionInformation sessionInformation, MachineInformation machine) {
		super.populateAPIVersionSpecificFields(sessionInfo, context, sessionInformation, machine);
		
		PoolInformation pool = machine.getPoolInformation();

		// The domain name comes from the server DNS name and is set even when the machine has no
		// pool information.
		sessionInfo.setDomainName(sessionInformation.getServerDnsName());

		if (pool != null) {
			String desktopPoolOrFarmName = pool.getDisplayName();
			// A blank display name falls back to the pool's name, so a pool with display name ""
			// and name "pool-1" is reported as "pool-1".
			if(StringUtils.isBlank(desktopPoolOrFarmName)) {
				desktopPoolOrFarmName = pool.getName();
			}
			sessionInfo.setDesktopPoolOrFarmName(desktopPoolOrFarmName);
			sessionInfo.setDesktopPoolOrFarmSource(InventoryUtil.getDesktopPoolSource(pool));
			// The type computed here is replaced just below for CPE-provisioned pools, so this
			// order must be kept.
			sessionInfo.setDesktopPoolOrFarmType(getPoolType(pool.getPoolType()));
			
			if (pool.isCpeProvisioned()) {
				sessionInfo.setDesktopPoolOrFarmType(DesktopPoolEnums.DesktopPoolType.AUTOMATED); //Override to avoid manual poolType for CPE provisioned desktops.
			}
		}
	}
	
	/**
	 * Manual delivery maps to MANUAL, TerminalService to RDS, and every other delivery model to
	 * AUTOMATED. poolType must be non-null because mapPoolType reads its code directly.
	 */
	public DesktopPoolEnums.DesktopPoolType getPoolType(PoolType poolType) {
		DesktopPool.Type type = mapPoolType(poolType);

		if (type.getModel() == DesktopPool.DeliveryModel.Manual) {
			return DesktopPoolEnums.DesktopPoolType.MANUAL;
		} else if (type.getModel() == DesktopPool.DeliveryModel.TerminalService) {
			return DesktopPoolEnums.DesktopPoolType.RDS;
		} else {
			return DesktopPoolEnums.DesktopPoolType.AUTOMATED;
		}
	}

	private DesktopPoolEnums.DesktopPoolSource getPoolSource(PoolType poolType) {
		DesktopPool.Type type = mapPoolType(poolType);
		switch (type.getSource()) {
		case VC:
			return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER;
		case INSTANT:
			return DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE;
		case AWSCORE:
			return DesktopPoolEnums.DesktopPoolSource.AWS_CORE;
		case UNMANAGED:
			return DesktopPoolEnums.DesktopPoolSource.UNMANAGED;
		case TerminalService:
		case TerminalServiceSVI:
			return DesktopPoolEnums.DesktopPoolSource.RDS;
		default:
			return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER;
		}
	}
	
	private DesktopPool.Type mapPoolType(PoolType poolType) {
		// The pool manager lookup is keyed by the numeric pool code in string form.
		DesktopPool.Type type = AdamPoolManager.getInstance().getPoolType(Integer.toString(poolType.getCode()));

		// Mapping of Individual desktop types to manual desktop pool type.
		if (type == DesktopPool.Type.IndividualVC) {
			type = DesktopPool.Type.Manual;
		} else if (type == DesktopPool.Type.IndividualUnmanaged) {
			type = DesktopPool.Type.ManualUnmanagedNonPersistent;
		}
		// Any type other than the two individual ones, including a null lookup result, is returned
		// as it was looked up.
		return type;
	}
}
