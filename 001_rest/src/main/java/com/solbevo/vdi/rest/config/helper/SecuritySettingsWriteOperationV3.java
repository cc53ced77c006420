/*
 * Validates and stores certificate authentication mapping on top of the V1 write. The post-update
 * hook checks each requested mapping, gives it the uppercase X509: prefix, stores the deduplicated
 * set, rejects a CUSTOM control with no mappings and then stores the control. The event method
 * lets V1 send its event first, then sends one more batch for the mapping and control if
 * SettingsUtil.addChangeEvent recorded any change.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.model.SettingsInfoV4;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV4;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * API operation to write the Security Settings.
 */
public class SecuritySettingsWriteOperationV3<U extends SettingsUpdateSpecV4.SecuritySettingsUpdateSpecV3, I extends SettingsInfoV4.SecuritySettingsV3>
		extends SecuritySettingsWriteOperationV1<U, I> {

	private static final Logger LOGGER = Logger.getLogger(SecuritySettingsWriteOperationV3.class);
	/**
	 * Canonical prefix on every stored mapping; a lowercase x509: is rewritten to it, not prefixed
	 * a second time.
	 */
	private static final String X509_PREFIX = "X509:";

	/**
	 * Constructor.
	 *
	 * @param dalContext          the DAL context.
	 * @param permissionHelper    the permission helper instance.
	 * @param restEventLogger     the event logger.
	 * @param keyAgreementService the key agreement service.
	 */
	public SecuritySettingsWriteOperationV3(DefaultDALContext dalContext, PermissionHelper permissionHelper,
			RestEventLogger restEventLogger, KeyAgreementService keyAgreementService) {
		super(dalContext, permissionHelper, restEventLogger, keyAgreementService);
	}

	@Override
	protected void postProcessForUpdateSecuritySettings(U securitySettingUpdateSpec, DALObjectStore.DALPartialObject po) {
		super.postProcessForUpdateSecuritySettings(securitySettingUpdateSpec, po);
		var certAuthMappings = securitySettingUpdateSpec.getCertAuthMapping();
		var resultSet = new HashSet<String>();
		// A null mapping leaves the stored mapping untouched, while an empty set is written as an
		// empty set.
		if (certAuthMappings != null) {
			checkCertAuthMappingFormat(certAuthMappings);
			for (var certAuthMapping : certAuthMappings) {
				// Example: "%subject_dn%" becomes "X509:%subject_dn%" and "x509:%serial%" becomes
				// "X509:%serial%"; since the results go into a HashSet, both spellings of that
				// serial mapping end up as one entry.
				if (!certAuthMapping.startsWith(X509_PREFIX)) {
					if (!certAuthMapping.startsWith("x509:")) {
						certAuthMapping = X509_PREFIX + certAuthMapping;
					} else {
						certAuthMapping = certAuthMapping.replaceFirst("(?i)^x509:", X509_PREFIX);
					}
				}
				resultSet.add(certAuthMapping);
			}

			po.set(SettingsEntityDefinition.CERT_AUTH_MAPPING, resultSet);
		}
		var certAuthMappingControl = securitySettingUpdateSpec.getCertAuthMappingControl();
		if (certAuthMappingControl != null) {
			if (certAuthMappingControl.contains(SettingsEnums.CertAuthMappingControlEnum.CUSTOM)) {
				// Checks the spec's mappings, not the stored ones, so CUSTOM needs mappings in the
				// same request.
				if (certAuthMappings == null || certAuthMappings.isEmpty()) {
					LOGGER.debug(
							"Certificate authentication mapping should not be null if CUSTOM is selected for certificate authentication control");
					throw new BadPayloadException(
							"attr.config.settings.security.cert_auth_mapping.null",
							new Object[] {"cert_auth_mapping"});
				}
			}
		}
		// Written even when null, unlike the mapping above, which is left alone when null.
		po.set(SettingsEntityDefinition.CERT_AUTH_MAPPING_CONTROL, certAuthMappingControl);
	}

	/**
	 * Rejects an entry that is only the prefix, such as "X509:" or "x509:::", and otherwise checks
	 * each %...% placeholder name against CERT_AUTH_MAPPING_NAMES, throwing on the first bad entry
	 * before any mapping is set.
	 */
	private static void checkCertAuthMappingFormat(Set<String> certAuthMappings) {
		for (var certAuthMapping : certAuthMappings) {
			var pattern = Pattern.compile("^[xX]509:+$");
			var matcher = pattern.matcher(certAuthMapping);
			if (matcher.matches()) {
				LOGGER.debug("Certificate authentication mapping is not in correct format");
				throw new BadPayloadException(
						"attr.config.settings.security.cert_auth_mapping.pattern.error", null);
			} else {
				pattern = Pattern.compile("%([^%]*)%");
				matcher = pattern.matcher(certAuthMapping);
				while (matcher.find()) {
					var mappingName = matcher.group(1);
					// Splits just after each colon, keeping it on the first part:
					// "san_other:1.2.3" gives "san_other:" and "1.2.3", while "subject_dn" stays
					// whole. Only the first part is checked; "%%" gives an empty name, which
					// fails.
					var mappingNames = mappingName.split("(?<=:)");
					verifyCertAuthMappingName(mappingNames[0]);
				}
			}
		}
	}

	private static void verifyCertAuthMappingName(String certAuthMappingName) {
		// Exact, case-sensitive lookup, so "Subject_DN" is rejected.
		if (!SecuritySettingsReadOperationV3.CERT_AUTH_MAPPING_NAMES.contains(certAuthMappingName)) {
			LOGGER.debug("Certificate authentication mapping name is incorrect");
			throw new BadPayloadException(
					"attr.config.settings.security.cert_auth_mapping_name.invalid.error",
					null);
		}
	}

	@Override
	protected void sendSecuritySettingsUpdateEvent(RestEventLogger restEventLogger, I securitySettingsInfo,
			U securitySettingsUpdateSpec) {
		super.sendSecuritySettingsUpdateEvent(restEventLogger, securitySettingsInfo, securitySettingsUpdateSpec);
		// Collects only this level's two fields; the V1 event was already sent by the super call.
		var changes = new ArrayList<ChangeDescription>();

		SettingsUtil.<Set<String>>addChangeEvent("securitySettings.certAuthMapping",
				securitySettingsInfo.getCertAuthMapping(), securitySettingsUpdateSpec.getCertAuthMapping(), changes);

		SettingsUtil.<Set<SettingsEnums.CertAuthMappingControlEnum>>addChangeEvent("securitySettings.certAuthMappingControl",
				securitySettingsInfo.getCertAuthMappingControl(),
				securitySettingsUpdateSpec.getCertAuthMappingControl(), changes);

		if (!changes.isEmpty()) {
			restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
		}
	}
}
