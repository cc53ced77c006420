/*
 * Reads the global general settings and pre-logon settings from one settings object and maps the
 * stored values into REST model objects. Subclasses create the general-settings model and can add
 * fields through postProcessInfo and postProcessPreLogonSettings, which run after all base
 * mapping. Stored timeouts kept in seconds, and the sentinel values -1 and 0, become a policy enum
 * plus a minute count. getGeneralSettings first requires the global configuration view privilege,
 * while getPreLogonSettings does no privilege check. Data-layer failures on either path become
 * UnexpectedServerException.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfo;
import com.solbevo.vdi.rest.config.model.RestrictedClientData;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.model.SettingsInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public abstract class AbstractGeneralSettingsReadOperation<T extends SettingsInfo.GeneralSettings, U extends PreLogonSettingsInfo>
		implements GeneralSettingsReadOperation<T, U> {

	private static final Logger LOGGER = Logger.getLogger(AbstractGeneralSettingsReadOperation.class);

	/**
	 * A client restriction entry whose lowercased type is contained in this string is read as the
	 * block flag, not as a restricted client.
	 */
	protected static final String BLOCK_ADDITIONAL_CLIENTS = "blockadditionalclients";
	private final DALObjectStore globalSettingsStore;
	private final PermissionHelper permissionHelper;

	protected AbstractGeneralSettingsReadOperation(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
		this.globalSettingsStore =
				SettingsEntityDefinition.GENERAL_SETTINGS_ENTITY.getObjectStore(dalContext);
		this.permissionHelper = permissionHelper;
	}

	/**
	 * Called once per getGeneralSettings call, before the store is read.
	 */
	protected abstract T createModel();

	/**
	 * Runs last, after every base field is set, so a subclass can add fields or override any of
	 * them from the same stored object.
	 */
	protected abstract void postProcessInfo(T generalSettingsInfo, DALObjectStore.DALPartialObject po);


	/**
	 * The default returns a plain PreLogonSettingsInfo through an unchecked cast, so a subclass
	 * whose U is a subtype must override this.
	 */
	@SuppressWarnings("unchecked")
	protected U createPreLogonSettingsModel() {
		return (U) new PreLogonSettingsInfo();
	}

	/**
	 * Default hook; it leaves the model as the base mapping produced it.
	 */
	protected void postProcessPreLogonSettings(U preLogonSettings) {
	}

	@Override
	public T getGeneralSettings() {
		enforceGetSettingsPermission();
		T generalSettingsInfo = createModel();
		try {
			DALObjectStore.DALPartialObject po = globalSettingsStore.get(null);
			// MappingUtils fills the directly mapped fields first, and the populate calls below
			// then set the derived timeout, SSO and client fields.
			MappingUtils.read(generalSettingsInfo, SettingsEntityDefinition.GENERAL_SETTINGS_ENTITY, po);
			populateClientMaxSessionTimeoutSettings(po, generalSettingsInfo);
			populateClientIdleSessionTimeoutSettings(po, generalSettingsInfo);

			// Integer division truncates, so 90 stored seconds become 1 minute.
			generalSettingsInfo.setClientSessionTimeoutMinutes(
					po.get(SettingsEntityDefinition.CLIENT_SESSION_TIMEOUT_SECONDS) / 60
			);

			populateSSOSettings(po, generalSettingsInfo);

			populateRestrictedClientSettings(po, generalSettingsInfo);

			postProcessInfo(generalSettingsInfo, po);

			return generalSettingsInfo;
		} catch (DataLayerException e) {
			// The DataLayerException is logged at debug level and is not passed on with the REST
			// error.
			LOGGER.debug(e);
			throw new UnexpectedServerException("config.settings.read.unexpected.error", null, null);
		}
	}

	@Override
	public U getPreLogonSettings() {
		// Unlike getGeneralSettings, this path has no privilege check before reading the store.
		U preLogonSettings = createPreLogonSettingsModel();
		try {
			DALObjectStore.DALPartialObject po = globalSettingsStore.get(null);
			preLogonSettings.setEnableUserNameCaching(
					po.get(SettingsEntityDefinition.ENABLE_UI_USERNAME_CACHE)
			);
			preLogonSettings.setConsoleSessionTimeoutMinutes(
					po.get(SettingsEntityDefinition.CONSOLE_SESSION_TIMEOUT_MINUTES)
			);
			preLogonSettings.setApiSessionTimeoutMinutes(
					po.get(SettingsEntityDefinition.VIEW_API_SESSION_TIMEOUT_MINUTES)
			);
			preLogonSettings.setDisplayPreLoginAdminBanner(po.get(SettingsEntityDefinition.DISPLAY_PRE_LOGIN_ADMIN_BANNER));
			preLogonSettings.setPreLoginAdminBannerHeader(po.get(SettingsEntityDefinition.PRE_LOGIN_ADMIN_BANNER_HEADER));
			preLogonSettings.setPreLoginAdminBannerMessage(po.get(SettingsEntityDefinition.PRE_LOGIN_ADMIN_BANNER_MESSAGE));

			postProcessPreLogonSettings(preLogonSettings);

			return preLogonSettings;
		} catch (DataLayerException e) {
			LOGGER.trace(e);
			throw new UnexpectedServerException("config.settings.read.unexpected.error", null, null);
		}
	}

	@SuppressWarnings("boxing")
	private void populateSSOSettings(DALObjectStore.DALPartialObject po, T generalSettingsInfo) {
		int ssoDisabledAfterMinutes = (int) po.get(SettingsEntityDefinition.DESKTOP_SSO_DISABLE_AFTER_MINUTES);
		if (ssoDisabledAfterMinutes == -1) {
			generalSettingsInfo.setMachineSSOTimeoutPolicy(SettingsEnums.SSOTimeoutPolicy.ENABLED);
		} else if (ssoDisabledAfterMinutes == 0) {
			generalSettingsInfo.setMachineSSOTimeoutPolicy(SettingsEnums.SSOTimeoutPolicy.DISABLED);
		} else {
			generalSettingsInfo.setMachineSSOTimeoutPolicy(SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER);
			generalSettingsInfo.setMachineSSOTimeoutMinutes(ssoDisabledAfterMinutes);
		}

		int applicationSSODisabledAfterMinutes =
				(int) po.get(SettingsEntityDefinition.APPLICATION_SSO_DISABLE_AFTER_MINUTES);
		if (applicationSSODisabledAfterMinutes == -1) {
			generalSettingsInfo.setApplicationSSOTimeoutPolicy(SettingsEnums.SSOTimeoutPolicy.ENABLED);
		} else if (applicationSSODisabledAfterMinutes == 0) {
			generalSettingsInfo.setApplicationSSOTimeoutPolicy(SettingsEnums.SSOTimeoutPolicy.DISABLED);
		} else {
			generalSettingsInfo.setApplicationSSOTimeoutPolicy(SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER);
			generalSettingsInfo.setApplicationSSOTimeoutMinutes(applicationSSODisabledAfterMinutes);
		}
	}

	@SuppressWarnings("boxing")
	private void populateClientIdleSessionTimeoutSettings(
			DALObjectStore.DALPartialObject po, T generalSettingsInfo) {
		int clientIdleSessionTimeoutSeconds = (int)
				po.get(SettingsEntityDefinition.CLIENT_IDLE_SESSION_TIMEOUT_SECONDS);
		if (clientIdleSessionTimeoutSeconds > 0) {
			generalSettingsInfo.setClientIdleSessionTimeoutPolicy(SettingsEnums.TimeoutPolicy.TIMEOUT_AFTER);
			generalSettingsInfo.setClientIdleSessionTimeoutMinutes(clientIdleSessionTimeoutSeconds / 60);
		} else {
			generalSettingsInfo.setClientIdleSessionTimeoutPolicy(SettingsEnums.TimeoutPolicy.NEVER);
		}
	}

	@SuppressWarnings("boxing")
	private void populateClientMaxSessionTimeoutSettings(
			DALObjectStore.DALPartialObject po, T generalSettingsInfo) {
		int clientMaxSessionTimeoutSeconds = (int)
				po.get(SettingsEntityDefinition.CLIENT_MAX_SESSION_TIMEOUT_SECONDS);
		if (clientMaxSessionTimeoutSeconds == -1) {
			generalSettingsInfo.setClientMaxSessionTimeoutPolicy(SettingsEnums.TimeoutPolicy.NEVER);
		} else {
			generalSettingsInfo.setClientMaxSessionTimeoutPolicy(SettingsEnums.TimeoutPolicy.TIMEOUT_AFTER);
			generalSettingsInfo.setClientMaxSessionTimeoutMinutes(clientMaxSessionTimeoutSeconds / 60);
		}
	}

	/**
	 * A null or empty stored list leaves both the block flag and the restricted client list
	 * untouched on the model.
	 */
	protected void populateRestrictedClientSettings(DALObjectStore.DALPartialObject po,
													T generalSettingsInfo) {
		List<SettingsEntityDefinition.ClientRestrictionPolicyData> clientDataList =
						po.get(SettingsEntityDefinition.CLIENT_RESTRICTIONS_POLICY);

		if (!CollectionUtils.isEmpty(clientDataList)) {
			List<RestrictedClientData> restrictedClientDataInfo = new ArrayList<>();
			RestrictedClientData restrictedClientData = null;
			for (SettingsEntityDefinition.ClientRestrictionPolicyData clientRestrictionPolicy : clientDataList) {
				// This is a substring test against the constant, so a type such as
				// "BlockAdditionalClients" matches once lowercased; its version string carries the
				// flag and is parsed with parseBoolean, which gives false for anything but "true"
				// in any case.
				if (BLOCK_ADDITIONAL_CLIENTS.contains(clientRestrictionPolicy.getType().toLowerCase())) {
					generalSettingsInfo.setBlockRestrictedClients(
							Boolean.parseBoolean(clientRestrictionPolicy.getVersion())
					);
				} else {
					restrictedClientData = new RestrictedClientData();
					// Each other entry maps its type through ClientType.getValueOf and keeps the
					// stored version string unchanged.
					restrictedClientData.setType(SettingsEnums.ClientType.getValueOf(clientRestrictionPolicy.getType()));
					restrictedClientData.setVersion(clientRestrictionPolicy.getVersion());
					restrictedClientDataInfo.add(restrictedClientData);
				}
			}
			// The list is set even when every entry was the block marker, and in that case it is
			// empty.
			generalSettingsInfo.setRestrictedClientData(restrictedClientDataInfo);
		}
	}

	/**
	 * GLOBAL_CONFIG_VIEW is enough here, while the gateway writes need GLOBAL_CONFIG_MANAGEMENT.
	 */
	private void enforceGetSettingsPermission() {
		permissionHelper.enforcePrivileges("config.settings.read.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
	}
}
