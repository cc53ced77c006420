/*
 * Builds the list of LDAP schema master entries for the monitor REST layer. It always holds one
 * entry for the local LDAP, and a second for the global LDAP when pod federation is initialized.
 * It scans the broker health store for healthy entries flagged as local or global schema master,
 * and takes the owner name from the LDAP store under the same object id. If federation is on and
 * no global master turns up there, it checks the tracker records of the other pods instead. Any
 * slot still empty is filled from a ws_admin message reply.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.MessageHandler;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.monitor.entity.ConnectionServerMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.entity.PodMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerLdapSchemaMasterInfo;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.PodMonitorEnums;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConnectionServerSchemaMasterReadHelper {

    private static final Logger LOGGER = Logger.getLogger(ConnectionServerSchemaMasterReadHelper.class);

    private final PermissionHelper permissionHelper;

    /**
     * All four stores are resolved once, in the constructor, from the same DAL context. ldapStore
     * is looked up by the upper-cased ids of broker health entries.
     */
    private final DALObjectStore ldapStore;
    private final DALObjectStore brokerHealthStore;
    private final DALObjectStore lmvHealthStore;
    private final DALObjectStore readPodStore;

    @Autowired
    public ConnectionServerSchemaMasterReadHelper(DefaultDALContext ctx, PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
        this.brokerHealthStore = ConnectionServerMonitorEntityDefinition.LOCAL_CLUSTER_SCHEMA_MASTER_DEFN.getObjectStore(ctx);
        this.ldapStore = ConnectionServerMonitorEntityDefinition.CSH_ENTITY_DEFINITION.getObjectStore(ctx);
        this.lmvHealthStore = PodMonitorEntityDefinition.REMOTE_CLUSTER_SCHEMA_MASTER_DEFINITION.getObjectStore(ctx);
        this.readPodStore = GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF.getObjectStore(ctx);
    }

    /**
     * Checks the GLOBAL_CONFIG_VIEW privilege before any store is read. The result keeps a fixed
     * order: local first, then global only when federation is initialized. For example, with
     * federation on and no healthy global master found in either store, the second entry is a
     * placeholder from populateUnreachableSchemaMasterInfo with ldapType GLOBAL_LDAP.
     */
    public List<ConnectionServerLdapSchemaMasterInfo> getConnectionServerLdapSchemaMasters() {
        enforceSchemaMasterMonitorPermission();
        List<ConnectionServerLdapSchemaMasterInfo> result = new ArrayList<>();
        // Read once and passed down, so the lookup and the result assembly agree on whether a
        // global entry is expected.
        boolean isCPAEnabled = FederationUtil.isPodFederationInitialized();

        ConnectionServerLdapSchemaMasterInfo[] schemaMasters = findSchemaMasters(isCPAEnabled);

        ConnectionServerLdapSchemaMasterInfo localLdapSchemaMasterInfo = schemaMasters[0];

        ConnectionServerLdapSchemaMasterInfo globalLdapSchemaMasterInfo = isCPAEnabled ? schemaMasters[1]: null;

        if (localLdapSchemaMasterInfo != null) {
            result.add(localLdapSchemaMasterInfo);
        } else {
            ConnectionServerLdapSchemaMasterInfo localUnreachable = new ConnectionServerLdapSchemaMasterInfo();
            populateUnreachableSchemaMasterInfo(localUnreachable, false);
            result.add(localUnreachable);
        }

        if (isCPAEnabled) {
            if (globalLdapSchemaMasterInfo != null) {
                result.add(globalLdapSchemaMasterInfo);
            } else {
                ConnectionServerLdapSchemaMasterInfo globalUnreachable = new ConnectionServerLdapSchemaMasterInfo();
                populateUnreachableSchemaMasterInfo(globalUnreachable, true);
                result.add(globalUnreachable);
            }
        }

        return result;
    }

    /**
     * Returns a two-slot array: index 0 is local and index 1 is global, and either may be null.
     * The scan stops as soon as both slots are filled. The tracker fallback runs only when
     * federation is on and slot 1 is still empty.
     */
    private ConnectionServerLdapSchemaMasterInfo[] findSchemaMasters(boolean isCPAEnabled) {
        ConnectionServerLdapSchemaMasterInfo[] info = new ConnectionServerLdapSchemaMasterInfo[2];
        // try-with-resources closes the paged result even when the loop breaks early.
        try (DALObjectStore.DALPagedResult pr = brokerHealthStore.list()) {
            for (DALObjectStore.DALPartialObject po : pr) {
                evaluateBrokerHealthObject(po, info);

                if (info[0] != null && info[1] != null) {
                    break;
                }
            }
        }
        ConnectionServerLdapSchemaMasterInfo localInfo = info[0];
        ConnectionServerLdapSchemaMasterInfo globalInfo = info[1];
        if (isCPAEnabled && globalInfo == null) {
            globalInfo = getGlobalSchemaMasterFromLMVTracker();
        }
        return new ConnectionServerLdapSchemaMasterInfo[]{localInfo, globalInfo};
    }

    /**
     * Fills a slot only while it is still null, so the first qualifying entry wins for each LDAP
     * type. A single entry flagged as both masters fills both slots. Entries whose id has no
     * object in ldapStore are skipped.
     */
    private void evaluateBrokerHealthObject(DALObjectStore.DALPartialObject po, ConnectionServerLdapSchemaMasterInfo[] info) {
        // The upper-cased form is the key used for both ldapStore lookups below.
        String objectId = po.getObjectId().toUpperCase();
        if (!isLdapObjectAvailable(objectId)) return;

        if (info[0] == null && isLocalSchemaMaster(po) && isStatusOk(po)) {
            ConnectionServerLdapSchemaMasterInfo localInfo = new ConnectionServerLdapSchemaMasterInfo();
            populateSchemaMasterInfo(localInfo, false, ldapStore.get(objectId).get(ConnectionServerMonitorEntityDefinition.NAME));
            info[0] = localInfo;
        }

        if (info[1] == null && isGlobalSchemaMaster(po) && isStatusOk(po)) {
            ConnectionServerLdapSchemaMasterInfo globalInfo = new ConnectionServerLdapSchemaMasterInfo();
            populateSchemaMasterInfo(globalInfo, true, ldapStore.get(objectId).get(ConnectionServerMonitorEntityDefinition.NAME));
            info[1] = globalInfo;
        }
    }

    /**
     * Treats ObjectNotFound and DataLayerException alike as absent and logs only at debug level,
     * so a failed lookup skips the entry instead of failing the request.
     */
    private boolean isLdapObjectAvailable(String objectId) {
        try {
            ldapStore.get(objectId);
            return true;
        } catch (ObjectNotFound | DataLayerException e) {
            LOGGER.debug("Error fetching LDAP object for " + objectId + ": " + e.getMessage());
            return false;
        }
    }

    private boolean isLocalSchemaMaster(DALObjectStore.DALPartialObject po) {
        // BooleanUtils.isTrue turns a null flag into false.
        return BooleanUtils.isTrue(po.get(ConnectionServerMonitorEntityDefinition.LOCAL_SCHEMA_MASTER));
    }

    private boolean isGlobalSchemaMaster(DALObjectStore.DALPartialObject po) {
        return BooleanUtils.isTrue(po.get(ConnectionServerMonitorEntityDefinition.GLOBAL_SCHEMA_MASTER));
    }

    /**
     * Compares the stored status string with the name of ConnectionServerStatus.OK.
     */
    private boolean isStatusOk(DALObjectStore.DALPartialObject po) {
        return po.get(ConnectionServerMonitorEntityDefinition.CSH_STATUS).equals(ConnectionServerMonitorEnums.ConnectionServerStatus.OK.toString());
    }

    /**
     * Builds a placeholder when no healthy master was found. The owner is the upper-cased
     * SchemaMaster property of the ws_admin reply, or UNKNOWN when that property is absent. Status
     * is NOT_REACHABLE only when the reply sets isSchemaMasterNotAvailable to true. Otherwise
     * status is AVAILABLE, including when the reply has neither property, which gives owner
     * UNKNOWN.
     */
    private void populateUnreachableSchemaMasterInfo(ConnectionServerLdapSchemaMasterInfo info, Boolean isGlobalLdap) {
        PropertyBag res = getSchemaMasterErrorNode(isGlobalLdap);

        Boolean isSchemaMasterNotAvailable = res.getBool("isSchemaMasterNotAvailable", false);

        if (isSchemaMasterNotAvailable) {
            String schemaMasterErrorNode = res.get("SchemaMaster", "UNKNOWN");
            info.setOwner(schemaMasterErrorNode.toUpperCase());
            info.setStatus(ConnectionServerMonitorEnums.SchemaMasterStatus.NOT_REACHABLE);
        } else {
            String schemaMaster = res.get("SchemaMaster", "UNKNOWN");
            info.setOwner(schemaMaster.toUpperCase());
            info.setStatus(ConnectionServerMonitorEnums.SchemaMasterStatus.AVAILABLE);
        }

        info.setLdapType(isGlobalLdap ? ConnectionServerMonitorEnums.LdapType.GLOBAL_LDAP : ConnectionServerMonitorEnums.LdapType.LOCAL_LDAP);
    }

    private void populateSchemaMasterInfo(ConnectionServerLdapSchemaMasterInfo info, Boolean isGlobalLdap, String name) {
        info.setOwner(name);
        info.setStatus(ConnectionServerMonitorEnums.SchemaMasterStatus.AVAILABLE);
        info.setLdapType(isGlobalLdap ? ConnectionServerMonitorEnums.LdapType.GLOBAL_LDAP : ConnectionServerMonitorEnums.LdapType.LOCAL_LDAP);
    }

    /**
     * Walks every pod in the pod read store, skips the local pod, and filters the tracker store by
     * each remaining pod's id. A tracker record qualifies when its endpoint is not offline, the
     * pod is not out of sync and it carries the global schema master flag. Nothing stops the loops
     * on a match, so if several records qualify the last one read is returned; the result is null
     * when none do.
     */
    private ConnectionServerLdapSchemaMasterInfo getGlobalSchemaMasterFromLMVTracker(){
        ConnectionServerLdapSchemaMasterInfo globalLdapSchemaMasterInfo = null;
        try (DALObjectStore.DALPagedResult pagedResult = readPodStore.list()) {
            while (pagedResult != null && pagedResult.hasMore()) {
                // Objects are fetched one at a time, and hasMore guards each next(1) call.
                DALObjectStore.DALPartialObject po = pagedResult.next(1).get(0);
                String podCn = po.getObjectId();
                if (FederationUtil.getLMVLocalPodGuid().equals(podCn)) {
                    continue;
                }
                AttrFilter filter = AttrFilter.checkIsEquals(PodMonitorEntityDefinition.AD_TO_POD_CN, podCn);
                try (DALObjectStore.DALPagedResult pr = lmvHealthStore.filter(filter)) {
                    while (pr != null && pr.hasMore()) {
                        DALObjectStore.DALPartialObject trackerPO = pr.next(1).get(0);
                        boolean isGlobalSchemaMaster = BooleanUtils.isTrue(trackerPO.get(PodMonitorEntityDefinition.GLOBAL_SCHEMA_MASTER));
                        if (!trackerPO.get(PodMonitorEntityDefinition.AD_POD_ENDPOINT_STATE).equals(PodMonitorEnums.EndpointStatus.OFFLINE)
                                && !trackerPO.get(PodMonitorEntityDefinition.POD_OUT_OF_SYNC)
                                && isGlobalSchemaMaster) {
                            globalLdapSchemaMasterInfo = new ConnectionServerLdapSchemaMasterInfo();
                            populateSchemaMasterInfo(globalLdapSchemaMasterInfo, true,
                                    trackerPO.get(GlobalDataEntityDefinition.PodEndpointEntityDefinition.AD_ENDPOINT_NAME));
                        }
                    }
                }
            }
        }
        return globalLdapSchemaMasterInfo;
    }
    /**
     * Requires only GLOBAL_CONFIG_VIEW and is called before any store is read.
     */
    private void enforceSchemaMasterMonitorPermission() {
        permissionHelper.enforcePrivileges("monitor.connection-server-schema-master.read.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    /**
     * Sends getSchemaMasterErrorNode to ws_admin with LdapType set to GlobalLdap or LocalLdap. A
     * nonzero return code is only logged at debug level and the reply bag is returned anyway, so
     * callers rely on the defaults passed to its getters.
     */
    private PropertyBag getSchemaMasterErrorNode(Boolean isGlobalLdap) {
        PropertyBag res = new PropertyBag();
        PropertyBag req = new PropertyBag();
        req.add("LdapType", isGlobalLdap ? "GlobalLdap" : "LocalLdap");
        int result = MessageHandler.SendMsg("ws_admin", "getSchemaMasterErrorNode", req, res);
        if (result != 0) {
            LOGGER.debug("Error while getting schema master name.");
        }
        return res;
    }
}
