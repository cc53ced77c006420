/*
 * Declares the data-access mappings for log collector tasks. Typed attribute constants pair a
 * REST-side name with a tracker attribute name from the tracker-side task enum. Entity definitions
 * bind those attributes to tracker stores and pull single settings from local LDAP stores. A
 * read-only transform assembles a LogCollectorTaskInfo from one partial object's tracker values.
 * Every member is a static constant built during class initialisation in declaration order, so the
 * transform's constructor reads only attribute constants already set above it.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.dal.transform.AbstractTransform;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums;
import com.solbevo.vdi.rest.config.model.LogCollectorTaskInfo;

import java.util.List;

public class LogCollectorEntityDefinition {
   /**
    * Throws rather than returning, so even reflective instantiation fails; the class exists only
    * to hold static constants.
    */
   private LogCollectorEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }

   private static class LogCollectorTaskInfoTransform extends AbstractTransform<LogCollectorTaskInfo> {

      public LogCollectorTaskInfoTransform() {
         // Hands the base transform the attribute definitions it works from; they are non-null
         // only because this constructor first runs at the LOG_COLLECTOR_TASKINFO_DATA field,
         // below all of them.
         super(
                 LOG_COLLECTOR_TASK_START_TIME,
                 LOG_COLLECTOR_TASK_END_TIME,
                 LOG_COLLECTOR_TASK_STATE,
                 LOG_COLLECTOR_TASK_IDENTIFIER,
                 LOG_COLLECTOR_TASK_RESPONSE_CODE,
                 LOG_COLLECTOR_TASK_COMPONENT_ID,
                 LOG_COLLECTOR_TASK_INITIATED_BY,
                 LOG_COLLECTOR_TASK_ENTITY_TYPE_TRACKER_ATTR);
      }

      @Override
      public LogCollectorTaskInfo get(DALObjectStore.DALPartialObject po) {
         // Copies each tracker value straight across except state and component type, whose raw
         // strings go through getValueOf of the REST model's LogCollectorEnums, a different class
         // from the imported tracker-side LogCollectorEnums.
         LogCollectorTaskInfo info = new LogCollectorTaskInfo();
         info.setId(po.get(LOG_COLLECTOR_TASK_IDENTIFIER));
         info.setStartTime(po.get(LOG_COLLECTOR_TASK_START_TIME));
         info.setEndTime(po.get(LOG_COLLECTOR_TASK_END_TIME));
         info.setTaskState(com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorTaskState.getValueOf((po.get(LOG_COLLECTOR_TASK_STATE))));
         info.setInitiatedBy(po.get(LOG_COLLECTOR_TASK_INITIATED_BY));
         info.setComponentId(po.get(LOG_COLLECTOR_TASK_COMPONENT_ID));
         info.setComponentType(com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorComponentType.getValueOf(po.get(LOG_COLLECTOR_TASK_ENTITY_TYPE_TRACKER_ATTR)));
         return info;
      }

      @Override
      public void set(DALObjectStore.DALPartialObject po, LogCollectorTaskInfo value) {
         // Always throws, so nothing is written through this transform; the message points callers
         // to DALPartialObject.write().
         throw new UnsupportedOperationException("Use DALPartialObject.write() instead.");
      }
   }

   /**
    * Builds the same AttrDefn the other constants build inline, taking the tracker name from the
    * enum's toString(); only the task state uses it.
    */
   private static <T> AttrDefn<T> getTrackerAttrDefn(String name, Enum<?> enumParam, TrackerAttrTransform<T> transform) {
      return new AttrDefn<>(name, enumParam.toString(), transform);
   }

   /**
    * Each tracker constant pairs a REST-side name, a LogCollectorTaskTrackerAttr name and a
    * transform fixing the Java type, such as Long for both timestamps and a string list for the
    * filter.
    */
   public static final AttrDefn<String> LOG_COLLECTOR_TASK_IDENTIFIER =
           new AttrDefn<>("id",
                   LogCollectorEnums.LogCollectorTaskTrackerAttr.TASK_ID.toString(),
                   TrackerAttrTransform.STRING);

   public static final AttrDefn<Long> LOG_COLLECTOR_TASK_START_TIME =
           new AttrDefn<>("$startTime",
                   LogCollectorEnums.LogCollectorTaskTrackerAttr.START_TIME.toString(),
                   TrackerAttrTransform.LONG);

   public static final AttrDefn<Long> LOG_COLLECTOR_TASK_END_TIME =
           new AttrDefn<>(
                   "$endTime",
                   LogCollectorEnums.LogCollectorTaskTrackerAttr.END_TIME.toString(),
                   TrackerAttrTransform.LONG);

   // userId who initiated the task.
   public static final AttrDefn<String> LOG_COLLECTOR_TASK_INITIATED_BY =
           new AttrDefn<>("initiatedBy",
                   LogCollectorEnums.LogCollectorTaskTrackerAttr.INITIATED_BY.toString(),
                   TrackerAttrTransform.STRING);

   public static final AttrDefn<String> LOG_COLLECTOR_TASK_RESPONSE_CODE =
           new AttrDefn<>("logCollectorFaultCode",
                   LogCollectorEnums.LogCollectorTaskTrackerAttr.TASK_RESPONSE_CODE.toString(),
                   TrackerAttrTransform.STRING);

   public static final AttrDefn<String> LOG_COLLECTOR_TASK_STATE =
           getTrackerAttrDefn("taskState",
                   LogCollectorEnums.LogCollectorTaskTrackerAttr.TASK_STATE,
                   TrackerAttrTransform.STRING);

   public static final AttrDefn<List<String>> LOG_COLLECTOR_TASK_DCT_FILTER =
           new AttrDefn<>("filterType",
                   LogCollectorEnums.LogCollectorTaskTrackerAttr.DCT_FILTER.toString(),
                   TrackerAttrTransform.STRING_LIST);

   public static final AttrDefn<String> LOG_COLLECTOR_TASK_COMPONENT_ID =
           new AttrDefn<>("componentId",
                   LogCollectorEnums.LogCollectorTaskTrackerAttr.LOG_COMPONENT_ID.toString(),
                   TrackerAttrTransform.STRING);

   public static final AttrDefn<String> LOG_COLLECTOR_TASK_ENTITY_TYPE_TRACKER_ATTR =
           new AttrDefn<>("componentType",
                   LogCollectorEnums.LogCollectorTaskTrackerAttr.LOG_COMPONENT_TYPE.toString(),
                   TrackerAttrTransform.STRING);

   public static final AttrDefn<String> DCT_RELATIVE_PATH_TRACKER_ATTR =
           new AttrDefn<>("$logBundleRelativePath",
                   LogCollectorEnums.LogCollectorTaskTrackerAttr.DCT_RELATIVE_PATH.toString(),
                   TrackerAttrTransform.STRING);

   /**
    * Has no tracker name of its own and must stay below every attribute its transform lists, since
    * static fields are set in declaration order and earlier ones would still be null.
    */
   public static final AttrDefn<LogCollectorTaskInfo> LOG_COLLECTOR_TASKINFO_DATA = new AttrDefn<>(
           "logCollectorTaskInfo",
           new LogCollectorEntityDefinition.LogCollectorTaskInfoTransform());

   /**
    * Binds the identifier, the composed task info and every per-field attribute to the tracker
    * store named LOG_COLLECTOR_TRACKER.
    */
   public static final DALEntityDefinition LOG_COLLECTOR_TASK_INFO_ENTITY_DEFN =
           new DALEntityDefinition(new TrackerObjectStoreFactory("LOG_COLLECTOR_TRACKER"),

                   LOG_COLLECTOR_TASK_IDENTIFIER,
                   LOG_COLLECTOR_TASKINFO_DATA,
                   LOG_COLLECTOR_TASK_START_TIME,
                   LOG_COLLECTOR_TASK_END_TIME,
                   LOG_COLLECTOR_TASK_STATE,
                   LOG_COLLECTOR_TASK_RESPONSE_CODE,
                   LOG_COLLECTOR_TASK_INITIATED_BY,
                   LOG_COLLECTOR_TASK_COMPONENT_ID,
                   LOG_COLLECTOR_TASK_ENTITY_TYPE_TRACKER_ATTR,
                   DCT_RELATIVE_PATH_TRACKER_ATTR,
                   LOG_COLLECTOR_TASK_DCT_FILTER);

   /**
    * A separate tracker store declared with no attribute definitions.
    */
   public static final DALEntityDefinition LOG_COLLECTOR_TASK_PARTICIPATORS =
           new DALEntityDefinition(new TrackerObjectStoreFactory("LOG_COLLECTOR_PARTICIPATORS_TRACKER"));

   /**
    * Reads only FQHN, defined in ConnectionServerEntityDefinition, from the local LDAP server
    * properties store.
    */
   public static final DALEntityDefinition CONNECTION_SERVER_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
           ConnectionServerEntityDefinition.FQHN);

   /**
    * Reads only the agent log collection flag, defined in SettingsEntityDefinition, from the local
    * LDAP common configuration store.
    */
   public static final DALEntityDefinition GLOBALSETTINGS_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG,
           SettingsEntityDefinition.DISABLE_AGENT_LOG_COLLECTION);
}
