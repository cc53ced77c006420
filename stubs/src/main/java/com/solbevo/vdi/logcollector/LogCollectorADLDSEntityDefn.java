// Stand-in for the host's log collector: the log collection requests kept in the directory
// (OU=LogCollector,OU=Properties of the local partition, one pae-LogCollectorTask entry per
// request), as the REST calls write them and the log collector service (LogCollectorService)
// works them off (started when these definitions are first used).
package com.solbevo.vdi.logcollector;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorTaskAction;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorTaskStateEnum;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogComponentType;

import java.util.List;
import java.util.Set;

public final class LogCollectorADLDSEntityDefn {

   private LogCollectorADLDSEntityDefn() {
   }

   public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory LOG_COLLECTOR_OU =
         new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
               "OU=LogCollector,OU=Properties", List.of("pae-LogCollectorTask"));

   public static final AttrDefn<String> COMPONENT_ID_ATTR =
         new AttrDefn<>("componentId", "pae-LogComponentId", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> INITIATED_BY_ATTR =
         new AttrDefn<>("initiatedBy", "pae-LogInitiatedBy", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> TASK_OWNER_ATTR =
         new AttrDefn<>("taskOwner", "pae-LogTaskOwner", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<Set<String>> DCT_FILTERS_ATTR =
         new AttrDefn<>("dctFilters", "pae-LogDctFilter", LDAPAttrTransform.SET, null);
   public static final AttrDefn<Set<String>> FEATURES_ATTR =
         new AttrDefn<>("features", "pae-LogFeature", LDAPAttrTransform.SET, null);
   public static final AttrDefn<Boolean> STICKY_ATTR =
         new AttrDefn<>("sticky", "pae-LogStickyCollection", LDAPAttrTransform.BOOLEAN, Boolean.TRUE);
   public static final AttrDefn<String> STICKY_DOWNLOAD_OWNER_ATTR =
         new AttrDefn<>("stickyDownloadOwner", "pae-LogStickyDownloadOwner", LDAPAttrTransform.STRING, null);

   public static final AttrDefn<LogComponentType> COMPONENT_TYPE_ATTR =
         new AttrDefn<>("componentType", enumTransform("pae-LogComponentType", LogComponentType.values()));
   public static final AttrDefn<LogCollectorTaskStateEnum> TASK_STATUS_ATTR =
         new AttrDefn<>("taskState", enumTransform("pae-LogTaskState", LogCollectorTaskStateEnum.values()));
   public static final AttrDefn<LogCollectorTaskAction> TASK_ACTION_ATTR =
         new AttrDefn<>("taskAction", enumTransform("pae-LogTaskAction", LogCollectorTaskAction.values()));

   public static final DALEntityDefinition LOG_COLLECTOR_OU_ENTITY_DEFN = new DALEntityDefinition(LOG_COLLECTOR_OU,
         COMPONENT_ID_ATTR, INITIATED_BY_ATTR, TASK_OWNER_ATTR, DCT_FILTERS_ATTR, FEATURES_ATTR, STICKY_ATTR,
         STICKY_DOWNLOAD_OWNER_ATTR, COMPONENT_TYPE_ATTR, TASK_STATUS_ATTR, TASK_ACTION_ATTR);

   static {
      // the log collector service of this server works off the requests from now on
      LogCollectorService.start();
   }

   /** Stores an enum by its name. */
   private static <E extends Enum<E>> MapTransform<E, String> enumTransform(String ldapName, E[] values) {
      MapTransform<E, String> t = new MapTransform<>(
            new AttrDefn<>("$" + ldapName, ldapName, LDAPAttrTransform.STRING, null));
      for (E e : values) {
         t.add(e, e.name());
      }
      return t;
   }
}
