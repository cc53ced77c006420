/*
 * Fills the version-11 desktop pool model by extending the version-10 read operation. After the
 * parent populates each record, postProcessInfo copies the access path, strong-auth and launch id
 * attributes from the partial object. Only for callers holding the forensics privilege does it add
 * proactive data collection settings. Those settings come from a stored target string, split into
 * a datastore path and an optional archive folder, with cluster and datastore ids resolved through
 * the pool's virtual center. The filter handler maps two API filter names to attribute names and
 * passes every other filter to the parent handler.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV4;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV10;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV11;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DesktopPoolReadOperationV11<T extends DesktopPoolInfoV11, S extends DesktopPoolReadOperationsContextV4, U extends DesktopPoolInfoV10.AwsCoreDesktopSettings>
      extends DesktopPoolReadOperationV10<T, S, U> {


   /**
    * StringUtils.split receives this value as a set of separator characters. Each of them splits
    * the target, and empty tokens are dropped, so "ds1=|=folder" yields ["ds1", "folder"].
    */
   private final String DATASTORE_FOLDER_PATH_SEPARATOR = "=|=";


   public DesktopPoolReadOperationV11(final DefaultDALContext defaultDALContext,
                                      final VDIContext vdiContext,
                                      final DalFilterHelper dalFilterHelper,
                                      final DesktopPoolHelper desktopPoolHelper,
                                      final GlobalAssignmentHelper globalAssignmentHelper,
                                      final PermissionHelper permissionHelper,
                                      final InventoryHelper inventoryHelper,
                                      final ImageManagementStreamService imStreamService,
                                      final ImageManagementTagService imTagService) {
      super(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper, imStreamService, imTagService);
   }

   @Override
   protected Class<T> getModelClass() {
      // The unchecked cast always returns the V11 class. A subclass that narrows T must override
      // this method and createModel.
      return (Class<T>) DesktopPoolInfoV11.class;
   }

   @Override
   protected T createModel() {
      return (T) new DesktopPoolInfoV11();
   }

   @Override
   protected void postProcessInfo(final T info,
                                  final DALObjectStore.DALPartialObject po,
                                  final PoolInformation poolInfo,
                                  final S context,
                                  final boolean filterPoolsSet) {
      // The parent runs first so the inherited fields are in place before the V11-only fields are
      // added to the same model.
      super.postProcessInfo(info, po, poolInfo, context, filterPoolsSet);
      info.setAllowedAccessPath(po.get(InventoryEntityDefinition.ALLOWED_ACCESS_PATH));
      info.setRequireStrongAuth(po.get(InventoryEntityDefinition.REQUIRE_STRONG_AUTH));
      info.setLaunchId(po.get(InventoryEntityDefinition.LAUNCH_ID));
      // Without the forensics privilege, the proactive data collection settings are never built,
      // so they stay unset on the returned model.
      if (permissionHelper.checkPrivileges(List.of(AdminPrivilege.FORENSICS))) {
         setProactiveDataCollectionSettings(info, po);
      }
   }

   @Override
   protected CustomFilterConfigurer getCustomDalFilterHandler(final S context) {
      // The lambda matches names case-insensitively and renames the filter in place. Any other
      // name goes to the parent's handler, which is fetched anew on each call.
      return (filter) -> {
         if ("allowedAccessPath".equalsIgnoreCase(filter.getName())) {
            // The cast assumes these two names always arrive as equals filters. Any other filter
            // type with these names throws a ClassCastException.
            final Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
            equalsFilter.setName(InventoryEntityDefinition.ALLOWED_ACCESS_PATH.getName());
            return equalsFilter;
         } else if ("requireStrongAuth".equalsIgnoreCase(filter.getName())) {
            final Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
            equalsFilter.setName(InventoryEntityDefinition.REQUIRE_STRONG_AUTH.getName());
            return equalsFilter;
         }
         // This call delegates every filter not matched above, so the filters handled by earlier
         // versions keep working.
         return super.getCustomDalFilterHandler(context).configure(filter);
      };
   }

   private void setProactiveDataCollectionSettings(final T info,
                                                   final DALObjectStore.DALPartialObject po) {
      final DesktopPoolInfoV11.ProactiveDataCollectionSettings proactiveDataCollectionSettings = new DesktopPoolInfoV11.ProactiveDataCollectionSettings();
      proactiveDataCollectionSettings.setEnableProactiveDataCollection(po.get(DesktopPoolEntityDefinition.PROACTIVE_DATA_COLLECTION_ENABLED));
      proactiveDataCollectionSettings.setStorageThreshold(po.get(DesktopPoolEntityDefinition.PROACTIVE_DATA_COLLECTION_THRESHOLD));
      final String target = po.get(DesktopPoolEntityDefinition.PROACTIVE_DATA_COLLECTION_TARGET);
      // A null or empty target leaves the cluster, datastore and archive folder unset, while the
      // enable flag and threshold are still set.
      if (!StringUtils.isEmpty(target)) {
         setProactiveDataCollectionSettingsTarget(proactiveDataCollectionSettings, po, target);
      }
      info.setProactiveDataCollectionSettings(proactiveDataCollectionSettings);
   }

   private void setProactiveDataCollectionSettingsTarget(final DesktopPoolInfoV11.ProactiveDataCollectionSettings proactiveDataCollectionSettings,
                                                         final DALObjectStore.DALPartialObject po,
                                                         final String target) {
      // target holds the datastore path, optionally followed by the archive folder path
      final String[] targets = StringUtils.split(target, DATASTORE_FOLDER_PATH_SEPARATOR);
      final String dataStorePath = targets[0];
      final String vcenterDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
      // With no virtual center DN, the cluster and datastore lookups are skipped, but the archive
      // folder is still taken from the target.
      if (vcenterDn != null) {
         // The virtual center object id is taken from its DN. It keys both the cluster lookup and
         // the cache of that virtual center's datastores.
         final String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcenterDn);
         proactiveDataCollectionSettings.setCluster(VirtualCenterUtil.getHostOrClusterIdByDatastorePath(vcCn, dataStorePath));
         proactiveDataCollectionSettings.setDatastore(VcCachingManager.getInstance(vcCn).getDatastoreByPath(dataStorePath).getMoid());
      }
      // Only the second token becomes the archive folder path. Any further tokens from extra
      // separators are ignored.
      if (targets.length > 1) {
         proactiveDataCollectionSettings.setArchiveFolderPath(targets[1]);
      }
   }

}
