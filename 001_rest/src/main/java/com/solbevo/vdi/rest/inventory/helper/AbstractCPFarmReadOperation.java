package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.POOL_VIEW;
import static com.solbevo.vdi.rest.common.utils.RestStringUtils.isBlank;
import static com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition.LDAP_POOL_DN_ENTITLEMENT_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.APP_VOLUMES_MANAGER_GUID;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.BUNDLE;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.CAPACITY_PROVIDER_DN;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.CAPACITY_PROVIDER_ID;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.CREATED_AT;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.DIRECTORY_READ;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.FARM_ACCESS_GROUP_DN;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.FARM_ENABLED;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.FARM_ENTITY_READ;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.FARM_ENTITY_READ_AUTOMATED;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.FARM_ENTITY_READ_MANUAL;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.FARM_NAME;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.FARM_SERVER_POOL_TYPE;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.FARM_TYPE;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.NAMING_METHOD_READ;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.PENDING_IM_STREAM_ID;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.PENDING_IM_TAG_ID;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.SOURCE;
import static com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.UPDATED_AT;
import static io.netty.util.internal.StringUtil.isNullOrEmpty;

import com.solbevo.daas.cloneprep.service.CustomizationStrategy;
import com.solbevo.vdi.adamwrapper.adam.ADAMComputeProfileManager;
import com.solbevo.vdi.adamwrapper.adam.ADAMCustomizationSpecificationManager;
import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.aws.sdk.handler.AwsSdkHandler;
import com.solbevo.vdi.aws.sdk.handler.WorkspacesClientSettings;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStore;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktopcontroller.Driver;
import com.solbevo.vdi.desktopcontroller.PoolManager;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.NoPossibleResultsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.NotEqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.NotFilter;
import com.solbevo.vdi.rest.common.model.Filter.OrFilter;
import com.solbevo.vdi.rest.common.model.Filter.SingleMemberValueFilters;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition.FarmServerPoolTypeEnum;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo.CPAutomatedFarmSettings;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo.CPFarmCapacityProviderResourceSettings;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo.CPFarmProvisioningStatusData;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo.NetworkSettings;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmCustomizationType;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmSource;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmType;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.NamingMethod;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.CapacityProviderUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.StreamSupport;

/**
 * Generic over the model type T and the read context S, so concrete subclasses decide which farm
 * model is built and may add their own fields in postProcessInfo after every shared field is
 * filled.
 */
public abstract class AbstractCPFarmReadOperation<T extends CPFarmInfo, S extends FarmReadOperationsContextV2>
    implements CPFarmReadOperation<T, S> {
  private static final Logger LOGGER = Logger.getLogger(AbstractCPFarmReadOperation.class);
  /**
   * Keys under which the three protocol and vGPU attributes are exposed in the model's additional
   * details map.
   */
  private static final String ALLOW_USERS_CHOOSE_PROTOCOL = "allow_users_to_choose_protocol";
  private static final String DEFAULT_DISPLAY_PROTOCOL = "default_display_protocol";
  private static final String GRID_VGPUS_ENABLED = "grid_vgpus_enabled";
  protected final VDIContext vdiContext;
  /**
   * Farm store used for listing, counting, the single GUID lookup and the farm name to source
   * scan.
   */
  protected final DALObjectStore readFarmStore;
  /**
   * Entitlement records that carry a pool DN and a desktop pool GUID; they are always scanned in
   * full, with no filter, both to build the farm to desktop pool map and to find a farm by desktop
   * pool name.
   */
  private final DALObjectStore entitlementObjectStore;
  /**
   * This store and the provider store below are created with only the OBJECT_GUID attribute,
   * because they serve only to turn a GUID from a filter into a DN.
   */
  protected final DALObjectStore vcenterDALObjectStoreWithObjectGUID;
  protected final DALObjectStore providerDALObjectStoreWithObjectGUID;
  protected final DalFilterHelper dalFilterHelper;
  protected final PermissionHelper permissionHelper;
  protected final InventoryHelper inventoryHelper;
  protected final CPFarmHelper farmHelper;
  protected final CPScriptHelper cpScriptHelper;
  private final ApplicationPoolUtil applicationPoolUtil;

  protected AbstractCPFarmReadOperation(
      DefaultDALContext defaultDALContext,
      VDIContext vdiContext,
      DalFilterHelper dalFilterHelper,
      CPFarmHelper farmHelper,
      PermissionHelper permissionHelper,
      InventoryHelper inventoryHelper,
      ApplicationPoolUtil applicationPoolUtil,
      CPScriptHelper cpScriptHelper) {
    super();
    this.vdiContext = vdiContext;
    this.readFarmStore = FARM_ENTITY_READ.getObjectStore(defaultDALContext);
    this.entitlementObjectStore = LDAP_POOL_DN_ENTITLEMENT_ENTITY.getObjectStore(defaultDALContext);
    this.vcenterDALObjectStoreWithObjectGUID =
        LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.createObjectStore(
            defaultDALContext, AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
    this.providerDALObjectStoreWithObjectGUID =
        LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER.createObjectStore(
            defaultDALContext, AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
    this.dalFilterHelper = dalFilterHelper;
    this.permissionHelper = permissionHelper;

    this.inventoryHelper = inventoryHelper;
    this.farmHelper = farmHelper;
    this.applicationPoolUtil = applicationPoolUtil;
    this.cpScriptHelper = cpScriptHelper;
  }

  /**
   * Gets Farm model class.
   *
   * @return Farm class;
   */
  protected abstract Class<T> getModelClass();

  /**
   * Creates model to hold the farm object.
   *
   * @return Farm model object;
   */
  protected abstract T createModel();

  /**
   * Allows to post process additional farm properties
   *
   * @param info - model object
   * @param po - db object
   * @param poolInfo - pool information
   * @param context - context
   */
  protected abstract void postProcessInfo(
      T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo, S context);

  /**
   * Creates context for the read operations.
   *
   * @param loadContext flag to indicate if context needs to be loaded (or could be just created)
   * @return context
   */
  @SuppressWarnings("unchecked")
  protected S createContext(boolean loadContext) {
    // Always builds a FarmReadOperationsContextV2; getFarm passes false, so a single read gets a
    // context whose lookup maps were not filled by loadContext.
    S context = (S) new FarmReadOperationsContextV2();
    if (loadContext) {
      loadContext(context);
    }
    // The privilege flag is set whether or not the maps were loaded.
    context.setHasGlobalConfigViewPrivilege(
        permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW)));
    return context;
  }

  /**
   * Fills the four lookup maps in order; if the directory throws ADAMServerException, the
   * exception goes to farmHelper and any map after the failing step is left unset.
   */
  protected void loadContext(S context) {
    try {
      context.setFolderDnToIdMap(inventoryHelper.prepareAdamFolderDnToIdMap());
      context.setFarmCntoDesktopPooldMap(getFarmCnToDesktopIdMap());
      context.setCapacityProviderIdToCpObjectMap(inventoryHelper.prepareCapacityProviderMap());
      context.setFarmNormalizedCnToAppCountMap(applicationPoolUtil.getServerDnToAppCountMap());
    } catch (ADAMServerException e) {
      farmHelper.handleException(e);
    }
  }

  /**
   * Keys are the common name taken from each entitlement's pool DN, and values are that record's
   * desktop pool GUID. Records with a blank DN are skipped, and when two records share a common
   * name the later one overwrites the earlier.
   */
  private Map<String, String> getFarmCnToDesktopIdMap() {
    Map<String, String> farmCnToDesktopIdMap = new HashMap<>();

    // try-with-resources closes the paged result even if reading a record throws.
    try (DALObjectStore.DALPagedResult pagedResult = entitlementObjectStore.list()) {
      for (DALObjectStore.DALPartialObject po : pagedResult) {
        String farmDN = po.get(POOL_DN_STORED_IN_ENTITLEMENT);
        if (!isBlank(farmDN)) {
          farmCnToDesktopIdMap.put(
              LDAPObjectStoreFactories.getCommonName(farmDN),
              po.get(DesktopPoolEntityDefinition.OBJECT_GUID));
        }
      }
    }
    return farmCnToDesktopIdMap;
  }

  // farms
  @Override
  public List<T> listFarms() {
    // Uses default paging controls and no filter, so the filter from the request's search context,
    // if any, is applied instead.
    DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
    return listFarms(controls, null);
  }

  @Override
  public List<T> listFarms(DALPagedResultControls controls, BaseFilter baseFilter) {
    // An explicit filter argument takes priority; the request-scoped search filter is used only
    // when none is passed.
    if (baseFilter == null) {
      Optional<SearchFilterContext> searchFilterContext =
          QueryContextHolder.getSearchFilterContext();
      if (searchFilterContext.isPresent()) {
        baseFilter = searchFilterContext.get().getFilter();
      }
    }
    SortingUtils.updateDALControlsWithSortingParams(controls, FARM_ENTITY_READ);
    // The context is loaded before the filter is built, because the desktopPoolId and source
    // filter handlers read its maps.
    S context = createContext(true);

    AttrFilter filter = null;
    if (baseFilter != null) {
      // A NoPossibleResultsException means the filter can never match, for example a source that
      // no farm has; the total is set to 0 and the list returns empty without querying the store.
      try {
        filter =
            dalFilterHelper.createDalFilter(
                baseFilter, FARM_ENTITY_READ, getModelClass(), getCustomDalFilterHandler(context));
      } catch (NoPossibleResultsException e) {
        LOGGER.info(e);
        QueryContextHolder.setTotalCount(0);
        return Collections.emptyList();
      }
    }
    // One equality check per server pool type; the OR of all five below limits results to these
    // farm kinds even when the caller gives no filter.
    AttrFilter manualFarmFilter =
        AttrFilter.checkIsEquals(
            CPFarmEntityDefinition.FARM_SERVER_POOL_TYPE,
            FarmServerPoolTypeEnum.MANUAL_FARM_SERVER_POOL_TYPE.getValue());

    AttrFilter automatedFarmFilter =
        AttrFilter.checkIsEquals(
            CPFarmEntityDefinition.FARM_SERVER_POOL_TYPE,
            FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVER_POOL_TYPE.getValue());

    AttrFilter awsFarmFilter =
        AttrFilter.checkIsEquals(
            CPFarmEntityDefinition.FARM_SERVER_POOL_TYPE,
            FarmServerPoolTypeEnum.AWS_FARM_SERVER_POOL_TYPE.getValue());

    AttrFilter capacityProviderFilter =
        AttrFilter.checkIsEquals(
            CPFarmEntityDefinition.FARM_SERVER_POOL_TYPE,
            FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVER_POOL_TYPE.getValue());

    AttrFilter fcFarmFilter =
        AttrFilter.checkIsEquals(
            CPFarmEntityDefinition.FARM_SERVER_POOL_TYPE,
            FarmServerPoolTypeEnum.AUTOMATED_FC_FARM_SERVER_POOL_TYPE.getValue());

    AttrFilter farmFilter =
        AttrFilter.Or(
            manualFarmFilter,
            automatedFarmFilter,
            awsFarmFilter,
            capacityProviderFilter,
            fcFarmFilter);
    // The caller's filter, when present, is ANDed with the pool type restriction, so it can narrow
    // the results but not widen them.
    filter = filter != null ? AttrFilter.And(filter, farmFilter) : farmFilter;
    // Adds a folder condition requiring POOL_VIEW, so both the total count and the returned page
    // include only farms in folders the caller may view.
    filter =
        permissionHelper.addFolderPrivilegesToFilter(
            "inventory.farm.read.permission.error",
            null,
            Collections.singletonList(POOL_VIEW),
            InventoryEntityDefinition.FOLDER_DN,
            filter);
    // Must run before the count and page query, because it swaps a sort on source for a sort on
    // farm name with a source comparator.
    sortBySourceBeforePagination(controls, context);

    // The total count covers every match of the full filter, not only the returned page.
    QueryContextHolder.setTotalCount(readFarmStore.countWithFilter(filter));
    List<T> result = new ArrayList<>();
    try (DALObjectStore.DALPagedResult pos = readFarmStore.filter(filter, controls)) {
      // Each record is mapped through getInfo; mapping errors are passed to
      // farmHelper.handleException inside getInfo, while store failures go to
      // handleDataLayerException here.
      pos.forEach(po -> result.add(getInfo(po, context)));
    } catch (DataLayerException e) {
      farmHelper.handleDataLayerException(e);
    }
    // handling sorting for fields not retrieved from LDAP , pagination is already applied and total
    // count is in header
    handleSortingForNonLDAPFields(result, controls);
    PaginationUtils.setHasMoreRecordsHeader();
    return result;
  }

  /**
   * The two sort names with a leading $ refer to values computed in getInfo. The unchecked cast
   * through List<?> views the same list as CPFarmInfo, which holds because T extends CPFarmInfo,
   * so sorting farmList reorders result in place. Any other sort name leaves the page in store
   * order.
   */
  private void handleSortingForNonLDAPFields(List<T> result, DALPagedResultControls controls) {
    if (controls != null && controls.getSortAttribute() != null) {
      @SuppressWarnings("unchecked")
      List<CPFarmInfo> farmList = (List<CPFarmInfo>) (List<?>) result;
      String attName = controls.getSortAttribute().getName();
      if ("$applicationCount".equals(attName)) {
        handleSortingForApplicationCount(farmList, controls);
      } else if ("$desktopPoolName".equals(attName)) {
        handleSortingForDesktopPoolName(farmList, controls);
      }
    }
  }

  /**
   * Same five pool types as listFarms, but with the values boxed as Integer; it is used only for
   * the unrestricted farm name to source scan.
   */
  private static AttrFilter getFarmTypesFilter() {
    return AttrFilter.Or(
        AttrFilter.checkIsEquals(
            FARM_SERVER_POOL_TYPE,
            Integer.valueOf(FarmServerPoolTypeEnum.MANUAL_FARM_SERVER_POOL_TYPE.getValue())),
        AttrFilter.checkIsEquals(
            FARM_SERVER_POOL_TYPE,
            Integer.valueOf(FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVER_POOL_TYPE.getValue())),
        AttrFilter.checkIsEquals(
            FARM_SERVER_POOL_TYPE,
            Integer.valueOf(FarmServerPoolTypeEnum.AWS_FARM_SERVER_POOL_TYPE.getValue())),
        AttrFilter.checkIsEquals(
            FARM_SERVER_POOL_TYPE,
            Integer.valueOf(FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVER_POOL_TYPE.getValue())),
        AttrFilter.checkIsEquals(
            FARM_SERVER_POOL_TYPE,
            Integer.valueOf(FarmServerPoolTypeEnum.AUTOMATED_FC_FARM_SERVER_POOL_TYPE.getValue())));
  }

  /**
   * Acts only when the sort attribute is SOURCE. The sort key becomes FARM_NAME with a comparator
   * that looks up each name's resolved source and compares the enum constant names as text, with
   * unknown names and null sources last. For example, with a→INSTANT_CLONE, b→AWS_CORE and c→null,
   * ascending order is b, a, c. This forces the full source map to be built on the first sorted
   * request.
   */
  void sortBySourceBeforePagination(DALPagedResultControls controls, S context) {
    if (controls == null || controls.getSortAttribute() == null) {
      return;
    }
    if (!SOURCE.getName().equals(controls.getSortAttribute().getName())) {
      return;
    }
    Map<String, FarmSource> sourceByName = getFarmNameToSourceMap(context);
    controls.setSortAttribute(
        FARM_NAME,
        Comparator.comparing(
            name -> {
              FarmSource source = (name == null) ? null : sourceByName.get(name);
              return (source == null) ? null : source.name();
            },
            Comparator.nullsLast(Comparator.naturalOrder())));
  }

  private void handleSortingForApplicationCount(
      List<CPFarmInfo> farmList, DALPagedResultControls controls) {
    // Nulls sort last when ascending, but reversed() flips the whole comparator, so farms with no
    // count come first when descending.
    Comparator<CPFarmInfo> comparator =
        Comparator.comparing(CPFarmInfo::getApplicationCount, Comparator.nullsLast(Integer::compareTo));

    if (controls.getSortDescending()) {
      farmList.sort(comparator.reversed());
    } else {
      farmList.sort(comparator);
    }
  }

  private void handleSortingForDesktopPoolName(
      List<CPFarmInfo> farmList, DALPagedResultControls controls) {
    // Unlike the application count sort, the descending branch keeps nulls last: ["b", null, "a"]
    // sorts to a, b, null ascending and to b, a, null descending.
    Comparator<CPFarmInfo> comparator =
        Comparator.comparing(CPFarmInfo::getDesktopPoolName, Comparator.nullsLast(String::compareTo));

    if (controls.getSortDescending()) {
      comparator =
          (o1, o2) -> {
            String name1 = o1.getDesktopPoolName();
            String name2 = o2.getDesktopPoolName();
            if (name1 == null && name2 == null) return 0;
            if (name1 == null) return 1;
            if (name2 == null) return -1;
            return name2.compareTo(name1); // Reversed order
          };
    }

    farmList.sort(comparator);
  }

  /**
   * Returns a handler that is applied to each REST filter node. It either rewrites the node in
   * place (name and value) and returns that same node, or returns a different node built from the
   * context. Every branch except source casts the node to EqualsFilter, so those fields accept
   * equality filters only.
   */
  protected CustomFilterConfigurer getCustomDalFilterHandler(S context) {
    return filter -> {
      // The client sends a provider GUID; getProviderDnFromId renames the filter to a DN
      // attribute, and the value is then replaced with the matching DN.
      if ("automatedFarmSettings.capacityProviderId".equals(filter.getName())) {
        EqualsFilter equalsFilter = (EqualsFilter) filter;
        equalsFilter.setValue(getProviderDnFromId(equalsFilter));
      } else if ("automatedFarmSettings.provisioningStatusData.pendingImStreamId"
          .equals(filter.getName())) {
        EqualsFilter equalsFilter = (EqualsFilter) filter;
        equalsFilter.setName(PENDING_IM_STREAM_ID.getName());
      } else if ("automatedFarmSettings.provisioningStatusData.pendingImTagId"
          .equals(filter.getName())) {
        EqualsFilter equalsFilter = (EqualsFilter) filter;
        equalsFilter.setName(PENDING_IM_TAG_ID.getName());
      } else if ("desktopPoolId".equals(filter.getName())) {
        String id = (String) ((EqualsFilter) filter).getValue();
        return handleFilterByDesktopPoolId(context, id);
      } else if ("desktopPoolName".equals(filter.getName())) {
        String name = (String) ((EqualsFilter) filter).getValue();
        EqualsFilter equalsFilter = (EqualsFilter) filter;
        equalsFilter.setName(FarmEntityDefinition.OBJECT_GUID.getName());
        equalsFilter.setValue(getFarmIDDesktopByName(name));
      } else if ("enabled".equals(filter.getName())) {
        Boolean value = (Boolean) ((EqualsFilter) filter).getValue();
        EqualsFilter equalsFilter = (EqualsFilter) filter;
        equalsFilter.setName(FARM_ENABLED.getName());
        equalsFilter.setValue(value);
      } else if (SOURCE.getName().equals(filter.getName())
          && (filter instanceof EqualsFilter || filter instanceof NotEqualsFilter)) {
        return handleFilterBySource((SingleMemberValueFilters) filter, context);
      } else {
        // Any field not listed above is passed to the shared access group handler, whose result
        // replaces the node.
        return inventoryHelper.customDalFilterHandlerForAccessGroup(filter);
      }
      return filter;
    };
  }

  // check capacityproviderDn or vc dn
  private String getProviderDnFromId(EqualsFilter equalsFilter) {
    String capProviderId = null;
    equalsFilter.setName(InventoryEntityDefinition.VIRTUAL_CENTER_DN.getName());
    String providerDn = (String) equalsFilter.getValue();
    try {
      if (providerDn != null) {
        capProviderId =
            LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getDN(
                vcenterDALObjectStoreWithObjectGUID.getByObjectGUID(providerDn).getObjectId());
      }
      return capProviderId;
    } catch (ObjectNotFound e1) {
      equalsFilter.setName(CPFarmEntityDefinition.CAPACITY_PROVIDER_DN.getName());
      providerDn = (String) equalsFilter.getValue();
      try {
        if (providerDn != null) {
          capProviderId =
              LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER.getDN(
                  providerDALObjectStoreWithObjectGUID
                      .getByObjectGUID(providerDn)
                      .getObjectId());
        }
        return capProviderId;
      } catch (ObjectNotFound e2) {
        final String errorMessage =
            "Provider '" + providerDn + "' mentioned in the filter does not exist";
        LOGGER.trace(errorMessage, e2);
        throw new EntityNotFoundException(
            "inventory.capacity_provider_id.find.error", new Object[] {providerDn}, providerDn);
      }
    }
  }

  /*
   * @param name get the RDS servers associated with this DesktopPool Name.
   * @return the farmId  
   */
  private String getFarmIDDesktopByName(String name) {
    try (DALObjectStore.DALPagedResult pagedResult = entitlementObjectStore.list()) {
      return StreamSupport.stream(pagedResult.spliterator(), false)
          .filter(po -> name.equals(po.get(CPDesktopPoolEntityDefinition.POOL_DISPLAY_NAME)))
          .map(po -> po.get(CPDesktopPoolEntityDefinition.FARM_ID))
          .findFirst()
          .orElse(null);
    }
  }

  /**
   * Builds a farm filter for the given desktop pool id. Without an id, returns a NOT filter excluding
   * all farms associated with a desktop pool, or null if no farm is associated with one.
   * @param context context
   * @param id desktop pool id
   * @return a filter on the farm backing the given desktop pool, or the NOT filter described above
   */
  private BaseFilter handleFilterByDesktopPoolId(S context, String id) {
    // The null branch needs the farm to desktop map from a loaded context. For example, keys farm1
    // and farm2 give NOT(name=farm1 OR name=farm2), which selects farms not linked to any desktop
    // pool.
    if (id == null) {
      Map<String, String> farmCNToDesktopIdMap = context.getFarmCntoDesktopPoolIdMap();

      List<BaseFilter> farmIdsAssociatedToDesktopFilters = farmCNToDesktopIdMap.keySet().stream()
          .map(farmCn -> getEqualsFilter("name", farmCn)).toList();

      if (farmIdsAssociatedToDesktopFilters.isEmpty()) {
        return null;
      }
      
      OrFilter orFilter = new OrFilter();
      orFilter.setFilters(farmIdsAssociatedToDesktopFilters);

      NotFilter notFilter = new NotFilter();
      notFilter.setFilter(orFilter);
      return notFilter;
    }

    // A non-null id is resolved through the desktop tracker. A pool that is not a farm-backed pool
    // raises BadPayloadException, an unknown id raises EntityNotFoundException, and otherwise the
    // result is an equality on the farm's denormalized common name.
    Optional<PoolInformation> poolInformation = DesktopTracker.getInstance().getPoolInformationByObjectGuid(id);
    if (poolInformation.isPresent()) {
      PoolInformation poolInfo = poolInformation.get();
      if (!poolInfo.isFarm()) {
        throw new BadPayloadException("inventory.farm.filter.desktop-pool.non.rds.error", null);
      }
      
      Optional<String> farmCN = poolInfo.getDenormalizedCN();
      if (farmCN.isPresent()) {
        EqualsFilter equalsFilter = new EqualsFilter();
        equalsFilter.setName(FARM_NAME.getName());
        equalsFilter.setValue(farmCN.get());
        return equalsFilter;
      } else {
        // This should not happen
        throw new UnexpectedServerException("inventory.farm.cn.read.unexpected.error", null);
      }
    } else {
      final String errorMessage = "Unable to find the desktop pool";
      LOGGER.trace(errorMessage);
      throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, null);
    }
  }

  private BaseFilter getEqualsFilter(String name, String value) {
    EqualsFilter equalsFilter = new EqualsFilter();
    equalsFilter.setName(name);
    equalsFilter.setValue(value);
    return equalsFilter;
  }

  /**
   * The value is parsed as a FarmSource; if it cannot be parsed, the filter is returned unchanged.
   * Otherwise it becomes an OR of name equalities over farms whose resolved source matches,
   * negated for not-equals. For example, source=instant_clone with matching farms a and b gives
   * (name=a OR name=b). When nothing matches, not-equals returns null and equals throws
   * NoPossibleResultsException, which listFarms turns into an empty result.
   */
  private BaseFilter handleFilterBySource(SingleMemberValueFilters filter, S context) {
    FarmSource source = getFarmSource(filter.getValue());
    if (source == null) {
      return filter;
    }
    List<BaseFilter> matchingFilters = new ArrayList<>();
    getFarmNameToSourceMap(context)
        .forEach(
            (name, farmSource) -> {
              if (source == farmSource) {
                matchingFilters.add(getEqualsFilter(FARM_NAME.getName(), name));
              }
            });
    boolean notFilter = filter instanceof NotEqualsFilter;
    if (matchingFilters.isEmpty()) {
      if (notFilter) {
        return null;
      }
      throw new NoPossibleResultsException();
    }
    OrFilter sourceFilter = new OrFilter();
    sourceFilter.setFilters(matchingFilters);
    return notFilter ? new NotFilter(sourceFilter) : sourceFilter;
  }

  /**
   * Computed once per context and then stored on it, so the sort and filter steps of one listing
   * share a single scan. The scan reads only four attributes across all five farm types. The
   * TreeMap ignores case, so lookups by name match regardless of letter case, and records without
   * a name are skipped.
   */
  Map<String, FarmSource> getFarmNameToSourceMap(S context) {
    Map<String, FarmSource> sourceByName = context.getFarmNameToSourceMap();
    if (sourceByName != null) {
      return sourceByName;
    }
    sourceByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    DALPagedResultControls controls = new DALPagedResultControls();
    controls.setAttrDefns(AttrDefn.asList(FARM_NAME, FARM_TYPE, SOURCE, CAPACITY_PROVIDER_ID));
    try (DALPagedResult pos = readFarmStore.filter(getFarmTypesFilter(), controls)) {
      for (DALPartialObject po : pos) {
        String name = po.get(FARM_NAME);
        if (name != null) {
          sourceByName.put(name, resolveFarmSource(po, context));
        }
      }
    } catch (DataLayerException e) {
      farmHelper.handleDataLayerException(e);
    }
    context.setFarmNameToSourceMap(sourceByName);
    return sourceByName;
  }

  /**
   * Non-automated farms keep the stored source. An automated farm gets a throwaway model carrying
   * the stored source and goes through the same precedence rules used by getInfo, so listing,
   * filtering and sorting agree on a farm's source. Any runtime failure is logged and yields null,
   * so one bad record does not abort the scan.
   */
  private FarmSource resolveFarmSource(DALPartialObject po, S context) {
    try {
      // Source as stored in LDAP.
      FarmSource ldapSource = po.get(SOURCE);
      // Non-automated farms use the LDAP value as is.
      if (!FarmType.AUTOMATED.equals(po.get(FARM_TYPE))) {
        return ldapSource;
      }

      // Automated farm: look up the tracked pool for this farm.
      PoolInformation poolInfo =
          DesktopTracker.getInstance().getPoolInformationByCn(po.getObjectId());
      T info = createModel();
      info.setSource(ldapSource);
      return resolveFarmSource(info, po, poolInfo, context);
    } catch (RuntimeException e) {
      LOGGER.warn("Unable to resolve the source of farm '" + po.getObjectId() + "'", e);
      return null;
    }
  }

  /**
   * Accepts either the enum itself or any value whose text, upper-cased with Locale.ROOT so the
   * result does not depend on the server locale, names a constant. For example, "aws_core" gives
   * AWS_CORE, while null or an unknown name gives null.
   */
  private static FarmSource getFarmSource(Object value) {
    if (value instanceof FarmSource farmSource) {
      return farmSource;
    }
    if (value == null) {
      return null;
    }
    try {
      return FarmSource.valueOf(value.toString().toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  @Override
  public T getFarm(final String id) {
    // Looks up the farm by GUID, then enforces POOL_VIEW on that specific farm id; a missing farm
    // goes to handleFarmEntityNotFound.
    DALPartialObject po = null;
    try {
      po = readFarmStore.getByObjectGUID(id);
      permissionHelper.enforcePrivilegesForResourceId(
          "inventory.farm.read.permission.error",
          null,
          id,
          ResourceType.FARM,
          Collections.singletonList(POOL_VIEW));
    } catch (ObjectNotFound e) {
      farmHelper.handleFarmEntityNotFound(id, e);
    } catch (DataLayerException e) {
      farmHelper.handleDataLayerException(e);
    }

    // The context is not loaded for a single read, so general settings fall back to the per-farm
    // desktop pool lookup instead of the preloaded map.
    S context = createContext(false);
    return getInfo(po, context);
  }

  /**
   * Stored attributes are mapped using the manual or automated definition that matches the farm
   * type. The tracker entry, looked up by common name, may be missing, in which case the RDS
   * server count is 0. Only automated farms get automated settings. postProcessInfo runs last so
   * subclasses see a fully filled model. Any exception goes to farmHelper.handleException, and the
   * model as filled so far is returned.
   */
  private T getInfo(DALPartialObject po, S context) {
    T info = createModel();
    try {
      MappingUtils.read(info, getDALEntityDefinition(po), po);

      PoolInformation farmInfo =
          DesktopTracker.getInstance().getPoolInformationByCn(po.getObjectId());
      populateGeneralSettings(info, po, context);
      info.setNumRdsServers(farmInfo != null ? farmInfo.getMachineCount() : 0);
      info.setLoadBalancerSettings(
          po.get(CPFarmEntityDefinition.LOAD_BALANCER_SETTINGS_READ));
      farmHelper.populateFarmMaxSessionsInfo(info, po);

      if (FarmType.AUTOMATED.equals(info.getType())) {
        populateAutomatedFarmSettings(info, po, farmInfo, context);
      }

      postProcessInfo(info, po, farmInfo, context);
    } catch (Exception e) {
      farmHelper.handleException(e);
    }
    return info;
  }

  /**
   * The provisioning status is read first because the capacity provider branch later writes image
   * names into it. The source is resolved only after provisioning and customization are filled,
   * and it selects one branch: INSTANT_CLONE fills vCenter settings, AWS_CORE fills AWS settings,
   * and every other value, including UNKNOWN, fills capacity provider settings.
   */
  private void populateAutomatedFarmSettings(T info, DALPartialObject po, PoolInformation poolInfo, S context) {
    info.getAutomatedFarmSettings()
        .setProvisioningStatusData(
            po.get(CPFarmEntityDefinition.PROVISIONING_STATUS_DATA_READ));

    Integer maxSessionPerRdsServer = po.get(CPFarmEntityDefinition.RDS_MAX_SESSIONS);
    // A stored Integer.MAX_VALUE is reported as null rather than as a number.
    info.setMaxSessionsPerRdsServer(
        maxSessionPerRdsServer != Integer.MAX_VALUE ? maxSessionPerRdsServer : null);
    populateProvisioningSettings(info, po);
    populateCustomizationSettings(info, po);
    FarmSource source = resolveFarmSource(info, po, poolInfo, context);
    info.setSource(source);
    if (FarmSource.INSTANT_CLONE.equals(source)) {
      populateVCResourceSettings(info.getAutomatedFarmSettings(), po);
    } else if (FarmSource.AWS_CORE.equals(source)) {
      populateAwsResourceSettings(info.getAutomatedFarmSettings(), po);
    } else {
      populateProviderDetails(info, context);
      populateCapacityProviderResourceSettings(info, po);
      populateProvisioningStatusData(info.getAutomatedFarmSettings().getProvisioningStatusData(),
          info.getAutomatedFarmSettings().getCapacityProviderId());
    }
  }

  /**
   * Without a capacity provider id, the stored source wins when it is resolved, otherwise the
   * tracker's value is used, which may itself be null or UNKNOWN. With an id, the order is
   * provider type, then tracker, then stored value, then UNKNOWN. For example, a provider type
   * that names no constant makes valueOf throw; that yields null, so a resolved tracker value is
   * used next.
   */
  private FarmSource resolveFarmSource(T info, DALPartialObject po, PoolInformation poolInfo, S context) {
    FarmSource ldapSource = info.getSource();
    FarmSource trackerSource = InventoryUtil.getFarmSource(poolInfo);
    if (isBlank(po.get(CAPACITY_PROVIDER_ID))) {
      return isFarmSourceResolved(ldapSource) ? ldapSource : trackerSource;
    }
    FarmSource providerSource = resolveSourceFromCapacityProvider(po, context);
    if (isFarmSourceResolved(providerSource)) {
      return providerSource;
    }
    if (isFarmSourceResolved(trackerSource)) {
      return trackerSource;
    }
    return isFarmSourceResolved(ldapSource) ? ldapSource : FarmSource.UNKNOWN;
  }

  /**
   * Resolved means neither null nor UNKNOWN.
   */
  private static boolean isFarmSourceResolved(FarmSource source) {
    return source != null && !FarmSource.UNKNOWN.equals(source);
  }

  /**
   * The provider is taken from the context's provider map through inventoryHelper, and its type
   * text is upper-cased to match an enum constant. A missing provider, a blank type or any runtime
   * error yields null, so the caller moves on to the next candidate.
   */
  private FarmSource resolveSourceFromCapacityProvider(DALPartialObject po, S context) {
    String capacityProviderId = po.get(CAPACITY_PROVIDER_ID);
    if (isBlank(capacityProviderId)) {
      return null;
    }
    try {
      CapacityProvider provider =
          inventoryHelper.getCapacityProvider(
              capacityProviderId, context.getCapacityProviderIdToCpObjectMap());
      String providerType = provider == null ? null : provider.getProviderType();
      if (providerType == null || isBlank(providerType)) {
        return null;
      }
      return FarmSource.valueOf(providerType.toUpperCase(Locale.ROOT));
    } catch (RuntimeException e) {
      LOGGER.warn("Unable to derive the farm source from capacity provider '" + capacityProviderId + "'", e);
      return null;
    }
  }

  /**
   * Fills display names for the pending image and snapshot ids. The snapshot lookup is keyed by
   * the pending image id together with the snapshot id, and it runs whenever the snapshot id is
   * set, even if the image id is blank.
   */
  private void populateProvisioningStatusData(CPFarmProvisioningStatusData data, String providerId) {
    if (data == null) {
      return;
    }
    String pendingImageId = data.getPendingImageId();
    if (!isBlank(pendingImageId)) {
      String imageName = CapacityProviderUtil.getImageNameById(pendingImageId, providerId);
      data.setPendingImageIdentifier(imageName);
    }
    String pendingImageSnapshotId = data.getPendingImageSnapshotId();
    if (!isBlank(pendingImageSnapshotId)) {
      String snapshotName =
          CapacityProviderUtil.getImageSnapshotNameById(pendingImageId, pendingImageSnapshotId,
              providerId);
      data.setPendingImageSnapshotIdentifier(snapshotName);
    }
  }

  /**
   * Turns the stored image, snapshot and resource pool ids into display names scoped to the farm's
   * capacity provider id, then fills the network settings.
   */
  private void populateCapacityProviderResourceSettings(T info, DALPartialObject po) {
    CPFarmCapacityProviderResourceSettings cpResourceSettings =
        info.getAutomatedFarmSettings().getCapacityProviderResourceSettings();
    String providerId = info.getAutomatedFarmSettings().getCapacityProviderId();
    cpResourceSettings.setImageIdentifier(CapacityProviderUtil.
        getImageNameById(cpResourceSettings.getImageId(), providerId));
    cpResourceSettings.setImageSnapshotIdentifier(
        CapacityProviderUtil.getImageSnapshotNameById(cpResourceSettings.getImageId(),
            cpResourceSettings.getImageSnapshotId(), providerId));
    cpResourceSettings
        .setResourcePoolIdentifier(CapacityProviderUtil.
            getResourcePoolNameById(cpResourceSettings.getResourcePoolId(), providerId));
    populateNetworkDetails(info.getAutomatedFarmSettings().getCapacityProviderResourceSettings(),
        po);
  }

  /**
   * The display name is set only when the provider is found; otherwise the identifier stays unset.
   */
  private void populateProviderDetails(T info, S context) {
    CapacityProvider provider =
        inventoryHelper.getCapacityProvider(
            info.getAutomatedFarmSettings().getCapacityProviderId(),
            context.getCapacityProviderIdToCpObjectMap());
    if (provider != null) {
      info.getAutomatedFarmSettings().setCapacityProviderIdentifier(provider.getDisplayName());
    }
  }

  /**
   * When no network list is stored, the farm is marked as using the parent image's network and the
   * network list is not set.
   */
  private void populateNetworkDetails(CPFarmCapacityProviderResourceSettings cpResourceSettings,
      DALPartialObject po) {
    List<NetworkSettings> networks = po.get(CPFarmEntityDefinition.NETWORK_ATTRIBUTES_READ);
    if (networks == null || networks.isEmpty()) {
      cpResourceSettings.setUseParentImageNetwork(true);
    } else {
      cpResourceSettings.setNetworks(networks);
    }
  }

  /**
   * The farm's capacity provider DN selects a pool manager driver, whose region and credentials
   * configure the AWS client. The bundle and directory ids are always copied. Names, and the
   * bundle's source image, are filled only when each lookup returns a result, and the image name
   * lookup happens only if the bundle was found.
   */
  private void populateAwsResourceSettings(CPAutomatedFarmSettings automatedFarmSettings,
      DALPartialObject po) {
    String capServerDn = po.get(CAPACITY_PROVIDER_DN);
    Driver driver = PoolManager.GetPoolManager().getDriver(capServerDn);
    AwsSdkHandler handler = AwsSdkHandler.getAwsSdkHandler(
        new WorkspacesClientSettings(driver.getRegion(), driver.getProviderId(),
            driver.getProviderKey()));

    CPFarmCapacityProviderResourceSettings providerSettings = automatedFarmSettings.
        getCapacityProviderResourceSettings();

    String bundleId = po.get(BUNDLE);
    String directoryId = po.get(DIRECTORY_READ);

    providerSettings.setImageId(bundleId);
    Optional.ofNullable(handler.getBundleById(bundleId)).ifPresent(awsBundle -> {
      providerSettings.setImageIdentifier(awsBundle.name);
      providerSettings.setImageSourceId(awsBundle.imageId);
      Optional.ofNullable(handler.getImageById(awsBundle.imageId)).ifPresent(
          awsImage -> providerSettings.setImageSourceIdentifier(awsImage.name()));
    });

    providerSettings.setDirectoryId(directoryId);
    Optional.ofNullable(handler.getDirectoryById(directoryId)).ifPresent(
        awsDirectory -> providerSettings.setDirectoryName(awsDirectory.directoryName));

    providerSettings.setRunningMode(po.get(CPFarmEntityDefinition.WORKSPACE_RUNNING_MODE));
  }

  /**
   * The current customization strategy is preferred, with the pending one used when current is
   * blank. Only SYSPREP_DOMAIN_JOIN maps to SYS_PREP; any other value, including null, maps to
   * CLONE_PREP. Script settings and the compute profile are filled for both types.
   */
  private void populateCustomizationSettings(T info, DALPartialObject po) {
    String customizationStrategy = po.get(CPFarmEntityDefinition.CURRENT_CUSTOMIZATION_STRATEGY);
    customizationStrategy =
        isBlank(customizationStrategy)
            ? po.get(CPFarmEntityDefinition.PENDING_CUSTOMIZATION_STRATEGY)
            : customizationStrategy;
    FarmCustomizationType customizationType =
        CustomizationStrategy.SYSPREP_DOMAIN_JOIN.name().equals(customizationStrategy)
            ? FarmCustomizationType.SYS_PREP
            : FarmCustomizationType.CLONE_PREP;
    info.getAutomatedFarmSettings().getCustomizationSettings().setCustomizationType(customizationType);
    // The custom spec id and its name are set first; the vCenter spec id, when stored, is set
    // afterwards and so overwrites the spec id field.
    if (FarmCustomizationType.SYS_PREP.equals(customizationType)) {
      String vcCustomSpecId = po.get(CPFarmEntityDefinition.IC_SYSPREP_CUSTOMIZATION_SPEC_ID);
      String customSpecId = po.get(CPFarmEntityDefinition.CUSTOM_SPEC_ID);
      if (customSpecId != null) {
        populateCustomSpecDetails(info, customSpecId);
      }
      if (vcCustomSpecId != null) {
        info
            .getAutomatedFarmSettings()
            .getCustomizationSettings()
            .setSysprepCustomizationSpecId(vcCustomSpecId);
      }
    }
    cpScriptHelper.populateCustomizationScriptSettingsForFarm(po, info
        .getAutomatedFarmSettings().getCustomizationSettings());
    populateComputeProfileDetails(info);
  }

  /**
   * Resolves the compute profile name from its GUID; on a directory error the failure is logged,
   * the name stays unset and the read continues.
   */
  private void populateComputeProfileDetails(T info) {
    String computeProfileId =
        info.getAutomatedFarmSettings().getCustomizationSettings().getComputeProfileId();
    if (computeProfileId != null) {
      try {
        String computeProfileName =
            ADAMComputeProfileManager.getInstance()
                .getByObjectGuid(vdiContext, computeProfileId)
                .getName();
        info.getAutomatedFarmSettings()
            .getCustomizationSettings()
            .setComputeProfileName(computeProfileName);
      } catch (ADAMServerException e) {
        LOGGER.error("Error while fetching compute profile {}", computeProfileId, e);
      }
    }
  }

  /**
   * The spec id is set before the name lookup, so it is kept even if the lookup fails and only the
   * name is missing.
   */
  private void populateCustomSpecDetails(T info, String customSpecId) {
    try {
      info
          .getAutomatedFarmSettings()
          .getCustomizationSettings()
          .setSysprepCustomizationSpecId(customSpecId);

      String customSpecName =
          ADAMCustomizationSpecificationManager.getInstance()
              .getByObjectGuid(vdiContext, customSpecId)
              .getName();

      info
          .getAutomatedFarmSettings()
          .getCustomizationSettings()
          .setCustomizationSpecName(customSpecName);

    } catch (ADAMServerException e) {
      LOGGER.error("Error while fetching Customization Spec {}", customSpecId, e);
    }
  }

  /**
   * Keeps only one naming block: PATTERN clears the specified naming settings, and any other
   * method, including null, clears the pattern settings.
   */
  private void populateProvisioningSettings(T info, DALPartialObject po) {
    NamingMethod namingMethod = po.get(NAMING_METHOD_READ);
    if (NamingMethod.PATTERN.equals(namingMethod)) {
      info.getAutomatedFarmSettings().getProvisioningSettings().setSpecifiedNamingSettings(null);
    } else {
      info.getAutomatedFarmSettings().getProvisioningSettings().setPatternNamingSettings(null);
    }
  }

  /**
   * The desktop pool name always comes from farmHelper's associated desktop record. The pool id
   * comes from the preloaded map when the context has one, keyed by the stored farm name, so it
   * matches only where that name equals the common name taken from the entitlement's pool DN. When
   * the map is absent, the id comes from the desktop record instead.
   */
  private void populateGeneralSettings(T info, DALPartialObject po, S context) {
    info.setCreatedAt(po.get(CREATED_AT));
    info.setUpdatedAt(po.get(UPDATED_AT));
    info.setAppVolumesManagerGuid(po.get(APP_VOLUMES_MANAGER_GUID));
    DALPartialObject desktopPO = farmHelper.getAssociatedRDSDesktopPO(po.getObjectId());

    if (desktopPO != null) {
      info.setDesktopPoolName(
          desktopPO.get(CPDesktopPoolEntityDefinition.DISPLAY_NAME));
    }
    Map<String, String> farmCnToDesktopIdMap = context.getFarmCntoDesktopPoolIdMap();

    if (farmCnToDesktopIdMap == null) {
      // Fallback to the legacy way if the appropriate query was not run to salvage this data
      if (desktopPO != null) {
        info.setDesktopPoolId(
            desktopPO.get(CPDesktopPoolEntityDefinition.OBJECT_GUID));
      }
    } else {
      info.setDesktopPoolId(farmCnToDesktopIdMap.get(po.get(FARM_NAME)));
    }
    setApplicationCount(info, po, context);
    // The access group name is derived from the folder DN, and its id comes from the context's DN
    // to id map, which is filled on a miss.
    String accessGroupDN = po.get(FARM_ACCESS_GROUP_DN);
    if (!isNullOrEmpty(accessGroupDN)) {
      String groupName = AccessGroupUtil.getAccessGroupNameFromFolderDn(accessGroupDN);
      info.setAccessGroupId(
          getAccessGroupId(
              po.get(FARM_ACCESS_GROUP_DN), context.getFolderDnToIdMap()));
      info.setAccessGroupName(groupName);
    }
    populateAdditionalGeneralSettings(info, po);
  }

  /**
   * Always stores all three keys; a value may be null when the attribute is not stored.
   */
  private void populateAdditionalGeneralSettings(T info, DALPartialObject po) {
    Map<String, Object> additionalDetails = new HashMap<>();
    additionalDetails.put(ALLOW_USERS_CHOOSE_PROTOCOL, po.get(SERVER_PROTOCOL_ALLOW_OVERRIDE));
    additionalDetails.put(DEFAULT_DISPLAY_PROTOCOL, po.get(CPFarmEntityDefinition.DEFAULT_DISPLAY_PROTOCOL));
    additionalDetails.put(GRID_VGPUS_ENABLED, po.get(CPFarmEntityDefinition.GRID_VGPUS_ENABLED));
    info.setAdditionalDetails(additionalDetails);
  }

  /**
   * An empty preloaded map makes this query the count for the farm by its id. Otherwise the farm's
   * common name is lower-cased to match the map's keys, and a farm missing from the map counts as
   * 0.
   */
  private void setApplicationCount(T info,  DALPartialObject po, S context) {
    if (context.getFarmNormalizedCnToAppCountMap().isEmpty()) {
      info.setApplicationCount(applicationPoolUtil.getApplicationCountAssociatedWithFarm(info.getId()));
    } else {
      String farmCn = po.getObjectId().toLowerCase();
      info.setApplicationCount(context.getFarmNormalizedCnToAppCountMap().getOrDefault(farmCn, 0));
    }
  }

  /**
   * Only MANUAL selects the manual definition; any other type, including a missing one, is read
   * with the automated definition.
   */
  private DALEntityDefinition getDALEntityDefinition(DALObjectStore.DALPartialObject po) {
    FarmType type = po.get(FARM_TYPE);
    if (type == FarmType.MANUAL) {
      return FARM_ENTITY_READ_MANUAL;
    } else {
      return FARM_ENTITY_READ_AUTOMATED;
    }
  }

  /**
   * computeIfAbsent caches each folder's GUID in the context map, so every folder DN is looked up
   * at most once per context. A directory failure raises UnexpectedServerException and nothing is
   * cached for that DN.
   */
  private String getAccessGroupId(String folderDn, Map<String, String> dnToIdMap) {
    return dnToIdMap.computeIfAbsent(folderDn, k -> {
      try {
        return AdamFolderManager.getInstance().getFolderObjectGUID(this.vdiContext, folderDn);
      } catch (ADAMServerException exp) {
        throw new UnexpectedServerException("inventory.access-group.read.unexpected.error", null, exp);
      }
    });
  }

  /**
   * For instant clone farms the capacity provider id is the virtual center id. The sysprep domain
   * join flag is set only when it is stored, so a missing value leaves the model's default in
   * place.
   */
  private void populateVCResourceSettings(
      CPAutomatedFarmSettings automatedFarmSettings, DALPartialObject po) {
    // VC specific properties
    automatedFarmSettings.setCapacityProviderId(po.get(CPFarmEntityDefinition.VIRTUAL_CENTER_ID));
    Boolean enableSPDJ = po.get(CPFarmEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN);
    if (enableSPDJ != null) {
      automatedFarmSettings.setEnableSysprepDomainJoin(enableSPDJ);
    }
    automatedFarmSettings.setImageSource(po.get(CPFarmEntityDefinition.IMAGE_SOURCE));

    CPFarmCapacityProviderResourceSettings providerSettings =
      automatedFarmSettings.getCapacityProviderResourceSettings();
    String folderIdentifier = po.get(CPFarmEntityDefinition.VM_FOLDER_PATH);
    providerSettings.setFolderIdentifier(folderIdentifier);
    providerSettings.setResourceGroupIdentifier(po.get(InventoryEntityDefinition.RESOURCE_POOL_PATH));
    // The datacenter name is taken from the VM folder path.
    providerSettings.setDatacenterIdentifier(getDataCenterName(folderIdentifier));
    providerSettings.setResourcePoolIdentifier(po.get(CPFarmEntityDefinition.HOST_CLUSTER_IDENTIFIER));
  }

  /**
   * Returns the second segment of a slash-split path: "/DC1/vm/farms" splits to ["", "DC1", "vm",
   * "farms"] and gives "DC1", while "DC1" alone has one part and gives null, as does a null path.
   */
  private String getDataCenterName(String folderIdentifier) {
    return Optional.ofNullable(folderIdentifier)
        .map(str -> str.split("/"))
        .filter(parts -> parts.length > 1)
        .map(parts -> parts[1])
        .orElse(null);
  }
}
