/*
 * Static helpers for inventory REST code: they validate request payloads, map internal pool and
 * operation enums to REST model enums, and derive session times from a wall-clock start time plus
 * tick counters. Validators return quietly or throw BadPayloadException, and the feature checks
 * throw InvalidStateException based on flags read from CommonConfigCache. The two lookup maps are
 * built once during class initialization by the public build methods, and the
 * getInventoryOperation methods read them. Pool type and pool source both go through mapPoolType,
 * which asks AdamPoolManager for the pool type and replaces the Individual types with their Manual
 * equivalents.
 */
package com.vmware.vdi.rest.inventory.util;

import com.vmware.vdi.adamwrapper.adam.AdamPoolManager;
import com.vmware.vdi.adamwrapper.objects.DesktopPool;
import com.vmware.vdi.adamwrapper.objects.SVIConstants.SviOperation;
import com.vmware.vdi.adamwrapper.objects.SVIConstants.SviOperationStatus;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.desktoptracker.PoolType;
import com.vmware.vdi.desktoptracker.UnManagedMachineInformation;
import com.vmware.vdi.desktoptracker.VmInformation.VmState;
import com.vmware.vdi.ldapcontextpool.CommonConfigCache;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.model.OperatingSystemEnums.VMOperatingSystem;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.federation.exception.InvalidStateException;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.InventoryOperation;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.InventoryOperationState;
import com.vmware.vdi.rest.inventory.model.MachineAgentUpgradeSpec;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;

public final class InventoryUtil {

   private static final Logger LOG = Logger.getLogger(InventoryUtil.class);

   /**
    * String.matches tests the whole name, so every character must be a letter, digit or hyphen,
    * and an empty string does not match.
    */
   private static final String        VALID_CHARS                                         = "[A-Za-z0-9\\-]+";
   /**
    * This is also a whole-string match and needs at least one letter or hyphen, so an all-digit
    * name such as "12345" fails and "pc-01" passes.
    */
   private static final String        NON_NUMBER_CHARS                                    = "\\w*[a-zA-Z\\-]\\w*";
   private static final String        PRIMING_COMPUTER_ACCOUNT                            = "priming_computer_account";

   /**
    * Number of compute profile values that validateComputeProfileData requires to be set together.
    */
   private static final long          NUM_COMPUTE_PROFILE_DATA_ELEMENTS                   = 3;

   /**
    * Both maps are immutable Map.of instances, and looking up an enum value that is not listed
    * returns null.
    */
   private static final Map<SviOperationStatus, InventoryOperationState>  SVI_OPERATION_STATUS_INVENTORY_OPERATION_STATE_MAP = buildSviOperationStatusToInventoryOperationStateMap();
   private static final Map<SviOperation, InventoryOperation> SVI_OPERATION_INVENTORY_OPERATION_MAP = buildSviOperationToInventoryOperationMap();

   public static final List<VmState> VALID_VM_STATES_FOR_OPERATION = List.of(
         VmState.READY,
         VmState.CUSTOMIZING,
         VmState.ERROR);

   public static final List<InventoryOperationState> OUTSTANDING_OPERATION_STATES = List.of(
         InventoryOperationState.SCHEDULED,
         InventoryOperationState.CANCELLING);

   /**
    * Throwing here also blocks instantiation through reflection.
    */
   private InventoryUtil() {
      throw new IllegalStateException("InventoryUtil is a utility class");
   }

   /**
    * Returns the trimmed script in double quotes, followed by a space and the trimmed param. For
    * example, " run.bat " and " -x " give "run.bat" in quotes followed by " -x". A null or empty
    * script gives null. A script made only of whitespace trims to an empty string and still comes
    * back as a pair of quotes.
    */
   public static String getScriptWithParam(String script, String param) {
      if (script == null || script.length() == 0) {
         return null;
      }

      script = script.trim();

      if (param != null && param.length() > 0) {
         param = param.trim();
      } else {
         param = null;
      }

      // A param made only of whitespace is empty after the trim above, so it is caught here and
      // dropped.
      if (param == null || param.length() == 0) {
         return "\"" + script + "\"";
      }

      return "\"" + script + "\" " + param;
   }

   /**
    * Null or empty names pass with no checks. The checks run in order (length over 15, then
    * character set, then not all digits), the first failure decides the message key, and the field
    * name is passed as the message argument.
    */
   public static void validatePrimingComputerAccount(final String primingAccountName) {
      if (primingAccountName == null || primingAccountName.length() == 0) {
         return;
      }

      final Object[] primingAccountArgs = new Object[] { PRIMING_COMPUTER_ACCOUNT };
      if (primingAccountName.length() > 15) {
         throw new BadPayloadException("inventory.priming_computer_account.name.max.error", primingAccountArgs);
      } else if (!primingAccountName.matches(VALID_CHARS)) {
         throw new BadPayloadException("inventory.priming_computer_account.name.pattern.error", primingAccountArgs);
      } else if (!primingAccountName.matches(NON_NUMBER_CHARS)) {
         throw new BadPayloadException("inventory.priming_computer_account.name.pattern.error", primingAccountArgs);
      }
   }

   /**
    * Treats SERVER as always multi-user, SERVER_AS_DESKTOP as multi-user unless both the global
    * setting and the machine's own flag put it in desktop mode, and every other OS type as
    * single-user.
    */
   public static boolean checkMultiUserOsVersion(final UnManagedMachineInformation physicalMachine, final boolean globalServerInDesktopMode) {
      final String osVersion = physicalMachine.getOsVersion();
      VMOperatingSystem vmOs = VMOperatingSystem.getVMOSFromInternalId(osVersion);

      switch (vmOs.getOsType()) {
         case SERVER_AS_DESKTOP:
            if (globalServerInDesktopMode && physicalMachine.isServerInDesktopMode()) {
               return false;
            }
            return true;
         case SERVER:
            return true;
         default:
            return false;
      }
   }

   /**
    * Ticks are relative counters, and a zero means the value was not recorded. The offsets from
    * startTick are added to the wall-clock startTimeInMs. Example: start tick 1000, connect tick
    * 5000 and disconnect tick 9000 give offsets 4000 and 8000, so the method returns 4000. With no
    * disconnect, or a disconnect earlier than the last connect, it returns the time from that
    * connect until now. If startTick is zero, the connect offset stays 0 and the result is now
    * minus startTime.
    */
   public static long getLastSessionDurationInMs(final long startTimeInMs, final long startTickInMs, final long lastConnectTickInMs, final long lastDisconnectTickInMs) {
      long lastConnectMsFromAllocation = 0;
      if (startTickInMs != 0 && lastConnectTickInMs != 0) {
         lastConnectMsFromAllocation = lastConnectTickInMs - startTickInMs;
      }

      if (lastDisconnectTickInMs != 0 && startTickInMs != 0) {
         final long lastDisconnectMsFromAllocation = lastDisconnectTickInMs - startTickInMs;
         // A disconnect at or after the last connect means the last session has ended, so its
         // length is fixed.
         if (lastDisconnectMsFromAllocation >= lastConnectMsFromAllocation) {
            return lastDisconnectMsFromAllocation - lastConnectMsFromAllocation;
         } else {
            return System.currentTimeMillis() - (startTimeInMs + lastConnectMsFromAllocation);
         }
      }

      return System.currentTimeMillis() - (startTimeInMs + lastConnectMsFromAllocation);
   }

   /**
    * Returns null when no disconnect tick is recorded. For example, start time 1,000,000, start
    * tick 200 and disconnect tick 700 give 1,000,500.
    */
   public static Long getLastDisconnectTimeInMs(final long startTimeInMs, final long startTickInMs, final long lastDisconnectTickInMs) {
      if (lastDisconnectTickInMs != 0) {
         return startTimeInMs + (lastDisconnectTickInMs - startTickInMs);
      }
      return null;
   }

   /**
    * Long.parseLong throws NumberFormatException for null or non-numeric input, so such input
    * yields 0 and cannot be told apart from a real "0".
    */
   public static long parseStringToLong(final String value) {

      long longValue = 0;
      try {
         longValue = Long.parseLong(value);
      } catch (NumberFormatException e) {
         LOG.trace("Could not parse string to long " + value);
      }
      return longValue;
   }

   /**
    * Keeps the text before the first hyphen, so "8.1.0-12345" gives "8.1.0". A string made only of
    * hyphens splits into an empty array, which gives null. A null argument throws.
    */
   public static String getClientVersionFromVersionString(final String clientVersion) {
      final String[] clientVersionParts = clientVersion.split("-");
      String version = null;

      if (clientVersionParts.length > 0) {
         version = clientVersionParts[0];
      }

      return version;
   }

   /**
    * A null or past start time becomes the current time, so the result is never earlier than the
    * moment of the call.
    */
   public static Date getFutureDateFromEpochTime(final Long startTimeMillis) {
      final Date now = new Date();
      final Date startTime;
      if (startTimeMillis == null || startTimeMillis < now.getTime()) {
         startTime = now;
      } else {
         startTime = new Date(startTimeMillis);
      }
      return startTime;
   }

   /**
    * Manual maps to MANUAL and TerminalService to RDS, and every other model becomes AUTOMATED.
    * Individual types are classified by their Manual equivalents through mapPoolType.
    */
   public static DesktopPoolType getDesktopPoolType(final PoolType poolType) {
      final DesktopPool.Type type = mapPoolType(poolType);
      switch (type.getModel()) {
         case Manual:
            return DesktopPoolType.MANUAL;
         case TerminalService:
            return DesktopPoolType.RDS;
         default:
            return DesktopPoolType.AUTOMATED;
      }
   }

   /**
    * Any source not listed below, including a future one, is reported as RDS.
    */
   public static DesktopPoolSource getDesktopPoolSource(final PoolType poolType) {
      final DesktopPool.Type type = mapPoolType(poolType);
      switch (type.getSource()) {
         case VC:
            return DesktopPoolSource.VIRTUAL_CENTER;
         case SVI:
            return DesktopPoolSource.LINKED_CLONE;
         case INSTANT:
            return DesktopPoolSource.INSTANT_CLONE;
         case UNMANAGED:
            return DesktopPoolSource.UNMANAGED;
         case AWSCORE:
            return DesktopPoolSource.AWS_CORE;
         default:
            return DesktopPoolSource.RDS;
      }
   }

   private static DesktopPool.Type mapPoolType(final PoolType poolType) {
      // The pool type code is looked up as its decimal string.
      DesktopPool.Type type = AdamPoolManager.getInstance().getPoolType(Integer.toString(poolType.getCode()));

      //
      // Transform the IndividualX models to their Manual equivalents.
      //
      if (type == DesktopPool.Type.IndividualVC) {
         type = DesktopPool.Type.Manual;
      } else if (type == DesktopPool.Type.IndividualUnmanaged) {
         type = DesktopPool.Type.ManualUnmanagedNonPersistent;
      }

      return type;
   }

   /**
    * The three values must be all null or all set. When all are set, the CPU count must be a
    * multiple of the cores per socket, so 8 CPUs with 4 cores per socket passes and 6 with 4
    * fails.
    */
   public static void validateComputeProfileData(final Integer numCpus, final Integer ramMb, final Integer numCoresPerSocket) {
      final long nonNullPropertyCount = Stream.of(numCpus, ramMb, numCoresPerSocket)
                                              .filter(Objects::nonNull)
                                              .count();
      if (nonNullPropertyCount == 0) {
         return;
      }

      if (nonNullPropertyCount != NUM_COMPUTE_PROFILE_DATA_ELEMENTS) {
         throw new BadPayloadException("inventory.compute_profile_data.set.unset.error",
                          new Object[] {"compute_profile_num_cpus", "compute_profile_ram_mb", "compute_profile_num_cores_per_socket"});
      }

      // All three values are non-null at this point, so unboxing cannot throw NullPointerException
      // here.
      if (numCpus % numCoresPerSocket != 0) {
         throw new BadPayloadException("inventory.compute_profile_data.num_cpus.num_cores_per_socket.not.multiple.error",
                          new Object[] {"compute_profile_num_cpus", "compute_profile_num_cores_per_socket"});
      }

   }

   /**
    * Builds a new map on each call. Statuses that are not listed map to null.
    */
   public static Map<SviOperationStatus, InventoryOperationState> buildSviOperationStatusToInventoryOperationStateMap() {
      final Map<SviOperationStatus, InventoryOperationState> map = Map.of(
          SviOperationStatus.undefined,   InventoryOperationState.UNDEFINED,
          SviOperationStatus.scheduled,   InventoryOperationState.SCHEDULED,
          SviOperationStatus.progressing, InventoryOperationState.PROGRESSING,
          SviOperationStatus.completed,   InventoryOperationState.COMPLETED,
          SviOperationStatus.fault,       InventoryOperationState.FAULT,
          SviOperationStatus.cancelling,  InventoryOperationState.CANCELLING,
          SviOperationStatus.holding,     InventoryOperationState.HOLDING,
          SviOperationStatus.create,      InventoryOperationState.CREATE,
          SviOperationStatus.standby,     InventoryOperationState.STANDBY
      );
      return map;
   }

   /**
    * Only these five operations are mapped, and getInventoryOperation returns null for any other
    * operation.
    */
   public static Map<SviOperation, InventoryOperation> buildSviOperationToInventoryOperationMap() {
       final Map<SviOperation, InventoryOperation> map = Map.of(
           SviOperation.pushImage, InventoryOperation.PUSH_IMAGE,
           SviOperation.archive,   InventoryOperation.ARCHIVE,
           SviOperation.tagging,   InventoryOperation.TAGGING,
           SviOperation.attachUdd, InventoryOperation.ATTACH,
           SviOperation.detachUdd, InventoryOperation.DETACH);
       return map;
   }

   public static InventoryOperationState getInventoryOperationState(final SviOperationStatus sviOperationStatus) {
      // Map.of maps throw NullPointerException on get(null), which is why null is checked first.
      return sviOperationStatus == null ? null : SVI_OPERATION_STATUS_INVENTORY_OPERATION_STATE_MAP.get(sviOperationStatus);
   }

   public static InventoryOperation getInventoryOperation(final SviOperation sviOperation) {
      return sviOperation == null ? null : SVI_OPERATION_INVENTORY_OPERATION_MAP.get(sviOperation);
   }

   public static long converLocalTimeToUtcTime(final long timeInMili) {
      // Adds the default time zone's offset at that instant, daylight saving included, so a zone
      // at UTC+2 adds 7,200,000 ms.
      return TimeZone.getDefault().getOffset(timeInMili) + timeInMili;
   }

   /**
    * Ensures the Agent Auto Upgrade feature is enabled in the global configuration.
    * @throws InvalidStateException when Agent Auto Upgrade feature is disabled
    */
   public static void enforceAAUFeatureEnabled() {
      final boolean isAAUEnabled = CommonConfigCache.getInstance().isAAUFeatureEnabled();
      if (!isAAUEnabled) {
         throw new InvalidStateException("inventory.agent.auto.upgrade.disabled.error", null);
      }
   }

   /**
    * Names longer than 42 characters lose their last 42 characters, so a 50-character name keeps
    * its first 8. Shorter names and null are returned as they are.
    */
   public static String getPersistentDiskShortname(final String persistentDiskName) {
      String shortName = persistentDiskName;
      if (persistentDiskName != null && persistentDiskName.length() > 42) {
         shortName = persistentDiskName.substring(0, persistentDiskName.length() - 42);
      }
      return shortName;
   }
   
   /**
    * Enforce Persistent Disk enabled in the global settings
    * @throws InvalidStateException when the Persistent Disk feature is disabled
    */

   public static void enforcePersistentDiskFeatureEnabled() {
      if (!CommonConfigCache.getInstance().isPersistentDiskFeatureEnabled()) {
         throw new InvalidStateException("inventory.persistent-disk.disabled.error", null);
      }
   }

   /**
    * Build a AttrFilter which joins case-insensitive equals filters of the attribute with the set of ids using OR filter
    * @param defn target attribute
    * @param ids set of values
    * @return hierarchical OR filter
    */

   public static AttrFilter buildOrAttrFilter(final AttrDefn<String> defn, final Set<String> ids) {
      final List<AttrFilter> orSubFilters =  new ArrayList<>();
      // Each id becomes a case-insensitive equals filter, and the filters are joined under a
      // single OR. A null set throws in the loop.
      for (String id: ids) {
         final AttrFilter equalsFilter = AttrFilter.EqualsIgnoreCase(defn, id);
         orSubFilters.add(equalsFilter);
      }
      return AttrFilter.Or(orSubFilters);
   }

   public static void validateAgentUpgradeSpec(final MachineAgentUpgradeSpec machineAgentUpgradeSpec) {
      // Both sides are shifted by the default zone's offset. The start time goes through
      // converLocalTimeToUtcTime, and "now" reads the local wall clock as if it were UTC. The
      // comparison therefore rejects start times before the current moment.
      if (InventoryUtil.converLocalTimeToUtcTime(machineAgentUpgradeSpec.getStartTime()) < LocalDateTime.now().toInstant(ZoneOffset.UTC).toEpochMilli()) {
         throw new BadPayloadException("inventory.agent.upgrade.start.time.past.error",
               new Object[]{ "start_time" });
      }

      // The end time is compared to the unconverted start time, and equal times pass.
      if (machineAgentUpgradeSpec.getEndTime() < machineAgentUpgradeSpec.getStartTime()) {
         throw new BadPayloadException("inventory.agent.upgrade.end.time.before.start.time.error",
               new Object[]{ "end_time", "start_time" });
      }
   }

   public static void validateTaskIds(final Set<String> agentUpgradeTaskIds) {
      // A null or empty set fails first, and then any id that RestStringUtils.isBlank reports as
      // blank fails.
      if (CollectionUtils.isEmpty(agentUpgradeTaskIds)) {
         throw new BadPayloadException("attr.inventory.agent.upgrade.task.ids.empty.error", null);
      }

      if (agentUpgradeTaskIds.stream().anyMatch(RestStringUtils::isBlank)) {
         throw new BadPayloadException("attr.inventory.agent.upgrade.task.ids.blank.error", null);
      }
   }

}
