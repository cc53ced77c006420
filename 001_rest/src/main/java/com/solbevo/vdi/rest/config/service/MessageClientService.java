/*
 * Manages message client records, each holding a certificate, its SHA-256 thumbprint, an owner SID
 * and a delete flag, through separate read and write DAL object stores. Every public operation
 * first checks privileges through PermissionHelper. Get, update and delete then also call
 * enforceMessageClientOwnership, which lets callers who lack the given privilege on every folder
 * act only on clients whose stored owner SID matches their own. Creation derives the store key
 * from the client UUID and type, rejects an existing key, validates the PEM certificate to get its
 * thumbprint and records the caller as owner. Delete only sets a flag, update refuses flagged
 * clients, and each successful write emits an event carrying the client id.
 */
package com.solbevo.vdi.rest.config.service;

import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT;
import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.GLOBAL_CONFIG_VIEW;
import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.GLOBAL_CVP_REGISTER;
import static com.solbevo.vdi.rest.config.entity.MessageClientEntityDefinition.CERTIFICATES;
import static com.solbevo.vdi.rest.config.entity.MessageClientEntityDefinition.MARKED_FOR_DELETE;
import static com.solbevo.vdi.rest.config.entity.MessageClientEntityDefinition.MESSAGE_CLIENT_ID;
import static com.solbevo.vdi.rest.config.entity.MessageClientEntityDefinition.MESSAGE_CLIENT_READ_ENTITY;
import static com.solbevo.vdi.rest.config.entity.MessageClientEntityDefinition.MESSAGE_CLIENT_WRITE_ENTITY;
import static com.solbevo.vdi.rest.config.entity.MessageClientEntityDefinition.SHA256_THUMBPRINTS;
import static com.solbevo.vdi.rest.config.entity.MessageClientEntityDefinition.USER_OR_GROUP_SID;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.MessageClientCreateSpec;
import com.solbevo.vdi.rest.config.model.MessageClientInfo;
import com.solbevo.vdi.rest.config.model.MessageClientType;
import com.solbevo.vdi.rest.config.model.MessageClientUpdateSpec;
import com.solbevo.vdi.rest.config.util.MessageClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageClientService {

    private static final Logger LOGGER = Logger.getLogger(MessageClientService.class);

    /**
     * Used for create, update, delete and the duplicate check in create; the read store below
     * serves listing, get and the ownership check.
     */
    private final DALObjectStore writeMessageClientStore;

    private final DALObjectStore readMessageClientStore;

    private final PermissionHelper permissionHelper;

    private final RestEventLogger eventLogger;

    @Autowired
    public MessageClientService(DefaultDALContext context, RestEventLogger eventLogger, PermissionHelper permissionHelper) {
        writeMessageClientStore = MESSAGE_CLIENT_WRITE_ENTITY.getObjectStore(context);
        readMessageClientStore = MESSAGE_CLIENT_READ_ENTITY.getObjectStore(context);
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
    }

    public List<MessageClientInfo> listMessageClients() {
        // Listing needs GLOBAL_CONFIG_VIEW alone, so a caller holding only GLOBAL_CVP_REGISTER
        // cannot list. No ownership filter is applied, so every record is returned, including
        // those marked for delete.
        permissionHelper.enforcePrivileges("config.message-client.read.permission.error",
                null,
                List.of(GLOBAL_CONFIG_VIEW));
        // try-with-resources closes the paged result even if mapping fails. A DataLayerException
        // is logged only at debug level and rethrown as UnexpectedServerException with the
        // exception attached.
        try (DALObjectStore.DALPagedResult pagedResult = readMessageClientStore.list()) {
            return extractMessageClientResults(pagedResult);
        } catch (DataLayerException e) {
            LOGGER.debug("Unable to list message clients", e);
            throw new UnexpectedServerException("config.message-client.read.unexpected.error", null, e);
        }
    }

    public MessageClientInfo getMessageClient(String id) {
        // Either privilege passes this gate; the ownership check below then limits callers without
        // GLOBAL_CONFIG_VIEW to clients they own.
        permissionHelper.enforceAtLeastOnePrivilege("config.message-client.read.permission.error",
                null,
                id,
                List.of(GLOBAL_CVP_REGISTER, GLOBAL_CONFIG_VIEW));
        // Also turns a missing id into EntityNotFoundException before the record is read a second
        // time below.
        enforceMessageClientOwnership(id, AdminPrivilege.GLOBAL_CONFIG_VIEW);
        DALObjectStore.DALPartialObject po = readMessageClientStore.get(id);
        return getInfo(po);
    }

    public String createMessagingClient(MessageClientCreateSpec messageClientCreateSpec) {
        permissionHelper.enforcePrivileges("config.message-client.create.permission.error",
                null,
                List.of(GLOBAL_CVP_REGISTER));
        String clientUuid = messageClientCreateSpec.getClientUuid();
        MessageClientType clientType = messageClientCreateSpec.getClientType();
        String pemCertificateString = messageClientCreateSpec.getPemCertificate();
        // The client id is derived from UUID and type, and the store key cn is derived from that
        // id; the cn is what is stored and returned, while the event below logs the client id.
        String clientId = MessageClientUtil.getMessageClientId(clientUuid, clientType);
        LOGGER.debug("Messaging Client Id: {}", clientId);
        String cn = MessageClientUtil.getCnFromMessageClientId(clientId);
        DALObjectStore.DALPartialObject po;

        // Check if a messaging client with same Id already exists
        try {
            // Only ObjectNotFound counts as a free key; any other exception from get propagates to
            // the caller.
            po = writeMessageClientStore.get(cn);
        } catch (ObjectNotFound e) {
            //ignore
            po = null;
        }
        // Any existing record blocks creation, including one already marked for delete.
        if (null != po) {
            throw new EntityAlreadyExistsException("config.message-client.already.exists.error", new Object[]{clientId});
        }

        po = writeMessageClientStore.createPartialObject(cn);
        // The certificate is checked against the type name and the UUID, and its SHA-256
        // thumbprint is stored next to the PEM text.
        String sha256Thumbprint = MessageClientUtil.validateClientCertificate(pemCertificateString, clientType.name(), clientUuid);

        // Both values are stored as single-element lists, and update replaces them the same way
        // rather than appending to them.
        po.set(SHA256_THUMBPRINTS, List.of(sha256Thumbprint));
        po.set(CERTIFICATES, List.of(pemCertificateString));
        // Owner SID is the authenticated principal; getIdOfAuthenticatedUser throws when no SID is
        // present, so creation needs a principal with a SID.
        po.set(USER_OR_GROUP_SID, getIdOfAuthenticatedUser());

        try {
            po.create();
            logEvent(clientId, EventType.VLSI_CREATE_MESSAGE_CLIENT);
            return cn;
        } catch (Exception e) {
            // A failure in create or in event logging is wrapped with e.getCause(), the inner
            // exception, rather than with e itself.
            throw new UnexpectedServerException("config.message-client.create.error", new Object[]{clientUuid, clientType}, e.getCause());
        }
    }

    public void deleteMessageClient(String id) {
        // Delete accepts GLOBAL_CVP_REGISTER or GLOBAL_CONFIG_MANAGEMENT here; the ownership check
        // then uses GLOBAL_CONFIG_MANAGEMENT.
        permissionHelper.enforceAtLeastOnePrivilege("config.message-client.delete.permission.error",
                null,
                id,
                List.of(GLOBAL_CVP_REGISTER, GLOBAL_CONFIG_MANAGEMENT));
        enforceMessageClientOwnership(id, AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT);
        DALObjectStore.DALPartialObject po = writeMessageClientStore.get(id);

        // The flag is cast to int and compared with 1; any other value counts as not marked.
        boolean markedForDelete = ((int) po.get(MARKED_FOR_DELETE)) == 1;

        // An already-marked client returns without writing or logging, so repeated deletes emit a
        // single event.
        if (markedForDelete) {
            return;
        }

        // Soft delete: the record stays in the store with the flag set, and list and get keep
        // returning it with markedForDelete true.
        po.set(MARKED_FOR_DELETE, 1);

        try {
            po.write();

            logEvent(id, EventType.VLSI_DELETE_MESSAGE_CLIENT);

        } catch (DataLayerException e) {
            // Only DataLayerException is wrapped here, while update wraps any Exception.
            throw new UnexpectedServerException("config.message-client.delete.unexpected.error", null, e);
        }
    }

    public void updateMessageClient(String id, MessageClientUpdateSpec updateSpec) {
        permissionHelper.enforceAtLeastOnePrivilege("config.message-client.update.permission.error",
                null,
                id,
                List.of(GLOBAL_CVP_REGISTER, GLOBAL_CONFIG_MANAGEMENT));
        enforceMessageClientOwnership(id, AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT);
        DALObjectStore.DALPartialObject po = writeMessageClientStore.get(id);

        boolean markedForDelete = ((int) po.get(MARKED_FOR_DELETE)) == 1;

        // Update refuses a flagged client with an error, unlike delete, which returns quietly.
        if (markedForDelete) {
            throw new UnexpectedServerException("config.message-client.marked.for.delete.error", null);
        }

        String pemCertificateString = updateSpec.getPemCertificate();
        // The id must contain a hyphen and is split at the first one: for example "a-b-c" gives
        // type "a" and UUID "b-c".
        String clientType = id.substring(0, id.indexOf("-"));
        String clientUuid = id.substring(id.indexOf("-") + 1);
        // The same validation as in create, with type and UUID recovered from the id instead of
        // taken from a spec.
        String sha256Thumbprint = MessageClientUtil.validateClientCertificate(pemCertificateString, clientType, clientUuid);
        po.set(SHA256_THUMBPRINTS, List.of(sha256Thumbprint));
        po.set(CERTIFICATES, List.of(pemCertificateString));

        try {
            po.write();

            logEvent(id, EventType.VLSI_UPDATE_MESSAGE_CLIENT);

        } catch (Exception e) {
            throw new UnexpectedServerException("config.message-client.update.unexpected.error", new Object[]{clientUuid, clientType}, e.getCause());
        }

    }

    private static String getIdOfAuthenticatedUser() {
        // A missing principal SID becomes UnexpectedServerException rather than a permission
        // error.
        return AuthenticationUtil.getPrincipalUserSID().orElseThrow(() -> new UnexpectedServerException("inventory.authenticated.user.read.unexpected.error", null));
    }

    /**
     * Package-private; maps each paged item in iteration order into a new list, so an empty page
     * gives an empty list.
     */
    List<MessageClientInfo> extractMessageClientResults(DALObjectStore.DALPagedResult pagedResult) {
        List<MessageClientInfo> results = new ArrayList<>();
        for (DALObjectStore.DALPartialObject po : pagedResult) {
            results.add(getInfo(po));
        }

        return results;
    }

    MessageClientInfo getInfo(DALObjectStore.DALPartialObject po) {
        MessageClientInfo info = new MessageClientInfo();

        String messageClientId = po.get(MESSAGE_CLIENT_ID);
        info.setId(messageClientId);

        // The type is inferred from the id prefix: an id starting with "edge" maps to EDGE, and
        // every other id maps to CSMS.
        if (messageClientId.startsWith("edge")) {
            info.setClientType(MessageClientType.EDGE);
        } else {
            info.setClientType(MessageClientType.CSMS);
        }

        Integer markedForDelete = po.get(MARKED_FOR_DELETE);
        // The boxed flag is compared with 1, so 1 maps to true and any other value maps to false.
        info.setMarkedForDelete((markedForDelete == 1));
        return info;
    }

    /**
     * Package-private. ObjectNotFound is caught first and becomes EntityNotFoundException, and
     * other data-layer errors become UnexpectedServerException. The owner comparison is skipped
     * when the caller holds the given privilege on any folder.
     */
    void enforceMessageClientOwnership(String clientID, AdminPrivilege adminPrivilege) {
        DALObjectStore.DALPartialObject po;
        try {
            po = readMessageClientStore.get(clientID);
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("config.message-client.find.error", null, clientID);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.message-client.read.unexpected.error", null, e);
        }

        if (!permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(List.of(adminPrivilege))) {
            String currentUserSID = MessageClientService.getIdOfAuthenticatedUser();
            String clientOwnerSID = po.get(USER_OR_GROUP_SID);
            // Without that privilege, only the stored owner may proceed: caller SID S-1 against
            // owner SID S-2 is rejected, and a record without an owner SID is rejected too,
            // because equals(null) is false.
            if (!currentUserSID.equals(clientOwnerSID)) {
                throw new InsufficientPermissionException("config.message-client.ownership.error", null, clientID);
            }
        }
    }

    /**
     * Each event carries only the client id attribute; create passes the derived client id, while
     * update and delete pass the id they were called with.
     */
    private void logEvent(String id, EventType eventType) {
        Map<EventAttribute, Object> attributes = new HashMap<>();
        attributes.put(EventAttribute.PROP_MESSAGE_CLIENT_ID, id);
        eventLogger.createAndSendEvent(eventType, attributes);
    }
}
