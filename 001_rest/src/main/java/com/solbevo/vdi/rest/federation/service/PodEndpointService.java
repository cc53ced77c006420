/*
 * Serves read-only lookups of pod endpoints scoped to a single pod. Each public method first
 * enforces the federated view privilege and checks that pod federation is initialized, then
 * resolves the pod GUID to the pod's internal object id. An endpoint counts as belonging to that
 * pod when its own object id ends with the pod's object id: listing filters the whole endpoint
 * store by that suffix, and the single lookup rejects any endpoint that fails it. Data-layer
 * failures become unexpected-server errors, missing objects become not-found errors, and matches
 * are mapped into PodEndpointInfo through the endpoint entity definition.
 */
package com.solbevo.vdi.rest.federation.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.federation.entity.PodEndpointEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.PodEntityDefinition;
import com.solbevo.vdi.rest.federation.model.PodEndpointInfo;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PodEndpointService {
   /**
    * These templates only feed trace logging; {0} is filled with "pod endpoint" or "pod", while
    * the exceptions thrown to callers carry message keys instead.
    */
   private static final String DATA_LAYER_EXCEPTION_ERROR_MESSAGE = "Unable to read {0} for the requested id.";
   private static final String ENTITY_NOT_FOUND_ERROR_MESSAGE = "Unable to find the requested {0}.";
   private static final String INCORRECT_POD_ID_ERROR_MESSAGE = "Given pod endpoint is not part "
         + "of the given pod.";
   private static final String POD_ENDPOINT = "pod endpoint";
   private static final Logger LOG =
         Logger.getLogger(PodEndpointService.class);

   private final PermissionHelper permissionHelper;
   /**
    * Both stores are obtained from the same DAL context in the constructor and are only read here.
    */
   private final DALObjectStore podEndpointStore;
   private final DALObjectStore podStore;

   @Autowired
   public PodEndpointService(DefaultDALContext defaultDALContext,
                             PermissionHelper permissionHelper) {
      this.podEndpointStore = PodEndpointEntityDefinition.POD_ENDPOINT_ENTITY_DEF
            .getObjectStore(defaultDALContext);
      this.podStore = PodEntityDefinition.INFO_ENTITY_DEF.getObjectStore(defaultDALContext);

      this.permissionHelper = permissionHelper;
   }

   public List<PodEndpointInfo> listPodEndpoint(String podId) {
      permissionHelper.enforcePrivileges("federation.pod-endpoint.read.permission.error", null,
            Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW));
      FederationUtil.enforcePodFederationInitialized();
      List<PodEndpointInfo> podEndpointList = new ArrayList<>();
      // The pod is resolved before the scan, so an unknown pod id raises a pod not-found error
      // instead of returning an empty list.
      String podObjectId = getPodObjectId(podId);

      // Try-with-resources closes the paged result whether the iteration finishes or a data-layer
      // error interrupts it.
      try (DALObjectStore.DALPagedResult pagedResult = podEndpointStore.list()) {
         for (DALObjectStore.DALPartialObject partialObj : pagedResult) {
            // Every endpoint in the store is visited and kept only on a suffix match, so a pod
            // with no endpoints yields an empty list rather than an error.
            if (partialObj.getObjectId().endsWith(podObjectId)) {
               podEndpointList.add(partialObjectToPodEndpointInfo(partialObj));
            }
         }
         return podEndpointList;
      } catch (DataLayerException exp) {
         String errorMessage = MessageFormat.format(DATA_LAYER_EXCEPTION_ERROR_MESSAGE,
               POD_ENDPOINT);
         LOG.trace(errorMessage, exp);
         throw new UnexpectedServerException(
               "federation.pod-endpoint.read.unexpected.error", null, exp);
      }
   }

   public PodEndpointInfo getPodEndpoint(String podId, String endpointId) {
      permissionHelper.enforcePrivileges("federation.pod-endpoint.read.permission.error", null,
            Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW));
      FederationUtil.enforcePodFederationInitialized();
      // Resolving the pod first means that when both ids are wrong, the caller sees the pod
      // not-found error.
      String podObjectId = getPodObjectId(podId);
      DALObjectStore.DALPartialObject partialObject = null;

      try {
         partialObject = podEndpointStore.getByObjectGUID(endpointId);
      } catch (DataLayerException exp) {
         String errorMessage = MessageFormat.format(DATA_LAYER_EXCEPTION_ERROR_MESSAGE,
               POD_ENDPOINT);
         LOG.trace(errorMessage, exp);
         throw new UnexpectedServerException(
               "federation.pod-endpoint.read.unexpected.error", null, exp);
      } catch (ObjectNotFound exp) {
         String errorMessage = MessageFormat.format(ENTITY_NOT_FOUND_ERROR_MESSAGE, POD_ENDPOINT);
         LOG.trace(errorMessage, exp);
         throw new EntityNotFoundException("federation.pod-endpoint.find.error", null, endpointId);
      }

      // Both catch blocks throw, so partialObject is non-null here; an endpoint that exists under
      // a different pod is reported as a bad payload, not as not found.
      if (!partialObject.getObjectId().endsWith(podObjectId)) {
         LOG.trace(INCORRECT_POD_ID_ERROR_MESSAGE);
         throw new BadPayloadException("federation.pod-endpoint.incorrect.error",
               (Object[]) null);
      }
      return partialObjectToPodEndpointInfo(partialObject);
   }

   /**
    * Shared by both public methods; it creates a fresh info object and lets the entity definition
    * copy the stored attributes into it.
    */
   private PodEndpointInfo partialObjectToPodEndpointInfo(DALObjectStore.DALPartialObject partialObj) {
      PodEndpointInfo podEndpointInfo = new PodEndpointInfo();
      MappingUtils.read(podEndpointInfo, PodEndpointEntityDefinition.POD_ENDPOINT_ENTITY_DEF,
            partialObj);
      return podEndpointInfo;
   }

   /**
    * Returns the internal object id used for the suffix test, not the GUID passed in, and reports
    * failures under pod-specific keys that differ from the endpoint keys.
    */
   private String getPodObjectId(String podId) {
      DALObjectStore.DALPartialObject podPartialObj;
      try {
         podPartialObj = podStore.getByObjectGUID(podId);
         return podPartialObj.getObjectId();
      } catch (DataLayerException exp) {
         String errorMessage = MessageFormat.format(DATA_LAYER_EXCEPTION_ERROR_MESSAGE, "pod");
         LOG.trace(errorMessage, exp);
         throw new UnexpectedServerException("federation.pod.read.unexpected.error", null, exp);
      } catch (ObjectNotFound exp) {
         String errorMessage = MessageFormat.format(ENTITY_NOT_FOUND_ERROR_MESSAGE, "pod");
         LOG.trace(errorMessage, exp);
         throw new EntityNotFoundException("federation.pod.find.error", null, podId);
      }
   }
}
