/*
 * Adds and removes TrueSSO enrollment servers by rewriting a comma-joined list of names kept on
 * one stored entity. Both public operations check GLOBAL_CONFIG_MANAGEMENT first.
 * addOrRemoveEnrollmentServer then reads the current names from LdapReader, changes that set
 * through addOrRemoveEStoList and writes the joined list onto the entity under a fixed key.
 * Finally handleEvents sends an added or removed event. On add, the name is lowercased for storage
 * and for the returned id, while the event carries the name as given. Removal is refused while any
 * connector still references the server.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.certssoutil.LdapReader;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.entity.TrueSSOEnrollmentServerEntityDefinition;
import com.vmware.vdi.rest.config.model.TrueSSOEnrollmentServerCreateSpec;
import com.vmware.vdi.rest.config.model.TrueSSOEnrollmentServerInfo;
import com.vmware.vdi.rest.external.helper.ADDomainHelper;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * TrueSSO Enrollment Server Operation
 *
 * @param <C> {@link TrueSSOEnrollmentServerCreateSpec}
 * @param <S> {@link TrueSSOEnrollmentServerInfo}
 */
public abstract class AbstractTrueSSOEnrollmentServerWriteOperation<
   C extends TrueSSOEnrollmentServerCreateSpec,
   S extends TrueSSOEnrollmentServerInfo> implements TrueSSOEnrollmentServerWriteOperation<C, S> {

   private static final Logger              LOGGER = Logger.getLogger(AbstractTrueSSOEnrollmentServerWriteOperation.class);

   // Dependencies
   private final PermissionHelper           permissionHelper;
   private final RestEventLogger            eventLogger;
   /**
    * Object store for the enrollment server entity, resolved once in the constructor.
    */
   private final DALObjectStore             objectStore;
   /**
    * Protected so subclasses can use it in their create hooks.
    */
   protected final ADDomainHelper           adDomainHelper;

   /**
    * Perform pre processing.
    *
    * @param createSpec
    * @param po
    */
   protected abstract void preProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po);

   /**
    * Perform post processing.
    *
    * @param createSpec
    * @param po
    */
   protected abstract void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po);

   public AbstractTrueSSOEnrollmentServerWriteOperation(
         PermissionHelper permissionHelper,
         RestEventLogger eventLogger,
         DefaultDALContext defaultDALContext,
         ADDomainHelper adDomainHelper) {
      this.permissionHelper = permissionHelper;
      this.eventLogger = eventLogger;
      this.adDomainHelper = adDomainHelper;
      this.objectStore = TrueSSOEnrollmentServerEntityDefinition.TRUE_SSO_ENROLLMENT_SERVER_ENTITY
            .getObjectStore(defaultDALContext);
   }

   @Override
   public String addEnrollmentServer(C createSpec) {

      // check user's permission
      this.permissionHelper.enforcePrivileges(
         "config.true-sso-enrollment-server.create.insufficient.permission.error",
         null,
         null,
         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      String id = null;
      try {
         // Only the new name is lowercased before the duplicate check and storage. The names read
         // back from LdapReader are compared exactly as returned.
         this.addOrRemoveEnrollmentServer(true, createSpec.getName().toLowerCase());
         this.handleEvents(createSpec.getName(), EventType.TRUESSO_ENROLLMENT_SERVER_ADDED);
         // The returned id is computed from the lowercased name, not read back from the entity.
         id = RestStringUtils.generateUUIDString(createSpec.getName().toLowerCase());
      } catch (DataLayerException e) {
         LOGGER.debug("Unable to add TrueSSO Enrollment Server", new Object[] { new Object[] { createSpec.getName() }, e });
         throw new UnexpectedServerException("config.true-sso-enrollment-server.create.unexpected.error",
            null);
      }

      return id;
   }

   private void addOrRemoveEnrollmentServer(boolean add, String fqdn) {
      // The current list comes from LdapReader rather than from po. A null result is treated as an
      // empty set.
      DALObjectStore.DALPartialObject po = this.objectStore.get(null);
      Set<String> enrollmentServerList = Optional.ofNullable(LdapReader.getAllEsNames()).orElse(new HashSet<>());
      String newList = addOrRemoveEStoList(fqdn, enrollmentServerList, add);
      Map<String, String> valuePair = new HashMap<>();
      // The whole list is replaced as a single value under this key, not merged with what po held
      // before.
      valuePair.put("cs-view-enrollmentServer-list",newList);

      po.set(TrueSSOEnrollmentServerEntityDefinition.ENROLLMENT_SERVER_LIST, valuePair);
      po.write();
   }

   @Override
   public void removeEnrollmentServer(String id, S oldInfo) {
      // check user's permission
      this.permissionHelper.enforcePrivileges(
         "config.true-sso-enrollment-server.delete.insufficient.permission.error",
         null,
         null,
         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      // Removal uses the name from oldInfo unchanged, without lowercasing it.
      String fqdn = oldInfo.getName();

      // if EnrollmentServer is still in use, throw an error
      if (!oldInfo.getConnectorIds().isEmpty()) {
         throw new BadPayloadException(
            "config.true-sso-enrollment-server.associated.with.connector.error", null);
      }
      // Any exception from the update or the event, not only data-layer errors, is reported as the
      // generic delete error.
      try {
         this.addOrRemoveEnrollmentServer(false, fqdn);
         this.handleEvents(fqdn, EventType.TRUESSO_ENROLLMENT_SERVER_REMOVED);
      } catch (Exception e) {
         LOGGER.debug("Unable to remove TrueSSO Enrollment Server", new Object[] { new Object[] { fqdn }, e });
         throw new UnexpectedServerException("config.true-sso-enrollment-server.delete.unexpected.error",
            null);
      }
   }

   /**
    * Add throws if the name is already present, and otherwise appends it. Remove of an absent name
    * changes nothing. For example, {a,b} plus c gives "a,b,c" in the set's iteration order, and
    * removing the only entry gives an empty string.
    */
   private String addOrRemoveEStoList(String fqdn, Set<String> enrollmentServerList, boolean add) {
      String enrollmentServers = null;
      if (add) {
         if (enrollmentServerList.contains(fqdn)) {
            throw new BadPayloadException(
               "config.true-sso-enrollment-server.already.exist.error", null);
         }else {
            enrollmentServerList.add(fqdn);
            enrollmentServers = String.join(",", enrollmentServerList);
         }
      } else {
         enrollmentServerList.remove(fqdn);
         enrollmentServers = String.join(",", enrollmentServerList);
   }
      return enrollmentServers;
   }

   /**
    * The event carries only the server name as an attribute.
    */
   private void handleEvents(String enrollmentServer, EventType eventType) {
      // Add properties/values to embed in event
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_TRUE_SSO_ENROLLMENT_SERVER_NAME, enrollmentServer);
      this.eventLogger.createAndSendEvent(eventType, attrs);
   }
}
