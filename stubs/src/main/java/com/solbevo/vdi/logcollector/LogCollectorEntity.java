// Stand-in for the host's log collector: one log collection request in the directory (see
// LogCollectorADLDSEntityDefn). Setters change the request object; prepareForTaskAction stores a
// new action (abort, purge) for the log collector service to carry out.
package com.solbevo.vdi.logcollector;

import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorFilterType;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorTaskAction;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorTaskStateEnum;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogComponentType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class LogCollectorEntity {
   private final DALPartialObject po;
   private final boolean newTask;

   /**
    * @param po      the request object
    * @param newTask whether the request is being made now (not yet created in the directory)
    */
   public LogCollectorEntity(DALPartialObject po, boolean newTask) {
      this.po = po;
      this.newTask = newTask;
   }

   public String getObjectId() {
      return po.getObjectId();
   }

   public void setTaskAction(LogCollectorTaskAction action) {
      po.set(LogCollectorADLDSEntityDefn.TASK_ACTION_ATTR, action);
   }

   public LogCollectorTaskAction getTaskAction() {
      return po.get(LogCollectorADLDSEntityDefn.TASK_ACTION_ATTR);
   }

   public void setTaskState(LogCollectorTaskStateEnum state) {
      po.set(LogCollectorADLDSEntityDefn.TASK_STATUS_ATTR, state);
   }

   public LogCollectorTaskStateEnum getTaskState() {
      return po.get(LogCollectorADLDSEntityDefn.TASK_STATUS_ATTR);
   }

   public void setDCTFilters(List<LogCollectorFilterType> filters) {
      po.set(LogCollectorADLDSEntityDefn.DCT_FILTERS_ATTR,
            filters == null ? null : filters.stream().map(Enum::name).collect(Collectors.toCollection(HashSet::new)));
   }

   public void setFeatures(Set<String> features) {
      po.set(LogCollectorADLDSEntityDefn.FEATURES_ATTR, features == null ? null : new HashSet<>(features));
   }

   public void setComponentIdentifier(String componentId) {
      po.set(LogCollectorADLDSEntityDefn.COMPONENT_ID_ATTR, componentId);
   }

   public void setComponentType(LogComponentType type) {
      po.set(LogCollectorADLDSEntityDefn.COMPONENT_TYPE_ATTR, type);
   }

   public boolean isCS() {
      return po.get(LogCollectorADLDSEntityDefn.COMPONENT_TYPE_ATTR) == LogComponentType.CONNECTION_SERVER;
   }

   public void setStickyLogCollection(Boolean sticky) {
      po.set(LogCollectorADLDSEntityDefn.STICKY_ATTR, sticky);
   }

   public boolean isStickyLogCollection() {
      return Boolean.TRUE.equals(po.get(LogCollectorADLDSEntityDefn.STICKY_ATTR));
   }

   public void setStickyDownloadOwner(String owner) {
      po.set(LogCollectorADLDSEntityDefn.STICKY_DOWNLOAD_OWNER_ATTR, owner);
   }

   public void setInitiatedBy(String userId) {
      po.set(LogCollectorADLDSEntityDefn.INITIATED_BY_ATTR, userId);
   }

   public String getInitiatedBy() {
      return po.get(LogCollectorADLDSEntityDefn.INITIATED_BY_ATTR);
   }

   /** The connection server that has taken the task, null while none has. */
   public String getTaskOwner() {
      return po.get(LogCollectorADLDSEntityDefn.TASK_OWNER_ATTR);
   }

   public boolean isNewTask() {
      return newTask;
   }

   public boolean isPurgeAction() {
      return getTaskAction() == LogCollectorTaskAction.PURGE;
   }

   public boolean isAbortAction() {
      return getTaskAction() == LogCollectorTaskAction.ABORT;
   }

   /** Stores the action on the request for the log collector service. */
   public void prepareForTaskAction(LogCollectorTaskAction action) {
      setTaskAction(action);
      po.write();
   }
}
