/*
 * Reads URL redirection settings and maps data-layer objects into a model type the subclass
 * creates. Local settings need the global config view privilege. Global settings come from a
 * separate store, are read only in pod federation and also need the federated LDAP view privilege.
 * A listing puts local entries first and global ones after, each tagged with its scope and object
 * id. A single lookup tries the local store and falls back to the global store, reporting any
 * failure there as not found.
 */
package com.solbevo.vdi.rest.config.helper;

import static com.solbevo.vdi.rest.config.entity.URLRedirectionEntityDefinition.URL_REDIRECTION_GLOBAL_READ_ENTITY;
import static com.solbevo.vdi.rest.config.entity.URLRedirectionEntityDefinition.URL_REDIRECTION_READ_ENTITY;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.model.URLRedirectionEnums.URLRedirectionScope;
import com.solbevo.vdi.rest.config.model.URLRedirectionInfo;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractURLRedirectionReadOperation<T extends URLRedirectionInfo> implements URLRedirectionReadOperation<T> {
    private final static Logger log = Logger.getLogger(AbstractURLRedirectionReadOperation.class);
    private final PermissionHelper permissionHelper;
    private final DALObjectStore urlRedirectionsSettingStore;
    private final DALObjectStore urlRedirectionsGlobalSettingStore;

    protected AbstractURLRedirectionReadOperation(final DefaultDALContext defaultDALContext,
            final PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
        this.urlRedirectionsSettingStore = URL_REDIRECTION_READ_ENTITY.getObjectStore(defaultDALContext);
        this.urlRedirectionsGlobalSettingStore = URL_REDIRECTION_GLOBAL_READ_ENTITY.getObjectStore(defaultDALContext);
    }

    // Returns a new model instance supplied by the subclass
    abstract T createModel();

    @Override
    public List<T> listUrlSettingInfo() {
        List<T> urlSettingList = new ArrayList<>();
        // Checked before any store access.
        permissionHelper.enforcePrivileges("config.url-redirection.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        try (DALPagedResult result = urlRedirectionsSettingStore.list()) {
            for (DALPartialObject po : result) {
                // A fresh model per object, so entries in the list never share an instance.
                T info = createModel();
                MappingUtils.read(info, URL_REDIRECTION_READ_ENTITY, po);
                info.setId(po.getObjectId());
                // Scope lets callers tell which store an entry came from, since both stores are
                // merged into one list.
                info.setScope(URLRedirectionScope.LOCAL);
                urlSettingList.add(info);
            }
        }
        // Federation mode, getting global url redirectionsetting too
        if (FederationUtil.isPodFederationInitialized()) {
            // Required only in federation mode, and checked after the local entries have already
            // been read.
            permissionHelper.enforcePrivileges("config.url-redirection.read.permission.error", null, null,
                    List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
            try (DALPagedResult result = urlRedirectionsGlobalSettingStore.list()) {
                for (DALPartialObject po : result) {
                    T info = createModel();
                    MappingUtils.read(info, URL_REDIRECTION_GLOBAL_READ_ENTITY, po);
                    info.setId(po.getObjectId());
                    info.setScope(URLRedirectionScope.GLOBAL);
                    urlSettingList.add(info);
                }
            }
        }
        return urlSettingList;
    }

    @Override
    public T getUrlSettingInfo(final String id) {
        final T result = createModel();
        // Stays false when the local store throws ObjectNotFound, which sends control to the
        // global fallback.
        boolean isFound = false;
        permissionHelper.enforcePrivileges("config.url-redirection.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        DALPartialObject po = null;
        try {
            po = urlRedirectionsSettingStore.get(id);
            MappingUtils.read(result, URL_REDIRECTION_READ_ENTITY, po);
            result.setScope(URLRedirectionScope.LOCAL);
            isFound = true;
        } catch (ObjectNotFound found) {
            // If not found in the local config, will check in GLOBAL (FEDERATION) config.
        }
        // For an id held only in the global store, the local get throws ObjectNotFound, isFound
        // stays false, and this block maps the global object and sets scope GLOBAL.
        if (!isFound) {
            try {
                // Any exception in this block, including from the privilege check or the
                // federation check, is caught below and reported as EntityNotFoundException.
                permissionHelper.enforcePrivileges("config.url-redirection.read.permission.error", null, null,
                        List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
                FederationUtil.enforcePodFederationInitialized();
                po = urlRedirectionsGlobalSettingStore.get(id);
                MappingUtils.read(result, URL_REDIRECTION_GLOBAL_READ_ENTITY, po);
                result.setScope(URLRedirectionScope.GLOBAL);
            } catch (Exception e) {
                log.debug("URL Redirection setting with the given id was not found");
                throw new EntityNotFoundException("config.url-redirection.id.not.find.error", null, id);
            }
        }
        // The id comes from the argument for both scopes rather than from the stored object.
        result.setId(id);
        return result;
    }
}
