/*
 * Creates, updates and deletes external-deployment records, with each operation first requiring
 * the global-config management privilege. Create and update share one sequence: check that the
 * label is unique, map the spec onto a write-store object, let the subclass hooks adjust it,
 * register the certificate thumbprint, log in to the remote pod with the stored credentials, push
 * this server's JWT signing certificates, and store the public key the pod returns. Only after
 * those steps is the record persisted and an event raised. Label uniqueness is checked against the
 * read store, while changes go through the write store. Remote-client failures become bad-payload
 * errors carrying the client message, and other failures become unexpected-server errors.
 */
package com.solbevo.vdi.rest.config.helper;

import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.CERT_THUMBPRINT;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.CERT_THUMBPRINT_ALGORITHM;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.CERT_THUMBPRINT_ALGORITHM_STORED;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.DOMAIN;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.ENCRYPTION_PUBLIC_KEY;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.EXTERNAL_DEPLOYMENT_READ_ENTITY;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.EXTERNAL_DEPLOYMENT_WRITE_ENTITY;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.LABEL;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.POD_URL;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.TYPE;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.USERNAME;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.USER_PASSWORD;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.USER_PASSWORD_STORED;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.cs.client.CSRestClient;
import com.solbevo.vdi.cs.client.exceptions.RestClientException;
import com.solbevo.vdi.cs.client.model.RestClientContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktopcontroller.LdapThumbprintManager;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateType;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentCreateSpec;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentInfo;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentUpdateSpec;
import com.solbevo.vdi.ssl.ThumbprintManager;
import com.solbevo.vdi.sso.service.impl.CSJwtConfig;
import com.solbevo.vdi.sso.service.impl.CommonJwtHandler;
import com.solbevo.vdi.sso.service.impl.CommonJwtUtil;
import com.solbevo.vdi.sso.service.impl.KeyPairNativeStorageException;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractExternalDeploymentsWriteOperation<C extends ExternalDeploymentCreateSpec, U extends ExternalDeploymentUpdateSpec, I extends ExternalDeploymentInfo>
        implements
            ExternalDeploymentsWriteOperation<C, U, I> {

    private static final Logger       LOGGER            = Logger.getLogger(AbstractExternalDeploymentsWriteOperation.class);
    private static final String       EXTERNAL_SERVERS_OU = "OU=ExternalServers";
    protected final PermissionHelper  permissionHelper;
    protected final RestEventLogger   eventLogger;
    protected final DALObjectStore    readStore;
    protected final DALObjectStore    writeStore;
    /**
     * Built once per instance from this machine's computer name and the common JWT config; it
     * supplies the signing certificates that create and update push to the pod.
     */
    private final CommonJwtHandler    jwtHandler;

    protected AbstractExternalDeploymentsWriteOperation(final PermissionHelper permissionHelper, final RestEventLogger eventLogger,
            final DefaultDALContext defaultDALContext) {
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        this.readStore = EXTERNAL_DEPLOYMENT_READ_ENTITY.getObjectStore(defaultDALContext);
        this.writeStore = EXTERNAL_DEPLOYMENT_WRITE_ENTITY.getObjectStore(defaultDALContext);
        this.jwtHandler = new CommonJwtHandler(CommonJwtUtil.getComputerName(), CSJwtConfig.getCommonJwtConfig());
    }

    /**
     * Runs before the spec is mapped, so any change it makes to the spec is what gets written.
     */
    protected abstract void preProcessForCreate(C createSpec);

    protected abstract void preProcessForUpdate(U updateSpec);

    /**
     * Runs after mapping, password, type and certificate are set on the object but before
     * thumbprint registration and the remote calls, so values it sets are the ones used to
     * connect.
     */
    protected abstract void postProcessForCreate(C createSpec, DALPartialObject po);

    protected abstract void postProcessForUpdate(U updateSpec, DALPartialObject po);

    @Override
    public String addExternalDeployment(final C createSpec) {
        this.enforceGlobalConfigManagePrivilege("config.external-deployments.write.permission.error");
        // A null current label exempts no record, so any stored label equal to the new one
        // ignoring case is a conflict.
        this.validateNameUniqueness(null, createSpec.getLabel());
        String objId;
        try {
            // A random UUID becomes the object id; nothing is stored until create() succeeds
            // further down.
            DALPartialObject po = this.writeStore.createPartialObject(UUID.randomUUID().toString());
            this.preProcessForCreate(createSpec);
            MappingUtils.write(createSpec, EXTERNAL_DEPLOYMENT_WRITE_ENTITY, po);
            // The password is set directly on the object, while createRestClientContext reads the
            // credential from the USER_PASSWORD_STORED field.
            po.set(USER_PASSWORD, createSpec.getPassword());
            po.set(TYPE, "ExternalDeployment");
            setCertificateData(po, createSpec.getCertificate(), createSpec.getCertificateType());
            this.postProcessForCreate(createSpec, po);
            Set<String> signingCerts = this.jwtHandler.getAllBase64EncodedCertificates();
            // The thumbprint is registered before the login, and nothing here removes it if the
            // login, the push or the persist fails afterwards.
            this.updateThumbprintManager(po);
            RestClientContext clientContext = this.createRestClientContext(po);
            // A failed login throws RestClientException, which is reported as a bad-payload error
            // with the client's message, and the record is never created.
            this.validateServerConnection(clientContext);
            String encryptionPublicKey = this.pushSigningCertificates(clientContext, po, signingCerts);
            po.set(ENCRYPTION_PUBLIC_KEY, encryptionPublicKey);
            // Persisting comes last, so a record is only created after the pod has accepted the
            // signing certificates and returned its key.
            po.create();
            this.handleEvent(EventType.EXTERNAL_DEPLOYMENT_ADDED, createSpec.getLabel());
            objId = po.getObjectId();
        } catch (DataLayerException | CertificateEncodingException | KeyPairNativeStorageException e) {
            LOGGER.debug(e);
            throw new UnexpectedServerException("config.external-deployments.write.unexpected.error", null);
        } catch (RestClientException e1) {
            LOGGER.debug(e1);
            throw new BadPayloadException("config.external-deployments.bad.payload.error", new Object[]{e1.getMessage()}, null);
        }

        return objId;
    }

    @Override
    public void updateExternalDeployment(final String id, final U updateSpec, final I oldInfo) {
        this.enforceGlobalConfigManagePrivilege("config.external-deployments.write.permission.error");
        // The old label is exempt. Example: renaming "Pod" to "POD" skips this record because its
        // label equals "Pod" exactly, so only another record whose label matches "POD" ignoring
        // case causes a conflict.
        this.validateNameUniqueness(oldInfo.getLabel(), updateSpec.getLabel());
        try {
            // The hook runs before the stored object is loaded, so it runs even when the id does
            // not exist.
            this.preProcessForUpdate(updateSpec);
            DALPartialObject po = this.writeStore.get(id);
            MappingUtils.write(updateSpec, EXTERNAL_DEPLOYMENT_WRITE_ENTITY, po);
            // A null password keeps the stored one; any non-null value, including an empty string,
            // replaces it.
            if (updateSpec.getPassword() != null) {
                po.set(USER_PASSWORD, updateSpec.getPassword());
            }

            po.set(TYPE, "ExternalDeployment");
            // A null certificate leaves the stored thumbprint in place, and that stored thumbprint
            // is re-registered below on every update.
            setCertificateData(po, updateSpec.getCertificate(), updateSpec.getCertificateType());
            this.postProcessForUpdate(updateSpec, po);
            Set<String> signingCerts = this.jwtHandler.getAllBase64EncodedCertificates();
            this.updateThumbprintManager(po);
            RestClientContext clientContext = this.createRestClientContext(po);
            this.validateServerConnection(clientContext);
            String encryptionPublicKey = this.pushSigningCertificates(clientContext, po, signingCerts);
            po.set(ENCRYPTION_PUBLIC_KEY, encryptionPublicKey);
            po.write();
            // The event is built from oldInfo and the spec rather than from the written object.
            this.raiseEventForUpdate(oldInfo, updateSpec);
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("config.external-deployments.find.error", null, id);
        } catch (DataLayerException | CertificateEncodingException | KeyPairNativeStorageException e1) {
            LOGGER.debug(e1);
            throw new UnexpectedServerException("config.external-deployments.write.unexpected.error", null);
        } catch (RestClientException e1) {
            LOGGER.debug(e1);
            throw new BadPayloadException("config.external-deployments.bad.payload.error", new Object[]{e1.getMessage()}, null);
        }
    }

    @Override
    public void deleteExternalDeployment(final String id) {
        this.enforceGlobalConfigManagePrivilege("config.external-deployments.write.permission.error");
        try {
            DALPartialObject po = this.writeStore.get(id);
            // The label for the delete event is read from the object that was already loaded,
            // after the delete call.
            po.delete();
            this.handleEvent(EventType.EXTERNAL_DEPLOYMENT_DELETED, po.get(LABEL));
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("config.external-deployments.find.error", null, id);
        } catch (DataLayerException e1) {
            throw new UnexpectedServerException("config.external-deployments.write.unexpected.error", null);
        }
    }

    /**
     * Both fields are written only when a certificate is given; a null certificate leaves the
     * stored thumbprint and algorithm unchanged, even if a certificate type is supplied.
     */
    private void setCertificateData(final DALPartialObject po, final String certificate, final CertificateType certificateType) {
        if (certificate != null) {
            po.set(CERT_THUMBPRINT, certificate);
            po.set(CERT_THUMBPRINT_ALGORITHM, certificateType);
        }
    }

    protected void enforceGlobalConfigManagePrivilege(final String errorKey) {
        this.permissionHelper.enforcePrivileges(errorKey, null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    /**
     * Scans every stored record: a label equal to currentLabel (case-sensitive) is treated as the
     * record being edited and skipped, and any other label equal to newLabel ignoring case throws,
     * naming the stored label.
     */
    private void validateNameUniqueness(final String currentLabel, final String newLabel) {
        try (DALPagedResult dpr = this.readStore.list()) {
            for (DALPartialObject po : dpr) {
                String label = po.get(LABEL);
                if (label.equals(currentLabel) || !newLabel.equalsIgnoreCase(label)) {
                    continue;
                }

                throw new EntityAlreadyExistsException("config.external-deployments.label.not.unique.error", new Object[]{label});
            }
        }
    }

    /**
     * Fields that the update diff looks at in addition to the mapped entity; a new list is built
     * on each call, so an override can add its own names to it.
     */
    protected List<String> getListOfAttributes() {
        List<String> fields = new ArrayList<>();
        fields.add("certificate");
        fields.add("certificateType");
        return fields;
    }

    /**
     * Connects with the URL, username, stored password and domain already on the object, so the
     * mapping and the subclass hooks must have run before this.
     */
    private RestClientContext createRestClientContext(final DALPartialObject po) throws RestClientException {
        return CSRestClient.getInstance().createRestClientContext(po.get(POD_URL), po.get(USERNAME),
                po.get(USER_PASSWORD_STORED), po.get(DOMAIN));
    }

    private void validateServerConnection(final RestClientContext restClientContext) throws RestClientException {
        CSRestClient csRestClient = CSRestClient.getInstance();
        csRestClient.login(restClientContext);
    }

    /**
     * The cluster GUID is sent with the signing certificates, and the pod's encryption public key
     * is returned; logout is reached only when the push succeeds.
     */
    private String pushSigningCertificates(final RestClientContext restClientContext, final DALPartialObject po,
            final Set<String> signingCerts) throws RestClientException {
        CSRestClient csRestClient = CSRestClient.getInstance();
        String podId = DesktopTracker.getInstance().getClusterGuid();
        String encryptionPublicKey = csRestClient.pushSigningCert(restClientContext, podId, signingCerts);
        csRestClient.logout(restClientContext);
        return encryptionPublicKey;
    }

    /**
     * The event names the server by its old label even when the update renames it, and the
     * password field is passed to the diff in its own list apart from the other fields.
     */
    private void raiseEventForUpdate(final I oldInfo, final U newSpec) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_SERVER_NAME, oldInfo.getLabel());
        List<String> fieldNames = this.getListOfAttributes();
        DiffResult<?> diffResult = DiffUtils.diff(oldInfo, newSpec, EXTERNAL_DEPLOYMENT_WRITE_ENTITY, null, fieldNames,
                Arrays.asList(new String[]{USER_PASSWORD.getName()}));
        this.eventLogger.createAndSendEvents(EventType.EXTERNAL_DEPLOYMENT_UPDATED, attrs, diffResult);
    }

    private void handleEvent(final EventType eventType, final String serverName) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_SERVER_NAME, serverName);
        this.eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * A blank or missing thumbprint skips registration. Otherwise the key is CN=<object
     * id>,OU=ExternalServers; for example, id "abc" gives "CN=abc,OU=ExternalServers". The key is
     * stored with the pod URL and the stored algorithm, and the cast requires the default
     * thumbprint manager to be an LdapThumbprintManager.
     */
    private void updateThumbprintManager(final DALPartialObject po) {
        String tp = po.get(CERT_THUMBPRINT);
        if (!RestStringUtils.isBlank(tp)) {
            LdapThumbprintManager ldapThumbprintManager = (LdapThumbprintManager) ThumbprintManager.getDefault();
            String rdn = "CN=" + po.getObjectId() + "," + "OU=ExternalServers";
            String url = po.get(POD_URL);
            ldapThumbprintManager.addServerCertificateThumbprintToMap(rdn, url, tp, po.get(CERT_THUMBPRINT_ALGORITHM_STORED));
        }
    }
}
