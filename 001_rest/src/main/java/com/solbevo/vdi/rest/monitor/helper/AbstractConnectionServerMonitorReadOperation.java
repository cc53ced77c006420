/*
 * Builds Connection Server monitor models, either for one server looked up by object GUID or for
 * every server. Each model combines the server's LDAP entry, its CB and SG health entries,
 * optional cluster health, LDAP replication status from the shared collector, a global message
 * security setting and per-protocol session counts. Entries whose CS or gateway type is 1 are left
 * out of both lookups. If either health entry is missing, the model gets LDAP properties,
 * replication data and UNKNOWN status; otherwise getMonitorInfo fills it. Subclasses supply the
 * model types and add their own fields through the two post-process hooks, which run after the
 * common fields are set.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.adamwrapper.objects.LDAPInstanceReplicationInfo;
import com.solbevo.vdi.adamwrapper.objects.LDAPInstanceReplicationInfo.ReplicationStatusFromSource;
import com.solbevo.vdi.adamwrapper.utilities.ReplicationStatusCollector;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.GatewayEntityDefinition;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsEnums.MessageSecurityStatus;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionProtocol;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.entity.ConnectionServerMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorEnums.ConnectionServerStatus;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorEnums.ReplicationStatus;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorEnums.ServiceName;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorEnums.ServiceStatus;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfo.ConnectionServerMonitorDetails;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfo.ConnectionServerMonitorServiceStatus;
import com.solbevo.vdi.rest.monitor.model.ConnectionServerMonitorInfo.ConnectionServerSessionProtocolData;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base class for Connection Server monitor read operation
 */
public abstract class AbstractConnectionServerMonitorReadOperation<T extends ConnectionServerMonitorInfo, U extends ConnectionServerMonitorInfo.ConnectionServerMonitorCSReplication>
                implements ConnectionServerMonitorReadOperation<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractConnectionServerMonitorReadOperation.class);
    private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the Connection Server";
    /**
     * Excludes entries whose CS_TYPE or GATEWAY_TYPE equals 1, the same rule get applies to a
     * single entry, so list and get agree on which servers exist.
     */
    private static final AttrFilter filter = AttrFilter.And(
                    AttrFilter.NotEquals(ConnectionServerEntityDefinition.CS_TYPE, 1),
                    AttrFilter.NotEquals(GatewayEntityDefinition.GATEWAY_TYPE, 1));
    /**
     * Holds the Connection Server LDAP entries; get reads it by GUID, while list and
     * getMonitorInfo read it through the filter.
     */
    private final DALObjectStore ldapStore;
    /**
     * The CB and SG health stores are keyed by the upper-cased server object id, and the cluster
     * health store by the cached cluster GUID.
     */
    private final DALObjectStore sgHealthStore;
    private final DALObjectStore cbHealthStore;
    private final DALObjectStore clusterHealthStore;
    /**
     * Loaded with only the message security status attribute and read with a null key by
     * populateConnectionServerStatus.
     */
    private final DALObjectStore globalstore;
    private final SessionService sessionService;

    @Autowired
    protected AbstractConnectionServerMonitorReadOperation(DefaultDALContext context, SessionService sessionService) {
        this.ldapStore = ConnectionServerMonitorEntityDefinition.CSH_ENTITY_DEFINITION.getObjectStore(context);
        this.globalstore = LocalLDAPObjectStoreFactories.COMMON_CONFIG
                        .createObjectStore(context, AttrDefn.asList(SettingsEntityDefinition.MESSAGE_SECURITY_STATUS));
        this.sessionService = sessionService;
        this.cbHealthStore = ConnectionServerMonitorEntityDefinition.CB_HEALTH_DEFN.getObjectStore(context);
        this.clusterHealthStore = ConnectionServerMonitorEntityDefinition.CLUSTER_HEALTH_DEFN.getObjectStore(context);
        this.sgHealthStore = ConnectionServerMonitorEntityDefinition.SG_HEALTH_DEFN.getObjectStore(context);
    }

    /**
     * list creates models reflectively through this class's no-arg constructor, so that
     * constructor must exist and be accessible; otherwise list throws UnexpectedServerException.
     */
    protected abstract Class<T> getModelClass();

    /**
     * Supplies the empty model that get fills; list uses getModelClass instead.
     */
    protected abstract T createModel();

    /**
     * Create a new ConnectionServerMonitorCSReplication model object.
     */
    protected abstract U createCSReplicationModel();

    /**
     * Called once per model after the common fields and replications are set; on the no-health
     * path every health argument is null, and clusterHealthPo is also null when no cluster GUID is
     * cached or its health read fails.
     */
    protected abstract void postProcessInfo(T info, DALPartialObject cbHealthPO,
                    DALPartialObject clusterHealthPo, DALPartialObject sgHealthPO, DALPartialObject ldapPO,
                    String objectId, List<U> csReplications);

    /**
     * Adds the properties that are specific to a subclass for a given Connection
     * Server monitor csReplication info.
     */
    protected abstract void postProcessCSReplicationsInfo(U csReplication, String message);

    @Override
    public T get(String id) {
        try {
            final T info = createModel();
            // Lookup failures reach the catch blocks below: ObjectNotFound becomes
            // EntityNotFoundException and DataLayerException becomes UnexpectedServerException.
            DALPartialObject po = ldapStore.getByObjectGUID(id);
            // A type attribute that is absent (null) does not count as type 1; only an explicit
            // value of 1 hides the entry.
            if ((po.get(ConnectionServerEntityDefinition.CS_TYPE) != null
                            && ((int) po.get(ConnectionServerEntityDefinition.CS_TYPE)) == 1) || (
                            po.get(GatewayEntityDefinition.GATEWAY_TYPE) != null &&
                            (int) po.get(GatewayEntityDefinition.GATEWAY_TYPE) == 1)) {
                throw new EntityNotFoundException("monitor.connection-server.find.error",null,
                                id, new ObjectNotFound());
            }
            String objectId = po.getObjectId();
            DALPartialObject clusterHealthPO = null;
            // getHealthPO returns null when the entry is missing, which sends this server down the
            // no-health path.
            DALPartialObject cbHealthPO = getHealthPO(cbHealthStore, objectId);
            DALPartialObject sgHealthPO = getHealthPO(sgHealthStore, objectId);
            // Cluster health is optional: with no cached GUID, or when the read fails,
            // clusterHealthPO stays null and processing continues.
            String clusterGuid = CommonConfigCache.getInstance().getClusterGUID();
            if (clusterGuid != null) {
                try {
                    clusterHealthPO = clusterHealthStore.get(clusterGuid);
                } catch (ObjectNotFound | DataLayerException e) {
                    // Ignore
                }
            }
            // Both health entries are required for full health data; one alone is not enough.
            if (cbHealthPO == null || sgHealthPO == null) {
                // Unlike list, this path does not call populateConnectionServerStatus afterwards,
                // so the returned status stays UNKNOWN.
                populateMonitorInfoWithoutHealth(info, objectId, po);
            } else {
                getMonitorInfo(info, ConnectionServerMonitorEntityDefinition.CB_HEALTH_DEFN, cbHealthPO,
                                clusterHealthPO, sgHealthPO, objectId, po);
            }
            return info;
        } catch (ObjectNotFound e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("monitor.connection-server.find.error",null,
                            id, e);
        } catch (DataLayerException e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.connection-server.find.error", null, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<T> list() {
        final Class<T> t = getModelClass();
        Map<String, DALPartialObject> ldapPOs = new HashMap<>();
        // try-with-resources closes the paged result before the health stores are queried.
        try (DALPagedResult pr = ldapStore.filter(filter)) {
            for (DALPartialObject po : pr) {
                // Keys are upper-cased so they match the keys used by getMultiple and the
                // containsKey checks below; ids differing only in case collapse to the last entry
                // read.
                ldapPOs.put(po.getObjectId().toUpperCase(), po);
            }
        }
        List<T> csInfoList = new ArrayList<>();
        DALPartialObject clusterHealthPO = null;
        // The result may be null or lack some ids; the per-server check below handles both cases.
        Map<String, DALPartialObject> cbHealthPOs = cbHealthStore.getMultiple(ldapPOs.keySet());
        String clusterGuid = CommonConfigCache.getInstance().getClusterGUID();
        if (clusterGuid != null) {
            try {
                clusterHealthPO = clusterHealthStore.get(clusterGuid);
            } catch (ObjectNotFound | DataLayerException e) {
                // Ignore
            }
        }
        Map<String, DALPartialObject> sgHealthPOs = sgHealthStore.getMultiple(ldapPOs.keySet());

        for (DALPartialObject ldapPO : ldapPOs.values()) {
            T info;
            try {
                // Each server gets its own model instance, created through the no-arg constructor
                // of getModelClass.
                info = t.getDeclaredConstructor().newInstance();
            } catch (Exception ex) {
                throw new UnexpectedServerException("monitor.create.instance.unexpected.error",null, ex);
            }
            String objectId = ldapPO.getObjectId().toUpperCase();
            // A server missing from either health map, or a null map, falls back to the no-health
            // path.
            if (cbHealthPOs == null || !cbHealthPOs.containsKey(objectId) || sgHealthPOs == null ||
                            !sgHealthPOs.containsKey(objectId)) {
                // The original-case object id is passed on, while the upper-cased form is used
                // only for map lookups.
                populateMonitorInfoWithoutHealth(info, ldapPO.getObjectId(), ldapPO);
            } else {
                getMonitorInfo(info, ConnectionServerMonitorEntityDefinition.CB_HEALTH_DEFN, cbHealthPOs.get(objectId),
                                clusterHealthPO, sgHealthPOs.get(objectId), ldapPO.getObjectId(), ldapPO);
            }
            // Runs on both paths, so a server without health can still end as RESTART_REQUIRED; on
            // the health path it repeats the check already made in getMonitorInfo.
            populateConnectionServerStatus(info);
            csInfoList.add(info);
        }

        // Order follows HashMap iteration, not the order the store returned entries.
        return csInfoList;
    }

    /**
     * Get monitor information for given cbHealthDefn.
     * @param info
     * @param cbHealthDefn DALEntityDefinition of CB_HEALTH_DEFN Class
     * @param cbHealthPO Object of type DALPartialObject
     * @param clusterHealthPO
     * @param sgHealthPO DALPartialObject sgHealthPO
     * @param objectId Object of type String
     * @param po DALPartialObject po
     * @return Object of type T
     */
    private T getMonitorInfo(T info, DALEntityDefinition cbHealthDefn, DALPartialObject cbHealthPO,
                    DALPartialObject clusterHealthPO, DALPartialObject sgHealthPO,
                    String objectId, DALPartialObject po) {
        // Re-reads every non-type-1 server on each call, so that other cluster members' addresses
        // are available for the session filter; list therefore reads the store once more for each
        // server that has health data.
        Map<String, DALPartialObject> ldapPOs = new HashMap<>();
        try (DALPagedResult pr = ldapStore.filter(filter)) {
            for (DALPartialObject memberPO : pr) {
                ldapPOs.put(memberPO.getObjectId().toUpperCase(), memberPO);
            }
        }
        // Order matters: each mapping writes into the same model, so later mappings overwrite
        // fields set by earlier ones.
        populateLDAPProperties(po, info);
        if (cbHealthPO != null) {
            populateCbHealth(cbHealthPO, info, cbHealthDefn);
        }
        if (sgHealthPO != null) {
            populateSgHealth(sgHealthPO, info, po);
        }
        // Receives the health objects directly, so service entries are added only for the health
        // entries that are present.
        populateServiceStatus(cbHealthPO, sgHealthPO, info);
        List<U> csReplications = getReplicationStatus(objectId, info);
        // Runs after replications are built, because the hook receives that list.
        postProcessInfo(info, cbHealthPO, clusterHealthPO, sgHealthPO, po, objectId, csReplications);
        // Runs after the hook, so a pending bus restart overrides any status set by the mappings
        // or the subclass.
        populateConnectionServerStatus(info);

        // Sessions are counted from this full list after removing those attributed to other
        // cluster members.
        List<SessionInfo> sessionInfos = sessionService.listSessionInfo(true);
        // The current server's own address is passed so that its host is not counted among the
        // other members.
        List<ConnectionServerSessionProtocolData> csspDataList =
                        getSessionProtocolData(ldapPOs.values(), po.get(ConnectionServerMonitorEntityDefinition.SERVER_ADDRESS), sessionInfos);
        info.setSessionProtocolData(csspDataList);

        return info;
    }

    /**
     * Gets monitor information for use case Health monitoring disabled.
     *
     * @param info
     * @param objectId Object of type String
     * @param po DALPartialObject po
     */
    private void populateMonitorInfoWithoutHealth(T info, String objectId, DALPartialObject po) {
        // Health-less servers get LDAP data, an empty service list and replication status, but no
        // session protocol data.
        LOGGER.debug("Health information is not available for Connection Server {}", objectId);
        populateLDAPProperties(po, info);
        populateServiceStatus(null, null, info);
        List<U> csReplications = getReplicationStatus(objectId, info);
        postProcessInfo(info, null, null, null, po, objectId, csReplications);
        // Set last so it overrides any status written by the LDAP mapping or postProcessInfo.
        info.setStatus(ConnectionServerStatus.UNKNOWN);
    }

    /**
     * Get healthpo from given obectid.
     * @param healthStore DALObjectStore healthStore
     * @param objectId Object of type String
     * @return Object of type DALPartialObject
     */
    private static DALPartialObject getHealthPO(DALObjectStore healthStore, String objectId) {
        try {
            // The key is upper-cased to match the form list uses with getMultiple.
            return healthStore.get(objectId.toUpperCase());
        } catch (ObjectNotFound e) {
            // Only ObjectNotFound is turned into null; a DataLayerException propagates to get,
            // which reports UnexpectedServerException.
            LOGGER.debug("Health entry not found for Connection Server {}", objectId);
            return null;
        }
    }

    private <S extends ConnectionServerMonitorInfo> void populateLDAPProperties(DALPartialObject ldapPO, S info) {
        // Maps the standard LDAP attributes first; version details are added only when the version
        // string can be split.
        MappingUtils.read(info, ConnectionServerMonitorEntityDefinition.CSH_ENTITY_DEFINITION, ldapPO);
        String viewVersionNumber = ldapPO.get(ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER);

        // StringUtils.contains returns false for null, so a missing version or one without a dash
        // leaves details unset.
        if (!StringUtils.contains(viewVersionNumber, '-')) {
            return;
        }
        ConnectionServerMonitorDetails details = new ConnectionServerMonitorDetails();
        // The version keeps everything before the last dash; for example, "8.2.0-12345" gives
        // "8.2.0", and "1-2-3" gives "1-2".
        details.setVersion(viewVersionNumber.substring(0, viewVersionNumber.lastIndexOf('-')));
        String tokens[] = viewVersionNumber.split("-");
        // The build is the segment after the last dash, so "8.2.0-12345" gives "12345" and "1-2-3"
        // gives "3".
        details.setBuild(tokens[tokens.length - 1]);
        info.setDetails(details);
    }

    private <I extends ConnectionServerMonitorInfo> void populateCbHealth(DALPartialObject cbHealthPO, I info,
                    DALEntityDefinition cbHealthDefn) {
        MappingUtils.read(info, cbHealthDefn, cbHealthPO);
    }

    private void populateSgHealth(DALPartialObject sgHealthPO, ConnectionServerMonitorInfo info, DALPartialObject po) {
        // The threshold is cleared after mapping, because the mapping itself would otherwise set
        // it again.
        MappingUtils.read(info, ConnectionServerMonitorEntityDefinition.SG_HEALTH_DEFN, sgHealthPO);
        // Each bypass flag is read as a boolean; if any one is set, the mapped session threshold
        // is replaced with null.
        boolean bypassBSG = (boolean) po.get(ConnectionServerMonitorEntityDefinition.BYPASS_APPBLAST_GATEWAY);
        boolean bypassPSG = (boolean) po.get(ConnectionServerMonitorEntityDefinition.BYPASS_PCOIP_GATEWAY);
        boolean bypassTunnel = (boolean) po.get(ConnectionServerMonitorEntityDefinition.BYPASS_TUNNEL);
        if (bypassPSG || bypassBSG || bypassTunnel) {
            info.setSessionThreshold(null);
        }
    }

    private void populateConnectionServerStatus(ConnectionServerMonitorInfo info) {
        // Reads the single settings entry with a null key; only the message security status was
        // requested when the store was built.
        DALPartialObject ldapPO = globalstore.get((String) null);
        MessageSecurityStatus msgSecStatus = ldapPO.get(SettingsEntityDefinition.MESSAGE_SECURITY_STATUS);
        // Any other message security status leaves the current model status unchanged.
        if (MessageSecurityStatus.WAITING_FOR_BUS_RESTARTS.equals(msgSecStatus)) {
            info.setStatus(ConnectionServerStatus.RESTART_REQUIRED);
        }
    }

    /**
     * Populates Service Details.
     *
     * @param cbHealthPo Health PO of CB.
     * @param sgHealthPo Health PO of SG.
     * @param info       Monitor Info Object.
     * @param <C>        Class Type.
     */
    private <C extends ConnectionServerMonitorInfo> void populateServiceStatus(DALPartialObject cbHealthPo,
            DALPartialObject sgHealthPo, C info) {
        List<ConnectionServerMonitorServiceStatus> serviceStatus = new ArrayList<>();
        // With SG health, three gateway entries are added: the component itself, PCoIP and Blast.
        if (sgHealthPo != null) {
            serviceStatus.add(getServiceStatus(ServiceName.SECURITY_GATEWAY_COMPONENT,
                        sgHealthPo.get(ConnectionServerMonitorEntityDefinition.CSH_SG_STATUS)));
            // Only a CSH_SG_STATUS of exactly "false" makes the PCoIP and Blast states get read;
            // any other value, null included, marks both UNKNOWN.
            if ("false".equals(sgHealthPo.get(ConnectionServerMonitorEntityDefinition.CSH_SG_STATUS))) {
                serviceStatus.add(getServiceStatus(ServiceName.PCOIP_SECURE_GATEWAY,
                            sgHealthPo.get(ConnectionServerMonitorEntityDefinition.CSH_PSG_STATUS)));
                serviceStatus.add(getServiceStatus(ServiceName.BLAST_SECURE_GATEWAY,
                            sgHealthPo.get(ConnectionServerMonitorEntityDefinition.CSH_BSG_STATUS)));
            } else {
                serviceStatus.add(getServiceStatus(ServiceName.PCOIP_SECURE_GATEWAY, ServiceStatus.UNKNOWN));
                serviceStatus.add(getServiceStatus(ServiceName.BLAST_SECURE_GATEWAY, ServiceStatus.UNKNOWN));
            }
        }
        // With CB health, a CRL prefetch entry is added, its status converted by
        // ServiceStatus.getValueOf.
        if (cbHealthPo != null) {
            ConnectionServerMonitorServiceStatus crlServiceStatus = new ConnectionServerMonitorServiceStatus();
            crlServiceStatus.setServiceName(ServiceName.CRL_PREFETCH);
            String status = cbHealthPo.get(ConnectionServerMonitorEntityDefinition.CRL_SERVICE_STATUS);
            crlServiceStatus.setStatus(ServiceStatus.getValueOf(status));
            serviceStatus.add(crlServiceStatus);
        }
        // With neither health object, the services list is set to empty, not null.
        info.setServices(serviceStatus);
    }

    private ConnectionServerMonitorServiceStatus getServiceStatus(
            ServiceName serviceName, String serviceState) {
        ConnectionServerMonitorServiceStatus serviceStatus = new ConnectionServerMonitorServiceStatus();
        serviceStatus.setServiceName(serviceName);
        serviceStatus.setStatus(ServiceStatus.DOWN);
        // The status starts as DOWN and becomes UP when the gateway component reports "false" or
        // any service reports "AVAILABLE". For example, PCoIP with "AVAILABLE" is UP, the
        // component with "true" is DOWN, and the component with "AVAILABLE" is UP through the
        // second condition.
        if (serviceState != null && ServiceName.SECURITY_GATEWAY_COMPONENT
                .equals(serviceName)
                && "false".equals(serviceState)
                || "AVAILABLE".equals(serviceState)) {
            serviceStatus.setStatus(ServiceStatus.UP);
        }
        return serviceStatus;
    }

    /**
     * Used for fixed states such as UNKNOWN, which are copied directly without the string checks.
     */
    private ConnectionServerMonitorServiceStatus getServiceStatus(
            ServiceName serviceName, ServiceStatus serviceState) {
        ConnectionServerMonitorServiceStatus serviceStatus = new ConnectionServerMonitorServiceStatus();
        serviceStatus.setServiceName(serviceName);
        serviceStatus.setStatus(serviceState);
        return serviceStatus;
    }

    /**
     * Returns the REUI model for LDAP Replication Status information for the specified
     * Connection Server.
     * <p>  The replication status for the specified connection server is retrieved from
     * ReplicationStatusCollector cache.
     *
     * @param serverObjectId The connection server for which replication status information
     *                       is needed
     * @param info           Monitor info object that receives the replication list
     * @return the replication status entries of the connection server.
     */
    private <E extends ConnectionServerMonitorInfo> List<U> getReplicationStatus(
            String serverObjectId, E info) {
        // Status comes from the collector's stored data for this server id; a null result or null
        // source list yields an empty list.
        LDAPInstanceReplicationInfo replicationInfo =
                ReplicationStatusCollector.getInstance().getReplicationStatusForInstance(serverObjectId);
        List<U> csReplications = new ArrayList<>();
        if (replicationInfo != null && replicationInfo.getReplicationStatusBySrcList() != null) {
            for (ReplicationStatusFromSource statusBySource : replicationInfo.getReplicationStatusBySrcList()) {
                ReplicationStatus monitorStatus = ReplicationStatus.OK;
                // Only RED maps to ERROR; every other collector status is reported as OK.
                if (statusBySource.getStatus() == LDAPInstanceReplicationInfo.ReplicationStatus.RED) {
                    monitorStatus = ReplicationStatus.ERROR;
                }
                U ldapReplicationStatus = createCSReplicationModel();
                ldapReplicationStatus.setServerName(statusBySource.getSrcInstanceName());
                ldapReplicationStatus.setStatus(monitorStatus);
                // The subclass hook receives the source's message after the name and status are
                // set.
                postProcessCSReplicationsInfo(ldapReplicationStatus, statusBySource.getMessage());
                csReplications.add(ldapReplicationStatus);
            }
        }
        // The same list is stored on the model and returned, so the model's list and the one
        // passed to postProcessInfo are the same object.
        info.setCsReplications((List) csReplications);
        return csReplications;
    }

    private List<ConnectionServerSessionProtocolData> getSessionProtocolData(
                    Collection<DALPartialObject> ldapValues, String serverAddress, List<SessionInfo> sessionInfos) {

        // An empty set, for example when the current address is blank, means no session is
        // excluded.
        Set<String> externalHostNames = getHostNameOfOtherClusterMembers(ldapValues, serverAddress);

        // Only sessions that have gateway data, a domain name, a protocol and a domain that does
        // not match another member's host are grouped. For example, with domains a, b and b, where
        // b is another member's host, only the session on a is counted.
        Map<SessionProtocol, Long> protocolCountMap = sessionInfos.stream()
                .filter(sessionInfo -> Objects.nonNull(sessionInfo.getSecurityGatewayData()))
                .filter(sessionInfo -> Objects.nonNull(sessionInfo.getSecurityGatewayData().getDomainName()))
                .filter(sessionInfo -> excludeOtherClusterSessions(sessionInfo, externalHostNames))
                .filter(sessionInfo -> Objects.nonNull(sessionInfo.getSessionProtocol()))
                .collect(Collectors.groupingBy(SessionInfo::getSessionProtocol, Collectors.counting()));

        // Yields one entry per protocol that has at least one counted session; protocols with no
        // sessions are omitted.
        return protocolCountMap.entrySet().stream()
                .map(this::prepareSessionProtocolData)
                .collect(Collectors.toList());

    }

    private ConnectionServerSessionProtocolData prepareSessionProtocolData(Map.Entry<SessionProtocol, Long> protocolEntry) {
        ConnectionServerSessionProtocolData csspData = new ConnectionServerSessionProtocolData();
        csspData.setSessionProtocol(protocolEntry.getKey());
        // The long count is narrowed to int.
        csspData.setSessionCount(protocolEntry.getValue().intValue());
        return csspData;
    }

    /**
     * Exclude session sessions that belongs to other cluster member.
     * @param sessionInfo
     * @param externalHostNames
     * @return true if the session does not belong to another cluster member
     */
    private boolean excludeOtherClusterSessions(SessionInfo sessionInfo, Set<String> externalHostNames) {
        String domainName = sessionInfo.getSecurityGatewayData().getDomainName();
        // Compares the domain name exactly, with case, against the collected host names, although
        // the host collection compares hosts without case.
        return !externalHostNames.contains(domainName);
    }

    /**
     * Get host names for all the other connection server running on the same pod.
     * @param ldapValues
     * @param curConnectionServerUrl
     * @return host names of the other connection servers
     */
    private Set<String> getHostNameOfOtherClusterMembers(Collection<DALPartialObject> ldapValues,
                    String curConnectionServerUrl) {

        Set<String> hostNames = new HashSet<>();

        // A blank address returns an empty set, so no sessions are excluded.
        if (StringUtils.isBlank(curConnectionServerUrl)) {
            LOGGER.debug("Connection Server URL is not available yet, skipping other cluster members lookup");
            return hostNames;
        }

        try {
            URI baseUrlOfCurConnectionServer = new URI(curConnectionServerUrl);
            // With no host in the current address, the loop is skipped and the set stays empty.
            String hostNameOfCurConnectionServer = baseUrlOfCurConnectionServer.getHost();

            if (StringUtils.isNotBlank(hostNameOfCurConnectionServer)) {
                for (DALPartialObject po : ldapValues) {

                    // Entries without an address are skipped, including a server whose address is
                    // not yet set.
                    String baseUrl = po.get(ConnectionServerMonitorEntityDefinition.SERVER_ADDRESS);
                    if (StringUtils.isBlank(baseUrl)) {
                        continue;
                    }

                    // A malformed address anywhere stops the loop; hosts collected before it are
                    // still returned.
                    URI uri = new URI(baseUrl);
                    String hostName = uri.getHost();

                    // The current server's own entry is dropped here because its host matches,
                    // ignoring case.
                    if (!hostNameOfCurConnectionServer.equalsIgnoreCase(hostName)) {
                        hostNames.add(hostName);
                    }
                }
            }
        } catch (URISyntaxException e) {
            LOGGER.debug("Error in Connection Server URL", e);
        }
        return hostNames;
    }
}
