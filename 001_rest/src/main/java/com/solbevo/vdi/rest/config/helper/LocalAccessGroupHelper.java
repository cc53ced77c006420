/*
 * Spring component that works on local access groups, which are ADAM folders, through the folder
 * manager, the LDAP context and DAL object stores. It builds a GUID-to-folder map that also
 * contains a root folder made up here, and it looks folders up in that map, throwing when one is
 * missing. A folder counts as deletable only when no entitlement or pool object refers to its DN
 * and its OU has no permissions in a map built by prepareOuToPermissionsMap. Deletion removes the
 * whole subtree and retries on naming failures.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.TreeDeleteControlRequest;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.naming.NamingException;
import javax.naming.ldap.Control;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalAccessGroupHelper {
    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(LocalAccessGroupHelper.class);

    /**
     * Description given to the made-up root folder that prepareRootAdamFolder adds to the lookup
     * map.
     */
    private static final String ROOT_FOLDER_DESCRIPTION = "Root Access Group";

    /**
     * DAL definition of the pae-AdminFolderDN attribute, used as both the projection and the
     * filter when counting objects that refer to a folder.
     */
    private static final AttrDefn<String> ADMIN_FOLDER_DN_ATTR = new AttrDefn<>("$folderDN", "pae-AdminFolderDN", LDAPAttrTransform.STRING,
            null, new LDAPAttrDefn.LDAPAttrProperty[0]);

    public static final int MAX_ATTEMPT_COUNT = 10;
    /**
     * Pause between delete attempts in milliseconds, as passed to Thread.sleep.
     */
    public static final int RETRY_SLEEP_TIMEOUT = 1000;

    private final DefaultDALContext defaultDALContext;
    private final AdamFolderManager adamFolderManager;
    private final VDIContext vdiContext;

    @Autowired
    public LocalAccessGroupHelper(VDIContext vdiContext, DefaultDALContext defaultDALContext) {
        this.vdiContext = vdiContext;
        this.defaultDALContext = defaultDALContext;
        // The folder manager singleton is fetched once here and shared by every method.
        this.adamFolderManager = AdamFolderManager.getInstance();
    }

    public Map<String, AdamFolder> prepareObjectGuidToAdamFolderMap() throws ADAMServerException {
        List<AdamFolder> adamFolders = new ArrayList<>(adamFolderManager.getAll(vdiContext, null));
        String rootFolderObjectGUID = getRootFolderId();
        // The root folder entry is appended so that the root id can be looked up like any other
        // folder; Collectors.toMap throws IllegalStateException if two folders share a GUID.
        adamFolders.add(prepareRootAdamFolder(rootFolderObjectGUID));
        return adamFolders.stream().collect(Collectors.toMap(AdamFolder::getObjectGUID, Function.identity()));
    }

    public AdamFolder getAdamFolderByIdFromMap(Map<String, AdamFolder> idToAdamFolderMap, String id) {
        // An id that is not in the map becomes EntityNotFoundException carrying the id as its
        // argument.
        return Optional.ofNullable(idToAdamFolderMap.get(id)).orElseThrow(() -> new EntityNotFoundException("config.local-access-group.find.error", null, id));
    }

    public String getRootFolderId() throws ADAMServerException {
        // This class asks for the root folder's GUID by passing a null DN.
        return adamFolderManager.getFolderObjectGUID(vdiContext, null);
    }

    public Map<String, List<AdminPermission>> prepareOuToPermissionsMap() throws ADAMServerException {
        return PermissionManager_internal.getInstance().getAllDefinedPermissions_internal(vdiContext).getPermissionsForLocalFolders();
    }

    public String createAndGetId(AdamFolder adamFolder) throws ADAMServerException {
        adamFolderManager.create(vdiContext, adamFolder);
        // The new folder's GUID is read back by its DN after creation.
        return adamFolderManager.getFolderObjectGUID(vdiContext, adamFolder.getDn());
    }

    /**
     * Deletes the access group with the tree deletion control so its whole subtree is removed.
     */
    private void deleteAccessGroup(AdamFolder adamFolder) throws NamingException {
        vdiContext.getLdapContext().newInstance(new Control[] { new TreeDeleteControlRequest() }).unbind(adamFolder.getDn());
    }

    private AdamFolder prepareRootAdamFolder(String rootFolderObjectGuid) {
        // The root has name "/", the local group DN from Constants, and empty lists.
        return new AdamFolder("/", Constants.getGroupLocalDn(), ROOT_FOLDER_DESCRIPTION, Collections.emptyList(), Collections.emptyList(), rootFolderObjectGuid);
    }

    public boolean checkIfAccessGroupIsDeletable(AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap) {
        // Checks run in order and stop at the first non-zero count: entitlement objects, then pool
        // objects, then the folder's permissions; any non-zero result means not deletable.
        int applicationPoolCount = getResourceCountForAccessGroupFromFactory(LocalLDAPObjectStoreFactories.ENTITLEMENT, adamFolder);
        if (applicationPoolCount == 0) {
            int desktopPoolAndFarmCount = getResourceCountForAccessGroupFromFactory(LocalLDAPObjectStoreFactories.POOL, adamFolder);
            if (desktopPoolAndFarmCount == 0) {
                return getNumberOfPermissions(adamFolder, ouToPermissionsMap) == 0;
            }
        }
        return false;
    }

    private int getResourceCountForAccessGroupFromFactory(LDAPObjectStoreFactories.LDAPObjectStoreFactory ldapObjectStoreFactory, AdamFolder adamFolder) {
        DALObjectStore dalObjectStore = ldapObjectStoreFactory.createObjectStore(defaultDALContext, AttrDefn.asList(new AttrDefn[] { ADMIN_FOLDER_DN_ATTR }));
        // Counts the objects whose admin folder DN equals this folder's DN, ignoring case.
        return dalObjectStore.countWithFilter(AttrFilter.EqualsIgnoreCase(ADMIN_FOLDER_DN_ATTR, adamFolder.getDn()));
    }

    private int getNumberOfPermissions(AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap) {
        // The map is keyed by lower-cased OU and must hold an entry for this folder's OU.
        return ouToPermissionsMap.get(adamFolder.getOu().toLowerCase()).size();
    }

    /**
     * Deletes the access group, retrying on NamingException up to MAX_ATTEMPT_COUNT times.
     */
    public void deleteAccessGroupWithRetry(AdamFolder adamFolder) throws NamingException {
        // Counts failed attempts: with MAX_ATTEMPT_COUNT of 10, the delete runs at most 10 times,
        // sleeping 1000 ms after each failure, the last one included, before the final exception
        // is rethrown.
        int attemptCount = 0;

        while (true) {
            try {
                deleteAccessGroup(adamFolder);
                break;
            } catch (NamingException e) {
                try {
                    Thread.sleep(RETRY_SLEEP_TIMEOUT);
                } catch (InterruptedException ingore) {
                }

                if (++attemptCount >= MAX_ATTEMPT_COUNT) {
                    throw e;
                }
            }
        }

        // Logs only when at least one attempt failed before the delete succeeded.
        if (attemptCount > 0) {
            LOGGER.debug("Delete local access group required " + attemptCount + " retries (" + attemptCount / (float) MAX_ATTEMPT_COUNT + "s)");
        }
    }
}
