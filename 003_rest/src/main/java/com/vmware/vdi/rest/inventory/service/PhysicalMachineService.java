/*
 * Handles physical-machine REST operations. Reads go to three versioned read operations built in
 * the constructor from one DAL context, filter helper and permission helper. Delete and register
 * each enforce an admin privilege, change the stored machines, and then emit an event through
 * RestEventLogger. Deletion reads the machine from the registered-machine store, lets
 * DesktopPoolMachineHelper validate it, and removes it from the LDAP store by GUID. The list of
 * operating systems accepted for physical machines is fixed at construction.
 */
package com.vmware.vdi.rest.inventory.service;

import static com.vmware.vdi.events.enums.EventType.VLSI_MACHINE_REGISTERED;
import static com.vmware.vdi.events.enums.EventType.VLSI_REGISTERED_PHYSICAL_MACHINE_DELETED;
import static com.vmware.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.LDAP_REGISTERED_PM_ENTITY;
import static com.vmware.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.MACHINE_NAME;
import static com.vmware.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.REGISTERED_PM_ENTITY;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.model.OperatingSystemEnums.VMOperatingSystem;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolMachineHelper;
import com.vmware.vdi.rest.inventory.helper.PhysicalMachineReadOperation;
import com.vmware.vdi.rest.inventory.helper.PhysicalMachineReadOperationV1;
import com.vmware.vdi.rest.inventory.helper.PhysicalMachineReadOperationV2;
import com.vmware.vdi.rest.inventory.helper.PhysicalMachineReadOperationV3;
import com.vmware.vdi.rest.inventory.helper.RegistrationHelper;
import com.vmware.vdi.rest.inventory.model.PhysicalMachineInfo;
import com.vmware.vdi.rest.inventory.model.PhysicalMachineInfoV2;
import com.vmware.vdi.rest.inventory.model.PhysicalMachineInfoV3;
import com.vmware.vdi.rest.inventory.model.PhysicalMachineRegisterInfo;
import com.vmware.vdi.rest.inventory.model.PhysicalMachineRegisterSpec;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PhysicalMachineService {

   /**
    * Debug log message used when a data-layer failure interrupts a delete.
    */
   private static final String UNEXPECTED_DELETE_EXCEPTION = "Unable to delete the physical machine entity";
   /**
    * Registered physical-machine store, used to look a machine up before it is deleted.
    */
   private final DALObjectStore pmObjectStore;
   /**
    * LDAP registered-machine store; deletions are made here by object GUID.
    */
   private final DALObjectStore ldapObjectStore;
   private final RegistrationHelper registrationHelper;
   private final DesktopPoolMachineHelper desktopPoolMachineHelper;
   private final RestEventLogger restEventLogger;
   private final PermissionHelper permissionHelper;
   private static final Logger LOG = Logger.getLogger(PhysicalMachineService.class);
   /**
    * Built once in the constructor; getValidPhysicalMachineOS returns this same list instance on
    * every call.
    */
   private final List<VMOperatingSystem> validPhysicalMachineOS;
   private final PhysicalMachineReadOperation<PhysicalMachineInfo> physicalMachineReadOperationV1;
   private final PhysicalMachineReadOperation<PhysicalMachineInfoV2> physicalMachineReadOperationV2;
   private final PhysicalMachineReadOperation<PhysicalMachineInfoV3> physicalMachineReadOperationV3;

   @Autowired
   public PhysicalMachineService(DefaultDALContext context,
         DalFilterHelper dalFilterHelper,
         RegistrationHelper registrationHelper,
         RestEventLogger restEventLogger,
         DesktopPoolMachineHelper desktopPoolMachineHelper,
         PermissionHelper permissionHelper) {

      // Both stores come from the same DAL context through their entity definitions.
      pmObjectStore = REGISTERED_PM_ENTITY.getObjectStore(context);
      ldapObjectStore = LDAP_REGISTERED_PM_ENTITY.getObjectStore(context);
      this.registrationHelper = registrationHelper;
      this.restEventLogger = restEventLogger;
      this.desktopPoolMachineHelper = desktopPoolMachineHelper;
      this.permissionHelper = permissionHelper;
      this.validPhysicalMachineOS = populateValidPhysicalMachineOS();
      // Each read version gets its own instance over the same context and helpers. The get and
      // list methods below call no permission helper themselves.
      this.physicalMachineReadOperationV1 = new PhysicalMachineReadOperationV1<>(context, dalFilterHelper, permissionHelper);
      this.physicalMachineReadOperationV2 = new PhysicalMachineReadOperationV2<>(context, dalFilterHelper, permissionHelper);
      this.physicalMachineReadOperationV3 = new PhysicalMachineReadOperationV3<>(context, dalFilterHelper, permissionHelper);
   }

   public PhysicalMachineInfo getPhysicalMachine(String id) {
      return physicalMachineReadOperationV1.getPhysicalMachineInfo(id);
   }

    public List<PhysicalMachineInfo> listPhysicalMachines() {
        return physicalMachineReadOperationV1.listPhysicalMachines();
   }

   public void deletePhysicalMachine(String id) {
      // Requires GLOBAL_CONFIG_MANAGEMENT, and this check runs before any store access.
      permissionHelper.enforcePrivileges("inventory.physical-machine.delete.permission.error", null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      try {
         // A missing id is reported by findMachinePO as EntityNotFoundException carrying the id.
         DALPartialObject po = findMachinePO(id);
         // Validation comes before anything is deleted, so if validatePM throws, the machine stays
         // in place and no event is sent.
         desktopPoolMachineHelper.validatePM(id, po);
         ldapObjectStore.deleteByObjectGUID(id);
         // The event is sent only after the delete returns. The machine name comes from the
         // partial object fetched before deletion.
         sendEvent(VLSI_REGISTERED_PHYSICAL_MACHINE_DELETED, id, (String) po.get(MACHINE_NAME));
      } catch (DataLayerException e) {
         LOG.debug(UNEXPECTED_DELETE_EXCEPTION, e);
         throw new UnexpectedServerException("inventory.physical-machine.delete.unexpected.error", null, e);
      }
   }

   public PhysicalMachineRegisterInfo registerPhysicalMachine(PhysicalMachineRegisterSpec machineRegisterSpec) {
      // Requires GLOBAL_DESKTOP_REGISTER before RegistrationHelper is called.
      permissionHelper.enforcePrivileges("inventory.physical-machine.register.permission.error", null, List.of(AdminPrivilege.GLOBAL_DESKTOP_REGISTER));

      PhysicalMachineRegisterInfo registerInfo = registrationHelper
            .registerMachine(machineRegisterSpec.getDnsName(),
                  machineRegisterSpec.getOperatingSystem(),
                  machineRegisterSpec.getDescription());

      // The event uses the id assigned by the helper, and the requested DNS name stands in as the
      // machine name.
      sendEvent(VLSI_MACHINE_REGISTERED, registerInfo.getId(),
            machineRegisterSpec.getDnsName());
      return registerInfo;
   }

    public PhysicalMachineInfoV2 getPhysicalMachineV2(String id) {
        return physicalMachineReadOperationV2.getPhysicalMachineInfo(id);
    }

    public List<PhysicalMachineInfoV2> listPhysicalMachinesV2() {
        return physicalMachineReadOperationV2.listPhysicalMachines();
    }

    /**
     * Returns the list held in the field, not a copy.
     */
    public List<VMOperatingSystem> getValidPhysicalMachineOS() {
        return validPhysicalMachineOS;
    }

   /**
    * Builds an EnumMap keyed by EventAttribute holding machine id and name, then passes it with
    * the event type to RestEventLogger. For a registration, these are the new id and the DNS name.
    */
   private void sendEvent(EventType eventType, String machineId,
         String machineName) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_MACHINE_ID, machineId);
      attrs.put(EventAttribute.PROP_MACHINE_NAME, machineName);
      restEventLogger.createAndSendEvent(eventType, attrs);
   }

   /**
    * Fetches the partial object by GUID from the registered store. ObjectNotFound has its own
    * clause that maps it to not-found with the id, and other DataLayerExceptions map to an
    * unexpected read error.
    */
   private DALPartialObject findMachinePO(String id) {
      try {
         DALPartialObject po = pmObjectStore.getByObjectGUID(id);
         return po;
      } catch (ObjectNotFound e) {
         LOG.debug("Unable to find the specified machine.", e);
         throw new EntityNotFoundException("inventory.machine.find.error", null, id, e);
      } catch (DataLayerException e) {
         LOG.debug("An unexpected exception occurred while fetching the specified machine.", e);
         throw new UnexpectedServerException("inventory.physical-machine.read.unexpected.error", null, e);
      }
   }

   /**
    * Twelve entries in insertion order: six Windows desktop releases, four Windows Server values,
    * then the two generic Linux values.
    */
   private List<VMOperatingSystem> populateValidPhysicalMachineOS() {
      List<VMOperatingSystem> vmOperatingSystems = new ArrayList<>();

      vmOperatingSystems.add(VMOperatingSystem.WINDOWS_XP);
      vmOperatingSystems.add(VMOperatingSystem.WINDOWS_VISTA);
      vmOperatingSystems.add(VMOperatingSystem.WINDOWS_7);
      vmOperatingSystems.add(VMOperatingSystem.WINDOWS_8);
      vmOperatingSystems.add(VMOperatingSystem.WINDOWS_10);
      vmOperatingSystems.add(VMOperatingSystem.WINDOWS_11);
      vmOperatingSystems.add(VMOperatingSystem.WINDOWS_SERVER_2008_R2);
      vmOperatingSystems.add(VMOperatingSystem.WINDOWS_SERVER_2012);
      vmOperatingSystems.add(VMOperatingSystem.WINDOWS_SERVER_2012_R2);
       vmOperatingSystems.add(VMOperatingSystem.WINDOWS_SERVER_2016_OR_ABOVE);
      vmOperatingSystems.add(VMOperatingSystem.LINUX_OTHER);
       vmOperatingSystems.add(VMOperatingSystem.LINUX_SERVER_OTHER);

      return vmOperatingSystems;
   }

    /**
     * V3 listing, delegated to the V3 read operation the same way as the V1 and V2 lists.
     */
    public List<PhysicalMachineInfoV3> listPhysicalMachinesV3() {
        return physicalMachineReadOperationV3.listPhysicalMachines();
    }
}
