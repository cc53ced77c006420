/*
 * Supports the inventory REST layer by turning directory (ADAM) folder, capacity provider and
 * virtual center data into lookups, query filters and text attributes. Folder maps and the
 * access-group filter rewrites translate folder GUIDs sent by clients into the folder DNs stored
 * on entities, with the root folder handled specially. Global-entitlement filters become filters
 * on pool names, after federation and privilege checks. Operating-system lookups delegate to the
 * base VM, VM template or bundle services and swallow failures. The only instance state is the
 * injected services, the context passed to every directory call, and a fixed set of pool-type
 * codes.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.adam.AdamGlobalFolderManager;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedFolder;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.NoPossibleResultsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.utils.Constants;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.AWSBundleInfo;
import com.solbevo.vdi.rest.external.model.BaseVMInfoV3;
import com.solbevo.vdi.rest.external.model.VMTemplateInfoV2;
import com.solbevo.vdi.rest.external.service.AWSCoreService;
import com.solbevo.vdi.rest.external.service.BaseVMService;
import com.solbevo.vdi.rest.external.service.VMTemplateService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InventoryHelper {

    private static final Logger LOGGER = Logger.getLogger(InventoryHelper.class);

    /**
     * Context handed to every directory manager call in this class; all folder, VC and capacity
     * provider reads go through it.
     */
    private final VDIContext vdiContext;
    private final PermissionHelper permissionHelper;
    private final BaseVMService baseVMService;
    private final VMTemplateService vmTemplateService;
    private final AWSCoreService awsCoreService;

    /**
     * Pool-type codes matched by isNutanixDesktop; membership is an exact string match, so a value
     * such as " 100" or "0100" does not match.
     */
    private final Set<String> genericDesktopTypes = Set.of("100", "101", "102", "103", "104", "105", "106", "107", "125", "126");

    @Autowired
    public InventoryHelper(VDIContext vdiContext, PermissionHelper permissionHelper, BaseVMService baseVMService, VMTemplateService vmTemplateService, AWSCoreService awsCoreService) {
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
        this.baseVMService = baseVMService;
        this.vmTemplateService = vmTemplateService;
        this.awsCoreService = awsCoreService;
    }

    /**
     * Builds a folder DN to objectGUID map from every local folder, then adds the root folder
     * under both its DN and the null key. Entities whose folder DN is unset therefore resolve to
     * the root folder's GUID. Collectors.toMap throws IllegalStateException if two folders report
     * the same DN.
     */
    public Map<String, String> prepareAdamFolderDnToIdMap() throws ADAMServerException {
        AdamFolderManager adamFolderManager = AdamFolderManager.getInstance();
        String rootFolderDN = adamFolderManager.getRootFolderDN(vdiContext);
        List<AdamFolder> adamFolders = adamFolderManager.getAll(vdiContext, new String[]{"DistinguishedName", "objectGUID", "pae-PersistentGUID"});
        Map<String, String> dnToIdMap = adamFolders.stream()
                .collect(Collectors.toMap(AdamFolder::getDn, AdamFolder::getObjectGUID));
        // The root GUID is put after the stream so it overrides any entry collected for the root
        // DN.
        String rootFolderObjectGUID = adamFolderManager.getFolderObjectGUID(vdiContext, rootFolderDN);
        dnToIdMap.put(rootFolderDN, rootFolderObjectGUID);
        dnToIdMap.put(null, rootFolderObjectGUID);
        return dnToIdMap;
    }

    /**
     * Global-folder counterpart of prepareAdamFolderDnToIdMap; here the root GUID is registered
     * under three keys: null, the manager's root DN and the group global DN constant.
     */
    public Map<String, String> prepareAdamGlobalFolderDnToIdMap() throws ADAMServerException {
        AdamGlobalFolderManager adamGlobalFolderManager = AdamGlobalFolderManager.getInstance();
        List<AdamFolder> adamFolders = adamGlobalFolderManager.getAll(vdiContext, new String[]{"DistinguishedName", "objectGUID", "pae-PersistentGUID"});
        // Passing a null DN yields the GUID that is mapped to the root keys below.
        String rootFolderObjectGUID = adamGlobalFolderManager.getFolderObjectGUID(vdiContext, null);
        Map<String, String> dnToIdMap = adamFolders.stream()
                .collect(Collectors.toMap(AdamFolder::getDn, AdamFolder::getObjectGUID));
        dnToIdMap.put(null, rootFolderObjectGUID);
        dnToIdMap.put(adamGlobalFolderManager.getRootFolderDN(vdiContext), rootFolderObjectGUID);
        dnToIdMap.put(Constants.getGroupGlobalDn(), rootFolderObjectGUID);
        return dnToIdMap;
    }

    /**
     * Rewrites a global-entitlement id filter into a filter on pool name, using pool2GeMap (pool
     * cn to entitlement id). Example with {p1:g1, p2:g2, p3:g1}: value g1 gives OR(name=p1,
     * name=p3); a null value gives AND(name!=p1, name!=p2, name!=p3), matching pools tied to no
     * entitlement.
     */
    public Filter.BaseFilter handleGEFilter(PermissionHelper.ResourceType resourceType, Filter.EqualsFilter filter, Map<String, String> pool2GeMap) {
        // Federation must be initialized before either branch runs, so this check precedes the
        // privilege checks.
        FederationUtil.enforcePodFederationInitialized();
        List<Filter.BaseFilter> poolFilters = new ArrayList<>();
        String geId = (String) filter.getValue();
        if (geId == null) {
            // A null value is not tied to a single entitlement, so the privilege is required on
            // any folder rather than on a resource id.
            permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.global-entitlement.filter.permission.error", null, null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
            for (String poolCn : pool2GeMap.keySet()) {
                Filter.NotEqualsFilter notEqualsFilter = new Filter.NotEqualsFilter();
                notEqualsFilter.setName("name");
                notEqualsFilter.setValue(poolCn);
                poolFilters.add(notEqualsFilter);
            }
            // With an empty map there is nothing to exclude; null is returned instead of an empty
            // AND filter.
            if (poolFilters.isEmpty()) {
                return null;
            }
            Filter.AndFilter andFilter = new Filter.AndFilter();
            andFilter.setFilters(poolFilters);
            return andFilter;
        } else {
            // For a concrete id the privilege is checked against that entitlement as the given
            // resource type.
            permissionHelper.enforcePrivilegesForResourceId("inventory.global-entitlement.filter.permission.error", null, geId, resourceType, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
            for (Map.Entry<String, String> poolEntry : pool2GeMap.entrySet()) {
                String curGeId = poolEntry.getValue();
                if (geId.equals(curGeId)) {
                    Filter.EqualsFilter equalsFilter = new Filter.EqualsFilter();
                    equalsFilter.setName("name");
                    equalsFilter.setValue(poolEntry.getKey());
                    poolFilters.add(equalsFilter);
                }
            }
        }
        // Only the non-null branch reaches here, because the null branch returns earlier; an id
        // matching no pool raises NoPossibleResultsException.
        if (poolFilters.isEmpty()) {
            throw new NoPossibleResultsException();
        }
        Filter.OrFilter orFilter = new Filter.OrFilter();
        orFilter.setFilters(poolFilters);
        return orFilter;
    }

    /**
     * Only filters named accessGroupId are rewritten; any other filter is returned as the same
     * object.
     */
    public Filter.BaseFilter customDalFilterHandlerForAccessGroup(Filter.FieldFilters filter) {
        Filter.BaseFilter filterToReturn = filter;
        if ("accessGroupId".equals(filter.getName())) {
            filterToReturn = handleAccessGroupIdFilter(filter);
        }
        return filterToReturn;
    }

    /**
     * Expects an equals filter; other filter types fail the cast. The filter is renamed to the
     * folder DN field in place, so the caller's object is changed even when a different filter is
     * returned.
     */
    private Filter.BaseFilter handleAccessGroupIdFilter(Filter.FieldFilters filter) {
        try {
            Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
            equalsFilter.setName(InventoryEntityDefinition.FOLDER_DN.getName());
            String filterValue = (String) equalsFilter.getValue();
            // A blank access group id is rejected before any directory read.
            if (RestStringUtils.isBlank(filterValue)) {
                throw new BadPayloadException("inventory.access_group_id.filter.null.error",
                        new Object[]{"access_group_id"});
            }
            String rootFolderObjectGUID = AdamFolderManager.getInstance().getFolderObjectGUID(vdiContext, null);
            // The root GUID is compared case-insensitively; a match replaces the single equals
            // filter with the OR built by buildRootAccessGroupFilter.
            if (rootFolderObjectGUID.equalsIgnoreCase(filterValue)) {
                return buildRootAccessGroupFilter();
            } else {
                // Scans all folders for a case-insensitive GUID match and swaps the value for that
                // folder's DN; if none matches, the value stays the GUID string.
                Optional<AdamFolder> adamFolder = AdamFolderManager.getInstance().getAll(vdiContext).stream()
                        .filter(folder -> filterValue.equalsIgnoreCase(folder.getObjectGUID()))
                        .findFirst();
                adamFolder.ifPresent(folder -> equalsFilter.setValue(folder.getDn()));
            }
            return equalsFilter;
        } catch (ADAMServerException e) {
            String errorMessage = "Unable to read the requested entity";
            LOGGER.error(errorMessage, e);
            throw new UnexpectedServerException("inventory.entity.read.unexpected.error", null, e);
        }
    }

    /**
     * Root-level objects may have no folder DN at all or the local group DN set explicitly, so
     * both cases are matched with an OR.
     */
    private Filter.BaseFilter buildRootAccessGroupFilter() {
        Filter.EqualsFilter unsetFolderDn = new Filter.EqualsFilter();
        unsetFolderDn.setName(InventoryEntityDefinition.FOLDER_DN.getName());
        unsetFolderDn.setValue(null);
        Filter.EqualsFilter explicitRootFolderDn = new Filter.EqualsFilter();
        explicitRootFolderDn.setName(InventoryEntityDefinition.FOLDER_DN.getName());
        explicitRootFolderDn.setValue(Constants.getGroupLocalDn());
        Filter.OrFilter orFilter = new Filter.OrFilter();
        orFilter.setFilters(List.of(unsetFolderDn, explicitRootFolderDn));
        return orFilter;
    }

    /**
     * Same in-place rewrite as handleAccessGroupIdFilter but on the global folder DN field; it
     * returns nothing, and the root GUID becomes a single equals-null filter rather than an OR.
     */
    public void handleFederatedAccessGroupIdFilter(Filter.FieldFilters filter) {
        try {
            Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
            equalsFilter.setName(GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN.getName());
            String filterValue = (String) equalsFilter.getValue();
            if (RestStringUtils.isBlank(filterValue)) {
                throw new BadPayloadException("inventory.federated_access_group_id.filter.null.error",
                        new Object[]{"federated_access_group_id"});
            }
            String rootFolderObjectGUID = AdamGlobalFolderManager.getInstance().getFolderObjectGUID(vdiContext, null);
            if (rootFolderObjectGUID.equalsIgnoreCase(filterValue)) {
                equalsFilter.setValue(null);
            } else {
                Optional<AdamFolder> adamFolder = AdamGlobalFolderManager.getInstance().getAll(vdiContext).stream()
                        .filter(folder -> filterValue.equalsIgnoreCase(folder.getObjectGUID()))
                        .findFirst();
                adamFolder.ifPresent(folder -> equalsFilter.setValue(folder.getDn()));
            }
        } catch (ADAMServerException e) {
            String errorMessage = "Unable to read the requested entity.";
            LOGGER.error(errorMessage, e);
            throw new UnexpectedServerException("inventory.entity.read.unexpected.error", null, e);
        }
    }

    /**
     * Fetches the GUID-to-DN map from the folder manager and indexes it with the given id;
     * directory failures surface as UnexpectedServerException.
     */
    public String getAccessGroupDnFromGuid(String accessGroupId) {
        try {
            return AdamFolderManager.getInstance()
                    .getAdamFolderByObjectGUID(vdiContext)
                    .get(accessGroupId);
        } catch (ADAMServerException exp) {
            throw new UnexpectedServerException("inventory.access-group.read.unexpected.error", null, exp);
        }
    }

    /**
     * Resolves the VC's cn from its GUID, loads its directory record and the cached parent folder
     * from that VC's cache, then creates the named subfolder under the parent's full VC path.
     */
    public void createVMFolder(String vcId, String vmFolderId, String name) {
        try {
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcId);
            VC vc = AdamVCManager.getInstance().getById(vdiContext, vcCn);
            CachedFolder cachedFolder = VcCachingManager.getInstance(vcCn).getFolder(vmFolderId);
            VirtualCenter virtualCenter = new VirtualCenter();
            virtualCenter.checkAndCreateSubVmFolder(vc, cachedFolder.getFullVcPath(), name);
        } catch (VCServerException e) {
            // 1114: a folder with this name already exists
            if (1114 == e.getErrorCode()) {
                throw new EntityAlreadyExistsException("inventory.vm-folder.name.already.exists.error",null, e);
            }
            // Any other VC error code, like a directory failure, is reported as a virtual-center
            // read error carrying the VC id.
            throw new UnexpectedServerException("inventory.virtual-center.read.unexpected.error", new Object[]{vcId}, e);
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("inventory.virtual-center.read.unexpected.error", new Object[]{vcId}, e);
        }
    }

    /**
     * Null-safe check: a null pool type returns false without consulting the set.
     */
    public boolean isNutanixDesktop(String pooltype) {
        return pooltype != null && genericDesktopTypes.contains(pooltype);
    }

    /**
     * Loads every capacity provider keyed by objectGUID, for use as the cache passed to
     * getCapacityProvider; a duplicate GUID makes toMap throw IllegalStateException.
     */
    public Map<String, CapacityProvider> prepareCapacityProviderMap() {
        try {
            List<CapacityProvider> providers = AdamCapacityProviderManager.getInstance()
                    .getAll(vdiContext);
            return providers.stream()
                    .collect(Collectors.toMap(CapacityProvider::getObjectGUID, provider -> provider));
        } catch (ADAMServerException e) {
            String errorMessage = "Unable to read the capacity providers.";
            LOGGER.error(errorMessage, e);
            throw new UnexpectedServerException("inventory.capacity-provider.read.unexpected.error", null, e);
        }
    }

    /**
     * Returns the provider from the given map, fetching and storing it on a miss. The map must be
     * mutable. If the fetch yields null, computeIfAbsent stores nothing and returns null; if the
     * fetch throws, nothing is stored and the exception propagates.
     */
    public CapacityProvider getCapacityProvider(String capacityProviderId, Map<String, CapacityProvider> providerMap) {
        return providerMap.computeIfAbsent(capacityProviderId, k -> {
            try {
                return AdamCapacityProviderManager.getInstance()
                        .getByObjectGuid(vdiContext, capacityProviderId);
            } catch (ADAMServerException e) {
                throw new UnexpectedServerException("inventory.capacity-provider.read.unexpected.error", null, e);
            }
        });
    }

    /**
     * Gets the operating system of a parent VM
     *
     * @return The operating system type as string, or null if not found
     */
    public String getParentVMOperatingSystem(String vcenterId, String vmTemplateId, String parentVmId, String datacenterId, boolean isInstantClone, boolean isTemplatePath, String vmTemplatePath) {
        // Both clone paths need the vCenter and datacenter ids; without either, null is returned
        // without calling a service.
        try {
            if (isInstantClone) {
                return (vcenterId != null && datacenterId != null) ? getOperatingSystemInstantClone(vcenterId, datacenterId, parentVmId) : null;
            } else {
                return (vcenterId != null && datacenterId != null) ? getOperatingSystemFullClone(vcenterId, datacenterId, isTemplatePath, vmTemplatePath, vmTemplateId) : null;
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to get operating system for vCenter: " + vcenterId +
                    ", vmTemplateId: " + vmTemplateId +
                    ", parentVmId: " + parentVmId +
                    ", isInstantClone: " + isInstantClone, e);
            return null;
        }
    }

    /**
     * Gets the operating system for instant clone VMs by looking up base VM information.
     */
    private String getOperatingSystemInstantClone(String vcenterId, String datacenterId, String parentVmId) {
        // Lists all base VMs of the vCenter and datacenter before the id check, then takes the
        // first whose id equals parentVmId and returns its OS enum name, or null if there is no
        // match or no OS.
        List<BaseVMInfoV3> baseVMs = baseVMService.listBaseVMsV3(vcenterId, datacenterId, true);
        if (parentVmId != null) {
            return baseVMs.stream()
                    .filter(baseVM -> parentVmId.equals(baseVM.getId()))
                    .findFirst()
                    .filter(baseVM -> baseVM.getOperatingSystem() != null)
                    .map(baseVM -> baseVM.getOperatingSystem().name())
                    .orElse(null);
        }
        return null;
    }

    /**
     * Gets the operating system for full clone VMs by looking up VM template information.
     */
    private String getOperatingSystemFullClone(String vcenterId, String datacenterId, boolean isTemplatePath, String vmTemplatePath, String vmTemplateId) {
        // Picks the template either by path or by id depending on isTemplatePath. Example:
        // isTemplatePath true with path "/dc/vm/tpl" matches on getPath(); otherwise vmTemplateId
        // is compared with getId(). A null key for the chosen mode yields null.
        List<VMTemplateInfoV2> vmTemplates = vmTemplateService.listVMTemplatesV2(vcenterId, datacenterId);
        if (isTemplatePath) {
            if (vmTemplatePath != null) {
                //should be only one VM template but just in case, take the first
                return vmTemplates.stream()
                        .filter(vmTemplate -> vmTemplatePath.equals(vmTemplate.getPath()))
                        .findFirst()
                        .filter(vmTemplate -> vmTemplate.getOperatingSystem() != null)
                        .map(vmTemplate -> vmTemplate.getOperatingSystem().name())
                        .orElse(null);
            }
        } else {
            if (vmTemplateId != null) {
                return vmTemplates.stream()
                        .filter(vmTemplate -> vmTemplateId.equals(vmTemplate.getId()))
                        .findFirst()
                        .filter(vmTemplate -> vmTemplate.getOperatingSystem() != null)
                        .map(vmTemplate -> vmTemplate.getOperatingSystem().name())
                        .orElse(null);
            }
        }
        return null;
    }

    /**
     * Gets the operating system of a parent VM in a bundle of AWS capacity provider
     *
     * @return The operating system type as string, or null if not found
     */
    public String getParentVMOperatingSystemAWS(String capacityProviderId, String bundleId) {
        // A null provider id returns null before any bundle listing; bundles are listed before the
        // bundle id is checked.
        try {
            if (capacityProviderId == null) {
                return null;
            }
            List<AWSBundleInfo> bundleInfos = awsCoreService.listBundles(capacityProviderId);
            if (bundleId == null) {
                return null;
            } else {
                // The first bundle with an equal id supplies its OS enum name; a missing bundle or
                // missing OS gives null.
                return bundleInfos.stream()
                        .filter(bundleInfo -> bundleId.equals(bundleInfo.getId()))
                        .findFirst()
                        .filter(
                                bundleInfo -> bundleInfo.getOperatingSystem() != null
                        )
                        .map(
                                bundleInfo -> bundleInfo.getOperatingSystem().name()
                        )
                        .orElse(null);
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to get operating system for AWS Capacity Provider: " + capacityProviderId +
                    ", bundleId: " + bundleId, e);
            return null;
        }
    }

    /**
     * Joins an id pair and a name pair with ';', omitting any part whose value is null. Example:
     * ("id","42","Desk") gives "id=42;name=Desk"; ("id",null,"Desk") gives "name=Desk";
     * ("id","42",null) gives "id=42".
     */
    public StringBuilder buildIdAndName(String idKey, String idValue, String nameValue) {
        StringBuilder builder = buildKeyValue(idKey, idValue);
        if (nameValue != null) {
            if (!builder.isEmpty()) {
                builder.append(';');
            }
            builder.append(buildKeyValue("name", nameValue));
        }
        return builder;
    }

    /**
     * Returns an empty builder when value is null, so the key is dropped instead of being written
     * as "key=null".
     */
    public StringBuilder buildKeyValue(String key, String value) {
        StringBuilder builder = new StringBuilder();
        if (value != null) {
            builder.append(key).append('=').append(value);
        }
        return builder;
    }

    /**
     * Appends the key-value text built from additionalDetails to attrBuilder in place, adding a
     * ';' separator only when both the builder and the new text are non-empty.
     */
    public void populateAdditionalData(StringBuilder attrBuilder, Map<String, Object> additionalDetails) {
        String additionalData = InventoryUtil.mapToKeyValueString(additionalDetails);
        if (!additionalData.isEmpty()) {
            if (!attrBuilder.isEmpty()) {
                attrBuilder.append(';');
            }
            attrBuilder.append(additionalData);
        }
    }
}
