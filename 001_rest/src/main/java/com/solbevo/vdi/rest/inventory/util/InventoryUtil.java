/*
 * Static helpers for the inventory REST layer. They validate request values and throw
 * BadPayloadException or InvalidStateException, translate internal pool, farm, operation and OS
 * values into REST enums, and reshape strings and timestamps for responses. The methods share no
 * mutable state; the only shared data are the immutable lookup maps, lists and patterns set up
 * when the class loads. Callers use each method on its own, except resolveIdAndName, which falls
 * back when resolveKeyValueSettings reports it could not use the raw value.
 */
package com.solbevo.vdi.rest.inventory.util;

import com.solbevo.vdi.adamwrapper.adam.AdamPoolManager;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.MachineAgentUpgradeSpec;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineRegisterSpec;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;

public final class InventoryUtil {
   private static final Logger LOG = Logger.getLogger(InventoryUtil.class);

   private static final String VALID_CHARS = "[A-Za-z0-9\\-]+";
   private static final String NON_NUMBER_CHARS;
   private static final String PRIMING_COMPUTER_ACCOUNT = "priming_computer_account";
   public static final Pattern AWS_KMS_ARN_PATTERN;
   private static final long NUM_COMPUTE_PROFILE_DATA_ELEMENTS = 3L;
   private static final char CHAR_SPACE = ' ';
   private static final char CHAR_EQUALS_SIGN = '=';
   private static final char CHAR_CARRIAGE_RETURN = '\r';
   private static final char CHAR_LINE_FEED = '\n';
   private static final char CHAR_SEMICOLON = ';';
   /**
    * Both maps are built once by the public builder methods below, and are immutable because
    * Map.of is used; any status or operation without an entry looks up as null.
    */
   private static final Map<SVIConstants.SviOperationStatus, InventoryEnums.InventoryOperationState> SVI_OPERATION_STATUS_INVENTORY_OPERATION_STATE_MAP = buildSviOperationStatusToInventoryOperationStateMap();
   private static final Map<SVIConstants.SviOperation, InventoryEnums.InventoryOperation> SVI_OPERATION_INVENTORY_OPERATION_MAP = buildSviOperationToInventoryOperationMap();
   public static final List<VmInformation.VmState> VALID_VM_STATES_FOR_OPERATION;
   public static final List<InventoryEnums.InventoryOperationState> OUTSTANDING_OPERATION_STATES;
   /**
    * Graph and Blank are POSIX classes that cover only US-ASCII by default, so the pattern accepts
    * visible ASCII characters, space and tab, and rejects line breaks and non-ASCII letters.
    */
   private static final Pattern PRINTABLE_VISIBLE_REGEX = Pattern.compile("[\\p{Graph}\\p{Blank}]+");

   /**
    * Throws even on reflective construction, so the class is only ever used through its static
    * members.
    */
   private InventoryUtil() {
      throw new IllegalStateException("InventoryUtil is a utility class");
   }

   /**
    * Trims both parts, quotes the script, and appends the parameter after one space when it is not
    * empty. For example, script " run.cmd " with param " -x " gives "\"run.cmd\" -x", and a
    * whitespace-only param gives just "\"run.cmd\"". A null or empty script gives null, but a
    * whitespace-only script gives an empty quoted pair.
    */
   public static String getScriptWithParam(String script, String param) {
      if (script != null && script.length() != 0) {
         String trimedScript = script.trim();
         String trimedParam = null;
         if (param != null && param.length() > 0) {
            trimedParam = param.trim();
         }

         return trimedParam != null && trimedParam.length() != 0 ? "\"" + trimedScript + "\" " + trimedParam : "\"" + trimedScript + "\"";
      } else {
         return null;
      }
   }

   /**
    * Null or empty names are accepted without checks. The final pattern also requires a letter or
    * digit as the first character and rejects names made only of digits, so "12345" and "-abc"
    * fail while "pc-01" passes.
    */
   public static void validatePrimingComputerAccount(String primingAccountName) {
      if (primingAccountName != null && primingAccountName.length() != 0) {
         Object[] primingAccountArgs = new Object[]{"priming_computer_account"};
         if (primingAccountName.length() > 15) {
            throw new BadPayloadException("inventory.priming_computer_account.name.max.error", primingAccountArgs);
         } else if (!primingAccountName.matches("[A-Za-z0-9\\-]+")) {
            throw new BadPayloadException("inventory.priming_computer_account.name.pattern.error", primingAccountArgs);
         } else if (!primingAccountName.matches(NON_NUMBER_CHARS)) {
            throw new BadPayloadException("inventory.priming_computer_account.name.pattern.error", primingAccountArgs);
         }
      }
   }

   /**
    * Server-as-desktop machines count as multi-user unless both the global setting and the machine
    * itself are in server-in-desktop mode. Plain server OS types always count, and every other
    * type never does.
    */
   public static boolean checkMultiUserOsVersion(UnManagedMachineInformation physicalMachine, boolean globalServerInDesktopMode) {
      OperatingSystemEnums.VMOperatingSystem vmOs = OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(physicalMachine.getOsVersion());
      switch (vmOs.getOsType()) {
         case SERVER_AS_DESKTOP:
            return !globalServerInDesktopMode || !physicalMachine.isServerInDesktopMode();
         case SERVER:
            return true;
         default:
            return false;
      }
   }

   /**
    * Tick values are offsets on a separate clock, and zero means unset. Subtracting the start tick
    * turns each offset into milliseconds since allocation, and adding that to startTimeInMs gives
    * wall-clock time.
    */
   public static long getLastSessionDurationInMs(long startTimeInMs, long startTickInMs, long lastConnectTickInMs, long lastDisconnectTickInMs) {
      long lastConnectMsFromAllocation;
      if (startTickInMs != 0L && lastConnectTickInMs != 0L) {
         lastConnectMsFromAllocation = lastConnectTickInMs - startTickInMs;
      } else {
         lastConnectMsFromAllocation = 0L;
      }

      // Example: start tick 500, connect tick 1,500 and disconnect tick 4,500 give offsets 1,000
      // and 4,000, so the duration is 3,000. If the disconnect comes before the last connect, or
      // is unset, the session is treated as still open and measured from the connect time up to
      // now.
      if (lastDisconnectTickInMs != 0L && startTickInMs != 0L) {
         long lastDisconnectMsFromAllocation = lastDisconnectTickInMs - startTickInMs;
         return lastDisconnectMsFromAllocation >= lastConnectMsFromAllocation ? lastDisconnectMsFromAllocation - lastConnectMsFromAllocation : System.currentTimeMillis() - (startTimeInMs + lastConnectMsFromAllocation);
      } else {
         return System.currentTimeMillis() - (startTimeInMs + lastConnectMsFromAllocation);
      }
   }

   /**
    * Returns null when no disconnect was recorded. For example, start time 1,000,000, start tick
    * 500 and disconnect tick 2,500 give 1,002,000.
    */
   public static Long getLastDisconnectTimeInMs(long startTimeInMs, long startTickInMs, long lastDisconnectTickInMs) {
      return lastDisconnectTickInMs != 0L ? startTimeInMs + (lastDisconnectTickInMs - startTickInMs) : null;
   }

   /**
    * Null input also raises NumberFormatException, so it maps to 0 as well; callers cannot tell 0
    * from unparseable input.
    */
   public static long parseStringToLong(String value) {
      try {
         return Long.parseLong(value);
      } catch (NumberFormatException e) {
         LOG.trace("Could not parse string to long " + value);
         return 0L;
      }
   }

   /**
    * Keeps the part before the first hyphen, so "8.1.0-12345" gives "8.1.0". A string made only of
    * hyphens splits into an empty array and gives null.
    */
   public static String getClientVersionFromVersionString(String clientVersion) {
      String[] clientVersionParts = clientVersion.split("-");
      return clientVersionParts.length > 0 ? clientVersionParts[0] : null;
   }

   /**
    * Null or past times are replaced with the current time, so the result is never earlier than
    * this call.
    */
   public static Date getFutureDateFromEpochTime(Long startTimeMillis) {
      Date now = new Date();
      return startTimeMillis != null && startTimeMillis >= now.getTime() ? new Date(startTimeMillis) : now;
   }

   /**
    * Collapses each run of whitespace into one space, removes any space on either side of '=',
    * turns CR, LF and CRLF into spaces, and trims the ends. For example, " a = 1\r\n  b=2 "
    * becomes "a=1 b=2".
    */
   public static String formatParameters(String input) {
      if (Utility.isBlank(input)) {
         return null;
      } else if (input.length() > 10000) {
         throw new IllegalArgumentException("Input size exceeds the allowed limit.");
      } else {
         StringBuilder sb = new StringBuilder(input.length());
         boolean inWhitespace = false;

         for(int i = 0; i < input.length(); ++i) {
            char c = normalizeNewline(input, i);
            // The local c is already a space here, so after the jump over a CRLF pair the
            // whitespace branch below still adds at most one space for the pair.
            if (c == ' ' && isCarriageReturn(input, i)) {
               // the loop increment already moves past the current character
               i += skipCarriageReturn(input, i) - 1;
            }

            if (c == '=') {
               // Dropping the one collapsed space before '=' is enough, because runs are already
               // reduced to one space.
               removeSpaceBeforeEquals(sb);
               sb.append('=');
               // Moves i to the last whitespace character after '=', so the loop increment lands
               // on the next non-whitespace character, and no space is written after '='.
               i += skipWhitespaceAfterEquals(input, i);
               inWhitespace = false;
            } else if (Character.isWhitespace(c)) {
               if (!inWhitespace) {
                  sb.append(' ');
                  inWhitespace = true;
               }
            } else {
               sb.append(c);
               inWhitespace = false;
            }
         }

         return trimSpaces(sb);
      }
   }

   private static char normalizeNewline(String input, int index) {
      char c = input.charAt(index);
      return c != '\n' && c != '\r' ? c : ' ';
   }

   private static boolean isCarriageReturn(String input, int index) {
      return input.charAt(index) == '\r';
   }

   /**
    * Returns how many characters the line break occupies: 2 for CRLF, 1 for a lone CR.
    */
   private static int skipCarriageReturn(String input, int index) {
      return index + 1 < input.length() && input.charAt(index + 1) == '\n' ? 2 : 1;
   }

   private static void removeSpaceBeforeEquals(StringBuilder sb) {
      if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
         sb.setLength(sb.length() - 1);
      }

   }

   /**
    * Counts the whitespace characters right after index, including line breaks. For "= b" at index
    * 0 it returns 1.
    */
   private static int skipWhitespaceAfterEquals(String input, int index) {
      int skip;
      for(skip = 1; index + skip < input.length() && Character.isWhitespace(input.charAt(index + skip)); ++skip) {
      }

      return skip - 1;
   }

   /**
    * Only the space character is trimmed, which is enough because formatParameters has already
    * turned all whitespace into spaces.
    */
   private static String trimSpaces(StringBuilder sb) {
      int start = 0;
      int end = sb.length();

      for(; start < end && sb.charAt(start) == ' '; ++start) {
      }

      while(end > start && sb.charAt(end - 1) == ' ') {
         --end;
      }

      return sb.substring(start, end);
   }

   /**
    * Manual and terminal-service models map directly, and every other model is reported as
    * automated.
    */
   public static DesktopPoolEnums.DesktopPoolType getDesktopPoolType(PoolType poolType) {
      DesktopPool.Type type = mapPoolType(poolType);
      switch (type.getModel()) {
         case Manual:
            return DesktopPoolEnums.DesktopPoolType.MANUAL;
         case TerminalService:
            return DesktopPoolEnums.DesktopPoolType.RDS;
         default:
            return DesktopPoolEnums.DesktopPoolType.AUTOMATED;
      }
   }

   public static DesktopPoolEnums.DesktopPoolSource getDesktopPoolSource(PoolType poolType) {
      DesktopPool.Type type = mapPoolType(poolType);
      // Any source not listed here, including sources of RDS pool types, falls through to RDS.
      switch (type.getSource()) {
         case VC:
            return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER;
         case SVI:
            return DesktopPoolEnums.DesktopPoolSource.LINKED_CLONE;
         case INSTANT:
            return DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE;
         case UNMANAGED:
            return DesktopPoolEnums.DesktopPoolSource.UNMANAGED;
         case AWSCORE:
            return DesktopPoolEnums.DesktopPoolSource.AWS_CORE;
         default:
            return DesktopPoolEnums.DesktopPoolSource.RDS;
      }
   }

   public static DesktopPoolEnums.DesktopPoolSource getDesktopPoolSource(PoolInformation poolInfo) {
      // For CPE-provisioned pools the stored source string is upper-cased and looked up by enum
      // name, so a name with no matching constant makes valueOf throw IllegalArgumentException.
      // Other pools are resolved from their pool type.
      return poolInfo.isCpeProvisioned() ? (poolInfo.getSource() == null ? DesktopPoolEnums.DesktopPoolSource.UNKNOWN : DesktopPoolEnums.DesktopPoolSource.valueOf(poolInfo.getSource().toUpperCase())) : getDesktopPoolSource(poolInfo.getPoolType());
   }

   /**
    * The pool type code is looked up in AdamPoolManager. The individual variants are then folded
    * into their manual counterparts, so the model and source switches above treat them as manual
    * pools.
    */
   private static DesktopPool.Type mapPoolType(PoolType poolType) {
      DesktopPool.Type type = AdamPoolManager.getInstance().getPoolType(Integer.toString(poolType.getCode()));
      if (type == DesktopPool.Type.IndividualVC) {
         type = DesktopPool.Type.Manual;
      } else if (type == DesktopPool.Type.IndividualUnmanaged) {
         type = DesktopPool.Type.ManualUnmanagedNonPersistent;
      }

      return type;
   }

   /**
    * The three values must be all set or all null. When set, the CPU count must be a multiple of
    * the cores per socket; for example 8 CPUs with 3 cores per socket fails because 8 % 3 is 2,
    * while 8 with 4 passes.
    */
   public static void validateComputeProfileData(Integer numCpus, Integer ramMb, Integer numCoresPerSocket) {
      long nonNullPropertyCount = Stream.of(numCpus, ramMb, numCoresPerSocket).filter(Objects::nonNull).count();
      if (nonNullPropertyCount == 0L) {
      } else if (nonNullPropertyCount != 3L) {
         throw new BadPayloadException("inventory.compute_profile_data.set.unset.error", new Object[]{"compute_profile_num_cpus", "compute_profile_ram_mb", "compute_profile_num_cores_per_socket"});
      } else if (numCpus % numCoresPerSocket != 0) {
         throw new BadPayloadException("inventory.compute_profile_data.num_cpus.num_cores_per_socket.not.multiple.error", new Object[]{"compute_profile_num_cpus", "compute_profile_num_cores_per_socket"});
      }
   }

   public static Map<SVIConstants.SviOperationStatus, InventoryEnums.InventoryOperationState> buildSviOperationStatusToInventoryOperationStateMap() {
      return Map.of(SVIConstants.SviOperationStatus.undefined, InventoryEnums.InventoryOperationState.UNDEFINED, SVIConstants.SviOperationStatus.scheduled, InventoryEnums.InventoryOperationState.SCHEDULED, SVIConstants.SviOperationStatus.progressing, InventoryEnums.InventoryOperationState.PROGRESSING, SVIConstants.SviOperationStatus.completed, InventoryEnums.InventoryOperationState.COMPLETED, SVIConstants.SviOperationStatus.fault, InventoryEnums.InventoryOperationState.FAULT, SVIConstants.SviOperationStatus.cancelling, InventoryEnums.InventoryOperationState.CANCELLING, SVIConstants.SviOperationStatus.holding, InventoryEnums.InventoryOperationState.HOLDING, SVIConstants.SviOperationStatus.create, InventoryEnums.InventoryOperationState.CREATE, SVIConstants.SviOperationStatus.standby, InventoryEnums.InventoryOperationState.STANDBY);
   }

   public static Map<SVIConstants.SviOperation, InventoryEnums.InventoryOperation> buildSviOperationToInventoryOperationMap() {
      return Map.of(SVIConstants.SviOperation.pushImage, InventoryEnums.InventoryOperation.PUSH_IMAGE, SVIConstants.SviOperation.archive, InventoryEnums.InventoryOperation.ARCHIVE, SVIConstants.SviOperation.tagging, InventoryEnums.InventoryOperation.TAGGING, SVIConstants.SviOperation.attachUdd, InventoryEnums.InventoryOperation.ATTACH, SVIConstants.SviOperation.detachUdd, InventoryEnums.InventoryOperation.DETACH);
   }

   public static InventoryEnums.InventoryOperationState getInventoryOperationState(SVIConstants.SviOperationStatus sviOperationStatus) {
      return sviOperationStatus == null ? null : SVI_OPERATION_STATUS_INVENTORY_OPERATION_STATE_MAP.get(sviOperationStatus);
   }

   public static InventoryEnums.InventoryOperation getInventoryOperation(SVIConstants.SviOperation sviOperation) {
      return sviOperation == null ? null : SVI_OPERATION_INVENTORY_OPERATION_MAP.get(sviOperation);
   }

   /**
    * Adds the default zone's offset at that instant. For example, in a zone two hours ahead of UTC
    * it adds 7,200,000 ms.
    */
   public static long converLocalTimeToUtcTime(long timeInMili) {
      TimeZone tz = TimeZone.getDefault();
      return tz.getOffset(timeInMili) + timeInMili;
   }

   public static void enforceAAUFeatureEnabled() {
      boolean isAAUEnabled = CommonConfigCache.getInstance().isAAUFeatureEnabled();
      if (!isAAUEnabled) {
         throw new InvalidStateException("inventory.agent.auto.upgrade.disabled.error", null);
      }
   }

   /**
    * When multi-agent upgrade is disabled, only requests naming a non-Horizon agent are rejected;
    * a null name or HORIZON_AGENT still passes.
    */
   public static void enforceMultiAauFeatureEnabled(AgentUpgradeEnums.AgentName agentName) {
      boolean isAAUEnabled = CommonConfigCache.getInstance().isMultiAAUFeatureEnabled();
      if (!isAAUEnabled && agentName != null && agentName != AgentUpgradeEnums.AgentName.HORIZON_AGENT) {
         throw new InvalidStateException("inventory.multi.agent.auto.upgrade.disabled.error", null);
      }
   }

   public static String getPersistentDiskShortname(String persistentDiskName) {
      String shortName;
      // Names longer than 42 characters lose their last 42, so a 50-character name keeps its first
      // 8. Shorter names and null are returned unchanged.
      if (persistentDiskName != null && persistentDiskName.length() > 42) {
         shortName = persistentDiskName.substring(0, persistentDiskName.length() - 42);
      } else {
         shortName = persistentDiskName;
      }

      return shortName;
   }

   public static void enforcePersistentDiskFeatureEnabled() {
      if (!CommonConfigCache.getInstance().isPersistentDiskFeatureEnabled()) {
         throw new InvalidStateException("inventory.persistent-disk.disabled.error", null);
      }
   }

   public static void enforceHorizonDelegateFeatureEnabled() {
      if (!CommonConfigCache.getInstance().isHorizonDelegateEnabled()) {
         throw new InvalidStateException("inventory.horizon-delegate.disabled.error", null);
      }
   }

   /**
    * Builds one case-insensitive equality filter per id and joins them with OR, so a record
    * matches if its attribute equals any of the ids.
    */
   public static AttrFilter buildOrAttrFilter(AttrDefn<String> defn, Set<String> ids) {
      List<AttrFilter> orSubFilters = new ArrayList<>();

      for (String id : ids) {
         AttrFilter equalsFilter = AttrFilter.EqualsIgnoreCase(defn, id);
         orSubFilters.add(equalsFilter);
      }

      return AttrFilter.Or(orSubFilters);
   }

   public static void validateAgentUpgradeSpec(MachineAgentUpgradeSpec machineAgentUpgradeSpec) {
      // The start time is shifted by the default zone's offset before being compared with the
      // current UTC epoch time. The end-time check then compares the raw values, so an end equal
      // to the start passes.
      if (converLocalTimeToUtcTime(machineAgentUpgradeSpec.getStartTime()) < LocalDateTime.now().toInstant(ZoneOffset.UTC).toEpochMilli()) {
         throw new BadPayloadException("inventory.agent.upgrade.start.time.past.error", new Object[]{"start_time"});
      } else if (machineAgentUpgradeSpec.getEndTime() < machineAgentUpgradeSpec.getStartTime()) {
         throw new BadPayloadException("inventory.agent.upgrade.end.time.before.start.time.error", new Object[]{"end_time", "start_time"});
      }
   }

   public static void validateTaskIds(Set<String> agentUpgradeTaskIds) {
      // Null and empty sets both fail the first check; otherwise one blank id is enough to reject
      // the whole set.
      if (CollectionUtils.isEmpty(agentUpgradeTaskIds)) {
         throw new BadPayloadException("attr.inventory.agent.upgrade.task.ids.empty.error", null);
      } else if (agentUpgradeTaskIds.stream().anyMatch(RestStringUtils::isBlank)) {
         throw new BadPayloadException("attr.inventory.agent.upgrade.task.ids.blank.error", null);
      }
   }

   public static boolean isAwsFarm(DALObjectStore.DALPartialObject farmPo) {
      // Enum constants are singletons, so the reference comparison is enough; a missing source
      // value simply gives false.
      return farmPo.get(FarmEntityDefinition.FARM_SOURCE) == FarmEnums.FarmSource.AWS_CORE;
   }

   static {
      NON_NUMBER_CHARS = "^(?!\\d+$)[A-Za-z0-9][A-Za-z0-9-]{0,14}$";
      // Accepts KMS ARNs in any partition suffix, with a 12-digit account, followed by a key id of
      // 36 hex-or-hyphen characters, a multi-region "mrk-" key of 32 hex digits, or an alias path.
      AWS_KMS_ARN_PATTERN = Pattern.compile("^arn:aws(?:-[a-z]+)*:kms:[a-z0-9-]+:\\d{12}:(?:key/(?:[0-9a-fA-F-]{36}|mrk-[0-9a-fA-F]{32})|alias/[A-Za-z0-9/_-]+)$");
      VALID_VM_STATES_FOR_OPERATION = List.of(VmInformation.VmState.READY, VmInformation.VmState.CUSTOMIZING, VmInformation.VmState.ERROR);
      OUTSTANDING_OPERATION_STATES = List.of(InventoryEnums.InventoryOperationState.SCHEDULED, InventoryEnums.InventoryOperationState.CANCELLING);
   }

   public static <T extends PhysicalMachineRegisterSpec> void validateSpec(T machineRegisterSpec) {
      String description = machineRegisterSpec.getDescription();
      // Descriptions are optional, but when present every character must match
      // PRINTABLE_VISIBLE_REGEX.
      if (description != null && !"".equals(description)) {
         Matcher matcher = PRINTABLE_VISIBLE_REGEX.matcher(description);
         if (!matcher.matches()) {
            throw new BadPayloadException("inventory.physical-machine.description.invalid.error", new Object[]{"description"});
         }
      }

      OperatingSystemEnums.VMOperatingSystem operatingSystem = machineRegisterSpec.getOperatingSystem();
      // A null operating system is not in the list, so it is rejected as unsupported.
      if (!getValidPhysicalMachineOS().contains(operatingSystem)) {
         throw new BadPayloadException("inventory.physical-machine.operating_system.unsupported.error", new Object[]{"operating_system"});
      }
   }

   /**
    * Returns a new mutable list on each call, so callers may change it without affecting later
    * calls.
    */
   public static List<OperatingSystemEnums.VMOperatingSystem> getValidPhysicalMachineOS() {
      List<OperatingSystemEnums.VMOperatingSystem> vmOperatingSystems = new ArrayList<>();
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.WINDOWS_XP);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.WINDOWS_VISTA);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.WINDOWS_7);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.WINDOWS_8);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.WINDOWS_10);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.WINDOWS_11);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.WINDOWS_SERVER_2008_R2);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.WINDOWS_SERVER_2012);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.WINDOWS_SERVER_2012_R2);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.WINDOWS_SERVER_2016_OR_ABOVE);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.LINUX_OTHER);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.LINUX_SERVER_OTHER);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.MACOS_15);
      vmOperatingSystems.add(OperatingSystemEnums.VMOperatingSystem.MACOS);
      return vmOperatingSystems;
   }

   /**
    * Null or empty keys are allowed; any other value must fully match the ARN pattern.
    */
   public static void validateAwsEncryptedWorkspaceKey(String key) {
      if (key != null && !key.isEmpty()) {
         Matcher matcher = AWS_KMS_ARN_PATTERN.matcher(key);
         if (!matcher.matches()) {
            throw new BadPayloadException("attr.inventory.aws_encrypted_workspace_key.invalid.error", null);
         }
      }
   }

   /**
    * Entries with a null key or value are skipped, and the separator goes only between written
    * pairs. For example, {a=1, b=null, c=x} gives "a=1;c=x", in the map's iteration order. A null
    * or empty map gives "".
    */
   public static String mapToKeyValueString(Map<String, Object> attrMap) {
      StringBuilder attrBuilder = new StringBuilder();
      if (attrMap != null) {
         boolean first = true;

         for (Map.Entry<String, Object> entry : attrMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key != null && value != null) {
               if (!first) {
                  attrBuilder.append(';');
               }

               attrBuilder.append(key).append('=').append(value);
               first = false;
            }
         }
      }

      return attrBuilder.toString();
   }

   public static FarmEnums.FarmSource getFarmSource(PoolInformation poolInfo) {
      if (poolInfo == null) {
         return FarmEnums.FarmSource.UNKNOWN;
      } else {
         // Checked in priority order: CPE-provisioned pools use their provider string, automated
         // AWS farms are AWS_CORE, the instant-clone RDS pool type is INSTANT_CLONE, and
         // everything else is UNKNOWN.
         return poolInfo.isCpeProvisioned() ? getFarmSourceFromProviderType(poolInfo.getSource()) : (poolInfo.isAutomatedAWSFarm() ? FarmEnums.FarmSource.AWS_CORE : (PoolType.AUTO_INSTANT_WTS_LC_TYPE.equals(poolInfo.getPoolType()) ? FarmEnums.FarmSource.INSTANT_CLONE : FarmEnums.FarmSource.UNKNOWN));
      }
   }

   private static FarmEnums.FarmSource getFarmSourceFromProviderType(String providerType) {
      if (providerType != null && !providerType.isBlank()) {
         try {
            // Locale.ROOT keeps the upper-casing independent of the server's default locale.
            return FarmEnums.FarmSource.valueOf(providerType.toUpperCase(Locale.ROOT));
         } catch (IllegalArgumentException e) {
            LOG.warn("'{}' is not a known farm source", new Object[]{providerType});
            return FarmEnums.FarmSource.UNKNOWN;
         }
      } else {
         return FarmEnums.FarmSource.UNKNOWN;
      }
   }

   /**
    * Returns false before calling any setter when the raw value is blank, parses to no pairs, or
    * has neither a name nor an id. A parsed name is used as is and the id is passed on even if
    * absent. With only an id, the name comes from nameResolver and is set only when it resolves to
    * a non-blank value.
    */
   public static boolean resolveKeyValueSettings(String rawValue, String idKey, Consumer<String> idSetter, Consumer<String> nameSetter, Function<String, String> nameResolver, Consumer<Map<String, Object>> detailsSetter) {
      if (RestStringUtils.isBlank(rawValue)) {
         return false;
      } else {
         Map<String, String> pairs = Utility.parseKeyValuePairs(rawValue);
         if (pairs.isEmpty()) {
            return false;
         } else {
            // Removing the id and name leaves only the extra pairs, which are then handed to
            // detailsSetter as an insertion-ordered copy.
            String parsedId = pairs.remove(idKey);
            String parsedName = pairs.remove("name");
            if (!RestStringUtils.isBlank(parsedName)) {
               nameSetter.accept(parsedName);
               idSetter.accept(parsedId);
            } else {
               if (RestStringUtils.isBlank(parsedId)) {
                  return false;
               }

               idSetter.accept(parsedId);
               String resolvedName = nameResolver.apply(parsedId);
               if (!RestStringUtils.isBlank(resolvedName)) {
                  nameSetter.accept(resolvedName);
               }
            }

            if (!pairs.isEmpty() && detailsSetter != null) {
               detailsSetter.accept(new LinkedHashMap<>(pairs));
            }

            return true;
         }
      }
   }

   /**
    * When the raw value cannot be used as key-value settings, the whole string is treated as the
    * id. The resolver is not called for a blank value, so the name becomes null. Because the first
    * call sets nothing when it returns false, the setters are never called twice.
    */
   public static void resolveIdAndName(String rawValue, String idKey, Consumer<String> idSetter, Consumer<String> nameSetter, Function<String, String> nameResolver) {
      if (!resolveKeyValueSettings(rawValue, idKey, idSetter, nameSetter, nameResolver, null)) {
         idSetter.accept(rawValue);
         nameSetter.accept(RestStringUtils.isBlank(rawValue) ? null : nameResolver.apply(rawValue));
      }
   }
}
