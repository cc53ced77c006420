/*
 * Reads and updates Connection Server entries through three object stores built once in the
 * constructor. A server-properties store serves filtered counts, a read entity store serves
 * lookups by object GUID, and an update entity store serves writes. Lookups turn ObjectNotFound
 * into EntityNotFoundException. The GSSAPI update reads the old values, writes the new ones, then
 * emits an admin audit event describing what changed.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper class for connection server operations
 */
@Component
public class ConnectionServerHelper {
    /**
     * Built with an empty attribute collection and used only by isUserDefaultUnauthUserInPod to
     * count matching entries.
     */
    private final DALObjectStore          connectionServerStore;
    private static final Logger           LOGGER             = Logger.getLogger(ConnectionServerHelper.class);
    /**
     * Reads and writes use separate entity stores: old values for audit events come from
     * csReadStore, and changes go through csWriteStore.
     */
    private DALObjectStore                csReadStore;
    private DALObjectStore                csWriteStore;

    @Autowired
    public ConnectionServerHelper(DefaultDALContext defaultDALContext) {
        this.connectionServerStore = LocalLDAPObjectStoreFactories.SERVER_PROPERTIES.createObjectStore(defaultDALContext, AttrDefn.emptyCollection());
        this.csReadStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_READ_ENTITY_V2.getObjectStore(defaultDALContext);
        this.csWriteStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_UPDATE_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * True when at least one Connection Server has unauthenticated access enabled and a default
     * user SID equal to userId, ignoring case. Because the filters are joined with And, both
     * conditions must hold on the same entry.
     */
    public boolean isUserDefaultUnauthUserInPod(String userId) {
        AttrFilter unauthAccessEnabledFilter = AttrFilter.checkIsEquals(ConnectionServerEntityDefinition.UA_ENABLED, Boolean.TRUE);
        AttrFilter unauthAccessDefaultUserIdFilter = AttrFilter.EqualsIgnoreCase(ConnectionServerEntityDefinition.UA_DEFAULT_USER_SID, userId);
        AttrFilter filter = AttrFilter.And(new AttrFilter[]{unauthAccessEnabledFilter, unauthAccessDefaultUserIdFilter});
        return connectionServerStore.countWithFilter(filter) > 0;
    }

    /**
     * Get the cns of the connection server
     *
     * @param connectionServerIds
     * @throws EntityNotFoundException
     */
    public Set<String> getConnectionServerCns(final Set<String> connectionServerIds) {
        // Each id is looked up separately. The first unknown id throws EntityNotFoundException and
        // no set is returned. Ids that resolve to the same value collapse into one set entry.
        return connectionServerIds.stream().map(this::getConnectionServerCnByObjectId).collect(Collectors.toSet());
    }

    /**
     * Get the cn of connection server
     *
     * @param csId
     */
    private String getConnectionServerCnByObjectId(final String csId) {
        try {
            // Resolves the GUID through the read store, passes that object's id to the
            // server-properties factory's getDN, and returns the result.
            return LocalLDAPObjectStoreFactories.SERVER_PROPERTIES.getDN(this.csReadStore.getByObjectGUID(csId).getObjectId());
        } catch (ObjectNotFound e) {
            LOGGER.trace("Unable to find Connection Server with the requested id", e);
            throw new EntityNotFoundException("config.connection-server.find.error", null, csId);
        }
    }

    /**
     * Helper function to update the sendPrincpalName and gssAPIAuthenticator fields in a connection server object.
     *
     * @param csId
     * @param enableLoginAsCurrentUser
     * @param gssapiAuthenticatorId
     */
    public void updateConnectionServerWithGSSAPIAuthenticatorData(String csId, boolean enableLoginAsCurrentUser, String gssapiAuthenticatorId,
                                                                  RestEventLogger eventLogger) {
        // Both partial objects are fetched first so that the old GSSAPI authenticator id and
        // login-as-current-user flag are captured from the read entity before po.write changes the
        // entry.
        try {
            DALObjectStore.DALPartialObject po = this.csWriteStore.getByObjectGUID(csId);
            DALObjectStore.DALPartialObject csReadPo = this.csReadStore.getByObjectGUID(csId);
            String oldGSSAPIAuthIdValue = csReadPo.get(ConnectionServerEntityDefinition.GSSAPI_AUTHENTICATOR_ID);
            boolean oldEnableLoginAsCurrentUserValue = csReadPo.get(ConnectionServerEntityDefinition.SEND_BROKER_SERVICE_PRINCIPAL_NAME);
            String brokerName = csReadPo.get(ConnectionServerEntityDefinition.NAME);
            // Both fields are set on the write object and stored with one write call.
            po.set(ConnectionServerEntityDefinition.SEND_BROKER_SERVICE_PRINCIPAL_NAME, enableLoginAsCurrentUser);
            po.set(ConnectionServerEntityDefinition.GSSAPI_AUTHENTICATOR_ID, gssapiAuthenticatorId);
            po.write();

            // Handle the event generation here
            handleEventForCsUpdate(csId, brokerName, oldGSSAPIAuthIdValue, gssapiAuthenticatorId,
                    oldEnableLoginAsCurrentUserValue, enableLoginAsCurrentUser, eventLogger);
        } catch (ObjectNotFound e) {
            // In either failure case no event is sent, because handleEventForCsUpdate runs only
            // after write returns.
            LOGGER.trace("Unable to find Connection Server with the requested id", e);
            throw new EntityNotFoundException("config.connection-server.find.error", null, csId);
        } catch (DataLayerException e) {
            LOGGER.trace("Unable to set the GSSAPI Authenticator Data in connection server");
            throw new UnexpectedServerException("config.connection-server.update.unexpected.error", null);
        }
    }

    /**
     * Handle the creation of an Audit Event for Connection Server update
     * 
     * @param csId
     * @param oldGSSAPIAuthIdValue
     * @param newGSSAPIAuthIdValue
     * @param oldEnableLoginAsCurrentUserValue
     * @param newEnableLoginAsCurrentUserValue
     * @param eventLogger
     */
    private void handleEventForCsUpdate(String csId, String brokerName, String oldGSSAPIAuthIdValue, String newGSSAPIAuthIdValue, 
                                        boolean oldEnableLoginAsCurrentUserValue, boolean newEnableLoginAsCurrentUserValue, RestEventLogger eventLogger) {
        // Populate the Event Attributes Map
        Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
        // The broker name and id are attached as common attributes to every change event sent for
        // this update.
        eventAttrs.put(EventAttribute.PROP_BROKER_NAME, brokerName);
        eventAttrs.put(EventAttribute.PROP_BROKER_ID, csId);

        List<ChangeDescription> changes = new ArrayList<>();
        // Each setting is passed to addChangeEvent under its REST field path, with its old and new
        // value.
        SettingsUtil.addChangeEvent("gssAPIInfo.gssapiEnabled", oldEnableLoginAsCurrentUserValue, newEnableLoginAsCurrentUserValue, changes);
        SettingsUtil.addChangeEvent("gssAPIInfo.gssAPIAuthenticatorId", oldGSSAPIAuthIdValue, newGSSAPIAuthIdValue, changes);
        // If neither call added a change, nothing is sent. Otherwise a single
        // ADMIN_CONNECTION_BROKER_UPDATED call carries all the changes along with the shared
        // broker attributes.
        if (!changes.isEmpty()) {
            eventLogger.createAndSendEventsWithCommonAttributes(EventType.ADMIN_CONNECTION_BROKER_UPDATED, changes, eventAttrs);
        }
    }

}
