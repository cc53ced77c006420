/*
 * Static helpers that decide whether a machine can serve multiple user sessions and that find a
 * machine's operating system. isPossibleRDSServer uses the machine's pool information when it
 * exists. For an unmanaged machine without a pool, it applies the OS rule together with the global
 * single-user setting from the Spring SettingsHelper bean. OS lookup starts from a DAL partial
 * object and resolves only machines whose type is MANAGED_VIRTUAL_MACHINE, through the
 * CachedVirtualMachine cache. Every other case, or a cache miss, yields null.
 */
package com.vmware.vdi.rest.inventory.util;

import com.vmware.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.vmware.vdi.coreadmin.vccache.NotInCacheException;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.desktoptracker.UnManagedMachineInformation;
import com.vmware.vdi.ldapcontextpool.Util;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.config.ApplicationContextProvider;
import com.vmware.vdi.rest.common.model.OperatingSystemEnums;
import com.vmware.vdi.rest.common.model.OperatingSystemEnums.VMOperatingSystem;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.vmware.vdi.vcwrapper.VMOperatingSystemUtils;

import org.springframework.context.ApplicationContext;

public class RDSServerUtil {
   private static final Logger LOGGER = Logger.getLogger(RDSServerUtil.class);
   /**
    * Compared against the type attribute that each OS lookup method passes in.
    */
   private static final String MANAGED_VIRTUAL_MACHINE = "MANAGED_VIRTUAL_MACHINE";

   private RDSServerUtil() {
      throw new IllegalStateException("Util Class");
   }

   /**
    * Gets whether the OS version supports multiple user sessions
    */
   public static boolean isMultiUserOsVersion(final String osVersion, final boolean globalEnableServerInSingleUserMode,
                                              final boolean serverEnabledInSingleUserMode) {
      final VMOperatingSystem version = VMOperatingSystem.getVMOSFromInternalId(osVersion);
      // SERVER is always multi-user. SERVER_AS_DESKTOP is single-user only when both flags are
      // true, so a global true with a per-server false still returns true.
      switch (version.getOsType()) {
         case SERVER_AS_DESKTOP:
            if (globalEnableServerInSingleUserMode && serverEnabledInSingleUserMode) {
               return false;
            }
            return true;
         case SERVER:
            return true;
         default:
            return false;
      }
   }

   public static String getRDSServerNormalizedDN(String objectId) {
      final String dn = LocalLDAPObjectStoreFactories.MACHINE.getDN(objectId);
      return Util.normaliseDN(dn);
   }

   public static OperatingSystemEnums.VMOperatingSystem getOSVersion(final DALObjectStore.DALPartialObject po) {
      // Only the type attribute differs from getRDSServerOSVersion. The VM moid and VC id are read
      // with MachineEntityDefinition keys in both methods.
      return getMachineOSVersion(po, po.get(MachineEntityDefinition.MACHINE_TYPE));
   }

   public static OperatingSystemEnums.VMOperatingSystem getRDSServerOSVersion(final DALObjectStore.DALPartialObject po) {
      return getMachineOSVersion(po, po.get(RDSServerEntityDefinition.RDSSERVER_TYPE));
   }

   public static boolean isPossibleRDSServer(final MachineInformation machineInfo) {
      if (machineInfo == null) {
         return false;
      }
      final PoolInformation poolInfo = machineInfo.getPoolInformation();

      // An unmanaged machine without a pool is judged by its OS. Any other machine needs a pool
      // with a normalized DN whose type supports multiple sessions, so a managed machine without a
      // pool returns false.
      if (poolInfo == null && machineInfo instanceof UnManagedMachineInformation) {
         final UnManagedMachineInformation unManagedMachineInformation = ((UnManagedMachineInformation) machineInfo);
         return isMultiUserOsVersion(unManagedMachineInformation.getOsVersion(), getEnableServerInSingleUserMode(), unManagedMachineInformation.isServerInDesktopMode());
      } else {
         return poolInfo != null && poolInfo.getNormalizedItemDn() != null && poolInfo.getPoolType().areMultipleSessionsSupported();
      }
   }

   private static boolean getEnableServerInSingleUserMode() {
      // The setting is read from the Spring context on every call, so the context must already be
      // initialized.
      final ApplicationContext applicationContext = ApplicationContextProvider.getApplicationContext();

      final SettingsHelper settingsHelper = applicationContext.getBean(SettingsHelper.class);
      return settingsHelper.getEnableServerInSingleUserMode();
   }

   private static OperatingSystemEnums.VMOperatingSystem getMachineOSVersion(final DALObjectStore.DALPartialObject po, final String machineType) {
      VMOperatingSystem vmOperatingSystem = null;
      if (MANAGED_VIRTUAL_MACHINE.equals(machineType)) {
         final CachedVirtualMachine cachedVm = getCachedVM(po);

         if (cachedVm != null) {
            vmOperatingSystem = getVMOperatingSystem(cachedVm);
         }
      }

      return vmOperatingSystem;
   }

   private static VMOperatingSystem getVMOperatingSystem(final CachedVirtualMachine cachedVm) {
      // The runtime guest id is preferred, and the configured guest id is the fallback when it is
      // null.
      String guestId = cachedVm.getGuestId();
      if (guestId == null) {
         guestId = cachedVm.getConfigGuestId();
      }
      final String internalName = VMOperatingSystemUtils.getMachineOSVersionInternal(guestId);
      return VMOperatingSystem.getVMOSFromInternalId(internalName);
   }

   private static CachedVirtualMachine getCachedVM(final DALObjectStore.DALPartialObject po) {
      final String vmMoid = po.get(MachineEntityDefinition.MACHINE_VM_MOID);
      if (vmMoid == null) {
         return null;
      }

      final String vcId = po.get(MachineEntityDefinition.VC_OBJECTID);

      // Returns null when the moid is missing or the VM is not cached. The cache miss is only
      // logged at debug level.
      try {
         return CachedVirtualMachine.get(vcId, vmMoid);
      } catch (NotInCacheException e) {
         LOGGER.debug("VM not found in cache ", e);
         return null;
      }
   }
}
