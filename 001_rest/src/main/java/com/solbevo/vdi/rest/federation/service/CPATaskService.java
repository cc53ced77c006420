/*
 * Serves read-only access to CPA tasks: each public method first enforces the federated LDAP view
 * privilege, then reads from a data-layer object store bound to the task entity definition, and
 * maps each stored object into a TaskInfo. listTasks reads every stored task and then filters and
 * sorts them in memory, using the search and sorting context held for the current query. getTask
 * looks up one task by GUID and returns it without filtering. Data-layer failures are turned into
 * REST exceptions: an unknown id becomes entity-not-found, and anything else becomes an unexpected
 * server error.
 */
package com.solbevo.vdi.rest.federation.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.federation.entity.CPATaskEntityDefinition;
import com.solbevo.vdi.rest.federation.model.TaskInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CPATaskService {
   private static final Logger     LOGGER           = Logger.getLogger(CPATaskService.class);

   private final DALObjectStore    store;
   private final PermissionHelper  permissionHelper;
   private final FilterHelper<TaskInfo>   filterHelper;
   private final SortingHelper<TaskInfo>  sortingHelper;

   /**
    * Logged at error level when a lookup by GUID finds no object.
    */
   private static final String     TASK_NOT_FOUND = "Cannot find specified task";

   @Autowired
   public CPATaskService(DefaultDALContext ctx,
                         PermissionHelper permissionHelper,
                         FilterHelper<TaskInfo> filterHelper,
                         SortingHelper<TaskInfo> sortingHelper) {
      // The store comes from the same definition that getTaskInfo later passes to MappingUtils, so
      // the attributes that are read match the attributes that are mapped.
      this.store = CPATaskEntityDefinition.TASK_DEFINITION.getObjectStore(ctx);
      this.permissionHelper = permissionHelper;
      this.filterHelper = filterHelper;
      this.sortingHelper = sortingHelper;
   }

   public List<TaskInfo> listTasks() {
      // The privilege check runs before any store access, so a caller without FEDERATED_LDAP_VIEW
      // gets the permission error and the store is never read.
      this.permissionHelper.enforcePrivileges("federation.cpa-task.read.permission.error", null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
      List<TaskInfo> taskInfos = new ArrayList<>();
      // Try-with-resources closes the paged result even if mapping a row throws, and iterating it
      // walks every page.
      try (DALObjectStore.DALPagedResult pagedResult = this.store.list()) {
         for (DALObjectStore.DALPartialObject po : pagedResult) {
            taskInfos.add(this.getTaskInfo(po));
         }
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read tasks";
         LOGGER.trace(errorMessage, e);
         // The cause is logged only at trace level, and the client gets the generic read-error key
         // with the cause attached.
         throw new UnexpectedServerException("federation.cpa-task.read.unexpected.error", null, e);
      }
      // Filtering happens after the full list is loaded, so every task is read and mapped whatever
      // filter the query carries.
      return this.filterAndSort(taskInfos);
   }

   public TaskInfo getTask(String id) {
      this.permissionHelper.enforcePrivileges("federation.cpa-task.read.permission.error", null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
      DALObjectStore.DALPartialObject po;
      try {
         po = this.store.getByObjectGUID(id);
      } catch (ObjectNotFound e) {
         LOGGER.error(TASK_NOT_FOUND, e);
         throw new EntityNotFoundException("federation.cpa-task.find.error", null, id, e);
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read task";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("federation.cpa-task.read.unexpected.error", null, e);
      }
      return getTaskInfo(po);
   }

   /**
    * Builds a fresh TaskInfo for each stored object, with fields filled by MappingUtils according
    * to the task entity definition.
    */
   private TaskInfo getTaskInfo(DALObjectStore.DALPartialObject po) {
      TaskInfo taskInfo = new TaskInfo();
      MappingUtils.read(taskInfo, CPATaskEntityDefinition.TASK_DEFINITION, po);
      return taskInfo;
   }

   private List<TaskInfo> filterAndSort(List<TaskInfo> taskInfos) {
      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
      Filter.BaseFilter baseFilter = null;
      if (searchFilterContext.isPresent()) {
         baseFilter = searchFilterContext.get().getFilter();
      }

      // Accept-all default: when there is no search context, or its filter is null, every task is
      // kept.
      Predicate<TaskInfo> filter = taskInfo -> true;
      if (baseFilter != null) {
         filter = this.filterHelper.createFilter(baseFilter);
      }
      // A comparator is always built from the sorting context, even when no search filter is
      // present.
      Comparator<TaskInfo> sorter = this.sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

      // Collects into a new list, and the list passed in is left unchanged.
      return taskInfos.stream()
            .filter(filter)
            .sorted(sorter)
            .collect(Collectors.toList());
   }
}
