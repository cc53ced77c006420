/*
 * Decides whether the current REST caller holds admin privileges at the root, on a named folder
 * (access group), or on the folder that owns a given resource, and turns a failed check into a
 * logged event plus InsufficientPermissionException. Privileges come from AuthenticationUtil as
 * maps from folder name to privilege sets, one family for local folders and one for global
 * folders, and a folder with no entry falls back to the root "/" entry. Resource checks first
 * resolve the resource ID to an access-group name through the ResourceType strategies, which read
 * the folder DN from an LDAP object store or a folder manager, and then run the folder check. The
 * filter builders turn the set of permitted folder DNs into an AttrFilter that limits queries to
 * those folders, and they return the caller's filter unchanged when the root folder is permitted.
 * The event-raising methods read the current servlet request, so they must run on a request
 * thread.
 */
package com.vmware.vdi.rest.auth.helper;

import com.vmware.vdi.adamwrapper.adam.AdamFolderManager;
import com.vmware.vdi.adamwrapper.adam.AdamGlobalFolderManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.FolderAttrFilterException;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.util.AuthenticationUtil;
import com.vmware.vdi.rest.common.config.ApplicationContextProvider;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.util.AccessGroupUtil;
import com.vmware.vdi.rest.federation.util.FederationUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * A Spring component whose only field is the injected event logger; every check reads privileges
 * through AuthenticationUtil, so results depend on the principal of the current call.
 */
@Component
public class PermissionHelper {
    private static final Logger LOGGER = Logger.getLogger(PermissionHelper.class);

    /**
     * Attribute definition for the admin folder DN. It is the only attribute requested when a
     * store is built for a resource lookup, so the fetched partial objects carry just the folder
     * DN.
     */
    private static final AttrDefn<String> ADMIN_FOLDER_DN_ATTR =
            new AttrDefn<>("$folderDN", "pae-AdminFolderDN", LDAPAttrTransform.STRING, null);
    /**
     * Trace message for a resource ID that matches no object; the lookups append the ID after a
     * colon.
     */
    private static final String RESOURCE_NOT_FOUND_MSG = "Failed to find the resource " +
            "for given Id";
    private static final String ACCESS_GROUP_UNKNOWN_MSG = "Unexpected error found while" +
            " fetching resource";

    /**
     * Sends the permission-failure event; only the createInsufficientPermissionErrorEvent
     * overloads use it.
     */
    private final RestEventLogger restEventLogger;

    @Autowired
    public PermissionHelper(RestEventLogger restEventLogger) {
        this.restEventLogger = restEventLogger;
    }

    /**
     * Maps a resource ID to the name of the access group (folder) that owns it; the lambdas at the
     * end of the class implement it.
     */
    @FunctionalInterface
    private interface AccessGroupStrategy {
        String getAccessGroupForResourceId(String resourceId);
    }

    /**
     * Resource kinds that can be checked by ID. Each constant delegates to one strategy field, and
     * MANAGED_MACHINE and RDS_SERVER share the machine store lookup.
     */
    public enum ResourceType implements AccessGroupStrategy {
        APPLICATION_POOL(APP_POOL_STRATEGY),
        DESKTOP_POOL(DESKTOP_POOL_STRATEGY),
        FARM(FARM_STRATEGY),
        GLOBAL_ACCESS_GROUP(GLOBAL_ACCESS_GROUP_STRATEGY),
        LOCAL_ACCESS_GROUP(LOCAL_ACCESS_GROUP_STRATEGY),
        MANAGED_MACHINE(MACHINE_STRATEGY),
        PERSISTENT_DISK(PERSISTENT_DISK_STRATEGY),
        RDS_SERVER(MACHINE_STRATEGY),
        GLOBAL_DESKTOP_ENTITLEMENT(GDE_STRATEGY),
        GLOBAL_APPLICATION_ENTITLEMENT(GAE_STRATEGY);

        private final AccessGroupStrategy accessGroupStrategy;

        ResourceType(AccessGroupStrategy accessGroupStrategy) {
            this.accessGroupStrategy = accessGroupStrategy;
        }

        /**
         * Pure delegation to the constant's strategy, so callers only need the enum value.
         */
        @Override
        public String getAccessGroupForResourceId(String id) {
            return accessGroupStrategy.getAccessGroupForResourceId(id);
        }
    }

    /**
     * Calls the pod-federation check first and only then runs the same store lookup that the local
     * strategies use.
     */
    private static String getGlobalAccessGroupFromLdapFactoryById(LDAPObjectStoreFactories.LDAPObjectStoreFactory factory,
                                                                  String id) {
        FederationUtil.enforcePodFederationInitialized();
        return getAccessGroupFromLdapFactoryById(factory, id);
    }

    /**
     * Builds an object store from the given factory that loads only the folder DN attribute,
     * fetches the object by its GUID and converts that DN to an access-group name. A missing
     * object becomes EntityNotFoundException carrying the ID; any other data-layer error becomes
     * UnexpectedServerException.
     */
    private static String getAccessGroupFromLdapFactoryById(LDAPObjectStoreFactories.LDAPObjectStoreFactory factory,
                                                            String id) {
        try {
            // The DAL context comes from the Spring application context on every call because this
            // method is static and cannot take injected beans.
            DefaultDALContext defaultDALContext =
                    ApplicationContextProvider.getApplicationContext().getBean(DefaultDALContext.class);
            DALObjectStore store = factory.createObjectStore(defaultDALContext, AttrDefn.asList(ADMIN_FOLDER_DN_ATTR));
            DALObjectStore.DALPartialObject partialObject = store.getByObjectGUID(id);
            String folderDn = partialObject.get(ADMIN_FOLDER_DN_ATTR);
            return AccessGroupUtil.getAccessGroupNameFromFolderDn(folderDn);
        } catch (ObjectNotFound e) {
            LOGGER.trace(RESOURCE_NOT_FOUND_MSG + ":" + id, e);
            throw new EntityNotFoundException("common.entity.not.found.error", null, id, e);
        } catch (DataLayerException e) {
            LOGGER.trace(ACCESS_GROUP_UNKNOWN_MSG, e);
            throw new UnexpectedServerException("common.fetch.resource.error", null, e);
        }
    }

    /**
     * Resolves a local access-group ID by loading the whole map of folder object GUIDs to DNs and
     * looking the ID up. An absent ID is reported as EntityNotFoundException, and an ADAM server
     * error as UnexpectedServerException.
     */
    private static String getAccessGroupById(String id) {
        try {
            VDIContext vdiContext =
                    ApplicationContextProvider.getApplicationContext().getBean(VDIContext.class);
            Map<String, String> adamFolderObjectGuidToDnMap =
                    AdamFolderManager.getInstance().getAdamFolderByObjectGUID(vdiContext);
            String folderDn = adamFolderObjectGuidToDnMap.get(id);
            if (folderDn == null) {
                LOGGER.trace(RESOURCE_NOT_FOUND_MSG + ":" + id);
                throw new EntityNotFoundException("common.entity.not.found.error", null, id);
            }
            return AccessGroupUtil.getAccessGroupNameFromFolderDn(folderDn);
        } catch (ADAMServerException e) {
            LOGGER.trace(ACCESS_GROUP_UNKNOWN_MSG, e);
            throw new UnexpectedServerException("common.fetch.resource.error", null, e);
        }
    }

    /**
     * Same steps as the local variant but reads the global folder map, so an ID that only exists
     * as a local folder is not found here.
     */
    private static String getGlobalAccessGroupById(String id) {
        try {
            VDIContext vdiContext =
                    ApplicationContextProvider.getApplicationContext().getBean(VDIContext.class);
            Map<String, String> globalAdamFolderObjectGuidToDnMap =
                    AdamGlobalFolderManager.getInstance().getAdamGlobalFolderIdToDnMap(vdiContext);

            String folderDn = globalAdamFolderObjectGuidToDnMap.get(id);
            if (folderDn == null) {
                LOGGER.trace(RESOURCE_NOT_FOUND_MSG + ":" + id);
                throw new EntityNotFoundException("common.entity.not.found.error", null, id);
            }
            return AccessGroupUtil.getAccessGroupNameFromFolderDn(folderDn);
        } catch (ADAMServerException e) {
            LOGGER.trace(ACCESS_GROUP_UNKNOWN_MSG, e);
            throw new UnexpectedServerException("common.fetch.resource.error", null, e);
        }
    }

    /**
     * Union of the privileges granted on the local root and on the global root. The folder-less
     * checks use it, so a privilege held only on a child folder does not count.
     */
    private static Set<AdminPrivilege> getRootPrivilegeSetOfUser() {
        Set<AdminPrivilege> privileges = new HashSet<>();
        privileges.addAll(getLocalRootPrivilegeSetOfUser());
        privileges.addAll(getGlobalRootPrivilegeSetOfUser());
        return privileges;
    }

    /**
     * Collects every privilege set stored under the "/" key across all of the principal's local
     * privilege maps; the null filter skips maps that have no root entry.
     */
    private static Set<AdminPrivilege> getLocalRootPrivilegeSetOfUser() {
        return AuthenticationUtil.getPrincipalUserEffectivePrivileges().
                stream().
                map(privilegeMap -> privilegeMap.get("/")).
                filter(Objects::nonNull).
                flatMap(Collection::stream).
                collect(Collectors.toSet());
    }

    /**
     * Global-root counterpart, reading the principal's global folder privilege maps.
     */
    private static Set<AdminPrivilege> getGlobalRootPrivilegeSetOfUser() {
        return AuthenticationUtil.getPrincipalUserEffectiveGlobalFolderPrivileges().
                stream().
                map(privilegeMap -> privilegeMap.get("/")).
                filter(Objects::nonNull).
                flatMap(Collection::stream).
                collect(Collectors.toSet());
    }

    /**
     * Union of every privilege on every folder, local and global. Example: local {"/": [A]} and
     * global {"x": [B]} give {A, B}.
     */
    private static Set<AdminPrivilege> getFullPrivilegeSetOfUser() {
        Set<AdminPrivilege> localFolderPrivileges = AuthenticationUtil.getPrincipalUserEffectivePrivileges().
                stream().
                map(Map::values).
                flatMap(Collection::stream).
                flatMap(Collection::stream).
                collect(Collectors.toSet());

        Set<AdminPrivilege> globalFolderPrivileges = AuthenticationUtil.getPrincipalUserEffectiveGlobalFolderPrivileges().
                stream().
                map(Map::values).
                flatMap(Collection::stream).
                flatMap(Collection::stream).
                collect(Collectors.toSet());

        Set<AdminPrivilege> privileges = new HashSet<>();
        privileges.addAll(localFolderPrivileges);
        privileges.addAll(globalFolderPrivileges);
        return privileges;
    }

    /**
     * Looks up the lowercased folder name in each local privilege map and merges the hits, so a
     * match needs a lowercase map key. A name with no entry anywhere inherits the local root
     * privileges.
     */
    private static Set<AdminPrivilege> getFolderPrivilegeSetOfUser(String folder) {
        Set<AdminPrivilege> folderPrivilegeSet = AuthenticationUtil.getPrincipalUserEffectivePrivileges().
                stream().
                map(privilegeMap -> privilegeMap.get(folder.toLowerCase())).
                filter(Objects::nonNull).
                flatMap(Collection::stream).
                collect(Collectors.toSet());
        // The fallback applies only when the folder has no privileges at all. Example: a user with
        // [A] on "/" and nothing on "sales" gets {A} for "sales", but a user with [B] on "sales"
        // gets just {B}, without the root's A.
        if (folderPrivilegeSet.isEmpty()) {
            // /'s privilege set will be checked.
            folderPrivilegeSet = getLocalRootPrivilegeSetOfUser();
        }
        return folderPrivilegeSet;
    }

    /**
     * Global-folder twin of the previous method; its fallback is the global root, never the local
     * one.
     */
    private static Set<AdminPrivilege> getGlobalFolderPrivilegeSetOfUser(String folder) {
        Set<AdminPrivilege> folderPrivilegeSet = AuthenticationUtil.getPrincipalUserEffectiveGlobalFolderPrivileges().
                stream().
                map(privilegeMap -> privilegeMap.get(folder.toLowerCase())).
                filter(Objects::nonNull).
                flatMap(Collection::stream).
                collect(Collectors.toSet());
        if (folderPrivilegeSet.isEmpty()) {
            // /'s privilege set will be checked.
            folderPrivilegeSet = getGlobalRootPrivilegeSetOfUser();
        }
        return folderPrivilegeSet;
    }

    /**
     * True only when every required privilege is in the source set. A null or empty value on
     * either side yields false, so an empty requirement denies rather than grants. Example: source
     * {A, B} with required [A] is true; with required [A, C] it is false.
     */
    private static boolean checkAllRequiredPrivilegesFromSourcePrivileges(Set<AdminPrivilege> sourcePrivileges,
                                                                   List<AdminPrivilege> requiredPrivileges) {
        if (sourcePrivileges == null || sourcePrivileges.isEmpty() ||
                requiredPrivileges == null || requiredPrivileges.isEmpty()) {
            return false;
        }
        return sourcePrivileges.containsAll(requiredPrivileges);
    }

    /**
     * True when at least one required privilege is in the source set, with the same false result
     * for null or empty inputs. Example: source {A} with required [B, A] is true.
     */
    private static boolean checkAtLeastOneRequiredPrivilegeFromSourcePrivileges(Set<AdminPrivilege> sourcePrivileges,
                                                                                List<AdminPrivilege> requiredPrivileges) {
        if (sourcePrivileges == null || sourcePrivileges.isEmpty() ||
                requiredPrivileges == null || requiredPrivileges.isEmpty()) {
            return false;
        }
        return requiredPrivileges.stream().
                anyMatch(sourcePrivileges::contains);
    }

    /**
     * Checks that all privileges are held on the named folder. Only the first privilege decides
     * whether the global or the local folder maps are read, so the list must be non-empty and the
     * other entries are checked against that same family.
     */
    public boolean checkPrivilegesOnFolder(List<AdminPrivilege> privileges, String folder) {
        Set<AdminPrivilege> folderPrivilegeSet;
        if (privileges.get(0).isGlobalAccessGroupApplicablePrivilege()) {
            folderPrivilegeSet = getGlobalFolderPrivilegeSetOfUser(folder);
        } else {
            folderPrivilegeSet = getFolderPrivilegeSetOfUser(folder);
        }
        return checkAllRequiredPrivilegesFromSourcePrivileges(folderPrivilegeSet, privileges);
    }

    /**
     * Any-of counterpart of checkPrivilegesOnFolder, with the same first-element choice between
     * global and local maps.
     */
    private static boolean checkAtLeastOnePrivilegeOnFolder(List<AdminPrivilege> privileges, String folder) {
        Set<AdminPrivilege> folderPrivilegeSet;
        if (privileges.get(0).isGlobalAccessGroupApplicablePrivilege()) {
            folderPrivilegeSet = getGlobalFolderPrivilegeSetOfUser(folder);
        } else {
            folderPrivilegeSet = getFolderPrivilegeSetOfUser(folder);
        }
        return checkAtLeastOneRequiredPrivilegeFromSourcePrivileges(folderPrivilegeSet, privileges);
    }

    /**
     * Builds an OR of case-insensitive equality tests on the folder DN attribute, one per
     * permitted DN, and ANDs it with the caller's filter when there is one. Example: DNs {d1, d2}
     * and filter f give And(Or(eq d1, eq d2), f); with a null filter only the Or is returned.
     */
    private static AttrFilter buildFolderAttrFilter(AttrDefn<String> folderDnAttrDefn,
                                                    AttrFilter filter,
                                                    Set<String> folderDns) {
        List<AttrFilter> folderFilters = folderDns.stream()
                .map(folderDn -> AttrFilter.EqualsIgnoreCase(folderDnAttrDefn, folderDn))
                .collect(Collectors.toList());
        AttrFilter folderFilter = AttrFilter.Or(folderFilters);
        return filter == null ? folderFilter : AttrFilter.And(folderFilter, filter);
    }

    /**
     * Returns the DN of each local folder whose privilege set contains all the given privileges.
     * An empty list matches every folder, because containsAll of an empty list is true. Folder "/"
     * becomes the root groups DN, which the filter builders test for so they can skip filtering.
     */
    public Set<String> getPermittedFolderDNs(List<AdminPrivilege> privileges) {
        return AuthenticationUtil.getPrincipalUserEffectivePrivileges().
                stream().
                map(Map::entrySet).
                flatMap(Collection::stream).
                filter(privMapEntry -> privMapEntry.getValue().
                        containsAll(privileges)).
                map(Map.Entry::getKey).
                map(PermissionHelper::transformFolderToDN).
                collect(Collectors.toSet());
    }

    /**
     * Global version, which builds the DNs under the global root.
     */
    public Set<String> getPermittedGlobalFolderDNs(List<AdminPrivilege> privileges) {
        return AuthenticationUtil.getPrincipalUserEffectiveGlobalFolderPrivileges().
                stream().
                map(Map::entrySet).
                flatMap(Collection::stream).
                filter(privMapEntry -> privMapEntry.getValue().
                        containsAll(privileges)).
                map(Map.Entry::getKey).
                map(PermissionHelper::transformGlobalFolderToDN).
                collect(Collectors.toSet());
    }

    /**
     * Returns the DNs of local folders that hold any one of the given privileges; unlike the
     * all-of variant, an empty list matches no folder.
     */
    public Set<String> getPermittedFolderDNsWithAtleastOnePrivilege(List<AdminPrivilege> privileges) {
        return AuthenticationUtil.getPrincipalUserEffectivePrivileges().
                stream().
                map(Map::entrySet).
                flatMap(Collection::stream).
                filter(privMapEntry -> privMapEntry.getValue().
                        stream().
                        anyMatch(privileges::contains)).
                map(Map.Entry::getKey).
                map(PermissionHelper::transformFolderToDN).
                collect(Collectors.toSet());
    }

    /**
     * Global version of the any-of folder DN lookup.
     */
    public Set<String> getPermittedGlobalFolderDNsWithAtleastOnePrivilege(List<AdminPrivilege> privileges) {
        return AuthenticationUtil.getPrincipalUserEffectiveGlobalFolderPrivileges().
                stream().
                map(Map::entrySet).
                flatMap(Collection::stream).
                filter(privMapEntry -> privMapEntry.getValue().
                        stream().
                        anyMatch(privileges::contains)).
                map(Map.Entry::getKey).
                map(PermissionHelper::transformGlobalFolderToDN).
                collect(Collectors.toSet());
    }

    /**
     * Folder-less check: all privileges must be held at the root, with the local and global roots
     * pooled. Example: A on the local root and B on the global root together satisfy [A, B].
     */
    public boolean checkPrivileges(List<AdminPrivilege> privileges) {
        Set<AdminPrivilege> rootPrivilegeSet = getRootPrivilegeSetOfUser();
        return checkAllRequiredPrivilegesFromSourcePrivileges(rootPrivilegeSet, privileges);
    }

    /**
     * Any-of check against the same pooled root privileges.
     */
    public boolean checkAtLeastOnePrivilege(List<AdminPrivilege> privileges) {
        Set<AdminPrivilege> rootPrivilegeSet = getRootPrivilegeSetOfUser();
        return checkAtLeastOneRequiredPrivilegeFromSourcePrivileges(rootPrivilegeSet, privileges);
    }

    /**
     * Passes if any of the privileges is held on any folder at all, local or global, root or not.
     */
    public boolean checkAtLeastOnePrivilegeOnAnyFolder(List<AdminPrivilege> privileges) {
        Set<AdminPrivilege> fullPrivilegeSet = getFullPrivilegeSetOfUser();
        return checkAtLeastOneRequiredPrivilegeFromSourcePrivileges(fullPrivilegeSet, privileges);
    }

    /**
     * Resolves the resource to its access group first; an unknown ID throws from the strategy
     * instead of returning false.
     */
    public boolean checkPrivilegesForResourceId(String resourceId,
                                                PermissionHelper.ResourceType resourceIdType,
                                                List<AdminPrivilege> privileges) {
        String accessGroup = resourceIdType.getAccessGroupForResourceId(resourceId);
        return checkPrivilegesOnFolder(privileges, accessGroup);
    }

    /**
     * Any-of counterpart; the same exceptions escape from the ID lookup.
     */
    public boolean checkAtLeastOnePrivilegeForResourceId(String resourceId,
                                                         PermissionHelper.ResourceType resourceIdType,
                                                         List<AdminPrivilege> privileges) {
        String accessGroup = resourceIdType.getAccessGroupForResourceId(resourceId);
        return checkAtLeastOnePrivilegeOnFolder(privileges, accessGroup);
    }

    /**
     * Reduces the folder DN to an access-group name, then applies the same global-or-local choice
     * as checkPrivilegesOnFolder.
     */
    public boolean checkPrivilegesOnFolderDn(List<AdminPrivilege> privileges, String folderDn) {
        String folder = AccessGroupUtil.getAccessGroupNameFromFolderDn(folderDn);
        Set<AdminPrivilege> folderPrivilegeSet;
        if (privileges.get(0).isGlobalAccessGroupApplicablePrivilege()) {
            folderPrivilegeSet = getGlobalFolderPrivilegeSetOfUser(folder);
        } else {
            folderPrivilegeSet = getFolderPrivilegeSetOfUser(folder);
        }
        return checkAllRequiredPrivilegesFromSourcePrivileges(folderPrivilegeSet, privileges);
    }

    /**
     * Always reads the global folder maps, whatever kind of privileges is passed.
     */
    public boolean checkPrivilegesOnGlobalFolderDn(List<AdminPrivilege> privileges, String folderDn) {
        String folder = AccessGroupUtil.getAccessGroupNameFromFolderDn(folderDn);
        Set<AdminPrivilege> folderPrivilegeSet = getGlobalFolderPrivilegeSetOfUser(folder);
        return checkAllRequiredPrivilegesFromSourcePrivileges(folderPrivilegeSet, privileges);
    }

    /**
     * Any-of check for a folder DN, again keyed on the first privilege's kind.
     */
    public boolean checkAtLeastOnePrivilegeOnFolderDn(List<AdminPrivilege> privileges, String folderDn) {
        String folder = AccessGroupUtil.getAccessGroupNameFromFolderDn(folderDn);
        Set<AdminPrivilege> folderPrivilegeSet;
        if (privileges.get(0).isGlobalAccessGroupApplicablePrivilege()) {
            folderPrivilegeSet = getGlobalFolderPrivilegeSetOfUser(folder);
        } else {
            folderPrivilegeSet = getFolderPrivilegeSetOfUser(folder);
        }
        return checkAtLeastOneRequiredPrivilegeFromSourcePrivileges(folderPrivilegeSet, privileges);
    }

    /**
     * Unless all privileges are held at the root, throws through handleInsufficientPermissionError
     * with no resource ID.
     */
    public void enforcePrivileges(String errorKey,
                                  Object[] args,
                                  List<AdminPrivilege> privileges) {
        if (!checkPrivileges(privileges)) {
            handleInsufficientPermissionError(errorKey, args, null);
        }
    }

    /**
     * Same root check, but the resource ID is logged and carried in the exception.
     */
    public void enforcePrivileges(String errorKey,
                                  Object[] args,
                                  String resourceId,
                                  List<AdminPrivilege> privileges) {
        if (!checkPrivileges(privileges)) {
            handleInsufficientPermissionError(errorKey, args, resourceId);
        }
    }

    /**
     * Throws unless at least one privilege is held at the local or global root.
     */
    public void enforceAtLeastOnePrivilege(String errorKey,
                                           Object[] args,
                                           String resourceId,
                                           List<AdminPrivilege> privileges) {
        if (!checkAtLeastOnePrivilege(privileges)) {
            handleInsufficientPermissionError(errorKey, args, resourceId);
        }
    }

    /**
     * Lenient form: any listed privilege on any folder is enough.
     */
    public void enforceAtLeastOnePrivilegeOnAnyFolder(String errorKey,
                                                      Object[] args,
                                                      String resourceId,
                                                      List<AdminPrivilege> privileges) {
        if (!checkAtLeastOnePrivilegeOnAnyFolder(privileges)) {
            handleInsufficientPermissionError(errorKey, args, resourceId);
        }
    }

    /**
     * Resolves the resource's access group and throws unless all privileges are held there. A
     * failed lookup throws its own exception before any permission event is sent.
     */
    public void enforcePrivilegesForResourceId(String errorKey,
                                               Object[] args,
                                               String resourceId,
                                               PermissionHelper.ResourceType resourceIdType,
                                               List<AdminPrivilege> privileges) {
        String accessGroup = resourceIdType.getAccessGroupForResourceId(resourceId);
        if (!checkPrivilegesOnFolder(privileges, accessGroup)) {
            handleInsufficientPermissionError(errorKey, args, resourceId);
        }
    }

    /**
     * Any-of form of the per-resource enforcement.
     */
    public void enforceAtLeastOnePrivilegeForResourceId(String errorKey,
                                                        Object[] args,
                                                        String resourceId,
                                                        PermissionHelper.ResourceType resourceIdType,
                                                        List<AdminPrivilege> privileges) {
        String accessGroup = resourceIdType.getAccessGroupForResourceId(resourceId);
        if (!checkAtLeastOnePrivilegeOnFolder(privileges, accessGroup)) {
            handleInsufficientPermissionError(errorKey, args, resourceId);
        }
    }

    /**
     * Passes when some local folder holds all the privileges; only the local folder maps are
     * consulted.
     */
    public void enforcePrivilegesOnAtleastOneFolder(String errorKey,
                                                    Object[] args,
                                                    List<AdminPrivilege> privileges) {
        Set<String> folderDns = getPermittedFolderDNs(privileges);
        if (folderDns.isEmpty()) {
            handleInsufficientPermissionError(errorKey, args, null);
        }
    }

    /**
     * Restricts a query to the local folders where all privileges are held. When there is no such
     * folder the error handler throws, so the build below only runs with a non-empty set.
     */
    public AttrFilter addFolderPrivilegesToFilter(String errorKey,
                                                  Object[] args,
                                                  List<AdminPrivilege> privileges,
                                                  AttrDefn<String> folderDnAttrDefn,
                                                  AttrFilter filter) {
        Set<String> folderDns = getPermittedFolderDNs(privileges);
        if (folderDns.isEmpty()) {
            handleInsufficientPermissionError(errorKey, args, null);
        } else if (folderDns.contains("OU=Groups,DC=vdi,DC=vmware,DC=int")) {
            return filter;
        }
        return buildFolderAttrFilter(folderDnAttrDefn, filter, folderDns);
    }

    /**
     * Same as the previous overload, but a lack of permitted folders is reported as
     * FolderAttrFilterException with no event. This lets populatePrivilegeAttrFilterList skip a
     * privilege quietly.
     */
    public AttrFilter addFolderPrivilegesToFilter(List<AdminPrivilege> privileges,
                                                  AttrDefn<String> folderDnAttrDefn,
                                                  AttrFilter filter) throws FolderAttrFilterException {
        Set<String> folderDns = getPermittedFolderDNs(privileges);
        if (folderDns.isEmpty()) {
            throw new FolderAttrFilterException("No Permitted folders found");
        } else if (folderDns.contains("OU=Groups,DC=vdi,DC=vmware,DC=int")) {
            return filter;
        }
        return buildFolderAttrFilter(folderDnAttrDefn, filter, folderDns);
    }

    /**
     * Global-folder version; the root test uses the global root DN.
     */
    public AttrFilter addGlobalFolderPrivilegesToFilter(String errorKey,
                                                        Object[] args,
                                                        List<AdminPrivilege> privileges,
                                                        AttrDefn<String> folderDnAttrDefn,
                                                        AttrFilter filter) {
        Set<String> folderDns = getPermittedGlobalFolderDNs(privileges);
        if (folderDns.isEmpty()) {
            handleInsufficientPermissionError(errorKey, args, null);
        } else if (folderDns.contains("OU=Groups,DC=vdiglobal,DC=vmware,DC=int")) {
            return filter;
        }
        return buildFolderAttrFilter(folderDnAttrDefn, filter, folderDns);
    }

    /**
     * Builds a filter matching objects in any folder that holds at least one of the privileges, by
     * building one folder filter per privilege and ORing them. Example: A permitted on f1 and B on
     * f2 gives Or(Or(eq f1), Or(eq f2)), ANDed with the caller's filter if there is one.
     */
    public AttrFilter addAtLeastOneFolderPrivilegeToFilter(String errorKey,
                                                           Object[] args,
                                                           List<AdminPrivilege> privileges,
                                                           AttrDefn<String> folderDnAttrDefn,
                                                           AttrFilter filter) {
        List<AttrFilter> privilegeFilters = new ArrayList<>();

        // A true result means some privilege is held at the root, so no folder restriction applies
        // and the caller's filter is returned as it is.
        if (populatePrivilegeAttrFilterList(privileges, folderDnAttrDefn, privilegeFilters)) return filter;
        // An empty list means no privilege is held on any local folder. The handler throws, so the
        // Or below never gets an empty list.
        if (privilegeFilters.isEmpty()) {
            handleInsufficientPermissionError(errorKey, args, null);
        }
        if (filter == null) {
            return AttrFilter.Or(privilegeFilters);
        } else {
            return AttrFilter.And(filter, AttrFilter.Or(privilegeFilters));
        }
    }

    /**
     * Same build as the previous overload, but with no permitted folders it throws
     * FolderAttrFilterException and logs no permission event.
     */
    public AttrFilter addAtLeastOneFolderPrivilegeToFilter(List<AdminPrivilege> privileges,
                                                           AttrDefn<String> folderDnAttrDefn,
                                                           AttrFilter filter) throws FolderAttrFilterException {
        List<AttrFilter> privilegeFilters = new ArrayList<>();

        if (populatePrivilegeAttrFilterList(privileges, folderDnAttrDefn, privilegeFilters)) return filter;
        if (privilegeFilters.isEmpty()) {
            throw new FolderAttrFilterException("Cannot add any folder filter");
        }
        if (filter == null) {
            return AttrFilter.Or(privilegeFilters);
        } else {
            return AttrFilter.And(filter, AttrFilter.Or(privilegeFilters));
        }
    }

    /**
     * Always throws after sending the failure event and logging the resource ID, so callers can
     * treat a call to it as the end of their method.
     */
    public void handleInsufficientPermissionError(String errorKey,
                                                  Object[] args,
                                                  String resourceId) {
        this.createInsufficientPermissionErrorEvent();
        LOGGER.error("Insufficient Permission - resource:{}", resourceId);
        throw new InsufficientPermissionException(errorKey, args, resourceId);
    }

    /**
     * Reads the current request from Spring's request context, which throws IllegalStateException
     * outside a request thread, and records the HTTP method and request URI on a REST
     * permission-failure event.
     */
    public void createInsufficientPermissionErrorEvent() {
        HttpServletRequest httpServletRequest =
                ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_REST_HTTP_METHOD_NAME, httpServletRequest.getMethod());
        attrs.put(EventAttribute.PROP_REST_RESOURCE_NAME, httpServletRequest.getRequestURI());
        restEventLogger.createAndSendEvent(EventType.REST_AUTH_PERMISSION_FAILURE, attrs);
    }

    /**
     * Same event, but the resource name is the URI followed by "::" and the key; for example, URI
     * /x with key k records "/x::k".
     */
    public void createInsufficientPermissionErrorEvent(String key) {
        HttpServletRequest httpServletRequest =
                ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_REST_HTTP_METHOD_NAME, httpServletRequest.getMethod());
        attrs.put(EventAttribute.PROP_REST_RESOURCE_NAME, httpServletRequest.getRequestURI() + "::" + key);
        restEventLogger.createAndSendEvent(EventType.REST_AUTH_PERMISSION_FAILURE, attrs);
    }

    /**
     * True when the caller holds all the privileges on at least one of the listed folder DNs. Null
     * or empty input gives false, and holding them on the local or global root gives true for any
     * list.
     */
    public boolean checkPrivilegeForAtLeastOneFolder(List<String> folderDns,
                                                     List<AdminPrivilege> privileges) {
        Set<String> permittedFolderDNs;
        // The first privilege selects between global and local folder DNs, so the privilege list
        // must be non-empty once folderDns has entries.
        if (folderDns == null || folderDns.isEmpty()) {
            return false;
        } else if (privileges.get(0).isGlobalAccessGroupApplicablePrivilege()) {
            permittedFolderDNs = getPermittedGlobalFolderDNs(privileges);
        } else {
            permittedFolderDNs = getPermittedFolderDNs(privileges);
        }

        if (permittedFolderDNs.contains("OU=Groups,DC=vdi,DC=vmware,DC=int") ||
                permittedFolderDNs.contains("OU=Groups,DC=vdiglobal,DC=vmware,DC=int")) {
            return true;
        }

        // Both sides are lowercased, and null input DNs are dropped, so DNs that differ only in
        // case still match.
        folderDns = folderDns.stream().
                filter(Objects::nonNull).
                map(String::toLowerCase).
                collect(Collectors.toList());
        permittedFolderDNs = permittedFolderDNs.stream().
                map(String::toLowerCase).
                collect(Collectors.toSet());

        // disjoint is false when at least one DN appears in both collections. Example: input
        // [ou=a, ou=b] with permitted {OU=B} shares ou=b, so the method returns true.
        return !Collections.disjoint(folderDns, permittedFolderDNs);
    }

    /**
     * Only the local root is checked; ADMINISTRATOR granted on a child folder or on the global
     * root does not count.
     */
    public boolean isSuperAdmin() {
        return getLocalRootPrivilegeSetOfUser().contains(AdminPrivilege.ADMINISTRATOR);
    }

    /**
     * Fills privilegeFilters with one folder filter per privilege, using the throwing overload of
     * addFolderPrivilegesToFilter. Returns true as soon as a privilege is held at the root, which
     * can leave the list partly filled, and skips privileges that have no permitted folder.
     */
    private boolean populatePrivilegeAttrFilterList(List<AdminPrivilege> privileges,
                                                    AttrDefn<String> folderDnAttrDefn,
                                                    List<AttrFilter> privilegeFilters) {
        for (AdminPrivilege privilege : privileges) {
            try {
                AttrFilter privilegeFilter = addFolderPrivilegesToFilter(Collections.singletonList(privilege),
                        folderDnAttrDefn, null);
                if (privilegeFilter != null) {
                    privilegeFilters.add(privilegeFilter);
                } else {
                    // A null result only comes from the root short-circuit, because the filter
                    // passed in here is null.
                    return true;
                }
            } catch (FolderAttrFilterException ex) {
                LOGGER.trace("Attr Filter not added", ex);
            }
        }
        return false;
    }

    /**
     * Maps a local folder name to its DN: "/" becomes the root groups DN, and any other name
     * becomes an OU of that name placed under it.
     */
    private static String transformFolderToDN(String folder) {
        if ("/".equals(folder)) {
            return "OU=Groups,DC=vdi,DC=vmware,DC=int";
        } else {
            return String.format("OU=%s,OU=Groups,DC=vdi,DC=vmware,DC=int", folder);
        }
    }

    /**
     * Global version, which builds under the global root groups DN.
     */
    private static String transformGlobalFolderToDN(String folder) {
        if ("/".equals(folder)) {
            return "OU=Groups,DC=vdiglobal,DC=vmware,DC=int";
        } else {
            return String.format("OU=%s,OU=Groups,DC=vdiglobal,DC=vmware,DC=int", folder);
        }
    }

    /**
     * Strategies for resource IDs kept in local stores: desktop pools are read from the desktop
     * entitlement store, application pools from the application store and farms from the farm
     * store.
     */
    private static final AccessGroupStrategy DESKTOP_POOL_STRATEGY =
            id -> getAccessGroupFromLdapFactoryById(
                    LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
                    id);

    private static final AccessGroupStrategy APP_POOL_STRATEGY =
            id -> getAccessGroupFromLdapFactoryById(
                    LocalLDAPObjectStoreFactories.APPLICATION,
                    id);

    private static final AccessGroupStrategy FARM_STRATEGY =
            id -> getAccessGroupFromLdapFactoryById(
                    LocalLDAPObjectStoreFactories.FARM,
                    id);

    /**
     * Access-group IDs are matched against the folder GUID maps instead of an object store.
     */
    private static final AccessGroupStrategy LOCAL_ACCESS_GROUP_STRATEGY =
            PermissionHelper::getAccessGroupById;

    private static final AccessGroupStrategy GLOBAL_ACCESS_GROUP_STRATEGY =
            PermissionHelper::getGlobalAccessGroupById;

    /**
     * Shared by MANAGED_MACHINE and RDS_SERVER.
     */
    private static final AccessGroupStrategy MACHINE_STRATEGY =
            id -> getAccessGroupFromLdapFactoryById(
                    LocalLDAPObjectStoreFactories.MACHINE,
                    id);

    private static final AccessGroupStrategy PERSISTENT_DISK_STRATEGY =
            id -> getAccessGroupFromLdapFactoryById(LocalLDAPObjectStoreFactories.DATA_DISK,
                    id);

    /**
     * Global entitlement strategies go through the pod-federation check before the lookup.
     */
    private static final AccessGroupStrategy GDE_STRATEGY =
            id -> getGlobalAccessGroupFromLdapFactoryById(GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT, id);

    private static final AccessGroupStrategy GAE_STRATEGY =
            id -> getGlobalAccessGroupFromLdapFactoryById(GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT,
                    id);

    /**
     * Delegates to RestStringUtils.generateUUIDString with the user or group ID, role CN and
     * folder DN, in that order.
     */
    public static String getPermissionId(String adUserOrGroupId, String roleCN, String adamFolderDN) {
        return RestStringUtils.generateUUIDString(adUserOrGroupId, roleCN, adamFolderDN);
    }
}
