/*
 * Builds field paths for resource settings, in which the info type nests the logoff settings under
 * "logoffSettings". Both classes hold a static root instance built with no name, so their paths
 * carry no prefix. The path for the same leaf differs between them:
 * "logoffSettings.forcedLogoffMessage" from the info root, and "forcedLogoffMessage" from the
 * logoff root.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.utils.ResourceSettings;
import com.solbevo.vdi.vlsi.cname.CName;

public class ResourceSettingsCName {
	public static class ResourceSettingsInfoCName extends CName<ResourceSettings.ResourceSettingsInfo> {
		/**
		 * Creating this instance during class initialisation also builds a LogoffSettingsCName
		 * through the constructor below, which first loads that class and its own static root.
		 */
		public static final ResourceSettingsInfoCName RESOURCE_SETTINGS_INFO_CNAME = new ResourceSettingsInfoCName(); 

		public final LogoffSettingsCName logoffSettings;

		public ResourceSettingsInfoCName() {
			this(null);
		}

		@Deprecated
		public ResourceSettingsInfoCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			logoffSettings = new LogoffSettingsCName(nameDot + "logoffSettings");
		}
	}
	
	public static class LogoffSettingsCName extends CName<ResourceSettings.LogoffSettings> {
		/**
		 * This is a root-level instance, so its paths lack the "logoffSettings." prefix that the
		 * copy inside ResourceSettingsInfoCName carries.
		 */
		public static final LogoffSettingsCName LOGOFF_SETTINGS_CNAME = new LogoffSettingsCName();

		public final CName<Integer> forcedLogoffTimeoutMinutes;
		public final CName<String> forcedLogoffMessage;
		public final CName<Boolean> displayWarningBeforeForcedLogoff;

		public LogoffSettingsCName() {
			this(null);
		}

		@Deprecated
		public LogoffSettingsCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			forcedLogoffTimeoutMinutes = new CName<>(nameDot + "forcedLogoffTimeoutMinutes");
			forcedLogoffMessage = new CName<>(nameDot + "forcedLogoffMessage");
			displayWarningBeforeForcedLogoff = new CName<>(nameDot + "displayWarningBeforeForcedLogoff");
		}
	}
}
