package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

public class GlobalSettingsConstants {

	/**
	 * Single sign-on policy
	 */
	public static class SingleSignOnSettings {
		/**
		 * DISABLE_AFTER needs a separate time setting, which this class does not hold.
		 */
		public static final String DISABLE_AFTER = "DISABLE_AFTER";

		public static final String DISABLED = "DISABLED";

		public static final String ALWAYS_ENABLED = "ALWAYS_ENABLED";

		public SingleSignOnSettings() {
		}

	}

	/**
	 * define the lockdown type (message security mode) enum available values are <code>DISABLED</code>, <code>MIXED</code>, <code>ENABLED</code>, <code>ENHANCED</code>
	 * Specifies the security certificate verification mode that security gateway components, Connection Server, and agent in the connection pipeline use to confirm the 
	 * identity of one another. 
	 * <dl><dt>DISABLED</dt><dd>security certificate verification is turned off.</dd>
	 * <dt>MIXED</dt><dd>valid, trusted certificates are required for the SSL gateway, Connection Server, and all View desktops that are managed by Connection Server.</dd>
	 * <dt>ENABLED</dt><dd>valid, trusted certificates are required for every component of the pipeline, including security gateway components, Connection Server,
	 * security servers, View desktops, Workspace ONE Access, Workspace ONE UEM, Certificate Server</dd>
	 * <dt>ENHANCED</dt><dd>a strong level of security is enforced between Horizon components, a desktop cannot be bound to more than one gateway, and Connection Servers cannot 
	 * be DNS bound or IP bound</dd>
	 *</dl>
	 */
	public static class MessageSecurityMode {
		/**
		 * The modes are listed from least to most strict, as the comment above describes them.
		 */
		public static final String DISABLED = "DISABLED";

		public static final String MIXED = "MIXED";

		public static final String ENABLED = "ENABLED";

		public static final String ENHANCED = "ENHANCED";

		public MessageSecurityMode() {
		}

	}

	/**
	 * Message Security Status with cluster id and bus id as context.
	 * If message security mode is Enhanced then all buses will be Enhanced
	 * If message security mode is Mixed, JMS can be mixed or enhanced, but BLast bus has to be mixed all the time.
	 * If message security mode is enabled, all buses will be mixed or in enabled_leaving_enhanced state. 
	 *
	 */
	public static class MessageSecurityStatus {
		/**
		 * When message security mode is enabled and the buses are in mixed mode
		 */
		public static final String NOTSET = "NOTSET";

		/**
		 * When message security mode is set enhanced and buses are in enhanced state
		 */
		public static final String ENHANCED = "ENHANCED";

		/**
		 * When message security mode is changed and one or more buses have secure NG and are waiting for restart (cluster may not have completely restarted.)
		 */
		public static final String WAITING_FOR_BUS_RESTARTS = "WAITING_FOR_BUS_RESTARTS";

		/**
		 * When message security mode is set to enhance but one or more buses are not in enhanced state.
		 */
		public static final String PENDING_ENHANCED = "PENDING_ENHANCED";

		/**
		 * When message security mode is set to enabled and one or more buses are not in mixed state.
		 */
		public static final String LEAVING_ENHANCED = "LEAVING_ENHANCED";

		/**
		 * preparing_enhanced status is set on the bus when user choose enhanced message security mode and has not clicked on "set mode" button.
		 */
		public static final String PREPARING_ENHANCED = "PREPARING_ENHANCED";

	}

	/**
	 * Represents the maximum session time policy after 'timeout' number of mins/hours. The time-units are specified in clientMaxSessionPolicyTimeUnits. The policy
	 * is not enforced if the time unit is set to "infinite"
	 */
	public static class ClientMaxSessionTimePolicy {
		/**
		 * TIMEOUT_AFTER relies on the timeout and unit settings named in the class comment.
		 */
		public static final String TIMEOUT_AFTER = "TIMEOUT_AFTER";

		public static final String NEVER = "NEVER";

	}

	/**
	 * Represents the session idle disconnect policy after 'timeout' number of mins/hours. The time-units are specified in clientIdleSessionPolicyTimeUnits. The policy 
	 * is not enforced if the time unit is set to "infinite"
	 */
	public static class ClientIdleSessionTimeoutPolicy {
		/**
		 * NEVER and TIMEOUT_AFTER are declared in the reverse order from
		 * ClientMaxSessionTimePolicy, so do not match the two classes by position.
		 */
		public static final String NEVER = "NEVER";

		public static final String TIMEOUT_AFTER = "TIMEOUT_AFTER";

		public ClientIdleSessionTimeoutPolicy() {
		}
	}

	/**
	 * Supported client types
	 */
	public static class SupportedClientTypes {
		public static final String WINDOWS = "WINDOWS";

		public static final String MAC = "MAC";

		public static final String HTMLACCESS = "HTMLACCESS";

		public static final String LINUX = "LINUX";

		public static final String IOS = "IOS";

		public static final String ANDROID = "ANDROID";

		/**
		 * The field is named UWP but its string is "WINSTORE"; stored data uses the string.
		 */
		public static final String UWP = "WINSTORE";

		public static final String CHROME = "CHROME";

		public SupportedClientTypes() {
		}

	}

	/**
	 * Deployment type of Horizon 
	 */
	public static class GlobalSettingsDeploymentType {
		public static final String GENERAL = "GENERAL";

		public static final String AWS = "AWS";

		public static final String AZURE = "AZURE";

		public static final String DELLEMC = "DELLEMC";

		public static final String GOOGLE = "GOOGLE";

		public static final String ORACLE = "ORACLE";

		public GlobalSettingsDeploymentType() {
		}

	}

	/**
	 * Certificate authentication mapping type
	 */
	public static class CertAuthMappingType {
		public static final String SID = "SID";

		public static final String CUSTOM = "CUSTOM";

		public static final String LEGACY = "LEGACY";

		public CertAuthMappingType() {
		}
	}

	/**
	 * Configures whether active, disconnected sessions should be discarded on the basis of the connection type
	 */
	public static class SSODiscardConnectionType {
		public static final String NONE = "NONE";

		public static final String INTERNAL = "INTERNAL";

		public static final String EXTERNAL = "EXTERNAL";

		public static final String BOTH = "BOTH";

		public SSODiscardConnectionType() {
		}

	}

}
