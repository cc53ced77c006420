/*
 * Reads desktop pool records from the DAL store and turns each into a versioned REST model, either
 * as a filtered, paged list or as a single pool fetched by object GUID. The list path builds a DAL
 * filter from the caller's filter or the request's search context, restricts it to folders where
 * the caller holds POOL_VIEW, records the total count and then walks the page. The single path
 * fetches the record first and then enforces the privilege on that id. Both paths feed getInfo,
 * which maps attributes with a per-request context of DN-to-id maps and clears fields that do not
 * fit the pool's type, source or assignment. Subclasses supply the model class, a fresh model
 * instance and a postProcessInfo hook, which runs before the automated-only adjustments.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.adam.AdamFolderManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALPagedResultControls;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.LDAPObjectStore;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.NoPossibleResultsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.CustomFilterConfigurer;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.PaginationUtils;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.common.utils.SortingUtils;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV2;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV5;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV6;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * T is the REST model version that is produced, and S is the per-request context that holds the
 * folder and vCenter DN-to-id maps shared across every pool mapped in one call.
 */
public abstract class AbstractDesktopPoolReadOperation<T extends DesktopPoolInfoV2, S extends DesktopPoolReadOperationsContextV2> implements DesktopPoolReadOperation<T, S> {
   private static final Logger LOGGER = Logger.getLogger(AbstractDesktopPoolReadOperation.class);
   protected final VDIContext vdiContext;
   protected final DALObjectStore readDesktopPoolStore;
   /**
    * Holds the vCenter store that reads the object GUID attribute, so a vCenter id given in a
    * filter can be resolved to its DN.
    */
   protected final DALObjectStore vcenterDALObjectStoreWithObjectGUID;
   protected final DalFilterHelper dalFilterHelper;
   protected final DesktopPoolHelper desktopPoolHelper;
   protected final PermissionHelper permissionHelper;
   protected final InventoryHelper inventoryHelper;

   protected AbstractDesktopPoolReadOperation(DefaultDALContext defaultDALContext, VDIContext vdiContext, DalFilterHelper dalFilterHelper, DesktopPoolHelper desktopPoolHelper, PermissionHelper permissionHelper, InventoryHelper inventoryHelper) {
      this.vdiContext = vdiContext;
      this.readDesktopPoolStore = DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
      this.desktopPoolHelper = desktopPoolHelper;
      this.dalFilterHelper = dalFilterHelper;
      // OBJECT_GUID is requested explicitly so that getByObjectGUID can locate vCenter records by
      // the id clients send.
      this.vcenterDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.createObjectStore(defaultDALContext, AttrDefn.asList(new AttrDefn[]{LDAPObjectStore.OBJECT_GUID}));
      this.permissionHelper = permissionHelper;
      this.inventoryHelper = inventoryHelper;
   }

   protected abstract Class<T> getModelClass();

   protected abstract T createModel();

   /**
    * Called on every mapped pool after the common attributes, GPU and provisioning data are set,
    * but before the automated-only trimming, so later steps can still null fields that this hook
    * sets.
    */
   protected abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo, S context);

   @Override
   public List<T> listDesktopPools() {
      // Uses default paging controls and a null filter, so the search filter held in the request
      // context, if any, still applies.
      DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
      List<T> desktopPools = this.listDesktopPools(controls, (Filter.BaseFilter)null);
      return desktopPools;
   }

   @Override
   public List<T> listDesktopPools(DALPagedResultControls controls, Filter.BaseFilter baseFilter) {
      // Sorting parameters are written into the controls before the query, so both the page
      // boundaries and the order follow the requested sort.
      SortingUtils.updateDALControlsWithSortingParams(controls, DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY);
      // An explicit filter takes precedence, and the request-scoped search filter is used only
      // when the caller passes none.
      if (baseFilter == null) {
         Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
         if (searchFilterContext.isPresent()) {
            baseFilter = ((SearchFilterContext)searchFilterContext.get()).getFilter();
         }
      }

      // The folder map is preloaded here because a page maps many pools, and a shared map avoids a
      // directory lookup for each pool.
      S context = this.createContext(true);
      AttrFilter filter = null;
      if (baseFilter != null) {
         try {
            filter = this.dalFilterHelper.createDalFilter(baseFilter, DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY, this.getModelClass(), this.getCustomDalFilterHandler(context));
         } catch (NoPossibleResultsException e) {
            LOGGER.debug("There are no desktop pools", e);
            List<T> emptyList = Collections.emptyList();
            return emptyList;
         }
      }

      // The folder-privilege clause is combined with the user filter before counting, so both the
      // total and the page include only pools in folders where the caller holds POOL_VIEW.
      filter = this.permissionHelper.addFolderPrivilegesToFilter("inventory.desktop-pool.read.permission.error", null, List.of(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN, filter);
      // The total is a separate count over the full filter and does not depend on the page size or
      // offset in the controls.
      QueryContextHolder.setTotalCount(this.readDesktopPoolStore.countWithFilter(filter));
      List<T> result = new ArrayList();

      try {
         DALObjectStore.DALPagedResult pos = this.readDesktopPoolStore.filter(filter, controls);
         Throwable primaryException = null;

         // Close the paged result, keeping any close failure as suppressed on the primary exception
         try {
            // Every record on the page is mapped with the same context, so folder and vCenter ids
            // resolved for one pool are reused for the next.
            pos.forEach((po) -> {
               result.add(this.getInfo(po, context));
            });
         } catch (Throwable t) {
            primaryException = t;
            throw t;
         } finally {
            if (pos != null) {
               if (primaryException != null) {
                  try {
                     pos.close();
                  } catch (Throwable closeException) {
                     primaryException.addSuppressed(closeException);
                  }
               } else {
                  pos.close();
               }
            }

         }
      } catch (Exception e) {
         // Failures from the query, from mapping a record or from closing the result are all
         // routed to the helper's exception handling.
         this.desktopPoolHelper.handleException(e);
      }

      return PaginationUtils.handlePaginatedResponse(result);
   }

   @Override
   public T getDesktopPool(String id) {
      DALObjectStore.DALPartialObject po = null;

      try {
         // The record is fetched before the privilege check, so an unknown id is reported through
         // the not-found handler and not as a permission error.
         po = this.readDesktopPoolStore.getByObjectGUID(id);
         this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.read.permission.error", null, id, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_VIEW));
      } catch (ObjectNotFound e) {
         this.desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
      } catch (DataLayerException e) {
         this.desktopPoolHelper.handleException(e);
      }

      // A single read skips preloading the folder map, because only one pool's folder id is
      // needed.
      S context = this.createContext(false);
      return this.getInfo(po, context);
   }

   protected S createContext(boolean loadContext) {
      S context = (S) new DesktopPoolReadOperationsContextV2();
      if (loadContext) {
         this.loadContext(context);
      }

      return context;
   }

   protected void loadContext(S context) {
      try {
         // Builds the folder DN-to-id map in one directory call, so getFolderId can usually answer
         // from the map.
         context.setFolderDnToIdMap(this.inventoryHelper.prepareAdamFolderDnToIdMap());
      } catch (ADAMServerException e) {
         this.desktopPoolHelper.handleException(e);
      }

   }

   // Maps REST filter field names onto the matching DAL attributes
   protected CustomFilterConfigurer getCustomDalFilterHandler(S context) {
      return (filter) -> {
         // vcenterId arrives as the vCenter's object GUID and is rewritten into a filter on the DN
         // attribute. For example, vcenterId equal to G becomes a filter on the DN of the vCenter
         // whose GUID is G. An unknown G raises EntityNotFoundException. These branches cast to
         // EqualsFilter, so only equality filters are expected on these names.
         if ("vcenterId".equals(filter.getName())) {
            Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter)filter;
            equalsFilter.setName(InventoryEntityDefinition.VIRTUAL_CENTER_DN.getName());
            String vcenterDn = (String)equalsFilter.getValue();
            if (vcenterDn != null) {
               equalsFilter.setValue(this.getVcenterDnFromId(vcenterDn));
            }
         } else if ("provisioningStatusData.instantClonePendingImStreamId".equals(filter.getName())) {
            Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter)filter;
            equalsFilter.setName(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID.getName());
         } else if ("provisioningStatusData.instantClonePendingImTagId".equals(filter.getName())) {
            Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter)filter;
            equalsFilter.setName(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID.getName());
         } else {
            // Every other field name goes to the access-group handler, which may rewrite
            // folder-related filters.
            this.inventoryHelper.customDalFilterHandlerForAccessGroup(filter);
         }

         return filter;
      };
   }

   private T getInfo(DALObjectStore.DALPartialObject po, S context) {
      T info = this.createModel();

      try {
         // The entity definition is chosen from the stored pool type, so RDS and manual pools are
         // read with their own attribute sets.
         MappingUtils.read(info, this.getDALEntityDefinition(po), po);
         this.populateShortcutLocations(info, po);
         info.setAccessGroupId(this.getFolderId((String)po.get(InventoryEntityDefinition.FOLDER_DN), context.getFolderDnToIdMap()));
         info.setVcenterId(this.getVcenterId(po, context.getVcenterDnToIdMap(), info.getType(), info.getSource()));
         // Pools other than RDS clear the farm id and the RDS multi-session flag, and always
         // report HTML access as enabled.
         if (info.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            info.setFarmId((String)null);
            info.getDisplayProtocolSettings().setHtmlAccessEnabled(true);
            info.setAllowRdsPoolMultiSessionPerUser((Boolean)null);
         }

         // Floating assignment has no automatic user assignment settings, so that block is
         // removed.
         if (info.getUserAssignment() == DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING) {
            info.setAutomaticUserAssignment((DesktopPoolInfoV2.DesktopPoolAutomaticUserAssignmentSettings)null);
         }

         // Tracker data is looked up by the record's object id, and may be null when the tracker
         // does not know the pool.
         PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(po.getObjectId());
         this.populateProvisioningStatusData(info, po);
         this.populateGPUInfo(info, po);
         this.postProcessInfo(info, po, poolInfo, context);
         // Pools that are not AUTOMATED stop here after dropping delete-or-refresh-after-logoff,
         // so tracker data, naming and sysprep handling apply only to automated pools.
         if (info.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            if (info.getSessionSettings() != null) {
               info.getSessionSettings().setDeleteOrRefreshMachineAfterLogoff((DesktopPoolInfoV2.DesktopPoolDeleteOrRefreshMachinesAfterLogoff)null);
            }

            return info;
         }

         // An automated pool that the tracker does not know is returned without its resource pool,
         // naming and sysprep adjustments, and the unset step is also skipped.
         if (poolInfo == null) {
            LOGGER.debug("Desktop pool {} not be found in DesktopTracker", new Object[]{po.getObjectId()});
            return info;
         }

         this.setSysPrepCustomizationSpecId(info, po);
         info.getProvisioningSettings().setResourcePoolId(poolInfo.getRpMoid());
         // A blank name prefix means specific naming: the machine count comes from the tracker and
         // pattern naming is removed. Otherwise pattern naming is kept and specific naming is
         // removed.
         String patternPrefix = (String)po.get(DesktopPoolEntityDefinition.NAME_PREFIX);
         if (RestStringUtils.isBlank(patternPrefix)) {
            info.getSpecificNamingSettings().setNumMachines(poolInfo.getMachineCount());
            info.setPatternNamingSettings((DesktopPoolInfoV2.DesktopPoolPatternNamingSettings)null);
         } else {
            info.setSpecificNamingSettings((DesktopPoolInfoV2.DesktopPoolSpecificNamingSettings)null);
         }

         this.unsetNonApplicableFieldsForAutomatedPool(info);
      } catch (Exception e) {
         this.desktopPoolHelper.handleException(e);
      }

      return info;
   }

   private void unsetNonApplicableFieldsForAutomatedPool(T info) {
      // AWS_CORE pools keep every field, and none of the trimming below applies to them.
      if (info.getSource() == DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
         return;
      }
      // SDRS cluster and the accelerator regeneration days are cleared for every source except
      // VIRTUAL_CENTER.
      if (info.getSource() != DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
         if (info.getStorageSettings() != null) {
            info.getStorageSettings().getDatastores().stream().forEach((ds) -> {
               ds.setSdrsCluster((String)null);
            });
         }

         if (info.getViewStorageAcceleratorSettings() != null) {
            info.getViewStorageAcceleratorSettings().setRegenerateViewStorageAcceleratorDays((Integer)null);
         }
      }

      // Refresh of the OS disk after logoff stays only for dedicated instant-clone pools. For
      // example, floating instant clone clears it, and dedicated VIRTUAL_CENTER also clears it.
      if (info.getUserAssignment() == DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING || info.getSource() != DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         if (info.getSessionSettings() != null) {
            info.getSessionSettings().setRefreshOsDiskAfterLogoff((DesktopPoolInfoV2.DesktopPoolRefreshOsDiskAfterLogoff)null);
         }
      }

      if (info.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         // Floating instant-clone pools drop the reclaim-disk-space flag, and cloneprep settings
         // stay only when the customization type is CLONE_PREP.
         if (info.getUserAssignment() == DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING && info.getStorageSettings() != null) {
            info.getStorageSettings().setReclaimVmDiskSpace((Boolean)null);
         }

         if (info.getCustomizationSettings() != null && info.getCustomizationSettings().getCustomizationType() != DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP) {
            info.getCustomizationSettings().setCloneprepCustomizationSettings((DesktopPoolInfoV2.DesktopPoolCloneprepCustomizationSettings)null);
         }
      }

   }

   private void populateShortcutLocations(T info, DALObjectStore.DALPartialObject po) {
      // Models that are DesktopPoolInfoV5, including any subclass of it, receive shortcut
      // locations as an enum set, while others receive the list form.
      if (info instanceof DesktopPoolInfoV5) {
         ((DesktopPoolInfoV5)info).setShortcutLocationsV2((Set)po.get(DesktopPoolEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET_READ));
      } else {
         info.setShortcutLocations((List)po.get(DesktopPoolEntityDefinition.SHORTCUT_LOCATIONS_READ));
      }

   }

   private void populateProvisioningStatusData(T info, DALObjectStore.DALPartialObject po) {
      // Provisioning status data is copied only for automated pools and only into models that are
      // not DesktopPoolInfoV6.
      if (!(info instanceof DesktopPoolInfoV6) && info.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
         info.setProvisioningStatusData((DesktopPoolInfoV2.DesktopPoolProvisioningStatusData)po.get(DesktopPoolEntityDefinition.PROVISIONING_STATUS_DATA));
      }

   }

   private String getFolderId(String folderDn, Map<String, String> dnToIdMap) {
      // Each folder DN is resolved at most once per context: a miss queries ADAM and caches the
      // GUID, and an ADAM failure surfaces as UnexpectedServerException.
      return (String)dnToIdMap.computeIfAbsent(folderDn, (k) -> {
         try {
            return AdamFolderManager.getInstance().getFolderObjectGUID(this.vdiContext, folderDn);
         } catch (ADAMServerException e) {
            throw new UnexpectedServerException("inventory.access-group.read.unexpected.error", (Object[])null, e);
         }
      });
   }

   private String getVcenterId(DALObjectStore.DALPartialObject po, Map<String, String> dnToIdMap, DesktopPoolEnums.DesktopPoolType type, DesktopPoolEnums.DesktopPoolSource source) {
      String vcenterId = null;
      String vcenterDn = (String)po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
      // A vCenter id is set only for managed desktops that have a vCenter DN. It comes from the
      // record's own VIRTUAL_CENTER_ID attribute and is cached by DN, so the first pool seen for a
      // DN supplies the id for the rest.
      if (vcenterDn != null && DesktopPoolUtil.isManagedDesktop(type, source)) {
         vcenterId = (String)dnToIdMap.computeIfAbsent(vcenterDn, (k) -> {
            return (String)po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
         });
      }

      return vcenterId;
   }

   private DALEntityDefinition getDALEntityDefinition(DALObjectStore.DALPartialObject po) {
      DesktopPoolEnums.DesktopPoolType type = (DesktopPoolEnums.DesktopPoolType)po.get(DesktopPoolEntityDefinition.POOL_TYPE);
      // For example, a MANUAL pool with source UNMANAGED uses the unmanaged manual definition, a
      // MANUAL pool with any other source uses the managed one, and AUTOMATED or a missing type
      // uses the default read entity.
      if (type == DesktopPoolEnums.DesktopPoolType.RDS) {
         return DesktopPoolEntityDefinition.RDS_DESKTOP_POOL_READ_ENTITY;
      } else if (type == DesktopPoolEnums.DesktopPoolType.MANUAL) {
         return po.get(DesktopPoolEntityDefinition.POOL_SOURCE) == DesktopPoolEnums.DesktopPoolSource.UNMANAGED ? DesktopPoolEntityDefinition.UNMANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY : DesktopPoolEntityDefinition.MANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY;
      } else {
         return DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY;
      }
   }

   private String getVcenterDnFromId(String vcenterId) {
      try {
         // Looks up the vCenter record by GUID and converts its object id into the DN that the DAL
         // filter compares against.
         return LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getDN(this.vcenterDALObjectStoreWithObjectGUID.getByObjectGUID(vcenterId).getObjectId());
      } catch (ObjectNotFound e) {
         String errorMessage = "vCenter '" + vcenterId + "' mentioned in the filter does not exist";
         LOGGER.trace(errorMessage, e);
         // The exception carries the missing id both as a message argument and as the entity id.
         throw new EntityNotFoundException("inventory.virtual-center.filter.find.error", new Object[]{vcenterId}, vcenterId);
      }
   }

   private void setSysPrepCustomizationSpecId(T info, DALObjectStore.DALPartialObject po) {
      // Applies only to SYS_PREP customization. The instant-clone spec id wins when it is
      // non-blank, and otherwise the general sysprep spec id is used, which may itself be null.
      if (po.get(DesktopPoolEntityDefinition.CUSTOMIZATION_TYPE) == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
         String sysPreCustomizationSpecId;
         if (!RestStringUtils.isBlank((String)po.get(DesktopPoolEntityDefinition.IC_SYSPREP_CUSTOMIZATION_SPEC_ID))) {
            sysPreCustomizationSpecId = (String)po.get(DesktopPoolEntityDefinition.IC_SYSPREP_CUSTOMIZATION_SPEC_ID);
         } else {
            sysPreCustomizationSpecId = (String)po.get(DesktopPoolEntityDefinition.SYSPREP_CUSTOMIZATION_SPEC_ID);
         }

         info.getCustomizationSettings().setSysprepCustomizationSpecId(sysPreCustomizationSpecId);
      }

   }

   private void populateGPUInfo(T info, DALObjectStore.DALPartialObject po) {
      // GPU state is reported only for managed desktops, and unmanaged or RDS pools leave the flag
      // untouched.
      if (DesktopPoolUtil.isManagedDesktop(info.getType(), info.getSource())) {
         // Graphics type 1 is reported as vGPUs enabled; any other value, including a missing one,
         // reads as disabled.
         info.getDisplayProtocolSettings().setGridVgpusEnabled(Integer.valueOf(1).equals((Integer)po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE)));
      }

   }
}
