/*
 * Serves REST reads and updates of federation pods stored through the data access layer. The read
 * paths (listPods, getPod) check view privileges and federation setup, then turn each stored pod
 * object into a PodInfo via getPodInfoFromPartialObject. That method adds a local-pod flag, the
 * permitted active global entitlements and the endpoint GUIDs found under the pod's own subtree.
 * updatePod snapshots the stored values, applies the cloud-managed, name and site checks, writes
 * the spec and then emits an event holding the diff. Data-layer failures become REST exceptions,
 * and a missing pod becomes a not-found error carrying its id.
 */
package com.solbevo.vdi.rest.federation.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStore;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories.LDAPObjectStoreFactory;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories.Store;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementCache;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementManager;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.entity.PodEndpointEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.PodEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.PodInfo;
import com.solbevo.vdi.rest.federation.model.PodUpdateSpec;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PodService {

    private static final Logger LOG = Logger.getLogger(PodService.class);
    private static final String NOT_FOUND_MESSAGE = "Pod with requested id was not found.";
    /**
     * MessageFormat pattern for the endpoint subtree of a pod; with pod id abc it yields
     * CN=abc,OU=Pod,OU=Properties.
     */
    private static final String POD_ENDPOINT_FACTORY_ROOT_DIR =
            "CN={0},OU=Pod,OU=Properties";
    private static final String UNEXPECTED_ERROR_MESSAGE = "An error occurred while trying to read pod info.";
    private static final String UNEXPECTED_ERROR_MESSAGE_WRITE = "An error occurred while trying to update pod.";
    /**
     * podStore maps the full info attribute set and also serves the duplicate-name count;
     * podUpdateStore maps the update attribute set used for both reading old values and writing;
     * siteStore is used only to test that a site exists.
     */
    private final DALObjectStore podStore;
    private final DALObjectStore podUpdateStore;
    private final DALObjectStore siteStore;
    private final DefaultDALContext defaultDALContext;
    private final GlobalEntitlementManager globalEntitlementManager;
    private final PermissionHelper permissionHelper;
    private final RestEventLogger restEventLogger;

    @Autowired
    public PodService(PermissionHelper permissionHelper, DefaultDALContext defaultDALContext, RestEventLogger restEventLogger) {
        this.defaultDALContext = defaultDALContext;
        this.globalEntitlementManager = new GlobalEntitlementManager();
        this.permissionHelper = permissionHelper;
        this.podStore = PodEntityDefinition.INFO_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.podUpdateStore = PodEntityDefinition.UPDATE_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.restEventLogger = restEventLogger;
        this.siteStore = SiteEntityDefinition.SITE_READ_ENTITY_DEF.getObjectStore(defaultDALContext);
    }

    /**
     * Each pod is enriched individually, so the cost grows per pod with an entitlement cache
     * lookup, folder permission checks and an endpoint listing.
     */
    public List<PodInfo> listPods() {

        List<AdminPrivilege> privilegesList = List.of(
                AdminPrivilege.FEDERATED_LDAP_VIEW,
                AdminPrivilege.FEDERATED_SESSIONS_VIEW);

        // Holding either view privilege on any folder is enough; the check runs before federation
        // state or the store are touched.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("federation.pod.read.permission.error", null, null, privilegesList);
        FederationUtil.enforcePodFederationInitialized();

        List<PodInfo> podInfos = new ArrayList<>();

        // Try-with-resources closes the paged result even when mapping a pod throws; any
        // data-layer error discards the partly built list.
        try (DALPagedResult dalPagedResult = podStore.list()) {
            for (DALPartialObject podPartialObject : dalPagedResult) {
                PodInfo podInfo = getPodInfoFromPartialObject(podPartialObject);
                podInfos.add(podInfo);
            }
        } catch (DataLayerException e) {
            LOG.trace(UNEXPECTED_ERROR_MESSAGE, e);
            throw new UnexpectedServerException("federation.pod.read.unexpected.error", null);
        }

        return podInfos;
    }

    public PodInfo getPod(String id) {
        List<AdminPrivilege> privilegesList = List.of(
                AdminPrivilege.FEDERATED_LDAP_VIEW,
                AdminPrivilege.FEDERATED_SESSIONS_VIEW);

        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("federation.pod.read.permission.error", null, null, privilegesList);

        FederationUtil.enforcePodFederationInitialized();

        try {
            // The id is matched as an object GUID, and a missing pod is reported with that id
            // rather than as a generic server error.
            DALPartialObject podPartialObject = podStore.getByObjectGUID(id);
            return getPodInfoFromPartialObject(podPartialObject);
        } catch (ObjectNotFound e) {
            LOG.trace(NOT_FOUND_MESSAGE, e);
            throw new EntityNotFoundException("federation.pod.find.error", null, id);
        } catch (DataLayerException e) {
            LOG.trace(UNEXPECTED_ERROR_MESSAGE, e);
            throw new UnexpectedServerException("federation.pod.read.unexpected.error", null);
        }
    }

    /**
     * Stored attributes are read first through the info definition, and the enrichments below then
     * fill fields that are not plain stored attributes.
     */
    private PodInfo getPodInfoFromPartialObject(DALPartialObject podPartialObject) {
        PodInfo podInfo = new PodInfo();
        MappingUtils.read(podInfo, PodEntityDefinition.INFO_ENTITY_DEF, podPartialObject);
        populateLocalPod(podInfo, podPartialObject.getObjectId());
        populateGlobalEntitlements(podInfo, podPartialObject);
        populateEndpoints(podInfo, podPartialObject);

        return podInfo;
    }

    private static void populateLocalPod(PodInfo podInfo, String podId) {
        String localPodGuid = FederationUtil.getLMVLocalPodGuid();
        // The local GUID is the receiver of the comparison, so a null pod id yields false; the
        // match ignores case.
        podInfo.setLocalPod(localPodGuid.equalsIgnoreCase(podId));
    }

    private void populateGlobalEntitlements(PodInfo podInfo, DALPartialObject podPartialObject) {

        // Memoises the permission result per admin folder DN across both desktop and application
        // entitlements; for example, five entitlements spread over two folders cost only two
        // permission checks.
        Map<String, Boolean> accessGroupDNPermissionMap = new HashMap<>();

        String podId = podPartialObject.getObjectId();
        GlobalEntitlementCache geCache = GlobalEntitlementCache.getInstance();

        List<GlobalEntitlement> globalEntitlements = geCache.getActiveGlobalEntitlementsOfPod(podId, SessionType.DESKTOP);

        // Entitlements whose admin folder does not grant a view privilege are left out silently
        // rather than causing an error.
        List<String> activeGDEs = globalEntitlements.stream()
                .filter(gdeInfo -> checkPermission(accessGroupDNPermissionMap, gdeInfo.getAdminFolderDN()))
                .map(GlobalEntitlement::getObjectGUID)
                .collect(Collectors.toList());

        podInfo.setActiveGlobalDesktopEntitlements(activeGDEs);

        globalEntitlements = geCache.getActiveGlobalEntitlementsOfPod(podId, SessionType.APPLICATION);

        List<String> activeGAEs = globalEntitlements.stream()
                .filter(gaeInfo -> checkPermission(accessGroupDNPermissionMap, gaeInfo.getAdminFolderDN()))
                .map(GlobalEntitlement::getObjectGUID)
                .collect(Collectors.toList());

        podInfo.setActiveGlobalApplicationEntitlements(activeGAEs);
    }

    private boolean checkPermission(Map<String, Boolean> accessGroupHasPermissionMap, String accessGroupDN) {
        // computeIfAbsent runs the folder check only on the first lookup of a DN and reuses the
        // stored answer afterwards.
        return accessGroupHasPermissionMap.computeIfAbsent(accessGroupDN,
                folderDN -> permissionHelper.checkAtLeastOnePrivilegeOnFolderDn(
                        List.of(
                                AdminPrivilege.FEDERATED_LDAP_VIEW,
                                AdminPrivilege.FEDERATED_SESSIONS_VIEW),
                        folderDN));
    }

    private void populateEndpoints(PodInfo podInfo, DALPartialObject podPartialObject) {

        // When this check fails, the pod info is returned without endpoints instead of raising an
        // error.
        if (permissionHelper.checkAtLeastOnePrivilege(
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW,
                        AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {

            String podCn = podPartialObject.getObjectId();
            String rootDir = MessageFormat.format(POD_ENDPOINT_FACTORY_ROOT_DIR, podCn);
            // A store is built on each call, rooted at this pod's endpoint subtree in the global
            // store and limited to objects of class pae-PodEndpoint.
            LDAPObjectStoreFactory customPodEndpointFactory = new SimpleLDAPObjectStoreFactory(
                    Store.GLOBAL, rootDir,
                    List.of("pae-PodEndpoint"), new LDAPObjectStore.LDAPObjectStoreProperty[0]);

            DALObjectStore podEndpointStore = customPodEndpointFactory.createObjectStore(defaultDALContext,
                    PodEndpointEntityDefinition.podEndpointInfoAttrDefns);

            try (DALPagedResult dalPagedResult = podEndpointStore.list()) {
                for (DALPartialObject podEndpointPartialObject : dalPagedResult) {
                    // Each endpoint contributes only its object GUID attribute to the pod info.
                    podInfo.addEndpoint(
                            podEndpointPartialObject.get(PodEndpointEntityDefinition.AD_ENDPOINT_OBJECT_GUID));
                }
            } catch (DataLayerException e) {
                LOG.trace(UNEXPECTED_ERROR_MESSAGE, e);
                throw new UnexpectedServerException("federation.pod.read.unexpected.error", null);
            }
        }

    }

    /**
     * Requires the manage privilege; old values are read before anything is written so that the
     * cloud-managed check and the event diff compare against stored state.
     */
    public void updatePod(String id, PodUpdateSpec podUpdateSpec) {
        permissionHelper.enforcePrivileges("federation.pod.update.permission.error", null,
                List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));

        FederationUtil.enforcePodFederationInitialized();

        try {
            DALPartialObject podPartialObject = podUpdateStore.getByObjectGUID(id);
            PodInfo oldPodInfo = getMinimalPodInfoFromPartialObject(podPartialObject);
            // This runs before the null cloudManaged flag is defaulted below; for a cloud-managed
            // pod, a spec with null cloudManaged differs from true and so requires cloud admin
            // access.
            enforceCloudManagedPrivileges(podUpdateSpec, oldPodInfo);

            // The name comparison ignores case, so renaming PodA to poda skips the duplicate
            // check; a genuine rename is checked against all pods ignoring case, and the pod's own
            // old name cannot match it.
            if (!isNameSameForUpdate(oldPodInfo, podUpdateSpec)) {
                checkForDuplicatePodName(podUpdateSpec.getName());
            }

            // Site existence is checked only when the site id changes, and that comparison is
            // case-sensitive.
            if (!isSiteSameForUpdate(oldPodInfo, podUpdateSpec)) {
                checkIfSiteExists(podUpdateSpec.getSiteId());
            }

            // cloudManaged may be passed as null by the client; store it as false
            if (podUpdateSpec.isCloudManaged() == null) {
                podUpdateSpec.setCloudManaged(Boolean.FALSE);
            }

            // The spec is mapped and persisted only after every validation has passed, so a
            // rejected update leaves the stored pod untouched.
            MappingUtils.write(podUpdateSpec, PodEntityDefinition.UPDATE_ENTITY_DEF, podPartialObject);
            podPartialObject.write();

            // The event is sent only after a successful write.
            handleUpdateSuccessEvent(oldPodInfo, podUpdateSpec);
        } catch (ObjectNotFound e) {
            LOG.trace(NOT_FOUND_MESSAGE, e);
            throw new EntityNotFoundException("federation.pod.find.error", null, id);
        } catch (DataLayerException e) {
            LOG.trace(UNEXPECTED_ERROR_MESSAGE_WRITE, e);
            throw new UnexpectedServerException("federation.pod.update.unexpected.error", null);
        }
    }

    /**
     * Reads only the update attribute set, giving the snapshot that the privilege checks and the
     * event diff use.
     */
    private static PodInfo getMinimalPodInfoFromPartialObject(DALPartialObject podPartialObject) {
        PodInfo podInfo = new PodInfo();
        MappingUtils.read(podInfo, PodEntityDefinition.UPDATE_ENTITY_DEF, podPartialObject);
        return podInfo;
    }

    private static void enforceCloudManagedPrivileges(PodUpdateSpec podUpdateSpec, PodInfo oldPodInfo) {
        // Pods whose flag is false or null never need cloud admin access; cloud-managed pods need
        // it unless name, description and the cloud flag all stay unchanged.
        if (Boolean.TRUE.equals(oldPodInfo.isCloudManaged())) {
                if (!canPodBeUpdatedFromOnPrem(oldPodInfo, podUpdateSpec)) {
                    CloudAdminUtils.enforceCloudAdminAccess();
                }
        }
    }

    private static boolean canPodBeUpdatedFromOnPrem(PodInfo podInfo, PodUpdateSpec podUpdateSpec) {
        // All three must match; a change to any one of them, for example the description, makes
        // the update cloud-admin only.
        return isNameSameForUpdate(podInfo, podUpdateSpec)
                && isDescriptionSameForUpdate(podInfo, podUpdateSpec)
                && isCloudManagedSameForUpdate(podInfo, podUpdateSpec);
    }

    private static boolean isNameSameForUpdate(PodInfo podInfo, PodUpdateSpec podUpdateSpec) {
        // Ignores case, matching how duplicate names are counted.
        return podInfo.getName().equalsIgnoreCase(podUpdateSpec.getName());
    }

    private static boolean isDescriptionSameForUpdate(PodInfo podInfo, PodUpdateSpec podUpdateSpec) {
        // Objects.equals treats two null descriptions as equal and null versus text as different.
        return Objects.equals(podInfo.getDescription(), podUpdateSpec.getDescription());
    }

    private static boolean isCloudManagedSameForUpdate(PodInfo podInfo, PodUpdateSpec podUpdateSpec) {
        return Objects.equals(podInfo.isCloudManaged(), podUpdateSpec.isCloudManaged());
    }

    private static boolean isSiteSameForUpdate(PodInfo podInfo, PodUpdateSpec podUpdateSpec) {
        return podInfo.getSiteId().equals(podUpdateSpec.getSiteId());
    }

    private void checkForDuplicatePodName(String newPodName) {

        AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(PodEntityDefinition.NAME, newPodName);
        // Any match at all rejects the new name; the count uses the info store with a
        // case-insensitive filter.
        if (podStore.countWithFilter(attrFilter) > 0) {
            throw new EntityAlreadyExistsException("federation.pod.update.name.already.exists.error", null);
        }
    }

    private void checkIfSiteExists(String siteId) {

        try {
            // Only existence matters, so the result is discarded; data-layer failures are reported
            // with the pod-update error key.
            siteStore.getByObjectGUID(siteId);
        } catch (ObjectNotFound e) {
            final String errorMessage = "Site with requested id was not found.";
            LOG.trace(errorMessage, e);
            throw new EntityNotFoundException("federation.site.find.error", null, siteId);
        } catch (DataLayerException e) {
            LOG.trace(UNEXPECTED_ERROR_MESSAGE_WRITE, e);
            throw new UnexpectedServerException("federation.pod.update.unexpected.error", null);
        }
    }

    private void handleUpdateSuccessEvent(PodInfo oldPodInfo, PodUpdateSpec podUpdateSpec) {
        // The event is tagged with the pod's previous name, so a rename is logged under the name
        // it had before.
        Map<EventAttribute, String> eventAttributeMap = Map.of(EventAttribute.PROP_POD_NAME, oldPodInfo.getName());

        // The diff covers the update attribute set between the stored snapshot and the spec, which
        // already has cloudManaged defaulted to false.
        DiffResult diffResult = DiffUtils.diff(oldPodInfo, podUpdateSpec, PodEntityDefinition.UPDATE_ENTITY_DEF);
        restEventLogger.createAndSendEvents(EventType.VLSI_POD_UPDATE_SUCCESS, eventAttributeMap, diffResult);
    }
}
