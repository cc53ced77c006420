/*
 * Serves local access group requests by forwarding each call to one of three operation objects
 * built once in the constructor. Reads come in two versions, V1 and V2, which return different
 * info models for the same list and get calls. Creation and deletion go to a single write
 * operation shared by both versions. Only the writer receives the VDIContext and the event logger;
 * the readers get just the helper and the permission helper.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LocalAccessGroupHelper;
import com.solbevo.vdi.rest.config.helper.LocalAccessGroupReadOperation;
import com.solbevo.vdi.rest.config.helper.LocalAccessGroupReadOperationV1;
import com.solbevo.vdi.rest.config.helper.LocalAccessGroupReadOperationV2;
import com.solbevo.vdi.rest.config.helper.LocalAccessGroupWriteOperation;
import com.solbevo.vdi.rest.config.helper.LocalAccessGroupWriteOperationV1;
import com.solbevo.vdi.rest.config.model.LocalAccessGroupCreateSpec;
import com.solbevo.vdi.rest.config.model.LocalAccessGroupInfo;
import com.solbevo.vdi.rest.config.model.LocalAccessGroupInfoV2;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LocalAccessGroupService {
   private final LocalAccessGroupReadOperation<LocalAccessGroupInfo> localAccessGroupReadOperationV1;
   private final LocalAccessGroupReadOperation<LocalAccessGroupInfoV2> localAccessGroupReadOperationV2;
   /**
    * There is no V2 writer, so create and delete go through the same operation whichever read
    * version a client uses.
    */
   private final LocalAccessGroupWriteOperation<LocalAccessGroupCreateSpec> localAccessGroupWriteOperationV1;

   @Autowired
   public LocalAccessGroupService(
      VDIContext vdiContext,
      LocalAccessGroupHelper localAccessGroupHelper,
      PermissionHelper permissionHelper,
      RestEventLogger eventLogger
   ) {
      this.localAccessGroupReadOperationV1 = new LocalAccessGroupReadOperationV1<>(localAccessGroupHelper, permissionHelper);
      this.localAccessGroupReadOperationV2 = new LocalAccessGroupReadOperationV2<>(localAccessGroupHelper, permissionHelper);
      this.localAccessGroupWriteOperationV1 = new LocalAccessGroupWriteOperationV1<>(vdiContext, permissionHelper, localAccessGroupHelper, eventLogger);
   }

   public List<LocalAccessGroupInfo> listLocalAccessGroups() {
      return this.localAccessGroupReadOperationV1.listLocalAccessGroups();
   }

   public LocalAccessGroupInfo getLocalAccessGroup(String id) {
      return this.localAccessGroupReadOperationV1.getLocalAccessGroup(id);
   }

   /**
    * Returns the String the write operation yields for the new group, with no lookup or conversion
    * added here.
    */
   public String createLocalAccessGroup(LocalAccessGroupCreateSpec spec) {
      return this.localAccessGroupWriteOperationV1.createLocalAccessGroup(spec);
   }

   public void deleteLocalAccessGroup(String id) {
      this.localAccessGroupWriteOperationV1.deleteLocalAccessGroup(id);
   }

   /**
    * Makes the same list call as the V1 method above but sends it to the V2 reader, which yields
    * LocalAccessGroupInfoV2 models.
    */
   public List<LocalAccessGroupInfoV2> listLocalAccessGroupsV2() {
      return this.localAccessGroupReadOperationV2.listLocalAccessGroups();
   }

   public LocalAccessGroupInfoV2 getLocalAccessGroupV2(String id) {
      return this.localAccessGroupReadOperationV2.getLocalAccessGroup(id);
   }
}
