/*
 * Builds health reports for certificate single sign-on connectors by combining each connector's
 * stored settings with live tracker data. The stored settings are the primary and secondary
 * enrollment server DNS names, the domain, the template and the CA names. The list and get methods
 * read connector objects from the data layer and pass each one to a synchronized builder, which
 * turns data-layer failures into REST exceptions. The builder first refreshes the local broker's
 * enrollment-server status map, then resolves each enrollment server's tracker object, which also
 * records that server's tracker instance in a field. Domain, CA and template lookups read that
 * field, so the server must be resolved before them. Each component is scored for the primary and
 * secondary servers, the two scores are merged, and the merged scores are rolled up into one
 * overall status.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.certssoutil.CertSsoDefs;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;
import com.solbevo.vdi.rest.monitor.entity.TrueSSOMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.CertificateServerStatus;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.DomainStatus;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.EnrollmentServerStateReasons;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.EnrollmentServerStatus;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.Status;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.TemplateEnrollmentServerStateReasons;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.TemplateStatus;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorEnums.TrueSSOConnectorDomainStateReasons;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.TrueSSOMonitorInfoV2;
import com.solbevo.vdi.tracker.TrackerInstance;
import com.solbevo.vdi.tracker.TrackerManager;
import com.solbevo.vdi.tracker.TrackerObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service whose builder methods are synchronized because they write the shared
 * status map and tracker-instance fields during a call.
 */
@Service
public class TrueSSOMonitorService {
    private static final Logger LOGGER = Logger.getLogger(TrueSSOMonitorService.class);
    private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find true sso connector";
    private static final String SERVER_ERROR_MSG = "Server error occurred";

    /**
     * Process-wide tracker manager; every tracker instance and tracker name used here comes from
     * it.
     */
    private static final TrackerManager TRACKER_MANAGER = TrackerManager.getInstance();

    /**
     * Store of connector objects, bound in the constructor to the connector entity definition for
     * the given data-layer context.
     */
    private final DALObjectStore connectorStore;
    /**
     * Enrollment server DNS name to the connection status text that the local broker reports,
     * filled by initializeLocalTrackerStatusMap. The case-insensitive TreeMap lets lookups by a
     * DNS name match entries that differ only in letter case.
     */
    private final Map<String, String> esDnsName2LocalTrackerStatusMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Tracker instances of the primary and secondary enrollment servers, set in
     * getEnrollmentServerFromTracker and read later in the same call by getESDomainsFromTracker
     * and populateCertServerAndTemplatesFromTracker.
     */
    private TrackerInstance pESTracker;
    private TrackerInstance sESTracker;
    private final ADDomainHelper adDomainHelper;

    @Autowired
    public TrueSSOMonitorService(DefaultDALContext ctx, ADDomainHelper adDomainHelper) {
        this.connectorStore = TrueSSOMonitorEntityDefinition.CERTIFICATE_SSO_CONNECTOR_DEFN.getObjectStore(
            ctx);
        this.adDomainHelper = adDomainHelper;
    }

    /**
     * Builds a V1 report for every stored connector. Any DataLayerException raised while listing
     * or iterating becomes an UnexpectedServerException.
     */
    public List<TrueSSOMonitorInfo> listTrueSSOMonitorInfos() {
        // Reports are gathered in a HashSet, so the returned list follows hash order rather than
        // store order, and reports equal under the model's equals are kept once.
        Set<TrueSSOMonitorInfo> retVals = new HashSet<>();
        // Try-with-resources closes the paged result even when building a report throws.
        try (DALPagedResult results = this.connectorStore.list()) {
            results.forEach(po -> {
                retVals.add(getTrueSSOMonitorInfoFromPO(po));
            });
        } catch (DataLayerException e) {
            LOGGER.debug(SERVER_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.server.unexpected.error", null, e);
        }
        return new ArrayList<>(retVals);
    }

    /**
     * V2 counterpart of listTrueSSOMonitorInfos. It has the same collection, ordering and error
     * mapping, but each report also carries state reasons.
     */
    public List<TrueSSOMonitorInfoV2> listTrueSSOMonitorInfosV2() {
        Set<TrueSSOMonitorInfoV2> retVals = new HashSet<>();
        try (DALPagedResult results = this.connectorStore.list()) {
            results.forEach(po -> {
                retVals.add(getTrueSSOMonitorInfoFromPOV2(po));
            });
        } catch (DataLayerException e) {
            LOGGER.debug(SERVER_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.server.unexpected.error", null, e);
        }
        return new ArrayList<>(retVals);
    }

    /**
     * Looks up one connector by its object GUID. ObjectNotFound becomes an EntityNotFoundException
     * that carries the requested id, and any other data-layer failure becomes an
     * UnexpectedServerException.
     */
    public TrueSSOMonitorInfo getTrueSSOMonitorInfo(final String id) {
        try {
            DALPartialObject connectorPO = this.connectorStore.getByObjectGUID(id);
            return getTrueSSOMonitorInfoFromPO(connectorPO);
        } catch (ObjectNotFound e) {
            LOGGER.debug(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("monitor.true-sso.connector.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOGGER.debug(SERVER_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.server.unexpected.error", null, e);
        }
    }

    /**
     * V2 counterpart of getTrueSSOMonitorInfo, with the same exception mapping.
     */
    public TrueSSOMonitorInfoV2 getTrueSSOMonitorInfoV2(final String id) {
        try {
            DALPartialObject connectorPO = this.connectorStore.getByObjectGUID(id);
            return getTrueSSOMonitorInfoFromPOV2(connectorPO);
        } catch (ObjectNotFound e) {
            LOGGER.debug(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("monitor.true-sso.connector.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOGGER.debug(SERVER_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.server.unexpected.error", null, e);
        }
    }

    /**
     * Assembles a V1 report. Enrollment server status comes first, then domain status, then
     * template status, then CA status. Each component is scored against the primary server and,
     * when one is configured, the secondary server, and the two scores are merged.
     */
    private synchronized TrueSSOMonitorInfo getTrueSSOMonitorInfoFromPO(DALPartialObject po) {
        // Must run before setEnrollmentServerHealthStatus below, which reads the map this refresh
        // fills.
        this.initializeLocalTrackerStatusMap();
        final TrueSSOMonitorInfo info = new TrueSSOMonitorInfo();
        TrueSSOMonitorInfo.EnrollmentServerDetails primaryESDetails = null;
        TrueSSOMonitorInfo.EnrollmentServerDetails secondaryESDetails = null;
        boolean isSecondaryESConfigured = false;

        final String primaryEsDns = po.get(
            TrueSSOMonitorEntityDefinition.PRIMARY_ENROLLMENT_SERVER_DNS);
        TrackerObject primaryESTrackerObj = null;

        // When no primary DNS is stored, primaryESDetails stays null and primaryESTrackerObj stays
        // null. The primary server state then resolves to ERROR.
        if (primaryEsDns != null) {
            primaryESDetails =
                this.getEnrollmentServerDetails(TrueSSOMonitorInfo.EnrollmentServerDetails.class, primaryEsDns);
            // Besides returning the server object, this call records the primary tracker instance
            // in pESTracker for the later domain and CA lookups.
            primaryESTrackerObj = this.getEnrollmentServerFromTracker(
                primaryEsDns, true);
        }

        /**
         * Secondary ES might not have been configured while creating the connector in which case DNS will not be
         * present in the database.
         */
        final String secondaryEsDns = po.get(
            TrueSSOMonitorEntityDefinition.SECONDARY_ENROLLMENT_SERVER_DNS);
        // isSecondaryESConfigured decides whether each later step scores the secondary server and
        // merges its result with the primary one.
        if (secondaryEsDns != null) {
            secondaryESDetails =
                this.getEnrollmentServerDetails(TrueSSOMonitorInfo.EnrollmentServerDetails.class, secondaryEsDns);
            isSecondaryESConfigured = true;
        }

        info.setId(po.get(TrueSSOMonitorEntityDefinition.CERT_SSO_CONNECTOR_OBJECT_GUID));
        info.setName(po.get(TrueSSOMonitorEntityDefinition.DISPLAY_NAME));
        info.setEnabled(po.get(TrueSSOMonitorEntityDefinition.ENABLED));

        // A null tracker object, which means the tracker or server was not found, yields ERROR.
        final EnrollmentServerStatus pESStatusFromTracker =
            this.getEnrollmentServerState(primaryESTrackerObj);
        this.setEnrollmentServerHealthStatus(primaryESDetails, pESStatusFromTracker);
        info.setPrimaryEnrollmentServer(primaryESDetails);

        TrackerObject secondaryESTrackerObj = null;
        // The secondary tracker is resolved only here, so sESTracker is refreshed only when a
        // secondary DNS is stored.
        if (isSecondaryESConfigured) {
            secondaryESTrackerObj = this.getEnrollmentServerFromTracker(
                secondaryESDetails.getDnsName(), false);
            final EnrollmentServerStatus sESstatusFromTracker =
                this.getEnrollmentServerState(secondaryESTrackerObj);
            this.setEnrollmentServerHealthStatus(
                secondaryESDetails, sESstatusFromTracker);
            info.setSecondaryEnrollmentServer(secondaryESDetails);
        }

        info.setAdDomainDnsName(
            po.get(TrueSSOMonitorEntityDefinition.DOMAIN_DNS_NAME));

        // Picks the connector's domain from the domains the primary server lists. The result is
        // null when the server was not found or does not list the domain.
        final TrackerObject pESDomainObj =
            this.getDomainData(info.getAdDomainDnsName(), this.getESDomainsFromTracker(
                primaryESTrackerObj, true));
        final TrackerObject sESDomainObj = isSecondaryESConfigured ?
            this.getDomainData(info.getAdDomainDnsName(), this.getESDomainsFromTracker(
                secondaryESTrackerObj, false)) : null;
        // The id comes from the AD domain helper and is null when that helper has no domain with
        // this DNS name.
        info.setAdDomainId(this.getAdDomainId(info.getAdDomainDnsName()));

        // Merges the primary and secondary domain scores using the rule described at
        // setDomainHealth.
        final DomainStatus status = this.setDomainHealth(
            pESDomainObj, isSecondaryESConfigured, sESDomainObj);
        info.setAdDomainStatus(status);

        List<TrackerObject> pCertifcateServersObjs = new ArrayList<>();
        List<TrackerObject> ptemplateObjs = new ArrayList<>();
        // Without a domain object the CA and template lists stay empty, and later scoring turns
        // empty lists into ERROR.
        if (pESDomainObj != null) {
            this.populateCertServerAndTemplatesFromTracker(
                pESDomainObj, true, pCertifcateServersObjs, ptemplateObjs);
        }

        List<TrackerObject> sCertifcateServersObjs = new ArrayList<>();
        List<TrackerObject> stemplateObjs = new ArrayList<>();
        if (isSecondaryESConfigured && sESDomainObj != null) {
            this.populateCertServerAndTemplatesFromTracker(
                sESDomainObj, false, sCertifcateServersObjs, stemplateObjs);
        }

        // The template must be set before setTemplateHealth, because the stored template name is
        // what is looked for among the gathered template objects.
        info.setTemplateName(po.get(TrueSSOMonitorEntityDefinition.TEMPLATE_NAME));
        final TemplateStatus templateStatus =
            this.setTemplateHealth(ptemplateObjs, isSecondaryESConfigured, stemplateObjs, info.getTemplateName());
        info.setTemplateStatus(templateStatus);

        final Set<String> certificateServerNames = po.get(
            TrueSSOMonitorEntityDefinition.CERTIFICATE_SERVER_NAMES);

        // The V1 details class is passed, so the reason-building branch inside
        // getCertificateServerDetails never runs, and the two false flags have no effect.
        info.setCertificateServerDetails(this.getCertificateServerDetails(certificateServerNames, info.getTemplateName(),
            pCertifcateServersObjs, isSecondaryESConfigured, sCertifcateServersObjs, TrueSSOMonitorInfo.CertificateServerDetails.class, false, false));
        // Reads back the values just set on info, so this call must stay last.
        info.setStatus(this.getOverallState(info.getSecondaryEnrollmentServer(), info.getPrimaryEnrollmentServer(),
            info.getAdDomainStatus(), info.getTemplateStatus(), info.getCertificateServerDetails()));

        return info;
    }

    /**
     * Creates either the V1 or the V2 enrollment-server details type reflectively through its
     * no-argument constructor, so both builders can share this code. Any construction failure
     * becomes an UnexpectedServerException. The id is produced from the DNS name by
     * RestStringUtils.
     */
    private <T extends TrueSSOMonitorInfo.EnrollmentServerDetails> T getEnrollmentServerDetails(
        Class<T> clazz, String esDns) {
        T esDetails;
        try {
            esDetails = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            LOGGER.debug("Error while creating new instance", ex);
            throw new UnexpectedServerException("monitor.create.instance.unexpected.error", null, ex);
        }
        esDetails.setId(RestStringUtils.generateUUIDString(esDns));
        esDetails.setDnsName(esDns);
        return esDetails;
    }

    /**
     * Same scoring flow as getTrueSSOMonitorInfoFromPO. In addition, each enrollment server, the
     * domain, the template and each CA receive a per-server list of state reasons, where an empty
     * list means no problem was seen.
     */
    private synchronized TrueSSOMonitorInfoV2 getTrueSSOMonitorInfoFromPOV2(DALPartialObject po) {
        this.initializeLocalTrackerStatusMap();
        final TrueSSOMonitorInfoV2 info = new TrueSSOMonitorInfoV2();
        TrueSSOMonitorInfoV2.EnrollmentServerDetailsV2 primaryESDetails = null;
        TrueSSOMonitorInfoV2.EnrollmentServerDetailsV2 secondaryESDetails = null;
        boolean isSecondaryESConfigured = false;

        final String primaryEsDns = po.get(
            TrueSSOMonitorEntityDefinition.PRIMARY_ENROLLMENT_SERVER_DNS);
        TrackerObject primaryESTrackerObj = null;

        if (primaryEsDns != null) {
            primaryESDetails =
                this.getEnrollmentServerDetails(TrueSSOMonitorInfoV2.EnrollmentServerDetailsV2.class, primaryEsDns);
            primaryESTrackerObj = this.getEnrollmentServerFromTracker(
                primaryEsDns, true);
        }

        /**
         * Secondary ES might not have been configured while creating the connector in which case DNS will not be
         * present in the database.
         */
        final String secondaryEsDns = po.get(
            TrueSSOMonitorEntityDefinition.SECONDARY_ENROLLMENT_SERVER_DNS);
        if (secondaryEsDns != null) {
            secondaryESDetails =
                this.getEnrollmentServerDetails(TrueSSOMonitorInfoV2.EnrollmentServerDetailsV2.class, secondaryEsDns);
            isSecondaryESConfigured = true;
        }

        info.setId(po.get(TrueSSOMonitorEntityDefinition.CERT_SSO_CONNECTOR_OBJECT_GUID));
        info.setName(po.get(TrueSSOMonitorEntityDefinition.DISPLAY_NAME));
        info.setEnabled(po.get(TrueSSOMonitorEntityDefinition.ENABLED));

        final EnrollmentServerStatus pESStatusFromTracker =
                this.getEnrollmentServerState(primaryESTrackerObj);
        this.setEnrollmentServerHealthStatus(primaryESDetails, pESStatusFromTracker);
        info.setPrimaryEnrollmentServer(primaryESDetails);
        // Reasons use the tracker state computed above, and the local map is already filled.
        this.setEnrollmentServerStateReasons(info.getPrimaryEnrollmentServer(), po, pESStatusFromTracker, primaryESTrackerObj);

        TrackerObject secondaryESTrackerObj = null;
        if (isSecondaryESConfigured) {
            secondaryESTrackerObj = this.getEnrollmentServerFromTracker(
                secondaryESDetails.getDnsName(), false);
            final EnrollmentServerStatus sESstatusFromTracker =
                this.getEnrollmentServerState(secondaryESTrackerObj);
            this.setEnrollmentServerHealthStatus(
                secondaryESDetails, sESstatusFromTracker);
            info.setSecondaryEnrollmentServer(secondaryESDetails);
            this.setEnrollmentServerStateReasons(info.getSecondaryEnrollmentServer(), po, sESstatusFromTracker, secondaryESTrackerObj);
        }

        info.setAdDomainDnsName(
            po.get(TrueSSOMonitorEntityDefinition.DOMAIN_DNS_NAME));

        // Checks whether each server's own domain list names the connector domain. When no
        // secondary is configured, secondaryESTrackerObj is null, so the secondary flag is false.
        final boolean primaryConnectorDomainFound = this.isConnectorDomainPresent(primaryESTrackerObj, info.getAdDomainDnsName());
        final boolean secondaryConnectorDomainFound = this.isConnectorDomainPresent(secondaryESTrackerObj, info.getAdDomainDnsName());
        final TrackerObject pESDomainObj =
            this.getDomainData(info.getAdDomainDnsName(), this.getESDomainsFromTracker(
                primaryESTrackerObj, true));
        final TrackerObject sESDomainObj = isSecondaryESConfigured ?
            this.getDomainData(info.getAdDomainDnsName(), this.getESDomainsFromTracker(
                secondaryESTrackerObj, false)) : null;
        info.setAdDomainId(this.getAdDomainId(info.getAdDomainDnsName()));

        final DomainStatus status = this.setDomainHealth(
            pESDomainObj, isSecondaryESConfigured, sESDomainObj);
        info.setAdDomainStatus(status);
        // Primary domain reasons are always set. Secondary reasons are set only when a secondary
        // DNS is stored, so that field is otherwise left unset.
        info.setAdDomainPrimaryEnrollmentServerStateReasons(
            this.getDomainHealthReasons(pESDomainObj, primaryESTrackerObj, primaryConnectorDomainFound));

        if (isSecondaryESConfigured) {
            info.setAdDomainSecondaryEnrollmentServerStateReasons(
                this.getDomainHealthReasons(sESDomainObj, secondaryESTrackerObj, secondaryConnectorDomainFound));
        }

        List<TrackerObject> pCertifcateServersObjs = new ArrayList<>();
        List<TrackerObject> ptemplateObjs = new ArrayList<>();
        if (pESDomainObj != null) {
            this.populateCertServerAndTemplatesFromTracker(
                pESDomainObj, true, pCertifcateServersObjs, ptemplateObjs);
        }

        List<TrackerObject> sCertifcateServersObjs = new ArrayList<>();
        List<TrackerObject> stemplateObjs = new ArrayList<>();
        if (isSecondaryESConfigured && sESDomainObj != null) {
            this.populateCertServerAndTemplatesFromTracker(
                sESDomainObj, false, sCertifcateServersObjs, stemplateObjs);
        }

        info.setTemplateName(po.get(TrueSSOMonitorEntityDefinition.TEMPLATE_NAME));
        final TemplateStatus templateStatus =
            this.setTemplateHealth(ptemplateObjs, isSecondaryESConfigured, stemplateObjs, info.getTemplateName());
        info.setTemplateStatus(templateStatus);

        // Template reasons are computed from the same template lists that setTemplateHealth
        // scored.
        info.setTemplatePrimaryEnrollmentServerStateReasons(this.setTemplateStateReasons(po.get(TrueSSOMonitorEntityDefinition.TEMPLATE_NAME), ptemplateObjs, primaryConnectorDomainFound));
        if (isSecondaryESConfigured) {
            info.setTemplateSecondaryEnrollmentServerStateReasons(this.setTemplateStateReasons(po.get(TrueSSOMonitorEntityDefinition.TEMPLATE_NAME), stemplateObjs, secondaryConnectorDomainFound));
        }

        final Set<String> certificateServerNames = po.get(
            TrueSSOMonitorEntityDefinition.CERTIFICATE_SERVER_NAMES);

        // Passing the V2 details class makes getCertificateServerDetails attach per-server reasons
        // to each CA entry, using the connector-domain flags computed above.
        info.setCertificateServerDetails(
            this.getCertificateServerDetails(certificateServerNames, info.getTemplateName(),
            pCertifcateServersObjs, isSecondaryESConfigured, sCertifcateServersObjs, TrueSSOMonitorInfoV2.CertificateServerDetailsV2.class, primaryConnectorDomainFound, secondaryConnectorDomainFound));
        info.setStatus(this.getOverallState(info.getSecondaryEnrollmentServer(), info.getPrimaryEnrollmentServer(),
            info.getAdDomainStatus(), info.getTemplateStatus(), info.getCertificateServerDetails()));

        return info;
    }

    /**
     * Resolves the topology tracker for an enrollment server and stores it in pESTracker or
     * sESTracker depending on isPrimaryES. Returns null when no tracker name matches, or when the
     * tracker holds no server object; callers treat that as ERROR / UNREACHABLE_ON_POD.
     */
    private TrackerObject getEnrollmentServerFromTracker(String esDNSName, boolean isPrimaryES) {
        // The tracker name and the server key inside that tracker are both built from the DNS name
        // by CertSsoDefs.
        String esTrackerName = CertSsoDefs.createEnrollmentServerTopologyTrackerKey(esDNSName);
        boolean isTrackerFound = false;
        // The scan over tracker names is case-insensitive and only confirms that the tracker
        // exists. The instance itself is then fetched with the computed name.
        for (final String trackerName : TRACKER_MANAGER.getTrackerNames()) {
            if (trackerName.equalsIgnoreCase(esTrackerName)) {
                isTrackerFound = true;
                break;
            }
        }
        if (!isTrackerFound) {
            return null;
        }
        TrackerInstance esTracker = TRACKER_MANAGER.getTrackerInstance(esTrackerName);
        TrackerObject esObj = esTracker.getTrackerObject(CertSsoDefs.createEnrollmentServerTrackerKey(esDNSName));
        // The field is updated whenever the tracker exists, even if the server object turns out to
        // be missing below.
        if (isPrimaryES) {
            pESTracker = esTracker;
        } else {
            sESTracker = esTracker;
        }
        if (esObj == null) {
            LOGGER.debug("Could not find enrollment server in its tracker :" + esDNSName);
            return null;
        }
        return esObj;
    }

    /**
     * Maps the tracker's "connectionstate" to a status. Only the exact text "Connected" gives OK.
     * A null object, a missing value, "Disconnected" or any other text gives ERROR, with a warning
     * logged for the unexpected cases.
     */
    private EnrollmentServerStatus getEnrollmentServerState(TrackerObject trackerObj) {

        if (trackerObj == null) {
            LOGGER.warn("tracker object is null");
            return EnrollmentServerStatus.ERROR;
        }
        String trackerConnectionState = trackerObj.getString("connectionstate");
        if (trackerConnectionState == null) {
            LOGGER.warn("Empty tracker connection state value");
            return EnrollmentServerStatus.ERROR;
        }

        switch (trackerConnectionState) {
            case "Connected":
                return EnrollmentServerStatus.OK;

            case "Disconnected":
                return EnrollmentServerStatus.ERROR;

            default:
                LOGGER.warn("Unknown tracker connection state value: " + trackerConnectionState);
                return EnrollmentServerStatus.ERROR;
        }
    }

    /**
     * A server counts as OK only when the pod tracker reports OK and the local broker's map entry
     * equals "Connected", ignoring case. For example, tracker OK with local "Disconnected" gives
     * ERROR, and so does tracker OK with no map entry. When esDetails is null, nothing is set.
     */
    private void setEnrollmentServerHealthStatus(TrueSSOMonitorInfo.EnrollmentServerDetails esDetails, EnrollmentServerStatus esTrackerStatus) {
        String status = null;
        if (esDetails != null) {
            status = esDnsName2LocalTrackerStatusMap.get(esDetails.getDnsName());
        }

        // A null status, meaning no entry for this DNS name, falls through to ERROR.
        EnrollmentServerStatus esLocalTrackerStatus = "Connected".equalsIgnoreCase(status)
                ? EnrollmentServerStatus.OK
                : EnrollmentServerStatus.ERROR;

        if (esDetails != null) {
            if (esTrackerStatus == esLocalTrackerStatus && esTrackerStatus == EnrollmentServerStatus.OK) {
                esDetails.setStatus(EnrollmentServerStatus.OK);
            } else {
                esDetails.setStatus(EnrollmentServerStatus.ERROR);
            }
        }
    }

    /**
     * Resolves every domain DNS name that the server object lists into the domain's tracker
     * object, skipping names that have no object. It returns an empty list when the server object
     * is null or lists no domains.
     */
    private List<TrackerObject> getESDomainsFromTracker(TrackerObject esObject, boolean isPrimaryES) {
        // The field is only dereferenced inside the loop, which needs a non-null esObject. That
        // object comes from the same getEnrollmentServerFromTracker call that set this field.
        TrackerInstance esTracker = isPrimaryES ? pESTracker : sESTracker;
        List<String> domainDnsNames = (esObject != null) ? esObject.getStringList("domains") : null;
        List<TrackerObject> domainObjs = new ArrayList<>();
        if (domainDnsNames != null) {
            for (final String domainDnsName : domainDnsNames) {
                TrackerObject domainObj = esTracker.getTrackerObject(
                    CertSsoDefs.createDomainTrackerKey(domainDnsName));
                if (domainObj == null) {
                    LOGGER.debug("Could not find domain object in enrollment server tracker: " + domainDnsName);
                    continue;
                }
                domainObjs.add(domainObj);
            }
        }
        return domainObjs;
    }

    /**
     * Scores one domain object. Its "status" must be "Ready" and its "enrollcertstatus" must not
     * be "NotValid", or it scores ERROR. The "directorystate" then decides: "OK" gives OK and
     * "Degraded" gives WARN. For example, Ready, Valid and Pending together give ERROR.
     */
    private DomainStatus getDomainHealthState(TrackerObject domainObj) {
        if (domainObj == null) {
            return DomainStatus.ERROR;
        }
        if (!(domainObj.getString("status")
                .equalsIgnoreCase("Ready"))) {
            return DomainStatus.ERROR;
        }

        String esCertificateStatus = domainObj.getString("enrollcertstatus");
        if (esCertificateStatus.equalsIgnoreCase("NotValid")) {
            return DomainStatus.ERROR;
        }

        String replicationStatus = domainObj.getString("directorystate");
        if (replicationStatus.equalsIgnoreCase("OK")) {
            return DomainStatus.OK;
        } else if (replicationStatus.equalsIgnoreCase("Degraded")) {
            return DomainStatus.WARN;
        }
        return DomainStatus.ERROR;
    }

    /**
     * Collects every problem seen on one domain rather than stopping at the first, so the list can
     * hold up to three reasons. For example, "Connecting" with "Degraded" and "Valid" gives
     * CONNECTION_ESTABLISHING and REPLICATION_DEGRADED. An empty list means healthy.
     */
    private List<TrueSSOConnectorDomainStateReasons> getDomainHealthReasons(TrackerObject domainObj, TrackerObject esTrackerObj, boolean connectorDomainFound) {
        List<TrueSSOConnectorDomainStateReasons> retVal = new ArrayList<>();

        // If the ES object exists and lists the domain but the domain tracker object itself is
        // missing, domainObj is null and that is reported as NOT_FOUND as well.
        if (esTrackerObj == null || !connectorDomainFound || domainObj == null) {
            retVal.add(TrueSSOConnectorDomainStateReasons.NOT_FOUND);
            return retVal;
        }

        // These switches match text exactly, unlike the case-insensitive checks in
        // getDomainHealthState, so text that differs only in case falls to the default reasons
        // here.
        switch (domainObj.getString("status")) {
            case "Ready":
                break;
            case "Created":
            case "Initialized":
            case "Connecting":
                retVal.add(TrueSSOConnectorDomainStateReasons.CONNECTION_ESTABLISHING);
                break;
            case "Associated":
            case "Stopping":
            case "Failed":
            case "Unknown":
            default:
                retVal.add(TrueSSOConnectorDomainStateReasons.CONNECTION_FAILED);
                break;
        }
        switch (domainObj.getString("directorystate")) {
            case "OK":
                break;
            case "Degraded":
                retVal.add(TrueSSOConnectorDomainStateReasons.REPLICATION_DEGRADED);
                break;
            case "Pending":
                retVal.add(TrueSSOConnectorDomainStateReasons.REPLICATION_PENDING);
                break;
            case "Failed":
            default:
                retVal.add(TrueSSOConnectorDomainStateReasons.REPLICATION_FAILED);
                break;
        }
        // Any value other than "Valid" is reported as CERTIFICATE_NOT_VALID.
        switch (domainObj.getString("enrollcertstatus")) {
            case "Valid":
                break;
            case "NotValid":
            default:
                retVal.add(TrueSSOConnectorDomainStateReasons.CERTIFICATE_NOT_VALID);
                break;
        }
        return retVal;
    }

    /**
     * Returns the AD domain id for a DNS name, or null when the helper finds no matching domain.
     */
    private String getAdDomainId(String adDomainDnsName) {
        final ADDomainInfo adDomainInfo = this.adDomainHelper.findByDnsName(adDomainDnsName);
        if (adDomainInfo != null) {
            return adDomainInfo.getId();
        }
        return null;
    }

    /**
     * Merges the primary and secondary domain scores. The result is ERROR only when both are
     * ERROR, WARN when both are ERROR or WARN, and otherwise OK. For example, primary ERROR with
     * secondary OK gives OK, while primary WARN with secondary ERROR gives WARN. With no
     * secondary, the primary score is returned unchanged.
     */
    private DomainStatus setDomainHealth(TrackerObject primaryESDomainObj, boolean isSecondaryEsConfigured, TrackerObject secondaryESDomainObj) {
        DomainStatus primaryStatus = getDomainHealthState(primaryESDomainObj);
        DomainStatus secondaryStatus = isSecondaryEsConfigured
                ? getDomainHealthState(secondaryESDomainObj) : null;

        if (!isSecondaryEsConfigured) {
            return primaryStatus;
        }

        if (primaryStatus == DomainStatus.ERROR && secondaryStatus == DomainStatus.ERROR) {
            return DomainStatus.ERROR;
        } else if ((primaryStatus == DomainStatus.ERROR || primaryStatus == DomainStatus.WARN)
                && (secondaryStatus == DomainStatus.ERROR || secondaryStatus == DomainStatus.WARN)) {
            return DomainStatus.WARN;
        } else {
            return DomainStatus.OK;
        }
    }

    /**
     * Returns the first domain object whose "dnsname" matches ignoring case, or null when there is
     * no match or the list is null.
     */
    private TrackerObject getDomainData(String dnsName, List<TrackerObject> adDomainObjs) {
        if (adDomainObjs != null) {
            return adDomainObjs.stream()
                .filter(obj -> obj.getString("dnsname")
                    .equalsIgnoreCase(dnsName)).findFirst()
                .orElse(null);
        }
        return null;
    }

    /**
     * Finds the first template object whose "name" matches ignoring case. "SsoOptimal" gives OK
     * and "SsoAble" gives WARN. Any other status, or a missing template, including an empty list,
     * gives ERROR.
     */
    private TemplateStatus getTemplateHealthState(String templateName, List<TrackerObject> templateObjects) {
        TrackerObject templateObj = templateObjects.stream()
            .filter(obj -> obj.getString("name")
                .equalsIgnoreCase(templateName)).findFirst()
            .orElse(null);
        if (templateObj == null) {
            return TemplateStatus.ERROR;
        }
        String templateState = templateObj.getString("status");
        if (templateState.equalsIgnoreCase("SsoOptimal")) {
            return TemplateStatus.OK;
        } else if (templateState.equalsIgnoreCase("SsoAble")) {
            return TemplateStatus.WARN;
        }
        return TemplateStatus.ERROR;
    }

    /**
     * Builds the template reasons for one server. NOT_FOUND covers the connector domain missing
     * from the server and the template being absent. Otherwise the exact "status" text maps to at
     * most one reason, and "SsoOptimal" leaves the list empty.
     */
    private List<TemplateEnrollmentServerStateReasons> setTemplateStateReasons(String templateName, List<TrackerObject> templateObjects, boolean connectorDomainFound) {
        List<TemplateEnrollmentServerStateReasons> retVal = new ArrayList<>();

        if (templateObjects == null || !connectorDomainFound) {
            retVal.add(TemplateEnrollmentServerStateReasons.NOT_FOUND);
            return retVal;
        }
        TrackerObject templateObj = templateObjects.stream()
            .filter(obj -> obj.getString("name")
                .equalsIgnoreCase(templateName)).findFirst()
            .orElse(null);
        if (templateObj == null) {
            retVal.add(TemplateEnrollmentServerStateReasons.NOT_FOUND);
            return retVal;
        }
        final String templateState = templateObj.getString("status");
        // Smartcard-style states and any unlisted text all report ENABLED_BUT_UNUSABLE.
        switch (templateState) {
            case "SsoOptimal":
                break;
            case "SsoAble":
                retVal.add(TemplateEnrollmentServerStateReasons.SUPPORTED_NOT_OPTIMAL);
                break;
            case "NoCapability":
                retVal.add(TemplateEnrollmentServerStateReasons.NO_CAPABILITY);
                break;
            case "SmartcardInvalid":
            case "SmartcardManual":
            case "Smartcard":
            default:
                retVal.add(TemplateEnrollmentServerStateReasons.ENABLED_BUT_UNUSABLE);
                break;
        }
        return retVal;
    }

    /**
     * Merges the primary and secondary template scores with the same both-ERROR, both-not-OK,
     * otherwise-OK rule as setDomainHealth.
     */
    private TemplateStatus setTemplateHealth(List<TrackerObject> pESTemplateObjs, boolean isSecondaryEsConfigured, List<TrackerObject> sESTemplateObjs, String templateName) {
        final TemplateStatus primaryStatus = getTemplateHealthState(templateName, pESTemplateObjs);
        final TemplateStatus secondaryStatus = isSecondaryEsConfigured
                ? getTemplateHealthState(templateName, sESTemplateObjs) : null;

        if (!isSecondaryEsConfigured) {
            return primaryStatus;
        }

        if (primaryStatus == TemplateStatus.ERROR && secondaryStatus == TemplateStatus.ERROR) {
            return TemplateStatus.ERROR;
        } else if ((primaryStatus == TemplateStatus.ERROR || primaryStatus == TemplateStatus.WARN)
                && (secondaryStatus == TemplateStatus.ERROR || secondaryStatus == TemplateStatus.WARN)) {
            return TemplateStatus.WARN;
        } else {
            return TemplateStatus.OK;
        }
    }

    /**
     * Scores one CA for one server through ordered checks, and any failed check gives ERROR. The
     * CA must be present by name, list the template in "templatenames", have "connectionstate"
     * "Connected" and have "status" "Valid". Then "castatus" "OK" gives OK, "Degraded" gives WARN,
     * and any other value gives ERROR.
     */
    private CertificateServerStatus getCertificateServerHealthState(String certificateServerName, String templateName, List<TrackerObject> certicateObjs) {
        if (certicateObjs == null) {
            return CertificateServerStatus.ERROR;
        }
        TrackerObject caObject = certicateObjs.stream()
            .filter(obj -> obj.getString("name")
                .equalsIgnoreCase(certificateServerName)).findFirst()
            .orElse(null);
        if (caObject == null) {
            return CertificateServerStatus.ERROR;
        }

        // A missing "templatenames" list is treated as empty, so the template is not found.
        boolean isTemplateFound = false;
        final List<String> caTemplateNames = caObject.getStringList("templatenames");
        for (String tmpTemplateName : caTemplateNames != null ? caTemplateNames : new ArrayList<String>()) {
            if (StringUtils.equalsIgnoreCase(tmpTemplateName, templateName)) {
                isTemplateFound = true;
                break;
            }
        }
        if (!isTemplateFound) {
            return CertificateServerStatus.ERROR;
        }

        String trackerConnectionStatus = caObject.getString("connectionstate");
        if (trackerConnectionStatus == null ||
                !trackerConnectionStatus.equalsIgnoreCase("Connected")) {
            return CertificateServerStatus.ERROR;
        }
        String certificateStatus = caObject.getString("status");
        if (certificateStatus == null ||
                !certificateStatus.equalsIgnoreCase("Valid")) {
            return CertificateServerStatus.ERROR;
        }
        String trackerCaStatus = caObject.getString("castatus");
        if (trackerCaStatus == null) {
            return CertificateServerStatus.ERROR;
        }
        if (trackerCaStatus.equalsIgnoreCase("Degraded")) {
            return CertificateServerStatus.WARN;
        } else if (trackerCaStatus.equalsIgnoreCase("OK")) {
            return CertificateServerStatus.OK;
        }
        return CertificateServerStatus.ERROR;
    }

    /**
     * Reasons for one CA as seen by one enrollment server. NOT_FOUND cases return early. A missing
     * template is recorded but checking continues. SERVICE_UNAVAILABLE and DISCONNECTED also
     * return early, so certificate status is only reported for "Connected", "OK" or "Degraded"
     * connection states.
     */
    private List<TrueSSOMonitorEnums.CertificateServerStateReasons> setCertificateServerHealthStateReasons(String certificateServerName, String templateName, List<TrackerObject> certicateObjs, boolean connectorDomainFound) {
        // The reasons list accumulates entries, so a missing template and a connection problem can
        // both appear.
        List<TrueSSOMonitorEnums.CertificateServerStateReasons> retVal = new ArrayList<>();

        // An empty CA list also counts as not found here, before any name lookup.
        if (certicateObjs == null || certicateObjs.isEmpty() || !connectorDomainFound) {
            retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.NOT_FOUND);
            return retVal;
        }

        TrackerObject caObject = certicateObjs.stream()
                .filter(obj -> obj.getString("name")
                        .equalsIgnoreCase(certificateServerName)).findFirst()
                .orElse(null);

        if (caObject == null) {
            retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.NOT_FOUND);
            return retVal;
        }

        boolean isTemplateFound = false;
        final List<String> caTemplateNames = caObject.getStringList("templatenames");
        for (String tmpTemplateName : caTemplateNames != null ? caTemplateNames : new ArrayList<String>()) {
            if (StringUtils.equalsIgnoreCase(tmpTemplateName, templateName)) {
                isTemplateFound = true;
                break;
            }
        }
        // Recorded without returning, so connection and certificate checks still run. For example,
        // a missing template with connection "Unknown" gives CERTIFICATE_TEMPLATE_NOT_PUBLISHED
        // and then SERVICE_UNAVAILABLE.
        if (!isTemplateFound) {
            retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.CERTIFICATE_TEMPLATE_NOT_PUBLISHED);
        }

        String trackerConnectionStatus = caObject.getString("connectionstate");
        // "Connected" is accepted as in getCertificateServerHealthState; a missing connection
        // state is reported as disconnected.
        switch (StringUtils.defaultString(trackerConnectionStatus)) {
            case "Connected":
            case "OK":
                break;
            case "Degraded":
                retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.CONNECTED_DEGRADED);
                break;
            case "Unknown":
                retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.SERVICE_UNAVAILABLE);
                return retVal;
            default:
                retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.DISCONNECTED);
                return retVal;
        }
        // Reached only when the connection state is "Connected", "OK" or "Degraded". Each known
        // certificate status text maps to one reason, "Valid" adds nothing, and unlisted text adds
        // CERTIFICATE_UNKNOWN.
        String certificateStatus = caObject.getString("status");
        switch (certificateStatus) {
            case "Valid":
                break;
            case "NotYetValid":
                retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.CERTIFICATE_NOT_YET_VALID);
                break;
            case "Invalid":
                retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.CERTIFICATE_INVALID);
                break;
            case "Expired":
                retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.CERTIFICATE_EXPIRED);
                break;
            case "NotTrusted":
                retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.CERTIFICATE_NOT_TRUSTED);
                break;
            default:
                retVal.add(TrueSSOMonitorEnums.CertificateServerStateReasons.CERTIFICATE_UNKNOWN);
                break;
        }
        return retVal;
    }

    /**
     * True when the server object's "domains" list contains the connector domain, ignoring case.
     * It is false for a null server object or a missing list.
     */
    private boolean isConnectorDomainPresent(TrackerObject esTrackerObj, String adDomainDNSName) {
        final List<String> domainDnsNames =
            (esTrackerObj != null) ? esTrackerObj.getStringList("domains") : null;
        boolean connectorDomain = false;
        if (domainDnsNames != null) {
            for (final String domainDnsName : domainDnsNames) {
                // The loop has no break, so the flag becomes true on any match and never resets.
                if (domainDnsName.equalsIgnoreCase(adDomainDNSName)) {
                    connectorDomain = true;
                }
            }
        }
        return connectorDomain;
    }

    /**
     * Merges the primary and secondary scores for one CA with the same rule as setDomainHealth.
     * For example, primary WARN with secondary WARN gives WARN, while primary ERROR with secondary
     * OK gives OK.
     */
    private CertificateServerStatus getCertificateServerHealth(String certificateServerName, String templateName, List<TrackerObject> pCertObjects,
        boolean isSecondaryEsConfigured, List<TrackerObject> sCertObjects) {

        final CertificateServerStatus pCertState =
            getCertificateServerHealthState(certificateServerName, templateName, pCertObjects);
        final CertificateServerStatus sCertState = isSecondaryEsConfigured ?
            getCertificateServerHealthState(certificateServerName, templateName, sCertObjects) : null;

        if (!isSecondaryEsConfigured) {
            return pCertState;
        }

        if (pCertState == CertificateServerStatus.ERROR && sCertState == CertificateServerStatus.ERROR) {
            return CertificateServerStatus.ERROR;
        } else if ((pCertState == CertificateServerStatus.ERROR || pCertState == CertificateServerStatus.WARN)
            && (sCertState == CertificateServerStatus.ERROR || sCertState == CertificateServerStatus.WARN)) {
            return CertificateServerStatus.WARN;
        } else {
            return CertificateServerStatus.OK;
        }
    }

    /**
     * Produces one details entry per configured CA name, in the iteration order of the stored set.
     * The entry's merged status comes from the tracker CA objects gathered for each server.
     */
    private <T extends TrueSSOMonitorInfo.CertificateServerDetails> List<T> getCertificateServerDetails(Set<String> certificateServerNames, String templateName, List<TrackerObject> pCertObjects,
        boolean isSecondaryEsConfigured, List<TrackerObject> sCertObjects, Class<T> clazz, boolean primaryConnectorDomainFound, boolean secondaryConnectorDomainFound) {

        List<T> certServerDetails = new ArrayList<>();
        for (final String certificateServerName : certificateServerNames) {
            T certServerInfo;
            try {
                // Reflective construction lets the same loop build either the V1 or the V2 details
                // type. A construction failure becomes an UnexpectedServerException.
                certServerInfo = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception ex) {
                LOGGER.debug("Error while creating new instance", ex);
                throw new UnexpectedServerException("monitor.create.instance.unexpected.error", null, ex);
            }
            certServerInfo.setName(certificateServerName);
            certServerInfo.setStatus(
                getCertificateServerHealth(certificateServerName, templateName, pCertObjects,
                    isSecondaryEsConfigured, sCertObjects));
            certServerDetails.add(certServerInfo);

            // Only V2 entries carry reasons. Secondary reasons are added only when a secondary is
            // configured, and are otherwise left unset.
            if (certServerInfo instanceof TrueSSOMonitorInfoV2.CertificateServerDetailsV2) {
                ((TrueSSOMonitorInfoV2.CertificateServerDetailsV2) certServerInfo)
                    .setPrimaryEnrollmentServerStateReasons(
                        setCertificateServerHealthStateReasons(
                            certificateServerName, templateName, pCertObjects, primaryConnectorDomainFound));

                if (isSecondaryEsConfigured) {
                    ((TrueSSOMonitorInfoV2.CertificateServerDetailsV2) certServerInfo)
                        .setSecondaryEnrollmentServerStateReasons(
                            setCertificateServerHealthStateReasons(
                                certificateServerName, templateName, sCertObjects, secondaryConnectorDomainFound));
                }
            }
        }
        return certServerDetails;
    }

    /**
     * Rolls the component scores into one status. Enrollment servers give ERROR when every
     * configured server is ERROR, WARN when exactly one of two is ERROR, and OK otherwise. The
     * domain, template and CA scores are then added, and the worst state wins.
     */
    private <T extends TrueSSOMonitorInfo.CertificateServerDetails, U extends TrueSSOMonitorInfo.EnrollmentServerDetails> Status getOverallState(U secondaryEnrollmentServer, U primaryEnrollmentServer,
        DomainStatus adDomainStatus, TemplateStatus templateStatus, List<T> certificateServerDetails) {
        final Set<String> states = new HashSet<>();

        // With no secondary details, or with a secondary that has a null status, only the primary
        // decides the enrollment-server part.
        boolean errorFromPri = primaryEnrollmentServer.getStatus() == EnrollmentServerStatus.ERROR;
        if (secondaryEnrollmentServer != null && secondaryEnrollmentServer.getStatus() != null) {
            boolean errorFromSec = secondaryEnrollmentServer.getStatus() == EnrollmentServerStatus.ERROR;
            if (errorFromPri && errorFromSec) {
                states.add(Status.ERROR.toString());
            } else if (!errorFromPri && !errorFromSec) {
                states.add(Status.OK.toString());
            } else {
                states.add(Status.WARN.toString());
            }
        } else {
            if (errorFromPri) {
                states.add(Status.ERROR.toString());
            } else {
                states.add(Status.OK.toString());
            }
        }

        // Scores from different enum types are compared by their toString text. The rollup
        // therefore depends on DomainStatus, TemplateStatus and CertificateServerStatus using the
        // same ERROR, WARN and OK names as Status.
        states.add(adDomainStatus.toString());
        states.add(templateStatus.toString());
        final Set<String> certificateServerStates = new HashSet<>();
        certificateServerDetails.forEach(
            caState -> certificateServerStates.add(caState.getStatus().toString()));

        // CAs give OK only when every one is OK. A mix that includes OK gives WARN, as does WARN
        // without OK, and anything else gives ERROR. For example, {OK, ERROR} gives WARN, {WARN,
        // ERROR} gives WARN and {ERROR} gives ERROR. An empty CA list gives ERROR.
        if (certificateServerStates.contains(Status.OK.toString())) {
            if (certificateServerStates.size() == 1) {
                states.add(Status.OK.toString());
            } else {
                states.add(Status.WARN.toString());
            }
        } else if (certificateServerStates.contains(Status.WARN.toString())) {
            states.add(Status.WARN.toString());
        } else {
            states.add(Status.ERROR.toString());
        }

        // ERROR outranks WARN, which outranks OK.
        if (states.contains(Status.ERROR.toString())) {
            return Status.ERROR;
        } else if (states.contains(Status.WARN.toString())) {
            return Status.WARN;
        } else {
            return Status.OK;
        }
    }

    /**
     * Fills the caller's two lists, which act as outputs, with the CA objects named by the
     * domain's "caservernamelist" and the template objects those CAs publish. CA and template
     * names that have no tracker object are skipped.
     */
    private void populateCertServerAndTemplatesFromTracker(TrackerObject domainObj, boolean isPrimaryES,
                                                           List<TrackerObject> certifcateServersObjs, List<TrackerObject> templateObjs) {
        final List<String> caNames = domainObj
                .getStringList("caservernamelist");
        // CA and template keys are built from the domain's forest name together with the CA or
        // template name.
        final String forestDnsName = domainObj.getString("forestname");
        // Uses the tracker instance that the matching getEnrollmentServerFromTracker call recorded
        // earlier in this builder pass.
        final TrackerInstance esTracker = isPrimaryES ? pESTracker : sESTracker;
        // Template names are pooled across all CAs in a set, so a template published by several
        // CAs is looked up once.
        final Set<String> templateNames = new HashSet<>();
        if (caNames != null) {
            for (final String caName : caNames) {
                TrackerObject caObj = esTracker.getTrackerObject(
                        CertSsoDefs.createCaServerTrackerKey(forestDnsName, caName));
                if (caObj == null) {
                    LOGGER.debug("Could not find CA object in enrollment server tracker: " + caName);
                    continue;
                }
                final List<String> templateNamesStored =
                        caObj.getStringList("templatenames");
                if (templateNamesStored != null) {
                    templateNames.addAll(templateNamesStored);
                }
                certifcateServersObjs.add(caObj);
            }
        }
        for (final String templateName : templateNames) {
            TrackerObject templateObj = esTracker.getTrackerObject(
                    CertSsoDefs.createTemplateTrackerKey(
                            forestDnsName, templateName));
            if (templateObj == null) {
                LOGGER.debug("Could not find template object in enrollment server tracker: " + templateName);
                continue;
            }
            templateObjs.add(templateObj);
        }
    }

    /**
     * Fills the status map from the "certificatessohealth" tracker entry keyed by this machine's
     * NetBIOS name. That entry holds one name-value pair per enrollment server, where the name is
     * the DNS name and the value is the connection status. When the entry or its list is missing,
     * the method returns and the map keeps its existing contents.
     */
    private void initializeLocalTrackerStatusMap() {
        final TrackerInstance esHealthTracker = TRACKER_MANAGER.getTrackerInstance("certificatessohealth");
        final String localBrokerName = WinAuthUtils.getNetBIOSComputerName();
        final TrackerObject localBrokerEsHealth = esHealthTracker.getTrackerObject(localBrokerName);

        if (localBrokerEsHealth == null) {
            LOGGER.debug("Could not find local broker in enrollment server health tracker: ", localBrokerName);
            return;
        }

        final List<TrackerObject.NVP> localBrokerEsHealthNvpList =
                localBrokerEsHealth.getNVPList("enrollserverconnection");
        if (localBrokerEsHealthNvpList == null) {
            LOGGER.debug("Could not find broker enrollment server health list in tracker object.");
            return;
        }

        for (final TrackerObject.NVP localBrokerEsHealthNvp : localBrokerEsHealthNvpList) {
            // A pair without a DNS name has nothing to key on, so it is skipped.
            if (localBrokerEsHealthNvp.name == null) {
                LOGGER.debug("Found null enrollment server DNS name, ignoring.");
                continue;
            }
            // A missing value is stored as "Disconnected", so health scoring treats that server as
            // ERROR.
            if (localBrokerEsHealthNvp.value == null) {
                LOGGER.debug("Found null enrollment server status value, assuming disconnected.");
                this.esDnsName2LocalTrackerStatusMap.put(localBrokerEsHealthNvp.name, "Disconnected");
                continue;
            }
            // A later entry for the same DNS name, matched ignoring case by the map, replaces the
            // earlier one.
            this.esDnsName2LocalTrackerStatusMap.put(localBrokerEsHealthNvp.name, localBrokerEsHealthNvp.value);
        }
    }

    /**
     * Sets V2 enrollment-server reasons. The list is built only when the connector stores a
     * primary DNS name, and this holds for both the primary and the secondary call. A null tracker
     * object gives only UNREACHABLE_ON_POD. Otherwise a non-OK pod state and a local status other
     * than exactly "Connected" each add one reason.
     */
    private void setEnrollmentServerStateReasons(TrueSSOMonitorInfoV2.EnrollmentServerDetailsV2 info, DALPartialObject po, EnrollmentServerStatus pESStatusFromTracker, TrackerObject primaryESTrackerObj) {
        final String primaryEsDns = po.get(
                TrueSSOMonitorEntityDefinition.PRIMARY_ENROLLMENT_SERVER_DNS);

        if (primaryEsDns != null) {
            List<EnrollmentServerStateReasons> stateReasons = new ArrayList<>();

            if (primaryESTrackerObj == null) {
                stateReasons.add(EnrollmentServerStateReasons.UNREACHABLE_ON_POD);
            } else {
                switch (pESStatusFromTracker) {
                    case OK:
                        break;
                    default:
                        stateReasons.add(EnrollmentServerStateReasons.UNREACHABLE_ON_POD);
                }

                // This compares case-sensitively, unlike setEnrollmentServerHealthStatus. A local
                // value of "connected" is therefore reported as UNREACHABLE_ON_LOCAL_BROKER here,
                // even though it scores OK there.
                String status = esDnsName2LocalTrackerStatusMap.get(info.getDnsName());
                if (!"Connected".equals(status)) {
                    stateReasons.add(EnrollmentServerStateReasons.UNREACHABLE_ON_LOCAL_BROKER);
                }
            }

            info.setStateReasons(stateReasons);
        }
    }
}
