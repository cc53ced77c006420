/*
 * Stores and serves image management tags, each naming one version within one stream, through
 * separate read and write entity stores. Create, update and delete each require the global config
 * management privilege, and each emits a success or failure event in a finally block. Create and
 * update check that the name is unique within the stream and that the version belongs to the tag's
 * stream. Listing narrows a stream's tags to the versions used by assets that match optional
 * vCenter, clone type, image type and availability criteria. Deletion is refused while a desktop
 * pool points at the tag as its current or pending tag.
 */
package com.solbevo.vdi.rest.config.service;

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
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums.CloneType;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums.ImageType;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums.Status;
import com.solbevo.vdi.rest.config.model.ImageManagementTagCreateSpec;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagUpdateSpec;
import com.solbevo.vdi.rest.config.model.ImageManagementVersionInfo;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;

import jakarta.validation.Valid;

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
public class ImageManagementTagService {

    /**
     * The event logger and the stream and version services are field-injected; the stores and
     * helpers below are set once in the constructor.
     */
    @Autowired
    private RestEventLogger                eventLogger;

    @Autowired
    private ImageManagementStreamService   imsService;

    @Autowired
    private ImageManagementVersionService  imvService;

    private final DalFilterHelper          dalFilterHelper;

    private final PermissionHelper         permissionHelper;

    /**
     * Every create, update and delete of a tag goes through this store, while all tag reads and
     * counts use readIMTStore.
     */
    private final DALObjectStore           writeIMTStore;

    private final DALObjectStore           readIMTStore;

    private final DALObjectStore           readIMAssetStore;

    private final DALObjectStore           readIMVersionStore;

    /**
     * Pool store built from the local LDAP pool factory with no extra attribute definitions; it is
     * queried only by checkIfTagInUse.
     */
    private final DALObjectStore           poolStore;

    private static final Logger            LOGGER = Logger.getLogger(ImageManagementTagService.class);

    @Autowired
    public ImageManagementTagService(DalFilterHelper dalFilterHelper, DefaultDALContext context,
        PermissionHelper permissionHelper) {
        this.dalFilterHelper = dalFilterHelper;
        this.writeIMTStore = ImageManagementTagEntityDefinition.IMT_WRITE_ENTITY.getObjectStore(context);
        this.readIMTStore = ImageManagementTagEntityDefinition.IMT_READ_ENTITY.getObjectStore(context);
        this.poolStore = LocalLDAPObjectStoreFactories.POOL.createObjectStore(context, AttrDefn.emptyCollection());
        this.readIMAssetStore = ImageManagementAssetEntityDefinition.IMA_READ_ENTITY.getObjectStore(context);
        this.readIMVersionStore = ImageManagementVersionEntityDefinition.IMV_READ_ENTITY.getObjectStore(context);
        this.permissionHelper = permissionHelper;
    }

    /**
     * Each spec is handled on its own, so a failing item does not stop the rest and the call
     * returns one response per spec, in input order.
     */
    public List<BulkItemResponseInfo> createIMTags(@Valid List<ImageManagementTagCreateSpec> specs) {

        permissionHelper.enforcePrivileges("config.im-tag.create.permission.error", null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        return specs.stream().map(spec -> {
            // The name, stream ID and version ID are echoed in every item's response, so a caller
            // can tell which spec failed even when no ID was created.
            Map<String, Object> keyMap = new HashMap<>();
            keyMap.put("name", spec.getName());
            keyMap.put("im_stream_id", spec.getImStreamId());
            keyMap.put("im_version_id", spec.getImVersionId());

            try {
                ValidationUtils.validateSpec(spec);
                String id = createIMTag(spec);
                return new BulkItemResponseInfo(id, HttpStatus.CREATED, keyMap);
            } catch (ListValidationException | BadPayloadException e) {
                return new BulkItemResponseInfo(HttpStatus.BAD_REQUEST, e, keyMap);
            } catch (EntityNotFoundException e) {
                return new BulkItemResponseInfo(e.getResourceId(), HttpStatus.NOT_FOUND, e, keyMap);
            } catch (EntityAlreadyExistsException e) {
                return new BulkItemResponseInfo(HttpStatus.CONFLICT, e, keyMap);
            } catch (Exception e) {
                return new BulkItemResponseInfo(HttpStatus.INTERNAL_SERVER_ERROR, e, keyMap);
            }
        }).collect(Collectors.toList());
    }

    /**
     * Validation runs before the write in this order: the stream lookup, then name uniqueness
     * within that stream, then the check that the version belongs to the stream.
     */
    public String createIMTag(@Valid ImageManagementTagCreateSpec spec) {

        permissionHelper.enforcePrivileges("config.im-tag.create.permission.error", null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        // Starts as the failure event and becomes the added event only after the store returns an
        // ID, so any exception, including a validation one, is reported as a failed add.
        EventType eventType = EventType.VLSI_IM_TAG_ADD_FAILED;
        String id = null;
        try {
            String imsId = spec.getImStreamId();
            String imvId = spec.getImVersionId();
            // The returned stream is discarded; the call only makes the stream lookup happen
            // before any write.
            imsService.getIMStream(imsId);
            validateTagName(null, imsId, spec.getName());
            validateVersion(imsId, imvId);

            LOGGER.debug("Creating a image management tag with name: {}", spec.getName());

            // A random UUID names the new object; the ID handed back to callers is the GUID the
            // store reports, which getIMTag, updateIMTag and deleteIMTag look up by.
            DALPartialObject po = writeIMTStore.createPartialObject(UUID.randomUUID().toString());
            po.set(ImageManagementTagEntityDefinition.INFO_NAME, spec.getName());
            po.set(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID, spec.getImStreamId());
            po.set(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID, imvId);
            po.set(ImageManagementTagEntityDefinition.INFO_ADDL_DETAILS, spec.getAdditionalDetails());

            id = writeIMTStore.createAndGetObjectGUID(po);
            eventType = EventType.VLSI_IM_TAG_ADDED;
            return id;
        } catch (DataLayerException e) {
            String errorMessage = "Unable to create image management tag";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-tag.create.unexpected.error", null);
        } finally {

            // Runs whether or not the create succeeded; the tag ID attribute is added only when
            // the store returned one, so a failed create sends an event with no ID.
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            if (id != null) {
                attrs.put(EventAttribute.PROP_IM_TAG_ID, id);
            }
            this.eventLogger.createAndSendEvent(eventType, attrs);
        }
    }

    /**
     * Builds one store filter from the stream ID, any search filter and the asset criteria, then
     * pages through the matching tags. When vcenterId is given, it keeps only tags whose version
     * is in the list from getIMVersions.
     */
    public List<ImageManagementTagInfo> listIMTags(String imStreamId, String vcenterId, CloneType cloneType, ImageType imageType,
        boolean fetchAvailableAssetsOnly) {

        // Either the global or the vCenter config view privilege is enough to read tags.
        permissionHelper.enforceAtLeastOnePrivilege("config.im-tag.read.permission.error", null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));

        imsService.getIMStream(imStreamId);
        imsService.validateIfVCExists(vcenterId);
        DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();

        SortingUtils.updateDALControlsWithSortingParams(controls, ImageManagementTagEntityDefinition.IMT_READ_ENTITY);

        // Version IDs for this stream that have assets on the given vCenter; the list is used only
        // when vcenterId is non-null.
        List<String> versionIds = getIMVersions(imStreamId, vcenterId);
        AttrFilter filter = AttrFilter.Equals(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID, imStreamId);
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        AttrFilter searchfilter = null;

        if (searchFilterContext.isPresent()) {
            BaseFilter baseFilter = searchFilterContext.get().getFilter();

            try {
                searchfilter = dalFilterHelper.createDalFilter(baseFilter, ImageManagementTagEntityDefinition.IMT_READ_ENTITY,
                    ImageManagementTagInfo.class, getCustomDalFilterHandler());
            } catch (NoPossibleResultsException e) {

                LOGGER.debug("There are no im-tags", e);
                return Collections.emptyList();
            }
        }

        if (searchfilter != null) {
            filter = AttrFilter.And(filter, searchfilter);
        }

        // Returns null only when asset criteria were given and no asset matched them. With no
        // criteria, the stream filter comes back unchanged.
        filter = getFilterUsingQueryParams(vcenterId, cloneType, imageType, fetchAvailableAssetsOnly, filter);

        // No matching assets for the requested asset criteria means no tags can match
        if ((vcenterId != null || cloneType != null || imageType != null || fetchAvailableAssetsOnly) && filter == null) {
            return Collections.emptyList();
        }

        // The total is counted with the store filter alone.
        QueryContextHolder.setTotalCount(this.readIMTStore.countWithFilter(filter));
        List<ImageManagementTagInfo> result = new ArrayList<>();
        try (DALPagedResult pos = this.readIMTStore.filter(filter, controls);) {
            for (DALPartialObject po : pos) {
                ImageManagementTagInfo info = getInfo(po);
                // Example: if getIMVersions returned [v1] and the page holds tags on v1 and v2,
                // only the v1 tag is kept.
                if (vcenterId != null) {
                    if (versionIds.contains(info.getImVersionId())) {
                        result.add(info);
                    }
                } else {
                    result.add(info);
                }
            }
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read the requested image management tag entity";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-tag.read.unexpected.error", null);
        }
        // The collected tags are passed through the shared pagination helper before they are
        // returned.
        return PaginationUtils.handlePaginatedResponse(result);
    }

    public ImageManagementTagInfo getIMTag(String id) {
        return getIMTag(id, true);
    }

    /**
     * Callers that have already checked privileges can pass false to skip the read privilege
     * check.
     */
    public ImageManagementTagInfo getIMTag(String id, boolean checkPrivileges) {

        if (checkPrivileges) {
            permissionHelper.enforceAtLeastOnePrivilege("config.im-tag.read.permission.error", null, id,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
        }
        return getInfo(getIMTagPO(id));
    }

    /**
     * The tag with the given object id (its CN), or null when there is none; no privilege check.
     */
    public ImageManagementTagInfo getIMTagByObjectId(String objectId) {
        // Reads by object name rather than by GUID, unlike getIMTagPO.
        DALPartialObject po = this.readIMTStore.get(objectId);
        return po == null ? null : getInfo(po);
    }

    /**
     * The in-use check runs before the delete; an EntityInUseException thrown here still passes
     * through the finally block and is logged as a failed delete.
     */
    public void deleteIMTag(String id) {

        permissionHelper.enforcePrivileges("config.im-tag.delete.permission.error", null, id,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        EventType eventType = EventType.VLSI_IM_TAG_DELETE_FAILED;
        try {
            if (checkIfTagInUse(id, null)) {
                throw new EntityInUseException("config.im-tag.delete.in.use.error", null);
            }
            try {
                this.writeIMTStore.deleteByObjectGUID(id);
            } catch (ObjectNotFound e) {
                // A tag that is already gone becomes an EntityNotFoundException carrying the
                // requested ID.
                handleIMTEntityNotFound(id, e);
            } catch (DataLayerException e) {
                String errorMessage = "Unable to delete image management tag";
                LOGGER.trace(errorMessage, e);

                throw new UnexpectedServerException("config.im-tag.delete.unexpected.error", null);
            }
            eventType = EventType.VLSI_IM_TAG_DELETED;
        } finally {

            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            if (id != null) {
                attrs.put(EventAttribute.PROP_IM_TAG_ID, id);
            }
            this.eventLogger.createAndSendEvent(eventType, attrs);
        }

    }

    /**
     * The stream ID is read from the stored tag and never written, so an update cannot move a tag
     * to another stream; the new version must belong to the stream the tag already has.
     */
    public void updateIMTag(String id, @Valid ImageManagementTagUpdateSpec updateSpec) {

        permissionHelper.enforcePrivileges("config.im-tag.update.permission.error", null, id,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        EventType eventType = EventType.VLSI_IM_TAG_UPDATE_FAILED;

        try {

            // Loaded through the write store so that the same partial object can be modified and
            // written back.
            DALPartialObject po = this.writeIMTStore.getByObjectGUID(id);
            String imsId = po.get(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID);
            String imvId = updateSpec.getImVersionId();

            // Passing the tag's own ID excludes it from the uniqueness count, so renaming a tag to
            // a different case of its current name is accepted.
            validateTagName(id, imsId, updateSpec.getName());
            validateVersion(imsId, imvId);

            LOGGER.debug("Updating a image management tag with name: {}", updateSpec.getName());

            // Name, version and additional details are all set from the spec and written together
            // in one po.write call.
            po.set(ImageManagementTagEntityDefinition.INFO_NAME, updateSpec.getName());
            po.set(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID, imvId);
            po.set(ImageManagementTagEntityDefinition.INFO_ADDL_DETAILS, updateSpec.getAdditionalDetails());
            po.write();
            eventType = EventType.VLSI_IM_TAG_UPDATED;
        } catch (ObjectNotFound e) {
            handleIMTEntityNotFound(id, e);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to update the requested image management tag";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-tag.update.unexpected.error", null);
        } finally {

            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            if (id != null) {
                attrs.put(EventAttribute.PROP_IM_TAG_ID, id);
            }
            this.eventLogger.createAndSendEvent(eventType, attrs);
        }

    }

    /**
     * Always throws, so code after a call to it in a catch block is never reached.
     */
    private void handleIMTEntityNotFound(String id, ObjectNotFound e) {
        String errorMessage = "Requested image management tag entity does not exist";
        LOGGER.trace(errorMessage, e);
        throw new EntityNotFoundException("config.im-tag.find.error", null, id);
    }

    /**
     * Never returns null: a missing object becomes EntityNotFoundException and any other data
     * layer error becomes UnexpectedServerException.
     */
    private DALPartialObject getIMTagPO(String id) {
        DALPartialObject po = null;
        try {
            po = this.readIMTStore.getByObjectGUID(id);
        } catch (ObjectNotFound e) {
            handleIMTEntityNotFound(id, e);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read the requested image management tag entity";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-tag.read.unexpected.error", null);
        }
        return po;
    }

    private ImageManagementTagInfo getInfo(DALPartialObject po) {
        ImageManagementTagInfo info = new ImageManagementTagInfo();
        info.setId(po.get(ImageManagementTagEntityDefinition.OBJECT_GUID));
        info.setName(po.get(ImageManagementTagEntityDefinition.INFO_NAME));
        info.setImStreamId(po.get(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID));
        info.setImVersionId(po.get(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID));
        // Additional details are stored as a raw map and cast without type parameters.
        info.setAdditionalDetails((Map) po.get(ImageManagementTagEntityDefinition.INFO_ADDL_DETAILS));

        return info;
    }

    /**
     * Returns each filter unchanged; the method is protected, so a subclass may override it to
     * change how search filters map onto the tag entity.
     */
    protected CustomFilterConfigurer getCustomDalFilterHandler() {

        return filter -> filter;
    }

    /**
     * Finds assets that match the criteria and ANDs the base filter with an OR of one version-ID
     * equality per matching asset. Example: if cloneType is set and assets carry versions v1 and
     * v2, the result is And(base, Or(version = v1, version = v2)).
     */
    private AttrFilter getFilterUsingQueryParams(String virtualCenterId, CloneType cloneType, ImageType imageType,
        boolean fetchAvailableAssetsOnly, AttrFilter filter) {

        AttrFilter assetFilter = createFilterForQueryParams(virtualCenterId, cloneType, imageType, fetchAvailableAssetsOnly);

        List<AttrFilter> assetFiltersList = new ArrayList<>();

        if (assetFilter != null) {
            // The asset query reads no page controls and collects every matching asset before the
            // tag query runs.
            try (DALPagedResult pos = this.readIMAssetStore.filter(assetFilter);) {
                for (DALPartialObject po : pos) {

                    assetFiltersList.add(AttrFilter.Equals(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID,
                        po.get(ImageManagementAssetEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID)));
                }
            }

            // Criteria were given but no asset matches them; returning null tells listIMTags to
            // answer with an empty list.
            if (assetFiltersList.isEmpty()) {
                return null;
            }

            return AttrFilter.And(filter, AttrFilter.Or(assetFiltersList));
        }

        return filter;
    }

    /**
     * Returns null when no criterion is set, which getFilterUsingQueryParams takes to mean the
     * base filter applies unchanged.
     */
    private AttrFilter createFilterForQueryParams(String virtualCenterId, CloneType cloneType, ImageType imageType,
        boolean fetchAvailableAssetsOnly) {

        List<AttrFilter> filters = new ArrayList<>();

        if (virtualCenterId != null) {
            filters.add(AttrFilter.Equals(ImageManagementAssetEntityDefinition.VIRTUAL_CENTER_ID, virtualCenterId));
        }

        if (cloneType != null) {
            filters.add(AttrFilter.Equals(ImageManagementAssetEntityDefinition.INFO_CLONE_TYPE, cloneType));
        }

        if (imageType != null) {
            filters.add(AttrFilter.Equals(ImageManagementAssetEntityDefinition.INFO_IMAGE_TYPE, imageType));
        }

        // With fetchAvailableAssetsOnly set, only assets whose status is AVAILABLE count.
        if (fetchAvailableAssetsOnly) {
            filters.add(AttrFilter.Equals(ImageManagementAssetEntityDefinition.INFO_STATUS, Status.AVAILABLE));
        }

        if (filters.isEmpty()) {
            return null;
        }

        return AttrFilter.And(filters);
    }

    /**
     * Names are compared case-insensitively and only within one stream, so "Gold" and "gold"
     * conflict in the same stream but may exist in two different streams.
     */
    private void validateTagName(String id, String streamId, String name) {

        AttrFilter filter = AttrFilter.EqualsIgnoreCase(ImageManagementTagEntityDefinition.INFO_NAME, name);

        if (id != null) {
            filter = AttrFilter.And(filter, AttrFilter.NotEquals(ImageManagementTagEntityDefinition.OBJECT_GUID, id));
        }

        // The stream condition is ANDed last, after the optional exclusion of the tag being
        // updated.
        filter = AttrFilter.And(filter, AttrFilter.Equals(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID, streamId));

        int count = this.readIMTStore.countWithFilter(filter);

        if (count > 0) {
            throw new EntityAlreadyExistsException("config.im-tag.already.exists.error", new Object[] {"name"});
        }
    }

    /**
     * Raises BadPayloadException when the version's stream ID differs from the tag's stream.
     */
    private void validateVersion(String imsId, String imvId) {
        ImageManagementVersionInfo imvInfo = this.imvService.getIMVersion(imvId);
        if (!imvInfo.getImStreamId().equals(imsId)) {
            throw new BadPayloadException("config.im-tag.im_stream_id.im_version_id.mismatch.error", null);
        }
    }

    /**
     * Returns true as soon as the pool query yields any result, so a single pool that uses the tag
     * as its current or pending tag is enough.
     */
    public boolean checkIfTagInUse(String id, String vcenterId) {

        AttrFilter filter = AttrFilter.Or(AttrFilter.Equals(DesktopPoolEntityDefinition.CURRENT_IM_TAG_ID, id),
            AttrFilter.Equals(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID, id));

        // When a vCenter ID is given, the pool match is further narrowed by that ID.
        if (vcenterId != null) {
            filter = AttrFilter.And(
                AttrFilter.Equals(ImageManagementAssetEntityDefinition.VIRTUAL_CENTER_ID, vcenterId),
                filter);
        }

        try (DALPagedResult results = this.poolStore.filter(filter);) {
            if (results.hasMore()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Two queries: first the version IDs of this stream's assets on the given vCenter, then this
     * stream's version objects, keeping only those whose GUID appears in that list. Example:
     * assets carry v1 and v2 and the stream's versions are v1 and v3, so the result is [v1].
     */
    private List<String> getIMVersions(String streamId, String vcenterId) {

        List<String> versionIds = new ArrayList<>();
        List<String> versions = new ArrayList<>();
        AttrFilter streamIdFilter = AttrFilter.Equals(ImageManagementAssetEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID, streamId);
        AttrFilter vcenterIdFilter = AttrFilter.Equals(ImageManagementAssetEntityDefinition.VIRTUAL_CENTER_ID, vcenterId);
        AttrFilter filter = AttrFilter.And(streamIdFilter, vcenterIdFilter);
        try (DALPagedResult pos = this.readIMAssetStore.filter(filter);) {
            for (DALPartialObject po : pos) {
                versionIds.add(po.get(ImageManagementAssetEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID));
            }
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read the requested streamId and vcenterId";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-stream.read.unexpected.error", null);
        }
        // The result is built from version objects rather than assets, so a version used by
        // several assets appears only once for each version object.
        try (DALPagedResult pos = this.readIMVersionStore.filter(streamIdFilter)) {
            for (DALPartialObject po : pos) {
                if (versionIds.contains(po.get(ImageManagementVersionEntityDefinition.OBJECT_GUID))) {
                    versions.add(po.get(ImageManagementVersionEntityDefinition.OBJECT_GUID));
                }
            }
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read the requested streamId";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-stream.read.unexpected.error", null);
        }
        return versions;
    }

}
