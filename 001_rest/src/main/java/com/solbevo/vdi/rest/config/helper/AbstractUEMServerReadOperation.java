/*
 * Reads UEM server configuration records from the data layer and turns them into API models, for
 * listing all servers or fetching one by id. Both entry points first require global configuration
 * view privilege, then each record passes through getInfo, which maps the stored fields onto a
 * subclass-supplied model, replaces desktop pool DNs with pool names from the desktop tracker and
 * finally calls the subclass hook. Data layer failures become generic read errors, and a missing
 * id becomes a not-found error.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.UEMServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.UEMServerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * Implementation for Reading UEM server(s) Information.
 */
public abstract class AbstractUEMServerReadOperation<T extends UEMServerInfo> implements UEMServerReadOperation<T> {
   private static final Logger LOGGER = Logger.getLogger(AbstractUEMServerReadOperation.class);
   /**
    * Store for the read entity definition; getInfo maps fields from the same definition, so the
    * two must stay in step.
    */
   private final DALObjectStore uemServerReadStore;
   private final PermissionHelper permissionHelper;

   protected AbstractUEMServerReadOperation(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
      this.permissionHelper = permissionHelper;
      this.uemServerReadStore = UEMServerEntityDefinition.UEM_SERVER_READ_ENTITY.getObjectStore(defaultDALContext);
   }

   @Override
   public List<T> listUEMServers() {
      enforceGlobalConfigViewPrivilege();
      try {
         // The inner try-with-resources closes the paged result before the outer catch turns any
         // data layer failure into a generic read error.
         try (final DALObjectStore.DALPagedResult pos = uemServerReadStore.list()) {
            final List<T> result = new ArrayList<>();
            for (final DALObjectStore.DALPartialObject po : pos) {
               // A failure on any record ends the whole listing, unlike a per-item skip.
               result.add(getInfo(po));
            }
            return result;
         }
      } catch (DataLayerException e) {
         LOGGER.debug("Unable to read the UEM Servers.", e);
         throw new UnexpectedServerException("config.uem-server.read.unexpected.error", null);
      }
   }

   protected abstract T createModel();

   protected abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject po);

   @SuppressWarnings("unchecked")
   protected T getInfo(final DALObjectStore.DALPartialObject po) {
      final T info = createModel();
      // The generic field mapping runs first, so the pool names and the subclass hook build on an
      // already filled model.
      MappingUtils.read(info, UEMServerEntityDefinition.UEM_SERVER_READ_ENTITY, po);
      final Set<String> desktopPoolDNs = po.get(UEMServerEntityDefinition.DESKTOP_POOL_DNS);
      // Pool names are set only when DNs exist, so a server with none keeps the model's default
      // for managed pools.
      if (!CollectionUtils.isEmpty(desktopPoolDNs)) {
         final DesktopTracker desktopTracker = DesktopTracker.getInstance();
         final List<String> poolNames = desktopPoolDNs.stream()
               .map(dn -> desktopTracker.getPoolInformation(dn).getName())
               .toList();
         info.setManagedDesktopPools(poolNames);
      }
      // The hook gets both the model and the raw record, so a subclass can read attributes the
      // generic mapping does not cover.
      postProcessInfo(info, po);
      return info;
   }

   protected void enforceGlobalConfigViewPrivilege() {
      permissionHelper.enforcePrivileges(
            "config.uem-server.read.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
   }

   @Override
   public T getUEMServer(String id) {
      enforceGlobalConfigViewPrivilege();
      try {
         final DALObjectStore.DALPartialObject po = uemServerReadStore.get(id);
         return getInfo(po);
      } catch (ObjectNotFound e) {
         LOGGER.debug("Unable to find UEM Server with the requested id {}", id);
         throw new EntityNotFoundException("config.uem-server.find.error", null, id, e);
      } catch (DataLayerException e) {
         LOGGER.debug("Unable to read the UEM Servers.", e);
         throw new UnexpectedServerException("config.uem-server.read.unexpected.error", null);
      }
   }
}
