/*
 * Reads registered physical machine records, one by GUID or as a filtered, sorted, paginated list,
 * and maps each into a model object supplied by a subclass. Both paths first require the
 * GLOBAL_CONFIG_VIEW privilege. The list path combines the request's search filter with an
 * optional in-use condition on the member DN and records the total count with that same filter. It
 * then maps each page row and sets the more-records header. Mapping copies entity attributes and
 * then calls the subclass hook.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.GLOBAL_CONFIG_VIEW;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class AbstractPhysicalMachineReadOperation<T extends PhysicalMachineInfo>
		implements PhysicalMachineReadOperation<T> {

	private static final Logger LOG = Logger.getLogger(AbstractPhysicalMachineReadOperation.class);
	private static final String UNEXPECTED_READ_EXCEPTION = "Unable to read the physical machine entity";

	private final PermissionHelper permissionHelper;
	private final DalFilterHelper dalFilterHelper;

	/**
	 * Store over registered physical machine entities that backs every count, list and GUID lookup
	 * here.
	 */
	private final DALObjectStore pmObjectStore;

	protected AbstractPhysicalMachineReadOperation(DefaultDALContext context, DalFilterHelper dalFilterHelper,
			PermissionHelper permissionHelper) {
		this.pmObjectStore = PhysicalMachineEntityDefinition.REGISTERED_PM_ENTITY.getObjectStore(context);
		this.dalFilterHelper = dalFilterHelper;
		this.permissionHelper = permissionHelper;
	}

	protected abstract Class<T> getModelClass();

	protected abstract T createModel();

	/**
	 * Called after the generic attribute mapping, so it can add or override fields; anything it
	 * throws propagates to the caller unwrapped.
	 */
	protected abstract void postProcessInfo(T info, DALPartialObject po);

	@Override
	public T getPhysicalMachineInfo(String id) {
		// Checked before the lookup, so callers without the privilege fail the same way whether or
		// not the id exists.
		permissionHelper.enforcePrivileges(
				"inventory.physical-machine.read.permission.error", null, List.of(GLOBAL_CONFIG_VIEW));
		DALPartialObject po = findMachinePO(id);
		return getInfo(po);
	}

	@Override
	public List<T> listPhysicalMachines(Boolean inUse) {

		permissionHelper.enforcePrivileges(
				"inventory.physical-machine.read.permission.error", null, List.of(GLOBAL_CONFIG_VIEW));

		List<T> result = new ArrayList<>();
		DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
		Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();

		SortingUtils.updateDALControlsWithSortingParams(controls, PhysicalMachineEntityDefinition.REGISTERED_PM_ENTITY);
		AttrFilter filter = null;
		AttrFilter searchfilter = null;

		if (searchFilterContext.isPresent()) {
			BaseFilter baseFilter = searchFilterContext.get().getFilter();
			// Field names in the search filter pass through getCustomDalFilterHandler, which
			// leaves them unchanged unless a subclass overrides it.
			searchfilter = dalFilterHelper.createDalFilter(baseFilter,
					PhysicalMachineEntityDefinition.REGISTERED_PM_ENTITY, getModelClass(), getCustomDalFilterHandler());
		}

		if (inUse == null) {
			filter = searchfilter;
		} else if (searchfilter != null) {
			if (inUse) {
				filter = AttrFilter.And(AttrFilter.NotEquals(PhysicalMachineEntityDefinition.MEMBER_DN, null),
						searchfilter);
			} else {
				filter = AttrFilter.And(AttrFilter.checkIsEquals(PhysicalMachineEntityDefinition.MEMBER_DN, null),
						searchfilter);
			}

		} else {
			// With no search filter, And wraps the single in-use condition on its own.
			filter = inUse ? AttrFilter.And(AttrFilter.NotEquals(PhysicalMachineEntityDefinition.MEMBER_DN, null))
					: AttrFilter.And(AttrFilter.checkIsEquals(PhysicalMachineEntityDefinition.MEMBER_DN, null));

		}

		// The total is counted with the same filter as the page query, across all pages.
		QueryContextHolder.setTotalCount(pmObjectStore.countWithFilter(filter));

		try (DALPagedResult pos = pmObjectStore.filter(filter, controls)) {
			for (DALPartialObject po : pos) {
				result.add(getInfo(po));
			}

		} catch (DataLayerException e) {
			// The data layer cause is logged at debug level only; the caller gets a generic read
			// error.
			LOG.debug(UNEXPECTED_READ_EXCEPTION, e);
			throw new UnexpectedServerException("inventory.machine.read.unexpected.error", (Object[]) null);
		}

		PaginationUtils.setHasMoreRecordsHeader();

		return result;
	}

	/**
	 * Unlike the list query, this method does not catch anything, so exceptions from mapping or
	 * the hook reach the caller unchanged.
	 */
	private T getInfo(DALPartialObject po) {
		T info = createModel();
		MappingUtils.read(info, PhysicalMachineEntityDefinition.REGISTERED_PM_ENTITY, po);
		this.postProcessInfo(info, po);
		return info;
	}

	/**
	 * A missing GUID becomes EntityNotFoundException and any other data layer failure becomes
	 * UnexpectedServerException; both keep the original exception as the cause.
	 */
	private DALPartialObject findMachinePO(String id) {
		try {
			return pmObjectStore.getByObjectGUID(id);
		} catch (ObjectNotFound e) {
			LOG.debug("Unable to find the specified machine.", e);
			throw new EntityNotFoundException("inventory.machine.find.error", null, id, e);
		} catch (DataLayerException e) {
			LOG.debug("An unexpected exception occurred while fetching the specified machine.", e);
			throw new UnexpectedServerException("inventory.machine.read.unexpected.error", null, e);
		}

	}

	/**
	 * Identity handler by default; subclasses override it to rename or rewrite filters before they
	 * become store filters.
	 */
	protected CustomFilterConfigurer getCustomDalFilterHandler() {
		return filter -> filter;
	}

}
