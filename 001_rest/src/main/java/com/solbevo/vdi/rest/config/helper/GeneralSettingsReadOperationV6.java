package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsInfoV8;

import java.util.List;

/**
 * Class to implement the general settings read operation for V6 settings.
 * 
 * @param <T> the Information about general V6 setting.
 * @param <U> the Information about prelogon V6 setting.
 */
public class GeneralSettingsReadOperationV6<T extends SettingsInfoV8.GeneralSettingsV6, U extends PreLogonSettingsInfo>
	 extends GeneralSettingsReadOperationV5<T, U> {
	
	/**
	 * Milliseconds in a day: 1000 * 60 * 60 * 24 = 86,400,000. The long literal keeps the product
	 * from overflowing int.
	 */
	private static final long MILLIS_IN_A_DAY = 1000L * 60 * 60 * 24;

	/**
	 * Instantiates the general settings read operation V6 instance
	 * 
	 * @param defaultDALContext the DAL context
	 * @param permissionHelper the permission helper
	 */
	public GeneralSettingsReadOperationV6(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
		super(defaultDALContext, permissionHelper);
	}

	/**
	 * @see com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV1#createModel()
	 */
	@Override
	protected T createModel() {
		return (T) new SettingsInfoV8.GeneralSettingsV6();
	}

	/**
	 * @see com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV1#postProcessInfo(com.solbevo.vdi.rest.config.model.SettingsInfo.GeneralSettings, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
		super.postProcessInfo(info, po);
		List<String> clientDomainsPriority = po.get(SettingsEntityDefinition.CLIENT_DOMAINS_PRIORITY_ORDER);
		info.setClientDomainsOrdering(clientDomainsPriority);
		
		// The snooze end date is stored as a day count since the epoch, and null is treated as 0,
		// meaning no snooze.
		Integer snoozeEndDate = po.get(SettingsEntityDefinition.AGENT_UPGRADE_NOTIFICATION_SNOOZE_END_DATE);
		if (snoozeEndDate == null) {
			snoozeEndDate = 0;
		}
		// Current UTC days since the epoch. For example, 1,700,000,000,000 ms / 86,400,000 gives
		// day 19675.
		Integer currentDayCount = (int)(System.currentTimeMillis() / MILLIS_IN_A_DAY); 
		// Notifications are on when there is no snooze or the end day has passed. On the end day
		// itself they stay off.
		boolean enableNotifications = (snoozeEndDate == 0) || (currentDayCount > snoozeEndDate);
		info.setAgentUpgradeNotificationsEnabled(enableNotifications);
	}

}
