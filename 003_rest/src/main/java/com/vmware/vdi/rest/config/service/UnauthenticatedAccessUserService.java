/*
 * Exposes list, get, create, update and delete of unauthenticated access users, plus lookups in
 * local or global LDAP and a set of their SIDs, by passing each call to one of two helper objects
 * built in the constructor. Reads go to the read operation and changes go to the write operation.
 * Delete and update first fetch the current record by id through the read operation, then give
 * that record to the write operation, so a write always starts from a fresh read.
 */
package com.vmware.vdi.rest.config.service;

import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.helper.ConnectionServerHelper;
import com.vmware.vdi.rest.config.helper.UnauthenticatedAccessUserReadOperation;
import com.vmware.vdi.rest.config.helper.UnauthenticatedAccessUserReadOperationV1;
import com.vmware.vdi.rest.config.helper.UnauthenticatedAccessUserWriteOperation;
import com.vmware.vdi.rest.config.helper.UnauthenticatedAccessUserWriteOperationV1;
import com.vmware.vdi.rest.config.model.UnauthenticatedAccessUserCreateSpec;
import com.vmware.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.vmware.vdi.rest.config.model.UnauthenticatedAccessUserUpdateSpec;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UnauthenticatedAccessUserService {

   /**
    * Serves every read method and also resolves the id before each delete and update.
    */
   private final UnauthenticatedAccessUserReadOperation<UnauthenticatedAccessUserInfo> unauthenticatedAccessUserReadOperationV1;
   /**
    * Typed with the create spec, the returned info and the update spec that the write methods
    * accept.
    */
   private final UnauthenticatedAccessUserWriteOperation<UnauthenticatedAccessUserCreateSpec, UnauthenticatedAccessUserInfo, UnauthenticatedAccessUserUpdateSpec> unauthenticatedAccessUserWriteOperationV1;

   /**
    * Builds both operations itself from the injected collaborators, so the DAL context and
    * permission helper are shared by reads and writes.
    */
   @Autowired
   public UnauthenticatedAccessUserService(ADUserOrGroupService adUserOrGroupService,
          ConnectionServerHelper connectionServerHelper, DefaultDALContext defaultDALContext,
          FSPHelper fspHelper, RestEventLogger restEventLogger, PermissionHelper permissionHelper) {

      unauthenticatedAccessUserReadOperationV1 =
         new UnauthenticatedAccessUserReadOperationV1<>(defaultDALContext, permissionHelper);
      unauthenticatedAccessUserWriteOperationV1 =
         new UnauthenticatedAccessUserWriteOperationV1<>(adUserOrGroupService,
             connectionServerHelper, defaultDALContext, fspHelper, restEventLogger, permissionHelper);
   }

   public List<UnauthenticatedAccessUserInfo> listUnauthenticatedAccessUsers() {
      return unauthenticatedAccessUserReadOperationV1.listUnauthenticatedAccessUsers();
   }

   public UnauthenticatedAccessUserInfo getUnauthenticatedAccessUser(String id) {
      return unauthenticatedAccessUserReadOperationV1.getUnauthenticatedAccessUser(id);
   }

   public String createUnauthenticatedAccessUser(UnauthenticatedAccessUserCreateSpec
      unauthenticatedAccessUserCreateSpec) {
      return unauthenticatedAccessUserWriteOperationV1.createUnauthenticatedAccessUser(unauthenticatedAccessUserCreateSpec);
   }

   public void deleteUnauthenticatedAccessUser(String id) {
      // The lookup runs first, so whatever the read operation does for an unknown id happens
      // before anything is written.
      unauthenticatedAccessUserWriteOperationV1.deleteUnauthenticatedAccessUser(unauthenticatedAccessUserReadOperationV1.getUnauthenticatedAccessUser(id));
   }

   public Optional<UnauthenticatedAccessUserInfo> getUnauthenticatedAccessUserFromLocalLdap(String id) {
      // Returns the read operation's Optional unchanged; unlike getUnauthenticatedAccessUser, this
      // result can carry no record.
      return unauthenticatedAccessUserReadOperationV1.getUnauthenticatedAccessUserFromLocalLdap(id);
   }

   public Optional<UnauthenticatedAccessUserInfo> getUnauthenticatedAccessUserFromGlobalLdap(String id) {
      return unauthenticatedAccessUserReadOperationV1.getUnauthenticatedAccessFromUserGlobalLdap(id);
   }

   public void updateUnauthenticatedAccessUser(String id,
                                               UnauthenticatedAccessUserUpdateSpec unauthenticatedAccessUserUpdateSpec) {
      // Same lookup-then-write order as delete; the spec is passed through untouched.
      unauthenticatedAccessUserWriteOperationV1.updateUnauthenticatedAccessUser(unauthenticatedAccessUserReadOperationV1.getUnauthenticatedAccessUser(id),
         unauthenticatedAccessUserUpdateSpec);
   }

   public Set<String> fetchUnauthenticatedAccessUserSIDs() {
      return unauthenticatedAccessUserReadOperationV1.fetchUnauthenticatedAccessUserSIDs();
   }
}
