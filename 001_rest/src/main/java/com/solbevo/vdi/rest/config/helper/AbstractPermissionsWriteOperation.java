/*
 * Creates and deletes administrator permissions in bulk and reports one BulkItemResponseInfo per
 * item in the list it returns. A permission ties an AD user or group SID to a role on either a
 * local or a federation access group. Creation checks the management privilege, runs a validation
 * pipeline that marks bad specs invalid and records their errors, then creates each remaining
 * spec: local grants go through the internal permission manager, and federation grants add the SID
 * to a pod admin role assignment or create a new one. Deletion loads every existing permission
 * into an id map, rejects unknown, forbidden, last-super-admin and unpaired local/federation
 * removals, then removes local grants before federation grants. Role, group and user lookups are
 * cached in maps that live for one request and are passed from method to method, while subclasses
 * fix the spec type and supply three hooks that run at fixed points in these flows.
 */
package com.solbevo.vdi.rest.config.helper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.solbevo.vdi.adamwrapper.adam.AdamPodAdminRoleAssignmentManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdamPodAdminRoleAssignment;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminEntity;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.admin.be.roles.AdminRole;
import com.solbevo.vdi.admin.be.roles.PermissionManager;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.LdapPartitionUtil;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.Constants;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.FederationAccessGroupInfo;
import com.solbevo.vdi.rest.config.model.LocalAccessGroupInfo;
import com.solbevo.vdi.rest.config.model.PermissionCreateSpec;
import com.solbevo.vdi.rest.config.model.PermissionInfo;
import com.solbevo.vdi.rest.config.model.RoleInfo;
import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums;
import com.solbevo.vdi.rest.config.service.FederationAccessGroupService;
import com.solbevo.vdi.rest.config.service.LocalAccessGroupService;
import com.solbevo.vdi.rest.config.service.RoleService;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADDomainService;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.http.HttpStatus;

/**
 * All collaborators are final and set once in the constructor; request state lives only in local
 * maps and lists handed down the call chain, not in fields.
 */
public abstract class AbstractPermissionsWriteOperation<C extends PermissionCreateSpec>
        implements PermissionsWriteOperation<C> {
    private static final Logger LOGGER = Logger.getLogger(AbstractPermissionsWriteOperation.class);
    /**
     * Prefix put before a federation access group name in the folder attribute of permission
     * events, so a group named Sales is reported as "(Federation) Sales"; the failure log in
     * createFederationPermission uses the bare name.
     */
    private static final String FEDERATION = "(Federation) ";
    private final PermissionHelper permissionHelper;
    private final RestEventLogger eventLogger;
    private final RoleService roleService;
    private final ADUserOrGroupService adUserOrGroupService;
    private final ObjectMapper objectMapper;
    private final FederationAccessGroupService federationAccessGroupService;
    private final LocalAccessGroupService localAccessGroupService;
    private final FederationAccessGroupHelper federationAccessGroupHelper;
    private final LocalAccessGroupHelper localAccessGroupHelper;
    private final ADDomainService adDomainService;
    private final AdamPodAdminRoleAssignmentManager podAdminRoleAssignmentMan;
    private final VDIContext vdiContext;
    private final PermissionManager permissionManager;
    /**
     * Used only by getIdToPermissionInfoMap to build the id lookup that both create and delete
     * validation depend on.
     */
    private final PermissionsReadOperationV1<PermissionInfo> permissionReadOperationV1;
    private final PermissionManager_internal internalPermissionManager;
    private final ADUtilService adUtilService;
    private final FSPHelper fspHelper;
    private final LdapPartitionUtil ldapPartitionUtil;

    protected AbstractPermissionsWriteOperation(VDIContext vdiContext, PermissionHelper permissionHelper,
            RestEventLogger eventLogger, RoleService roleService, ADUserOrGroupService adUserOrGroupService,
            LocalAccessGroupService localAccessGroupService, FederationAccessGroupService federationAccessGroupService,
            FederationAccessGroupHelper federationAccessGroupHelper, LocalAccessGroupHelper localAccessGroupHelper,
            ADDomainService adDomainService, ADUtilService adUtilService, FSPHelper fspHelper,
            FilterHelper filterHelper, SortingHelper sortingHelper) {
        // The partition utility, the pod assignment manager and both permission managers come from
        // their singletons rather than from the constructor arguments.
        this.ldapPartitionUtil = LdapPartitionUtil.getInstance();
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        this.roleService = roleService;
        this.adUserOrGroupService = adUserOrGroupService;
        this.localAccessGroupService = localAccessGroupService;
        this.federationAccessGroupService = federationAccessGroupService;
        this.federationAccessGroupHelper = federationAccessGroupHelper;
        this.localAccessGroupHelper = localAccessGroupHelper;
        this.adDomainService = adDomainService;
        this.adUtilService = adUtilService;
        this.fspHelper = fspHelper;
        this.podAdminRoleAssignmentMan = AdamPodAdminRoleAssignmentManager.getInstance();
        this.permissionManager = PermissionManager.getInstance();
        this.internalPermissionManager = PermissionManager_internal.getInstance();
        // Built here from the same context and helpers; filterHelper and sortingHelper are not
        // kept in fields and serve only this reader.
        this.permissionReadOperationV1 = new PermissionsReadOperationV1<PermissionInfo>(vdiContext,
                permissionHelper, localAccessGroupHelper, federationAccessGroupHelper, filterHelper, sortingHelper);
        this.objectMapper = new ObjectMapper();
        // Snake case naming shapes the key maps that echo each spec back in its response entry:
        // the property read through getAdUserOrGroupId appears as ad_user_or_group_id.
        this.objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
    }

    /**
     * Called once per valid spec just before its key map is built and its creation is attempted;
     * it receives the shared response list, so any entry it adds sits beside the spec's own
     * result.
     */
    protected abstract void preProcessForCreatePermission(C entity, List<BulkItemResponseInfo> errors);

    /**
     * Called only after a spec's local or federation grant has been created and before its CREATED
     * entry is added; it is skipped when creation throws UnexpectedServerException or
     * ADAMServerException.
     */
    protected abstract void postProcessForCreatePermission(C entity, List<BulkItemResponseInfo> errors);

    /**
     * Called once per delete request, after the permission id map is loaded and before any id is
     * validated, with the same set that the later steps read and shrink.
     */
    protected abstract void preProcessForDeletePermission(Set<String> ids, List<BulkItemResponseInfo> errors);

    @Override
    public List<BulkItemResponseInfo> createPermissions(List<C> entities) {
        // The privilege check runs before any directory lookup or validation step.
        this.enforcePermissionManagementPrivilege("config.permission.create.permission.error");
        List<BulkItemResponseInfo> errors = new ArrayList<BulkItemResponseInfo>();
        // These four caches are filled during validation and read again by the creation loop,
        // which takes each spec's user, role and group info from them instead of calling the
        // services a second time.
        Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap = new HashMap<String, LocalAccessGroupInfo>();
        Map<String, FederationAccessGroupInfo> federationAccessGroupIdToFederationAccessGroupInfoMap = new HashMap<String, FederationAccessGroupInfo>();
        Map<String, RoleInfo> roleIdToRoleInfoMap = new HashMap<String, RoleInfo>();
        Map<String, ADUserOrGroupInfo> userOrGroupIdToADUserOrGroupInfoMap = new HashMap<>();
        try {
            // Invalid specs are dropped from validEntities here, each having already added its
            // error entry to errors; only the survivors reach creation.
            List<C> validEntities = getValidPermissionCreateSpecs(entities, errors,
                    localAccessGroupIdToLocalAccessGroupInfoMap, federationAccessGroupIdToFederationAccessGroupInfoMap,
                    roleIdToRoleInfoMap, userOrGroupIdToADUserOrGroupInfoMap);
            // Successful creations are appended to the same list, so the returned errors list
            // mixes CREATED entries with failures.
            this.createPermissions(validEntities, errors, federationAccessGroupIdToFederationAccessGroupInfoMap,
                    roleIdToRoleInfoMap, userOrGroupIdToADUserOrGroupInfoMap, localAccessGroupIdToLocalAccessGroupInfoMap);
            return errors;
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("config.permission.create.unexpected.error", null);
        }

    }

    @Override
    public List<BulkItemResponseInfo> deletePermissions(Set<String> ids) {
        this.enforcePermissionManagementPrivilege("config.permission.delete.permission.error");
        List<BulkItemResponseInfo> errors = new ArrayList<>();
        // Every existing permission is loaded up front; the map answers whether an id exists and
        // supplies the role, user and group ids that validation and removal need.
        Map<String, PermissionInfo> permissionInfoIdToPermissionInfoMap = this.getIdToPermissionInfoMap();
        Map<String, RoleInfo> roleIdToRoleInfoMap = new HashMap<String, RoleInfo>();
        // Display names resolved through fspHelper are cached here by SID, so several permissions
        // for one user cost one lookup.
        Map<String, String> userSIDToNameMap = new HashMap<String, String>();
        Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap = new HashMap<String, LocalAccessGroupInfo>();
        Map<String, FederationAccessGroupInfo> federationAccessGroupIdToFederationAccessGroupInfoMap = new HashMap<String, FederationAccessGroupInfo>();

        this.preProcessForDeletePermission(ids, errors);

        // Validation removes rejected ids from ids and records their errors, so the returned list
        // holds only permissions that passed; ids must therefore be a mutable set.
        List<PermissionInfo> idsTobeDeleted = this.getValidPermissionInfosForDelete(ids, errors,
                permissionInfoIdToPermissionInfoMap, roleIdToRoleInfoMap, localAccessGroupIdToLocalAccessGroupInfoMap);
        List<PermissionInfo> idsTobeDeletedOnLocalAccessGroup = new ArrayList<>();
        List<PermissionInfo> idsTobeDeletedOnFederationAccessGroup = new ArrayList<>();
        // A permission with a local access group id is treated as local and any other as
        // federation. The two batches run in that order, local first, sharing the caches and the
        // response list.
        for (PermissionInfo idTobeDeleted : idsTobeDeleted) {
            if(idTobeDeleted.getLocalAccessGroupId() != null) {
                idsTobeDeletedOnLocalAccessGroup.add(idTobeDeleted);
            } else {
                idsTobeDeletedOnFederationAccessGroup.add(idTobeDeleted);
            }
        }
        deletePermissions(idsTobeDeletedOnLocalAccessGroup, roleIdToRoleInfoMap, userSIDToNameMap,
                localAccessGroupIdToLocalAccessGroupInfoMap, federationAccessGroupIdToFederationAccessGroupInfoMap, errors);
        deletePermissions(idsTobeDeletedOnFederationAccessGroup, roleIdToRoleInfoMap, userSIDToNameMap,
                localAccessGroupIdToLocalAccessGroupInfoMap, federationAccessGroupIdToFederationAccessGroupInfoMap, errors);
        return errors;
    }

    private void deletePermissions(List<PermissionInfo> idsTobeDeleted, Map<String, RoleInfo> roleIdToRoleInfoMap,
            Map<String, String> userSIDToNameMap, Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap,
            Map<String, FederationAccessGroupInfo> federationAccessGroupIdToFederationAccessGroupInfoMap,
            List<BulkItemResponseInfo> errors) {
        // Each permission gets one entry: OK with its id on success, or INTERNAL_SERVER_ERROR with
        // the exception's error key. Exceptions other than UnexpectedServerException are not
        // caught here and propagate out of the loop.
        for (PermissionInfo idTobeDeleted : idsTobeDeleted) {
            try {               
                if(idTobeDeleted.getLocalAccessGroupId() != null) {
                    // The role comes from the cache filled in validatePermissionIds; for local
                    // permissions the access group info was cached there as well, by
                    // checkIfSuperAdmin.
                    this.deleteLocalPermission(idTobeDeleted, roleIdToRoleInfoMap.get(idTobeDeleted.getRoleId()), userSIDToNameMap,
                            localAccessGroupIdToLocalAccessGroupInfoMap);
                } else {
                    this.deleteFederationPermission(idTobeDeleted, roleIdToRoleInfoMap.get(idTobeDeleted.getRoleId()), userSIDToNameMap,
                            federationAccessGroupIdToFederationAccessGroupInfoMap);
                }
                BulkItemResponseInfo response = new BulkItemResponseInfo(null, null, idTobeDeleted.getId(),
                        (String) null, HttpStatus.OK);
                errors.add(response);
            } catch (UnexpectedServerException se) {
                BulkItemResponseInfo errordescriptor = new BulkItemResponseInfo(se.getErrorKey(), null,
                        idTobeDeleted.getId(), (String) null, HttpStatus.INTERNAL_SERVER_ERROR);
                errors.add(errordescriptor);
            }
        }
    }

    private void createPermissions(List<C> entities, List<BulkItemResponseInfo> errors,
            Map<String, FederationAccessGroupInfo> federationAccessGroupIdToFederationAccessGroupInfoMap,
            Map<String, RoleInfo> roleIdToRoleInfoMap, Map<String, ADUserOrGroupInfo> userSIDToADUserOrGroupInfoMap,
            Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap) {
        for (C entity : entities) {
            // The hook runs before the spec is serialized, so changes it makes to the spec show up
            // in keyMap.
            this.preProcessForCreatePermission(entity, errors);
            // keyMap echoes the request spec in the entry for this spec, whether creation succeeds
            // or fails.
            Map keyMap = objectMapper.convertValue(entity, Map.class);
            try {
                String id = null;
                // A spec with a local access group id goes to the local path even if a federation
                // id is also set; otherwise the federation path is used.
                if (null != entity.getLocalAccessGroupId()) {
                    id = this.createLocalPermission(userSIDToADUserOrGroupInfoMap.get(entity.getAdUserOrGroupId()),
                            localAccessGroupIdToLocalAccessGroupInfoMap.get(entity.getLocalAccessGroupId()),
                            roleIdToRoleInfoMap.get(entity.getRoleId()));
                } else {
                    id = this.createFederationPermission(userSIDToADUserOrGroupInfoMap.get(entity.getAdUserOrGroupId()),
                            federationAccessGroupIdToFederationAccessGroupInfoMap.get(entity.getFederationAccessGroupId()),
                            roleIdToRoleInfoMap.get(entity.getRoleId()));
                }
                this.postProcessForCreatePermission(entity, errors);
                // The created entry carries the new permission id, built from the SID, the access
                // group DN and the role CN.
                BulkItemResponseInfo response = new BulkItemResponseInfo(null, null, id, keyMap, HttpStatus.CREATED);
                errors.add(response);
            } catch (UnexpectedServerException ex) {
                BulkItemResponseInfo responseInfo = new BulkItemResponseInfo(ex.getErrorKey(), null, null, keyMap,
                        HttpStatus.INTERNAL_SERVER_ERROR);
                errors.add(responseInfo);
            } catch (ADAMServerException ex) {
                BulkItemResponseInfo responseInfo = new BulkItemResponseInfo("config.permission.create.unexpected.error",
                        null, null, keyMap, HttpStatus.INTERNAL_SERVER_ERROR);
                errors.add(responseInfo);
            }
        }
    }

    /**
     * create permission on global access group
     * 
     * @param federationAccessGroupInfo      which contains name and DN
     * @return the permission id.
     * @throws ADAMServerException
     */
    private String createFederationPermission(ADUserOrGroupInfo adUserOrGroupInfo,
            FederationAccessGroupInfo federationAccessGroupInfo, RoleInfo roleInfo) throws ADAMServerException {
        boolean success = false;
        String globalFolderDisplayName = null;
        // The role's CN, taken from its DN, is both the name that pod assignments are matched on
        // and part of the returned permission id.
        String roleCN = LDAPObjectStoreFactories.getCommonName(roleInfo.getRoleDN());
        try {
            globalFolderDisplayName = federationAccessGroupInfo.getName();
            String federationAccessGroupDN = federationAccessGroupInfo.getFederationAccessGroupDN();
            // The ADAM folder id is derived from the federation group's display name and is used
            // both to query assignments on that folder and to build the DN inside the permission
            // id.
            String adamGlobalFolderId = AccessGroupUtil.getAdamFolderId(globalFolderDisplayName);
            // Look for existing assignment on the global access group for the role
            List<AdamPodAdminRoleAssignment> assignmentOnCustomGlobalAGList = this.findPodAdminRoleEntry(adamGlobalFolderId, roleCN, true);
            AdamPodAdminRoleAssignment assignmentOnCustomGlobalAGChosen = null;
            // Choose the entry with largest number of members
            int highestMembersCount = 0;
            // Ties go to the later entry because of >=, and entries with a null member list are
            // never chosen. Example: member counts 2, 5 and 5 choose the third entry; a single
            // entry with an empty list is still chosen, since 0 >= 0.
            for (AdamPodAdminRoleAssignment assignmentOnCustomGlobalAG : assignmentOnCustomGlobalAGList) {
                List<String> membersList = assignmentOnCustomGlobalAG.getMembers();
                if (membersList != null) {
                    int size = membersList.size();
                    if (size >= highestMembersCount) {
                        highestMembersCount = size;
                        assignmentOnCustomGlobalAGChosen = assignmentOnCustomGlobalAG;
                    }
                }
            }

            // A single member attribute built from the user or group SID is either added to the
            // chosen assignment or becomes the sole member of a new one.
            List<String> members = List.of(Utility.buildMemberAttribute(adUserOrGroupInfo.getId())); 
                    
            // Create or update applicable assignment
            if (assignmentOnCustomGlobalAGChosen != null) {
                // Update the existing entry
                this.podAdminRoleAssignmentMan.addMembers(vdiContext, assignmentOnCustomGlobalAGChosen.getCn(), members, adamGlobalFolderId);
            } else {
                // Let's create a new entry
                this.createPodAdminRoleAssignment(roleInfo, federationAccessGroupDN, members);
            }

            // success is set before the global FSP update and the permission refresh, so once the
            // assignment is written the ADMIN_PERMISSION_ADDED event is sent even if a later step
            // throws.
            success = true;
            this.fspHelper.updateGlobalFSPs(List.of(adUserOrGroupInfo));
            permissionManager.refreshMyPermissions(vdiContext);
            // The DN passed here is the global folder DN derived from the ADAM folder id, not the
            // federation group DN read from the group info.
            return this.getPermissionId(adUserOrGroupInfo.getId(), AccessGroupUtil.transformGlobalFolderToDN(adamGlobalFolderId), roleCN);
        } finally {
            // sendEvents emits nothing unless success is true, so an exception before that point
            // yields only the error log below.
            this.sendEvents(success, roleInfo.getName(), adUserOrGroupInfo.getDisplayName(), FEDERATION + globalFolderDisplayName,
                    EventType.ADMIN_PERMISSION_ADDED);
            if (!success) {
                LOGGER.error("Failed to create permission for user {} on global access group {} for role {}",
                        adUserOrGroupInfo.getId(), globalFolderDisplayName, roleInfo.getName());
            }
        }
    }

    private String getPermissionId(String adUserOrGroupSID, String accessGroupDN, String roleCN) {
        return PermissionHelper.getPermissionId(adUserOrGroupSID, roleCN, accessGroupDN);
    }

    private String createLocalPermission(ADUserOrGroupInfo adUserOrGroupInfo, LocalAccessGroupInfo localAccessGroupInfo,
            RoleInfo roleInfo) {
        boolean success = false;
        String roleDisplayName = null;
        String folderDisplayName = null;
        try {
            folderDisplayName = localAccessGroupInfo.getName();
            // Same name-to-folder-id rule as the federation path; here the id goes to
            // createPermission_internal and to transformLocalFolderToDN.
            String adamFolderId = AccessGroupUtil.getAdamFolderId(folderDisplayName);
            String userSid = adUserOrGroupInfo.getId();
            String roleCN = LDAPObjectStoreFactories.getCommonName(roleInfo.getRoleDN());
            roleDisplayName = roleInfo.getName();
            // Each ADAMServerException counts one attempt and sleeps one second, and a success
            // breaks out at once. Example: two failures then a success leave attemptCount at 2, so
            // the debug line runs; ten failures end the loop with attemptCount 10 after about ten
            // seconds of sleeping.
            int attemptCount = 0;
            // Retry up to 10 times, one second apart
            do {
                try {
                    this.internalPermissionManager.createPermission_internal(vdiContext, userSid, adamFolderId, roleCN);
                    break;
                } catch (ADAMServerException ase) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                    }
                    attemptCount++;
                }
            } while (attemptCount < 10);
            // Ten failed attempts become UnexpectedServerException, which the creation loop
            // reports as INTERNAL_SERVER_ERROR for this spec.
            if (attemptCount >= 10) {
                throw new UnexpectedServerException("config.permission.create.retry.unexpected.error", null);
            } else if (attemptCount > 0) {
                LOGGER.debug("Permission creation required " + attemptCount + " retries (" + ((float) attemptCount) / 10
                        + "s)");
            }
            // success is set only after the local FSP update, so the event is sent only when that
            // update also completes.
            this.adUtilService.updateLocalFSP(userSid);
            success = true;
            this.permissionManager.refreshMyPermissions(vdiContext);
            return this.getPermissionId(adUserOrGroupInfo.getId(),
                    AccessGroupUtil.transformLocalFolderToDN(adamFolderId), roleCN);
        } finally {
            this.sendEvents(success, roleDisplayName, adUserOrGroupInfo.getDisplayName(), folderDisplayName,
                    EventType.ADMIN_PERMISSION_ADDED);
        }
    }

    private List<AdamPodAdminRoleAssignment> findPodAdminRoleEntry(String adamFolderId, String roleCn,
            boolean cleanseConflicts) throws ADAMServerException {
        // Lists the pod assignments on the folder and keeps those whose admin role name equals the
        // role CN, ignoring case; an empty result means no assignment exists for that role.
        List<AdamPodAdminRoleAssignment> assignments = podAdminRoleAssignmentMan.getLocalPodAssignmentsOnFolder(vdiContext, adamFolderId, cleanseConflicts);

        List<AdamPodAdminRoleAssignment> assignmentsMatched = new ArrayList<AdamPodAdminRoleAssignment>();
        for (AdamPodAdminRoleAssignment assignment : assignments) {
            if (assignment.getAdminRoleName().equalsIgnoreCase(roleCn)) {
                assignmentsMatched.add(assignment);
            }
        }
        return assignmentsMatched;
    }

    private void createPodAdminRoleAssignment(RoleInfo roleInfo, String adamGlobalFolderDN, List<String> members) {
        // A random UUID becomes the new assignment's CN; the entry is tied to the local pod GUID
        // and carries the role DN and role name.
        String roleAssignmentCn = UUID.randomUUID().toString();
        AdamPodAdminRoleAssignment podAdminRoleAssignment = new AdamPodAdminRoleAssignment(roleAssignmentCn,
                adamGlobalFolderDN, FederationUtil.getLMVLocalPodGuid(), roleInfo.getRoleDN(), roleInfo.getName(),
                members, null);
        // Retries the same way createLocalPermission does: up to ten create attempts one second
        // apart, throwing UnexpectedServerException after the tenth failure.
        int attemptCount = 0;
        // Retry up to 10 times, one second apart
        do {
            try {
                this.podAdminRoleAssignmentMan.create(vdiContext, podAdminRoleAssignment);
                break;
            } catch (ADAMServerException ase) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                attemptCount++;
            }
        } while (attemptCount < 10);
        if (attemptCount >= 10) {
            throw new UnexpectedServerException("config.permission.create.retry.unexpected.error", null);
        } else if (attemptCount > 0) {
            LOGGER.debug("Permission creation required %d  retries ( %.2f s)", attemptCount, ((float) attemptCount) / 10);
        }
    }

    private List<C> getValidPermissionCreateSpecs(List<C> entities, List<BulkItemResponseInfo> errors,
            Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap,
            Map<String, FederationAccessGroupInfo> federationAccessGroupIdToFederationAccessGroupInfoMap,
            Map<String, RoleInfo> roleIdToRoleInfoMap, Map<String, ADUserOrGroupInfo> userSIDToADUserOrGroupInfoMap)
            throws ADAMServerException {
        // The federation flag is read once and passed down, so every stage of one request sees the
        // same value.
        boolean isPodFederationInitialized = FederationUtil.isPodFederationInitialized();
        // Stage one resolves users, roles and access groups into the caches and marks specs that
        // fail; only valid specs move on.
        List<C> validEntities = this.validateResourcesAndFetchValidPermissionSpecs(entities, errors, roleIdToRoleInfoMap,
                isPodFederationInitialized, localAccessGroupIdToLocalAccessGroupInfoMap,
                federationAccessGroupIdToFederationAccessGroupInfoMap, userSIDToADUserOrGroupInfoMap);
        // These two maps are shared by stages two and three: one groups requested specs by SID,
        // the other groups existing permissions by SID, and stage three adds to what stage two put
        // there.
        Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap = new HashMap<String, List<PermissionInfo>>();
        Map<String, List<C>> userSIDToPermissionSpecsMap = new HashMap<String, List<C>>();
        Map<String, PermissionInfo> permissionInfoIdToPermissionInfoMap = this.getIdToPermissionInfoMap();
        // Stage two, the local/federation pairing check, runs only with pod federation initialized
        // and at least one valid spec left.
        if (isPodFederationInitialized && !CollectionUtils.isEmpty(validEntities)) {
            validEntities = this.validateAndFetchValidPermissionSpecsWhenCPAIsEnabled(validEntities, errors,
                    userSIDToPermissionInfosMap, userSIDToPermissionSpecsMap, roleIdToRoleInfoMap,
                    permissionInfoIdToPermissionInfoMap);
        }

        if (!CollectionUtils.isEmpty(validEntities)) {
            // Stage three rejects grants that already exist and grants made redundant by a root
            // access group grant on the same role.
            validEntities = this.removeRedundantPermissionsAndFetchPermissionSpecs(validEntities, errors,
                    roleIdToRoleInfoMap, userSIDToPermissionSpecsMap,
                    userSIDToPermissionInfosMap, permissionInfoIdToPermissionInfoMap, isPodFederationInitialized);
        }
        return validEntities;
    }

    private Map<String, PermissionInfo> getIdToPermissionInfoMap() {
        // Collectors.toMap throws IllegalStateException if two listed permissions share an id, so
        // ids from the reader must be unique.
        return this.permissionReadOperationV1.listPermissions(null).stream()
                .collect(Collectors.toMap(PermissionInfo::getId, Function.identity()));
    }

    private List<C> validateResourcesAndFetchValidPermissionSpecs(List<C> entities, List<BulkItemResponseInfo> errors,
            Map<String, RoleInfo> roleIdToRoleInfoMap, boolean isPodFederationInitialized,
            Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap,
            Map<String, FederationAccessGroupInfo> globalAccessGroupIdToFederationAccessGroupInfoMap,
            Map<String, ADUserOrGroupInfo> userOrGroupIdToADUserOrGroupInfoMap) {
        // DNS names of domains typed NO_TRUST_DOMAIN; a user or group whose domain string is in
        // this list is rejected.
        List<String> noTrustDomains = adDomainService.listADDomainsV3().stream()
                .filter(i -> i.getDomainType() == ADDomainMonitorEnums.ADDomainType.NO_TRUST_DOMAIN)
                .map(ADDomainInfo::getDnsName)
                .collect(Collectors.toList());
        // Each check after the user lookup acts only on a spec that is still valid, so a spec
        // records at most one error from this stage. The role check must precede both group
        // checks, which read the RoleInfo it caches.
        for (C entity : entities) {
            validateUserOrGroupSIDs(errors, userOrGroupIdToADUserOrGroupInfoMap, noTrustDomains, entity);
            validateRoleIds(errors, roleIdToRoleInfoMap, entity);
            validateLocalAccessGroupIds(errors, localAccessGroupIdToLocalAccessGroupInfoMap, entity,
                    roleIdToRoleInfoMap);
            validateFederationAccessGroupIds(errors, isPodFederationInitialized,
                    globalAccessGroupIdToFederationAccessGroupInfoMap, entity);

        }
        return entities.stream().filter(PermissionCreateSpec::isValid).collect(Collectors.toList());
    }

    private void validateFederationAccessGroupIds(List<BulkItemResponseInfo> errors, boolean isPodFederationInitialized,
            Map<String, FederationAccessGroupInfo> globalAccessGroupIdToFederationAccessGroupInfoMap, C entity) {
        // A federation group spec while federation is not initialized gets CONFLICT with no
        // lookup; otherwise the group is fetched once per id and cached.
        if (entity.isValid() && entity.getFederationAccessGroupId() != null) {
            if (!isPodFederationInitialized) {
                this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors,
                        "federation.cpa.disabled.error",
                        HttpStatus.CONFLICT);
            } else {
                if (!globalAccessGroupIdToFederationAccessGroupInfoMap.containsKey(entity.getFederationAccessGroupId())) {
                    this.populateFederationAccessGroupInfoMap(entity, globalAccessGroupIdToFederationAccessGroupInfoMap,
                            errors);
                }
            }
        }
    }

    private void validateLocalAccessGroupIds(List<BulkItemResponseInfo> errors,
            Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap, C entity,
            Map<String, RoleInfo> roleIdToRoleInfoMap) {
        // The group is looked up only for a still-valid spec whose id is not yet cached; a failed
        // lookup marks the spec invalid, which skips the role rule below.
        if (entity.isValid() && entity.getLocalAccessGroupId() != null
                && !localAccessGroupIdToLocalAccessGroupInfoMap.containsKey(entity.getLocalAccessGroupId())) {
            this.populateLocalAccessGroupInfoMap(entity, localAccessGroupIdToLocalAccessGroupInfoMap, errors);
        }
        RoleInfo roleInfo = roleIdToRoleInfoMap.get(entity.getRoleId());
        // A role that applies to neither local nor federation groups may be granted only on the
        // local group whose DN equals Constants.getGroupLocalDn(); a federation spec or any other
        // local group gets BAD_REQUEST. For a role that applies to either kind this rule does not
        // fire.
        if(entity.isValid() && !roleInfo.isAppliesToFederationAccessGroup() && 
                !roleInfo.isAppliesToLocalAccessGroup() &&
                (entity.getLocalAccessGroupId() == null || 
                !localAccessGroupIdToLocalAccessGroupInfoMap.get(entity.getLocalAccessGroupId()).getLocalAccessGroupDN().equals(Constants.getGroupLocalDn()))) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors,
                    "config.permission.create.role_id.non.root.local_access_group_id.unsupported.error",
                    HttpStatus.BAD_REQUEST);
        }
    }

    private void validateRoleIds(List<BulkItemResponseInfo> errors, Map<String, RoleInfo> roleIdToRoleInfoMap, C entity) {
        // Each role id is fetched once per request and cached, so later specs with the same role
        // reuse it.
        if (entity.isValid() && !roleIdToRoleInfoMap.containsKey(entity.getRoleId())) {
            this.populateRoleInfoMap(entity, roleIdToRoleInfoMap, errors);
        }
        RoleInfo roleInfo = roleIdToRoleInfoMap.get(entity.getRoleId());
        // FORENSICS roles can be granted only by a super admin; the FORBIDDEN status also raises
        // the insufficient-permission event in populateBulkItemResponseInfoAndMarkSpecAsInvalid.
        if (entity.isValid() && !this.performForensicsPrivilegeCheck(roleInfo)) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors,
                    "config.permission.role.forensics.non.super.admin.permission.error", HttpStatus.FORBIDDEN);
        }
        // A role that applies only to federation groups cannot be granted on a local group.
        if (entity.isValid() && entity.getLocalAccessGroupId() != null && roleInfo.isAppliesToFederationAccessGroup()
                && !roleInfo.isAppliesToLocalAccessGroup()) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors,
                    "config.permission.create.role_id.local_access_group_id.unsupported.error", HttpStatus.BAD_REQUEST);
        }
        // A federation spec needs a role that applies to federation groups, whatever its local
        // applicability.
        if (entity.isValid() && entity.getFederationAccessGroupId() != null
                && !roleInfo.isAppliesToFederationAccessGroup()) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors,
                    "config.permission.create.role_id.federation_access_group_id.unsupported.error",
                    HttpStatus.BAD_REQUEST);
        }

    }

    private void validateUserOrGroupSIDs(List<BulkItemResponseInfo> errors,
            Map<String, ADUserOrGroupInfo> userOrGroupIdToADUserOrGroupInfoMap, List<String> noTrustDomains, C entity) {
        // The lookup is not gated on isValid because this is the first check for the spec; each
        // SID is looked up once and cached for later specs with the same SID.
        if (!userOrGroupIdToADUserOrGroupInfoMap.containsKey(entity.getAdUserOrGroupId())) {
            this.populateUserOrGroupInfoMap(entity, userOrGroupIdToADUserOrGroupInfoMap, errors);
        }
        if (entity.isValid()
                && noTrustDomains.contains(userOrGroupIdToADUserOrGroupInfoMap.get(entity.getAdUserOrGroupId()).getDomain())) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors,
                    "config.permission.create.untrusted.domain.ad_user_or_group_id.unsupported.error", HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Looks up the SID through the user/group service and caches the result; not found maps to
     * NOT_FOUND and other server errors to INTERNAL_SERVER_ERROR, each with the exception's own
     * error key. The three populate methods below follow the same pattern for roles, local groups
     * and federation groups.
     */
    private void populateUserOrGroupInfoMap(C entity,
            Map<String, ADUserOrGroupInfo> userOrGroupIdToADUserOrGroupInfoMap, List<BulkItemResponseInfo> errors) {
        try {
            ADUserOrGroupInfo adUserOrGroupInfo = this.adUserOrGroupService.getADUserOrGroupInfo(entity.getAdUserOrGroupId());
            userOrGroupIdToADUserOrGroupInfoMap.put(entity.getAdUserOrGroupId(), adUserOrGroupInfo);
        } catch (EntityNotFoundException e) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors, e.getErrorKey(), HttpStatus.NOT_FOUND);
        } catch (UnexpectedServerException e) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors, e.getErrorKey(),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    private void populateRoleInfoMap(C entity, Map<String, RoleInfo> roleIdToRoleInfoMap,
            List<BulkItemResponseInfo> errors) {
        try {
            RoleInfo roleInfo = this.roleService.getRole(entity.getRoleId(), false);
            roleIdToRoleInfoMap.put(entity.getRoleId(), roleInfo);
        } catch (EntityNotFoundException e) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors, e.getErrorKey(), HttpStatus.NOT_FOUND);
        } catch (UnexpectedServerException e) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors, e.getErrorKey(),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }

    }

    private void populateLocalAccessGroupInfoMap(C entity,
            Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap, List<BulkItemResponseInfo> errors) {
        try {
            LocalAccessGroupInfo localAccessGroupInfo = this.localAccessGroupService.getLocalAccessGroup(entity.getLocalAccessGroupId());
            localAccessGroupIdToLocalAccessGroupInfoMap.put(entity.getLocalAccessGroupId(), localAccessGroupInfo);
        } catch (EntityNotFoundException e) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors, e.getErrorKey(), HttpStatus.NOT_FOUND);
        } catch (UnexpectedServerException e) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors, e.getErrorKey(),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }

    }

    private void populateFederationAccessGroupInfoMap(C entity,
            Map<String, FederationAccessGroupInfo> federationAccessGroupIdToFederationAccessGroupInfoMap,
            List<BulkItemResponseInfo> errors) {
        try {
            FederationAccessGroupInfo federationAccessGroupInfo = this.federationAccessGroupService
                    .getFederationAccessGroup(entity.getFederationAccessGroupId());
            federationAccessGroupIdToFederationAccessGroupInfoMap.put(entity.getFederationAccessGroupId(),
                    federationAccessGroupInfo);
        } catch (EntityNotFoundException e) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors, e.getErrorKey(), HttpStatus.NOT_FOUND);
        } catch (UnexpectedServerException e) {
            this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors, e.getErrorKey(),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    private List<C> validateAndFetchValidPermissionSpecsWhenCPAIsEnabled(List<C> entities,
            List<BulkItemResponseInfo> errors, Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap,
            Map<String, List<C>> userSIDToPermissionSpecsMap, Map<String, RoleInfo> roleIdToRoleInfoMap,
            Map<String, PermissionInfo> permissionInfoIdToPermissionInfoMap) {
        /**
         * Permission validation when CPA is enabled
         */

        this.populateUserToPermissionInfoMap(entities, userSIDToPermissionInfosMap, userSIDToPermissionSpecsMap,
                roleIdToRoleInfoMap, permissionInfoIdToPermissionInfoMap);
        // Rejects a request that would leave a user with only a local or only a federation grant
        // on a role that applies to both kinds, counting existing permissions as well as the
        // requested ones.
        this.validatePermissionsOnAGAndFAG(userSIDToPermissionSpecsMap, userSIDToPermissionInfosMap, errors);
        return entities.stream().filter(PermissionCreateSpec::isValid).collect(Collectors.toList());
    }

    private void validatePermissionsOnAGAndFAG(Map<String, List<C>> userSIDToPermissionSpecsMap,
            Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap, List<BulkItemResponseInfo> errors) {
        for (Map.Entry<String, List<C>> userSIDToPermissionSpecsEntry : userSIDToPermissionSpecsMap
                .entrySet()) {
            // Role ids are deduplicated per SID, so each user/role pair is judged once over all of
            // its requested specs.
            Set<String> roleIdSet = userSIDToPermissionSpecsEntry.getValue().stream()
                    .map(C::getRoleId).collect(Collectors.toSet());
            for (String roleId : roleIdSet) {
            	boolean resourcePermissionGrantOnAGInRequest = userSIDToPermissionSpecsEntry.getValue().stream()
                        .filter(spec -> spec.getRoleId().equals(roleId))
                        .anyMatch(spec -> spec.getLocalAccessGroupId() != null);
                boolean resourcePermissionGrantOnFAGInRequest = userSIDToPermissionSpecsEntry.getValue().stream()
                        .filter(spec -> spec.getRoleId().equals(roleId))
                        .anyMatch(spec -> spec.getFederationAccessGroupId() != null);
                // Example: for SID S and role R, a request with only a local grant passes if S
                // already holds a federation grant on R; without one, every spec for S on R gets
                // the federation-missing error. A request with both kinds for S on R is left
                // alone.
                if (resourcePermissionGrantOnAGInRequest && !resourcePermissionGrantOnFAGInRequest &&
                        !this.isUserAlreadyHavingFAGPermissionOnTheRole(userSIDToPermissionInfosMap, userSIDToPermissionSpecsEntry.getKey(), roleId)) {
                	markSpecsForUserOnSameRoleInvalid(errors, userSIDToPermissionSpecsEntry, roleId,
                            "config.permission.create.federation-access-group.permission.missing.error");
                } else if (!resourcePermissionGrantOnAGInRequest && resourcePermissionGrantOnFAGInRequest
                        && !this.isUserAlreadyHavingAGPermissionOnTheRole(userSIDToPermissionInfosMap,
                                userSIDToPermissionSpecsEntry.getKey(), roleId)){
                	markSpecsForUserOnSameRoleInvalid(errors, userSIDToPermissionSpecsEntry, roleId,
                            "config.permission.create.local-access-group.permission.missing.error");
                }
            }
        }

    }

    /**
     * Mark all the specs for given user and role as invalid and add error
     * descriptor to the given list of errors
     */
    private void markSpecsForUserOnSameRoleInvalid(List<BulkItemResponseInfo> errors,
            Map.Entry<String, List<C>> userSIDToPermissionSpecsEntry, String roleId,
            String permissionCreateAccessGroupMissingError) {
        for (C entity : userSIDToPermissionSpecsEntry.getValue()) {
            if (entity.getRoleId().equals(roleId)) {
                this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors,
                        permissionCreateAccessGroupMissingError, HttpStatus.BAD_REQUEST);
            }
        }

    }

    /**
     * Returns false when the SID has no recorded permissions; otherwise true if any of them is on
     * this role with a federation group id. The method below is the same test for local group ids.
     */
    private boolean isUserAlreadyHavingFAGPermissionOnTheRole(Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap,
            String userSID, String roleId) {
        List<PermissionInfo> permissionInfos = userSIDToPermissionInfosMap.get(userSID);
        if (CollectionUtils.isEmpty(permissionInfos)) {
            return false;
        }
        return permissionInfos.stream()
                .filter(i -> i.getRoleId().equals(roleId))
                .anyMatch(i -> i.getFederationAccessGroupId() != null);
    }

    private boolean isUserAlreadyHavingAGPermissionOnTheRole(Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap,
            String userSID, String roleId) {
        List<PermissionInfo> permissionInfos = userSIDToPermissionInfosMap.get(userSID);
        if (CollectionUtils.isEmpty(permissionInfos)) {
            return false;
        }
        return permissionInfos.stream()
                .filter(i -> i.getRoleId().equals(roleId))
                .anyMatch(i -> i.getLocalAccessGroupId() != null);
    }

    private void populateUserToPermissionInfoMap(List<C> entities,
            Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap,
            Map<String, List<C>> userSIDToPermissionSpecsMap, Map<String, RoleInfo> roleIdToRoleInfoMap,
            Map<String, PermissionInfo> permissionInfoIdToPermissionInfoMap) {
        for (C entity : entities) {
            RoleInfo roleInfo = roleIdToRoleInfoMap.get(entity.getRoleId());
            // Only roles that apply to both local and federation groups feed the pairing check.
            // For each qualifying spec, every existing permission on its role is grouped by SID,
            // so the map can hold SIDs the request never mentions.
            if (roleInfo.isAppliesToLocalAccessGroup() && roleInfo.isAppliesToFederationAccessGroup()) {
                this.populateExistingUserToPermissionInfosMap(userSIDToPermissionInfosMap, entity.getRoleId(), roleIdToRoleInfoMap,
                        permissionInfoIdToPermissionInfoMap);
                this.populateNewUserToPermissionsMap(userSIDToPermissionSpecsMap, entity);
            }
        }
    }

    private void populateNewUserToPermissionsMap(Map<String, List<C>> userSIDToPermissionSpecsMap, C entity) {
        // The SID gets an empty list on first sight and the spec is added only if no equal spec is
        // there, which lets stage three call this again for specs that stage two already added.
        if (!userSIDToPermissionSpecsMap.containsKey(entity.getAdUserOrGroupId())) {
            userSIDToPermissionSpecsMap.put(entity.getAdUserOrGroupId(), new ArrayList<C>());
        }
        // A spec counts as already present when it has the same role and both the same
        // federation group id and the same local group id. RestStringUtils.areEqual decides how two
        // nulls compare.
        boolean isPermissionEntryAlreadyPresentInMap = userSIDToPermissionSpecsMap.get(entity.getAdUserOrGroupId()).stream()
                .anyMatch(mapSpec -> mapSpec.getRoleId().equals(entity.getRoleId()) &&
                        (RestStringUtils.areEqual(entity.getFederationAccessGroupId(), mapSpec.getFederationAccessGroupId()) &&
                                RestStringUtils.areEqual(mapSpec.getLocalAccessGroupId(), entity.getLocalAccessGroupId())));
        if (!isPermissionEntryAlreadyPresentInMap) {
            userSIDToPermissionSpecsMap.get(entity.getAdUserOrGroupId()).add(entity);
        }
    }

    private void populateExistingUserToPermissionInfosMap(Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap,
    		String roleId, Map<String, RoleInfo> roleIdToRoleInfoMap, Map<String, PermissionInfo> permissionInfoIdToPermissionInfoMap) {
        // Existing permissions on a role come from the role's own list of permission ids, resolved
        // through the id map; a role with a null list adds nothing.
        List<String> roleIdPermissionsList = roleIdToRoleInfoMap.get(roleId).getPermissionIds();
        List<PermissionInfo> permissionInfos = new ArrayList<>();
        if (roleIdPermissionsList != null) {
            permissionInfos = roleIdPermissionsList
            		.stream()
                    .map(permissionInfoIdToPermissionInfoMap::get)
                    .collect(Collectors.toList());
        }
        for (PermissionInfo permissionInfo : permissionInfos) {
            // Permissions are grouped by their own SID and deduplicated on role plus both group
            // ids, as for specs, so calling this again for the same role, once per spec, adds
            // nothing new.
            if (!userSIDToPermissionInfosMap.containsKey(permissionInfo.getAdUserOrGroupId())) {
                userSIDToPermissionInfosMap.put(permissionInfo.getAdUserOrGroupId(), new ArrayList<>());
            }
            boolean isPermissionEntryAlreadyPresentInMap = userSIDToPermissionInfosMap.get(permissionInfo.getAdUserOrGroupId()).stream()
                    .anyMatch(mapSpec -> mapSpec.getRoleId().equals(permissionInfo.getRoleId()) &&
                            (RestStringUtils.areEqual(permissionInfo.getFederationAccessGroupId(), mapSpec.getFederationAccessGroupId()) &&
                            RestStringUtils.areEqual(mapSpec.getLocalAccessGroupId(), permissionInfo.getLocalAccessGroupId())));
            if (!isPermissionEntryAlreadyPresentInMap) {
                userSIDToPermissionInfosMap.get(permissionInfo.getAdUserOrGroupId()).add(permissionInfo);

            }
        }
    }

    private void populateBulkItemResponseInfoAndMarkSpecAsInvalid(C entity, List<BulkItemResponseInfo> errors,
            String errorKey, HttpStatus httpStatus) {
        // The spec is marked invalid before it is serialized, so the key map is built after the
        // flag is cleared. Every call adds one entry with no id, and FORBIDDEN also raises the
        // insufficient-permission event.
        entity.setValid(false);
        Map keyMap = objectMapper.convertValue(entity, Map.class);
        BulkItemResponseInfo responseInfo = new BulkItemResponseInfo(errorKey, null, null, keyMap, httpStatus);
        errors.add(responseInfo);
        if (httpStatus == HttpStatus.FORBIDDEN) {
            this.permissionHelper.createInsufficientPermissionErrorEvent();
        }
    }

    private List<C> removeRedundantPermissionsAndFetchPermissionSpecs(List<C> entities, List<BulkItemResponseInfo> errors,
            Map<String, RoleInfo> roleIdToRoleInfoMap, Map<String, List<C>> userSIDToPermissionSpecsMap,
            Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap,
            Map<String, PermissionInfo> permissionInfoIdToPermissionInfoMap,
            boolean isPodFederationInitialized)
            throws ADAMServerException {
        // Root folder ids are read once up front; the federation root is looked up only when
        // federation is initialized, and a null root skips the federation redundancy check below.
        String rootLocalFolderObjectGUID = this.localAccessGroupHelper.getRootFolderId();
        String rootGlobalFolderObjectGUID = null;
        if (isPodFederationInitialized) {
            rootGlobalFolderObjectGUID = this.federationAccessGroupHelper.getRootFolderId();
        }

        // Every surviving spec is added to the shared maps, not only those for roles that apply to
        // both kinds; entries already added in stage two are ignored by the dedupe in both
        // populate methods.
        for (C entity : entities) {
            this.populateNewUserToPermissionsMap(userSIDToPermissionSpecsMap, entity);
            this.populateExistingUserToPermissionInfosMap(userSIDToPermissionInfosMap, entity.getRoleId(), roleIdToRoleInfoMap,
                    permissionInfoIdToPermissionInfoMap);
        }

        for (Map.Entry<String, List<C>> userSIDToPermissionSpecsEntry : userSIDToPermissionSpecsMap
                .entrySet()) {
            // roleIds is a list, so a role requested twice for one SID is checked twice; the later
            // pass finds nothing new because the checks below ignore specs already marked invalid.
            List<String> roleIds = userSIDToPermissionSpecsMap.get(userSIDToPermissionSpecsEntry.getKey()).stream()
                    .map(PermissionCreateSpec::getRoleId)
                    .collect(Collectors.toList());
            for (String roleId : roleIds) {
                RoleInfo roleInfo = roleIdToRoleInfoMap.get(roleId);
                /**
                 * Permissions that already exist for the user on the role
                 */
                this.validateIfPermissionAlreadyExists(errors, userSIDToPermissionInfosMap, userSIDToPermissionSpecsEntry, roleId);
                /**
                 * Redundant configurations for user on local access group
                 */
                if (roleInfo.isAppliesToLocalAccessGroup()) {
                    this.validateRedundantPermissionsOnLocalAccessGroup(errors, userSIDToPermissionInfosMap,
                            rootLocalFolderObjectGUID, userSIDToPermissionSpecsEntry, roleId);
                }
                /**
                 * Redundant configurations for user on federation access group
                 */
                if (rootGlobalFolderObjectGUID != null && roleInfo.isAppliesToFederationAccessGroup()) {
                    this.validateRedundantPermissionsOnFederationAccessGroup(errors, userSIDToPermissionInfosMap,
                            rootGlobalFolderObjectGUID, userSIDToPermissionSpecsEntry, roleId);
                }
            }

        }
        return entities.stream().filter(PermissionCreateSpec::isValid).collect(Collectors.toList());
    }

    private void validateIfPermissionAlreadyExists(List<BulkItemResponseInfo> errors,
            Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap,
            Map.Entry<String, List<C>> userSIDToPermissionSpecsEntry,
            String roleId) {
        // A SID with no existing permissions cannot hold a duplicate, so nothing is checked for
        // it.
        if (!userSIDToPermissionInfosMap.containsKey(userSIDToPermissionSpecsEntry.getKey())) {
            return;
        }
        List<PermissionInfo> existingUserPermissionsOnRole = userSIDToPermissionInfosMap
                .get(userSIDToPermissionSpecsEntry.getKey()).stream()
                .filter(i -> i.getRoleId().equals(roleId))
                .collect(Collectors.toList());
        List<C> newUserPermissionsOnRole = userSIDToPermissionSpecsEntry
                .getValue().stream()
                .filter(i -> i.isValid() && i.getRoleId().equals(roleId))
                .collect(Collectors.toList());
        // A local spec is a duplicate when an existing permission on the role has the same local
        // group id; any other spec is compared on federation group id. Duplicates get CONFLICT.
        for (C spec : newUserPermissionsOnRole) {
            if (spec.getLocalAccessGroupId() != null) {
                if (existingUserPermissionsOnRole.stream()
                        .anyMatch(i -> i.getLocalAccessGroupId() != null &&
                                i.getLocalAccessGroupId().equals(spec.getLocalAccessGroupId()))) {
                    this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(spec, errors, "config.permission.create.already.exists.error", HttpStatus.CONFLICT);
                }
            } else {
                if (existingUserPermissionsOnRole.stream()
                        .anyMatch(i -> i.getFederationAccessGroupId() != null &&
                                i.getFederationAccessGroupId().equals(spec.getFederationAccessGroupId()))) {
                    this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(spec, errors, "config.permission.create.already.exists.error", HttpStatus.CONFLICT);
                }
            }
        }

    }

    private void validateRedundantPermissionsOnLocalAccessGroup(List<BulkItemResponseInfo> errors,
            Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap, String rootFolderObjectGUID,
            Map.Entry<String, List<C>> userSIDToPermissionSpecsEntry, String roleId) {
        // A root grant counts if it is in the request and still valid, or already exists, for this
        // SID and role. Example: an existing root grant on role R plus a new grant on local group
        // G for R marks G's spec redundant; a root grant requested together with G also marks only
        // G.
        boolean newPermissionOnRootAccessGroup = userSIDToPermissionSpecsEntry.getValue().stream()
                .filter(i -> i.isValid() && i.getLocalAccessGroupId() != null)
                .anyMatch(i -> i.getRoleId().equals(roleId) &&
                        i.getLocalAccessGroupId().equals(rootFolderObjectGUID));
        boolean existingPermissionOnRootAccessGroup = false;
        if (userSIDToPermissionInfosMap.containsKey(userSIDToPermissionSpecsEntry.getKey())) {
            existingPermissionOnRootAccessGroup = userSIDToPermissionInfosMap.get(userSIDToPermissionSpecsEntry.getKey())
                    .stream()
                    .filter(i -> i.getLocalAccessGroupId() != null)
                    .anyMatch(i -> i.getRoleId().equals(roleId) &&
                            i.getLocalAccessGroupId().equals(rootFolderObjectGUID));
        }
        if (newPermissionOnRootAccessGroup || existingPermissionOnRootAccessGroup) {
            for (C entity : userSIDToPermissionSpecsEntry.getValue()) {
                if (entity.isValid() && entity.getRoleId().equals(roleId) &&
                        entity.getLocalAccessGroupId() != null && !entity.getLocalAccessGroupId().equals(rootFolderObjectGUID)) {
                    this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors,
                            "config.permission.create.local-access-group.permission.redundant.error", HttpStatus.BAD_REQUEST);
                }
            }
        }
    }

    private void validateRedundantPermissionsOnFederationAccessGroup(List<BulkItemResponseInfo> errors,
            Map<String, List<PermissionInfo>> userSIDToPermissionInfosMap, String rootGlobalFolderObjectGUID,
            Map.Entry<String, List<C>> userSIDToPermissionSpecsEntry, String roleId) {
        // Mirrors the local check for federation groups, comparing against the federation root id;
        // the caller skips it when that root id is null.
        boolean newPermissionOnRootGlobalAccessGroup = userSIDToPermissionSpecsEntry.getValue().stream()
                .filter(i -> i.isValid() && i.getFederationAccessGroupId() != null)
                .anyMatch(i -> i.getRoleId().equals(roleId) &&
                        i.getFederationAccessGroupId().equals(rootGlobalFolderObjectGUID));
        boolean existingPermissionOnRootGlobalAccessGroup = false;
        if (userSIDToPermissionInfosMap.containsKey(userSIDToPermissionSpecsEntry.getKey())) {
            existingPermissionOnRootGlobalAccessGroup = userSIDToPermissionInfosMap.get(userSIDToPermissionSpecsEntry.getKey())
                    .stream()
                    .filter(i -> i.getFederationAccessGroupId() != null)
                    .anyMatch(i -> i.getRoleId().equals(roleId) &&
                            i.getFederationAccessGroupId().equals(rootGlobalFolderObjectGUID));
        }
        if (newPermissionOnRootGlobalAccessGroup || existingPermissionOnRootGlobalAccessGroup) {
            for (C entity : userSIDToPermissionSpecsEntry.getValue()) {
                if (entity.isValid() && entity.getRoleId().equals(roleId) &&
                        entity.getFederationAccessGroupId() != null && !entity.getFederationAccessGroupId().equals(rootGlobalFolderObjectGUID)) {
                    this.populateBulkItemResponseInfoAndMarkSpecAsInvalid(entity, errors,
                            "config.permission.create.federation-access-group.permission.redundant.error", HttpStatus.BAD_REQUEST);
                }
            }
        }
    }

    private void deleteLocalPermission(PermissionInfo idTobeDeleted, RoleInfo roleInfo, 
            Map<String, String> userSIDToNameMap,
            Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap) {
        boolean success = false;
        String roleDisplayName = null;
        String userOrGroupDisplayName = null; 
        String folderDisplayName = null;         
        
        try {
            String userSid = idTobeDeleted.getAdUserOrGroupId();
            // computeIfAbsent resolves the display name once per SID across all deletions in the
            // request.
            userSIDToNameMap.computeIfAbsent(idTobeDeleted.getAdUserOrGroupId(), fspHelper::getDisplayName);
            userOrGroupDisplayName = userSIDToNameMap.get(userSid);
            // Group info was cached during validation by checkIfSuperAdmin for every local
            // permission that reaches this point.
            LocalAccessGroupInfo localAccessGroupInfo = localAccessGroupIdToLocalAccessGroupInfoMap.get(idTobeDeleted.getLocalAccessGroupId());
            folderDisplayName = localAccessGroupInfo.getName();
            String adamFolderId = AccessGroupUtil.getAdamFolderId(folderDisplayName);
            String roleCN = LDAPObjectStoreFactories.getCommonName(roleInfo.getRoleDN());
            roleDisplayName = roleInfo.getName();           
            // The local grant is removed by SID, ADAM folder id and role CN, the same key that
            // createPermission_internal receives on creation.
            this.internalPermissionManager.removePermission_internal(vdiContext, userSid, adamFolderId, roleCN);
            permissionManager.refreshMyPermissions(vdiContext);
            success = true;
        } catch (ADAMServerException ase) {
            throw new UnexpectedServerException("config.permission.delete.unexpected.error", null);
        } finally {
            this.sendEvents(success, roleDisplayName, userOrGroupDisplayName, folderDisplayName,
                    EventType.ADMIN_PERMISSION_REMOVED);

        }
    }

    /**
     * Emits one event carrying the role, user or group, and folder names, and only when success is
     * true; callers invoke it from finally, so failed operations produce no event.
     */
    private void sendEvents(boolean success, String roleDisplayName, String userOrGroupDisplayName,
            String folderDisplayName, EventType eventType) {
        if (success) {
            Map<EventAttribute, String> attrs = new EnumMap<EventAttribute, String>(EventAttribute.class);
            attrs.put(EventAttribute.PROP_ROLE_NAME, roleDisplayName);
            attrs.put(EventAttribute.PROP_PERMISSION_ENTITY, userOrGroupDisplayName);
            attrs.put(EventAttribute.PROP_FOLDER_NAME, folderDisplayName);
            this.eventLogger.createAndSendEvent(eventType, attrs);
        }
    }

    private void deleteFederationPermission(PermissionInfo idTobeDeleted, RoleInfo roleInfo, 
            Map<String, String> userSIDToNameMap, 
            Map<String, FederationAccessGroupInfo> federationAccessGroupIdToFederationAccessGroupInfoMap) {
        boolean success = false;
        String roleDisplayName = null;
        String userOrGroupDisplayName = null;
        String folderDisplayName = null;
        try {
            String userSid = idTobeDeleted.getAdUserOrGroupId();
            userSIDToNameMap.computeIfAbsent(idTobeDeleted.getAdUserOrGroupId(), fspHelper::getDisplayName);
            userOrGroupDisplayName = userSIDToNameMap.get(userSid);
            // Federation group info is not cached during validation, so it is fetched here once
            // per group id and reused for later deletions on the same group.
            federationAccessGroupIdToFederationAccessGroupInfoMap.computeIfAbsent(idTobeDeleted.getFederationAccessGroupId(), 
                    federationAccessGroupService::getFederationAccessGroup);
            FederationAccessGroupInfo federationAccessGroupInfo = federationAccessGroupIdToFederationAccessGroupInfoMap.get(idTobeDeleted.getFederationAccessGroupId());
            folderDisplayName = federationAccessGroupInfo.getName();
            String adamFolderId = AccessGroupUtil.getAdamFolderId(folderDisplayName);
            String roleCN = LDAPObjectStoreFactories.getCommonName(roleInfo.getRoleDN());
            roleDisplayName = roleInfo.getName();
            // Unlike local removal, this edits the pod admin role assignments on the folder
            // directly rather than going through the internal permission manager.
            this.removePermission(adamFolderId, roleCN, userSid);
            permissionManager.refreshMyPermissions(vdiContext);
            success = true;
        } catch (ADAMServerException ase) {
            throw new UnexpectedServerException("config.permission.delete.unexpected.error", null);
        } finally {
            this.sendEvents(success, roleDisplayName, userOrGroupDisplayName, FEDERATION + folderDisplayName,
                    EventType.ADMIN_PERMISSION_REMOVED);
        }
    }

    /**
     * Matches a super admin permission when SID, role id against role CN, and folder id all agree
     * ignoring case, and the entity type is FOLDER.
     */
    private boolean isSuperAdminPermission(String adamFolderId, String userSid, String roleCn,
            AdminPermission superAdminPermission) {
        String userOrGroupSID = superAdminPermission.getUserOrGroupSID();
        AdminRole role = superAdminPermission.getRole();
        AdminEntity entity = superAdminPermission.getEntity();
        return userOrGroupSID.equalsIgnoreCase(userSid) && role.getId().equalsIgnoreCase(roleCn)
                && entity.getType() == AdminEntity.EntityType.FOLDER && entity.getId().equalsIgnoreCase(adamFolderId);
    }

    /**
     * An ADAM failure becomes UnexpectedServerException, which deletePermissions does not catch,
     * so the whole delete request fails before any removal.
     */
    private List<AdminPermission> getSuperAdmins() {
        try {
            return permissionManager.getSuperPermissions(vdiContext);
        } catch (ADAMServerException ase) {
            throw new UnexpectedServerException("config.permission.delete.super.admin.find.unexpected.error", null);
        }
    }

    private void removePermission(String adamGlobalFolderId, String roleCn, String userSid) throws ADAMServerException {

        // Conflicts are not cleansed while listing, so conflicted member entries stay visible to
        // the handling below.
        List<AdamPodAdminRoleAssignment> assignments = this.findPodAdminRoleEntry(adamGlobalFolderId, roleCn, false );

        // Every matching assignment on the folder is processed with its own fresh retained set, so
        // a SID present in several assignments for the role is handled in each.
        for (AdamPodAdminRoleAssignment assignment : assignments) {
            Set<String> retainedMembers = new HashSet<>();
            List<String> memberFSPDNs = assignment.getMembers();
            if (memberFSPDNs != null) {
                // Both tests are substring matches on the member DN strings: the first needs the
                // conflict marker and the SID in one entry, the second only the SID. Assignments
                // with a null member list are skipped.
                boolean hasConflictedEntries = memberFSPDNs
                        .stream()
                        .anyMatch(i -> i.contains("\\0ACNF:") && i.contains(userSid));
                boolean hasUserSid = memberFSPDNs.stream()
                        .anyMatch(i -> i.contains(userSid));
                handleConflictsAndRemovePermission(adamGlobalFolderId, userSid, assignment, retainedMembers,
                        memberFSPDNs, hasConflictedEntries, hasUserSid);
            }
        }
    }

    private void handleConflictsAndRemovePermission(String adamGlobalFolderId, String userSid, AdamPodAdminRoleAssignment assignment, Set<String> retainedMembers,
            List<String> memberFSPDNs, boolean hasConflictedEntries, boolean hasUserSid) throws ADAMServerException {
        // When conflicts exist, every member whose SID differs from this SID is kept. Its common name is
        // stripped of the conflict marker and rebuilt as a member attribute, and the set replaces
        // the member list in one call. Because retainedMembers is a Set, two conflict copies of
        // the same member collapse into one entry.
        if (hasConflictedEntries) {
            for (String fspDN : memberFSPDNs) {
                String cnName = LDAPObjectStoreFactories.getCommonName(fspDN);
                String memberSid = Utility.cleanseConflict(cnName);
                if (!memberSid.equals(userSid)) {
                    retainedMembers.add(Utility.buildMemberAttribute(memberSid));
                }
            }
            this.podAdminRoleAssignmentMan.replaceMembers(vdiContext, assignment.getCn(), retainedMembers, adamGlobalFolderId);
        } else if (hasUserSid) {
            // Without conflicts, only the member attribute built from this SID is removed; an
            // assignment in which the SID never appears is left untouched.
            this.podAdminRoleAssignmentMan.removeMembers(vdiContext, assignment.getCn(), List.of(Utility.buildMemberAttribute(userSid)), adamGlobalFolderId);
        }
    }

    private List<PermissionInfo> getValidPermissionInfosForDelete(Set<String> ids, List<BulkItemResponseInfo> errors,
    		Map<String, PermissionInfo> permissionInfoIdToPermissionInfoMap, Map<String, RoleInfo> roleIdToRoleInfoMap,
            Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap) {
        // Runs first and shrinks ids, so the pairing check below sees only ids that exist and
        // passed the forensics and last-super-admin rules.
        this.validatePermissionIds(ids, errors, permissionInfoIdToPermissionInfoMap, roleIdToRoleInfoMap, localAccessGroupIdToLocalAccessGroupInfoMap);

        if(FederationUtil.isPodFederationInitialized()) {
            this.validatePermissionRemovalOnRoleApplicableToFAG(ids, errors, permissionInfoIdToPermissionInfoMap, roleIdToRoleInfoMap);
        }
        // Every id still in the set maps to a known permission; the null filter keeps any lookup
        // miss out of the result.
        return ids.stream()
                .map(permissionInfoIdToPermissionInfoMap::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private void validatePermissionRemovalOnRoleApplicableToFAG(Set<String> ids, List<BulkItemResponseInfo> errors,
            Map<String, PermissionInfo> permissionInfoIdToPermissionInfoMap, Map<String, RoleInfo> roleIdToRoleInfoMap) {
        // Deletions are grouped by SID, and existing permissions on each affected role are grouped
        // by SID, so each user/role pair can be judged on what would remain.
        Map<String, List<PermissionInfo>> userSIDToPermissionInfosToBeDeletedMap = new HashMap<>();
        Map<String, List<PermissionInfo>> userSIDToExistingPermissionInfosMap = new HashMap<>();
        this.populateUserToPermissionInfoMap(ids, permissionInfoIdToPermissionInfoMap,
                userSIDToPermissionInfosToBeDeletedMap, userSIDToExistingPermissionInfosMap, roleIdToRoleInfoMap);
        for (Map.Entry<String, List<PermissionInfo>> userSIDToPermissionInfoToBeDeletedEntry : userSIDToPermissionInfosToBeDeletedMap.entrySet()) {
            Set<String> roleIds = userSIDToPermissionInfoToBeDeletedEntry.getValue().stream()
                    .map(PermissionInfo::getRoleId).collect(Collectors.toSet());
            for (String roleId : roleIds) {
                RoleInfo roleInfo = roleIdToRoleInfoMap.get(roleId);
                Set<String> permissionIdsToBeDeletedSet = userSIDToPermissionInfoToBeDeletedEntry.getValue().stream()
                        .filter(i -> i.getRoleId().equals(roleId))
                        .map(PermissionInfo::getId)
                        .collect(Collectors.toSet());
                // What remains for this SID and role after the request: its existing permissions
                // on the role minus the ids being deleted.
                Set<PermissionInfo> existingPermissionSetPostDelete = userSIDToExistingPermissionInfosMap.get(userSIDToPermissionInfoToBeDeletedEntry.getKey())
                        .stream()
                        .filter(i -> i.getRoleId().equals(roleId))
                        .filter(i -> !permissionIdsToBeDeletedSet.contains(i.getId()))
                        .collect(Collectors.toSet());
                boolean hasPermissionForAccessGroup = existingPermissionSetPostDelete
                        .stream()
                        .anyMatch(i -> i.getLocalAccessGroupId() != null);
                boolean hasPermissionForGlobalAccessGroup = existingPermissionSetPostDelete
                        .stream()
                        .anyMatch(i -> i.getFederationAccessGroupId() != null);
                boolean roleApplicableToAG = roleInfo.isAppliesToLocalAccessGroup();
                boolean roleApplicableToFAG = roleInfo.isAppliesToFederationAccessGroup();
                // Example: a role that applies to both kinds, with grants on local L1 and
                // federation F1 for one SID. Deleting F1 alone leaves only L1, so F1's id is
                // removed from ids and reported BAD_REQUEST; deleting both leaves nothing and
                // passes; deleting L1 while L2 and F1 remain also passes.
                validateFAGAndAGPermissionPostDelete(ids,
                        errors, permissionIdsToBeDeletedSet, hasPermissionForAccessGroup,
                        hasPermissionForGlobalAccessGroup, roleApplicableToAG, roleApplicableToFAG);
                // For a role that applies only to federation groups, a deletion that leaves a
                // local grant with no federation grant is rejected the same way under its own key;
                // this and the rule above cannot both fire, since they need opposite values of
                // roleApplicableToAG.
                if (!roleApplicableToAG && roleApplicableToFAG && hasPermissionForAccessGroup && !hasPermissionForGlobalAccessGroup) {
                    ids.removeAll(permissionIdsToBeDeletedSet);
                    for (String permissionId : permissionIdsToBeDeletedSet) {
                        this.populateBulkItemResponseInfo(permissionId, errors,
                                "config.permission.delete.federation_access_group.permission.unsupported.error",
                                HttpStatus.BAD_REQUEST);
                    }
                }

            }
        }
    }

    private void validateFAGAndAGPermissionPostDelete(Set<String> ids, List<BulkItemResponseInfo> errors,
            Set<String> permissionIdsToBeDeletedSet, boolean hasPermissionForAccessGroup,
            boolean hasPermissionForGlobalAccessGroup, boolean roleApplicableToAG, boolean roleApplicableToFAG) {
        if (roleApplicableToAG && roleApplicableToFAG && ((hasPermissionForAccessGroup && !hasPermissionForGlobalAccessGroup) ||
                (!hasPermissionForAccessGroup && hasPermissionForGlobalAccessGroup))) {
            ids.removeAll(permissionIdsToBeDeletedSet);
            for (String permissionId : permissionIdsToBeDeletedSet) {
                this.populateBulkItemResponseInfo(permissionId, errors,
                        "config.permission.delete.local_access_group.or.federation_access_group.permission.unsupported.error",
                        HttpStatus.BAD_REQUEST);
            }
        }
    }

    /**
     * ids has already passed validatePermissionIds, so every id here is present in the map.
     */
    private void populateUserToPermissionInfoMap(Set<String> ids,
            Map<String, PermissionInfo> permissionInfoIdToPermissionInfoMap,
            Map<String, List<PermissionInfo>> userSIDToPermissionInfoToBeDeletedMap,
            Map<String, List<PermissionInfo>> userSIDToExisistingPermissionInfoMap, Map<String, RoleInfo> roleIdToRoleInfoMap) {
        for (String permissionId : ids) {
            PermissionInfo permissionInfo = permissionInfoIdToPermissionInfoMap.get(permissionId);
            this.populateExistingUserToPermissionInfosMap(userSIDToExisistingPermissionInfoMap, permissionInfo.getRoleId(), roleIdToRoleInfoMap,
                    permissionInfoIdToPermissionInfoMap);
            this.populateUserToDeletePermissionInfoMap(userSIDToPermissionInfoToBeDeletedMap, permissionInfo);
        }
    }

    /**
     * Groups the permissions to delete by SID without deduplication; ids come from a set, so each
     * permission appears once.
     */
    private void populateUserToDeletePermissionInfoMap(
            Map<String, List<PermissionInfo>> userSIDToPermissionInfoToBeDeletedMap, PermissionInfo permissionInfo) {
        if (!userSIDToPermissionInfoToBeDeletedMap.containsKey(permissionInfo.getAdUserOrGroupId())) {
            userSIDToPermissionInfoToBeDeletedMap.put(permissionInfo.getAdUserOrGroupId(), new ArrayList<>());
        }
        userSIDToPermissionInfoToBeDeletedMap.get(permissionInfo.getAdUserOrGroupId()).add(permissionInfo);

    }

    private void validatePermissionIds(Set<String> ids, List<BulkItemResponseInfo> errors,
            Map<String, PermissionInfo> permissionInfoIdToPermissionInfoMap, 
            Map<String, RoleInfo> roleIdToRoleInfoMap, 
            Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap) {
        Set<String> invalidPermissionIds = new HashSet<>();
        // Super admin permissions are fetched once for the whole request and compared against
        // every local permission below.
        List<AdminPermission> superAdminPermissions = getSuperAdmins();
        List<String> superAdminToBeDeleted = new ArrayList<>();
        for (String permissionId : ids) {
            // An unknown id gets NOT_FOUND and is removed from ids once the loop ends.
            if (!permissionInfoIdToPermissionInfoMap.containsKey(permissionId)) {
                invalidPermissionIds.add(permissionId);
                this.populateBulkItemResponseInfo(permissionId, errors, "config.permission.find.error", HttpStatus.NOT_FOUND);
            } else {
                PermissionInfo permissionInfo = permissionInfoIdToPermissionInfoMap.get(permissionId);
                String roleId = permissionInfo.getRoleId();
                // Each role is fetched once and cached; the removal loop and the pairing check
                // later read the same cache.
                roleIdToRoleInfoMap.computeIfAbsent(roleId, i -> this.roleService.getRole(i, false) );
                // Same FORENSICS rule as on creation: only a super admin may delete such a
                // permission, and FORBIDDEN here raises the event with the permission id.
                if(!this.performForensicsPrivilegeCheck(roleIdToRoleInfoMap.get(roleId))) {
                	invalidPermissionIds.add(permissionId);
                    this.populateBulkItemResponseInfo(permissionId, errors, "config.permission.role.forensics.non.super.admin.permission.error", HttpStatus.FORBIDDEN);
                } else {
                	// Only local permissions are compared with the super admin list; federation
                	// permissions skip this test.
                	if(permissionInfo.getLocalAccessGroupId() != null) {
                		boolean isSuperAdminPermission = checkIfSuperAdmin(permissionInfo,
                                roleIdToRoleInfoMap.get(permissionInfo.getRoleId()),
                                localAccessGroupIdToLocalAccessGroupInfoMap, 
                                superAdminPermissions);
	                    if (isSuperAdminPermission) {
	                        superAdminToBeDeleted.add(permissionId);
	                    }
                	}
                }
            }
        }
        // If the request would remove every super admin permission, the first such id in the
        // iteration order of ids is kept and reported BAD_REQUEST while the others proceed.
        // Example: two super admin permissions, both requested, give 2 equal to 2, so one of them
        // stays.
        if (superAdminPermissions.size() == superAdminToBeDeleted.size()) {
            String retainedSuperAdminPermissionId = superAdminToBeDeleted.get(0);
            invalidPermissionIds.add(retainedSuperAdminPermissionId);
            this.populateBulkItemResponseInfo(retainedSuperAdminPermissionId, errors,
                    "config.permission.delete.last.super.admin.permission.unsupported.error",
                    HttpStatus.BAD_REQUEST);
        }
        // All rejected ids are removed in one step after the loop; later steps rely on ids holding
        // only accepted ones.
        ids.removeAll(invalidPermissionIds);
    }
    
    /**
     * Returns false only for a role carrying the FORENSICS privilege when the caller is not a
     * super admin; any other role passes.
     */
    private boolean performForensicsPrivilegeCheck(RoleInfo role) {
        if(role.getPrivileges().contains(RolePrivilegeEnums.Privilege.FORENSICS)) {
            return permissionHelper.isSuperAdmin();
        }
        return true;
    }

    private boolean checkIfSuperAdmin(PermissionInfo permissionInfo, RoleInfo roleInfo,
            Map<String, LocalAccessGroupInfo> localAccessGroupIdToLocalAccessGroupInfoMap,
            List<AdminPermission> superAdminPermissions) {
        // The local group info fetched here goes into the shared cache that deleteLocalPermission
        // later reads; the ADAM folder id is derived from the group name the same way as on
        // creation.
        localAccessGroupIdToLocalAccessGroupInfoMap.computeIfAbsent(permissionInfo.getLocalAccessGroupId(), 
                localAccessGroupService::getLocalAccessGroup);
        LocalAccessGroupInfo localAccessGroupInfo = localAccessGroupIdToLocalAccessGroupInfoMap.get(
                permissionInfo.getLocalAccessGroupId());
        String folderDisplayName = localAccessGroupInfo.getName();
        String adamFolderId = AccessGroupUtil.getAdamFolderId(folderDisplayName);
        String roleCN = LDAPObjectStoreFactories.getCommonName(roleInfo.getRoleDN());
        return superAdminPermissions
                .stream()
                .anyMatch(i -> this.isSuperAdminPermission(adamFolderId, permissionInfo.getAdUserOrGroupId(),
                        roleCN, i));
    }

    /**
     * Delete-side counterpart of populateBulkItemResponseInfoAndMarkSpecAsInvalid: the entry
     * carries the permission id and no key map, and FORBIDDEN raises the insufficient-permission
     * event for that id.
     */
    private void populateBulkItemResponseInfo(String id, List<BulkItemResponseInfo> errors, String errorKey,
            HttpStatus httpStatus) {
        BulkItemResponseInfo responseInfo = new BulkItemResponseInfo(errorKey, null, id, (String)null, httpStatus);
        errors.add(responseInfo);
        if (httpStatus == HttpStatus.FORBIDDEN) {
            this.permissionHelper.createInsufficientPermissionErrorEvent(id);
        }
    }

    /**
     * Both public operations require GLOBAL_PERMISSION_MANAGEMENT; the error key passed in names
     * which operation was refused.
     */
    private void enforcePermissionManagementPrivilege(String errorKey) {
        this.permissionHelper.enforcePrivileges(errorKey, null, List.of(AdminPrivilege.GLOBAL_PERMISSION_MANAGEMENT));
    }
}
