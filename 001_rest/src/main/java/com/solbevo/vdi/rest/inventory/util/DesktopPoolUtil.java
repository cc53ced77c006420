/*
 * Static helpers for the desktop-pool REST inventory code. They classify a pool by its type,
 * source and session type, load a pool's directory object by GUID, and collect a pool's machine
 * DNs from the DesktopTracker singleton. They also build event attribute maps, send machine-update
 * events and validate push-image payloads. Cluster GUID and pool information come from the tracker
 * on each call, and nothing is cached. Validators return normally when the input is acceptable and
 * otherwise throw BadPayloadException.
 */
package com.solbevo.vdi.rest.inventory.util;

import static com.solbevo.vdi.events.enums.EventAttribute.PROP_CLOUD_MANAGED;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_DESKTOP_DISPLAY;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_DESKTOP_ID;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_MACHINE_ID;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_MACHINE_NAME;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_POD_ID;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_POOL_TYPE;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_VM_ID;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.POOL_SOURCE;
import static com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType.DESKTOP;
import static com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource.AWS_CORE;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpecV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpecV3;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * Final class holding only static members; it is never meant to be instantiated.
 */
public final class DesktopPoolUtil {

   private static final Logger LOGGER = Logger.getLogger(DesktopPoolUtil.class);
   /**
    * These names are passed as arguments to BadPayloadException so the error message can name the
    * offending payload fields.
    */
   private static final String IM_STREAM_ID = "im_stream_id";
   private static final String PARENT_VM_ID = "parent_vm_id";
   private static final String MACHINE_IDS = "machine_ids";

   /**
    * Private constructor
    */
   private DesktopPoolUtil() {
      // Throwing here, rather than only hiding the constructor, also blocks instantiation through
      // reflection.
      throw new IllegalStateException("Entity definition class");
   }

   public static boolean isInstantCloneEngineSource(DesktopPoolSource source) {
      return DesktopPoolSource.INSTANT_CLONE == source;
   }

   public static boolean isComposerSource(DesktopPoolSource source) {
      return DesktopPoolSource.LINKED_CLONE == source;
   }

   public static boolean isAwsSource(DesktopPoolSource source) {
      return DesktopPoolSource.AWS_CORE == source;
   }

   /**
    * Compares the stored POOL_SOURCE attribute with AWS_CORE through equals, so a pool object
    * without that attribute yields false.
    */
   public static boolean isAWSCoreSource(DALPartialObject po) {
      return AWS_CORE.equals(po.get(POOL_SOURCE));
   }

   public static boolean isAppRemotingEnabled(DesktopPoolSessionType supportedSessionType) {
      // A null session type counts as not enabled; any non-null value other than DESKTOP counts as
      // enabled.
      return supportedSessionType != null && !DESKTOP.equals(supportedSessionType);
   }

   public static boolean isAutomatedDesktopPool(DesktopPoolType desktopPoolType) {
      return DesktopPoolType.AUTOMATED == desktopPoolType;
   }

   public static boolean isManualDesktopPool(DesktopPoolType desktopPoolType) {
      return DesktopPoolType.MANUAL == desktopPoolType;
   }

   public static boolean isRDSDesktopPool(DesktopPoolType desktopPoolType) {
      return DesktopPoolType.RDS == desktopPoolType;
   }

   public static boolean isVirtualCenterSourced(DesktopPoolSource source) {
      return DesktopPoolSource.VIRTUAL_CENTER == source;
   }

   public static boolean isGridEnabled(Integer graphicsType) {
      // Only the value 1 yields true. The Integer is unboxed for the comparison, so callers must
      // pass a non-null value.
      return 1 == graphicsType;
   }

   /**
    * Returns true if the desktopPoolType is automated or if it is manual and vmSource is virtual center.
    *
    * @param desktopPoolType
    * @param source
    * @return flag indicating whether the pool is managed
    */
   public static boolean isManagedDesktop(DesktopPoolType desktopPoolType, DesktopPoolSource source) {
      // && binds tighter than ||, so AUTOMATED is managed with any source. MANUAL with
      // VIRTUAL_CENTER is managed, while MANUAL with another source or RDS with any source is not.
      return isAutomatedDesktopPool(desktopPoolType) || isManualDesktopPool(desktopPoolType) && isVirtualCenterSourced(source);
   }

   public static boolean isFullClone(DesktopPoolType desktopPoolType, DesktopPoolSource source) {
      // Requires both conditions, so a MANUAL pool sourced from VIRTUAL_CENTER is managed but not
      // a full clone.
      return isAutomatedDesktopPool(desktopPoolType) && isVirtualCenterSourced(source);
   }

   /**
    * The store is built with the given attribute definitions, so the returned object carries only
    * those attributes. Try-with-resources closes the DAL context before the catch runs.
    * ObjectNotFound becomes EntityNotFoundException, which carries the requested id.
    */
   public static DALPartialObject getDesktopPoolPO(final String desktopPoolId, final Collection<AttrDefn<?>> attrDefns) {
      try {
         try (DefaultDALContext ctx = DefaultDALContext.get()) {
            DALObjectStore store = LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.createObjectStore(ctx, attrDefns);
            return store.getByObjectGUID(desktopPoolId);
         }
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, desktopPoolId, e);
      }
   }

   /**
    * Maps the pool's machines to their normalized item DNs. The method never returns an empty set:
    * an unknown pool, a pool with no machines, or a failed read lock all end in
    * BadPayloadException.
    */
   public static Set<String> getMachinesAssociatedWithPool(String desktopDN) {
      PoolInformation pool = DesktopTracker.getInstance().getPoolInformation(desktopDN);
      // Stays null when the tracker does not know the DN, which the check below turns into an
      // error.
      Set<String> machineDNs = null;

      if (pool != null) {
         machineDNs = new HashSet<>();

         Set<MachineInformation> allMachines;
         // If the read lock cannot be taken, the set stays empty and the request is rejected
         // below. The lock is released in finally before the DNs are converted.
         if (pool.lockForRead()) {
            try {
               allMachines = pool.getMachines();
            } finally {
               pool.releaseReadLock();
            }
            for (MachineInformation m : allMachines) {
               machineDNs.add(m.getNormalizedItemDn());
            }
         }
      } else {
         LOGGER.debug("Could not retrieve desktop pool with DN: " + desktopDN);
      }

      if (machineDNs == null || machineDNs.isEmpty()) {
         throw new BadPayloadException("inventory.desktop-pool.no.machines.error", (Object[]) null);
      }

      return machineDNs;
   }

   /**
    * Sends an event with the desktop id, display name, machine id and name, VM id and cloud-managed flag.
    *
    * @param eventLogger
    * @param desktopId
    * @param desktopName
    * @param machineIdNameMap
    * @param eventType
    */
   public static void sendUpdateMachineEvent(RestEventLogger eventLogger, String desktopId, String desktopName, Map<String, String> machineIdNameMap,
         EventType eventType) {
      // Each map entry below overwrites the same two keys, so the event carries only the machine
      // pair visited last. With entries m1→a and m2→b, one pair remains. An empty map leaves both
      // machine keys absent.
      Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
      eventAttributeMap.put(PROP_DESKTOP_ID, desktopId);
      // Falls back to the id so the event always has a display value.
      eventAttributeMap.put(PROP_DESKTOP_DISPLAY, (desktopName == null) ? desktopId : desktopName);
      machineIdNameMap.forEach((key, value) -> {
         eventAttributeMap.put(PROP_MACHINE_ID, key);
         eventAttributeMap.put(PROP_MACHINE_NAME, value);
      });
      // The VM id is the cluster GUID and desktop id joined with a slash, for example "g1/p1" for
      // cluster g1 and desktop p1.
      eventAttributeMap.put(PROP_VM_ID, String.join("/", DesktopTracker.getInstance().getClusterGuid(), desktopId));
      // Reports "false" when the tracker has no pool for this GUID.
      eventAttributeMap.put(PROP_CLOUD_MANAGED, String.valueOf(isPoolCloudManaged(desktopId)));

      eventLogger.createAndSendEvent(eventType, eventAttributeMap);
   }

   /**
    * Variant without machine ids or the cloud-managed flag. Each name overwrites
    * PROP_MACHINE_NAME, so only the last name in the list is sent, and an empty list sends none.
    */
   public static void sendUpdateMachineEvent(RestEventLogger eventLogger, String desktopId, String desktopName, List<String> machineNames, EventType eventType) {
      Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
      eventAttributeMap.put(PROP_DESKTOP_ID, desktopId);
      eventAttributeMap.put(PROP_DESKTOP_DISPLAY, (desktopName == null) ? desktopId : desktopName);
      machineNames.forEach(machineName -> eventAttributeMap.put(PROP_MACHINE_NAME, machineName));
      eventAttributeMap.put(PROP_VM_ID, String.join("/", DesktopTracker.getInstance().getClusterGuid(), desktopId));

      eventLogger.createAndSendEvent(eventType, eventAttributeMap);
   }

   /**
    * Builds the attributes for a pool event. An EnumMap keeps keys in enum order and accepts the
    * explicit null values stored below.
    */
   public static Map<EventAttribute, String> getDesktopPoolAttributes(String id, DALPartialObject po, AttrDefn<String> displayNameAttr) {
      // Without the pool object the legacy id and display name are unknown and left null.
      Map<EventAttribute, String> retVal = new EnumMap<>(EventAttribute.class);
      // The id parameter is used both as the REST-facing id and as the object GUID for tracker
      // lookups. The legacy id comes from the pool object.
      retVal.put(EventAttribute.PROP_VIEW_API_DESKTOP_ID, id);
      retVal.put(PROP_POD_ID, DesktopTracker.getInstance().getClusterGuid());
      if (po == null) {
         retVal.put(PROP_DESKTOP_ID, null);
         retVal.put(PROP_DESKTOP_DISPLAY, null);
      } else {
         String legacyId = po.getObjectId();
         retVal.put(PROP_DESKTOP_ID, legacyId);
         String displayName = po.get(displayNameAttr);
         retVal.put(PROP_DESKTOP_DISPLAY, (displayName == null) ? legacyId : displayName);
         retVal.put(PROP_CLOUD_MANAGED, String.valueOf(isPoolCloudManaged(id)));
         // An unknown pool is reported as "Desktop" because isFarm returns false when the lookup
         // finds nothing.
         retVal.put(PROP_POOL_TYPE, isFarm(id) ? "Farm" : "Desktop");
      }
      return retVal;
   }

   /**
    * Looks the pool up by object GUID; an absent pool yields false.
    */
   private static boolean isPoolCloudManaged(String desktopId) {
      Optional<PoolInformation> poolInformationOptional =  DesktopTracker.getInstance().getPoolInformationByObjectGuid(desktopId);
      return poolInformationOptional.map(PoolInformation::isCloudManaged).orElse(false);
   }

   /**
    * Same lookup as isPoolCloudManaged; an absent pool yields false.
    */
   private static boolean isFarm(String desktopId) {
      Optional<PoolInformation> poolInformationOptional =  DesktopTracker.getInstance().getPoolInformationByObjectGuid(desktopId);
      return poolInformationOptional.map(PoolInformation::isFarm).orElse(false);
   }

   /**
    * Exactly one pair must be fully set while the other pair is fully null. Parent VM and snapshot
    * set with both image fields null is valid. Only a parent VM is invalid, and all four null is
    * also invalid.
    */
   public static <T extends DesktopPoolPushImageSpec> void validatePushImageSpec(T pushImageSpec) {
      String parentVmId = pushImageSpec.getParentVmId();
      String snapshotId = pushImageSpec.getSnapshotId();
      String imStreamId = pushImageSpec.getImStreamId();
      String imTagId = pushImageSpec.getImTagId();

      boolean isValid = true;
      if (parentVmId == null && snapshotId == null) {
         if (imStreamId == null || imTagId == null) {
            isValid = false;
         }
      } else {
         if (parentVmId == null || snapshotId == null || imStreamId != null || imTagId != null) {
            isValid = false;
         }
      }
      if (!isValid) {
         // Either both of [parentVmId, snapshotId] are set and [imStreamId, imTagId] are null,
         // or both of [imStreamId, imTagId] are set and [parentVmId, snapshotId] are null
         throw new BadPayloadException(
               "inventory.desktop-pool.im_stream_id.im_tag_id.parent_vm_id.snapshot_id.set.unset.error",
               IM_STREAM_ID, "im_tag_id", PARENT_VM_ID, "snapshot_id");
      }
   }

   /**
    * A null or empty machine list skips both checks. Blank entries are checked first, so a blank
    * id is reported even when selective push is off.
    */
   public static <T extends DesktopPoolPushImageSpecV2> void validatePushImageSpecMachines(T pushImageSpecV2) {
      if (!CollectionUtils.isEmpty(pushImageSpecV2.getMachineIds())) {
         if (RestStringUtils.containsBlank(pushImageSpecV2.getMachineIds())) {
            throw new BadPayloadException("inventory.machine_ids.blank.error", MACHINE_IDS);
         }
         if (!pushImageSpecV2.isSelectivePushImage()) {
            throw new BadPayloadException("inventory.selective_push_image.false.machine_ids.set.error", MACHINE_IDS, "selective_push_image",
                  false);
         }
      }
   }

   /**
    * A vGPU profile is required exactly when grid vGPUs are enabled; each mismatch direction has
    * its own message key.
    */
   public static void validatePushImageVgpuSpec(DesktopPoolPushImageSpecV3 pushImageSpec) {
      boolean gridVgpusEnabled = pushImageSpec.isGridVgpusEnabled();
      String vgpuGridProfile = pushImageSpec.getVgpuGridProfile();
      if (gridVgpusEnabled && vgpuGridProfile == null) {
         throw new BadPayloadException("inventory.desktop-pool.push.image.vgpu_profile.grid_vgpus_enabled.true.error", "vgpu_grid_profile",
               "grid_vgpus_enabled", true);
      }
      if (!gridVgpusEnabled && vgpuGridProfile != null) {
         throw new BadPayloadException("inventory.desktop-pool.push.image.vgpu_profile.grid_vgpus_enabled.false.error", "vgpu_grid_profile",
               "grid_vgpus_enabled", false);
      }
   }

   /**
    * An unknown pool passes. Any VM in the MAINTENANCE_ADMIN state blocks the push-image request.
    */
   public static void enforceNoAdminMaintenanceVm(String poolCn) {
      PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(poolCn);

      if (poolInfo != null && poolInfo.getVmCountByState(VmInformation.VmState.MAINTENANCE_ADMIN) > 0) {
         throw new BadPayloadException("inventory.desktop-pool.push.image.maintenance.admin.error", (Object[]) null);
      }
   }
}
