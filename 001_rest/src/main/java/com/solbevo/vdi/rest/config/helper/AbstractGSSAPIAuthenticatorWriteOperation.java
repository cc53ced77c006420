/*
 * Creates, updates and deletes GSSAPI authenticator records and keeps the connection servers
 * linked to them in step. Writes go through an object store for the create entity, while lookups
 * by GUID and the set of linked servers come from a separate store for the info entity. Every
 * operation first requires the global-config-management privilege and sends an event on success.
 * ObjectNotFound is turned into EntityNotFoundException, and other data-layer errors into
 * UnexpectedServerException. Subclasses hook into create just before and just after the spec is
 * mapped onto the new object.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.GSSAPIAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorUpdateSpec;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractGSSAPIAuthenticatorWriteOperation<C extends GSSAPIAuthenticatorCreateSpec, U extends GSSAPIAuthenticatorUpdateSpec, I extends GSSAPIAuthenticatorInfo>
        implements GSSAPIAuthenticatorWriteOperation<C, U, I> {
    private static final Logger LOGGER = Logger.getLogger(AbstractGSSAPIAuthenticatorWriteOperation.class);

    private final RestEventLogger eventLogger;
    
    /**
     * Runs after the new partial object exists but before the spec is mapped, so changes it makes
     * to the spec are written.
     */
    protected abstract void preProcessForCreate(C createSpec);

    /**
     * Sees the object with the spec already mapped but not yet stored, so attributes it sets are
     * saved with the create.
     */
    protected abstract void postProcessForCreate(C createSpec, DALObjectStore.DALPartialObject po);
    
    private final PermissionHelper permissionHelper;
    private final ConnectionServerHelper connectionServerHelper; 
    /**
     * Store for the create entity; used for creating, loading by object id for update, and
     * deleting.
     */
    private final DALObjectStore writeStore;
    /**
     * Store for the info entity; used to turn a GUID into an object and to read the linked server
     * set.
     */
    private final DALObjectStore readStore;
    
    protected AbstractGSSAPIAuthenticatorWriteOperation(PermissionHelper permissionHelper, ConnectionServerHelper connectionServerHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        writeStore = GSSAPIAuthenticatorEntityDefinition.GSSAPI_AUTHENTICATOR_CREATE_ENTITY.getObjectStore(defaultDALContext);
        readStore = GSSAPIAuthenticatorEntityDefinition.GSSAPI_AUTHENTICATOR_INFO_ENTITY.getObjectStore(defaultDALContext);
        this.connectionServerHelper = connectionServerHelper;
    }

    @Override
    public String createGSSAPIAuthenticator(C gssapiAuthenticatorCreateSpec) {
        enforceGlobalConfigManagePrivilege("config.gssapi-authenticator.create.permission.error");
        try {
        	// A random UUID names the new partial object, while the GUID the store returns after
        	// creation is the id given to servers, events and the caller.
        	DALPartialObject po = writeStore.createPartialObject(UUID.randomUUID().toString());
        	preProcessForCreate(gssapiAuthenticatorCreateSpec);
            MappingUtils.write(gssapiAuthenticatorCreateSpec, GSSAPIAuthenticatorEntityDefinition.GSSAPI_AUTHENTICATOR_CREATE_ENTITY, po);
            postProcessForCreate(gssapiAuthenticatorCreateSpec, po);
            String gssapiAuthenticatorId = writeStore.createAndGetObjectGUID(po);
            
            // Runs only after the record exists, because each listed server is given the new GUID
            // together with the spec's login-as-current-user flag.
            updateConnectionServers(gssapiAuthenticatorCreateSpec, gssapiAuthenticatorId);
            
            handleEvent(EventType.GSSAPI_AUTHENTICATOR_CREATED, gssapiAuthenticatorId);
            
            return gssapiAuthenticatorId;
        } catch (DataLayerException e) {
            LOGGER.trace("Unable to create GSSAPI authenticator", e);
            throw new UnexpectedServerException("config.gssapi-authenticator.create.unexpected.error", null);
        }
    }

    @Override
    public void updateGSSAPIAuthenticator(String gssapiAuthenticatorId, U gssapiAuthenticatorUpdateSpec, I info) {
        enforceGlobalConfigManagePrivilege("config.gssapi-authenticator.update.permission.error");
        try {
            // The GUID is resolved through the read store to get the object id, then the writable
            // object is loaded by that id. An unknown GUID surfaces as ObjectNotFound and becomes
            // EntityNotFoundException.
            DALPartialObject oldPo = readStore.getByObjectGUID(gssapiAuthenticatorId);
            DALPartialObject po = writeStore.get(oldPo.getObjectId());
            // The update spec is mapped with the create entity definition, so it uses the same
            // attribute mapping as creation; nothing is saved until po.write().
            MappingUtils.write(gssapiAuthenticatorUpdateSpec, GSSAPIAuthenticatorEntityDefinition.GSSAPI_AUTHENTICATOR_CREATE_ENTITY, po);
            po.write();
            // The event diff compares the caller-supplied info, taken as the prior state, with the
            // update spec; nothing is read back from the store for it.
            handleEventsForUpdate(gssapiAuthenticatorId, info, gssapiAuthenticatorUpdateSpec);
        } catch (ObjectNotFound e) {
            LOGGER.trace("Unable to find GSSAPI Authenticator with the requested id", e);
            throw new EntityNotFoundException("config.gssapi-authenticator.find.error", null, gssapiAuthenticatorId);
        } catch (DataLayerException dle) {
            LOGGER.trace("Unable to update GSSAPI Authenticator", dle);
            throw new UnexpectedServerException("config.gssapi-authenticator.update.unexpected.error", null);
        }
    }

     @Override
     public void deleteGSSAPIAuthenticator(String gssapiAuthenticatorId, boolean forced) {
         enforceGlobalConfigManagePrivilege("config.gssapi-authenticator.delete.permission.error");
         try {
              // A forced delete first detaches every linked server; otherwise any link blocks the
              // delete with EntityInUseException.
              if (forced) {
                   updateAssociatedConnectionServers(gssapiAuthenticatorId);
              } else {
                  validateNotInUse(gssapiAuthenticatorId);
              }
              writeStore.deleteByObjectGUID(gssapiAuthenticatorId);
              handleEvent(EventType.GSSAPI_AUTHENTICATOR_DELETED, gssapiAuthenticatorId);
         } catch (ObjectNotFound e) {
              LOGGER.trace("Unable to find GSSAPI Authenticator with the requested id", e);
              throw new EntityNotFoundException("config.gssapi-authenticator.find.error", null, gssapiAuthenticatorId);
         } catch (DataLayerException dle) {
              LOGGER.trace("Unable to delete GSSAPI Authenticator", dle);
              throw new UnexpectedServerException("config.gssapi-authenticator.delete.unexpected.error", null);
         }
     }

     private void updateAssociatedConnectionServers(String gssapiAuthenticatorId) {
         Set<String> connectionServerIds = getConnectionServerIdsAssociatedWithGSSAPIAuthId(gssapiAuthenticatorId);
         if (connectionServerIds != null) {
              // Each linked server is updated with the flag false and a null authenticator id,
              // which detaches it. A null set leaves every server untouched.
              connectionServerIds.stream().forEach(connectionServerId -> connectionServerHelper.updateConnectionServerWithGSSAPIAuthenticatorData(connectionServerId, false, null, eventLogger));
         }
    }
     
     private void validateNotInUse(String gssapiAuthenticatorId) {
         Set<String> connectionServerIds = getConnectionServerIdsAssociatedWithGSSAPIAuthId(gssapiAuthenticatorId);
         // A null or empty server set both count as not in use.
         if (connectionServerIds != null && !connectionServerIds.isEmpty()) {
              throw new EntityInUseException("config.gssapi-authenticator.delete.in.use.error", null);
         }
     }

     private Set<String> getConnectionServerIdsAssociatedWithGSSAPIAuthId(String gssapiAuthenticatorId) {
         // A missing GUID throws ObjectNotFound, which the delete method's catch turns into
         // EntityNotFoundException.
         DALPartialObject po = readStore.getByObjectGUID(gssapiAuthenticatorId);
         // The SERVER_DNS attribute is read as the set of linked connection server ids.
         return po.get(GSSAPIAuthenticatorEntityDefinition.SERVER_DNS); 
    }


    private void updateConnectionServers(C gssapiCreateSpec, String gssapiAuthenticatorId) {
    	// The spec's server id list must not be null, or stream() throws; an empty list updates no
    	// servers.
    	gssapiCreateSpec.getConnectionServerIds().stream().forEach(connectionServerId -> connectionServerHelper.updateConnectionServerWithGSSAPIAuthenticatorData(connectionServerId, gssapiCreateSpec.isEnableLoginAsCurrentUser(), gssapiAuthenticatorId, eventLogger));
    }


    private void enforceGlobalConfigManagePrivilege(String configErrorKey) {
        permissionHelper.enforcePrivileges(configErrorKey, null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }
    
   
    private void handleEvent(EventType eventType, String gssapiAuthenticatorId) {
         // Map.of rejects null values, so a null id throws here before any event is sent.
         Map<EventAttribute, String> eventAttributeMap = Map.of(EventAttribute.PROP_GSSAPI_AUTHENTICATOR_ID, gssapiAuthenticatorId);
         eventLogger.createAndSendEvent(eventType, eventAttributeMap);
    }
    
    
    private void handleEventsForUpdate(String id, I oldInfo, U updateSpec) {
        Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
        eventAttrs.put(EventAttribute.PROP_GSSAPI_AUTHENTICATOR_ID, id);
        // The diff runs over the create entity definition with no extra filters, and
        // createAndSendEvents receives it alongside the id attribute.
        DiffResult diffResult = DiffUtils.diff(oldInfo, updateSpec, GSSAPIAuthenticatorEntityDefinition.GSSAPI_AUTHENTICATOR_CREATE_ENTITY, null, null, null);
        eventLogger.createAndSendEvents(EventType.GSSAPI_AUTHENTICATOR_UPDATED, eventAttrs, diffResult);
   }
}
