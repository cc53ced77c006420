/*
 * Spring AOP advice that runs after controller methods carrying one of several localisation
 * annotations return normally, and turns the error keys on the returned response models into
 * translated APIError entries. Each handler first checks the returned object's shape (a
 * ResponseEntity or a plain List) and passes anything else back untouched, then walks the items
 * and replaces their errors in place. As a result, callers see the translated errors through the
 * same object references. All translation goes through getTranslatedErrorMessage and the single
 * injected LocaleMessageHelper, and the list-of-BulkItemResponseInfo case is shared through
 * localiseBulkItemResponseInfos.
 */
package com.solbevo.vdi.rest.common.advice;

import com.solbevo.vdi.rest.common.error.APIError;
import com.solbevo.vdi.rest.common.helper.LocaleMessageHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.solbevo.vdi.rest.entitlement.model.BulkEntitlementResponseInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementResponseInfo;
import com.solbevo.vdi.rest.external.model.HeldUserOrGroupResponseInfo;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskResponseInfo;
import com.solbevo.vdi.rest.inventory.model.BulkGlobalSessionActionResponseInfo;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineBulkRegisterResponseInfo;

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

/**
 * Both annotations are needed: Aspect marks the advice methods, and Component makes this a bean so
 * Spring builds the proxies that apply them.
 */
@Aspect
@Component
public class BulkModelLocalisationAspect {

    /**
     * The only collaborator, read solely by getTranslatedErrorMessage; it is set once by
     * constructor injection and never reassigned.
     */
    private final LocaleMessageHelper localeMessageHelper;

    @Autowired
    public BulkModelLocalisationAspect(final LocaleMessageHelper localeMessageHelper) {
        this.localeMessageHelper = localeMessageHelper;
    }

    /**
     * Handles endpoints that return a ResponseEntity whose body is a list of BulkItemResponseInfo.
     * The cast on the body is unchecked: a body that is not a List throws ClassCastException at
     * once, and a list of other element types throws when the loop reads the first element.
     */
    @AfterReturning(value = "@annotation(com.solbevo.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo)", returning = "retVal")
    public Object localiseBulkItemInfoErrors(final Object retVal) {
        if (!(retVal instanceof ResponseEntity<?> responseEntity)) {
            return retVal;
        }
        // A ResponseEntity with no body, such as one built for a 204 reply, is returned as is
        // instead of being cast.
        if (null != responseEntity.getBody()) {
            final List<BulkItemResponseInfo> bulkItemResponseInfos = (List<BulkItemResponseInfo>) responseEntity.getBody();
            localiseBulkItemResponseInfos(bulkItemResponseInfos);
        }
        return responseEntity;
    }

    /**
     * Unlike the ResponseEntity handlers, this one expects the annotated method to return the List
     * itself. It localises the parent item and then its nested details, so a single pass covers
     * both levels.
     */
    @AfterReturning(value = "@annotation(com.solbevo.vdi.rest.entitlement.annotation.LocaliseBulkEntitlementResponseInfo)", returning = "retVal")
    public Object localiseBulkEntitlementInfoErrors(final Object retVal) {
        if (!(retVal instanceof List<?> resList)) {
            return retVal;
        }
        // An empty list skips the cast and loop and is returned unchanged.
        if (!resList.isEmpty()) {
            final List<BulkEntitlementResponseInfo> bulkEntitlementResponseInfos = (List<BulkEntitlementResponseInfo>) resList;
            for (final BulkEntitlementResponseInfo bulkEntitlementResponseInfo : bulkEntitlementResponseInfos) {
                // A blank error key means the item has no error, so setErrors is not called and
                // whatever errors the item already holds are kept.
                if (!RestStringUtils.isBlank(bulkEntitlementResponseInfo.getErrorKey())) {
                    final String errorKey = bulkEntitlementResponseInfo.getErrorKey();
                    final String errorMessage = getTranslatedErrorMessage(errorKey,
                            bulkEntitlementResponseInfo.getMessageArgs());
                    final APIError apiError = new APIError(errorKey, errorMessage);
                    bulkEntitlementResponseInfo.setErrors(Collections.singletonList(apiError));
                }
                // The details are localised whether or not the parent had an error. The call is a
                // plain method call on this object, so it does the work directly on the nested
                // list rather than through the annotation.
                final List<EntitlementResponseInfo> entitlementResponseInfos = bulkEntitlementResponseInfo.getDetails();
                if (entitlementResponseInfos != null && !entitlementResponseInfos.isEmpty()) {
                    localiseEntitlementInfoErrors(entitlementResponseInfos);
                }
            }
        }
        return resList;
    }
    
    /**
     * Same shape as the bulk-item handler, but each top-level item carries its own error key plus
     * a details list of BulkItemResponseInfo that is handed to the shared helper.
     */
    @AfterReturning(value = "@annotation(com.solbevo.vdi.rest.inventory.annotation.LocaliseBulkGlobalSessionActionResponseInfo)", returning = "retVal")
    public Object localiseBulkGlobalSessionActionInfoErrors(final Object retVal) {

        if (!(retVal instanceof ResponseEntity<?> responseEntity)) {
            return retVal;
        }
        if (null != responseEntity.getBody()) {
        	final List<BulkGlobalSessionActionResponseInfo> bulkGlobalSessionActionResponseInfos = (List<BulkGlobalSessionActionResponseInfo>) responseEntity.getBody();
            for (final BulkGlobalSessionActionResponseInfo bulkGlobalSessionActionResponseInfo : bulkGlobalSessionActionResponseInfos) {
                if (!RestStringUtils.isBlank(bulkGlobalSessionActionResponseInfo.getErrorKey())) {
                    final String errorKey = bulkGlobalSessionActionResponseInfo.getErrorKey();
                    final String errorMessage = getTranslatedErrorMessage(errorKey, bulkGlobalSessionActionResponseInfo.getMessageArgs());

                    final APIError apiError = new APIError(errorKey, errorMessage);
                    bulkGlobalSessionActionResponseInfo.setErrors(Collections.singletonList(apiError));
                }
                final List<BulkItemResponseInfo> details = bulkGlobalSessionActionResponseInfo.getDetails();
                // Only a null details list is skipped; an empty one simply loops zero times inside
                // the helper.
                if (details != null) {
                    localiseBulkItemResponseInfos(details);
                }
            }
        }
        return responseEntity;
    }
    
    /**
     * The body here is a single AgentUpgradeTaskResponseInfo, not a list. Casting a null body
     * yields null, so the null check after the cast still protects the details lookup.
     */
    @AfterReturning(value = "@annotation(com.solbevo.vdi.rest.inventory.annotation.LocaliseAgentUpgradeTaskResponseInfo)", returning = "retVal")
    public Object localiseAgentUpgradeTaskResponseInfoErrors(final Object retVal) {

        if (!(retVal instanceof ResponseEntity<?> responseEntity)) {
            return retVal;
        }
        final AgentUpgradeTaskResponseInfo agentUpgradeTaskResponseInfo = (AgentUpgradeTaskResponseInfo) responseEntity.getBody();
        if (null != agentUpgradeTaskResponseInfo) {
        	final List<BulkItemResponseInfo> details = agentUpgradeTaskResponseInfo.getDetails();
            if (details != null) {
                localiseBulkItemResponseInfos(details);
            }
        }
        return responseEntity;
    }
    
    /**
     * Also reached directly from localiseBulkEntitlementInfoErrors for nested details, which is
     * why it accepts any List and returns the same instance.
     */
    @AfterReturning(value = "@annotation(com.solbevo.vdi.rest.entitlement.annotation.LocaliseEntitlementResponseInfo)", returning = "retVal")
    public Object localiseEntitlementInfoErrors(final Object retVal) {
        if (!(retVal instanceof List<?> resList)) {
            return retVal;
        }
        if (!resList.isEmpty()) {
            final List<EntitlementResponseInfo> entitlementResponseInfos = (List<EntitlementResponseInfo>) resList;
            for (final EntitlementResponseInfo entlRespInfo : entitlementResponseInfos) {
                if (!RestStringUtils.isBlank(entlRespInfo.getErrorKey())) {
                    final String errorKey = entlRespInfo.getErrorKey();
                    final String errorMessage = getTranslatedErrorMessage(errorKey, entlRespInfo.getMessageArgs());
                    final APIError apiError = new APIError(errorKey, errorMessage);
                    entlRespInfo.setErrors(Collections.singletonList(apiError));
                }
            }
        }
        return resList;
    }

    /*
     * localiseBulkItemResponseInfos() - This method to be called by aspect which are
     * defined above. This do the actual work to localize error message.
     *
     * @Param list of BulkItemResponseInfo
     * 
     * @Return void.
     */

    private void localiseBulkItemResponseInfos(final List<BulkItemResponseInfo> bulkItemResponseInfos) {
        // When an item has a non-empty error-key-to-arguments map, that map wins and the single
        // error key is ignored. For example, a map {"A"->[x], "B"->[]} with error key "C" yields
        // two APIErrors, for A and B, and none for C.
        for (final BulkItemResponseInfo bulkItemResponseInfo : bulkItemResponseInfos) {
            if (!CollectionUtils.isEmpty(bulkItemResponseInfo.getErrorKeyToAttributeNameMap())) {
                final Map<String, Object[]> errorKeyToAttributeNameMap = bulkItemResponseInfo
                        .getErrorKeyToAttributeNameMap();
                // Each map entry becomes one APIError: the key is both the error code and the
                // message key, and the Object[] value supplies the message arguments. The list
                // order follows the map's entry iteration order.
                final List<APIError> apiErrors = errorKeyToAttributeNameMap.entrySet().stream()
                        .map(entry -> new APIError(entry.getKey(), getTranslatedErrorMessage(entry.getKey(), entry.getValue())))
                        .collect(Collectors.toList());

                bulkItemResponseInfo.setErrors(apiErrors);
            } else if (!RestStringUtils.isBlank(bulkItemResponseInfo.getErrorKey())) {
                // Fallback for items with no attribute map, which produces a single-element error
                // list, as the other handlers do.
                final String errorKey = bulkItemResponseInfo.getErrorKey();
                final APIError apiError = new APIError(errorKey, getTranslatedErrorMessage(errorKey, bulkItemResponseInfo.getMessageArgs()));
                bulkItemResponseInfo.setErrors(Collections.singletonList(apiError));
            }
        }
    }
    
    /*
     * localiseHeldUserOrGroupResponseInfoErrors() - This method to be called by
     * annotation LocaliseHeldUserOrGroupResponseInfo and it do the actual work to
     * localize error message.
     *
     * @Param response entity holding a list of HeldUserOrGroupResponseInfo objects.
     * 
     * @Return the given object.
     */
    @AfterReturning(value = "@annotation(com.solbevo.vdi.rest.external.annotation.LocaliseHeldUserOrGroupResponseInfo)", returning = "retVal")
    public Object localiseHeldUserOrGroupResponseInfoErrors(final Object retVal) {

        // Same pattern for held user-or-group results: only items with a non-blank error key get a
        // one-element translated error list, and the ResponseEntity is returned after the in-place
        // changes.
        if (!(retVal instanceof ResponseEntity<?> responseEntity)) {
            return retVal;
        }
        if (null != responseEntity.getBody()) {
            final List<HeldUserOrGroupResponseInfo> heldUserOrGroupResponseInfos = (List<HeldUserOrGroupResponseInfo>) responseEntity
                    .getBody();
            for (final HeldUserOrGroupResponseInfo heldUserOrGroupResponseInfo : heldUserOrGroupResponseInfos) {
                if (!RestStringUtils.isBlank(heldUserOrGroupResponseInfo.getErrorKey())) {
                    final String errorKey = heldUserOrGroupResponseInfo.getErrorKey();
                    final APIError apiError = new APIError(errorKey,
                            getTranslatedErrorMessage(errorKey, heldUserOrGroupResponseInfo.getMessageArgs()));
                    heldUserOrGroupResponseInfo.setErrors(Collections.singletonList(apiError));
                }
            }
        }
        return responseEntity;
    }

    
    /*
     * LocaliseLcmPreCheckResponseInfoErrors() - This method to be called by
     * annotation LocaliseLcmPreCheckResponseInfo and it do the actual work to
     * localize error message.
     *
     * @Param obj - object which contains list of LcmPreCheckResponseInfo.
     * 
     * @Return the given object.
     */
    @AfterReturning(value = "@annotation(com.solbevo.vdi.rest.common.annotation.LocaliseLcmPreCheckResponseInfo)", returning = "retVal")
    public Object LocaliseLcmPreCheckResponseInfoErrors(final Object retVal) {

        // Same pattern for LCM pre-check results; the unchecked cast means the annotated method's
        // body must be a List of LcmPreCheckResponseInfo.
        if (!(retVal instanceof ResponseEntity<?> responseEntity)) {
            return retVal;
        }
        if (null != responseEntity.getBody()) {
            final List<LcmPreCheckResponseInfo> lcmPreCheckResponseInfos = (List<LcmPreCheckResponseInfo>) responseEntity.getBody();
            for (final LcmPreCheckResponseInfo lcmPreCheckResponseInfo : lcmPreCheckResponseInfos) {
                if (!RestStringUtils.isBlank(lcmPreCheckResponseInfo.getErrorKey())) {
                    final String errorKey = lcmPreCheckResponseInfo.getErrorKey();
                    final APIError apiError = new APIError(errorKey,
                            getTranslatedErrorMessage(errorKey, lcmPreCheckResponseInfo.getMessageArgs()));
                    lcmPreCheckResponseInfo.setErrors(Collections.singletonList(apiError));
                }
            }
        }
        return responseEntity;
    }

    /**
     * Same pattern for physical machine bulk registration results; items without an error key keep
     * their existing errors.
     */
    @AfterReturning(value = "@annotation(com.solbevo.vdi.rest.inventory.annotation.LocalisePhysicalMachineBulkRegisterResponseInfo)", returning = "retVal")
    public Object localisePhysicalMachineBulkRegisterResponseInfoErrors(final Object retVal) {

        if (!(retVal instanceof ResponseEntity<?> responseEntity)) {
            return retVal;
        }
        if (null != responseEntity.getBody()) {
            final List<PhysicalMachineBulkRegisterResponseInfo> responseInfos = (List<PhysicalMachineBulkRegisterResponseInfo>) responseEntity
                    .getBody();
            for (final PhysicalMachineBulkRegisterResponseInfo responseInfo : responseInfos) {
                if (!RestStringUtils.isBlank(responseInfo.getErrorKey())) {
                    final String errorKey = responseInfo.getErrorKey();
                    final APIError apiError = new APIError(errorKey,
                            getTranslatedErrorMessage(errorKey, responseInfo.getMessageArgs()));
                    responseInfo.setErrors(Collections.singletonList(apiError));
                }
            }
        }
        return responseEntity;
    }
    /**
     * Every handler routes through here, so a change to how keys and arguments are resolved
     * applies to all of the annotated endpoints at once. The third argument passed to getMessage
     * is always null.
     */
    private String getTranslatedErrorMessage(final String key, final Object[] args) {
        return this.localeMessageHelper.getMessage(key, args, null);
    }
}
