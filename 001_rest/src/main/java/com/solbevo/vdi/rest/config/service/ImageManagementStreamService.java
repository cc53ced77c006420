/*
 * Manages image management stream records through DAL object stores: create (single or bulk),
 * list, read, update and delete, with admin privileges checked before the work on every path
 * except getByObjectId and getIMStream(id, false). Streams are written through writeIMSStore,
 * while reads, name checks and deletes go through readIMSStore. The version, asset and tag stores
 * are only read: to mark a stream usable, to block deleting a stream that still has versions, and
 * to turn vCenter, clone-type and image-type query parameters into a set of stream GUIDs. Create,
 * update and delete each send an event from a finally block. Listing reads and writes
 * request-scoped state in QueryContextHolder and PaginationUtils.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.ListValidationException;
import com.solbevo.vdi.rest.common.exception.NoPossibleResultsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.common.utils.ValidationUtils;
import com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition;
import com.solbevo.vdi.rest.config.entity.ImageManagementStreamEntityDefinition;
import com.solbevo.vdi.rest.config.entity.ImageManagementTagEntityDefinition;
import com.solbevo.vdi.rest.config.entity.ImageManagementVersionEntityDefinition;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums.CloneType;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums.ImageType;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamCreateSpec;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamEnums;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamUpdateSpec;
import com.solbevo.vdi.rest.config.model.ImageManagementVersionEnums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class ImageManagementStreamService {

	private final DalFilterHelper dalFilterHelper;

	/**
	 * Asset store, read only when list query parameters are given, to find which streams have
	 * assets matching them.
	 */
	private final DALObjectStore readIMAStore;
	private final VDIContext vdiContext;

	/**
	 * Field-injected, unlike the constructor-injected collaborators, so it is not yet set while
	 * the constructor runs.
	 */
	@Autowired
	private RestEventLogger eventLogger;

	private final PermissionHelper permissionHelper;

	/**
	 * Used for create and update; delete goes through readIMSStore instead.
	 */
	private final DALObjectStore writeIMSStore;
	private final DALObjectStore readIMSStore;
	private final DALObjectStore readIMVStore;
	private final DALObjectStore readIMTStore;
	/**
	 * Shared singleton used only to confirm that a vCenter GUID passed to listIMStreams exists.
	 */
	protected static final AdamVCManager VC_MANAGER = AdamVCManager.getInstance();

	private static final Logger LOGGER = Logger.getLogger(ImageManagementStreamService.class);

	@Autowired
	public ImageManagementStreamService(DefaultDALContext context, PermissionHelper permissionHelper,
			DalFilterHelper dalFilterHelper, VDIContext vdiContext) {

		// To add / update Image Management Stream
		this.writeIMSStore = ImageManagementStreamEntityDefinition.IMS_WRITE_ENTITY.getObjectStore(context);

		// To get the details of Image Management Stream
		this.readIMSStore = ImageManagementStreamEntityDefinition.IMS_READ_ENTITY.getObjectStore(context);

		// To check the image management versions of a stream
		this.readIMVStore = ImageManagementVersionEntityDefinition.IMV_READ_ENTITY.getObjectStore(context);

		this.readIMAStore = ImageManagementAssetEntityDefinition.IMA_READ_ENTITY.getObjectStore(context);

		this.readIMTStore = ImageManagementTagEntityDefinition.IMT_READ_ENTITY.getObjectStore(context);

		this.permissionHelper = permissionHelper;

		this.dalFilterHelper = dalFilterHelper;

		this.vdiContext = vdiContext;
	}

	/**
	 * The privilege check runs once for the whole batch and throws rather than producing per-item
	 * results. After it, each spec is handled on its own, so one failure does not stop the rest.
	 * keyMap echoes the identifying fields so callers can match each response to its spec.
	 */
	public List<BulkItemResponseInfo> createIMStreams(List<ImageManagementStreamCreateSpec> specs) {
		permissionHelper.enforcePrivileges("config.im-stream.create.permission.error", null,
				List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
		return specs.stream().map(spec -> {
			Map<String, Object> keyMap = new HashMap<>();
			keyMap.put("name", spec.getName());
			keyMap.put("operating_system", spec.getOperatingSystem());
			keyMap.put("source", spec.getSource());
			keyMap.put("status", spec.getStatus());
			try {
				// Validating first keeps a malformed spec from reaching the store, so it maps to
				// 400 instead of a server error.
				ValidationUtils.validateSpec(spec);
				String id = createIMStream(spec);
				return new BulkItemResponseInfo(id, HttpStatus.CREATED, keyMap);
			} catch (ListValidationException | BadPayloadException e) {
				return new BulkItemResponseInfo(HttpStatus.BAD_REQUEST, e, keyMap);
			} catch (EntityAlreadyExistsException e) {
				return new BulkItemResponseInfo(HttpStatus.CONFLICT, e, keyMap);
			} catch (Exception e) {
				// Anything not caught above, including UnexpectedServerException from a data layer
				// failure, is reported as 500 for that item only.
				return new BulkItemResponseInfo(HttpStatus.INTERNAL_SERVER_ERROR, e, keyMap);
			}
		}).collect(Collectors.toList());
	}

	public String createIMStream(ImageManagementStreamCreateSpec spec) {
		permissionHelper.enforcePrivileges("config.im-stream.create.permission.error", null,
				List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
		// Starts as the failure event so that any exception, a name conflict included, still sends
		// a failed event from the finally block.
		EventType eventType = EventType.VLSI_IM_STREAM_ADD_FAILED;
		String id = null;
		try {
			// A null id excludes no record, so any existing stream with the same name in any
			// letter case is a conflict.
			validateStreamName(null, spec.getName());
			LOGGER.debug("Creating a image management stream with name: {}", spec.getName());

			// The new object is keyed by a random UUID, but the id returned to callers is whatever
			// createAndGetObjectGUID reports.
			DALPartialObject po = writeIMSStore.createPartialObject(UUID.randomUUID().toString());
			MappingUtils.write(spec, ImageManagementStreamEntityDefinition.IMS_WRITE_ENTITY, po);

			id = writeIMSStore.createAndGetObjectGUID(po);
			eventType = EventType.VLSI_IM_STREAM_ADDED;
		} catch (DataLayerException e) {
			String errorMessage = "Unable to create image management stream";
			LOGGER.trace(errorMessage, e);
			// The data layer cause is logged only at trace level; callers get a generic message
			// key.
			throw new UnexpectedServerException("config.im-stream.create.unexpected.error", null);
		} finally {
			Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
			// id stays null when creation failed, so the failed event carries no stream id
			// attribute.
			if (id != null) {
				attrs.put(EventAttribute.PROP_IM_STREAM_ID, id);
			}
			eventLogger.createAndSendEvent(eventType, attrs);
		}
		return id;
	}

	public List<ImageManagementStreamInfo> listIMStreams(final String virtualCenterId, final CloneType cloneType,
			final ImageType imageType) {
		
		permissionHelper.enforceAtLeastOnePrivilege("config.im-stream.read.permission.error",
				null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
		// An unknown vCenter GUID gives a not-found error before any stream query runs.
		validateIfVCExists(virtualCenterId);
		DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();

		SortingUtils.updateDALControlsWithSortingParams(controls, ImageManagementStreamEntityDefinition.IMS_READ_ENTITY);

		Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
		AttrFilter filter = null;

		// When the request carries a search filter, it is converted to a DAL filter.
		// NoPossibleResultsException means it can match nothing, so an empty list is returned
		// without querying the store.
		if (searchFilterContext.isPresent()) {
			Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
			try {
				filter = dalFilterHelper.createDalFilter(baseFilter, ImageManagementStreamEntityDefinition.IMS_READ_ENTITY,
						ImageManagementStreamInfo.class, getCustomDalFilterHandler());
			} catch (NoPossibleResultsException e) {
				LOGGER.debug("There are no im-streams", e);
				return Collections.emptyList();
			}
		}

		if (virtualCenterId != null || cloneType != null || imageType != null) {
			filter = getFilterUsingQueryParams(virtualCenterId, cloneType, imageType, filter);
		}

		List<ImageManagementStreamInfo> result = new ArrayList<>();
		// This check is needed because a null filter means two different things. With query
		// parameters it means no asset matched. Without them it just means no filter was given.
		if (virtualCenterId != null || cloneType != null || imageType != null) {
			// No assets match the query parameters
			if (filter == null) {
				return Collections.emptyList();
			}
		}
		// The total is counted over the whole filter before paging, so it reflects every match,
		// not just this page.
		QueryContextHolder.setTotalCount(readIMSStore.countWithFilter(filter));
		// try-with-resources closes the paged result even if mapping a record throws.
		try (DALPagedResult pos = readIMSStore.filter(filter, controls)) {
			for (DALPartialObject po : pos) {
				result.add(getInfo(po));
			}
		} catch (DataLayerException e) {
			String errorMessage = "Unable to read the requested image management stream entity";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("config.im-stream.read.unexpected.error", null);
		}
		PaginationUtils.setHasMoreRecordsHeader();
		return result;

	}

	/**
	 * A null id skips the check. Otherwise every vCenter is loaded and scanned linearly for a
	 * matching GUID.
	 */
	protected void validateIfVCExists(String vcId) {
		if (vcId != null) {
			try {
				List<VC> vcList = VC_MANAGER.getAll(vdiContext);
				VC vc = vcList.stream().filter(virtualcenter -> vcId.equals(virtualcenter.getObjectGUID())).findAny()
						.orElse(null);
				if (vc == null) {
					throw new EntityNotFoundException("config.virtual-center.find.error", null, vcId);
				}
			} catch (ADAMServerException e) {
				LOGGER.debug(e);
				throw new UnexpectedServerException("config.virtual-center.read.unexpected.error", (Object[]) null);
			}
		}
	}

	public ImageManagementStreamInfo getIMStream(String id) {

		// The public single-argument form always enforces read privileges.
		return getIMStream(id, true);
	}

	protected CustomFilterConfigurer getCustomDalFilterHandler() {
		// Returns the filter unchanged. It is protected, so a subclass can supply its own
		// adjustment.
		return filter -> {
			return filter;
		};
	}

	/**
	 * Turns query parameters into a stream filter through the assets. For example, vCenter vc-1
	 * with assets A1→S1, A2→S2 and A3→S1 gives Or(guid=S1, guid=S2, guid=S1), and that is ANDed
	 * with any existing search filter. It returns null when assets were searched and none matched.
	 * It returns the input filter unchanged when all parameters are null.
	 */
	private AttrFilter getFilterUsingQueryParams(final String virtualCenterId, final CloneType cloneType,
			final ImageType imageType, AttrFilter filter) {
		AttrFilter assetFilter = createFilterForQueryParams(virtualCenterId, cloneType, imageType);
		List<AttrFilter> assetFilters = new ArrayList<>();
		if (assetFilter != null) {
			try (DALPagedResult pos = readIMAStore.filter(assetFilter)) {
				for (DALPartialObject po : pos) {
					assetFilters.add(AttrFilter.checkIsEquals(ImageManagementStreamEntityDefinition.OBJECT_GUID,
							po.get(ImageManagementAssetEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID)));
				}
			}

			if (assetFilters.isEmpty()) {
				return null;
			}

			// Duplicate stream GUIDs from several assets are harmless inside the Or.
			return filter != null ? AttrFilter.And(filter, AttrFilter.Or(assetFilters))
					: AttrFilter.Or(assetFilters);
		}
		return filter;
	}

	/**
	 * Returns null only when all three parameters are null. Otherwise it returns an And of the
	 * equality checks for those present, so an asset must match every given parameter.
	 */
	private AttrFilter createFilterForQueryParams(final String virtualCenterId, final CloneType cloneType,
			final ImageType imageType) {

		List<AttrFilter> filters = new ArrayList<>();

		if (virtualCenterId != null) {
			filters.add(AttrFilter.checkIsEquals(ImageManagementAssetEntityDefinition.VIRTUAL_CENTER_ID, virtualCenterId));
		}

		if (cloneType != null) {
			filters.add(AttrFilter.checkIsEquals(ImageManagementAssetEntityDefinition.INFO_CLONE_TYPE, cloneType));
		}

		if (imageType != null) {
			filters.add(AttrFilter.checkIsEquals(ImageManagementAssetEntityDefinition.INFO_IMAGE_TYPE, imageType));
		}

		if (filters.isEmpty()) {
			return null;
		}
		return AttrFilter.And(filters);
	}

	/**
	 * Passing false lets in-process callers read a stream without a privilege check.
	 */
	public ImageManagementStreamInfo getIMStream(String id, boolean checkPrivileges) {
		if (checkPrivileges) {
			permissionHelper.enforceAtLeastOnePrivilege("config.im-stream.read.permission.error", null, id,
					List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
		}

		DALPartialObject po = null;
		try {
			po = readIMSStore.getByObjectGUID(id);
		} catch (ObjectNotFound e) {
			// handleIMSEntityNotFound always throws, so a null po never reaches getInfo.
			handleIMSEntityNotFound(id, e);
		} catch (DataLayerException e) {
			String errorMessage = "Unable to read the requested image management stream entity";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("config.im-stream.read.unexpected.error", null);
		}

		return getInfo(po);
	}

	public void deleteIMStream(String id) {
		permissionHelper.enforcePrivileges("config.im-stream.delete.permission.error", null, id,
				List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
		EventType eventType = EventType.VLSI_IM_STREAM_DELETE_FAILED;

		try {
			// Runs before the delete so that a stream with versions is refused with an in-use
			// error. That exception sits outside the inner try, so it propagates and the failed
			// event is sent.
			checkIfStreamHasVersions(id);

			try {
				readIMSStore.deleteByObjectGUID(id);
			} catch (ObjectNotFound e) {
				handleIMSEntityNotFound(id, e);
			} catch (DataLayerException e) {
				String errorMessage = "Unable to delete image management stream";
				LOGGER.trace(errorMessage, e);
				throw new UnexpectedServerException("config.im-stream.delete.unexpected.error", (Object[]) null);
			}
			eventType = EventType.VLSI_IM_STREAM_DELETED;
		} finally {
			Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
			if (id != null) {
				attrs.put(EventAttribute.PROP_IM_STREAM_ID, id);
			}
			eventLogger.createAndSendEvent(eventType, attrs);
		}
	}

	public void updateIMStream(String id, ImageManagementStreamUpdateSpec updateSpec) {
		permissionHelper.enforcePrivileges("config.im-stream.update.permission.error", null, id,
				List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
		EventType eventType = EventType.VLSI_IM_STREAM_UPDATE_FAILED;
		try {
			LOGGER.debug("Updating a image management stream with name: {}", updateSpec.getName());
			// The record is fetched first, so a missing id yields not-found before the name check
			// runs.
			DALPartialObject po = writeIMSStore.getByObjectGUID(id);
			// Passing the stream's own id excludes it, so keeping the current name, or changing
			// only its case, is not a conflict.
			validateStreamName(id, updateSpec.getName());
			// Every update sets all seven attributes from the spec's getters. No stored value is
			// kept in place of one the spec returns.
			po.set(ImageManagementStreamEntityDefinition.INFO_NAME, updateSpec.getName());
			po.set(ImageManagementStreamEntityDefinition.INFO_DESCRIPTION, updateSpec.getDescription());
			po.set(ImageManagementStreamEntityDefinition.INFO_STATUS, updateSpec.getStatus());
			po.set(ImageManagementStreamEntityDefinition.INFO_PUBLISHER, updateSpec.getPublisher());
			po.set(ImageManagementStreamEntityDefinition.INFO_SOURCE, updateSpec.getSource());
			po.set(ImageManagementStreamEntityDefinition.INFO_ADDL_DETAILS, updateSpec.getAdditionalDetails());
			po.set(ImageManagementStreamEntityDefinition.INFO_OS, updateSpec.getOperatingSystem());
			// Nothing is persisted until this write. A failure earlier in the method leaves the
			// stored record as it was.
			po.write();
			eventType = EventType.VLSI_IM_STREAM_UPDATED;
		} catch (ObjectNotFound e) {
			handleIMSEntityNotFound(id, e);
		} catch (DataLayerException e) {
			String errorMessage = "Unable to update the requested image management stream";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("config.im-stream.update.unexpected.error", (Object[]) null);
		} finally {
			Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
			if (id != null) {
				attrs.put(EventAttribute.PROP_IM_STREAM_ID, id);
			}
			eventLogger.createAndSendEvent(eventType, attrs);
		}
	}

	/**
	 * Never returns normally; callers rely on it throwing.
	 */
	private void handleIMSEntityNotFound(String id, ObjectNotFound e) {
		String errorMessage = "Requested image management stream entity does not exist";
		LOGGER.trace(errorMessage, e);
		throw new EntityNotFoundException("config.im-stream.find.error", null, id);
	}

	/**
	 * Performs no privilege check and uses get rather than getByObjectGUID. It returns null
	 * instead of throwing when the store gives back nothing.
	 */
	public ImageManagementStreamInfo getByObjectId(final String objectId) {
		DALPartialObject po = readIMSStore.get(objectId);
		if (po != null) {
			return getInfo(po);
		}
		return null;
	}

	/**
	 * Each call queries the version store, and possibly the tag store, to compute the usable flag.
	 * Listing N streams therefore adds at least N version queries.
	 */
	private ImageManagementStreamInfo getInfo(DALPartialObject po) {
		ImageManagementStreamInfo info = new ImageManagementStreamInfo();
		MappingUtils.read(info, ImageManagementStreamEntityDefinition.IMS_READ_ENTITY, po);
		info.setUsable(isIMSUsable(info));
		// The DN is derived from the record's object id, not from the GUID held in the info.
		info.setDn(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM.getDN(po.getObjectId()));
		return info;
	}

	/**
	 * Usable requires two things: the stream's own status is AVAILABLE or PARTIALLY_AVAILABLE, and
	 * at least one version qualifies under the rule below. For example, an AVAILABLE stream whose
	 * only AVAILABLE version has zero tags is not usable.
	 */
	private Boolean isIMSUsable(ImageManagementStreamInfo info) {
		if (info.getStatus() != ImageManagementStreamEnums.Status.AVAILABLE
				&& info.getStatus() != ImageManagementStreamEnums.Status.PARTIALLY_AVAILABLE) {
			return false;
		}

		return checkIfStreamHasAvailableVersions(info.getId());
	}

	// A stream has an available version when an available version has at least one tag
	private boolean checkIfStreamHasAvailableVersions(String id) {
		
		
		// Versions are scanned in store order, and the scan returns as soon as one qualifying
		// version with a tag is found.
		try (DALPagedResult results = readIMVStore
				.filter(AttrFilter.checkIsEquals(ImageManagementVersionEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID, id))) {
			for (DALPartialObject imVersionsPo : results) {
				ImageManagementVersionEnums.Status status = imVersionsPo
						.get(ImageManagementVersionEntityDefinition.INFO_STATUS);
				if (status == ImageManagementVersionEnums.Status.AVAILABLE
						|| status == ImageManagementVersionEnums.Status.PARTIALLY_AVAILABLE) {
					String imVersionId = imVersionsPo.get(ImageManagementVersionEntityDefinition.OBJECT_GUID);
					if (checkIfVersionHasTagAssociated(imVersionId)) {
						return true;
					}
				} else {
					continue;
				}
			}
			return false;
		}
	}

	private boolean checkIfVersionHasTagAssociated(String imVersionId) {
		AttrFilter filter = AttrFilter.checkIsEquals(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID,
				imVersionId);
		// Any failure while counting is treated as having no tag. A tag store error therefore
		// marks the stream unusable instead of failing the read.
		try {
			int count = readIMTStore.countWithFilter(filter);
			return count > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Package-private. The name comparison ignores case, so "Base" conflicts with an existing
	 * "base". It throws on any match and returns nothing otherwise.
	 */
	void validateStreamName(String id, String name) {
		AttrFilter filter = AttrFilter.EqualsIgnoreCase(ImageManagementStreamEntityDefinition.INFO_NAME, name);
		if (id != null) {
			filter = AttrFilter.And(filter, AttrFilter.NotEquals(ImageManagementStreamEntityDefinition.OBJECT_GUID, id));
		}
		int count = readIMSStore.countWithFilter(filter);
		if (count > 0) {
			throw new EntityAlreadyExistsException("config.im-stream.already.exists.error",
					new Object[] { "name" });
		}
	}

	private void checkIfStreamHasVersions(String imsId) {
		AttrFilter attrFilter = AttrFilter.checkIsEquals(ImageManagementVersionEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID, imsId);
		// Only existence matters here: hasMore on the first page of versions for this stream means
		// at least one exists, and the result is then closed unread.
		try (DALPagedResult results = readIMVStore.filter(attrFilter)) {
			if (results.hasMore()) {
				throw new EntityInUseException("config.im-stream.delete.in.use.error", null);
			}
		}

	}

}
