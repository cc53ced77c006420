/*
 * Declares the attribute and entity definitions that the monitor REST layer uses to read
 * connection server data from LDAP stores (server properties and common config) and from the
 * tracker-backed health stores BrokerHealth, ClusterCertificateHealth and SGHealth. Each AttrDefn
 * pairs an outward name with a stored attribute and a transform. Some AttrDefns wrap another
 * AttrDefn to expose a derived value, such as a Boolean or Long over a stored string, or a status
 * string computed from a stored timestamp. Each DALEntityDefinition groups attributes with the
 * object store factory they are read from. All fields are static and are initialized in textual
 * order, so a wrapper or definition must stay below every field it references, or it would see
 * null.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.coreadmin.monitor.CBMonitor;
import com.solbevo.vdi.coreadmin.monitor.ClusterCertificateHealthMonitor;
import com.solbevo.vdi.coreadmin.monitor.SGMonitor;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.tracker.TrackerAttrDefn;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.LongToStringTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorEnums;
import com.solbevo.vdi.rest.monitor.utils.MonitorUtil;

public class ConnectionServerMonitorEntityDefinition {

    /**
     * Throws even when reached through reflection, so the class only ever serves as a holder of
     * static definitions.
     */
    private ConnectionServerMonitorEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }
    /**
     * Exposed as "id" and computed by ObjectGuidTransform from the shared stored GUID attribute in
     * EntityDefinition, not from an LDAP attribute named here.
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", 
            new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

    /**
     * Read from the LDAP attribute pae-BypassTunnel with the boolean transform; the two gateway
     * bypass flags below follow the same pattern with their own LDAP attributes.
     */
    public static final AttrDefn<Boolean> BYPASS_TUNNEL = new AttrDefn<>("$bypassTunnel", "pae-BypassTunnel",
            LDAPAttrTransform.BOOLEAN, false);

    public static final AttrDefn<Boolean> BYPASS_PCOIP_GATEWAY = new AttrDefn<>("$bypassPCoIPGateway", 
            "pae-BypassPCoIPSecureGateway", LDAPAttrTransform.BOOLEAN, false);

    public static final AttrDefn<Boolean> BYPASS_APPBLAST_GATEWAY = new AttrDefn<>("$bypassAppBlastGateway", 
            "pae-BypassAppBlastSecureGateway", LDAPAttrTransform.BOOLEAN, false);

    public static final AttrDefn<Integer> SECURITY_SERVER_PAIRING_MECHANISM = new AttrDefn<>("$securityServerPairingMechanism",
            "pae-SecurityServerPairingMechanism", LDAPAttrTransform.INT, 0);
    /**
     * Reuses the common CN attribute definition under the outward name "name".
     */
    public static final AttrDefn<String> NAME = new AttrDefn<>("name", LDAPAttrDefn.CN_ATTR_DEFN);
    public static final AttrDefn<String> SERVER_ADDRESS = new AttrDefn<>("$serverAddress", "pae-BaseURL",
            LDAPAttrTransform.STRING, null);
    public static final AttrDefn<Boolean> UA_ENABLED = new AttrDefn(
            "$unauthenticatedAccess",
            "pae-AnonymousLogonEnabled",
            LDAPAttrTransform.BOOLEAN,
            false);

    /**
     * Reads objects of the connection server type from the server properties LDAP store. It mixes
     * the attributes above with several borrowed from ConnectionServerEntityDefinition. It is
     * private and reaches callers only through CSH_ENTITY_DEFINITION.
     */
    private static final DALEntityDefinition LDAP_DEFN = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
            ConnectionServerEntityDefinition.CS_TYPE,
            BYPASS_PCOIP_GATEWAY,
            BYPASS_APPBLAST_GATEWAY,
            BYPASS_TUNNEL,
            OBJECT_GUID,
            NAME,
            ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER,
            SERVER_ADDRESS,
            ConnectionServerEntityDefinition.SERVER_MESSAGE_SECURITY_LEVEL,
            UA_ENABLED,
            ConnectionServerEntityDefinition.UA_DEFAULT_USER_SID,
            SECURITY_SERVER_PAIRING_MECHANISM);

    /**
     * The three-argument createHealthAttrDefn pairs an outward name with a monitor's tracker
     * attribute key and a tracker transform. The CBMonitor-backed counters here are listed in
     * CB_HEALTH_DEFN.
     */
    public static final AttrDefn<Integer> CSH_CONN_NUMCONN = MonitorUtil.createHealthAttrDefn("connectionCount",
            CBMonitor.TrackerAttributes.ATTR_BROKER_NUM_SESSIONS, TrackerAttrTransform.INT);
    public static final AttrDefn<Integer> CSH_CONN_NUMCONNHIGH = MonitorUtil.createHealthAttrDefn("$connectionCountHigh",
            CBMonitor.TrackerAttributes.ATTR_BROKER_NUM_SESSION_HIGH, TrackerAttrTransform.INT);
    public static final AttrDefn<Integer> CSH_PSG_NUM_SESSIONS = MonitorUtil.createHealthAttrDefn("$numPSGSessions",
            CBMonitor.TrackerAttributes.ATTR_PSG_NUM_SESSIONS, TrackerAttrTransform.INT);
    public static final AttrDefn<Integer> CSH_BSG_NUM_SESSIONS = MonitorUtil.createHealthAttrDefn("$numBSGSessions",
            CBMonitor.TrackerAttributes.ATTR_BSG_NUM_SESSIONS, TrackerAttrTransform.INT);
    public static final AttrDefn<Integer> CSH_GATEWAYED_RDP_NUM_SESSIONS = MonitorUtil.createHealthAttrDefn("$numRDPGatewayedSessions",
            CBMonitor.TrackerAttributes.ATTR_RDP_NUM_SESSIONS, TrackerAttrTransform.INT);
    /**
     * Declared among the broker counters, but it comes from SGMonitor and is listed in
     * SG_HEALTH_DEFN.
     */
    public static final AttrDefn<Integer> CSH_SG_SESSION_THRESHOLD = MonitorUtil.createHealthAttrDefn("sessionThreshold",
            SGMonitor.TrackerAttributes.ATTR_SG_SESSION_THRESHOLD, TrackerAttrTransform.INT);

    /**
     * Each factory is identified by the tracker name passed in. CB_HEALTH_FACTORY is shared by
     * CB_HEALTH_DEFN and LOCAL_CLUSTER_SCHEMA_MASTER_DEFN.
     */
    private static final DALObjectStoreFactory CB_HEALTH_FACTORY = new TrackerObjectStoreFactory("BrokerHealth");
    private static final DALObjectStoreFactory CLUSTER_HEALTH_FACTORY = new TrackerObjectStoreFactory("ClusterCertificateHealth");

    /**
     * The stored key is a string literal rather than a monitor enum, and it is read as a Long.
     * CSH_STATUS wraps this field, so it must stay declared above that field.
     */
    public static final AttrDefn<Long> HEALTH_LAST_UPDATE_TIME_STORED = MonitorUtil.createHealthAttrDefn("$lastUpdatedTimestamp",
            "HEALTH_LAST_UPDATE_TIME", TrackerAttrTransform.LONG);

    /**
     * The tunnel and PCoIP counts come from SGMonitor and are listed in SG_HEALTH_DEFN. The XML
     * API count comes from CBMonitor and is listed in CB_HEALTH_DEFN.
     */
    public static final AttrDefn<Integer> UNRECOGNISED_TUNNEL_REQUEST_STORED = MonitorUtil.createHealthAttrDefn("$unrecognizedTunnelRequestsCount",
            SGMonitor.TrackerAttributes.ATTR_UNRECOGNIZED_TUNNEL_REQUEST, TrackerAttrTransform.INT);
    public static final AttrDefn<Integer> UNRECOGNISED_XMLAPI_REQUEST_STORED = MonitorUtil.createHealthAttrDefn("$unrecognizedXMLApiRequestsCount",
            CBMonitor.TrackerAttributes.ATTR_UNRECOGNIZED_XML_API_REQUEST, TrackerAttrTransform.INT);
    public static final AttrDefn<Integer> UNRECOGNISED_PCOIP_REQUEST_STORED = MonitorUtil.createHealthAttrDefn("$unrecognizedPcoipRequestsCount",
            SGMonitor.TrackerAttributes.ATTR_UNRECOGNIZED_PCOIP_REQUEST, TrackerAttrTransform.INT);

    public static final AttrDefn<String> CRL_SERVICE_STATUS = MonitorUtil.createHealthAttrDefn("$crlServiceStatus",
            CBMonitor.TrackerAttributes.ATTR_CRL_SERVICE_STATUS, TrackerAttrTransform.STRING);

    /**
     * CPU and memory usage are read as plain Integers; the code applies no range check to the
     * percentage.
     */
    public static final AttrDefn<Integer> CSH_CPU_USAGE_PERCENTAGE = MonitorUtil.createHealthAttrDefn("$cpuUsagePercentage",
            CBMonitor.TrackerAttributes.ATTR_BROKER_CPU_USAGE_PERCENTAGE, TrackerAttrTransform.INT);
    public static final AttrDefn<Integer> CSH_MEMORY_USAGE_PERCENTAGE = MonitorUtil.createHealthAttrDefn("$memoryUsagePercentage",
            CBMonitor.TrackerAttributes.ATTR_BROKER_MEOMRY_USAGE_PERCENTAGE, TrackerAttrTransform.INT);

    /**
     * The two-argument form passes only the tracker attribute and a transform. Each of the four
     * certificates below has six attributes: exists and valid as Integers, and start, end, invalid
     * reason and PEM as Strings. With the pod id that makes 25 attributes, all listed in
     * CLUSTER_HEALTH_DEFN.
     */
    public static final AttrDefn<String> CSH_POD_ID = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_POD_ID,
            TrackerAttrTransform.STRING);

    /**
     * Unlike CSH_CERT_VALID further down, these exists and valid flags stay Integers, with no
     * Boolean transform applied.
     */
    public static final AttrDefn<Integer> CSH_SIGNING_CERT_EXISTS = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SIGNING_CERT_EXISTS,
            TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_SIGNING_CERT_VALID = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SIGNING_CERT_VALID,
            TrackerAttrTransform.INT);

    public static final AttrDefn<String> CSH_SIGNING_CERT_START = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SIGNING_CERT_START,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_SIGNING_CERT_END = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SIGNING_CERT_END,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_SIGNING_CERT_INVALID_REASON = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SIGNING_CERT_INVALID_REASON,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_SIGNING_CERT_PEM = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SIGNING_CERT_PEM,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<Integer> CSH_ENCRYPTION_CERT_EXISTS = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_ENCRYPTION_CERT_EXISTS,
            TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_ENCRYPTION_CERT_VALID = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_ENCRYPTION_CERT_VALID,
            TrackerAttrTransform.INT);

    public static final AttrDefn<String> CSH_ENCRYPTION_CERT_START = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_ENCRYPTION_CERT_START,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_ENCRYPTION_CERT_END = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_ENCRYPTION_CERT_END,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_ENCRYPTION_CERT_INVALID_REASON = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_ENCRYPTION_CERT_INVALID_REASON,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_ENCRYPTION_CERT_PEM = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_ENCRYPTION_CERT_PEM,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<Integer> CSH_SAML_SIGNING_CERT_EXISTS = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_SIGNING_CERT_EXISTS,
            TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_SAML_SIGNING_CERT_VALID = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_SIGNING_CERT_VALID,
            TrackerAttrTransform.INT);

    public static final AttrDefn<String> CSH_SAML_SIGNING_CERT_START = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_SIGNING_CERT_START,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_SAML_SIGNING_CERT_END = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_SIGNING_CERT_END,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_SAML_SIGNING_CERT_INVALID_REASON = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_SIGNING_CERT_INVALID_REASON,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_SAML_SIGNING_CERT_PEM = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_SIGNING_CERT_PEM,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<Integer> CSH_SAML_ENCRYPTION_CERT_EXISTS = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_EXISTS,
            TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_SAML_ENCRYPTION_CERT_VALID = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_VALID,
            TrackerAttrTransform.INT);

    public static final AttrDefn<String> CSH_SAML_ENCRYPTION_CERT_START = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_START,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_SAML_ENCRYPTION_CERT_END = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_END,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_SAML_ENCRYPTION_CERT_INVALID_REASON = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_INVALID_REASON,
            TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_SAML_ENCRYPTION_CERT_PEM = MonitorUtil.createHealthAttrDefn(ClusterCertificateHealthMonitor.TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_PEM,
            TrackerAttrTransform.STRING);

    //Hosting Information
    public static final AttrDefn<Integer> CSH_TOTAL_MEMORY = MonitorUtil.createHealthAttrDefn("$totalMemory",
            CBMonitor.TrackerAttributes.ATTR_BROKER_TOTAL_MEMORY, TrackerAttrTransform.INT);

    /**
     * Total and free memory are separate tracker readings; nothing here derives used memory from
     * them.
     */
    public static final AttrDefn<Integer> CSH_FREE_MEMORY = MonitorUtil.createHealthAttrDefn("$freeMemory",
            CBMonitor.TrackerAttributes.ATTR_BROKER_FREE_MEMORY, TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_PROC_QUEUE_LEN = MonitorUtil.createHealthAttrDefn("$procQueueLength",
            CBMonitor.TrackerAttributes.ATTR_BROKER_PROCESSOR_QUEUE_LENGTH, TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_PAGES_INPUT_PER_SEC = MonitorUtil.createHealthAttrDefn("$pagesInputPerSec",
            CBMonitor.TrackerAttributes.ATTR_BROKER_PAGES_INPUT_PER_SEC, TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_PAGES_OUTPUT_PER_SEC = MonitorUtil.createHealthAttrDefn("$pagesOutputPerSec",
            CBMonitor.TrackerAttributes.ATTR_BROKER_PAGES_OUTPUT_PER_SEC, TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_DISK_IOPS = MonitorUtil.createHealthAttrDefn("$diskIOPS",
            CBMonitor.TrackerAttributes.ATTR_BROKER_DISK_IOPS, TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_DISK_QUEUE_LEN = MonitorUtil.createHealthAttrDefn("$diskQueueLength",
            CBMonitor.TrackerAttributes.ATTR_BROKER_DISK_QUEUE_LENGTH, TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_AVG_DISK_SEC_PER_READ = MonitorUtil.createHealthAttrDefn("$avgDiskSecPerRead",
            CBMonitor.TrackerAttributes.ATTR_BROKER_AVG_DISK_SEC_PER_READ, TrackerAttrTransform.INT);

    public static final AttrDefn<Integer> CSH_AVG_DISK_SEC_PER_WRITE = MonitorUtil.createHealthAttrDefn("$avgDiskSecPerWrite",
            CBMonitor.TrackerAttributes.ATTR_BROKER_AVG_DISK_SEC_PER_WRITE, TrackerAttrTransform.INT);

    /**
     * The OS version and tools status are passed through as raw strings from the tracker.
     */
    public static final AttrDefn<String> CSH_OS_VERSION = MonitorUtil.createHealthAttrDefn("$osVersion",
            CBMonitor.TrackerAttributes.ATTR_BROKER_OS_VERSION, TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_TOOLS_STATUS = MonitorUtil.createHealthAttrDefn("$toolsStatus",
            CBMonitor.TrackerAttributes.ATTR_BROKER_TOOLS_STATUS, TrackerAttrTransform.STRING);

    /**
     * A read-only transform that turns the stored last-update timestamp into a status string.
     * Because it extends the read-only base, the status can be read but never written back to the
     * store.
     */
    private static class ConnectionServerStatusUpdateTimeTransform extends AbstractReadOnlySingleAttrTransform<String, Long> {

        public ConnectionServerStatusUpdateTimeTransform(AttrDefn<Long> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected String get(Long lastUpdateTime) {
            // If the tracker holds no timestamp yet, the status is UNKNOWN rather than a guess.
            if (lastUpdateTime == null) {
                return ConnectionServerMonitorEnums.ConnectionServerStatus.UNKNOWN.toString();
            }
            // Compares against the current wall clock, so the same stored value reads differently
            // over time. For example, an update 120000 ms ago gives OK, while 200000 ms gives
            // NOT_RESPONDING. Exactly 180000 ms still gives OK, because the test is strict. A
            // timestamp in the future gives a negative difference, which reads as OK.
            long timeSinceLastUpdate = System.currentTimeMillis() - lastUpdateTime;
            // no health update for more than three minutes
            if (timeSinceLastUpdate > 180000L) {
                return ConnectionServerMonitorEnums.ConnectionServerStatus.NOT_RESPONDING.toString();
            }
            return ConnectionServerMonitorEnums.ConnectionServerStatus.OK.toString();
        }
    }

    /**
     * Exposed as "status" and computed on read from HEALTH_LAST_UPDATE_TIME_STORED by the
     * transform above. It is listed in SG_HEALTH_DEFN and in LOCAL_CLUSTER_SCHEMA_MASTER_DEFN.
     */
    public static final AttrDefn<String> CSH_STATUS = MonitorUtil.createHealthAttrDefn("status",
            new ConnectionServerStatusUpdateTimeTransform(HEALTH_LAST_UPDATE_TIME_STORED));

    /**
     * Groups everything read from the BrokerHealth tracker: session counters, the raw last-update
     * time, the XML API request count, the CRL status, usage percentages and hosting information.
     */
    public static final DALEntityDefinition CB_HEALTH_DEFN = new DALEntityDefinition(CB_HEALTH_FACTORY,
            CSH_CONN_NUMCONN,
            HEALTH_LAST_UPDATE_TIME_STORED,
            UNRECOGNISED_XMLAPI_REQUEST_STORED,
            CRL_SERVICE_STATUS,
            CSH_CPU_USAGE_PERCENTAGE,
            CSH_MEMORY_USAGE_PERCENTAGE,
            CSH_TOTAL_MEMORY,
            CSH_FREE_MEMORY,
            CSH_PROC_QUEUE_LEN,
            CSH_PAGES_INPUT_PER_SEC,
            CSH_PAGES_OUTPUT_PER_SEC,
            CSH_DISK_IOPS,
            CSH_DISK_QUEUE_LEN,
            CSH_AVG_DISK_SEC_PER_READ,
            CSH_AVG_DISK_SEC_PER_WRITE,
            CSH_OS_VERSION,
            CSH_TOOLS_STATUS,
            CSH_CONN_NUMCONNHIGH,
            CSH_PSG_NUM_SESSIONS,
            CSH_BSG_NUM_SESSIONS,
            CSH_GATEWAYED_RDP_NUM_SESSIONS);

    /**
     * Groups the pod id and the four certificate blocks read from the ClusterCertificateHealth
     * tracker, in the same order as the declarations above.
     */
    public static final DALEntityDefinition CLUSTER_HEALTH_DEFN = new DALEntityDefinition(CLUSTER_HEALTH_FACTORY,
            CSH_POD_ID,
            CSH_SIGNING_CERT_EXISTS,
            CSH_SIGNING_CERT_VALID,
            CSH_SIGNING_CERT_START,
            CSH_SIGNING_CERT_END,
            CSH_SIGNING_CERT_INVALID_REASON,
            CSH_SIGNING_CERT_PEM,
            CSH_ENCRYPTION_CERT_EXISTS,
            CSH_ENCRYPTION_CERT_VALID,
            CSH_ENCRYPTION_CERT_START,
            CSH_ENCRYPTION_CERT_END,
            CSH_ENCRYPTION_CERT_INVALID_REASON,
            CSH_ENCRYPTION_CERT_PEM,
            CSH_SAML_SIGNING_CERT_EXISTS,
            CSH_SAML_SIGNING_CERT_VALID,
            CSH_SAML_SIGNING_CERT_START,
            CSH_SAML_SIGNING_CERT_END,
            CSH_SAML_SIGNING_CERT_INVALID_REASON,
            CSH_SAML_SIGNING_CERT_PEM,
            CSH_SAML_ENCRYPTION_CERT_EXISTS,
            CSH_SAML_ENCRYPTION_CERT_VALID,
            CSH_SAML_ENCRYPTION_CERT_START,
            CSH_SAML_ENCRYPTION_CERT_END,
            CSH_SAML_ENCRYPTION_CERT_INVALID_REASON,
            CSH_SAML_ENCRYPTION_CERT_PEM);

    /**
     * The secure gateway section follows. Its tracker attributes all come from SGMonitor and are
     * listed in SG_HEALTH_DEFN.
     */
    public static final AttrDefn<Integer> CSH_CONN_NUMTUNNEL = MonitorUtil.createHealthAttrDefn("tunnelConnectionCount",
            SGMonitor.TrackerAttributes.ATTR_SG_NUM_SESSIONS, TrackerAttrTransform.INT);
    /**
     * Kept private and stored as a string. Only the Boolean wrapper CSH_CERT_VALID is listed in a
     * definition, and it reads through this field.
     */
    private static final AttrDefn<String> CERT_VALID_STORED = MonitorUtil.createHealthAttrDefn(SGMonitor.TrackerAttributes.ATTR_SG_CERTVALID,
            TrackerAttrTransform.STRING);
    public static final AttrDefn<Boolean> CSH_CERT_VALID = MonitorUtil.createHealthAttrDefn("certificate.valid",
            new BooleanToStringTransform(CERT_VALID_STORED));

    /**
     * The stored default-certificate flag follows the same pattern, as a string that
     * CSH_CERT_DEFAULT exposes as a Boolean.
     */
    private static final AttrDefn<String> CERT_DEFAULT_STORED = MonitorUtil.createHealthAttrDefn(SGMonitor.TrackerAttributes.ATTR_SG_CERTDEFAULT,
            TrackerAttrTransform.STRING);
    public static final AttrDefn<Boolean> CSH_CERT_DEFAULT = MonitorUtil.createHealthAttrDefn("defaultCertificate",
            new BooleanToStringTransform(CERT_DEFAULT_STORED));

    private static final AttrDefn<String> CERT_STARTS_STORED = MonitorUtil.createHealthAttrDefn(SGMonitor.TrackerAttributes.ATTR_SG_CERTSTARTS,
            TrackerAttrTransform.STRING);
    /**
     * Built with the plain AttrDefn constructor rather than createHealthAttrDefn. It exposes the
     * stored start string as a Long through LongToStringTransform; the expiry attribute below is
     * built the same way.
     */
    public static final AttrDefn<Long> CERT_STARTS_STORED_LONG = new AttrDefn<>("certificate.validFrom",
            new LongToStringTransform(CERT_STARTS_STORED));
    private static final AttrDefn<String> CERT_EXPIRES_STORED = MonitorUtil.createHealthAttrDefn(SGMonitor.TrackerAttributes.ATTR_SG_CERTEXPIRES,
            TrackerAttrTransform.STRING);
    public static final AttrDefn<Long> CERT_EXPIRES_STORED_LONG = new AttrDefn<>("certificate.validTo",
            new LongToStringTransform(CERT_EXPIRES_STORED));
    /**
     * The invalid reason and the end-entity PEM are passed through as strings without a wrapper.
     */
    public static final AttrDefn<String> CSH_CERT_INVALIDREASON = MonitorUtil.createHealthAttrDefn("$certificate.invalidReason",
            SGMonitor.TrackerAttributes.ATTR_SG_CERTINVALID_REASON, TrackerAttrTransform.STRING);

    public static final AttrDefn<String> CSH_CERT_PEM = MonitorUtil.createHealthAttrDefn("$certificate.connectionServerCertificate",
            SGMonitor.TrackerAttributes.ATTR_SG_ENDENTITYCERTPEM, TrackerAttrTransform.STRING);

    /**
     * Read from the LDAP attribute pae-DisableSGCertDownStatus. It belongs to COMMON_CONFIG_DEFN,
     * not to the tracker-backed SG health definition.
     */
    public static final AttrDefn<Boolean> CSH_IGNORE_SG_CERT_STAUS = new AttrDefn<>("certificate.ignoreSecureGatewayCertStatus", 
            "pae-DisableSGCertDownStatus", LDAPAttrTransform.BOOLEAN, false);

    /**
     * The PSG, BSG and overall SG state attributes are given only their tracker attribute and are
     * read as raw strings.
     */
    public static final AttrDefn<String> CSH_PSG_STATUS = MonitorUtil.createHealthAttrDefn(SGMonitor.TrackerAttributes.ATTR_PSG_STATE,
            TrackerAttrTransform.STRING);
    public static final AttrDefn<String> CSH_BSG_STATUS = MonitorUtil.createHealthAttrDefn(SGMonitor.TrackerAttributes.ATTR_BSG_STATE,
            TrackerAttrTransform.STRING);
    public static final AttrDefn<String> CSH_SG_STATUS = MonitorUtil.createHealthAttrDefn(SGMonitor.TrackerAttributes.ATTR_SG_ISDOWN,
            TrackerAttrTransform.STRING);

    private static final DALObjectStoreFactory SG_HEALTH_FACTORY = new TrackerObjectStoreFactory("SGHealth");
    /**
     * Lists only the outward-facing SG attributes. Private stored fields such as CERT_VALID_STORED
     * appear here only through the wrappers that read them.
     */
    public static final DALEntityDefinition SG_HEALTH_DEFN = new DALEntityDefinition(SG_HEALTH_FACTORY,
            CSH_STATUS,
            CSH_CONN_NUMTUNNEL,
            CSH_CERT_VALID,
            CSH_CERT_DEFAULT,
            CERT_STARTS_STORED_LONG,
            CERT_EXPIRES_STORED_LONG,
            CSH_PSG_STATUS,
            CSH_BSG_STATUS,
            CSH_SG_SESSION_THRESHOLD,
            CSH_SG_STATUS,
            UNRECOGNISED_TUNNEL_REQUEST_STORED,
            UNRECOGNISED_PCOIP_REQUEST_STORED,
            CSH_CERT_INVALIDREASON,
            CSH_CERT_PEM);

    /**
     * A public entity built from the private LDAP definition, so callers can use the LDAP
     * attribute set without access to LDAP_DEFN itself.
     */
    public static final DALEntityDefinition CSH_ENTITY_DEFINITION = new DALEntityDefinition(LDAP_DEFN);

    /**
     * Reads the single SG certificate-status setting from the common config LDAP store.
     */
    public static final DALEntityDefinition COMMON_CONFIG_DEFN = new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        CSH_IGNORE_SG_CERT_STAUS);

    /**
     * The raw tracker keys as strings, taken from the CBMonitor enum's toString. They are used to
     * build the TrackerAttrDefns just below.
     */
    public static final String TRACKER_ATTR_LOCAL_SCHEMA_MASTER = CBMonitor.TrackerAttributes.ATTR_LOCAL_SCHEMA_MASTER.toString();
    public static final String TRACKER_ATTR_GLOBAL_SCHEMA_MASTER = CBMonitor.TrackerAttributes.ATTR_GLOBAL_SCHEMA_MASTER.toString();

    /**
     * The local and global schema master values are read as strings through direct
     * TrackerAttrDefns rather than createHealthAttrDefn.
     */
    public static final TrackerAttrDefn<String> ATTR_LOCAL_SCHEMA_MASTER = new TrackerAttrDefn<>(
        TRACKER_ATTR_LOCAL_SCHEMA_MASTER,
        TrackerAttrTransform.STRING);
    public static final TrackerAttrDefn<String> ATTR_GLOBAL_SCHEMA_MASTER = new TrackerAttrDefn<>(
        TRACKER_ATTR_GLOBAL_SCHEMA_MASTER,
        TrackerAttrTransform.STRING);

    /**
     * Wraps each TrackerAttrDefn under an outward name. These stored string layers are what the
     * Boolean views below read from.
     */
    public static final AttrDefn<String> GLOBAL_SCHEMA_MASTER_STORED = new AttrDefn<>(
        "$globalSchemaMaster",
        ATTR_GLOBAL_SCHEMA_MASTER);
    public static final AttrDefn<String> LOCAL_SCHEMA_MASTER_STORED = new AttrDefn<>(
        "$localSchemaMaster",
        ATTR_LOCAL_SCHEMA_MASTER);

    /**
     * The outward globalSchemaMaster and localSchemaMaster attributes convert the stored strings
     * to Booleans, giving the chain tracker string, then stored AttrDefn, then Boolean. All three
     * layers must be declared in this order.
     */
    public static final AttrDefn<Boolean> GLOBAL_SCHEMA_MASTER = new AttrDefn<>(
        "globalSchemaMaster",
            new BooleanToStringTransform(GLOBAL_SCHEMA_MASTER_STORED));

    public static final AttrDefn<Boolean> LOCAL_SCHEMA_MASTER = new AttrDefn<>(
        "localSchemaMaster",
            new BooleanToStringTransform(LOCAL_SCHEMA_MASTER_STORED));

    /**
     * Reuses the BrokerHealth factory with only the two schema master flags and the computed
     * status. This lets those values be read without the full CB_HEALTH_DEFN attribute set.
     */
    public static final DALEntityDefinition LOCAL_CLUSTER_SCHEMA_MASTER_DEFN = new DALEntityDefinition(CB_HEALTH_FACTORY,
        LOCAL_SCHEMA_MASTER,
        GLOBAL_SCHEMA_MASTER,
        CSH_STATUS);
}
