/*
 * Describes the fifth settings revision, which changes only the security section by adding
 * certificate revocation list prefetch parameters. The outer class hides SettingsInfoV4's
 * securitySettings field with its own and overrides the getter to return SecuritySettingsV4. Its
 * setter takes that type, so it overloads the V4 setter, and only it fills the field the getter
 * returns.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV5 extends SettingsInfoV4 {
	@Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, message security mode is enabled and SSO is used for local resource operations.")
	private SecuritySettingsV4 securitySettings;

	@Override
	public SecuritySettingsV4 getSecuritySettings() {
		return securitySettings;
	}

	public void setSecuritySettings(SecuritySettingsV4 securitySettings) {
		this.securitySettings = securitySettings;
	}

	@Schema(description = "Information related to Security Settings.")
	public static class SecuritySettingsV4 extends SecuritySettingsV3 {

		/**
		 * A Set, so a repeated URL is kept once, and nothing here checks the URL format.
		 */
		@Schema(description = "List of CRL distribution point urls, from where CRLs will be fetched by crl prefetch service.", example = "[\"http://www.cdpexample.com/file.crl\", \"http://crls.pki.goog/gts1c3/file1.pem\"]")
		private Set<String> crlDistributionPoints;

		/**
		 * A kilobyte limit held in a primitive int, so it reads as 0 when never set.
		 */
		@Schema(description = "Maximum allowed size in kb for CRL file that can be downloaded by crl prefetch service.", example = "1024")
		private int crlFileMaxSizeKb;
		
		/**
		 * In minutes, so the example of 100 is one hour and forty minutes between fetches. An
		 * unset value reads as 0.
		 */
		@Schema(description = "Refresh time period in minutes for CRL prefetch.", example = "100")
		private int crlRefreshPeriodMinutes;

		public Set<String> getCrlDistributionPoints() {
			return crlDistributionPoints;
		}

		public void setCrlDistributionPoints(Set<String> crlDistributionPoints) {
			this.crlDistributionPoints = crlDistributionPoints;
		}

		public int getCrlFileMaxSizeKb() {
			return crlFileMaxSizeKb;
		}

		public void setCrlFileMaxSizeKb(int crlFileMaxSizeKb) {
			this.crlFileMaxSizeKb = crlFileMaxSizeKb;
		}

		public int getCrlRefreshPeriodMinutes() {
			return crlRefreshPeriodMinutes;
		}

		public void setCrlRefreshPeriodMinutes(int crlRefreshPeriodMinutes) {
			this.crlRefreshPeriodMinutes = crlRefreshPeriodMinutes;
		}
	}
}
