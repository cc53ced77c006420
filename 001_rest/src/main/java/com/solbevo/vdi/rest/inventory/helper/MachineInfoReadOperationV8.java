package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV8;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains operations for fetching machine information for specific API V8, which can be
 * reused across other APIs.
 *
 * @param <T> Machine Information type.
 */
public class MachineInfoReadOperationV8<T extends MachineInfoV8,
        V extends MachineInfoV8.ManagedMachineDataV5>
        extends MachineInfoReadOperationV7<T, V> {

  /**
   * Instantiates a new Machine info read operation v 8.
   *
   * @param readMachineLdapStore                the read machine ldap store
   * @param readMachineTrackerStore             the read machine tracker store
   * @param vcenterDALObjectStoreWithObjectGUID the vcenter dal object store with object guid
   * @param dalFilterHelper                     the dal filter helper
   * @param machineHelper                       the machine helper
   * @param permissionHelper                    the permission helper
   * @param vdiContext                          the vdi context
   * @param fspHelper                           the fsp helper
   * @param imtService                          the imt service
   * @param imsService                          the ims service
   * @param desktopPendingImageObjectStore      the desktop pending image object store
   */
  public MachineInfoReadOperationV8(final DALObjectStore readMachineLdapStore,
                                    final DALObjectStore readMachineTrackerStore, final DALObjectStore vcenterDALObjectStoreWithObjectGUID,
                                    final DalFilterHelper dalFilterHelper, final MachineHelper machineHelper,
                                    final PermissionHelper permissionHelper, final VDIContext vdiContext, final FSPHelper fspHelper,
                                    final ImageManagementTagService imtService,
                                    final ImageManagementStreamService imsService,
                                    final DALObjectStore desktopPendingImageObjectStore) {
    super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID,
            dalFilterHelper, machineHelper, permissionHelper, vdiContext, fspHelper, imtService,
            imsService, desktopPendingImageObjectStore);
  }

  /**
   * Gets model class.
   * @return the model class.
   */
  @Override
  protected Class<T> getModelClass() {
    // The cast is unchecked. This always returns MachineInfoV8.class, even when T is a narrower
    // subtype, so a subclass that binds T to its own model type must override this method too.
    return (Class<T>) MachineInfoV8.class;
  }

  /**
   * Gets dal entity definition.
   * @return the dal entity definition.
   */
  @Override
  protected DALEntityDefinition getDALEntityDefinition() {
    return MachineEntityDefinition.MACHINE_ENTITY;
  }

  /**
   * Creates a new model instance.
   * @return the new model instance.
   */
  @Override
  protected T createModel() {
    // The cast is unchecked and always builds a plain MachineInfoV8. A subclass with a narrower T
    // has to override this, or callers expecting T get a wrong runtime type.
    return (T) new MachineInfoV8();
  }

  /**
   * Gets the model class for managed machine.
   * @return the managed machine class.
   */
  @Override
  protected Class<V> getManagedMachineModelClass() {
    // This is an unchecked cast like getModelClass. It stays correct only while V is exactly
    // ManagedMachineDataV5; a narrower V needs an override here.
    return (Class<V>) MachineInfoV8.ManagedMachineDataV5.class;
  }

  /**
   * Creates a new managed machine model instance.
   * @return the managed machine model.
   */
  @Override
  protected V createManagedMachineModel() {
    // This always builds a ManagedMachineDataV5. It must match getManagedMachineModelClass so both
    // describe the same managed machine type.
    return (V) new MachineInfoV8.ManagedMachineDataV5();
  }

  /**
   * Gets the machine info from machine tracker po.
   *
   * @param po                   represents a partially constructed object that is read from
   *                             entities or other data stores, before all relevant information has been
   *                             read for the object.
   * @param machineReadOperationContext the machine read operation context.
   * @return the machine info v 8
   */
  @Override
  protected T getInfoFromTrackerPo(final DALObjectStore.DALPartialObject po,
                                   final MachineReadOperationContext machineReadOperationContext) {
    // The V7 fields are filled first, so the type and managed machine data read below are already
    // set when this method adds the V8 fields.
    T machineInfo = super.getInfoFromTrackerPo(po, machineReadOperationContext);
    machineInfo.setAliasUserIds(po.get(MachineEntityDefinition.ALIAS_USER_IDS));
    machineInfo.setAliasNames(po.get(MachineEntityDefinition.ALIAS_NAMES));
    // Network label names apply only to managed and CP-managed machines. For other types
    // getManagedMachineData is not read here, so adding a type to this check needs that data to be
    // populated for it.
    if ((machineInfo.getType() == MachineEnums.MachineType.MANAGED_MACHINE)
            || (machineInfo.getType() == MachineEnums.MachineType.CP_MANAGED)) {
      machineInfo.getManagedMachineData().setNetworkLabelNames(po.get(MachineEntityDefinition.NETWORK_LABEL_NAMES));
    }

    // Both flags are read once per tracker object, so every agent entry built for this machine
    // sees the same feature state.
    final boolean isAAUEnabled = CommonConfigCache.getInstance().isAAUFeatureEnabled();
    final boolean isMultiAAUEnabled = CommonConfigCache.getInstance().isMultiAAUFeatureEnabled();
    // The Horizon agent needs only the AAU flag. The telemetry, App Volumes and DEM agents show
    // upgrade data only when both AAU and multi-AAU are on.
    final boolean isAAUAndMultiAAUEnabled = isAAUEnabled && isMultiAAUEnabled;
    // The list always holds five entries in a fixed order: Horizon, Remote Experience, telemetry,
    // App Volumes, DEM. Each agent appears even if its version and build are absent, in which case
    // those fields are null.
    List<MachineInfoV8.AgentData> listMachineInfo = new ArrayList<>();
    listMachineInfo.add(setHznAgentProperties(po, isAAUEnabled));
    listMachineInfo.add(setRemoteExperienceAgentProperties(po));
    listMachineInfo.add(setDeemAgentProperties(po, isAAUAndMultiAAUEnabled));
    listMachineInfo.add(setAppVolumeAgentProperties(po, isAAUAndMultiAAUEnabled));
    listMachineInfo.add(setDemAgentProperties(po, isAAUAndMultiAAUEnabled));
    machineInfo.setAgentData(listMachineInfo);
    return machineInfo;
  }

  /**
   * Sets the horizon agent properties.
   * @param po                   the po.
   * @param isAAUEnabled         the is AAU enabled.
   * @return the horizon agent properties.
   */
  private MachineInfoV8.AgentData setHznAgentProperties(final DALObjectStore.DALPartialObject po,
                                          final boolean isAAUEnabled) {
    // The version and build are always set. The upgrade fields stay unset unless the AAU flag is
    // on, so they are left out of the model rather than reported with stale values.
    MachineInfoV8.AgentData hzn = new MachineInfoV8.AgentData();
    hzn.setAgentType("Horizon-Enterprise-Agent");
    hzn.setVersion(po.get(MachineEntityDefinition.MACHINE_AGENT_VERSION));
    hzn.setBuild(po.get(MachineEntityDefinition.MACHINE_AGENT_BUILD));
    if (!isAAUEnabled) {
      return hzn;
    }
    // These casts assume the store returns the enum and Boolean types directly for these
    // attributes. A different stored type would make the cast throw here.
    hzn.setUpgradeState(po.get(MachineEntityDefinition.AGENT_UPGRADE_STATE));
    hzn.setUpgradeResult(po.get(
            MachineEntityDefinition.AGENT_UPGRADE_RESULT));
    hzn.setAgentUpgradeErrorMessage(
            po.get(MachineEntityDefinition.AGENT_UPGRADE_ERROR_MESSAGE));
    hzn.setLastUpdateDateTime(
            po.get(MachineEntityDefinition.AGENT_UPGRADE_LAST_UPDATE));
    hzn.setHasNewAgentVersion(po.get(MachineEntityDefinition.AGENT_HAS_NEW_VERSION));
    return hzn;
  }

  /**
   * Sets the Remote Experience agent properties.
   * @param po                   the po.
   * @return the Remote Experience agent properties.
   */
  private MachineInfoV8.AgentData setRemoteExperienceAgentProperties(
          final DALObjectStore.DALPartialObject po) {

    // The Remote Experience agent never reports upgrade data, so this method takes no feature
    // flag.
    MachineInfoV8.AgentData re = new MachineInfoV8.AgentData();
    re.setAgentType("REA-Agent");
    re.setVersion(po.get(MachineEntityDefinition.MACHINE_REA_VERSION));
    re.setBuild(po.get(MachineEntityDefinition.MACHINE_REA_BUILD));
    return re;
  }

  /**
   * Sets the Deem agent properties.
   * @param po                   the po.
   * @param isAAUEnabled         the is AAU enabled.
   * @return the Deem agent properties.
   */
  private MachineInfoV8.AgentData setDeemAgentProperties(
          final DALObjectStore.DALPartialObject po, final boolean isAAUEnabled) {
    // Callers pass the combined AAU and multi-AAU flag, not the AAU flag alone, so the parameter
    // name understates what gates this.
    MachineInfoV8.AgentData deem = new MachineInfoV8.AgentData();
    deem.setAgentType("Solbevo-Telemetry-Agent");
    deem.setVersion(po.get(MachineEntityDefinition.DEEM_AGENT_VERSION));
    deem.setBuild(po.get(MachineEntityDefinition.DEEM_AGENT_BUILD));
    if (!isAAUEnabled) {
      return deem;
    }
    // The telemetry agent's upgrade data uses its own DEEM_* attributes, separate from the Horizon
    // agent's AGENT_* attributes.
    deem.setUpgradeState(po.get(
            MachineEntityDefinition.DEEM_AGENT_UPGRADE_STATE));
    deem.setUpgradeResult(po.get(
            MachineEntityDefinition.DEEM_AGENT_UPGRADE_RESULT));
    deem.setAgentUpgradeErrorMessage(po.get(
            MachineEntityDefinition.DEEM_AGENT_UPGRADE_ERROR_MESSAGE));
    deem.setLastUpdateDateTime(
            po.get(MachineEntityDefinition.DEEM_AGENT_UPGRADE_LAST_UPDATE));
    deem.setHasNewAgentVersion(po.get(
            MachineEntityDefinition.DEEM_AGENT_HAS_NEW_VERSION));
    return deem;
  }

  /**
   * Sets the App volume agent properties.
   * @param po                   the po.
   * @param isAAUEnabled         the is AAU enabled.
   *
   * @return the App volume agent properties.
   */
  private MachineInfoV8.AgentData setAppVolumeAgentProperties(
          final DALObjectStore.DALPartialObject po, final boolean isAAUEnabled) {
    // Like the telemetry agent, this is gated by the combined flag passed in as isAAUEnabled.
    MachineInfoV8.AgentData appVolume = new MachineInfoV8.AgentData();
    appVolume.setAgentType("App-Volumes-Agent");
    appVolume.setVersion(po.get(MachineEntityDefinition.APPV_AGENT_VERSION));
    appVolume.setBuild(po.get(MachineEntityDefinition.APPV_AGENT_BUILD));
    if (!isAAUEnabled) {
      return appVolume;
    }
    // App Volumes upgrade data comes from APPVOLUME_* attributes, while version and build come
    // from APPV_* attributes.
    appVolume.setUpgradeState(po.get(
            MachineEntityDefinition.APPVOLUME_AGENT_UPGRADE_STATE));
    appVolume.setUpgradeResult(po.get(
            MachineEntityDefinition.APPVOLUME_AGENT_UPGRADE_RESULT));
    appVolume.setLastUpdateDateTime(po.get(MachineEntityDefinition.APPVOLUME_AGENT_UPGRADE_LAST_UPDATE));
    appVolume.setAgentUpgradeErrorMessage(po.get(
            MachineEntityDefinition.APPVOLUME_AGENT_UPGRADE_ERROR_MESSAGE));
    appVolume.setHasNewAgentVersion(po.get(MachineEntityDefinition.APPVOLUME_AGENT_HAS_NEW_VERSION));
    return appVolume;
  }

  /**
   * Sets the Dem agent properties.
   * @param po                   the po.
   * @param isAAUEnabled         the is AAU enabled.
   *
   * @return the Dem agent properties.
   */
  private MachineInfoV8.AgentData setDemAgentProperties(
          final DALObjectStore.DALPartialObject po, final boolean isAAUEnabled) {
    // This is also gated by the combined AAU and multi-AAU flag.
    MachineInfoV8.AgentData dem = new MachineInfoV8.AgentData();
    dem.setAgentType("DEM-Agent");
    dem.setVersion(po.get(MachineEntityDefinition.DEM_AGENT_VERSION));
    dem.setBuild(po.get(MachineEntityDefinition.DEM_AGENT_BUILD));
    if (!isAAUEnabled) {
      return dem;
    }
    // DEM upgrade data comes from its own DEM_* attributes, so one agent's upgrade state never
    // bleeds into another agent's entry.
    dem.setUpgradeState(po.get(
            MachineEntityDefinition.DEM_AGENT_UPGRADE_STATE));
    dem.setUpgradeResult(po.get(
            MachineEntityDefinition.DEM_AGENT_UPGRADE_RESULT));
    dem.setAgentUpgradeErrorMessage(po.get(MachineEntityDefinition.DEM_AGENT_UPGRADE_ERROR_MESSAGE));
    dem.setLastUpdateDateTime(
            po.get(MachineEntityDefinition.DEM_AGENT_UPGRADE_LAST_UPDATE));
    dem.setHasNewAgentVersion(po.get(MachineEntityDefinition.DEM_AGENT_HAS_NEW_VERSION));
    return dem;
  }

}
