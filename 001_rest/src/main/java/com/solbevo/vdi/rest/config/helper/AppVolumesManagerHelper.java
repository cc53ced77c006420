/*
 * Serves the REST configuration layer for App Volumes Manager servers. It loads a stored manager
 * record by GUID after a privilege check, then turns the record into a connection DTO built from
 * the stored cipher-string password. That DTO is used to fetch the app inventory or to push this
 * cluster's certificates. Failures from the manager client become REST exceptions with message
 * keys, mostly through handleAppVolumesManagerException. It also checks a server's certificate by
 * logging in with blank credentials, adds or removes a manager's certificate thumbprint in the
 * LDAP-backed thumbprint manager, and unpacks client-sent passwords through the key agreement
 * service. The read store and JWT handler are built once in the constructor and shared by all
 * calls.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.commonutils.NetworkAddressUtil;
import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktopcontroller.LdapThumbprintManager;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.InvalidCredentialsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.CertificateUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.AppVolumesManagerEntityDefinition;
import com.solbevo.vdi.rest.config.model.CertificateData;
import com.solbevo.vdi.rest.config.model.ServerSpec;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerClient;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerDTO;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerUtil;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.Datum;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.AppVolumesManagerException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UnauthorizedException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UserLockedException;
import com.solbevo.vdi.ssl.InvalidCertificateException;
import com.solbevo.vdi.ssl.ThumbprintManager;
import com.solbevo.vdi.sso.service.JwtHandler;
import com.solbevo.vdi.sso.service.impl.AppVolumesManagerJWTHandler;
import com.solbevo.vdi.sso.service.impl.AppVolumesManagerJwtConfig;
import com.solbevo.vdi.sso.service.impl.CommonJwtConfig;
import com.solbevo.vdi.sso.service.impl.CommonJwtUtil;
import com.solbevo.vdi.sso.service.impl.KeyPairNativeStorageException;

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

@Component
public class AppVolumesManagerHelper {
   private static final Logger LOGGER = Logger.getLogger(AppVolumesManagerHelper.class);

   /**
    * Read-only object store for manager records, opened from the entity definition against the
    * injected DAL context; every record lookup in this class goes through findAppVolumesManager.
    */
   private final DALObjectStore appVolumeManagerReadStore;
   /**
    * Supplies the cluster certificates pushed to a manager; it is created in the constructor with
    * this computer's name and the shared AVM JWT config.
    */
   private final JwtHandler avmJwtHandler;
   private final CommonJwtConfig avmJwtConfig;
   private final RestEventLogger eventLogger;
   protected final PermissionHelper permissionHelper;
   private final KeyAgreementService keyAgreementService;

   /**
    * Parent RDN for manager thumbprint entries; it is combined with the manager name as
    * CN=<name>,OU=AppVolumesManager.
    */
   private static final String RDN_COMMON_AVM_PROPERTIES = "OU=AppVolumesManager";

   /**
    * The constructor keeps the event logger, permission helper and key agreement service, and uses
    * the DAL context only to open the read store.
    */
   @Autowired
   public AppVolumesManagerHelper(DefaultDALContext defaultDALContext, RestEventLogger eventLogger,
         PermissionHelper permissionHelper, KeyAgreementService keyAgreementService) {
      appVolumeManagerReadStore =
            AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_READ_ENTITY
                  .getObjectStore(defaultDALContext);
      avmJwtConfig = AppVolumesManagerJwtConfig.getCommonJwtConfig();
      avmJwtHandler = new AppVolumesManagerJWTHandler(CommonJwtUtil.getComputerName(), avmJwtConfig);
      this.eventLogger = eventLogger;
      this.permissionHelper = permissionHelper;
      this.keyAgreementService = keyAgreementService;
   }

   /**
    * Fills the two caller-owned collections as a side effect while returning the app list;
    * getAvAppsGuidSet relies on the set coming back filled. The permission check happens inside
    * findAppVolumesManager before any network call.
    */
   public List<Datum> getAppVolumesManagerApps(String appVolumesManagerGUID,
         Map<Integer, List<Datum>> fileTypeAssociationsMap, Set<String> appPackageAvAppGuidSet) {
      DALObjectStore.DALPartialObject po = findAppVolumesManager(appVolumesManagerGUID);
      AppVolumesManagerDTO dto = createAppVolumesManagerDTO(po);
      List<Datum> result = new ArrayList<>();
      try {
         AppVolumesManagerUtil.populateAppVolumesManagerAppInventory(dto, result,
               fileTypeAssociationsMap, appPackageAvAppGuidSet);
      } catch (AppVolumesManagerException e) {
         // handleAppVolumesManagerException throws on every branch, so the return below is reached
         // only when the inventory call succeeded.
         handleAppVolumesManagerException(dto.getUrl(), e);
      } catch (UnauthorizedException e) {
         // Unauthorized and locked-user errors raised directly get the same message keys as their
         // wrapped forms in handleAppVolumesManagerException.
         LOGGER.trace("Unable to connect to App Volumes Manager", e);
         throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error",
               null);
      } catch (UserLockedException e) {
         LOGGER.trace("Unable to connect to App Volumes Manager as the user is locked", e);
         throw new com.solbevo.vdi.rest.common.exception.UserLockedException(
               "config.app-volumes-manager.user.locked.error", null);
      }
      return result;
   }

   /**
    * Passes values to the DTO constructor in the order port, server name, password, username. The
    * password is held in the record as a cipher string and is wrapped with
    * DestroyableString.fromCipherString.
    */
   public AppVolumesManagerDTO createAppVolumesManagerDTO(DALObjectStore.DALPartialObject po) {
      String password = po.get(AppVolumesManagerEntityDefinition.USER_PASSWORD_STORED);
      return new AppVolumesManagerDTO(
            po.get(AppVolumesManagerEntityDefinition.PORT),
            po.get(AppVolumesManagerEntityDefinition.SERVERNAME),
            DestroyableString.fromCipherString(password, true),
            po.get(AppVolumesManagerEntityDefinition.USERNAME));
   }

   /**
    * Enforces the global config view privilege before reading, so every caller that goes through
    * here is checked even without its own check. A missing GUID becomes EntityNotFoundException
    * carrying the id, and any other data-layer failure becomes UnexpectedServerException.
    */
   public DALObjectStore.DALPartialObject findAppVolumesManager(String id) {
      permissionHelper.enforcePrivileges("config.app-volumes-manager.read.permission.error", null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      DALObjectStore.DALPartialObject po;
      try {
         po = appVolumeManagerReadStore.getByObjectGUID(id);
      } catch (ObjectNotFound e) {
         LOGGER.debug("App Volumes Manager not found ", e);
         throw new EntityNotFoundException("config.app-volumes-manager.find.error", null, id, e);
      } catch (DataLayerException e) {
         LOGGER.debug("App Volumes Manager unexpected error ", e);
         throw new UnexpectedServerException("config.app-volumes-manager.read.unexpected.error", null,
               e);
      }
      return po;
   }

   /**
    * Never returns normally; it maps the wrapped cause to a REST exception. A ConnectException
    * cause gives the connection.error key. An InvalidCertificateException cause gives the
    * certificate key with serverName and the exception message as arguments. An unmatched or null
    * cause gives unexpected.error. Callers pass the DTO URL as serverName.
    */
   public void handleAppVolumesManagerException(String serverName, AppVolumesManagerException e) {
      LOGGER.trace("Unable to connect to App Volumes Manager", e);
      if (e.getCause() instanceof UnauthorizedException) {
         throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error",
               null);
      } else if (e.getCause() instanceof UserLockedException) {
         throw new com.solbevo.vdi.rest.common.exception.UserLockedException(
               "config.app-volumes-manager.user.locked.error", null);
      } else if (e.getCause() instanceof InvalidCertificateException) {
         throw new com.solbevo.vdi.rest.common.exception.InvalidCertificateException(
               "config.app-volumes-manager.invalid.certificate.error",
               new Object[] { serverName, e.getMessage() });
      } else if (e.getCause() instanceof ConnectException) {
         throw new UnexpectedServerException("config.app-volumes-manager.connection.error", null);
      } else {
         throw new UnexpectedServerException("config.app-volumes-manager.unexpected.error", null);
      }
   }

   /**
    * Requires global config management for this id, and findAppVolumesManager then also requires
    * view. Every cluster certificate from the JWT handler is PEM-encoded in base64, and all of
    * them are sent in one call with the cluster GUID. On success, an event records the manager URL
    * and the certificate count, for example 2 for two certificates.
    */
   public void pushClusterCertificatesToAvm(String id) {
      permissionHelper.enforcePrivileges("config.app-volumes-manager.push.certificate.permission.error",
            null, id, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
      DALObjectStore.DALPartialObject po = findAppVolumesManager(id);
      AppVolumesManagerDTO avmDto = createAppVolumesManagerDTO(po);
      List<String> base64CertList = new ArrayList<>();
      try {
         AppVolumesManagerClient client = AppVolumesManagerClient.getInstance();
         List<X509Certificate> x509CertsList = avmJwtHandler.getAllCertificates();
         for (X509Certificate x509Certificate : x509CertsList) {
            String base64EncodedString = Utility.convertX509CertificateToBase64Pem(x509Certificate);
            base64CertList.add(base64EncodedString);
         }

         // Stops before contacting the manager when there is nothing to send.
         if (base64CertList.isEmpty()) {
            LOGGER.error("No cluster certificate to sent to AVM");
            throw new UnexpectedServerException("config.app-volumes-manager.certificates.read.error",
                  null);
         }
         client.pushClusterCertifcatesToAvm(avmDto, base64CertList,
               DesktopTracker.getInstance().getClusterGuid());
         handleEvent(EventType.APP_VOLUMES_MANAGER_CERTIFICATE_PUSH_SUCCESSFUL, avmDto.getUrl(),
               base64CertList.size());
      } catch (AppVolumesManagerException e) {

         LOGGER.error("Exception in pushing certificates to AVM", e);
         handleAppVolumesManagerException(avmDto.getUrl(), e);
      } catch (KeyPairNativeStorageException | CertificateEncodingException e) {

         // A failure reading the key pair or encoding a certificate is reported with the same
         // certificate read error key as an empty list.
         LOGGER.error("Unable to get valid certificate from ldap", e);
         throw new UnexpectedServerException("config.app-volumes-manager.certificates.read.error", null);
      } catch (UnauthorizedException e) {

         LOGGER.error("Invalid credentials to access AVM ", e);
         throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error",
               null);
      } catch (UserLockedException e) {

         LOGGER.error("Unable to connect to App Volumes Manager as the user is locked ", e);
         throw new InvalidCredentialsException("config.app-volumes-manager.user.locked.error", null);
      }

   }

   /**
    * Sends one event carrying the server name and count attributes, keyed in an EnumMap by
    * attribute enum.
    */
   private void handleEvent(EventType eventType, String serverName, int certCount) {
      Map<EventAttribute, Object> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_SERVER_NAME, serverName);
      attrs.put(EventAttribute.PROP_COUNT, certCount);
      eventLogger.createAndSendEvent(eventType, attrs);

   }

   /**
    * Unpacks a client-packed secret with the current key derivation context. On a
    * SecurityManagerException, only the exception message is logged at debug level and the caller
    * gets BadPayloadException.
    */
   public DestroyableString getPassword(char[] passwordArray) {
      try {
         return keyAgreementService.unpackSensitiveData(
               AuthenticationUtil.getKeyDerivationContext(), passwordArray, null, false);
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      }
   }

   /**
    * Probes the server by logging in with an empty username and an empty password on the given
    * port. Only an AppVolumesManagerException whose cause is InvalidCertificateException yields
    * certificate details; admin override is allowed unless SslUtils reports no managed
    * certificate. Any other outcome, including a successful login or rejected credentials, falls
    * through and returns data marked valid.
    */
   public CertificateData validateAVMCertificate(ServerSpec spec) {
      CertificateData certData = new CertificateData();
      try {
         AppVolumesManagerClient appVolumesManagerClient = AppVolumesManagerClient.getInstance();
         appVolumesManagerClient.login(spec.getServerName(), "", DestroyableString.empty(),
               spec.getPort().intValue());
      } catch (AppVolumesManagerException e) {
         if (e.getCause() instanceof InvalidCertificateException) {
            certData = CertificateUtils
                  .translateCertificateException((InvalidCertificateException) e.getCause());
            certData.setAllowAdminOverride(!SslUtils.isNoManagedCertificate());
            return certData;
         }
      } catch (UnauthorizedException e) {
         // Login is attempted with empty credentials; only certificate errors matter here.
      } catch (UserLockedException e) {
         // Login is attempted with empty credentials; only certificate errors matter here.
      }
      certData.setValid(true);
      return certData;
   }

   /**
    * Does nothing when the record has no thumbprint. Otherwise it registers the thumbprint with
    * the default thumbprint manager, which must be an LdapThumbprintManager for the cast to
    * succeed. The entry is keyed by an RDN and an https URL: for name avm1, server host1 and port
    * 443, that is CN=avm1,OU=AppVolumesManager and an https URL built from host1 and 443, stored
    * with the record's thumbprint algorithm.
    */
   public void updateThumbprintManagerForAVMCertificate(String id) {
      DALObjectStore.DALPartialObject po = findAppVolumesManager(id);
      String tp = po.get(AppVolumesManagerEntityDefinition.AVM_CERT_THUMBPRINT);
      if (RestStringUtils.isBlank(tp)) {
         return;
      }
      LdapThumbprintManager ldapThumbprintManager = (LdapThumbprintManager) ThumbprintManager
            .getDefault();
      String rdn = "CN="
            + po.get(AppVolumesManagerEntityDefinition.NAME)
            + "," + RDN_COMMON_AVM_PROPERTIES;
      String url =
            NetworkAddressUtil.buildURIString("https",
                  po.get(AppVolumesManagerEntityDefinition.SERVERNAME),
                  po.get(AppVolumesManagerEntityDefinition.PORT).intValue(), null);
      ldapThumbprintManager.addAVMCertificateThumbprintToMap(rdn, url, tp,
            po.get(AppVolumesManagerEntityDefinition.AVM_CERT_THUMBPRINT_ALGORITHM));
   }

   /**
    * Removes the entry by server name and port alone, without loading the record or checking
    * privileges here.
    */
   public void deleteFromThumbprintManager(String serverName, int port) {
      LdapThumbprintManager ldapThumbprintManager = (LdapThumbprintManager) ThumbprintManager
            .getDefault();
      ldapThumbprintManager.removeThumbprint(serverName, port);
   }

   /**
    * Runs the full inventory fetch with fresh collections and keeps only the GUID set; the app
    * list and the file type map are discarded.
    */
   public Set<String> getAvAppsGuidSet(String appVolumesManagerGUID) {
      Map<Integer, List<Datum>> fileTypeAssociationsMap = new HashMap<>();
      Set<String> appPackageAvAppGuidSet = new HashSet<>();
      getAppVolumesManagerApps(appVolumesManagerGUID, fileTypeAssociationsMap, appPackageAvAppGuidSet);
      return appPackageAvAppGuidSet;
   }
}
