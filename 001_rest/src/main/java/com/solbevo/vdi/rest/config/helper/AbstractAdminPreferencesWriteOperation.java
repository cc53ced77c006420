/*
 * Writes the current administrator's console preferences to LDAP and sends an audit event for each
 * successful write. updatePreferences first passes the spec and the general settings object to the
 * subclass's preProcess. It then either updates the existing preferences object from
 * AdminUsersOrGroupsHelper or creates a new one keyed by a random UUID. On both paths the
 * subclass's postProcess fills the name-value map from the spec, and the event is sent only after
 * the write or create returns.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.dal.util.HashChangeTrackingMap;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.AdminUsersOrGroupsPreferencesEntityDefinition;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPreferencesUpdateSpec;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public abstract class AbstractAdminPreferencesWriteOperation<T extends AdminUserOrGroupPreferencesUpdateSpec> implements AdminPreferencesWriteOperation<T> {
   private final AdminUsersOrGroupsHelper adminUsersOrGroupsHelper;
   private final DALObjectStore adminPreferencesWriteObjectStore;
   private final RestEventLogger restEventLogger;

   private static final Logger LOGGER = Logger.getLogger(AbstractAdminPreferencesWriteOperation.class);
   private final DALObjectStore globalSettingsStore;

   protected AbstractAdminPreferencesWriteOperation(final AdminUsersOrGroupsHelper adminUsersOrGroupsHelper,
                                                    final DALContext defaultDALContext,
                                                    final RestEventLogger restEventLogger) {
      this.adminUsersOrGroupsHelper = adminUsersOrGroupsHelper;
      // Both object stores are resolved once, at construction, from the DALContext passed in, and
      // are reused for every call.
      this.adminPreferencesWriteObjectStore = AdminUsersOrGroupsPreferencesEntityDefinition.ADMIN_USER_PREFERENCES_ENTITY.getObjectStore(defaultDALContext);
      this.globalSettingsStore = SettingsEntityDefinition.GENERAL_SETTINGS_ENTITY.getObjectStore(defaultDALContext);
      this.restEventLogger = restEventLogger;
   }

   protected abstract void postProcess(T spec,
                                       DALObjectStore.DALPartialObject po,
                                       ChangeTrackingMap<String, String> nvp);

   protected abstract void preProcess(T spec,
                                      DALObjectStore.DALPartialObject po);

   /**
    * Creates a preferences object for an administrator who has none yet: the key is a random UUID,
    * USER_SID is the caller's SID, and ATTR_ORIGIN is the foreign security principal DN built from
    * that SID.
    */
   private void createLdapPartialObjects(T spec, final String userName) {
      try {
         String userSid = this.adminUsersOrGroupsHelper.getPrincipalUserVdiContext().getUserContext().getUserSID();
         String ldapGuid = UUID.randomUUID().toString();

         LOGGER.debug("Creating new profile object to store ui preferences for {}", userName);

         DALObjectStore.DALPartialObject localPartialObject = this.adminPreferencesWriteObjectStore.createPartialObject(ldapGuid);
         String userDN = LocalLDAPObjectStoreFactories.FOREIGN_SECURITY_PRINCIPAL.getDN(userSid);
         localPartialObject.set(AdminUsersOrGroupsPreferencesEntityDefinition.USER_SID, userSid);
         localPartialObject.set(AdminUsersOrGroupsPreferencesEntityDefinition.ATTR_ORIGIN, Arrays.asList(userDN));
         // Apart from USER_SID and ATTR_ORIGIN, this code sets nothing on the new object, so
         // postProcess is the only step that can put preference values on it before create.
         ChangeTrackingMap<String, String> nvp = new HashChangeTrackingMap<>();
         postProcess(spec, localPartialObject, nvp);

         localPartialObject.create();
         // A first-time save is logged as UPDATED, the same event type as a change to an existing
         // object.
         logEvent(EventType.ADMIN_CONSOLE_PREFERENCES_UPDATED, userName);
      } catch (WinAuthException e) {
         LOGGER.debug("Unable to fetch SID for administrator.", e);
         throw new UnexpectedServerException("config.admin-users-or-groups.preferences.write.unexpected.error", null);
      } catch (ObjectAlreadyExists | DataLayerException e) {
         LOGGER.debug("Unexpected error occurred while storing preferences", e);
         throw new UnexpectedServerException("config.admin-users-or-groups.preferences.write.unexpected.error", null);
      }
   }

   @Override
   public void updatePreferences(T spec) {
      // The general settings object is fetched with a null key and given to preProcess before the
      // preferences object is looked up, so preProcess runs on both the update and the create
      // paths.
      final DALObjectStore.DALPartialObject settingsPo = this.globalSettingsStore.get(null);
      preProcess(spec, settingsPo);
      final DALObjectStore.DALPartialObject po = this.adminUsersOrGroupsHelper.getPreferencesPartialObject();
      String userName = this.adminUsersOrGroupsHelper.getPrincipalUserVdiContext().getUserContext().getUserDisplayName();

      if (po != null) {
         // GUID is removed from the fetched object before the write below.
         po.remove(AdminUsersOrGroupsPreferencesEntityDefinition.GUID);
         ChangeTrackingMap<String, String> nvp =
               po.get(AdminUsersOrGroupsPreferencesEntityDefinition.NAME_VALUE_PAIR);
         if (nvp ==null) {
            // A stored object without a name-value map gets an empty map, so postProcess always
            // receives a non-null one.
            nvp = new HashChangeTrackingMap<>();
         }
         EventType eventType = null;
         // An empty spec clears the whole NAME_VALUE_PAIR attribute and is logged as DELETED;
         // postProcess is not called in that case.
         if (spec.checkIfObjectEmpty()) {
            po.set(AdminUsersOrGroupsPreferencesEntityDefinition.NAME_VALUE_PAIR, null);
            eventType = EventType.ADMIN_CONSOLE_PREFERENCES_DELETED;
         } else {
            postProcess(spec, po, nvp);
            eventType = EventType.ADMIN_CONSOLE_PREFERENCES_UPDATED;
         }

         // The event is sent only after the write returns, so a write that throws leaves no audit
         // event.
         po.write();
         logEvent(eventType, userName);
      } else {
         createLdapPartialObjects(spec, userName);
      }
   }

   private void logEvent(EventType eventType, final String userName) {
      // Map.of does not accept null values, so a null display name makes this call throw instead
      // of sending the event.
      this.restEventLogger.createAndSendEvent(eventType, Map.of(EventAttribute.PROP_USER_NAME, userName));
   }
}
