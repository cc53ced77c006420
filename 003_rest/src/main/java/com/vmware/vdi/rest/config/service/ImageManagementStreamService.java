/*
 * Creates (singly or in bulk), lists, reads, updates and deletes image-management streams,
 * enforcing admin privileges first; only getIMStream(id, false) skips that check. Creates and
 * updates go through writeIMSStore, while reads, name-uniqueness counts and deletes use
 * readIMSStore. The version, tag and asset read stores are consulted to compute each stream's
 * usable flag, to narrow listings by vCenter, clone type or image type, and to refuse deleting a
 * stream that still has versions. Create, update and delete each send one audit event from a
 * finally block; it starts as the failure type and switches to success only after the store call
 * returns.
 */
package com.vmware.vdi.rest.config.service;

import com.vmware.vdi.adamwrapper.adam.AdamVCManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.VC;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALPagedResultControls;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.EntityInUseException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.ListValidationException;
import com.vmware.vdi.rest.common.exception.NoPossibleResultsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.CustomFilterConfigurer;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.PaginationUtils;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.SortingUtils;
import com.vmware.vdi.rest.common.utils.ValidationUtils;
import com.vmware.vdi.rest.config.entity.ImageManagementAssetEntityDefinition;
import com.vmware.vdi.rest.config.entity.ImageManagementStreamEntityDefinition;
import com.vmware.vdi.rest.config.entity.ImageManagementTagEntityDefinition;
import com.vmware.vdi.rest.config.entity.ImageManagementVersionEntityDefinition;
import com.vmware.vdi.rest.config.model.ImageManagementAssetEnums;
import com.vmware.vdi.rest.config.model.ImageManagementStreamCreateSpec;
import com.vmware.vdi.rest.config.model.ImageManagementStreamEnums;
import com.vmware.vdi.rest.config.model.ImageManagementStreamInfo;
import com.vmware.vdi.rest.config.model.ImageManagementStreamUpdateSpec;
import com.vmware.vdi.rest.config.model.ImageManagementVersionEnums;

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

   /**
    * Store for stream writes, used by createIMStream and updateIMStream; deletes go through
    * readIMSStore instead.
    */
   private final DALObjectStore writeIMSStore;
   /**
    * Stream store used for single lookups, listing, total counts, case-insensitive name-uniqueness
    * counts and deletion.
    */
   private final DALObjectStore readIMSStore;
   /**
    * Version store, queried by stream id both to decide usability and to block deletion of streams
    * that still have versions.
    */
   private final DALObjectStore readIMVStore;
   /**
    * Tag store, counted per version id to decide whether a version has any tag.
    */
   private final DALObjectStore readIMTStore;
   /**
    * Asset store, searched by vCenter, clone type and image type to find which streams a listing's
    * query parameters select.
    */
   private final DALObjectStore readIMAStore;
   private final DalFilterHelper dalFilterHelper;
   /**
    * Static singleton shared by every instance; only validateIfVCExists reads it.
    */
   protected static final AdamVCManager VC_MANAGER = AdamVCManager.getInstance();
   private static final Logger LOGGER = Logger.getLogger(ImageManagementStreamService.class);

   /**
    * Field-injected rather than constructor-injected, so it is set only after construction; every
    * create, update and delete sends its event through it.
    */
   @Autowired
   private RestEventLogger eventLogger;

   private final PermissionHelper permissionHelper;

   private final VDIContext vdiContext;

   @Autowired
   public ImageManagementStreamService(DefaultDALContext context,
                                       PermissionHelper permissionHelper,
                                       DalFilterHelper dalFilterHelper,
                                       VDIContext vdiContext) {
      // Each store is built from its entity definition against the same DAL context.
      writeIMSStore = ImageManagementStreamEntityDefinition.IMS_WRITE_ENTITY.getObjectStore(context);
      readIMSStore = ImageManagementStreamEntityDefinition.IMS_READ_ENTITY.getObjectStore(context);
      readIMVStore = ImageManagementVersionEntityDefinition.IMV_READ_ENTITY.getObjectStore(context);
      readIMAStore = ImageManagementAssetEntityDefinition.IMA_READ_ENTITY.getObjectStore(context);
      readIMTStore = ImageManagementTagEntityDefinition.IMT_READ_ENTITY.getObjectStore(context);
      this.permissionHelper = permissionHelper;
      this.dalFilterHelper = dalFilterHelper;
      this.vdiContext = vdiContext;
   }

   /**
    * Checks the create privilege once for the whole batch, so a caller without it gets an
    * exception instead of per-item results. Each spec then yields one response in input order, and
    * a failing item never stops the others. Validation errors map to BAD_REQUEST, a duplicate name
    * to CONFLICT, and anything else, including UnexpectedServerException, to
    * INTERNAL_SERVER_ERROR. For example, [valid A, B named like an existing stream] gives [CREATED
    * with A's id, CONFLICT].
    */
   public List<BulkItemResponseInfo> createIMStreams(List<ImageManagementStreamCreateSpec> specs) {
      permissionHelper.enforcePrivileges("config.im-stream.create.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
      return specs.stream()
                  .map(spec -> {
                     // The echoed key fields let the caller match each response to its spec,
                     // including failed items that have no id.
                     Map<String, Object> keyMap = new HashMap<>();
                     keyMap.put("name", spec.getName());
                     keyMap.put("operating_system", spec.getOperatingSystem());
                     keyMap.put("source", spec.getSource());
                     keyMap.put("status", spec.getStatus());
                     try {
                        ValidationUtils.validateSpec(spec);
                        // createIMStream repeats the privilege check and sends its own event for
                        // each item.
                        String id = createIMStream(spec);
                        return new BulkItemResponseInfo(id, HttpStatus.CREATED, keyMap);
                     } catch (ListValidationException | BadPayloadException e) {
                        return new BulkItemResponseInfo(HttpStatus.BAD_REQUEST, e, keyMap);
                     } catch (EntityAlreadyExistsException e) {
                        return new BulkItemResponseInfo(HttpStatus.CONFLICT, e, keyMap);
                     } catch (Exception e) {
                        return new BulkItemResponseInfo(HttpStatus.INTERNAL_SERVER_ERROR, e, keyMap);
                     }
                  })
                  .collect(Collectors.toList());
   }

   /**
    * Rejects a name already used by any stream, ignoring case, before writing anything. The
    * returned id is the GUID the store reports from createAndGetObjectGUID.
    */
   public String createIMStream(ImageManagementStreamCreateSpec spec) {
      permissionHelper.enforcePrivileges("config.im-stream.create.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      EventType eventType = EventType.VLSI_IM_STREAM_ADD_FAILED;
      String id = null;
      try {
         // Passing null as the id means no existing stream is excluded from the uniqueness count.
         validateStreamName(null, spec.getName());
         LOGGER.debug("Creating a image management stream with name: {}", spec.getName());
         // A fresh random UUID is generated for every call.
         DALObjectStore.DALPartialObject po = writeIMSStore.createPartialObject(UUID.randomUUID().toString());
         MappingUtils.write(spec, ImageManagementStreamEntityDefinition.IMS_WRITE_ENTITY, po);
         // id is assigned only when the object was actually created, so the finally block attaches
         // the stream id only on success.
         id = writeIMSStore.createAndGetObjectGUID(po);
         eventType = EventType.VLSI_IM_STREAM_ADDED;
      } catch (DataLayerException e) {
         String errorMessage = "Unable to create image management stream";
         LOGGER.trace(errorMessage, e);
         // The DAL cause is logged only at trace level; the caller sees just the message key.
         throw new UnexpectedServerException("config.im-stream.create.unexpected.error", null);
      } finally {
         // Runs on success and on every exception thrown inside the try, including the
         // duplicate-name exception. The event therefore keeps its failure type unless creation
         // completed.
         Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
         if (id != null) {
            attrs.put(EventAttribute.PROP_IM_STREAM_ID, id);
         }
         eventLogger.createAndSendEvent(eventType, attrs);
      }
      return id;
   }

   /**
    * Lists streams visible to holders of either view privilege, optionally narrowed by a search
    * filter and by asset-based query parameters. Paging and sorting come from request-scoped
    * utilities.
    */
   public List<ImageManagementStreamInfo> listIMStreams(String virtualCenterId, ImageManagementAssetEnums.CloneType cloneType,
                                                        ImageManagementAssetEnums.ImageType imageType) {

      permissionHelper.enforceAtLeastOnePrivilege(
            "config.im-stream.read.permission.error", null,
            null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));

      // An unknown virtualCenterId fails the request here, instead of quietly yielding an empty
      // list.
      validateIfVCExists(virtualCenterId);


      DALPagedResultControls paginationControls = PaginationUtils.buildDALPagedResultControls();

      SortingUtils.updateDALControlsWithSortingParams(
            paginationControls,
            ImageManagementStreamEntityDefinition.IMS_READ_ENTITY);

      // The total count is taken from the whole store before any filter is applied, so it does not
      // reflect the filtered result.
      QueryContextHolder.setTotalCount(readIMSStore.count());
      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
      AttrFilter filter = null;

      if(searchFilterContext.isPresent()) {
         Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
         try {
            filter = dalFilterHelper.createDalFilter(
                  baseFilter,
                  ImageManagementStreamEntityDefinition.IMS_READ_ENTITY,
                  ImageManagementStreamInfo.class,
                  getCustomDalFilterHandler());
         } catch (NoPossibleResultsException e) {
            LOGGER.debug("There are no im-streams", e);
            // A search filter that can match nothing ends the listing without querying the store.
            return Collections.emptyList();           // early return
         }
      }
      filter = getFilterUsingQueryParams(virtualCenterId, cloneType, imageType, filter);
      // With no query parameters, the query runs with the search filter, which may be null. With
      // any parameter set, a null filter means no asset matched, so the result is empty. For
      // example, virtualCenterId="vc1" with no asset on vc1 makes getFilterUsingQueryParams return
      // null and this branch return an empty list.
      if ((virtualCenterId == null && cloneType == null && imageType == null) || filter != null) {
         List<ImageManagementStreamInfo> result = new ArrayList<>();
         // Try-with-resources closes the paged result. Each row goes through getInfo, which runs
         // extra version and tag queries per stream.
         try (DALObjectStore.DALPagedResult pos = readIMSStore.filter(filter, paginationControls)){
            for (DALObjectStore.DALPartialObject po : pos) {
               result.add(getInfo(po));
            }
         } catch (DataLayerException e) {
            String errorMessage = "Unable to read the requested image management stream entity";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.im-stream.read.unexpected.error", null);
         }
         return PaginationUtils.handlePaginatedResponse(result);
      }
      else {
         return Collections.emptyList();            //early return
      }
   }

   /**
    * A null vcId skips the check. Otherwise all vCenters are loaded and their GUIDs compared to
    * vcId; no match raises EntityNotFoundException, and a directory failure is reported as
    * UnexpectedServerException.
    */
   protected void validateIfVCExists(String vcId) {
      if (vcId != null) {
         try {
            List<VC> vcList = VC_MANAGER.getAll(vdiContext);
            VC vc = vcList.stream()
                  .filter(virtualcenter -> vcId.equals(virtualcenter.getObjectGUID()))
                  .findAny()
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

   /**
    * Public single-stream read with privilege enforcement on.
    */
   public ImageManagementStreamInfo getIMStream(String id) {
      return getIMStream(id, true);
   }

   /**
    * Identity configurer that hands each filter back unchanged; being protected, a subclass can
    * substitute its own.
    */
   protected CustomFilterConfigurer getCustomDalFilterHandler() {
      return (filter -> filter);
   }

   /**
    * With no query parameters, returns the incoming filter untouched. Otherwise every matching
    * asset contributes an equality on its stream GUID; these are ORed together and ANDed with the
    * incoming filter. For example, assets pointing to streams s1 and s2 with search filter F give
    * And(F, Or(guid=s1, guid=s2)). If no asset matches, it returns null.
    */
   private AttrFilter getFilterUsingQueryParams(String virtualCenterId, ImageManagementAssetEnums.CloneType cloneType,
                                                ImageManagementAssetEnums.ImageType imageType,
                                                AttrFilter filter) {
      AttrFilter assetFilter = createFilterForQueryParams(virtualCenterId, cloneType, imageType);
      List<AttrFilter> assetFilters = new ArrayList<>();
      if (assetFilter != null) {
      // The asset query uses no paging controls; every matching asset is read.
      try (DALObjectStore.DALPagedResult pos = readIMAStore.filter(assetFilter)) {
         for (DALObjectStore.DALPartialObject po : pos) {
            assetFilters.add(
               AttrFilter.Equals(ImageManagementStreamEntityDefinition.OBJECT_GUID,
                  (String) po.get(ImageManagementAssetEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID)));
            }
         }
         if (assetFilters.isEmpty()) {
            return null;
         }
         else {
            return filter != null ? AttrFilter.And(filter, AttrFilter.Or(assetFilters))
               : AttrFilter.Or(assetFilters);
         }
      }
      return filter;
   }

   /**
    * ANDs an equality for each non-null parameter and returns null when all three are null. For
    * example, cloneType=X alone gives And([cloneType=X]).
    */
   private AttrFilter createFilterForQueryParams(String virtualCenterId, ImageManagementAssetEnums.CloneType cloneType,
                                                 ImageManagementAssetEnums.ImageType imageType) {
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
      if (filters.isEmpty()) {
         return null;
      }
      return AttrFilter.And(filters);
   }

   /**
    * Passing checkPrivileges=false lets internal callers skip the permission check.
    */
   public ImageManagementStreamInfo getIMStream(String id, boolean checkPrivileges) {
      if (checkPrivileges) {
         permissionHelper.enforceAtLeastOnePrivilege(
               "config.im-stream.read.permission.error", null,
               id,
               List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
      }

      DALObjectStore.DALPartialObject po = null;
      try {
         po = readIMSStore.getByObjectGUID(id);
      } catch (ObjectNotFound e) {
         // handleIMSEntityNotFound always throws, so po is never null when getInfo runs.
         handleIMSEntityNotFound(id, e);
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read the requested image management stream entity";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("config.im-stream.read.unexpected.error", null);
      }
      return getInfo(po);
   }

   /**
    * Refuses to delete a stream that any version still references, then deletes it and records a
    * deleted or failed event.
    */
   public void deleteIMStream(String id) {
      permissionHelper.enforcePrivileges("config.im-stream.delete.permission.error", null, id, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

      EventType eventType = EventType.VLSI_IM_STREAM_DELETE_FAILED;
      try {
         // Versions are checked before deleting, so an in-use stream is left intact and the event
         // stays DELETE_FAILED.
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
         // id comes from the caller and may be null, in which case the event carries no stream id.
         if (id != null) {
            attrs.put(EventAttribute.PROP_IM_STREAM_ID, id);
         }
         eventLogger.createAndSendEvent(eventType, attrs);
      }
   }

   /**
    * Loads the stream from the write store first, so an unknown id reports not-found before the
    * name is checked. Every field below is replaced from the spec rather than merged with stored
    * values.
    */
   public void updateIMStream(String id, ImageManagementStreamUpdateSpec updateSpec) {
      permissionHelper.enforcePrivileges("config.im-stream.update.permission.error", null, id, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
      EventType eventType = EventType.VLSI_IM_STREAM_UPDATE_FAILED;
      try {
         LOGGER.debug("Updating a image management stream with name: {}", updateSpec.getName());
         DALObjectStore.DALPartialObject po = writeIMSStore.getByObjectGUID(id);
         // Excluding the stream's own id lets an update keep its current name. Renaming s1 to
         // "Win10" while s2 is "win10" counts one match and raises a conflict.
         validateStreamName(id, updateSpec.getName());
         po.set(ImageManagementStreamEntityDefinition.INFO_NAME, updateSpec.getName());
         po.set(ImageManagementStreamEntityDefinition.INFO_DESCRIPTION, updateSpec.getDescription());
         po.set(ImageManagementStreamEntityDefinition.INFO_STATUS, updateSpec.getStatus());
         po.set(ImageManagementStreamEntityDefinition.INFO_PUBLISHER, updateSpec.getPublisher());
         po.set(ImageManagementStreamEntityDefinition.INFO_SOURCE, updateSpec.getSource());
         po.set(ImageManagementStreamEntityDefinition.INFO_ADDL_DETAILS, updateSpec.getAdditionalDetails());
         po.set(ImageManagementStreamEntityDefinition.INFO_OS, updateSpec.getOperatingSystem());
         // Persists all field changes in one write; the success event type is set only after it
         // returns.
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
    * Always throws, so callers can treat the call as ending their control flow; the store's cause
    * is logged at trace level only.
    */
   private void handleIMSEntityNotFound(String id, ObjectNotFound e) {
      String errorMessage = "Requested image management stream entity does not exist";
      LOGGER.trace(errorMessage, e);
      throw new EntityNotFoundException("config.im-stream.find.error", null, id);
   }

   /**
    * Maps stored attributes into the REST model, then computes the derived usable flag, which is
    * not stored.
    */
   private ImageManagementStreamInfo getInfo(DALObjectStore.DALPartialObject po) {
      ImageManagementStreamInfo info = new ImageManagementStreamInfo();
      MappingUtils.read(info, ImageManagementStreamEntityDefinition.IMS_READ_ENTITY, po);
      info.setUsable(isIMSUsable(info));
      return info;
   }

   /**
    * determines whether a stream has any available versions or not, which also have tags associated
    */

   private Boolean isIMSUsable(ImageManagementStreamInfo info) {
      // Streams in any other status are unusable without querying versions or tags.
      if (info.getStatus() != ImageManagementStreamEnums.Status.AVAILABLE && info.getStatus() != ImageManagementStreamEnums.Status.PARTIALLY_AVAILABLE) {
         return false;
      }
      return checkIfStreamHasAvailableVersions(info.getId());
   }

   /**
    * Scans this stream's versions and returns true at the first AVAILABLE or PARTIALLY_AVAILABLE
    * version with at least one tag. For example, v1 AVAILABLE with no tags, then v2
    * PARTIALLY_AVAILABLE with two tags, returns true at v2; no qualifying version returns false.
    */
   private boolean checkIfStreamHasAvailableVersions(String id) {
      try (DALObjectStore.DALPagedResult results = readIMVStore.filter(
            AttrFilter.Equals(
                  ImageManagementVersionEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID, id))) {
         for (DALObjectStore.DALPartialObject imVersionsPo : results) {
            ImageManagementVersionEnums.Status status = (ImageManagementVersionEnums.Status) imVersionsPo.get(ImageManagementVersionEntityDefinition.INFO_STATUS);
            if (status == ImageManagementVersionEnums.Status.AVAILABLE || status == ImageManagementVersionEnums.Status.PARTIALLY_AVAILABLE) {
               String imVersionId = (String) imVersionsPo.get(ImageManagementVersionEntityDefinition.OBJECT_GUID);
               if (checkIfVersionHasTagAssociated(imVersionId)) {
                  return true;
               }
            }
         }
         return false;
      }
   }

   private boolean checkIfVersionHasTagAssociated(String imVersionId) {
      AttrFilter filter = AttrFilter.Equals(ImageManagementTagEntityDefinition.IMAGE_MANAGEMENT_VERSION_ID, imVersionId);
      try {
         // Any failure while counting tags is treated as no tags, so that version does not make
         // the stream usable.
         int count = readIMTStore.countWithFilter(filter);
         return count > 0;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Counts streams whose name matches ignoring case; a non-null id excludes that stream from the
    * count. Any remaining match raises EntityAlreadyExistsException naming the "name" field.
    */
   private void validateStreamName(String id, String name) {
      AttrFilter filter = AttrFilter.EqualsIgnoreCase(ImageManagementStreamEntityDefinition.INFO_NAME, name);
      if (id != null) {
         filter = AttrFilter.And(filter, AttrFilter.NotEquals(ImageManagementStreamEntityDefinition.OBJECT_GUID, id));
      }
      int count = readIMSStore.countWithFilter(filter);
      if (count > 0) {
         throw new EntityAlreadyExistsException("config.im-stream.already.exists.error", new Object[]{"name"});
      }
   }

   private void checkIfStreamHasVersions(String imsId) {
      try (DALObjectStore.DALPagedResult results = readIMVStore.filter(
            AttrFilter.Equals(
                  ImageManagementVersionEntityDefinition.IMAGE_MANAGEMENT_STREAM_ID, imsId))) {
         // Any version referencing the stream blocks deletion, whatever its status; hasMore serves
         // only as an existence check.
         if (results.hasMore()) {
            throw new EntityInUseException("config.im-stream.delete.in.use.error", null);
         }
      }
   }
}
