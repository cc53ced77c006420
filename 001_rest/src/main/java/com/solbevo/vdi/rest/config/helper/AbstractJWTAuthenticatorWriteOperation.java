/*
 * Creates, updates, refreshes public keys of, and deletes JWT authenticator records in the data
 * layer, checking admin privileges first and sending an audit event after each successful store
 * write. A read-entity store resolves object GUIDs and lists records for the name check, while a
 * write-entity store, addressed by object id, does the creates, edits and deletes. Subclasses add
 * type-specific attributes through the post-process hooks, which run after the common spec mapping
 * and before the object is saved, and they supply the field names diffed for update events.
 * Data-layer failures become UnexpectedServerException, and an unknown id becomes
 * EntityNotFoundException.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.orchestratorj.keyvault.KeyVaultException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.JWTAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfo;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorRefreshKeysSpec;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorUpdateSpec;
import com.solbevo.vdi.rest.config.model.PublicKeyInfo;
import com.solbevo.vdi.rest.config.service.ConnectionServerService;
import com.solbevo.vdi.sharedcredman.SharedCredManager;
import com.unboundid.util.Base64;

import java.security.cert.X509Certificate;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractJWTAuthenticatorWriteOperation<C extends JWTAuthenticatorCreateSpec, U extends JWTAuthenticatorUpdateSpec, I extends JWTAuthenticatorInfo>
      implements JWTAuthenticatorWriteOperation<C, U, I> {

   private static final Logger LOGGER = Logger.getLogger(AbstractJWTAuthenticatorWriteOperation.class);

   private final RestEventLogger eventLogger;
   protected final PermissionHelper permissionHelper;

   /**
    * Used only to resolve an object GUID to its record and to list records for the name check.
    */
   private final DALObjectStore readStore;
   /**
    * Used for every create, edit and delete, always addressed by the object id taken from a
    * read-store record.
    */
   private final DALObjectStore writeStore;
   private final ConnectionServerService connectionServerService;

   protected AbstractJWTAuthenticatorWriteOperation(PermissionHelper permissionHelper, RestEventLogger eventLogger,
         DefaultDALContext defaultDALContext, ConnectionServerService connectionServerService) {
      this.eventLogger = eventLogger;
      this.permissionHelper = permissionHelper;
      this.readStore = JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_READ_ENTITY.getObjectStore(defaultDALContext);
      this.writeStore = JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_WRITE_ENTITY
            .getObjectStore(defaultDALContext);
      this.connectionServerService = connectionServerService;
   }

   /**
    * Runs after MappingUtils.write and before createAndGetObjectGUID, so whatever it sets on po is
    * stored with the new record.
    */
   protected abstract void postProcessCreate(DALPartialObject po, C createSpec);

   /**
    * Runs after the common mapping and before po.write(), so its changes are saved in the same
    * write.
    */
   protected abstract void postProcessUpdate(DALPartialObject po, U updateSpec);

   @Override
   public String createJWTAuthenticator(C createSpec) {
      // Privilege and name checks run outside the try, so their exceptions reach the caller
      // unchanged.
      enforceGlobalConfigManagePrivilege("config.jwt-authenticator.create.permission.error");
      validateNameUniqueness(null, createSpec.getName());
      try {
         // The random UUID becomes the new object's id; the GUID returned to the caller is the one
         // the store reports.
         DALPartialObject po = writeStore.createPartialObject(UUID.randomUUID().toString());
         MappingUtils.write(createSpec, JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_WRITE_ENTITY, po);
         postProcessCreate(po, createSpec);
         String objGuid = writeStore.createAndGetObjectGUID(po);
         handleEvent(EventType.REST_JWT_AUTHENTICATOR_CREATED, createSpec.getName());
         return objGuid;
      } catch (DataLayerException dle) {
         LOGGER.trace("Unable to create JWT authenticator", dle);
         throw new UnexpectedServerException("config.jwt-authenticator.create.unexpected.error", (Object[]) null);
      }
   }

   @Override
   public void updateJWTAuthenticator(String id, U updateSpec, I oldInfo) {
      // Update accepts GLOBAL_CONFIG_MANAGEMENT or CLOUD_OPS_MANAGEMENT, while create and delete
      // accept CLOUD_ON_BOARDING_MANAGEMENT in its place.
      permissionHelper.enforceAtLeastOnePrivilege("config.jwt-authenticator.update.permission.error", null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT, AdminPrivilege.CLOUD_OPS_MANAGEMENT));
      // Passing the id skips the authenticator's own record, so keeping its current name, or
      // changing only its case, is allowed.
      validateNameUniqueness(id, updateSpec.getName());
      try {
         // The id is an object GUID; the read store maps it to the object id that the write store
         // needs.
         DALPartialObject oldPo = readStore.getByObjectGUID(id);
         DALPartialObject po = writeStore.get(oldPo.getObjectId());
         MappingUtils.write(updateSpec, JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_WRITE_ENTITY, po);
         postProcessUpdate(po, updateSpec);
         po.write();
         // The event diff compares the caller-supplied oldInfo with updateSpec, not the stored
         // record, over the fields from getFieldNames.
         handleEventForUpdate(oldInfo, updateSpec);
      } catch (ObjectNotFound e) {
         LOGGER.trace("Unable to find JWT authentication with the requested id", e);
         throw new EntityNotFoundException("config.jwt-authenticator.find.error", null, id);
      } catch (DataLayerException dle) {
         LOGGER.trace("Unable to update JWT authenticator", dle);
         throw new UnexpectedServerException("config.jwt-authenticator.update.unexpected.error", (Object[]) null);
      }
   }

   @Override
   public PublicKeyInfo updatePublicKeys(JWTAuthenticatorRefreshKeysSpec refreshKeysSpec) {
      permissionHelper.enforcePrivileges("config.jwt-authenticator.update.permission.error", null, null,
            List.of(AdminPrivilege.MANAGE_EXTERNAL_KEYS));
      String issuer = refreshKeysSpec.getIssuer();
      // The issuer is matched case-insensitively, and every matching authenticator that passes the
      // user check below gets the new keys.
      AttrFilter issuerFilter = AttrFilter.EqualsIgnoreCase(JWTAuthenticatorEntityDefinition.ISSUER, issuer);
      String authUserSID = AuthenticationUtil.getPrincipalUserSID().orElse(null);
      try (DALPagedResult dpr = writeStore.filter(issuerFilter)) {
         // Outcomes: no issuer match gives issuer.find.error; matches but none eligible gives
         // user_sid.find.error; otherwise the encryption certificate's public key is returned. For
         // example, with two matches, one with users {S-1} and one with no users set, a caller
         // with SID S-2 updates only the second.
         if (dpr.hasMore()) {
            boolean jwtAuthenticatorUpdated = false;
            // Only authenticators without a user restriction, or listing the caller, are updated
            for (DALPartialObject po : dpr) {
               Set<String> users = po.get(JWTAuthenticatorEntityDefinition.USERS);
               if (users != null && !users.contains(authUserSID)) {
                  continue;
               }
               po.set(JWTAuthenticatorEntityDefinition.PUBLIC_KEYS, refreshKeysSpec.getPublicKeys());
               po.write();
               handleEvent(EventType.REST_JWT_AUTHENTICATOR_UPDATED,
                     po.get(JWTAuthenticatorEntityDefinition.NAME));
               jwtAuthenticatorUpdated = true;
            }

            // Keys are already written by this point, so a missing encryption certificate still
            // leaves the updated keys stored.
            if (jwtAuthenticatorUpdated) {
               X509Certificate encryptionCertificate = SharedCredManager.getEncryptionCert();
               if (encryptionCertificate != null) {
                  // getEncoded gives the key's standard encoded bytes, which are Base64-encoded
                  // into the returned PublicKeyInfo.
                  String publicKey = Base64.encode(encryptionCertificate.getPublicKey().getEncoded());
                  PublicKeyInfo publicKeyInfo = new PublicKeyInfo();
                  publicKeyInfo.setPublicKey(publicKey);
                  return publicKeyInfo;
               }
               throw new UnexpectedServerException("config.jwt-authenticator.update.encryption.cert.find.error",
                     (Object[]) null);
            }
            throw new EntityNotFoundException("config.jwt-authenticator.user_sid.find.error", null, issuer);
         }
         throw new EntityNotFoundException("config.jwt-authenticator.issuer.find.error", null, issuer);
      } catch (DataLayerException | KeyVaultException e) {
         throw new UnexpectedServerException("config.jwt-authenticator.update.unexpected.error", (Object[]) null);
      }
   }

   @Override
   public void deleteJWTAuthenticator(String id, I info) {
      enforceGlobalConfigManagePrivilege("config.jwt-authenticator.delete.permission.error");
      try {
         // Collects every authenticator id referenced by any connection server; servers whose JWT
         // info has a null id list are skipped.
         List<ConnectionServerInfo> csList = connectionServerService.listConnectionServers();
         Set<String> inUseAuthenticators = csList.stream()
               .filter(cs -> cs.getJwtInfo().getJwtAuthenticatorIds() != null)
               .flatMap(cs -> cs.getJwtInfo().getJwtAuthenticatorIds().stream()).collect(Collectors.toSet());
         if (inUseAuthenticators.contains(id)) {
            // EntityInUseException is not caught below, so it reaches the caller as is and nothing
            // is deleted.
            throw new EntityInUseException("config.jwt-authenticator.in.use.error", null);
         }

         // As in update, the GUID is resolved through the read store before deleting by object id.
         DALPartialObject po = readStore.getByObjectGUID(id);
         writeStore.delete(po.getObjectId());
         // The event name comes from the caller's info, not from the deleted record.
         handleEvent(EventType.REST_JWT_AUTHENTICATOR_DELETED, info.getName());
      } catch (ObjectNotFound e) {
         LOGGER.trace("Unable to find JWT authentication with the requested id", e);
         throw new EntityNotFoundException("config.jwt-authenticator.find.error", null, id);
      } catch (DataLayerException dle) {
         LOGGER.trace("Unable to delete JWT authenticator", dle);
         throw new UnexpectedServerException("config.jwt-authenticator.delete.unexpected.error", (Object[]) null);
      }
   }

   /**
    * objGuid is null on create, so poGuid.equals(null) is false and no record is skipped. Names
    * compare case-insensitively: an existing "Corp" rejects a new "CORP".
    */
   private void validateNameUniqueness(String objGuid, String newName) {
      try (DALPagedResult dpr = readStore.list()) {
         for (DALPartialObject po : dpr) {
            String poGuid = po.get(JWTAuthenticatorEntityDefinition.OBJECT_GUID);
            if (poGuid.equals(objGuid)) {
               continue;
            }
            if (newName.equalsIgnoreCase(po.get(JWTAuthenticatorEntityDefinition.NAME))) {
               throw new EntityAlreadyExistsException("config.jwt-authenticator.name.not.unique.error",
                     new Object[] { newName });
            }
         }
      }
   }

   /**
    * Create and delete accept either GLOBAL_CONFIG_MANAGEMENT or CLOUD_ON_BOARDING_MANAGEMENT.
    */
   private void enforceGlobalConfigManagePrivilege(String errorKey) {
      permissionHelper.enforceAtLeastOnePrivilege(errorKey, null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT, AdminPrivilege.CLOUD_ON_BOARDING_MANAGEMENT));
   }

   /**
    * The event carries only the authenticator name as an attribute.
    */
   private void handleEvent(EventType eventType, String authenticatorName) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_JWT_AUTHENTICATOR_NAME, authenticatorName);
      eventLogger.createAndSendEvent(eventType, attrs);
   }

   private void handleEventForUpdate(I oldInfo, U newSpec) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      // The old name is used, so a rename is reported under the name it had before the update.
      attrs.put(EventAttribute.PROP_JWT_AUTHENTICATOR_NAME, oldInfo.getName());
      // Only the fields named by getFieldNames are compared; createAndSendEvents then sends events
      // built from the differences found.
      DiffResult diffResult = DiffUtils.diff(oldInfo, newSpec,
            JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_WRITE_ENTITY, null, this.getFieldNames(), null);
      eventLogger.createAndSendEvents(EventType.REST_JWT_AUTHENTICATOR_UPDATED, attrs, diffResult);
   }

   /**
    * Names of the fields compared when building update events.
    */
   protected abstract List<String> getFieldNames();
}
