/*
 * Checks farm create and update requests for the REST inventory layer, throwing
 * BadPayloadException, EntityAlreadyExistsException, EntityInUseException or
 * EntityNotFoundException with a message key and its arguments when a rule fails. Stored farm and
 * RDS server records are read through DAL object stores: one farm read store built at
 * construction, and RDS server stores obtained per call from the shared DAL context. Host, cluster
 * and resource pool checks go to InventoryValidationHelper, image management lookups to
 * ImageManagementAssetService, and AD site checks to AdServiceManager.
 * validateImageManagementSettings also changes the spec it checks, and validateRdsServer expects
 * the map built by getRdsServerIdPoMap.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.commonutils.vmnameparser.VmNameTemplateException;
import com.solbevo.vdi.commonutils.vmnameparser.VmNameTemplateParser;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktopcontroller.AdServiceManager;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetInfo;
import com.solbevo.vdi.rest.config.service.ImageManagementAssetService;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FarmValidationHelper {
    
    private final ImageManagementAssetService imaService;
    private final DefaultDALContext defaultDALContext;
    /**
     * Built once in the constructor from the V2 farm read entity and used only for the naming
     * pattern uniqueness check; validateForDuplicateName instead uses whatever store its caller
     * passes.
     */
    private final DALObjectStore readFarmStore;
    private static final Logger LOGGER = Logger.getLogger(FarmValidationHelper.class);

    /**
     * These four constants are the payload field names passed as message arguments, not attribute
     * keys.
     */
    private static final String IM_STREAM_ID = "im_stream_id";
    private static final String IM_TAG_ID = "im_tag_id";
    private static final String PARENT_VM_ID = "parent_vm_id";
    private static final String SNAPSHOT_ID = "base_snapshot_id";
    
    private final InventoryValidationHelper inventoryValidationHelper;

    @Autowired
    public FarmValidationHelper(DefaultDALContext defaultDALContext, ImageManagementAssetService imaService, InventoryValidationHelper inventoryValidationHelper) {

        this.inventoryValidationHelper = inventoryValidationHelper;
        this.imaService = imaService;
        this.defaultDALContext = defaultDALContext;

        // Needs defaultDALContext as a parameter here; the store lives as long as this component.
        readFarmStore = FarmEntityDefinition.FARM_ENTITY_READ_V2.getObjectStore(defaultDALContext);
    }

    /**
     * The create spec must carry automated farm settings with provisioning settings, since every
     * check dereferences them. Allowed shapes are: stream and tag both set with parent VM and
     * snapshot both unset, or stream and tag both unset with at least one of parent VM or snapshot
     * set. For example stream=null, tag=null, parentVm="vm-1", snapshot=null passes here, while
     * stream set with tag null fails.
     */
    public void validateImageManagementSettings(FarmCreateSpec farmCreateSpec) {
        if (farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getImStreamId() == null && farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getImTagId() == null) {
            if (farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getParentVmId() == null && farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getBaseSnapshotId() == null) {
                throw new BadPayloadException("inventory.farm.im_stream_id.im_tag_id.parent_vm_id.base_snapshot_id.set.unset.error", new Object[] { PARENT_VM_ID, SNAPSHOT_ID, IM_STREAM_ID, IM_TAG_ID });
            }
        } else {
            // Reached when at least one of stream or tag is set, so each of these two checks names
            // the missing half of the pair.
            if (farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getImStreamId() == null) {
                throw new BadPayloadException("inventory.farm.im_stream_id.unset.im_tag_id.set.error", new Object[] { IM_TAG_ID, IM_STREAM_ID });
            }
            if (farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getImTagId() == null) {
                throw new BadPayloadException("inventory.farm.im_stream_id.set.im_tag_id.unset.error", new Object[] { IM_TAG_ID, IM_STREAM_ID });
            }
            if (farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getParentVmId() != null || farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getBaseSnapshotId() != null) {
                throw new BadPayloadException("inventory.farm.parent_vm_id.base_snapshot_id.set.im_stream_id.im_tag_id.set.error", new Object[] { IM_STREAM_ID, IM_TAG_ID, PARENT_VM_ID, SNAPSHOT_ID });
            }
        }
        // After the checks above this holds exactly when both image management ids are set.
        if (farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getImStreamId() != null && farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getImTagId() != null) {
            // The asset is resolved by vCenter, stream and tag together, and its base VM and
            // snapshot replace the spec's parent VM and snapshot ids, which the previous branch
            // guaranteed were unset.
            ImageManagementAssetInfo imaInfo = imaService.getIMAssetByVcenterAndIMTag(farmCreateSpec.getAutomatedFarmSettings().getVcenterId(), farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getImStreamId(), farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getImTagId());
            String baseImageVmId = imaInfo.getBaseVmId();
            String baseImageSnapshotId = imaInfo.getBaseSnapshotId();
            if (baseImageVmId == null || baseImageSnapshotId == null) {
                throw new BadPayloadException("inventory.im-asset.base-vm.base-snapshot.details.absent.error",null);
            }
            farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().setParentVmId(baseImageVmId);
            farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().setBaseSnapshotId(baseImageSnapshotId);
        }
    }

    /**
     * The update spec must carry a host or cluster id, because equals is called on it. The
     * pending-operation and host or cluster checks run only when that id differs from the stored
     * one, while the resource pool is always checked against the requested host or cluster, using
     * the stored vCenter and datacenter ids.
     */
    public <U extends FarmUpdateSpec> void validateProvisioningSettingsForUpdate(U farmUpdateSpec, DALObjectStore.DALPartialObject po) {
        String vcId = po.get(FarmEntityDefinition.VIRTUAL_CENTER_ID);
        String dcId = po.get(FarmEntityDefinition.DATACENTER_ID);
        String oldHostOrClusterId = po.get(FarmEntityDefinition.HOST_CLUSTER_ID);
        String hostorClusterId = farmUpdateSpec.getAutomatedFarmSettings().getProvisioningSettings().getHostOrClusterId();
        if (!hostorClusterId.equals(oldHostOrClusterId)) {
            if(isPendingInstantCloneOperation(po)) {
                throw new BadPayloadException("inventory.farm.host_or_cluster_id.pending.operation.update.error", new Object[]{"host_or_cluster_id"});
            }
            
            Boolean useVSAN = farmUpdateSpec.getAutomatedFarmSettings().getStorageSettings().getUseVsan();
            inventoryValidationHelper.validateHostOrCluster(vcId, dcId, hostorClusterId, false, useVSAN, null);
        }
        inventoryValidationHelper.validateResourcePool(vcId, hostorClusterId, farmUpdateSpec.getAutomatedFarmSettings().getProvisioningSettings().getResourcePoolId());
    }
    
    /**
     * Anything but NONE counts as pending, including a null stored operation type, because
     * NONE.equals(null) is false.
     */
    private boolean isPendingInstantCloneOperation(DALObjectStore.DALPartialObject po) {
        return !FarmEnums.FarmInstantCloneOperation.NONE.equals(po.get(FarmEntityDefinition.IC_OPERATION_TYPE));
    }

    /**
     * The match ignores case, so "Farm1" collides with a stored "FARM1"; which records count
     * depends on the store the caller passes.
     */
    public void validateForDuplicateName(String name, DALObjectStore farmStore) {
        AttrFilter filter = AttrFilter.EqualsIgnoreCase(FarmEntityDefinition.FARM_NAME, name);
        if (farmStore.countWithFilter(filter) > 0) {
            throw new EntityAlreadyExistsException("inventory.farm.name.already.exist.error", new Object[] { name });
        }
    }

    /**
     * The create and update overloads read the same three settings through differently named
     * getters and share one rule.
     */
    public <C extends FarmCreateSpec.FarmDisplayProtocolSettings> void validateSessionCollaborationEnabled(C displayProtocolSettings) {
        validateSessionCollaborationEnabledForBlast(displayProtocolSettings.isSessionCollaborationEnabled(), displayProtocolSettings.isAllowUsersToChooseProtocol(), displayProtocolSettings.getDefaultDisplayProtocol());
    }

    public <U extends FarmUpdateSpec.FarmDisplayProtocolSettings> void validateSessionCollaborationEnabled(U displayProtocolSettings) {
        validateSessionCollaborationEnabledForBlast(displayProtocolSettings.getSessionCollaborationEnabled(), displayProtocolSettings.getAllowUsersToChooseProtocol(), displayProtocolSettings.getDefaultDisplayProtocol());
    }

    /**
     * Session collaboration needs Blast as the default protocol unless users may choose. Example:
     * enabled=true, choose=false, default=RDP throws; the same with choose=true passes.
     */
    private void validateSessionCollaborationEnabledForBlast(boolean sessionCollaborationEnabled, boolean allowUsersToChooseProtocol, InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
        if (sessionCollaborationEnabled && !allowUsersToChooseProtocol && defaultDisplayProtocol != InventoryEnums.DisplayProtocol.BLAST) {
            throw new BadPayloadException("inventory.default_display_protocol.not.blast.session_collaboration_enabled.true.error", new Object[] { "session_collaboration_enabled", Boolean.valueOf(true), "default_display_protocol", InventoryEnums.DisplayProtocol.BLAST, "allow_users_to_choose_protocol", Boolean.valueOf(false) });
        }
    }

    /**
     * Only a fixed RDP default is rejected here; any other fixed default passes with GRID vGPUs
     * on, unlike the collaboration rule, which requires Blast.
     */
    public <C extends FarmCreateSpec.FarmDisplayProtocolSettings> void validateGridVgpusEnabled(C displayProtocolSettings) {
        if (displayProtocolSettings.getGridVgpusEnabled() && !displayProtocolSettings.isAllowUsersToChooseProtocol() && displayProtocolSettings.getDefaultDisplayProtocol() == InventoryEnums.DisplayProtocol.RDP) {
            throw new BadPayloadException("inventory.default_display_protocol.rdp.grid_vgpus_enabled.true.error", new Object[] { "grid_vgpus_enabled", Boolean.valueOf(true), "default_display_protocol", InventoryEnums.DisplayProtocol.RDP, "allow_users_to_choose_protocol", Boolean.valueOf(false) });
        }
    }
    
    /**
     * LIMITED only requires max_sessions to be present; its value is not range-checked, and other
     * session types ignore it.
     */
    public void validateFarmMaxSessionsData(RDSServerEnums.MaxSessionType maxSessionType, Integer maxSessions) {
        if (maxSessionType == RDSServerEnums.MaxSessionType.LIMITED && maxSessions == null) {
            throw new BadPayloadException("inventory.farm.max_session_type.limited.max_sessions.unset.error", new Object[]{"max_sessions", "max_session_type", RDSServerEnums.MaxSessionType.LIMITED});
        }
    }

    /**
     * A null set passes, a null element fails first, and an empty set passes without reading the
     * store. Otherwise every unassigned server id is loaded, and the first requested id missing
     * from that list is passed to checkRDSServerIsUsedByFarm, which always throws, so at most one
     * offending id is reported.
     */
    public void validateRDSServerIds(final Set<String> rdsServerIds) {
        if (rdsServerIds != null) {
            if (rdsServerIds.contains(null)) {
                throw new BadPayloadException("inventory.farm.rds_server_ids.null.error", new Object[]{"rds_server_ids"});
            }

            if (!rdsServerIds.isEmpty()) {
                final DALObjectStore rdsServerStore = RDSServerEntityDefinition.ALL_RDSSERVER_INFO_ENTITY.getObjectStore(defaultDALContext);
                final List<String> unassignedRdsServerIds = getUnassignedRDSServerId(rdsServerStore);
                rdsServerIds.stream().filter(rdsServerId -> !unassignedRdsServerIds.contains(rdsServerId)).findAny()
                        .ifPresent(id -> checkRDSServerIsUsedByFarm(id, rdsServerStore));
            }
        }
    }

    private List<String> getUnassignedRDSServerId(final DALObjectStore rdsServerStore) {
        // Filtering the farm id on null selects servers that have no farm.
        final AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(RDSServerEntityDefinition.RDSSERVER_FARM_ID, (String)null);
        final List<String> unassignedRdsServerIds = new ArrayList<>();
        // Try-with-resources closes the paged result after the ids are copied out.
        try(DALObjectStore.DALPagedResult pagedResult = rdsServerStore.filter(attrFilter)) {
            pagedResult.forEach(po -> unassignedRdsServerIds.add(po.get(RDSServerEntityDefinition.RDSSERVER_OBJECT_GUID)));
        }

        return unassignedRdsServerIds;
    }

    /**
     * Never returns normally: a found server raises EntityInUseException naming its farm, and an
     * ObjectNotFound from the lookup becomes EntityNotFoundException. The in-use exception is
     * thrown inside the try but is not caught by the ObjectNotFound handler.
     */
    private void checkRDSServerIsUsedByFarm(final String rdsServerId, final DALObjectStore rdsServerStore) {
        try {
            DALObjectStore.DALPartialObject po = rdsServerStore.getByObjectGUID(rdsServerId);
            String usedByFarmId = po.get(RDSServerEntityDefinition.RDSSERVER_FARM_ID);
            throw new EntityInUseException("inventory.rds-server.farm.assigned.error", new Object[]{rdsServerId, usedByFarmId});
        } catch (ObjectNotFound exp) {
            LOGGER.trace("Unable to find the RDS server id " + rdsServerId, exp);
            throw new EntityNotFoundException("inventory.rds-server.find.error", null, rdsServerId);
        }
    }
    
    /**
     * Maps every listed server by object GUID, so a later record with the same GUID replaces an
     * earlier one. A null paged result gives an empty map, and a DataLayerException is logged at
     * trace level and rethrown unchanged.
     */
    public Map<String, DALObjectStore.DALPartialObject> getRdsServerIdPoMap(DALObjectStore rdsServerStore) {
        try(DALObjectStore.DALPagedResult pagedResult = rdsServerStore.list()) {
            final Map<String, DALObjectStore.DALPartialObject> map = new HashMap<>();
            if (pagedResult != null) {
                pagedResult.forEach(po -> {
                    map.put(po.get(RDSServerEntityDefinition.RDSSERVER_OBJECT_GUID), po);
                });
            }
            return map;
        } catch (DataLayerException exp) {
            final String errorMessage = "Unable to read RDS server list";
            LOGGER.trace(errorMessage, exp);
            throw exp;
        }
    }

    /**
     * Takes the map from getRdsServerIdPoMap. A null map or an id not in it throws not-found; a
     * present server with a non-null farm id throws in-use; a present server with a null farm id
     * passes.
     */
    public void validateRdsServer(final String rdsServerId, Map<String, DALObjectStore.DALPartialObject> allRdsServersMap) {

        if (allRdsServersMap != null && allRdsServersMap.containsKey(rdsServerId)) {
            DALObjectStore.DALPartialObject po = allRdsServersMap.get(rdsServerId);
            String farmId = po.get(RDSServerEntityDefinition.RDSSERVER_FARM_ID);
            if (farmId != null) {
                final String errorMessage = MessageFormat.format("RDSServer {0} is assigned to another Farm {1}.", rdsServerId, farmId);
                LOGGER.trace(errorMessage);
                throw new EntityInUseException("inventory.rds-server.farm.assigned.error", new Object[]{rdsServerId, farmId});
            }
        } else {
            LOGGER.trace("Unable to find the RDS server id " + rdsServerId);
            throw new EntityNotFoundException("inventory.rds-server.find.error", null, rdsServerId);
        }
    }

    public void checkIfDeleteInProgress(DALObjectStore.DALPartialObject po) {
        Boolean deleteInProgress = po.get(FarmEntityDefinition.FARM_DELETE_IN_PROGRESS);
        // A missing flag is treated as no delete in progress.
        if (deleteInProgress != null && deleteInProgress) {
            throw new BadPayloadException("inventory.farm.delete.in.progress.error", null);
        }
    }

    public void validateIfAutomatedFarm(DALObjectStore.DALPartialObject po) {
        // Reads only FARM_TYPE, while checkIfAutomatedFarm also accepts FARM_V2_TYPE; a null type
        // is rejected.
        if (!(po.get(FarmEntityDefinition.FARM_TYPE) == FarmEnums.FarmType.AUTOMATED)) {
            throw new BadPayloadException("inventory.farm.type.automated.required.error", null);
        }
    }
    
    /**
     * True if either the V2 type or the older type attribute holds AUTOMATED; identity comparison
     * is sound for enum constants.
     */
    public boolean checkIfAutomatedFarm(DALObjectStore.DALPartialObject po) {
        return (po.get(FarmEntityDefinition.FARM_V2_TYPE) == FarmEnums.FarmType.AUTOMATED) || 
                (po.get(FarmEntityDefinition.FARM_TYPE) == FarmEnums.FarmType.AUTOMATED);
    }

    public void validateUseVSAN(boolean useVSAN, boolean useSeparateDatastoreOSAndReplicaDisks) {
        // vSAN cannot be combined with separate replica and OS datastores; any other combination
        // of the two flags passes.
        if (useSeparateDatastoreOSAndReplicaDisks && useVSAN) {
            throw new BadPayloadException("inventory.use_vsan.true.use_separate_datastores_replica_and_os_disks.true.error", new Object[]{"use_separate_datastores_replica_and_os_disks", Boolean.valueOf(true), "use_vsan", Boolean.valueOf(true)});
        }
    }
    
    /**
     * A null NIC list passes, and NICs with null or empty label lists are skipped. The first label
     * across all NICs with type LIMITED and no max label causes the error, so one bad label is
     * enough.
     */
    public void validateNetworkLabelAssignmentSettingsCreate(List<FarmCreateSpec.FarmNetworkInterfaceCardSettings> nics) {
        if (nics != null) {
           Optional<FarmCreateSpec.NetworkLabelAssignmentSettings> invalidLabel = nics.stream()
                .filter(nic -> nic.getNetworkLabelAssignmentSpecs() != null && !nic.getNetworkLabelAssignmentSpecs().isEmpty())
                .flatMap(nic -> nic.getNetworkLabelAssignmentSpecs().stream())
                .filter(label -> label.getMaxLabelType() == InventoryEnums.MaxLabelsType.LIMITED && label.getMaxLabel() == null)
                .findFirst();
    
            if (invalidLabel.isPresent()) {
                throw new BadPayloadException("inventory.farm.max_label_type.limited.max_label.unset.error", 
                                               new Object[]{"max_label", "max_label_type", InventoryEnums.MaxLabelsType.LIMITED});
            }
        }
    }

    /**
     * Same rule as the create variant, applied to the update spec's NIC and label types.
     */
    public void validateNetworkLabelAssignmentSettingsUpdate(List<FarmUpdateSpec.FarmNetworkInterfaceCardSettings> nics) {
         if (nics != null) {
            Optional<FarmUpdateSpec.NetworkLabelAssignmentSettings> invalidLabel = nics.stream()
                    .filter(nic -> nic.getNetworkLabelAssignmentSpecs() != null && !nic.getNetworkLabelAssignmentSpecs().isEmpty())
                    .flatMap(nic -> nic.getNetworkLabelAssignmentSpecs().stream())
                    .filter(label -> label.getMaxLabelType() == InventoryEnums.MaxLabelsType.LIMITED && label.getMaxLabel() == null)
                    .findFirst();
    
            if (invalidLabel.isPresent()) {
                throw new BadPayloadException("inventory.farm.max_label_type.limited.max_label.unset.error", 
                                             new Object[]{"max_label", "max_label_type", InventoryEnums.MaxLabelsType.LIMITED});
            }
        }
    }

    /**
     * Checks run in order: template syntax, then uniqueness, then the VM count relation.
     * existingNamingPattern is consulted only on update.
     */
    public void validatePatternNamingSettings(String namingPattern, String existingNamingPattern,
            int maxNumberOfRDSServers, int minReadyVMs, boolean isCreate, String operatingSystem) {
        
        try {
            VmNameTemplateParser vntp = new VmNameTemplateParser();
            // The parser judges the pattern against the operating system and the maximum server
            // count; any template error is rethrown with the parser's message as an argument.
            vntp.isValidVmName(namingPattern, operatingSystem, maxNumberOfRDSServers);
            
        } catch (VmNameTemplateException e) {
            LOGGER.trace(e);
            throw new BadPayloadException("inventory.naming_pattern.invalid.error", new Object[] {namingPattern, e.getMessage()});
        }
        // Uniqueness against stored name prefixes ignores case, but is checked on create always
        // and on update only when the pattern differs from the stored one by a case-sensitive
        // comparison.
        if ((isCreate || !namingPattern.equals(existingNamingPattern)) && (readFarmStore.countWithFilter(AttrFilter.EqualsIgnoreCase(FarmEntityDefinition.NAME_PREFIX, namingPattern)) > 0)) {
            throw new BadPayloadException( "inventory.desktop-pool.farm.naming_pattern.already.exist.error",new Object[] { namingPattern });
            
        } else if (minReadyVMs >= maxNumberOfRDSServers) {
            throw new BadPayloadException("inventory.farm.min_ready_vms.more.than.max_number_of_rds_servers.error", new Object[]{"min_ready_vms", "max_number_of_rds_servers"});
        }
    }


    public void enforceManualFarm(DALObjectStore.DALPartialObject farmPo) {
        // Only FARM_V2_TYPE is read; a null type is rejected as not manual.
        if(farmPo.get(FarmEntityDefinition.FARM_V2_TYPE) != FarmEnums.FarmType.MANUAL) {
            throw new BadPayloadException("inventory.farm.type.manual.required.error", null);
        }
    }

    public void validateSessionTimeoutPolicyForUpdate(InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy, boolean hasAssociatedGAE) {
        // A NEVER timeout policy is refused only while the farm is associated with a global
        // application entitlement; other policies pass either way.
        if(InventoryEnums.SessionTimeoutPolicy.NEVER == sessionTimeoutPolicy && hasAssociatedGAE) {
            throw new BadPayloadException("inventory.farm.global-application-entitlement.associated.session_timeout_policy.update.error", new Object[]{"session_timeout_policy", InventoryEnums.SessionTimeoutPolicy.NEVER});
        }
    }

    public void validateADSiteName(String adSiteName, String ngvcAdDN) {
        // The AD site name is checked against the given directory DN through the AdServiceManager
        // singleton.
        if (!AdServiceManager.getInstance().isValidAdSite(ngvcAdDN, adSiteName)) {
            throw new BadPayloadException("inventory.instant_clone_domain_account_id.ad-site.invalid.error", new Object[]{adSiteName});
        }
    }
}
