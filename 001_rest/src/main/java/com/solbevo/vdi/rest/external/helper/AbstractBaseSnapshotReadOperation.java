/*
 * Lists the snapshots of one virtual machine on a virtual center as API models and narrows them
 * with the current request's search filter. listBaseSnapshots can check view privileges first. It
 * then resolves the virtual center and the cached VM, asks the virtual center for snapshot nodes,
 * maps each node through getBaseSnapshotInfo, and passes the result to filter. Each model comes
 * from the subclass's createModel. Shared fields, config details and incompatibility reasons are
 * set on it, and postProcessInfo finishes it. Directory lookup failures become not-found errors,
 * and virtual center faults become unexpected-server errors.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.external.model.BaseSnapshotEnums;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfo;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcsupport25.VCUtils;
import com.solbevo.vdi.vcsupport25.VcDisplayResolutions;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventorySnapshotNode;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;
import com.solbevo.vdi.vcwrapper.util.VCUtil;
import com.solbevo.vim25hic.ResourceAllocationInfo;
import com.solbevo.vim25hic.VirtualHardware;
import com.solbevo.vim25hic.VirtualMachineConfigInfo;
import com.solbevo.vim25hic.VirtualMachineVideoCard;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;

public abstract class AbstractBaseSnapshotReadOperation<T extends BaseSnapshotInfo> implements BaseSnapshotReadOperation<T> {
   private static final Logger LOGGER = Logger.getLogger(AbstractBaseSnapshotReadOperation.class);

   private final PermissionHelper permissionHelper;
   private final FilterHelper<T> filterHelper;
   private final VDIContext vdiContext;

   protected AbstractBaseSnapshotReadOperation(VDIContext vdiContext, PermissionHelper permissionHelper, FilterHelper<T> filterHelper) {
      this.vdiContext = vdiContext;
      this.permissionHelper = permissionHelper;
      this.filterHelper = filterHelper;
   }

   /**
    * Must return a fresh, empty model each time, because it is called once per snapshot node
    * before any field is set.
    */
   protected abstract T createModel();

   /**
    * Hook that runs last for each node, after every shared field and the incompatibility reasons
    * are filled, so subclasses can add to them or override them.
    */
   protected abstract void postProcessInfo(T info, InventorySnapshotNode node);

   @Override
   public List<T> listBaseSnapshots(String vcenterId, String vmId, boolean checkPrivileges) {
      // Passing false skips the privilege check entirely; otherwise the request needs at least one
      // of the two listed view privileges.
      if (checkPrivileges) {
         this.permissionHelper
               .enforceAtLeastOnePrivilege("external.base-snapshot.read.permission.error", null, null,
                  List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
      }

      try {
         // The incoming id is a GUID, while the directory lookup and the VM cache are both keyed
         // by the CN derived from it.
         String vcCn = VirtualCenterUtil.getCnFromVcGuid(this.vdiContext, vcenterId);
         VC vc = (VC)AdamVCManager.getInstance().getById(this.vdiContext, vcCn);
         CachedVirtualMachine vm = VcCachingManager.getInstance(vcCn).getVirtualMachine(vmId);
         IVirtualCenter virtualCenter = new VirtualCenter();
         // The connection is tested before reporting not-found, so a connection problem can
         // surface through the catch blocks instead of a misleading missing-VM error.
         if (vm == null) {
            virtualCenter.testVcConnection(this.vdiContext, vcCn);
            String msg = "Requested Virtual Machine does not exist";
            LOGGER.trace(msg);
            throw new EntityNotFoundException("external.base-vm.find.error", null, vmId);
         }

         List<InventorySnapshotNode> nodes = virtualCenter.getSnapshotListForVM(vc, vmId);
         // A null node list returns an empty result directly, without consulting the search
         // filter.
         if (nodes == null) {
            return Collections.emptyList();
         }

         List<T> baseSnapshotInfos = nodes.stream().map(node -> this.getBaseSnapshotInfo(vcenterId, node)).collect(Collectors.toList());
         return this.filter(baseSnapshotInfos);
      } catch (ADAMServerException e) {
         LOGGER.trace("Unable to prepare Virtual Center Information.", e);
         throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
      } catch (VCServerException | VCUnexpectedFault e) {
         throw new UnexpectedServerException("external.base-snapshot.read.unexpected.error", null, e);
      }
   }

   /**
    * Each field is copied straight from the node except the path, which is URL-decoded as UTF-8:
    * for example "my%20snap" becomes "my snap".
    */
   private T getBaseSnapshotInfo(String vcenterId, InventorySnapshotNode node) {
      T info = this.createModel();
      info.setId(node.getMor().getValue());
      info.setName(node.getName());
      String snapshotPath = node.getPath();
      // A null path is stored as null rather than decoded, because URLDecoder.decode rejects null
      // input.
      if (snapshotPath != null) {
         String decodedSnapshotPath = URLDecoder.decode(snapshotPath, StandardCharsets.UTF_8);
         info.setPath(decodedSnapshotPath);
      } else {
         info.setPath(snapshotPath);
      }

      info.setVcenterId(vcenterId);
      info.setDescription(node.getDescription());
      info.setCreatedTimestamp(node.getCreateTime().getTime());
      info.setVgpuType(node.getGRIDvGPUType());
      this.populateVirtualMachineConfigDetails(node, info);
      this.populateIncompatibleReasons(node, info);
      this.postProcessInfo(info, node);
      return info;
   }

   private void populateVirtualMachineConfigDetails(InventorySnapshotNode node, T info) {
      VirtualMachineConfigInfo config = node.getConfig();
      if (config != null) {
         // A negative parsed version is treated as unknown and stored as null instead of a number.
         int versionInt = VCUtils.getVmVersionInt(config.getVersion());
         info.setHardwareVersion(versionInt < 0 ? null : versionInt);
         ResourceAllocationInfo memInfo = config.getMemoryAllocation();
         if (memInfo != null) {
            info.setMemoryReservationMB(memInfo.getReservation());
         }

         // Memory, disk and video details are only set when the config carries hardware; otherwise
         // those fields stay at the model's defaults.
         VirtualHardware hardware = config.getHardware();
         if (hardware != null) {
            info.setMemoryMB(hardware.getMemoryMB());
            info.setDiskSizeMB(VCUtil.getTotalVirtualDiskSizeInMB(hardware));
            VirtualMachineVideoCard currVideoCard = VCUtil.getVirtualMachineVideoCard(hardware);
            this.populateDetailsFromVideoCard(info, currVideoCard);
         }
      }

   }

   private void populateDetailsFromVideoCard(T info, VirtualMachineVideoCard currVideoCard) {
      if (currVideoCard != null) {
         int monitors = currVideoCard.getNumDisplays();
         long totalVideoMemoryKB = currVideoCard.getVideoRamSizeInKB();
         // KB to MB, rounded to two decimal places
         double totalVideoMemoryMB = Math.round(totalVideoMemoryKB / 1024.0 * 100.0) / 100.0;
         // The maximum resolution depends on both the monitor count and the rounded memory. For
         // example, 8000 KB gives 8000 / 1024 = 7.8125, then 781.25 rounds to 781, so 7.81 MB is
         // used for the lookup.
         String resolution = VcDisplayResolutions.findMaxResolution(monitors, totalVideoMemoryMB);
         info.setMaxResolutionOfAnyOneMonitor(resolution);
         info.setTotalVideoMemoryMB(totalVideoMemoryMB);
         info.setMaxNumberOfMonitors(monitors);
         // The renderer is set only when 3D support is explicitly true, and BooleanUtils treats a
         // null flag as false. The renderer string is upper-cased to match the enum constant
         // names, and an unmatched value makes valueOf throw IllegalArgumentException.
         if (BooleanUtils.isTrue(currVideoCard.isEnable3DSupport())) {
            info.setRenderer3d(VirtualCenterEnums.Renderer3D.valueOf(currVideoCard.getUse3DRenderer().toUpperCase()));
         }
      }

   }

   /**
    * The filter comes from the query context of the current request. When there is no context, or
    * it holds no filter, every item passes.
    */
   private List<T> filter(List<T> baseSnapshotInfos) {
      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
      Filter.BaseFilter baseFilter = null;
      if (searchFilterContext.isPresent()) {
         baseFilter = searchFilterContext.get().getFilter();
      }

      Predicate<T> filter = baseSnapshotInfo -> true;
      if (baseFilter != null) {
         filter = this.filterHelper.createFilter(baseFilter);
      }

      return baseSnapshotInfos.stream().filter(filter).collect(Collectors.toList());
   }

   /**
    * Only two node reasons are translated and any others are dropped. The result stays null when
    * the node reports no reasons, and becomes an empty list when only unmapped reasons are
    * present.
    */
   private void populateIncompatibleReasons(InventorySnapshotNode node, T info) {
      List<BaseSnapshotEnums.BaseSnapshotIncompatibleReason> reasons = null;
      List<InventorySnapshotNode.IncompatibleReason> reasonList = node.getIncompatibleReasons();
      if (reasonList != null && !reasonList.isEmpty()) {
         reasons = new ArrayList<>();
         if (reasonList.contains(InventorySnapshotNode.IncompatibleReason.NOT_POWERED_OFF)) {
            reasons.add(BaseSnapshotEnums.BaseSnapshotIncompatibleReason.POWERED_ON);
         }

         if (reasonList.contains(InventorySnapshotNode.IncompatibleReason.INSTANT_CLONE_INCOMPATIBLE_VM_HW_VER)) {
            reasons.add(BaseSnapshotEnums.BaseSnapshotIncompatibleReason.INCOMPATIBLE_HARDWARE_VERSION);
         }
      }

      info.setIncompatibleReasons(reasons);
   }
}
