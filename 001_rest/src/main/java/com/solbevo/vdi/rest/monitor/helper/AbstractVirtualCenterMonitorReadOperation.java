/*
 * Builds virtual-center monitor records for the REST layer, as a template whose subclasses choose
 * the concrete model types and add extra fields through the post-processing hooks. list() and
 * get() first check privileges, then map each virtual-center entry through
 * getVirtualCenterMonitorInfo. That method counts the pools tied to the center, then gathers its
 * host and datastore records, and hands them with the grouped connection-server data to
 * postProcessInfo. Host and datastore processing for one center share a single fresh context
 * object, and hosts are always read first.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedDatacenter;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.monitor.entity.VirtualCenterMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractVirtualCenterMonitorReadOperation<T extends VirtualCenterMonitorInfoV2, U extends VirtualCenterMonitorInfo.VCMonitorConnectionServer, V extends VirtualCenterMonitorInfo.VCMonitorHost, W extends VirtualCenterMonitorInfo.VCMonitorDatastore>
      implements VirtualCenterMonitorReadOperation<T> {

   private static final Logger LOGGER = Logger.getLogger(AbstractVirtualCenterMonitorReadOperation.class);
   private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the Virtual Center";
   private final DefaultDALContext dalContext;
   private final VDIContext vdiContext;
   private final PermissionHelper permissionHelper;
   /**
    * Both stores are bound once in the constructor from the injected DAL context and reused by
    * every call; vcStore holds virtual-center entries, csStore holds connection-server entries.
    */
   private DALObjectStore vcStore;
   private DALObjectStore csStore;
   private DALObjectStore vcStoreV2;

   @Autowired
   public AbstractVirtualCenterMonitorReadOperation(DefaultDALContext dalContext,
         VDIContext vdiContext, PermissionHelper permissionHelper) {
      super();
      this.dalContext = dalContext;
      this.vdiContext = vdiContext;
      this.permissionHelper = permissionHelper;
      vcStore = VirtualCenterMonitorEntityDefinition.VCH_INFO_ED.getObjectStore(dalContext);
      csStore = VirtualCenterMonitorEntityDefinition.VCH_CS_COMMON_ENTITY_DEFINITION.getObjectStore(dalContext);
   }

   protected abstract Class<T> getModelClass();

   protected abstract T createModel();

   protected abstract U createVCCsModel();

   protected abstract V createVCHostModel();

   protected abstract W createVCDatastoreModel();

   /**
    * The base class never attaches guidToCsData, hosts or datastores to info itself, so only an
    * implementation of this hook decides whether and where they appear in the result.
    */
   protected abstract void postProcessInfo(T info, DALPartialObject po, String vcGuid,
         Map<String, List<U>> guidToCsData, List<V> hosts, List<W> datastores);

   protected abstract void postProcessConnectionServerInfo(DALPartialObject po, U csData);

   protected abstract void postProcessHostInfo(DALPartialObject po, V host, String vcGuid,
         VirtualCenterMonitorReadOperationContext context);

   protected abstract void postProcessDatastoreInfo(DALPartialObject po, W datastore, String vcGuid,
         VirtualCenterMonitorReadOperationContext context);

   @Override
   public List<T> list() {
      // The privilege check runs before any store is read, so a caller without either view
      // privilege gets the permission error and no data.
      enforcePrivilegeForVCMonitor();
      List<T> result = new ArrayList<>();
      try (DALPagedResult pr = vcStore.list()) {
         // Passing null makes getConnectionPOs return every connection-server entry grouped by
         // virtual-center GUID; the whole map is rebuilt for each virtual center in the listing.
         pr.forEach(po -> result.add(getVirtualCenterMonitorInfo(po, getConnectionPOs(null))));
      }
      return result;
   }

   @Override
   public T get(String id) {
      enforcePrivilegeForVCMonitor();
      try {

         // The id is looked up as an object GUID, and the found object's id is then used to keep
         // only the connection servers of this center.
         DALPartialObject po = vcStore.getByObjectGUID(id);
         return getVirtualCenterMonitorInfo(po, getConnectionPOs(po.getObjectId()));
      } catch (ObjectNotFound e) {
         LOGGER.debug(OBJECT_NOT_FOUND_ERROR_MSG, e);
         throw new EntityNotFoundException("monitor.virtual-center.find.error", null, id,
               new ObjectNotFound());
      }
   }

   public T getVirtualCenterMonitorInfo(DALPartialObject po,
         Map<String, List<U>> guidToCsData) {
      String vcGuid = po.getObjectId();
      T info = createModel();
      MappingUtils.read(info, VirtualCenterMonitorEntityDefinition.VCH_INFO_ED, po);
      // Pools are counted by distinguished name, not by GUID; see getNumDesktopPoolsAndFarms.
      info.setDesktopPoolsAndFarmsCount(getNumDesktopPoolsAndFarms(vcGuid));

      // A new context per center keeps state that the host hooks leave for the datastore hooks
      // from leaking into another center's record.
      VirtualCenterMonitorReadOperationContext context =
            new VirtualCenterMonitorReadOperationContext();
      // Java evaluates arguments left to right, so getHostData runs before getDatastoreData and
      // both see the same context.
      postProcessInfo(info, po, vcGuid, guidToCsData, getHostData(vcGuid, context),
            getDatastoreData(vcGuid, context));
      return info;
   }

   /**
    * Each object id is expected in the form name|vcGuid; for example "cs01|abc" gives the name
    * "cs01" under key "abc". A null vcGuid keeps every entry, otherwise the GUID match ignores
    * case, and each map key holds only centers that had at least one entry.
    */
   public Map<String, List<U>> getConnectionPOs(String vcGuid) {
      Map<String, List<U>> result = new HashMap<>();
      try (DALPagedResult pr = csStore.list()) {
         for (DALPartialObject po : pr) {

            String[] splitObjectId = po.getObjectId().split("\\|");
            String cbName = splitObjectId[0];
            String curVcGuid = splitObjectId[1];
            // The list is created the first time a GUID is seen, so later entries for the same
            // GUID are appended to it.
            if (vcGuid == null || vcGuid.equalsIgnoreCase(curVcGuid)) {
               List<U> list = result.get(curVcGuid);
               if (list == null) {
                  list = new ArrayList<>();
                  result.put(curVcGuid, list);
               }

               U csData = createVCCsModel();
               csData.setName(cbName);
               MappingUtils.read(csData, VirtualCenterMonitorEntityDefinition.VCH_CS_COMMON_ENTITY_DEFINITION,
                     po);
               // The validity flag is only set when the mapping produced a certificate object;
               // BooleanUtils.isTrue treats a null stored value as false.
               if (csData.getCertificate() != null) {
                  csData.getCertificate().setValid(BooleanUtils.isTrue(
                        po.get(VirtualCenterMonitorEntityDefinition.VCH_CS_CERT_VALID)));
               }
               // As with the certificate flag, a missing stored value yields false rather than
               // null.
               csData.setThumbprintAccepted(BooleanUtils.isTrue(
                     po.get(VirtualCenterMonitorEntityDefinition.VCH_CS_THUMBPRINTACCEPTED)));
               postProcessConnectionServerInfo(po, csData);
               list.add(csData);
            }
         }
      }
      return result;
   }

   /**
    * Finds the datacenter whose datastore list contains this datastore's id, then joins that
    * datacenter's full path from the cache with the datastore name, e.g. a path "/dc1" and name
    * "ds1" give "/dc1/ds1".
    */
   public String getDatastorePath(DALObjectStore datacenterStore, DALPartialObject datastorePO,
         String vcGuid) {
      Set<String> datastoreSet = Collections.singleton(datastorePO.getObjectId());
      AttrFilter filter = AttrFilter.Contains(
            VirtualCenterMonitorEntityDefinition.VCH_DATACENTER_DATASTORES, datastoreSet);
      try {
         try (DALPagedResult pr = datacenterStore.filter(filter)) {
            // Only the first matching datacenter is used, even if several list the same datastore.
            String datacenterMoid = ((DALPartialObject) pr.next(1).get(0)).getObjectId();
            CachedDatacenter dc = CachedDatacenter.get(vcGuid, datacenterMoid);
            return dc.getFullVcPath() + "/" + datastorePO
                  .get(VirtualCenterMonitorEntityDefinition.VCH_DATASTORE_NAME);
         }
      } catch (NoSuchElementException | NotInCacheException e) {
         // The path is left null instead of failing, so the datastore is still returned by
         // getDatastoreData.
         LOGGER.debug(OBJECT_NOT_FOUND_ERROR_MSG, e);
         LOGGER.error("Failed to find datastore path for datastore: " + datastorePO.getObjectId());
         return null;
      }
   }

   /**
    * Datacenter and datastore definitions are per center, so both stores are built from vcGuid on
    * each call.
    */
   public List<W> getDatastoreData(String vcGuid,
         VirtualCenterMonitorReadOperationContext context) {
      List<W> datastoreList = new ArrayList<>();
      // The datacenter store is opened once here and reused for every datastore's path lookup.
      DALObjectStore datacenterStore = VirtualCenterMonitorEntityDefinition
            .getDatacenterDefn(vcGuid).getObjectStore(dalContext);
      DALEntityDefinition datastoreED = VirtualCenterMonitorEntityDefinition.getDatastoreDefn(vcGuid);
      DALObjectStore datastoreStore = datastoreED.getObjectStore(dalContext);

      try (DALPagedResult pr = datastoreStore.list()) {
         pr.forEach(po -> {
            W data = createVCDatastoreModel();
            MappingUtils.read(data, datastoreED, po);
            // The path is set before the hook runs, so postProcessDatastoreInfo can see or
            // overwrite it.
            data.getDetails().setPath(getDatastorePath(datacenterStore, po, vcGuid));
            postProcessDatastoreInfo(po, data, vcGuid, context);
            datastoreList.add(data);
         });
      }
      return datastoreList;
   }

   /**
    * Each host entry is mapped through the center's host definition, given its vGPU types, and
    * then passed to postProcessHostInfo before being added.
    */
   public List<V> getHostData(String vcGuid, VirtualCenterMonitorReadOperationContext context) {
      List<V> hostList = new ArrayList<>();
      DALEntityDefinition hostDef = VirtualCenterMonitorEntityDefinition.getHostDefn(vcGuid);
      DALObjectStore hostStore = hostDef.getObjectStore(dalContext);
      try (DALPagedResult pr = hostStore.list()) {
         pr.forEach(po -> {
            V data = createVCHostModel();
            MappingUtils.read(data, hostDef, po);
            // The stored vGPU types are copied into a new list rather than shared with the partial
            // object.
            data.getDetails().setVgpuTypes(
                  po.get(VirtualCenterMonitorEntityDefinition.VCH_HOST_VGPUTYPES)
                        .stream().collect(Collectors.toList()));
            postProcessHostInfo(po, data, vcGuid, context);
            hostList.add(data);
         });
      }
      return hostList;
   }

   /**
    * Matches pools against the center's distinguished name, ignoring case; when no name is found
    * the result is 0, and the long count is narrowed to int.
    */
   public int getNumDesktopPoolsAndFarms(String vcGuid) {
      Set<PoolInformation> pools = DesktopTracker.getInstance().getAllPools();
      String vcDN = AdamVCManager.getInstance().getDN(vdiContext, vcGuid);
      return (int) pools.stream()
            .filter(pool -> vcDN != null && vcDN.equalsIgnoreCase(pool.getVmVCDN())).count();
   }

   /**
    * The caller needs at least one of the two view privileges; holding either one is enough.
    */
   public void enforcePrivilegeForVCMonitor() {
      permissionHelper.enforceAtLeastOnePrivilege(
            "monitor.virtual-center.read.permission.error", null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
   }
}
