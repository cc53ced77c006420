/*
 * Lists the datacenters of one vCenter, identified by its GUID, as DatacenterInfo records. The
 * public listing enforces VC_CONFIG_VIEW, gathers the datacenters through the unchecked variant,
 * and then applies the request's filter and sort from QueryContextHolder. The unchecked variant is
 * public and does no privilege check. It resolves the vCenter's CN from the GUID, asks a new
 * VirtualCenter for the datacenter inventory nodes, and copies each node's managed object
 * reference value, name and path into a DatacenterInfo.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.external.model.DatacenterInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryNode;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DatacenterService {

    private static final Logger LOGGER = Logger.getLogger(DatacenterService.class);

    private final PermissionHelper permissionHelper;
    private final FilterHelper<DatacenterInfo> filterHelper;
    private final SortingHelper<DatacenterInfo> sortingHelper;

    private VDIContext vdiContext;

    @Autowired
    public DatacenterService(PermissionHelper permissionHelper, FilterHelper<DatacenterInfo> filterHelper,
                             SortingHelper<DatacenterInfo> sortingHelper, VDIContext vdiContext) {
        this.permissionHelper = permissionHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
        this.vdiContext = vdiContext;
    }

    public List<DatacenterInfo> listDatacenters(String vcId) {
        return listDatacenterByVc(vcId);
    }

    private List<DatacenterInfo> listDatacenterByVc(String vcId) {
        // The privilege check comes first, so a caller without VC_CONFIG_VIEW never triggers a
        // directory or vCenter call.
        this.permissionHelper.enforcePrivileges("external.datacenter.read.permission.error", null, List.of(AdminPrivilege.VC_CONFIG_VIEW));
        return filterAndSort(listDatacentersWithoutPermissionCheck(vcId));
    }

    public List<DatacenterInfo> listDatacentersWithoutPermissionCheck(String vcId) {
        List<DatacenterInfo> dcList;
        List<InventoryNode> nodes;
        IVirtualCenter virtualCenter = new VirtualCenter();
        try {
            // An ADAMServerException from either the CN lookup or the datacenter query becomes
            // EntityNotFoundException carrying vcId; vCenter communication faults become
            // UnexpectedServerException.
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(this.vdiContext, vcId);
            nodes = virtualCenter.getDatacentersFromVC(this.vdiContext, vcCn);
        } catch (ADAMServerException e) {
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcId, e);
        } catch (VCServerException | VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.datacenter.read.unexpected.error", null, e);
        }

        // The request's filter and sort are not applied here: they belong to the caller's own
        // listing. A null or empty node list returns an immutable empty list.
        if (nodes == null || nodes.isEmpty()) {
            return Collections.emptyList();
        }

        dcList = new ArrayList<>();
        for (InventoryNode node : nodes) {
            dcList.add(buildDatacenterInfo(node));
        }
        return dcList;
    }

    /**
     * The datacenter ID is the node's managed object reference value rather than a GUID, so every
     * node must carry a reference.
     */
    private static DatacenterInfo buildDatacenterInfo(InventoryNode node) {
        DatacenterInfo datacenterInfo = new DatacenterInfo();
        datacenterInfo.setId(node.getMor().getValue());
        datacenterInfo.setName(node.getName());
        datacenterInfo.setPath(node.getPath());
        return datacenterInfo;
    }


    /**
     * With no search context, or a context without a filter, the predicate accepts every
     * datacenter. The comparator always comes from the sorting context. Stream.toList returns an
     * unmodifiable list.
     */
    private List<DatacenterInfo> filterAndSort(List<DatacenterInfo> datacenterInfos) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        Predicate<DatacenterInfo> filter = datacenterInfo -> true;
        if (baseFilter != null) {
            filter = this.filterHelper.createFilter(baseFilter);
        }
        Comparator<DatacenterInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        return datacenterInfos.stream()
                .filter(filter)
                .sorted(sorter)
                .toList();
    }


}
