/*
 * Provides bulk and single create, list, get, update and delete operations for image management
 * version records held in the DAL, each behind an admin privilege check. Writes go through a write
 * object store, while reads, counts and name checks use a read store, and separate tag and asset
 * read stores are queried only to block deleting a version still referenced. Create, update and
 * delete start with a failure event type, switch to the success type only after the store call
 * returns, and send whichever type is current from a finally block. Store errors are logged at
 * trace level and rethrown as REST exceptions keyed by message codes.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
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
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.common.utils.ValidationUtils;
import com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition;
import com.solbevo.vdi.rest.config.entity.ImageManagementTagEntityDefinition;
import com.solbevo.vdi.rest.config.entity.ImageManagementVersionEntityDefinition;
import com.solbevo.vdi.rest.config.model.ImageManagementVersionCreateSpec;
import com.solbevo.vdi.rest.config.model.ImageManagementVersionInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementVersionUpdateSpec;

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

import static com.solbevo.vdi.events.enums.EventAttribute.PROP_IM_VERSION_ID;
import static com.solbevo.vdi.rest.common.utils.PaginationUtils.handlePaginatedResponse;
import static com.solbevo.vdi.rest.config.entity.ImageManagementVersionEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID;
import static com.solbevo.vdi.rest.config.entity.ImageManagementVersionEntityDefinition.IMV_READ_ENTITY;
import static com.solbevo.vdi.rest.config.entity.ImageManagementVersionEntityDefinition.INFO_ADDL_DETAILS;
import static com.solbevo.vdi.rest.config.entity.ImageManagementVersionEntityDefinition.INFO_DESCRIPTION;
import static com.solbevo.vdi.rest.config.entity.ImageManagementVersionEntityDefinition.INFO_NAME;
import static com.solbevo.vdi.rest.config.entity.ImageManagementVersionEntityDefinition.INFO_STATUS;
import static com.solbevo.vdi.rest.config.entity.ImageManagementVersionEntityDefinition.OBJECT_GUID;

@Service
public class ImageManagementVersionService {

    /**
     * Sends the add, update and delete events from the finally blocks of the mutating methods.
     */
    @Autowired
    private RestEventLogger eventLogger;

    /**
     * Used before a version is created or listed; the returned stream is discarded, so only what
     * the call throws matters here.
     */
    @Autowired
    private ImageManagementStreamService imsService;

    private final PermissionHelper      permissionHelper;
    /**
     * Target of every create, update and delete of a version record; updateIMVersion also reads
     * the record it rewrites from here.
     */
    private final DALObjectStore writeIMVStore;
    private final DALObjectStore readIMVStore;
    /**
     * Tag and asset stores are read only by the delete-time reference checks.
     */
    private final DALObjectStore readIMTStore;
    private final DALObjectStore         readIMAStore;
    private final DalFilterHelper        dalFilterHelper;

    private static final Logger         LOGGER = Logger.getLogger(ImageManagementVersionService.class);

    @Autowired
    public ImageManagementVersionService(final DefaultDALContext context, final PermissionHelper permissionHelper,
                                         final DalFilterHelper dalFilterHelper) {
        // All four stores come from the same DAL context passed to the constructor.
        this.writeIMVStore =  ImageManagementVersionEntityDefinition.IMV_WRITE_ENTITY.getObjectStore(context);
        this.readIMVStore = ImageManagementVersionEntityDefinition.IMV_READ_ENTITY.getObjectStore(context);
        this.readIMTStore    = ImageManagementTagEntityDefinition.IMT_READ_ENTITY.getObjectStore(context);
        this.readIMAStore         = ImageManagementAssetEntityDefinition.IMA_READ_ENTITY.getObjectStore(context);
        this.permissionHelper     = permissionHelper;
        this.dalFilterHelper      = dalFilterHelper;
    }

    /**
     * Privileges are checked once for the whole batch and again per item inside createIMVersion.
     * Each spec is validated and created on its own, and its exception is turned into a per-item
     * status, so one bad spec does not stop the rest; results come back in input order because the
     * sequential stream's map and collect keep it.
     */
    public List<BulkItemResponseInfo> createIMVersions(final List<ImageManagementVersionCreateSpec> specs) {
        permissionHelper.enforcePrivileges("config.im-version.create.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

        return specs.stream()
                .map(spec -> {
                    // Built before the try so failed items also echo the name, stream id and
                    // status the caller sent, letting them match results to inputs.
                    Map<String, Object> keyMap = new HashMap<>();
                    keyMap.put("name", spec.getName());
                    keyMap.put("im_stream_id", spec.getImStreamId());
                    keyMap.put("status", spec.getStatus());
                    try {
                        ValidationUtils.validateSpec(spec);
                        String id = createIMVersion(spec);
                        return new BulkItemResponseInfo(id, HttpStatus.CREATED, keyMap);
                    } catch (final ListValidationException | BadPayloadException e) {
                        return new BulkItemResponseInfo(HttpStatus.BAD_REQUEST, e, keyMap);
                    } catch (EntityNotFoundException e) {
                        return new BulkItemResponseInfo(e.getResourceId(), HttpStatus.NOT_FOUND, e, keyMap);
                    } catch (EntityAlreadyExistsException e) {
                        // A duplicate name within the same stream raised by validateVersionName
                        // lands here as 409.
                        return new BulkItemResponseInfo(HttpStatus.CONFLICT, e, keyMap);
                    } catch (Exception e) {
                        // Anything not caught above, including an UnexpectedServerException from a
                        // store error, becomes a 500 item rather than aborting the batch.
                        return new BulkItemResponseInfo(HttpStatus.INTERNAL_SERVER_ERROR, e, keyMap);
                    }
                })
                .collect(Collectors.toList());
    }

    /**
     * Checks the stream, checks the name within that stream, then writes a new record and returns
     * the GUID the store reports. Only DataLayerException is translated; other exceptions, such as
     * a name conflict, propagate unchanged, yet the finally block still sends the add-failed
     * event.
     */
    public String createIMVersion(ImageManagementVersionCreateSpec spec) {
        permissionHelper.enforcePrivileges("config.im-version.create.permission.error", null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        EventType eventType = EventType.VLSI_IM_VERSION_ADD_FAILED;
        String id = null;
        try {
            imsService.getIMStream(spec.getImStreamId());
            // A null id means no record is excluded from the uniqueness count, which suits a
            // record that does not exist yet.
            validateVersionName(null, spec.getImStreamId(), spec.getName());
            LOGGER.debug("Creating a image management version with name: {}", spec.getName());

            DALPartialObject po = writeIMVStore.createPartialObject(UUID.randomUUID().toString());
            po.set(INFO_NAME, spec.getName());
            po.set(INFO_DESCRIPTION, spec.getDescription());
            po.set(INFO_STATUS, spec.getStatus());
            po.set(IMAGE_MANAGEMENT_STREAM_ID, spec.getImStreamId());
            po.set(INFO_ADDL_DETAILS, spec.getAdditionalDetails());

            id = writeIMVStore.createAndGetObjectGUID(po);
            // Reached only after the store accepted the object, so any earlier throw leaves the
            // failure type in place.
            eventType = EventType.VLSI_IM_VERSION_ADDED;
            return id;
        } catch (DataLayerException e) {
            String errorMessage = "Unable to create image management version";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-version.create.unexpected.error", (Object[]) null);
        } finally {
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            // id stays null when creation fails, so the failure event carries no version id
            // attribute.
            if (id != null) { attrs.put(PROP_IM_VERSION_ID, id); }
            eventLogger.createAndSendEvent(eventType, attrs);
        }
    }

    /**
     * Builds paging and sort controls, restricts to the given stream, and ANDs in the request's
     * search filter when one is present. The total count is stored before the page is read, then
     * each record on the page is mapped and handed to handlePaginatedResponse.
     */
    public List<ImageManagementVersionInfo> listIMVersions(String imStreamId) {
        permissionHelper.enforcePrivileges("config.im-version.read.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        imsService.getIMStream(imStreamId);
        DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
        SortingUtils.updateDALControlsWithSortingParams(controls, IMV_READ_ENTITY);
        AttrFilter filter = AttrFilter.checkIsEquals(IMAGE_MANAGEMENT_STREAM_ID, imStreamId);
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        AttrFilter searchfilter = null;
        if (searchFilterContext.isPresent()) {
            BaseFilter baseFilter = searchFilterContext.get().getFilter();
            try {
                searchfilter = dalFilterHelper.createDalFilter(baseFilter, IMV_READ_ENTITY, ImageManagementVersionInfo.class, getCustomDalFilterHandler());
            } catch (NoPossibleResultsException e) {
                LOGGER.debug("There are no im-version", e);
                return Collections.emptyList();
            }
        }
        if (searchfilter != null) {
            filter = AttrFilter.And(filter, searchfilter);
        }
        // Counts with the full filter, not the page, so the stored total covers every match across
        // pages.
        QueryContextHolder.setTotalCount(readIMVStore.countWithFilter(filter));
        List<ImageManagementVersionInfo> result = new ArrayList<>();

        // try-with-resources closes the paged result even when mapping a record throws.
        try (DALPagedResult pos = readIMVStore.filter(filter, controls)) {
            for(DALPartialObject po : pos) {
                result.add(getInfo(po));
            }
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read the requested image management version entity";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-version.read.unexpected.error", (Object[]) null);
        }
        return handlePaginatedResponse(result);
    }
    /**
     * Returns each filter unchanged; being protected, a subclass may override it to adjust filters
     * before they are built.
     */
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        return filter -> filter;
    }

    /**
     * If the lookup reports ObjectNotFound, handleIMVEntityNotFound always throws, so po is never
     * null when getInfo runs.
     */
    public ImageManagementVersionInfo getIMVersion(String id) {
        permissionHelper.enforcePrivileges("config.im-version.read.permission.error", null, id,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        DALObjectStore.DALPartialObject po = null;
        try {
            po = readIMVStore.getByObjectGUID(id);
        } catch (ObjectNotFound e) {
            handleIMVEntityNotFound(id, e);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read the requested image management version entity";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-version.read.unexpected.error", (Object[]) null);
        }
        return getInfo(po);
    }

    /**
     * Refuses to delete while any tag or asset points at the version, then deletes through the
     * write store. EntityInUseException and EntityNotFoundException propagate to the caller, and
     * the finally block sends the delete-failed event in those cases.
     */
    public void deleteIMVersion(String id) {
        permissionHelper.enforcePrivileges("config.im-version.delete.permission.error", null, id,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        EventType eventType = EventType.VLSI_IM_VERSION_DELETE_FAILED;
        try {
            // Both reference checks run before the delete so nothing is removed while the version
            // is still in use.
            checkIfVersionHasTags(id);
            checkIfVersionHasAssets(id);
            try {
                this.writeIMVStore.deleteByObjectGUID(id);
            } catch (ObjectNotFound e) {
                handleIMVEntityNotFound(id, e);
            } catch (DataLayerException e) {
                String errorMessage = "Unable to delete image management version";
                LOGGER.trace(errorMessage, e);
                throw new UnexpectedServerException("config.im-version.delete.unexpected.error", (Object[]) null);
            }
            // Reached only when the delete returned normally; the not-found path always throws
            // first.
            eventType = EventType.VLSI_IM_VERSION_DELETED;
        } finally {
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            if (id != null) { attrs.put(PROP_IM_VERSION_ID, id); }
            eventLogger.createAndSendEvent(eventType, attrs);

        }
    }

    /**
     * Loads the current record from the write store, checks the new name against its existing
     * stream, overwrites name, description, status and additional details, then persists with
     * write(). The stream id is never changed by an update.
     */
    public void updateIMVersion(String id, ImageManagementVersionUpdateSpec updateSpec) {
        permissionHelper.enforcePrivileges("config.im-version.update.permission.error", null, id,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        EventType eventType = EventType.VLSI_IM_VERSION_UPDATE_FAILED;
        try {
            LOGGER.debug("Updating a image management version with name: {}", updateSpec.getName());

            DALPartialObject po = writeIMVStore.getByObjectGUID(id);
            // Passing id excludes this record from the count, so renaming "Base" to "base" on the
            // same record passes, while another record named "BASE" in the same stream still
            // causes a conflict.
            validateVersionName(id, po.get(IMAGE_MANAGEMENT_STREAM_ID), updateSpec.getName());
            po.set(INFO_NAME, updateSpec.getName());
            po.set(INFO_DESCRIPTION, updateSpec.getDescription());
            po.set(INFO_STATUS, updateSpec.getStatus());
            po.set(INFO_ADDL_DETAILS, updateSpec.getAdditionalDetails());

            po.write();
            eventType = EventType.VLSI_IM_VERSION_UPDATED;
        } catch (ObjectNotFound e) {
            // Covers a missing record from either the initial read or the write.
            handleIMVEntityNotFound(id, e);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to update the requested image management version";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-version.update.unexpected.error", (Object[]) null);
        } finally {
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            if (id != null) { attrs.put(PROP_IM_VERSION_ID, id); }
            eventLogger.createAndSendEvent(eventType, attrs);

        }
    }

    /**
     * Always throws, which lets callers treat the catch as ending the method even though the
     * compiler cannot see it.
     */
    private void handleIMVEntityNotFound(String id, ObjectNotFound e) {
        String errorMessage = "Requested image management version entity does not exist";
        LOGGER.trace(errorMessage, e);
        throw new EntityNotFoundException("config.im-version.find.error", null, id);
    }

    /**
     * Copies stored attributes one for one into the response model; additional details are cast to
     * a raw Map, so their value types are not checked here.
     */
    private ImageManagementVersionInfo getInfo(DALPartialObject po) {
        ImageManagementVersionInfo info = new ImageManagementVersionInfo();
        info.setId(po.get(OBJECT_GUID));
        info.setName(po.get(INFO_NAME));
        info.setDescription(po.get(INFO_DESCRIPTION));
        info.setStatus(po.get(INFO_STATUS));
        info.setImStreamId(po.get(IMAGE_MANAGEMENT_STREAM_ID));
        info.setAdditionalDetails((Map) po.get(INFO_ADDL_DETAILS));
        return info;
    }

    /**
     * Counts same-stream records whose name matches case-insensitively, optionally excluding one
     * GUID. Example: with "Win11" in stream S, creating "win11" in S counts 1 and throws a
     * conflict, while creating it in stream T counts 0 and passes.
     */
    void validateVersionName(String id, String streamId, String name) {
        AttrFilter filter = AttrFilter.EqualsIgnoreCase(INFO_NAME, name);
        if (id != null) {
            filter = AttrFilter.And(filter, AttrFilter.NotEquals(OBJECT_GUID, id));
        }
        filter = AttrFilter.And(filter, AttrFilter.checkIsEquals(IMAGE_MANAGEMENT_STREAM_ID, streamId));

        int count = readIMVStore.countWithFilter(filter);

        if (count > 0) {
            throw new EntityAlreadyExistsException("config.im-version.already.exists.error", "name");
        }
    }

    /**
     * hasMore() on the filtered tag results being true is treated as at least one tag referencing
     * the version; try-with-resources closes the result before the exception leaves.
     */
    private void checkIfVersionHasTags(String id) {
        try (DALPagedResult results = readIMTStore.filter(
                AttrFilter.checkIsEquals(
                        ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID,
                        id))) {
            if (results.hasMore()) {
                throw new EntityInUseException("config.im-version.delete.tag.in.use.error", (Object[]) null);
            }
        }
    }

    /**
     * Same check as for tags, applied to assets, with its own in-use message code.
     */
    private void checkIfVersionHasAssets(String id) {
        try (DALPagedResult results = readIMAStore.filter(
            AttrFilter.checkIsEquals(
                    ImageManagementAssetEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID,
                    id))) {
            if (results.hasMore()) {
                throw new EntityInUseException("config.im-version.delete.asset.in.use.error", (Object[]) null);
            }
        }
    }
}
