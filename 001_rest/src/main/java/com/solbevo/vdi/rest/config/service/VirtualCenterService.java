/*
 * Spring service that serves virtual center configuration for the REST layer. Most list, get,
 * create, update and remove calls are passed straight to read and write operation objects, one per
 * model version, built once in the constructor. The logic it carries itself marks datastores for
 * archival. It checks the forensics privilege, finds the host or cluster in the VC cache and lists
 * its datastores. It then sorts the requested ids into newly accepted, already archival and not
 * found, writes the merged path list back through the shared VC manager and raises an admin event.
 * Storage-detail and certificate requests check privileges, then defer to VirtualCenterHelper.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.common.AdminEventLogger;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.VirtualCenterReadOperation;
import com.solbevo.vdi.rest.config.helper.VirtualCenterReadOperationV1;
import com.solbevo.vdi.rest.config.helper.VirtualCenterReadOperationV2;
import com.solbevo.vdi.rest.config.helper.VirtualCenterReadOperationV3;
import com.solbevo.vdi.rest.config.helper.VirtualCenterReadOperationV4;
import com.solbevo.vdi.rest.config.helper.VirtualCenterReadOperationV5;
import com.solbevo.vdi.rest.config.helper.VirtualCenterReadOperationV6;
import com.solbevo.vdi.rest.config.helper.VirtualCenterWriteOperation;
import com.solbevo.vdi.rest.config.helper.VirtualCenterWriteOperationV2;
import com.solbevo.vdi.rest.config.helper.VirtualCenterWriteOperationV3;
import com.solbevo.vdi.rest.config.model.CertificateData;
import com.solbevo.vdi.rest.config.model.ServerSpec;
import com.solbevo.vdi.rest.config.model.StorageDetailsInfo;
import com.solbevo.vdi.rest.config.model.StorageDetailsSpec;
import com.solbevo.vdi.rest.config.model.VirtualCenterCreateSpecV3;
import com.solbevo.vdi.rest.config.model.VirtualCenterCreateSpecV4;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfo;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfoV2;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfoV3;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfoV4;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfoV5;
import com.solbevo.vdi.rest.config.model.VirtualCenterInfoV6;
import com.solbevo.vdi.rest.config.model.VirtualCenterUpdateSpecV3;
import com.solbevo.vdi.rest.config.model.VirtualCenterUpdateSpecV4;
import com.solbevo.vdi.rest.external.helper.VirtualCenterHelper;
import com.solbevo.vdi.rest.external.helper.VirtualSANHelper;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryDatastoreNode;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Service class performing catch all operations for virtual center objects
 */
@Service
public class VirtualCenterService {

   /**
    * Process-wide singleton shared by all instances; the archival path uses it both to read the VC
    * record by its cn and to persist the updated record.
    */
   protected static final AdamVCManager VC_MANAGER = AdamVCManager.getInstance();

   private final VirtualCenterHelper virtualCenterHelper;

   private final VDIContext vdiContext;

   private final PermissionHelper permissionHelper;

   private final RestEventLogger eventLogger;

   /**
    * Kept on the instance and also handed to both write operations built in the constructor.
    */
   @Autowired
   private final KeyAgreementService keyAgreementService;


   /**
    * Serves V3 create and update specs and also removal; the constructor fills it with a
    * VirtualCenterWriteOperationV2 instance.
    */
   private final VirtualCenterWriteOperation<VirtualCenterCreateSpecV3, VirtualCenterUpdateSpecV3> virtualCenterWriteOperationV1;

   /**
    * Serves V4 create and update specs; the constructor fills it with a
    * VirtualCenterWriteOperationV3 instance.
    */
   private final VirtualCenterWriteOperationV3<VirtualCenterCreateSpecV4, VirtualCenterUpdateSpecV4> virtualCenterWriteOperationV2;

   /**
    * Each read operation field is bound to one info model version, and the matching public list or
    * get methods go only through it.
    */
   private final VirtualCenterReadOperation<VirtualCenterInfo> virtualCenterReadOperationV1;

   private final VirtualCenterReadOperation<VirtualCenterInfoV2> virtualCenterReadOperationV2;

   private final VirtualCenterReadOperation<VirtualCenterInfoV3> virtualCenterReadOperationV3;

   private final VirtualCenterReadOperation<VirtualCenterInfoV4> virtualCenterReadOperationV4;

   private final VirtualCenterReadOperation<VirtualCenterInfoV5> virtualCenterReadOperationV5;

   private final VirtualCenterReadOperation<VirtualCenterInfoV6> virtualCenterReadOperationV6;

   /**
    * Operation objects are created here rather than injected, so they all share this service's
    * context, permission helper and event logger. VirtualSANHelper is not stored; only the V5 and
    * V6 read operations receive it.
    */
   @Autowired
   public VirtualCenterService(final VDIContext vdiContext, final PermissionHelper permissionHelper,
                               final VirtualCenterHelper virtualCenterHelper, final RestEventLogger eventLogger,
                               final KeyAgreementService keyAgreementService,
                               final VirtualSANHelper virtualSANHelper) {
      this.vdiContext = vdiContext;
      this.permissionHelper = permissionHelper;
      this.virtualCenterHelper = virtualCenterHelper;
      this.eventLogger = eventLogger;
      this.keyAgreementService = keyAgreementService;
      // Only the write operations get the event logger and key agreement service; the read
      // operations get just context and permissions.
      virtualCenterWriteOperationV1 = new VirtualCenterWriteOperationV2<>(vdiContext, permissionHelper, eventLogger, keyAgreementService);
      virtualCenterWriteOperationV2 = new VirtualCenterWriteOperationV3<>(vdiContext, permissionHelper, eventLogger, keyAgreementService);
      virtualCenterReadOperationV1 = new VirtualCenterReadOperationV1<>(vdiContext, permissionHelper);
      virtualCenterReadOperationV2 = new VirtualCenterReadOperationV2<>(vdiContext, permissionHelper);
      virtualCenterReadOperationV3 = new VirtualCenterReadOperationV3<>(vdiContext, permissionHelper);
      virtualCenterReadOperationV4 = new VirtualCenterReadOperationV4<>(vdiContext, permissionHelper);
      virtualCenterReadOperationV5 = new VirtualCenterReadOperationV5<>(vdiContext, permissionHelper, virtualSANHelper);
      virtualCenterReadOperationV6 = new VirtualCenterReadOperationV6<>(vdiContext, permissionHelper, virtualSANHelper);
   }

   private static final Logger LOGGER = Logger.getLogger(VirtualCenterService.class);

   /**
    * List and get methods add no checks of their own; any permission enforcement lies with the
    * operation objects, which are given the PermissionHelper.
    */
   public List<VirtualCenterInfo> listVirtualCenterInfo() {
      return virtualCenterReadOperationV1.listVirtualCenterInfo();
   }

   public List<VirtualCenterInfoV2> listVirtualCenterInfoV2() {
      return virtualCenterReadOperationV2.listVirtualCenterInfo();
   }

   public List<VirtualCenterInfoV3> listVirtualCenterInfoV3() {
      return virtualCenterReadOperationV3.listVirtualCenterInfo();
   }

   public List<VirtualCenterInfoV4> listVirtualCenterInfoV4() {
      return virtualCenterReadOperationV4.listVirtualCenterInfo();
   }

   public List<VirtualCenterInfoV6> listVirtualCenterInfoV6() {
      return virtualCenterReadOperationV6.listVirtualCenterInfo();
   }

   /**
    * Returns whatever identifier string the write operation produces for the new virtual center.
    */
   public String createVirtualCenter(final VirtualCenterCreateSpecV3 createSpec) {
      return virtualCenterWriteOperationV1.createVirtualCenter(createSpec);
   }

   public void updateVirtualCenter(final String id, VirtualCenterUpdateSpecV3 spec) {
      virtualCenterWriteOperationV1.updateVirtualCenter(id, spec);
   }

   public String createVirtualCenterV4(final VirtualCenterCreateSpecV4 createSpec) {
      return virtualCenterWriteOperationV2.createVirtualCenter(createSpec);
   }

   public void updateVirtualCenterV4(final String id, VirtualCenterUpdateSpecV4 spec) {
      virtualCenterWriteOperationV2.updateVirtualCenter(id, spec);
   }

   /**
    * Returns one response entry per requested id: OK when newly marked, CONFLICT when its path is
    * already archival, NOT_FOUND when no datastore of the host or cluster has that id. The
    * forensics privilege is enforced for this vcenterId before any lookup.
    */
   public List<BulkItemResponseInfo> markDatastoresForArchival(String vcenterId,
                                                               final String hostOrClusterId, Set<String> datastoreIds) {
      // Check for the privilege
      permissionHelper.enforcePrivileges("config.virtual-center.forensics.permission.error", null, vcenterId,
                                         List.of(AdminPrivilege.FORENSICS));
      try {
         // Get all the data stores for the given host or cluster and compare with input
         // ids
         IVirtualCenter virtualCenter = new VirtualCenter();
         // The cn derived from the guid is the key for both the cache manager and the VC manager
         // below.
         String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
         CachedComputeResource cachedCR = VcCachingManager.getInstance(vcCn).getComputeResource(hostOrClusterId);
         // On a cache miss the connection is probed first, so if the probe throws, that exception
         // propagates instead of the not-found error.
         if (cachedCR == null) {
            virtualCenter.testVcConnection(vdiContext, vcCn);
            throw new EntityNotFoundException("external.host-or-cluster.find.error", null, hostOrClusterId);
         }

         final VC vc = (VC) VC_MANAGER.getById(vdiContext, vcCn);
         // Datastores are listed under the full VC path of the cached compute resource, not by its
         // id.
         final List<InventoryDatastoreNode> nodes = virtualCenter.getDatastoreList(vc,
                                                                                   cachedCR.getFullVcPath(),
                                                                                   "VIEW_COMPOSER");
         // Accepted ids, ids whose path is already archival, and the paths of both kinds are
         // gathered separately; the response list collects OK and CONFLICT entries in node order.
         Set<String> validDatastoreIds = new HashSet<>();
         List<String> archivalDatastorePaths = new ArrayList<>();
         Set<String> existingDatastoreIds = new HashSet<>();
         List<BulkItemResponseInfo> responseInfos = new ArrayList<>();
         if (!CollectionUtils.isEmpty(nodes)) {
            for (InventoryDatastoreNode node : nodes) {
               // If all the ids received have been validated we will come out of the loop
               if (datastoreIds.size() == validDatastoreIds.size()) {
                  break;
               }
               // validate the datastore id
               validateDatastoreId(datastoreIds, vc, validDatastoreIds, archivalDatastorePaths, existingDatastoreIds,
                                   responseInfos, node);
            }
         }
         // Collect the requested ids that were not found
         List<String> notFoundDatastoreIds = (List<String>) CollectionUtils.disjunction(new ArrayList<String>(datastoreIds),
                                                                                        validDatastoreIds);
         notFoundDatastoreIds.removeAll(existingDatastoreIds);
         // Update the archival data store paths in the VC object and update to the ADAM
         // server
         if (!(CollectionUtils.isEmpty(vc.getArchivalDatastores()))) {
            // Merging stored paths and passing through a HashSet removes duplicates, including the
            // already-archival paths added again during validation; the resulting order is not
            // preserved.
            archivalDatastorePaths.addAll(vc.getArchivalDatastores());
            archivalDatastorePaths = new ArrayList<>(new HashSet<>(archivalDatastorePaths));
         }
         // When the VC had no stored archival list, the collected paths are set as they are,
         // without the dedup pass.
         vc.setArchivalDatastores(archivalDatastorePaths);
         // Errors from the ADAM update fall into the catch below and become an unexpected-server
         // error.
         VC_MANAGER.update(vdiContext, vc);

         // Add response for data stores that are not found
         for (String datastoreId : notFoundDatastoreIds) {
            // NOT_FOUND entries come after all OK and CONFLICT entries.
            responseInfos.add(new BulkItemResponseInfo("config.virtual-center.datastore.id.find.error", null, datastoreId,
                                                       HttpStatus.NOT_FOUND));
         }
         // Raise an event
         if (!validDatastoreIds.isEmpty()) {
            // The event is raised only when at least one datastore was newly added; conflicts
            // alone raise nothing.
            logArchivalDatastoreUpdateEvent(validDatastoreIds, vc.getUrl());
         }
         return responseInfos;
      } catch (ADAMServerException | VCServerException | VCUnexpectedFault e) {
         LOGGER.debug(e);
         throw new UnexpectedServerException("config.virtual-center.read.unexpected.error", null, e);
      }
   }

   /**
    * Validate datastore id
    */
   private void validateDatastoreId(Set<String> datastoreIds, final VC vc, Set<String> validDatastoreIds,
                                    List<String> archivalDatastorePaths, Set<String> existingDatastoreIds,
                                    List<BulkItemResponseInfo> responseInfos, final InventoryDatastoreNode node) {
      // The managed object reference value is the datastore id compared with the request; nodes
      // that were not requested are ignored entirely.
      String datastoreId = node.getMor().getValue();
      if (datastoreIds.contains(datastoreId)) {
         // The path is kept for both outcomes, so an already-archival datastore stays in the list
         // written back.
         archivalDatastorePaths.add(node.getPath());
         // Duplicate check
         if (!(CollectionUtils.isEmpty(vc.getArchivalDatastores()))
             && vc.getArchivalDatastores().contains(node.getPath())) {
            existingDatastoreIds.add(datastoreId);
            responseInfos.add(new BulkItemResponseInfo("config.virtual-center.archival.datastore.already.exist.error", null,
                                                       datastoreId, HttpStatus.CONFLICT));
         } else {
            // Add data store ids to valid data store ids
            validDatastoreIds.add(datastoreId);
            responseInfos.add(new BulkItemResponseInfo(datastoreId, HttpStatus.OK));
         }
      }
   }

   /**
    * Logs an event for datastores added as archival datastores
    */
   private void logArchivalDatastoreUpdateEvent(final Set<String> datastoreIds, final String vcAddress) {
      // Records the addition as an edit of the VC's ArchivalDatastores attribute, tagged with
      // change type ADD.
      EventType eventType = EventType.ADMIN_VC_EDITED;
      // Map.ofEntries rejects null values, so a VC with a null URL makes this call throw
      // NullPointerException. The new value is the set's toString, such as "[x, y]".
      Map<EventAttribute, String> attrs = Map.ofEntries(Map.entry(EventAttribute.PROP_VC_ADDRESS, vcAddress),
                                                        Map.entry(EventAttribute.PROP_ATTR_CHANGE_TYPE,
                                                                  AdminEventLogger.ChangeType.ADD.toString()),
                                                        Map.entry(EventAttribute.PROP_ATTR_NAME, "ArchivalDatastores"),
                                                        Map.entry(EventAttribute.PROP_ATTR_VALUE_NEW, datastoreIds.toString()));
      eventLogger.createAndSendEvent(eventType, attrs);
   }

   /**
    * Holding either global or VC config-view privilege is enough.
    */
   public StorageDetailsInfo getStorageDetails(final StorageDetailsSpec spec) {
      permissionHelper.enforceAtLeastOnePrivilege("config.virtual-center.read.permission.error", null, null,
                                                  List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                                                          AdminPrivilege.VC_CONFIG_VIEW));
      // When a virtual center id is given it takes precedence, and the server details spec is
      // ignored.
      if (spec.getVirtualCenterId() != null) {
         return virtualCenterHelper.getStorageDetailsWithID(spec.getVirtualCenterId());
      }
      return virtualCenterHelper.getStorageDetailsWithServerDetailsSpec(spec.getServerDetailsSpec());
   }

   /**
    * Unlike storage details, this needs the global config-view privilege; VC config view alone is
    * not accepted.
    */
   public CertificateData validateVirtualCenterCertificate(final ServerSpec spec) {
      permissionHelper.enforcePrivileges("config.virtual-center.read.permission.error", null,
                                         List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      return virtualCenterHelper.validateCertificate(spec);
   }

   public VirtualCenterInfoV3 getVirtualCenter(final String id) {
      return virtualCenterReadOperationV3.getVirtualCenterInfo(id);
   }

   public VirtualCenterInfoV4 getVirtualCenterV4(final String id) {
      return virtualCenterReadOperationV4.getVirtualCenterInfo(id);
   }

   /**
    * Removal goes through the write operation that also serves V3 specs.
    */
   public void removeVirtualCenter(final String id) {
      virtualCenterWriteOperationV1.removeVirtualCenter(id);
   }

   /**
    * V5 reads go through the operation that was given VirtualSANHelper, as do V6 lists.
    */
   public VirtualCenterInfoV5 getVirtualCenterV5(final String id) {
      return virtualCenterReadOperationV5.getVirtualCenterInfo(id);
   }

   public List<VirtualCenterInfoV5> listVirtualCenterInfoV5() {
      return virtualCenterReadOperationV5.listVirtualCenterInfo();
   }
}
