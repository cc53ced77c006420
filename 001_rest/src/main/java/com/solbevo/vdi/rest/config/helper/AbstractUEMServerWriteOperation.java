/*
 * Creates, updates and deletes UEM server records through a data-layer write store, with subclass
 * hooks that adjust the spec before mapping and touch the stored object before it is saved. Every
 * write first checks the global configuration management privilege. Create and update then scan
 * the read store to reject a label that matches another record case-insensitively, map the spec
 * into a partial object, persist it and send an audit event. Data-layer failures become REST
 * exceptions, and a missing id is reported as not found.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.UEMServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.UEMServerCreateSpec;
import com.solbevo.vdi.rest.config.model.UEMServerInfo;
import com.solbevo.vdi.rest.config.model.UEMServerUpdateSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractUEMServerWriteOperation<C extends UEMServerCreateSpec, U extends UEMServerUpdateSpec, I extends UEMServerInfo>
        implements UEMServerWriteOperation<C, U, I> {
    private static final Logger LOGGER = Logger.getLogger(AbstractUEMServerWriteOperation.class);
    protected final PermissionHelper permissionHelper;
    private final RestEventLogger eventLogger;
    /**
     * Used only to list existing labels for the uniqueness check; all create, read-for-write and
     * delete calls go through writeStore.
     */
    private final DALObjectStore readStore;
    private final DALObjectStore writeStore;

    protected AbstractUEMServerWriteOperation(final PermissionHelper permissionHelper, final RestEventLogger eventLogger,
            final DefaultDALContext defaultDALContext) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.readStore = UEMServerEntityDefinition.UEM_SERVER_READ_ENTITY.getObjectStore(defaultDALContext);
        this.writeStore = UEMServerEntityDefinition.UEM_SERVER_WRITE_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * Runs before the spec is mapped, so changes made here reach the stored object.
     */
    protected abstract void preProcessForCreate(final C createSpec);

    protected abstract void preProcessForUpdate(final U updateSpec);

    /**
     * Runs after mapping and the password set but before create, so values set on po here override
     * mapped ones.
     */
    protected abstract void postProcessForCreate(final C createSpec, final DALPartialObject po);

    protected abstract void postProcessForUpdate(final U updateSpec, final DALPartialObject po);

    @Override
    public String addUEMServer(final C createSpec) {
        // Checked before the label scan and any store access.
        enforceGlobalConfigManagePrivilege("config.uem-server.write.permission.error");
        // A null current label means any existing label that matches ignoring case is a clash.
        validateNameUniqueness(null, createSpec.getLabel());
        try {
            preProcessForCreate(createSpec);
            // The random UUID becomes both the object id and the value returned to the caller.
            final String uid = UUID.randomUUID().toString();
            final DALPartialObject po = writeStore.createPartialObject(uid);
            MappingUtils.write(createSpec, UEMServerEntityDefinition.UEM_SERVER_WRITE_ENTITY, po);
            // The password is set on its own, after the mapped fields.
            po.set(UEMServerEntityDefinition.USER_PASSWORD, createSpec.getPassword());
            postProcessForCreate(createSpec, po);
            // The event is sent only after create returns, so a data-layer failure yields no
            // UEM_SERVER_ADDED event.
            po.create();
            handleEvent(EventType.UEM_SERVER_ADDED, createSpec.getLabel());
            return uid;
        } catch (DataLayerException dle) {
            LOGGER.trace("Unable to create UEM Server", dle);
            throw new UnexpectedServerException("config.uem-server.write.unexpected.error", null);
        }
    }

    @Override
    public void updateUEMServer(final String id, final U updateSpec, final I oldInfo) {
        enforceGlobalConfigManagePrivilege("config.uem-server.write.permission.error");
        // Passing the old label lets a record keep or re-case its own label: renaming "Alpha" to
        // "ALPHA" passes when the only match found is the stored "Alpha" itself.
        validateNameUniqueness(oldInfo.getLabel(), updateSpec.getLabel());
        try {
            preProcessForUpdate(updateSpec);
            // An unknown id surfaces as ObjectNotFound, caught below and turned into
            // EntityNotFoundException carrying the id.
            final DALPartialObject po = writeStore.get(id);
            MappingUtils.write(updateSpec, UEMServerEntityDefinition.UEM_SERVER_WRITE_ENTITY, po);
            // If the password is not explicitly set, then it would be set to null, which is
            // equivalent to intentionally resetting the password
            if (updateSpec.getPassword() != null) {
                po.set(UEMServerEntityDefinition.USER_PASSWORD, updateSpec.getPassword());
            }
            postProcessForUpdate(updateSpec, po);
            po.write();
            // The event diff is built from the caller-supplied oldInfo, not from the stored
            // object.
            this.handleEventForUpdate(oldInfo, updateSpec);
        } catch (ObjectNotFound e) {
            LOGGER.trace("Unable to find UEM Server with the requested id", e);
            throw new EntityNotFoundException("config.uem-server.find.error", null, id);
        } catch (DataLayerException dle) {
            LOGGER.trace("Unable to update UEM Server", dle);
            throw new UnexpectedServerException("config.uem-server.write.unexpected.error", null);
        }
    }

    @Override
    public void deleteUEMServer(final String id) {
        enforceGlobalConfigManagePrivilege("config.uem-server.write.permission.error");
        try {
            final DALPartialObject po = writeStore.get(id);
            // The label is read before delete so it is still available for the event afterwards.
            final String label = po.get(UEMServerEntityDefinition.LABEL);
            // A non-empty desktop pool DN collection marks the server as in use and blocks
            // deletion.
            if (!CollectionUtils.isEmpty((Collection) po.get(UEMServerEntityDefinition.DESKTOP_POOL_DNS))) {
                throw new EntityInUseException("config.uem-server.delete.in.use.error", null);
            }
            // Runs only when no desktop pool DNs are attached.
            po.delete();
            this.handleEvent(EventType.UEM_SERVER_DELETED, label);
        } catch (ObjectNotFound e) {
            LOGGER.trace("Unable to find UEM Server with the requested id", e);
            throw new EntityNotFoundException("config.uem-server.find.error", null, id);
        } catch (DataLayerException dle) {
            LOGGER.trace("Unable to delete UEM Server", dle);
            throw new UnexpectedServerException("config.uem-server.write.unexpected.error", null);
        }
    }

    private void enforceGlobalConfigManagePrivilege(final String errorKey) {
        permissionHelper.enforcePrivileges(errorKey, null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    private void handleEvent(final EventType eventType, final String serverName) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_SERVER_NAME, serverName);
        this.eventLogger.createAndSendEvent(eventType, attrs);
    }

    private void handleEventForUpdate(I oldInfo, U newSpec) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_SERVER_NAME, oldInfo.getLabel());
        // Defaults to an empty list; subclasses override getListOfAttributes to supply field
        // names.
        List<String> fieldNames = getListOfAttributes(); // Children can override and send this list

        // Compares oldInfo against the new spec over the write entity, passing the subclass field
        // names and, as a separate list, the password attribute name; the result drives the events
        // sent below.
        DiffResult<?> diffResult = DiffUtils.diff(oldInfo, newSpec, UEMServerEntityDefinition.UEM_SERVER_WRITE_ENTITY,
                null, fieldNames, Arrays.asList(UEMServerEntityDefinition.USER_PASSWORD.getName()));
        this.eventLogger.createAndSendEvents(EventType.UEM_SERVER_UPDATED, attrs, diffResult);
    }

    /**
     * Returns a new mutable list on each call.
     */
    protected List<String> getListOfAttributes() {
        return new ArrayList<>();
    }

    /**
     * Throws EntityAlreadyExistsException naming the existing label when newLabel equals another
     * stored label ignoring case, unless that stored label is exactly currentLabel; the
     * currentLabel test is case-sensitive.
     */
    private void validateNameUniqueness(final String currentLabel, final String newLabel) {
        // try-with-resources closes the paged result even when the exception is thrown partway
        // through the scan.
        try (DALPagedResult dpr = readStore.list()) {
            for (DALPartialObject po : dpr) {
                String label = po.get(UEMServerEntityDefinition.LABEL);
                if (!label.equals(currentLabel) && newLabel.equalsIgnoreCase(label)) {
                    throw new EntityAlreadyExistsException("config.uem-server.label.not.unique.error", new Object[] { label });
                }
            }
        }
    }
}
