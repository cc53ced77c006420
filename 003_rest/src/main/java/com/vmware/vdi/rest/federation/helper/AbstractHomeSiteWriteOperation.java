/*
 * Creates and updates home-site records, each tying a user or group to a site, optionally scoped
 * to one global desktop or application entitlement. createHomeSites checks the manage privilege
 * and federation state once, then passes each spec through createHomeSite. That method turns every
 * expected failure into a per-item BulkItemResponseInfo with an HTTP status, so one bad item does
 * not stop the rest. updateHomeSite loads the stored record, checks the new site and
 * entitlement-level permissions, writes through a separate update store, then sends an event with
 * a diff against the caller's old info; its failures are thrown rather than returned. Subclasses
 * add attributes through the postprocess hooks and choose the diffed fields in
 * getListOfAttributes.
 */
package com.vmware.vdi.rest.federation.helper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.CloudAdminAccessException;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.CloudAdminUtils;
import com.vmware.vdi.rest.common.utils.DiffUtils;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.vmware.vdi.rest.federation.entity.SiteEntityDefinition;
import com.vmware.vdi.rest.federation.model.HomeSiteCreateSpec;
import com.vmware.vdi.rest.federation.model.HomeSiteInfo;
import com.vmware.vdi.rest.federation.model.HomeSiteUpdateSpecV2;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.http.HttpStatus;

public abstract class AbstractHomeSiteWriteOperation<T extends HomeSiteUpdateSpecV2, C extends HomeSiteCreateSpec, I extends HomeSiteInfo> implements HomeSiteWriteOperation<T, C, I> {

    private static final Logger log = Logger.getLogger(AbstractHomeSiteWriteOperation.class);

    private static final String NOT_FOUND_MESSAGE = "Home Site with requested ID was not found";

    private final PermissionHelper permissionHelper;
    /**
     * Set to snake_case so the request echo built from each create spec uses snake_case keys in
     * every bulk response.
     */
    private final ObjectMapper objectMapper;
    private final DALObjectStore homeSiteStore;
    /**
     * Reached in updateHomeSite by the object id of the record first read from homeSiteStore, so
     * both views address the same entry.
     */
    private final DALObjectStore homeSiteUpdateStore;
    private final RestEventLogger restEventLogger;
    private final HomeSiteHelper homeSiteHelper;

    public AbstractHomeSiteWriteOperation(DefaultDALContext defaultDALContext,
                                          PermissionHelper permissionHelper,
                                          RestEventLogger restEventLogger,
                                          HomeSiteHelper homeSiteHelper) {
        this.homeSiteStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.homeSiteUpdateStore = HomeSiteEntityDefinition.HOME_SITE_UPDATE_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.permissionHelper = permissionHelper;
        this.objectMapper = new ObjectMapper();
        this.objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
        this.restEventLogger = restEventLogger;
        this.homeSiteHelper = homeSiteHelper;
    }

    /**
     * Called after the update spec and the verified site id are written onto the object and before
     * write(), so anything the subclass sets is saved in the same write.
     */
    protected abstract void postprocessForUpdate(T updateSpec,
                                                 DALObjectStore.DALPartialObject homeSiteUpdatePartialObject);

    /**
     * Called after the create spec is mapped and before GE_DN is set and the record is created;
     * GE_DN is set afterwards, so the hook cannot change it.
     */
    protected abstract void postProcessForCreate(C createSpec,
                                                 DALObjectStore.DALPartialObject homeSitePartialObject);

    @Override
    public List<BulkItemResponseInfo> createHomeSites(final List<C> createSpec) {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("federation.home-site.create.permission.error", null,
                null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
        FederationUtil.enforcePodFederationInitialized();
        // Items run one after another in a sequential stream and the responses keep input order.
        // An empty list gives an empty result, but only after both checks above have passed.
        return createSpec.stream()
                .map(this::createHomeSite)
                .collect(Collectors.toList());
    }

    private BulkItemResponseInfo createHomeSite(C homeSiteCreateSpec) {
        BulkItemResponseInfo bulkItemResponseInfoResult;
        String globalEntitlementName = null;
        String globalEntitlementDN = null;
        // Built before the try so that every response, success or error, echoes the request that
        // produced it.
        Map keyMap = objectMapper.convertValue(homeSiteCreateSpec, Map.class);
        try {
            // Site and user names are resolved before anything is written so the added event can
            // name them; a lookup failure ends this item in one of the catch branches with no
            // record created.
            String siteName = (String) homeSiteHelper.getSitePartialObject(homeSiteCreateSpec.getSiteId())
                    .get(SiteEntityDefinition.AD_SITEINFO_NAME);
            String userOrGroupName = homeSiteHelper.getUserDisplayName(homeSiteCreateSpec.getAdUserOrGroupId());

            // If both entitlement ids are set, only this desktop branch runs, so GE_DN and
            // validation come from the desktop entitlement alone.
            if (homeSiteCreateSpec.getGlobalDesktopEntitlementId() != null) {
                final String globalDesktopEntitlementId = homeSiteCreateSpec.getGlobalDesktopEntitlementId();
                // This per-entitlement check is made in addition to the folder-level check in
                // createHomeSites.
                permissionHelper.enforcePrivilegesForResourceId("federation.home-site.override.create.permission.error",
                        new Object[] {globalDesktopEntitlementId}, globalDesktopEntitlementId,
                        PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
                DALObjectStore.DALPartialObject gdePartialObject =
                        homeSiteHelper.getGlobalDesktopEntitlementPartialObject(globalDesktopEntitlementId);
                globalEntitlementName = (String) gdePartialObject.get(GlobalDesktopEntitlementEntityDefinition.NAME);
                // Only a cloud-managed desktop entitlement requires cloud admin access; see
                // enforceCloudAdminAccess.
                enforceCloudAdminAccess(gdePartialObject);
                // The DN comes from the entitlement's object id; it is used for validation, for
                // the duplicate check and as the stored GE_DN.
                globalEntitlementDN = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT
                        .getDN(gdePartialObject.getObjectId());
                homeSiteHelper.validateGlobalEntitlement(globalEntitlementDN, gdePartialObject,
                        homeSiteCreateSpec.getAdUserOrGroupId());
            } else if (homeSiteCreateSpec.getGlobalApplicationEntitlementId() != null) {
                final String globalApplicationEntitlementId = homeSiteCreateSpec.getGlobalApplicationEntitlementId();
                permissionHelper.enforcePrivilegesForResourceId("federation.home-site.override.create.permission.error",
                        new Object[] {globalApplicationEntitlementId}, globalApplicationEntitlementId,
                        PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
                        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
                DALObjectStore.DALPartialObject
                        gdePartialObject =
                        homeSiteHelper.getGlobalApplicationEntitlementPartialObject(globalApplicationEntitlementId);
                globalEntitlementName = (String) gdePartialObject.get(GlobalApplicationEntitlementEntityDefinition.NAME);
                globalEntitlementDN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT
                        .getDN(gdePartialObject.getObjectId());
                homeSiteHelper.validateGlobalEntitlement(globalEntitlementDN, gdePartialObject,
                        homeSiteCreateSpec.getAdUserOrGroupId());
            }
            // globalEntitlementDN is still null here when the spec names no entitlement, and that
            // null is passed on unchanged.
            homeSiteHelper.checkForDuplicateHomeSite(homeSiteCreateSpec.getAdUserOrGroupId(), globalEntitlementDN);

            log.trace("Creating home site.");
            final DALObjectStore.DALPartialObject homeSitePartialObject =
                    this.homeSiteStore.createPartialObject(UUID.randomUUID().toString());

            MappingUtils.write(homeSiteCreateSpec, HomeSiteEntityDefinition.HOME_SITE_CREATE_ENTITY_DEF, homeSitePartialObject);
            postProcessForCreate(homeSiteCreateSpec, homeSitePartialObject);
            // Null when no entitlement was given.
            homeSitePartialObject.set(HomeSiteEntityDefinition.GE_DN, globalEntitlementDN);

            String homeSiteId = this.homeSiteStore.createAndGetObjectGUID(homeSitePartialObject);
            bulkItemResponseInfoResult = new BulkItemResponseInfo(homeSiteId, HttpStatus.CREATED, keyMap);
            // The event is sent only after the record is created, with whichever of the three
            // names are non-null.
            handleEventForCreate(EventType.VLSI_USER_HOME_SITE_ADDED, userOrGroupName, siteName, globalEntitlementName);
        } catch (BadPayloadException e) {
            bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), null, keyMap, HttpStatus.BAD_REQUEST);
        } catch (CloudAdminAccessException | InsufficientPermissionException e) {
            log.error(e.getMessage(), e);
            bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), null, keyMap, HttpStatus.FORBIDDEN);
        } catch (EntityNotFoundException e) {
            bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), e.getResourceId(), keyMap, HttpStatus.NOT_FOUND);
        } catch (EntityAlreadyExistsException e) {
            bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), null, keyMap, HttpStatus.CONFLICT);
        } catch (DataLayerException e) {
            String errorMessage = "Could not create Home Site.";
            log.trace(errorMessage, e);
            bulkItemResponseInfoResult = new BulkItemResponseInfo("federation.home-site.create.unexpected.error", null, null, keyMap, HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (UnexpectedServerException e) {
            bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), null, keyMap, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return bulkItemResponseInfoResult;
    }

    /**
     * Null names are dropped first because Collectors.toMap throws NullPointerException on a null
     * value. Example: with no entitlement, only user and site names are sent.
     */
    private void handleEventForCreate(EventType eventType, String userOrGroupName, String siteName, String globalEntitlementName) {
        Map<EventAttribute, String> eventAttributeMap = Stream.of(
                        new AbstractMap.SimpleEntry<>(EventAttribute.PROP_USER_NAME, userOrGroupName),
                        new AbstractMap.SimpleEntry<>(EventAttribute.PROP_SITE_NAME, siteName),
                        new AbstractMap.SimpleEntry<>(EventAttribute.PROP_GE_NAME, globalEntitlementName)
                ).filter(entry -> entry.getValue() != null) // Filter out null values
                .collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));

        restEventLogger.createAndSendEvent(eventType, eventAttributeMap);
    }

    /**
     * Both checks run inside the try, so their exceptions pass through unless they are one of the
     * caught types. oldInfo is used only for the event diff.
     */
    @Override
    public void updateHomeSite(String id, T updateSpec, I oldInfo) {
        String globalEntitlementName = null;
        try {
            permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("federation.home-site.update.permission.error", null,
                    null, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
            FederationUtil.enforcePodFederationInitialized();
            // An id with no record raises ObjectNotFound, which is rethrown below as
            // UnexpectedServerException with the home-site find key.
            DALObjectStore.DALPartialObject homeSitePartialObject = this.homeSiteStore.getByObjectGUID(id);

            // The new site is checked before anything is written. If it is missing, the
            // EntityNotFoundException is caught below and rethrown with the home-site find key; a
            // read error is rethrown with the update key.
            verifySiteId(updateSpec.getSiteId());
            // The event's site name comes from the site stored before the update, not from the new
            // one.
            String oldSiteId = (String) homeSitePartialObject.get(HomeSiteEntityDefinition.SITE_ID);
            String siteName = (String) homeSiteHelper.getSitePartialObject(oldSiteId)
                    .get(SiteEntityDefinition.AD_SITEINFO_NAME);
            String userOrGroupSid = (String) homeSitePartialObject.get(HomeSiteEntityDefinition.USER_OR_GROUP_SID);
            String userOrGroupName = homeSiteHelper.getUserDisplayName(userOrGroupSid);

            // The entitlement comes from the stored record, not the spec; if both ids are present,
            // only the desktop branch runs.
            if (homeSitePartialObject.get(HomeSiteEntityDefinition.GDE_ID) != null) {
                String globalEntitlementId = (String) homeSitePartialObject.get(HomeSiteEntityDefinition.GDE_ID);
                permissionHelper.enforcePrivilegesForResourceId("federation.home-site.override.update.permission.error",
                        new Object[] {globalEntitlementId}, globalEntitlementId,
                        PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
                DALObjectStore.DALPartialObject gdePartialObject =
                        homeSiteHelper.getGlobalDesktopEntitlementPartialObject(globalEntitlementId);
                globalEntitlementName = (String) gdePartialObject.get(GlobalDesktopEntitlementEntityDefinition.NAME);
                enforceCloudAdminAccess(gdePartialObject);
            } else if (homeSitePartialObject.get(HomeSiteEntityDefinition.GAE_ID) != null) {
                String globalEntitlementId = (String) homeSitePartialObject.get(HomeSiteEntityDefinition.GAE_ID);
                permissionHelper.enforcePrivilegesForResourceId("federation.home-site.override.update.permission.error",
                        new Object[] {globalEntitlementId}, globalEntitlementId,
                        PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
                        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
                globalEntitlementName = (String)
                        homeSiteHelper.getGlobalApplicationEntitlementPartialObject(globalEntitlementId)
                                .get(GlobalApplicationEntitlementEntityDefinition.NAME);
            }

            DALObjectStore.DALPartialObject homeSiteUpdatePartialObject =
                    homeSiteUpdateStore.get(homeSitePartialObject.getObjectId());
            MappingUtils.write(updateSpec, HomeSiteEntityDefinition.HOME_SITE_UPDATE_ENTITY_DEF, homeSiteUpdatePartialObject);

            // Set after mapping so the object holds the site id verified above.
            homeSiteUpdatePartialObject.set(HomeSiteEntityDefinition.SITE_ID, updateSpec.getSiteId());

            postprocessForUpdate(updateSpec, homeSiteUpdatePartialObject);

            // The single write comes after the subclass hook, and the event is sent only once it
            // succeeds.
            homeSiteUpdatePartialObject.write();

            handleEventForUpdate(id, userOrGroupName, siteName, globalEntitlementName, updateSpec, oldInfo);
        } catch (ObjectNotFound e) {
            log.trace(NOT_FOUND_MESSAGE, e);
            throw new UnexpectedServerException("federation.home-site.find.error", null);
        } catch (EntityNotFoundException e) {
            throw new UnexpectedServerException("federation.home-site.find.error", null);
        } catch (DataLayerException | UnexpectedServerException e) {
            log.trace("Could not update Home Site", e);

            throw new UnexpectedServerException("federation.home-site.update.unexpected.error", null);
        }
    }

    /**
     * Throws on failure and returns nothing; updateHomeSite calls it only for its side effect of
     * rejecting a site that cannot be read.
     */
    private void verifySiteId(String siteId) {
        try {
            homeSiteHelper.getSitePartialObject(siteId);
        } catch (ObjectNotFound e) {
            log.trace("Site with requested id was not found.", e, new Object[] { siteId });
            throw new EntityNotFoundException("federation.site.find.error", null, siteId);
        } catch (DataLayerException e) {
            String errorMessage = String.format("Error retrieving site with id %s.", siteId);
            log.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.site.read.unexpected.error", new Object[] { siteId });
        }
    }

    /**
     * Unlike the create event, an EnumMap accepts null values, so a missing entitlement name is
     * kept as a null entry. The diff compares oldinfo with updateSpec over the update entity
     * definition, limited to the names from getListOfAttributes.
     */
    private void handleEventForUpdate(String id, String userOrGroupName, String siteName,
                                      String globalEntitlementName, T updateSpec, I oldinfo) {
        EventType eventType = EventType.USER_HOME_SITE_UPDATED;
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);

        attrs.put(EventAttribute.PROP_USER_NAME, userOrGroupName);
        attrs.put(EventAttribute.PROP_SITE_NAME, siteName);
        attrs.put(EventAttribute.PROP_GE_NAME, globalEntitlementName);

        List<String> fieldNames = getListOfAttributes();

        DiffResult diffResult = DiffUtils.diff(oldinfo, updateSpec,
                HomeSiteEntityDefinition.HOME_SITE_UPDATE_ENTITY_DEF, null, fieldNames, null);

        restEventLogger.createAndSendEvents(eventType, attrs, diffResult);
    }

    private static void enforceCloudAdminAccess(DALObjectStore.DALPartialObject gdePartialObject) {
        // Boolean.TRUE.equals treats an absent or null flag as not cloud managed, so no cloud
        // admin check runs then.
        if (Boolean.TRUE.equals(gdePartialObject.get(GlobalDesktopEntitlementEntityDefinition.CLOUD_MANAGED))) {
            CloudAdminUtils.enforceCloudAdminAccess();
        }
    }

    /**
     * The default gives an empty field list for the update diff; subclasses override it to choose
     * the compared fields, and a new list is returned on each call.
     */
    protected List<String> getListOfAttributes() {
        return new ArrayList<>();
    }

}
