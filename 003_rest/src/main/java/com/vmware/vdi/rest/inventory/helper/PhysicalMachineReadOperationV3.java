/*
 * Reads physical machine records into the V3 API model. It narrows the parent's model class and
 * factory to PhysicalMachineInfoV3 and extends the parent's post-processing of each partial DAL
 * object. After the inherited fields are filled, it maps an RDS server's stored maximum-sessions
 * value onto a configured type and count. For machines that are not RDS servers, both fields are
 * left untouched.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.vmware.vdi.rest.inventory.model.PhysicalMachineInfoV3;
import com.vmware.vdi.rest.inventory.model.RDSServerEnums;

/**
 * API-version-aware class to read physical machine information from the inventory.
 */
public class PhysicalMachineReadOperationV3<T extends PhysicalMachineInfoV3> extends PhysicalMachineReadOperationV2<T> {

   /**
    * @param context
    *           Context object.
    * @param dalFilterHelper
    *           DAL filter helper.
    * @param permissionHelper
    *           Permission helper.
    */
   public PhysicalMachineReadOperationV3(final DefaultDALContext context, final DalFilterHelper dalFilterHelper,
                                         final PermissionHelper permissionHelper) {
      super(context, dalFilterHelper, permissionHelper);
   }


   /**
    * @see com.vmware.vdi.rest.inventory.helper.PhysicalMachineReadOperationV2#getModelClass()
    */
   @SuppressWarnings("unchecked")
   @Override
   protected Class<T> getModelClass() {
      // The cast is unchecked, so a subclass that binds T to a narrower model type must override
      // this as well.
      return (Class<T>) PhysicalMachineInfoV3.class;
   }


   /**
    * @see com.vmware.vdi.rest.inventory.helper.PhysicalMachineReadOperationV2#createModel()
    */
   @Override
   protected T createModel() {
      // Like getModelClass, this always builds a plain PhysicalMachineInfoV3, so a narrower T
      // needs its own override.
      return (T) new PhysicalMachineInfoV3();
   }


   /**
    * @see com.vmware.vdi.rest.inventory.helper.PhysicalMachineReadOperationV2#postProcessInfo
    */
   @Override
   protected void postProcessInfo(final T info, final DALObjectStore.DALPartialObject po) {
      // The parent's processing runs first, and the session-limit fields are then added on top of
      // what it filled.
      super.postProcessInfo(info, po);

      boolean isRDSServer = po.get(PhysicalMachineEntityDefinition.IS_RDS_SERVER);
      if (isRDSServer) {
         // Three cases follow: null gives UNCONFIGURED with no count, Integer.MAX_VALUE gives
         // UNLIMITED with no count, and any other value, for example 50, gives LIMITED with count
         // 50.
         Integer maxSessionsLdap = po.get(PhysicalMachineEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP);
         if (maxSessionsLdap == null) {
            info.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.UNCONFIGURED);
            info.setMaxSessionCountConfigured(null); // not possible from an LDAP value of null
         } else if (maxSessionsLdap == Integer.MAX_VALUE) {
            // The comparison unboxes the value, which the null branch above guarantees is present.
            info.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.UNLIMITED);
            info.setMaxSessionCountConfigured(null); // not possible to represent Integer.MAX_VALUE in the API
         } else {
            info.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.LIMITED);
            info.setMaxSessionCountConfigured(maxSessionsLdap);
         }
      }
   }
}
