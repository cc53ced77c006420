/*
 * Fills the version 4 connection server monitor model from DAL records, on top of what the version
 * 3 read operation already maps. The factory hooks return the V4 model and V2 replication types.
 * The postProcessInfo override runs the parent first, then adds data in this order: host health
 * metrics and cluster certificates from the broker health record, then the gateway certificate and
 * common configuration when a gateway health record exists, then the gateway bypass flags from the
 * LDAP record. After that it lowers gateway service statuses using the pairing-mechanism bits,
 * looks up the default unauthenticated-access user, and attaches the replication list. The user
 * lookup reads the unauthenticated-access flag set just before it, so that order must hold.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.entity.ConnectionServerMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.CertificateEnums.CertificateType;
import com.solbevo.vdi.rest.monitor.model.CertificateMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorEnums.ServiceName;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorEnums.ServiceStatus;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfo.ConnectionServerMonitorServiceStatus;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.model.VMToolsInfo;
import com.solbevo.vdi.rest.monitor.model.VirtualMachineToolsRunningStatusEnums;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * T and U stay generic so that the V5 and V6 operations can narrow the model type while reusing
 * all of this post-processing.
 */
public class ConnectionServerMonitorReadOperationV4<T extends ConnectionServerMonitorInfoV4, U extends ConnectionServerMonitorInfoV4.ConnectionServerMonitorCSReplicationV2>
        extends ConnectionServerMonitorReadOperationV3<T, U> {

    /**
     * Built once in the constructor from the common configuration definition, and read only when a
     * gateway health record is present.
     */
    private final DALObjectStore commonConfigStore;
    /**
     * Kept so that the unauthenticated-user store can be obtained on each lookup in
     * populateUnauthenticatedAccessUser.
     */
    private DefaultDALContext defaultDALContext;

    public ConnectionServerMonitorReadOperationV4(DefaultDALContext defaultDALContext, SessionService sessionService) {
        super(defaultDALContext, sessionService);
        this.commonConfigStore = ConnectionServerMonitorEntityDefinition.COMMON_CONFIG_DEFN
                .getObjectStore(defaultDALContext);
        this.defaultDALContext = defaultDALContext;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        // A class literal cannot name the type variable T, so the V4 class is cast; V5 and V6
        // override this to return their own model classes.
        return (Class<T>) ConnectionServerMonitorInfoV4.class;
    }

    @Override
    protected T createModel() {
        // Unchecked cast to T; subclasses that narrow T must override this too, or the cast will
        // not match their model type.
        return (T) new ConnectionServerMonitorInfoV4();
    }

    @Override
    protected U createCSReplicationModel() {
        // V5 and V6 do not override this, so every version from V4 up builds V2 replication
        // entries.
        return (U) new ConnectionServerMonitorInfoV4.ConnectionServerMonitorCSReplicationV2();
    }

    @Override
    protected void postProcessInfo(T info, DALPartialObject cbHealthPO, DALPartialObject clusterHealthPO,
            DALPartialObject sgHealthPO, DALPartialObject ldapPo, String objectId, List<U> csReplications) {
        // The parent runs first so that the V3 fields, including the services list used below, are
        // on info before V4 adds or changes anything.
        super.postProcessInfo(info, cbHealthPO, clusterHealthPO, sgHealthPO, ldapPo, objectId, csReplications);
        // A null broker health record skips all host metrics, and it also skips the cluster
        // certificates, because that check is nested inside this block.
        if (cbHealthPO != null) {
            info.setCpuUsagePercentage(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_CPU_USAGE_PERCENTAGE));
            info.setMemoryUsagePercentage(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_MEMORY_USAGE_PERCENTAGE));
            info.setBrokerTotalMemory(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_TOTAL_MEMORY));
            info.setBrokerFreeMemory(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_FREE_MEMORY));
            info.setProcQueueLength(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_PROC_QUEUE_LEN));
            info.setMemoryPagesInputPerSec(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_PAGES_INPUT_PER_SEC));
            info.setMemoryPagesOutputPerSec(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_PAGES_OUTPUT_PER_SEC));
            info.setDiskIOPS(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_DISK_IOPS));
            info.setDiskQueueLength(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_DISK_QUEUE_LEN));
            info.setAvgDiskSecPerRead(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_AVG_DISK_SEC_PER_READ));
            info.setAvgDiskSecPerWrite(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_AVG_DISK_SEC_PER_WRITE));
            info.setOsVersion(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_OS_VERSION));
            // The tools status is read once here only to test for presence; when it is absent,
            // guest support stays unset on info.
            String toolsStatus = cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_TOOLS_STATUS);
            if (null != toolsStatus) {
                VMToolsInfo vmToolsInfo = new VMToolsInfo();
                vmToolsInfo.setToolsStatus(VirtualMachineToolsRunningStatusEnums.fromValue(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_TOOLS_STATUS)));
                info.setGuestSupport(vmToolsInfo);
            }
            // Cluster certificates need both the broker and the cluster health records, so a
            // cluster record alone adds nothing here.
            if (clusterHealthPO != null) {
                populateCertificateData(clusterHealthPO, info);
            }
           
            // PCoIP session limit warning indicator
            info.setConnectionCountHigh(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_CONN_NUMCONNHIGH));
            
            // Blast Secure Gateway proxied sessions
            info.setNumBsgSessions(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_BSG_NUM_SESSIONS));
            
            // PCoIP Secure Gateway proxied sessions
            info.setNumPsgSessions(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_PSG_NUM_SESSIONS));
            
            // RDP Secure Gateway proxied sessions
            info.setNumRdpGatewayedSessions(cbHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_GATEWAYED_RDP_NUM_SESSIONS));
            
        }
        if (sgHealthPO != null) {
            // The common configuration is read only on this path, and MappingUtils copies onto
            // info every attribute in COMMON_CONFIG_DEFN.
            DALPartialObject commonConfigPO = commonConfigStore.get(null);
            MappingUtils.read(info, ConnectionServerMonitorEntityDefinition.COMMON_CONFIG_DEFN, commonConfigPO);
            // Runs after the common configuration read and edits the certificate object that info
            // already holds; that object is not created here.
            populateSgHealth(info, sgHealthPO);
        }

        // The LDAP record is used without a null check, so callers must always supply it.
        info.setUnauthenticatedAccess(ldapPo.get(ConnectionServerMonitorEntityDefinition.UA_ENABLED));
        info.setBypassPcoipGateway(ldapPo.get(ConnectionServerMonitorEntityDefinition.BYPASS_PCOIP_GATEWAY));
        info.setBypassAppBlastGateway(ldapPo.get(ConnectionServerMonitorEntityDefinition.BYPASS_APPBLAST_GATEWAY));
        info.setBypassTunnel(ldapPo.get(ConnectionServerMonitorEntityDefinition.BYPASS_TUNNEL));

        // Runs after the parent has filled the services list, so that it can override the statuses
        // of the gateway services.
        postProcessServiceStatus(info, ldapPo);

        // Must follow the unauthenticated-access flag set above, because it decides from that flag
        // whether to look the user up.
        populateUnauthenticatedAccessUser(info, ldapPo);

        // A raw List cast, because the setter expects the concrete V2 list type while this method
        // holds a List of U.
        info.setCsReplicationsV2((List) csReplications);
    }

    /**
     * Each gateway service is checked against its own bit. For example, a value of 10 sets both
     * bits, so both statuses are kept; a value of 2 has only the PCoIP bit, so the Blast gateway
     * becomes NOT_IN_USE. Statuses are only ever lowered here, and other services are left alone.
     */
    private void postProcessServiceStatus(T info, DALPartialObject ldapPo) {

        boolean psgInstalled, bsgInstalled;
        // PSG/BSG status is set to NOT_IN_USE when the pairing mechanism flags
        // (0x2 for PCoIP, 0x8 for Blast) show the gateway is not installed
        int pairingMechanism = (int) ldapPo.get(ConnectionServerMonitorEntityDefinition.SECURITY_SERVER_PAIRING_MECHANISM);
        psgInstalled = (pairingMechanism & 2) != 0;
        bsgInstalled = (pairingMechanism & 8) != 0;

        for (ConnectionServerMonitorServiceStatus service : info.getServices()) {
            if (service.getServiceName().equals(ServiceName.PCOIP_SECURE_GATEWAY)) {
                if (!psgInstalled) {
                    service.setStatus(ServiceStatus.NOT_IN_USE);
                }
            } else if (service.getServiceName().equals(ServiceName.BLAST_SECURE_GATEWAY)) {
                if (!bsgInstalled) {
                    service.setStatus(ServiceStatus.NOT_IN_USE);
                }
            }
        }
    }

    @Override
    protected void postProcessCSReplicationsInfo(U ldapReplicationStatus, String message) {
        super.postProcessCSReplicationsInfo(ldapReplicationStatus, message);
        // After the parent's handling, the message text is stored on the V2 replication entry.
        ldapReplicationStatus.setMessage(message);
    }

    /**
     * Runs only when the flag is exactly Boolean.TRUE; false or null skips the lookup. It finds
     * the user whose member SID equals the LDAP default SID and copies that user's login name.
     * When no user matches, the field stays unset. try-with-resources closes the paged result on
     * every path.
     */
    private void populateUnauthenticatedAccessUser(T info, DALPartialObject ldapPO) {
        if (Boolean.TRUE.equals(info.isUnauthenticatedAccess())) {
            DALObjectStore unauthStore = UnauthenticatedAccessUserEntityDefinition.UNAUTH_USER_ENTITY.getObjectStore(defaultDALContext);
            String sid = ldapPO.get(ConnectionServerEntityDefinition.UA_DEFAULT_USER_SID);
            try (DALPagedResult pr = unauthStore.filter(AttrFilter.checkIsEquals(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID, sid))) {
                if (pr != null && pr.hasMore()) {
                    // Asks for a page of one entry and takes the first, which is enough because
                    // only one login name is reported.
                    DALPartialObject unauthPO = pr.next(1).get(0);
                    info.setDefaultUnauthenticatedAccessUser(unauthPO.get(UnauthenticatedAccessUserEntityDefinition.LOGIN_NAME));
                }
            }
        }
    }

    /**
     * Each of the two certificates is filled independently, and only when its exists attribute
     * equals 1. Valid is true only for a value of 1, so 0 or 2 both give false. Start and end
     * strings become epoch milliseconds, and managed is the inverse of
     * SslUtils.isNoManagedCertificate.
     */
    private void populateCertificateData(DALPartialObject clusterHealthPO, T info) {
        if ((int) clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_SIGNING_CERT_EXISTS) == 1) {
            CertificateMonitorInfoV2 monitorInfo = new CertificateMonitorInfoV2();
            // The object is attached before its fields are set, so each getter below returns this
            // same instance.
            info.setSigningCertificate(monitorInfo);
            info.getSigningCertificate().setValid((int) clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_SIGNING_CERT_VALID) == 1);
            info.getSigningCertificate().setCertificateType(CertificateType.CLUSTER);
            info.getSigningCertificate().setInvalidReason(clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_SIGNING_CERT_INVALID_REASON));
            info.getSigningCertificate().setConnectionServerCertificate(clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_SIGNING_CERT_PEM));
            info.getSigningCertificate().setValidFrom(Util.stringToCalendar(clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_SIGNING_CERT_START), null).getTimeInMillis());
            info.getSigningCertificate().setValidTo(Util.stringToCalendar(clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_SIGNING_CERT_END), null).getTimeInMillis());
            info.getSigningCertificate().setIsCertificateManaged(!SslUtils.isNoManagedCertificate());
        }

        // Independent of the signing certificate, so a cluster can report either certificate,
        // both, or neither.
        if ((int) clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_ENCRYPTION_CERT_EXISTS) == 1) {
            CertificateMonitorInfoV2 monitorInfo = new CertificateMonitorInfoV2();
            info.setEncryptionCertificate(monitorInfo);
            info.getEncryptionCertificate().setValid((int) clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_ENCRYPTION_CERT_VALID) == 1);
            info.getEncryptionCertificate().setCertificateType(CertificateType.CLUSTER_ENCRYPTION);
            info.getEncryptionCertificate().setInvalidReason(clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_ENCRYPTION_CERT_INVALID_REASON));
            info.getEncryptionCertificate().setConnectionServerCertificate(clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_ENCRYPTION_CERT_PEM));
            info.getEncryptionCertificate().setValidFrom(Util.stringToCalendar(clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_ENCRYPTION_CERT_START), null).getTimeInMillis());
            info.getEncryptionCertificate().setValidTo(Util.stringToCalendar(clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_ENCRYPTION_CERT_END), null).getTimeInMillis());
            info.getEncryptionCertificate().setIsCertificateManaged(!SslUtils.isNoManagedCertificate());
        }
    }

    /**
     * A non-empty PEM body is wrapped in certificate markers. For example, "MIIB" becomes
     * "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----". A null or empty value is
     * left as it is. The certificate is always typed MACHINE and marked unmanaged.
     */
    private void populateSgHealth(T info, DALPartialObject sgHealthPO) {
        info.getCertificate().setInvalidReason(sgHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_CERT_INVALIDREASON));
        info.getCertificate().setConnectionServerCertificate(sgHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_CERT_PEM));
        String pemCert = info.getCertificate().getConnectionServerCertificate();
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(pemCert)) {
            StringBuilder sb = new StringBuilder();
            sb.append("-----BEGIN CERTIFICATE-----\n").append(pemCert).append("\n-----END CERTIFICATE-----");
            info.getCertificate().setConnectionServerCertificate(sb.toString());
        }
        info.getCertificate().setCertificateType(CertificateType.MACHINE);
        info.getCertificate().setIsCertificateManaged(false);
    }

}
