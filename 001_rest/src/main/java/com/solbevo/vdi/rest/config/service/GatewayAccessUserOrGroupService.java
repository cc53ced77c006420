/*
 * Maintains a single stored record, the external gateway access list, whose member SIDs are the
 * users and groups allowed gateway access. Reads go through a V1 read operation. Create and delete
 * first check the global configuration management privilege, then load the record, edit its member
 * set in memory, and produce one response per requested SID: OK, CONFLICT or NOT_FOUND. The whole
 * set is written back once after the loop, so the write happens even when no member changed. After
 * a successful create, the local foreign security principal is refreshed for every member SID.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.exceptions.DirectoryQueryException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.config.entity.GatewayAccessUserOrGroupEntityDefinition;
import com.solbevo.vdi.rest.config.helper.GatewayAccessUserOrGroupReadOperationV1;
import com.solbevo.vdi.rest.config.model.GatewayAccessUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUtilService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class GatewayAccessUserOrGroupService {

    private static final Logger LOGGER = Logger.getLogger(GatewayAccessUserOrGroupService.class);
    private final PermissionHelper permissionHelper;
    /**
     * Store that holds the single record keyed "ExternalGatewayAccessUsers".
     */
    private final DALObjectStore gatewayAccessDataStore;
    private final GatewayAccessUserOrGroupReadOperationV1<GatewayAccessUserOrGroupInfo> gatewayAccessUserOrGroupReadOperationV1;

    /**
     * Provides the user's directory context for SID checks and refreshes local foreign security
     * principals after a create.
     */
    private final ADUtilService adUtilService;

    @Autowired
    public GatewayAccessUserOrGroupService(final DefaultDALContext defaultDALContext,
                                           final PermissionHelper permissionHelper,
                                           final ADUtilService adUtilService
                                           ) {
        gatewayAccessUserOrGroupReadOperationV1 = new GatewayAccessUserOrGroupReadOperationV1<>(permissionHelper, defaultDALContext);
        this.permissionHelper = permissionHelper;
        this.gatewayAccessDataStore = GatewayAccessUserOrGroupEntityDefinition.GATEWAY_ACCESS_ENTITY_DEFN.getObjectStore(defaultDALContext);
        this.adUtilService = adUtilService;
    }

    public List<GatewayAccessUserOrGroupInfo> listGatewayAccessUserOrGroup() {
        return gatewayAccessUserOrGroupReadOperationV1.listGatewayAccessUserOrGroup();
    }

    /**
     * The argument is a Set, so a SID can appear only once per request. Each SID gets its own
     * response, and a failure on one SID does not stop the others.
     */
    public List<BulkItemResponseInfo> createGatewayAccessUserOrGroup(final Set<String> userOrGroupId) {
        enforceGlobalConfigViewPrivilege();
        final List<BulkItemResponseInfo> responses = new ArrayList<>();
        final DALObjectStore.DALPartialObject po = gatewayAccessDataStore.get("ExternalGatewayAccessUsers");
        ChangeTrackingSet<String> members = po.get(GatewayAccessUserOrGroupEntityDefinition.MEMBER_SIDS);
        // With no stored member set yet, an empty set is used so the first SIDs can be added.
        if (members == null) {
            members = new HashChangeTrackingSet<>();
        }
        for (final String sid: userOrGroupId) {
            try {
                // Runs before the duplicate check, so an unknown SID is reported NOT_FOUND even if
                // it is already in the set. A directory query failure comes back as
                // UnexpectedServerException, which is not caught in this loop and ends the whole
                // request before anything is written.
                verifyADUserOrGroupId(sid);
                if (members.contains(sid)) {
                    responses.add(new BulkItemResponseInfo("config.gateway-access-user-group.create.already.exists.error",
                            null, sid, HttpStatus.CONFLICT));
                } else {
                    members.add(sid);
                    responses.add(new BulkItemResponseInfo(sid, HttpStatus.OK));
                }
            } catch (final ObjectNotFound | EntityNotFoundException e) {
                responses.add(new BulkItemResponseInfo("config.ad-user-or-group.id.find.error", null, sid, HttpStatus.NOT_FOUND));
            }
        }
        // All additions are written together in one write after every SID has been checked.
        try {
            po.set(GatewayAccessUserOrGroupEntityDefinition.MEMBER_SIDS, members);
            po.write();
            // Iterates the full member set, so members that existed before this call are refreshed
            // as well as the new ones.
            for (final String sid: members) {
                adUtilService.updateLocalFSP(sid);
            }
            return responses;
        } catch (final UnexpectedServerException e) {
            final String errorMessage = "Unable to create Gateway Access User or Group";
            LOGGER.debug(errorMessage, e);
            // The cause goes only to the debug log; the caller gets the message key alone.
            throw new UnexpectedServerException(
                    "config.gateway-access-user-group.create.unexpected.error",
                    null,
                    null);
        }
    }

    /**
     * Removes the requested SIDs from the stored set and reports OK for each one removed. A SID
     * that is not present, or any SID when the record has no member set, is reported NOT_FOUND.
     * Unlike create, no directory lookup and no local refresh is done.
     */
    public List<BulkItemResponseInfo> deleteGatewayAccessUserOrGroup(final Set<String> userOrGroupId) {
        enforceGlobalConfigViewPrivilege();
        final List<BulkItemResponseInfo> responses = new ArrayList<>();
        final DALObjectStore.DALPartialObject po = this.gatewayAccessDataStore.get("ExternalGatewayAccessUsers");
        ChangeTrackingSet<String> members = po.get(GatewayAccessUserOrGroupEntityDefinition.MEMBER_SIDS);
        for (final String sid: userOrGroupId) {
            if (members != null && members.contains(sid)) {
                members.remove(sid);
                responses.add(new BulkItemResponseInfo(sid, HttpStatus.OK));
            } else {
                responses.add(new BulkItemResponseInfo("config.gateway-access-user-group.find.error",
                        null, sid, HttpStatus.NOT_FOUND));
            }
        }
        try {
            // The set is written back even when every SID was NOT_FOUND.
            po.set(GatewayAccessUserOrGroupEntityDefinition.MEMBER_SIDS, members);
            po.write();

            return responses;
        } catch (final UnexpectedServerException e) {
            final String errorMessage = "Unable to delete Gateway Access User or Group";
            LOGGER.debug(errorMessage, e);
            throw new UnexpectedServerException(
                    "config.gateway-access-user-group.delete.unexpected.error",
                    null);
        }
    }



    /**
     * Requires the GLOBAL_CONFIG_MANAGEMENT privilege; create and delete call this before any
     * other work.
     */
    private void enforceGlobalConfigViewPrivilege() {
        permissionHelper.enforcePrivileges("config.gateway-access-user-group.manage.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    /**
     * Checks that the SID names a directory principal that the current user's context can resolve.
     * A null result becomes EntityNotFoundException, which the create loop turns into a NOT_FOUND
     * response; a query failure becomes UnexpectedServerException, which the create loop does not
     * catch.
     */
    private void verifyADUserOrGroupId(final String id) {
        final VDIContext userVDIContext = adUtilService.getUserVDIContext();
        try {
            final DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();
            if (dqm.getPrincipalById(id, userVDIContext) == null) {
                throw new EntityNotFoundException("config.ad-user-or-group.id.find.error", null, id);
            }
        } catch (final DirectoryQueryException e) {
            throw new UnexpectedServerException("config.ad-user-or-group.ad.query.unexpected.error", null, e);
        }
    }

}
