/*
 * Tracks which machines are held and which user or group SIDs are held, storing both in single
 * directory entries and marking the tracked VMs. For a list of user SIDs, updateHeldMachines
 * collects assigned machines that pass isInstantCloneMachine and machines with floating sessions
 * of the AUTO_INSTANT_LC_TYPE pool type. It merges them into one map from machine DN to user id,
 * then adds or removes those DNs in the "HeldResources" entry and sends a hold or unhold event per
 * machine. On a hold, a machine shared by several users is not held; the held SIDs are removed
 * from its assignment instead. The held SID list lives in the "HeldUsersAndGroups" entry.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.entity.HeldResourceEntityDefinition;
import com.solbevo.vdi.rest.external.model.HeldUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.HeldVMInfo;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.service.SessionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HeldResourceHelper {

    private final RestEventLogger eventLogger;
    /**
     * Used to search machines by user id and to read each machine's desktop id; writes to a
     * machine's user list go through updateMachineLdapStore.
     */
    private final DALObjectStore readMachineTrackerStore;
    private final DALObjectStore updateMachineLdapStore;
    private final DALObjectStore heldResourcesStore;
    private final MachineHelper machineHelper;
    private DALObjectStore heldUserOrGroupStore;
    private final SessionService sessionService;
    private final DesktopTracker desktopTracker = DesktopTracker.getInstance();

    @Autowired
    public HeldResourceHelper(final DefaultDALContext context, final MachineHelper machineHelper,
                              final RestEventLogger eventLogger, SessionService sessionService) {
        this.readMachineTrackerStore = MachineEntityDefinition.MACHINE_ENTITY.getObjectStore(context);
        this.updateMachineLdapStore = MachineEntityDefinition.MACHINE_USERS_UPDATE_LDAP_ENTITY.getObjectStore(context);
        this.heldResourcesStore = HeldResourceEntityDefinition.HELD_RESOURCES.getObjectStore(context);
        this.heldUserOrGroupStore = HeldResourceEntityDefinition.HELD_USERS_OR_GROUPS.getObjectStore(context);
        this.eventLogger = eventLogger;
        this.machineHelper = machineHelper;
        this.sessionService = sessionService;
    }

    /**
     * Pages through the machines whose user-id attribute contains any of the given SIDs, 100 at a
     * time, requesting only that attribute. handleUserAssignment fills the returned
     * machine-DN-to-user map as a side effect, and try-with-resources closes the paged result even
     * if a handler throws.
     */
    private Map<String, String> getAssignedMachines(final List<String> userSIDs, boolean isCreateHold) {
        AttrFilter userSidFilter = AttrFilter.ContainsAny(MachineEntityDefinition.MACHINE_USER_IDS, userSIDs);
        DALPagedResultControls controls = new DALPagedResultControls();
        controls.setAttrDefns(AttrDefn.asList(MachineEntityDefinition.MACHINE_USER_IDS));
        Map<String, String> heldMachineAndUserMap = new HashMap<>();
        try (DALObjectStore.DALPagedResult pagedResult = this.readMachineTrackerStore.filter(userSidFilter, controls)) {
            while (pagedResult.hasMore()) {
                pagedResult.next(100).stream()
                        .forEach(po -> {
                            handleUserAssignment(po, userSIDs, isCreateHold, heldMachineAndUserMap);
                        });
            }
        }
        return heldMachineAndUserMap;

    }

    /**
     * Machines that fail isInstantCloneMachine are ignored. With more than one assigned user the
     * machine is never held, and on a hold the held SIDs are removed from its assignment and
     * written back. With one assigned user who is among the SIDs, the machine is recorded under
     * that user, for a hold or a release alike. For example, users {A,B} and SIDs [A] on a hold
     * leave {B} and add no entry, while users {A} add DN→A.
     */
    private void handleUserAssignment(DALObjectStore.DALPartialObject po, List<String> userSIDs, boolean isCreateHold, Map<String, String> heldMachineAndUserMap) {
        final DALObjectStore.DALPartialObject machinePO = updateMachineLdapStore.get(po.getObjectId());
        final ChangeTrackingSet<String> assignedUsers = machinePO
                .get(MachineEntityDefinition.LDAP_USER_IDS);

        String desktopPoolName = getDesktopPoolName(po);
        if (isInstantCloneMachine(po)) {
            if (assignedUsers.size() > 1) {
                if (isCreateHold && !Collections.disjoint(assignedUsers, userSIDs)) {
                    assignedUsers.removeAll(userSIDs);
                    machinePO.set(MachineEntityDefinition.LDAP_USER_IDS, assignedUsers);
                    String machineId = machinePO.get(
                            MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID);
                    machinePO.remove(EntityDefinition.OBJECT_GUID_STORED);
                    machinePO.write();
                    // The event lists the users that remain after the removal.
                    machineHelper.sendUserAssignmentMachineEvent(eventLogger, machineId,
                            machinePO.get(MachineEntityDefinition.DISPLAY_NAME),
                            new ArrayList<>(assignedUsers), desktopPoolName);
                }

            } else {
                if (!Collections.disjoint(assignedUsers, userSIDs)) {
                    Optional<String> user = assignedUsers
                            .stream()
                            .findFirst();
                    // The key is the machine DN built from its object id; updateHeldMachines later
                    // looks up the VM with this same DN.
                    user.ifPresent(s -> heldMachineAndUserMap.put(LocalLDAPObjectStoreFactories.PM.getDN(po.getObjectId()), s));
                }
            }
        }
    }

    /**
     * Returns false when the desktop tracker has no pool for the machine's desktop id.
     */
    public boolean isInstantCloneMachine(DALObjectStore.DALPartialObject po) {
        final DALObjectStore.DALPartialObject machineReadPO = readMachineTrackerStore.get(po.getObjectId());
        String poolDn = machineReadPO.get(MachineEntityDefinition.MACHINE_DESKTOP_ID);
        PoolInformation poolInfo = desktopTracker.getPoolInformationByCn(poolDn);
        return poolInfo != null && poolInfo.getPoolType().isNgvcProvisioned();

    }

    /**
     * Returns null when the tracker has no pool for the machine's desktop id; handleUserAssignment
     * passes this name into the assignment event.
     */
    public String getDesktopPoolName(DALObjectStore.DALPartialObject po) {
        final DALObjectStore.DALPartialObject machineReadPO = readMachineTrackerStore.get(po.getObjectId());
        String poolDn = machineReadPO.get(MachineEntityDefinition.MACHINE_DESKTOP_ID);
        PoolInformation poolInfo = desktopTracker.getPoolInformationByCn(poolDn);
        return poolInfo != null ? poolInfo.getDisplayName() : null;
    }

    public void updateHeldMachines(final List<String> userSids, boolean isCreateHold) {

        Map<String, String> heldMachinesAndUsersMap = getAssignedMachines(userSids, isCreateHold);
        Map<String, String> floatingMachinesAndUsersMap = getUsersFloatingSession(userSids);
        // When a machine appears in both maps, putAll keeps the floating session's user.
        heldMachinesAndUsersMap.putAll(floatingMachinesAndUsersMap);


        updateHeldMachines(heldMachinesAndUsersMap, isCreateHold);
    }

    /**
     * Holds or releases the assigned and floating-session machines of the given users and records
     * the details of each affected machine under its user id in the supplied map.
     */
    public void updateHeldMachines(final List<String> userSids, boolean isCreateHold, Map<String, List<HeldVMInfo>> userOrGroupIdToVMInfoMap) {

        Map<String, String> heldMachinesAndUsersMap = getAssignedMachines(userSids, isCreateHold);
        Map<String, String> floatingMachinesAndUsersMap = getUsersFloatingSession(userSids);
        heldMachinesAndUsersMap.putAll(floatingMachinesAndUsersMap);
        updateHeldMachines(heldMachinesAndUsersMap, isCreateHold);

        // This loop runs over the whole merged map whether or not updateHeldMachines changed
        // anything, so every matched machine is added to the list under its user id.
        for (Map.Entry<String, String> machine : heldMachinesAndUsersMap.entrySet()) {
            VmInformation vmInfo = desktopTracker.getVmInfoByDn(machine.getKey());
            MachineEnums.MachineState machineState = machineHelper.getState(vmInfo);
            userOrGroupIdToVMInfoMap.computeIfAbsent(machine.getValue(), k -> new ArrayList<>())
                    .add(new HeldVMInfo(vmInfo.getMoid(), vmInfo.getName(), machineState));
        }
    }

    /**
     * A null session list is treated as empty. Collectors.toMap throws IllegalStateException if
     * two matching sessions share one machine DN.
     */
    private Map<String, String> getUsersFloatingSession(List<String> userSids) {
        return Optional.ofNullable(sessionService.listSessionInfo(true))
                .orElseGet(Collections::emptyList)
                .stream()
                .filter(s -> s.getPoolType().equals(PoolType.AUTO_INSTANT_LC_TYPE) && userSids.contains(s.getUserId()))
                .collect(Collectors.toMap(SessionInfo::getMachineDn, SessionInfo::getUserId));
    }

    /**
     * Adds each new DN on a hold, or removes each held DN on a release, and sets or clears the
     * VM's forensic properties to match. The entry is written only if the set's size changed.
     * Example: existing {M1} and a hold of {M1,M2} adds M2, the size goes from 1 to 2, and the
     * write is followed by two events. One event goes to each map entry, including M1, which was
     * already held.
     */
    public void updateHeldMachines(Map<String, String> heldMachinesAndUserMap, boolean isCreateHold) {
        VmInformation vmInfo = null;
        final EventType eventType = isCreateHold ? EventType.VLSI_MACHINE_HOLD
                : EventType.VLSI_MACHINE_UNHOLD;
        final DALObjectStore.DALPartialObject heldResourcePO = heldResourcesStore.get("HeldResources");

        // A missing attribute starts as an empty set, so the first hold creates the list.
        final ChangeTrackingSet<String> existingMachines = Optional.ofNullable(
                        heldResourcePO.get(HeldResourceEntityDefinition.MACHINE_DNS))
                .orElse(new HashChangeTrackingSet<>());
        int existingMachineCount = existingMachines.size();
        for (Map.Entry<String, String> machine : heldMachinesAndUserMap.entrySet()) {
            vmInfo = desktopTracker.getVmInfoByDn(machine.getKey());
            boolean machineOnHold = existingMachines.contains(machine.getKey());
            if (isCreateHold && !machineOnHold) {
                existingMachines.add(machine.getKey());
                vmInfo.setForensicProperties(heldMachinesAndUserMap.get(machine.getKey()));
            } else if (!isCreateHold && machineOnHold) {
                existingMachines.remove(machine.getKey());
                vmInfo.removeForensicProperties();
            }
        }

        // A size check is enough to detect a change, because within one call a hold only adds and
        // a release only removes.
        if (existingMachines.size() != existingMachineCount) {
            heldResourcePO.set(HeldResourceEntityDefinition.MACHINE_DNS, existingMachines);
            heldResourcePO.write();
            for (Map.Entry<String, String> machine : heldMachinesAndUserMap.entrySet()) {
                vmInfo = desktopTracker.getVmInfoByDn(machine.getKey());
                sendEvent(eventType, machine.getValue(), vmInfo.getName());
            }

        }
    }

    /**
     * Null attributes are left out of the event rather than sent empty; callers pass the user id
     * from their map as the user name.
     */
    private void sendEvent(final EventType eventType, final String userDisplayName, final String machineName) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        if (userDisplayName != null) {
            attrs.put(EventAttribute.PROP_USER_NAME, userDisplayName);
        }
        if (machineName != null) {
            attrs.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        }
        eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Wraps each stored SID in an info object with only its id set; an empty or missing member set
     * yields an empty list.
     */
    public List<HeldUserOrGroupInfo> listHeldUsersOrGroups() {
        final ChangeTrackingSet<String> members = getHeldUsersOrGroups();
        return members.stream()
                .map(member -> {
                    HeldUserOrGroupInfo info = new HeldUserOrGroupInfo();
                    info.setAdUserOrGroupId(member);
                    return info;
                })
                .collect(Collectors.toList());
    }

    /**
     * A missing member attribute comes back as a new empty set, so callers can add to it and hand
     * it to saveHeldUsersOrGroups.
     */
    public ChangeTrackingSet<String> getHeldUsersOrGroups() {
        final DALObjectStore.DALPartialObject po = heldUserOrGroupStore.get("HeldUsersAndGroups");
        return Optional.ofNullable(po.get(HeldResourceEntityDefinition.MEMBER_SIDS))
                .orElse(new HashChangeTrackingSet<>());
    }

    /**
     * Sets the member attribute on the single "HeldUsersAndGroups" entry to the given set and
     * writes it in one call.
     */
    public void saveHeldUsersOrGroups(final ChangeTrackingSet<String> members) {
        final DALObjectStore.DALPartialObject po = heldUserOrGroupStore.get("HeldUsersAndGroups");
        po.set(HeldResourceEntityDefinition.MEMBER_SIDS, members);
        po.write();
    }
}
