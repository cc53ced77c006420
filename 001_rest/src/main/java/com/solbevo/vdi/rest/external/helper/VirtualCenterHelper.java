/*
 * Answers REST requests about vCenter servers: it reads cached VMs and snapshots of a registered
 * server, reports storage details (version, storage accelerator status, space reclamation status),
 * and checks a server's certificate by opening a connection. Registered servers are found in the
 * directory through the injected VDIContext. Request-supplied credentials are unpacked through the
 * KeyAgreementService, used to open a Connection4, and the connection is disconnected in a finally
 * block once it exists. Certificate failures are unwrapped from nested cause chains down to an
 * InvalidCertificateException and turned into CertificateData, while other failures become REST
 * exceptions carrying message keys.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.adam.ADAMCommonConfigManager;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCConnectionFailedException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CommonConfiguration;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.commonutils.Thumbprint;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.InvalidCredentialsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.CertificateUtils;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.CertificateData;
import com.solbevo.vdi.rest.config.model.ServerSpec;
import com.solbevo.vdi.rest.config.model.StorageDetailsInfo;
import com.solbevo.vdi.rest.config.model.StorageDetailsSpec;
import com.solbevo.vdi.rest.config.model.VirtualCenterEnums;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.ssl.CertContext;
import com.solbevo.vdi.ssl.InvalidCertificateException;
import com.solbevo.vdi.ssl.MismatchedThumbprintException;
import com.solbevo.vdi.ssl.NoTrustedThumbprintException;
import com.solbevo.vdi.vcsupport25.VCUtils;
import com.solbevo.vdi.vcwrapper.Connection4;
import com.solbevo.vdi.vcwrapper.ConnectionManager;
import com.solbevo.vdi.vcwrapper.InventorySnapshotNode;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;
import com.solbevo.vim25hic.InvalidLoginFaultMsg;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.SSLHandshakeException;
import javax.xml.ws.WebServiceException;

import org.apache.commons.lang3.ArrayUtils;
import org.bouncycastle.tls.TlsFatalAlert;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class VirtualCenterHelper {

   private static final Logger LOGGER = Logger.getLogger(VirtualCenterHelper.class);

   /**
    * Minimum server version for space reclamation, checked through VCUtils.compareVersions in
    * getSpaceReclamationStatus.
    */
   public static final String DEF_SESPARSE_MIN_VC_VERSION = "5.1.0";

   /**
    * Minimum server version for the storage accelerator, checked in getStorageAcceleratorStatus.
    */
   private static final String CBRC_MIN_VERSION = "5.0.0";

   /**
    * Used for every directory lookup: id-to-CN resolution, server records, and the common
    * configuration entry.
    */
   private final VDIContext     vdiContext;
   /**
    * Unpacks the encrypted passwords that arrive in request payloads.
    */
   private final KeyAgreementService keyAgreementService;

   @Autowired
   public VirtualCenterHelper(VDIContext vdiContext,
                              KeyAgreementService keyAgreementService) {
      this.vdiContext = vdiContext;
      this.keyAgreementService = keyAgreementService;
   }

   public CachedVirtualMachine getCachedVirtualMachineByVmMoid(String vcenterId, String vmMoid) {

      try {
         // The caching manager is keyed by the server's CN, so the REST id is first resolved to a
         // CN through the directory.
         VcCachingManager vcCache = new VcCachingManager(VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId));

         return vcCache.getVirtualMachine(vmMoid);
      } catch (ADAMServerException e) {
         // Directory failures are logged at debug level only and reported to the caller as a
         // generic read error.
         LOGGER.debug(e.getMessage());
         throw new UnexpectedServerException("external.virtual-center.virtual.machine.read.unexpected.error", null, e);
      }
   }

   public Optional<InventorySnapshotNode> getInventorySnapshotNode(String vcenterId, String vmMoid, String snapshotMoid) {

      try {
         // The server record is read from the directory, not from a live connection built from
         // request data.
         VC vc = VirtualCenterUtil.getAdamVC(vdiContext, VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId));

         VirtualCenter virtualCenter = new VirtualCenter();

         List<InventorySnapshotNode> snapshotList = virtualCenter.getSnapshotListForVM(vc, vmMoid);

         // CollectionUtils.isEmpty treats a null list the same as an empty one, so neither case
         // reaches the stream.
         if (CollectionUtils.isEmpty(snapshotList)) {
            return Optional.empty();
         }

         // Matches on the managed object reference value, and the first match wins; when nothing
         // matches the result is an empty Optional, never an exception.
         return snapshotList.stream().filter(s -> s.getMor().getValue().equals(snapshotMoid)).findFirst();
      } catch (VCServerException | VCUnexpectedFault e) {
         LOGGER.debug("Failed to get snapshot list of VM", e);
         throw new UnexpectedServerException("external.virtual-center.snapshot.find.unexpected.error", null, e);
      } catch (ADAMServerException e) {
         LOGGER.debug(e.getMessage());
         throw new UnexpectedServerException("external.virtual-center.snapshot.read.unexpected.error", null, e);
      }
   }

   /**
    * Serves servers that are not yet registered: the connection is built only from the request's
    * user name, encrypted password, server name, port and optional thumbprint.
    */
   public StorageDetailsInfo getStorageDetailsWithServerDetailsSpec(StorageDetailsSpec.ServerDetailsSpec spec) {

      StorageDetailsInfo storageDetailsInfo = new StorageDetailsInfo();
      Connection4 connection = null;
      try {
         StorageDetailsSpec.CertificateThumbprintData certificateThumbprintData = spec.getCertificateThumbprint();
         String sslCertThumbprint = certificateThumbprintData != null ? certificateThumbprintData.getCertificate() : null;
         String  sslCertThumbprintAlgorithm = certificateThumbprintData != null ? certificateThumbprintData.getType().getTypeValue() : null;
         CertContext certContext = CertContext.getThreadLocal();
         // The override is set only when the request carries thumbprint data; otherwise the
         // thread's CertContext is left as it is.
         if(certificateThumbprintData != null) {
            // The override is stored on the thread-local CertContext, so the connection opened
            // next on this thread sees it.
            overrideSslCertThumbprint(certContext, sslCertThumbprint, sslCertThumbprintAlgorithm);
         }
         Boolean isWildcardSupported = true;
         connection = ConnectionManager.getInstance().getConnection4(spec.getUserName(), getVirtualCenterPassword(spec), spec.getServerName(), spec.getPort(),
            isWildcardSupported);

         // Accelerator hosts are read through the live connection, unlike getStorageDetailsWithID,
         // which reads them by CN.
         storageDetailsInfo.setStorageAcceleratorHostDetails(VirtualCenterUtil.getStorageAcceleratorHosts(connection));
         
         String version = connection.getVersion();
         storageDetailsInfo.setVersion(version);
         storageDetailsInfo.setStorageAcceleratorStatus(getStorageAcceleratorStatus(version));
         storageDetailsInfo.setSpaceReclamationStatus(getSpaceReclamationStatus(version));
      } catch (VCServerException e) {
         Throwable cause = e.getCause();
         // A login fault wrapped in the server exception is reported as bad credentials, and any
         // other cause as a generic connection error.
         if (cause instanceof InvalidLoginFaultMsg) {
            throw new InvalidCredentialsException("config.virtual-center.credential.invalid.error", null);
         }
         throw new UnexpectedServerException("config.virtual-center.connection.error", null);
      } finally {
         // The thread-local is cleared even when no override was set, so a thumbprint from this
         // request cannot carry over to a later request served by the same thread.
         CertContext.removeThreadLocal();
         if(connection != null) {
             try {
                 // Disconnect failures are swallowed so they cannot replace the result or the
                 // exception already in flight.
                 connection.disconnect();
             } catch (VCConnectionFailedException ignored) { }
         }
      }
      return storageDetailsInfo;
   }

   /**
    * Same report as getStorageDetailsWithServerDetailsSpec, but for a registered server: the
    * version comes through VirtualCenter and the hosts through the directory CN.
    */
   public StorageDetailsInfo getStorageDetailsWithID(String id) {

      StorageDetailsInfo storageDetailsInfo = new StorageDetailsInfo();

      try {
         String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, id);

         VC vc = VirtualCenterUtil.getAdamVC(vdiContext, vcCn);
         VirtualCenter virtualCenter = new VirtualCenter();
         String vcVersion = virtualCenter.getVersion(vc);
         storageDetailsInfo.setVersion(vcVersion);
         storageDetailsInfo.setStorageAcceleratorStatus(getStorageAcceleratorStatus(vcVersion));
         storageDetailsInfo.setSpaceReclamationStatus(getSpaceReclamationStatus(vcVersion));
         storageDetailsInfo.setStorageAcceleratorHostDetails(VirtualCenterUtil.getStorageAcceleratorHosts(vdiContext, vcCn));
         return storageDetailsInfo;
      } catch (VCServerException | ADAMServerException e) {
         throw new UnexpectedServerException("config.virtual-center.connection.error", null);
      }
   }

       private void overrideSslCertThumbprint(CertContext certContext, String thumbprint, String algorithm) {
        // Enum.valueOf throws IllegalArgumentException unless the algorithm string equals an
        // Algorithm constant name exactly, including case.
        Thumbprint tpOverride = new Thumbprint(Enum.valueOf(Thumbprint.Algorithm.class,algorithm), thumbprint);
        certContext.setThumbprintOverride(tpOverride);
    }

   private VirtualCenterEnums.StorageAcceleratorStatus getStorageAcceleratorStatus(String version) {
      // Only a negative comparison is rejected, so a server reporting exactly 5.0.0 gets
      // VALIDATION_OK.
      if (VCUtils.compareVersions(version, CBRC_MIN_VERSION) < 0) {
         return VirtualCenterEnums.StorageAcceleratorStatus.UNSUPPORTED_VC;
      }
      return VirtualCenterEnums.StorageAcceleratorStatus.VALIDATION_OK;
   }

   private VirtualCenterEnums.SpaceReclamationStatus getSpaceReclamationStatus(String vcVersion) {
      // The global flag is checked before the version, so when the feature is disabled the result
      // is FEATURE_DISABLED even for a server older than 5.1.0.
      if (!getGlobalSeSparseEnabled()) {
         return VirtualCenterEnums.SpaceReclamationStatus.FEATURE_DISABLED;
      }

      if (VCUtils.compareVersions(vcVersion, DEF_SESPARSE_MIN_VC_VERSION) < 0) {
         return VirtualCenterEnums.SpaceReclamationStatus.UNSUPPORTED_VC;
      }

      return VirtualCenterEnums.SpaceReclamationStatus.VALIDATION_OK;
   }

   private boolean getGlobalSeSparseEnabled() {
      // Disabled parameter value should not be null
      // But if it is then treat it as false i.e. space reclamation is enabled
      boolean seSparseDisabled = false;

      try {
         // Reads the entry named Common under the global configuration base DN; its name-value
         // pairs hold the flag.
         CommonConfiguration cfg = (CommonConfiguration) ADAMCommonConfigManager.Factory.getInstance().getByDN(vdiContext,
               "CN=Common," + vdiContext.getGlobalConfigurationBaseDN());

         List<String> nvpList = cfg.getNvpList();
         Map<String, String> nvp = Utility.getMapFromNVPs(nvpList);

         // A missing key gives null, which counts as blank, so the default of not disabled stays
         // in place.
         String disableSeSparseS = nvp.get("cs-disableSeSparse");
         if (!RestStringUtils.isBlank(disableSeSparseS)) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so any other text,
            // such as "1", leaves space reclamation enabled.
            seSparseDisabled = Boolean.parseBoolean(disableSeSparseS);
         }

      } catch (ADAMServerException e) {
         // A directory failure is only logged, and the method then reports the feature as enabled.
         LOGGER.error("Failed to get SE sparse disabled flag: ", e);
      }

      return !seSparseDisabled;
   }
 
   /**
    * Opens a connection to decide whether the server's certificate is accepted; a rejected
    * certificate is returned as data for the caller to show, not thrown.
    */
   public CertificateData validateCertificate(ServerSpec serverSpec) {

      CertificateData certData = new CertificateData();

      Connection4 connection = null;

      try {
         DestroyableString password;
         // ArrayUtils.isEmpty is true for a null or zero-length password array, and in that case
         // the stored password of a registered server with the same name is used.
         if(ArrayUtils.isEmpty(serverSpec.getPassword())) {
            password = getVCPassword(serverSpec.getServerName());
         } else {
            password = getPassword(serverSpec);
         }

         Boolean isWildcardSupported = true;
         connection = ConnectionManager.getInstance()
               .getConnection4(serverSpec.getUsername(), password,
                  serverSpec.getServerName(), serverSpec.getPort(), isWildcardSupported);

         // Reached only when the connection opened without any exception.
         certData.setValid(true);

      } catch (VCServerException | NullPointerException e) {
         Throwable cause = e.getCause();
         // Transport failures arrive as a WebServiceException, and the cause inside it picks the
         // outcome: connection refused, unknown host, a JSSE handshake failure, or a Bouncy Castle
         // TLS alert.
         if (cause instanceof WebServiceException) {
            Throwable webServiceExceptionCause = cause.getCause();
            if (webServiceExceptionCause instanceof ConnectException) {
                             throw new UnexpectedServerException("config.virtual-center.not.reachable", new Object[]{serverSpec.getServerName()},
                                               (webServiceExceptionCause));
            } else if (webServiceExceptionCause instanceof UnknownHostException) {
                throw new UnexpectedServerException("config.virtual-center.invalid.url.or.ip-address", new Object[]{serverSpec.getServerName()},
                        (webServiceExceptionCause));
            } else if (webServiceExceptionCause instanceof SSLHandshakeException) {
                    certData = handleCertificateAxisFault((WebServiceException) cause);
                    // Administrator override is offered unless SslUtils reports no managed
                    // certificate.
                    certData.setAllowAdminOverride(!SslUtils.isNoManagedCertificate());
            } else if (webServiceExceptionCause instanceof TlsFatalAlert) {
                    certData = handleBouncyCastleTLSException(cause);
                    certData.setAllowAdminOverride(!SslUtils.isNoManagedCertificate());
            } else {
               throw new UnexpectedServerException("config.virtual-center.unexpected.connectivity.error", null);
            }
         } else if (cause instanceof InvalidLoginFaultMsg) {
            throw new InvalidCredentialsException("config.virtual-center.credential.invalid.error", null);
         } else {
            throw new UnexpectedServerException("config.virtual-center.certificate.validation.unexpected.error", null);
         }
      } finally {
         // The connection exists only on the success path, so only a successful check ever
         // disconnects.
         if (connection != null) {
            try {
               connection.disconnect();
            } catch (VCConnectionFailedException ignored) {
            }
         }
      }
      return certData;
   }

   /**
    * The deepest SSLHandshakeException in an unbroken run from e is found first, and only that
    * exception's direct cause is checked for a certificate failure.
    */
   public CertificateData handleCertificateAxisFault(Exception e) {
      InvalidCertificateException invalidCertException = null;
      SSLHandshakeException sslEx = getUnderlyingSSLHandshakeExIfPresent(e);
      if (sslEx != null) {
         Throwable cause = sslEx.getCause();
         if (cause instanceof InvalidCertificateException) {
            invalidCertException = (InvalidCertificateException) cause;
         } else if (cause instanceof MismatchedThumbprintException) {
            MismatchedThumbprintException mTE  = (MismatchedThumbprintException) cause;
            invalidCertException = mTE.getCause();
         } else if (cause instanceof NoTrustedThumbprintException) {
            NoTrustedThumbprintException nTTE = (NoTrustedThumbprintException) cause;
            invalidCertException = nTTE.getCause();
         }
      }
      // Any handshake failure without a recognised certificate cause is an unexpected error, not a
      // certificate result.
      if (invalidCertException == null) {
         throw new UnexpectedServerException("config.virtual-center.certificate.validation.unexpected.error", null);
      }
      return CertificateUtils.translateCertificateException(invalidCertException);
   }

   /**
    * Unlike handleCertificateAxisFault, this walks the whole cause chain below e and stops at the
    * first certificate-related exception, because the TLS alert may wrap it at any depth.
    */
   private CertificateData handleBouncyCastleTLSException(Throwable e) {
       Throwable cause = e.getCause();
       InvalidCertificateException invalidCertException  = null;
       while ( cause != null){
           if (cause instanceof InvalidCertificateException) {
               invalidCertException = (InvalidCertificateException) cause;
               break;
           } else if (cause instanceof MismatchedThumbprintException) {
               MismatchedThumbprintException mTE  = (MismatchedThumbprintException) cause;
               invalidCertException = mTE.getCause();
               break;
           } else if (cause instanceof NoTrustedThumbprintException) {
               NoTrustedThumbprintException nTTE = (NoTrustedThumbprintException) cause;
               invalidCertException = nTTE.getCause();
               break;
           }
           // Reaching the end of the chain leaves invalidCertException null, which leads to the
           // exception just below.
           cause = cause.getCause();
       }
      if (invalidCertException == null) {
         throw new UnexpectedServerException("config.virtual-center.certificate.validation.unexpected.error", null);
      }
      return CertificateUtils.translateCertificateException(invalidCertException);
   }

   /**
    * Example: for WebServiceException → SSLHandshakeException → SSLHandshakeException → X, it
    * returns the second handshake exception; if t is not a handshake exception and its cause is
    * not one either, it returns null.
    */
   private SSLHandshakeException getUnderlyingSSLHandshakeExIfPresent(Throwable t) {
      while (t.getCause() instanceof SSLHandshakeException) {
         t = t.getCause();
      }
      return (t instanceof SSLHandshakeException) ? (SSLHandshakeException) t : null;
   }

   private DestroyableString getVirtualCenterPassword(StorageDetailsSpec.ServerDetailsSpec serverDetailsSpec) {
      try {
         // The key derivation context comes from AuthenticationUtil; a payload that cannot be
         // unpacked is reported as a bad payload rather than a server error.
         return keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(), serverDetailsSpec.getPassword(), null, false);
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      }
   }

   /**
    * Same unpacking as getVirtualCenterPassword, but reads the password from a ServerSpec.
    */
   private DestroyableString getPassword(ServerSpec serverSpec) {
      try {
         return keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(), serverSpec.getPassword(), null, false);
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      }
   }

   private DestroyableString getVCPassword(String serverName) {
      try {
         List<VC> vcList = AdamVCManager.getInstance().getByServerName(vdiContext, serverName);
         // Both a null and an empty result count as not found.
         if (vcList == null || vcList.isEmpty()) {
            throw new EntityNotFoundException("config.virtual-center.server_name.find.error", new Object[] { "server_name" }, null);
         }
         // If several records share the server name, the first one returned supplies the password.
         VC vc = vcList.get(0);
         return vc.getPassword();
      } catch (ADAMServerException e) {
         throw new UnexpectedServerException("config.virtual-center.read.unexpected.error", null, null);
      }
   }

}
