/*
 * Adds and removes TrueSSO enrollment servers by rewriting one comma-joined list of server names
 * held in a single configuration object, and sends an event after each change. Both operations
 * first require global configuration management privilege, then go through
 * addOrRemoveEnrollmentServer, which reads the current names from LDAP, edits the set through
 * addOrRemoveEStoList and writes the whole list back. Removal is refused while the server's info
 * still lists connectors. Subclasses bind the generic create spec and info types and implement two
 * create hooks.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.certssoutil.LdapReader;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.TrueSSOEnrollmentServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerCreateSpec;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerInfo;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public abstract class AbstractTrueSSOEnrollmentServerWriteOperation<C extends TrueSSOEnrollmentServerCreateSpec, S extends TrueSSOEnrollmentServerInfo>
      implements TrueSSOEnrollmentServerWriteOperation<C, S> {
   private static final Logger LOGGER = Logger.getLogger(AbstractTrueSSOEnrollmentServerWriteOperation.class);
   private final PermissionHelper permissionHelper;
   private final RestEventLogger eventLogger;
   private final DALObjectStore objectStore;
   protected final ADDomainHelper adDomainHelper;

   public AbstractTrueSSOEnrollmentServerWriteOperation(
         final PermissionHelper permissionHelper,
         final RestEventLogger eventLogger,
         final DefaultDALContext defaultDALContext,
         final ADDomainHelper adDomainHelper) {
      this.permissionHelper = permissionHelper;
      this.eventLogger = eventLogger;
      this.adDomainHelper = adDomainHelper;
      // The entity's object store is bound once here, and every add or remove writes through it.
      this.objectStore = TrueSSOEnrollmentServerEntityDefinition.TRUE_SSO_ENROLLMENT_SERVER_ENTITY.getObjectStore(defaultDALContext);
   }

   @Override
   public String addEnrollmentServer(final C createSpec) {
      permissionHelper.enforcePrivileges(
            "config.true-sso-enrollment-server.create.insufficient.permission.error",
            null,
            null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      String id = null;
      try {
         // The name is lowercased before storage, so the duplicate check and the stored list use
         // lowercase, and names differing only in case count as one server.
         addOrRemoveEnrollmentServer(true, createSpec.getName().toLowerCase());
         handleEvents(createSpec.getName(), EventType.TRUESSO_ENROLLMENT_SERVER_ADDED);
         // The id comes from the lowercased name, so it agrees with the reader's id, which it
         // derives from the stored DNS name.
         id = RestStringUtils.generateUUIDString(createSpec.getName().toLowerCase());
         return id;
      } catch (DataLayerException e) {
         LOGGER.debug("Unable to add TrueSSO Enrollment Server", new Object[] {createSpec.getName()}, e);
         throw new UnexpectedServerException("config.true-sso-enrollment-server.create.unexpected.error", null);
      }
   }

   private void addOrRemoveEnrollmentServer(boolean add, String fqdn) {
      // A get with a null id reads the single object that holds the whole enrollment server list.
      final DALObjectStore.DALPartialObject po = objectStore.get(null);
      // A null result from LDAP is treated as no servers, so the first add starts from an empty
      // set.
      final Set<String> enrollmentServerList = Optional.ofNullable(LdapReader.getAllEsNames()).orElse(new HashSet<>());
      final String newList = addOrRemoveEStoList(fqdn, enrollmentServerList, add);
      Map<String, String> valuePair = new HashMap<>();
      valuePair.put("cs-view-enrollmentServer-list", newList);
      // The whole list is replaced in one attribute value, so each add or remove rewrites every
      // name, not just one.
      po.set(TrueSSOEnrollmentServerEntityDefinition.ENROLLMENT_SERVER_LIST, valuePair);
      po.write();
   }

   @Override
   public void removeEnrollmentServer(String id, final S oldInfo) {
      permissionHelper.enforcePrivileges(
            "config.true-sso-enrollment-server.delete.insufficient.permission.error",
            null,
            null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      final String fqdn = oldInfo.getName();
      // A server still referenced by any connector cannot be removed; the check runs before any
      // write, so a refusal leaves the list untouched.
      if (!oldInfo.getConnectorIds().isEmpty()) {
         throw new BadPayloadException("config.true-sso-enrollment-server.associated.with.connector.error", null);
      }

      // Unlike add, every failure here, including payload errors, becomes a generic delete error.
      try {
         addOrRemoveEnrollmentServer(false, fqdn);
         handleEvents(fqdn, EventType.TRUESSO_ENROLLMENT_SERVER_REMOVED);
      } catch (Exception e) {
         LOGGER.debug("Unable to remove TrueSSO Enrollment Server", new Object[] {fqdn}, e);
         throw new UnexpectedServerException("config.true-sso-enrollment-server.delete.unexpected.error", null);
      }
   }

   /**
    * Edits the set in place and returns it joined with commas, in the set's iteration order; for
    * example, {a.x, b.x} plus c.x gives the three names joined by commas.
    */
   private String addOrRemoveEStoList(String fqdn, Set<String> enrollmentServerList, boolean add) {
      String enrollmentServers = null;
      if (add) {
         if (enrollmentServerList.contains(fqdn)) {
            // Adding a name already present is rejected before any write.
            throw new BadPayloadException("config.true-sso-enrollment-server.already.exist.error", null);
         }
         enrollmentServerList.add(fqdn);
         enrollmentServers = String.join(",", enrollmentServerList);
      } else {
         // Removing a name that is absent leaves the set unchanged, so the same list is written
         // back without error.
         enrollmentServerList.remove(fqdn);
         enrollmentServers = String.join(",", enrollmentServerList);
      }
      return enrollmentServers;
   }

   /**
    * Sends one event of the given type carrying only the server name.
    */
   private void handleEvents(final String enrollmentServer, final EventType eventType) {
      final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(
            EventAttribute.PROP_TRUE_SSO_ENROLLMENT_SERVER_NAME,
            enrollmentServer);
      eventLogger.createAndSendEvent(eventType, attrs);

   }

   protected abstract void preProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po);

   protected abstract void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po);

}
