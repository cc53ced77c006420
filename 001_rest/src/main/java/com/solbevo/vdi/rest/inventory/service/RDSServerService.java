/*
 * Exposes RDS server inventory operations: versioned reads, delete, register, update, bulk
 * recovery, a name prefix check and agent auto-upgrade tasks scoped to RDS servers. Reads go to
 * one of seven reader objects built in the constructor over shared server, farm and entitlement
 * stores. Writes check privileges, look the server up in the DAL, ask the DesktopTracker singleton
 * about the machine's farm, change the stored object, then send an audit event. Delete and update
 * first confirm the server has farm information and passes the OS and farm check before anything
 * is written. Upgrade methods gate on the feature, then the license, then a folder privilege, and
 * hand off to AgentAutoUpgradeHelper.
 */
package com.solbevo.vdi.rest.inventory.service;

import static com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUMachineType;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_RDSSERVER_DISPLAY_NAME;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_RDSSERVER_ID;
import static com.solbevo.vdi.events.enums.EventType.VLSI_RDSSERVER_DELETED;
import static com.solbevo.vdi.events.enums.EventType.VLSI_RDSSERVER_RECOVERY_REQUESTED;
import static com.solbevo.vdi.events.enums.EventType.VLSI_RDSSERVER_REGISTERED;
import static com.solbevo.vdi.events.enums.EventType.VLSI_RDSSERVER_UPDATED;
import static com.solbevo.vdi.rest.common.entity.EntityDefinition.OBJECT_GUID_STORED;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.NAME_PREFIX;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.NAME_PREFIX_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.FARM_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.LDAP_RDSSERVER_INFO_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_ENABLED;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_INFO_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_IN_SINGLE_USER_MODE;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_OBJECT_GUID;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_OS_VERSION_NUMBER;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_SESSIONCOUNT;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_TYPE;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.TRACKER_RDSSERVER_FARM_ID;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.TRACKER_RDSSERVER_NAME;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.UPDATE_RDSSERVER_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.SID_STRING;
import static com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.STATE;
import static com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.VM_DELETE_ENTITY;
import static com.solbevo.vdi.rest.inventory.model.MachineEnums.MachineType.UNMANAGED_MACHINE;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult.FeatureFlag;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.IVMControlProvider;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.AgentAutoUpgradeHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.helper.NameAvailabilityHelper;
import com.solbevo.vdi.rest.inventory.helper.RDSServerInfoReadOperation;
import com.solbevo.vdi.rest.inventory.helper.RDSServerInfoReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.RDSServerInfoReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.RDSServerInfoReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.RDSServerInfoReadOperationV4;
import com.solbevo.vdi.rest.inventory.helper.RDSServerInfoReadOperationV5;
import com.solbevo.vdi.rest.inventory.helper.RDSServerInfoReadOperationV6;
import com.solbevo.vdi.rest.inventory.helper.RDSServerInfoReadOperationV7;
import com.solbevo.vdi.rest.inventory.helper.RegistrationHelper;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeSpec;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeSpecV2;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfoV2;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfoV3;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfoV4;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskResponseInfo;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.NameAvailabilityInfo;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfo;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV2;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV3;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV4;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV5;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV6;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV7;
import com.solbevo.vdi.rest.inventory.model.RDSServerRegisterInfo;
import com.solbevo.vdi.rest.inventory.model.RDSServerRegisterSpec;
import com.solbevo.vdi.rest.inventory.model.RDSServerUpdateSpec;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.rest.inventory.util.RDSServerUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Spring component whose state is set once in the constructor and never reassigned, so one
 * instance can serve concurrent requests as long as the injected helpers and stores allow it.
 */
@Component
public class RDSServerService {

    private static final Logger LOG = Logger.getLogger(RDSServerService.class);
    /**
     * Only written to the debug log; callers get the localized "inventory.rds-server.find.error"
     * key inside EntityNotFoundException instead.
     */
    private static final String NOT_FOUND_ERROR_MESSAGE = "Unable to find the specified RDS Server";
    private static final String UNEXPECTED_EXCEPTION_MESSAGE = "An unexpected error occurred while fetching the specified RDS Server";
    private static final String UNEXPECTED_DELETE_EXCEPTION = "Unable to delete the RDS Server entity";
    /**
     * Public, unlike the other messages; inside this class it is only used when logging an
     * unexpected failure for one item in the bulk recover loop.
     */
    public static final String UNEXPECTED_RECOVER_ERROR = "Unexpected Exception occurred during recover RDS Server";

    private final DefaultDALContext defaultDALContext;
    private final AgentAutoUpgradeHelper agentAutoUpgradeHelper;
    /**
     * Store for the RDS server info entity, used for lookups, session counts, machine type and the
     * GUID checked in per-resource permission checks; every reader shares this same instance.
     */
    private final DALObjectStore rdsServerObjectStore;
    private final DALObjectStore entitlementObjectStore;
    /**
     * Store for the LDAP form of the server; update writes through it, and delete removes the
     * object through it unless the server belongs to an automated AWS farm.
     */
    private final DALObjectStore ldapObjectStore;
    private final DALObjectStore farmObjectStore;
    /**
     * Store for the VM delete entity, used only to mark an AWS farm server's VM as deleting
     * instead of removing its LDAP object.
     */
    private final DALObjectStore vmObjectStore;
    private final RestEventLogger restEventLogger;
    private final SettingsHelper settingsHelper;
    private final RegistrationHelper registrationHelper;
    private final PermissionHelper permissionHelper;
    private final NameAvailabilityHelper nameAvailabilityHelper;
    private final LicenseHelper licenseHelper;
    /**
     * One reader per API version; V1 and V2 get no entitlement store, while V3 through V7 also get
     * entitlementObjectStore.
     */
    private final RDSServerInfoReadOperation<RDSServerInfo> rdsServerInfoReadOperationV1;
    private final RDSServerInfoReadOperation<RDSServerInfoV2> rdsServerInfoReadOperationV2;
    private final RDSServerInfoReadOperation<RDSServerInfoV3> rdsServerInfoReadOperationV3;
    private final RDSServerInfoReadOperation<RDSServerInfoV4> rdsServerInfoReadOperationV4;
    private final RDSServerInfoReadOperation<RDSServerInfoV5> rdsServerInfoReadOperationV5;
    private final RDSServerInfoReadOperation<RDSServerInfoV6> rdsServerInfoReadOperationV6;
    private final RDSServerInfoReadOperation<RDSServerInfoV7> rdsServerInfoReadOperationV7;

    /**
     * Resolves every object store from the DAL context once, so all later calls share the same
     * store instances; vdiContext, dalFilterHelper and inventoryHelper are only passed on to the
     * readers and not kept.
     */
    @Autowired
    public RDSServerService(final AgentAutoUpgradeHelper agentAutoUpgradeHelper, final DefaultDALContext context,
            final VDIContext vdiContext, final DalFilterHelper dalFilterHelper, final SettingsHelper settingsHelper,
            final RegistrationHelper registrationHelper, final RestEventLogger restEventLogger,
            final PermissionHelper permissionHelper, final NameAvailabilityHelper nameAvailabilityHelper,
            final InventoryHelper inventoryHelper, final LicenseHelper licenseHelper) {
        defaultDALContext = context;
        this.agentAutoUpgradeHelper = agentAutoUpgradeHelper;
        rdsServerObjectStore = RDSSERVER_INFO_ENTITY.getObjectStore(context);
        ldapObjectStore = LDAP_RDSSERVER_INFO_ENTITY.getObjectStore(context);
        farmObjectStore = FARM_ENTITY.getObjectStore(context);
        entitlementObjectStore = DesktopPoolEntityDefinition.LDAP_POOL_DN_ENTITLEMENT_ENTITY.getObjectStore(context);
        vmObjectStore = VM_DELETE_ENTITY.getObjectStore(context);

        this.settingsHelper = settingsHelper;
        this.registrationHelper = registrationHelper;
        this.restEventLogger = restEventLogger;
        this.permissionHelper = permissionHelper;
        this.nameAvailabilityHelper = nameAvailabilityHelper;
        this.licenseHelper = licenseHelper;
        rdsServerInfoReadOperationV1 = new RDSServerInfoReadOperationV1<>(vdiContext, rdsServerObjectStore,
                farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper);
        rdsServerInfoReadOperationV2 = new RDSServerInfoReadOperationV2<>(vdiContext, rdsServerObjectStore,
                farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper);
        rdsServerInfoReadOperationV3 = new RDSServerInfoReadOperationV3<>(vdiContext, rdsServerObjectStore,
                farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper, entitlementObjectStore);
        rdsServerInfoReadOperationV4 = new RDSServerInfoReadOperationV4<>(vdiContext, rdsServerObjectStore,
                farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper, entitlementObjectStore);
        rdsServerInfoReadOperationV5 = new RDSServerInfoReadOperationV5<>(vdiContext, rdsServerObjectStore,
                farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper, entitlementObjectStore);
        rdsServerInfoReadOperationV6 = new RDSServerInfoReadOperationV6<>(vdiContext, rdsServerObjectStore,
                farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper, entitlementObjectStore);
        rdsServerInfoReadOperationV7 = new RDSServerInfoReadOperationV7<>(vdiContext, rdsServerObjectStore,
                farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper, entitlementObjectStore);
    }

    /**
     * Each list and get method below only delegates to the reader of its version, which does its
     * own permission filtering and error mapping; the V3 pair sits at the end of the class.
     */
    public List<RDSServerInfo> listRDSServers() {
        return rdsServerInfoReadOperationV1.listRDSServers();
    }

    public RDSServerInfo getRDSServer(final String id) {
        return rdsServerInfoReadOperationV1.getRDSServerInfo(id);
    }

    public List<RDSServerInfoV2> listRDSServersV2() {
        return rdsServerInfoReadOperationV2.listRDSServers();
    }

    public List<RDSServerInfoV4> listRDSServersV4() {
        return rdsServerInfoReadOperationV4.listRDSServers();
    }

    public List<RDSServerInfoV5> listRDSServersV5() {
        return rdsServerInfoReadOperationV5.listRDSServers();
    }

    public List<RDSServerInfoV6> listRDSServersV6() {
        return rdsServerInfoReadOperationV6.listRDSServers();
    }

    public RDSServerInfoV2 getRDSServerV2(final String id) {
        return rdsServerInfoReadOperationV2.getRDSServerInfo(id);
    }

    public RDSServerInfoV4 getRDSServerV4(final String id) {
        return rdsServerInfoReadOperationV4.getRDSServerInfo(id);
    }

    public RDSServerInfoV5 getRDSServerV5(final String id) {
        return rdsServerInfoReadOperationV5.getRDSServerInfo(id);
    }

    public RDSServerInfoV6 getRDSServerV6(final String id) {
        return rdsServerInfoReadOperationV6.getRDSServerInfo(id);
    }

    public RDSServerInfoV7 getRDSServerV7(final String id) {
        return rdsServerInfoReadOperationV7.getRDSServerInfo(id);
    }

    public List<RDSServerInfoV7> listRDSServersV7() {
        return rdsServerInfoReadOperationV7.listRDSServers();
    }

    /**
     * Grants access in two ways. A caller with global config management rights passes for any
     * server whose stored type maps to UNMANAGED_MACHINE. Otherwise the caller needs at least one
     * of the given privileges on the server's object GUID as a managed machine resource. Example:
     * global right true and type unmanaged gives true without the per-resource check; global right
     * true but a managed type still needs the per-resource check.
     */
    private boolean hasPermission(final DALPartialObject po, final boolean hasGlobalConfigPermission,
            final List<AdminPrivilege> privileges) {
        return (hasGlobalConfigPermission
                && UNMANAGED_MACHINE.equals(
                        MachineEnums.MachineType.getValueOf(po.get(RDSSERVER_TYPE))))
                || permissionHelper.checkAtLeastOnePrivilegeForResourceId(po.get(RDSSERVER_OBJECT_GUID),
                        com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType.MANAGED_MACHINE, privileges);
    }

    /**
     * Deletes one RDS server by object GUID. Lookup, farm membership, permission and OS validation
     * run in that order before anything is deleted. A server in an automated AWS farm only has its
     * VM object marked as deleting; any other server has its LDAP object removed. Data layer
     * failures become UnexpectedServerException with the delete error key.
     */
    public void deleteRDSServer(final String id) {
        try {
            // Computed before the lookup because hasPermission needs it as its global shortcut.
            final boolean hasGlobalConfigManagePrivileges = permissionHelper
                    .checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
            final DALPartialObject po = findRDSServerPO(id);

            // A server with no pool information in the tracker is reported as not found, the same
            // as one missing from the store.
            if (!isRDSServerPartOfFarm(po)) {
                LOG.debug(NOT_FOUND_ERROR_MESSAGE);
                throw new EntityNotFoundException("inventory.rds-server.find.error", null, id);
            } else if (!hasPermission(po, hasGlobalConfigManagePrivileges,
                    List.of(AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.POOL_MANAGEMENT))) {
                // The error is reported through the permission helper; the steps below assume the
                // caller is allowed.
                permissionHelper.handleInsufficientPermissionError("inventory.rds-server.delete.permission.error", null,
                        id);
            }

            // Rejects a server whose OS does not count as multi-user unless it belongs to an
            // automated farm.
            validateRDSServer(po);
            //check if rds server is part of an awsinstantclone farm
            Optional<PoolInformation> poolInformation = Optional.empty();
            final String farmId = po.get(TRACKER_RDSSERVER_FARM_ID);
            // A blank farm id leaves poolInformation empty, so the server falls through to the
            // plain LDAP delete.
            if (!RestStringUtils.isBlank(farmId)) {
                poolInformation = DesktopTracker.getInstance().getPoolInformationByServerObjectGuid(farmId);
            }
            if (poolInformation.isPresent() && poolInformation.get().isAutomatedAWSFarm()) {
                handleAwsRdsServerDelete(id);
            } else {
                ldapObjectStore.deleteByObjectGUID(id);
            }

            // The name comes from the object read before deletion, so the event can still carry a
            // display name after the object is gone.
            sendEvent(VLSI_RDSSERVER_DELETED, id, po.get(TRACKER_RDSSERVER_NAME));
        } catch (final DataLayerException e) {
            LOG.debug(UNEXPECTED_DELETE_EXCEPTION, e);
            throw new UnexpectedServerException("inventory.rds-server.delete.unexpected.error", null, e);
        }
    }

    /**
     * Finds the VM object by the same GUID as the server, sets its state to DELETING, clears its
     * SID string and writes both changes in one write call. The actual removal is left to whatever
     * acts on that state.
     */
    private void handleAwsRdsServerDelete(final String id) {
        // mark the vm Object as Deleting
        final DALPartialObject vmPo = vmObjectStore.getByObjectGUID(id);
        vmPo.set(STATE, VM.VmState.DELETING);
        vmPo.set(SID_STRING, null);
        vmPo.write();
    }

    /**
     * The privilege check runs first, so registration only happens for callers holding
     * GLOBAL_DESKTOP_REGISTER. The event uses the id returned by registration and the DNS name
     * from the spec as its display name.
     */
    public RDSServerRegisterInfo registerRDSServer(final RDSServerRegisterSpec rdsServerRegisterSpec) {
        permissionHelper.enforcePrivileges("inventory.rds-server.register.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_DESKTOP_REGISTER));
        final RDSServerRegisterInfo registerInfo = registrationHelper.registerRDSServer(
                rdsServerRegisterSpec.getDnsName(),
                rdsServerRegisterSpec.getOperatingSystem(),
                rdsServerRegisterSpec.getFarmId(),
                rdsServerRegisterSpec.getDescription());
        sendEvent(VLSI_RDSSERVER_REGISTERED, registerInfo.getId(), rdsServerRegisterSpec.getDnsName());
        return registerInfo;
    }

    /**
     * Updates the enabled flag and the configured maximum sessions of one server. Two views of the
     * server are read: the info object supplies the type and GUID for the permission check, and
     * the LDAP object is checked for farm membership, validated and written. A snapshot from
     * getRDSServer is taken before the change so the update event can compare old and new values.
     */
    public void updateRDSServer(final String id, final RDSServerUpdateSpec rdsServerUpdateSpec) {
        try {
            final boolean hasGlobalConfigManagePrivileges = permissionHelper
                    .checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
            final DALObjectStore.DALPartialObject rdsServerPo = rdsServerObjectStore.getByObjectGUID(id);
            final DALPartialObject po = ldapObjectStore.getByObjectGUID(id);

            if (!isRDSServerPartOfFarm(po)) {
                LOG.debug(NOT_FOUND_ERROR_MESSAGE);
                throw new EntityNotFoundException("inventory.rds-server.find.error", null, id);
            } else if (!hasPermission(rdsServerPo, hasGlobalConfigManagePrivileges,
                    List.of(AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.POOL_MANAGEMENT))) {
                permissionHelper.handleInsufficientPermissionError("inventory.rds-server.update.permission.error", null,
                        id);
            }

            validateRDSServer(po);
            // Read before any set call so the snapshot holds the stored values, not the requested
            // ones.
            final RDSServerInfo preUpdateInfo = getRDSServer(id);
            po.set(RDSSERVER_ENABLED, rdsServerUpdateSpec.isEnabled());
            updateMaxSessionsConfigured(po, rdsServerUpdateSpec);
            // drop the stored object guid attribute before writing
            po.remove(OBJECT_GUID_STORED);
            po.write();
            // Runs only after a successful write, so a failed write sends no update event.
            sendUpdateEvent(preUpdateInfo, rdsServerUpdateSpec);
        } catch (final ObjectNotFound e) {
            LOG.debug(NOT_FOUND_ERROR_MESSAGE, e);
            throw new EntityNotFoundException("inventory.rds-server.find.error", null, id, e);
        } catch (final DataLayerException e) {
            LOG.debug(UNEXPECTED_EXCEPTION_MESSAGE, e);
            throw new UnexpectedServerException("inventory.rds-server.read.unexpected.error", null, e);
        }
    }

    /**
     * Requests a VM resync for each listed server and returns one result per id instead of failing
     * the whole call. The folder-level privilege check and the controller lookup happen once up
     * front and can fail the entire request. Per item, a failure at any step skips the resync and
     * event for that id only; for example, with ids a and b where a has 2 active sessions, a gets
     * BAD_REQUEST and b is still processed.
     */
    public List<BulkItemResponseInfo> recoverRDSServers(final Set<String> rdsServerIds) {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.rds-server.recover.permission.error", null, null, List.of(AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.POOL_MANAGEMENT));
        final List<BulkItemResponseInfo> responses = new ArrayList<>();
        // Fetched once before the loop; with no default controller the whole call fails before any
        // server is touched.
        final IVMControlProvider vmController = getVmController();
        for (final String rdsServerId : rdsServerIds) {
            try {
                final DALPartialObject rdsServerPo = findRDSServerPO(rdsServerId);
                // Checks at least one privilege on this specific server, in addition to the
                // folder-wide check above.
                permissionHelper.enforceAtLeastOnePrivilegeForResourceId("inventory.rds-server.recover.permission.error", null, rdsServerId, com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType.MANAGED_MACHINE, List.of(AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.POOL_MANAGEMENT));
                validateRDSServerIsAutomatedICPoolType(rdsServerPo);
                // Recovery is refused while the server has sessions, before the resync is issued.
                checkForSessions(rdsServerPo);
                final String rdsServerDN = LocalLDAPObjectStoreFactories.MACHINE.getDN(rdsServerPo.getObjectId());
                // The resync is addressed by the machine DN built from the server's object id, not
                // by its GUID.
                vmController.resyncVm(rdsServerDN, true);
                // send event
                sendEvent(VLSI_RDSSERVER_RECOVERY_REQUESTED, rdsServerId, rdsServerPo.get(TRACKER_RDSSERVER_NAME));
                responses.add(new BulkItemResponseInfo(rdsServerId, HttpStatus.OK));
            } catch (final EntityNotFoundException e) {
                responses.add(new BulkItemResponseInfo(rdsServerId, HttpStatus.NOT_FOUND, e));
            } catch (final BadPayloadException e) {
                responses.add(new BulkItemResponseInfo(rdsServerId, HttpStatus.BAD_REQUEST, e));
            } catch (final InsufficientPermissionException e) {
                responses.add(new BulkItemResponseInfo(rdsServerId, HttpStatus.FORBIDDEN, e));
            } catch (final Exception e) {
                LOG.error(UNEXPECTED_RECOVER_ERROR, e);
                responses.add(new BulkItemResponseInfo("inventory.rds-server.recover.unexpected.error", null, rdsServerId, HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }
        return responses;

    }

    /**
     * Builds the event attributes from the pre-update snapshot, so id and display name reflect the
     * server as it was before the write.
     */
    private void sendUpdateEvent(final RDSServerInfo preUpdateInfo, final RDSServerUpdateSpec rdsServerUpdateSpec) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(PROP_RDSSERVER_ID, preUpdateInfo.getId());
        attrs.put(PROP_RDSSERVER_DISPLAY_NAME, preUpdateInfo.getName());
        rdsServerUpdateSpec.setEnabled(preUpdateInfo.isEnabled());
        // Differences are computed over the fields named by UPDATE_RDSSERVER_ENTITY, and the
        // logger sends events from that diff result.
        final DiffResult diffResult = DiffUtils.diff(preUpdateInfo, rdsServerUpdateSpec, UPDATE_RDSSERVER_ENTITY);
        restEventLogger.createAndSendEvents(VLSI_RDSSERVER_UPDATED, attrs, diffResult);
    }

    /**
     * Maps the requested session type to the stored maximum. Null or UNCONFIGURED clears the
     * attribute; UNLIMITED stores Integer.MAX_VALUE (2147483647); LIMITED stores the given count
     * as is, with no range check here. Example: LIMITED with count 50 stores 50, a null type
     * stores null. Any other non-null type matches neither inner branch and leaves the attribute
     * unchanged.
     */
    private void updateMaxSessionsConfigured(final DALObjectStore.DALPartialObject po,
            final RDSServerUpdateSpec rdsServerUpdateSpec) {
        if (rdsServerUpdateSpec.getMaxSessionsTypeConfigured() != null && !RDSServerEnums.MaxSessionTypeConfigured.UNCONFIGURED.equals(rdsServerUpdateSpec.getMaxSessionsTypeConfigured())) {
            if (RDSServerEnums.MaxSessionTypeConfigured.UNLIMITED.equals(rdsServerUpdateSpec.getMaxSessionsTypeConfigured())) {
                po.set(RDSSERVER_MAXIMUM_SESSIONS_LDAP, Integer.MAX_VALUE);
            } else if (RDSServerEnums.MaxSessionTypeConfigured.LIMITED.equals(rdsServerUpdateSpec.getMaxSessionsTypeConfigured())) {
                po.set(RDSSERVER_MAXIMUM_SESSIONS_LDAP, rdsServerUpdateSpec.getMaxSessionsCountConfigured());
            }
        } else {
            po.set(RDSSERVER_MAXIMUM_SESSIONS_LDAP, null);
        }
    }

    /**
     * Uses the tracker's static default provider; a null provider is reported as an unexpected
     * server error with no message arguments.
     */
    private IVMControlProvider getVmController() {
        final IVMControlProvider vmController = DesktopTracker.getDefaultControlProvider();
        if (vmController == null) {
            throw new UnexpectedServerException("inventory.rds-server.connection.server.unexpected.error",
                    (Object[]) null);
        }
        return vmController;
    }

    /**
     * A missing session count counts as no sessions. Only null or exactly 0 passes; a count of 3
     * throws BadPayloadException.
     */
    private void checkForSessions(final DALPartialObject rdsServerPo) {
        final Integer sessionCount = rdsServerPo.get(RDSSERVER_SESSIONCOUNT);
        if (sessionCount != null && !sessionCount.equals(0)) {
            throw new BadPayloadException(
                    "inventory.rds-server.session.already.exist.error",
                    (Object[]) null);
        }
    }

    /**
     * Passes when the tracker's pool information for this machine is either CPE RDS provisioned or
     * an automated instant clone farm, and throws BadPayloadException when it is neither.
     */
    private void validateRDSServerIsAutomatedICPoolType(final DALPartialObject rdsServerPo) {
        final String rdsServerDN = LocalLDAPObjectStoreFactories.MACHINE.getDN(rdsServerPo.getObjectId());
        final MachineInformation machineInfo = DesktopTracker.getInstance().getMachineInfoByDn(rdsServerDN);
        final PoolInformation poolInformation = machineInfo.getPoolInformation();
        if (!poolInformation.isCpeRDSProvisioned() && !poolInformation.isAutomatedInstantCloneFarm()) {
            throw new BadPayloadException(
                    "inventory.rds-server.not.part.of.instant.clone.farm.recover.error",
                    (Object[]) null);
        }
    }

    /**
     * Sends a single event carrying only the server id and display name.
     */
    private void sendEvent(final EventType eventType, final String id, final String name) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(PROP_RDSSERVER_ID, id);
        attrs.put(PROP_RDSSERVER_DISPLAY_NAME, name);
        restEventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Maps data layer errors to REST errors: a missing object becomes EntityNotFoundException, any
     * other data layer failure becomes UnexpectedServerException with the read error key.
     */
    private DALPartialObject findRDSServerPO(final String id) {
        try {
            return rdsServerObjectStore.getByObjectGUID(id);
        } catch (final ObjectNotFound e) {
            LOG.debug(NOT_FOUND_ERROR_MESSAGE, e);
            throw new EntityNotFoundException("inventory.rds-server.find.error", null, id);
        } catch (final DataLayerException e) {
            LOG.debug(UNEXPECTED_EXCEPTION_MESSAGE, e);
            throw new UnexpectedServerException("inventory.rds-server.read.unexpected.error", null, e);
        }
    }

    /**
     * Throws only when both tests fail. Example: a server whose OS version does not count as
     * multi-user still passes if it belongs to an automated farm; a multi-user OS passes
     * regardless of farm. The single-user mode setting and the server's own single-user flag are
     * passed along to the OS check.
     */
    private void validateRDSServer(final DALPartialObject po) {
        if (!RDSServerUtil.isMultiUserOsVersion(po.get(RDSSERVER_OS_VERSION_NUMBER),
                settingsHelper.getEnableServerInSingleUserMode(), po.get(RDSSERVER_IN_SINGLE_USER_MODE))
                && !isRDSServerPartOfAutomatedFarm(po)) {
            throw new BadPayloadException("inventory.rds-server.not.part.of.farm.or.unsupported.os.error",
                    (Object[]) null);
        }
    }

    /**
     * Resolves the machine through its DN in the tracker; a machine without pool information
     * counts as not in an automated farm.
     */
    private boolean isRDSServerPartOfAutomatedFarm(final DALPartialObject po) {
        final String rdsServerDN = LocalLDAPObjectStoreFactories.MACHINE.getDN(po.getObjectId());
        final MachineInformation machineInfo = DesktopTracker.getInstance().getMachineInfoByDn(rdsServerDN);
        return machineInfo.getPoolInformation() != null && machineInfo.getPoolInformation().isAutomatedFarm();
    }

    /**
     * Membership means only that the tracker has pool information for the machine; the kind of
     * farm is not checked here.
     */
    private boolean isRDSServerPartOfFarm(final DALPartialObject po) {
        final String rdsServerDN = LocalLDAPObjectStoreFactories.MACHINE.getDN(po.getObjectId());
        final MachineInformation machineInfo = DesktopTracker.getInstance().getMachineInfoByDn(rdsServerDN);
        return machineInfo.getPoolInformation() != null;
    }

    /**
     * Requires POOL_VIEW on at least one folder. The returned info carries only the available
     * flag.
     */
    public NameAvailabilityInfo checkRDSServerPrefixAvailability(final String rdsServerPrefix) {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.resource.name.availability.check.permission.error", null, null,
                List.of(AdminPrivilege.POOL_VIEW));
        final boolean available = checkPrefixUniqueness(rdsServerPrefix);

        final NameAvailabilityInfo nameAvailabilityInfo = new NameAvailabilityInfo();
        nameAvailabilityInfo.setAvailable(available);
        return nameAvailabilityInfo;
    }

    /**
     * Checks the prefix against the NAME_PREFIX attribute of the desktop pool name prefix entity,
     * so RDS server prefixes and pool prefixes share one namespace.
     */
    private boolean checkPrefixUniqueness(final String prefix) {
        return nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(NAME_PREFIX_ENTITY, prefix,
                NAME_PREFIX);
    }

    /**
     * Gate order is feature enabled, then license, then DESKTOP_MAINTENANCE on some folder. The
     * spec is flagged as an RDS server before hand-off. Each spec version goes to the helper
     * method one version higher: this one to V2, the next to V3.
     */
    public AgentUpgradeTaskResponseInfo scheduleAgentUpgrade(final AgentUpgradeSpec agentUpgradeSpec) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.machine.schedule.agent.upgrade.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
        agentUpgradeSpec.setRdsServer(true);
        return agentAutoUpgradeHelper.scheduleAgentUpgradeV2(agentUpgradeSpec);
    }

    public AgentUpgradeTaskResponseInfo scheduleAgentUpgradeV2(final AgentUpgradeSpecV2 agentUpgradeSpec) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.machine.schedule.agent.upgrade.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
        agentUpgradeSpec.setRdsServer(true);
        return agentAutoUpgradeHelper.scheduleAgentUpgradeV3(agentUpgradeSpec);
    }

    /**
     * Task reads use the same feature and license gates with DESKTOP_VIEW, and are scoped to
     * RDS_SERVER tasks. The info version returned is one above the method's own: V2 here, V3 and
     * V4 in the next two.
     */
    public AgentUpgradeTaskInfoV2 getAgentUpgradeTask(final String id) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_VIEW));
        return agentAutoUpgradeHelper.getAgentUpgradeTaskInfoV2(id, AAUMachineType.RDS_SERVER);
    }

    public AgentUpgradeTaskInfoV3 getAgentUpgradeTaskV2(final String id) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_VIEW));
        return agentAutoUpgradeHelper.getAgentUpgradeTaskInfoV3(id, AAUMachineType.RDS_SERVER);
    }

    public AgentUpgradeTaskInfoV4 getAgentUpgradeTaskV3(final String id) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_VIEW));
        return agentAutoUpgradeHelper.getAgentUpgradeTaskInfoV4(id, AAUMachineType.RDS_SERVER);
    }

    /**
     * Cancellation needs DESKTOP_MAINTENANCE and is scoped to RDS_SERVER tasks; the helper returns
     * one result per task id.
     */
    public List<BulkItemResponseInfo> cancelAgentUpgrades(final Set<String> agentUpgradeTaskIds) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.machine.cancel.agent.upgrade.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
        return agentAutoUpgradeHelper.cancelAgentUpgradeTasks(agentUpgradeTaskIds, AAUMachineType.RDS_SERVER);
    }

    /**
     * The helper returns every RDS server task of this info version, and filterAndSort then shapes
     * the list that the caller receives.
     */
    public List<AgentUpgradeTaskInfoV2> listAgentUpgradeTasks() {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_VIEW));
        final List<AgentUpgradeTaskInfoV2> infos = agentAutoUpgradeHelper
                .listAgentUpgradeTaskInfoV2(AAUMachineType.RDS_SERVER);
        return agentAutoUpgradeHelper.filterAndSort(infos);
    }

    public List<AgentUpgradeTaskInfoV3> listAgentUpgradeTasksV2() {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_VIEW));
        final List<AgentUpgradeTaskInfoV3> infos = agentAutoUpgradeHelper
                .listAgentUpgradeTaskInfoV3(AAUMachineType.RDS_SERVER);
        return agentAutoUpgradeHelper.filterAndSort(infos);
    }

    public List<AgentUpgradeTaskInfoV4> listAgentUpgradeTasksV3() {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_VIEW));
        final List<AgentUpgradeTaskInfoV4> infos = agentAutoUpgradeHelper
                .listAgentUpgradeTaskInfoV4(AAUMachineType.RDS_SERVER);
        return agentAutoUpgradeHelper.filterAndSort(infos);
    }

    /**
     * A missing agent auto-upgrade license is reported as InsufficientPermissionException, the
     * same exception type as a missing privilege.
     */
    private void enforceAauLicenseFeatureEnabled() {
        if (!licenseHelper.isFeatureLicensed(FeatureFlag.AGENT_AUTO_UPGRADE)) {
            throw new InsufficientPermissionException("inventory.agent.auto.upgrade.license.unsupported.error",
                    null);
        }
    }

    /**
     * V3 reads delegate to the V3 reader like the other versions.
     */
    public RDSServerInfoV3 getRDSServerV3(final String id) {
        return rdsServerInfoReadOperationV3.getRDSServerInfo(id);
    }

    public List<RDSServerInfoV3> listRDSServersV3() {
        return rdsServerInfoReadOperationV3.listRDSServers();
    }

}
