/*
 * Applies administrative writes to connection-server records and to the single on-ramp
 * configuration object through DAL object stores. Each public method checks privileges first and
 * sends an audit event only after a write succeeds. A connection server is looked up by GUID in
 * the info store, and its object id is then used to open a writable partial object in the update
 * store. Subclasses supply version-specific field handling and update events through two abstract
 * hooks. Bulk enable, disable and backup turn each id into its own response item, so one failing
 * id does not stop the rest.
 */
package com.vmware.vdi.rest.config.helper;

import static com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition.ENABLED;
import static com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition.JWT_AUTHENTICATOR_IDS;
import static com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition.JWT_STATE;
import static com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition.ON_RAMP_CONFIG;
import static com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition.ON_RAMP_ENABLED;
import static com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition.ON_RAMP_URL;

import com.vmware.vdi.adamwrapper.adam.ADAMConnectionBrokerManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.common.winauth.WinAuthUtils;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.CloudAdminUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.vmware.vdi.rest.config.model.ConnectionServerInfo;
import com.vmware.vdi.rest.config.model.ConnectionServerUpdateSpec;
import com.vmware.vdi.rest.config.model.ConnectionServerUpdateSpecV2;
import com.vmware.vdi.rest.config.model.OnRampSpec;
import com.vmware.vdi.rest.config.model.PublicKeyInfo;
import com.vmware.vdi.rest.config.util.OnRampUtil;
import com.vmware.vdi.servercommon.onramp.OnRampKeyManager;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;

public abstract class AbstractConnectionServerWriteOperation<U extends ConnectionServerUpdateSpec, I extends ConnectionServerInfo>
      implements ConnectionServerWriteOperation<U, I> {

   private static final Logger LOGGER = Logger.getLogger(AbstractConnectionServerWriteOperation.class);

   private final RestEventLogger eventLogger;

   protected final PermissionHelper permissionHelper;

   /**
    * Keyed by object GUID; used only to resolve a GUID to the DAL object id and to read current
    * values.
    */
   private final DALObjectStore readStore;
   /**
    * Keyed by DAL object id; the objects fetched from here are the ones that get modified and
    * written.
    */
   private final DALObjectStore writeStore;
   /**
    * Holds one on-ramp configuration object, always fetched with a null key.
    */
   private final DALObjectStore onRampConfigStore;
   private final VDIContext vdiContext;

   protected AbstractConnectionServerWriteOperation(PermissionHelper permissionHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext,
         VDIContext vdiContext) {
      this.eventLogger = eventLogger;
      this.permissionHelper = permissionHelper;

      this.readStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY.getObjectStore(defaultDALContext);
      this.writeStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_UPDATE_ENTITY.getObjectStore(defaultDALContext);
      this.onRampConfigStore = ConnectionServerEntityDefinition.ON_RAMP_ENTITY.getObjectStore(defaultDALContext);
      this.vdiContext = vdiContext;
   }

   @Override
   public void updateConnectionServer(String id, U updateSpec, I oldInfo) {
      // V2 specs need global configuration management alone; any other spec passes with either
      // global configuration or cloud operations management.
      if (updateSpec instanceof ConnectionServerUpdateSpecV2) {
         enforceGlobalConfigManagePrivilege("config.connection-server.update.permission.error");
      } else {
         permissionHelper.enforceAtLeastOnePrivilege("config.connection-server.update.permission.error", null, null,
               List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT, AdminPrivilege.CLOUD_OPS_MANAGEMENT));
      }

      try {
         // An ObjectNotFound from either lookup or from a field set ends up as
         // EntityNotFoundException carrying the id, and any other data-layer failure becomes
         // UnexpectedServerException.
         DALPartialObject oldPo = readStore.getByObjectGUID(id);
         DALPartialObject po = writeStore.get(oldPo.getObjectId());
         // JWT fields are staged first and the subclass hook second, so all changes reach the
         // store in the single write below; events are sent only after that write returns.
         setJWTAuthenticatorData(updateSpec, po);
         postProcessForConnectionServerUpdate(updateSpec, oldInfo, po);
         po.write();
         handleEventsForUpdate(id, oldInfo, updateSpec, eventLogger);
      } catch (ObjectNotFound e) {
         LOGGER.trace("Unable to find Connection Server with the requested id", e);
         throw new EntityNotFoundException("config.connection-server.find.error", null, id);
      } catch (DataLayerException dle) {
         LOGGER.trace("Unable to update Connection Server", dle);
         throw new UnexpectedServerException("config.connection-server.update.unexpected.error", (Object[])null);
      }
   }

   /**
    * Both JWT fields are set only when the spec carries JWT info; a null JWT info leaves the
    * stored state and authenticator ids unchanged.
    */
   private void setJWTAuthenticatorData(U updateSpec, DALPartialObject po) {
      try {
         if (updateSpec.getJwtInfo() != null) {
            po.set(JWT_STATE, updateSpec.getJwtInfo().getJwtSupport());
            po.set(JWT_AUTHENTICATOR_IDS, updateSpec.getJwtInfo().getJwtAuthenticatorIds());
         }
      } catch (ObjectNotFound e) {
         LOGGER.trace("Unable to find JWT authenticator ids", e);
         // Reported as a missing JWT authenticator rather than a missing connection server, so the
         // caller can tell the two cases apart.
         throw new EntityNotFoundException("config.jwt-authenticator.find.error", null, null);
      }
   }

   private void enforceGlobalConfigManagePrivilege(String errorKey) {
      permissionHelper.enforcePrivileges(errorKey, null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
   }

   /**
    * The event carries only the broker id attribute, set to the id string the caller passes.
    */
   private void handleEvent(EventType eventType, String brokerId) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_BROKER_ID, brokerId);
      eventLogger.createAndSendEvent(eventType, attrs);
   }

   /**
    * Runs after the JWT fields are set and before the write, so anything it sets on po is saved
    * together with them.
    */
   protected abstract void postProcessForConnectionServerUpdate(U updateSpec, I oldInfo, DALPartialObject po);

   /**
    * Called only after the write has succeeded, with the pre-update info and the applied spec.
    */
   protected abstract void handleEventsForUpdate(String id, I oldInfo, U updateSpec, RestEventLogger eventLogger);

   @Override
   public List<BulkItemResponseInfo> enableConnectionServers(Set<String> connectionServerIds) {
      return updateState(connectionServerIds, true);
   }

   @Override
   public List<BulkItemResponseInfo> disableConnectionServers(Set<String> connectionServerIds) {
      return updateState(connectionServerIds, false);
   }

   /**
    * The privilege is checked once for the whole set; an empty set yields an empty list.
    */
   private List<BulkItemResponseInfo> updateState(Set<String> connectionServerIds, boolean isEnable) {
      enforceGlobalConfigManagePrivilege("config.connection-server.update.permission.error");
      return connectionServerIds.stream().map(connectionServerId -> updateState(isEnable, connectionServerId)).collect(Collectors.toList());
   }

   /**
    * Never throws for a single id: a conflict, a missing record or a data-layer error each becomes
    * a response item. For example, enabling a server that is already enabled returns CONFLICT
    * without writing or sending an event.
    */
   private BulkItemResponseInfo updateState(boolean enable, String connectionServerId) {
      BulkItemResponseInfo bulkItemResponseInfo;
      try {
         DALPartialObject oldPo = readStore.getByObjectGUID(connectionServerId);
         // A missing or null ENABLED value counts as disabled, so disabling such a server is
         // reported as a conflict.
         boolean isEnabledOldValue = Boolean.TRUE.equals(oldPo.get(ENABLED));

         if (enable && isEnabledOldValue) {
            bulkItemResponseInfo = new BulkItemResponseInfo("config.connection-server.enable.conflict.error", null, connectionServerId, HttpStatus.CONFLICT);
         } else if (!enable && !isEnabledOldValue) {
            bulkItemResponseInfo =
               new BulkItemResponseInfo("config.connection-server.disable.conflict.error", null, connectionServerId, HttpStatus.CONFLICT);
         } else {
            // Only a real state change reaches the writable object, the write and the updated
            // event.
            DALPartialObject po = writeStore.get(oldPo.getObjectId());
            po.set(ENABLED, enable);
            po.write();
            handleEvent(EventType.ADMIN_CONNECTION_BROKER_UPDATED, connectionServerId);
            bulkItemResponseInfo = new BulkItemResponseInfo(connectionServerId, HttpStatus.OK);
         }
      } catch (ObjectNotFound e) {
         bulkItemResponseInfo = new BulkItemResponseInfo("config.connection-server.find.error", null, connectionServerId, HttpStatus.NOT_FOUND);
      } catch (DataLayerException e) {
         bulkItemResponseInfo =
            new BulkItemResponseInfo("config.connection-server.update.unexpected.error", null, connectionServerId, HttpStatus.INTERNAL_SERVER_ERROR);
      }
      return bulkItemResponseInfo;
   }

   @Override
   public PublicKeyInfo enableOnRamp(OnRampSpec onRampConfiguration) {
      CloudAdminUtils.enforceCloudAdminAccess();
      permissionHelper.enforcePrivileges("config.on-ramp.update.permission.error", null, List.of(AdminPrivilege.HORIZON_CLOUD_SERVICE));
      OnRampUtil.enforceOnRampDisabled();
      try {
         DALPartialObject po = onRampConfigStore.get(null);
         po.set(ON_RAMP_ENABLED, true);
         po.set(ON_RAMP_URL, onRampConfiguration.getUrl());
         po.set(ON_RAMP_CONFIG, onRampConfiguration.getConfiguration());
         // The key pair is created and its public key read before the write, so a key failure
         // leaves the stored configuration unchanged. Every exception in this block, key errors
         // included, becomes UnexpectedServerException.
         OnRampKeyManager.initOnRampKeyPair();
         PublicKeyInfo info = OnRampUtil.getPublicKeyInfo(OnRampKeyManager.getPublicKeyInfoMap());
         po.write();
         sendEvents(EventType.ON_RAMP_ENABLED);
         return info;
      } catch (Exception e) {
         throw new UnexpectedServerException("config.on-ramp.update.unexpected.error", null, null);
      }
   }

   @Override
   public void disableOnRamp() {
      CloudAdminUtils.enforceCloudAdminAccess();
      permissionHelper.enforcePrivileges("config.on-ramp.update.permission.error", null, List.of(AdminPrivilege.HORIZON_CLOUD_SERVICE));
      OnRampUtil.enforceOnRampEnabled();
      try {
         DALPartialObject po = onRampConfigStore.get(null);
         po.set(ON_RAMP_ENABLED, false);
         po.set(ON_RAMP_CONFIG, null);
         po.set(ON_RAMP_URL, null);
         po.write();
         sendEvents(EventType.ON_RAMP_DISABLED);
      } catch (Exception e) {
         throw new UnexpectedServerException("config.on-ramp.update.unexpected.error", null, null);
      }
   }

   @Override
   public void updateOnRampConfig(OnRampSpec onRampConfiguration) {
      CloudAdminUtils.enforceCloudAdminAccess();

      permissionHelper.enforcePrivileges("config.on-ramp.update.permission.error", null, List.of(AdminPrivilege.HORIZON_CLOUD_SERVICE));
      OnRampUtil.enforceOnRampEnabled();
      try {
         DALPartialObject po = onRampConfigStore.get(null);
         po.set(ON_RAMP_URL, onRampConfiguration.getUrl());
         po.set(ON_RAMP_CONFIG, onRampConfiguration.getConfiguration());
         po.write();
         sendEvents(EventType.ON_RAMP_CONFIG_UPDATED);
      } catch (Exception e) {
         throw new UnexpectedServerException("config.on-ramp.update.unexpected.error", null, null);
      }
   }

   @Override
   public List<BulkItemResponseInfo> initiateConnectionSeverBackup(Set<String> connectionServerIds) {
      enforceGlobalConfigManagePrivilege("config.connection-server.backup.permission.error");
      return connectionServerIds.stream().map(this::triggerBackupNow).collect(Collectors.toList());
   }

   private BulkItemResponseInfo triggerBackupNow(String csId) {
      LOGGER.debug("Initiated Ldap data backup.");
      try {
         DALPartialObject po = readStore.getByObjectGUID(csId);
         // Requests an immediate backup for the server's DAL object id through the broker manager.
         ADAMConnectionBrokerManager.Factory.getInstance().updateImmediateBackup(vdiContext, po.getObjectId(), true);
         Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
         // Unlike the enable/disable events, this event carries the DAL object id, not the GUID
         // the caller supplied.
         attrs.put(EventAttribute.PROP_BROKER_ID, po.getObjectId());
         eventLogger.createAndSendEvent(EventType.VLSI_CONNECTION_SERVER_BACKUP_INITIATED, attrs);
         return new BulkItemResponseInfo(csId, HttpStatus.OK);
      } catch (ObjectNotFound e) {
         return new BulkItemResponseInfo("config.connection-server.find.error", null, csId, HttpStatus.NOT_FOUND);
      } catch (DataLayerException | ADAMServerException e) {
         return new BulkItemResponseInfo("config.connection-server.backup.unexpected.error", null, csId, HttpStatus.INTERNAL_SERVER_ERROR);
      }
   }

   private void sendEvents(EventType eventType) {
      // On-ramp events name the local machine by its upper-cased NetBIOS name, not a connection
      // server id.
      String computerName = WinAuthUtils.getNetBIOSComputerName().toUpperCase();
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_BROKER_NAME, computerName);
      eventLogger.createAndSendEvent(eventType, attrs);
   }
}
