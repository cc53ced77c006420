/*
 * Extends the V4 connection server monitor read with SAML signing and SAML encryption certificate
 * details taken from the cluster health record. Its factory hooks return the V5 model. Its
 * postProcessInfo runs all of the V4 steps first and then attaches each SAML certificate, built by
 * one shared helper.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.entity.ConnectionServerMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.CertificateEnums.CertificateType;
import com.solbevo.vdi.rest.monitor.model.CertificateMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfoV5;

import java.util.List;

/**
 * The class-level suppression covers the unchecked casts to T in both factory overrides.
 */
@SuppressWarnings("unchecked")
public class ConnectionServerMonitorReadOperationV5<T extends ConnectionServerMonitorInfoV5, U extends ConnectionServerMonitorInfoV4.ConnectionServerMonitorCSReplicationV2>
        extends ConnectionServerMonitorReadOperationV4<T, U> {

    public ConnectionServerMonitorReadOperationV5(DefaultDALContext defaultDALContext, SessionService sessionService) {
        super(defaultDALContext, sessionService);
    }

    @Override
    protected Class<T> getModelClass() {
        // Overridden so that the base reads records into the V5 model instead of the V4 one.
        return (Class<T>) ConnectionServerMonitorInfoV5.class;
    }

    @Override
    protected T createModel() {
        return (T) new ConnectionServerMonitorInfoV5();
    }

    @Override
    protected void postProcessInfo(T info, DALPartialObject cbHealthPO, DALPartialObject clusterHealthPO, DALPartialObject sgHealthPO, DALPartialObject ldapPo,
            String objectId, List<U> csReplications) {
        // Unlike the V4 cluster certificates, the SAML certificates depend only on the cluster
        // health record, not on the broker health record.
        super.postProcessInfo(info, cbHealthPO, clusterHealthPO, sgHealthPO, ldapPo, objectId, csReplications);
        if (clusterHealthPO != null) {
            populateSAMLCertificateData(clusterHealthPO, info);
        }

    }

    /**
     * Each SAML certificate is attached only when its exists attribute equals 1; otherwise that
     * model field stays unset.
     */
    private void populateSAMLCertificateData(DALPartialObject clusterHealthPO, T info) {

        if ((int) clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_SAML_SIGNING_CERT_EXISTS) == 1) {

            CertificateMonitorInfoV2 monitorInfo = buildCertificateMonitorInfo(clusterHealthPO, CertificateType.SAML_SIGNING,
                    ConnectionServerMonitorEntityDefinition.CSH_SAML_SIGNING_CERT_VALID, ConnectionServerMonitorEntityDefinition.CSH_SAML_SIGNING_CERT_INVALID_REASON,
                    ConnectionServerMonitorEntityDefinition.CSH_SAML_SIGNING_CERT_PEM, ConnectionServerMonitorEntityDefinition.CSH_SAML_SIGNING_CERT_START,
                    ConnectionServerMonitorEntityDefinition.CSH_SAML_SIGNING_CERT_END);

            info.setSamlSigningCertificate(monitorInfo);
        }

        if ((int) clusterHealthPO.get(ConnectionServerMonitorEntityDefinition.CSH_SAML_ENCRYPTION_CERT_EXISTS) == 1) {

            CertificateMonitorInfoV2 monitorInfo = buildCertificateMonitorInfo(clusterHealthPO, CertificateType.SAML_ENCRYPTION,
                    ConnectionServerMonitorEntityDefinition.CSH_SAML_ENCRYPTION_CERT_VALID,
                    ConnectionServerMonitorEntityDefinition.CSH_SAML_ENCRYPTION_CERT_INVALID_REASON, ConnectionServerMonitorEntityDefinition.CSH_SAML_ENCRYPTION_CERT_PEM,
                    ConnectionServerMonitorEntityDefinition.CSH_SAML_ENCRYPTION_CERT_START, ConnectionServerMonitorEntityDefinition.CSH_SAML_ENCRYPTION_CERT_END);

            info.setSamlEncryptionCertificate(monitorInfo);
        }
    }

    /**
     * Builds one certificate entry from the attribute keys passed in, so both SAML certificates
     * share this mapping. Valid is true only when the value is 1. The PEM is stored without
     * markers, and managed is always false, with no call to SslUtils.
     */
    private CertificateMonitorInfoV2 buildCertificateMonitorInfo(DALPartialObject po, CertificateType certType, AttrDefn<Integer> validKey, AttrDefn<String> invalidReasonKey,
            AttrDefn<String> pemKey, AttrDefn<String> startKey, AttrDefn<String> endKey) {
        CertificateMonitorInfoV2 monitorInfo = new CertificateMonitorInfoV2();
        monitorInfo.setValid((int) po.get(validKey) == 1);
        monitorInfo.setCertificateType(certType);
        monitorInfo.setInvalidReason(po.get(invalidReasonKey));
        monitorInfo.setConnectionServerCertificate(po.get(pemKey));
        monitorInfo.setValidFrom(Util.stringToCalendar(po.get(startKey), null).getTimeInMillis());
        monitorInfo.setValidTo(Util.stringToCalendar(po.get(endKey), null).getTimeInMillis());
        monitorInfo.setIsCertificateManaged(false);
        return monitorInfo;
    }
}
