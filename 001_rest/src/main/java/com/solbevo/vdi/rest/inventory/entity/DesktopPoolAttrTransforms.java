/*
 * Converts desktop pool attributes between their stored LDAP form and the REST model through small
 * DAL transform classes. Read-only single-attribute transforms decode one stored value, read-only
 * multi-attribute transforms derive a field from several attributes of a DALPartialObject, and
 * write-only transforms turn a request value into one or more stored attributes. Some read
 * transforms ask the DesktopTracker for live machine and session counts, and the path and id
 * transforms use the VcCachingManager cache to turn stored paths into managed-object ids and back.
 * Write transforms read companion *_WRITE attributes from the same partial object, so their result
 * depends on what those attributes hold when set runs. Shared static helpers encode timeout and
 * refresh policies as the numbers and strings that the read transforms decode.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool.DeliveryModel;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool.Type;
import com.solbevo.vdi.adamwrapper.objects.SVIRefreshPolicy;
import com.solbevo.vdi.coreadmin.vccache.CachedFolder;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.MachineState;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums.Renderer3D;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolNamingMethod;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolUserAssignment;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.MonitorResolution;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmType;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisconnectedSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisplayProtocol;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.EmptySessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.PreLaunchSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.SessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.service.FarmService;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import com.solbevo.vdi.sessionclientapi.SessionType;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;

public class DesktopPoolAttrTransforms
{
   private static final Logger LOGGER = Logger.getLogger(DesktopPoolAttrTransforms.class);

   /**
    * Throws even when called, so the class is never instantiated; only its nested transform
    * classes and static helpers are used.
    */
   private DesktopPoolAttrTransforms()
   {
      throw new IllegalStateException("Desktop Pool attribute transforms class");
   }

   // At the moment there is only one external capacity provide source
   private static boolean isCapacityProviderManaged(DALPartialObject po)
   {
      return isAWSCoreSource(po);
   }

   // So check for that
   private static boolean isAWSCoreSource(DALPartialObject po)
   {
      // Uses equals on the constant, so a pool whose POOL_SOURCE is null gives false instead of
      // throwing.
      return DesktopPoolSource.AWS_CORE.equals(po.get(DesktopPoolEntityDefinition.POOL_SOURCE));
   }

   /**
    * Decodes the delivery model of the stored composite pool type into the REST pool type; it is
    * the read side of DesktopPoolTypeWriteTransform.
    */
   static class DesktopPoolTypeTransform
         extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolType, DesktopPool.Type>
   {
      public DesktopPoolTypeTransform(AttrDefn<DesktopPool.Type> storedAttr)
      {
         super(storedAttr);
      }

      @Override
      protected DesktopPoolType get(Type storedValue)
      {
         // A missing stored type reads as null, not as a default pool type.
         if (storedValue == null)
         {
            return null;
         }
         switch (storedValue.getModel())
         {
            case Manual:
               return DesktopPoolType.MANUAL;
            case TerminalService:
               return DesktopPoolType.RDS;
            // Every other delivery model reads as AUTOMATED, including both Provisioned and
            // OnRequest, which getDeliveryModel produces for an AUTOMATED request with pattern or
            // non-pattern naming.
            default:
               return DesktopPoolType.AUTOMATED;
         }
      }
   }

   /**
    * Decodes the source part of the stored composite pool type into the REST source enum, using
    * the same stored attribute as DesktopPoolTypeTransform.
    */
   static class DesktopSourceTransform
         extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolSource, DesktopPool.Type>
   {
      public DesktopSourceTransform(AttrDefn<DesktopPool.Type> storedAttr)
      {
         super(storedAttr);
      }

      @Override
      protected DesktopPoolSource get(Type storedValue)
      {
         if (storedValue == null)
         {
            return null;
         }
         switch (storedValue.getSource())
         {
            case VC:
               return DesktopPoolSource.VIRTUAL_CENTER;
            // A stored SVI source is exposed as LINKED_CLONE.
            case SVI:
               return DesktopPoolSource.LINKED_CLONE;
            case INSTANT:
               return DesktopPoolSource.INSTANT_CLONE;
            case AWSCORE:
               return DesktopPoolSource.AWS_CORE;
            case UNMANAGED:
               return DesktopPoolSource.UNMANAGED;
            // Every other stored source reads as RDS, so both TerminalService and
            // TerminalServiceSVI, which getSource writes for RDS pools, come back as RDS.
            default:
               return DesktopPoolSource.RDS;
         }
      }
   }

   /**
    * Decodes persistence from the stored composite type; it mirrors getUserAssignment in the write
    * transform.
    */
   static class UserAssignmentTransform
         extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolUserAssignment, DesktopPool.Type>
   {
      public UserAssignmentTransform(AttrDefn<DesktopPool.Type> storedAttr)
      {
         super(storedAttr);
      }

      @Override
      protected DesktopPoolUserAssignment get(Type storedValue)
      {
         if (storedValue == null)
         {
            return null;
         }
         if (storedValue.getPersistence() == DesktopPool.Persistence.Persistent)
         {
            return DesktopPoolUserAssignment.DEDICATED;
         }
         // Any persistence other than Persistent reads as FLOATING, so NonPersistent and any other
         // value give the same answer.
         return DesktopPoolUserAssignment.FLOATING;
      }
   }

   /**
    * Transforms disconnected session timeout mins stored in LDAP into {@link DisconnectedSessionTimeoutPolicy}.
    * If the timeout mins is
    * - 0, then the policy is NEVER.
    * - -1, then the policy is IMMEDIATELY.
    * - anything greater than 0, then the policy is AFTER
    *
    */
   static class DisconnectedSessionTimeoutPolicyTransform
         extends AbstractReadOnlySingleAttrTransform<DisconnectedSessionTimeoutPolicy, Integer>
   {
      public DisconnectedSessionTimeoutPolicyTransform(AttrDefn<Integer> storedAttr)
      {
         super(storedAttr);
      }

      @Override
      protected DisconnectedSessionTimeoutPolicy get(Integer storedValue)
      {
         // The Integer is unboxed for the switch. Any value other than -1 and 0 reads as AFTER;
         // for example a stored 30 gives AFTER. This is the inverse of
         // setDisconnectedSessionTimeoutMin, which writes 0 for NEVER and -1 for IMMEDIATELY.
         switch (storedValue) {
            case -1:
               return DisconnectedSessionTimeoutPolicy.IMMEDIATELY;
            case 0:
               return DisconnectedSessionTimeoutPolicy.NEVER;
            default:
               return DisconnectedSessionTimeoutPolicy.AFTER;
         }
      }
   }

   /**
    * Decodes the stored refresh policy string, parsed by SVIRefreshPolicy, into the REST
    * refresh-after-logoff choice; setSVIVMRefreshPolicy builds the same string on write.
    */
   static class RefreshOsDiskAfterLogoffTransform
           extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff, String>
   {
      public RefreshOsDiskAfterLogoffTransform(AttrDefn<String> storedAttr)
      {
         super(storedAttr);
      }

      @Override
      protected DesktopPoolRefreshOsDiskAfterLogoff get(String sviRefreshPolicyString)
      {
         // A null or blank policy string reads as NEVER without parsing.
         if (RestStringUtils.isBlank(sviRefreshPolicyString)) {
            return DesktopPoolRefreshOsDiskAfterLogoff.NEVER;
         }

         SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);

         // The string switch is case-sensitive, unlike the two companion transforms below, which
         // compare the type with equalsIgnoreCase.
         switch (refreshPolicy.getRefreshPolicyType()) {
            case "Always":
               return DesktopPoolRefreshOsDiskAfterLogoff.ALWAYS;
            // A Conditional policy is split by whether it carries days: with days it reads as
            // EVERY, otherwise as AT_SIZE. The two companion transforms apply the same test, so
            // for a given policy at most one of the period and the percentage is non-null.
            case "Conditional":
               if (refreshPolicy.getRefreshPolicyDays() != null) {
                  return DesktopPoolRefreshOsDiskAfterLogoff.EVERY;
               } else {
                  return DesktopPoolRefreshOsDiskAfterLogoff.AT_SIZE;
               }
            // Any type string other than Always or Conditional also reads as NEVER.
            case "Never":
            default:
               return DesktopPoolRefreshOsDiskAfterLogoff.NEVER;
         }
      }
   }

   /**
    * Exposes the refresh period in days, and only for a Conditional policy that carries days, the
    * EVERY case. Every other policy, blank included, gives null.
    */
   static class RefreshPeriodDaysForReplicaOsDiskTransform
      extends AbstractReadOnlySingleAttrTransform<Integer, String>
   {
      public RefreshPeriodDaysForReplicaOsDiskTransform(AttrDefn<String> storedAttr)
      {
         super(storedAttr);
      }

      @Override
      protected Integer get(String sviRefreshPolicyString)
      {
         if (!RestStringUtils.isBlank(sviRefreshPolicyString)) {
            SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);

            if ("Conditional".equalsIgnoreCase(refreshPolicy.getRefreshPolicyType())
                    && refreshPolicy.getRefreshPolicyDays() != null) {
               return refreshPolicy.getRefreshPolicyDays();
            }
         }

         return null;
      }
   }

   /**
    * Exposes the usage threshold only for a Conditional policy without days, the AT_SIZE case. For
    * example, a policy built by setSVIVMRefreshPolicy for AT_SIZE with usage 50 reads back as 50
    * here and as null in the period transform.
    */
   static class RefreshThresholdPercentageForReplicaOsDiskTransform
      extends AbstractReadOnlySingleAttrTransform<Integer, String> {
      public RefreshThresholdPercentageForReplicaOsDiskTransform(AttrDefn<String> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Integer get(String sviRefreshPolicyString) {
         if (!RestStringUtils.isBlank(sviRefreshPolicyString)) {
            SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy(sviRefreshPolicyString);

            if ("Conditional".equalsIgnoreCase(refreshPolicy.getRefreshPolicyType())
                    && refreshPolicy.getRefreshPolicyDays() == null) {
               return refreshPolicy.getRefreshPolicyUsage();
            }
         }

         return null;
      }
   }

   /**
    * Transforms empty session timeout mins stored in LDAP into {@link EmptySessionTimeoutPolicy}.
    * Empty session timeout is set only if the session type is Application or Desktop_And_Application.
    * If the timeout mins is
    * - 0, then the policy is NEVER.
    * - -1, then the policy is IMMEDIATE.
    * - anything greater than 0, then the policy is AFTER
    *
    */
   static class EmptySessionTimeoutPolicyTransform
      extends AbstractReadOnlyMultiAttrTransform<EmptySessionTimeoutPolicy>
   {
      /**
       * Takes the attributes it reads as varargs; get reads SUPPORTED_SESSION_TYPE and
       * EMPTY_SESSION_TIMEOUT from the partial object.
       */
      public EmptySessionTimeoutPolicyTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public EmptySessionTimeoutPolicy get(DALPartialObject po)
      {
         // Pools without app remoting read as null. This matches setAttributesBasedOnSessionType,
         // which clears EMPTY_SESSION_TIMEOUT for them.
         if (DesktopPoolUtil.isAppRemotingEnabled(po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
            // Cast and unboxed to int for the switch. -1 reads as IMMEDIATE, 0 as NEVER, and any
            // other value, such as the default of 1 written by setEmptySessionTimeoutMin, as
            // AFTER.
            int emptySessionTimeoutTime = (int) po.get(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT);
            switch (emptySessionTimeoutTime) {
            case -1:
               return EmptySessionTimeoutPolicy.IMMEDIATE;
            case 0:
               return EmptySessionTimeoutPolicy.NEVER;
            default:
               return EmptySessionTimeoutPolicy.AFTER;
            }
         } else {
            return null;
         }
      }
   }

   /**
    * Decodes the pre-launch session timeout into its policy, and only for pools with app remoting;
    * other pools read as null.
    */
   static class PreLaunchSessionTimeoutPolicyTransform
         extends AbstractReadOnlyMultiAttrTransform<PreLaunchSessionTimeoutPolicy>
   {
      public PreLaunchSessionTimeoutPolicyTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public PreLaunchSessionTimeoutPolicy get(DALPartialObject po)
      {
         if (DesktopPoolUtil.isAppRemotingEnabled(po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
            int preLaunchSessionTimeoutMin = (int) po.get(DesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT);
            // There is no immediate variant: only 0 reads as NEVER and any other value, for
            // example the default of 10 written by setPreLaunchSessionTimeoutMin, reads as AFTER.
            switch (preLaunchSessionTimeoutMin) {
            case 0:
               return PreLaunchSessionTimeoutPolicy.NEVER;
            default:
               return PreLaunchSessionTimeoutPolicy.AFTER;
            }
         } else {
            return null;
         }
      }
   }

   /**
    * Underlying Impl stores display protocols as strings in LDAP. This transforms the list of
    * string values stored in LDAP into list of {@link DisplayProtocol}.
    */
   static class DisplayProtocolsTransform
         extends AbstractReadOnlySingleAttrTransform<List<DisplayProtocol>, List<String>>
   {
      public DisplayProtocolsTransform(AttrDefn<List<String>> storedAttr)
      {
         super(storedAttr);
      }

      @Override
      protected List<DisplayProtocol> get(List<String> levels)
      {
         if (levels != null)
         {
            List<DisplayProtocol> levelsFiltered = new ArrayList<>();
            for (String level: levels)
            {
               // Enum.valueOf needs each stored string to match a DisplayProtocol constant name
               // exactly, case included; an unmatched string throws IllegalArgumentException and
               // no partial list is returned.
               levelsFiltered.add(DisplayProtocol.valueOf(level));
            }
            return levelsFiltered;
         }
         else
         {
            // A missing stored list reads as an immutable empty list, so callers get a non-null
            // result either way.
            return Collections.emptyList();
         }
      }
   }

   /**
    * Provides session counts from underlying pool information being tracked by Desktop Tracker.
    * Field numSessions to be rendered for Rds Desktop should also include app session count.
    * Hence this filters based on whether the requested session type is SessionType.APPLICATION or SessionType.DESKTOP.
    *
    */
   static class NumSesssionsTransform extends AbstractReadOnlyMultiAttrTransform<Integer>
   {
      public NumSesssionsTransform()
      {
         super();
      }

      @Override
      public Integer get(DALPartialObject po)
      {
         // Passing false counts sessions through compareSessionType, so on a
         // DESKTOP_AND_APPLICATION pool application sessions are counted as well.
         return getSessionCount(po, false);
      }
   }

   /**
    * Provides Application session counts from underlying pool information being tracked by Desktop Tracker.
    * Field numApplicationSessions to be rendered for any Application Pool should consider only app sessions.
    * Hence this filters based on whether the requested session type is SessionType.APPLICATION.
    *
    */
   static class NumApplicationSesssionsTransform extends AbstractReadOnlyMultiAttrTransform<Integer>
   {
      public NumApplicationSesssionsTransform()
      {
         super();
      }


      @Override
      public Integer get(DALPartialObject po)
      {
         // Passing true counts only APPLICATION sessions, and only on APPLICATION or
         // DESKTOP_AND_APPLICATION pools.
         return getSessionCount(po, true);
      }
   }

   /**
    * Counts connected or disconnected sessions over all tracked machines of the pool. For example,
    * a DESKTOP_AND_APPLICATION pool with one desktop session and two application sessions gives 3
    * for isApplicationSession false and 2 for true.
    */
   private static Integer getSessionCount(DALPartialObject po, boolean isApplicationSession) {
      PoolInformation poolInfo = getPoolInfo(po);
      int numSessions = 0;
      // A pool the tracker does not know yields 0 instead of null.
      if (poolInfo != null)
      {
         // If the read lock cannot be taken, the count is reported as 0 rather than waiting or
         // throwing.
         if (!poolInfo.lockForRead())
         {
            return 0;
         }
         Set<MachineInformation> machines;
         // The lock is held only while the machine set is fetched; the finally block releases it
         // even if getMachines throws, and the loop below runs after the lock is released.
         try
         {
            machines = poolInfo.getMachines();
         }
         finally
         {
            poolInfo.releaseReadLock();
         }
         for (MachineInformation mi : machines)
         {
            MachineState machineState = mi.getCurrentState();
            // Machines without a current state have no sessions to count and are skipped.
            if (machineState == null)
            {
               continue;
            }
            if (isApplicationSession) {
               for (SessionInformation session : machineState.getSessions())
               {
                  if (session.isConnectedOrDisconnected()
                          && compareApplicationSessionType(po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE), session.getSessionType()))
                  {
                     numSessions++;
                  }
               }
            } else {
               for (SessionInformation session : machineState.getSessions())
               {
                  if (session.isConnectedOrDisconnected()
                          && compareSessionType(po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE), session.getSessionType()))
                  {
                     numSessions++;
                  }
               }
            }
         }
      }
      return numSessions;
   }

   /**
    * Provides machine counts from underlying pool information being tracked by Desktop Tracker.
    *
    */
   static class NumMachinesTransform extends AbstractReadOnlyMultiAttrTransform<Integer>
   {
      public NumMachinesTransform()
      {
         super();
      }

      @Override
      public Integer get(DALPartialObject po)
      {
         PoolInformation poolInfo = getPoolInfo(po);
         return poolInfo != null ? poolInfo.getMachineCount() : 0;
      }
   }

   /**
    * Finds the tracker entry for a pool. RDS pools are looked up by the pool DN stored in the
    * entitlement attribute; every other pool type is looked up by the object id of the partial
    * object.
    */
   private static PoolInformation getPoolInfo(DALPartialObject po) {
      DesktopPoolType type = po.get(DesktopPoolEntityDefinition.POOL_TYPE);
      DesktopTracker tracker = DesktopTracker.getInstance();
      if (type == DesktopPoolType.RDS)
      {
         return tracker.getPoolInformation(po.get(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT));
      }
      else
      {
         return tracker.getPoolInformationByCn(po.getObjectId());
      }
   }

   /**
    * Matches a pool session type to a live session type by enum name, ignoring case; for example
    * APPLICATION matches APPLICATION. A DESKTOP_AND_APPLICATION pool matches every session type.
    */
   private static boolean compareSessionType(DesktopPoolSessionType type, SessionType session)
   {
      return type.name().equalsIgnoreCase(session.name())
            || type == DesktopPoolSessionType.DESKTOP_AND_APPLICATION;
   }

   private static boolean compareApplicationSessionType(DesktopPoolSessionType type, SessionType session)
   {
      // Pools that do not support applications never match; supporting pools match only
      // APPLICATION sessions.
      return (type == DesktopPoolSessionType.APPLICATION || type == DesktopPoolSessionType.DESKTOP_AND_APPLICATION)
              ? session == SessionType.APPLICATION : false;
   }

   /**
    * Derives the 3D renderer setting from the extra config map, the graphics type, the 3D flag and
    * the pool type and source.
    */
   static class Renderer3dTransform
         extends AbstractReadOnlyMultiAttrTransform<VirtualCenterEnums.Renderer3D>
   {

      public Renderer3dTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public Renderer3D get(DALPartialObject po)
      {
         // Init default as DISABLED
         Renderer3D renderer3d = VirtualCenterEnums.Renderer3D.DISABLED;
         Map<String, String> vcExtraConfig = po.get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
         // The first branch needs a non-empty extra config map and a graphics type other than 1; a
         // null graphics type counts as not 1. If the map is empty, or the graphics type is 1, the
         // else-if below is tried instead.
         if ((vcExtraConfig != null && !vcExtraConfig.isEmpty())
               && !Integer.valueOf(1).equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE)))
         {
            // VcExtraConfig is enabled (non-null and non-empty) and VcGraphicsType is not 1, so
            // determine Renderer3D by enable3d and renderer3d attributes
            boolean enable3d = (boolean) po.get(DesktopPoolEntityDefinition.ENABLE_3D);
            // With 3D turned off the result stays DISABLED; with it on, RENDERER_3D is returned as
            // stored.
            if (enable3d)
            {
               // 3d is enabled so renderer is either auto or hardware
               renderer3d = po.get(DesktopPoolEntityDefinition.RENDERER_3D);
            }
         }
         // Manage by vsphere client or VGPU managed is supported only for Horizon view pools, and
         // not for capacity provider pools.
         else if (DesktopPoolUtil.isManagedDesktop(po.get(DesktopPoolEntityDefinition.POOL_TYPE),
               po.get(DesktopPoolEntityDefinition.POOL_SOURCE))
               && !DesktopPoolAttrTransforms.isCapacityProviderManaged(po))
         {
            // For example, a managed pool with an empty extra config map and a source other than
            // AWS_CORE reads as MANAGE_BY_VSPHERE_CLIENT; unmanaged and AWS_CORE pools keep
            // DISABLED.
            renderer3d = VirtualCenterEnums.Renderer3D.MANAGE_BY_VSPHERE_CLIENT;
         }
         return renderer3d;
      }
   }

   static class GridVgpusEnabledTransform
         extends AbstractReadOnlyMultiAttrTransform<Boolean>
   {

      public GridVgpusEnabledTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public Boolean get(DALPartialObject po)
      {
         // vGPUs for Horizon view pools is supported only if isManagedDesktop is true and vsphere
         // client managed is indicated by vCenterGraphicsType = 1 and not for capacity provider
         // pools.
         return DesktopPoolUtil.isManagedDesktop(po.get(DesktopPoolEntityDefinition.POOL_TYPE),
               po.get(DesktopPoolEntityDefinition.POOL_SOURCE))
               && Integer.valueOf(1).equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE))
               && !DesktopPoolAttrTransforms.isCapacityProviderManaged(po);
      }
   }

   static class VgpuGridProfileTransform
         extends AbstractReadOnlyMultiAttrTransform<String>
   {

      public VgpuGridProfileTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po)
      {
         String vgpuGridProfile = null;
         Map<String, String> vcExtraConfig = po.get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
         // vGPUs for Horizon view pools is supported only if isManagedDesktop is true and vc
         // extra config is not enabled. VcExtraConfig is enabled (non-null and non-empty) and VcGraphicsType is not 1
         if ((vcExtraConfig == null || vcExtraConfig.isEmpty() || Integer.valueOf(1).equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE)))
               && DesktopPoolUtil.isManagedDesktop(po.get(DesktopPoolEntityDefinition.POOL_TYPE), po.get(DesktopPoolEntityDefinition.POOL_SOURCE)))
         {
            vgpuGridProfile = po.get(DesktopPoolEntityDefinition.VGPU_PROFILE);
         }
         return vgpuGridProfile;
      }
   }

   /**
    * Exposes the video memory size only when the extra config map is non-empty, the graphics type
    * is not 1 and 3D is enabled; every other pool reads as null.
    */
   static class VramSizeMbTransform
         extends AbstractReadOnlyMultiAttrTransform<Integer>
   {

      public VramSizeMbTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public Integer get(DALPartialObject po)
      {
         Integer vramSizeMb = null;
         Map<String, String> vcExtraConfig = po.get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
         // vcenter extra config and 3d is enabled case
         if (vcExtraConfig != null && !vcExtraConfig.isEmpty() && !Integer.valueOf(1).equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE)))
         {
            boolean enable3d = (boolean) po.get(DesktopPoolEntityDefinition.ENABLE_3D);
            if (enable3d)
            {
               // Divides the stored long by 1024 with truncation before the int cast; for example
               // a stored 262144 gives 256 and 1500 gives 1.
               vramSizeMb = (int) ((long) po.get(DesktopPoolEntityDefinition.VRAM_SIZE) / 1024);
            }
         }

         return vramSizeMb;
      }
   }

   /**
    * Reports the monitor count from MAX_MONITOR in the extra-config case, and the fixed value 2
    * for unmanaged or AWS_CORE pools.
    */
   static class MaxNumberOfMonitorsTransform
         extends AbstractReadOnlyMultiAttrTransform<Integer>
   {
      public MaxNumberOfMonitorsTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public Integer get(DALPartialObject po)
      {
         Integer maxMonitor = null;
         Map<String, String> vcExtraConfig = po.get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
         // vcenter extra config enabled case
         if (vcExtraConfig != null && !vcExtraConfig.isEmpty() && !Integer.valueOf(1).equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE)))
         {
            maxMonitor = po.get(DesktopPoolEntityDefinition.MAX_MONITOR);
         }
         // unmanaged or capacity provider pools default to 2 monitors
         else if (!DesktopPoolUtil.isManagedDesktop(po.get(DesktopPoolEntityDefinition.POOL_TYPE), po.get(DesktopPoolEntityDefinition.POOL_SOURCE))
               || DesktopPoolAttrTransforms.isCapacityProviderManaged(po))
         {
            maxMonitor = 2;
         }
         // Managed pools outside the extra-config case, and not AWS_CORE, fall through both
         // branches and read as null.
         return maxMonitor;
      }
   }

   /**
    * Derives the largest single-monitor resolution from the stored width, height and monitor count
    * in the extra-config case.
    */
   static class MaxResolutionOfAnyOneMonitorTransform
         extends AbstractReadOnlyMultiAttrTransform<MonitorResolution>
   {
      public MaxResolutionOfAnyOneMonitorTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public MonitorResolution get(DALPartialObject po)
      {
         MonitorResolution maxResolution = null;
         Map<String, String> vcExtraConfig = po.get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG);
         // vcenter extra config enabled case
         if (vcExtraConfig != null && !vcExtraConfig.isEmpty() && !Integer.valueOf(1).equals(po.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE)))
         {
            // MAX_MONITOR is unboxed to int here; the zero check below guards the division.
            int maxMonitor = po.get(DesktopPoolEntityDefinition.MAX_MONITOR);
            Integer maxWidth = po.get(DesktopPoolEntityDefinition.MAX_WIDTH);
            Integer maxHeight = po.get(DesktopPoolEntityDefinition.MAX_HEIGHT);
            if (maxWidth != null && maxHeight != null && maxMonitor != 0)
            {
               // Builds a "WxH" key for MonitorResolution.getValueOf. For example, MAX_WIDTH 3840,
               // MAX_MONITOR 2 and MAX_HEIGHT 2400 give 1920 and 1200, so the key is "1920x1200".
               int width = maxWidth/maxMonitor;
               int height = maxHeight/2;
               maxResolution = MonitorResolution.getValueOf(width + "x" + height);
            }
            else
            {
               // Missing width or height, or a monitor count of 0, reads as WUXGA.
               maxResolution = MonitorResolution.WUXGA;
            }
         }
         // unmanaged or capacity provider pools default to WUXGA
         else if (!DesktopPoolUtil.isManagedDesktop(po.get(DesktopPoolEntityDefinition.POOL_TYPE), po.get(DesktopPoolEntityDefinition.POOL_SOURCE))
               || DesktopPoolAttrTransforms.isCapacityProviderManaged(po))
         {
            maxResolution = MonitorResolution.WUXGA;
         }
         // As with the monitor count, managed pools outside both branches read as null.
         return maxResolution;
      }
   }

   /**
    * Resolves the stored template path to the template's managed-object id through the
    * VcCachingManager cache of the pool's virtual center.
    */
   static class VmTemplateIdTransform
         extends AbstractReadOnlyMultiAttrTransform<String>
   {
      public VmTemplateIdTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po)
      {
         String templatePath = po.get(DesktopPoolEntityDefinition.TEMPLATE_PATH);
         if (!RestStringUtils.isBlank(templatePath))
         {
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null)
            {
               // The cache is keyed by the virtual center object id, derived here from the stored
               // DN.
               String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
               CachedVirtualMachine vm = VcCachingManager.getInstance(vcCn).getVirtualMachineByPath(templatePath);
               if (vm != null)
               {
                  return vm.getMoid();
               }
            }
         }
         // A blank template path, a missing virtual center DN, or a VM the cache does not hold all
         // read as null.
         return null;
      }
   }

   /**
    * Inverse of VmTemplateIdTransform: it stores the full cached path of the VM with the given
    * managed-object id.
    */
   static class VmTemplateIdWriteTransform
         extends AbstractWriteOnlyMultiAttrTransform<String>
   {
      public VmTemplateIdWriteTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, String value)
      {
         String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
         if (vcDn != null)
         {
            String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
            CachedVirtualMachine vm = VcCachingManager.getInstance(vcCn).getVirtualMachine(value);
            // If the virtual center DN is missing or the VM is not cached, TEMPLATE_PATH is left
            // as it was.
            if (vm != null)
            {
               po.set(DesktopPoolEntityDefinition.TEMPLATE_PATH, vm.getFullVcPath());
            }
         }
      }
   }

   /**
    * Resolves the datacenter managed-object id from the stored VM folder path; the lookup is done
    * by VirtualCenterUtil against the pool's virtual center.
    */
   static class DatacenterIdTransform
         extends AbstractReadOnlyMultiAttrTransform<String>
   {
      public DatacenterIdTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po)
      {
         // vmFolderPath is vccli path. For example, "/DC2/vm/host01/vms".
         String vmFolderPath = po.get(DesktopPoolEntityDefinition.VM_FOLDER_PATH);
         if (!RestStringUtils.isBlank(vmFolderPath))
         {
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null)
            {
               String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
               return VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn, vmFolderPath);
            }
         }
         // A blank folder path or missing virtual center DN reads as null.
         return null;
      }
   }

   /**
    * Finds the managed-object id of the parent folder by stripping the last path segment and
    * matching the rest against the cached folders.
    */
   static class VMFolderIdTransform
         extends AbstractReadOnlyMultiAttrTransform<String>
   {
      public VMFolderIdTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public String get(DALPartialObject po)
      {
         // vmFolderPathStored includes FolderName. For example, "/DC2/vm/host01/vms/Pool1"
         // here vmFolderPath is parent folder. For example, "/DC2/vm/host01/vms".
         String vmFolderPathStored = po.get(DesktopPoolEntityDefinition.VM_FOLDER_PATH);
         if (!RestStringUtils.isBlank(vmFolderPathStored))
         {
            // A path without a slash is skipped and reads as null; a path with only a leading
            // slash, such as "/Pool1", gives an empty parent path.
            int indexVmFolderPath = vmFolderPathStored.lastIndexOf('/');
            if (indexVmFolderPath >= 0)
            {
               String vmFolderPath = vmFolderPathStored.substring(0, indexVmFolderPath);
               String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
               if (vcDn != null)
               {
                  String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                  VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
                  List<String> folderMoids = vcCachingManager.getFolderMoids();
                  if (!CollectionUtils.isEmpty(folderMoids))
                  {
                     // Scans every cached folder id and compares full paths ignoring case; the
                     // first match wins and no match gives null. VMFolderIdWriteTransform appends
                     // the segment that is stripped here.
                     return folderMoids.stream().filter(moid -> vmFolderPath.equalsIgnoreCase(vcCachingManager.getFolder(moid).getFullVcPath())).findFirst().orElse(null);
                  }
               }
            }
         }
         return null;
      }
   }

   /**
    * Transforms the stored value {@code sessionTimeout} to {@link SessionTimeoutPolicy}
    */
   static class SessionTimeoutPolicyReadTransform
         extends AbstractReadOnlyMultiAttrTransform<SessionTimeoutPolicy>
   {
      public SessionTimeoutPolicyReadTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public SessionTimeoutPolicy get(DALPartialObject po)
      {
         if (DesktopPoolUtil.isAppRemotingEnabled(po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
            Integer storedValue = po.get(DesktopPoolEntityDefinition.SESSION_TIMEOUT);
            // Only -1 reads as DEFAULT; every other stored value, including the 0 written by
            // setSessionTimeout for NEVER, reads as NEVER.
            if (storedValue == -1) {
               return SessionTimeoutPolicy.DEFAULT;
            } else {
               return SessionTimeoutPolicy.NEVER;
            }
         } else {
            return null;
         }
      }
   }

   /**
    * Derives the naming method only from whether the stored string exists: null reads as SPECIFIED
    * and any non-null value, even an empty one, reads as PATTERN.
    */
   static class NamingMethodTransform
         extends AbstractReadOnlySingleAttrTransform<DesktopPoolEnums.DesktopPoolNamingMethod, String>
   {
      public NamingMethodTransform(AttrDefn storedAttr)
      {
         super(storedAttr);
      }

      @Override
      protected DesktopPoolNamingMethod get(String storedValue)
      {
         if (storedValue == null)
         {
            return DesktopPoolNamingMethod.SPECIFIED;
         }
         return DesktopPoolNamingMethod.PATTERN;
      }
   }

   /**
    * Writes the session settings of a create request. It first handles the session-type dependent
    * timeouts, then the disconnected timeout, then settings that depend on user assignment, pool
    * type and source. Each step reads its policy choice from a *_WRITE attribute on the same
    * partial object.
    */
   public static class DesktopPoolSessionSettingsCreateTransform
         extends AbstractWriteOnlyMultiAttrTransform<DesktopPoolCreateSpec.DesktopPoolSessionSettings>
   {
      public DesktopPoolSessionSettingsCreateTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings)
      {
         // Set Empty session, pre-launch session timeouts and logoff after timeout settings if they are supported
         // by the session type.
         setAttributesBasedOnSessionType(po, sessionSettings.getEmptySessionTimeoutMinutes(),
                                        sessionSettings.getPreLaunchSessionTimeoutMinutes(),
                                        sessionSettings.getLogoffAfterTimeout());
         setDisconnectedSessionTimeoutMin(po, sessionSettings.getDisconnectedSessionTimeoutMinutes());
         // Floating pools get the multi-session flag, and AUTOMATED floating pools also get the
         // delete or refresh policy. Dedicated instant-clone pools get the OS disk refresh policy
         // instead, and other dedicated pools get neither.
         DesktopPoolUserAssignment userAssignment = po.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE);
         // Multi session is only applicable for the floating pool.
         if (DesktopPoolUserAssignment.FLOATING == userAssignment)
         {
            po.set(DesktopPoolEntityDefinition.MULTI_SESSION_ALLOWED, sessionSettings.isAllowMultipleSessionsPerUser());
            DesktopPoolType type =  po.get(DesktopPoolEntityDefinition.POOL_TYPE);
            // Delete after logoff is only applicable for the on request pool.
            if (DesktopPoolType.AUTOMATED == type)
            {
               po.set(DesktopPoolEntityDefinition.DELETE_POLICY,
                     sessionSettings.getDeleteOrRefreshMachineAfterLogoff());
            }
         } else {
            DesktopPoolSource source = po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE);
            if (DesktopPoolSource.INSTANT_CLONE == source) {
               setSVIVMRefreshPolicy(po);
            }
         }
      }
   }

   /**
    * Same steps as the create transform, applied to the update spec; the one difference is that
    * the multi-session flag comes from getAllowMultipleSessionsPerUser of the update spec.
    */
   public static class DesktopPoolSessionSettingsUpdateTransform
         extends AbstractWriteOnlyMultiAttrTransform<DesktopPoolUpdateSpec.DesktopPoolSessionSettings>
   {
      public DesktopPoolSessionSettingsUpdateTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, DesktopPoolUpdateSpec.DesktopPoolSessionSettings sessionSettings)
      {
         setAttributesBasedOnSessionType(po, sessionSettings.getEmptySessionTimeoutMinutes(),
                 sessionSettings.getPreLaunchSessionTimeoutMinutes(),
                 sessionSettings.getLogoffAfterTimeout());
         setDisconnectedSessionTimeoutMin(po, sessionSettings.getDisconnectedSessionTimeoutMinutes());
         DesktopPoolUserAssignment userAssignment = po.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE);
         if (DesktopPoolUserAssignment.FLOATING == userAssignment)
         {
            po.set(DesktopPoolEntityDefinition.MULTI_SESSION_ALLOWED, sessionSettings.getAllowMultipleSessionsPerUser());
            DesktopPoolType type =  po.get(DesktopPoolEntityDefinition.POOL_TYPE);
            // Delete after logoff is only applicable for the on request pool.
            if (DesktopPoolType.AUTOMATED == type)
            {
               po.set(DesktopPoolEntityDefinition.DELETE_POLICY,
                     sessionSettings.getDeleteOrRefreshMachineAfterLogoff());
            }
         } else {
            DesktopPoolSource source = po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE);
            if (DesktopPoolSource.INSTANT_CLONE == source)
            {
               setSVIVMRefreshPolicy(po);
            }
         }
      }
   }

   /**
    * With app remoting, it writes the empty, pre-launch and session timeouts and the logoff flag.
    * BooleanUtils.isTrue stores false for a null request flag.
    */
   private static void setAttributesBasedOnSessionType(DALPartialObject po, Integer emptySessionTimeoutMinutes,
                                                       Integer preLaunchSessionTimeoutMinutes, Boolean logoffAfterTimeout) {
      if (DesktopPoolUtil.isAppRemotingEnabled(po.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE))) {
         setEmptySessionTimeoutMin(po, emptySessionTimeoutMinutes);
         setPreLaunchSessionTimeoutMin(po, preLaunchSessionTimeoutMinutes);
         setSessionTimeout(po);
         po.set(DesktopPoolEntityDefinition.LOGOFF_AFTER_TIMEOUT,
               BooleanUtils.isTrue(logoffAfterTimeout));
      } else {
         // Pools without app remoting have these three attributes cleared to null, matching the
         // read transforms that return null for such pools.
         po.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT, null);
         po.set(DesktopPoolEntityDefinition.LOGOFF_AFTER_TIMEOUT, null);
         po.set(DesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT, null);
      }
   }

   /**
    * Sets the refresh policy in {@link DesktopPoolEntityDefinition#SVI_VM_REFRESH_POLICY}.
   */
   private static void setSVIVMRefreshPolicy(DALPartialObject po)
   {
      DesktopPoolRefreshOsDiskAfterLogoff desktopPoolRefreshOsDiskAfterLogoff
              = po.get(DesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF_WRITE);
      // A new policy object is built on every call, so fields of an earlier policy do not carry
      // over. For example, EVERY with a period of 7 stores a Conditional policy with days 7 and no
      // usage, which reads back as EVERY and 7.
      SVIRefreshPolicy refreshPolicy = new SVIRefreshPolicy();
      // The stored refresh choice is unboxed into an enum switch; a constant without a case writes
      // a policy with no type set.
      switch (desktopPoolRefreshOsDiskAfterLogoff)
      {
         case ALWAYS:
            refreshPolicy.setRefreshPolicyType("Always");
            break;
         case AT_SIZE:
            refreshPolicy.setRefreshPolicyType("Conditional");
            refreshPolicy.setRefreshPolicyUsage(po.get(DesktopPoolEntityDefinition.REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE));
            break;
         case EVERY:
            refreshPolicy.setRefreshPolicyType("Conditional");
            refreshPolicy.setRefreshPolicyDays(po.get(DesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE));
            break;
         case NEVER:
            refreshPolicy.setRefreshPolicyType("Never");
            break;
      }
      // The policy is stored as its ADAM string representation, the same form
      // RefreshOsDiskAfterLogoffTransform parses.
      po.set(DesktopPoolEntityDefinition.SVI_VM_REFRESH_POLICY, refreshPolicy.getADAMStringRepresentation());
   }

   private static void setDisconnectedSessionTimeoutMin(DALPartialObject po, Integer disconnectedSessionTimeoutMin)
   {
      DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy
              = po.get(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE);
      // NEVER and IMMEDIATELY are stored as 0 and -1; AFTER stores the requested minutes as given,
      // null included.
      switch (disconnectedSessionTimeoutPolicy)
      {
         case NEVER:
            po.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_MIN, 0);
            break;
         case IMMEDIATELY:
            po.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_MIN, -1);
            break;
         case AFTER:
            po.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_MIN, disconnectedSessionTimeoutMin);
            break;
      }
   }

   private static void setEmptySessionTimeoutMin(DALPartialObject po, Integer emptySessionTimeoutMin)
   {
      EmptySessionTimeoutPolicy emptySessionTimeoutPolicy
              = po.get(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_WRITE);
      // A request without an empty-session policy is treated as AFTER.
      if (emptySessionTimeoutPolicy == null) {
         emptySessionTimeoutPolicy = EmptySessionTimeoutPolicy.AFTER;
      }
      // NEVER stores 0 and IMMEDIATE stores -1, the values EmptySessionTimeoutPolicyTransform
      // decodes. For example, a request with neither a policy nor minutes stores 1, which reads
      // back as AFTER.
      switch (emptySessionTimeoutPolicy)
      {
      case NEVER:
         po.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT, 0);
         break;
      case IMMEDIATE:
         po.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT, -1);
         break;
      default:
         // Update emptySessionTimeout as provided or default to 1 minute
         po.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT,
               emptySessionTimeoutMin != null ? emptySessionTimeoutMin : 1);
         break;
      }
   }

   private static void setPreLaunchSessionTimeoutMin(DALPartialObject po, Integer preLaunchSessionTimeoutMin)
   {
      PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy
              = po.get(DesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE);
      // A request without a pre-launch policy is treated as AFTER.
      if (preLaunchSessionTimeoutPolicy == null) {
         preLaunchSessionTimeoutPolicy = PreLaunchSessionTimeoutPolicy.AFTER;
      }
      // Only NEVER stores 0; AFTER stores the requested minutes, or 10 when none were given.
      switch (preLaunchSessionTimeoutPolicy)
      {
         case NEVER:
            po.set(DesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT, 0);
            break;
         default:
            // Update preLaunchSessionTimeout as provided or default to 10 minutes
            po.set(DesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT,
                  preLaunchSessionTimeoutMin != null ? preLaunchSessionTimeoutMin : 10);
            break;
      }
   }

   /**
    * Transforms the session timeout policy to an integer based on the timeout policy. The integer
    * value is {@code -1} to represent DEFAULT and {@code 0} to represent NEVER to set in
    * {@link DesktopPoolEntityDefinition#SESSION_TIMEOUT}
    */
   private static void setSessionTimeout(DALPartialObject po)
   {
      SessionTimeoutPolicy sessionTimeoutPolicy = po.get(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE);
      // Any policy constant other than DEFAULT and NEVER clears SESSION_TIMEOUT to null.
      switch (sessionTimeoutPolicy)
      {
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

   /**
    * Inverse of VMFolderIdTransform: the stored path is the full path of the chosen parent folder
    * followed by the pool name.
    */
   static class VMFolderIdWriteTransform
         extends AbstractWriteOnlyMultiAttrTransform<String>
   {
      public VMFolderIdWriteTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, String value)
      {
         String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
         // The pool name is read from the partial object, not from the request value, so it forms
         // the last path segment.
         String poolName = po.get(DesktopPoolEntityDefinition.POOL_NAME);
         if (vcDn != null)
         {
            String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
            VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
            CachedFolder cachedFolder = vcCachingManager.getFolder(value);
            // If the folder id is not in the cache or the virtual center DN is missing,
            // VM_FOLDER_PATH is left unchanged.
            if (cachedFolder != null)
            {
               String parentVmFolderPath = cachedFolder.getFullVcPath();
               // vmFolderPath includes the pool name. For example, "/DC2/vm/host01/vms/Pool1"
               String vmFolderPath = parentVmFolderPath + "/" + poolName;
               po.set(DesktopPoolEntityDefinition.VM_FOLDER_PATH, vmFolderPath);
            }
         }
      }
   }

   static class MarkedForDeleteTransform extends AbstractReadOnlySingleAttrTransform<Boolean, Integer>
   {
      public MarkedForDeleteTransform(AttrDefn<Integer> storedAttr)
      {
         super(storedAttr);
      }

      @Override
      protected Boolean get(Integer storedValue)
      {
         // A missing deleting type reads as false.
         if (storedValue == null) {
            return false;
         }
         // Stored values 1 and 2 both read as true; every other value reads as false.
         switch (storedValue)
         {
         case 1:
         case 2:
            return true;
         default:
            return false;
         }

      }
   }

   static class MarkedForDeleteWriteTransform extends AbstractWriteOnlyMultiAttrTransform<Boolean>
   {
      public MarkedForDeleteWriteTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, Boolean value)
      {
         // Boolean.TRUE.equals handles null: true stores 2, and false or null stores 1.
         if (Boolean.TRUE.equals(value))
         {
            po.set(DesktopPoolEntityDefinition.DELETING_TYPE, 2);
         }
         else
         {
            po.set(DesktopPoolEntityDefinition.DELETING_TYPE, 1);
         }

      }
   }

   /**
    * Stores the maximum machine count only for pattern naming; pools with NAMING_METHOD SPECIFIED
    * always get 0, whatever the request holds.
    */
   static class MaxNumMachinesWriteTransform
         extends AbstractWriteOnlyMultiAttrTransform<Integer>
   {
      public MaxNumMachinesWriteTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, Integer maxNumMachines)
      {
         boolean isSpecifiedName =
               po.get(DesktopPoolEntityDefinition.NAMING_METHOD) == DesktopPoolNamingMethod.SPECIFIED;
         po.set(DesktopPoolEntityDefinition.MAX_NUM_MACHINES, isSpecifiedName ? 0 : maxNumMachines);
      }
   }

   /**
    * Applies the same rule to the minimum count: 0 for SPECIFIED naming and the requested value
    * otherwise.
    */
   static class MinNumMachinesWriteTransform
         extends AbstractWriteOnlyMultiAttrTransform<Integer>
   {
      public MinNumMachinesWriteTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, Integer minNumMachines)
      {
         boolean isSpecifiedName =
               po.get(DesktopPoolEntityDefinition.NAMING_METHOD) == DesktopPoolNamingMethod.SPECIFIED;
         po.set(DesktopPoolEntityDefinition.VM_MIN_COUNT, isSpecifiedName ? 0 : minNumMachines);
      }
   }

   /**
    * Builds the stored composite pool type from the request type, the naming method, the user
    * assignment, the source and the farm, all read from the same partial object. The read
    * transforms above decode this one value.
    */
   static class DesktopPoolTypeWriteTransform
         extends AbstractWriteOnlyMultiAttrTransform<DesktopPoolEnums.DesktopPoolType>
   {
      public DesktopPoolTypeWriteTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALPartialObject po, DesktopPoolEnums.DesktopPoolType type)
      {
         DesktopPool.DeliveryModel model = getDeliveryModel(type,
               po.get(DesktopPoolEntityDefinition.NAMING_METHOD));
         DesktopPool.Persistence persistence =
               getUserAssignment(po.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE));
         DesktopPool.DesktopSource source = getSource(po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE), po.get(DesktopPoolEntityDefinition.FARM_ID));
         // DesktopPool.buildType rejects an invalid combination with IllegalArgumentException,
         // which is turned into a BadPayloadException naming the three request fields involved.
         try
         {
            po.set(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_CONSTANT,
                  DesktopPool.buildType(model, source, persistence));
         }
         catch (IllegalArgumentException e)
         {
            final Object[] desktopPoolTypeArgs = {"desktop_pool_type", "user_assignment", "provisioning_type"};
            throw new BadPayloadException(("inventory.desktop-pool.type.user_assignment.provisioning_type.invalid.error"),
                  desktopPoolTypeArgs);
         }
      }


      private DeliveryModel getDeliveryModel(DesktopPoolEnums.DesktopPoolType type,
            DesktopPoolEnums.DesktopPoolNamingMethod namingMethod)
      {
         switch (type)
         {
            case AUTOMATED:
               // For example, AUTOMATED with PATTERN naming becomes Provisioned, and AUTOMATED
               // with SPECIFIED or no naming method becomes OnRequest.
               boolean isPattern = DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == namingMethod;
               return isPattern ? DesktopPool.DeliveryModel.Provisioned : DesktopPool.DeliveryModel.OnRequest;
            case MANUAL:
               return DesktopPool.DeliveryModel.Manual;
            case RDS:
               return DesktopPool.DeliveryModel.TerminalService;
            default:
               // Any pool type without a case is rejected as a bad payload naming the type field.
               final Object[] typeArgs = {"type"};
               throw new BadPayloadException(("inventory.desktop-pool.type.invalid.error"),
                     typeArgs);
         }
      }

      private DesktopPool.Persistence getUserAssignment(DesktopPoolEnums.DesktopPoolUserAssignment userAssignment)
      {
         // Maps the user assignment to persistence, the reverse of UserAssignmentTransform; any
         // other value is rejected as a bad payload.
         switch (userAssignment)
         {
            case DEDICATED:
               return DesktopPool.Persistence.Persistent;
            case FLOATING:
               return DesktopPool.Persistence.NonPersistent;
            default:
               final Object[] userAssignmentArgs = {"user_assignment"};
               throw new BadPayloadException(("inventory.user.assignment.invalid.error"),
                     userAssignmentArgs);
         }
      }

      private DesktopPool.DesktopSource getSource(DesktopPoolEnums.DesktopPoolSource source,
                                                  String farmId)
      {
         // Maps the request source to the stored source. Only RDS needs the farm id; any other
         // source without a case, such as LINKED_CLONE, gives null.
         switch (source)
         {
         case VIRTUAL_CENTER:
            return DesktopPool.DesktopSource.VC;
         case INSTANT_CLONE:
            return DesktopPool.DesktopSource.INSTANT;
         case UNMANAGED:
            return DesktopPool.DesktopSource.UNMANAGED;
         case AWS_CORE:
            return DesktopPool.DesktopSource.AWSCORE;
         case RDS:
            // Pools on an automated farm get TerminalServiceSVI, otherwise TerminalService
            if (FarmType.AUTOMATED == getFarmType(farmId)) {
               return DesktopPool.DesktopSource.TerminalServiceSVI;
            }
            return DesktopPool.DesktopSource.TerminalService;
         default:
            return null;
         }
      }

      private FarmType getFarmType(String farmId) {
         // Fetches the FarmService bean from the application context on each call, then reads the
         // type of the farm returned by getFarmV2.
         FarmService farmService = ApplicationContextProvider.getApplicationContext().getBean(FarmService.class);
         return farmService.getFarmV2(farmId).getType();
      }
   }
}
