/*
 * Serves REST operations on vCenter servers: it reads cached VMs and VM snapshots by vCenter id,
 * reports version-based storage feature statuses, and checks a vCenter's certificate by opening a
 * test connection. Id-based lookups resolve a CN through VirtualCenterUtil and then read the
 * stored VC record. Live-connection paths build a Connection4 from a request spec and disconnect
 * it in a finally block. Passwords come either from KeyAgreementService unpacking or from the
 * stored VC record. Directory and vCenter failures are turned into REST exceptions carrying
 * message keys, and both storage paths share the version-threshold helpers and a global SE sparse
 * flag.
 */
package com.vmware.vdi.rest.external.helper;

import com.vmware.daas.cloneprep.common.util.JCA;
import com.vmware.vdi.adamwrapper.adam.ADAMCommonConfigManager;
import com.vmware.vdi.adamwrapper.adam.AdamVCManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.exceptions.VCConnectionFailedException;
import com.vmware.vdi.adamwrapper.exceptions.VCServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.CommonConfiguration;
import com.vmware.vdi.adamwrapper.objects.VC;
import com.vmware.vdi.adamwrapper.utilities.Utility;
import com.vmware.vdi.commonutils.SslUtils;
import com.vmware.vdi.commonutils.Thumbprint;
import com.vmware.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.vmware.vdi.crypto.DestroyableString;
import com.vmware.vdi.crypto.SecurityManagerException;
import com.vmware.vdi.crypto.SecurityManagerUtil;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.auth.util.AuthenticationUtil;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.InvalidCredentialsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.CertificateUtils;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.model.CertificateData;
import com.vmware.vdi.rest.config.model.ServerSpec;
import com.vmware.vdi.rest.config.model.StorageDetailsInfo;
import com.vmware.vdi.rest.config.model.StorageDetailsSpec;
import com.vmware.vdi.rest.config.model.VirtualCenterEnums;
import com.vmware.vdi.rest.external.util.VirtualCenterUtil;
import com.vmware.vdi.ssl.CertContext;
import com.vmware.vdi.ssl.InvalidCertificateException;
import com.vmware.vdi.ssl.MismatchedThumbprintException;
import com.vmware.vdi.ssl.NoTrustedThumbprintException;
import com.vmware.vdi.vcsupport25.VCUtils;
import com.vmware.vdi.vcwrapper.Connection4;
import com.vmware.vdi.vcwrapper.ConnectionManager;
import com.vmware.vdi.vcwrapper.InventorySnapshotNode;
import com.vmware.vdi.vcwrapper.VcCachingManager;
import com.vmware.vdi.vcwrapper.VirtualCenter;
import com.vmware.vdi.vcwrapper.exception.VCUnexpectedFault;
import com.vmware.vim25.InvalidLoginFaultMsg;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.SSLHandshakeException;
import javax.xml.ws.WebServiceException;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Contains most of the business logic behind operations on Virtual Center entities
 *
 */
@Component
public class VirtualCenterHelper {

   /**
    * Minimum vCenter version for the storage accelerator feature; any version that
    * VCUtils.compareVersions ranks below this one is reported as UNSUPPORTED_VC.
    */
   private static final String CBRC_MIN_VERSION         = "5.0.0";
   // Minimum vCenter version that supports space reclamation (SE sparse).
   public static final String DEF_SESPARSE_MIN_VC_VERSION = "5.1.0";

   private static final Logger LOGGER = Logger.getLogger(VirtualCenterHelper.class);

   /**
    * Directory context used for every lookup that goes through the stored configuration:
    * GUID-to-CN resolution, VC records and the common configuration entry.
    */
   private final VDIContext vdiContext;

   /**
    * Used only to unpack the encrypted passwords sent in request specs.
    */
   private final KeyAgreementService keyAgreementService;

   @Autowired
   public VirtualCenterHelper(final VDIContext vdiContext, KeyAgreementService keyAgreementService) {
      this.vdiContext = vdiContext;
      this.keyAgreementService = keyAgreementService;
   }

   /**
    * Gets the vc virtual machine from cache
    */
   public CachedVirtualMachine getCachedVirtualMachineByVmMoid(final String vcenterId,
      final String vmMoid) {
      // The vCenter GUID is resolved to its CN, and a new caching manager is built on each call; a
      // directory failure is logged at debug level and surfaces as UnexpectedServerException with
      // the read key.
      try {
         final VcCachingManager vcCache = new VcCachingManager(
            VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId));
         return vcCache.getVirtualMachine(vmMoid);
      } catch (ADAMServerException e) {
         LOGGER.debug(e.getMessage());
         throw new UnexpectedServerException("external.virtual-center.virtual.machine.read.unexpected.error",
            null, e);
      }

   }

   /**
    * Gets inventory snapshot of vm
    */
   public Optional<InventorySnapshotNode> getInventorySnapshotNode(final String vcenterId,
      final String vmMoid, final String snapshotMoid) {
      try {
         final VC vc = VirtualCenterUtil.getAdamVC(vdiContext,
            VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId));

         final VirtualCenter virtualCenter = new VirtualCenter();
         final List<InventorySnapshotNode> snapshotList = virtualCenter.getSnapshotListForVM(vc,
            vmMoid);
         // A null or empty snapshot list returns an empty Optional before any stream is built.
         if (CollectionUtils.isEmpty(snapshotList)) {
            return Optional.empty();
         }
         // Snapshots are matched on the MOR value and the first match wins, so an unknown
         // snapshotMoid also gives an empty Optional; vCenter faults map to the find key, while
         // directory failures map to the read key.
         return snapshotList.stream().filter(s -> s.getMor().getValue().equals(snapshotMoid)).findFirst();
      } catch (VCServerException | VCUnexpectedFault e) {
         LOGGER.debug("Failed to get snapshot list of VM", e);
         throw new UnexpectedServerException("external.virtual-center.snapshot.find.unexpected.error",
            null, e);
      } catch (ADAMServerException e) {
         LOGGER.debug(e.getMessage());
         throw new UnexpectedServerException("external.virtual-center.snapshot.read.unexpected.error", null, e);
      }
   }

   /**
    * Gets the version, space reclamation status, storage accelerator status and
    * storage accelerator host details.
    */
   public StorageDetailsInfo getStorageDetailsWithServerDetailsSpec(
      final StorageDetailsSpec.ServerDetailsSpec serverDetailsSpec) {
      final StorageDetailsInfo storageDetailsInfo = new StorageDetailsInfo();
      Connection4 connection = null;
      try {
         final StorageDetailsSpec.CertificateThumbprintData certificateThumbprintData = serverDetailsSpec
            .getCertificateThumbprint();
         // Both the thumbprint and its algorithm stay null when the spec has no certificate data,
         // and in that case no override is set.
         final String sslCertThumbprint = certificateThumbprintData != null
            ? certificateThumbprintData.getCertificate()
            : null;
         final String sslCertThumbprintAlgorithm = certificateThumbprintData != null
            ? certificateThumbprintData.getType().getTypeValue()
            : null;

         // The override is stored on the thread's CertContext before connecting so that the
         // connection's SSL check on this thread can use the supplied thumbprint.
         final CertContext certContext = CertContext.getThreadLocal();

         if (certificateThumbprintData != null) {
            overrideSslCertThumbprint(certContext, sslCertThumbprint, sslCertThumbprintAlgorithm);
         }

         // The password is unpacked here, so a BadPayloadException from decryption escapes this
         // method uncaught, but the finally block still clears the thread context.
         connection = ConnectionManager
            .getInstance()
            .getConnection4(serverDetailsSpec.getUserName(),
               getVirtualCenterPassword(serverDetailsSpec), serverDetailsSpec.getServerName(),
               serverDetailsSpec.getPort(), true);

         // Host details are read over the live connection before the version; the version then
         // drives both feature statuses.
         storageDetailsInfo.setStorageAcceleratorHostDetails(VirtualCenterUtil
            .getStorageAcceleratorHosts(connection));

         final String version = connection.getVersion();
         storageDetailsInfo.setVersion(version);
         storageDetailsInfo.setStorageAcceleratorStatus(getStorageAcceleratorStatus(version));
         storageDetailsInfo.setSpaceReclamationStatus(getSpaceReclamationStatus(version));
      } catch (final VCServerException e) {
         // Only a login fault as the direct cause becomes InvalidCredentialsException; any other
         // vCenter failure becomes the generic connection error, and the original exception is not
         // chained.
         final Throwable cause = e.getCause();
         if (cause instanceof InvalidLoginFaultMsg) {
            throw new InvalidCredentialsException("config.virtual-center.credential.invalid.error", null);
         }

         throw new UnexpectedServerException("config.virtual-center.connection.error", null);
      } finally {
         // The thread-local context is removed on every exit path, so an override cannot carry
         // over to later work on the same thread.
         CertContext.removeThreadLocal();
         if (connection != null) {
            try {
               // Disconnect failures are swallowed so they cannot replace the result or the
               // exception already in flight.
               connection.disconnect();
            } catch (final VCConnectionFailedException e) {
               // NOP
            }
         }
      }
      return storageDetailsInfo;
   }
   
   /**
    * Gets the version, space reclamation status, storage accelerator status and
    * storage accelerator host details.
    */
   public StorageDetailsInfo getStorageDetailsWithID(final String id) {
      final StorageDetailsInfo storageDetailsInfo = new StorageDetailsInfo();
      
      try {
         
         // Unlike the spec-based variant, this path uses the stored VC record, so no credentials
         // or thumbprint come from the caller.
         final String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, id);
         final VC vc = VirtualCenterUtil.getAdamVC(vdiContext, vcCn);
         
         final VirtualCenter virtualCenter = new VirtualCenter();
         final String vcVersion = virtualCenter.getVersion(vc);
         
         storageDetailsInfo.setVersion(vcVersion);
         storageDetailsInfo.setStorageAcceleratorStatus(getStorageAcceleratorStatus(vcVersion));
         storageDetailsInfo.setSpaceReclamationStatus(getSpaceReclamationStatus(vcVersion));
         // Host details are read through the directory context and the CN rather than through a
         // live Connection4.
         storageDetailsInfo.setStorageAcceleratorHostDetails(VirtualCenterUtil
            .getStorageAcceleratorHosts(vdiContext, vcCn));
      } catch (VCServerException | ADAMServerException e) {
         // Directory and vCenter failures collapse into the same connection error, without a
         // cause.
         throw new UnexpectedServerException("config.virtual-center.connection.error", null);
      } 
      
      return storageDetailsInfo;
   }

   private void overrideSslCertThumbprint(final CertContext certContext, final String thumbprint,
      final String algorithm) {

      // The algorithm string is the spec's type value, resolved with Thumbprint.Algorithm.valueOf;
      // the pair is then installed as the thread context's thumbprint override.
      final Thumbprint tpOverride = new Thumbprint(Thumbprint.Algorithm.valueOf(algorithm), thumbprint);
      certContext.setThumbprintOverride(tpOverride);
   }

   /**
    * Maps the vCenter version to a single storage accelerator status value.
    *
    * @return attribute with details about the storage accelerator feature
    */
   private VirtualCenterEnums.StorageAcceleratorStatus getStorageAcceleratorStatus(final String version) {

      // Example: if compareVersions ranks "4.1.0" below "5.0.0", the result is UNSUPPORTED_VC;
      // "5.0.0" itself or a higher version falls through to VALIDATION_OK.
      if (VCUtils.compareVersions(version, CBRC_MIN_VERSION) < 0) {
         return VirtualCenterEnums.StorageAcceleratorStatus.UNSUPPORTED_VC;
      }

      return VirtualCenterEnums.StorageAcceleratorStatus.VALIDATION_OK;
   }

   /**
    * Maps the global SE sparse setting and the vCenter version to a single space reclamation
    * status value.
    */
   private VirtualCenterEnums.SpaceReclamationStatus getSpaceReclamationStatus(final String vcVersion) {
      // The global flag is checked first, so a disabled feature reports FEATURE_DISABLED whatever
      // the version. With the flag unset, "5.5.0" gives VALIDATION_OK, while "5.0.0" ranks below
      // "5.1.0" and gives UNSUPPORTED_VC.
      if (!getGlobalSeSparseEnabled()) {
         return VirtualCenterEnums.SpaceReclamationStatus.FEATURE_DISABLED;
      }

      if (VCUtils.compareVersions(vcVersion, DEF_SESPARSE_MIN_VC_VERSION) < 0) {
         return VirtualCenterEnums.SpaceReclamationStatus.UNSUPPORTED_VC;
      }

      return VirtualCenterEnums.SpaceReclamationStatus.VALIDATION_OK;
   }

   private boolean getGlobalSeSparseEnabled() {
      // SE sparse is enabled unless explicitly disabled in the common configuration
      boolean seSparseDisabled = false;
      try {
         // The common configuration lives in the entry CN=Common under the global configuration
         // base DN; its name-value pairs hold the flag.
         final CommonConfiguration cfg = (CommonConfiguration) ADAMCommonConfigManager.Factory
            .getInstance().getByDN(vdiContext,
               "CN=Common," + vdiContext.getGlobalConfigurationBaseDN());
         final List<String> nvpList = cfg.getNvpList();

         final Map<String, String> nvp = Utility.getMapFromNVPs(nvpList);
         // The flag is read from the key cs-disableSeSparse in the map built from the pairs.
         final String disableSeSparseS = nvp.get("cs-disableSeSparse");

         // An absent or blank value keeps the default of not disabled; Boolean.parseBoolean gives
         // true only for "true" in any letter case, so a value such as "yes" leaves the feature
         // enabled.
         if (!RestStringUtils.isBlank(disableSeSparseS)) {
            seSparseDisabled = Boolean.parseBoolean(disableSeSparseS);
         }
      } catch (final ADAMServerException e) {
         // A directory failure is logged and not rethrown, so the method falls back to reporting
         // the feature as enabled.
         LOGGER.error("Failed to get SE sparse disabled flag: ", e);
      }

      return !seSparseDisabled;
   }

   /**
    * Checks the certificate by opening a connection with the given credentials. Success marks the
    * data valid, and an SSL handshake failure returns details of the certificate instead of
    * throwing. Other failures become REST exceptions, and any connection that was opened is
    * disconnected afterwards.
    */
   public CertificateData validateCertificate(final ServerSpec serverSpec) {
      CertificateData certData = new CertificateData();
      Connection4 connection = null;
      try {
         final String password;
         // An empty password array means the stored password of an already registered vCenter with
         // this server name is used; otherwise the password supplied in the request is unpacked.
         if (ArrayUtils.isEmpty(serverSpec.getPassword())) {
            password = getVCPassword(serverSpec.getServerName());
         } else {
            password = getPassword(serverSpec);
         }

         connection = ConnectionManager.getInstance().getConnection4(serverSpec.getUsername(),
            password, serverSpec.getServerName(), serverSpec.getPort(), true);
         certData.setValid(true);
      } catch (final VCServerException | NullPointerException e) {
         // Errors are classified by the direct cause; a caught exception whose cause is neither a
         // WebServiceException nor a login fault ends in the generic validation error.
         final Throwable cause = e.getCause();
         if (cause instanceof WebServiceException) {
            final Throwable webServiceExceptionCause = cause.getCause();
            if (webServiceExceptionCause instanceof ConnectException) {
               // Connection refused is reported as unreachable, with the server name as the
               // message argument.
               throw new UnexpectedServerException("config.virtual-center.not.reachable",
                  new Object[] { serverSpec.getServerName() }, webServiceExceptionCause);
            } else if (webServiceExceptionCause instanceof UnknownHostException) {
               // An unresolvable host name is reported as an invalid URL or IP address.
               throw new UnexpectedServerException("config.virtual-center.invalid.url.or.ip-address",
                  new Object[] { serverSpec.getServerName() }, webServiceExceptionCause);
            } else if (webServiceExceptionCause instanceof SSLHandshakeException) {
               // A handshake failure is the expected result for a certificate that is not yet
               // trusted; the translated certificate data replaces the plain valid result.
               certData = handleCertificateAxisFault((WebServiceException) cause);

               // Don't allow admin override if we are running in FIPS mode without a managed
               // certificate
               certData.setAllowAdminOverride(
                  !JCA.isFips() || !SslUtils.isNoManagedCertificate());
            } else {
               // Any other transport-level cause under the WebServiceException gets the generic
               // connectivity error.
               throw new UnexpectedServerException(
                  "config.virtual-center.unexpected.connectivity.error", null);
            }
         } else if (cause instanceof InvalidLoginFaultMsg) {
            throw new InvalidCredentialsException("config.virtual-center.credential.invalid.error", null);
         } else {
            throw new UnexpectedServerException(
               "config.virtual-center.certificate.validation.unexpected.error", null);
         }
      } finally {
         // Disconnect errors are ignored so they cannot mask the returned data or the exception in
         // flight.
         if (connection != null) {
            try {
               connection.disconnect();
            } catch (final VCConnectionFailedException e) {
               // NOP
            }
         }
      }
      return certData;
   }

   public CertificateData handleCertificateAxisFault(final Exception e) {
      InvalidCertificateException invalidCertException = null;
      // InvalidCertificateException might be wrapped in MismatchedThumbprintException or
      // NoTrustedThumbprintException - so we should check if we can unwrap it
      final SSLHandshakeException sslEx = getUnderlyingSSLHandshakeExIfPresent(e);
      // The cause of the deepest SSLHandshakeException decides the outcome: a direct
      // InvalidCertificateException is used as is, and one wrapped in a thumbprint mismatch or
      // no-trust exception is taken from that wrapper's cause.
      if (sslEx != null) {
         final Throwable cause = sslEx.getCause();
         if (cause instanceof InvalidCertificateException) {
            invalidCertException = (InvalidCertificateException) cause;
         } else if (cause instanceof MismatchedThumbprintException) {
            final MismatchedThumbprintException mismatched = (MismatchedThumbprintException) cause;
            invalidCertException = mismatched.getCause();
         } else if (cause instanceof NoTrustedThumbprintException) {
            final NoTrustedThumbprintException noTrusted = (NoTrustedThumbprintException) cause;
            invalidCertException = noTrusted.getCause();
         }
      }
      // No handshake exception, or one with any other cause, leads to the unexpected validation
      // error rather than partial certificate data.
      if (invalidCertException == null) {
         throw new UnexpectedServerException(
            "config.virtual-center.certificate.validation.unexpected.error", null);
      }

      return CertificateUtils.translateCertificateException(invalidCertException);
   }

   private SSLHandshakeException getUnderlyingSSLHandshakeExIfPresent(Throwable t) {
      // Walks down while the next cause is an SSLHandshakeException. For WebServiceException →
      // SSLHandshakeException → SSLHandshakeException → InvalidCertificateException, the second
      // handshake exception is returned. For WebServiceException → IOException →
      // SSLHandshakeException, the loop never advances, so the result is null.
      while (t.getCause() instanceof SSLHandshakeException) {
         t = t.getCause();
      }
      return t instanceof SSLHandshakeException ? (SSLHandshakeException) t : null;
   }

   private String getVirtualCenterPassword(final StorageDetailsSpec.ServerDetailsSpec serverDetailsSpec) {
      // The DestroyableString holding the unpacked data is closed by try-with-resources once the
      // plain-text password has been read from it; an unpack or decrypt failure becomes
      // BadPayloadException.
      try (DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveData(
              AuthenticationUtil.getKeyDerivationContext(),
              serverDetailsSpec.getPassword(), null, false)) {
         final String password = SecurityManagerUtil.decryptAsText(encryptedPassword);
         return password;
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      }
   }

   private String getPassword(ServerSpec serverSpec) {
      // Same unpack-and-decrypt sequence as getVirtualCenterPassword, applied to the ServerSpec
      // password field.
      try (DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveData(
              AuthenticationUtil.getKeyDerivationContext(),
              serverSpec.getPassword(), null, false)) {
         final String password = SecurityManagerUtil.decryptAsText(encryptedPassword);
         return password;
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      }
   }

   private String getVCPassword(final String serverName) {
      try {
         final List<VC> vcList = AdamVCManager.getInstance().getByServerName(vdiContext, serverName);
         // A null or empty result means no vCenter is registered under this server name, which
         // gives EntityNotFoundException with server_name as the message argument.
         if (vcList == null || vcList.isEmpty()) {
            throw new EntityNotFoundException("config.virtual-center.server_name.find.error",
               new Object[] { "server_name" }, null);
         }
         // When several records share the server name, only the first record's password is used.
         final VC vc = vcList.get(0);
         return vc.getPassword();
      } catch (ADAMServerException e) {
         // Directory failures give a generic read error with no cause attached.
         throw new UnexpectedServerException("config.virtual-center.read.unexpected.error", null, null);
      }
   }
}
