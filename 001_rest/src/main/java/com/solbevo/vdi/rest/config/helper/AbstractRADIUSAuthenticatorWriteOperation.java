/*
 * Creates, updates and deletes RADIUS authenticator entries in a local LDAP-backed data layer, as
 * an abstract base whose subclasses supply the four pre/post hooks. Each public operation first
 * enforces the global configuration management privilege, then runs inside a try block that turns
 * data-layer failures into REST exceptions. Create and update check that the label is unique
 * ignoring case, fill a partial object through the hooks, generic mapping and explicit
 * primary/secondary server attributes, persist it and send an event. Update first copies stored
 * shared secrets into the payload where the client omitted them, because the later population step
 * rejects a server with no secret. Delete reads a narrow view of the entry and refuses while any
 * connection server still references it.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.RADIUSAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorUpdateSpec;

import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.builder.DiffResult;

/**
 * Abstract Base class for all Write operations on RADIUS Authenticator.
 *
 * @param <C> Create RADIUS Authenticator request payload
 * @param <U> Update RADIUS Authenticator request payload
 * @param <I> RADIUS Authenticator info.
 */
public abstract class AbstractRADIUSAuthenticatorWriteOperation<C extends RADIUSAuthenticatorCreateSpec,
        U extends RADIUSAuthenticatorUpdateSpec,
        I extends RADIUSAuthenticatorInfo>
        implements RADIUSAuthenticatorWriteOperation<C, U, I> {
    /**
     * Used only for trace-level logging of data-layer failures before they are rethrown as REST
     * exceptions.
     */
    private static final Logger LOGGER = Logger.getLogger(AbstractRADIUSAuthenticatorWriteOperation.class);
    private final PermissionHelper permissionHelper;
    private final RestEventLogger eventLogger;
    /**
     * Store over the info entity; only update uses it, to look up the existing entry by GUID and
     * read its stored shared secrets.
     */
    private final DALObjectStore readStore;
    /**
     * Store over the write entity; create, update, delete and both label-uniqueness checks go
     * through it.
     */
    private final DALObjectStore writeStore;
    /**
     * Kept so delete can build its own narrow object store from the same context.
     */
    private final DefaultDALContext defaultDALContext;

    /**
     * Override this method in the sub class to perform operations before updating the entry into the onprem db.
     *
     * @param updateSpec - New values to be updated
     * @param po         - Updated PO to be saved in the onprem db.
     * @param oldPO      - The PO fetched from the onprem db.
     * @param oldInfo    - The existing RADIUS Authenticator info.
     */
    protected abstract void preProcessForUpdate(U updateSpec, DALPartialObject po, DALPartialObject oldPO, I oldInfo);

    /**
     * Override this method in the sub class to perform operations before saving the entry into the onprem db.
     *
     * @param createSpec - Attributes to be created
     * @param po         - partial object to be saved in the onprem db
     */
    protected abstract void preProcessForCreate(C createSpec, DALPartialObject po);

    /**
     * Override this method in the sub class to perform operations after the entry is populated and before it is
     * saved into the onprem db.
     *
     * @param createSpec - Attributes to be created
     * @param po         - partial object to be saved in the onprem db
     */
    protected abstract void postProcessForCreate(C createSpec, DALPartialObject po);

    /**
     * Override this method in the sub class to perform operations after the entry is populated and before it is
     * written into the onprem db.
     *
     * @param po         - Updated PO to be saved in the onprem db.
     * @param updateSpec - New values to be updated
     */
    protected abstract void postProcessForUpdate(DALPartialObject po, U updateSpec);

    /**
     * Constructor
     *
     * @param permissionHelper   permission helper
     * @param eventLogger        event logger
     * @param defaultDALContext  Default DAL context for reading objects from the onprem ldap db
     */
    protected AbstractRADIUSAuthenticatorWriteOperation(final PermissionHelper permissionHelper,
                                                        final RestEventLogger eventLogger,
                                                        final DefaultDALContext defaultDALContext) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.defaultDALContext = defaultDALContext;
        // Both stores are built once here from the injected context and reused by every call on
        // this instance.
        readStore = RADIUSAuthenticatorEntityDefinition.RADIUS_AUTHENTICATOR_INFO_ENTITY.getObjectStore(defaultDALContext);
        writeStore = RADIUSAuthenticatorEntityDefinition.RADIUS_AUTHENTICATOR_WRITE_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * @param createSpec Create RADIUS Authenticator request payload
     * @return RADIUSAuthenticator-id
     */
    @Override
    public String createRADIUSAuthenticator(final C createSpec) {
        // Called before the try block, so a privilege failure propagates as is and is not turned
        // into an unexpected-server error.
        enforceGlobalConfigManagePrivilege("config.radius-authenticator.create.permission.error");
        try {
            // Any existing entry whose label matches ignoring case blocks creation, e.g. creating
            // "Lab" when "lab" exists throws already-exists.
            validateDuplicateLabel(createSpec.getLabel());
            // The new object ID is a fresh random UUID; the value returned to the caller is the
            // GUID reported by the store after creation.
            final DALPartialObject po = writeStore.createPartialObject(UUID.randomUUID().toString());
            // Order matters: the pre-hook sees an empty object, generic mapping then writes the
            // spec, the explicit server attributes come next, and the post-hook has the last word
            // before persisting.
            preProcessForCreate(createSpec, po);
            MappingUtils.write(createSpec, RADIUSAuthenticatorEntityDefinition.RADIUS_AUTHENTICATOR_WRITE_ENTITY, po);
            populatePoFromSpec(po, createSpec);
            postProcessForCreate(createSpec, po);

            // Persists the entry; if this throws, no creation event is sent because the event
            // follows it.
            final String objGuid = writeStore.createAndGetObjectGUID(po);

            handleEvent(EventType.VLSI_RADIUS_AUTHENTICATOR_CREATED, objGuid, createSpec.getLabel());
            return objGuid;
        } catch (final DataLayerException dle) {
            // The cause is logged only at trace level; the client sees just the message key with
            // no arguments.
            LOGGER.trace("Unable to create RADIUS authenticator.", dle);

            throw new UnexpectedServerException("config.radius-authenticator.create.unexpected.error", null);
        }
    }

    /**
     * @param id            RADIUSAuthenticator-id
     * @param updateSpec    Update RADIUS Authenticator payload
     * @param info          The existing RADIUS Authenticator info.
     */

    @Override
    public void updateRADIUSAuthenticator(final String id, final U updateSpec, final I info) {
        // As in create, the privilege check sits outside the try so its exception is not remapped.
        enforceGlobalConfigManagePrivilege("config.radius-authenticator.update.permission.error");
        try {
            // A missing GUID surfaces as ObjectNotFound, handled below as a not-found response
            // carrying the id.
            final DALPartialObject oldPO = readStore.getByObjectGUID(id);
            // Matches are compared by object ID, so keeping the entry's own label, even with
            // different case, passes.
            validateDuplicateLabel(oldPO.getObjectId(), updateSpec.getLabel());
            // Must run before populatePoFromUpdateSpec: that step throws a bad-payload error for a
            // server with a null secret, and this fills such nulls from the stored values first.
            checkForSharedSecretKey(oldPO, updateSpec);
            // The writable object is loaded by object ID, taken from the entry found by GUID, not
            // by the GUID itself.
            final DALPartialObject po = writeStore.get(oldPO.getObjectId());

            // Same layering as create: pre-hook, generic mapping, explicit server attributes, then
            // post-hook.
            preProcessForUpdate(updateSpec, po, oldPO, info);
            MappingUtils.write(updateSpec, RADIUSAuthenticatorEntityDefinition.RADIUS_AUTHENTICATOR_WRITE_ENTITY, po);
            populatePoFromUpdateSpec(po, updateSpec);
            postProcessForUpdate(po, updateSpec);

            // Changes reach the store only here; the update event is sent afterwards, so a failed
            // write sends none.
            po.write();
            handleEventForUpdate(id, info, updateSpec);
        } catch (final ObjectNotFound e) {
            // Maps the missing entry to a not-found error that carries the requested id.
            LOGGER.trace("Unable to find RADIUS authenticator with the requested id.", e);
            throw new EntityNotFoundException("config.radius-authenticator.find.error", null,
                    id);
        } catch (final DataLayerException dle) {
            LOGGER.trace("Unable to update RADIUS authenticator.", dle);
            throw new UnexpectedServerException("config.radius-authenticator.update.unexpected.error",
                    null);
        }
    }

    /**
     * Primary and secondary are handled independently; either may be filled while the other is
     * left alone.
     */
    private void checkForSharedSecretKey(final DALPartialObject oldPO, final U updateSpec) {
        checkForPrimaryServerSharedSecretKey(oldPO, updateSpec);
        checkForSecondaryServerSharedSecretKey(oldPO, updateSpec);
    }

    /**
     * Targets the first server in the payload not flagged primary; further non-primary entries are
     * ignored.
     */
    private void checkForSecondaryServerSharedSecretKey(final DALPartialObject oldPO, final U updateSpec) {
        final Optional<RADIUSAuthenticatorUpdateSpec.RADIUSServerUpdateSpec> radiusServer = updateSpec.getRadiusServers()
                .stream()
                .filter(server -> !server.getPrimaryRadiusServer())
                .findFirst();
        try {
            // Any exception while reading the stored secret, such as a null value making
            // toCharArray throw, is swallowed so the payload stays unchanged.
            final char[] secretKey = oldPO.get(RADIUSAuthenticatorEntityDefinition.SECONDARY_SHARED_SECRET_STORED).toCharArray();
            // Fills only when a non-empty stored secret exists, the payload has a secondary server
            // and its secret is null; e.g. stored "abc" with a null payload secret becomes the
            // chars a, b, c, while an empty array sent by the client is kept.
            if (secretKey != null && secretKey.length > 0 && radiusServer.isPresent() && radiusServer.get().getSharedSecret() == null) {
                radiusServer.get().setSharedSecret(secretKey);
            }
        } catch (final Exception ex) {
            // No stored secret to carry over; leave the spec unchanged.
        }
    }

    /**
     * Mirror of the secondary check, for the first server flagged primary and the primary stored
     * secret.
     */
    private void checkForPrimaryServerSharedSecretKey(final DALPartialObject oldPO, final U updateSpec) {
        final Optional<RADIUSAuthenticatorUpdateSpec.RADIUSServerUpdateSpec> radiusServer = updateSpec.getRadiusServers()
                .stream()
                .filter(server -> server.getPrimaryRadiusServer())
                .findFirst();
        try {
            final char[] secretKey = oldPO.get(RADIUSAuthenticatorEntityDefinition.PRIMARY_SHARED_SECRET_STORED).toCharArray();
            // Same rule as for the secondary: only a null payload secret is replaced, and only by
            // a non-empty stored one.
            if (secretKey != null && secretKey.length > 0 && radiusServer.isPresent() && radiusServer.get().getSharedSecret() == null) {
                radiusServer.get().setSharedSecret(secretKey);
            }
        } catch (final Exception ex) {
            // No stored secret to carry over; leave the spec unchanged.
        }
    }

    /**
     * @param id RADIUSAuthenticator-id
     */
    @Override
    public void deleteRADIUSAuthenticator(final String id) {
        // Same privilege check as create and update, made before any lookup.
        enforceGlobalConfigManagePrivilege("config.radius-authenticator.delete.permission.error");
        try {
            // A store limited to label and connection server ids is enough for both the in-use
            // check and the event.
            final DALObjectStore store = getObjectStoreForDelete();
            final DALPartialObject po = store.getByObjectGUID(id);
            // Runs before deleting, so a referenced entry is never removed.
            validateNotInUse(po);
            // Deletion goes through the write store by GUID, while the lookup above used the
            // narrow store.
            writeStore.deleteByObjectGUID(id);

            // The label comes from the object read before deletion, since the entry no longer
            // exists at this point.
            handleEvent(EventType.VLSI_RADIUS_AUTHENTICATOR_DELETED, id,
                    po.get(RADIUSAuthenticatorEntityDefinition.LABEL));
        } catch (ObjectNotFound e) {
            LOGGER.trace("Unable to find RADIUS authenticator with the requested id.", e);
            throw new EntityNotFoundException("config.radius-authenticator.find.error", null, id);
        } catch (final DataLayerException dle) {
            LOGGER.trace("Unable to delete RADIUS authenticator.", dle);
            throw new UnexpectedServerException("config.radius-authenticator.delete.unexpected.error", null);
        }
    }

    /**
     * Builds a fresh store on each call, requesting only the two attributes delete needs.
     */
    private DALObjectStore getObjectStoreForDelete() {
        final Collection<AttrDefn<?>> attrDefns =
                AttrDefn.asList(RADIUSAuthenticatorEntityDefinition.LABEL,
                        RADIUSAuthenticatorEntityDefinition.CONNECTION_SERVER_IDS);

        return LocalLDAPObjectStoreFactories.RADIUS_AUTHENTICATOR
                .createObjectStore(defaultDALContext, attrDefns);
    }

    /**
     * A null or empty set means unused; any id, e.g. {"cs-1"}, makes deletion fail with an in-use
     * error.
     */
    private void validateNotInUse(final DALPartialObject po) {
        final Set<String> connectionServers = po.
                get(RADIUSAuthenticatorEntityDefinition.CONNECTION_SERVER_IDS);
        if (connectionServers != null && !connectionServers.isEmpty()) {
            throw new EntityInUseException("config.radius-authenticator.delete.in.use.error", null);
        }
    }

    /**
     * Used only by create; a payload with no secondary server leaves the secondary attributes as
     * mapping and hooks left them.
     */
    private void populatePoFromSpec(final DALPartialObject po, final C createSpec) {
        final List<RADIUSAuthenticatorCreateSpec.RADIUSServerCreateSpec>
                radiusServers = createSpec.getRadiusServers();
        populatePrimaryRadiusServer(radiusServers, po);
        populateSecondaryRadiusServer(radiusServers, po);
    }

    /**
     * Protected, unlike the create variant, so subclasses may change how update fills server
     * attributes.
     */
    protected void populatePoFromUpdateSpec(final DALPartialObject po, final U updateSpec) {
        final List<RADIUSAuthenticatorUpdateSpec.RADIUSServerUpdateSpec>
                radiusServers = updateSpec.getRadiusServers();
        populatePrimaryRadiusServerUpdateSpec(radiusServers, po);
        populateSecondaryRadiusServerUpdateSpec(radiusServers, po);
    }

    /**
     * Uses the first non-primary server only; the auth type is stored as its enum constant name.
     */
    private void populateSecondaryRadiusServer(final List<RADIUSAuthenticatorCreateSpec.RADIUSServerCreateSpec> radiusServers,
                                               final DALPartialObject po) {
        final Optional<RADIUSAuthenticatorCreateSpec.RADIUSServerCreateSpec> radiusServer = radiusServers.stream()
                .filter(server -> !server.isPrimaryRadiusServer())
                .findFirst();
        if (radiusServer.isPresent()) {
            final RADIUSAuthenticatorCreateSpec.RADIUSServerCreateSpec secondaryRadiusServer = radiusServer.get();
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_HOSTNAME, secondaryRadiusServer.getHostname());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_AUTH_PORT, secondaryRadiusServer.getAuthenticationPort());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_ACCT_PORT, secondaryRadiusServer.getAccountingPort());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_AUTH_TYPE, secondaryRadiusServer.getAuthenticationType().name());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_TIMEOUT_SECONDS, secondaryRadiusServer.getServerTimeoutSeconds());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_MAX_ATTEMPTS, secondaryRadiusServer.getMaxAttempts());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_REALM_PREFIX, secondaryRadiusServer.getRealmPrefix());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_REALM_SUFFIX, secondaryRadiusServer.getRealmSuffix());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_SHARED_SECRET, secondaryRadiusServer.getSharedSecret());
        }
    }

    /**
     * Unlike the create variant, a payload without a secondary server clears all nine secondary
     * attributes, so omitting it removes the stored secondary server.
     */
    private void populateSecondaryRadiusServerUpdateSpec(final List<RADIUSAuthenticatorUpdateSpec.RADIUSServerUpdateSpec> radiusServers,
                                                         final DALPartialObject po) {
        final Optional<RADIUSAuthenticatorUpdateSpec.RADIUSServerUpdateSpec> radiusServer = radiusServers.stream()
                .filter(server -> !server.getPrimaryRadiusServer())
                .findFirst();
        if (radiusServer.isPresent()) {
            final RADIUSAuthenticatorUpdateSpec.RADIUSServerUpdateSpec secondaryRadiusServer = radiusServer.get();
            // Reached after secrets were carried over, so null here means neither the payload nor
            // the stored entry had one.
            if (secondaryRadiusServer.getSharedSecret() == null) {
                throw new BadPayloadException("attr.config.shared_secret.empty", new Object[]{"shared_secret"});
            }
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_HOSTNAME, secondaryRadiusServer.getHostname());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_AUTH_PORT, secondaryRadiusServer.getAuthenticationPort());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_ACCT_PORT, secondaryRadiusServer.getAccountingPort());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_AUTH_TYPE, secondaryRadiusServer.getAuthenticationType().name());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_TIMEOUT_SECONDS, secondaryRadiusServer.getServerTimeoutSeconds());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_MAX_ATTEMPTS, secondaryRadiusServer.getMaxAttempts());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_REALM_PREFIX, secondaryRadiusServer.getRealmPrefix());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_REALM_SUFFIX, secondaryRadiusServer.getRealmSuffix());
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_SHARED_SECRET, secondaryRadiusServer.getSharedSecret());
        } else {
            // Setting every secondary attribute to null is what erases them when the entry is
            // written.
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_HOSTNAME, null);
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_AUTH_PORT, null);
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_ACCT_PORT, null);
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_AUTH_TYPE, null);
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_TIMEOUT_SECONDS, null);
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_MAX_ATTEMPTS, null);
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_REALM_PREFIX, null);
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_REALM_SUFFIX, null);
            po.set(RADIUSAuthenticatorEntityDefinition.SECONDARY_SHARED_SECRET, null);
        }
    }

    /**
     * Takes the first server flagged primary; when none is flagged, no primary attributes are set.
     */
    private void populatePrimaryRadiusServer(final List<RADIUSAuthenticatorCreateSpec.RADIUSServerCreateSpec> radiusServers,
                                             final DALPartialObject po) {
        final Optional<RADIUSAuthenticatorCreateSpec.RADIUSServerCreateSpec> primaryRadiusServerOptional = radiusServers.stream()
                .filter(RADIUSAuthenticatorCreateSpec.RADIUSServerCreateSpec::isPrimaryRadiusServer)
                .findFirst();
        if (primaryRadiusServerOptional.isPresent()) {
            final RADIUSAuthenticatorCreateSpec.RADIUSServerCreateSpec primaryRadiusServer = primaryRadiusServerOptional.get();
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_HOSTNAME, primaryRadiusServer.getHostname());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_AUTH_PORT, primaryRadiusServer.getAuthenticationPort());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_ACCT_PORT, primaryRadiusServer.getAccountingPort());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_AUTH_TYPE, primaryRadiusServer.getAuthenticationType().name());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_TIMEOUT_SECONDS, primaryRadiusServer.getServerTimeoutSeconds());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_MAX_ATTEMPTS, primaryRadiusServer.getMaxAttempts());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_REALM_PREFIX, primaryRadiusServer.getRealmPrefix());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_REALM_SUFFIX, primaryRadiusServer.getRealmSuffix());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_SHARED_SECRET, primaryRadiusServer.getSharedSecret());
        }
    }

    /**
     * Unlike the secondary update, there is no else branch: a payload without a primary server
     * leaves the stored primary attributes untouched.
     */
    private void populatePrimaryRadiusServerUpdateSpec(final List<RADIUSAuthenticatorUpdateSpec.RADIUSServerUpdateSpec> radiusServers,
                                                       final DALPartialObject po) {
        final Optional<RADIUSAuthenticatorUpdateSpec.RADIUSServerUpdateSpec> primaryRadiusServerOptional = radiusServers.stream()
                .filter(RADIUSAuthenticatorUpdateSpec.RADIUSServerUpdateSpec::getPrimaryRadiusServer)
                .findFirst();
        if (primaryRadiusServerOptional.isPresent()) {
            final RADIUSAuthenticatorUpdateSpec.RADIUSServerUpdateSpec primaryRadiusServer = primaryRadiusServerOptional.get();
            // Same rule as for the secondary: null here means no secret in the payload or the
            // store.
            if (primaryRadiusServer.getSharedSecret() == null) {
                throw new BadPayloadException("attr.config.shared_secret.empty", new Object[]{"shared_secret"});
            }
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_HOSTNAME, primaryRadiusServer.getHostname());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_AUTH_PORT, primaryRadiusServer.getAuthenticationPort());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_ACCT_PORT, primaryRadiusServer.getAccountingPort());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_AUTH_TYPE, primaryRadiusServer.getAuthenticationType().name());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_TIMEOUT_SECONDS, primaryRadiusServer.getServerTimeoutSeconds());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_MAX_ATTEMPTS, primaryRadiusServer.getMaxAttempts());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_REALM_PREFIX, primaryRadiusServer.getRealmPrefix());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_REALM_SUFFIX, primaryRadiusServer.getRealmSuffix());
            po.set(RADIUSAuthenticatorEntityDefinition.PRIMARY_SHARED_SECRET, primaryRadiusServer.getSharedSecret());
        }
    }

    /**
     * Sends one event whose attributes are the authenticator id and display label, used for both
     * create and delete.
     */
    private void handleEvent(final EventType eventType, final String id, final String label) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);

        attrs.put(EventAttribute.PROP_RADIUS_AUTHENTICATOR_ID, id);
        attrs.put(EventAttribute.PROP_RADIUS_DISPLAY_NAME, label);

        eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Requires only the global configuration management privilege; the error key chooses the
     * message per operation.
     */
    private void enforceGlobalConfigManagePrivilege(final String errorKey) {
        permissionHelper.enforcePrivileges(errorKey,
                null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    /**
     * The event label is the old label from the existing info, even when the update renames the
     * entry.
     */
    private void handleEventForUpdate(final String id, final I oldInfo, final U newSpec) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_RADIUS_AUTHENTICATOR_ID, id);
        attrs.put(EventAttribute.PROP_RADIUS_DISPLAY_NAME, oldInfo.getLabel());

        // The difference between the old info and the new payload over the write entity's
        // attributes drives the events sent below.
        final DiffResult diffResult = DiffUtils.diff(oldInfo,
                newSpec, RADIUSAuthenticatorEntityDefinition.RADIUS_AUTHENTICATOR_WRITE_ENTITY,
                null, null, null);
        // Uses the plural sender, which takes the diff result along with the base attributes.
        eventLogger.createAndSendEvents(EventType.VLSI_RADIUS_AUTHENTICATOR_UPDATED, attrs, diffResult);
    }

    /**
     * Update check: every case-insensitive match other than the entry itself fails, e.g. renaming
     * A to "Lab" while B holds "lab" throws.
     */
    private void validateDuplicateLabel(final String id, final String label) {
        // Try-with-resources closes the paged result even when the loop throws on the first
        // conflict.
        try (final DALObjectStore.DALPagedResult results = writeStore
                .filter(AttrFilter.EqualsIgnoreCase(RADIUSAuthenticatorEntityDefinition.LABEL, label))) {
            for (final DALPartialObject curPO : results) {
                if (!id.equals(curPO.getObjectId())) {
                    throw new EntityAlreadyExistsException("config.radius-authenticator.already.exists.error",
                            new Object[]{"label", label});
                }
            }
        }
    }

    /**
     * Create check: there is no entry to exclude, so any count above zero rejects the label.
     */
    private void validateDuplicateLabel(final String label) {
        final int count = writeStore
                .countWithFilter(AttrFilter.EqualsIgnoreCase(RADIUSAuthenticatorEntityDefinition.LABEL, label));
        if (count > 0) {
            throw new EntityAlreadyExistsException("config.radius-authenticator.already.exists.error",
                    new Object[]{"label", label});
        }
    }
}
