package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.commonutils.Base64;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.SessionInformation;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.vmware.vdi.rest.inventory.model.SessionInfoV3;

/**
 * Class to read session information and populate the data members of instance type
 * of class less than or equal to SessionInfoV3.
 *
 * @param
 *        <T> Instance type of a subclass of SessionInfoV3.
 * @param
 *        <S> Session read operation context type.
 */
public class SessionReadOperationV3<T extends SessionInfoV3, S extends SessionReadOperationContextV1>
      extends SessionReadOperationV2<T, S> {

   /**
    * Initializes the helper with required services.
    *
    * @param settingsHelper
    *           Settings helper instance.
    * @param permissionHelper
    *           Permission helper instance.
    * @param globalAssignmentHelper
    *           GlobalAssignmentHelper helper instance.
    */
   public SessionReadOperationV3(final SettingsHelper settingsHelper, final PermissionHelper permissionHelper,
                                 final GlobalAssignmentHelper globalAssignmentHelper) {
      // All three helpers go straight to the parent; this version only adds the internal session
      // id.
      super(settingsHelper, permissionHelper, globalAssignmentHelper);
   }


   /**
    * Creates an object of the type of T.
    *
    * @return An object of type T which extends the SessionInfoV3 class.
    */
   @Override
   protected T createModel() {
      // Always builds a plain SessionInfoV3, so the cast is sound only while T is exactly that
      // class.
      return (T) new SessionInfoV3();
   }


   /**
    * Populate API-version-specific fields in the SessionInfo object.
    *
    * @param sessionInfo
    *           Data object to populate.
    * @param context
    *           Session read context.
    * @param sessionInformation
    *           Tracker reported session information.
    * @param machineInformation
    *           Tracker reported machine information.
    */
   @Override
   protected void populateAPIVersionSpecificFields(final T sessionInfo, final S context, final SessionInformation sessionInformation,
                                                   final MachineInformation machineInformation) {
      String scaSessionId = sessionInformation.getScaSessionId();
      if (!RestStringUtils.isBlank(scaSessionId)) {
         // The id is sent Base64 encoded. When it is blank, the field stays unset rather than
         // holding an encoded empty string.
         sessionInfo.setInternalSessionId(Base64.encode(scaSessionId));
      }
   }

}
