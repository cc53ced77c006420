/*
 * Reads URL redirection settings from a local store and, when pod federation is initialized, from
 * a global store. Each result is tagged with LOCAL or GLOBAL scope. Models come from createModel
 * and are filled by MappingUtils.read using the entity definition that matches the store.
 * listUrlSettingInfo returns the local entries followed by the global ones. getUrlSettingInfo
 * tries the local store first and falls back to the global one. Reading global entries also
 * requires FEDERATED_LDAP_VIEW on top of GLOBAL_CONFIG_VIEW.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.config.entity.URLRedirectionEntityDefinition;
import com.vmware.vdi.rest.config.model.URLRedirectionEnums;
import com.vmware.vdi.rest.config.model.URLRedirectionInfo;
import com.vmware.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractURLRedirectionReadOperation<T extends URLRedirectionInfo> implements URLRedirectionReadOperation<T> {

   private static final Logger log = Logger.getLogger(AbstractURLRedirectionReadOperation.class);

   private final PermissionHelper permissionHelper;
   /**
    * Store for local settings, read with URL_REDIRECTION_READ_ENTITY.
    */
   private final DALObjectStore urlRedirectionsSettingStore;
   /**
    * Store for federation-wide settings, read with URL_REDIRECTION_GLOBAL_READ_ENTITY.
    */
   private final DALObjectStore urlRedirectionsGlobalSettingStore;

    /**
     * Creates the instance with required dependencies
     *
     * @param defaultDALContext
     * @param permissionHelper
     */
   protected AbstractURLRedirectionReadOperation(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
      this.permissionHelper = permissionHelper;
      this.urlRedirectionsSettingStore = URLRedirectionEntityDefinition.URL_REDIRECTION_READ_ENTITY.getObjectStore(defaultDALContext);
      this.urlRedirectionsGlobalSettingStore = URLRedirectionEntityDefinition.URL_REDIRECTION_GLOBAL_READ_ENTITY.getObjectStore(defaultDALContext);
   }

   /**
    * Creates an instance of the {@link URLRedirectionInfo} model.
    * It is supposed to return a new instance each time it is called.
    *
    * @return an instance of a {@link URLRedirectionInfo} model.
    */
   abstract T createModel();

   @Override
   public List<T> listUrlSettingInfo() {
      List<T> urlSettingList = new ArrayList<>();

      // GLOBAL_CONFIG_VIEW is required even for local settings alone.
      this.permissionHelper.enforcePrivileges("config.url-redirection.read.permission.error", null, null,
              List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      // iterate over local urls
      try (DALObjectStore.DALPagedResult result = this.urlRedirectionsSettingStore.list()) {
         for (DALObjectStore.DALPartialObject po : result) {
            T info = this.createModel();
            MappingUtils.read(info, URLRedirectionEntityDefinition.URL_REDIRECTION_READ_ENTITY, po);
            // The id comes from the stored object's id.
            info.setId(po.getObjectId());
            info.setScope(URLRedirectionEnums.URLRedirectionScope.LOCAL);
            urlSettingList.add(info);
         }
      }

      // iterate over global url only if pod federation is initialized
      if (FederationUtil.isPodFederationInitialized()) {
         // check user's permission
         this.permissionHelper.enforcePrivileges("config.url-redirection.read.permission.error", null, null,
                 List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

         // iterate over global url
         try (DALObjectStore.DALPagedResult result = this.urlRedirectionsGlobalSettingStore.list()) {
            for (DALObjectStore.DALPartialObject po : result) {
               T info = this.createModel();
               MappingUtils.read(info, URLRedirectionEntityDefinition.URL_REDIRECTION_GLOBAL_READ_ENTITY, po);
               info.setId(po.getObjectId());
               info.setScope(URLRedirectionEnums.URLRedirectionScope.GLOBAL);
               urlSettingList.add(info);
            }
         }
      }
      // Local entries always come before global ones in the returned list.
      return urlSettingList;
   }

   @Override
   public T getUrlSettingInfo(String id) {
      // One model is reused and filled by whichever store holds the id.
      T result = this.createModel();
      boolean isFound = false;

      this.permissionHelper.enforcePrivileges("config.url-redirection.read.permission.error", null, null,
              List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
      DALObjectStore.DALPartialObject po = null;

      // find local URL
      try {
         // Only ObjectNotFound falls through to the global lookup. Any other exception from the
         // local store propagates.
         po = this.urlRedirectionsSettingStore.get(id);
         MappingUtils.read(result, URLRedirectionEntityDefinition.URL_REDIRECTION_READ_ENTITY, po);
         result.setScope(URLRedirectionEnums.URLRedirectionScope.LOCAL);

         isFound = true;
      } catch (ObjectNotFound e) {
         // Continue if local URL setting is not found
      }

      // Find federated URL if setting was not found locally
      if (!isFound) {
         // Every failure in this block becomes EntityNotFoundException for the id: missing
         // privilege, uninitialized federation or an unknown id. For example, an id absent
         // locally, requested by a caller without FEDERATED_LDAP_VIEW, yields not-found rather
         // than a permission error.
         try {
            // check user's permission
            this.permissionHelper.enforcePrivileges("config.url-redirection.read.permission.error", null, null,
                    List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

            // check that pod federation is initialized
            FederationUtil.enforcePodFederationInitialized();

            po = this.urlRedirectionsGlobalSettingStore.get(id);
            MappingUtils.read(result, URLRedirectionEntityDefinition.URL_REDIRECTION_GLOBAL_READ_ENTITY, po);
            result.setScope(URLRedirectionEnums.URLRedirectionScope.GLOBAL);
         } catch (Exception e) {
            log.debug("URL Redirection setting with the given id was not found");
            throw new EntityNotFoundException("config.url-redirection.id.not.find.error", null, id);
         }
      }

      // The id is set from the argument in both paths, after mapping.
      result.setId(id);
      return result;
   }
}
