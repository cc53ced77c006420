/*
 * Creates home sites in bulk and updates single ones, with subclasses adding version-specific
 * attributes through two hooks. Creation checks the FEDERATED_LDAP_MANAGE privilege and pod
 * federation once for the whole batch. It then handles each spec on its own, turning expected
 * failures into per-item BulkItemResponseInfo results with an HTTP status rather than aborting the
 * batch. Both paths resolve the site, user and optional global entitlement names, enforce
 * privileges on the referenced desktop or application entitlement, and write the entity through
 * MappingUtils plus a hook. Only after that do they emit an audit event. Updates throw
 * UnexpectedServerException on failure instead, and their event carries a field diff between the
 * old info and the spec.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.CloudAdminAccessException;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.HomeSiteCreateSpec;
import com.solbevo.vdi.rest.federation.model.HomeSiteInfo;
import com.solbevo.vdi.rest.federation.model.HomeSiteUpdateSpecV2;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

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

public abstract class AbstractHomeSiteWriteOperation<T extends HomeSiteUpdateSpecV2, C extends HomeSiteCreateSpec, I extends HomeSiteInfo>
        implements HomeSiteWriteOperation<T, C, I> {
    private static final Logger log = Logger.getLogger(AbstractHomeSiteWriteOperation.class);

    /**
     * Used only as the trace message when the home site itself cannot be loaded during an update.
     */
    private static final String NOT_FOUND_MESSAGE = "Home Site with requested ID was not found";
    private final PermissionHelper permissionHelper;
    private final ObjectMapper objectMapper;
    /**
     * Both stores come from the same DAL context. Creation goes through homeSiteStore, while an
     * update loads the existing object here and then opens the same object id in
     * homeSiteUpdateStore for writing.
     */
    private final DALObjectStore homeSiteStore;
    private final DALObjectStore homeSiteUpdateStore;
    private final RestEventLogger restEventLogger;
    private final HomeSiteHelper homeSiteHelper;

    public AbstractHomeSiteWriteOperation(DefaultDALContext defaultDALContext,
            PermissionHelper permissionHelper, RestEventLogger restEventLogger,
            HomeSiteHelper homeSiteHelper) {
        this.homeSiteStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.homeSiteUpdateStore = HomeSiteEntityDefinition.HOME_SITE_UPDATE_ENTITY_DEF.getObjectStore(
                defaultDALContext);
        this.permissionHelper = permissionHelper;
        // Snake-case naming decides the keys of the keyMap echoed in every bulk response; for
        // example, a getSiteId property appears as site_id.
        this.objectMapper = new ObjectMapper();
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
        this.restEventLogger = restEventLogger;
        this.homeSiteHelper = homeSiteHelper;
    }

    /**
     * Runs after the spec is mapped and SITE_ID is set, and just before write(), so anything a
     * subclass sets here is persisted by that same write.
     */
    protected abstract void postprocessForUpdate(T rawUpdateSpec,
            DALObjectStore.DALPartialObject dalHomeSiteUpdateEntity);

    /**
     * Runs after MappingUtils fills the new object but before GE_DN is set and the object is
     * created, so a GE_DN value written here is overwritten.
     */
    protected abstract void postProcessForCreate(C rawUpdateSpec,
            DALObjectStore.DALPartialObject dalHomeSiteUpdateEntity);

    @Override
    public List<BulkItemResponseInfo> createHomeSites(List<C> createSpec) {
        // These batch-level checks run once before any item and are not caught here, so a failure
        // rejects the whole request instead of producing per-item results.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "federation.home-site.create.permission.error", null, null,
                List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
        FederationUtil.enforcePodFederationInitialized();
        // The stream is sequential and map keeps order, so the i-th response always belongs to the
        // i-th spec.
        return createSpec.stream().map(this::createHomeSite)
                .collect(Collectors.toList());
    }

    private BulkItemResponseInfo createHomeSite(C homeSiteCreateSpec) {
        String globalEntitlementName = null;
        String globalEntitlementDN = null;
        // The conversion happens before the try so that every result, success or error, can echo
        // the submitted fields back.
        Map keyMap = objectMapper.convertValue(homeSiteCreateSpec, Map.class);
        BulkItemResponseInfo bulkItemResponseInfoResult;

        try {
            // Site and user names are looked up up front only to label the audit event sent after
            // a successful create.
            String siteName = homeSiteHelper
                    .getSitePartialObject(homeSiteCreateSpec.getSiteId())
                    .get(SiteEntityDefinition.AD_SITEINFO_NAME);
            String userOrGroupName = homeSiteHelper
                    .getUserDisplayName(homeSiteCreateSpec.getAdUserOrGroupId());

            // A desktop entitlement id takes precedence, so if both ids are set the application id
            // is ignored. If neither is set, the name and DN stay null, the duplicate check runs
            // with a null DN, and GE_DN is stored as null.
            if (homeSiteCreateSpec.getGlobalDesktopEntitlementId() != null) {
                String globalDesktopEntitlementId = homeSiteCreateSpec.getGlobalDesktopEntitlementId();
                permissionHelper.enforcePrivilegesForResourceId(
                        "federation.home-site.override.create.permission.error",
                        new Object[] { globalDesktopEntitlementId },
                        globalDesktopEntitlementId,
                        PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));

                DALObjectStore.DALPartialObject gdePartialObject = homeSiteHelper
                        .getGlobalDesktopEntitlementPartialObject(globalDesktopEntitlementId);
                globalEntitlementName = gdePartialObject
                        .get(GlobalDesktopEntitlementEntityDefinition.NAME);
                enforceCloudAdminAccess(gdePartialObject);
                // The DN, not the id, is what the duplicate check uses and what is stored on the
                // home site. Desktop and application entitlements take their DN from different
                // factories.
                globalEntitlementDN = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT
                        .getDN(gdePartialObject.getObjectId());
                homeSiteHelper.validateGlobalEntitlement(globalEntitlementDN, gdePartialObject,
                        homeSiteCreateSpec.getAdUserOrGroupId());
            } else if (homeSiteCreateSpec.getGlobalApplicationEntitlementId() != null) {
                String globalApplicationEntitlementId = homeSiteCreateSpec.getGlobalApplicationEntitlementId();
                permissionHelper.enforcePrivilegesForResourceId(
                        "federation.home-site.override.create.permission.error",
                        new Object[] { globalApplicationEntitlementId },
                        globalApplicationEntitlementId,
                        PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
                        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));

                DALObjectStore.DALPartialObject gdePartialObject = homeSiteHelper
                        .getGlobalApplicationEntitlementPartialObject(
                                globalApplicationEntitlementId);
                globalEntitlementName = gdePartialObject
                        .get(GlobalApplicationEntitlementEntityDefinition.NAME);
                globalEntitlementDN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT
                        .getDN(gdePartialObject.getObjectId());
                homeSiteHelper.validateGlobalEntitlement(globalEntitlementDN, gdePartialObject,
                        homeSiteCreateSpec.getAdUserOrGroupId());
            }
            // Ensure that a Home Site with same userObjectSid and associated GE doesn't
            // already exist
            homeSiteHelper.checkForDuplicateHomeSite(homeSiteCreateSpec.getAdUserOrGroupId(),
                    globalEntitlementDN);

            log.trace("Creating home site.");
            // The random UUID only names the partial object; the id returned to the caller is the
            // GUID from createAndGetObjectGUID.
            DALObjectStore.DALPartialObject homeSitePartialObject = homeSiteStore
                    .createPartialObject(UUID.randomUUID().toString());
            MappingUtils.write(homeSiteCreateSpec, HomeSiteEntityDefinition.HOME_SITE_CREATE_ENTITY_DEF,
                    homeSitePartialObject);
            postProcessForCreate(homeSiteCreateSpec, homeSitePartialObject);
            // This is set after the hook so that the computed DN always replaces anything mapped
            // or post-processed.
            homeSitePartialObject.set(HomeSiteEntityDefinition.GE_DN, globalEntitlementDN);

            String homeSiteId = homeSiteStore.createAndGetObjectGUID(homeSitePartialObject);
            bulkItemResponseInfoResult = new BulkItemResponseInfo(homeSiteId, HttpStatus.CREATED, keyMap);

            // Reached only after the object exists, so items that fail earlier produce no audit
            // event.
            handleEventForCreate(EventType.VLSI_USER_HOME_SITE_ADDED, userOrGroupName, siteName,
                    globalEntitlementName);

        } catch (BadPayloadException e) {
            // Expected failures become per-item results: a bad payload gives 400, permission
            // failures give 403, a missing entity gives 404, a duplicate gives 409, and data-layer
            // or unexpected errors give 500.
            bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), null,
                    keyMap, HttpStatus.BAD_REQUEST);
        } catch (CloudAdminAccessException | InsufficientPermissionException e) {
            log.error(e.getMessage(), e);
            bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), null,
                    keyMap, HttpStatus.FORBIDDEN);
        } catch (EntityNotFoundException e) {
            // Only the not-found case passes the exception's resource id into the response.
            bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(),
                    e.getResourceId(), keyMap, HttpStatus.NOT_FOUND);
        } catch (EntityAlreadyExistsException e) {
            bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), null,
                    keyMap, HttpStatus.CONFLICT);
        } catch (DataLayerException e) {
            String errorMessage = "Could not create Home Site.";
            log.trace(errorMessage, e);
            // Data-layer details go only to the trace log; the client gets a fixed error key with
            // no arguments.
            bulkItemResponseInfoResult = new BulkItemResponseInfo(
                    "federation.home-site.create.unexpected.error", null, null, keyMap,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        } catch (UnexpectedServerException e) {
            bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), null,
                    keyMap, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        return bulkItemResponseInfoResult;
    }

    private void handleEventForCreate(EventType eventType, String userOrGroupName, String siteName,
            String globalEntitlementName) {
        // Null values are dropped because Collectors.toMap throws NullPointerException on a null
        // value. For example, a home site with no entitlement produces an event with only the user
        // and site names.
        Map<EventAttribute, String> eventAttributeMap = Stream.of(
                new AbstractMap.SimpleEntry<>(EventAttribute.PROP_USER_NAME, userOrGroupName),
                new AbstractMap.SimpleEntry<>(EventAttribute.PROP_SITE_NAME, siteName),
                new AbstractMap.SimpleEntry<>(EventAttribute.PROP_GE_NAME, globalEntitlementName))
                .filter(entry -> entry.getValue() != null)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        restEventLogger.createAndSendEvent(eventType, eventAttributeMap);
    }

    /**
     * Failures here are thrown rather than returned as results. The spec's new site id is checked
     * for existence, but the event names the site the home site pointed to before the change.
     */
    @Override
    public void updateHomeSite(String id, T updateSpec, I oldInfo) {
        String globalEntitlementName = null;
        try {
            permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                    "federation.home-site.update.permission.error", null, null,
                    List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));

            FederationUtil.enforcePodFederationInitialized();

            // The object id carried by this loaded object is later used to open the same entry in
            // homeSiteUpdateStore.
            DALObjectStore.DALPartialObject homeSitePartialObject = homeSiteStore.getByObjectGUID(id);
            // A missing target site surfaces as EntityNotFoundException, which the catch below
            // rethrows with the same find.error key used for a missing home site.
            verifySiteId(updateSpec.getSiteId());

            // The site name is read from the stored site id before anything is written, so it is
            // the old site's name.
            String oldSiteId = homeSitePartialObject
                    .get(HomeSiteEntityDefinition.SITE_ID);
            String siteName = homeSiteHelper.getSitePartialObject(oldSiteId)
                    .get(SiteEntityDefinition.AD_SITEINFO_NAME);
            String userOrGroupSid = homeSitePartialObject
                    .get(HomeSiteEntityDefinition.USER_OR_GROUP_SID);
            String userOrGroupName = homeSiteHelper.getUserDisplayName(userOrGroupSid);

            // The kind of entitlement is decided by which id attribute the stored home site holds,
            // not by the spec. Only the desktop branch also checks cloud admin access.
            if (homeSitePartialObject.get(HomeSiteEntityDefinition.GDE_ID) != null) {
                String globalEntitlementId = homeSitePartialObject
                        .get(HomeSiteEntityDefinition.GDE_ID);
                permissionHelper.enforcePrivilegesForResourceId(
                        "federation.home-site.override.update.permission.error",
                        new Object[] { globalEntitlementId }, globalEntitlementId,
                        PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
                DALObjectStore.DALPartialObject gdePartialObject = homeSiteHelper
                        .getGlobalDesktopEntitlementPartialObject(globalEntitlementId);
                globalEntitlementName = gdePartialObject
                        .get(GlobalDesktopEntitlementEntityDefinition.NAME);
                enforceCloudAdminAccess(gdePartialObject);
            } else if (homeSitePartialObject.get(HomeSiteEntityDefinition.GAE_ID) != null) {
                String globalEntitlementId = homeSitePartialObject
                        .get(HomeSiteEntityDefinition.GAE_ID);
                permissionHelper.enforcePrivilegesForResourceId(
                        "federation.home-site.override.update.permission.error",
                        new Object[] { globalEntitlementId }, globalEntitlementId,
                        PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
                        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));

                globalEntitlementName = homeSiteHelper
                        .getGlobalApplicationEntitlementPartialObject(globalEntitlementId)
                        .get(GlobalApplicationEntitlementEntityDefinition.NAME);
            }

            DALObjectStore.DALPartialObject homeSiteUpdatePartialObject = homeSiteUpdateStore
                    .get(homeSitePartialObject.getObjectId());
            MappingUtils.write(updateSpec, HomeSiteEntityDefinition.HOME_SITE_UPDATE_ENTITY_DEF,
                    homeSiteUpdatePartialObject);
            // SITE_ID is set explicitly from the spec after the mapping, so this is the value the
            // hook sees and the write persists.
            homeSiteUpdatePartialObject.set(HomeSiteEntityDefinition.SITE_ID,
                    updateSpec.getSiteId());
            postprocessForUpdate(updateSpec, homeSiteUpdatePartialObject);
            // The single persist happens after the hook. The event below runs only if this write
            // returns normally.
            homeSiteUpdatePartialObject.write();

            handleEventForUpdate(id, userOrGroupName, siteName, globalEntitlementName, updateSpec,
                    oldInfo);

        } catch (ObjectNotFound e) {
            // A missing home site and a missing target site share one client key. Other data-layer
            // errors and UnexpectedServerException, including the one verifySiteId throws, are
            // replaced by the generic update key, which drops their arguments.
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
     * The site is read only to prove it exists and the object is discarded. Not-found maps to
     * EntityNotFoundException carrying the site id; any other data-layer error maps to
     * UnexpectedServerException.
     */
    private void verifySiteId(String siteId) {
        try {
            homeSiteHelper.getSitePartialObject(siteId);
        } catch (ObjectNotFound e) {
            log.trace("Site with requested id was not found.", new Object[] { e, new Object[] { siteId } });
            throw new EntityNotFoundException("federation.site.find.error", null, siteId);
        } catch (DataLayerException ex) {
            String errorMessage = String.format("Error retrieving site with id %s.", siteId);
            log.trace(errorMessage, ex);
            throw new UnexpectedServerException("federation.site.read.unexpected.error",
                    new Object[] { siteId });
        }
    }

    private void handleEventForUpdate(String id, String userOrGroupName, String siteName,
            String globalEntitlementName, T updateSpec, I oldInfo) {
        EventType eventType = EventType.USER_HOME_SITE_UPDATED;
        // EnumMap accepts null values, so unlike the create event, a missing entitlement name is
        // stored as a null entry.
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_USER_NAME, userOrGroupName);
        attrs.put(EventAttribute.PROP_SITE_NAME, siteName);
        attrs.put(EventAttribute.PROP_GE_NAME, globalEntitlementName);

        // The subclass's attribute list limits which fields the diff compares.
        List<String> fieldNames = getListOfAttributes();

        // The diff compares the pre-update info with the submitted spec, not with the written
        // object, so values set only by the hook do not show up in it.
        DiffResult diffResult = DiffUtils.diff(oldInfo, updateSpec,
                HomeSiteEntityDefinition.HOME_SITE_UPDATE_ENTITY_DEF, null, fieldNames, null);
        restEventLogger.createAndSendEvents(eventType, attrs, diffResult);
    }

    private static void enforceCloudAdminAccess(DALObjectStore.DALPartialObject gdePartialObject) {
        // Boolean.TRUE.equals treats a missing or false CLOUD_MANAGED value as not cloud managed,
        // so only entitlements explicitly flagged require cloud admin access. The flag is read
        // with the desktop entitlement definition in both callers.
        if (Boolean.TRUE.equals(gdePartialObject.get(GlobalDesktopEntitlementEntityDefinition.CLOUD_MANAGED))) {
            CloudAdminUtils.enforceCloudAdminAccess();
        }
    }

    /**
     * Returns a new mutable list on each call, so overrides can extend the result.
     */
    protected List<String> getListOfAttributes() {
        return new ArrayList<>();
    }
}
