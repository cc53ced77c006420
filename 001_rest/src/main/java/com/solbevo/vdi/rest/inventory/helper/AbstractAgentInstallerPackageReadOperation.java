/*
 * Provides the shared read path for agent installer packages and leaves the model type, model
 * creation and extra post-processing to subclasses. Both public reads first run three checks in
 * order: the auto-upgrade feature is on, the caller has the inventory administrator view
 * privilege, and the license covers auto upgrade. They then read partial objects from one store
 * obtained in the constructor. Each object's metadata XML is parsed into a DTO, the common fields
 * are copied into a fresh model, and postProcessInfo finishes it. Listing then filters and sorts
 * the models using the per-request query context.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;
import com.solbevo.vdi.rest.inventory.entity.AgentAutoUpgradeEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.AgentInstallerPackageMetadataDTO;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerPackageInfo;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public abstract class AbstractAgentInstallerPackageReadOperation<T extends AgentInstallerPackageInfo>
        implements AgentInstallerPackageReadOperation<T> {

    private final static Logger log = Logger.getLogger(AbstractAgentInstallerPackageReadOperation.class);
    private final DALObjectStore agentInstallerStore;
    private final LicenseHelper licenseHelper;
    private final PermissionHelper permissionHelper;
    private final FilterHelper<T> filterHelper;
    private final SortingHelper<T> sortingHelper;

    protected AbstractAgentInstallerPackageReadOperation(DefaultDALContext defaultDALContext,
            LicenseHelper licenseHelper, PermissionHelper permissionHelper, FilterHelper<T> filterHelper,
            SortingHelper<T> sortingHelper) {
        // The store is taken from the read entity definition once per instance and is reused by
        // every read.
        this.agentInstallerStore = AgentAutoUpgradeEntityDefinition.AGENT_INSTALLER_READ_ENTITY.getObjectStore(defaultDALContext);
        this.licenseHelper = licenseHelper;
        this.permissionHelper = permissionHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
    }

    /**
     * Called after the base fields are set, so implementations can rely on id, URL, version and
     * build number already being present.
     */
    protected abstract void postProcessInfo(T packageInfo, AgentInstallerPackageMetadataDTO metadataDto);

    protected abstract Class<T> getModelClass();

    /**
     * Called once per stored object when listing and once per single read. The list keeps every
     * returned model, so handing back one shared instance would make entries share state.
     */
    protected abstract T createModel();

    @Override
    public List<T> listAgentInstallerPackages() {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceInventoryAdministratorViewPrivilege();
        enforceAauLicenseFeatureEnabled();
        // try-with-resources closes the paged result even if a step throws. A DataLayerException
        // from the store is logged at debug level and rethrown as UnexpectedServerException with
        // the cause attached.
        try (DALObjectStore.DALPagedResult pagedResult = agentInstallerStore.list()) {
            List<T> packageInfos = new ArrayList<>();
            // A package whose processing throws InvalidStateException is dropped and the loop
            // continues, so one bad entry does not fail the whole listing.
            for (DALObjectStore.DALPartialObject partialObject : pagedResult) {
                T packageInfo = createModel();
                prepareAndAddInfoFromPartialObjectToList(partialObject, packageInfo, packageInfos);
            }
            // Filtering and sorting happen in memory after every package has been read, not in the
            // store query.
            return filterAndSort(packageInfos);
        } catch (DataLayerException e) {
            log.debug("Error occurred while reading agent installer package", e);
            throw new UnexpectedServerException("inventory.agent-installer-package.read.unexpected.error", null, e);
        }
    }

    @Override
    public T getAgentInstallerPackage(String id) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceInventoryAdministratorViewPrivilege();
        enforceAauLicenseFeatureEnabled();
        // Unlike the listing, this method does not catch InvalidStateException, so a bad package
        // is not silently skipped here.
        try {
            DALObjectStore.DALPartialObject partialObject = agentInstallerStore.getByObjectGUID(id);
            T packageInfo = createModel();
            AgentInstallerPackageMetadataDTO metadataDto = AgentInstallerPackageMetadataDTO.constructFromMetadataXml(partialObject.get(AgentAutoUpgradeEntityDefinition.METADATA));
            prepareInfoFromPartialObject(partialObject, packageInfo, metadataDto);
            postProcessInfo(packageInfo, metadataDto);
            return packageInfo;
        } catch (ObjectNotFound e) {
            log.debug("Agent installer package {} was not found", id, e);
            throw new EntityNotFoundException("inventory.agent-installer-package.find.error", null, id, e);
        } catch (DataLayerException e) {
            log.debug("Error occurred while reading agent installer package {}", id, e);
            throw new UnexpectedServerException("inventory.agent-installer-package.read.unexpected.error", null, e);
        }
    }

    private List<T> filterAndSort(List<T> packageInfos) {
        // Without a search context, or with one whose filter is null, the default predicate below
        // accepts every package.
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }

        Predicate<T> filter = (agentInstallerPackageInfo) -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }
        // A comparator is always built from the sorting context, whether or not a filter is
        // present.
        Comparator<T> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        // Stream.toList returns an unmodifiable list.
        return packageInfos.stream().filter(filter).sorted(sorter).toList();
    }

    private void prepareAndAddInfoFromPartialObjectToList(DALObjectStore.DALPartialObject partialObject, T packageInfo, List<T> packageInfos) {
        try {
            // The model is added only after parsing, field copying and post-processing all
            // succeed, so partly filled models never reach the result.
            AgentInstallerPackageMetadataDTO metadataDto = AgentInstallerPackageMetadataDTO.constructFromMetadataXml(partialObject.get(AgentAutoUpgradeEntityDefinition.METADATA));
            prepareInfoFromPartialObject(partialObject, packageInfo, metadataDto);
            postProcessInfo(packageInfo, metadataDto);
            packageInfos.add(packageInfo);
        } catch (InvalidStateException e) {
            // skip package info with invalid state
        }
    }

    private void prepareInfoFromPartialObject(DALObjectStore.DALPartialObject partialObject, T packageInfo,
            AgentInstallerPackageMetadataDTO metadataDto) {
        // Runs before any field is set, so if it throws, packageInfo is left untouched.
        InventoryUtil.enforceMultiAauFeatureEnabled(metadataDto.getName());
        packageInfo.setId(partialObject.get(AgentAutoUpgradeEntityDefinition.OBJECT_GUID));
        packageInfo.setUrl(metadataDto.getAgentInstallerFileUrl());
        packageInfo.setVersion(metadataDto.getVersion());
        packageInfo.setBuildNumber(metadataDto.getBuild());
    }

    private void enforceInventoryAdministratorViewPrivilege() {
        // Requires only INVENTORY_ADMINISTRATOR_VIEW, for both the listing and single reads.
        permissionHelper.enforcePrivileges("inventory.agent-installer-package.read.permission.error", null, List.of(AdminPrivilege.INVENTORY_ADMINISTRATOR_VIEW));
    }

    private void enforceAauLicenseFeatureEnabled() {
        // An unlicensed feature is reported as InsufficientPermissionException, not as a server
        // error.
        if (!licenseHelper.isFeatureLicensed(LicenseCheckResult.FeatureFlag.AGENT_AUTO_UPGRADE)) {
            throw new InsufficientPermissionException("inventory.agent.auto.upgrade.license.unsupported.error", null);
        }
    }
}
