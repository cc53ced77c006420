/*
 * Builds REST view models of the configured virtual centers. After a privilege check it loads the
 * VC records and, for each one, fills a model created by the subclass. The data comes from the
 * stored record, the VC's hypervisor hosts and a live query for version and instance UUID. The
 * subclass then adds its own fields. A failure reading stored data aborts the whole list, while a
 * failed live query only leaves that field unset.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamHypervisorHostManager;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.HypervisorHost;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.CertificateEnums;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfo;
import com.solbevo.vdi.vcwrapper.VirtualCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractVirtualCenterReadOperation<T extends VirtualCenterInfo>
      implements VirtualCenterReadOperation<T> {
   private static final Logger LOGGER = Logger.getLogger(AbstractVirtualCenterReadOperation.class);
   /**
    * Protected, so subclasses can log the same message when their own VC lookups fail.
    */
   protected static final String FETCH_VIRTUAL_CENTERS_FAILED = "Unable to fetch list of Virtual Centers.";

   private static final String NUMBER_OF_VC_FOUND = "Number of VCs found : {}";

   /**
    * Singleton managers shared by all instances; VC_MANAGER is protected so subclasses can query
    * VC records directly.
    */
   private static final AdamHypervisorHostManager HOST_MANAGER = AdamHypervisorHostManager.getInstance();
   protected static final AdamVCManager VC_MANAGER = AdamVCManager.getInstance();

   /**
    * Reported instead when VC.getPortFromURL returns 0.
    */
   private static final int DEFAULT_VC_PORT = 443;
   /**
    * Reported instead when the VC's stored storage accelerator cache size is 0.
    */
   private static final int DEFAULT_CACHE_SIZE_MB = 1024;

   private final VDIContext vdiContext;
   private final PermissionHelper permissionHelper;

   protected AbstractVirtualCenterReadOperation(final VDIContext vdiContext, PermissionHelper permissionHelper) {
      this.vdiContext = vdiContext;
      this.permissionHelper = permissionHelper;
   }

   /**
    * Called once per VC, so each list entry gets its own model instance.
    */
   protected abstract T createModel();
   /**
    * Runs after the base fields are filled, so an implementation can read or overwrite them and
    * add its own fields from the same VC.
    */
   protected abstract void postProcessInfo(T vcInfo, VC vc);

   @Override
   public List<T> listVirtualCenterInfo() {
      // Enforce the VC config view permission.
      enforcePrivilegeForVCList();

      // The privilege check above runs before any lookup, so a caller without either privilege
      // gets the permission error and nothing is read.
      try {
         final List<VC> vcList = VC_MANAGER.getAll(vdiContext);
         LOGGER.debug(NUMBER_OF_VC_FOUND, vcList.size());
         // VCs are converted in list order; an exception from any one discards the whole result.
         return vcList.stream().map(this::getVCInfo).collect(Collectors.toList());

      } catch (final ADAMServerException e) {
         LOGGER.error(FETCH_VIRTUAL_CENTERS_FAILED, e);
         // The ADAMServerException is only logged; the client gets a generic message key with no
         // arguments.
         throw new UnexpectedServerException("config.virtual-center.read.unexpected.error", (Object[]) null);
      }
   }

   protected T getVCInfo(final VC vc) {
      final T vcInfo = createModel();

      try {
         // Base fields first, then the subclass hook, so postProcessInfo always sees a populated
         // model.
         populateVCInfo(vc, vcInfo);
         postProcessInfo(vcInfo, vc);

      } catch (final ADAMServerException e) {
         LOGGER.error("Unable to prepare Virtual Center Information.", e);
         throw new UnexpectedServerException("config.virtual-center.read.unexpected.error", (Object[]) null);
      }

      return vcInfo;
   }

   private void populateVCInfo(final VC vc, final T vcInfo) throws ADAMServerException {
      // Fetched before any field is set, so a failure here aborts without a partly filled model;
      // the list feeds the storage accelerator host overrides.
      final List<HypervisorHost> hostList = HOST_MANAGER.getByVcId(vdiContext, vc.getId());

      // The model id is the object GUID, not the internal id used for the host lookup above.
      vcInfo.setId(vc.getObjectGUID());
      final String vcUrl = vc.getUrl();
      vcInfo.setServerName(VC.getServerNameFromURL(vc.getUrl()));
      final int vcPort = VC.getPortFromURL(vcUrl);
      // Example: a parsed port of 0 is reported as 443, while 8443 is kept as is.
      vcInfo.setPort(vcPort == 0 ? DEFAULT_VC_PORT : vcPort);
      vcInfo.setUseSSL(VC.getUseSSLFromURL(vcUrl));
      vcInfo.setUserName(vc.getUserName());
      vcInfo.setDescription(vc.getDescription());
      vcInfo.setDisplayName(vc.getDisplayName());
      // The stored flag is inverted: a disabled VC is reported with enabled set to false.
      vcInfo.setEnabled(!vc.getDisabled());
      vcInfo.setSeSparseReclamationEnabled(vc.isSeSparseReclamationEnable());
      vcInfo.setVmcDeployment(vc.isVmcDeployment());

      // Only filled when the thumbprint was accepted; otherwise the certificate override keeps the
      // model default.
      if (vc.isVcSslCertThumbprintAccepted()) {
         final VirtualCenterInfo.CertificateOverrideData certOverrideData = new VirtualCenterInfo.CertificateOverrideData();
         certOverrideData.setCertificate(vc.getVcSslCertThumbprint());
         certOverrideData.setType(CertificateEnums.CertificateType.getValueOf(vc.getVcSslCertThumbprintAlgorithm()));
         vcInfo.setCertificateOverride(certOverrideData);
      }

      // Damp factors map to limits: create to provisioning, delete to power operations, instant
      // create to instant clone provisioning.
      final VirtualCenterInfo.VCLimits vcLimits = new VirtualCenterInfo.VCLimits();
      vcLimits.setProvisioningLimit(vc.getCreateDampFactor());
      vcLimits.setPowerOperationsLimit(vc.getDeleteDampFactor());
      vcLimits.setInstantCloneEngineProvisioningLimit(vc.getInstantCreateDampFactor());
      vcInfo.setLimits(vcLimits);

      vcInfo.setStorageAcceleratorData(getStorageAcceleratorData(vc, hostList));

      // Each live query is wrapped separately, so failing to reach the VC leaves only that field
      // unset and the model is still returned.
      final VirtualCenter virtualCenter = new VirtualCenter();

      try {
         vcInfo.setVersion(virtualCenter.getVersion(vc));
      } catch (final VCServerException e) {
         LOGGER.warn("Unable to fetch Virtual Center version for " + vc.getUrl(), e);
      }

      try {
          vcInfo.setInstanceUUID(virtualCenter.getInstanceUuid(vc));
        } catch (final VCServerException e) {
            LOGGER.warn("Unable to fetch Virtual Center instanceUuid for " + vc.getUrl(), e);
        }

   }

   /**
    * Combines the VC-wide storage accelerator settings with one override entry per hypervisor host
    * of that VC.
    */
   private VirtualCenterInfo.StorageAcceleratorData getStorageAcceleratorData(final VC vc, final List<HypervisorHost> hostList) {
      final VirtualCenterInfo.StorageAcceleratorData cbrcData = new VirtualCenterInfo.StorageAcceleratorData();
      cbrcData.setEnabled(vc.isCBRCEnable());

      final int defaultCacheSizeInMB = vc.getCBRCRequiredCacheSize();
      // Example: a stored size of 0 is reported as 1024 MB, while 2048 is kept.
      cbrcData.setDefaultCacheSizeMB(defaultCacheSizeInMB == 0 ? DEFAULT_CACHE_SIZE_MB : defaultCacheSizeInMB);

      // With no hosts, host overrides are left unset rather than set to an empty list.
      if (!hostList.isEmpty()) {
         final List<VirtualCenterInfo.HostOverrideData> hostOverrideDataList = new ArrayList<>(hostList.size());
         hostList.stream().forEach(host -> {
            final VirtualCenterInfo.HostOverrideData hostData = new VirtualCenterInfo.HostOverrideData();
            // Each host's cache size is copied as stored, with no default applied for 0.
            hostData.setCacheSizeMb(host.getCBRCRequiredCacheSize());
            hostData.setPath(host.getHostPath());
            hostOverrideDataList.add(hostData);
         });
         cbrcData.setHostOverrides(hostOverrideDataList);
      }
      return cbrcData;
   }

   /**
    * Passes when the caller holds either global config view or VC config view. Protected so
    * subclasses can require different privileges.
    */
   protected void enforcePrivilegeForVCList() {
      permissionHelper.enforceAtLeastOnePrivilege(
            "config.virtual-center.read.permission.error",
            null,
            null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));

   }

}
