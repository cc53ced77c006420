/*
 * Exposes connection-server configuration to the REST layer by checking administrator privileges
 * and handing each request to a helper or to a versioned read or write operation object built in
 * the constructor. V1, V2 and V3 read and write objects serve the matching API versions, while
 * certificate, trusted-root, pre-check, installer and on-ramp work goes to dedicated helpers. One
 * NativeKeyVault created at construction is shared by the certificate and trusted-root calls. The
 * SAML authenticator service arrives by setter injection after construction and is forwarded to
 * the V2 and V3 write objects. Partition migration actions first run their matching precheck and
 * go ahead only when it reports READY.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.orchestratorj.keyvault.NativeKeyVault;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.InvalidAccessException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.ActiveDirectoryPreCheckHelper;
import com.solbevo.vdi.rest.config.helper.CertificateHelper;
import com.solbevo.vdi.rest.config.helper.ConnectionServerPreCheckHelper;
import com.solbevo.vdi.rest.config.helper.ConnectionServerReadOperation;
import com.solbevo.vdi.rest.config.helper.ConnectionServerReadOperationV1;
import com.solbevo.vdi.rest.config.helper.ConnectionServerReadOperationV2;
import com.solbevo.vdi.rest.config.helper.ConnectionServerReadOperationV3;
import com.solbevo.vdi.rest.config.helper.ConnectionServerWriteOperation;
import com.solbevo.vdi.rest.config.helper.ConnectionServerWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.ConnectionServerWriteOperationV2;
import com.solbevo.vdi.rest.config.helper.ConnectionServerWriteOperationV3;
import com.solbevo.vdi.rest.config.helper.LdapMigrationHelper;
import com.solbevo.vdi.rest.config.helper.LdapPreCheckHelper;
import com.solbevo.vdi.rest.config.helper.SecurityConfigHelper;
import com.solbevo.vdi.rest.config.helper.ServerInstallerHelper;
import com.solbevo.vdi.rest.config.helper.TrustedRootHelper;
import com.solbevo.vdi.rest.config.helper.VirtualCenterPreCheckHelper;
import com.solbevo.vdi.rest.config.model.CertificateEnums;
import com.solbevo.vdi.rest.config.model.CertificateIdentificationSpec;
import com.solbevo.vdi.rest.config.model.CertificateInfo;
import com.solbevo.vdi.rest.config.model.CertificateInfoV2;
import com.solbevo.vdi.rest.config.model.CertificateInfoV3;
import com.solbevo.vdi.rest.config.model.CertificateSpec;
import com.solbevo.vdi.rest.config.model.CertificateSpecV2;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfo;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfoV2;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfoV3;
import com.solbevo.vdi.rest.config.model.ConnectionServerInstallSpec;
import com.solbevo.vdi.rest.config.model.ConnectionServerInstallerStatusInfo;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpdateSpec;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpdateSpecV3;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpgradeSpec;
import com.solbevo.vdi.rest.config.model.CsrGenerateResponseInfo;
import com.solbevo.vdi.rest.config.model.CsrSpec;
import com.solbevo.vdi.rest.config.model.ExportCertificateSpec;
import com.solbevo.vdi.rest.config.model.ExportCertificateSpecV2;
import com.solbevo.vdi.rest.config.model.ExportedCertificate;
import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.solbevo.vdi.rest.config.model.OnRampInfo;
import com.solbevo.vdi.rest.config.model.OnRampSpec;
import com.solbevo.vdi.rest.config.model.PartitionMigrationEnums;
import com.solbevo.vdi.rest.config.model.PartitionMigrationStatusInfo;
import com.solbevo.vdi.rest.config.model.PublicKeyInfo;
import com.solbevo.vdi.rest.config.model.SecurityConfigInfo;
import com.solbevo.vdi.rest.config.util.OnRampUtil;
import com.solbevo.vdi.rest.monitor.service.ConnectionServerMonitorService;
import com.solbevo.vdi.servercommon.onramp.OnRampKeyManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConnectionServerService {
   /**
    * Read operation objects per API version, created with new in the constructor rather than
    * injected; the V1 reader also answers LDAP migration status queries and the V2 reader answers
    * on-ramp info.
    */
   private final ConnectionServerReadOperation<ConnectionServerInfo> connectionServerReadOperationV1;
   private final ConnectionServerReadOperation<ConnectionServerInfoV2> connectionServerReadOperationV2;
   private final ConnectionServerReadOperation<ConnectionServerInfoV3> connectionServerReadOperationV3;

   /**
    * The V1 write object handles V1 updates plus on-ramp, backup and LDAP partition migration
    * writes.
    */
   private final ConnectionServerWriteOperation<ConnectionServerUpdateSpec, ConnectionServerInfo> connectionServerWriteOperationV1;
   /**
    * The V2 write object also handles enabling, disabling and authenticator association; it and
    * the V3 writer receive the SAML service through setSamlAuthenticatorService.
    */
   private ConnectionServerWriteOperationV2<ConnectionServerUpdateSpecV2, ConnectionServerInfoV2> connectionServerWriteOperationV2;
   private ConnectionServerWriteOperationV3<ConnectionServerUpdateSpecV3, ConnectionServerInfoV3> connectionServerWriteOperationV3;
   /**
    * Created once in the constructor and passed to each certificate and trusted-root helper call
    * here that takes a vault; the cache-based listCertificateInfos is the one certificate path
    * that does not use it.
    */
   private final NativeKeyVault nativeKeyVault;
   /**
    * Enforces privileges with a message key naming the refused operation, and is called before
    * delegation in most public methods.
    */
   private final PermissionHelper permissionHelper;
   /**
    * Sends the on-ramp key refresh event and is also handed to the write operations, certificate
    * helpers and installer helper.
    */
   private final RestEventLogger eventLogger;
   /**
    * Set only by the injected setter, so it is null until that runs; the getter returns whatever
    * was last set.
    */
   SAMLAuthenticatorService samlAuthenticatorService;
   @Autowired
   private final KeyAgreementService keyAgreementService;
   /**
    * Serves the V1-style certificate operations: cache listing, import, CSR generation, recovery,
    * export and SSL deletion; the constructor builds it from the DAL context, key agreement
    * service, event logger and filter and sorting helpers.
    */
   @Autowired
   CertificateHelper<CertificateInfo> certificateHelper;
   /**
    * A second instance built with the same arguments, used for V2 and V3 certificate listing and
    * for filtering and sorting the merged V3 list.
    */
   @Autowired
   CertificateHelper<CertificateInfoV2> certificateHelperV2;
   /**
    * Handles certificates whose usage is ROOT for import, listing and deletion.
    */
   private final TrustedRootHelper trustedRootHelper;
   @Autowired
   SecurityConfigHelper securityConfigHelper;
   @Autowired
   ActiveDirectoryPreCheckHelper activeDirectoryPreCheckHelper;
   @Autowired
   ConnectionServerPreCheckHelper connectionServerPreCheckHelper;
   @Autowired
   VirtualCenterPreCheckHelper virtualCenterPreCheckHelper;
   @Autowired
   ServerInstallerHelper serverInstallerHelper;
   /**
    * The constructor does not assign this field, so it gets its value only through field
    * injection; validateLdapStatus depends on it.
    */
   @Autowired
   LdapPreCheckHelper ldapPreCheckHelper;

   /**
    * Builds the versioned operation objects and certificate helpers directly from the injected
    * collaborators, each version getting a different set: only the V2 and V3 writers receive the
    * RADIUS and unauthenticated-access services, and only the V1 reader receives the monitor
    * service.
    */
   @Autowired
   public ConnectionServerService(final DefaultDALContext defaultDALContext, final VDIContext vdiContext, final RestEventLogger eventLogger,
                                  final PermissionHelper permissionHelper, final RADIUSAuthenticatorService radiusAuthenticatorService,
                                  final UnauthenticatedAccessUserService unauthenticatedAccessUserService,
                                  final KeyAgreementService keyAgreementService, final SecurityConfigHelper securityConfigHelper,
                                  final FilterHelper filterHelper, final SortingHelper sortingHelper,
                                  final ActiveDirectoryPreCheckHelper activeDirectoryPreCheckHelper,
                                  final ConnectionServerPreCheckHelper connectionServerPreCheckHelper,
                                  final VirtualCenterPreCheckHelper virtualCenterPreCheckHelper,
                                  final ServerInstallerHelper serverInstallerHelper,
                                  final LdapPreCheckHelper ldapPreCheckHelper,
                                  final LdapMigrationHelper ldapMigrationStatusHelper,
                                  final ConnectionServerMonitorService connectionServerMonitorService,
                                  final TrustedRootHelper trustedRootHelper) {
      // The V1 reader takes the LDAP migration helper and monitor service, while the V2 and V3
      // readers take the VDI context instead.
      this.connectionServerReadOperationV1 = new ConnectionServerReadOperationV1<>(
            defaultDALContext,
            permissionHelper, ldapMigrationStatusHelper, connectionServerMonitorService);
      this.connectionServerReadOperationV2 = new ConnectionServerReadOperationV2<>(defaultDALContext, vdiContext, permissionHelper);
      this.connectionServerReadOperationV3 = new ConnectionServerReadOperationV3<>(defaultDALContext, vdiContext, permissionHelper);
      this.connectionServerWriteOperationV1 = new ConnectionServerWriteOperationV1<>(
            permissionHelper, eventLogger, defaultDALContext,
            vdiContext, ldapMigrationStatusHelper);
      this.connectionServerWriteOperationV2 = new ConnectionServerWriteOperationV2<>(
            permissionHelper, eventLogger, defaultDALContext,
            vdiContext, radiusAuthenticatorService, unauthenticatedAccessUserService, ldapMigrationStatusHelper);
      this.connectionServerWriteOperationV3 = new ConnectionServerWriteOperationV3<>(
              permissionHelper, eventLogger, defaultDALContext,
              vdiContext, radiusAuthenticatorService, unauthenticatedAccessUserService, ldapMigrationStatusHelper);
      this.certificateHelper = new CertificateHelper<>(defaultDALContext, keyAgreementService,
            eventLogger, filterHelper, sortingHelper);
      this.certificateHelperV2 = new CertificateHelper<>(defaultDALContext, keyAgreementService,
            eventLogger, filterHelper, sortingHelper);
      this.trustedRootHelper = trustedRootHelper;
      this.securityConfigHelper = securityConfigHelper;
      // A fresh vault instance held by this service and shared by all its certificate calls.
      this.nativeKeyVault = new NativeKeyVault();
      this.permissionHelper = permissionHelper;
      this.keyAgreementService = keyAgreementService;
      this.eventLogger = eventLogger;
      this.activeDirectoryPreCheckHelper = activeDirectoryPreCheckHelper;
      this.connectionServerPreCheckHelper = connectionServerPreCheckHelper;
      this.virtualCenterPreCheckHelper = virtualCenterPreCheckHelper;
      // A new installer helper is built here from the event logger, DAL context, VDI context and
      // key agreement service and stored in place of the injected parameter.
      this.serverInstallerHelper = new ServerInstallerHelper(eventLogger, defaultDALContext, vdiContext, keyAgreementService);
   }

   public SAMLAuthenticatorService getSamlAuthenticatorService() {
      return samlAuthenticatorService;
   }

   /**
    * Spring calls this after construction, when both write objects are already assigned, so the
    * service reaches them; the null checks only skip forwarding to an unassigned write object.
    */
   @Autowired
   public void setSamlAuthenticatorService(final SAMLAuthenticatorService samlAuthenticatorService) {
      this.samlAuthenticatorService = samlAuthenticatorService;
      if (connectionServerWriteOperationV2 != null) {
         connectionServerWriteOperationV2.setSamlAuthenticatorService(samlAuthenticatorService);
      }
      if (connectionServerWriteOperationV3 != null) {
         connectionServerWriteOperationV3.setSamlAuthenticatorService(samlAuthenticatorService);
      }
   }

   public List<ConnectionServerInfo> listConnectionServers() {
      return this.connectionServerReadOperationV1.listConnectionServers();
   }

   public ConnectionServerInfo getConnectionServer(final String id) {
      return this.connectionServerReadOperationV1.getConnectionServer(id);
   }

   /**
    * Reads the server's current V1 info first and passes it with the spec, so the write object
    * gets the existing state alongside the requested changes and the read always happens before
    * any write.
    */
   public void updateConnectionServer(final String id, final ConnectionServerUpdateSpec spec) {
      this.connectionServerWriteOperationV1.updateConnectionServer(id, spec, this.getConnectionServer(id));
   }

   public List<ConnectionServerInfoV2> listConnectionServersV2() {
      return this.connectionServerReadOperationV2.listConnectionServers();
   }

   public List<ConnectionServerInfoV3> listConnectionServersV3() {
      return this.connectionServerReadOperationV3.listConnectionServers();
   }

   public ConnectionServerInfoV2 getConnectionServerV2(final String id) {
      return this.connectionServerReadOperationV2.getConnectionServer(id);
   }

   public ConnectionServerInfoV3 getConnectionServerV3(final String id) {
      return this.connectionServerReadOperationV3.getConnectionServer(id);
   }

   /**
    * The SAML check runs before the current-state read, so a spec without saml_info is rejected
    * without any lookup.
    */
   public void updateConnectionServerV3(final String id, final ConnectionServerUpdateSpecV3 spec) {
      checkForSamlInfo(spec);
      this.connectionServerWriteOperationV3.updateConnectionServer(id, spec, this.getConnectionServerV3(id));
   }

   /**
    * Takes a V2 spec, so V3 specs reach it as a subtype; a missing SAML section raises
    * BadPayloadException with the field name saml_info as its message argument.
    */
   private void checkForSamlInfo(final ConnectionServerUpdateSpecV2 spec) {
      if (spec.getSamlInfo() == null) {
         throw new BadPayloadException("attr.config.saml_spec.null", new Object[] { "saml_info"});
      }
   }

   public void updateConnectionServerV2(final String id, final ConnectionServerUpdateSpecV2 spec) {
      checkForSamlInfo(spec);
      this.connectionServerWriteOperationV2.updateConnectionServer(id, spec, this.getConnectionServerV2(id));
   }

   /**
    * Bulk enable and disable go through the V2 write object and return its per-item results.
    */
   public List<BulkItemResponseInfo> enableConnectionServers(final Set<String> connectionServerIds) {
      return this.connectionServerWriteOperationV2.enableConnectionServers(connectionServerIds);
   }

   public List<BulkItemResponseInfo> disableConnectionServers(final Set<String> connectionServerIds) {
      return this.connectionServerWriteOperationV2.disableConnectionServers(connectionServerIds);
   }

   /**
    * Reads from cached certificate data rather than the key vault, after requiring
    * GLOBAL_CONFIG_VIEW.
    */
   public List<CertificateInfo> listCertificateInfos() {
      this.permissionHelper.enforcePrivileges("config.connection-server.certificate.read.permission.error", null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      return this.certificateHelper.prepareCertificateInfoFromCache();

   }

   public SecurityConfigInfo getSecurityConfigurationInfo() {
      this.permissionHelper.enforcePrivileges("config.security-configuration.read.permission.error", null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      return this.securityConfigHelper.getSecurityConfig();
   }

   public void importCertificate(final CertificateSpec spec) {
      this.permissionHelper.enforcePrivileges("config.certificate.import.permission.error", null, null,
            List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      this.certificateHelper.importCertificate(spec, nativeKeyVault);
   }

   /**
    * Only usage ROOT goes to the trusted-root helper; any other usage, a null one included, is
    * imported as an SSL certificate, and calling equals on the constant keeps a null usage from
    * throwing.
    */
   public void importCertificateV2(final CertificateSpecV2 spec) {
      this.permissionHelper.enforcePrivileges("config.certificate.import.permission.error", null, null,
              List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      if (CertificateEnums.CertificateUsage.ROOT.equals(spec.getCertificateUsage())) {
         this.trustedRootHelper.importTrustedRoot(spec, nativeKeyVault);
      } else {
         this.certificateHelper.importCertificate(spec, nativeKeyVault);
      }
   }

   /**
    * Even an administrator with MANAGE_CERTIFICATES is refused when the common config cache
    * disallows CSR generation, and that refusal reuses the permission error key.
    */
   public CsrGenerateResponseInfo generateCSR(final CsrSpec csrSpec) {
      this.permissionHelper.enforcePrivileges("config.csr.generate.permission.error", null, null,
            List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      if (CommonConfigCache.getInstance().isCsrGenerationDisallowed()) {
         throw new InvalidAccessException("config.csr.generate.permission.error", null);
      }
      return this.certificateHelper.generateCSR(csrSpec, nativeKeyVault);
   }

   /**
    * Lists through the V2 helper with the shared vault, under the same GLOBAL_CONFIG_VIEW check as
    * the V1 listing.
    */
   public List<CertificateInfoV2> listCertificateInfosV2() {
      this.permissionHelper.enforcePrivileges("config.connection-server.certificate.read.permission.error", null, null,
              List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      return this.certificateHelperV2.listCertificateInfoV2(nativeKeyVault);
   }

   /**
    * SSL certificate infos and trusted roots are merged first and then filtered and sorted
    * together, so the order spans both sources; the copy gives a list this method can append to
    * without altering the one the helper returned.
    */
   public List<CertificateInfoV3> listCertificateInfosV3() {
      this.permissionHelper.enforcePrivileges("config.connection-server.certificate.read.permission.error", null, null,
              List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      final List<CertificateInfoV3> combined = new ArrayList<>(this.certificateHelperV2.collectSslCertificateInfosV3(nativeKeyVault));
      combined.addAll(this.trustedRootHelper.listTrustedRoots(nativeKeyVault));
      return this.certificateHelperV2.filterAndSort(combined);
   }

   public List<BulkItemResponseInfo> recoverCertificate(final List<CertificateIdentificationSpec> specs) {
      this.permissionHelper.enforcePrivileges("config.certificate.recover.permission.error", null, null,
         List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      return this.certificateHelper.recoverCertificates(specs, nativeKeyVault);
   }

   /**
    * V1 and V2 export specs both go to the same certificate helper under MANAGE_CERTIFICATES.
    */
   public ExportedCertificate getExportedCertificate(final ExportCertificateSpec spec) {
      this.permissionHelper.enforcePrivileges("config.certificate.export.permission.error", null, null,
            List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      return this.certificateHelper.getExportedCertificate(spec, nativeKeyVault);
   }

   public ExportedCertificate getExportedCertificateV2(final ExportCertificateSpecV2 spec) {
      this.permissionHelper.enforcePrivileges("config.certificate.export.permission.error", null, null,
              List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      return this.certificateHelper.getExportedCertificate(spec, nativeKeyVault);
   }

   public List<BulkItemResponseInfo> deleteCertificate(final List<CertificateIdentificationSpec> deleteCertificateSpecs,
                                                       final boolean deletePermanently) {
      this.permissionHelper.enforcePrivileges("config.certificate.delete.permission.error", null, null,
              List.of(AdminPrivilege.MANAGE_CERTIFICATES));
      // Root certificates go to the trusted root helper, all others are handled as SSL certificates
      final Map<Boolean, List<CertificateIdentificationSpec>> partitioned = deleteCertificateSpecs.stream()
              .collect(Collectors.partitioningBy(sp -> CertificateEnums.CertificateUsage.ROOT.equals(sp.getCertificateUsage())));
      // partitioningBy always yields both the true and false keys, even for an empty input, so
      // neither get returns null; a spec with a null usage lands on the SSL side.
      final List<CertificateIdentificationSpec> rootSpecs = partitioned.get(true);
      final List<CertificateIdentificationSpec> sslSpecs = partitioned.get(false);
      // SSL results are added before root results, so response order follows the split rather than
      // the request: input [ROOT a, SSL b] yields b's result first. An empty input reaches neither
      // helper and returns an empty list.
      final List<BulkItemResponseInfo> responses = new ArrayList<>();
      if (!sslSpecs.isEmpty()) {
         responses.addAll(this.certificateHelper.deleteCertificate(sslSpecs, deletePermanently, nativeKeyVault));
      }
      if (!rootSpecs.isEmpty()) {
         responses.addAll(this.trustedRootHelper.deleteTrustedRoots(rootSpecs, nativeKeyVault));
      }
      return responses;
   }

   /**
    * Delegated to the V1 write object, which returns the on-ramp public key info; this method
    * makes no privilege check of its own.
    */
   public PublicKeyInfo enableOnRamp(final OnRampSpec onRampConfiguration) {
      return this.connectionServerWriteOperationV1.enableOnRamp(onRampConfiguration);
   }

   public void disableOnRamp() {
      this.connectionServerWriteOperationV1.disableOnRamp();
   }

   /**
    * On-ramp info is read through the V2 read object, while on-ramp writes go through the V1 write
    * object.
    */
   public OnRampInfo getOnRampInfo() {
      return this.connectionServerReadOperationV2.getOnRampInfo();
   }

   /**
    * The cloud-admin, HORIZON_CLOUD_SERVICE privilege and on-ramp-enabled checks run outside the
    * try, so their exceptions propagate unchanged and no key is rotated when they fail.
    */
   public PublicKeyInfo refreshOnRampKeyPair() {
      CloudAdminUtils.enforceCloudAdminAccess();
      this.permissionHelper.enforcePrivileges("config.on-ramp.read.permission.error", null,
            List.of(AdminPrivilege.HORIZON_CLOUD_SERVICE));
      OnRampUtil.enforceOnRampEnabled();
      // Any exception from rotation, name lookup, event sending or key reading becomes
      // UnexpectedServerException; a failure after rotateOnRampKeyPair returns therefore reports
      // an error even though the key pair was already replaced.
      try {
         OnRampKeyManager.rotateOnRampKeyPair();
         // The NetBIOS name is upper-cased for the event, so broker01 is recorded as BROKER01 in
         // the broker name attribute.
         final String computerName = WinAuthUtils.getNetBIOSComputerName().toUpperCase();
         final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
         attrs.put(EventAttribute.PROP_BROKER_NAME, computerName);
         this.eventLogger.createAndSendEvent(EventType.ON_RAMP_KEY_PAIR_REFRESHED, attrs);
         // Public key info is read after rotation, so the caller receives the new key.
         return OnRampUtil.getPublicKeyInfo(OnRampKeyManager.getPublicKeyInfoMap());
      } catch (final Exception e) {
         throw new UnexpectedServerException("config.on-ramp.read.unexpected.error", null, null);
      }
   }

   public void updateOnRampConfig(final OnRampSpec onRampSpec) {
      this.connectionServerWriteOperationV1.updateOnRampConfig(onRampSpec);
   }

   /**
    * Backup requests go through the V1 write object, which returns bulk results for the given
    * server ids.
    */
   public List<BulkItemResponseInfo> backUpConnectionSevers(final Set<String> connectionServerIds) {
      return this.connectionServerWriteOperationV1.initiateConnectionSeverBackup(connectionServerIds);
   }

   /**
    * Each pre-check validator first requires LCM_MANAGEMENT through the shared helper below, then
    * returns the matching helper's list of pre-check results.
    */
   public List<LcmPreCheckResponseInfo> validateAdRequirements(final String serverFqdn, final String adFqdn, final double csVersion) {
      enforceLcmManagementPrivilege();
      return this.activeDirectoryPreCheckHelper.verifyAndGetADPreCheckInfo(serverFqdn, adFqdn, csVersion);
   }

   public List<LcmPreCheckResponseInfo> validateSystemRequirements(final String serverFqdn, final double version) {
      enforceLcmManagementPrivilege();
      return this.connectionServerPreCheckHelper.verifyAndGetCSPreCheckInfo(serverFqdn, version);
   }

   public List<LcmPreCheckResponseInfo> validateVirtualCenterRequirements(final String serverFqdn, final double csVersion,
                                                                          final String vCenterFqdn, final String vCenterVersion) {
      enforceLcmManagementPrivilege();
      return this.virtualCenterPreCheckHelper.verifyAndGetVCPreCheckInfo(serverFqdn, csVersion, vCenterFqdn, vCenterVersion);
   }

   /**
    * Install, upgrade and installer-status retrieval check LCM_MANAGEMENT with their own error
    * keys rather than through the shared pre-check helper.
    */
   public void installConnectionServer(final ConnectionServerInstallSpec connectionServerInstallSpec) {
      permissionHelper.enforcePrivileges("config.connection-server.install.permission.error", null, null,
            List.of(AdminPrivilege.LCM_MANAGEMENT));
      this.serverInstallerHelper.installConnectionServer(connectionServerInstallSpec);
   }

   public void upgradeConnectionServer(final ConnectionServerUpgradeSpec connectionServerUpgradeSpec) {
      permissionHelper.enforcePrivileges("config.connection-server.upgrade.permission.error", null, null,
            List.of(AdminPrivilege.LCM_MANAGEMENT));
      this.serverInstallerHelper.upgradeConnectionServer(connectionServerUpgradeSpec);
   }

   public ConnectionServerInstallerStatusInfo retrieveInstallerStatus(final String targetCSFqdn) {
      permissionHelper.enforcePrivileges("config.installer-status.retrieve.permission.error", null, null,
            List.of(AdminPrivilege.LCM_MANAGEMENT));
      return this.serverInstallerHelper.retrieveInstallerStatus(targetCSFqdn);
   }

   /**
    * Shared by the AD, system, vCenter and LDAP pre-checks so they all fail with the same
    * lcm.manage error key; it uses the three-argument enforcePrivileges form.
    */
   private void enforceLcmManagementPrivilege() {
      this.permissionHelper.enforcePrivileges("config.lcm.manage.permission.error", null,
            List.of(AdminPrivilege.LCM_MANAGEMENT));
   }

   public List<LcmPreCheckResponseInfo> validateLdapStatus() {
      enforceLcmManagementPrivilege();
      return this.ldapPreCheckHelper.ldapPreCheck();
   }

   /**
    * Association and dissociation of JWT and SAML authenticators all go through the V2 write
    * object and return a single result item.
    */
   public BulkItemResponseInfo associateJWTAuthenticator(final String connectionServerId, final String jwtAuthenticatorId,
                                                         final ConnectionServerEnums.JWTSupport jwtSupport) {
      return this.connectionServerWriteOperationV2.associateJWTAuthenticator(connectionServerId, jwtAuthenticatorId, jwtSupport);
   }

   public BulkItemResponseInfo dissociateJWTAuthenticator(final String connectionServerId, final String jwtAuthenticatorId) {
      return this.connectionServerWriteOperationV2.dissociateJWTAuthenticator(connectionServerId, jwtAuthenticatorId);
   }

   public BulkItemResponseInfo associateSAMLAuthenticator(final String connectionServerId, final String samlAuthenticatorId,
                                                          final ConnectionServerEnums.SAMLSupport samlSupport) {
      return this.connectionServerWriteOperationV2.associateSAMLAuthenticator(connectionServerId, samlAuthenticatorId, samlSupport);
   }

   public BulkItemResponseInfo dissociateSAMLAuthenticator(final String connectionServerId, final String samlAuthenticatorId) {
      return this.connectionServerWriteOperationV2.dissociateSAMLAuthenticator(connectionServerId, samlAuthenticatorId);
   }

   /**
    * Runs the chosen precheck on its own without performing any migration action.
    */
   public PartitionMigrationStatusInfo validateMigrationStatus(final PartitionMigrationEnums.LdapMigrationPrecheck precheckEnum) {
      return this.connectionServerReadOperationV1.validateMigrationStatus(precheckEnum);
   }

   /**
    * Prechecks are validated first, so a partition that is not ready stops the action before the
    * V1 write object is called.
    */
   public PartitionMigrationStatusInfo performPartitionMigration(final PartitionMigrationEnums.LdapMigrationAction actionEnum) {
      validateMigrationPrechecks(actionEnum);
      return this.connectionServerWriteOperationV1.performPartitionMigration(actionEnum);
   }

   /**
    * An action without a corresponding precheck goes ahead directly; otherwise any status other
    * than READY, a null status included, rejects the request with BadPayloadException.
    */
   private void validateMigrationPrechecks(final PartitionMigrationEnums.LdapMigrationAction actionEnum) {
      final PartitionMigrationEnums.LdapMigrationPrecheck precheck = actionEnum.getCorrespondingPrecheck();
      if (precheck == null) {
         return;
      }
      final PartitionMigrationStatusInfo precheckResult = this.connectionServerReadOperationV1.validateMigrationStatus(precheck);
      if (precheckResult.getPartitionMigrationStatus() != PartitionMigrationEnums.LdapMigrationPrecheckStatus.READY) {
         throw new BadPayloadException("config.connection-server.ldap-status.not-ready.error", null);
      }
   }

   /**
    * Updates the global LDAP exported flag through the V1 write object without running a precheck
    * first.
    */
   public PartitionMigrationStatusInfo updateGlobalLdapExportedFlag(final PartitionMigrationEnums.GlobalLdapExportAction globalLdapExportEnum) {
      return this.connectionServerWriteOperationV1.updateGlobalLdapExportedFlag(globalLdapExportEnum);
   }
}
