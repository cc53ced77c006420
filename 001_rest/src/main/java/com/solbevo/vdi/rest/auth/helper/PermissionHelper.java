/*
 * Answers whether the current authenticated administrator holds given admin privileges: at the
 * root folder "/", on a named folder or folder DN, on the access group that owns a resource found
 * by its GUID, or on any folder at all. Privileges come from AuthenticationUtil as lists of maps
 * from folder name to privilege set, split into local and global folders; each check either merges
 * both sides or picks one from the first required privilege. Check methods return a boolean, and
 * enforce methods route a failure to handleInsufficientPermissionError, which sends a
 * permission-failure event built from the current HTTP request, logs it, and throws
 * InsufficientPermissionException. Filter methods turn the permitted folders into folder-DN
 * AttrFilters that narrow data-layer queries, and leave the caller's filter unchanged when the
 * root group DN is permitted. Resource lookups read beans from the Spring application context, and
 * global entitlement lookups first require pod federation.
 */
package com.solbevo.vdi.rest.auth.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.adam.AdamGlobalFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.FolderAttrFilterException;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.Constants;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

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
 * Spring bean; the only per-instance dependency is the event logger, so only the event and enforce
 * paths need the injected instance while all lookups and privilege reads are static.
 */
@Component
public class PermissionHelper {

   private static final Logger LOGGER = Logger.getLogger(PermissionHelper.class);
   /**
    * The single attribute requested from each object store when resolving a resource: the DN of
    * the admin folder that holds it, read as a plain string with no default.
    */
   private static final AttrDefn<String> ADMIN_FOLDER_DN_ATTR = new AttrDefn<>("$folderDN", "pae-AdminFolderDN",
           LDAPAttrTransform.STRING, null);
   private static final String RESOURCE_NOT_FOUND_MSG = "Failed to find the resource for given Id";
   private static final String ACCESS_GROUP_UNKNOWN_MSG = "Unexpected error found while fetching resource";
   /**
    * Each strategy maps a resource GUID to the name of its access group; the local-store ones read
    * the object's folder DN from the matching local LDAP factory.
    */
   private static final AccessGroupStrategy DESKTOP_POOL_STRATEGY =
           (resourceId) -> getAccessGroupFromLdapFactoryById(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
                   resourceId);
   private static final AccessGroupStrategy APP_POOL_STRATEGY =
           (resourceId) -> getAccessGroupFromLdapFactoryById(LocalLDAPObjectStoreFactories.APPLICATION, resourceId);
   private static final AccessGroupStrategy FARM_STRATEGY =
           (resourceId) -> getAccessGroupFromLdapFactoryById(LocalLDAPObjectStoreFactories.FARM, resourceId);
   /**
    * Access group ids resolve through the ADAM folder GUID-to-DN maps instead of an object store,
    * since the id names the folder itself.
    */
   private static final AccessGroupStrategy LOCAL_ACCESS_GROUP_STRATEGY = PermissionHelper::getAccessGroupById;

   private static final AccessGroupStrategy GLOBAL_ACCESS_GROUP_STRATEGY = PermissionHelper::getGlobalAccessGroupById;

   /**
    * Shared by MANAGED_MACHINE and RDS_SERVER, so both kinds of id are read from the same machine
    * store.
    */
   private static final AccessGroupStrategy MACHINE_STRATEGY =
           (resourceId) -> getAccessGroupFromLdapFactoryById(LocalLDAPObjectStoreFactories.MACHINE, resourceId);
   private static final AccessGroupStrategy PERSISTENT_DISK_STRATEGY =
           (resourceId) -> getAccessGroupFromLdapFactoryById(LocalLDAPObjectStoreFactories.DATA_DISK, resourceId);
   /**
    * Global entitlements go through the federation check first, so these two strategies fail
    * before any store is opened when pod federation is not set up.
    */
   private static final AccessGroupStrategy GDE_STRATEGY =
           (resourceId) -> getGlobalAccessGroupFromLdapFactoryById(GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT, resourceId);
   private static final AccessGroupStrategy GAE_STRATEGY =
           (resourceId) -> getGlobalAccessGroupFromLdapFactoryById(GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT, resourceId);
    /**
     * Used only by the two createInsufficientPermissionErrorEvent methods.
     */
    private final RestEventLogger restEventLogger;


   @Autowired
   public PermissionHelper(RestEventLogger restEventLogger) {
    this.restEventLogger = restEventLogger;
  }

/**
 * Single-method contract shared by the strategy constants and ResourceType, so a ResourceType can
 * be passed wherever a resolver is needed.
 */
@FunctionalInterface
private interface AccessGroupStrategy {
    String getAccessGroupForResourceId(String resourceId);
}

    /**
     * Lets callers name what kind of id they hold; each constant delegates to its fixed strategy,
     * and adding a resource kind means adding a strategy constant above and a constant here.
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

        ResourceType(final AccessGroupStrategy accessGroupStrategy) {
            this.accessGroupStrategy = accessGroupStrategy;
        }

        @Override
        public String getAccessGroupForResourceId(final String resourceId) {
            return accessGroupStrategy.getAccessGroupForResourceId(resourceId);
        }
    }

    /**
     * Runs the pod federation check before the ordinary store lookup, so global entitlement ids
     * are only resolved on a federated pod.
     */
    private static String getGlobalAccessGroupFromLdapFactoryById(
            final LDAPObjectStoreFactories.LDAPObjectStoreFactory factory,
            final String id) {
        FederationUtil.enforcePodFederationInitialized();
        return getAccessGroupFromLdapFactoryById(factory, id);
    }
    /**
     * Fetches DefaultDALContext from the application context on every call, opens a store that
     * loads only the folder DN attribute, reads the object by GUID and converts its folder DN to
     * an access group name. A missing object becomes EntityNotFoundException carrying the id; any
     * other data-layer failure becomes UnexpectedServerException, and both are traced first.
     */
    private static String getAccessGroupFromLdapFactoryById(final LDAPObjectStoreFactories.LDAPObjectStoreFactory factory,
                                              final String id) {
      try
      {
         final DefaultDALContext defaultDALContext =
                 ApplicationContextProvider.getApplicationContext().getBean(DefaultDALContext.class);

         final DALObjectStore store =
                 factory.createObjectStore(defaultDALContext, AttrDefn.asList(ADMIN_FOLDER_DN_ATTR));

         final DALObjectStore.DALPartialObject partialObject = store.getByObjectGUID(id);

         final String folderDn = partialObject.get(ADMIN_FOLDER_DN_ATTR);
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
     * Loads the whole local ADAM folder GUID-to-DN map on each call and looks up the id in it; an
     * absent id gives EntityNotFoundException, and an ADAM server failure gives
     * UnexpectedServerException.
     */
    private static String getAccessGroupById(final String id) {
        try {
            final VDIContext vdiContext = ApplicationContextProvider.getApplicationContext().getBean(VDIContext.class);
            final Map<String, String> adamFolderObjectGuidToDnMap =
                    AdamFolderManager.getInstance().getAdamFolderByObjectGUID(vdiContext);

            final String folderDn = adamFolderObjectGuidToDnMap.get(id);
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
     * Same as getAccessGroupById but against the global folder map, so a local folder's GUID is
     * reported as not found here.
     */
    private static String getGlobalAccessGroupById(final String id) {
        try {
            final VDIContext vdiContext = ApplicationContextProvider.getApplicationContext().getBean(VDIContext.class);
            final Map<String, String> globalAdamFolderObjectGuidToDnMap =
                    AdamGlobalFolderManager.getInstance().getAdamGlobalFolderIdToDnMap(vdiContext);

            final String folderDn = globalAdamFolderObjectGuidToDnMap.get(id);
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
     * Union of the local and global "/" entries; for example local root {A, B} and global root {C}
     * give {A, B, C}.
     */
    private static Set<AdminPrivilege> getRootPrivilegeSetOfUser() {
        final Set<AdminPrivilege> privileges = new HashSet<>();
        privileges.addAll(getLocalRootPrivilegeSetOfUser());
        privileges.addAll(getGlobalRootPrivilegeSetOfUser());
        return privileges;
    }

    /**
     * Each list element is one folder-to-privileges map; maps with no "/" key are skipped, and the
     * root sets of every map are merged into one set.
     */
    private static Set<AdminPrivilege> getLocalRootPrivilegeSetOfUser() {
        return AuthenticationUtil.getPrincipalUserEffectivePrivileges()
                .stream()
                .map(privilegeMap -> privilegeMap.get("/"))
                .filter(Objects::nonNull)
                .flatMap(Set::stream)
                .collect(Collectors.toSet());
    }

    private static Set<AdminPrivilege> getGlobalRootPrivilegeSetOfUser() {
        return AuthenticationUtil
                .getPrincipalUserEffectiveGlobalFolderPrivileges()
                .stream()
                .map(privilegeMap -> privilegeMap.get("/"))
                .filter(Objects::nonNull)
                .flatMap(Set::stream)
                .collect(Collectors.toSet());
    }

    /**
     * Every privilege held on any folder, local or global, with folder names dropped; the "any
     * folder" checks use this set.
     */
    private static Set<AdminPrivilege> getFullPrivilegeSetOfUser() {

            final Set<AdminPrivilege> localFolderPrivileges = AuthenticationUtil.getPrincipalUserEffectivePrivileges()
                    .stream()
                    .map(Map::values)
                    .flatMap(Collection::stream)
                    .flatMap(Set::stream)
                    .collect(Collectors.toSet());

            final Set<AdminPrivilege> globalFolderPrivileges =
                    AuthenticationUtil.getPrincipalUserEffectiveGlobalFolderPrivileges().stream()
                            .map(Map::values)
                            .flatMap(Collection::stream)
                            .flatMap(Set::stream)
                            .collect(Collectors.toSet());
        final Set<AdminPrivilege> privileges = new HashSet<>();
        privileges.addAll(localFolderPrivileges);
        privileges.addAll(globalFolderPrivileges);
        return privileges;
    }


    /**
     * Looks the folder up by its lowercased name in every local map. Root privileges are used only
     * when the folder yields nothing, so with folder {X}, root {X, Y} and Y required the result is
     * {X} and the check fails. A null folder throws NullPointerException once any map is present.
     */
    private static Set<AdminPrivilege> getFolderPrivilegeSetOfUser(final String folder) {
        Set<AdminPrivilege> folderPrivilegeSet = AuthenticationUtil.getPrincipalUserEffectivePrivileges()
                .stream()
                .map(privilegeMap -> privilegeMap.get(folder.toLowerCase()))
                .filter(Objects::nonNull)
                .flatMap(Set::stream)
                .collect(Collectors.toSet());

        if (folderPrivilegeSet.isEmpty()) {
            folderPrivilegeSet = getLocalRootPrivilegeSetOfUser();
        }
        return folderPrivilegeSet;
    }

    /**
     * Global counterpart of getFolderPrivilegeSetOfUser, with the same lowercasing and the same
     * fallback to the global root set only when the folder has no entry.
     */
    private static Set<AdminPrivilege> getGlobalFolderPrivilegeSetOfUser(final String folder) {
       Set<AdminPrivilege> folderPrivilegeSet = AuthenticationUtil.getPrincipalUserEffectiveGlobalFolderPrivileges()
               .stream()
                    .map(privilegeMap -> privilegeMap.get(folder.toLowerCase()))
                    .filter(Objects::nonNull)
                    .flatMap(Set::stream)
                    .collect(Collectors.toSet());

        if (folderPrivilegeSet.isEmpty()) {
            folderPrivilegeSet = getGlobalRootPrivilegeSetOfUser();
        }
        return folderPrivilegeSet;
    }

    /**
     * All-of test that returns false when either side is null or empty, so an empty required list
     * never passes; source {A, B} with required [A, B] passes, and with [A, C] it fails.
     */
    private static boolean checkAllRequiredPrivilegesFromSourcePrivileges(final Set<AdminPrivilege> sourcePrivileges,
            final List<AdminPrivilege> requiredPrivileges) {
        if (sourcePrivileges != null && !sourcePrivileges.isEmpty() && requiredPrivileges != null
                && !requiredPrivileges.isEmpty()) {
            return sourcePrivileges.containsAll(requiredPrivileges);
        }
        return false;
    }

    /**
     * Any-of test with the same null and empty guard; source {A} with required [C, A] passes on A.
     */
    private static boolean checkAtLeastOneRequiredPrivilegeFromSourcePrivileges(final Set<AdminPrivilege> sourcePrivileges,
      final List<AdminPrivilege> requiredPrivileges) {
      if (sourcePrivileges != null && !sourcePrivileges.isEmpty() && requiredPrivileges != null
         && !requiredPrivileges.isEmpty()) {
         return requiredPrivileges.stream().anyMatch(sourcePrivileges::contains);
      }
      return false;
   }

    /**
     * The first required privilege alone decides whether global or local folder privileges are
     * read, so a mixed list is judged entirely on one side; an empty list throws
     * IndexOutOfBoundsException at get(0).
     */
    public boolean checkPrivilegesOnFolder(final List<AdminPrivilege> privileges, final String folder) {
        Set<AdminPrivilege> folderPrivilegeSet;
        if (privileges.get(0).isGlobalAccessGroupApplicablePrivilege()) {
            folderPrivilegeSet = getGlobalFolderPrivilegeSetOfUser(folder);
        } else {
            folderPrivilegeSet = getFolderPrivilegeSetOfUser(folder);
        }
        return checkAllRequiredPrivilegesFromSourcePrivileges(folderPrivilegeSet, privileges);
    }

   /**
    * At-least-one variant of checkPrivilegesOnFolder, with the same first-element choice of global
    * or local privileges.
    */
   private static boolean checkAtLeastOnePrivilegeOnFolder(final List<AdminPrivilege> privileges, final String folder) {
      Set<AdminPrivilege> folderPrivilegeSet;
      if (privileges.get(0).isGlobalAccessGroupApplicablePrivilege()) {
         folderPrivilegeSet = getGlobalFolderPrivilegeSetOfUser(folder);
      } else {
         folderPrivilegeSet = getFolderPrivilegeSetOfUser(folder);
      }
      return checkAtLeastOneRequiredPrivilegeFromSourcePrivileges(folderPrivilegeSet, privileges);
   }


    /**
     * Builds one case-insensitive equality per permitted DN and ORs them, then ANDs with the
     * caller's filter when there is one; DNs {d1, d2} with filter F give And(Or(eq d1, eq d2), F).
     */
    private static AttrFilter buildFolderAttrFilter(final AttrDefn<String> folderDnAttrDefn,
                                                    final AttrFilter filter,
                                                    final Set<String> folderDns) {
        final List<AttrFilter> folderFilters = folderDns.stream()
                .map(folderDn -> AttrFilter.EqualsIgnoreCase(folderDnAttrDefn, folderDn))
                .collect(Collectors.toList());

        final AttrFilter folderFilter = AttrFilter.Or(folderFilters);

        return (filter == null) ? folderFilter : AttrFilter.And(folderFilter, filter);
    }

    /**
     * Keeps each local folder whose set contains every requested privilege and maps its name to a
     * DN, with "/" becoming the local group DN. An empty request list matches every folder,
     * because containsAll of nothing is true.
     */
    public Set<String> getPermittedFolderDNs(final List<AdminPrivilege> privileges) {
        return AuthenticationUtil.getPrincipalUserEffectivePrivileges()
                .stream()
                .map(Map::entrySet)
                .flatMap(Collection::stream)
                .filter(privMapEntry -> privMapEntry.getValue().containsAll(privileges))
                .map(Map.Entry::getKey)
                .map(PermissionHelper::transformFolderToDN)
                .collect(Collectors.toSet());
    }

    /**
     * Global counterpart of getPermittedFolderDNs; "/" becomes the global group DN.
     */
    public Set<String> getPermittedGlobalFolderDNs(final List<AdminPrivilege> privileges) {
        return AuthenticationUtil.getPrincipalUserEffectiveGlobalFolderPrivileges()
                .stream()
                .map(Map::entrySet)
                .flatMap(Collection::stream)
                .filter(privMapEntry -> privMapEntry.getValue().containsAll(privileges))
                .map(Map.Entry::getKey)
                .map(PermissionHelper::transformGlobalFolderToDN)
                .collect(Collectors.toSet());
    }

    /**
     * Keeps local folders holding any one of the requested privileges; an empty request list
     * matches no folder and gives an empty set.
     */
    public Set<String> getPermittedFolderDNsWithAtleastOnePrivilege(final List<AdminPrivilege> privileges) {
        return AuthenticationUtil.getPrincipalUserEffectivePrivileges()
                .stream()
                .map(Map::entrySet)
                .flatMap(Collection::stream)
                .filter(privMapEntry -> privMapEntry.getValue().stream().anyMatch(privileges::contains))
                .map(Map.Entry::getKey)
                .map(PermissionHelper::transformFolderToDN)
                .collect(Collectors.toSet());
    }


    /**
     * Global counterpart of getPermittedFolderDNsWithAtleastOnePrivilege.
     */
    public Set<String> getPermittedGlobalFolderDNsWithAtleastOnePrivilege(final List<AdminPrivilege> privileges) {
        return AuthenticationUtil.getPrincipalUserEffectiveGlobalFolderPrivileges()
                .stream()
                .map(Map::entrySet)
                .flatMap(Collection::stream)
                .filter(privMapEntry -> privMapEntry.getValue().stream().anyMatch(privileges::contains))
                .map(Map.Entry::getKey)
                .map(PermissionHelper::transformGlobalFolderToDN)
                .collect(Collectors.toSet());
    }

    /**
     * Tests only the merged local and global root sets, so privileges granted on sub-folders alone
     * never satisfy it; checkRootPrivileges runs the same test.
     */
    public boolean checkPrivileges(final List<AdminPrivilege> privileges) {
        final Set<AdminPrivilege> rootPrivilegeSet = getRootPrivilegeSetOfUser();
        return checkAllRequiredPrivilegesFromSourcePrivileges(rootPrivilegeSet, privileges);
    }

   public boolean checkAtLeastOnePrivilege(final List<AdminPrivilege> privileges) {
      final Set<AdminPrivilege> rootPrivilegeSet = getRootPrivilegeSetOfUser();
      return checkAtLeastOneRequiredPrivilegeFromSourcePrivileges(rootPrivilegeSet, privileges);
   }

   /**
    * Passes when any requested privilege is held on any local or global folder, root included.
    */
   public boolean checkAtLeastOnePrivilegeOnAnyFolder(final List<AdminPrivilege> privileges) {
      final Set<AdminPrivilege> fullPrivilegeSet = getFullPrivilegeSetOfUser();
      return checkAtLeastOneRequiredPrivilegeFromSourcePrivileges(fullPrivilegeSet, privileges);
   }

    public boolean checkRootPrivileges(final List<AdminPrivilege> privileges) {
        final Set<AdminPrivilege> rootPrivileges = getRootPrivilegeSetOfUser();
        return checkAllRequiredPrivilegesFromSourcePrivileges(rootPrivileges, privileges);
    }

    /**
     * The resource lookup runs first and may throw EntityNotFoundException or
     * UnexpectedServerException; the access group name it returns is then used as the folder key.
     */
    public boolean checkPrivilegesForResourceId(final String resourceId,
                                                final ResourceType resourceIdType,
                                                final List<AdminPrivilege> privileges) {
        final String accessGroup = resourceIdType.getAccessGroupForResourceId(resourceId);
        return checkPrivilegesOnFolder(privileges, accessGroup);
    }

    public boolean checkAtLeastOnePrivilegeForResourceId(final String resourceId,
                                                         final ResourceType resourceIdType,
                                                         final List<AdminPrivilege> privileges) {
        final String accessGroup = resourceIdType.getAccessGroupForResourceId(resourceId);
        return checkAtLeastOnePrivilegeOnFolder(privileges, accessGroup);
    }

    /**
     * Converts the DN to an access group name and then runs the same first-privilege choice of
     * global or local sets as checkPrivilegesOnFolder.
     */
    public boolean checkPrivilegesOnFolderDn(final List<AdminPrivilege> privileges, final String folderDn) {
        final String folder = AccessGroupUtil.getAccessGroupNameFromFolderDn(folderDn);
        Set<AdminPrivilege> folderPrivilegeSet;
        if (privileges.get(0).isGlobalAccessGroupApplicablePrivilege()) {
            folderPrivilegeSet = getGlobalFolderPrivilegeSetOfUser(folder);
        } else {
            folderPrivilegeSet = getFolderPrivilegeSetOfUser(folder);
        }
        return checkAllRequiredPrivilegesFromSourcePrivileges(folderPrivilegeSet, privileges);
    }

   /**
    * Always reads global folder privileges, whatever the privileges in the list.
    */
   public boolean checkPrivilegesOnGlobalFolderDn(final List<AdminPrivilege> privileges, final String folderDn) {
      final String folder = AccessGroupUtil.getAccessGroupNameFromFolderDn(folderDn);
      final Set<AdminPrivilege> folderPrivilegeSet = getGlobalFolderPrivilegeSetOfUser(folder);
      return checkAllRequiredPrivilegesFromSourcePrivileges(folderPrivilegeSet, privileges);
   }

   public boolean checkAtLeastOnePrivilegeOnFolderDn(final List<AdminPrivilege> privileges, final String folderDn) {
      final String folder = AccessGroupUtil.getAccessGroupNameFromFolderDn(folderDn);
      Set<AdminPrivilege> folderPrivilegeSet;
      if (privileges.get(0).isGlobalAccessGroupApplicablePrivilege()) {
         folderPrivilegeSet = getGlobalFolderPrivilegeSetOfUser(folder);
      } else {
         folderPrivilegeSet = getFolderPrivilegeSetOfUser(folder);
      }
      return checkAtLeastOneRequiredPrivilegeFromSourcePrivileges(folderPrivilegeSet, privileges);
   }

    /**
     * Root-level check with no resource id, so the error and log carry a null resource.
     */
    public void enforcePrivileges(final String errorKey, final Object[] args, final List<AdminPrivilege> privileges) {
        if (!checkPrivileges(privileges)) {
            handleInsufficientPermissionError(errorKey, args, null);
        }
    }

    /**
     * Also a root-level check; the resource id only labels the error and log entry and plays no
     * part in the decision.
     */
    public void enforcePrivileges(final String errorKey, final Object[] args, final String resourceId, final List<AdminPrivilege> privileges) {
        if (!checkPrivileges(privileges)) {
            handleInsufficientPermissionError(errorKey, args, resourceId);
        }
    }

   public void enforceAtLeastOnePrivilege(final String errorKey, final Object[] args, final String resourceId,
      final List<AdminPrivilege> privileges) {
      if (!checkAtLeastOnePrivilege(privileges)) {
         handleInsufficientPermissionError(errorKey, args, resourceId);
      }
   }

   public void enforceAtLeastOnePrivilegeOnAnyFolder(final String errorKey, final Object[] args, final String resourceId,
      final List<AdminPrivilege> privileges) {
      if (!checkAtLeastOnePrivilegeOnAnyFolder(privileges)) {
         handleInsufficientPermissionError(errorKey, args, resourceId);
      }
   }

    /**
     * Resolving the resource happens before the check, so an unknown id surfaces as a not-found
     * error and no permission-failure event is sent.
     */
    public void enforcePrivilegesForResourceId(final String errorKey,
                                               final Object[] args,
                                               final String resourceId,
                                               final ResourceType resourceIdType,
                                               final List<AdminPrivilege> privileges) {
        final String accessGroup = resourceIdType.getAccessGroupForResourceId(resourceId);

        if (!checkPrivilegesOnFolder(privileges, accessGroup)) {

            handleInsufficientPermissionError(errorKey, args, resourceId);
        }
    }

    public void enforceAtLeastOnePrivilegeForResourceId(final String errorKey,
                                                        final Object[] args,
                                                        final String resourceId,
                                                        final ResourceType resourceIdType,
                                                        final List<AdminPrivilege> privileges) {
        final String accessGroup = resourceIdType.getAccessGroupForResourceId(resourceId);
        if (!checkAtLeastOnePrivilegeOnFolder(privileges, accessGroup)) {
            handleInsufficientPermissionError(errorKey, args, resourceId);
        }
    }

    /**
     * Looks only at local folders: passes if at least one local folder grants every requested
     * privilege.
     */
    public void enforcePrivilegesOnAtleastOneFolder(final String errorKey, final Object[] args, final List<AdminPrivilege> privileges) {
        final Set<String> folderDns = getPermittedFolderDNs(privileges);
        if (folderDns.isEmpty()) {
            handleInsufficientPermissionError(errorKey, args, null);
        }
    }

    /**
     * An empty permitted set reaches handleInsufficientPermissionError, which throws, so the final
     * build is never reached. Holding the privileges at the local group DN means no narrowing, and
     * the caller's filter is returned unchanged, null included.
     */
    public AttrFilter addFolderPrivilegesToFilter(final String errorKey, final Object[] args,
                                                  final List<AdminPrivilege> privileges,
                                                  final AttrDefn<String> folderDnAttrDefn,
                                                  final AttrFilter filter) {
        final Set<String> folderDns = getPermittedFolderDNs(privileges);
        if (folderDns.isEmpty()) {
            handleInsufficientPermissionError(errorKey, args, null);
        } else if (folderDns.contains(Constants.getGroupLocalDn())){
            return filter;
        }
        return buildFolderAttrFilter(folderDnAttrDefn, filter, folderDns);
    }

    /**
     * Throwing variant with no event; with a null filter and root access it returns null, which
     * populatePrivilegeAttrFilterList reads as "unrestricted".
     */
    public AttrFilter addFolderPrivilegesToFilter(final List<AdminPrivilege> privileges,
                                                  final AttrDefn<String> folderDnAttrDefn,
                                                  final AttrFilter filter) throws FolderAttrFilterException {
        final Set<String> folderDns = getPermittedFolderDNs(privileges);
        if (folderDns.isEmpty()) {
            throw new FolderAttrFilterException("No Permitted folders found");
        }
        if (folderDns.contains(Constants.getGroupLocalDn())) {
            return filter;
        }
        return buildFolderAttrFilter(folderDnAttrDefn, filter, folderDns);
    }
    /**
     * Global counterpart that compares against the global group DN; the caller's folder DN
     * attribute must then hold global folder DNs.
     */
    public AttrFilter addGlobalFolderPrivilegesToFilter(final String errorKey, final Object[] args,
                                                  final List<AdminPrivilege> privileges,
                                                  final AttrDefn<String> folderDnAttrDefn,
                                                  final AttrFilter filter) {
        final Set<String> folderDns = getPermittedGlobalFolderDNs(privileges);
        if (folderDns.isEmpty()) {
            handleInsufficientPermissionError(errorKey, args, null);
        } else if (folderDns.contains(Constants.getGroupGlobalDn())){
            return filter;
        }
        return buildFolderAttrFilter(folderDnAttrDefn, filter, folderDns);
    }

    /**
     * ORs one folder filter per privilege, so a row passes when it sits in a folder granting any
     * one of them; P1 on d1 and P2 on d2 give And(filter, Or(Or(eq d1), Or(eq d2))).
     */
    public AttrFilter addAtLeastOneFolderPrivilegeToFilter(final String errorKey, final Object[] args,
                                                           final List<AdminPrivilege> privileges,
                                                           final AttrDefn<String> folderDnAttrDefn,
                                                           final AttrFilter filter) {
        final List<AttrFilter> privilegeFilters = new ArrayList<>();
        // True means some privilege is held at the local root, so no folder restriction is added
        // and the caller's filter is returned as is.
        if (populatePrivilegeAttrFilterList(privileges, folderDnAttrDefn, privilegeFilters)) {
            return filter;
        }
        // Empty only when no privilege is granted on any folder, which raises the permission
        // error.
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
     * Same building as the variant above but signals failure by FolderAttrFilterException and
     * sends no event.
     */
    public AttrFilter addAtLeastOneFolderPrivilegeToFilter(final List<AdminPrivilege> privileges,
                                                           final AttrDefn<String> folderDnAttrDefn,
                                                           final AttrFilter filter) throws FolderAttrFilterException {
        final List<AttrFilter> privilegeFilters = new ArrayList<>();
        if (populatePrivilegeAttrFilterList(privileges, folderDnAttrDefn, privilegeFilters)) {
            return filter;
        }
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
     * Sends the event, logs, then always throws, so code after a call to it never runs; it needs a
     * bound request, because currentRequestAttributes throws IllegalStateException outside one.
     */
    public void handleInsufficientPermissionError(final String errorKey, final Object[] args, final String resourceId) {
        createInsufficientPermissionErrorEvent();
        LOGGER.error("Insufficient Permission - resource:{}", resourceId);
        throw new InsufficientPermissionException(errorKey, args, resourceId);
    }

    /**
     * Records the HTTP method and request URI of the current request as a permission-failure
     * event.
     */
    public void createInsufficientPermissionErrorEvent() {
        final HttpServletRequest httpServletRequest = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
    attrs.put(EventAttribute.PROP_REST_HTTP_METHOD_NAME, httpServletRequest.getMethod());
    attrs.put(EventAttribute.PROP_REST_RESOURCE_NAME, httpServletRequest.getRequestURI());
    restEventLogger.createAndSendEvent(EventType.REST_AUTH_PERMISSION_FAILURE, attrs);
    }

    /**
     * Same event, but the resource name is the URI with "::" and the key appended, for example
     * "/x/y::k".
     */
    public void createInsufficientPermissionErrorEvent(final String key) {
        final HttpServletRequest httpServletRequest = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
       Map<EventAttribute, String>attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_REST_HTTP_METHOD_NAME, httpServletRequest.getMethod());
        attrs.put(EventAttribute.PROP_REST_RESOURCE_NAME, httpServletRequest.getRequestURI() + "::" + key);
        restEventLogger.createAndSendEvent(EventType.REST_AUTH_PERMISSION_FAILURE, attrs);
        }

    /**
     * Returns false on a null or empty list. Otherwise the first privilege picks global or local
     * permitted DNs, and either root group DN grants everything. The rest compares lowercased DNs,
     * nulls in the input dropped, so "OU=A" matches a permitted "ou=a".
     */
    public boolean checkPrivilegeForAtLeastOneFolder(List<String> folderDns, List<AdminPrivilege> privileges) {
        if (folderDns == null || folderDns.isEmpty()) return false;

        Set<String> permittedFolderDNs;
        if (privileges.get(0).isGlobalAccessGroupApplicablePrivilege()) {
            permittedFolderDNs = getPermittedGlobalFolderDNs(privileges);
        } else {
            permittedFolderDNs = getPermittedFolderDNs(privileges);
        }

        if (permittedFolderDNs.contains(Constants.getGroupLocalDn()) || permittedFolderDNs.contains(Constants.getGroupGlobalDn())) return true;

        folderDns = folderDns.stream().filter(Objects::nonNull).map(String::toLowerCase).collect(Collectors.toList());
        permittedFolderDNs = permittedFolderDNs.stream().map(String::toLowerCase).collect(Collectors.toSet());

        return !Collections.disjoint(folderDns, permittedFolderDNs);
    }

    /**
     * Same test with a caller-supplied permitted set; the root DN check runs before lowercasing,
     * so it needs the exact case of the Constants values.
     */
    public boolean checkPrivilegeForAtLeastOneFolder(List<String> folderDns, Set<String> permittedFolderDNs) {
        if (folderDns == null || folderDns.isEmpty() || permittedFolderDNs == null || permittedFolderDNs.isEmpty()) return false;

        if (permittedFolderDNs.contains(Constants.getGroupLocalDn()) || permittedFolderDNs.contains(Constants.getGroupGlobalDn())) return true;

        folderDns = folderDns.stream().filter(Objects::nonNull).map(String::toLowerCase).collect(Collectors.toList());
        permittedFolderDNs = permittedFolderDNs.stream().map(String::toLowerCase).collect(Collectors.toSet());

        return !Collections.disjoint(folderDns, permittedFolderDNs);
    }

    /**
     * Only the local root set counts, so ADMINISTRATOR granted on the global root or on a
     * sub-folder does not make a super admin.
     */
    public boolean isSuperAdmin() {
        return getLocalRootPrivilegeSetOfUser().contains(AdminPrivilege.ADMINISTRATOR);
    }

    /**
     * Tries each privilege alone with a null base filter. A null result means that privilege is
     * held at the local root, and the method returns true at once, leaving the list partly filled.
     * Privileges with no permitted folder throw, are traced and skipped, and the loop continues.
     */
    private boolean populatePrivilegeAttrFilterList(final List<AdminPrivilege> privileges, final AttrDefn<String> folderDnAttrDefn, final List<AttrFilter> privilegeFilters) {
        for (final AdminPrivilege privilege: privileges) {
            try {
                final AttrFilter privilegeFilter = addFolderPrivilegesToFilter(Collections.singletonList(privilege), folderDnAttrDefn, null);
                if (privilegeFilter != null) {
                    privilegeFilters.add(privilegeFilter);
                } else {
                    return true;
                }
            } catch (FolderAttrFilterException ex) {
                LOGGER.trace("Attr Filter not added", ex);
            }
        }
        return false;
    }

    /**
     * Folder names other than "/" are substituted into the local folder DN format string.
     */
    private static String transformFolderToDN(final String folder) {
        if ("/".equals(folder)) {
            return Constants.getGroupLocalDn();
        }
        return String.format(Constants.getlocalFolderDnStrFormat(), folder);
    }
    /**
     * Global counterpart; "/" maps to the global group DN.
     */
    private static String transformGlobalFolderToDN(final String folder) {
        if ("/".equals(folder)) {
            return Constants.getGroupGlobalDn();
        }
        return String.format(Constants.getgloabalFolderDnStrFormat(), folder);
    }

    /**
     * Derives the permission id from the user or group id, the role CN and the folder DN through
     * RestStringUtils.generateUUIDString.
     */
    public static String getPermissionId(String adUserOrGroupId, String roleCN, String adamFolderDN) {
        return RestStringUtils.generateUUIDString(adUserOrGroupId, roleCN, adamFolderDN);
    }

}
