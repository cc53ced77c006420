/*
 * Spring AOP advice that runs after a method carrying one of several marker annotations returns,
 * and turns the error keys in the returned response objects into translated APIError entries. Each
 * advice first checks the return value's shape (a ResponseEntity or a bare List) and passes
 * anything else through untouched, then walks the items; nested details go to shared helpers so
 * the same rules apply at every level. All translation goes through one private method backed by
 * the injected LocaleMessageHelper. The objects are changed in place, because the value an
 * after-returning advice returns does not replace the intercepted method's result.
 */
package com.vmware.vdi.rest.common.advice;

import com.vmware.vdi.rest.common.error.APIError;
import com.vmware.vdi.rest.common.helper.LocaleMessageHelper;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.vmware.vdi.rest.entitlement.model.BulkEntitlementResponseInfo;
import com.vmware.vdi.rest.entitlement.model.EntitlementResponseInfo;
import com.vmware.vdi.rest.external.model.HeldUserOrGroupResponseInfo;
import com.vmware.vdi.rest.inventory.model.AgentUpgradeTaskResponseInfo;
import com.vmware.vdi.rest.inventory.model.BulkGlobalSessionActionResponseInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Aspect
@Component
public class BulkModelLocalisationAspect {

   /**
    * Resolves a message key plus arguments to text; every advice reaches it only through
    * getTranslatedErrorMessage.
    */
   private final LocaleMessageHelper localeMessageHelper;

   @Autowired
   public BulkModelLocalisationAspect(LocaleMessageHelper localeMessageHelper) {
      this.localeMessageHelper = localeMessageHelper;
   }

   /**
    * Localises each BulkItemResponseInfo in the body of a returned ResponseEntity; a null body
    * leaves the response as it was.
    */
   @AfterReturning(value = "@annotation(com.vmware.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo)", returning = "retVal")
   public Object localiseBulkItemInfoErrors(Object retVal) {

      if (!(retVal instanceof ResponseEntity<?>)) {
         return retVal;
      }

      // The cast is unchecked because of erasure, so the annotated method must return a list of
      // BulkItemResponseInfo; any other element type fails with ClassCastException once the helper
      // iterates.
      ResponseEntity<List<BulkItemResponseInfo>> responseEntity = (ResponseEntity<List<BulkItemResponseInfo>>) retVal;
      if (null != responseEntity.getBody()) {
         List<BulkItemResponseInfo> bulkItemResponseInfos = responseEntity.getBody();
         localiseBulkItemResponseInfos(bulkItemResponseInfos);
      }

      return responseEntity;
   }

   /**
    * Handles methods that return a bare List rather than a ResponseEntity. For each bulk
    * entitlement, a non-blank error key becomes one translated APIError, and its nested
    * entitlement details are then localised by calling localiseEntitlementInfoErrors directly.
    * That is a plain call, not advice, so the details are processed whether or not their producer
    * is annotated.
    */
   @AfterReturning(value = "@annotation(com.vmware.vdi.rest.entitlement.annotation.LocaliseBulkEntitlementResponseInfo)", returning = "retVal")
   public Object localiseBulkEntitlementInfoErrors(Object retVal) {

      if (!(retVal instanceof List<?>)) {
         return retVal;
      }

      List<BulkEntitlementResponseInfo> bulkEntitlementResponseInfos = (List<BulkEntitlementResponseInfo>) retVal;
      if (!bulkEntitlementResponseInfos.isEmpty()) {
         for (BulkEntitlementResponseInfo bulkEntitlementResponseInfo : bulkEntitlementResponseInfos) {

            if (!RestStringUtils.isBlank(bulkEntitlementResponseInfo.getErrorKey())) {

               String errorKey = bulkEntitlementResponseInfo.getErrorKey();
               String errorMessage = getTranslatedErrorMessage(errorKey, bulkEntitlementResponseInfo.getMessageArgs());

               APIError apiError = new APIError(errorKey, errorMessage);
               // Replaces any errors already set on the item rather than adding to them.
               bulkEntitlementResponseInfo.setErrors(Collections.singletonList(apiError));
            }

            // localize details
            List<EntitlementResponseInfo> entitlementResponseInfos = bulkEntitlementResponseInfo.getDetails();
            if (entitlementResponseInfos != null && !entitlementResponseInfos.isEmpty()) {
               localiseEntitlementInfoErrors(entitlementResponseInfos);
            }
         }
      }

      return bulkEntitlementResponseInfos;
   }

   /**
    * Two-level pass: each action result gets its own error key translated, then its details go
    * through localiseBulkItemResponseInfos, where an error-key map, when present, wins over the
    * single key.
    */
   @AfterReturning(value = "@annotation(com.vmware.vdi.rest.inventory.annotation.LocaliseBulkGlobalSessionActionResponseInfo)", returning = "retVal")
   public Object localiseBulkGlobalSessionActionInfoErrors(Object retVal) {

      if (!(retVal instanceof ResponseEntity<?>)) {
         return retVal;
      }

      ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> responseEntity = (ResponseEntity<List<BulkGlobalSessionActionResponseInfo>>) retVal;
      if (null != responseEntity.getBody()) {
         List<BulkGlobalSessionActionResponseInfo> bulkGlobalSessionActionResponseInfos = responseEntity.getBody();
         for (BulkGlobalSessionActionResponseInfo bulkGlobalSessionActionResponseInfo : bulkGlobalSessionActionResponseInfos) {
            if (!RestStringUtils.isBlank(bulkGlobalSessionActionResponseInfo.getErrorKey())) {

               String errorKey = bulkGlobalSessionActionResponseInfo.getErrorKey();
               String errorMessage = getTranslatedErrorMessage(errorKey,
                     bulkGlobalSessionActionResponseInfo.getMessageArgs());

               APIError apiError = new APIError(errorKey, errorMessage);
               bulkGlobalSessionActionResponseInfo.setErrors(Collections.singletonList(apiError));
            }

            List<BulkItemResponseInfo> details = bulkGlobalSessionActionResponseInfo.getDetails();
            // Null details are skipped; an empty list simply loops zero times in the helper.
            if (details != null) {
               localiseBulkItemResponseInfos(details);
            }
         }
      }

      return responseEntity;
   }

   /**
    * The body here is one task object, not a list; only its details are localised and the task
    * itself gets no errors set. A null body or null details leave the response unchanged.
    */
   @AfterReturning(value = "@annotation(com.vmware.vdi.rest.inventory.annotation.LocaliseAgentUpgradeTaskResponseInfo)", returning = "retVal")
   public Object localiseAgentUpgradeTaskResponseInfoErrors(Object retVal) {

      if (!(retVal instanceof ResponseEntity<?>)) {
         return retVal;
      }

      ResponseEntity<AgentUpgradeTaskResponseInfo> responseEntity = (ResponseEntity<AgentUpgradeTaskResponseInfo>) retVal;
      AgentUpgradeTaskResponseInfo agentUpgradeTaskResponseInfo = responseEntity.getBody();
      if (null != agentUpgradeTaskResponseInfo) {

         List<BulkItemResponseInfo> details = agentUpgradeTaskResponseInfo.getDetails();

         if (details != null) {
            localiseBulkItemResponseInfos(details);
         }
      }

      return responseEntity;
   }

   /**
    * method for localising entitlement response info errors
    * 
    * @param retVal
    *           object.
    * @return object.
    */
   @AfterReturning(value = "@annotation(com.vmware.vdi.rest.entitlement.annotation.LocaliseEntitlementResponseInfo)", returning = "retVal")
   public Object localiseEntitlementInfoErrors(Object retVal) {

      // Example: given one entry with a blank key and one with a set key, only the second gets an
      // errors list; the first keeps whatever it had.
      if (!(retVal instanceof List<?>)) {
         return retVal;
      }

      List<EntitlementResponseInfo> entitlementResponseInfos = (List<EntitlementResponseInfo>) retVal;
      if (!entitlementResponseInfos.isEmpty()) {
         for (EntitlementResponseInfo entitlementResponseInfo : entitlementResponseInfos) {

            if (!RestStringUtils.isBlank(entitlementResponseInfo.getErrorKey())) {

               String errorKey = entitlementResponseInfo.getErrorKey();
               String errorMessage = getTranslatedErrorMessage(errorKey, entitlementResponseInfo.getMessageArgs());

               APIError apiError = new APIError(errorKey, errorMessage);
               entitlementResponseInfo.setErrors(Collections.singletonList(apiError));
            }
         }
      }

      return entitlementResponseInfos;
   }

   /**
    * Per item, a non-empty error-key map takes precedence: each entry becomes one APIError, its
    * value used as the message arguments, so a map with two keys yields two errors and the item's
    * own errorKey is ignored. Only when the map is null or empty does a non-blank errorKey produce
    * a single error. Items with neither keep their existing errors.
    */
   private void localiseBulkItemResponseInfos(List<BulkItemResponseInfo> bulkItemResponseInfos) {
      for (BulkItemResponseInfo bulkItemResponseInfo : bulkItemResponseInfos) {

         if (!CollectionUtils.isEmpty(bulkItemResponseInfo.getErrorKeyToAttributeNameMap())) {
            Map<String, Object[]> errorKeyToAttributeNameMap = bulkItemResponseInfo.getErrorKeyToAttributeNameMap();
            List<APIError> apiErrors = errorKeyToAttributeNameMap.entrySet().stream()
                  .map(entry -> new APIError(entry.getKey(), getTranslatedErrorMessage(entry.getKey(), entry.getValue())))
                  .collect(Collectors.toList());
            bulkItemResponseInfo.setErrors(apiErrors);
         } else if (!RestStringUtils.isBlank(bulkItemResponseInfo.getErrorKey())) {

            String errorKey = bulkItemResponseInfo.getErrorKey();

            APIError apiError = new APIError(errorKey,
                  getTranslatedErrorMessage(errorKey, bulkItemResponseInfo.getMessageArgs()));
            // singletonList is immutable, so any later code that adds to these errors must copy
            // the list first.
            bulkItemResponseInfo.setErrors(Collections.singletonList(apiError));
         }
      }
   }

   /**
    * Same single-key pattern as the pre-check advice: each held user or group with a non-blank
    * error key gets exactly one translated APIError, and there is no details level to descend
    * into.
    */
   @AfterReturning(value = "@annotation(com.vmware.vdi.rest.external.annotation.LocaliseHeldUserOrGroupResponseInfo)", returning = "retVal")
   public Object localiseHeldUserOrGroupResponseInfoErrors(Object retVal) {

      if (!(retVal instanceof ResponseEntity<?>)) {
         return retVal;
      }

      ResponseEntity<List<HeldUserOrGroupResponseInfo>> responseEntity = (ResponseEntity<List<HeldUserOrGroupResponseInfo>>) retVal;
      if (null != responseEntity.getBody()) {
         List<HeldUserOrGroupResponseInfo> heldUserOrGroupResponseInfos = responseEntity.getBody();
         for (HeldUserOrGroupResponseInfo heldUserOrGroupResponseInfo : heldUserOrGroupResponseInfos) {
            if (!RestStringUtils.isBlank(heldUserOrGroupResponseInfo.getErrorKey())) {

               String errorKey = heldUserOrGroupResponseInfo.getErrorKey();

               APIError apiError = new APIError(errorKey,
                     getTranslatedErrorMessage(errorKey, heldUserOrGroupResponseInfo.getMessageArgs()));
               heldUserOrGroupResponseInfo.setErrors(Collections.singletonList(apiError));
            }
         }
      }

      return responseEntity;
   }

   /**
    * Runs for methods marked LocaliseLcmPreCheckResponseInfo; a return that is not a
    * ResponseEntity, or one with a null body, passes through untouched.
    */
   @AfterReturning(value = "@annotation(com.vmware.vdi.rest.common.annotation.LocaliseLcmPreCheckResponseInfo)", returning = "retVal")
   public Object LocaliseLcmPreCheckResponseInfoErrors(Object retVal) {

      if (!(retVal instanceof ResponseEntity<?>)) {
         return retVal;
      }

      ResponseEntity<List<LcmPreCheckResponseInfo>> responseEntity = (ResponseEntity<List<LcmPreCheckResponseInfo>>) retVal;
      if (null != responseEntity.getBody()) {
         List<LcmPreCheckResponseInfo> lcmPreCheckResponseInfos = responseEntity.getBody();
         for (LcmPreCheckResponseInfo lcmPreCheckResponseInfo : lcmPreCheckResponseInfos) {
            if (!RestStringUtils.isBlank(lcmPreCheckResponseInfo.getErrorKey())) {

               String errorKey = lcmPreCheckResponseInfo.getErrorKey();

               APIError apiError = new APIError(errorKey,
                     getTranslatedErrorMessage(errorKey, lcmPreCheckResponseInfo.getMessageArgs()));
               lcmPreCheckResponseInfo.setErrors(Collections.singletonList(apiError));
            }
         }
      }

      return responseEntity;
   }

   /**
    * method for getting error message from i18n
    * 
    * @param key
    *           string.
    * @param args
    *           object.
    * @return string.
    */
   private String getTranslatedErrorMessage(String key, Object[] args) {
      // Every advice path reaches the helper through here, so a change to how keys are looked up
      // applies to all response types at once.
      return localeMessageHelper.getMessage(key, args, null);
   }
}
