/*
 * Validates and stores certificate revocation list settings on top of the V3 write. The
 * post-update hook checks each requested distribution point, then writes the points, the maximum
 * CRL file size and the refresh period to the DAL partial object; the size and period are written
 * without checks. The event method lets V3 and V1 send their events first, then sends one more
 * batch for these three fields if SettingsUtil.addChangeEvent recorded any change.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.commonutils.NetworkAddressUtil;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV5;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV5;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SecuritySettingsWriteOperationV4<U extends SettingsUpdateSpecV5.SecuritySettingsUpdateSpecV4, I extends SettingsInfoV5.SecuritySettingsV4>
		extends SecuritySettingsWriteOperationV3<U, I> {

	/**
	 * Compared case-insensitively with the URI scheme, so HTTP passes but https is rejected.
	 */
	private static final String HTTP = "http";
	public static final String CRL = ".crl";
	public static final String PEM = ".pem";
	/**
	 * Attribute name passed as the first message argument of every distribution point error.
	 */
	public static final String CRL_DISTRIBUTION_POINTS_STRING = "crl_distribution_points";

	public SecuritySettingsWriteOperationV4(DefaultDALContext dalContext, PermissionHelper permissionHelper,
			RestEventLogger restEventLogger, KeyAgreementService keyAgreementService) {
		super(dalContext, permissionHelper, restEventLogger, keyAgreementService);
	}

	@Override
	protected void postProcessForUpdateSecuritySettings(U securitySettingUpdateSpec, DALObjectStore.DALPartialObject po) {
		super.postProcessForUpdateSecuritySettings(securitySettingUpdateSpec, po);
		var crlDistributionPoints = securitySettingUpdateSpec.getCrlDistributionPoints();
		// Validation runs before any of the three fields is set, so a bad point throws before this
		// level writes anything.
		validateCrlDistributionPoints(crlDistributionPoints);
		po.set(SettingsEntityDefinition.CRL_DISTRIBUTION_POINTS, crlDistributionPoints);
		po.set(SettingsEntityDefinition.CRL_FILE_MAX_SIZE_KB, securitySettingUpdateSpec.getCrlFileMaxSizeKb());
		po.set(SettingsEntityDefinition.CRL_REFRESH_PERIOD_MINUTES,
				securitySettingUpdateSpec.getCrlRefreshPeriodMinutes());
	}

	private void validateCrlDistributionPoints(Set<String> crlDistributionPoints) {
		// A null or empty set skips validation and is still written as given.
		if (crlDistributionPoints != null && !crlDistributionPoints.isEmpty()) {
			crlDistributionPoints.forEach(this::validateCrlDistributionPoint);
		}
	}

	private void validateCrlDistributionPoint(String crl) {
		// A blank entry gets the same format error as one that fails URI parsing.
		if (crl.isBlank()) {
			throw new BadPayloadException("config.settings.security.crl_distribution_points.format.error",
					new Object[] { CRL_DISTRIBUTION_POINTS_STRING });
		}
		URI url;
		try {
			url = NetworkAddressUtil.getURIWithScheme(crl);
			// A URI whose scheme is http in any case passes; one with https or ftp fails here.
			if (!HTTP.equalsIgnoreCase(url.getScheme())) {
				throw new BadPayloadException(
						"config.settings.security.crl_distribution_points.scheme.unsupported.error",
						new Object[] { CRL_DISTRIBUTION_POINTS_STRING, HTTP });
			}
			// Lowercased so the extension check ignores case: a path "/root.CRL" passes as
			// "/root.crl"; a query is not part of the path, so "/list?f=a.crl" fails.
			var file = url.getPath().toLowerCase();

			if (!file.endsWith(CRL) && !file.endsWith(PEM)) {
				throw new BadPayloadException(
						"config.settings.security.crl_distribution_points.file.unsupported.error",
						new Object[] { CRL_DISTRIBUTION_POINTS_STRING, CRL, PEM });
			}
		} catch (URISyntaxException e) {
			throw new BadPayloadException("config.settings.security.crl_distribution_points.format.error",
					new Object[] { CRL_DISTRIBUTION_POINTS_STRING });
		}
	}

	@Override
	protected void sendSecuritySettingsUpdateEvent(RestEventLogger restEventLogger, I securitySettingsInfo,
			U securitySettingsUpdateSpec) {
		super.sendSecuritySettingsUpdateEvent(restEventLogger, securitySettingsInfo, securitySettingsUpdateSpec);
		List<ChangeDescription> changes = new ArrayList<>();

		SettingsUtil.<Set<String>>addChangeEvent("securitySettings.crlDistributionPoints",
				securitySettingsInfo.getCrlDistributionPoints(),
				securitySettingsUpdateSpec.getCrlDistributionPoints(), changes);

		SettingsUtil.<Integer>addChangeEvent("securitySettings.crlFileMaxSizeKb",
				securitySettingsInfo.getCrlFileMaxSizeKb(), securitySettingsUpdateSpec.getCrlFileMaxSizeKb(),
				changes);

		SettingsUtil.<Integer>addChangeEvent("securitySettings.crlRefreshPeriodMinutes",
				securitySettingsInfo.getCrlRefreshPeriodMinutes(),
				securitySettingsUpdateSpec.getCrlRefreshPeriodMinutes(), changes);

		// Sent only when addChangeEvent recorded something for one of the three fields.
		if (!changes.isEmpty()) {
			restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
		}
	}
}
