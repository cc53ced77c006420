/*
 * Exposes JWT authenticator create, read, update, delete, public-key refresh and connection-server
 * association as one Spring service, passing each call to a read or write operation object for
 * either the V1 or the V2 model. All four operation objects are built once in the constructor from
 * the same injected DAL context, permission helper and event logger. Update and delete first load
 * the current record through the matching get method and hand it to the write operation along with
 * the id. The association methods first check that the authenticator exists through the V1 get,
 * then call ConnectionServerService once per connection server and collect one
 * BulkItemResponseInfo per item.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.JWTAuthenticatorReadOperation;
import com.solbevo.vdi.rest.config.helper.JWTAuthenticatorReadOperationV1;
import com.solbevo.vdi.rest.config.helper.JWTAuthenticatorReadOperationV2;
import com.solbevo.vdi.rest.config.helper.JWTAuthenticatorWriteOperation;
import com.solbevo.vdi.rest.config.helper.JWTAuthenticatorWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.JWTAuthenticatorWriteOperationV2;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorAssociationSpec;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorCreateSpecV2;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorInfoV2;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorRefreshKeysSpec;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorUpdateSpec;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.PublicKeyInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class JWTAuthenticatorService {

   private final JWTAuthenticatorReadOperation<JWTAuthenticatorInfo> jwtAuthenticatorReadOperationV1;
   private final JWTAuthenticatorReadOperation<JWTAuthenticatorInfoV2> jwtAuthenticatorReadOperationV2;
   private final JWTAuthenticatorWriteOperation<JWTAuthenticatorCreateSpec, JWTAuthenticatorUpdateSpec, JWTAuthenticatorInfo> jwtAuthenticatorWriteOperationV1;
   private final JWTAuthenticatorWriteOperation<JWTAuthenticatorCreateSpecV2, JWTAuthenticatorUpdateSpecV2, JWTAuthenticatorInfoV2> jwtAuthenticatorWriteOperationV2;
   /**
    * Package-private and not final; only the association methods use it directly, instead of going
    * through a write operation.
    */
   ConnectionServerService connectionServerService;

   @Autowired
   public JWTAuthenticatorService(
           DefaultDALContext defaultDALContext,
           RestEventLogger eventLogger,
           PermissionHelper permissionHelper,
           ConnectionServerService connectionServerService,
           ADUserOrGroupService adUserOrGroupService,
           ADUtilService adUtilService) {

      // Only the V2 write operation receives the AD user/group and AD utility services; both read
      // operations get just the DAL context and the permission helper.
      this.jwtAuthenticatorReadOperationV1 = new JWTAuthenticatorReadOperationV1<>(defaultDALContext, permissionHelper);
      this.jwtAuthenticatorWriteOperationV1 = new JWTAuthenticatorWriteOperationV1<>(permissionHelper, eventLogger, defaultDALContext, connectionServerService);
      this.jwtAuthenticatorReadOperationV2 = new JWTAuthenticatorReadOperationV2<>(defaultDALContext, permissionHelper);
      this.jwtAuthenticatorWriteOperationV2 = new JWTAuthenticatorWriteOperationV2<>(permissionHelper, eventLogger, defaultDALContext, connectionServerService, adUserOrGroupService, adUtilService);
      this.connectionServerService = connectionServerService;
   }

   /**
    * Creates Entity of type JWTAuthenticator
    * @param spec
    * @return String id
    */
   public String createJWTAuthenticator(JWTAuthenticatorCreateSpec spec) {
      return jwtAuthenticatorWriteOperationV1.createJWTAuthenticator(spec);
   }

   /**
    * Updates Entity of type JWTAuthenticator
    * @param id
    * @param spec
    */
   public void updateJWTAuthenticator(String id, JWTAuthenticatorUpdateSpec spec) {
      // The lookup is an argument, so it runs before the write call, and any failure there, such
      // as the EntityNotFoundException the association methods expect, stops the update before the
      // write operation starts.
      jwtAuthenticatorWriteOperationV1.updateJWTAuthenticator(id, spec, getJWTAuthenticator(id));
   }

   /**
    * Lists all the Entities of type JWTAuthenticator
    * @return List<JWTAuthenticatorInfo>
    */
   public List<JWTAuthenticatorInfo> listJWTAuthenticators() {
      return jwtAuthenticatorReadOperationV1.listJWTAuthenticators();
   }

   /**
    * Gets specific Entity of type JWTAuthenticator
    * @param id
    * @return JWTAuthenticatorInfo
    */
   public JWTAuthenticatorInfo getJWTAuthenticator(String id) {
      return jwtAuthenticatorReadOperationV1.getJWTAuthenticator(id);
   }

   /**
    * Deletes Entity of type JWTAuthenticator
    * @param id
    */
   public void deleteJWTAuthenticator(String id) {
      // The same pre-load as in update: the current V1 record is fetched first and passed to the
      // write operation as the state being deleted.
      jwtAuthenticatorWriteOperationV1.deleteJWTAuthenticator(id, getJWTAuthenticator(id));
   }

   /**
    * Creates Entity of type JWTAuthenticator
    * @param spec
    * @return String id
    */
   public String createJWTAuthenticatorV2(JWTAuthenticatorCreateSpecV2 spec) {
      return jwtAuthenticatorWriteOperationV2.createJWTAuthenticator(spec);
   }

   /**
    * Updates Entity of type JWTAuthenticator
    * @param id
    * @param spec
    */
   public void updateJWTAuthenticatorV2(String id, JWTAuthenticatorUpdateSpecV2 spec) {
      // The existing state is loaded through the V2 read, so the V2 write operation receives it in
      // the V2 info model.
      jwtAuthenticatorWriteOperationV2.updateJWTAuthenticator(id, spec, getJWTAuthenticatorV2(id));
   }

   /**
    * Lists all the Entities of type JWTAuthenticator
    * @return List<JWTAuthenticatorInfoV2>
    */
   public List<JWTAuthenticatorInfoV2> listJWTAuthenticatorsV2() {
      return jwtAuthenticatorReadOperationV2.listJWTAuthenticators();
   }

   /**
    * Gets specific Entity of type JWTAuthenticator
    * @param id
    * @return JWTAuthenticatorInfoV2
    */
   public JWTAuthenticatorInfoV2 getJWTAuthenticatorV2(String id) {
      return jwtAuthenticatorReadOperationV2.getJWTAuthenticator(id);
   }

   /**
    * Updates public keys of JWT Authenticators
    * @param refreshKeysSpec
    * @return PublicKeyInfo
    */
   public PublicKeyInfo updatePublicKeys(JWTAuthenticatorRefreshKeysSpec refreshKeysSpec) {
      // Key refresh goes only through the V1 write operation; the service has no V2 variant of it.
      return jwtAuthenticatorWriteOperationV1.updatePublicKeys(refreshKeysSpec);
   }

   /**
    * Associates a JWT Authenticator with one or more Connection Servers
    *
    * @param jwtAuthenticatorId
    * @param spec
    * @return List<BulkItemResponseInfo>
    */
   public List<BulkItemResponseInfo> associateJWTAuthenticatorWithConnectionServers(String jwtAuthenticatorId, List<JWTAuthenticatorAssociationSpec> spec) {
      // Existence check only; the returned info is discarded, and the V1 read is used whatever
      // model version the caller works with.
      try {
         getJWTAuthenticator(jwtAuthenticatorId);
      } catch (EntityNotFoundException e) {
         // When the authenticator is missing, no connection server is touched: each spec item gets
         // its own NOT_FOUND result keyed by its connection server id, so three specs give three
         // NOT_FOUND entries and the response length matches the request.
         return spec.stream().map(s -> new BulkItemResponseInfo("config.jwt-authenticator.find.error",
                 new Object[]{jwtAuthenticatorId}, s.getConnectionServerId(), HttpStatus.NOT_FOUND))
                 .collect(Collectors.toList());
      }

      // Each item goes to ConnectionServerService together with its JWT support setting; the
      // per-server result becomes the list entry, in the same order as the request list.
      return spec.stream().map(s -> connectionServerService.associateJWTAuthenticator(
                      s.getConnectionServerId(),
                      jwtAuthenticatorId,
                      s.getJwtSupport()))
              .collect(Collectors.toList());
   }

   /**
    * Dissociates a JWT Authenticator from one or more Connection Servers
    *
    * @param jwtAuthenticatorId
    * @param connectionServerIds
    * @return List<BulkItemResponseInfo>
    */
   public List<BulkItemResponseInfo> dissociateJWTAuthenticatorFromConnectionServers(String jwtAuthenticatorId, Set<String> connectionServerIds) {
      // The same existence check as for association, again through the V1 read.
      try {
         getJWTAuthenticator(jwtAuthenticatorId);
      } catch (EntityNotFoundException e) {
         // Result order follows the set's iteration order, and Stream.toList() returns an
         // unmodifiable list, unlike the Collectors.toList() used in the association method, which
         // makes no such guarantee.
         return connectionServerIds.stream().map(csId -> new BulkItemResponseInfo("config.jwt-authenticator.find.error",
                         new Object[]{jwtAuthenticatorId}, csId, HttpStatus.NOT_FOUND))
                         .toList();
      }

      // Because the input is a Set, a call cannot name the same server twice, so each server is
      // dissociated at most once per call.
      return connectionServerIds.stream().map(csId -> connectionServerService.dissociateJWTAuthenticator(
              csId,
              jwtAuthenticatorId))
              .toList();
   }
}
