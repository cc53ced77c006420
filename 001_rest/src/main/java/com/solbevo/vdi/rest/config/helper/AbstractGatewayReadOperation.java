/*
 * Reads gateway records and stored gateway certificates from the data-access layer and turns them
 * into REST models. Listing and single lookup both pass through getInfo, which fills a
 * subclass-created model from the stored attributes, then from a GWMonitor for that object, and
 * finally hands it to the subclass hook. Gateway reads check the global config view privilege
 * first, and unexpected failures surface only as a generic error key with details logged at debug.
 * Certificates come from one stored map of name to PEM content, which is parsed into certificate
 * summaries.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.monitor.GWMonitor;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.GatewayEntityDefinition;
import com.solbevo.vdi.rest.config.model.GatewayCertificateInfo;
import com.solbevo.vdi.rest.config.model.GatewayInfo;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorEnums;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Abstract class for Gateway Read Operation related functions.
 *
 * @param <T> {@link GatewayInfo} sub-class.
 */
public abstract class AbstractGatewayReadOperation<T extends GatewayInfo, C extends GatewayCertificateInfo>
        implements GatewayReadOperation<T, C> {

    private static final Logger LOGGER = Logger.getLogger(AbstractGatewayReadOperation.class);

    /**
     * Logged only at debug level, while callers receive the message key in
     * UnexpectedServerException instead of this text.
     */
    private static final String UNEXPECTED_READ_EXCEPTION = "Unable to read the Gateways.";
    /**
     * Compared case-insensitively with the monitor's gateway zone to set the internal flag.
     */
    private static final String INTERNAL = "Internal";

    /**
     * Object Store holding the Gateway data.
     */
    private final DALObjectStore gatewayObjectStore;
    
    /**
     * Object Store holding the Gateway Certificate data.
     */
    private final DALObjectStore gatewayCertificateObjectStore;

    /**
     * Protected, so subclasses can run their own privilege checks with the same helper.
     */
    protected final PermissionHelper permissionHelper;

    /**
     * Constructs an instance.
     */
    protected AbstractGatewayReadOperation(final DefaultDALContext defaultDALContext, final PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
        // Both stores are resolved once from the same DAL context and reused for every call.
        this.gatewayObjectStore = GatewayEntityDefinition.GATEWAY_INFO_ENTITY.getObjectStore(defaultDALContext);
        this.gatewayCertificateObjectStore = GatewayEntityDefinition.GATEWAY_CERTIFICATE_INFO_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * Creates the model.
     *
     * @return the model.
     */
    protected abstract T createModel();

    /**
     * Post processes the model.
     *
     * @param info theModel
     */
    protected abstract void postProcessInfo(T info, final DALObjectStore.DALPartialObject po);

    @Override
    public List<T> listGateways() {
        // Runs outside the try block, so a permission failure reaches the caller as is and is not
        // turned into the generic read error.
        enforceGlobalConfigViewPrivilege();
        // Try-with-resources closes the paged result even when mapping throws; only records whose
        // gateway type equals 1 are returned.
        try (DALObjectStore.DALPagedResult gatewayInfos = this.gatewayObjectStore.filter(
                AttrFilter.checkIsEquals(GatewayEntityDefinition.GATEWAY_TYPE, Integer.valueOf(1)))) {
            final List<T> result = new ArrayList<>();
            while (gatewayInfos.hasMore()) {
                // Pulls pages of up to 10 objects until hasMore is false; a store with no matching
                // records yields an empty list.
                final List<DALObjectStore.DALPartialObject> pos = gatewayInfos.next(10);
                for (final DALObjectStore.DALPartialObject po : pos) {
                    result.add(getInfo(po));
                }
            }
            return result;

        } catch (final Exception e) {
            // Log the detailed message
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);

            // Any failure, including one from the subclass hooks inside getInfo, is reported as
            // this single generic error.
            throw new UnexpectedServerException("config.gateway.read.unexpected.error", null);
        }
    }

    @Override
    public T getGateway(final String id) {
        enforceGlobalConfigViewPrivilege();
        try {
            final DALObjectStore.DALPartialObject po = this.gatewayObjectStore.getByObjectGUID(id);
            // A missing record and a record of another gateway type are both reported as not
            // found, so this method only returns what listGateways would list.
            if (po == null || ((int) po.get(GatewayEntityDefinition.GATEWAY_TYPE)) != 1) {
                throw new ObjectNotFound();
            }
            return getInfo(po);

        } catch (final ObjectNotFound e) {
            // Catches ObjectNotFound whether it was raised above or by the store, and reports it
            // together with the requested id.
            throw new EntityNotFoundException("config.gateway.find.error", null, id, e);

        } catch (final Exception e) {
            // Log the detailed message
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);

            throw new UnexpectedServerException("config.gateway.read.unexpected.error", null);
        }
    }

    /**
     * Steps run in a fixed order: stored attributes, then monitor data, then display name, then
     * the subclass hook, so later steps overwrite fields set by earlier ones.
     */
    private T getInfo(final DALObjectStore.DALPartialObject po) {
        final T info = createModel();
        MappingUtils.read(info, GatewayEntityDefinition.GATEWAY_INFO_ENTITY, po);
        final GWMonitor gwMonitor = new GWMonitor(po.getObjectId());
        setGatewayData(info, gwMonitor);
        // Set after the attribute mapping, so the stored display name replaces any name the
        // mapping put on the model.
        info.setName(po.get(GatewayEntityDefinition.BASE_DISPLAY_NAME));

        postProcessInfo(info, po);

        return info;
    }
    
    private void setGatewayData(final T gatewayInfo, GWMonitor gwMonitor) {
        if (Objects.nonNull(gwMonitor)) {
            gatewayInfo.setAddress(gwMonitor.getGatewayAddr());
            gatewayInfo.setVersion(gwMonitor.getGatewayVersion());
            // A zone of "INTERNAL" or "internal" gives true; any other value, null included, gives
            // false.
            gatewayInfo.setInternal(INTERNAL.equalsIgnoreCase(gwMonitor.getGatewayZone()));
            gatewayInfo.setType(GatewayMonitorEnums.GatewayType.getValueOf(gwMonitor.getGatewayType()));
        }
    }
    
    @Override
    public List<C> listGatewayCertificates() {
        // Certificates live in a single record, read without an id, whose attribute maps each
        // certificate name to its Base64 PEM content.
        DALObjectStore.DALPartialObject po = this.gatewayCertificateObjectStore.get(null);
        ChangeTrackingMap<String, String> gatewayCertificateMap = po
                .get(GatewayEntityDefinition.GATEWAY_CERTIFICATES_STORED);
        List<C> certificateInfoList = new ArrayList<C>();
        
        // A null or empty map yields an empty list, not an error.
        if (gatewayCertificateMap == null || gatewayCertificateMap.isEmpty()) {
            return certificateInfoList;
        }
        for (final Map.Entry<String, String> entry : gatewayCertificateMap.entrySet()) {
            final String certificateNameKey = entry.getKey();
            final String certificateContent = entry.getValue();
            try {
                final X509Certificate x509Certificate = Utility.convertBase64PemToX509Certificate(certificateContent);
                // Entries whose conversion returns null are skipped and leave no trace in the
                // result.
                if (x509Certificate != null) {

                    final C gatewayCertificateInfo = (C) new GatewayCertificateInfo();
                    gatewayCertificateInfo.setCertificateName(certificateNameKey);
                    gatewayCertificateInfo.setCommonName(x509Certificate.getSubjectDN().toString());
                    gatewayCertificateInfo.setExpiryDate(x509Certificate.getNotAfter().getTime());
                    gatewayCertificateInfo.setIssuer(x509Certificate.getIssuerDN().toString());
                    gatewayCertificateInfo.setSerialNum(x509Certificate.getSerialNumber().toString());
                    // The id is generated from the certificate content, not from the name key.
                    gatewayCertificateInfo.setId(RestStringUtils.generateUUIDString(certificateContent));
                    certificateInfoList.add(gatewayCertificateInfo);
                }
            
            } catch (CertificateException e) {
                // One certificate that cannot be parsed stops the whole listing; the name is
                // logged, but the caller gets only the generic certificate error.
                LOGGER.error("Exception parsing certificate: {}", certificateNameKey, e);
                throw new UnexpectedServerException(
                        "config.gateway.certificate.read.unexpected.error", null);
            }
        }
        return certificateInfoList;
    }
    
    /**
     * Gateway reads need only the GLOBAL_CONFIG_VIEW privilege; the message key is used when the
     * check fails.
     */
    private void enforceGlobalConfigViewPrivilege() {
        permissionHelper.enforcePrivileges("config.gateway.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }
}
