/*
 * Applies a partial update to the pod federation record and then logs a success event describing
 * what changed. update first checks the caller's federated LDAP privilege and that the pod
 * federation is initialized, then loads the federation's partial object. A subclass copies the
 * spec onto that object, the object is written, and the old info is diffed against the spec for
 * event logging. Data-layer failures become an unexpected server error.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.model.CPAUpdateSpec;
import com.solbevo.vdi.rest.federation.model.PodFederationInfo;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractCPAWriteOperation<S extends CPAUpdateSpec, I extends PodFederationInfo> implements CPAWriteOperation<S,I> {

    protected final PermissionHelper permissionHelper;
    protected final RestEventLogger eventLogger;
    protected final DALObjectStore updateStore;

    protected AbstractCPAWriteOperation(
            PermissionHelper permissionHelper,
            RestEventLogger eventLogger,
            DALObjectStore updateStore) {

            this.permissionHelper = permissionHelper;
            this.eventLogger = eventLogger;
            this.updateStore = updateStore;
    }

    @Override
    public void update(S spec, I oldInfo) {
        try {
            permissionHelper.enforcePrivileges("federation.cpa.update.permission.error",
              null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));

            FederationUtil.enforcePodFederationInitialized();

            final String federationId = FederationUtil.getPodFederationId();
            // The record is looked up by the federation id, read only after the initialization
            // check passes.
            final DALObjectStore.DALPartialObject po = updateStore.get(federationId);

            // Changes made here stay on the partial object; nothing is persisted until write
            // below.
            postProcess(spec, po);

            po.write();

            // Runs only after a successful write, so a failing write throws before any success
            // event is sent.
            handleUpdateEvent(federationId, spec, oldInfo);

        } catch (DataLayerException e) {
            throw new UnexpectedServerException("federation.cpa.update.unexpected.error", null, e);
        }
    }

    private void handleUpdateEvent(String id, S spec, I oldFederationInfo) {

        final EventType eventType = EventType.VLSI_POD_FEDERATION_UPDATE_SUCCESS;
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_POD_ID, id);

        final var fieldNames = getListOfAttributes();

        // Only the fields named by the subclass are compared: old values come from oldInfo and new
        // ones from spec.
        DiffResult<?> diffResult = DiffUtils.diff(oldFederationInfo, spec,
                FederationUtil.GLOBAL_COMMON_CONFIG_UPDATE_ENTITY_V2_DEF, null, fieldNames, null);
        eventLogger.createAndSendEvents(eventType, attrs, diffResult);
    }

    protected abstract void postProcess(S spec, DALObjectStore.DALPartialObject po) throws DataLayerException;

    /**
     * Field names to include in the diff that drives the update event.
     */
    protected abstract List<String> getListOfAttributes();
}
