/*
 * Lists the virtual network cards of a base VM snapshot, a VM template or a base VM on one
 * vCenter, and maps each card to a model the subclass supplies. Each public method first checks
 * privileges. It then resolves the VC record from the vCenter id through its CN, reads the cards
 * through a new VirtualCenter wrapper, and maps each card to a model. Lookup failures become
 * EntityNotFoundException with an entity-specific message key, and server faults become
 * UnexpectedServerException. A null or empty card list becomes an empty list, so callers never
 * receive null.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCObjectNotFoundException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.BaseVMInfoV2;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfo;
import com.solbevo.vdi.rest.external.service.BaseSnapshotService;
import com.solbevo.vdi.rest.external.service.BaseVMService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;
import com.solbevo.vim25hic.Description;
import com.solbevo.vim25hic.VirtualEthernetCard;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public abstract class AbstractNetworkInterfaceCardReadOperation<T extends NetworkInterfaceCardInfo>
      implements NetworkInterfaceCardReadOperation<T> {
   private static final Logger LOGGER = Logger.getLogger(AbstractNetworkInterfaceCardReadOperation.class);
   /**
    * Shared trace message for the ADAM lookup failure handled the same way in all three prepare
    * methods.
    */
   private static final String UNABLE_TO_PREPARE_VC_INFO = "Unable to prepare Virtual Center Information.";

   /**
    * Context used to turn the vCenter GUID into a CN and to load the VC record; the two services
    * resolve snapshot paths and base VM paths.
    */
   protected final VDIContext vdiContext;
   protected final PermissionHelper permissionHelper;
   protected final BaseSnapshotService baseSnapshotService;
   protected final BaseVMService baseVmService;


   protected AbstractNetworkInterfaceCardReadOperation(VDIContext vdiContext, PermissionHelper permissionHelper, BaseSnapshotService baseSnapshotService, BaseVMService baseVmService) {
      this.vdiContext = vdiContext;
      this.permissionHelper = permissionHelper;
      this.baseSnapshotService = baseSnapshotService;
      this.baseVmService = baseVmService;
   }

   /**
    * Called once per card, before any field is set; each result goes straight into the returned
    * list.
    */
   protected abstract T createModel();
   /**
    * Runs for every card, including cards whose id, name and MAC were left unset, so
    * implementations may receive a model with null base fields.
    */
   protected abstract void postProcessInfo(T nicInfo, VirtualEthernetCard nic);

   @Override
   public List<T> listNetworkInterfaceCardsBySnapshot(String vcenterId, String baseVmId, String baseSnapshotId) {
      // The privilege check comes before any vCenter access, so a caller without rights gets the
      // permission error even for ids that do not exist.
      enforcePrivilegeForListNICs();

      // Result order follows the order in which the snapshot read returns the cards.
      List<VirtualEthernetCard> nics = prepareNICForBaseVmSnapshot(vcenterId, baseVmId, baseSnapshotId);
      return nics.stream()
            .map(nic -> mapVirtualEthernetCardToNetworkInterfaceCardInfo(vcenterId, nic))
            .collect(Collectors.toList());
   }

   @Override
   public List<T> listNetworkInterfaceCardsByTemplate(String vcenterId, String vmTemplateId) {
      enforcePrivilegeForListNICs();

      List<VirtualEthernetCard> nics =  prepareNICForVmTemplate(vcenterId, vmTemplateId);
      return nics.stream()
            .map(nic -> mapVirtualEthernetCardToNetworkInterfaceCardInfo(vcenterId, nic))
            .collect(Collectors.toList());
   }

   public List<T> listNetworkInterfaceCardsByBaseVM(String vcenterId, String baseVmId) {
      enforcePrivilegeForListNICs();

      List<VirtualEthernetCard> nics = prepareNICForBaseVm(vcenterId, baseVmId);

      return nics.stream()
                 .map(nic -> mapVirtualEthernetCardToNetworkInterfaceCardInfo(vcenterId, nic))
                 .collect(Collectors.toList());
   }

   /**
    * Resolves the snapshot's path through the snapshot service, then reads the cards stored under
    * that snapshot.
    */
   private List<VirtualEthernetCard> prepareNICForBaseVmSnapshot(String vcenterId, String baseVmId, String baseSnapshotId) {
      List<VirtualEthernetCard> nics = null;

      IVirtualCenter virtualCenter = new VirtualCenter();

      // Declared outside the try so the not-found handler can compare against it; it stays null if
      // the failure happens before the snapshot lookup.
      String snapshotPath = null;
      try {
         // The incoming id is a GUID; the CN derived from it is the key for the ADAM VC lookup.
         String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
         VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);

         snapshotPath = baseSnapshotService.getBaseSnapshotInfoById(vcenterId, baseVmId, baseSnapshotId).getPath();
         nics = virtualCenter.getNICsFromSnapshot(vc, baseVmId, baseVmId, snapshotPath);
      } catch (VCObjectNotFoundException e) {
         // The failing path decides which entity is reported missing; if it matches neither the
         // base VM id nor the snapshot path, the exception is dropped and an empty list is
         // returned.
         if (StringUtils.equals(e.getPath(), baseVmId)) {
            LOGGER.trace("Requested Base VM entity does not exist.", e);
            throw new EntityNotFoundException("external.base-vm.find.error", null, baseVmId, e);
         } else if (StringUtils.equals(e.getPath(), snapshotPath)) {
            LOGGER.trace("Requested Base Snapshot entity does not exist.", e);
            throw new EntityNotFoundException("external.base-snapshot.find.error", null, baseSnapshotId, e);
         }
      } catch (ADAMServerException e) {
         LOGGER.trace(UNABLE_TO_PREPARE_VC_INFO, e);
         throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
      } catch (UnexpectedServerException | VCServerException | VCUnexpectedFault e) {
         throw new UnexpectedServerException("external.network-interface-card.for.base-snapshot.read.unexpected.error", null, e);
      }

      if (CollectionUtils.isEmpty(nics)) {
         return Collections.emptyList();
      } else {
         return nics;
      }
   }

   /**
    * Looks the template up in the per-vCenter VM cache keyed by CN and reads the cards from its
    * full VC path.
    */
   private List<VirtualEthernetCard> prepareNICForVmTemplate(String vcenterId, String vmTemplateId) {
      List<VirtualEthernetCard> nics = null;
      IVirtualCenter virtualCenter = new VirtualCenter();
      try {
         String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
         VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);

         CachedVirtualMachine vmTemplate = VcCachingManager.getInstance(vcCn).getVirtualMachine(vmTemplateId);
         if (vmTemplate == null) {
            // On a cache miss the connection is probed first, so any exception from the probe
            // takes precedence over the not-found error.
            virtualCenter.testVcConnection(vdiContext, vcCn);
            String msg = "Requested Virtual Machine Template does not exist.";
            LOGGER.trace(msg);
            throw new EntityNotFoundException("external.network-interface-card.vm-template.find.error", null, vmTemplateId);
         }
         nics = virtualCenter.getNICsFromVM(vc, vmTemplate.getFullVcPath());
      } catch (VCObjectNotFoundException e) {
         // Not-found is reported only when the failing path equals the template id; any other path
         // yields an empty list.
         if (StringUtils.equals(e.getPath(), vmTemplateId)) {
            LOGGER.trace("Requested VM template entity does not exist.", e);
            throw new EntityNotFoundException("external.network-interface-card.vm-template.find.error", null, vmTemplateId, e);
         }
      } catch (ADAMServerException e) {
         LOGGER.trace(UNABLE_TO_PREPARE_VC_INFO, e);
         throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
      } catch (VCServerException | VCUnexpectedFault e) {
         throw new UnexpectedServerException("external.network-interface-card.for.vm-template.read.unexpected.error", null, e);
      }

      if (nics != null && !nics.isEmpty()) {
         return nics;
      }
      return Collections.emptyList();
   }

   /**
    * Lists all base VMs of the vCenter and keeps the first whose id matches, then reads the cards
    * from that VM's path.
    */
   private List<VirtualEthernetCard> prepareNICForBaseVm(String vcenterId, String baseVmId) {
      IVirtualCenter virtualCenter = new VirtualCenter();
      List<VirtualEthernetCard> nics;

      try {
         String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
         VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);

         Optional<BaseVMInfoV2> baseVMInfo = baseVmService.listBaseVMsV2(vcenterId, null, false)
                .stream().filter(info -> Objects.equals(info.getId(), baseVmId)).findFirst();

         if (baseVMInfo.isEmpty()) {
            throw new EntityNotFoundException("external.base-vm.find.error", null, baseVmId);
         }
         nics = virtualCenter.getNICsFromVM(vc, baseVMInfo.get().getPath());
      } catch (ADAMServerException e) {
         LOGGER.trace(UNABLE_TO_PREPARE_VC_INFO, e);
         throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
      } catch (UnexpectedServerException | VCServerException | VCUnexpectedFault e) {
         LOGGER.trace("Unexpected error occurred while fetching network interface cards for a given base vm");
         throw new UnexpectedServerException("external.network-interface-card.for.base-vm.read.unexpected.error", null, e);
      }

      if (CollectionUtils.isEmpty(nics)) {
         return Collections.emptyList();
      } else {
         return nics;
      }
   }

   /**
    * Builds one model per card. The id is generated from only the vCenter id and the card label,
    * not from the VM. A card with no device info or an empty label is still returned, with id,
    * name and MAC unset.
    */
   private T mapVirtualEthernetCardToNetworkInterfaceCardInfo(String vcenterId, VirtualEthernetCard nic) {
      T nicInfo = createModel();

      Description nicDeviceInfo = nic.getDeviceInfo();
      if (nicDeviceInfo == null) {
         LOGGER.trace("Found a nic with no device info: {}", nic.getMacAddress());
      } else {
         String nicName = nicDeviceInfo.getLabel();
         if (StringUtils.isEmpty(nicName)) {
            LOGGER.trace("Found a nic with no name: {}", nic.getMacAddress());

         } else {
            nicInfo.setId(RestStringUtils.generateUUIDString(vcenterId, nicName));
            nicInfo.setName(nicName);
            nicInfo.setMacAddress(nic.getMacAddress());

         }
      }
      postProcessInfo(nicInfo, nic);
      return nicInfo;
   }

   private void enforcePrivilegeForListNICs() {
      // Passes if the caller holds at least one of the two view privileges.
      permissionHelper.enforceAtLeastOnePrivilege(
            "external.network-interface-card.read.permission.error", null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));

   }
}
