/*
 * Static helpers that decide whether a machine can serve as a multi-session server and that read a
 * machine's guest OS from the virtual machine cache. isPossibleRDSServer uses the pool's session
 * support for pooled machines. For an unmanaged machine with no pool it falls back to
 * isMultiUserOsVersion, reading the global single-user setting from the Spring context.
 * getOSVersion and getRDSServerOSVersion differ only in which attribute supplies the machine type.
 * Both resolve an OS only for a managed virtual machine found in the cache, and return null
 * otherwise.
 */
package com.solbevo.vdi.rest.inventory.util;

import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.VMOperatingSystem;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.vcwrapper.VMOperatingSystemUtils;

import org.springframework.context.ApplicationContext;

public class RDSServerUtil {
    private static final Logger LOGGER = Logger.getLogger(RDSServerUtil.class);
    private static final String MANAGED_VIRTUAL_MACHINE = "MANAGED_VIRTUAL_MACHINE";

    /**
     * Throws instead of staying empty, so even a reflective call cannot create an instance.
     */
    private RDSServerUtil() {
        throw new IllegalStateException("Util Class");
    }
    
    /**
     * A SERVER OS always counts as multi-user. A SERVER_AS_DESKTOP OS counts unless both flags
     * enable single-user mode: global true with server false gives true, and both true gives
     * false. Every other OS type gives false.
     */
    public static boolean isMultiUserOsVersion(final String osVersion, final boolean globalEnableServerInSingleUserMode, final boolean serverEnabledInSingleUserMode) {
        final OperatingSystemEnums.VMOperatingSystem version = OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(osVersion);
        switch (version.getOsType()) {
            case SERVER_AS_DESKTOP -> {
                return !globalEnableServerInSingleUserMode || !serverEnabledInSingleUserMode;
            }
            case SERVER -> {
                return true;
            }
            default -> {
                return false;
            }
        }
    }
    
    /**
     * Resolves the machine entry's DN from the object id, then returns it in the form produced by
     * Util.normaliseDN.
     */
    public static String getRDSServerNormalizedDN(final String objectId) {
        final String dn = LocalLDAPObjectStoreFactories.MACHINE.getDN(objectId);
        return Util.normaliseDN(dn);
    }

    public static VMOperatingSystem getOSVersion(final DALPartialObject po) {
        return getMachineOSVersion(po, po.get(MachineEntityDefinition.MACHINE_TYPE));
    }

    public static VMOperatingSystem getRDSServerOSVersion(final DALPartialObject po) {
        return getMachineOSVersion(po, po.get(RDSServerEntityDefinition.RDSSERVER_TYPE));
    }

    /**
     * A null machine is never a candidate. An unmanaged machine without a pool is judged by its OS
     * version and desktop-mode flag. Any other machine qualifies only when it has a pool with a
     * non-null normalized DN whose pool type supports multiple sessions, so a managed machine with
     * no pool gives false.
     */
    public static boolean isPossibleRDSServer(final MachineInformation machineInfo) {
        if (machineInfo == null) return false;

        final PoolInformation poolInfo = machineInfo.getPoolInformation();
        if ((poolInfo == null) && (machineInfo instanceof UnManagedMachineInformation unManagedMachineInformation)) {
            return isMultiUserOsVersion(unManagedMachineInformation.getOsVersion(),
                    getEnableServerInSingleUserMode(),
                    unManagedMachineInformation.isServerInDesktopMode());
        }

        return ((poolInfo != null) && (poolInfo.getNormalizedItemDn() != null)) && poolInfo.getPoolType().areMultipleSessionsSupported();
    }

    /**
     * Looks up SettingsHelper in the Spring application context on every call, so the context must
     * already be set when isPossibleRDSServer reaches this branch.
     */
    private static boolean getEnableServerInSingleUserMode() {
        final ApplicationContext applicationContext = ApplicationContextProvider.getApplicationContext();
        final SettingsHelper settingsHelper = applicationContext.getBean(SettingsHelper.class);
        return settingsHelper.getEnableServerInSingleUserMode();
    }

    /**
     * Only the MANAGED_VIRTUAL_MACHINE type is resolved. Any other type, a null type, or a VM
     * missing from the cache yields null.
     */
    private static VMOperatingSystem getMachineOSVersion(final DALPartialObject po, final String machineType) {
        VMOperatingSystem vmOperatingSystem = null;

        if (MANAGED_VIRTUAL_MACHINE.equals(machineType)) {
            final CachedVirtualMachine cachedVm = getCachedVM(po);
            if (cachedVm != null)
                vmOperatingSystem = getVMOperatingSystem(cachedVm);
        }

        return vmOperatingSystem;
    }

    private static VMOperatingSystem getVMOperatingSystem(final CachedVirtualMachine cachedVm) {
        // The runtime guest id is preferred, and the configured guest id is the fallback when it
        // is null.
        String guestId = cachedVm.getGuestId();
        if (guestId == null)
            guestId = cachedVm.getConfigGuestId();
        final String internalName = VMOperatingSystemUtils.getMachineOSVersionInternal(guestId);
        return VMOperatingSystem.getVMOSFromInternalId(internalName);
    }

    /**
     * A missing VM moid returns null without touching the cache. A cache miss is logged at debug
     * level and also returns null, so callers see the same result as a non-VM machine.
     */
    private static CachedVirtualMachine getCachedVM(final DALPartialObject po) {
        final String vmMoid = po.get(MachineEntityDefinition.MACHINE_VM_MOID);
        if (vmMoid == null) return null;

        final String vcId = po.get(MachineEntityDefinition.VC_OBJECTID);
        try {
            return CachedVirtualMachine.get(vcId, vmMoid);
        } catch (final NotInCacheException e) {
            LOGGER.debug("VM not found in cache ", e);
            return null;
        }
    }

}
