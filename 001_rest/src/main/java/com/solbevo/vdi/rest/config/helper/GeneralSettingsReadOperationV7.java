/*
 * Extends the V6 general settings read with a V7 model, the help-desk app privacy value, and
 * restricted client data in the RestrictedClientDataV3 form. postProcessInfo runs the whole
 * inherited chain before adding the privacy field. populateRestrictedClientSettings replaces the
 * V2 method rather than calling it, so it fills setRestrictedClientDataV3 and never
 * setRestrictedClientDataV2. Each non-flag entry also gets the upgrade URL, an upgrade type
 * derived from that URL, a checksum and a checksum type. The block flag is handled as in V2.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfo;
import com.solbevo.vdi.rest.config.model.RestrictedClientDataV3;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.model.SettingsInfoV9;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.util.CollectionUtils;

/**
 * Class to implement the general settings read operation for V7 settings.
 * 
 * @param <T> the Information about general V7 setting.
 * @param <U> the Information about prelogon V7 setting.
 */
public class GeneralSettingsReadOperationV7<T extends SettingsInfoV9.GeneralSettingsV7, U extends PreLogonSettingsInfo>
	 extends GeneralSettingsReadOperationV6<T, U> {

	/**
	 * Instantiates the general settings read operation V7 object.
	 * 
	 * @param defaultDALContext the DAL context
	 * @param permissionHelper the permission helper
	 */
	public GeneralSettingsReadOperationV7(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
		super(defaultDALContext, permissionHelper);
	}

	/**
	 * @see com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV1#createModel()
	 */
	@Override
	protected T createModel() {
		// The V7 model is the one object every inherited postProcessInfo step writes into, because
		// T is bound to GeneralSettingsV7.
		return (T) new SettingsInfoV9.GeneralSettingsV7();
	}

	/**
	 * @see com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV6#postProcessInfo(com.solbevo.vdi.rest.config.model.SettingsInfo.GeneralSettings, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
	 */
	@Override
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
		super.postProcessInfo(info, po);
		// Copied as stored, after the fields of all earlier versions.
		info.setHelpdeskAppPrivacy(po.get(SettingsEntityDefinition.HELPDESK_APP_PRIVACY));
	}

	/**
	 * @see com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV2#populateRestrictedClientSettings(com.solbevo.vdi.dal.DALObjectStore.DALPartialObject, com.solbevo.vdi.rest.config.model.SettingsInfoV2.GeneralSettingsV2)
	 */
	@Override
	protected void populateRestrictedClientSettings(DALObjectStore.DALPartialObject po, T generalSettingsInfo) {
		List<SettingsEntityDefinition.ClientRestrictionPolicyData> clientDataList =
			 po.get(SettingsEntityDefinition.CLIENT_RESTRICTIONS_POLICY);

		// Spring's CollectionUtils.isEmpty treats null and empty alike, the same guard V2 writes
		// out by hand.
		if (!CollectionUtils.isEmpty(clientDataList)) {
			List<RestrictedClientDataV3> restrictedClientDataInfo = new ArrayList<>();

			for (SettingsEntityDefinition.ClientRestrictionPolicyData clientRestrictionPolicy : clientDataList) {
				// Lowercased once and reused for the flag check; a null type throws
				// NullPointerException here.
				String type = clientRestrictionPolicy.getType().toLowerCase();
				if ("blockadditionalclients".contains(type)) {
					// The matching entry's version string becomes the block flag: true only for
					// "true" in any case, false otherwise.
					generalSettingsInfo.setBlockRestrictedClients(Boolean.parseBoolean(clientRestrictionPolicy.getVersion()));
				} else {
					RestrictedClientDataV3 restrictedClientData = new RestrictedClientDataV3();
					// The enum lookup uses the original casing, not the lowercased copy.
					restrictedClientData.setType(SettingsEnums.ClientType.getValueOf(clientRestrictionPolicy.getType()));

					String blockedVersions = clientRestrictionPolicy.getBlockSpecificVersions();
					if (!RestStringUtils.isBlank(blockedVersions)) {
						// Comma split without trimming, collected into a set: "7.1,7.2,7.1" gives
						// {"7.1","7.2"}. Blank input leaves the field unset.
						restrictedClientData.setBlockSpecificVersions((Stream.of(blockedVersions.split(",")))
							 .collect(Collectors.toSet()));
					}

					String warnedVersions = clientRestrictionPolicy.getWarnSpecificVersions();
					if (!RestStringUtils.isBlank(warnedVersions)) {
						// Same comma split into a set as for the blocked versions.
						restrictedClientData.setWarnSpecificVersions((Stream.of(warnedVersions.split(",")))
							 .collect(Collectors.toSet()));
					}

					String upgradeURL = clientRestrictionPolicy.getClientUpgradeURL();

					restrictedClientData.setClientUpgradeURL(upgradeURL);
					// The upgrade type is derived from the URL and stored as text next to the raw
					// URL; how a null or unmatched URL maps is decided by
					// SettingsEnums.UpgradeType.fromUrl.
					String upgradeType = getUpgradeType(upgradeURL);
					restrictedClientData.setUpgradeType(upgradeType);

					restrictedClientData.setChecksum(clientRestrictionPolicy.getChecksum());
					restrictedClientData.setChecksumType(clientRestrictionPolicy.getChecksumType());
					restrictedClientData.setVersion(clientRestrictionPolicy.getVersion());

					restrictedClientDataInfo.add(restrictedClientData);
				}
			}
			// Replaces any earlier V3 list; it is empty when every entry was the block flag entry.
			generalSettingsInfo.setRestrictedClientDataV3(restrictedClientDataInfo);
		}
	}

	/**
	 * Takes the upgrade URL and returns the toString text of the UpgradeType that
	 * SettingsEnums.UpgradeType.fromUrl picks for it.
	 */
	private String getUpgradeType(String upgradeType) {
		return SettingsEnums.UpgradeType.fromUrl(upgradeType).toString();
	}
}
