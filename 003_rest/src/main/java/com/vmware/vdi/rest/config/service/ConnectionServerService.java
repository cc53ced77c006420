/*
 * Exposes Connection Server configuration operations to the REST layer by enforcing admin
 * privileges and then handing work to versioned read/write operation objects and helpers. The
 * constructor builds V1 and V2 read and write operations, two certificate helpers, the installer
 * helper and a NativeKeyVault from the injected DAL and VDI contexts. Server list, get and update
 * calls go to the matching V1 or V2 operation pair. Certificate calls first enforce
 * GLOBAL_CONFIG_VIEW or MANAGE_CERTIFICATES, and most of them pass the shared key vault. Lifecycle
 * pre-check, install, upgrade and status calls first enforce LCM_MANAGEMENT, while the on-ramp key
 * refresh runs inline: access checks, key rotation, an audit event, then the public key read back.
 */
package com.vmware.vdi.rest.config.service;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.common.winauth.WinAuthUtils;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.orchestratorj.keyvault.NativeKeyVault;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.CloudAdminUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.helper.ActiveDirectoryPreCheckHelper;
import com.vmware.vdi.rest.config.helper.CertificateHelper;
import com.vmware.vdi.rest.config.helper.ConnectionServerPreCheckHelper;
import com.vmware.vdi.rest.config.helper.ConnectionServerReadOperation;
import com.vmware.vdi.rest.config.helper.ConnectionServerReadOperationV1;
import com.vmware.vdi.rest.config.helper.ConnectionServerReadOperationV2;
import com.vmware.vdi.rest.config.helper.ConnectionServerWriteOperation;
import com.vmware.vdi.rest.config.helper.ConnectionServerWriteOperationV1;
import com.vmware.vdi.rest.config.helper.ConnectionServerWriteOperationV2;
import com.vmware.vdi.rest.config.helper.SecurityConfigHelper;
import com.vmware.vdi.rest.config.helper.ServerInstallerHelper;
import com.vmware.vdi.rest.config.helper.VirtualCenterPreCheckHelper;
import com.vmware.vdi.rest.config.model.CertificateIdentificationSpec;
import com.vmware.vdi.rest.config.model.CertificateInfo;
import com.vmware.vdi.rest.config.model.CertificateInfoV2;
import com.vmware.vdi.rest.config.model.CertificateSpec;
import com.vmware.vdi.rest.config.model.ConnectionServerInfo;
import com.vmware.vdi.rest.config.model.ConnectionServerInfoV2;
import com.vmware.vdi.rest.config.model.ConnectionServerInstallSpec;
import com.vmware.vdi.rest.config.model.ConnectionServerInstallerStatusInfo;
import com.vmware.vdi.rest.config.model.ConnectionServerUpdateSpec;
import com.vmware.vdi.rest.config.model.ConnectionServerUpdateSpecV2;
import com.vmware.vdi.rest.config.model.ConnectionServerUpgradeSpec;
import com.vmware.vdi.rest.config.model.CsrGenerateResponseInfo;
import com.vmware.vdi.rest.config.model.CsrSpec;
import com.vmware.vdi.rest.config.model.ExportCertificateSpec;
import com.vmware.vdi.rest.config.model.ExportedCertificate;
import com.vmware.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.vmware.vdi.rest.config.model.OnRampInfo;
import com.vmware.vdi.rest.config.model.OnRampSpec;
import com.vmware.vdi.rest.config.model.PublicKeyInfo;
import com.vmware.vdi.rest.config.model.SecurityConfigInfo;
import com.vmware.vdi.rest.config.util.OnRampUtil;
import com.vmware.vdi.servercommon.onramp.OnRampKeyManager;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service class for Connection Server config APIs
 */

@Service
@SuppressWarnings({"unchecked", "rawtypes"})
public class ConnectionServerService {

   // V1 read operation; serves the V1 list and get calls and supplies the current server state
   // that updateConnectionServer hands to the V1 write operation.
   private final ConnectionServerReadOperation<ConnectionServerInfo> connectionServerReadOperationV1;

   // V2 read operation, built with the VDI context as well as the DAL context; serves the V2 list
   // and get calls and getOnRampInfo.
   private final ConnectionServerReadOperation<ConnectionServerInfoV2> connectionServerReadOperationV2;

   // V1 write operation; handles V1 updates, on-ramp enable, disable and config update, and the
   // backup request.
   private final ConnectionServerWriteOperation<ConnectionServerUpdateSpec, ConnectionServerInfo> connectionServerWriteOperationV1;

   // Declared with the concrete V2 write class; it serves V2 updates and the bulk enable and
   // disable calls, and it is the only writer built with the RADIUS and unauthenticated-access
   // services.
   private ConnectionServerWriteOperationV2<ConnectionServerUpdateSpecV2, ConnectionServerInfoV2> connectionServerWriteOperationV2;

   // One key vault created in the constructor and passed to every certificate call that takes a
   // vault: import, CSR, V2 list, recover, export and delete.
   private final NativeKeyVault nativeKeyVault;

   // Used by the certificate, security, LCM and on-ramp refresh methods to check admin privileges
   // before they delegate.
   private final PermissionHelper permissionHelper;

   // Sends the ON_RAMP_KEY_PAIR_REFRESHED event in refreshOnRampKeyPair; it is also given to the
   // write operations and helpers built in the constructor.
   private final RestEventLogger eventLogger;

   // Passed to both certificate helpers and the installer helper; no method in this class calls it
   // directly.
   @Autowired
   private final KeyAgreementService keyAgreementService;

   // V1 certificate helper, used for the cached V1 listing and for import, CSR, recover, export
   // and delete; the constructor assigns it a new instance.
   @Autowired
   CertificateHelper<CertificateInfo> certificateHelper;

   // Separate helper instance whose only caller here is listCertificateInfosV2.
   @Autowired
   CertificateHelper<CertificateInfoV2> certificateHelperV2;

   // Source of the security configuration returned by getSecurityConfigurationInfo; taken from the
   // constructor argument.
   @Autowired
   SecurityConfigHelper securityConfigHelper;

   // Runs the Active Directory checks behind validateAdRequirements.
   @Autowired
   ActiveDirectoryPreCheckHelper activeDirectoryPreCheckHelper;

   // Runs the Connection Server system checks behind validateSystemRequirements.
   @Autowired
   ConnectionServerPreCheckHelper connectionServerPreCheckHelper;

   // Runs the vCenter checks behind validateVirtualCenterRequirements.
   @Autowired
   VirtualCenterPreCheckHelper virtualCenterPreCheckHelper;

   // The constructor assigns a new instance built from the event logger, both contexts and the key
   // agreement service.
   @Autowired
   ServerInstallerHelper serverInstallerHelper;

   // Objects that need the DAL or VDI context are created here, while the security-config and
   // pre-check helpers are kept as injected. filterHelper and sortingHelper reach only the two
   // certificate helpers.
   @Autowired
   public ConnectionServerService(DefaultDALContext defaultDALContext, VDIContext vdiContext, RestEventLogger eventLogger,
           PermissionHelper permissionHelper, RADIUSAuthenticatorService radiusAuthenticatorService,
           UnauthenticatedAccessUserService unauthenticatedAccessUserService, KeyAgreementService keyAgreementService,
           SecurityConfigHelper securityConfigHelper, FilterHelper filterHelper, SortingHelper sortingHelper,
           ActiveDirectoryPreCheckHelper activeDirectoryPreCheckHelper, ConnectionServerPreCheckHelper connectionServerPreCheckHelper,
           VirtualCenterPreCheckHelper virtualCenterPreCheckHelper, ServerInstallerHelper serverInstallerHelper) {
      this.connectionServerReadOperationV1 = new ConnectionServerReadOperationV1<>(defaultDALContext, permissionHelper);
      this.connectionServerReadOperationV2 = new ConnectionServerReadOperationV2<>(defaultDALContext, vdiContext,
              permissionHelper);
      this.connectionServerWriteOperationV1 = new ConnectionServerWriteOperationV1<>(permissionHelper, eventLogger,
              defaultDALContext,
              vdiContext);
      this.connectionServerWriteOperationV2 = new ConnectionServerWriteOperationV2<>(permissionHelper, eventLogger,
              defaultDALContext,
              vdiContext, radiusAuthenticatorService,
              unauthenticatedAccessUserService);
      this.certificateHelper = new CertificateHelper<>(defaultDALContext, keyAgreementService, eventLogger, filterHelper,
              sortingHelper);
      this.certificateHelperV2 = new CertificateHelper<>(defaultDALContext, keyAgreementService, eventLogger,
              filterHelper, sortingHelper);
      this.securityConfigHelper = securityConfigHelper;
      this.nativeKeyVault = new NativeKeyVault();
      this.permissionHelper = permissionHelper;
      this.keyAgreementService = keyAgreementService;
      this.eventLogger = eventLogger;
      this.activeDirectoryPreCheckHelper = activeDirectoryPreCheckHelper;
      this.connectionServerPreCheckHelper = connectionServerPreCheckHelper;
      this.virtualCenterPreCheckHelper = virtualCenterPreCheckHelper;
      this.serverInstallerHelper = new ServerInstallerHelper(eventLogger, defaultDALContext, vdiContext,
              keyAgreementService);
   }

   /**
    * Retrieves list of {@link ConnectionServerInfo} of all
    * Connection Servers with permission validations
    *
    */
   public List<ConnectionServerInfo> listConnectionServers() {
      return this.connectionServerReadOperationV1.listConnectionServers();
   }

   /**
    * Retrieves {@link ConnectionServerInfo} of the Connection Server
    * with permission validations
    *
    */
   public ConnectionServerInfo getConnectionServer(String id) {
      return this.connectionServerReadOperationV1.getConnectionServer(id);
   }

   /**
    * Update connection server service method
    *
    */
   public void updateConnectionServer(String id, ConnectionServerUpdateSpec spec) {
      // The current V1 view of the server is read first, through the read operation and its
      // permission validation, and then given to the writer with the spec. The writer therefore
      // receives the state as it was just before the update.
      this.connectionServerWriteOperationV1
              .updateConnectionServer(id, spec, getConnectionServer(id));
   }

   /**
    * Retrieves list of {@link ConnectionServerInfoV2} of all
    * Connection Servers with permission validations V2 API
    *
    */
   public List<ConnectionServerInfoV2> listConnectionServersV2() {
      return this.connectionServerReadOperationV2.listConnectionServers();
   }

   /**
    * Retrieves {@link ConnectionServerInfoV2} of the Connection Server
    * with permission validations V2 API
    *
    */
   public ConnectionServerInfoV2 getConnectionServerV2(String id) {
      return this.connectionServerReadOperationV2.getConnectionServer(id);
   }

   /**
    * Update connection service server method for V2 API
    *
    */
   public void updateConnectionServerV2(String id, ConnectionServerUpdateSpecV2 spec) {
      // Same pattern as the V1 update: the V2 view is read first and passed to the V2 writer
      // together with the spec.
      this.connectionServerWriteOperationV2
              .updateConnectionServer(id, spec, getConnectionServerV2(id));
   }

   /**
    * Enable Connection Servers in the Cluster
    *
    */
   public List<BulkItemResponseInfo> enableConnectionServers(Set<String> connectionServerIds) {
      // Bulk enable goes straight to the V2 writer, which returns a list of per-item responses;
      // this method makes no privilege check of its own.
      return connectionServerWriteOperationV2.enableConnectionServers(connectionServerIds);
   };

   /**
    * Disable Connection Servers in the Cluster
    *
    */
   public List<BulkItemResponseInfo> disableConnectionServers(Set<String> connectionServerIds) {
      // Bulk disable mirrors enableConnectionServers and uses the same V2 writer.
      return connectionServerWriteOperationV2.disableConnectionServers(connectionServerIds);
   };

   /**
    * Retrieves list of {@link CertificateInfo} of all Server and Local Certs
    * with permission validations
    *
    */
   public List<CertificateInfo> listCertificateInfos() {
      // Needs GLOBAL_CONFIG_VIEW. The V1 list is built from the helper's cache and, unlike the V2
      // list, does not use the key vault.
      permissionHelper.enforcePrivileges("config.connection-server.certificate.read.permission.error", null, null,
              List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      return certificateHelper.prepareCertificateInfoFromCache();
   }

   /**
    * Retrieves {@link SecurityConfigInfo}
    *
    */
   public SecurityConfigInfo getSecurityConfigurationInfo() {
      // Reading the security configuration needs the same GLOBAL_CONFIG_VIEW privilege as
      // certificate listing, but reports its own message key.
      permissionHelper.enforcePrivileges("config.security-configuration.read.permission.error", null, null,
              List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      return securityConfigHelper.getSecurityConfig();
   }

   /**
    * Service to import the certificate
    *
    */
   public void importCertificate(CertificateSpec spec) {
      // Changing certificates needs MANAGE_CERTIFICATES, and the check runs before the helper
      // touches the key vault.
      permissionHelper.enforcePrivileges("config.certificate.import.permission.error", null, null,
              List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      certificateHelper.importCertificate(spec, nativeKeyVault);
   }

   /**
    * Service to generate CSR
    *
    */
   public CsrGenerateResponseInfo generateCSR(CsrSpec csrSpec) {
      // CSR generation falls under the same MANAGE_CERTIFICATES rule as import, with its own
      // message key.
      permissionHelper.enforcePrivileges("config.csr.generate.permission.error", null, null,
              List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      return certificateHelper.generateCSR(csrSpec, nativeKeyVault);
   }

   /**
    * Retrieves list of {@link CertificateInfoV2} of all Server and Local Certs
    * with permission validations V2 API
    *
    */
   public List<CertificateInfoV2> listCertificateInfosV2() {
      // Check for global config view privilege
      permissionHelper.enforcePrivileges("config.connection-server.certificate.read.permission.error", null, null,
              List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      // The V2 list goes through the separate V2 helper and reads through the shared vault instead
      // of the cache used by listCertificateInfos.
      return certificateHelperV2.listCertificateInfoV2(nativeKeyVault);
   }

   /**
    * Service to recover the certificates
    *
    */
   public List<BulkItemResponseInfo> recoverCertificate(List<CertificateIdentificationSpec> specs) {
      // Recovery takes a list of certificate identifications and returns one bulk response list
      // from the helper.
      permissionHelper.enforcePrivileges("config.certificate.recover.permission.error", null, null,
              List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      return certificateHelper.recoverCertificates(specs, nativeKeyVault);
   }

   /**
    * Service to get exported certificate
    *
    */
   public ExportedCertificate getExportedCertificate(ExportCertificateSpec spec) {
      // Export is gated by MANAGE_CERTIFICATES rather than the view privilege, even though it only
      // returns data.
      permissionHelper.enforcePrivileges("config.certificate.export.permission.error", null, null,
              List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      return certificateHelper.getExportedCertificate(spec, nativeKeyVault);
   }

   /**
    * Service to delete certificate
    *
    */
   public List<BulkItemResponseInfo> deleteCertificate(List<CertificateIdentificationSpec> deleteCertificateSpecs,
           boolean deletePermanently) {
      permissionHelper.enforcePrivileges("config.certificate.delete.permission.error", null, null,
              List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      // The deletePermanently flag is passed through unchanged, together with the shared vault.
      return certificateHelper.deleteCertificate(deleteCertificateSpecs, deletePermanently, nativeKeyVault);
   }

   /**
    * Enable Horizon Cloud on-ramp with given configurations
    *
    */
   public PublicKeyInfo enableOnRamp(OnRampSpec onRampConfiguration) {
      // On-ramp enable, disable and config update go to the V1 writer with no privilege check at
      // this level, unlike refreshOnRampKeyPair.
      return connectionServerWriteOperationV1.enableOnRamp(onRampConfiguration);
   }

   /**
    * Disable Horizon Cloud on-ramp
    *
    */
   public void disableOnRamp() {
      connectionServerWriteOperationV1.disableOnRamp();
   }

   /**
    * Horizon Cloud on-ramp info
    *
    */
   public OnRampInfo getOnRampInfo() {
      // The on-ramp read goes to the V2 read operation, although on-ramp writes use the V1 writer.
      return connectionServerReadOperationV2.getOnRampInfo();
   }

   /**
    * Refresh key pair for Horizon Cloud on-ramp
    *
    */
   public PublicKeyInfo refreshOnRampKeyPair() {
      // Ensure the request is from a cloud admin
      CloudAdminUtils.enforceCloudAdminAccess();
      // This overload takes one null before the privilege list, whereas most checks in this class
      // pass two. HORIZON_CLOUD_SERVICE is required on top of the cloud-admin check.
      permissionHelper.enforcePrivileges("config.on-ramp.read.permission.error", null,
              List.of(AdminPrivilege.HORIZON_CLOUD_SERVICE));
      // Rotation is attempted only after the on-ramp feature is confirmed enabled. These three
      // checks sit outside the try block, so their exceptions are not replaced by the generic
      // error below.
      OnRampUtil.enforceOnRampEnabled();
      try {
         // The key is rotated before the name lookup and the event. If either of those fails, the
         // pair has already been rotated, yet the caller still gets the error response.
         OnRampKeyManager.rotateOnRampKeyPair();
         // The NetBIOS name is upper-cased for the broker-name event attribute, so cs-east-01
         // becomes CS-EAST-01.
         String computerName = WinAuthUtils.getNetBIOSComputerName().toUpperCase();
         Map<EventAttribute, String> attrs = new EnumMap<EventAttribute, String>(EventAttribute.class);
         attrs.put(EventAttribute.PROP_BROKER_NAME, computerName);
         eventLogger.createAndSendEvent(EventType.ON_RAMP_KEY_PAIR_REFRESHED, attrs);
         // The public key map is read back after rotation, so the response describes the pair as
         // it is after the refresh.
         return OnRampUtil.getPublicKeyInfo(OnRampKeyManager.getPublicKeyInfoMap());
      }
      catch (Exception e) {
         // An exception from rotation, event sending or key lookup becomes this generic error, and
         // the caught exception is not attached to it.
         throw new UnexpectedServerException("config.on-ramp.read.unexpected.error",
                 null,  null);
      }
   }

   /**
    * Update Horizon Cloud on-ramp configuration
    *
    */
   public void updateOnRampConfig(OnRampSpec onRampSpec) {
      // Config updates follow the enable and disable path through the V1 writer.
      connectionServerWriteOperationV1.updateOnRampConfig(onRampSpec);
   }

   /**
    * Running Horizon Connection Server Backup for multiple connection servers
    *
    */
   public List<BulkItemResponseInfo> backUpConnectionSevers(Set<String> connectionServerIds) {
      // Backup covers a set of server ids and returns the V1 writer's per-item results.
      return connectionServerWriteOperationV1.initiateConnectionSeverBackup(connectionServerIds);
   }

   /**
    * Validate Active Directory Requirements
    *
    */
   public List<LcmPreCheckResponseInfo> validateAdRequirements(String serverFqdn, String adFqdn,
           double csVersion) {
      // The LCM pre-checks share a single privilege check and message key through
      // enforceLcmManagementPrivilege.
      enforceLcmManagementPrivilege();
      return activeDirectoryPreCheckHelper.verifyAndGetADPreCheckInfo(serverFqdn,
              adFqdn, csVersion);
   }

   /**
    * Validate Connection Server Requirements
    *
    */
   public List<LcmPreCheckResponseInfo> validateSystemRequirements(String serverFqdn,
           double version) {
      enforceLcmManagementPrivilege();
      // The version is passed as a double, as in the other pre-checks.
      return connectionServerPreCheckHelper.verifyAndGetCSPreCheckInfo(serverFqdn, version);
   }

   /**
    * Validate VirtualCenter Requirements
    *
    */
   public List<LcmPreCheckResponseInfo> validateVirtualCenterRequirements(String serverFqdn,
           double csVersion, String vCenterFqdn, String vCenterVersion) {
      enforceLcmManagementPrivilege();
      // The vCenter version stays a string, while the Connection Server version is a double.
      return virtualCenterPreCheckHelper.verifyAndGetVCPreCheckInfo(serverFqdn,
              csVersion, vCenterFqdn, vCenterVersion);
   }

   /**
    * Connection Server Installation
    *
    */
   public void installConnectionServer(ConnectionServerInstallSpec connectionServerInstallSpec) {
      // Install, upgrade and status retrieval each enforce LCM_MANAGEMENT with their own message
      // key and the two-null overload, instead of the shared helper.
      permissionHelper.enforcePrivileges("config.connection-server.install.permission.error", null, null,
              List.of(AdminPrivilege.LCM_MANAGEMENT));
      serverInstallerHelper.installConnectionServer(connectionServerInstallSpec);
   }

   /**
    * Connection Server Upgrade
    *
    */
   public void upgradeConnectionServer(ConnectionServerUpgradeSpec connectionServerUpgradeSpec) {
      permissionHelper.enforcePrivileges("config.connection-server.upgrade.permission.error", null, null,
              List.of(AdminPrivilege.LCM_MANAGEMENT));
      serverInstallerHelper.upgradeConnectionServer(connectionServerUpgradeSpec);
   }

   /**
    * Installer Status Retrieval Service
    *
    */
   public ConnectionServerInstallerStatusInfo retrieveInstallerStatus(String targetCSFqdn) {
      permissionHelper.enforcePrivileges("config.installer-status.retrieve.permission.error", null, null,
              List.of(AdminPrivilege.LCM_MANAGEMENT));
      return serverInstallerHelper.retrieveInstallerStatus(targetCSFqdn);
   }

   // Shared LCM_MANAGEMENT check for the three pre-check endpoints, using the one-null overload of
   // enforcePrivileges.
   private void enforceLcmManagementPrivilege() {
      permissionHelper.enforcePrivileges("config.lcm.manage.permission.error", null,
              List.of(AdminPrivilege.LCM_MANAGEMENT));
   }
}
