package com.solbevo.vdi.rest.entitlement.service;

import static com.solbevo.vdi.rest.entitlement.util.EntitlementErrorKeys.CLOUD_ENTITLEMENTS_MANAGE_PERMISSION_ERROR;
import static com.solbevo.vdi.rest.entitlement.util.EntitlementErrorKeys.CLOUD_ENTITLEMENTS_READ_PERMISSION_ERROR;
import static com.solbevo.vdi.rest.entitlement.util.EntitlementErrorKeys.ENTITLEMENTS_ALREADY_EXISTS_ERROR;
import static com.solbevo.vdi.rest.entitlement.util.EntitlementErrorKeys.ENTITLEMENTS_FIND_ERROR;
import static com.solbevo.vdi.rest.entitlement.util.EntitlementErrorKeys.ENTITLEMENTS_UNEXPECTED_SERVER_ERROR;
import static com.solbevo.vdi.rest.entitlement.util.EntitlementErrorKeys.ENTITLEMENTS_USER_OR_GROUP_FIND_ERROR;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.util.OnRampUtil;
import com.solbevo.vdi.rest.entitlement.entity.HybridResourceEntitlementEntityDefinition;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupSummary;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Service class to handle hybrid entitlement configurations.
 */
@Service
public class HybridResourceEntitlementService {

    private static final Logger LOGGER = Logger.getLogger(HybridResourceEntitlementService.class);

    private final VDIContext                vdiContext;
    private final ADUserOrGroupService      adUserOrGroupService;
    private final ADUtilService            adUtilService;
    private final PermissionHelper          permissionHelper;
    private final RestEventLogger           restEventLogger;
    private final DALObjectStore            hybridResourceEntitlementStore;
    private final FSPHelper                 fspHelper;

    /**
     * Instantiates a new HybridResourceEntitlementService.
     *
     * @param defaultDALContext    the DAL context
     * @param vdiContext           the VDI context
     * @param adUserOrGroupService the AD User or Group service
     * @param adUtilService        the AD util service
     * @param permissionHelper     the permission helper
     * @param restEventLogger      the REST event logger
     * @param fspHelper            the FSP helper
     */
    @Autowired
    public HybridResourceEntitlementService(final DefaultDALContext defaultDALContext,
                                            final VDIContext vdiContext,
                                            final ADUserOrGroupService adUserOrGroupService,
                                            final ADUtilService adUtilService,
                                            final PermissionHelper permissionHelper,
                                            final RestEventLogger restEventLogger,
                                            FSPHelper fspHelper) {
        this.vdiContext = vdiContext;
        this.hybridResourceEntitlementStore = HybridResourceEntitlementEntityDefinition.HYBRID_RESOURCE_ENTITLEMENTS.getObjectStore(defaultDALContext);
        this.adUserOrGroupService = adUserOrGroupService;
        this.adUtilService = adUtilService;
        this.permissionHelper = permissionHelper;
        this.restEventLogger = restEventLogger;
        this.fspHelper = fspHelper;
    }

    /**
     * List hybrid resource entitlements
     *
     * @return Set of SIDs as String
     */
    public Set<String> listHybridResourceEntitlements() {

        this.permissionHelper.enforcePrivileges(CLOUD_ENTITLEMENTS_READ_PERMISSION_ERROR, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));

        // If on-ramp is not enabled, then throw exception
        OnRampUtil.enforceOnRampEnabled();

        return getHybridResourceEntitlements();
    }

    /**
     * Add Hybrid Resource Entitlements
     *
     * @param adUsersOrGroupIds Set of AD User or Group SIDs
     * @return {@link List<BulkItemResponseInfo>} Response Information of Hybrid Resource entitlements created with errors and warnings if any.
     */
    public List<BulkItemResponseInfo> addHybridResourceEntitlements(final Set<String> adUsersOrGroupIds) {

        this.permissionHelper.enforcePrivileges(CLOUD_ENTITLEMENTS_MANAGE_PERMISSION_ERROR, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

        // If on-ramp is not enabled, then throw exception
        OnRampUtil.enforceOnRampEnabled();

        final List<BulkItemResponseInfo> responseInfos = new ArrayList<>();

        // The stored set is modified in place and written back whole, so adds merge with existing
        // members rather than replacing them.
        final ChangeTrackingSet<String> entitledUserOrGroupSIDs = getHybridResourceEntitlements();

        // Validate conflicting entitlements
        validateConflictingEntitlements(adUsersOrGroupIds, entitledUserOrGroupSIDs, responseInfos);

        // Validate and get User or Group info
        final Map<String, ADUserOrGroupInfo> userOrGroupInfoMap = adUsersOrGroupIds.stream()
                    .map(sid -> getUserOrGroupInfo(sid, responseInfos))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toMap(ADUserOrGroupSummary::getId, Function.identity()));

        // calculate valid entitlements to add
        final Set<String> validEntitlementsToBeAdded = userOrGroupInfoMap.keySet();
        // Only SIDs that resolved in AD are stored; unresolved ones were already reported as 404
        // or 500 by getUserOrGroupInfo.
        entitledUserOrGroupSIDs.addAll(validEntitlementsToBeAdded);

        // update the last hybrid resource entitlements
        updateHybridResourceEntitlements(entitledUserOrGroupSIDs);

        // Each success also fires an event and refreshes the local FSP. For an empty or
        // all-conflicting request the stored set is still rewritten unchanged and only error
        // responses return.
        final List<BulkItemResponseInfo> successResponses = validEntitlementsToBeAdded.stream()
                .map(sid -> generateSuccessResponse(userOrGroupInfoMap, sid, true))
                .collect(Collectors.toList());
        responseInfos.addAll(successResponses);
        return responseInfos;
    }

    /**
     * Delete Hybrid Resource Entitlements
     *
     * @param adUsersOrGroupIds Set of AD User or Group SIDs
     * @return {@link List<BulkItemResponseInfo>} Response Information of Hybrid Resource entitlements deleted with errors and warnings if any.
     */
    public List<BulkItemResponseInfo> deleteHybridResourceEntitlements(final Set<String> adUsersOrGroupIds) {

        this.permissionHelper.enforcePrivileges(CLOUD_ENTITLEMENTS_MANAGE_PERMISSION_ERROR, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

        // If on-ramp is not enabled, then throw exception
        OnRampUtil.enforceOnRampEnabled();

        final List<BulkItemResponseInfo> responseInfos = new ArrayList<>();
        final ChangeTrackingSet<String> entitledUserOrGroupSIDs = getHybridResourceEntitlements();

        // Validate that entitlements exist
        validateEntitlements(adUsersOrGroupIds, entitledUserOrGroupSIDs, responseInfos);

        // remove entitlements
        entitledUserOrGroupSIDs.removeAll(adUsersOrGroupIds);
        // Display names come from local LDAP rather than AD, so a SID that was entitled but has
        // since left AD can still be removed.
        final Map<String, ADUserOrGroupInfo> userOrGroupInfoMap =  adUsersOrGroupIds.stream()
                .collect(Collectors.toMap(Function.identity(),fspHelper::getADUserOrGroupInfoFromLocalLDAP));

        // update remaining hybrid resource entitlements
        updateHybridResourceEntitlements(entitledUserOrGroupSIDs);

        final List<BulkItemResponseInfo> successResponses = adUsersOrGroupIds.stream()
                .map(sid -> generateSuccessResponse(userOrGroupInfoMap, sid, false))
                .collect(Collectors.toList());
        responseInfos.addAll(successResponses);
        return responseInfos;
    }

    /**
     * Generates success response, sends the event and, on add, updates the local FSP.
     *
     * @param userInfoMap adUserOrGroupInfoMap
     * @param sid Unique ID, Security Identifier (SID)
     * @param isAdd how to generate response(on add or delete)
     * @return success {@link BulkItemResponseInfo}
     */
    private BulkItemResponseInfo generateSuccessResponse(final Map<String, ADUserOrGroupInfo> userInfoMap,
                                                         final String sid,
                                                         boolean isAdd) {

        final Map<EventAttribute, String> attributesMap = new HashMap<>();
        // Assumes every SID has an entry in the map; a missing one makes info null and throws
        // here.
        final ADUserOrGroupInfo info = userInfoMap.get(sid);
        attributesMap.put(EventAttribute.PROP_USER_NAME, info.getDisplayName());
        if(isAdd) {
            // refresh the local FSP for the added SID
            adUtilService.updateLocalFSP(sid);
            restEventLogger.createAndSendEvent(EventType.CLOUD_ENTITLEMENT_ADDED, attributesMap);
        } else {
            restEventLogger.createAndSendEvent(EventType.CLOUD_ENTITLEMENT_REMOVED, attributesMap);
        }
        return new BulkItemResponseInfo(sid, HttpStatus.OK);
    }

    /**
     * Validate conflicting entitlements
     *
     * @param adUsersOrGroupIds         Set of AD User or Group SIDs
     * @param entitledUserOrGroupSIDs   Set of already onramp entitled AD User or Group SIDs
     * @param responseInfos             {@link List<BulkItemResponseInfo>} response information
     */
    private void validateConflictingEntitlements(final Set<String> adUsersOrGroupIds,
                                                 final ChangeTrackingSet<String> entitledUserOrGroupSIDs,
                                                 final List<BulkItemResponseInfo> responseInfos) {

        // Find conflicting entitlements and add conflicting responses
        final Set<String> conflictingUserOrGroupSIDs = adUsersOrGroupIds.stream()
                .filter(entitledUserOrGroupSIDs::contains)
                .collect(Collectors.toSet());

        final List<BulkItemResponseInfo> conflictResponses = conflictingUserOrGroupSIDs.stream()
                .map(id -> new BulkItemResponseInfo(ENTITLEMENTS_ALREADY_EXISTS_ERROR, null, id, HttpStatus.CONFLICT))
                .collect(Collectors.toList());
        responseInfos.addAll(conflictResponses);

        // Remove conflicting entitlements
        adUsersOrGroupIds.removeAll(conflictingUserOrGroupSIDs);
    }

    /**
     * Validate entitlements to delete
     *
     * @param adUsersOrGroupIds         Set of AD User or Group SIDs
     * @param entitledUserOrGroupSIDs   Set of already onramp entitled AD User or Group SIDs
     * @param responseInfos             {@link List<BulkItemResponseInfo>} response information
     */
    private void validateEntitlements(final Set<String> adUsersOrGroupIds,
                                      final ChangeTrackingSet<String> entitledUserOrGroupSIDs,
                                      final List<BulkItemResponseInfo> responseInfos) {

        // Find non-existent entitlements and add 404 responses
        final Set<String> nonExistentEntitlements = adUsersOrGroupIds.stream()
                .filter(Predicate.not(entitledUserOrGroupSIDs::contains))
                .collect(Collectors.toSet());

        final List<BulkItemResponseInfo> notFoundResponses = nonExistentEntitlements.stream()
                .map(id -> new BulkItemResponseInfo(ENTITLEMENTS_FIND_ERROR, null, id, HttpStatus.NOT_FOUND))
                .collect(Collectors.toList());
        responseInfos.addAll(notFoundResponses);

        // Remove non-existent entitlements
        adUsersOrGroupIds.removeAll(nonExistentEntitlements);
    }

    /**
     * Get AD user or group info
     *
     * @param sid           Security identifier
     * @param responseInfos {@link List<BulkItemResponseInfo>} response information
     * @return {@link ADUserOrGroupInfo} user or group info
     */
    private ADUserOrGroupInfo getUserOrGroupInfo(final String sid, List<BulkItemResponseInfo> responseInfos) {

        try {
            // The result is used as a map value keyed by its own id, so it is assumed to be
            // non-null here.
            return adUserOrGroupService.getADUserOrGroupInfo(sid);
        } catch (final EntityNotFoundException e) {
            LOGGER.debug(e);
            responseInfos.add(new BulkItemResponseInfo(ENTITLEMENTS_USER_OR_GROUP_FIND_ERROR, null, sid, HttpStatus.NOT_FOUND));
            return null;
        } catch (final Exception e) {
            LOGGER.debug(e);
            responseInfos.add(new BulkItemResponseInfo(ENTITLEMENTS_UNEXPECTED_SERVER_ERROR, null, sid, HttpStatus.INTERNAL_SERVER_ERROR));
            return null;
        }
    }

    /**
     * Get Hybrid Resource Entitlements
     *
     * @return Set of SIDs as String
     */
    private ChangeTrackingSet<String> getHybridResourceEntitlements() {

        try {
            final DALObjectStore.DALPartialObject po = hybridResourceEntitlementStore.get("HybridResourceEntitlements");
            final ChangeTrackingSet<String> hybridResourceEntitlements = po.get(HybridResourceEntitlementEntityDefinition.MEMBER_SIDS);
            // An empty new set lets callers add to it and write it back, which creates the member
            // list on first use.
            return ! Objects.isNull(hybridResourceEntitlements) ?
                    hybridResourceEntitlements : new HashChangeTrackingSet<>();
        } catch (final Exception e) {
            LOGGER.debug(e);
            throw new UnexpectedServerException(ENTITLEMENTS_UNEXPECTED_SERVER_ERROR, null);
        }
    }

    /**
     * Update Hybrid Resource Entitlements
     *
     * @param members List of SIDS
     */
    private void updateHybridResourceEntitlements(final ChangeTrackingSet<String> members) {

        try {
            final DALObjectStore.DALPartialObject po = hybridResourceEntitlementStore.get("HybridResourceEntitlements");
            po.set(HybridResourceEntitlementEntityDefinition.MEMBER_SIDS, members);
            // Nothing is persisted until write; set alone only changes the in-memory object.
            po.write();
        } catch (final Exception e) {
            LOGGER.debug(e);
            throw new UnexpectedServerException(ENTITLEMENTS_UNEXPECTED_SERVER_ERROR, null);
        }
    }
}
