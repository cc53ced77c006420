/*
 * Reads persistent disk records from the directory store and maps each into a model object
 * supplied by a subclass, either one record by GUID or as a filtered, sorted, paginated list. The
 * list path takes its filter from the request's search context when none is passed. It turns that
 * filter into a store filter, rewriting vcenterId, desktopPoolId and machineId values from GUIDs
 * into distinguished names, and adds a folder-privilege restriction. It then records the total
 * count and maps each page entry. Mapping resolves access group and vCenter ids through DN-to-id
 * maps held in a per-request context, so repeated DNs are looked up once. Subclasses supply the
 * model class, its factory and a hook that runs last for each record.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition.FOLDER_DN;
import static com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition.DATA_DISK_VC_DN;
import static com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition.DESKTOP_DN;
import static com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition.MACHINE_DN;
import static com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition.PERSISTENT_DISK_INFO_ENTITY;

import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.NoPossibleResultsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.PersistentDiskReadOperationsContext;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Base implementation of the persistent disk read operations.
 */
public abstract class AbstractPersistentDiskReadOperation<T extends PersistentDiskInfo, S extends PersistentDiskReadOperationsContext>
		implements PersistentDiskReadOperation<T> {

	private static final Logger LOGGER = Logger.getLogger(AbstractPersistentDiskReadOperation.class);

	protected final PermissionHelper permissionHelper;
	/**
	 * Store used for every persistent disk count, page query and single-record read in this class.
	 */
	protected final DALObjectStore readPersistentDiskStore;
	protected final InventoryHelper inventoryHelper;
	protected final VDIContext vdiContext;
	protected final DalFilterHelper dalFilterHelper;
	/**
	 * The three GUID stores are created with only the object GUID attribute and serve to turn
	 * GUIDs given in filters into the DNs the disk records store.
	 */
	protected final DALObjectStore vcenterDALObjectStoreWithObjectGUID;
	private final DALObjectStore entitlementDALObjectStoreWithObjectGUID;
	private final DALObjectStore machineDALObjectStoreWithObjectGUID;

	protected AbstractPersistentDiskReadOperation(VDIContext vdiContext, DefaultDALContext defaultDALContext,
			PermissionHelper permissionHelper, InventoryHelper inventoryHelper, DalFilterHelper dalFilterHelper) {
		this.vdiContext = vdiContext;
		this.permissionHelper = permissionHelper;
		this.inventoryHelper = inventoryHelper;
		this.dalFilterHelper = dalFilterHelper;
		this.readPersistentDiskStore = PERSISTENT_DISK_INFO_ENTITY.getObjectStore(defaultDALContext);
		this.vcenterDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER
				.createObjectStore(defaultDALContext, AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
		entitlementDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT
				.createObjectStore(defaultDALContext, AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
		machineDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.MACHINE
				.createObjectStore(defaultDALContext, AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
	}

	/**
	 * Called once per mapped record by getInfo, which fills the returned object, so each call
	 * should yield a new instance.
	 */
	protected abstract T createModel();

	protected abstract Class<T> getModelClass();

	/**
	 * Runs after the generic attribute mapping and the access group and vCenter ids are set, so it
	 * can override them; any exception it throws is rethrown by getInfo as an
	 * UnexpectedServerException.
	 */
	protected abstract void postProcessInfo(T info, DALPartialObject po);

	@Override
	public List<T> listPersistentDisks() {
		// Paging controls come from the request; passing a null filter makes the private overload
		// use the request's search filter.
		DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
		return listPersistentDisks(controls, null);
	}

	private List<T> listPersistentDisks(DALPagedResultControls controls, BaseFilter baseFilter) {
		// A null filter falls back to the search context's filter; with neither, the only
		// restriction is the folder privilege one added below.
		if (baseFilter == null) {
			Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
			if (searchFilterContext.isPresent()) {
				baseFilter = searchFilterContext.get().getFilter();
			}
		}
		SortingUtils.updateDALControlsWithSortingParams(controls, PERSISTENT_DISK_INFO_ENTITY);

		// Loads the full folder DN-to-id map up front because every row in the list needs an
		// access group id.
		S context = createContext(true);

		AttrFilter filter = null;
		if (baseFilter != null) {
			try {
				filter = dalFilterHelper.createDalFilter(baseFilter, PERSISTENT_DISK_INFO_ENTITY, getModelClass(),
						getCustomDalFilterHandler());
			} catch (NoPossibleResultsException npr) {
				// This exception means the filter cannot match anything, so an empty list is
				// returned without querying the store, setting a total count or setting the
				// more-records header.
				LOGGER.info(npr);
				return Collections.emptyList();
			}
		}

		// The UDD_VIEW folder restriction is merged into the filter before both the count and the
		// page query, so both apply the same restriction.
		filter = permissionHelper.addFolderPrivilegesToFilter(
				"inventory.persistent-disk.read.permission.error", null, Collections.singletonList(AdminPrivilege.UDD_VIEW),
				FOLDER_DN, filter);

		final DALObjectStore store = readPersistentDiskStore;

		// Counted separately from the paged fetch so the total reflects every match, not just the
		// rows on this page.
		QueryContextHolder.setTotalCount(store.countWithFilter(filter));

		List<T> result = new ArrayList<>();
		// try-with-resources closes the paged result even when mapping a row throws.
		try (DALPagedResult pos = store.filter(filter, controls)) {
			pos.forEach(po -> result.add(getInfo(po, context)));
		} catch (DataLayerException e) {
			throw new UnexpectedServerException("inventory.persistent-disk.read.unexpected.error", null);
		}

		PaginationUtils.setHasMoreRecordsHeader();

		return result;
	}

	/**
	 * Rewrites equality filters on vcenterId, desktopPoolId and machineId to the stored DN
	 * attributes with GUIDs converted to DNs; any other filter goes to the access-group handler.
	 * These three names are cast to EqualsFilter, so another filter type under those names throws
	 * ClassCastException. Example: vcenterId = g becomes DATA_DISK_VC_DN = the DN of the vCenter
	 * whose GUID is g.
	 */
	protected CustomFilterConfigurer getCustomDalFilterHandler() {
		return filter -> {
			if ("vcenterId".equals(filter.getName())) {
				EqualsFilter equalsFilter = (EqualsFilter) filter;
				equalsFilter.setName(DATA_DISK_VC_DN.getName());
				String vcenterDn = (String) equalsFilter.getValue();
				// The name is rewritten even for a null value, which is then kept as null.
				if (vcenterDn != null) {
					equalsFilter.setValue(getVcenterDnFromId(vcenterDn));
				}
				return filter;
			}

			if ("desktopPoolId".equals(filter.getName())) {
				return handleDesktopPoolIdFilter((EqualsFilter) filter);
			}

			if ("machineId".equals(filter.getName())) {
				return handleMachineIdFilter((EqualsFilter) filter);
			}
			return inventoryHelper.customDalFilterHandlerForAccessGroup(filter);
		};
	}

	private BaseFilter handleMachineIdFilter(EqualsFilter filter) {
		String value = (String) filter.getValue();
		// Unlike vcenterId, a null value leaves the filter name unchanged.
		if (value != null) {
			filter.setName(MACHINE_DN.getName());
			filter.setValue(getMachineDnFromId(value));
		}
		return filter;
	}

	/**
	 * Fetches the machine record by GUID and builds its DN from the object id; an unknown GUID
	 * fails the request with EntityNotFoundException instead of yielding an empty result.
	 */
	private String getMachineDnFromId(String machineId) {
		if (machineId != null) {
			try {
				return LocalLDAPObjectStoreFactories.MACHINE
						.getDN(machineDALObjectStoreWithObjectGUID.getByObjectGUID(machineId).getObjectId());
			} catch (ObjectNotFound e) {
				String errorMessage = "machine_id '" + machineId + "' mentioned in the filter does not exist";
				LOGGER.trace(errorMessage, e);
				throw new EntityNotFoundException("inventory.machine_id.filter.find.error",
						new Object[]{"machine_id"}, machineId);
			}
		}
		return null;
	}

	private BaseFilter handleDesktopPoolIdFilter(EqualsFilter filter) {
		String value = (String) filter.getValue();
		if (value != null) {
			filter.setName(DESKTOP_DN.getName());
			filter.setValue(getDesktopPoolDnFromId(value));
		}
		return filter;
	}

	/**
	 * Fetches the record by GUID from the entitlement store and builds the DN with the pool
	 * factory from its object id; an unknown GUID raises EntityNotFoundException.
	 */
	private String getDesktopPoolDnFromId(String desktopPoolId) {
		if (desktopPoolId != null) {
			try {
				return LocalLDAPObjectStoreFactories.POOL
						.getDN(entitlementDALObjectStoreWithObjectGUID.getByObjectGUID(desktopPoolId).getObjectId());
			} catch (ObjectNotFound e) {
				String errorMessage = "desktop_pool_id '" + desktopPoolId + "' mentioned in the filter does not exist";
				LOGGER.trace(errorMessage, e);
				throw new EntityNotFoundException("inventory.desktop_pool_id.filter.find.error",
						new Object[]{"desktop_pool_id"}, desktopPoolId);
			}
		}
		return null;
	}

	/**
	 * Has no null check of its own; the vcenterId branch only calls it with a non-null value.
	 */
	private String getVcenterDnFromId(String vcenterId) {
		try {
			return LocalLDAPObjectStoreFactories.VIRTUAL_CENTER
					.getDN(vcenterDALObjectStoreWithObjectGUID.getByObjectGUID(vcenterId).getObjectId());
		} catch (ObjectNotFound e) {
			String errorMessage = "vCenter '" + vcenterId + "' mentioned in the filter does not exist";
			LOGGER.trace(errorMessage, e);
			throw new EntityNotFoundException("inventory.virtual-center.filter.find.error", new Object[]{vcenterId},
					vcenterId);
		}
	}

	@Override
	public T getPersistentDisk(String id) {
		try {
			// The privilege check for this specific id runs before the fetch, so an unauthorized
			// caller fails the same way whether or not the disk exists.
			permissionHelper.enforcePrivilegesForResourceId("inventory.persistent-disk.read.permission.error", null, id,
					PermissionHelper.ResourceType.PERSISTENT_DISK, List.of(AdminPrivilege.UDD_VIEW));

			DALPartialObject po = readPersistentDiskStore.getByObjectGUID(id);
			// Skips loading the whole folder map, since only one record is mapped.
			S context = createContext(false);
			return getInfo(po, context);
		} catch (ObjectNotFound e) {
			// Only a missing GUID maps to EntityNotFoundException; any other data layer failure
			// becomes a generic server error.
			throw new EntityNotFoundException("inventory.persistent-disk.find.error", null, id);
		} catch (DataLayerException e) {
			throw new UnexpectedServerException("inventory.persistent-disk.read.unexpected.error", null);
		}
	}

	/**
	 * Always instantiates the base context class and casts it to S, so a subclass whose S is a
	 * narrower type has to override this method.
	 */
	protected S createContext(boolean loadContext) {
		S context = (S) new PersistentDiskReadOperationsContext();
		if (loadContext) {
			loadContext(context);
		}
		return context;
	}

	protected void loadContext(S context) {
		try {
			context.setFolderDnToIdMap(inventoryHelper.prepareAdamFolderDnToIdMap());
		} catch (ADAMServerException e) {
			throw new UnexpectedServerException("inventory.persistent-disk.read.unexpected.error", null);
		}
	}

	/**
	 * Fields are filled in a fixed order: generic attribute mapping, then access group id, vCenter
	 * id and the subclass hook. Any exception from these steps is logged and rethrown as
	 * UnexpectedServerException, including those raised by the folder lookup.
	 */
	private T getInfo(DALPartialObject po, S context) {
		T info = createModel();
		try {
			MappingUtils.read(info, PERSISTENT_DISK_INFO_ENTITY, po);
			info.setAccessGroupId(getFolderId(po.get(FOLDER_DN), context.getFolderDnToIdMap()));
			info.setVcenterId(getVcenterId(po, context.getVcenterDnToIdMap()));
			this.postProcessInfo(info, po);
			return info;
		} catch (Exception e) {
			LOGGER.error("Unexpected error occurred", e);
			throw new UnexpectedServerException("inventory.persistent-disk.read.unexpected.error", null);
		}
	}

	/**
	 * A record without a vCenter DN gets a null id and leaves the map unchanged. On a cache miss,
	 * the VIRTUAL_CENTER_ID of the current record is stored, so the first row seen for a DN
	 * decides the id for later rows with the same DN; a null id is not stored.
	 */
	private String getVcenterId(DALPartialObject po, Map<String, String> vcenterDnToIdMap) {
		String vcenterId = null;
		String vcDN = po.get(DATA_DISK_VC_DN);
		if (vcDN != null) {
			vcenterId = vcenterDnToIdMap.computeIfAbsent(vcDN,
					k -> po.get(PersistentDiskEntityDefinition.VIRTUAL_CENTER_ID));
		}
		return vcenterId;
	}

	/**
	 * On a miss, the folder GUID is fetched from the folder manager and cached. Example: ten disks
	 * in the same folder cause a single lookup, or none when the map was preloaded.
	 */
	private String getFolderId(String folderDn, Map<String, String> dnToIdMap) {
		return dnToIdMap.computeIfAbsent(folderDn, k -> {
			try {
				return AdamFolderManager.getInstance().getFolderObjectGUID(vdiContext, folderDn);
			} catch (ADAMServerException e) {
				throw new UnexpectedServerException("inventory.access-group.read.unexpected.error", null, e);
			}
		});
	}
}
