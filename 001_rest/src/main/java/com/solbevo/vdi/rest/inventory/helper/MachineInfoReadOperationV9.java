/*
 * Extends the V8 machine read operation so that it yields MachineInfoV9 models carrying
 * ManagedMachineDataV6 managed-machine data, passing every dependency unchanged to the parent
 * constructor. The class-and-factory overrides supply the concrete types and fresh instances for
 * the superclass hooks. getInfoFromTrackerPo lets the parent build the model from a tracker
 * partial object first, then layers on the template name and the UEM enrolment fields.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.TRACKER_ATTR_VM_TEMPLATE_NAME;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.UEM_ENROLMENT_LAST_ERROR_CODE_ATTR;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.UEM_ENROLMENT_STATUS_ATTR;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.model.MachineEnums.MachineType;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV9;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV9.ManagedMachineDataV6;

public class MachineInfoReadOperationV9<T extends MachineInfoV9, V extends ManagedMachineDataV6>
      extends MachineInfoReadOperationV8<T, V> {

   public MachineInfoReadOperationV9(
         DALObjectStore readMachineLdapStore,
         DALObjectStore readMachineTrackerStore,
         DALObjectStore vcenterDALObjectStoreWithObjectGUID,
         DalFilterHelper dalFilterHelper, MachineHelper machineHelper,
         PermissionHelper permissionHelper, VDIContext vdiContext, FSPHelper fspHelper,
         ImageManagementTagService imtService, ImageManagementStreamService imsService,
         DALObjectStore desktopPendingImageObjectStore) {
      super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID,
            dalFilterHelper, machineHelper, permissionHelper, vdiContext, fspHelper, imtService,
            imsService, desktopPendingImageObjectStore);
   }

   @Override
   protected Class<T> getModelClass() {
      // The cast is unchecked and holds only while T is MachineInfoV9 itself; a subclass that
      // binds T to a narrower type needs its own override so the class matches T.
      return (Class<T>) MachineInfoV9.class;
   }

   @Override
   protected DALEntityDefinition getDALEntityDefinition() {
      return MACHINE_ENTITY;
   }

   @Override
   protected T createModel() {
      // Same unchecked-cast rule as getModelClass: the instance created here must be assignable to
      // whatever T a subclass binds.
      return (T) new MachineInfoV9();
   }

   @Override
   protected Class<V> getManagedMachineModelClass() {
      return (Class<V>) MachineInfoV9.ManagedMachineDataV6.class;
   }

   @Override
   protected V createManagedMachineModel() {
      return (V) new MachineInfoV9.ManagedMachineDataV6();
   }

   @Override
   protected T getInfoFromTrackerPo(DALPartialObject po, MachineReadOperationContext context) {
      // The parent fills the base fields before the V9-specific attributes are added, so the
      // returned object already has its type set.
      T machineInfo = super.getInfoFromTrackerPo(po, context);

      // The template name is copied only for MANAGED_MACHINE; for other types the managed-machine
      // data is not touched.
      if (machineInfo.getType() == MachineType.MANAGED_MACHINE) {
         String templateName = po.get(TRACKER_ATTR_VM_TEMPLATE_NAME);
         machineInfo.getManagedMachineData().setTemplateName(templateName);
      }

      // The UEM enrolment status and last error code are taken from the tracker object for every
      // machine type, not only managed ones.
      machineInfo.setUemEnrolmentStatus(po.get(UEM_ENROLMENT_STATUS_ATTR));
      machineInfo.setUemEnrolmentLastErrorCode(po.get(UEM_ENROLMENT_LAST_ERROR_CODE_ATTR));

      return machineInfo;
   }
}
