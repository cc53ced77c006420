package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;
import com.solbevo.vdi.rest.federation.model.CPAEnums;
import com.solbevo.vdi.rest.federation.model.PodFederationInfo;
import com.solbevo.vdi.rest.federation.model.SiteInfo;
import com.solbevo.vdi.rest.federation.service.SiteService;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.List;

/**
 * Abstract class for reading Pod Federation configuration.
 * Implements common logic for fetching federation information.
 *
 * @param <T> The type of PodFederationInfo to be returned
 */
public abstract class AbstractCPAReadOperation<T extends PodFederationInfo> {
    private static final Logger LOGGER = Logger.getLogger(AbstractCPAReadOperation.class);
    protected final PermissionHelper permissionHelper;
    protected final SiteService siteService;
    protected final DALObjectStore globalCommonConfigStore;

    /**
     * Constructor
     *
     * @param permissionHelper Helper for checking permissions.
     * @param siteService Service for fetching site info.
     * @param globalCommonConfigStore Data access store for CPA Pod Federation info.
     */
    protected AbstractCPAReadOperation(PermissionHelper permissionHelper, SiteService siteService, DALObjectStore globalCommonConfigStore) {
        this.permissionHelper = permissionHelper;
        this.siteService = siteService;
        this.globalCommonConfigStore = globalCommonConfigStore;
    }

    /**
     * Get Pod Federation configuration information.
     * Populates basic attributes, connection server status, and site info.
     * Field population is conditionally based on user privileges.
     *
     * @return PodFederationInfo containing the federation configuration.
     */
    public T getFederationInfo() {
        CPAEnums.ConnectionServerCPAStatus summarizedStatus = FederationUtil.getSummarizedLMVStatusForLocalBrokerAndPod();
        String federationId = FederationUtil.getPodFederationId();
        T info = newInfo();

        // Federation details are filled only when a federation id exists, the caller holds
        // federated LDAP view, and the summarized local status is ENABLED.
        if ((federationId != null) &&
                permissionHelper.checkPrivileges(List.of(AdminPrivilege.FEDERATED_LDAP_VIEW)) &&
                CPAEnums.ConnectionServerCPAStatus.ENABLED.equals(summarizedStatus)) {
            populate(info, federationId);
        }

        // The local status is always set, whatever the caller's privileges.
        info.setLocalConnectionServerStatus(summarizedStatus);
        // Per-server statuses need either global config view or federated LDAP view.
        if (permissionHelper.checkAtLeastOnePrivilege(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                AdminPrivilege.FEDERATED_LDAP_VIEW))) {
            info.setConnectionServerStatuses(FederationUtil.getLocalPodCSStatuses());
        }

        return info;
    }

    private void populate(T info, String federationId) {
        try {
            // A missing federation object is only logged, leaving guid and name unset; sites are
            // still read below.
            DALObjectStore.DALPartialObject po = globalCommonConfigStore.get(federationId);
            info.setGuid(po.get(FederationUtil.ATTR_DEF_FEDERATED_CLUSTER_ID));
            info.setName(po.get(FederationUtil.ATTR_DEF_DISPLAY_NAME));

            // Subclass hook, called only when the federation object was found.
            postProcess(info, po);
        } catch (ObjectNotFound e) {
            LOGGER.error("Failed to retrieve PodFederation name. Message: " + e.getMessage());
        }

        List<SiteInfo> siteList = siteService.listSites();
        // A federation with no sites is treated as an invalid state rather than an empty list.
        if ((siteList == null) || siteList.isEmpty()) {
            throw new InvalidStateException("federation.cpa.site.null.error", null);
        }
        // Only site ids are returned, not full site records.
        info.setSites(siteList.stream().map(SiteInfo::getId).toList());
    }

    /**
     * Create a new instance of the Pod Federation information.
     *
     * @return New instance of a type T extending PodFederationInfo.
     */
    protected abstract T newInfo();

    /**
     * Perform additional post-processing on the retrieved federation information.
     *
     * @param info The PodFederationInfo object to be populated further.
     * @param po The DALPartialObject containing raw federation data.
     */
    protected abstract void postProcess(T info, DALObjectStore.DALPartialObject po);
}
