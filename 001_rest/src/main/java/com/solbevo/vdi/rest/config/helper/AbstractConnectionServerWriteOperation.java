/*
 * Handles connection server write operations for the REST layer: settings updates, bulk
 * enable/disable and backup requests, JWT and SAML authenticator links, on-ramp configuration,
 * LDAP partition migration and the global exported flag. Server-level writes share one pattern.
 * They enforce a privilege, resolve the REST GUID through the info store to an LDAP object id, and
 * open that id in the update store. They then set attributes, write once, and send an audit event.
 * Bulk and authenticator methods turn lookup and data-layer failures into per-item
 * BulkItemResponseInfo results, while single-item methods throw REST exceptions. Subclasses plug
 * version-specific steps into updateConnectionServer through two abstract hooks placed around its
 * write.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.ADAMConnectionBrokerManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.coreadmin.monitor.CBMonitor;
import com.solbevo.vdi.coreadmin.monitor.ViewMonitor;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfo;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpdateSpec;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.OnRampSpec;
import com.solbevo.vdi.rest.config.model.PartitionMigrationEnums;
import com.solbevo.vdi.rest.config.model.PartitionMigrationStatusInfo;
import com.solbevo.vdi.rest.config.model.PublicKeyInfo;
import com.solbevo.vdi.rest.config.util.OnRampUtil;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.servercommon.onramp.OnRampKeyManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.naming.directory.ModificationItem;

import org.springframework.http.HttpStatus;

public abstract class AbstractConnectionServerWriteOperation<U extends ConnectionServerUpdateSpec, I extends ConnectionServerInfo>
        implements ConnectionServerWriteOperation<U, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractConnectionServerWriteOperation.class);
    /**
     * LDAP attribute name that updateLdapPartitionInUse writes on the common global properties
     * entry.
     */
    private static final String PAE_LDAP_PARTITION_IN_USE = "pae-LDAPPartitionInUse";

    private final RestEventLogger eventLogger;
    protected final PermissionHelper permissionHelper;
    /**
     * Store over the connection server info entity; used to map a GUID to an object id and to read
     * current values such as the enabled flag.
     */
    private final DALObjectStore readStore;
    /**
     * Store over the update entity; records opened here by object id are the ones changed and
     * written.
     */
    private final DALObjectStore writeStore;
    /**
     * Store over the on-ramp entity; all three on-ramp methods fetch their record from it with a
     * null id.
     */
    private final DALObjectStore onRampConfigStore;
    /**
     * Passed to the ADAM broker manager when an immediate backup is requested.
     */
    private final VDIContext vdiContext;

    /**
     * Runs partition migration, remote-pod VIPA messages and the export flag update; only the
     * five-argument constructor sets it.
     */
    private final LdapMigrationHelper ldapMigrationHelper;

    protected AbstractConnectionServerWriteOperation(PermissionHelper permissionHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext, VDIContext vdiContext) {
        // Delegates with a null migration helper, so instances built this way have no helper for
        // performPartitionMigration or updateGlobalLdapExportedFlag.
        this(permissionHelper, eventLogger, defaultDALContext, vdiContext, null);
    }

    protected AbstractConnectionServerWriteOperation(PermissionHelper permissionHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext, VDIContext vdiContext,
                                                     LdapMigrationHelper ldapMigrationHelper) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;

        // All three stores come from the same DAL context once, here, and are reused for every
        // request on this instance.
        this.readStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY.getObjectStore(defaultDALContext);
        this.writeStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_UPDATE_ENTITY.getObjectStore(defaultDALContext);
        this.onRampConfigStore = ConnectionServerEntityDefinition.ON_RAMP_ENTITY.getObjectStore(defaultDALContext);
        this.vdiContext = vdiContext;

        this.ldapMigrationHelper = ldapMigrationHelper;
    }

    /**
     * V2 specs need only the global configuration privilege; any other spec passes with either
     * global configuration or cloud ops management. A missing server becomes
     * EntityNotFoundException and any other data-layer failure an UnexpectedServerException, both
     * raised from the catches below.
     */
    @Override
    public void updateConnectionServer(String id, U updateSpec, I oldInfo) {
        if (updateSpec instanceof ConnectionServerUpdateSpecV2) {
            // CS V2 config update requires global config privilege
            enforceGlobalConfigManagePrivilege("config.connection-server.update.permission.error");
        } else {
            // Legacy update operations for CS V1 use-cases only
            this.permissionHelper.enforceAtLeastOnePrivilege("config.connection-server.update.permission.error",
                    null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT, AdminPrivilege.CLOUD_OPS_MANAGEMENT));
        }
        try {
            // The info store turns the REST-facing GUID into the object id, and the update store
            // is then opened on that id so changes land on the same record.
            final DALObjectStore.DALPartialObject oldPo = this.readStore.getByObjectGUID(id);
            final DALObjectStore.DALPartialObject po = this.writeStore.get(oldPo.getObjectId());

            // JWT values are set on the same partial object the subclass hook receives, so the
            // single write below saves both.
            setJWTAuthenticatorData(updateSpec, po);

            postProcessForConnectionServerUpdate(updateSpec, oldInfo, po);

            // Only this write persists changes; the event hook below is reached only if it
            // succeeds.
            po.write();

            // The hook gets the pre-update info as well as the applied spec, after the write has
            // succeeded.
            handleEventsForUpdate(id, oldInfo, updateSpec, this.eventLogger);
        } catch (final ObjectNotFound e) {
            LOGGER.trace("Unable to find Connection Server with the requested id", e);
            // The not-found error carries the requested id; the cause is logged only at trace
            // level.
            throw new EntityNotFoundException("config.connection-server.find.error", null, id);
        } catch (final DataLayerException dle) {
            LOGGER.trace("Unable to update Connection Server", dle);
            throw new UnexpectedServerException("config.connection-server.update.unexpected.error", (Object[]) null);
        }
    }

    /**
     * Does nothing when the spec has no JWT info, leaving both stored attributes as they were. An
     * ObjectNotFound while setting them becomes a JWT authenticator not-found error with no id
     * argument.
     */
    private void setJWTAuthenticatorData(U updateSpec, DALObjectStore.DALPartialObject po) {
        try {
            if (updateSpec.getJwtInfo() != null) {
                po.set(ConnectionServerEntityDefinition.JWT_STATE, updateSpec.getJwtInfo().getJwtSupport());
                po.set(ConnectionServerEntityDefinition.JWT_AUTHENTICATOR_IDS,
                        updateSpec.getJwtInfo().getJwtAuthenticatorIds());
            }
        } catch (final ObjectNotFound e) {
            LOGGER.trace("Unable to find JWT authenticator ids", e);
            throw new EntityNotFoundException("config.jwt-authenticator.find.error", null, null);
        }
    }

    /**
     * Requires exactly the global configuration privilege; V2 updates, enable/disable and backup
     * all go through it.
     */
    private void enforceGlobalConfigManagePrivilege(final String errorKey) {
        this.permissionHelper.enforcePrivileges(errorKey, null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    /**
     * Sends an event whose only attribute is the broker id; callers here pass the REST GUID rather
     * than the LDAP object id.
     */
    private void handleEvent(final EventType eventType, final String brokerId) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_BROKER_ID, brokerId);
        this.eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Called with the writable record after JWT data is set and before the write, so attributes
     * set here are saved by that same write.
     */
    protected abstract void postProcessForConnectionServerUpdate(U updateSpec, I oldInfo, DALObjectStore.DALPartialObject po);

    /**
     * Called only after a successful write.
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
     * The privilege check runs once for the whole batch and throws instead of producing items.
     * Each id is then handled on its own, so one failing server does not stop the rest; the result
     * list follows the set's iteration order.
     */
    private List<BulkItemResponseInfo> updateState(final Set<String> connectionServerIds, boolean isEnable) {
        enforceGlobalConfigManagePrivilege("config.connection-server.update.permission.error");
        return connectionServerIds.stream()
                .map(connectionServerId -> updateState(isEnable, connectionServerId))
                .collect(Collectors.toList());
    }

    /**
     * An id already in the requested state gets CONFLICT, and nothing is written or sent for it.
     */
    private BulkItemResponseInfo updateState(boolean enable,String connectionServerId) {
        BulkItemResponseInfo bulkItemResponseInfo = null;
        try {
            final DALObjectStore.DALPartialObject oldPo = this.readStore.getByObjectGUID(connectionServerId);
            // A missing or null ENABLED value counts as disabled: disabling such a server returns
            // CONFLICT, while enabling it writes true.
            final boolean isEnabledOldValue = Boolean.TRUE.equals(oldPo.get(ConnectionServerEntityDefinition.ENABLED));
            if (enable && isEnabledOldValue) {
                bulkItemResponseInfo = new BulkItemResponseInfo("config.connection-server.enable.conflict.error", null, connectionServerId,
                        HttpStatus.CONFLICT);
            } else if (!enable && !isEnabledOldValue) {
                bulkItemResponseInfo = new BulkItemResponseInfo("config.connection-server.disable.conflict.error", null, connectionServerId,
                        HttpStatus.CONFLICT);
            } else {
                final DALObjectStore.DALPartialObject po = this.writeStore.get(oldPo.getObjectId());
                po.set(ConnectionServerEntityDefinition.ENABLED, enable);

                po.write();

                // The event follows the local write and comes before the federation update below.
                this.handleEvent(EventType.ADMIN_CONNECTION_BROKER_UPDATED, connectionServerId);

                bulkItemResponseInfo = new BulkItemResponseInfo(connectionServerId, HttpStatus.OK);

                // With pod federation initialized, the enabled flag is mirrored to this server's
                // pod endpoint entry in the global store. A data-layer failure there replaces the
                // OK item with an error item, while the local write and event stay in place.
                if (FederationUtil.isPodFederationInitialized()) {
                    // The endpoint DN nests the server's object id under the local pod GUID, e.g.
                    // object id srv1 and pod GUID p1 give CN=srv1,CN=p1.
                    final String podEndpointObjectId = "CN=" + oldPo.getObjectId() + ",CN="
                            + FederationUtil.getLMVLocalPodGuid();

                    // try-with-resources closes the fresh DAL context once the single endpoint
                    // write is done.
                    try(final DefaultDALContext ctx = DefaultDALContext.get()){
                        // The store is created with only the endpoint-enabled attribute, the one
                        // field written below.
                        final DALObjectStore peStore = GlobalLDAPObjectStoreFactories.POD_ENDPOINT.createObjectStore(
                                ctx, AttrDefn.asList(new AttrDefn[] {
                                        GlobalDataEntityDefinition.PodEndpointEntityDefinition.AD_ENDPOINT_ENABLED }));
                        final DALObjectStore.DALPartialObject pePO = peStore.createPartialObject(podEndpointObjectId);
                        pePO.set(GlobalDataEntityDefinition.PodEndpointEntityDefinition.AD_ENDPOINT_ENABLED, enable);
                        pePO.write();
                    }
                }
            }
        } catch (final ObjectNotFound e) {
            // Each catch fills the item for this id only, so the stream carries on with the next
            // server.
            bulkItemResponseInfo = new BulkItemResponseInfo("config.connection-server.find.error", null, connectionServerId,
                    HttpStatus.NOT_FOUND);
        } catch (final DataLayerException e) {
            bulkItemResponseInfo = new BulkItemResponseInfo("config.connection-server.update.unexpected.error", null, connectionServerId,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return bulkItemResponseInfo;
    }

    /**
     * Cloud admin access, the cloud service privilege and a disabled on-ramp are all checked
     * before the try, so their failures propagate as thrown. Inside the try, the key pair is
     * generated before the record is written. Any exception there, including one from the event,
     * becomes an unexpected server error.
     */
    @Override
    public PublicKeyInfo enableOnRamp(OnRampSpec onRampConfiguration) {
        CloudAdminUtils.enforceCloudAdminAccess();
        this.permissionHelper.enforcePrivileges("config.on-ramp.update.permission.error", null,
                List.of(AdminPrivilege.HORIZON_CLOUD_SERVICE));
        OnRampUtil.enforceOnRampDisabled();
        try {
            final DALObjectStore.DALPartialObject po = this.onRampConfigStore.get(null);
            po.set(ConnectionServerEntityDefinition.ON_RAMP_ENABLED, true);
            po.set(ConnectionServerEntityDefinition.ON_RAMP_URL, onRampConfiguration.getUrl());
            po.set(ConnectionServerEntityDefinition.ON_RAMP_CONFIG, onRampConfiguration.getConfiguration());
            // Generate a key pair and return the public key info.
            OnRampKeyManager.initOnRampKeyPair();
            // The public key info is read from the key manager after initOnRampKeyPair has run.
            final PublicKeyInfo info = OnRampUtil.getPublicKeyInfo(OnRampKeyManager.getPublicKeyInfoMap());

            po.write();

            // On-ramp events name this host by its upper-cased NetBIOS name instead of a server
            // id.
            sendEvents(EventType.ON_RAMP_ENABLED);

            return info;
        } catch (Exception e) {
            throw new UnexpectedServerException("config.on-ramp.update.unexpected.error", null, null);
        }
    }

    /**
     * Requires the on-ramp to be enabled. Clears URL and configuration along with the flag; no key
     * manager call is made here.
     */
    @Override
    public void disableOnRamp() {
        CloudAdminUtils.enforceCloudAdminAccess();
        this.permissionHelper.enforcePrivileges("config.on-ramp.update.permission.error", null,
                List.of(AdminPrivilege.HORIZON_CLOUD_SERVICE));
        OnRampUtil.enforceOnRampEnabled();
        try {
            final DALObjectStore.DALPartialObject po = this.onRampConfigStore.get(null);
            po.set(ConnectionServerEntityDefinition.ON_RAMP_ENABLED, false);
            po.set(ConnectionServerEntityDefinition.ON_RAMP_CONFIG, null);
            po.set(ConnectionServerEntityDefinition.ON_RAMP_URL, null);
            po.write();

            sendEvents(EventType.ON_RAMP_DISABLED);

        } catch (Exception e) {
            throw new UnexpectedServerException("config.on-ramp.update.unexpected.error", null, null);
        }
    }

    /**
     * Changes only URL and configuration; the enabled flag is left as stored, and null values in
     * the spec are written as given.
     */
    @Override
    public void updateOnRampConfig(OnRampSpec onRampConfiguration) {
        CloudAdminUtils.enforceCloudAdminAccess();
        this.permissionHelper.enforcePrivileges("config.on-ramp.update.permission.error", null,
                List.of(AdminPrivilege.HORIZON_CLOUD_SERVICE));
        OnRampUtil.enforceOnRampEnabled();
        try {
            final DALObjectStore.DALPartialObject po = this.onRampConfigStore.get(null);
            po.set(ConnectionServerEntityDefinition.ON_RAMP_URL, onRampConfiguration.getUrl());
            po.set(ConnectionServerEntityDefinition.ON_RAMP_CONFIG, onRampConfiguration.getConfiguration());
            po.write();

            sendEvents(EventType.ON_RAMP_CONFIG_UPDATED);

        } catch (Exception e) {
            throw new UnexpectedServerException("config.on-ramp.update.unexpected.error", null, null);
        }
    }

    /**
     * The privilege check runs once for the batch; each id then gets its own result, so one
     * missing server does not stop the others.
     */
    @Override
    public List<BulkItemResponseInfo> initiateConnectionSeverBackup(final Set<String> connectionServerIds) {
        enforceGlobalConfigManagePrivilege("config.connection-server.backup.permission.error");

        return connectionServerIds.stream().map(this::triggerBackupNow).collect(Collectors.toList());
    }

    /**
     * The broker manager is called with the object id resolved from the GUID. The event carries
     * that object id as broker id, while the result item carries the GUID.
     */
    private BulkItemResponseInfo triggerBackupNow(String csId) {
        LOGGER.debug("Initiated Ldap data backup.");
        try {
            final DALObjectStore.DALPartialObject po = this.readStore.getByObjectGUID(csId);

            ADAMConnectionBrokerManager.Factory.getInstance().updateImmediateBackup(this.vdiContext,
                    po.getObjectId(), true);

            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            attrs.put(EventAttribute.PROP_BROKER_ID, po.getObjectId());
            eventLogger.createAndSendEvent(EventType.VLSI_CONNECTION_SERVER_BACKUP_INITIATED, attrs);

            return new BulkItemResponseInfo(csId, HttpStatus.OK);

        } catch (final ObjectNotFound e) {
            return new BulkItemResponseInfo("config.connection-server.find.error", null, csId, HttpStatus.NOT_FOUND);
        } catch (final DataLayerException | ADAMServerException e) {
            return new BulkItemResponseInfo("config.connection-server.backup.unexpected.error", null, csId,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }


    /**
     * Only the on-ramp methods use this; the local NetBIOS name is upper-cased before it goes into
     * the event.
     */
    private void sendEvents(EventType eventType){
        String computerName = WinAuthUtils.getNetBIOSComputerName().toUpperCase();

        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_BROKER_NAME, computerName);
        this.eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Associates a JWT authenticator with the given connection server.
     * Requires GLOBAL_CONFIG_MANAGEMENT privilege.
     *
     * @param connectionServerId The ID of the connection server
     * @param jwtAuthenticatorId The ID of the JWT authenticator to associate
     * @param jwtSupport The desired JWT state for the connection server
     * @return BulkItemResponseInfo with success or error details
     */
    public BulkItemResponseInfo associateJWTAuthenticator(final String connectionServerId,
                                                          final String jwtAuthenticatorId,
                                                          final ConnectionServerEnums.JWTSupport jwtSupport) {
        // The privilege check sits inside the try, so a refusal yields a FORBIDDEN item rather
        // than a thrown exception, unlike updateState.
        try {
            enforceCsUpdatePrivilage();

            final DALObjectStore.DALPartialObject oldPo = this.readStore.getByObjectGUID(connectionServerId);
            final DALObjectStore.DALPartialObject po = this.writeStore.get(oldPo.getObjectId());

            // Get existing authenticator IDs
            @SuppressWarnings("unchecked")
            Set<String> existingIds = po.get(ConnectionServerEntityDefinition.JWT_AUTHENTICATOR_IDS);

            // Initialize if null
            if (existingIds == null) {
                existingIds = new HashSet<>();
            }

            // Add new authenticator ID to the set
            existingIds.add(jwtAuthenticatorId);

            // The stored set is changed in place and set back. Associating an id already present
            // leaves the set unchanged, but the state is still written and the event still sent.
            final Set<String> updatedIds = existingIds;
            po.set(ConnectionServerEntityDefinition.JWT_AUTHENTICATOR_IDS, updatedIds);
            // The JWT state is replaced by the caller's value on every association, whatever it
            // held before.
            po.set(ConnectionServerEntityDefinition.JWT_STATE, jwtSupport);

            po.write();

            handleEvent(EventType.ADMIN_CONNECTION_BROKER_UPDATED, connectionServerId);

            return new BulkItemResponseInfo(connectionServerId, HttpStatus.OK);

        } catch (final ObjectNotFound e) {
            // Unlike updateConnectionServer, this not-found item passes the id as a message
            // argument.
            LOGGER.debug("Unable to find Connection Server with id: " + connectionServerId, e);
            return new BulkItemResponseInfo(
                    "config.connection-server.find.error",
                    new Object[] { connectionServerId },
                    connectionServerId,
                    HttpStatus.NOT_FOUND);
        } catch (final DataLayerException dle) {
            LOGGER.debug("Unable to associate JWT authenticator to Connection Server", dle);
            return new BulkItemResponseInfo(
                    "config.connection-server.update.unexpected.error",
                    null,
                    connectionServerId,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (InsufficientPermissionException e) {
            return new BulkItemResponseInfo(
                    "config.connection-server.update.permission.error",
                    null,
                    connectionServerId,
                    HttpStatus.FORBIDDEN);
        }

    }

    /**
     * Dissociates a JWT authenticator from the given connection server.
     * Requires GLOBAL_CONFIG_MANAGEMENT privilege.
     *
     * @param connectionServerId The ID of the connection server
     * @param jwtAuthenticatorId The ID of the JWT authenticator to dissociate
     * @return BulkItemResponseInfo with success or error details
     */
    public BulkItemResponseInfo dissociateJWTAuthenticator(final String connectionServerId,
                                                           final String jwtAuthenticatorId) {
        try {
            enforceCsUpdatePrivilage();

            final DALObjectStore.DALPartialObject oldPo = this.readStore.getByObjectGUID(connectionServerId);
            final DALObjectStore.DALPartialObject po = this.writeStore.get(oldPo.getObjectId());

            // Get existing authenticator IDs
            @SuppressWarnings("unchecked")
            Set<String> existingIds = po.get(ConnectionServerEntityDefinition.JWT_AUTHENTICATOR_IDS);
            // An id not in the stored set, including when nothing is stored, gives BAD_REQUEST,
            // and nothing is set, written or sent.
            if (existingIds == null || existingIds.isEmpty() || !existingIds.contains(jwtAuthenticatorId)) {
                return new BulkItemResponseInfo(
                        "config.jwt-authenticator.dissociation.not-found.error",
                        new Object[] { jwtAuthenticatorId, connectionServerId },
                        connectionServerId,
                        HttpStatus.BAD_REQUEST);
            }

            // Remove the authenticator ID
            existingIds.remove(jwtAuthenticatorId);

            // If no authenticators left, disable JWT
            if (existingIds.isEmpty()) {
                // The ids are stored as null rather than as an empty set, the same null case that
                // association handles as no ids.
                po.set(ConnectionServerEntityDefinition.JWT_AUTHENTICATOR_IDS, null);
                po.set(ConnectionServerEntityDefinition.JWT_STATE, ConnectionServerEnums.JWTSupport.DISABLED);
            } else {
                // Example: with {a, b} stored, removing a writes {b} and keeps the JWT state.
                // Removing b afterwards takes the branch above, storing null ids and DISABLED.
                po.set(ConnectionServerEntityDefinition.JWT_AUTHENTICATOR_IDS, existingIds);
            }

            po.write();

            handleEvent(EventType.ADMIN_CONNECTION_BROKER_UPDATED, connectionServerId);

            return new BulkItemResponseInfo(connectionServerId, HttpStatus.OK);

        } catch (final ObjectNotFound e) {
            LOGGER.debug("Unable to find Connection Server with id: " + connectionServerId, e);
            return new BulkItemResponseInfo(
                    "config.connection-server.find.error",
                    new Object[] { connectionServerId },
                    connectionServerId,
                    HttpStatus.NOT_FOUND);
        } catch (final DataLayerException dle) {
            LOGGER.debug("Unable to dissociate JWT authenticator from Connection Server", dle);
            return new BulkItemResponseInfo(
                    "config.connection-server.update.unexpected.error",
                    null,
                    connectionServerId,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (InsufficientPermissionException e) {
            return new BulkItemResponseInfo(
                    "config.connection-server.update.permission.error",
                    null,
                    connectionServerId,
                    HttpStatus.FORBIDDEN);
        }
    }

    /**
     * Associates a SAML authenticator with the given connection server.
     * Handles redirection authenticator rules:
     * - When SAML state is MULTI_REQUIRED and the current redirection authenticator is
     *   associated again with MULTI_ENABLED, the redirection authenticator is cleared and
     *   the SAML state changes to MULTI_ENABLED
     * - Otherwise, when associating with MULTI_REQUIRED, that authenticator becomes the
     *   redirection authenticator and SAML state is set to MULTI_REQUIRED
     * - In all remaining cases the SAML state is set to MULTI_ENABLED
     *
     * Requires GLOBAL_CONFIG_MANAGEMENT privilege.
     *
     * @param connectionServerId The ID of the connection server
     * @param samlAuthenticatorId The ID of the SAML authenticator to associate
     * @param samlSupport The SAML support level (MULTI_ENABLED or MULTI_REQUIRED)
     * @return BulkItemResponseInfo with success or error details
     */
    public BulkItemResponseInfo associateSAMLAuthenticator(final String connectionServerId,
                                                          final String samlAuthenticatorId,
                                                          final ConnectionServerEnums.SAMLSupport samlSupport) {
        try {
            enforceCsUpdatePrivilage();

            final DALObjectStore.DALPartialObject oldPo = this.readStore.getByObjectGUID(connectionServerId);
            final DALObjectStore.DALPartialObject po = this.writeStore.get(oldPo.getObjectId());

            // Get current state
            final ConnectionServerEnums.SAMLSupport currentSamlState = po.get(ConnectionServerEntityDefinition.SAML_STATE);
            // Both values are read before the ID set changes, and the branches below compare them
            // with the request.
            final String currentRedirectAuthenticatorId = po.get(ConnectionServerEntityDefinition.SAML_AUTH_REDIRECT_AUTHENTICATOR_ID);

            // Get existing authenticator IDs
            @SuppressWarnings("unchecked")
            Set<String> existingIds = po.get(ConnectionServerEntityDefinition.SAML_AUTHENTICATOR_IDS);

            // Initialize if null
            if (existingIds == null) {
                existingIds = new HashSet<>();
            }

            // Add new authenticator ID to the set
            existingIds.add(samlAuthenticatorId);
            // The id is always added, even when the branches below change nothing else.
            po.set(ConnectionServerEntityDefinition.SAML_AUTHENTICATOR_IDS, existingIds);

            // Handle redirection authenticator state transitions
            if (currentSamlState == ConnectionServerEnums.SAMLSupport.MULTI_REQUIRED
                    && samlSupport == ConnectionServerEnums.SAMLSupport.MULTI_ENABLED) {
                // Trace: state MULTI_REQUIRED with redirect x. Associating x as MULTI_ENABLED
                // clears the redirect and sets MULTI_ENABLED. Associating y as MULTI_ENABLED fails
                // this inner test and skips the later branches, so redirect x and MULTI_REQUIRED
                // stay as stored.
                if (currentRedirectAuthenticatorId != null && currentRedirectAuthenticatorId.equals(samlAuthenticatorId)) {
                    po.set(ConnectionServerEntityDefinition.SAML_AUTH_REDIRECT_AUTHENTICATOR_ID, null);
                    po.set(ConnectionServerEntityDefinition.SAML_STATE, ConnectionServerEnums.SAMLSupport.MULTI_ENABLED);
                }
            }
            else if (samlSupport == ConnectionServerEnums.SAMLSupport.MULTI_REQUIRED) {
                    // Associating with MULTI_REQUIRED - this becomes the redirection authenticator
                    po.set(ConnectionServerEntityDefinition.SAML_AUTH_REDIRECT_AUTHENTICATOR_ID, samlAuthenticatorId);
                    // Any earlier redirect id is overwritten. For example, redirect x under
                    // MULTI_REQUIRED becomes y when y is associated as MULTI_REQUIRED, and x stays
                    // in the ID set.
                    po.set(ConnectionServerEntityDefinition.SAML_STATE, ConnectionServerEnums.SAMLSupport.MULTI_REQUIRED);
            } else {
                // Otherwise enable multiple SAML authenticators
                po.set(ConnectionServerEntityDefinition.SAML_STATE, ConnectionServerEnums.SAMLSupport.MULTI_ENABLED);
            }


            // One write saves the ID set and any state change together. The else branch above also
            // catches a DISABLED or null requested level, which sets MULTI_ENABLED.
            po.write();

            handleEvent(EventType.ADMIN_CONNECTION_BROKER_UPDATED, connectionServerId);

            return new BulkItemResponseInfo(connectionServerId, HttpStatus.OK);

        } catch (final ObjectNotFound e) {
            LOGGER.debug("Unable to find Connection Server with id: " + connectionServerId, e);
            return new BulkItemResponseInfo(
                    "config.connection-server.find.error",
                    new Object[] { connectionServerId },
                    connectionServerId,
                    HttpStatus.NOT_FOUND);
        } catch (final DataLayerException dle) {
            LOGGER.debug("Unable to associate SAML authenticator to Connection Server", dle);
            return new BulkItemResponseInfo(
                    "config.connection-server.update.unexpected.error",
                    null,
                    connectionServerId,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (InsufficientPermissionException e) {
            return new BulkItemResponseInfo(
                    "config.connection-server.update.permission.error",
                    null,
                    connectionServerId,
                    HttpStatus.FORBIDDEN);
        }
    }

    /**
     * Dissociates a SAML authenticator from the given connection server.
     * - When no authenticators remain, SAML is disabled and the redirection authenticator is cleared
     * - When the redirection authenticator is removed and others remain, the redirection
     *   authenticator is cleared and the SAML state changes to MULTI_ENABLED
     *
     * Requires GLOBAL_CONFIG_MANAGEMENT privilege.
     *
     * @param connectionServerId The ID of the connection server
     * @param samlAuthenticatorId The ID of the SAML authenticator to dissociate
     * @return BulkItemResponseInfo with success or error details
     */
    public BulkItemResponseInfo dissociateSAMLAuthenticator(final String connectionServerId,
                                                           final String samlAuthenticatorId) {
        try {
            enforceCsUpdatePrivilage();

            final DALObjectStore.DALPartialObject oldPo = this.readStore.getByObjectGUID(connectionServerId);
            final DALObjectStore.DALPartialObject po = this.writeStore.get(oldPo.getObjectId());

            // Get existing authenticator IDs
            @SuppressWarnings("unchecked")
            Set<String> existingIds = po.get(ConnectionServerEntityDefinition.SAML_AUTHENTICATOR_IDS);
            // An unknown id, including when no ids are stored, returns BAD_REQUEST before anything
            // is set or written.
            if (existingIds == null || existingIds.isEmpty() || !existingIds.contains(samlAuthenticatorId)) {
                return new BulkItemResponseInfo(
                        "config.saml-authenticator.dissociation.not.found.error",
                        new Object[] { samlAuthenticatorId, connectionServerId },
                        connectionServerId,
                        HttpStatus.BAD_REQUEST);
            }
            // Read before removal, so the branch below can tell whether the authenticator leaving
            // is the redirect one.
            final String currentRedirectAuthenticatorId = po.get(ConnectionServerEntityDefinition.SAML_AUTH_REDIRECT_AUTHENTICATOR_ID);

            // Remove the authenticator ID
            existingIds.remove(samlAuthenticatorId);

            // If no authenticators left, disable SAML
            if (existingIds.isEmpty()) {
                // Removing the last id clears the redirect too, whatever it held.
                po.set(ConnectionServerEntityDefinition.SAML_AUTHENTICATOR_IDS, null);
                po.set(ConnectionServerEntityDefinition.SAML_AUTH_REDIRECT_AUTHENTICATOR_ID, null);
                po.set(ConnectionServerEntityDefinition.SAML_STATE, ConnectionServerEnums.SAMLSupport.DISABLED);
            } else {
                po.set(ConnectionServerEntityDefinition.SAML_AUTHENTICATOR_IDS, existingIds);

                // Calling equals on the request id keeps a null stored redirect from throwing.
                // Example: ids {x, y}, redirect x, MULTI_REQUIRED. Removing x leaves {y}, clears
                // the redirect and sets MULTI_ENABLED; removing y instead keeps redirect x and the
                // state.
                if (samlAuthenticatorId.equals(currentRedirectAuthenticatorId)) {
                    //If redirection authenticator being removed then change state to MULTI_ENABLED
                    po.set(ConnectionServerEntityDefinition.SAML_AUTH_REDIRECT_AUTHENTICATOR_ID, null);
                    po.set(ConnectionServerEntityDefinition.SAML_STATE, ConnectionServerEnums.SAMLSupport.MULTI_ENABLED);
                }
            }

            po.write();

            handleEvent(EventType.ADMIN_CONNECTION_BROKER_UPDATED, connectionServerId);

            return new BulkItemResponseInfo(connectionServerId, HttpStatus.OK);

        } catch (final ObjectNotFound e) {
            LOGGER.debug("Unable to find Connection Server with id: " + connectionServerId, e);
            return new BulkItemResponseInfo(
                    "config.connection-server.find.error",
                    new Object[] { connectionServerId },
                    connectionServerId,
                    HttpStatus.NOT_FOUND);
        } catch (final DataLayerException dle) {
            LOGGER.debug("Unable to dissociate SAML authenticator from Connection Server", dle);
            return new BulkItemResponseInfo(
                    "config.connection-server.update.unexpected.error",
                    null,
                    connectionServerId,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (InsufficientPermissionException e) {
            return new BulkItemResponseInfo(
                    "config.connection-server.update.permission.error",
                    null,
                    connectionServerId,
                    HttpStatus.FORBIDDEN);
        }
    }

    /**
     * Same check as enforceGlobalConfigManagePrivilege with a fixed error key. The authenticator
     * methods call it inside their try so that a refusal becomes a FORBIDDEN item.
     */
    private void enforceCsUpdatePrivilage() {
        this.permissionHelper.enforcePrivileges("config.connection-server.update.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    // =====================================================================
    // Local/global LDAP partition migration
    // =====================================================================

    @Override
    public PartitionMigrationStatusInfo performPartitionMigration(PartitionMigrationEnums.LdapMigrationAction actionEnum) {
        // Migration requires the administrator privilege, not the global configuration privilege
        // used by the other server writes.
        permissionHelper.enforcePrivileges("config.connection-server.ldap-migrate.write.permission.error",
                null, null, List.of(AdminPrivilege.ADMINISTRATOR));

        PartitionMigrationStatusInfo statusInfo = new PartitionMigrationStatusInfo();
        // Read once, up front, so that the Step 1 check and the Step 4 VIPA decision both use the
        // federation state from before the migration.
        boolean isCpaEnabled = FederationUtil.isPodFederationInitialized();

        // Step 1: For global modes, require CPA if not yet initialized, before any LDAP change
        if (actionEnum != PartitionMigrationEnums.LdapMigrationAction.LOCAL_PARTITION_MIGRATE && !isCpaEnabled) {
            // For global actions this check runs before the FQDN scan and any LDAP write. Even if
            // it returns, isCpaEnabled stays false, so step 4 sends no VIPA message in this
            // request.
            FederationUtil.enforcePodFederationInitialized();
        }

        // Peer FQDNs are taken from the live monitor before the partition attribute changes, then
        // handed to the helper.
        List<String> otherCsFqdns = collectOtherCsFqdns();

        // Step 2: Update the partition-in-use attribute
        updateLdapPartitionInUse(actionEnum);

        // Step 3: Run migration / export flag handling
        ldapMigrationHelper.performPartitionMigration(actionEnum, otherCsFqdns, statusInfo);

        // Step 4: Send VIPA message to remote pods when successful
        if (isVipaMessageRequiredForRemotePods(actionEnum, statusInfo.getPartitionMigrationStatus(), isCpaEnabled)) {
            // The helper receives the same status object it filled in step 3.
            ldapMigrationHelper.sendVipaMessageForRemotePods(actionEnum, statusInfo);
        }

        // Step 5: Send event
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        // The event is sent whatever status the helper reported, and names the action by its enum
        // constant.
        attrs.put(EventAttribute.PROP_LDAP_MIGRATION_TYPE, actionEnum.name());
        eventLogger.createAndSendEvent(EventType.LDAP_PARTITION_MIGRATION, attrs);

        return statusInfo;
    }

    /**
     * Example: GLOBAL_PARTITION_MIGRATE with federation initialized before the call and status
     * SUCCESS returns true. The same action with any other status, or LOCAL_PARTITION_MIGRATE in
     * any state, returns false.
     */
    private boolean isVipaMessageRequiredForRemotePods(PartitionMigrationEnums.LdapMigrationAction actionEnum,
                                                  PartitionMigrationEnums.LdapMigrationPrecheckStatus partitionMigrationStatus,
                                                  boolean isCpaEnabled) {
        return actionEnum != PartitionMigrationEnums.LdapMigrationAction.LOCAL_PARTITION_MIGRATE
                && isCpaEnabled
                && partitionMigrationStatus == PartitionMigrationEnums.LdapMigrationPrecheckStatus.SUCCESS;
    }

    /**
     * Writes pae-LDAPPartitionInUse under CN=Common,OU=Global,OU=Properties in the local LDAP.
     * LOCAL_PARTITION_MIGRATE writes "1", GLOBAL_PARTITION_REVERT writes "0" and
     * GLOBAL_PARTITION_MIGRATE writes "3". Any other action returns without touching LDAP. A
     * failed write is logged and ends the request with an unexpected server error, before the
     * migration step.
     */
    private void updateLdapPartitionInUse(PartitionMigrationEnums.LdapMigrationAction actionEnum) {
        final String partitionInUseValue;
        switch (actionEnum) {
            case LOCAL_PARTITION_MIGRATE:
                partitionInUseValue = "1";
                break;
            case GLOBAL_PARTITION_REVERT:
                partitionInUseValue = "0";
                break;
            case GLOBAL_PARTITION_MIGRATE:
                partitionInUseValue = "3";
                break;
            default:
                LOGGER.debug("No pae-LDAPPartitionInUse update needed for action: " + actionEnum);
                return;
        }

        // LdapUtil builds the single modification into a list, which is then passed as an array to
        // update the local entry named below.
        try {
            List<ModificationItem> mods = new ArrayList<>();
            LdapUtil.prepareModification(PAE_LDAP_PARTITION_IN_USE, partitionInUseValue, mods);
            new LdapUtil().updateInLocalLdap("CN=Common,OU=Global,OU=Properties",
                    mods.toArray(new ModificationItem[0]));
            LOGGER.debug("Updated pae-LDAPPartitionInUse to " + partitionInUseValue + " for action: " + actionEnum);
        } catch (Exception e) {
            LOGGER.error("Failed to update pae-LDAPPartitionInUse for action: " + actionEnum, e);
            throw new UnexpectedServerException("config.connection-server.update.unexpected.error", null, e);
        }
    }

    /**
     * Lists the FQDNs of the other connection servers known to the monitor. The local server is
     * skipped by a case-insensitive NetBIOS name match, and so is any identity without a monitor.
     * Output follows the monitor's identity order, with no deduplication.
     */
    private List<String> collectOtherCsFqdns() {
        List<String> fqdns = new ArrayList<>();
        String currentCsName = WinAuthUtils.getNetBIOSComputerName();

        ViewMonitor viewMonitor = ViewMonitor.getViewMonitor();
        List<String> csIdentities = viewMonitor.getCBMonitorIdentities();

        for (String identity : csIdentities) {
            if (identity.equalsIgnoreCase(currentCsName)) {
                continue;
            }

            CBMonitor cbMonitor = viewMonitor.getCBMonitor(identity);
            if (cbMonitor == null) {
                continue;
            }

            String dns = cbMonitor.getDNS();
            // A null or empty monitor DNS falls back to a name lookup. A whitespace-only value is
            // not empty, so it skips the lookup and is then dropped by the isBlank check below.
            if (dns == null || dns.isEmpty()) {
                LOGGER.debug("DNS not available from tracker for CS: " + identity + ", attempting DNS resolution");
                dns = resolveFqdnFromName(identity);
            }

            if (dns != null && !dns.isBlank()) {
                fqdns.add(dns);
            } else {
                LOGGER.debug("Skipping CS {} because FQDN is unavailable", new Object[] { identity });
            }
        }

        LOGGER.debug("FQDNs {}", new Object[] { fqdns });
        return fqdns;
    }

    /**
     * Resolves the name, then asks for its canonical host name; InetAddress may return the textual
     * IP address when no name can be found. An unknown host yields null, which the caller skips.
     */
    private String resolveFqdnFromName(String csName) {
        try {
            return InetAddress.getByName(csName).getCanonicalHostName();
        } catch (UnknownHostException e) {
            LOGGER.debug("Failed to resolve FQDN for CS: " + csName, e);
            return null;
        }
    }

    // =====================================================================
    // Global LDAP exported flag
    // =====================================================================

    @Override
    public PartitionMigrationStatusInfo updateGlobalLdapExportedFlag(PartitionMigrationEnums.GlobalLdapExportAction globalLdapExportEnum) {
        // The privilege check throws, but helper failures do not. Any exception from the helper
        // becomes an ERROR status whose description names the action and the message, e.g. Failed
        // to set X flag: msg. No event is sent in either case.
        permissionHelper.enforcePrivileges("config.connection-server.global-exported-flag.write.permission.error",
                null, null, List.of(AdminPrivilege.ADMINISTRATOR));

        PartitionMigrationStatusInfo statusInfo = new PartitionMigrationStatusInfo();

        try {
            // This method always passes true as the second argument.
            ldapMigrationHelper.updateExportFlag(globalLdapExportEnum, true);
            statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.SUCCESS);
        } catch (Exception e) {
            LOGGER.error("Failed to update global LDAP exported flag", e);
            statusInfo.setPartitionMigrationStatus(PartitionMigrationEnums.LdapMigrationPrecheckStatus.ERROR);
            statusInfo.setDescription("Failed to set " + globalLdapExportEnum + " flag: " + e.getMessage());
        }

        return statusInfo;
    }
}
