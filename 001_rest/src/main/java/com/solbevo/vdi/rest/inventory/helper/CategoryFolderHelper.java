/*
 * Collects the distinct category folder names the current user may see, sorted, either from local
 * desktop and application pools or from global desktop and application entitlements. The
 * constructor resolves the four entity stores once from the DAL context. Each getter builds a
 * permission-scoped filter through PermissionHelper, then streams matching records from two stores
 * into one TreeSet. A permission failure returns the set gathered so far instead of an error,
 * while a data-layer failure becomes an UnexpectedServerException.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;

import java.util.Collections;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.springframework.stereotype.Component;

@Component
public class CategoryFolderHelper {

   private static final Logger LOG = Logger.getLogger(CategoryFolderHelper.class);

   private final DALObjectStore desktopObjectStore;
   private final DALObjectStore appObjectStore;
   private final DALObjectStore gaeObjectStore;
   private final DALObjectStore gdeObjectStore;
   private final PermissionHelper permissionHelper;

   public CategoryFolderHelper(DefaultDALContext context, PermissionHelper permissionHelper) {
      this.desktopObjectStore = DesktopPoolEntityDefinition.DESKTOP_CATEGORY_FOLDER_ENTITY.getObjectStore(context);
      this.appObjectStore = ApplicationPoolEntityDefinition.APPLICATION_CATEGORY_FOLDER_ENTITY.getObjectStore(context);
      this.gaeObjectStore = GlobalApplicationEntitlementEntityDefinition.GAE_CATEGORY_FOLDER_ENTITY
            .getObjectStore(context);
      this.gdeObjectStore = GlobalDesktopEntitlementEntityDefinition.GE_CATEGORY_FOLDER_ENTITY.getObjectStore(context);
      this.permissionHelper = permissionHelper;
   }

   /**
    * The filter is built before any store is read, so a denied POOL_VIEW check returns an empty
    * set. A name used by both desktop and application pools appears once.
    */
   public SortedSet<String> getLocalCategoryFolders() {
      TreeSet<String> categoryFolders = new TreeSet<>();
      try {
         AttrFilter filter = this.getLocalAttrFilter();
         this.populateCategoryFolder(this.desktopObjectStore, categoryFolders, filter);
         this.populateCategoryFolder(this.appObjectStore, categoryFolders, filter);
      } catch (InsufficientPermissionException e) {
         // User has no permission to view categories, return empty
         LOG.debug(e);
      }
      return categoryFolders;
   }

   public SortedSet<String> getFederatedCategoryFolders() {
      TreeSet<String> categoryFolders = new TreeSet<>();
      // Without pod federation there are no global entitlements to query, so an empty set is
      // returned before any permission check runs.
      if (!FederationUtil.isPodFederationInitialized()) {
         return categoryFolders;
      }
      try {
         AttrFilter filter = this.getFederatedAttrFilter();
         this.populateCategoryFolder(this.gdeObjectStore, categoryFolders, filter);
         this.populateCategoryFolder(this.gaeObjectStore, categoryFolders, filter);
      } catch (InsufficientPermissionException e) {
         // User has no permission to view categories, return empty
         LOG.debug(e);
      }
      return categoryFolders;
   }

   /**
    * Adds each record's category folder to the caller's set, so both stores of one getter
    * accumulate into the same sorted set. Try-with-resources closes the paged result even when
    * iteration fails. A DataLayerException is logged at debug level and rethrown wrapped under the
    * same message key.
    */
   private void populateCategoryFolder(DALObjectStore store, Set<String> categoryFolders, AttrFilter filter) {
      try (DALObjectStore.DALPagedResult pagedResult = store.filter(filter)) {
         for (DALObjectStore.DALPartialObject po : pagedResult) {
            categoryFolders.add(po.get(InventoryEntityDefinition.CATEGORY_FOLDER));
         }
      } catch (DataLayerException e) {
         LOG.debug("inventory.category.folder.read.unexpected.error", e);
         throw new UnexpectedServerException("inventory.category.folder.read.unexpected.error", null, e);
      }
   }

   private AttrFilter getLocalAttrFilter() {
      // The non-null condition does more than narrow results: a TreeSet with natural ordering
      // throws on null, so records without a category folder must never reach
      // populateCategoryFolder.
      AttrFilter filter = AttrFilter.NotEquals(InventoryEntityDefinition.CATEGORY_FOLDER, null);
      filter = this.permissionHelper.addFolderPrivilegesToFilter("Insufficient permission to read category folders.",
            null, Collections.singletonList(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN, filter);
      return filter;
   }

   private AttrFilter getFederatedAttrFilter() {
      AttrFilter filter = AttrFilter.NotEquals(InventoryEntityDefinition.CATEGORY_FOLDER, null);
      // Same shape as the local filter, but the FOLDER_DN match is checked against global folder
      // privileges with FEDERATED_LDAP_VIEW instead of POOL_VIEW.
      filter = this.permissionHelper.addGlobalFolderPrivilegesToFilter(
            "Insufficient permission to read category folders.", null,
            Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW), InventoryEntityDefinition.FOLDER_DN, filter);
      return filter;
   }
}
