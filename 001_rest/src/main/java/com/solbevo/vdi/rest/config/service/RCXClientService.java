/*
 * Registers, updates and unregisters RCX client records in a DAL object store, and each operation
 * first requires the GLOBAL_CONFIG_MANAGEMENT privilege. Each public operation follows the same
 * steps. It checks the privilege and starts with the failure event type. It then does the
 * data-layer work and switches to the success type only once that work returns. The audit event is
 * sent from a finally block, so failures are recorded too. DataLayerException is logged at trace
 * level and rethrown as a REST exception carrying a message key, and ObjectNotFound on lookup
 * becomes EntityNotFoundException.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.RCXEntityDefinition;
import com.solbevo.vdi.rest.config.model.RCXClientRegisterSpec;
import com.solbevo.vdi.rest.config.model.RCXClientUpdateSpec;
import com.unboundid.ldap.sdk.ChangeType;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RCXClientService {
	/**
	 * Field-injected, unlike the constructor-set fields, so it is only set after construction and
	 * the constructor must not use it.
	 */
	@Autowired
	private RestEventLogger	eventLogger;
	/**
	 * Bound once in the constructor from the DAL context and shared by every operation below.
	 */
	private final DALObjectStore rcxClientDataStore;
	private final PermissionHelper permissionHelper;

	private static final Logger LOGGER = Logger.getLogger(RCXClientService.class);
	private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the RCX client";

	@Autowired
	public RCXClientService(DefaultDALContext context, PermissionHelper permissionHelper) {
		this.rcxClientDataStore = RCXEntityDefinition.RCXClient.RCX_CLIENT_ENTITY.getObjectStore(context);
		this.permissionHelper = permissionHelper;
	}

	/**
	 * Creates a client named by the spec with its thumbprints and IP, and returns the GUID of the
	 * new object. A duplicate name, compared ignoring case, is rejected before anything is
	 * written.
	 */
	public String registerRCXClient(RCXClientRegisterSpec spec) {
		// This call sits outside the try, so if it throws, no audit event is sent.
		enforceRCXClientOperationsPermission("config.rcx.client.create.permission.error");
		// Stays the failed type unless creation returns, so any exception in the try, including
		// the duplicate-name rejection, is audited as a failure.
		EventType eventType = EventType.VLSI_RCX_CLIENT_REGISTER_FAILED;

		try {
			validateRegisterData(spec);
			DALObjectStore.DALPartialObject po = this.rcxClientDataStore.createPartialObject(spec.getName());
			po.set(RCXEntityDefinition.RCXClient.RCX_CLIENT_CERTIFICATE_THUMBPRINTS, spec.getThumbprints());
			po.set(RCXEntityDefinition.RCXClient.RCX_CLIENT_IP, spec.getIpAddress());
			String objectCreated = this.rcxClientDataStore.createAndGetObjectGUID(po);
			eventType = EventType.VLSI_RCX_CLIENT_REGISTERED;
			return objectCreated;
		} catch (DataLayerException e) {
			String errorMessage = "Unable to register RCX client ";
			LOGGER.trace(errorMessage, e);
			// Only the message key reaches the caller; the cause is kept in the trace log.
			throw new UnexpectedServerException("config.rcx.client.create.unexpected.error", (Object[]) null);
		} finally {
			// Runs on success and failure alike, and names the client from the spec because no
			// object may exist when creation failed.
			Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
			attrs.put(EventAttribute.PROP_RCX_CLIENT_NAME, spec.getName());
			this.eventLogger.createAndSendEvent(eventType, attrs);
		}
	}

	/**
	 * Throws EntityAlreadyExistsException when any stored client's name equals the requested one
	 * ignoring case, so an existing 'Edge01' blocks 'edge01'. The paged result is closed by
	 * try-with-resources.
	 */
	private void validateRegisterData(RCXClientRegisterSpec spec) {
		AttrFilter nameFilter = AttrFilter.EqualsIgnoreCase(RCXEntityDefinition.RCXClient.RCX_CLIENT_NAME, spec.getName());

		try (DALObjectStore.DALPagedResult results = this.rcxClientDataStore.filter(nameFilter)) {
			if (results.hasMore()) {
				throw new EntityAlreadyExistsException("config.rcx.client.create.already.exists.error", new Object[] { spec.getName() });
			}
		}

	}

	/**
	 * Overwrites the thumbprints of the client with this GUID, sets its IP when one is given, and
	 * persists both with write().
	 */
	public void updateRCXClient(String id, RCXClientUpdateSpec spec) {
		enforceRCXClientOperationsPermission("config.rcx.client.update.permission.error");
		EventType eventType = EventType.VLSI_RCX_CLIENT_UPDATE_FAILED;
		DALObjectStore.DALPartialObject po = null;

		try {
			po = this.rcxClientDataStore.getByObjectGUID(id);
			po.set(RCXEntityDefinition.RCXClient.RCX_CLIENT_CERTIFICATE_THUMBPRINTS, spec.getThumbprints());

			// A null or blank IP keeps the stored address, while thumbprints are always replaced,
			// even when the spec's list is empty.
			if (!RestStringUtils.isBlank(spec.getIpAddress())) {
				po.set(RCXEntityDefinition.RCXClient.RCX_CLIENT_IP, spec.getIpAddress());
			}

			po.write();
			eventType = EventType.VLSI_RCX_CLIENT_UPDATED;
		} catch (ObjectNotFound e) {
			LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
			throw new EntityNotFoundException("config.rcx.client.find.error", null, id);
		} catch (DataLayerException e) {
			String errorMessage = "Unable to update the RCX client";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("config.rcx.client.update.unexpected.error", (Object[]) null);
		} finally {
			// po is still null when the lookup failed, so that event goes out without the
			// client-name attribute.
			Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);

			if (po != null) {
				attrs.put(EventAttribute.PROP_RCX_CLIENT_NAME, po.getObjectId());
			}

			// Sends one event per changed attribute: the thumbprints event always, and an IP event
			// only for a non-blank IP. The same map is reused, so the second send overwrites the
			// change-type, name and value keys, and both events share one event type.
			attrs.put(EventAttribute.PROP_ATTR_CHANGE_TYPE, ChangeType.MODIFY.name());
			attrs.put(EventAttribute.PROP_ATTR_NAME, "thumbprints");
			attrs.put(EventAttribute.PROP_ATTR_VALUE_NEW, spec.getThumbprints().toString());
			this.eventLogger.createAndSendEvent(eventType, attrs);

			if (!RestStringUtils.isBlank(spec.getIpAddress())) {
				attrs.put(EventAttribute.PROP_ATTR_CHANGE_TYPE, ChangeType.MODIFY.name());
				attrs.put(EventAttribute.PROP_ATTR_NAME, "ipAddress");
				attrs.put(EventAttribute.PROP_ATTR_VALUE_NEW, spec.getIpAddress());
				this.eventLogger.createAndSendEvent(eventType, attrs);
			}
		}
	}

	/**
	 * Looks the client up by GUID to get the object id that delete takes; an unknown GUID becomes
	 * EntityNotFoundException and a failure event.
	 */
	public void unregisterRCXClient(String id) {
		enforceRCXClientOperationsPermission("config.rcx.client.delete.permission.error");
		EventType eventType = EventType.VLSI_RCX_CLIENT_UNREGISTER_FAILED;
		DALObjectStore.DALPartialObject po = null;

		try {
			po = this.rcxClientDataStore.getByObjectGUID(id);
			this.rcxClientDataStore.delete(po.getObjectId());
			eventType = EventType.VLSI_RCX_CLIENT_UNREGISTERED;
		} catch (ObjectNotFound e) {
			LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
			throw new EntityNotFoundException("config.rcx.client.find.error", null, id);
		} catch (DataLayerException e) {
			String errorMessage = "Unable to unregister the requested RCX client";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("config.rcx.client.delete.unexpected.error", (Object[]) null);
		} finally {
			Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);

			if (po != null) {
				attrs.put(EventAttribute.PROP_RCX_CLIENT_NAME, po.getObjectId());
			}

			this.eventLogger.createAndSendEvent(eventType, attrs);
		}
	}

	/**
	 * Shared by all three write operations, which differ only in the error key they pass.
	 */
	private void enforceRCXClientOperationsPermission(String errorKey) {
		this.permissionHelper.enforcePrivileges(errorKey, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
	}
}
