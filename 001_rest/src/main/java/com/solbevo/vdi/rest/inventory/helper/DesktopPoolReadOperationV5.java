/*
 * Reads desktop pools into the DesktopPoolInfoV5 model by extending the V4 read operation and
 * overriding its model hooks. getModelClass and createModel supply the V5 model type.
 * postProcessInfo copies extra fields from the stored pool object onto each result, then passes
 * the same info, object and context to the V4 step.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV5;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

public class DesktopPoolReadOperationV5<T extends DesktopPoolInfoV5, S extends DesktopPoolReadOperationsContextV3>
      extends DesktopPoolReadOperationV4<T, S> {

   public DesktopPoolReadOperationV5(DefaultDALContext context, VDIContext vdiContext,
         DalFilterHelper dalFilterHelper, DesktopPoolHelper desktopPoolHelper,
         GlobalAssignmentHelper globalAssignmentHelper, PermissionHelper permissionHelper,
         InventoryHelper inventoryHelper) {
      super(context, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);
   }

   @Override
   protected Class<T> getModelClass() {
      // The cast goes through the raw Class type because Class<DesktopPoolInfoV5> cannot be cast
      // straight to Class<T>, so the cast is unchecked.
      return (Class<T>) (Class) DesktopPoolInfoV5.class;
   }

   @Override
   protected T createModel() {
      return (T) new DesktopPoolInfoV5();
   }
   
   @Override
   protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo,
         S context, boolean populateAdditionalAwsFields) {
      @SuppressWarnings("unchecked")
      ChangeTrackingSet<String> members = po.get(DesktopPoolEntityDefinition.MEMBER_SIDS);
      // A missing member set counts as zero: a pool with three stored SIDs reports 3, and one with
      // no set stored reports 0.
      info.setUserGroupCount(members != null ? members.size() : 0);
      
      
      // The session timeout policy is read only for pools whose type and source make them managed
      // desktops, and the naming method only for the automated ones among them.
      if (DesktopPoolUtil.isManagedDesktop(info.getType(), info.getSource())) {
         info.getSessionSettings().setSessionTimeoutPolicy(
               po.get(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY));
         if (info.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            info.setNamingMethod(po.get(DesktopPoolEntityDefinition.NAMING_METHOD_READ));
         }
      }
      // Super runs last here, so the fields set above are already on info when the V4 processing
      // receives it.
      super.postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);
    }
}
