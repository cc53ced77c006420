package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.GDEBackupEntitlementsHelper;
import com.solbevo.vdi.rest.inventory.helper.GDELocalPoolsHelper;
import com.solbevo.vdi.rest.inventory.helper.GDEReadOperation;
import com.solbevo.vdi.rest.inventory.helper.GDEReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.GDEReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.GDEReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.GDEReadOperationV4;
import com.solbevo.vdi.rest.inventory.helper.GDEReadOperationV5;
import com.solbevo.vdi.rest.inventory.helper.GDEWriteOperationV1;
import com.solbevo.vdi.rest.inventory.helper.GDEWriteOperationV2;
import com.solbevo.vdi.rest.inventory.helper.GDEWriteOperationV3;
import com.solbevo.vdi.rest.inventory.helper.GDEWriteOperationV4;
import com.solbevo.vdi.rest.inventory.helper.GDEWriteOperationV5;
import com.solbevo.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.solbevo.vdi.rest.inventory.helper.GlobalEntitlementDeletionHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryGlobalEntitlementHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV5;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummary;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV2;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV3;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV4;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummaryV5;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementUpdateSpecV4;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service that exposes every version of the global desktop entitlement REST API. It holds
 * one read operation and one write operation per API version, and each public method hands its
 * work to the operation for its version. The versions are not interchangeable: the update methods
 * pair an update spec of one version with the info and write operation of another, as the field
 * types declare. When adding a version, add a matching read and write operation and keep these
 * pairings consistent.
 */
@Service
public class GlobalDesktopEntitlementService {
    private static final Logger LOGGER = Logger.getLogger(GlobalDesktopEntitlementService.class);
    private final DALObjectStore gdeStore;
    private final GDELocalPoolsHelper gdeLocalPoolsHelper;
    private final PermissionHelper permissionHelper;
    private final GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper;
    private final GDEReadOperation<GlobalDesktopEntitlementSummary, GlobalDesktopEntitlementInfo> gdeReadOperationV1;
    private final GDEReadOperation<GlobalDesktopEntitlementSummaryV2, GlobalDesktopEntitlementInfoV2> gdeReadOperationV2;
    private final GDEReadOperation<GlobalDesktopEntitlementSummaryV3, GlobalDesktopEntitlementInfoV3> gdeReadOperationV3;
    private final GDEReadOperation<GlobalDesktopEntitlementSummaryV4, GlobalDesktopEntitlementInfoV4> gdeReadOperationV4;
    private final GDEReadOperation<GlobalDesktopEntitlementSummaryV5, GlobalDesktopEntitlementInfoV5> gdeReadOperationV5;
    private final GDEWriteOperationV1<GlobalDesktopEntitlementCreateSpec, GlobalDesktopEntitlementUpdateSpec, GlobalDesktopEntitlementInfoV2> gdeWriteOperationV1;
    private final GDEWriteOperationV2<GlobalDesktopEntitlementCreateSpecV2, GlobalDesktopEntitlementUpdateSpec, GlobalDesktopEntitlementInfoV2> gdeWriteOperationV2;
    private final GDEWriteOperationV3<GlobalDesktopEntitlementCreateSpecV3, GlobalDesktopEntitlementUpdateSpecV2, GlobalDesktopEntitlementInfoV3> gdeWriteOperationV3;
    private final GDEWriteOperationV4<GlobalDesktopEntitlementCreateSpecV4, GlobalDesktopEntitlementUpdateSpecV3, GlobalDesktopEntitlementInfoV4> gdeWriteOperationV4;
    private final GDEWriteOperationV5<GlobalDesktopEntitlementCreateSpecV5, GlobalDesktopEntitlementUpdateSpecV4, GlobalDesktopEntitlementInfoV5> gdeWriteOperationV5;
    private final GlobalEntitlementDeletionHelper geDeletionHelper;

    @Autowired
    public GlobalDesktopEntitlementService(
            DefaultDALContext dalContext,
            DalFilterHelper dalFilterHelper,
            GlobalAssignmentHelper globalAssignmentHelper,
            FSPHelper fspHelper,
            RestEventLogger eventLogger,
            GDELocalPoolsHelper gdeLocalPoolsHelper,
            PermissionHelper permissionHelper,
            GDEBackupEntitlementsHelper gdeBackupEntitlementsHelper,
            InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper,
            GlobalEntitlementDeletionHelper geDeletionHelper,
            VDIContext vdiContext,
            InventoryHelper inventoryHelper) {
        // The entity definition resolves this store from the DAL context. Only
        // listLocalDesktopPools reads from it directly, to look an entitlement up by its object
        // GUID.
        this.gdeStore = GlobalDesktopEntitlementEntityDefinition.ENTITY_DEF.getObjectStore(dalContext);
        this.gdeLocalPoolsHelper = gdeLocalPoolsHelper;
        this.permissionHelper = permissionHelper;
        this.gdeBackupEntitlementsHelper = gdeBackupEntitlementsHelper;
        // Each read and write operation is built here with new instead of being injected, so every
        // versioned operation receives the same DAL context and helper instances as this service.
        // Any new dependency of an operation has to be added to this constructor's parameters as
        // well.
        this.gdeReadOperationV1 = new GDEReadOperationV1<>(dalContext,
                dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
        this.gdeReadOperationV2 = new GDEReadOperationV2<>(dalContext,
                dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
        this.gdeReadOperationV3 = new GDEReadOperationV3<>(dalContext,
                dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
        this.gdeReadOperationV4 = new GDEReadOperationV4<>(dalContext,
                dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
        this.gdeReadOperationV5 = new GDEReadOperationV5<>(dalContext,
                dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
        this.gdeWriteOperationV1 = new GDEWriteOperationV1<>(dalContext,
                inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
        this.gdeWriteOperationV2 = new GDEWriteOperationV2<>(dalContext,
                inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
        this.gdeWriteOperationV3 = new GDEWriteOperationV3<>(dalContext,
                inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
        this.gdeWriteOperationV4 = new GDEWriteOperationV4<>(dalContext,
                inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
        this.gdeWriteOperationV5 = new GDEWriteOperationV5<>(dalContext,
                inventoryGlobalEntitlementHelper, eventLogger, permissionHelper, gdeBackupEntitlementsHelper);
        this.geDeletionHelper = geDeletionHelper;
    }

    /**
     * @return list of {@link GlobalDesktopEntitlementSummary}
     * @throws UnexpectedServerException when retrieving GDE entities from the database fails
     */
    public List<GlobalDesktopEntitlementSummary> listGlobalDesktopEntitlements() {
        return gdeReadOperationV1.listGlobalDesktopEntitlements();
    }

    /**
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *             when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *             when retrieving GDE from the database fails
     */
    public GlobalDesktopEntitlementInfo getGlobalDesktopEntitlement(String id) {
        return gdeReadOperationV1.getGlobalDesktopEntitlement(id);
    }

    /**
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *             when the ad domain used is invalid
     * @throws com.solbevo.vdi.rest.common.exception.ConstraintViolationException
     *             when the spec contains invalid field data
     * @throws com.solbevo.vdi.rest.common.exception.AlreadyExistsException
     *             when the global desktop entitlement with the same name already exists
     */
    public String createGlobalDesktopEntitlement(GlobalDesktopEntitlementCreateSpec spec) {
        return gdeWriteOperationV1.createGlobalDesktopEntitlement(spec);
    }

    /**
     * handle entity not found exception
     */
    private void handleEntityNotFound(String id, ObjectNotFound e) {
        // The underlying ObjectNotFound is logged only at trace level. The caller receives an
        // EntityNotFoundException carrying the requested id and a message key, not the data
        // layer's message. This method always throws, so the code after its call site does not run
        // on this path.
        String errorMessage = "Requested global desktop entitlement entity does not exist";
        LOGGER.trace(errorMessage, e);
        throw new EntityNotFoundException("inventory.global-desktop-entitlement.find.error", null, id);
    }

    /**
     * Add local desktop pools to a global desktop entitlement
     * @param id the id of the global desktop entitlement to which the local desktop pools will be added
     * @param localDesktopPoolIds list of local desktop pool ids
     * @return the list of added local desktop pools with details
     * @throws EntityNotFoundException when a GDE entity is not found
     */
    public List<BulkItemResponseInfo> addLocalDesktopPoolsToGDE(final String id,
                                                                final List<String> localDesktopPoolIds) {
        // Two checks run before any data is read. The caller needs manage rights on this specific
        // entitlement and view rights on at least one pool folder. If either check fails, the
        // request stops before federation or entitlement state is examined.
        permissionHelper.enforcePrivilegesForResourceId(
                "inventory.global-desktop-entitlement.local.desktop-pool.add.permission.error", null,
                id, ResourceType.GLOBAL_DESKTOP_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
        permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.desktop-pool.read.permission.error", null,
                List.of(AdminPrivilege.POOL_VIEW));
        return addOrDeleteLocalPools(id, localDesktopPoolIds, true);
    }

    /**
     * Remove local desktop pools from a global desktop entitlement
     * @param id the id of the global desktop entitlement from which the local desktop pools will be removed
     * @param localDesktopPoolIds list of local desktop pool ids
     * @throws EntityNotFoundException when a GDE entity or a local desktop pool is not found
     */
    public List<BulkItemResponseInfo> removeLocalDesktopPoolsFromGDE(final String id,
                                                                     final List<String> localDesktopPoolIds) {
        permissionHelper.enforcePrivilegesForResourceId(
                "inventory.global-desktop-entitlement.local.desktop-pool.remove.permission.error", null,
                id, ResourceType.GLOBAL_DESKTOP_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
        permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.desktop-pool.read.permission.error", null,
                List.of(AdminPrivilege.POOL_VIEW));
        return addOrDeleteLocalPools(id, localDesktopPoolIds, false);
    }

    /**
     * Shared path for adding and removing local pools, where the boolean selects the direction.
     * The order matters. Pod federation must be initialized before the entitlement is read. The
     * entitlement must be read before the cloud admin check, because that check depends on its
     * isCloudManaged flag. If the id does not exist, the read throws EntityNotFoundException and
     * no pools are changed.
     */
    private List<BulkItemResponseInfo> addOrDeleteLocalPools(String id, List<String> localDesktopPoolIds,
                                                             boolean isAddLocalPool) {
        FederationUtil.enforcePodFederationInitialized();
        GlobalDesktopEntitlementInfo gdeInfo = getGlobalDesktopEntitlement(id);
        // An user should be cloud admin to be able to add or delete local pools for a cloud managed config GDE
        enforceCloudAdminAccess(gdeInfo);
        // The pool id list goes to the helper unchanged. This method does not check it for null,
        // duplicates or emptiness.
        return isAddLocalPool ?
                gdeLocalPoolsHelper.addLocalDesktopPoolsToGDE(gdeInfo, localDesktopPoolIds) :
                gdeLocalPoolsHelper.deleteLocalDesktopPoolsFromGDE(gdeInfo, localDesktopPoolIds);
    }

    /**
     * Retrieve the list of available local desktop pools, which are compatible for being added to the gde
     * @param id the gde to which they will be added
     * @return the set of ids representing the compatible local desktop pools
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     */
    public List<String> listCompatibleLocalDesktopPools(String id) {
        // Listing only requires view privilege, not manage privilege. The privilege check comes
        // before the federation check, so an unauthorized caller gets a permission error even when
        // federation is not initialized.
        permissionHelper.enforcePrivilegesForResourceId(
                "inventory.global-desktop-entitlement.compatible.desktop-pool.read.permission.error",
                null, id, ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
        FederationUtil.enforcePodFederationInitialized();
        GlobalDesktopEntitlementInfo gdeInfo = getGlobalDesktopEntitlement(id);
        return gdeLocalPoolsHelper.getGDECompatibleDesktopPools(gdeInfo);
    }

    /**
     * List local pools associated with global entitlement.
     * Underlying implementation will only query the local pods for
     * the local pool ID's.
     *
     * @param id
     *            The global entitlement Id (GUID)
     * @return List of pool ID's associated with global entitlement on a local pod
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *             when a GDE entity is not found
     */
    public List<String> listLocalDesktopPools(String id) {
        permissionHelper.enforcePrivilegesForResourceId(
                "inventory.global-desktop-entitlement.local.desktop-pool.read.permission.error",
                null, id, ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
        FederationUtil.enforcePodFederationInitialized();
        // This stays null unless the read below succeeds. Every failure path in the try block ends
        // in an exception, so getLocalDesktopPoolIds is only reached with a value that was
        // actually resolved.
        String gdeDN = null;
        try {
            // read the global entitlement and make sure it is one
            DALObjectStore.DALPartialObject po = gdeStore.getByObjectGUID(id);
            gdeDN = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.getDN(po.getObjectId());
            if (!GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.isInstance(po)) {
                throw new ObjectNotFound("Global Desktop Entitlement not found.");
            }
        } catch (ObjectNotFound e) {
            // handleEntityNotFound always throws. Without it the method would fall through and
            // pass a null DN to the helper.
            handleEntityNotFound(id, e);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Global Desktop Entitlement.";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.global-desktop-entitlement.read.unexpected.error", null, e);
        }

        return gdeLocalPoolsHelper.getLocalDesktopPoolIds(gdeDN);
    }

    // An user should be cloud admin to be able to manage local pools for a cloud managed config GDE
    private void enforceCloudAdminAccess(GlobalDesktopEntitlementInfo gdeInfo) {
        // This check only applies to entitlements marked as cloud managed. For all other
        // entitlements, the privilege checks already done by the caller are the only gate.
        if (gdeInfo.isCloudManaged()) {
            CloudAdminUtils.enforceCloudAdminAccess();
        }
    }

    /**
     * Retrieve the list of global entitlements, which are compatible for backup use case
     * @param id the gde to check the compatibility for
     * @return the set of ids representing the compatible global desktop entitlements
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     */
    public List<String> listCompatibleBackupGDEs(String id) {
        permissionHelper.enforcePrivilegesForResourceId(
                "inventory.global-desktop-entitlement.compatible.backup.gde.read.permission.error", null,
                id, ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
        FederationUtil.enforcePodFederationInitialized();
        // This reads through the V5 operation because the compatibility helper receives V5 info
        // and V5 summaries. The target must exist, and a missing id throws EntityNotFoundException
        // before the dedicated check runs.
        GlobalDesktopEntitlementInfoV5 gdeInfo = getGlobalDesktopEntitlementV5(id);
        // Dedicated global desktop entitlements shouldn't be compatible
        // with any other entitlement for backup use case
        if (gdeInfo.isDedicated()) {
            return Collections.emptyList();
        }
        // Every entitlement visible through the V5 list is passed to the helper as a candidate.
        // The cost of this call therefore grows with the total number of entitlements.
        List<GlobalDesktopEntitlementSummaryV5> gdeSummaryList = listGlobalDesktopEntitlementsV5();
        return gdeBackupEntitlementsHelper.getCompatibleBackupGDEs(gdeInfo, gdeSummaryList);
    }

    /**
     * Delete a global desktop entitlement by Id.
     *
     * @param id
     *            The global desktop entitlement Id (GUID) for the global entitlement object to be deleted
     *
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *             when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *             when retrieving GDE from the database fails
     */
    public void removeGlobalDesktopEntitlement(String id) {
        // Deleting requires manage privilege on this specific entitlement. The existence check and
        // the removal itself are done by the deletion helper.
        permissionHelper.enforcePrivilegesForResourceId("inventory.global-desktop-entitlement.delete.permission.error",
                null, id, ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
        geDeletionHelper.deleteGlobalDesktopEntitlement(id);
    }

    /**
     * Update a global desktop entitlement by Id.
     *
     * @param id
     *            The global desktop entitlement Id (GUID) for the global
     *            entitlement object to be updated
     *
     * @param spec
     *            Details to update a global entitlement
     *
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *             when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *             when there is unexpected behaviour from server.
     * @throws com.solbevo.vdi.rest.common.exception.ConstraintViolationException
     *             when a constraints are violated for global entitlement
     * @throws com.solbevo.vdi.rest.common.exception.AlreadyExistsException
     *             when name is not unique for Global entitlement
     */
    public void updateGlobalDesktopEntitlement(String id, GlobalDesktopEntitlementUpdateSpec spec){
        // Each update follows the same order. First the permission check, then reading the current
        // entitlement, which fails with EntityNotFoundException when the id is unknown. Then the
        // optional backup entitlement is read, and finally the write operation runs with both
        // infos already loaded. Skipping one of the reads would pass null or stale state to the
        // write operation.
        enforceGDEUpdatePermission(id);
        GlobalDesktopEntitlementInfoV2 info = getGlobalDesktopEntitlementV2(id);
        GlobalDesktopEntitlementInfoV2 backupGDEInfo = null;
        // A null, empty or blank backup id leaves backupGDEInfo null. A non-blank id must name an
        // existing entitlement, or the whole update fails before any write is made.
        if (!RestStringUtils.isBlank(spec.getBackupGdeId())) {
            backupGDEInfo = getGlobalDesktopEntitlementV2(spec.getBackupGdeId());
        }
        // The V1 update spec is applied through the V1 write operation, but it uses V2 info. This
        // matches the type parameters of gdeWriteOperationV1.
        gdeWriteOperationV1.updateGlobalDesktopEntitlement(id, spec, info, backupGDEInfo);
    }

    /**
     * Update a global desktop entitlement by Id.
     *
     * @param id
     *        The global desktop entitlement Id (GUID) for the global
     *        entitlement object to be updated
     *
     * @param spec
     *        Details to update a global entitlement
     *
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *         when there is unexpected behaviour from server.
     * @throws com.solbevo.vdi.rest.common.exception.ConstraintViolationException
     *         when the constraints on the global desktop entitlement are violated
     * @throws com.solbevo.vdi.rest.common.exception.AlreadyExistsException
     *         when name is not unique for Global entitlement
     */
    public void updateGlobalDesktopEntitlementV3(String id, GlobalDesktopEntitlementUpdateSpecV2 spec){
        // The V3 path takes the V2 update spec and reads V3 info, which is the pairing
        // gdeWriteOperationV3 declares.
        enforceGDEUpdatePermission(id);
        GlobalDesktopEntitlementInfoV3 info = getGlobalDesktopEntitlementV3(id);
        GlobalDesktopEntitlementInfoV3 backupGDEInfo = null;
        if (!RestStringUtils.isBlank(spec.getBackupGdeId())) {
            backupGDEInfo = getGlobalDesktopEntitlementV3(spec.getBackupGdeId());
        }
        gdeWriteOperationV3.updateGlobalDesktopEntitlement(id, spec, info, backupGDEInfo);
    }

    /**
     * Update a global desktop entitlement by Id.
     *
     * @param id
     *        The global desktop entitlement Id (GUID) for the global
     *        entitlement object to be updated
     *
     * @param spec
     *        Details to update a global entitlement
     *
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *         when there is unexpected behaviour from server.
     * @throws com.solbevo.vdi.rest.common.exception.ConstraintViolationException
     *         when the constraints on the global desktop entitlement are violated
     * @throws com.solbevo.vdi.rest.common.exception.AlreadyExistsException
     *         when name is not unique for Global entitlement
     */
    public void updateGlobalDesktopEntitlementV4(String id, GlobalDesktopEntitlementUpdateSpecV3 spec){
        // The V4 path takes the V3 update spec and reads V4 info, matching gdeWriteOperationV4.
        enforceGDEUpdatePermission(id);
        GlobalDesktopEntitlementInfoV4 info = getGlobalDesktopEntitlementV4(id);
        GlobalDesktopEntitlementInfoV4 backupGDEInfo = null;
        if (!RestStringUtils.isBlank(spec.getBackupGdeId())) {
            backupGDEInfo = getGlobalDesktopEntitlementV4(spec.getBackupGdeId());
        }
        gdeWriteOperationV4.updateGlobalDesktopEntitlement(id, spec, info, backupGDEInfo);
    }

    /**
     * Update a global desktop entitlement by Id.
     *
     * @param id
     *        The global desktop entitlement Id (GUID) for the global
     *        entitlement object to be updated
     *
     * @param spec
     *        Details to update a global entitlement
     *
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *         when there is unexpected behaviour from server.
     * @throws com.solbevo.vdi.rest.common.exception.ConstraintViolationException
     *         when the constraints on the global desktop entitlement are violated
     * @throws com.solbevo.vdi.rest.common.exception.AlreadyExistsException
     *         when name is not unique for Global entitlement
     */

    public void updateGlobalDesktopEntitlementV5(String id, GlobalDesktopEntitlementUpdateSpecV4 spec){
        // The V5 path takes the V4 update spec and reads V5 info, matching gdeWriteOperationV5.
        enforceGDEUpdatePermission(id);
        GlobalDesktopEntitlementInfoV5 info = getGlobalDesktopEntitlementV5(id);
        GlobalDesktopEntitlementInfoV5 backupGDEInfo = null;
        if (!RestStringUtils.isBlank(spec.getBackupGdeId())) {
            backupGDEInfo = getGlobalDesktopEntitlementV5(spec.getBackupGdeId());
        }
        gdeWriteOperationV5.updateGlobalDesktopEntitlement(id, spec, info, backupGDEInfo);
    }

    /**
     * Retrieve the list of available global entitlement.
     *
     * @return List of all the available global entitlements
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *           when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *           when there is unexpected behaviour from server.
     */
    public List<GlobalDesktopEntitlementSummaryV2> listGlobalDesktopEntitlementsV2(){
      return gdeReadOperationV2.listGlobalDesktopEntitlements();
    }

    /**
     * Retrieve the list of available global entitlement.
     *
     * @return List of all the available global entitlements
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *         when there is unexpected behaviour from server.
     */
    public List<GlobalDesktopEntitlementSummaryV3> listGlobalDesktopEntitlementsV3(){
      return gdeReadOperationV3.listGlobalDesktopEntitlements();
    }

    /**
     * Retrieve the list of available global entitlement.
     *
     * @return List of all the available global entitlements
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *         when there is unexpected behaviour from server.
     */
    public List<GlobalDesktopEntitlementSummaryV4> listGlobalDesktopEntitlementsV4(){
      return gdeReadOperationV4.listGlobalDesktopEntitlements();
    }

    /**
     * Retrieve the list of available global entitlement.
     *
     * @return List of all the available global entitlements
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *         when there is unexpected behaviour from server.
     */
    public List<GlobalDesktopEntitlementSummaryV5> listGlobalDesktopEntitlementsV5(){
      return gdeReadOperationV5.listGlobalDesktopEntitlements();
    }

    /**
     * Get an Entitlement by gde id V2
     * @param id
     *        The global desktop entitlement Id (GUID) for the global
     *        entitlement object to be retrieved
     * @return Global Entitlement object
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *         when there is unexpected behaviour from server.
     */
    public GlobalDesktopEntitlementInfoV2 getGlobalDesktopEntitlementV2(String id){
      return gdeReadOperationV2.getGlobalDesktopEntitlement(id);
    }

    /**
     * Get an Entitlement by gde id.
     *
     * @param id
     *        The global desktop entitlement Id (GUID) for the global
     *        entitlement object to be retrieved
     *
     * @return Global Entitlement object
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *         when there is unexpected behaviour from server.
     */
    public GlobalDesktopEntitlementInfoV3 getGlobalDesktopEntitlementV3(String id){
      return gdeReadOperationV3.getGlobalDesktopEntitlement(id);
    }

    /**
     * Get an Entitlement by gde id.
     *
     * @param id
     *        The global desktop entitlement Id (GUID) for the global
     *        entitlement object to be retrieved
     *
     * @return Global Entitlement object
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *         when there is unexpected behaviour from server.
     */
    public GlobalDesktopEntitlementInfoV4 getGlobalDesktopEntitlementV4(String id){
      return gdeReadOperationV4.getGlobalDesktopEntitlement(id);
    }

    /**
     * Get an Entitlement by gde id.
     *
     * @param id
     *        The global desktop entitlement Id (GUID) for the global
     *        entitlement object to be retrieved
     *
     * @return Global Entitlement object
     * @throws com.solbevo.vdi.rest.common.exception.EntityNotFoundException
     *         when a GDE entity is not found
     * @throws com.solbevo.vdi.rest.common.exception.UnexpectedServerException
     *         when there is unexpected behaviour from server.
     */
    public GlobalDesktopEntitlementInfoV5 getGlobalDesktopEntitlementV5(String id){
      return gdeReadOperationV5.getGlobalDesktopEntitlement(id);
    }

    /**
     * Create a new global desktop entitlement V2
     * @param spec - global desktop entitlement details
     * @return gde id
     */
    public String createGlobalDesktopEntitlementV2(GlobalDesktopEntitlementCreateSpecV2 spec) {
        // Creation goes straight to the write operation without a permission check in this class.
        // Any authorization for creating entitlements is the responsibility of the write
        // operation.
        return gdeWriteOperationV2.createGlobalDesktopEntitlement(spec);
    }

    /**
     * Create a new global desktop entitlement
     * @param spec - global desktop entitlement details
     * @return gde id
     */
    public String createGlobalDesktopEntitlementV3(GlobalDesktopEntitlementCreateSpecV3 spec) {
        return gdeWriteOperationV3.createGlobalDesktopEntitlement(spec);
    }

    /**
     * Create a new global desktop entitlement
     * @param spec - global desktop entitlement details
     * @return gde id
     */
    public String createGlobalDesktopEntitlementV4(GlobalDesktopEntitlementCreateSpecV4 spec) {
        return gdeWriteOperationV4.createGlobalDesktopEntitlement(spec);
    }

    /**
     * Create a new global desktop entitlement
     * @param spec - global desktop entitlement details
     * @return gde id
     */
    public String createGlobalDesktopEntitlementV5(GlobalDesktopEntitlementCreateSpecV5 spec) {
        return gdeWriteOperationV5.createGlobalDesktopEntitlement(spec);
    }

    /**
     * Updating requires FEDERATED_LDAP_MANAGE on the entitlement being updated. The check uses the
     * at-least-one variant, so adding privileges to this list would loosen the requirement rather
     * than tighten it.
     */
    private void enforceGDEUpdatePermission(String id) {
        permissionHelper.enforceAtLeastOnePrivilegeForResourceId(
                "inventory.global-desktop-entitlement.update.permission.error",
                null, id, ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
    }

}
