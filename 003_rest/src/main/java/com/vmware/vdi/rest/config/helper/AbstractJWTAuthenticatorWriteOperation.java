/*
 * Create, update and delete for JWT authenticators. Lookups go through the read entity store: by
 * object GUID, and by scanning all names. Changes go through the write entity store, addressed by
 * the object id that the read store resolves. Create and update check that the name is unique,
 * ignoring case. Each operation maps the spec onto the write object, persists it and then emits an
 * audit event. The update event carries a diff between the caller's old info and the new spec.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.DiffUtils;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.JWTAuthenticatorEntityDefinition;
import com.vmware.vdi.rest.config.model.JWTAuthenticatorCreateSpec;
import com.vmware.vdi.rest.config.model.JWTAuthenticatorInfo;
import com.vmware.vdi.rest.config.model.JWTAuthenticatorUpdateSpec;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractJWTAuthenticatorWriteOperation
      <C extends JWTAuthenticatorCreateSpec, U extends JWTAuthenticatorUpdateSpec, I extends JWTAuthenticatorInfo>
      implements JWTAuthenticatorWriteOperation<C, U, I> {

   private static final Logger LOGGER =
         Logger.getLogger(AbstractJWTAuthenticatorWriteOperation.class);

   private final RestEventLogger eventLogger;
   protected final PermissionHelper permissionHelper;
   /**
    * Used to resolve GUIDs to object ids and to scan existing names.
    */
   private final DALObjectStore readStore;
   /**
    * Used for the actual create, write and delete calls.
    */
   private final DALObjectStore writeStore;

   protected AbstractJWTAuthenticatorWriteOperation(PermissionHelper permissionHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext) {
      this.eventLogger = eventLogger;
      this.permissionHelper = permissionHelper;
      this.readStore = JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_READ_ENTITY.getObjectStore(defaultDALContext);
      this.writeStore = JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_WRITE_ENTITY.getObjectStore(defaultDALContext);
   }

   @Override
   public String createJWTAuthenticator(C createSpec) {
      // Create and delete require global config or cloud onboarding management. Update instead
      // accepts global config or cloud ops management.
      enforceGlobalConfigManagePrivilege("config.jwt-authenticator.create.permission.error");
      // A null GUID skips no entry, so any existing name matching case-insensitively blocks
      // creation. The check sits outside the try, so its EntityAlreadyExistsException is not
      // turned into a server error.
      validateNameUniqueness(null, createSpec.getName());
      try {
         // The new partial object is keyed by a random UUID string. The id returned to callers is
         // whatever createAndGetObjectGUID reports, and that is what update and delete later pass
         // to getByObjectGUID.
         DALObjectStore.DALPartialObject po = this.writeStore.createPartialObject(UUID.randomUUID().toString());
         MappingUtils.write(createSpec, JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_WRITE_ENTITY, po);
         String objGuid = this.writeStore.createAndGetObjectGUID(po);
         // The event is sent only after creation succeeded.
         this.handleEvent(EventType.REST_JWT_AUTHENTICATOR_CREATED, createSpec.getName());
         return objGuid;
      } catch (DataLayerException dle) {
         // The cause is logged at trace level and is not attached to the thrown exception.
         LOGGER.trace("Unable to create JWT authenticator", dle);
         throw new UnexpectedServerException("config.jwt-authenticator.create.unexpected.error",
               (Object[]) null);
      }
   }

   @Override
   public void updateJWTAuthenticator(String id, U updateSpec, I oldInfo) {
      permissionHelper.enforceAtLeastOnePrivilege("config.jwt-authenticator.update.permission.error",
            null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT, AdminPrivilege.CLOUD_OPS_MANAGEMENT));
      // Passing the id excludes the authenticator being updated. Renaming "Main" to "MAIN"
      // therefore passes, while another entry named "main" would block it.
      validateNameUniqueness(id, updateSpec.getName());
      try {
         // The GUID is resolved through the read store, then the write store loads the same entry
         // by its object id.
         DALObjectStore.DALPartialObject oldPo = this.readStore.getByObjectGUID(id);
         DALObjectStore.DALPartialObject po = this.writeStore.get(oldPo.getObjectId());
         MappingUtils.write(updateSpec, JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_WRITE_ENTITY, po);
         po.write();
         // Runs after po.write(). The diff compares the caller-supplied oldInfo against the spec,
         // so oldInfo must hold the state from before this update.
         this.handleEventForUpdate(oldInfo, updateSpec);
      } catch (ObjectNotFound e) {
         LOGGER.trace("Unable to find JWT authentication with the requested id", e);
         // A missing GUID is reported with the requested id, without the cause.
         throw new EntityNotFoundException("config.jwt-authenticator.find.error",
               (Object[]) null, id);
      } catch (DataLayerException dle) {
         LOGGER.trace("Unable to update JWT authenticator", dle);
         throw new UnexpectedServerException("config.jwt-authenticator.update.unexpected.error",
               (Object[]) null);
      }
   }

   @Override
   public void deleteJWTAuthenticator(String id, I info) {
      enforceGlobalConfigManagePrivilege("config.jwt-authenticator.delete.permission.error");
      try {
         DALObjectStore.DALPartialObject po = this.readStore.getByObjectGUID(id);
         this.writeStore.delete(po.getObjectId());
         // The event name comes from the caller's info, not from the deleted object.
         this.handleEvent(EventType.REST_JWT_AUTHENTICATOR_DELETED, info.getName());
      } catch (ObjectNotFound e) {
         LOGGER.trace("Unable to find JWT authentication with the requested id", e);
         throw new EntityNotFoundException("config.jwt-authenticator.find.error",
               (Object[]) null, id);
      } catch (DataLayerException dle) {
         LOGGER.trace("Unable to delete JWT authenticator", dle);
         throw new UnexpectedServerException("config.jwt-authenticator.delete.unexpected.error",
               (Object[]) null);
      }
   }

   private void validateNameUniqueness(String objGuid, String newName) {
      // Every authenticator is scanned on each check. Try-with-resources closes the paged result,
      // including when the duplicate exception is thrown mid-loop.
      try (DALObjectStore.DALPagedResult dpr = this.readStore.list()) {
         for (DALObjectStore.DALPartialObject po : dpr) {
            String poGuid = po.get(JWTAuthenticatorEntityDefinition.OBJECT_GUID);
            // With a null objGuid, as on create, equals always returns false and no entry is
            // skipped.
            if (poGuid.equals(objGuid)) {
               continue;
            }
            // The comparison ignores case, e.g. "Main" and "MAIN" collide.
            if (newName.equalsIgnoreCase(po.<String> get(JWTAuthenticatorEntityDefinition.NAME))) {
               throw new EntityAlreadyExistsException("config.jwt-authenticator.name.not.unique.error",
                     new Object[]{newName});
            }
         }
      }
   }

   private void enforceGlobalConfigManagePrivilege(String errorKey) {
      permissionHelper.enforceAtLeastOnePrivilege(errorKey, null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT,
                  AdminPrivilege.CLOUD_ON_BOARDING_MANAGEMENT));
   }

   private void handleEvent(EventType eventType, String authenticatorName) {
      // Create and delete events carry only the authenticator name.
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_JWT_AUTHENTICATOR_NAME, authenticatorName);
      this.eventLogger.createAndSendEvent(eventType, attrs);
   }

   private void handleEventForUpdate(I oldInfo, U newSpec) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_JWT_AUTHENTICATOR_NAME, oldInfo.getName());
      // The diff is limited to the write entity's definition. The name attribute and the diff
      // result go together to createAndSendEvents.
      DiffResult diffResult = DiffUtils.diff(oldInfo, newSpec,
            JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_WRITE_ENTITY, null, null, null);
      this.eventLogger.createAndSendEvents(EventType.REST_JWT_AUTHENTICATOR_UPDATED, attrs, diffResult);
   }
}
