/*
 * Deletes a global desktop or global application entitlement by GUID, together with the records
 * that refer to it, and then sends a deletion event. Each public method loads the entry and checks
 * that it is the expected entitlement type. It refuses the deletion if another entitlement names
 * this one as its backup. It then removes global assignments, user home sites and pod assignments
 * (and unused icons for applications), deletes the entry itself and logs the event. Data layer
 * failures become REST not-found or unexpected-server exceptions.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.PodAssignmentEntityDefinition;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;
import com.solbevo.vdi.rest.federation.service.PodAssignmentService;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.util.ApplicationIconUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GlobalEntitlementDeletionHelper {
    private static final Logger LOG = Logger.getLogger(GlobalEntitlementDeletionHelper.class);

    /**
     * Format template whose %s takes the entity type; for example "global desktop entitlement"
     * gives "An error occurred while deleting global desktop entitlement."
     */
    private static final String UNEXPECTED_ERROR_MESSAGE = "An error occurred while deleting %s.";

    /**
     * Desktop entitlement store; validateNotBackupGE also searches it for entries that name a
     * desktop entitlement as their backup.
     */
    private final DALObjectStore gdeStore;
    /**
     * Application entitlement store, used the same way for application entitlements and their
     * backup references.
     */
    private final DALObjectStore gaeStore;
    /**
     * The home site and pod assignment stores are only filtered by entitlement DN here; the
     * deletions themselves go through the services.
     */
    private final DALObjectStore homeSiteStore;
    private final DALObjectStore podAssignmentStore;

    private final RestEventLogger restEventLogger;

    private final GlobalAssignmentHelper globalAssignmentHelper;

    private final HomeSiteService homeSiteService;

    private final PodAssignmentService podAssignmentService;

    private final ApplicationIconUtil applicationIconUtil;

    /**
     * Each store is resolved once from the DAL context through its entity definition and kept for
     * the helper's lifetime.
     */
    @Autowired
    public GlobalEntitlementDeletionHelper(final DefaultDALContext defaultDALContext,
                                           final RestEventLogger restEventLogger,
                                           final GlobalAssignmentHelper globalAssignmentHelper,
                                           final HomeSiteService homeSiteService,
                                           final PodAssignmentService podAssignmentService,
                                           final ApplicationIconUtil applicationIconUtil) {
        this.restEventLogger = restEventLogger;
        this.globalAssignmentHelper = globalAssignmentHelper;
        this.homeSiteService = homeSiteService;
        this.podAssignmentService = podAssignmentService;
        this.applicationIconUtil = applicationIconUtil;
        this.gdeStore = GlobalDesktopEntitlementEntityDefinition.ENTITY_DEF.getObjectStore(defaultDALContext);
        this.gaeStore = GlobalApplicationEntitlementEntityDefinition.INFO_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.homeSiteStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.podAssignmentStore = PodAssignmentEntityDefinition.POD_ASSIGNMENT_ENTITY_DEF.getObjectStore(defaultDALContext);
    }

    /**
     * Order matters here. The backup check runs before anything is removed, so a refused deletion
     * leaves all dependent records intact. The entitlement entry is deleted only after its
     * assignments, home sites and pod assignments are gone.
     */
    public void deleteGlobalDesktopEntitlement(final String gdeId) {
        try {
            final DALObjectStore.DALPartialObject po = gdeStore.getByObjectGUID(gdeId);
            // A GUID that resolves to an entry of another type is treated as not found rather than
            // deleted.
            if (!GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.isInstance(po)) {
                throw new ObjectNotFound();
            }

            // The name is read before deletion because the event sent afterwards needs it.
            final String displayName = po.get(GlobalDesktopEntitlementEntityDefinition.NAME);
            // Dependent records refer to the entitlement by DN, not GUID, so the DN is built from
            // the entry's object id for every later filter.
            final String gdeDN = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.getDN(po.getObjectId());
            // The cloud admin check applies only to cloud-managed entries, and it runs before any
            // data is changed.
            enforceCloudAdminAccess(po);
            // If GDE is being used as a backup GDE for any other GDE, do not allow its
            // deletion.
            final AttrFilter idFilter = AttrFilter.EqualsIgnoreCase(
                    GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GE_DN, gdeDN);
            validateNotBackupGE(gdeStore, idFilter);
            globalAssignmentHelper.deleteGlobalAssignmentsForGE(gdeDN);
            // Failures in these two steps are logged inside the helpers and do not stop the
            // deletion.
            deleteUserHomeSitesForGE(gdeDN);
            deletePodAssignmentsForGE(gdeDN);
            gdeStore.delete(po.getObjectId());
            // The event is sent only after the store delete returns; a data layer failure earlier
            // skips it.
            handleEventsForGEDelete(gdeId, displayName, EventType.VLSI_GE_DELETED);

        } catch (final ObjectNotFound e) {
            // ObjectNotFound, including the type mismatch thrown above, becomes a not-found error
            // that carries the requested GUID.
            throw new EntityNotFoundException("inventory.global-desktop-entitlement.find.error", null, gdeId);
        } catch (final DataLayerException e) {
            // The cause is logged only at trace level; the client gets a generic message with no
            // arguments.
            LOG.trace(String.format(UNEXPECTED_ERROR_MESSAGE, "global desktop entitlement"), e);
            throw new UnexpectedServerException("inventory.global-desktop-entitlement.delete.unexpected.error",
                    (Object[]) null);
        }
    }

    /**
     * Follows the desktop path but uses the application store and backup attribute. It has no
     * cloud-managed check and also cleans up icons.
     */
    public void deleteGlobalApplicationEntitlement(final String gaeId) {
        try {
            final DALObjectStore.DALPartialObject po = gaeStore.getByObjectGUID(gaeId);
            if (!GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.isInstance(po)) {
                throw new ObjectNotFound();
            }
            final String displayName = po.get(GlobalApplicationEntitlementEntityDefinition.NAME);
            final String gaeDN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getDN(po.getObjectId());

            // If GAE is being used as a backup GAE for any other GAE, do not allow its
            // deletion.
            final AttrFilter idFilter = AttrFilter.EqualsIgnoreCase(
                    GlobalApplicationEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GAE_DN, gaeDN);
            validateNotBackupGE(gaeStore, idFilter);
            globalAssignmentHelper.deleteGlobalAssignmentsForGE(gaeDN);
            deleteUserHomeSitesForGE(gaeDN);
            deletePodAssignmentsForGE(gaeDN);
            // Icon DNs are read from the entry before it is deleted.
            deleteUnusedAppIconsForGAE(gaeDN,
                    po.get(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS));
            gaeStore.delete(po.getObjectId());
            handleEventsForGEDelete(gaeId, displayName, EventType.VLSI_GAE_DELETED);

        } catch (final ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.global-application-entitlement.find.error", null, gaeId);
        } catch (final DataLayerException e) {
            LOG.trace(String.format(UNEXPECTED_ERROR_MESSAGE, "global application entitlement"), e);
            throw new UnexpectedServerException("inventory.global-application-entitlement.delete.unexpected.error",
                    (Object[]) null);
        }
    }

    /**
     * The flag is read through the desktop entitlement definition; Boolean.TRUE.equals treats a
     * missing value as not cloud managed.
     */
    private static void enforceCloudAdminAccess(final DALObjectStore.DALPartialObject gdePartialObject) {
        if (Boolean.TRUE.equals(gdePartialObject.get(GlobalDesktopEntitlementEntityDefinition.CLOUD_MANAGED))) {
            CloudAdminUtils.enforceCloudAdminAccess();
        }
    }

    /**
     * Any match in the filter means another entitlement uses this one as its backup. Only the
     * first match is fetched, for the trace log. Try-with-resources closes the paged result even
     * when the exception is thrown.
     */
    private void validateNotBackupGE(final DALObjectStore geStore, final AttrFilter idFilter) {
        try (final DALObjectStore.DALPagedResult results = geStore.filter(idFilter)) {
            if (results.hasMore()) {
                final DALObjectStore.DALPartialObject po = (DALObjectStore.DALPartialObject) results.next(1).get(0);
                LOG.trace("Cannot delete global entitlement as it is used as back up global entitlement by {} ",
                        po.getObjectId());
                throw new EntityInUseException("inventory.global-entitlement.backup.delete.error", null);
            }
        }
    }

    /**
     * Collects GUIDs into a set, so duplicates collapse, and deletes them in one service call;
     * with no matches the service is not called. A failure is logged, not rethrown, so the
     * entitlement deletion continues.
     */
    private void deleteUserHomeSitesForGE(final String geDN) {
        final AttrFilter geFilter = AttrFilter.checkIsEquals(HomeSiteEntityDefinition.GE_DN, geDN);
        try (final DALObjectStore.DALPagedResult results = homeSiteStore.filter(geFilter)) {
            final Set<String> homeSiteIDs = new HashSet<>();
            for (final DALObjectStore.DALPartialObject homeSitePo : results) {
                homeSiteIDs.add(homeSitePo.get(HomeSiteEntityDefinition.OBJECT_GUID));
            }

            if (!homeSiteIDs.isEmpty()) {
                try {
                    homeSiteService.deleteHomeSites(homeSiteIDs);
                } catch (final Exception e) {
                    LOG.error("Could not automatically delete user home site after global entitlement deletion.", e);
                }
            }
        }
    }

    /**
     * Deletes the Pod Assignments for a given GE DN
     *
     * @param geDN
     *            the GE DN
     */
    private void deletePodAssignmentsForGE(final String geDN) {
        final AttrFilter geFilter = AttrFilter.checkIsEquals(PodAssignmentEntityDefinition.GE_DN, geDN);
        try (final DALObjectStore.DALPagedResult results = podAssignmentStore.filter(geFilter)) {
            // Each assignment is deleted in its own try, so a failure on one is logged and the
            // rest are still attempted.
            for (final DALObjectStore.DALPartialObject paPo : results) {
                try {
                    podAssignmentService.deletePodAssignment(paPo.get(PodAssignmentEntityDefinition.OBJECT_GUID));
                } catch (final Exception e) {
                    LOG.error("Could not automatically delete Pod Assignment after global entitlement deletion", e);
                }
            }
        }
    }

    /**
     * Null and empty sets both mean there is nothing to delete; otherwise the entitlement DN is
     * passed with the icon DNs to the icon utility.
     */
    private void deleteUnusedAppIconsForGAE(final String gaeDN, final Set<String> appIconDNs) {
        if (appIconDNs != null && !appIconDNs.isEmpty()) {
            applicationIconUtil.deleteUnusedGlobalIconsByIconDNs(gaeDN, appIconDNs);
        }
    }

    /**
     * The event carries the entitlement name and its GUID, not its DN; the event type tells
     * desktop and application deletions apart.
     */
    private void handleEventsForGEDelete(final String geId, final String name, final EventType eventType) {
        restEventLogger.createAndSendEvent(eventType,
                Map.of(EventAttribute.PROP_GE_NAME, name, EventAttribute.PROP_GE_ID, geId));
    }
}
