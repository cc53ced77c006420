/*
 * Reads stored App Volumes Manager server records, builds a connection DTO from each with its
 * stored password decrypted, and uses the shared AppVolumesManagerClient to fetch app inventory,
 * push this cluster's certificates, or probe a server's TLS certificate. Entry points that take an
 * id go through findAppVolumesManager, which runs the view-privilege check before reading the
 * store, and then through createAppVolumesManagerDTO. Client failures are turned into REST
 * exceptions by handleAppVolumesManagerException, which never returns normally. It also adds and
 * removes server certificate thumbprints in the default LdapThumbprintManager.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.daas.cloneprep.common.util.JCA;
import com.vmware.vdi.adamwrapper.utilities.Utility;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.commonutils.NetworkAddressUtil;
import com.vmware.vdi.commonutils.SslUtils;
import com.vmware.vdi.crypto.DestroyableString;
import com.vmware.vdi.crypto.SecurityManagerException;
import com.vmware.vdi.crypto.SecurityManagerUtil;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.desktopcontroller.LdapThumbprintManager;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.auth.util.AuthenticationUtil;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.InvalidCredentialsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.CertificateUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.entity.AppVolumesManagerEntityDefinition;
import com.vmware.vdi.rest.config.model.CertificateData;
import com.vmware.vdi.rest.config.model.ServerSpec;
import com.vmware.vdi.servercommon.appvolumesmanager.AppVolumesManagerClient;
import com.vmware.vdi.servercommon.appvolumesmanager.AppVolumesManagerDTO;
import com.vmware.vdi.servercommon.appvolumesmanager.AppVolumesManagerUtil;
import com.vmware.vdi.servercommon.appvolumesmanager.entity.Datum;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.AppVolumesManagerException;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.UnauthorizedException;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.UserLockedException;
import com.vmware.vdi.ssl.InvalidCertificateException;
import com.vmware.vdi.ssl.ThumbprintManager;
import com.vmware.vdi.sso.service.JwtHandler;
import com.vmware.vdi.sso.service.impl.AppVolumesManagerJWTHandler;
import com.vmware.vdi.sso.service.impl.AppVolumesManagerJwtConfig;
import com.vmware.vdi.sso.service.impl.CommonJwtConfig;
import com.vmware.vdi.sso.service.impl.CommonJwtUtil;
import com.vmware.vdi.sso.service.impl.KeyPairNativeStorageException;

import java.net.ConnectException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper to manage App Volumes Manager access.
 */

@Component
public class AppVolumesManagerHelper {

   private static final Logger LOGGER = Logger.getLogger(AppVolumesManagerHelper.class);

   /**
    * Read-entity object store for App Volumes Manager records; findAppVolumesManager is its only
    * reader.
    */
   private final DALObjectStore appVolumeManagerReadStore;

   /**
    * Supplies the cluster certificates for pushClusterCertificatesToAvm; built in the constructor
    * rather than injected.
    */
   private final JwtHandler avmJwtHandler;
   private final CommonJwtConfig avmJwtConfig;

   private final RestEventLogger eventLogger;

   protected final PermissionHelper permissionHelper;

   /**
    * Used only by getPassword to unpack sensitive request data.
    */
   private final KeyAgreementService keyAgreementService;

   /**
    * Parent RDN that updateThumbprintManagerForAVMCertificate appends after the per-server CN.
    */
   private static final String RDN_COMMON_AVM_PROPERTIES = "OU=AppVolumesManager";

   @Autowired
   public AppVolumesManagerHelper(DefaultDALContext defaultDALContext,
                                  RestEventLogger eventLogger,
                                  PermissionHelper permissionHelper,
                                  KeyAgreementService keyAgreementService) {

      this.appVolumeManagerReadStore =
            AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_READ_ENTITY.getObjectStore(defaultDALContext);
      this.avmJwtConfig = AppVolumesManagerJwtConfig.getCommonJwtConfig();
      // The handler is keyed by this machine's computer name and is created once per bean
      // instance.
      this.avmJwtHandler = new AppVolumesManagerJWTHandler(CommonJwtUtil.getComputerName(), avmJwtConfig);

      this.eventLogger = eventLogger;
      this.permissionHelper = permissionHelper;
      this.keyAgreementService = keyAgreementService;
   }

   /**
    * Get App Volumes Manager App Inventory
    *
    * @param appVolumesManagerGUID   {@link String} App Volumes Manager GUID
    * @param fileTypeAssociationsMap map filled with the file type associations
    * @param appPackageAvAppGuidSet  set filled with the App Volumes app GUIDs
    * @return list of {@link Datum}
    */
   public List<Datum> getAppVolumesManagerApps(String appVolumesManagerGUID,
                                               Map<Integer, List<Datum>> fileTypeAssociationsMap,
                                               Set<String> appPackageAvAppGuidSet) {

      // Privilege and existence checks happen here, before any connection to the server is
      // attempted.
      DALObjectStore.DALPartialObject po = findAppVolumesManager(appVolumesManagerGUID);
      AppVolumesManagerDTO dto = createAppVolumesManagerDTO(po);

      List<Datum> result = new ArrayList<>();
      try {
         // get App Volumes Manager App Inventory
         AppVolumesManagerUtil.populateAppVolumesManagerAppInventory(dto,
                                                                     result,
                                                                     fileTypeAssociationsMap,
                                                                     appPackageAvAppGuidSet);
      } catch (AppVolumesManagerException e) {
         // Every path of handleAppVolumesManagerException throws, so the return below is reached
         // only when the inventory call succeeds.
         handleAppVolumesManagerException(dto.getUrl(), e);
      } catch (UnauthorizedException e) {
         // An UnauthorizedException thrown directly gets the same credentials error as one wrapped
         // inside an AppVolumesManagerException.
         LOGGER.trace("Unable to connect to App Volumes Manager", e);
         throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error", null);
      } catch (UserLockedException e) {
         LOGGER.trace("Unable to connect to App Volumes Manager as the user is locked", e);
         // Fully qualified because the simple name UserLockedException is already taken by the
         // imported client exception.
         throw new com.vmware.vdi.rest.common.exception.UserLockedException(
               "config.app-volumes-manager.user.locked.error", null);
      }
      return result;
   }

   /**
    * create a {@link AppVolumesManagerDTO}
    *
    * @param po {@link DALObjectStore.DALPartialObject}
    * @return AppVolumesManagerDTO
    */
   public AppVolumesManagerDTO createAppVolumesManagerDTO(DALObjectStore.DALPartialObject po) {
      // The record holds the password in encrypted form.
      String password = (String) po.get(AppVolumesManagerEntityDefinition.USER_PASSWORD_STORED);
      // Decrypted to text so the DTO carries the credential the client logs in with.
      password = SecurityManagerUtil.decryptAsText(password);
      // Casts expect the record to hold the port as Integer and the other fields as String; any
      // other stored type raises ClassCastException.
      return new AppVolumesManagerDTO((Integer) po.get(AppVolumesManagerEntityDefinition.PORT),
            (String) po.get(AppVolumesManagerEntityDefinition.SERVERNAME),
            password,
            (String) po.get(AppVolumesManagerEntityDefinition.USERNAME));

   }

   /**
    * Finds App Volumes Manager by id and validates read permissions. Returns partial object with password set.
    *
    * @param id {@link String} id of the App Volumes Manager Server
    * @return {@link DALObjectStore.DALPartialObject} App Volumes Manager
    */
   public DALObjectStore.DALPartialObject findAppVolumesManager(String id) {
      // Runs before the store is read, so any error raised by the privilege check comes ahead of a
      // not-found error.
      permissionHelper.enforcePrivileges("config.app-volumes-manager.read.permission.error", null,
            null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));

      try {
         // The password field in the returned object is still encrypted; callers decrypt it
         // through createAppVolumesManagerDTO.
         DALObjectStore.DALPartialObject po = appVolumeManagerReadStore.getByObjectGUID(id);
         return po;
      } catch (ObjectNotFound e) {
         LOGGER.debug("App Volumes Manager not found ", e);
         // A missing id becomes EntityNotFoundException carrying the id that was looked up.
         throw new EntityNotFoundException("config.app-volumes-manager.find.error", null, id, e); // $NON-NLS-1$
      } catch (DataLayerException e) {
         LOGGER.debug("App Volumes Manager unexpected error ", e);
         // Any other data-layer failure becomes a generic server error with the cause attached.
         throw new UnexpectedServerException("config.app-volumes-manager.read.unexpected.error", null, e); // $NON-NLS-1$
      }

   }

   /**
    * Handle the App Volumes Manager Exceptions.
    *
    * @param serverName The server name.
    * @param e          The App Volumes Manager exception.
    */
   public void handleAppVolumesManagerException(String serverName, AppVolumesManagerException e) {
      // Only the direct cause is inspected, and the checks run in order, first match wins.
      LOGGER.trace("Unable to connect to App Volumes Manager", e);
      if (e.getCause() instanceof UnauthorizedException) {
         throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error", null);
      } else if (e.getCause() instanceof UserLockedException) {
         throw new com.vmware.vdi.rest.common.exception.UserLockedException(
               "config.app-volumes-manager.user.locked.error", null);
      } else if (e.getCause() instanceof InvalidCertificateException) {
         // Callers pass the DTO URL as serverName, so the message names the server and includes
         // the exception text.
         throw new com.vmware.vdi.rest.common.exception.InvalidCertificateException(
               "config.app-volumes-manager.invalid.certificate.error", // $NON-NLS-1$
               new Object[]{serverName, e.getMessage()});
      } else if (e.getCause() instanceof ConnectException) {
         // For example, a cause of ConnectException yields the connection error, while a null or
         // unlisted cause falls through to the unexpected error below.
         throw new UnexpectedServerException("config.app-volumes-manager.connection.error", null);
      }
      throw new UnexpectedServerException("config.app-volumes-manager.unexpected.error", null);
   }

   /**
    * Push cluster certificates to App Volumes Manager
    *
    * @param id {@link String} App Volumes Manager GUID
    */
   public void pushClusterCertificatesToAvm(String id) {

      // Pushing needs the management privilege on this id; findAppVolumesManager below
      // additionally requires the global view privilege.
      permissionHelper.enforcePrivileges("config.app-volumes-manager.push.certificate.permission.error",
                                         null,
                                         id,
                                         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      DALObjectStore.DALPartialObject po = findAppVolumesManager(id);
      AppVolumesManagerDTO avmDto = createAppVolumesManagerDTO(po);
      List<String> base64CertList = new ArrayList<>();
      try {

         AppVolumesManagerClient client = AppVolumesManagerClient.getInstance();

         // Each certificate is converted to a Base64 PEM string before sending.
         List<X509Certificate> x509CertsList = avmJwtHandler.getAllCertificates();

         for (X509Certificate x509Certificate : x509CertsList) {
            String base64EncodedString = Utility.convertX509CertificateToBase64Pem(x509Certificate);
            base64CertList.add(base64EncodedString);
         }
         // An empty list aborts before the server is contacted.
         if (base64CertList.isEmpty()) {
            LOGGER.error("No cluster certificate to sent to AVM");
            throw new UnexpectedServerException("config.app-volumes-manager.certificates.read.error", null);
         }

         // push these certificates to AVM
         client.pushClusterCertifcatesToAvm(avmDto, base64CertList, DesktopTracker.getInstance().getClusterGuid());
         // Sent only after the push returns without exception; for example two certificates give
         // an event with PROP_COUNT 2 and the server URL.
         handleEvent(EventType.APP_VOLUMES_MANAGER_CERTIFICATE_PUSH_SUCCESSFUL,
                     avmDto.getUrl(),
                     base64CertList.size());

      } catch (AppVolumesManagerException e) {
         LOGGER.error("Exception in pushing certificates to AVM", e);
         // Maps the wrapped cause to a REST exception and always throws.
         handleAppVolumesManagerException(avmDto.getUrl(), e);
      } catch (KeyPairNativeStorageException | CertificateEncodingException e) {
         // Encoding or key-storage failures report the same certificates read error as an empty
         // list.
         LOGGER.error("Unable to get valid certificate from ldap", e);
         throw new UnexpectedServerException("config.app-volumes-manager.certificates.read.error", null);
      } catch (UnauthorizedException e) {
         LOGGER.error("Invalid credentials to access AVM ", e);
         // Thrown when the client reports an authorization failure directly rather than wrapped.
         throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error", null);
      } catch (UserLockedException e) {
         throw new com.vmware.vdi.rest.common.exception.UserLockedException(
               "config.app-volumes-manager.user.locked.error", null);
      }

   }

   // sends an event with the server name and the number of pushed certificates
   private void handleEvent(EventType eventType, String serverName, int certCount) {

      // EnumMap keyed by event attribute; the two entries become the event's properties.
      Map<EventAttribute, Object> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_SERVER_NAME, serverName);
      attrs.put(EventAttribute.PROP_COUNT, certCount);
      eventLogger.createAndSendEvent(eventType, attrs);
   }

   /**
    * Decrypt the password into plain text.
    *
    * @param passwordArray Password as a character array.
    * @return Decrypted text password.
    */
   public String getPassword(char[] passwordArray) {
      // The unpacked value is closed by try-with-resources once decryption returns, and only the
      // decrypted text leaves the method.
      try (DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveData(
            AuthenticationUtil.getKeyDerivationContext(), passwordArray, null, false)) {
         return SecurityManagerUtil.decryptAsText(encryptedPassword);
      } catch (SecurityManagerException e) {
         // Only the exception message is logged, not the stack trace.
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         // Any unpacking failure is reported to the caller as a bad payload.
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      }
   }

   /**
    * Validate AVM certificate
    *
    * @param spec {@link ServerSpec} App Volumes Manager server
    * @return {@link CertificateData} result of the certificate validation
    */
   public CertificateData validateAVMCertificate(ServerSpec spec) {

      CertificateData certData = new CertificateData();
      try {
         AppVolumesManagerClient appVolumesManagerClient = AppVolumesManagerClient.getInstance();
         // Logs in with empty credentials purely to reach the server's TLS certificate; credential
         // errors afterwards mean the handshake got past certificate checks.
         appVolumesManagerClient.login(spec.getServerName(), "", "", spec.getPort());
      } catch (AppVolumesManagerException e) {
         if (e.getCause() instanceof InvalidCertificateException) {
            // The returned data describes the certificate problem and is not marked valid here.
            certData = CertificateUtils.translateCertificateException((InvalidCertificateException) e.getCause());
            // Override is refused only when FIPS mode is on and no managed certificate is in use;
            // for example FIPS on with a managed certificate still allows override.
            certData.setAllowAdminOverride(!JCA.isFips() || !SslUtils.isNoManagedCertificate());
            return certData;
         }
      } catch (UnauthorizedException e) {
         // credential errors do not concern the certificate
      } catch (UserLockedException e) {
         // credential errors do not concern the certificate
      }
      // Reached whenever no certificate error was caught.
      certData.setValid(true);
      return certData;
   }

   /**
    * Updated ThumbprintManager with AVM certificate
    *
    * @param id {@link String} App Volumes Manager GUID
    */
   public void updateThumbprintManagerForAVMCertificate(String id) {
      // Requires the global view privilege, as with the other id lookups.
      DALObjectStore.DALPartialObject po = findAppVolumesManager(id);
      final String tp = (String) po.get(AppVolumesManagerEntityDefinition.AVM_CERT_THUMBPRINT);
      // With no stored thumbprint nothing is added.
      if (!RestStringUtils.isBlank(tp)) {
         // The cast expects the default ThumbprintManager to be the LDAP-backed one; any other
         // type raises ClassCastException.
         final LdapThumbprintManager ldapThumbprintManager = (LdapThumbprintManager) ThumbprintManager.getDefault();
         // For example a server named avm1 gives CN=avm1,OU=AppVolumesManager.
         String rdn = "CN=" + (String) po.get(AppVolumesManagerEntityDefinition.NAME) + "," + RDN_COMMON_AVM_PROPERTIES;
         // HTTPS URL from the stored server name and port, with no path.
         String url = NetworkAddressUtil.buildURIString("https",
                                                        (String) po.get(AppVolumesManagerEntityDefinition.SERVERNAME),
                                                        (Integer) po.get(AppVolumesManagerEntityDefinition.PORT),
                                                        null);
         // Registers the stored thumbprint and its algorithm under both the RDN and the URL.
         ldapThumbprintManager.addAVMCertificateThumbprintToMap(rdn,
                                                                url,
                                                                tp,
                                                                (String) po.get(AppVolumesManagerEntityDefinition.AVM_CERT_THUMBPRINT_ALGORITHM));
      }
   }

   /**
    * Delete AVM certificate from map
    *
    * @param serverName {@link String} App Volumes Manager server name
    * @param port       App Volumes Manager port
    */
   public void deleteFromThumbprintManager(String serverName, int port) {
      // Removal is keyed by server name and port, and this method runs no privilege check of its
      // own.
      LdapThumbprintManager ldapThumbprintManager = (LdapThumbprintManager) ThumbprintManager.getDefault();
      ldapThumbprintManager.removeThumbprint(serverName, port);
   }

   /**
    * Fetch App Volumes Manager App Inventory
    *
    * @param appVolumesManagerGUID App Volumes Manager GUID
    * @return Set<String> avAppGUIDSet
    */
   public Set<String> getAvAppsGuidSet(String appVolumesManagerGUID) {

      // Filled by getAppVolumesManagerApps but discarded; only the GUID set is returned.
      Map<Integer, List<Datum>> fileTypeAssociationsMap = new HashMap<>();
      Set<String> appPackageAvAppGuidSet = new HashSet<>();
      // The returned app list is ignored; privilege, lookup and connection errors still propagate
      // from this call.
      getAppVolumesManagerApps(appVolumesManagerGUID, fileTypeAssociationsMap, appPackageAvAppGuidSet);
      return appPackageAvAppGuidSet;
   }

}
