/*
 * Lists the datastore clusters reachable from one host or cluster in a vCenter, as
 * DatastoreClusterInfo records. After requiring at least one of GLOBAL_CONFIG_VIEW or
 * VC_CONFIG_VIEW, it resolves the vCenter CN from its GUID and finds the host or cluster in that
 * vCenter's compute-resource cache. It then loads the VC object and asks a VirtualCenter for the
 * datastore clusters under the resource's full inventory path. Each node is mapped to IDs,
 * datacenter, sizes in MB and member datastore IDs, and then the request's filter and sort are
 * applied. Unknown vCenter or host/cluster IDs become not-found errors; directory and vCenter
 * faults become one unexpected-server error.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.external.model.DatastoreClusterInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryDatastoreClusterNode;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;
import com.solbevo.vim25hic.ManagedObjectReference;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DatastoreClusterService {

    /**
     * MessageFormat pattern whose {0} takes the entity kind, giving "Host or cluster with
     * requested id was not found."
     */
    private static final String ENTITY_NOT_FOUND_MESSAGE = "{0} with requested id was not found.";
    private static final String UNEXPECTED_SERVER_MESSAGE = "An error occurred while trying to read datastore cluster info.";

    private static final Logger LOG = Logger.getLogger(DatastoreClusterService.class);

    private final PermissionHelper permissionHelper;
    private final FilterHelper<DatastoreClusterInfo> filterHelper;
    private final SortingHelper<DatastoreClusterInfo> sortingHelper;
    private final VDIContext vdiContext;

    @Autowired
    public DatastoreClusterService(PermissionHelper permissionHelper,
                                   FilterHelper<DatastoreClusterInfo> filterHelper,
                                   SortingHelper<DatastoreClusterInfo> sortingHelper,
                                   VDIContext vdiContext) {
        this.permissionHelper = permissionHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
        this.vdiContext = vdiContext;
    }

    public List<DatastoreClusterInfo> listDatastoreClusters(String vcenterId, String hostOrClusterId) {

        // Holding any one of the two view privileges is enough, and the check runs before any
        // directory or vCenter access.
        this.permissionHelper.enforceAtLeastOnePrivilege(
                "external.datastore-cluster.read.permission.error",
                null,
                null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));

        try {
            String vcCn = getVcenterCn(vcenterId);
            IVirtualCenter iVirtualCenter = new VirtualCenter();
            CachedComputeResource cachedComputeResource = getCachedComputeResource(vcCn, hostOrClusterId, iVirtualCenter);
            // The VC object is fetched by CN and cast because getDatastoreClusterList takes the VC
            // rather than the CN string.
            VC vc = (VC) AdamVCManager.getInstance().getById(this.vdiContext, vcCn);

            List<InventoryDatastoreClusterNode> datastoreClusterList = iVirtualCenter.getDatastoreClusterList(vc, cachedComputeResource.getFullVcPath(), "VIRTUAL_CENTER");
            // A null list yields an immutable empty list, returned without filtering or sorting.
            if(datastoreClusterList == null){
                return Collections.emptyList();
            }

            // Each record carries the caller's own vcenterId and hostOrClusterId, so the response
            // echoes the request's IDs. vcCn is used only to resolve the datacenter.
            final List<DatastoreClusterInfo> infos = datastoreClusterList.stream()
                    .map(inventoryDatastoreClusterNode -> mapInventoryNodeToDatastoreClusterInfo(inventoryDatastoreClusterNode, vcCn, vcenterId, hostOrClusterId))
                    .collect(Collectors.toList());

            return filterAndSort(infos);

        } catch (ADAMServerException | VCUnexpectedFault | VCServerException e) {
            // The cause is logged at trace level only, and clients see a generic read error.
            LOG.trace(UNEXPECTED_SERVER_MESSAGE, e);
            throw new UnexpectedServerException("external.datastore-cluster.read.unexpected.error", (Object[]) null);
        }
    }

    /**
     * A not-found from the GUID lookup is replaced by one keyed to the virtual-center find error
     * with the requested ID. An ADAMServerException passes through to the caller's handler.
     */
    private String getVcenterCn(String vcenterId) throws ADAMServerException {
        try {
            return VirtualCenterUtil.getCnFromVcGuid(this.vdiContext, vcenterId);
        }
        catch (EntityNotFoundException e) {
            LOG.trace(e.getMessage(), e);
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId);
        }
    }


    /**
     * Looks the resource up in the per-vCenter cache keyed by CN. On a miss it tests the vCenter
     * connection first, and if that test throws, the exception reaches the caller's handler
     * instead of the not-found error. The not-found error is raised only when the test returns
     * normally.
     */
    private CachedComputeResource getCachedComputeResource(String vcCn, String hostOrClusterId, IVirtualCenter iVirtualCenter) throws ADAMServerException, VCServerException, VCUnexpectedFault {
        CachedComputeResource cachedComputeResource = VcCachingManager.getInstance(vcCn).getComputeResource(hostOrClusterId);
        if (cachedComputeResource == null) {
            iVirtualCenter.testVcConnection(this.vdiContext, vcCn);

            String errorMessage = MessageFormat.format(ENTITY_NOT_FOUND_MESSAGE, "Host or cluster");
            LOG.trace(errorMessage);
            throw new EntityNotFoundException("external.host-or-cluster.find.error", null, hostOrClusterId);
        }
        return cachedComputeResource;
    }

    public DatastoreClusterInfo mapInventoryNodeToDatastoreClusterInfo(InventoryDatastoreClusterNode inventoryDatastoreClusterNode, String vcCn, String vcenterId, String hostOrClusterId) {
        DatastoreClusterInfo datastoreClusterInfo = new DatastoreClusterInfo();
        datastoreClusterInfo.setId(inventoryDatastoreClusterNode.getId());
        datastoreClusterInfo.setName(inventoryDatastoreClusterNode.getName());
        datastoreClusterInfo.setPath(inventoryDatastoreClusterNode.getPath());
        // The datacenter ID is resolved from the node's inventory path within the vCenter named by
        // vcCn.
        datastoreClusterInfo.setDatacenterId(VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn, inventoryDatastoreClusterNode.getPath()));
        datastoreClusterInfo.setHostOrClusterId(hostOrClusterId);
        datastoreClusterInfo.setVcenterId(vcenterId);
        // Dividing by 1024 * 1024 gives the MB fields; for example 5,368,709,120 becomes 5120.
        datastoreClusterInfo.setCapacityMb(inventoryDatastoreClusterNode.getCapacity() / (1024 * 1024));
        datastoreClusterInfo.setFreeSpaceMb(inventoryDatastoreClusterNode.getFreeSpace() / (1024 * 1024));
        // Member datastores are exposed only by their managed object reference values.
        List<String> datastoreIds = inventoryDatastoreClusterNode.getDatastores().stream()
                .map(ManagedObjectReference::getValue)
                .collect(Collectors.toList());
        datastoreClusterInfo.setDatastoreIds(datastoreIds);
        return datastoreClusterInfo;
    }

    /**
     * A missing search context, or one with no filter, keeps every cluster. Sorting always follows
     * the sorting context, and the result is an unmodifiable list from Stream.toList.
     */
    private List<DatastoreClusterInfo> filterAndSort(List<DatastoreClusterInfo> datastoreClusterInfos) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        Predicate<DatastoreClusterInfo> filter = datastoreClusterInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }
        Comparator<DatastoreClusterInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        return datastoreClusterInfos.stream()
                .filter(filter)
                .sorted(sorter)
                .toList();
    }
}
