/*
 * Pairs REST endpoint keys with default throttling rule strings. Each key is an upper-case HTTP
 * method, a hyphen, then a path whose version segment is written as v*. Each matching _RULE
 * constant holds comma-separated name=value settings: a request cap and a window length in
 * seconds. The two groups line up only by name, X with X_RULE, and nothing here links them, so
 * adding an endpoint needs both constants and whatever builds the rule table must pair them.
 */
package com.solbevo.vdi.rest.common.constants;

/**
 * Only static strings live here; the class is final and cannot be instantiated.
 */
public final class APIThrottlingDefaultRulesConstants {

    public static final String GET_CONFIG_LOCAL_ACCESS_GROUPS = "GET-config/v*/local-access-groups";
    public static final String GET_CONFIG_USERS_OR_GROUPS_LOCAL_SUMMARY = "GET-config/v*/users-or-groups-local-summary";
    public static final String GET_EXTERNAL_AD_USERS_OR_GROUPS="GET-external/v*/ad-users-or-groups";
    public static final String GET_EXTERNAL_VIRTUAL_MACHINES="GET-external/v*/virtual-machines";
    public static final String GET_FEDERATION_PODS="GET-federation/v*/pods";
    public static final String GET_HELPDESK_LOGON_TIMING_LOGON_SEGMENT="GET-helpdesk/v*/logon-timing/logon-segment";
    public static final String GET_HELPDESK_PERFORMANCE_DISPLAY_PROTOCOL="GET-helpdesk/v*/performance/display-protocol";
    public static final String GET_HELPDESK_PERFORMANCE_HISTORICAL_DATA="GET-helpdesk/v*/performance/historical-data";
    public static final String GET_HELPDESK_PERFORMANCE_PROCESS="GET-helpdesk/v*/performance/process";
    public static final String GET_HELPDESK_PERFORMANCE_REMOTE_APPLICATION="GET-helpdesk/v*/performance/remote-application";
    public static final String GET_INVENTORY_APPLICATION_POOLS="GET-inventory/v*/application-pools";
    public static final String GET_INVENTORY_DESKTOP_POOLS="GET-inventory/v*/desktop-pools";
    public static final String GET_INVENTORY_FARMS="GET-inventory/v*/farms";
    public static final String GET_INVENTORY_GLOBAL_DESKTOP_ENTITLEMENTS="GET-inventory/v*/global-desktop-entitlements";
    public static final String GET_INVENTORY_GLOBAL_SESSIONS="GET-inventory/v*/global-sessions";
    public static final String GET_INVENTORY_MACHINES="GET-inventory/v*/machines";
    public static final String GET_INVENTORY_RDS_SERVERS="GET-inventory/v*/rds-servers";
    public static final String GET_INVENTORY_SESSIONS="GET-inventory/v*/sessions";
    /**
     * Although the constant name starts with LICENSES, its path sits under the monitor prefix.
     */
    public static final String GET_LICENSES_USAGE_METRICS="GET-monitor/v*/licenses/usage-metrics";
    public static final String GET_MONITOR_PODS="GET-monitor/v*/pods";
    
    /**
     * Every rule below uses a 60-second window, so this one allows up to 348 requests per minute
     * for local-access-groups; keep the exact comma-separated name=value form with no spaces when
     * editing.
     */
    public static final String GET_CONFIG_LOCAL_ACCESS_GROUPS_RULE="MaxRequests=348,TimePeriodSecs=60";
    /**
     * 30 is the smallest cap in this list, and several endpoints share it.
     */
    public static final String GET_CONFIG_USERS_OR_GROUPS_LOCAL_SUMMARY_RULE="MaxRequests=30,TimePeriodSecs=60";
    public static final String GET_EXTERNAL_AD_USERS_OR_GROUPS_RULE="MaxRequests=121,TimePeriodSecs=60";
    public static final String GET_EXTERNAL_VIRTUAL_MACHINES_RULE="MaxRequests=30,TimePeriodSecs=60";
    public static final String GET_FEDERATION_PODS_RULE="MaxRequests=568,TimePeriodSecs=60";
    public static final String GET_HELPDESK_LOGON_TIMING_LOGON_SEGMENT_RULE="MaxRequests=337,TimePeriodSecs=60";
    public static final String GET_HELPDESK_PERFORMANCE_DISPLAY_PROTOCOL_RULE="MaxRequests=46,TimePeriodSecs=60";
    public static final String GET_HELPDESK_PERFORMANCE_HISTORICAL_DATA_RULE="MaxRequests=355,TimePeriodSecs=60";
    public static final String GET_HELPDESK_PERFORMANCE_PROCESS_RULE="MaxRequests=44,TimePeriodSecs=60";
    public static final String GET_HELPDESK_PERFORMANCE_REMOTE_APPLICATION_RULE="MaxRequests=115,TimePeriodSecs=60";
    public static final String GET_INVENTORY_APPLICATION_POOLS_RULE="MaxRequests=57,TimePeriodSecs=60";
    public static final String GET_INVENTORY_DESKTOP_POOLS_RULE="MaxRequests=30,TimePeriodSecs=60";
    public static final String GET_INVENTORY_FARMS_RULE="MaxRequests=30,TimePeriodSecs=60";
    public static final String GET_INVENTORY_GLOBAL_DESKTOP_ENTITLEMENTS_RULE="MaxRequests=162,TimePeriodSecs=60";
    public static final String GET_INVENTORY_GLOBAL_SESSIONS_RULE="MaxRequests=188,TimePeriodSecs=60";
    public static final String GET_INVENTORY_MACHINES_RULE="MaxRequests=54,TimePeriodSecs=60";
    public static final String GET_INVENTORY_RDS_SERVERS_RULE="MaxRequests=30,TimePeriodSecs=60";
    public static final String GET_INVENTORY_SESSIONS_RULE="MaxRequests=30,TimePeriodSecs=60";
    /**
     * 607 is the largest cap in this list.
     */
    public static final String GET_LICENSES_USAGE_METRICS_RULE="MaxRequests=607,TimePeriodSecs=60";
    public static final String GET_MONITOR_PODS_RULE="MaxRequests=30,TimePeriodSecs=60";
    

    
    /**
     * Throwing rather than leaving an empty body also blocks creation through reflection.
     */
    private APIThrottlingDefaultRulesConstants() { throw new IllegalStateException("APIThrottlingDefaultRulesConstants is a constants class"); }
}
