/*
 * Registers and unregisters gateway directory entries and manages one shared set of named gateway
 * certificates, sending an audit event after each successful change and turning directory and
 * data-layer failures into REST exceptions. Registering and unregistering go through the
 * connection-broker manager, and both check the global configuration management privilege before
 * touching any store. Certificates are kept in one map on a single settings object, keyed by
 * certificate name, with the Base64 PEM text as the value. Adding one parses and validates the
 * PEM, rejects a reused name or an equal certificate, writes the map back and returns an ID
 * derived from the PEM text; deleting one finds the entry again by recomputing that ID for each
 * stored PEM.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.ADAMConnectionBrokerManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMObjectAlreadyExistsException;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.ConnectionBroker;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.dal.util.HashChangeTrackingMap;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.orchestratorj.keyvault.CertificateValidationResults;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.GatewayEntityDefinition;
import com.solbevo.vdi.rest.config.model.GatewayCertificateSpec;
import com.solbevo.vdi.rest.config.model.GatewayCreateSpec;
import com.solbevo.vdi.servercommon.certificate.CertificateHealth;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses fix the concrete create and certificate spec types, and all state is final and set
 * once in the protected constructor.
 */
public abstract class AbstractGatewayWriteOperation<C extends GatewayCreateSpec, T extends GatewayCertificateSpec>
        implements GatewayWriteOperation<C, T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractGatewayWriteOperation.class);
    /**
     * Used only as the debug log text when unregistering fails with an unexpected exception.
     */
    private static final String UNEXPECTED_WRITE_EXCEPTION = "Unable to unregister the Gateway.";

    private final PermissionHelper permissionHelper;
    private final DALObjectStore gatewayObjectStore;
    private final VDIContext vdiContext;

    private final RestEventLogger restEventLogger;

    /**
     * Holds the single object whose certificate map is read and written; it is always fetched with
     * get(null).
     */
    private final DALObjectStore gatewayCertificateObjectStore;

    protected AbstractGatewayWriteOperation(DefaultDALContext defaultDALContext, VDIContext vdiContext,
                                            PermissionHelper permissionHelper, RestEventLogger restEventLogger) {
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        // Both object stores are resolved once here from their entity definitions and reused by
        // every call.
        this.gatewayObjectStore = GatewayEntityDefinition.GATEWAY_INFO_ENTITY.getObjectStore(defaultDALContext);
        this.gatewayCertificateObjectStore = GatewayEntityDefinition.GATEWAY_CERTIFICATE_INFO_ENTITY
                .getObjectStore(defaultDALContext);
        this.restEventLogger = restEventLogger;
    }

    /**
     * Creates a ConnectionBroker entry named after the spec, sends the registration event, then
     * reads the new entry back by its CN to return its object GUID. A name already in the
     * directory becomes EntityAlreadyExistsException, and any other directory server error becomes
     * UnexpectedServerException.
     */
    @Override
    public String registerGateway(GatewayCreateSpec spec) {
        // The privilege check runs before the try block, so a caller without the privilege causes
        // no directory write.
        enforceGlobalConfigManagementPrivilege();
        try {
            ConnectionBroker cb = new ConnectionBroker(spec.getName());
            ADAMConnectionBrokerManager.Factory.getInstance().create(vdiContext, cb);
            logEvent(EventType.VLSI_GATEWAY_REGISTERATION, spec.getName());
            return gatewayObjectStore.get(cb.getCN()).get(GatewayEntityDefinition.OBJECT_GUID);
        } catch (ADAMObjectAlreadyExistsException e) {
            throw new EntityAlreadyExistsException("config.gateway.name.already.exists.error", null, e);
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("config.gateway.register.unexpected.error", null, e);
        }
    }

    /**
     * The id is the object GUID, the same value registerGateway returns.
     */
    @Override
    public void unregisterGateway(String id) {
        enforceGlobalConfigManagementPrivilege();
        try {
            DALObjectStore.DALPartialObject po = gatewayObjectStore.getByObjectGUID(id);
            // only gateways of type 1 can be unregistered here
            if (po != null && (int) po.get(GatewayEntityDefinition.GATEWAY_TYPE) == 1) {
                ADAMConnectionBrokerManager.Factory.getInstance().delete(vdiContext, po.getObjectId());
            } else {
                // A missing object and a gateway of another type both raise ObjectNotFound, so the
                // caller sees "not found" in either case.
                throw new ObjectNotFound();
            }
            // The display name comes from the object fetched before the delete, so it is still
            // available for the event afterwards.
            var name = po.get(GatewayEntityDefinition.BASE_DISPLAY_NAME);
            logEvent(EventType.VLSI_GATEWAY_UNREGISTERATION, name);
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("config.gateway.find.error", null, id, e);
        } catch (Exception e) {
            LOGGER.debug(UNEXPECTED_WRITE_EXCEPTION, e);
            throw new UnexpectedServerException("config.gateway.unregister.unexpected.error", null);
        }
    }

    /**
     * Map.of throws on a null name, so the event needs a non-null display name.
     */
    private void logEvent(EventType eventType, String name) {
        restEventLogger.createAndSendEvent(eventType, Map.of(EventAttribute.PROP_GATEWAY_DISPLAY_NAME, name));
    }

    private void enforceGlobalConfigManagementPrivilege() {
        permissionHelper.enforcePrivileges("config.gateway.manage.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    /**
     * Validation errors are thrown as BadPayloadException and pass straight through; only
     * DataLayerException is mapped to UnexpectedServerException at the end.
     */
    @Override
    public String addGatewayCertificate(T spec) {
        try {
            X509Certificate gatewayCertificateInput;
            try {
                gatewayCertificateInput = Utility.convertBase64PemToX509Certificate(spec.getCertificate());
            } catch (CertificateException e) {
                // The raw input string is logged, so that the bad payload can be seen in the error
                // log.
                LOGGER.error("Exception in parsing certificate string {}", spec.getCertificate());
                throw new BadPayloadException("config.gateway.certificate.add.invalid.error", null);
            }
            // Validation runs only when parsing returned a certificate; a null result skips it.
            if (gatewayCertificateInput != null) {
                validateGatewayCertificate(gatewayCertificateInput);
            }
            DALObjectStore.DALPartialObject po = gatewayCertificateObjectStore.get(null);
            ChangeTrackingMap<String, String> gatewayCertificateMap = po
                    .get(GatewayEntityDefinition.GATEWAY_CERTIFICATES_STORED);
            // With no stored map yet, a new empty one is used and the name check is skipped, since
            // there is nothing to collide with.
            if (gatewayCertificateMap == null) {
                gatewayCertificateMap = new HashChangeTrackingMap<>();
            } else {
                if (gatewayCertificateMap.get(spec.getCertificateName()) != null) {
                    throw new BadPayloadException("config.gateway.certificate.name.already.exists.error",
                            new Object[]{spec.getCertificateName()});
                }
            }
            // Besides names, the parsed certificate itself must not equal any stored one, even one
            // kept under a different name.
            validateIfCertificateAlreadyPresent(gatewayCertificateInput, gatewayCertificateMap);
            // The PEM text is stored exactly as received, so the ID computed below can be computed
            // again from the stored value.
            gatewayCertificateMap.put(spec.getCertificateName(), spec.getCertificate());
            po.set(GatewayEntityDefinition.GATEWAY_CERTIFICATES_STORED, gatewayCertificateMap);
            po.write();
            String userName = vdiContext.getUserContext().getUserName();
            logEventForGatewayCertificate(userName, spec.getCertificateName(),
                    EventType.VLSI_GATEWAY_CERTIFICATE_ADDED);
            // deleteGatewayCertificate finds this entry by running generateUUIDString over each
            // stored PEM and comparing the result with this value.
            return RestStringUtils.generateUUIDString(spec.getCertificate());
        } catch (DataLayerException e) {
            LOGGER.debug("Unable to add gateway certificate", new Object[]{spec.getCertificateName()}, e);
            throw new UnexpectedServerException("config.gateway.certificate.add.unexpected.error", null);
        }
    }

    /**
     * Without a stored map, or when no stored PEM yields the given id, the method throws
     * EntityNotFoundException.
     */
    @Override
    public void deleteGatewayCertificate(String id) {
        DALObjectStore.DALPartialObject po = gatewayCertificateObjectStore.get(null);
        ChangeTrackingMap<String, String> gatewayCertificateMap = po
                .get(GatewayEntityDefinition.GATEWAY_CERTIFICATES_STORED);
        var isIdPresent = false;
        if (gatewayCertificateMap != null) {
            for (Map.Entry<String, String> entry : gatewayCertificateMap.entrySet()) {
                String certificateNameKey = entry.getKey();
                String certificateContent = entry.getValue();
                try {
                    String generatedId = RestStringUtils.generateUUIDString(certificateContent);
                    // Only the first matching entry is removed and written; the break also ends
                    // the loop over a map that remove has just changed.
                    if (id.equals(generatedId) && gatewayCertificateMap.remove(certificateNameKey) != null) {
                        isIdPresent = true;
                        po.set(GatewayEntityDefinition.GATEWAY_CERTIFICATES_STORED, gatewayCertificateMap);
                        po.write();
                        // The event uses the principal's display name from the authentication
                        // context, while an add uses the user name from vdiContext.
                        String userName = getPrincipalUserVdiContext().getUserContext().getUserDisplayName();
                        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
                        attrs.put(EventAttribute.PROP_USER_DISPLAY, userName);
                        attrs.put(EventAttribute.PROP_CERTIFICATE_NAME, certificateNameKey);
                        restEventLogger.createAndSendEvent(EventType.VLSI_GATEWAY_CERTIFICATE_DELETED, attrs);
                        break;
                    }
                } catch (Exception e) {
                    throw new UnexpectedServerException("config.gateway.certificate.delete.unexpected.error", null);
                }
            }
            if (!isIdPresent) {
                throw new EntityNotFoundException("config.gateway.certificate.id.not.found.error", null, id);
            }
            return;
        } else {
            throw new EntityNotFoundException("config.gateway.certificate.id.not.found.error", null, id);
        }
    }

    private void logEventForGatewayCertificate(String userName, String certificateName, EventType eventType) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_USER_DISPLAY, userName);
        attrs.put(EventAttribute.PROP_CERTIFICATE_NAME, certificateName);
        restEventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Checks the certificate as a one-element chain through CertificateHealth. A self-signed
     * certificate is rejected if it has expired or its signature does not verify against its own
     * public key. Any other certificate is rejected when the overall result is not valid, and the
     * log then lists the end-entity, chain and weak-crypto reasons.
     */
    private void validateGatewayCertificate(X509Certificate gatewayCertificate) {
        X509Certificate[] certificates = new X509Certificate[]{gatewayCertificate};
        CertificateHealth ch = new CertificateHealth(certificates, null, WinAuthUtils.getNetBIOSComputerName(), 30);
        CertificateValidationResults results = ch.getValidationResults();
        if (results.isSelfSigned()) {
            if (results.isExpired()) {
                LOGGER.error("Invalid Gateway certificate:Self signed Certificate is expired");
                throw new BadPayloadException("config.gateway.certificate.expired.error", null);
            }
            try {
                // For a self-signed certificate, verifying with its own public key checks that the
                // signature matches the certificate contents.
                gatewayCertificate.verify(gatewayCertificate.getPublicKey());
            } catch (Exception e) {
                LOGGER.error("invalid Gateway certificate: self signed certificate might get tampered");
                throw new BadPayloadException("config.gateway.certificate.add.invalid.error", null);
            }
        } else {
            if (!results.isValid()) {
                StringBuilder msg = new StringBuilder("ValidateCertificateChain Result: ");
                msg.append(results.getValidationResult());
                msg.append(", EndEntityReasons: ").append(results.getEndEntityInvalidReasons());
                msg.append(", ChainReasons: ").append(results.getChainInvalidReasons());
                msg.append(", WeakCryptoReasons: ").append(results.getStrongCryptoValidationError());
                LOGGER.error("invalid Gateway Certificate :" + msg.toString());
                throw new BadPayloadException("config.gateway.certificate.add.invalid.error", null);
            }
        }
    }

    /**
     * Parses each stored PEM and compares it with X509Certificate.equals. A match throws out of
     * the forEach and stops the scan. A stored value that does not parse is logged and skipped, so
     * it never blocks an add.
     */
    private void validateIfCertificateAlreadyPresent(X509Certificate certificate, Map<String, String> values) {
        values.forEach((name, cert) -> {
            try {
                if (Utility.convertBase64PemToX509Certificate(cert).equals(certificate)) {
                    throw new BadPayloadException("config.gateway.certificate.already.exists.error",
                            new Object[]{name});
                }
            } catch (CertificateException e) {
                LOGGER.error("Exception for gateway certificate: " + "{}", name);
            }
        });
    }

    /**
     * With no authenticated user context, this throws the same delete error that the caller
     * reports for other failures.
     */
    private VDIContext getPrincipalUserVdiContext() {
        return AuthenticationUtil.getUserVDIContext().orElseThrow(
                () -> new UnexpectedServerException("config.gateway.certificate.delete.unexpected.error", null));
    }

}
