/*
 * Creates, lists, reads, updates and deletes image management asset records in a directory-backed
 * data store. Each record ties an image stream and version to a vCenter and to either a VM
 * template or a base VM plus snapshot. Writes go through writeIMAStore and reads through
 * readIMAStore, both built from the same LDAP context. Creation checks the stream, the version's
 * membership in it, uniqueness and clone-type rules, then resolves inventory paths from the
 * vCenter before storing. Create, update and delete each emit a success or failure event in a
 * finally block, and every read is turned into an info object by getInfo.
 */
package com.solbevo.vdi.rest.config.service;

import static com.solbevo.vdi.dal.AttrFilter.checkIsEquals;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.INFO_ADDL_DETAILS;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.INFO_CLONE_TYPE;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.INFO_IMAGE_TYPE;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.INFO_SNAPSHOT_MOID;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.INFO_SNAPSHOT_PATH;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.INFO_STATUS;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.INFO_TEMPLATE_MOID;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.INFO_TEMPLATE_PATH;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.INFO_VM_MOID;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.INFO_VM_PATH;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.OBJECT_GUID;
import static com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition.VIRTUAL_CENTER_ID;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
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
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.common.utils.ValidationUtils;
import com.solbevo.vdi.rest.config.entity.ImageManagementAssetEntityDefinition;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetCreateSpec;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums.CloneType;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums.ImageType;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetUpdateSpec;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementVersionInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventorySnapshotNode;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class ImageManagementAssetService {
    private static final Logger LOGGER = Logger.getLogger(ImageManagementAssetService.class);
    /**
     * Snake-case field names used only as arguments to error messages, so that the messages name
     * the request fields the caller actually sent.
     */
    private static final String VCENTER_ID = "vcenter_id";
    private static final String CLONE_TYPE = "clone_type";
    private static final String VM_TEMPLATE_ID = "vm_template_id";
    private static final String BASE_VM_ID = "base_vm_id";
    private static final String BASE_SNAPSHOT_ID = "base_snapshot_id";
    /**
     * Uses snake-case naming so that map keys built from a create spec match the JSON field names
     * of the request.
     */
    private final ObjectMapper objectMapper;

    @Autowired
    private RestEventLogger eventLogger;

    @Autowired
    private ImageManagementStreamService imsService;

    @Autowired
    private ImageManagementVersionService imvService;

    @Autowired
    private ImageManagementTagService imtService;

    private final PermissionHelper permissionHelper;

    /**
     * Both stores come from one DALContext but from different entity definitions; create, update
     * and delete use this one, while lookups and counts use readIMAStore.
     */
    private final DALObjectStore writeIMAStore;
    private final DALObjectStore readIMAStore;

    private final DalFilterHelper dalFilterHelper;

    /**
     * Shared directory context, used to map a vCenter GUID to its CN and to look up the VC object.
     */
    private VDIContext context;

    @Autowired
    public ImageManagementAssetService(VDIContext vdiContext, PermissionHelper permissionHelper, DalFilterHelper dalFilterHelper) {
        context = vdiContext;
        this.dalFilterHelper = dalFilterHelper;
        DALContext dalContext = new DALContext(vdiContext.getLdapContext());
        this.writeIMAStore = ImageManagementAssetEntityDefinition.IMA_WRITE_ENTITY.getObjectStore(dalContext);
        this.readIMAStore = ImageManagementAssetEntityDefinition.IMA_READ_ENTITY.getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
        this.objectMapper = new ObjectMapper();
        // Set once here; the mapper is then only read, in createIMAssets.
        this.objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
    }

    /**
     * Handles each spec on its own, so one bad spec never stops the others, and maps its failure
     * to a status in that item's response: validation and payload errors become 400, a missing
     * entity 404, a duplicate 409, and anything else 500. The privilege check here runs once
     * before the loop, and createIMAsset repeats it for each spec.
     */
    public List<BulkItemResponseInfo> createIMAssets(List<ImageManagementAssetCreateSpec> specs) {
        permissionHelper.enforcePrivileges("config.im-asset.create.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        return specs.stream().map(spec -> {
            // The echo map is built before validation so that even rejected items report their
            // keys; additional details are dropped from the echo.
            Map keyMap = objectMapper.convertValue(spec, Map.class);
            keyMap.remove("additional_details");
            try {
                ValidationUtils.validateSpec(spec);
                String id = createIMAsset(spec);
                return new BulkItemResponseInfo(id, HttpStatus.CREATED, keyMap);
            }catch (ListValidationException | BadPayloadException e) {
                return new BulkItemResponseInfo(HttpStatus.BAD_REQUEST, e, keyMap);
            }catch (EntityNotFoundException e) {
                return new BulkItemResponseInfo(e.getResourceId(), HttpStatus.NOT_FOUND, e, keyMap);
            }catch(EntityAlreadyExistsException e) {
                return new BulkItemResponseInfo(HttpStatus.CONFLICT, e, keyMap);
            }catch(Exception e) {
                return  new BulkItemResponseInfo(HttpStatus.INTERNAL_SERVER_ERROR, e, keyMap);
            }
        }).collect(Collectors.toList());
    }

    /**
     * Steps run in a fixed order: resolve the vCenter CN, confirm the stream exists, confirm the
     * version belongs to that stream, then check uniqueness and the clone-type rules; only after
     * all of these does anything get written. The event type starts as failed and changes only
     * after the store returns an id, so any exception, including ones not caught here, still sends
     * a failure event from finally.
     */
    public String createIMAsset(ImageManagementAssetCreateSpec spec) {
        permissionHelper.enforcePrivileges("config.im-asset.create.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        EventType eventType = EventType.VLSI_IM_ASSET_ADD_FAILED;
        String id = null;
        String vcenterId = spec.getVcenterId();
        try {
            String imsId = spec.getImStreamId();
            String imvId = spec.getImVersionId();
            // An unknown vCenter GUID surfaces as ADAMServerException, which the catch below turns
            // into a not-found error carrying the vCenter id.
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(context, vcenterId);
            imsService.getIMStream(imsId);
            validateVersion(imsId, imvId);
            validateAsset(spec);
            LOGGER.debug("About to create a Image Management Asset");
            // The new record is keyed by a fresh random UUID; the GUID returned by
            // createAndGetObjectGUID is what callers get back.
            DALPartialObject po = writeIMAStore.createPartialObject(UUID.randomUUID().toString());
            po.set(INFO_STATUS, spec.getStatus());
            po.set(INFO_CLONE_TYPE, spec.getCloneType());
            po.set(INFO_IMAGE_TYPE, spec.getImageType());
            po.set(IMAGE_MANAGEMENT_STREAM_ID, imsId);
            po.set(IMAGE_MANAGEMENT_VERSION_ID, imvId);
            po.set(VIRTUAL_CENTER_ID, vcenterId);
            po.set(INFO_ADDL_DETAILS, spec.getAdditionalDetails());
            // The VC object is needed only for the snapshot lookup in the base-VM branch.
            VC vc = AdamVCManager.getInstance().getById(context, vcCn);
            String vmTemplateId = spec.getVmTemplateId();
            String baseVmId = spec.getBaseVmId();
            String baseSnapshotId = spec.getBaseSnapshotId();
            // validateAsset has already made the template and the base VM plus snapshot mutually
            // exclusive, so this single test picks the right branch: a template id stores the
            // template reference and path, otherwise the VM and snapshot references are stored.
            if(isNotEmpty(vmTemplateId)) {
                po.set(INFO_TEMPLATE_MOID, vmTemplateId);
                po.set(INFO_TEMPLATE_PATH, getVMTemplatePath(vmTemplateId, vcCn));
            } else {
                po.set(INFO_VM_MOID, baseVmId);
                po.set(INFO_VM_PATH, getBaseVMPath(baseVmId, vcCn));
                po.set(INFO_SNAPSHOT_MOID, baseSnapshotId);
                // getBaseSnapshotPath returns null when the snapshot is not found under the base VM;
                // that case is rejected as a payload error.
                String snapshotPath = getBaseSnapshotPath(vc, baseVmId, baseSnapshotId);
                if (snapshotPath == null) {
                    throw new BadPayloadException("config.im-asset.create.base_snapshot_id.find.error", new Object[]{baseSnapshotId});
                }
                po.set(INFO_SNAPSHOT_PATH, snapshotPath);
            }
            id = writeIMAStore.createAndGetObjectGUID(po);
            eventType = EventType.VLSI_IM_ASSET_ADDED;

        } catch (DataLayerException e) {
            String errorMessage = "Unable to create image management asset";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-asset.create.unexpected.error", null);
        } catch (ADAMServerException e) {
            LOGGER.error("Unable to find Virtual Center.", e);
            throw new EntityNotFoundException("config.im-asset.virtual_center.find.error", null, vcenterId, e);
        } finally {
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            if (id != null) {
                attrs.put(EventAttribute.PROP_IM_ASSET_ID, id);
            }
            eventLogger.createAndSendEvent(eventType, attrs);
        }
        return id;
    }

    /**
     * The version can be given directly, in which case it is only checked for existence, or it can
     * be derived from the version a tag points to when no version id is given. Either way the
     * result is one page of assets for that version, narrowed by any search filter in the current
     * query context.
     */
    public List<ImageManagementAssetInfo> listIMAssets(String imVersionId, String imTagId) {
        permissionHelper.enforcePrivileges("config.im-asset.read.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        if(!RestStringUtils.isBlank(imVersionId)) {
            imvService.getIMVersion(imVersionId);
        } else {
            ImageManagementTagInfo imageManagementTagInfo = imtService.getIMTag(imTagId);
            imVersionId = imageManagementTagInfo.getImVersionId();
        }
        DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
        // Sort order comes from the request's sorting parameters, applied to the read entity's
        // attributes.
        SortingUtils.updateDALControlsWithSortingParams(controls, ImageManagementAssetEntityDefinition.IMA_READ_ENTITY);

        AttrFilter filter = AttrFilter.checkIsEquals(IMAGE_MANAGEMENT_VERSION_ID, imVersionId);
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        AttrFilter searchfilter = null;
        if (searchFilterContext.isPresent()) {
            BaseFilter baseFilter = searchFilterContext.get().getFilter();
            try {
                searchfilter = dalFilterHelper.createDalFilter(baseFilter, ImageManagementAssetEntityDefinition.IMA_READ_ENTITY, ImageManagementAssetInfo.class, getCustomDalFilterHandler());
            } catch (NoPossibleResultsException e) {
            	LOGGER.debug("There are no im-assets", e);
                return Collections.emptyList();
            }
        }

        if (searchfilter != null) {
            // The search filter is ANDed with the version filter, so a search can never widen
            // results beyond the version.
            filter = AttrFilter.And(filter, searchfilter);
        }

        // The total is counted with the full filter, separately from the paged read, so it
        // reflects every match and not just the current page.
        QueryContextHolder.setTotalCount(readIMAStore.countWithFilter(filter));
        List<ImageManagementAssetInfo> result = new ArrayList<>();
        // try-with-resources closes the paged result even if converting a row throws.
        try (DALPagedResult pos = readIMAStore.filter(filter, controls)) {
            for (DALPartialObject po : pos) {
                result.add(getInfo(po));
            }
        } catch (DataLayerException e) {
            // handleDataLayerException always throws, so no partial list is returned.
            handleDataLayerException(e);
        }
        PaginationUtils.setHasMoreRecordsHeader();
        return result;
    }

    /**
     * Hook for adjusting the search filter before it is applied; this default returns it
     * unchanged.
     */
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        return filter -> filter;
    }

    public ImageManagementAssetInfo getIMAsset(String id) {
        // The asset id is passed to the privilege check along with the view privilege; a missing
        // asset becomes a not-found error in getIMAssetPO.
        permissionHelper.enforcePrivileges("config.im-asset.read.permission.error", null, id, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        return getInfo(getIMAssetPO(id));
    }

    public ImageManagementAssetInfo getIMAssetByVcenterAndIMTag(String vcenterId, String imStreamId, String imTagId) {
        // Defaults to enforcing privileges on the stream and tag lookups.
        return getIMAssetByVcenterAndIMTag(vcenterId, imStreamId, imTagId, true);
    }

    /**
     * Finds the single asset on the given vCenter for the version the tag points to. The stream is
     * checked for existence but is not part of the filter. Zero matches or more than one both
     * throw UnexpectedServerException; this is not a DataLayerException, so it passes through the
     * catch unchanged. For example, two stored assets for the same vCenter and version produce the
     * multiple-results error, not the first of them.
     */
    public ImageManagementAssetInfo getIMAssetByVcenterAndIMTag(String vcenterId, String imStreamId, String imTagId, boolean checkPrivileges) {
        imsService.getIMStream(imStreamId, checkPrivileges);
        ImageManagementTagInfo imtInfo = imtService.getIMTag(imTagId, checkPrivileges);
        AttrFilter filter = AttrFilter.And(checkIsEquals(VIRTUAL_CENTER_ID, vcenterId),
                checkIsEquals(IMAGE_MANAGEMENT_VERSION_ID, imtInfo.getImVersionId()));
        ImageManagementAssetInfo imaInfo = null;
        try (DALPagedResult pos = readIMAStore.filter(filter)) {
            List<ImageManagementAssetInfo> imaList = new ArrayList<>();
            for (DALPartialObject po : pos) {
                imaList.add(getInfo(po));
            }
            if (!imaList.isEmpty()) {
                if(imaList.size()>1) {
                    throw new UnexpectedServerException("config.im-asset.read.multiple.unexpected.error", new Object[]{VCENTER_ID, "im_tag_id"});
                } else {
                    imaInfo = imaList.get(0);
                }
            } else {
                throw new UnexpectedServerException("config.im-asset.read.empty.unexpected.error", new Object[]{VCENTER_ID, "im_tag_id"});
            }
        } catch (DataLayerException e) {
            handleDataLayerException(e);
        }
        return imaInfo;
    }

    /**
     * The in-use check runs first and also loads the asset through getIMAsset, so a missing id
     * fails with not-found there, before any delete is tried. The failure event stays set unless
     * the delete completes.
     */
    public void deleteIMAsset(String id) {
        permissionHelper.enforcePrivileges("config.im-asset.delete.permission.error", null, id, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        EventType eventType = EventType.VLSI_IM_ASSET_DELETE_FAILED;
        try {
            // An asset counts as in use when any tag of its stream that points to its version is
            // in use on its vCenter; such assets are refused.
            if (checkIfAssetInUse(id)) {
                throw new EntityInUseException("config.im-asset.delete.in.use.error", null);
            }
            try {
                writeIMAStore.deleteByObjectGUID(id);
            } catch (ObjectNotFound e) {
                handleIMAEntityNotFound(id, e);
            } catch (DataLayerException e) {
                String errorMessage = "Unable to delete image management asset";
                LOGGER.trace(errorMessage, e);
                throw new UnexpectedServerException("config.im-asset.delete.unexpected.error", (Object[]) null);
            }
            eventType = EventType.VLSI_IM_ASSET_DELETED;
        } finally {
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            if (id != null) {
                attrs.put(EventAttribute.PROP_IM_ASSET_ID, id);
            }
            eventLogger.createAndSendEvent(eventType, attrs);
        }
    }

    /**
     * Only status, clone type, image type and additional details are overwritten from the spec;
     * the vCenter, stream, version and VM references fixed at creation cannot change here.
     */
    public void updateIMAsset(String id, ImageManagementAssetUpdateSpec updateSpec) {
        permissionHelper.enforcePrivileges("config.im-asset.update.permission.error", null, id, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        EventType eventType = EventType.VLSI_IM_ASSET_UPDATE_FAILED;
        try {
            // Repeats the creation rule that a full clone cannot have an RDSH image type. Unlike
            // creation, no template or base-VM checks are made, because those references are not
            // updatable.
            if(CloneType.FULL_CLONE == updateSpec.getCloneType()
                    && (ImageType.RDSH_APPS == updateSpec.getImageType() || ImageType.RDSH_DESKTOP == updateSpec.getImageType())) {
                throw new BadPayloadException("config.im-asset.image_type.error", new Object[] {ImageType.RDSH_APPS.name(), ImageType.RDSH_DESKTOP.name(), CLONE_TYPE, CloneType.FULL_CLONE.name()});
            }
            DALPartialObject po = writeIMAStore.getByObjectGUID(id);
            LOGGER.debug("Updating an image management asset");
            po.set(INFO_STATUS, updateSpec.getStatus());
            po.set(INFO_CLONE_TYPE, updateSpec.getCloneType());
            po.set(INFO_IMAGE_TYPE, updateSpec.getImageType());
            po.set(INFO_ADDL_DETAILS, updateSpec.getAdditionalDetails());
            // Changes set on the partial object persist only when write is called.
            po.write();
            eventType = EventType.VLSI_IM_ASSET_UPDATED;
        } catch (ObjectNotFound e) {
            handleIMAEntityNotFound(id, e);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to update the requested image management asset";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-asset.update.unexpected.error", (Object[]) null);
        } finally {
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            if (id != null) {
                attrs.put(EventAttribute.PROP_IM_ASSET_ID, id);
            }
            eventLogger.createAndSendEvent(eventType, attrs);
        }
    }

    /**
     * Package-private lookup with no privilege check of its own. Both handlers always throw, so
     * this returns only when the lookup succeeded.
     */
    DALPartialObject getIMAssetPO(String id) {
        DALPartialObject po = null;
        try {
            po = readIMAStore.getByObjectGUID(id);
        } catch (ObjectNotFound e) {
            handleIMAEntityNotFound(id, e);
        } catch (DataLayerException e) {
            handleDataLayerException(e);
        }
        return po;
    }

    /**
     * Always throws a not-found error keyed by the asset id; it is declared void, so callers still
     * need their own return or assignment after it.
     */
    private void handleIMAEntityNotFound(String id, ObjectNotFound e) {
        String errorMessage = "Requested image management asset entity does not exist";
        LOGGER.trace(errorMessage, e);
        throw new EntityNotFoundException("config.im-asset.find.error", null, id);
    }

    /**
     * Always throws a generic read error, hiding the store detail from the client, which is logged
     * at trace only.
     */
    private void handleDataLayerException(DataLayerException e) {
        String errorMessage = "Unable to read the requested image management asset entity";
        LOGGER.trace(errorMessage, e);
        throw new UnexpectedServerException("config.im-asset.read.unexpected.error", (Object[]) null);
    }

    /**
     * Builds the client view of a stored record and fills in the template id or the base VM and
     * snapshot ids, matching which reference was stored. The datacenter id is not stored; it is
     * derived from the template path or the base VM path within the vCenter's inventory.
     */
    private ImageManagementAssetInfo getInfo(DALPartialObject po) {
        // Read before the try so the not-found error in the catch can name the vCenter.
        String vcenterId = po.get(VIRTUAL_CENTER_ID);
        try {
            ImageManagementAssetInfo info = new ImageManagementAssetInfo();
            info.setId(po.get(OBJECT_GUID));
            info.setStatus(po.get(INFO_STATUS));
            info.setCloneType(po.get(INFO_CLONE_TYPE));
            info.setImageType(po.get(INFO_IMAGE_TYPE));
            info.setImStreamId(po.get(IMAGE_MANAGEMENT_STREAM_ID));
            info.setImVersionId(po.get(IMAGE_MANAGEMENT_VERSION_ID));
            info.setVcenterId(vcenterId);
            info.setAdditionalDetails(po.get(INFO_ADDL_DETAILS));
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(context, vcenterId);
            String vmTemplateId = po.get(INFO_TEMPLATE_MOID);
            String path;
            if(isNotEmpty(vmTemplateId)) {
                path = po.get(INFO_TEMPLATE_PATH);
                info.setVmTemplateId(vmTemplateId);
            } else {
                path = po.get(INFO_VM_PATH);
                info.setBaseVmId(po.get(INFO_VM_MOID));
                info.setBaseSnapshotId(po.get(INFO_SNAPSHOT_MOID));
            }
            // The snapshot path is never consulted here; for a base-VM asset, the datacenter comes
            // from the VM's path.
            info.setDatacenterId(VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn, path));
            return info;
        } catch (ADAMServerException e) {
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("config.im-asset.virtual_center.find.error", null, vcenterId, e);
        }
    }

    /**
     * Checks run in this order: uniqueness of the vCenter and version pair, then the clone-type
     * rules, then the template-versus-base exclusivity. So a duplicate pair reports a conflict
     * even when the payload is also invalid.
     */
    void validateAsset(ImageManagementAssetCreateSpec spec) {
        String vcenterId = spec.getVcenterId();
        String imvId = spec.getImVersionId();
        AttrFilter filter = AttrFilter.And(checkIsEquals(VIRTUAL_CENTER_ID, vcenterId),
                checkIsEquals(IMAGE_MANAGEMENT_VERSION_ID, imvId));
        int count = readIMAStore.countWithFilter(filter);
        // At most one asset may exist per vCenter and version; any existing match is a conflict.
        if (count > 0) {
            throw new EntityAlreadyExistsException("config.im-asset.create.already.exist.error", new Object[]{"im_version_id", VCENTER_ID});
        }
        String vmTemplateId = spec.getVmTemplateId();
        String baseVmId = spec.getBaseVmId();
        String baseSnapshotId = spec.getBaseSnapshotId();
        // A full clone needs a template and a non-RDSH image type; every other clone type needs
        // both a base VM and a snapshot, and the message names instant clone.
        if(CloneType.FULL_CLONE == spec.getCloneType()) {
            if(RestStringUtils.isBlank(vmTemplateId)) {
                throw new BadPayloadException("config.im-asset.create.vm_template_id.unset.error", new Object[]{VM_TEMPLATE_ID, CLONE_TYPE, CloneType.FULL_CLONE.name()});
            }
            if(ImageType.RDSH_APPS == spec.getImageType() || ImageType.RDSH_DESKTOP == spec.getImageType()) {
                throw new BadPayloadException("config.im-asset.image_type.error", new Object[] {ImageType.RDSH_APPS.name(), ImageType.RDSH_DESKTOP.name(), CLONE_TYPE, CloneType.FULL_CLONE.name()});
            }
        } else {
            if(RestStringUtils.isBlank(baseVmId) || RestStringUtils.isBlank(baseSnapshotId)) {
                throw new BadPayloadException("config.im-asset.create.base_vm_id.base_snapshot_id.unset.error", new Object[]{BASE_VM_ID, BASE_SNAPSHOT_ID, CLONE_TYPE, CloneType.INSTANT_CLONE.name()});
            }
        }
        // Exclusivity check. For example, an instant clone with a template, base VM and snapshot
        // passes the block above but fails here because the template is set together with base
        // ids; a full clone with a template and a base VM fails here the same way.
        if(!RestStringUtils.isBlank(vmTemplateId)) {
            if (!RestStringUtils.isBlank(baseVmId) || !RestStringUtils.isBlank(baseSnapshotId)) {
                throw new BadPayloadException("config.im-asset.create.vm_template_id.base_vm_id.base_snapshot_id.set.error", new Object[]{VM_TEMPLATE_ID, BASE_VM_ID, BASE_SNAPSHOT_ID});
            }
        } else {
            if(RestStringUtils.isBlank(baseVmId) || RestStringUtils.isBlank(baseSnapshotId)) {
                throw new BadPayloadException("config.im-asset.create.vm_template_id.base_vm_id.base_snapshot_id.set.unset.error", new Object[]{VM_TEMPLATE_ID, BASE_VM_ID, BASE_SNAPSHOT_ID});
            }
        }
    }

    /**
     * Loads the version and requires its stream id to equal the requested stream, so a version
     * from another stream is rejected as a payload error.
     */
    private void validateVersion(String imsId, String imvId) {
        ImageManagementVersionInfo imvInfo = imvService.getIMVersion(imvId);
        if (!imvInfo.getImStreamId().equals(imsId)) {
            throw new BadPayloadException("config.im-asset.create.im_stream_id.im_version_id.mismatch.error", new Object[]{"im_version_id", "im_stream_id"});
        }
    }

    /**
     * Lists every tag in the asset's stream and stops at the first one that points to this asset's
     * version and is in use on this asset's vCenter. Tags on other versions are skipped without
     * calling checkIfTagInUse.
     */
    private boolean checkIfAssetInUse(String id) {
        ImageManagementAssetInfo imaInfo = getIMAsset(id);
        String imVersionId = imaInfo.getImVersionId();
        String vcenterId = imaInfo.getVcenterId();
        List<ImageManagementTagInfo> imtInfos = imtService.listIMTags(imaInfo.getImStreamId(), null, null, null, false);
        for(ImageManagementTagInfo imtInfo: imtInfos) {
            if(imVersionId.equals(imtInfo.getImVersionId()) && imtService.checkIfTagInUse(imtInfo.getId(), vcenterId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the template up in a caching manager built for the given vCenter CN. An unknown id is
     * a payload error, and it is rethrown unchanged so the generic catch does not turn it into a
     * 500; any other failure becomes an unexpected server error.
     */
    String getVMTemplatePath(String vmTemplateId, String vcCn) {
        try {
            CachedVirtualMachine vmTemplate = new VcCachingManager(vcCn).getVirtualMachine(vmTemplateId);
            if(vmTemplate == null) {
                throw new BadPayloadException("config.im-asset.create.vm_template_id.find.error", new Object[]{vmTemplateId});
            }
            return vmTemplate.getFullVcPath();
        } catch (BadPayloadException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedServerException("config.im-asset.create.vm_template_id.read.unexpected.error", null, e);
        }
    }

    /**
     * Same pattern as the template lookup: an unknown VM id is a 400 that passes through as is,
     * and any other exception becomes a 500.
     */
    String getBaseVMPath(String vmId, String vcCn) {
        try {
            CachedVirtualMachine vm = new VcCachingManager(vcCn).getVirtualMachine(vmId);
            if(vm == null) {
                throw new BadPayloadException("config.im-asset.create.base_vm_id.find.error", new Object[]{vmId});
            }
            return vm.getFullVcPath();
        } catch (BadPayloadException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedServerException("config.im-asset.create.base_vm_id.read.unexpected.error", null, e);
        }
    }

    /**
     * Returns the path of the snapshot whose managed object reference value equals the snapshot
     * id, or null when the VM has no snapshot list or no node matches; createIMAsset turns null
     * into a payload error. Nodes without a reference are skipped. If several nodes share the id,
     * findAny may return any of them. Only VC-side faults become a 500.
     */
    String getBaseSnapshotPath(VC vc, String baseVmID, String baseSnapshotId) {
        IVirtualCenter virtualCenter = new VirtualCenter();
        try {
            List<InventorySnapshotNode> inventoryVMNodes = virtualCenter.getSnapshotListForVM(vc,
                    baseVmID);
            if (inventoryVMNodes == null) {
                return null;
            }
            InventorySnapshotNode snapshotNode = inventoryVMNodes.stream()
                    .filter(node -> node.getMor() != null && baseSnapshotId.equals(node.getMor().getValue()))
                    .findAny().orElse(null);
            return snapshotNode != null ? snapshotNode.getPath() : null;
        } catch (VCServerException | VCUnexpectedFault e) {
            throw new UnexpectedServerException("config.im-asset.create.base_snapshot_id.read.unexpected.error", null, e);
        }
    }
}
