/*
 * Adds, edits and removes virtual center entries in the ADAM store through the manager singletons,
 * after checking the global configuration privilege. Create and update follow one path: unpack the
 * password with the key agreement service, fill a thread-local certificate context, connect to the
 * server to read its unique id and version, validate deployment features, cache size and
 * duplicates, build a VC, let the subclass extend it, persist it, then reconcile per-host override
 * entries. The field isCBRC2Supported is written by getUniqueId and read by the cache-size check,
 * so the connection has to come before validateCBRCData. Removal refuses while pools or data disks
 * still reference the VC, deletes its host entries, then the VC and its pool, and emits an event.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.daas.cloneprep.service.Feature;
import com.solbevo.vdi.adamwrapper.adam.ADAMCommonConfigManager;
import com.solbevo.vdi.adamwrapper.adam.AdamDataDiskManager;
import com.solbevo.vdi.adamwrapper.adam.AdamHypervisorHostManager;
import com.solbevo.vdi.adamwrapper.adam.AdamPoolManager;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CommonConfiguration;
import com.solbevo.vdi.adamwrapper.objects.DataDisk;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.HypervisorHost;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.commonutils.Thumbprint;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.VirtualCenterCreateSpecV3;
import com.solbevo.vdi.rest.config.model.VirtualCenterUpdateSpecV3;
import com.solbevo.vdi.rest.config.util.SettingsUtil;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.ssl.CertContext;
import com.solbevo.vdi.vcsupport25.VCUtils;
import com.solbevo.vdi.vcwrapper.Connection4;
import com.solbevo.vdi.vcwrapper.ConnectionManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Generic over the create and update spec subtypes, so subclasses get typed access to extra
 * fields. The preProcessFor hooks run before any connection is made. The extendVcConfigFor hooks
 * run after the VC object is built but before cache-size validation, host-override reconciliation
 * and the store write, so values they set are what gets persisted.
 */
public abstract class AbstractVirtualCenterWriteOperation<C extends VirtualCenterCreateSpecV3, U extends VirtualCenterUpdateSpecV3>
        implements VirtualCenterWriteOperation<C,U> {

    private static final String FETCH_VIRTUAL_CENTERS_FAILED = "Unable to fetch list of Virtual Centers.";
    /**
     * Version threshold passed to VCUtils.compareVersions in getUniqueId; a server not below it is
     * allowed the larger cache ceiling.
     */
    private static final String VC_VERSION_SUPPORTS_CBRC_2 = "6.5.0";
    /**
     * Key read from the connection's settings map; its value becomes the VC unique id that
     * validateDuplicateVC compares across entries with different host names.
     */
    private static final String VC_UNIQUE_ID = "instance.id";
    /**
     * Cache bounds are in MB and both ends are inclusive. For example, 4096 fails against the 2048
     * ceiling but passes against the 32768 one, and 50 fails both because it is below this
     * minimum.
     */
    private static final int MINIMUM_DCACHE_SIZE = 100;
    private static final int MAX_SUPPORTED_DCACHESIZE_FOR_CBRC_1 = 2048;
    private static final int MAX_SUPPORTED_DCACHESIZE_FOR_CBRC_2 = 32768;
    private static final Logger LOGGER = Logger.getLogger(AbstractVirtualCenterWriteOperation.class);
    /**
     * Singletons shared by every instance of every subclass.
     */
    private static final AdamHypervisorHostManager HOST_MANAGER = AdamHypervisorHostManager.getInstance();
    private static final AdamVCManager VC_MANAGER = AdamVCManager.getInstance();

    private final VDIContext vdiContext;
    private final PermissionHelper permissionHelper;
    private final RestEventLogger eventLogger;
    private final KeyAgreementService keyAgreementService;
    /**
     * Per-instance state rather than a parameter: set as a side effect of getUniqueId and read
     * later by validateCBRCData(int). It is false until this instance has connected once, and
     * after that it holds the result of the most recent connection.
     */
    private boolean isCBRC2Supported;


    protected AbstractVirtualCenterWriteOperation(VDIContext vdiContext, PermissionHelper permissionHelper, RestEventLogger eventLogger, KeyAgreementService keyAgreementService) {
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        this.keyAgreementService = keyAgreementService;
    }

    /**
     * Method to preprocess the VC configuration for create
     * @param createSpec VC config
     */
    protected abstract void preProcessForCreate(C createSpec);

    /**
     * Method to preprocess the VC configuration for update
     * @param updateSpec VC config
     */
    protected abstract void preProcessForUpdate(U updateSpec);

    /**
     * Method to create the VC object
     * @param vc the VC object
     * @param createSpec the vc info
     */
    protected abstract void extendVcConfigForCreate(VC vc, C createSpec);


    /**
     * Method to update the VC object
     * @param vc the VC object
     * @param updateSpec the vc info
     */
    protected abstract void extendVcConfigForUpdate(VC vc, U updateSpec);

    /**
     * Looks the VC up by its object GUID, then uses its internal id for the pool, data disk and
     * host queries. Host entries are deleted before the VC entry, so a failure while deleting
     * hosts leaves the VC in place.
     */
    @Override
    public void removeVirtualCenter(String id) {
        // The privilege check sits outside the try, so its exception reaches the caller unchanged
        // instead of becoming an unexpected-server error.
        enforcePrivilegesForRemove();
        try {
            List<VC> vcList = VC_MANAGER.getAll(vdiContext);
            // Linear scan over all VCs. A null id throws NullPointerException as soon as one VC
            // exists, and the generic catch below turns that into an unexpected-server error.
            VC vc = vcList.stream()
                    .filter(virtualcenter -> id.equals(virtualcenter.getObjectGUID()))
                    .findAny().orElse(null);
            if (vc == null) {
                // Caught below and rethrown with the requested id as its argument.
                throw new EntityNotFoundException("config.virtual-center.find.error", null, null);
            }

            List<DesktopPool> pools = AdamPoolManager.getInstance().getByVC(vdiContext, vc.getId());
            if (!pools.isEmpty()) {
                // Pools in use and data disks in use produce different exception types:
                // BadPayloadException here and EntityInUseException below.
                throw new BadPayloadException("config.virtual-center.delete.pools.in.use.error", null);
            }

            List<DataDisk> dataDisks = AdamDataDiskManager.getInstance().getByVcId(vdiContext, vc.getId());
            if (!dataDisks.isEmpty()) {
                throw new EntityInUseException("config.virtual-center.delete.persistent.disks.in.use.error", null);
            }

            removeHypervisorHosts(vdiContext, vc.getId());
            //removeVirtualCenter/vc - Delete Vc
            VC_MANAGER.delete(vdiContext, vc.getId());
            // Runs only after the store deletion succeeded. An exception here reaches the generic
            // catch even though the entry is already gone.
            VirtualCenter.destroyPool(vc);
            // Only the deployment type is attached to the removal event.
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            attrs.put(EventAttribute.PROP_VC_DEPLOYMENT_TYPE,vc.getDeploymentType());
            eventLogger.createAndSendEvent(EventType.ADMIN_VC_REMOVED, attrs);
            LOGGER.debug("Vc deleted: " + vc.getServerName());
        } catch (ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("config.virtual-center.remove.unexpected.error", null);
        } catch (EntityNotFoundException e) {
            LOGGER.error(FETCH_VIRTUAL_CENTERS_FAILED, e);
            throw new EntityNotFoundException("config.virtual-center.find.error", null, id);
        } catch (BadPayloadException e) {
            LOGGER.error(FETCH_VIRTUAL_CENTERS_FAILED, e);
            throw new BadPayloadException("config.virtual-center.delete.pools.in.use.error", null);
        } catch (EntityInUseException e) {
            LOGGER.debug(FETCH_VIRTUAL_CENTERS_FAILED, e);
            throw e;
        } catch (Exception e) {
            LOGGER.error(FETCH_VIRTUAL_CENTERS_FAILED, e);
            throw new UnexpectedServerException("config.virtual-center.remove.unexpected.error", null);
        }
    }

    private void enforcePrivilegesForRemove() {
        permissionHelper.enforcePrivileges("config.virtual-center.remove.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    /**
     * Deletes each hypervisor host record carrying this VC id; an empty list does nothing. A
     * failed delete propagates ADAMServerException, leaving the later hosts and the VC itself in
     * place.
     */
    private void removeHypervisorHosts(VDIContext ctx, String vcId) throws ADAMServerException {
        List<HypervisorHost> existingHostList = HOST_MANAGER.getByVcId(ctx, vcId);
        for (HypervisorHost host : existingHostList) {
            HOST_MANAGER.delete(ctx, host);
        }
    }

    /**
     * The GUID allocated here is the internal id. The value returned is the object GUID read back
     * by server name after the create. The ADMIN_VC_ADDED event is sent from the inner finally, so
     * it goes out once that block is entered, whether the add succeeded or not.
     */
    @Override
    public String createVirtualCenter(C createSpec) {
        String vcId = Utility.allocGUID();
        CertContext certContext = null;
        // Starts as an empty DestroyableString so the finally blocks can close it even when
        // getPassword never ran.
        DestroyableString pswd = DestroyableString.empty();
        try {
            // The privilege check runs before the inner try, so a denied request sends no added
            // event. Its exception is not a VC or ADAM exception and passes through unchanged.
            enforceGlobalConfigManagePrivilege("config.virtual-center.create.permission.error");
            preProcessForCreate(createSpec);
            String description = createSpec.getDescription();
            String serverName = createSpec.getServerName();
            String displayName = createSpec.getDisplayName();
            VirtualCenterCreateSpecV3.StorageAcceleratorData cbrcData = createSpec.getStorageAcceleratorData();
            // URL built from server name, port and SSL flag. It is computed before the inner try
            // because the finally block puts it in the event.
            String vcUrl = VC.getURLFromComponents(createSpec.getServerName(), createSpec.getPort(), createSpec.isUseSSL());
            VirtualCenterCreateSpecV3.CertificateOverrideData vcSslCertThumbprint = createSpec.getCertificateOverride();
            try {
                CertContext.CertContainer certContainer = new CertContext.CertContainer();
                //	Get vc server guid and validate against list of vc before adding
                pswd = getPassword(createSpec.getPassword());
                // Adding a new VC
                String uniqueId;
                try{
                    // Host, port and an empty certificate container are placed on the thread-local
                    // context before connecting. The context is removed in the finally so a later
                    // request on the same thread does not inherit this host or a thumbprint
                    // override.
                    certContext = CertContext.getThreadLocal();
                    certContext.setCertContainer(certContainer);
                    certContext.setHostName(createSpec.getServerName());
                    certContext.setPort(createSpec.getPort());
                    if (null != vcSslCertThumbprint){
                        // The thumbprint override is applied before getUniqueId so that the
                        // connection made there already carries it.
                        overrideSslCertThumbprint(certContext,
                                vcSslCertThumbprint.getCertificate(), vcSslCertThumbprint.getType().getTypeValue());
                    }
                    // This connection also sets isCBRC2Supported, which validateCBRCData relies on
                    // further down.
                    uniqueId = getUniqueId(createSpec.getServerName(), createSpec.getPort(), createSpec.isUseSSL(),
                            createSpec.getUserName(), pswd);
                    // Create passes its own storage accelerator data and null for the update-side
                    // data. The create spec must carry storage accelerator data, since it is
                    // dereferenced when the VC is built below.
                    validateVc(cbrcData,createSpec.isSeSparseReclamationEnabled(), createSpec.getDeploymentType().getKey(),null);
                    // vcId is a fresh GUID, so no existing entry is skipped and every stored VC is
                    // checked.
                    validateDuplicateVC(vdiContext, vcId, serverName, createSpec.getUserName(), uniqueId);
                } finally {
                    CertContext.removeThreadLocal();
                    certContext = null;
                }
                // New VCs start not disabled, with no build information and no name-value
                // settings. The certificate override flag, certificate and algorithm all come from
                // the optional override data.
                VC vc = new VC(vcId,
                        description,
                        displayName,
                        false,
                        vcUrl,
                        createSpec.getUserName(),
                        pswd,
                        createSpec.getLimits().getProvisioningLimit(),
                        createSpec.getLimits().getPowerOperationsLimit(),
                        createSpec.getLimits().getInstantCloneMaintenanceLimit(),
                        createSpec.getLimits().getInstantCloneEngineProvisioningLimit(),
                        uniqueId,
                        null, // When creating we wont have build information
                        null,
                        null,
                        null,
                        cbrcData.isEnabled(),
                        cbrcData.getDefaultCacheSizeMB(),
                        null != createSpec.getCertificateOverride(),
                        (null != createSpec.getCertificateOverride()) ? createSpec.getCertificateOverride().getCertificate() : null,
                        (null != createSpec.getCertificateOverride()) ? createSpec.getCertificateOverride().getType().getTypeValue() : null,
                        createSpec.isSeSparseReclamationEnabled(),
                        null,
                        createSpec.getDeploymentType().getKey(),
                        false,
                        null,
                        5
                );
                extendVcConfigForCreate(vc,createSpec);
                validateCBRCData(cbrcData, null);
                VC_MANAGER.create(vdiContext, vc);

                // Host overrides are reconciled only after the VC is stored, because
                // updateHostOverrides resolves the VC's DN from the store.
                List<VirtualCenterCreateSpecV3.HostOverrideData> cbrcHostList = cbrcData.getHostOverrides();
                updateHostOverrides(vdiContext, vc, cbrcHostList, false, null);
                List<VC> vcList = AdamVCManager.getInstance().getByServerName(vdiContext, serverName);
                // Takes the first VC returned for this server name and returns its object GUID.
                VC newVc = vcList.get(0);
                return newVc.getObjectGUID();
            } finally {
                // Builds the ADMIN_VC_ADDED event with the URL and deployment type, and closes the
                // password here before sending the event.
                Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
                attrs.put(EventAttribute.PROP_VC_ADDRESS, vcUrl);
                attrs.put(EventAttribute.PROP_VC_DEPLOYMENT_TYPE,createSpec.getDeploymentType().getKey());
                pswd.close();

                eventLogger.createAndSendEvent(EventType.ADMIN_VC_ADDED, attrs);
            }
        } catch (VCServerException | ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("config.virtual-center.create.unexpected.error", null);
        } finally {
            pswd.close();
        }
    }

    /**
     * Public, and also called from update after the duplicate check; a VCServerException from it
     * becomes an unexpected update error there.
     */
    public void validateVCCertificate(String serverName, int port) throws VCServerException {
        com.solbevo.vdi.vcwrapper.ConnectionManager.getInstance().validateSSLConnection(serverName, port);
    }

    /**
     * The new VC keeps the existing SSL flag, deployment type and name-value settings, so none of
     * these can be changed here. The disabled flag is the inverse of isEnabled. The certificate
     * override is cleared when the spec has none. For example, a spec without storage accelerator
     * data on a VC with cache enabled at 1024 keeps enabled and 1024, and leaves host overrides
     * untouched.
     */
    private void update(U updateSpec, VC existingVc, DestroyableString vcPassword, String displayName) {

        String description = updateSpec.getDescription();
        VirtualCenterUpdateSpecV3.CertificateOverrideData vcSslCertThumbprint = updateSpec.getCertificateOverride();
        String vcUrl = VC.getURLFromComponents(updateSpec.getServerName(), updateSpec.getPort(), existingVc.getUseSSL());
        CertContext certContext = null;
        CertContext.CertContainer certContainer = new CertContext.CertContainer();
        try {
            certContext = CertContext.getThreadLocal();
            certContext.setCertContainer(certContainer);
            certContext.setHostName(updateSpec.getServerName());
            certContext.setPort(updateSpec.getPort());
            if (null != vcSslCertThumbprint){
                overrideSslCertThumbprint(certContext,
                        vcSslCertThumbprint.getCertificate(), vcSslCertThumbprint.getType().getTypeValue());
            }
            // Same connection step as create. It refreshes the unique id and isCBRC2Supported for
            // the target server named in the spec.
            String uniqueId = getUniqueId(updateSpec.getServerName(), updateSpec.getPort(), existingVc.getUseSSL(),
                    updateSpec.getUserName(), vcPassword);
            // Update passes null for the create-side data and the spec's storage accelerator data
            // for the feature check.
            validateVc(null,updateSpec.isSeSparseReclamationEnabled(), existingVc.getDeploymentType(),updateSpec.getStorageAcceleratorData());
            // The VC's own id is passed so that its own stored entry is skipped in the duplicate
            // check.
            validateDuplicateVC(vdiContext, existingVc.getId(), updateSpec.getServerName(), updateSpec.getUserName(), uniqueId);
            validateVCCertificate(updateSpec.getServerName(), updateSpec.getPort());
            VC vc = new VC(existingVc.getId(),
                    description,
                    displayName,
                    !updateSpec.isEnabled(),
                    vcUrl,
                    updateSpec.getUserName(),
                    vcPassword,
                    updateSpec.getLimits().getProvisioningLimit(),
                    updateSpec.getLimits().getPowerOperationsLimit(),
                    updateSpec.getLimits().getInstantCloneMaintenanceLimit(),
                    updateSpec.getLimits().getInstantCloneEngineProvisioningLimit(),
                    uniqueId,
                    null, // When updating we wont have build information
                    null,
                    null,
                    null,
                    (null != updateSpec.getStorageAcceleratorData()) ? updateSpec.getStorageAcceleratorData().isEnabled() : existingVc.isCBRCEnable(),
                    (null != updateSpec.getStorageAcceleratorData()) ? updateSpec.getStorageAcceleratorData().getDefaultCacheSizeMB() : existingVc.getCBRCRequiredCacheSize(),
                null != vcSslCertThumbprint,
                (null != vcSslCertThumbprint) ? vcSslCertThumbprint.getCertificate() : null,
                (null != vcSslCertThumbprint) ? vcSslCertThumbprint.getType().getTypeValue() : null,
                updateSpec.isSeSparseReclamationEnabled(),
                existingVc.getNameValuePairSettings(),
                existingVc.getDeploymentType(),
                updateSpec.getMaintenanceMode(),
                null,
                5
            );
            extendVcConfigForUpdate(vc,updateSpec);
            // Cache size is validated and host overrides reconciled only when storage accelerator
            // data is present. Inside that, a null host list still returns early without touching
            // existing hosts.
            if (null != updateSpec.getStorageAcceleratorData()){
                List<VirtualCenterUpdateSpecV3.HostOverrideData> cbrcHostList = updateSpec.getStorageAcceleratorData().getHostOverrides();
                validateCBRCData(null, updateSpec.getStorageAcceleratorData());
                updateHostOverrides(vdiContext, vc, null, true, cbrcHostList);
            }
            // The VC entry is written after the host overrides, so a failure while reconciling
            // hosts leaves the stored VC unchanged.
            AdamVCManager.getInstance().update(vdiContext, vc);

            LOGGER.debug("VC updated");
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            attrs.put(EventAttribute.PROP_VC_ID, vc.getId());
            attrs.put(EventAttribute.PROP_VC_ADDRESS, vc.getUrl());
            // Compares the loaded VC with the new one and emits one edited event only when some
            // compared field changed.
            sendEventsForUpdatedFields(existingVc, vc, eventLogger, attrs);
        } catch (VCServerException | ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("config.virtual-center.update.unexpected.error", null);
        } finally {
            // Always clears the thread-local certificate context, including when validation
            // throws.
            CertContext.removeThreadLocal();
        }
    }

    /**
     * Resolves the VC by object GUID, decides the password, then delegates to update. A missing
     * display name falls back to the stored one.
     */
    @Override
    public void updateVirtualCenter(String id, U updateSpec) {
        enforceGlobalConfigManagePrivilege("config.virtual-center.update.permission.error");
        DestroyableString updatedPassword = DestroyableString.empty();
        try {
            List<VC> vcList = VC_MANAGER.getAll(vdiContext);
            VC vc = vcList.stream()
                    .filter(virtualcenter -> id.equals(virtualcenter.getObjectGUID()))
                    .findAny().orElse(null);
            if (vc == null) {
                throw new EntityNotFoundException("config.virtual-center.find.error", null, null);
            }

            String displayName = updateSpec.getDisplayName() == null ? vc.getDisplayName() : updateSpec.getDisplayName();
            String oldUserName = vc.getUserName();
            String updatedUserName = updateSpec.getUserName();

            // if password is changed, decrypt the received
            // password
            DestroyableString oldPassword = vc.getPassword();
            // A supplied password is unpacked. Changing the user name while sending the same
            // password is rejected: for example, user a changed to b with an unchanged password
            // gives a BadPayloadException. Without a password, the stored one is reused, and that
            // object is the one closed in the finally.
            if (updateSpec.getPassword() != null) {
                updatedPassword = getPassword(updateSpec.getPassword());
                if (!updatedUserName.equals(oldUserName) && updatedPassword.equals(oldPassword)) {
                    throw new BadPayloadException("config.virtual-center.user_name_update.error", null);
                }
            } else {
                updatedPassword = oldPassword;
            }
            // Preprocessing runs after the password decision and before any connection to the
            // server.
            preProcessForUpdate(updateSpec);
            update(updateSpec, vc, updatedPassword, displayName);

        } catch (ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("config.virtual-center.update.unexpected.error", null);
        } finally {
            updatedPassword.close();
        }
    }

    private void enforceGlobalConfigManagePrivilege(String errorKey) {
        permissionHelper.enforcePrivileges(errorKey, null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    /**
     * The algorithm string must exactly match a Thumbprint.Algorithm constant name. Otherwise
     * Enum.valueOf throws IllegalArgumentException, which neither create nor update catches.
     */
    private void overrideSslCertThumbprint(CertContext certContext, final String thumbprint, final String algorithm) {
        Thumbprint tpOverride = new Thumbprint(Enum.valueOf(Thumbprint.Algorithm.class, algorithm), thumbprint);
        certContext.setThumbprintOverride(tpOverride);
    }

    /**
     * Opens a connection with the given credentials, records whether the server version reaches
     * the threshold, and reads the unique id from the settings. It returns null when the settings
     * or the key are absent. A failed connection becomes an UnexpectedServerException with the
     * connection error key.
     */
    public String getUniqueId(String serverName, int port, boolean useSsl, String userName, DestroyableString password) throws VCServerException {
        Map<String, Object> settings = null;
        Connection4 connection = null;
        try {
            connection = ConnectionManager.getInstance()
                    .getConnection(userName, password, serverName, port, useSsl);
            settings = connection.getSettings();
            // compareVersions at zero or above means the version is not below 6.5.0, which selects
            // the 32768 MB cache ceiling in validateCBRCData.
            isCBRC2Supported = VCUtils.compareVersions(connection.getVersion(), VC_VERSION_SUPPORTS_CBRC_2) >=0;

        } catch (VCServerException e) {
            LOGGER.debug("Failed to retrieve vc id: " + serverName);
            throw new UnexpectedServerException("config.virtual-center.connection.error", null);
        }

        Object uniqueId = null;
        if (settings != null) {
            uniqueId = settings.get(VC_UNIQUE_ID);
        }
        // Disconnects before returning, on the success path only.
        connection.disconnect();
        return uniqueId == null ? null : uniqueId.toString();
    }
    /**
     * Looks up the feature bits for the deployment type once and passes them to both checks. When
     * no bits are configured for the type, both checks pass.
     */
    private void validateVc(VirtualCenterCreateSpecV3.StorageAcceleratorData cbrcData, boolean isSeSparseReclamationEnabled, final String vcDeploymentType,VirtualCenterUpdateSpecV3.StorageAcceleratorData newCbrcData){
        //VC deployment feature validation for CBRC
        BigInteger deploymentFeatures = getDeploymentFeatureSetVal(vcDeploymentType);
        validateDeplyomentFeaturesForCBRC(deploymentFeatures,cbrcData,vcDeploymentType,newCbrcData);
        validateDeploymentFeaturesForSpaceReclamation(deploymentFeatures, isSeSparseReclamationEnabled, vcDeploymentType);
    }

    /**
     * Method to validate the configured vc deployment features with CBRC feature and
     * whether it is enabled or not and throws exception if it is mismatch
     * @param deploymentFeatures
     * @param cbrcData
     * @param vcDeploymentType - deployment type
     */
    private void validateDeplyomentFeaturesForCBRC(BigInteger deploymentFeatures, VirtualCenterCreateSpecV3.StorageAcceleratorData cbrcData, final String vcDeploymentType,VirtualCenterUpdateSpecV3.StorageAcceleratorData newCbrcData ){
        if(deploymentFeatures != null && !Feature.CBRC.isSupported(deploymentFeatures) ){
            if(newCbrcData !=null && newCbrcData.isEnabled()){
                LOGGER.error(
                        "Error validating vCenter Server - Storage accelerator data should be disabled if VC is deployed in " + vcDeploymentType);
                throw new BadPayloadException("config.virtual-center.cbrc.deployment_type.unsupported.error", new Object[]{vcDeploymentType});
            }
            else if(cbrcData!=null && cbrcData.isEnabled()){
                LOGGER.error(
                        "Error validating vCenter Server - Storage accelerator data should be disabled if VC is deployed in " + vcDeploymentType);
                throw new BadPayloadException("config.virtual-center.cbrc.deployment_type.unsupported.error", new Object[]{vcDeploymentType});
            }
        }
    }
    /**
     * Method to validate the configured vc deployment features with Space Reclamation feature
     * when vcDeploymentFeatureValue is available and throws exception if reclamation flag is enabled
     * @param deploymentFeatures
     * @param isSeSparseReclamationEnabled
     * @param vcDeploymentType - deployment type
     */
    private void validateDeploymentFeaturesForSpaceReclamation(BigInteger deploymentFeatures, boolean isSeSparseReclamationEnabled, final String vcDeploymentType){
        // Same pattern for space reclamation: the request is rejected only when features are
        // known, reclamation is unsupported, and the flag is on.
        if(deploymentFeatures != null && !Feature.SPACE_RECLAMATION.isSupported(deploymentFeatures)
                && isSeSparseReclamationEnabled){
            LOGGER.error(
                    "Error validating vCenter Server - Space Reclamation should be disabled if VC is deployed in " + vcDeploymentType);
            throw new BadPayloadException("config.virtual-center.space_reclamation.deployment_type.unsupported.error", new Object[]{vcDeploymentType});
        }
    }
    /**
     * Host names are canonicalised and compared case-insensitively. On the same host, a duplicate
     * means the user name also matches, also case-insensitively, so a second entry with another
     * user passes. On a different host name, a matching unique id is rejected, which catches the
     * same server reached under another name.
     */
    private void validateDuplicateVC(VDIContext ctx, final String vcId, final String serverName,
                                     final String userName, final String uniqueId) throws VCServerException, ADAMServerException {
        //Check if vc already exists
        List<VC> vcs = AdamVCManager.getInstance().getAll(ctx);
        String newHostName = VirtualCenterUtil.getCanonicalHostName(serverName);
        for (VC vc : vcs) {
            // An id match, ignoring case, skips the VC's own entry during update. Create passes a
            // fresh GUID, so nothing is skipped.
            if (vcId != null && vc.getId().equalsIgnoreCase(vcId))
                continue;	//	When editing, no need to check the existing VC
            String vcHost = VirtualCenterUtil.getCanonicalHostName(vc.getServerName());
            if (Utility.compare(vcHost, newHostName, true) == 0) {
                validateVCAlreadyExists(serverName, vc, userName);
            } else {
                validateVCDuplicateUniqueId(vc, uniqueId);
            }
        }
    }

    private void validateVCAlreadyExists(final String serverName, VC vc, String userName) {
        if (Utility.compare(userName, vc.getUserName(), true) == 0)
            throw new EntityAlreadyExistsException("config.virtual-center.create.already.exist.error", new Object[]{serverName});
    }

    private void validateVCDuplicateUniqueId(VC vc, String uniqueId) throws VCServerException {
        if (Utility.compare(vc.getUniqueId(), uniqueId, true) == 0) {
            throw new VCServerException(1104);
        }
    }

    /**
     * Reads the COMMON configuration and looks up the decimal string stored for this deployment
     * type. It returns null when the map or the entry is absent. A non-numeric string throws
     * NumberFormatException from the BigInteger constructor. An ADAM failure uses the create error
     * key on both the create and update paths.
     */
    private BigInteger getDeploymentFeatureSetVal(String deploymentType){
        BigInteger deploymentFeatureSetVal = null;
        try{
            String deploymentFeatureStr = null;
            CommonConfiguration common = (CommonConfiguration)ADAMCommonConfigManager.Factory.getInstance().getById(this.vdiContext, "COMMON");
            deploymentFeatureStr = (common.getDeploymentFeatureMap() != null ) ?  (String) common.getDeploymentFeatureMap().get(deploymentType) : null;
            if(deploymentFeatureStr != null){
                deploymentFeatureSetVal = new BigInteger(deploymentFeatureStr);
            }
        } catch (ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("config.virtual-center.create.unexpected.error", null);
        }
        return deploymentFeatureSetVal;
    }

    /**
     * Create data takes precedence; when it is null, the update data must be non-null. The size is
     * checked only when acceleration is enabled and a size is given, so a null size skips the
     * range check.
     */
    private void validateCBRCData(VirtualCenterCreateSpecV3.StorageAcceleratorData cbrcData, VirtualCenterUpdateSpecV3.StorageAcceleratorData newCbrcData){
        if (null != cbrcData){

            if (cbrcData.isEnabled() && null != cbrcData.getDefaultCacheSizeMB()){
                validateCBRCData(cbrcData.getDefaultCacheSizeMB().intValue());
            }
        } else {
            if (newCbrcData.isEnabled() && null != newCbrcData.getDefaultCacheSizeMB()){
                validateCBRCData(newCbrcData.getDefaultCacheSizeMB().intValue());
            }
        }
    }
    /**
     * Inclusive range check. For example, 3000 MB fails when isCBRC2Supported is false because it
     * is above 2048, passes when it is true, and 99 fails in both cases.
     */
    private void validateCBRCData(int defaultCacheSizeMB) {

        LOGGER.debug("CBRC2Supported value is : {}", isCBRC2Supported);
        LOGGER.debug("CBRCDefaultCacheSizeMB value is : {}", defaultCacheSizeMB);
        if(!isCBRC2Supported) {
            if (defaultCacheSizeMB < MINIMUM_DCACHE_SIZE || defaultCacheSizeMB > MAX_SUPPORTED_DCACHESIZE_FOR_CBRC_1) {
                LOGGER.error("Error validating vCenter Server - " +
                        " - default cache size should be within the range of 100MB to 2GB.");
                throw new BadPayloadException("config.virtual-center.default_cache_size.cbrc1.invalid.error", null);
            }
        } else {
            if (defaultCacheSizeMB < MINIMUM_DCACHE_SIZE || defaultCacheSizeMB > MAX_SUPPORTED_DCACHESIZE_FOR_CBRC_2) {
                LOGGER.error("Error validating vCenter Server - " +
                        " - default cache size should be within the range of 100MB to 3GB.");
                throw new BadPayloadException("config.virtual-center.default_cache_size.cbrc2.invalid.error", null);
            }
        }
    }
    /**
     * Updates host overrides in ADAM repository if newly required or deletes from
     * repository and VC if removed from override list.
     *
     * @param ctx
     * @param vc
     * @param hostList
     * @throws ADAMServerException
     */
    private void updateHostOverrides(VDIContext ctx, VC vc, List<VirtualCenterCreateSpecV3.HostOverrideData> hostList, boolean isUpdate,
                                     List<VirtualCenterUpdateSpecV3.HostOverrideData> newHostList) throws ADAMServerException {
        AdamHypervisorHostManager manager = AdamHypervisorHostManager.getInstance();
        List<HypervisorHost> existingHostList = AdamHypervisorHostManager.getInstance().getByVcId(ctx, vc.getId());
        String vcDN = AdamVCManager.getInstance().getDN(ctx, vc.getId());
        if(isUpdate) {
            //Validation if no change in Host Override list
            if (newHostList == null) {
                return;
            } else {
                validateHostOverridesForUpdate(ctx, newHostList, manager, existingHostList, vcDN);
            }
        } else {
            //Validation if no change in Host Override list
            if (hostList == null) {
                return;
            } else {
                validateHostOverridesForCreate(ctx, hostList, manager, existingHostList, vcDN);
            }
        }
    }

    /**
     * Works on the list loaded from the store and removes matched entries from it. Whatever
     * remains at the end had no requested path and is deleted. For example, existing h1 and h2
     * with a request for h2 and h3 updates h2's cache size, creates h3 and deletes h1.
     */
    private void validateHostOverridesForUpdate(VDIContext ctx, List<VirtualCenterUpdateSpecV3.HostOverrideData> newHostList,
                                                AdamHypervisorHostManager manager, List<HypervisorHost> existingHypervisorHostListUpdate,
                                                String virtualCenterDN) throws ADAMServerException {
        for (VirtualCenterUpdateSpecV3.HostOverrideData host : newHostList) {
            // Stays true when no existing host has this path, which means a new record has to be
            // created.
            boolean found = true;
            // Check in current host list for updation.
            for (HypervisorHost existingHost : existingHypervisorHostListUpdate) {
                String hostPath = host.getPath();
                String existingHostHostPath = existingHost.getHostPath();
                // Path match is exact and case-sensitive. A path repeated in the request matches
                // only the first time, because the matched entry was removed, so the repeat
                // creates another record.
                if (hostPath.equals(existingHostHostPath)){
                    // Keeps the existing id and DN and replaces only the path and cache size.
                    HypervisorHost hostUpdate = new HypervisorHost(existingHost.getId(), existingHost.getVcDN(),
                            host.getPath(), host.getCacheSizeMb());
                    manager.update(ctx, hostUpdate);
                    // Removing inside the enhanced for loop is followed immediately by break, so
                    // iteration never continues over the modified list.
                    existingHypervisorHostListUpdate.remove(existingHost);
                    found = false;
                    break;
                }
            }
            //Adding newly created host entry to ADAM.
            if (found) {
                // New records get a fresh GUID and the VC DN resolved in updateHostOverrides.
                HypervisorHost hostUpdate = new HypervisorHost(Utility.allocGUID(), virtualCenterDN, host.getPath(),
                        host.getCacheSizeMb());
                manager.create(ctx, hostUpdate);
            }
        }
        for (HypervisorHost host : existingHypervisorHostListUpdate) {
            manager.delete(ctx, host);
        }
    }

    /**
     * Same reconciliation as the update variant for create-spec host data, using an index loop.
     * The list from the store must be modifiable because matched entries are removed from it.
     */
    private void validateHostOverridesForCreate(VDIContext ctx, List<VirtualCenterCreateSpecV3.HostOverrideData> hostList, AdamHypervisorHostManager manager,
                                                List<HypervisorHost> existingHostList, String vcDN) throws ADAMServerException {
        for (VirtualCenterCreateSpecV3.HostOverrideData host : hostList) {
            boolean found = true;
            for (int i=0; i<existingHostList.size(); i++) {
                HypervisorHost existingHost = existingHostList.get(i);
                if(host.getPath().equals(existingHost.getHostPath())){
                    HypervisorHost hostUpdate = new HypervisorHost(existingHost.getId(), existingHost.getVcDN(),
                            host.getPath(), host.getCacheSizeMb());
                    manager.update(ctx, hostUpdate);
                    existingHostList.remove(i);
                    found = false;
                    break;
                }
            }
            //Adding newly created host entry to ADAM.
            if (found) {
                HypervisorHost hostUpdate = new HypervisorHost(Utility.allocGUID(), vcDN, host.getPath(), host.getCacheSizeMb());
                manager.create(ctx, hostUpdate);
            }
        }
        for (HypervisorHost host : existingHostList) {
            manager.delete(ctx, host);
        }
    }

    /**
     * Unpacks the encrypted password array through the key agreement service. Failure is logged at
     * debug with the message only and becomes a BadPayloadException with the decrypt error key.
     */
    private DestroyableString getPassword(char[] passwordArray) {
        try {
            return this.keyAgreementService.unpackSensitiveDataForLDAP(passwordArray, true);
        } catch (SecurityManagerException e) {
            LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error",null);
        }
    }

    /**
     * Each label is compared between the loaded and the new VC, and addChangeEvent collects the
     * changes. The limit labels map to the damp factor getters: provisioning to create, power
     * operations to delete, engine provisioning to instant create, and maintenance to all refit.
     */
    private void sendEventsForUpdatedFields(VC existingVc, VC vc, RestEventLogger eventLogger,
                                            Map<EventAttribute, String> attrs) {
        List<ChangeDescription> changes = new ArrayList<>();
        SettingsUtil.addChangeEvent("virtualCenterInfo.provisioningLimit",
                existingVc.getCreateDampFactor(), vc.getCreateDampFactor(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.powerOperationsLimit",
                existingVc.getDeleteDampFactor(), vc.getDeleteDampFactor(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.instantCloneEngineProvisioningLimit",
                existingVc.getInstantCreateDampFactor(), vc.getInstantCreateDampFactor(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.instantCloneMaintenanceLimit",
                existingVc.getAllRefitDampFactor(), vc.getAllRefitDampFactor(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.vcURL",
                existingVc.getUrl(), vc.getUrl(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.vcUserName",
                existingVc.getUserName(), vc.getUserName(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.vcPassword",
                existingVc.getPassword(), vc.getPassword(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.vcDescription",
                existingVc.getDescription(), vc.getDescription(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.StorageAcceleratorDataEnabled",
                existingVc.isCBRCEnable(), vc.isCBRCEnable(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.StorageAcceleratorCacheSize",
                existingVc.getCBRCRequiredCacheSize(), vc.getCBRCRequiredCacheSize(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.seSpaceReclamationEnabled",
                existingVc.isSeSparseReclamationEnable(), vc.isSeSparseReclamationEnable(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.maintenanceMode",
                existingVc.isMaintenanceMode(), vc.isMaintenanceMode(), changes);
        SettingsUtil.addChangeEvent("virtualCenterInfo.instantCloneDebugEnabled",
                existingVc.getInstantCloneDebugEnabled(), vc.getInstantCloneDebugEnabled(), changes);

        // No event is sent when nothing compared here changed.
        if(!changes.isEmpty()) {
            eventLogger.createAndSendEventsWithCommonAttributes(EventType.ADMIN_VC_EDITED, changes, attrs);
        }
    }
}
