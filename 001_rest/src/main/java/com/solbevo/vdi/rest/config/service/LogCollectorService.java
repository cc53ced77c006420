/*
 * Manages log collection tasks and component log levels by delegating to one read operation and
 * one write operation, both built once in the constructor. The two share the DAL context, the
 * permission helper, the log collector helper, and the agent and CS log level handlers. The reader
 * also gets filter and sorting helpers typed to task info, and the writer also gets the event
 * logger and a locale message helper. Listing tasks and reading a log level go to the reader.
 * Collecting, purging, cleaning, setting a log level and producing download URLs go to the writer.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.LocaleMessageHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.AgentLogLevelHandler;
import com.solbevo.vdi.rest.config.helper.CSLogLevelHandler;
import com.solbevo.vdi.rest.config.helper.LogCollectorHelper;
import com.solbevo.vdi.rest.config.helper.LogCollectorReadOperation;
import com.solbevo.vdi.rest.config.helper.LogCollectorReadOperationV1;
import com.solbevo.vdi.rest.config.helper.LogCollectorWriteOperation;
import com.solbevo.vdi.rest.config.helper.LogCollectorWriteOperationV1;
import com.solbevo.vdi.rest.config.model.LogCollectorCollectSpec;
import com.solbevo.vdi.rest.config.model.LogCollectorDownloadURLInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelSpec;
import com.solbevo.vdi.rest.config.model.LogCollectorTaskInfo;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogCollectorService {

   /**
    * The reader is generic over both the task info and the log level info types, so one interface
    * serves both listTasks and getLogLevel.
    */
   private final LogCollectorReadOperation<LogCollectorTaskInfo, LogCollectorLogLevelInfo> logCollectorReadOperationV1;
   private final LogCollectorWriteOperation<LogCollectorCollectSpec, LogCollectorLogLevelSpec, LogCollectorDownloadURLInfo> logCollectorWriteOperationV1;

   @Autowired
   public LogCollectorService(
      DefaultDALContext dalContext,
      PermissionHelper permissionHelper,
      RestEventLogger restEventLogger,
      FilterHelper<LogCollectorTaskInfo> filterHelper,
      SortingHelper<LogCollectorTaskInfo> sortingHelper,
      LogCollectorHelper logCollectorHelper,
      AgentLogLevelHandler agentLogLevelHandler,
      CSLogLevelHandler csLogLevelHandler,
      LocaleMessageHelper localeMessageHelper
   ) {
      this.logCollectorReadOperationV1 = new LogCollectorReadOperationV1<>(
         dalContext,
         permissionHelper,
         filterHelper,
         sortingHelper,
         logCollectorHelper,
         agentLogLevelHandler,
         csLogLevelHandler
      );
      this.logCollectorWriteOperationV1 = new LogCollectorWriteOperationV1<>(
         dalContext,
         permissionHelper,
         restEventLogger,
         logCollectorHelper,
         agentLogLevelHandler,
         csLogLevelHandler,
         localeMessageHelper
      );
   }

   public List<LogCollectorTaskInfo> listTasks() {
      return this.logCollectorReadOperationV1.listTasks();
   }

   /**
    * Takes a list of collect specs and returns one bulk response list for the whole batch.
    */
   public List<BulkItemResponseInfo> collect(List<LogCollectorCollectSpec> spec) {
      return this.logCollectorWriteOperationV1.collect(spec);
   }

   /**
    * Task ids arrive as a Set, so any duplicate id a caller sends is already collapsed before the
    * writer sees it; clean below takes the same input shape.
    */
   public List<BulkItemResponseInfo> purge(Set<String> taskIds) {
      return this.logCollectorWriteOperationV1.purge(taskIds);
   }

   public List<BulkItemResponseInfo> clean(Set<String> taskIds) {
      return this.logCollectorWriteOperationV1.clean(taskIds);
   }

   /**
    * The component is identified by both its id and its type, and both are passed unchanged to the
    * reader.
    */
   public LogCollectorLogLevelInfo getLogLevel(String componentId, LogCollectorEnums.LogCollectorComponentType componentType) {
      return this.logCollectorReadOperationV1.getLogLevel(componentId, componentType);
   }

   public void setLogLevel(LogCollectorLogLevelSpec spec) {
      this.logCollectorWriteOperationV1.setLogLevel(spec);
   }

   /**
    * Download URLs come from the writer, not the reader, and are returned as one list for the
    * given set of task ids.
    */
   public List<LogCollectorDownloadURLInfo> getDownloadUrls(Set<String> taskIds) {
      return this.logCollectorWriteOperationV1.getDownloadUrls(taskIds);
   }
}
