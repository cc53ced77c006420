/*
 * Converts desktop pool attributes between the values kept in the object store and the enums and
 * values of the REST inventory model. Read transforms take either one stored attribute or the
 * whole partial object and derive an API value. Write transforms take an API value and set one or
 * more stored attributes on the partial object. Many of them read other attributes from that same
 * partial object, such as the *_WRITE values, pool type, naming method and vCenter DN, so those
 * must already be present when set is called. Shared private static helpers encode session-setting
 * policies as stored minute values.
 */
package com.vmware.vdi.rest.inventory.entity;

import static com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories.VIRTUAL_CENTER;

import com.vmware.vdi.adamwrapper.objects.DesktopPool;
import com.vmware.vdi.adamwrapper.objects.SVIRefreshPolicy;
import com.vmware.vdi.coreadmin.vccache.CachedFolder;
import com.vmware.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.vmware.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.vmware.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.vmware.vdi.rest.common.config.ApplicationContextProvider;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.external.model.VirtualCenterEnums;
import com.vmware.vdi.rest.external.util.VirtualCenterUtil;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.FarmEnums;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.service.FarmService;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import com.vmware.vdi.vcwrapper.VcCachingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Holds only nested transform classes and the private static helpers used by the two session
 * settings write transforms; each transform is built with the attribute definitions it reads or
 * writes.
 */
public class DesktopPoolAttrTransforms {

   /**
    * Throws on every call, so the holder is never instantiated and is used only for its nested
    * classes.
    */
   private DesktopPoolAttrTransforms() {
      throw new IllegalStateException("Desktop Pool attribute transforms class");
   }

   /**
    * This transform Converts Desktop Pool Type Stored Value (DesktopPool.Type) to
    * Desktop Pool Type Value (DesktopPoolEnums.DesktopPoolType)
    */
   static class DesktopPoolTypeTransform extends
         AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolType, DesktopPool.Type> {

      public DesktopPoolTypeTransform(
            AttrDefn<DesktopPool.Type> storedAttr) {
         super(storedAttr);
      }

      /**
       * The delivery model alone decides the result. Manual and TerminalService map directly, and
       * every other model becomes AUTOMATED, including Provisioned and OnRequest, which
       * DesktopPoolTypeWriteTransform builds for automated pools. A null stored type gives null.
       */
      @Override
      protected DesktopPoolEnums.DesktopPoolType get(DesktopPool.Type storedValue) {
         if (storedValue == null) {
            return null;
         }

         switch (storedValue.getModel()) {
            case Manual:
               return DesktopPoolEnums.DesktopPoolType.MANUAL;
            case TerminalService:
               return DesktopPoolEnums.DesktopPoolType.RDS;
            default:
               return DesktopPoolEnums.DesktopPoolType.AUTOMATED;
         }
      }
   }


   // Converts Desktop Pool Type Stored Value (DesktopPool.Type) to Desktop Source (DesktopPoolSource)
   static class DesktopSourceTransform
         extends
         AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolSource, DesktopPool.Type> {

      public DesktopSourceTransform(AttrDefn<DesktopPool.Type> storedAttr) {
         super(storedAttr);
      }

      /**
       * Maps only the source part of the stored type. Sources not listed, including the
       * TerminalService and TerminalServiceSVI sources that
       * DesktopPoolTypeWriteTransform.getSource produces for RDS, fall to the default and read
       * back as RDS.
       */
      @Override
      protected DesktopPoolEnums.DesktopPoolSource get(DesktopPool.Type storedValue) {
         if (storedValue == null) {
            return null;
         }

         switch (storedValue.getSource()) {
            case VC:
               return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER;
            case SVI:
               return DesktopPoolEnums.DesktopPoolSource.LINKED_CLONE;
            case INSTANT:
               return DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE;
            case AWSCORE:
               return DesktopPoolEnums.DesktopPoolSource.AWS_CORE;
            case UNMANAGED:
               return DesktopPoolEnums.DesktopPoolSource.UNMANAGED;
            default:
               return DesktopPoolEnums.DesktopPoolSource.RDS;
         }
      }
   }

   /**
    * Persistence is the only input. Persistent reads as DEDICATED, and any other persistence reads
    * as FLOATING. This matches getUserAssignment in DesktopPoolTypeWriteTransform, which writes
    * Persistent for DEDICATED and NonPersistent for FLOATING.
    */
   static class UserAssignmentTransform
         extends
         AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolUserAssignment, DesktopPool.Type> {

      public UserAssignmentTransform(AttrDefn<DesktopPool.Type> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected DesktopPoolEnums.DesktopPoolUserAssignment get(DesktopPool.Type storedValue) {
         if (storedValue == null) {
            return null;
         }

         if (storedValue.getPersistence() == DesktopPool.Persistence.Persistent) {
            return DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED;
         }

         return DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING;
      }
   }

   static class DisconnectedSessionTimeoutPolicyTransform
         extends AbstractReadOnlySingleAttrTransform<InventoryEnums.DisconnectedSessionTimeoutPolicy, Integer> {

      public DisconnectedSessionTimeoutPolicyTransform(AttrDefn<Integer> storedAttr) {
         super(storedAttr);
      }

      /**
       * The stored minute count also encodes the policy. For example, -1 reads as IMMEDIATELY, 0
       * as NEVER, and 30 as AFTER, where the 30 stays the minute value.
       * setDisconnectedSessionTimeoutMin writes the same encoding in reverse.
       */
      @Override
      protected InventoryEnums.DisconnectedSessionTimeoutPolicy get(final Integer storedValue) {
         switch (storedValue) {
            case -1:
               return InventoryEnums.DisconnectedSessionTimeoutPolicy.IMMEDIATELY;

            case 0:
               return InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER;

            default:
               return InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER;
         }
      }
   }

   static class RefreshOsDiskAfterLogoffTransform
         extends
         AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff, String> {

      public RefreshOsDiskAfterLogoffTransform(AttrDefn<String> storedAttr) {
         super(storedAttr);
      }

      /**
       * A blank stored string reads as NEVER without being parsed. Otherwise SVIRefreshPolicy
       * parses the string, and a Conditional policy splits on whether a day count is present: with
       * days it is EVERY, without days it is AT_SIZE. This mirrors setSVIVMRefreshPolicy, which
       * sets days only for EVERY and usage only for AT_SIZE.
       */
      @Override
      protected DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff get(
            final String sviRefreshPolicyString) {
         if (RestStringUtils.isBlank(sviRefreshPolicyString)) {
            return DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.NEVER;
         }

         final SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);
         // The switch compares the type text exactly, so only those spellings reach ALWAYS or the
         // conditional branch. The two transforms below instead use equalsIgnoreCase for
         // Conditional.
         switch (refreshPolicy.getType()) {
            case "Always":
               return DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.ALWAYS;

            case "Conditional":
               if (refreshPolicy.getDays() != null) {
                  return DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.EVERY;
               }
               return DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.AT_SIZE;

            case "Never":
            default:
               return DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.NEVER;
         }
      }
   }

   static class RefreshPeriodDaysForReplicaOsDiskTransform extends
         AbstractReadOnlySingleAttrTransform<Integer, String> {

      public RefreshPeriodDaysForReplicaOsDiskTransform(AttrDefn<String> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Integer get(final String sviRefreshPolicyString) {
         if (!RestStringUtils.isBlank(sviRefreshPolicyString)) {
            final SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);
            if ("Conditional".equalsIgnoreCase(refreshPolicy.getType()) &&
                refreshPolicy.getDays() != null) {
               return refreshPolicy.getDays();
            }
         }

         return null;
      }
   }

   static class RefreshThresholdPercentageForReplicaOsDiskTransform
         extends AbstractReadOnlySingleAttrTransform<Integer, String> {

      public RefreshThresholdPercentageForReplicaOsDiskTransform(AttrDefn<String> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Integer get(final String sviRefreshPolicyString) {
         if (!RestStringUtils.isBlank(sviRefreshPolicyString)) {
            final SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);
            if ("Conditional".equalsIgnoreCase(refreshPolicy.getType()) &&
                refreshPolicy.getDays() == null) {
               return refreshPolicy.getUsage();
            }
         }

         return null;
      }
   }

   static class EmptySessionTimeoutPolicyTransform
         extends AbstractReadOnlyMultiAttrTransform<InventoryEnums.EmptySessionTimeoutPolicy> {

      public EmptySessionTimeoutPolicyTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public InventoryEnums.EmptySessionTimeoutPolicy get(DALPartialObject po) {
         InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy = null;
         if (DesktopPoolUtil.isAppRemotingEnabled(
               po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
            final int emptySessionTimeoutTime = (int) po
                  .get(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT);
            // Same encoding that setEmptySessionTimeoutMin writes: -1 is IMMEDIATE, 0 is NEVER,
            // and any other minute count, e.g. 5, is AFTER.
            switch (emptySessionTimeoutTime) {
               case -1:
                  emptySessionTimeoutPolicy = InventoryEnums.EmptySessionTimeoutPolicy.IMMEDIATE;
                  break;
               case 0:
                  emptySessionTimeoutPolicy = InventoryEnums.EmptySessionTimeoutPolicy.NEVER;
                  break;
               default:
                  emptySessionTimeoutPolicy = InventoryEnums.EmptySessionTimeoutPolicy.AFTER;
                  break;
            }
         }
         return emptySessionTimeoutPolicy;
      }
   }

   static class PreLaunchSessionTimeoutPolicyTransform
         extends AbstractReadOnlyMultiAttrTransform<InventoryEnums.PreLaunchSessionTimeoutPolicy> {

      public PreLaunchSessionTimeoutPolicyTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public InventoryEnums.PreLaunchSessionTimeoutPolicy get(DALPartialObject po) {
         InventoryEnums.PreLaunchSessionTimeoutPolicy sessionTimeoutPolicy = null;
         if (DesktopPoolUtil.isAppRemotingEnabled(
               po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
            final int preLaunchSessionTimeoutMin = (int) po
                  .get(DesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT);
            switch (preLaunchSessionTimeoutMin) {
               case 0:
                  sessionTimeoutPolicy = InventoryEnums.PreLaunchSessionTimeoutPolicy.NEVER;
                  break;
               default:
                  sessionTimeoutPolicy = InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER;
                  break;
            }
         }
         return sessionTimeoutPolicy;
      }
   }

   static class DisplayProtocolsTransform
         extends
         AbstractReadOnlySingleAttrTransform<List<InventoryEnums.DisplayProtocol>, List<String>> {

      public DisplayProtocolsTransform(AttrDefn<List<String>> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected List<InventoryEnums.DisplayProtocol> get(final List<String> levels) {

         if (levels != null) {
            final List<InventoryEnums.DisplayProtocol> levelsFiltered = new ArrayList<>();
            for (final String level : levels) {
               levelsFiltered.add(InventoryEnums.DisplayProtocol.valueOf(level));
            }

            return levelsFiltered;
         }

         return Collections.emptyList();
      }
   }

   static class Renderer3dTransform
         extends AbstractReadOnlyMultiAttrTransform<VirtualCenterEnums.Renderer3D> {

      public Renderer3dTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public VirtualCenterEnums.Renderer3D get(DALPartialObject po) {

         VirtualCenterEnums.Renderer3D renderer3d = VirtualCenterEnums.Renderer3D.DISABLED;

         final Map<String, String> vcExtraConfig = po
               .get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
         // Integer.valueOf(1).equals compares without unboxing, so a missing graphics type counts
         // as "not 1" instead of failing.
         if (vcExtraConfig == null ||
             vcExtraConfig.isEmpty() ||
             Integer
                   .valueOf(1)
                   .equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE))) {

            if (DesktopPoolUtil.isManagedDesktop(
                  po.get(DesktopPoolEntityDefinition.POOL_TYPE),
                  po.get(DesktopPoolEntityDefinition.POOL_SOURCE))) {
               renderer3d = VirtualCenterEnums.Renderer3D.MANAGE_BY_VSPHERE_CLIENT;
            }
         } else {
            final boolean enable3d = (boolean) po.get(DesktopPoolEntityDefinition.ENABLE_3D);
            if (enable3d) {
               renderer3d = po.get(DesktopPoolEntityDefinition.RENDERER_3D);
            }
         }
         return renderer3d;
      }
   }

   static class GridVgpusEnabledTransform extends AbstractReadOnlyMultiAttrTransform<Boolean> {

      public GridVgpusEnabledTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public Boolean get(DALPartialObject po) {

         boolean gridEnabled = false;

         if (DesktopPoolUtil.isManagedDesktop(
               po.get(DesktopPoolEntityDefinition.POOL_TYPE),
               po.get(DesktopPoolEntityDefinition.POOL_SOURCE))) {
            final int renderer = po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE);
            gridEnabled = renderer == 1;
         }

         return gridEnabled;
      }
   }

   static class VgpuGridProfileTransform extends AbstractReadOnlyMultiAttrTransform<String> {

      public VgpuGridProfileTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po) {

         String vgpuGridProfile = null;

         final Map<String, String> vcExtraConfig = po
               .get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
         if ((vcExtraConfig == null ||
              vcExtraConfig.isEmpty() ||
              Integer
                    .valueOf(1)
                    .equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE))) &&

             DesktopPoolUtil.isManagedDesktop(
                   po.get(DesktopPoolEntityDefinition.POOL_TYPE),
                   po.get(DesktopPoolEntityDefinition.POOL_SOURCE))) {
            vgpuGridProfile = po.get(DesktopPoolEntityDefinition.VGPU_PROFILE);
         }

         return vgpuGridProfile;
      }
   }

   static class VramSizeMbTransform extends AbstractReadOnlyMultiAttrTransform<Integer> {

      public VramSizeMbTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public Integer get(DALPartialObject po) {

         Integer vramSizeMb = null;

         final Map<String, String> vcExtraConfig = po
               .get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
         if (vcExtraConfig != null &&
             !vcExtraConfig.isEmpty() &&
             !Integer
                   .valueOf(1)
                   .equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE))) {
            final boolean enable3d = (boolean) po.get(DesktopPoolEntityDefinition.ENABLE_3D);
            if (enable3d) {
               vramSizeMb = (int) ((long) po.get(DesktopPoolEntityDefinition.VRAM_SIZE) / 1024);
            }
         }

         return vramSizeMb;
      }
   }

   static class MaxNumberOfMonitorsTransform extends AbstractReadOnlyMultiAttrTransform<Integer> {

      public MaxNumberOfMonitorsTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public Integer get(DALPartialObject po) {

         Integer maxMonitor = null;

         final Map<String, String> vcExtraConfig = po
               .get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
         if (vcExtraConfig != null &&
             !vcExtraConfig.isEmpty() &&
             !Integer
                   .valueOf(1)
                   .equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE))) {

            maxMonitor = po.get(DesktopPoolEntityDefinition.MAX_MONITOR);
         } else if (!DesktopPoolUtil.isManagedDesktop(
               po.get(DesktopPoolEntityDefinition.POOL_TYPE),
               po.get(DesktopPoolEntityDefinition.POOL_SOURCE))) {
            maxMonitor = 2;
         }

         return maxMonitor;
      }
   }

   static class MaxResolutionOfAnyOneMonitorTransform
         extends AbstractReadOnlyMultiAttrTransform<DesktopPoolEnums.MonitorResolution> {

      public MaxResolutionOfAnyOneMonitorTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public DesktopPoolEnums.MonitorResolution get(DALPartialObject po) {

         DesktopPoolEnums.MonitorResolution maxResolution = null;

         final Map<String, String> vcExtraConfig = po
               .get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
         if (vcExtraConfig != null &&

             !vcExtraConfig.isEmpty() &&

             !Integer
                   .valueOf(1)
                   .equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE))) {

            final int maxMonitor = (int) po.get(DesktopPoolEntityDefinition.MAX_MONITOR);

            final Integer maxWidth = po.get(DesktopPoolEntityDefinition.MAX_WIDTH);

            final Integer maxHeight = po.get(DesktopPoolEntityDefinition.MAX_HEIGHT);

            // A missing width or height, or a monitor count of 0, falls back to WUXGA; the zero
            // check also keeps the width division below from dividing by zero.
            if (maxWidth == null || maxHeight == null || maxMonitor == 0) {
               maxResolution = DesktopPoolEnums.MonitorResolution.WUXGA;
            } else {
               // Both divisions are integer divisions. For example, MAX_WIDTH 3840, MAX_MONITOR 2
               // and MAX_HEIGHT 2400 give 1920 and 1200, and getValueOf looks up "1920x1200". The
               // height divisor is always 2, whatever the monitor count.
               final int width = maxWidth / maxMonitor;
               final int height = maxHeight / 2;
               maxResolution = DesktopPoolEnums.MonitorResolution
                     .getValueOf(width + "x" + height);
            }
         } else if (!DesktopPoolUtil.isManagedDesktop(
               po.get(DesktopPoolEntityDefinition.POOL_TYPE),
               po.get(DesktopPoolEntityDefinition.POOL_SOURCE))) {
            maxResolution = DesktopPoolEnums.MonitorResolution.WUXGA;
         }

         return maxResolution;
      }
   }

   static class VmTemplateIdTransform extends AbstractReadOnlyMultiAttrTransform<String> {

      public VmTemplateIdTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po) {
         final String templatePath = po.get(DesktopPoolEntityDefinition.TEMPLATE_PATH);
         if (!RestStringUtils.isBlank(templatePath)) {
            final String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null) {
               final String vcCn = VIRTUAL_CENTER.getObjectId(vcDn);
               final CachedVirtualMachine vm =
                     VcCachingManager.getInstance(vcCn).getVirtualMachineByPath(templatePath);
               if (vm != null) {
                  return vm.getMoid();
               }
            }
         }
         return null;
      }
   }

   static class VmTemplateIdWriteTransform extends AbstractWriteOnlyMultiAttrTransform<String> {

      public VmTemplateIdWriteTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, final String value) {
         final String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
         if (vcDn != null) {
            final String vcCn = VIRTUAL_CENTER.getObjectId(vcDn);
            final CachedVirtualMachine vm =
                  VcCachingManager.getInstance(vcCn).getVirtualMachine(value);
            if (vm != null) {
               po.set(DesktopPoolEntityDefinition.TEMPLATE_PATH, vm.getFullVcPath());
            }
         }
      }
   }

   static class DatacenterIdTransform extends AbstractReadOnlyMultiAttrTransform<String> {

      public DatacenterIdTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po) {
         final String vmFolderPath = po.get(DesktopPoolEntityDefinition.VM_FOLDER_PATH);
         if (!RestStringUtils.isBlank(vmFolderPath)) {
            final String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null) {
               final String vcCn = VIRTUAL_CENTER.getObjectId(vcDn);
               return VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn, vmFolderPath);
            }
         }
         return null;
      }
   }

   static class VMFolderIdTransform extends AbstractReadOnlyMultiAttrTransform<String> {

      public VMFolderIdTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po) {
         final String vmFolderPathStored = po.get(DesktopPoolEntityDefinition.VM_FOLDER_PATH);
         if (!RestStringUtils.isBlank(vmFolderPathStored)) {
            // Examples with pool name "poolName":
            // - CloudVC/CloudVM/poolName_folder/poolName_folder1/poolName_folder2
            // - CloudVC/CloudVM/poolName_folder/poolName_folder1
            // - CloudVC/CloudVM/poolName_folder
            // - CloudVC/CloudVM/poolName
            // - CloudVC/CloudVM
            // Each "/" represents a level/depth in the folder hierarchy.
            // This logic assumes, the vm folder path always ends with pool name.
            final int indexVmFolderPath = vmFolderPathStored.lastIndexOf('/');
            // Cutting at the last '/' removes the final segment, which VMFolderIdWriteTransform
            // appends as the pool name. For example, "CloudVC/CloudVM/poolName" becomes
            // "CloudVC/CloudVM". A path with no '/' gives -1 and the result is null.
            if (indexVmFolderPath >= 0) {
               final String vmFolderPath = vmFolderPathStored.substring(0, indexVmFolderPath);
               final String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
               if (vcDn != null) {
                  final String vcCn = VIRTUAL_CENTER.getObjectId(vcDn);
                  final VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
                  // Walks the cached folder ids in stream order and compares each folder's full
                  // path to the trimmed path, ignoring case. The first match wins, and null is
                  // returned if none matches.
                  return vcCachingManager.getFolderMoids().stream()
                        .filter(moid -> vmFolderPath
                              .equalsIgnoreCase(vcCachingManager.getFolder(moid).getFullVcPath()))
                        .findFirst().orElse(null);
               }
            }
         }
         return null;
      }
   }

   static class SessionTimeoutPolicyReadTransform
         extends AbstractReadOnlyMultiAttrTransform<InventoryEnums.SessionTimeoutPolicy> {

      public SessionTimeoutPolicyReadTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public InventoryEnums.SessionTimeoutPolicy get(DALPartialObject po) {
         InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy = null;

         if (DesktopPoolUtil.isAppRemotingEnabled(
               po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {

            final Integer storedValue = po.get(DesktopPoolEntityDefinition.SESSION_TIMEOUT);
            if (storedValue == -1) {
               sessionTimeoutPolicy = InventoryEnums.SessionTimeoutPolicy.DEFAULT;
            } else {
               sessionTimeoutPolicy = InventoryEnums.SessionTimeoutPolicy.NEVER;
            }
         }

         return sessionTimeoutPolicy;
      }
   }

   static class NamingMethodTransform
         extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolNamingMethod, String> {

      public NamingMethodTransform(AttrDefn storedAttr) {
         super(storedAttr);
      }

      @Override
      protected DesktopPoolEnums.DesktopPoolNamingMethod get(String storedValue) {
         if (storedValue == null) {
            return DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED;
         }

         return DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN;
      }
   }

   public static class DesktopPoolSessionSettingsCreateTransform
         extends
         AbstractWriteOnlyMultiAttrTransform<DesktopPoolCreateSpec.DesktopPoolSessionSettings> {

      public DesktopPoolSessionSettingsCreateTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(
            DALPartialObject po,
            DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings) {

         setAttributesBasedOnSessionType(
               po,
               sessionSettings.getEmptySessionTimeoutMinutes(),
               sessionSettings.getPreLaunchSessionTimeoutMinutes(),
               sessionSettings.getLogoffAfterTimeout());

         setDisconnectedSessionTimeoutMin(
               po, sessionSettings.getDisconnectedSessionTimeoutMinutes());

         final DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = po
               .get(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE);

         // Floating pools store the multi-session flag and, when the pool is automated, the
         // delete-or-refresh-after-logoff value. Any other assignment, including a missing one,
         // takes the else branch, where only instant clone pools get a refresh policy.
         if (DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == userAssignment) {
            po.set(
                  DesktopPoolEntityDefinition.MULTI_SESSION_ALLOWED,
                  sessionSettings.isAllowMultipleSessionsPerUser());

            final DesktopPoolEnums.DesktopPoolType type = po
                  .get(DesktopPoolEntityDefinition.POOL_TYPE);
            if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == type) {
               po.set(
                     DesktopPoolEntityDefinition.DELETE_POLICY,
                     sessionSettings.getDeleteOrRefreshMachineAfterLogoff());
            }
         } else {

            final DesktopPoolEnums.DesktopPoolSource source = po
                  .get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE);
            if (DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE == source) {
               setSVIVMRefreshPolicy(po);
            }
         }
      }
   }

   public static class DesktopPoolSessionSettingsUpdateTransform
         extends
         AbstractWriteOnlyMultiAttrTransform<DesktopPoolUpdateSpec.DesktopPoolSessionSettings> {

      public DesktopPoolSessionSettingsUpdateTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(
            DALPartialObject po,
            DesktopPoolUpdateSpec.DesktopPoolSessionSettings sessionSettings) {

         setAttributesBasedOnSessionType(
               po,
               sessionSettings.getEmptySessionTimeoutMinutes(),
               sessionSettings.getPreLaunchSessionTimeoutMinutes(),
               sessionSettings.getLogoffAfterTimeout());

         setDisconnectedSessionTimeoutMin(
               po, sessionSettings.getDisconnectedSessionTimeoutMinutes());

         final DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = po
               .get(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE);

         if (DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == userAssignment) {
            po.set(
                  DesktopPoolEntityDefinition.MULTI_SESSION_ALLOWED,
                  sessionSettings.getAllowMultipleSessionsPerUser());

            final DesktopPoolEnums.DesktopPoolType type = po
                  .get(DesktopPoolEntityDefinition.POOL_TYPE);
            if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == type) {
               po.set(
                     DesktopPoolEntityDefinition.DELETE_POLICY,
                     sessionSettings.getDeleteOrRefreshMachineAfterLogoff());
            }
         } else {

            final DesktopPoolEnums.DesktopPoolSource source = po
                  .get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE);
            if (DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE == source) {
               setSVIVMRefreshPolicy(po);
            }
         }
      }

   }

   private static void setAttributesBasedOnSessionType(
         DALPartialObject po,
         final Integer emptySessionTimeoutMinutes,
         final Integer preLaunchSessionTimeoutMinutes,
         final Boolean logoffAfterTimeout) {

      // For application-remoting pools, writes the empty-session timeout, pre-launch timeout,
      // session timeout and logoff flag; BooleanUtils.isTrue turns a null logoff flag into false.
      // For other pools, clears the empty-session timeout, logoff flag and pre-launch timeout to
      // null. SESSION_TIMEOUT is not written in that case.
      if (DesktopPoolUtil.isAppRemotingEnabled(
            po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {

         setEmptySessionTimeoutMin(
               po, emptySessionTimeoutMinutes);

         setPreLaunchSessionTimeoutMin(
               po, preLaunchSessionTimeoutMinutes);

         setSessionTimeout(po);

         po.set(
               DesktopPoolEntityDefinition.LOGOFF_AFTER_TIMEOUT,
               BooleanUtils.isTrue(logoffAfterTimeout));
      } else {
         po.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT, null);
         po.set(DesktopPoolEntityDefinition.LOGOFF_AFTER_TIMEOUT, null);
         po.set(DesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT, null);
      }
   }

   private static void setDisconnectedSessionTimeoutMin(
         DALPartialObject po,
         final Integer disconnectedSessionTimeoutMin) {

      final InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy = po
            .get(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE);

      // The policy read from DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE must be present, because
      // switching on a null enum throws NullPointerException. IMMEDIATELY stores -1 and NEVER
      // stores 0. AFTER stores the given minutes unchanged, even if null. Any other constant
      // writes nothing.
      switch (disconnectedSessionTimeoutPolicy) {
         case IMMEDIATELY:
            po.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_MIN, -1);
            break;

         case NEVER:
            po.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_MIN, 0);
            break;

         case AFTER:
            po.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_MIN,
                  disconnectedSessionTimeoutMin);
            break;
         default:

      }

   }

   private static void setEmptySessionTimeoutMin(
         DALPartialObject po,
         final Integer emptySessionTimeoutMin) {

      InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy = po
            .get(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_WRITE);

      // A missing policy is treated as AFTER, so the minute value, or 1 when it is null, is
      // stored. For example, no policy with 15 minutes stores 15, and NEVER with 15 minutes stores
      // 0, ignoring the minutes.
      if (emptySessionTimeoutPolicy == null) {
         emptySessionTimeoutPolicy = InventoryEnums.EmptySessionTimeoutPolicy.AFTER;
      }

      switch (emptySessionTimeoutPolicy) {
         case NEVER:
            po.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT, 0);
            break;

         case IMMEDIATE:
            po.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT, -1);
            break;

         default:
            po.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT,
                  emptySessionTimeoutMin != null ? emptySessionTimeoutMin : 1);
            break;
      }

   }

   private static void setPreLaunchSessionTimeoutMin(
         DALPartialObject po,
         final Integer preLaunchSessionTimeoutMin) {

      InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy = po
            .get(DesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE);

      // A missing policy is treated as AFTER. NEVER stores 0, and any other policy stores the
      // given minutes, or 10 when they are null. For example, AFTER with null minutes stores 10.
      if (preLaunchSessionTimeoutPolicy == null) {
         preLaunchSessionTimeoutPolicy = InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER;
      }

      switch (preLaunchSessionTimeoutPolicy) {
         case NEVER:
            po.set(DesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT, 0);
            break;

         default:
            po.set(DesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT,
                  preLaunchSessionTimeoutMin != null ? preLaunchSessionTimeoutMin : 10);
            break;
      }

   }

   private static void setSVIVMRefreshPolicy(
         DALPartialObject po) {
      final DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff desktopPoolRefreshOsDiskAfterLogoff = po
            .get(DesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF_WRITE);

      final SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy();

      // Builds a new policy from REFRESH_OS_DISK_AFTER_LOGOFF_WRITE, which must be present because
      // a null enum would make the switch throw. AT_SIZE sets only usage and EVERY sets only days,
      // which is what lets the read transforms tell them apart by whether days is null. Any other
      // constant leaves the type unset, and the string form is still written below.
      switch (desktopPoolRefreshOsDiskAfterLogoff) {
         case ALWAYS:
            refreshPolicy.setType("Always");
            break;
         case AT_SIZE:
            refreshPolicy.setType("Conditional");
            refreshPolicy.setUsage(
                  (Integer) po
                        .get(DesktopPoolEntityDefinition.REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE));
            break;
         case EVERY:
            refreshPolicy.setType("Conditional");
            refreshPolicy.setDays(
                  (Integer) po
                        .get(DesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE));
            break;
         case NEVER:
            refreshPolicy.setType("Never");
            break;
         default:

      }

      po.set(
            DesktopPoolEntityDefinition.SVI_VM_REFRESH_POLICY,
            refreshPolicy.getADAMStringRepresentation());
   }

   private static void setSessionTimeout(DALPartialObject po) {
      final InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy = po
            .get(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE);

      // SESSION_TIMEOUT_POLICY_WRITE must be present, because a null policy makes the switch
      // throw. DEFAULT stores -1, NEVER stores 0, and any other constant clears the stored timeout
      // to null.
      switch (sessionTimeoutPolicy) {
         case DEFAULT:
            po.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT, -1);
            break;
         case NEVER:
            po.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT, 0);
            break;
         default:
            po.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT, null);
            break;
      }

   }

   static class VMFolderIdWriteTransform extends AbstractWriteOnlyMultiAttrTransform<String> {

      public VMFolderIdWriteTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, final String value) {

         final String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
         final String poolName = po.get(DesktopPoolEntityDefinition.POOL_NAME);

         if (vcDn != null) {
            final String vcCn = VIRTUAL_CENTER.getObjectId(vcDn);
            final VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
            final CachedFolder cachedFolder = vcCachingManager.getFolder(value);

            if (cachedFolder != null) {
               String vmFolderPath = cachedFolder.getFullVcPath();
               vmFolderPath += "/" + poolName;
               po.set(DesktopPoolEntityDefinition.VM_FOLDER_PATH, vmFolderPath);
            }
         }

      }

   }

   static class MarkedForDeleteTransform
         extends
         AbstractReadOnlySingleAttrTransform<Boolean, Integer> {

      public MarkedForDeleteTransform(AttrDefn<Integer> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Boolean get(final Integer storedValue) {
         if (storedValue == null) {
            return false;
         }
         switch (storedValue) {
            case 1:
            case 2:
               return true;
            default:
               return false;
         }
      }
   }

   static class MarkedForDeleteWriteTransform
         extends AbstractWriteOnlyMultiAttrTransform<Boolean> {

      public MarkedForDeleteWriteTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, final Boolean value) {
         if (Boolean.TRUE.equals(value)) {
            po.set(DesktopPoolEntityDefinition.DELETING_TYPE, 2);
         } else {
            po.set(DesktopPoolEntityDefinition.DELETING_TYPE, 1);
         }
      }
   }

   static class MaxNumMachinesWriteTransform extends AbstractWriteOnlyMultiAttrTransform<Integer> {

      public MaxNumMachinesWriteTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(
            DALPartialObject po,
            final Integer maxNumMachines) {

         final boolean isSpecifiedName = po.get(DesktopPoolEntityDefinition.NAMING_METHOD) ==
                                         DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED;
         po.set(
               DesktopPoolEntityDefinition.MAX_NUM_MACHINES,
               isSpecifiedName ? 0 : maxNumMachines);
      }
   }

   static class MinNumMachinesWriteTransform extends AbstractWriteOnlyMultiAttrTransform<Integer> {

      public MinNumMachinesWriteTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(
            DALPartialObject po,
            final Integer minNumMachines) {

         final boolean isSpecifiedName = po.get(DesktopPoolEntityDefinition.NAMING_METHOD) ==
                                         DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED;
         po.set(
               DesktopPoolEntityDefinition.VM_MIN_COUNT,
               isSpecifiedName ? 0 : minNumMachines);
      }
   }

   static class DesktopPoolTypeWriteTransform extends
         AbstractWriteOnlyMultiAttrTransform<DesktopPoolEnums.DesktopPoolType> {

      public DesktopPoolTypeWriteTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      public void set(
            DALPartialObject po,
            final DesktopPoolEnums.DesktopPoolType type) {

         final DesktopPool.DeliveryModel model = this.getDeliveryModel(
               type, po.get(DesktopPoolEntityDefinition.NAMING_METHOD));

         final DesktopPool.Persistence persistence = this.getUserAssignment(
               po.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE));

         final DesktopPool.DesktopSource source = this.getSource(
               po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE),
               po.get(DesktopPoolEntityDefinition.FARM_ID));

         // Only an IllegalArgumentException from DesktopPool.buildType, which rejects the model,
         // source and persistence combination, is turned into a BadPayloadException naming the
         // type, user assignment and provisioning type fields.
         try {
            po.set(
                  DesktopPoolEntityDefinition.LDAP_POOL_TYPE_CONSTANT,
                  DesktopPool.buildType(model, source, persistence));

         } catch (final IllegalArgumentException e) {
            final Object[] desktopPoolTypeArgs = new Object[] {
                  "desktop_pool_type",
                  "user_assignment",
                  "provisioning_type" };
            throw new BadPayloadException(
                  "inventory.desktop-pool.type.user_assignment.provisioning_type.invalid.error",
                  desktopPoolTypeArgs);
         }
      }

      private DesktopPool.DeliveryModel getDeliveryModel(
            DesktopPoolEnums.DesktopPoolType type,
            DesktopPoolEnums.DesktopPoolNamingMethod namingMethod) {
         // For AUTOMATED, only PATTERN naming gives Provisioned; SPECIFIED or missing naming gives
         // OnRequest. Any type other than the three handled ones is rejected as a bad payload.
         switch (type) {
            case AUTOMATED:
               final boolean isPattern = (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == namingMethod);
               return isPattern ? DesktopPool.DeliveryModel.Provisioned
                     : DesktopPool.DeliveryModel.OnRequest;
            case MANUAL:
               return DesktopPool.DeliveryModel.Manual;
            case RDS:
               return DesktopPool.DeliveryModel.TerminalService;
            default:
               Object[] typeArgs = new Object[] { "type" };
               throw new BadPayloadException("inventory.desktop-pool.type.invalid.error",
                     typeArgs);
         }
      }

      private DesktopPool.Persistence getUserAssignment(
            DesktopPoolEnums.DesktopPoolUserAssignment userAssignment) {
         // DEDICATED maps to Persistent and FLOATING to NonPersistent; any other value is rejected
         // as a bad payload.
         switch (userAssignment) {
            case DEDICATED:
               return DesktopPool.Persistence.Persistent;
            case FLOATING:
               return DesktopPool.Persistence.NonPersistent;
            default:
               Object[] userAssignmentArgs = new Object[] { "user_assignment" };
               throw new BadPayloadException("inventory.user.assignment.invalid.error",
                     userAssignmentArgs);
         }
      }

      private DesktopPool.DesktopSource getSource(
            DesktopPoolEnums.DesktopPoolSource source,
            String farmId) {
         // RDS depends on the farm: an automated farm gives TerminalServiceSVI and any other farm
         // type gives TerminalService. Sources not listed, such as LINKED_CLONE or AWS_CORE,
         // return null, and that null is passed on to buildType.
         switch (source) {
            case VIRTUAL_CENTER:
               return DesktopPool.DesktopSource.VC;
            case INSTANT_CLONE:
               return DesktopPool.DesktopSource.INSTANT;
            case UNMANAGED:
               return DesktopPool.DesktopSource.UNMANAGED;
            case RDS:
               if (FarmEnums.FarmType.AUTOMATED == this.getFarmType(farmId)) {
                  return DesktopPool.DesktopSource.TerminalServiceSVI;
               }
               return DesktopPool.DesktopSource.TerminalService;
            default:
               return null;
         }
      }

      /**
       * Fetches the FarmService bean from the application context on every call and reads the type
       * from the farm returned by getFarmV2. It is called only for RDS sources.
       */
      private FarmEnums.FarmType getFarmType(String farmId) {
         final FarmService farmService = ApplicationContextProvider.getApplicationContext()
               .getBean(FarmService.class);
         return farmService.getFarmV2(farmId).getType();
      }
   }
}
