/*
 * Reads farm records from the farm object store and turns each into a versioned farm model, both
 * for paged listing and for a single lookup by object GUID. listFarms builds one store filter from
 * the caller's or the request context's filter, a fixed farm-type restriction and a folder
 * privilege restriction. It counts the matches, maps each row of the page through getInfo, and
 * then re-sorts in memory for two computed sort keys. A FarmReadOperationsContextV2 carries lookup
 * maps (folder DN to id, farm CN to desktop pool id, vCenter DN to id) that rows reuse within one
 * call. Subclasses supply the model class, a fresh model instance and version-specific
 * post-processing, which getInfo runs before the shared population step.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStore;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.NoPossibleResultsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV4;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV7;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV8;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Template for farm reads: T is the farm model version returned and S the per-call context; the
 * abstract hooks below are the only parts a subclass must provide.
 */
public abstract class AbstractFarmReadOperation<T extends FarmInfoV2, S extends FarmReadOperationsContextV2> implements
      FarmReadOperation<T, S> {
   private static final Logger LOGGER = Logger.getLogger(AbstractFarmReadOperation.class);

   protected final VDIContext vdiContext;
   /**
    * Farm store used for counting, paged filtering and GUID lookup; it is built from the V2 read
    * entity, and getDALEntityDefinition later chooses the per-type mapping for each row.
    */
   protected final DALObjectStore readFarmStore;
   /**
    * vCenter store opened with the object GUID attribute so a vCenter id given in a filter can be
    * resolved to its DN.
    */
   protected final DALObjectStore vcenterDALObjectStoreWithObjectGUID;
   protected final DalFilterHelper dalFilterHelper;
   protected final FarmHelper farmHelper;
   protected final PermissionHelper permissionHelper;
   protected final InventoryHelper inventoryHelper;

   /**
    * Entitlement store that is scanned to link desktop pools to farms, both by pool display name
    * and by the pool DN held in each entry.
    */
   private final DALObjectStore entitlementObjectStore;

   public AbstractFarmReadOperation(DefaultDALContext defaultDALContext, VDIContext vdiContext,
         DalFilterHelper dalFilterHelper,
         FarmHelper farmPoolHelper, PermissionHelper permissionHelper, InventoryHelper inventoryHelper) {
      this.vdiContext = vdiContext;
      this.readFarmStore = FarmEntityDefinition.FARM_ENTITY_READ_V2.getObjectStore(defaultDALContext);
      this.vcenterDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER
            .createObjectStore(defaultDALContext, AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
      this.entitlementObjectStore = DesktopPoolEntityDefinition.LDAP_POOL_DN_ENTITLEMENT_ENTITY
            .getObjectStore(defaultDALContext);
      this.farmHelper = farmPoolHelper;
      this.dalFilterHelper = dalFilterHelper;
      this.permissionHelper = permissionHelper;
      this.inventoryHelper = inventoryHelper;
   }

   /**
    * Model class handed to the DAL filter builder so REST filter names can be checked against the
    * model's fields.
    */
   protected abstract Class<T> getModelClass();

   /**
    * Must return a new, empty model on each call, because getInfo fills one instance per row.
    */
   protected abstract T createModel();

   /**
    * Called after the generic mapping and before populateInfo, so values set here can still be
    * overwritten by the shared population step.
    */
   protected abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo,
         final S context);

   @Override
   public List<T> listFarms() {
      // Uses default paging and a null filter, so the overload below falls back to any filter
      // stored in the request's query context.
      var controls = PaginationUtils.buildDALPagedResultControls();
      return listFarms(controls, null);
   }

   @Override
   public List<T> listFarms(final DALPagedResultControls controls, Filter.BaseFilter baseFilter) {

      // An explicit filter takes precedence; the search filter from the query context is used only
      // when none is passed.
      if (baseFilter == null) {
         final Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
         if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
         }
      }

      // Sort parameters are written into the controls before the query so the store sorts by real
      // attributes; computed keys are handled after mapping.
      SortingUtils.updateDALControlsWithSortingParams(controls, FarmEntityDefinition.FARM_ENTITY_READ_V2);

      // The list path loads the lookup maps once, so each row resolves its folder and desktop pool
      // ids from memory rather than with its own query.
      final S context = createContext(true);

      AttrFilter filter;
      AttrFilter farmFilter;
      if (baseFilter != null) {
         try {
            filter = dalFilterHelper.createDalFilter(baseFilter, FarmEntityDefinition.FARM_ENTITY_READ_V2,
                  this.getModelClass(),
                  getCustomDalFilterHandler(context));
         } catch (NoPossibleResultsException exp) {
            LOGGER.info(exp);
            return Collections.emptyList();
         }
      } else {
         filter = null;
      }

      // Restrict results to manual, automated instant clone and AWS farms
      var manualFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
            FarmEntityDefinition.FarmServerPoolTypeEnum.MANUAL_FARM_SERVERPOOLTYPE.getValue());
      var automatedICFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
            FarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVERPOOLTYPE.getValue());
      var awsFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
            FarmEntityDefinition.FarmServerPoolTypeEnum.AWS_FARM_SERVERPOOLTYPE.getValue());

      farmFilter = AttrFilter.Or(manualFarmFilter,
            automatedICFarmFilter, awsFarmFilter);
      // The user filter is ANDed with the type restriction, so a user filter can narrow the three
      // farm types but never add other ones.
      filter = filter != null ? AttrFilter.And(filter, farmFilter) : farmFilter;
      // Add folder privilege filter
      filter = permissionHelper.addFolderPrivilegesToFilter("inventory.farm.read.permission.error", null,
            Collections.singletonList(AdminPrivilege.POOL_VIEW),
            InventoryEntityDefinition.FOLDER_DN, filter);

      // The count uses the full filter and ignores paging, so it reports every visible farm, not
      // just the current page.
      QueryContextHolder.setTotalCount(readFarmStore.countWithFilter(filter));
      final var result = new ArrayList<T>();
      try (var pos = readFarmStore.filter(filter, controls)) {
         // Each row is mapped with the shared context, so the vCenter and folder caches fill as
         // the page is read.
         pos.forEach(po -> result.add(getInfo(po, context)));
      } catch (DataLayerException exp) {
         farmHelper.handleDataLayerException(exp);
      }

      // This sort reorders only the rows of the current page that were already fetched.
      handleSortingForNonLDAPFields(result, controls);

      PaginationUtils.setHasMoreRecordsHeader();

      return result;
   }

   private void handleSortingForNonLDAPFields(List<T> result, DALPagedResultControls controls) {
      if (controls != null && controls.getSortAttribute() != null) {
         // Views the list as FarmInfoV7 so that its application count and desktop pool name
         // getters can serve as sort keys; the cast itself checks no elements.
         List<FarmInfoV7> farmList = (List<FarmInfoV7>) (List<?>) result; // Explicit cast to FarmInfoV7
         String attName = controls.getSortAttribute().getName();

         // Names starting with $ are computed fields; any other sort attribute keeps the order in
         // which the store returned the rows.
         if ("$applicationCount".equals(attName)) {
            handleSortingForApplicationCount(farmList, controls);
         } else if ("$desktopPoolName".equals(attName)) {
            handleSortingForDesktopPoolName(farmList, controls);
         }
      }
   }

   private void handleSortingForApplicationCount(List<FarmInfoV7> farmList, DALPagedResultControls controls) {
      // Ascending order puts null counts last; reversing the whole comparator for descending order
      // moves them to the front.
      Comparator<FarmInfoV7> comparator = Comparator.comparing(
            FarmInfoV7::getApplicationCount,
            Comparator.nullsLast(Integer::compareTo));

      if (controls.getSortDescending()) {
         farmList.sort(comparator.reversed());
      } else {
         farmList.sort(comparator);
      }
   }

   private void handleSortingForDesktopPoolName(List<FarmInfoV7> farmList, DALPagedResultControls controls) {
      Comparator<FarmInfoV7> comparator = Comparator.comparing(
            FarmInfoV7::getDesktopPoolName,
            Comparator.nullsLast(String::compareTo));

      if (controls.getSortDescending()) {
         // The comparator is rebuilt by hand so that nulls stay last while names are reversed:
         // "b", null, "a" sorts to "b", "a", null.
         comparator = (o1, o2) -> {
            final String name1 = o1.getDesktopPoolName();
            final String name2 = o2.getDesktopPoolName();

            if ((name1 == null) && (name2 == null)) {
               return 0;
            } else if (name1 == null) {
               return 1; // nulls last in descending as well
            } else if (name2 == null) {
               return -1;
            } else {
               return name2.compareTo(name1);
            }
         };
      }

      farmList.sort(comparator);
   }

   @Override
   public T getFarm(final String id) {
      DALObjectStore.DALPartialObject po = null;
      try {
         // The lookup comes before the privilege check, so an unknown id goes to farm-not-found
         // handling, while a known farm is then checked for pool view rights.
         po = readFarmStore.getByObjectGUID(id);

         permissionHelper.enforcePrivilegesForResourceId("inventory.farm.read.permission.error", null,
               id, PermissionHelper.ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_VIEW));
      } catch (ObjectNotFound exp) {
         farmHelper.handleFarmEntityNotFound(id, exp);
      } catch (DataLayerException exp) {
         farmHelper.handleDataLayerException(exp);
      }

      // The maps are not loaded for a single farm; populateInfo sees a null farm-to-pool map and
      // queries the associated desktop pool directly.
      final S context = createContext(false);

      return getInfo(po, context);
   }

   protected S createContext(boolean loadContext) {
      @SuppressWarnings("unchecked")
      S context = (S) new FarmReadOperationsContextV2();
      if (loadContext) {
         loadContext(context);
      }
      // The global config view privilege is recorded whether or not the maps are loaded.
      context.setHasGlobalConfigViewPrivilege(
            permissionHelper.checkPrivileges(java.util.List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW)));
      return context;
   }

   protected void loadContext(S context) {
      try {
         // Both maps must be set before any row is mapped, since populateInfo and the
         // desktopPoolId filter read them.
         context.setFolderDnToIdMap(inventoryHelper.prepareAdamFolderDnToIdMap());
         context.setFarmCntoDesktopPooldMap(getFarmCnToDesktopIdMap());
      } catch (ADAMServerException exp) {
         farmHelper.handleException(exp);
      }
   }

   protected CustomFilterConfigurer getCustomDalFilterHandler(final S context) {
      // Rewrites REST filter leaves into store terms: most cases rename or change the value of the
      // leaf and return it, while desktopPoolId returns a new filter and unknown names go to the
      // access-group handler.
      return (filter) -> {

         // The REST filter takes a vCenter id but the store keeps the vCenter DN, so the name is
         // switched and the value is resolved by lookup; a null value is kept as it is.
         if ("automatedFarmSettings.vcenterId".equals(filter.getName())) {
            Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
            equalsFilter.setName(InventoryEntityDefinition.VIRTUAL_CENTER_DN.getName());

            final String vcenterDn = (String) equalsFilter.getValue();
            if (vcenterDn != null) {
               equalsFilter.setValue(getVcenterDnFromId(vcenterDn));
            }
         } else if ("automatedFarmSettings.provisioningStatusData.instantClonePendingImStreamId"
               .equals(filter.getName())) {
            final Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
            equalsFilter.setName(FarmEntityDefinition.PENDING_IM_STREAM_ID.getName());
         } else if ("automatedFarmSettings.provisioningStatusData.instantClonePendingImTagId".equals(filter.getName())) {
            final Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
            equalsFilter.setName(FarmEntityDefinition.PENDING_IM_TAG_ID.getName());
         } else if ("desktopPoolId".equals(filter.getName())) {
            final String id = (String) ((Filter.EqualsFilter) filter).getValue();
            return handleFilterByDesktopPoolId(context, id);
         } else if ("desktopPoolName".equals(filter.getName())) {
            final String name = (String) ((Filter.EqualsFilter) filter).getValue();
            Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
            equalsFilter.setName(FarmEntityDefinition.OBJECT_GUID.getName());
            equalsFilter.setValue(getFarmIDDesktopByName(name));
         } else if ("enabled".equals(filter.getName())) {
            final Boolean value = (Boolean) ((Filter.EqualsFilter) filter).getValue();

            Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
            equalsFilter.setName(FarmEntityDefinition.FARM_ENABLED.getName());
            equalsFilter.setValue(value);
         } else {
            return inventoryHelper.customDalFilterHandlerForAccessGroup(filter);
         }
         return filter;
      };
   }

   private String getFarmIDDesktopByName(String name) {
      // Scans every entitlement entry in order and stops at the first display name match.
      try (DALObjectStore.DALPagedResult pagedResult = entitlementObjectStore.list()) {
         return StreamSupport.stream(pagedResult.spliterator(), false)

               .filter(po -> name.equals(po.get(DesktopPoolEntityDefinition.POOL_DISPLAY_NAME)))
               .map(po -> po.get(DesktopPoolEntityDefinition.FARM_ID)).findFirst().orElse(null);
      }
   }

   /**
    * With a null id, builds NOT(name = cn1 OR name = cn2 ...) from the context map to select farms
    * that no desktop pool uses; for example, keys farmA and farmB give NOT(name=farmA OR
    * name=farmB), and an empty map yields null.
    */
   private Filter.BaseFilter handleFilterByDesktopPoolId(final S context, final String id) {
      if (id == null) {
         // This call is to get all the farmCN mapped to
         // the entitlement, for all the desktop pool
         final Map<String, String> farmCNToDesktopIdMap = context.getFarmCntoDesktopPoolIdMap();
         final List<Filter.BaseFilter> farmIdsAssociatedToDesktopFilters = farmCNToDesktopIdMap.keySet().stream()
               .map(farmCn -> getEqualsFilter("name", farmCn)).collect(Collectors.toList());

         if (farmIdsAssociatedToDesktopFilters.isEmpty()) {
            return null;
         }
         final Filter.OrFilter orFilter = new Filter.OrFilter();
         orFilter.setFilters(farmIdsAssociatedToDesktopFilters);

         final Filter.NotFilter notFilter = new Filter.NotFilter();
         notFilter.setFilter(orFilter);

         return notFilter;
      } else {
         // For a given id, the in-memory desktop tracker is asked for the pool, whose denormalized
         // CN names its farm.
         final Optional<PoolInformation> poolInformation = DesktopTracker.getInstance()
               .getPoolInformationByObjectGuid(id);

         if (poolInformation.isPresent()) {
            final PoolInformation poolInfo = poolInformation.get();
            // Only pools that are backed by a farm can name one, so any other pool id is rejected
            // as a bad payload.
            if (!poolInfo.isFarm()) {
               throw new BadPayloadException("inventory.farm.filter.desktop-pool.non.rds.error", null);
            }
            final Optional<String> farmCN = poolInfo.getDenormalizedCN();
            if (farmCN.isPresent()) {
               final Filter.EqualsFilter equalsFilter = new Filter.EqualsFilter();
               equalsFilter.setName(FarmEntityDefinition.FARM_NAME.getName());
               equalsFilter.setValue(farmCN.get());
               return equalsFilter;
            } else {
               // This should never happen
               throw new UnexpectedServerException("inventory.farm.cn.read.unexpected.error",
                     null);
            }
         } else {
            final String errorMessage = "Unable to find the desktop pool";
            LOGGER.trace(errorMessage);
            // An unknown pool id is reported as not found instead of giving an empty result.
            throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, null);
         }
      }
   }

   private Filter.BaseFilter getEqualsFilter(String name, String value) {
      final Filter.EqualsFilter equalsFilter = new Filter.EqualsFilter();
      equalsFilter.setName(name);
      equalsFilter.setValue(value);
      return equalsFilter;
   }

   /**
    * Fills the model in a fixed order: generic attribute mapping, tracker data looked up by the
    * row's CN, subclass post-processing, then shared population; any exception goes to farmHelper,
    * and the model is returned as far as it was filled if that handler returns.
    */
   private T getInfo(final DALObjectStore.DALPartialObject po, final S context) {
      var info = createModel();

      try {
         MappingUtils.read(info, getDALEntityDefinition(po), po);
         var farmInfo = DesktopTracker.getInstance().getPoolInformationByCn(po.getObjectId());
         postProcessInfo(info, po, farmInfo, context);
         populateInfo(po, context, info);

      } catch (Exception exp) {
         farmHelper.handleException(exp);
      }
      return info;
   }

   /**
    * The MANUAL type is checked first, so a manual farm uses the manual mapping whatever its
    * source; among the others, an AWS_CORE source selects the AWS mapping and the rest use the
    * automated mapping.
    */
   private DALEntityDefinition getDALEntityDefinition(DALObjectStore.DALPartialObject po) {
      FarmEnums.FarmType type = po.get(FarmEntityDefinition.FARM_TYPE);
      if (type == FarmEnums.FarmType.MANUAL) {
         return FarmEntityDefinition.FARM_ENTITY_READ_MANUAL;
      } else if (FarmEnums.FarmSource.AWS_CORE == po.get(FarmEntityDefinition.FARM_SOURCE)) {
         return FarmEntityDefinition.FARM_ENTITY_READ_AWS;
      } else {
         return FarmEntityDefinition.FARM_ENTITY_READ_AUTOMATED;
      }
   }

   private String getVcenterDnFromId(final String vcenterId) {
      try {
         // The filter value is a vCenter object GUID; the vCenter row found by it yields the DN
         // that farm rows store.
         final DALObjectStore.DALPartialObject po = vcenterDALObjectStoreWithObjectGUID.getByObjectGUID(vcenterId);
         return LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getDN(po.getObjectId());
      } catch (ObjectNotFound exception) {
         final String errorMessage = "vCenter '" + vcenterId + "' mentioned in the filter" + " does not exist";
         LOGGER.trace(errorMessage, exception);
         // A vCenter id that does not exist fails the whole request as not found instead of
         // matching nothing.
         throw new EntityNotFoundException("inventory.virtual-center.filter.find.error",
               new Object[] { vcenterId }, vcenterId);
      }
   }

   private String getVcenterId(DALObjectStore.DALPartialObject po, Map<String, String> dnToIdMap) {
      final String vcenterDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
      // Caches by vCenter DN: the first row with a given DN supplies the id that later rows share,
      // and a null id is not stored, so it is read again on the next row.
      return dnToIdMap.computeIfAbsent(vcenterDn, k -> po.get(FarmEntityDefinition.VIRTUAL_CENTER_ID));
   }

   private void populateInfo(final DALObjectStore.DALPartialObject po, final S context, final T info) {

      // Access group ids come from the context cache keyed by folder DN, so each distinct folder
      // is resolved only once per call.
      info.setAccessGroupId(getFolderId(po.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN), context.getFolderDnToIdMap()));

      // Models that are FarmInfoV4 instances skip this field, and they also skip provisioning
      // status data further down.
      if (!(info instanceof FarmInfoV4)) {
         info.setLoadBalancerSettings(po.get(FarmEntityDefinition.LOAD_BALANCER_SETTINGS_READ));
      }
      final Map<String, String> farmCnToDesktopIdMap = context.getFarmCntoDesktopPoolIdMap();

      // A null map means the context was not loaded (single farm read), so the associated RDS
      // desktop is queried by the farm's CN.
      if (farmCnToDesktopIdMap == null) {
         final DALObjectStore.DALPartialObject desktopPO = farmHelper.getAssociatedRDSDesktopPO(po.getObjectId());
         if (desktopPO != null) {
            info.setDesktopPoolId(desktopPO.get(DesktopPoolEntityDefinition.OBJECT_GUID));
         }
      } else {
         // On the list path the farm name is used as the key into the CN map built from
         // entitlements; a farm with no pool gets a null id.
         info.setDesktopPoolId(farmCnToDesktopIdMap.get(po.get(FarmEntityDefinition.FARM_NAME)));
      }

      // The vCenter id and OS data apply only to automated farms that are not AWS-sourced, since
      // AWS farms are not placed on a vCenter here.
      if (isAutomatedFarm(info) && !isAWSFarm(info)) {
         farmHelper.populateFarmOSData(info, po);
         info.getAutomatedFarmSettings().setVcenterId(getVcenterId(po, context.getVcenterDnToIdMap()));

         if (!(info instanceof FarmInfoV4))
            info.getAutomatedFarmSettings()
                  .setProvisioningStatusData(po.get(FarmEntityDefinition.PROVISIONING_STATUS_DATA_READ));
      }

      // Populate max sessions info for automated farms
      if (isAutomatedFarm(info)) {
         // Max session data is filled for all automated farms, AWS ones included.
         farmHelper.populateFarmMaxSessionsInfo(info, po);
      }

      // The type is written from the row last, after the checks above have read the value already
      // on the model.
      info.setType(po.get(FarmEntityDefinition.FARM_TYPE));
   }

   private boolean isAutomatedFarm(final T info) {
      return info.getType() == FarmEnums.FarmType.AUTOMATED;
   }

   private boolean isAWSFarm(final T info) {
      // Only models that are FarmInfoV8 instances carry a source, so any older model counts as
      // non-AWS here.
      return info instanceof FarmInfoV8 && ((FarmInfoV8) info).getSource() == FarmEnums.FarmSource.AWS_CORE;
   }

   protected boolean isAWSFarmSource(DALObjectStore.DALPartialObject po) {
      return po.get(FarmEntityDefinition.FARM_SOURCE) == FarmEnums.FarmSource.AWS_CORE;
   }

   private String getFolderId(String folderDn, Map<String, String> dnToIdMap) {
      // Folder GUIDs are fetched from the folder manager on a cache miss; an ADAM failure is
      // wrapped as an unexpected server error that propagates out of computeIfAbsent and ends
      // mapping of the row.
      return dnToIdMap.computeIfAbsent(folderDn, k -> {
         try {
            return AdamFolderManager.getInstance().getFolderObjectGUID(vdiContext, folderDn);
         } catch (ADAMServerException exp) {
            throw new UnexpectedServerException("inventory.access-group.read.unexpected.error",
                  null, exp);
         }
      });

   }

   /**
    * Builds the map from the CN of the pool DN stored in each entitlement entry to that entry's
    * object GUID; entries with a blank DN are skipped, and when two entries share a CN the later
    * one wins.
    */
   private Map<String, String> getFarmCnToDesktopIdMap() {
      final Map<String, String> farmCnToDesktopIdMap = new HashMap<>();

      try (DALObjectStore.DALPagedResult pagedResult = entitlementObjectStore.list()) {
         for (final DALObjectStore.DALPartialObject po : pagedResult) {
            final String farmDN = po.get(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT);
            if (!RestStringUtils.isBlank(farmDN)) {
               farmCnToDesktopIdMap.put(LDAPObjectStoreFactories.getCommonName(farmDN),
                     po.get(DesktopPoolEntityDefinition.OBJECT_GUID));
            }
         }
      }
      return farmCnToDesktopIdMap;
   }
}
