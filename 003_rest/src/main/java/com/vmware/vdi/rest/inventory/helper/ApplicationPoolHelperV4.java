/*
 * Extends the v3 application pool helper with App Volumes Manager shortcut data. Read, create,
 * update and validation first delegate to ApplicationPoolHelperV3. Create and update then call
 * populateAVMAppInfo when a non-blank shortcut id is given. That method resolves the farm's App
 * Volumes Manager, fetches the shortcut and its included package data, and writes the shortcut id,
 * the package GUID and the file type associations into the partial object. Create takes the farm
 * id from its spec, while update relies on the per-thread value stored earlier through setFarmId.
 * The diff handler reports changes to the cloud-brokered flag and the shortcut id.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.InvalidCredentialsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.DiffUtils;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.helper.AppVolumesManagerHelper;
import com.vmware.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolCreateSpecV3;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV3;
import com.vmware.vdi.rest.inventory.model.ApplicationSupportedFileTypesData;
import com.vmware.vdi.servercommon.appvolumesmanager.AppVolumesManagerClient;
import com.vmware.vdi.servercommon.appvolumesmanager.AppVolumesManagerDTO;
import com.vmware.vdi.servercommon.appvolumesmanager.entity.AppShortcutResponse;
import com.vmware.vdi.servercommon.appvolumesmanager.entity.Datum;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.AppVolumesManagerException;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.UnauthorizedException;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.UserLockedException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/***
 * Version v4 class with common functionality for the application pool REST API
 */
@Component
public class ApplicationPoolHelperV4<T extends ApplicationPoolInfoV4, S extends ApplicationPoolCreateSpecV3, U extends ApplicationPoolUpdateSpecV3>
      implements ApplicationPoolHelper<T, S, U> {
   private static final Logger log = Logger.getLogger(ApplicationPoolHelperV4.class);
   private final FarmOperationsHelper farmOperationsHelper;
   private final AppVolumesManagerHelper appVolumesManagerHelper;
   /**
    * The read, create, update and validation methods call this v3 helper before adding anything,
    * so v3 attributes and checks always run first; getDiffHandler does not use it.
    */
   private final ApplicationPoolHelperV3 applicationPoolHelperV3;
   /**
    * Mutable state on a Spring component; postProcessUpdate reads the value that setFarmId stored
    * for the current thread, so setFarmId must be called before an update that carries a shortcut
    * id, or the lookup runs with whatever farm this thread set last (or null).
    */
   private final ThreadLocal<String> farmId = new ThreadLocal<>();

   @Autowired
   public ApplicationPoolHelperV4(FarmOperationsHelper farmOperationsHelper,
                                  AppVolumesManagerHelper appVolumesManagerHelper, ApplicationPoolHelperV3 applicationPoolHelperV3) {
      this.farmOperationsHelper = farmOperationsHelper;
      this.appVolumesManagerHelper = appVolumesManagerHelper;
      this.applicationPoolHelperV3 = applicationPoolHelperV3;
   }

   @Override
   public void postProcessRead(T info, DALObjectStore.DALPartialObject po) {
      // V3 fields are filled first, then the stored shortcut id is copied unchanged onto the info.
      applicationPoolHelperV3.postProcessRead(info, po);
      info.setAvmShortcutId((String) po.get(ApplicationPoolEntityDefinition.APP_SHORTCUT_ID));
   }

   @Override
   public void postProcessCreate(S spec, DALObjectStore.DALPartialObject po) {
      applicationPoolHelperV3.postProcessCreate(spec, po);
      // A blank shortcut id skips the App Volumes lookup entirely, so the pool keeps only its v3
      // attributes; here the farm id comes straight from the create spec.
      if (!RestStringUtils.isBlank(spec.getAvmShortcutId())) {
         populateAVMAppInfo(spec.getAvmShortcutId(), spec.getFarmId(), po);
      }
   }

   @Override
   public void postProcessUpdate(U spec, DALObjectStore.DALPartialObject po) {
      applicationPoolHelperV3.postProcessUpdate(spec, po);
      // The update spec supplies no farm id to this call, so the per-thread value from getFarmId
      // is used; it must have been set on this same thread, because a ThreadLocal is not visible
      // to other threads.
      if (!RestStringUtils.isBlank(spec.getAvmShortcutId())) {
         populateAVMAppInfo(spec.getAvmShortcutId(), getFarmId(), po);
      }
   }

   @Override
   public DiffUtils.DiffHandler getDiffHandler() {
      // Compares an existing pool info with an update spec; the casts require exactly these model
      // types. Only fields that differ are appended to the builder.
      return new DiffUtils.DiffHandler() {
         @Override
         public <T1, T2> void handle(DiffBuilder builder, T1 oldModel, T2 newModel) {
            if (((ApplicationPoolInfoV4) oldModel).isCloudBrokered()
                  != ((ApplicationPoolUpdateSpecV3) newModel).isCloudBrokered()) {
               builder.append("cloudBrokered",
                     ((ApplicationPoolInfoV4) oldModel).isCloudBrokered(),
                     ((ApplicationPoolUpdateSpecV3) newModel).isCloudBrokered());
            }
            // Objects.equals treats two nulls as equal, so leaving an empty shortcut id empty
            // records nothing, while null against a value is recorded as a change.
            if(!Objects.equals(((ApplicationPoolInfoV4) oldModel).getAvmShortcutId(),((ApplicationPoolUpdateSpecV3) newModel).getAvmShortcutId())) {
               builder.append("avmShortCutId",
                     ((ApplicationPoolInfoV4) oldModel).getAvmShortcutId(),
                     (((ApplicationPoolUpdateSpecV3) newModel).getAvmShortcutId()));
            }
         }
      };
   }

   @Override
   public void validateCreateSpec(S spec) {
      applicationPoolHelperV3.validateCreateSpec(spec);
   }

   @Override
   public void validateUpdateSpec(U spec) {
      applicationPoolHelperV3.validateUpdateSpec(spec);
   }

   /**
    * The shortcut id is written before any remote call, so if a later step throws, po already
    * holds the shortcut id but not the package GUID or file types.
    */
   public void populateAVMAppInfo(String avmShortCutId, String farmID, DALObjectStore.DALPartialObject po) {

      po.set(ApplicationPoolEntityDefinition.APP_SHORTCUT_ID, avmShortCutId);
      // Resolves farm to App Volumes Manager GUID, then to the stored manager record, then to a
      // DTO whose URL is also used when reporting manager errors.
      String avmGuid = farmOperationsHelper.getAppVolumesManagerGUID(farmID);
      DALObjectStore.DALPartialObject avmPo = appVolumesManagerHelper.findAppVolumesManager(avmGuid);
      AppVolumesManagerDTO dto = appVolumesManagerHelper.createAppVolumesManagerDTO(avmPo);
      List<Datum> shortCutData = null;
      List<Datum> packageData = null;
      try {
         AppShortcutResponse response = AppVolumesManagerClient.getInstance().getAppVolumesAppPackage(dto, avmShortCutId);
         shortCutData = response.getData();
         packageData = response.getIncludeData();
      } catch (AppVolumesManagerException e) {
         // If the handler returns without throwing, both lists stay null and the emptiness check
         // below raises the invalid-shortcut error.
         appVolumesManagerHelper.handleAppVolumesManagerException(dto.getUrl(), e);
      } catch (UnauthorizedException e) {
         log.trace("Unable to connect to App Volumes Manager", e);
         // Credential problems become InvalidCredentialsException, with separate message keys for
         // bad credentials and for a locked user.
         throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error", null);
      } catch (UserLockedException e) {
         log.trace("Unable to connect to App Volumes Manager because user is locked ", e);
         throw new InvalidCredentialsException("config.app-volumes-manager.user.locked.error", null);
      }

      // Both the shortcut data and the included package data must be non-empty; either one missing
      // is reported as an invalid shortcut.
      if (shortCutData == null|| shortCutData.isEmpty() || packageData == null || packageData.isEmpty()) {
         throw new UnexpectedServerException("config.app-volumes-manager.invalid.shortcut.error", null);
      }
      // Find the package id of the shortcut, then look up the package GUID in the included data.
      Integer packageId = null;
      for (Datum d : shortCutData) {
         // Datum ids are compared as strings with the requested shortcut id, and the first match
         // supplies the package id.
         if (d.getId().equals(avmShortCutId)) {
            packageId = d.getAttributes().getAppPackageId();
            break;
         }
      }
      if (packageId == null) {
         throw new UnexpectedServerException("config.app-volumes-manager.invalid.shortcut.error", null);
      }

      String avmAppGUID = null;
      for (Datum d : packageData) {
         // Included data ids are strings, so the numeric package id is converted first; for
         // package id 42 the included datum with id "42" supplies the product GUID.
         if (d.getId().equals(Integer.toString(packageId))) {
            avmAppGUID = d.getAttributes().getAppProductGuid();
            break;
         }
      }

      if (avmAppGUID == null) {
         log.error("AVM appPackageGUID not found for AVM ShortCutId {}", avmShortCutId);
         throw new UnexpectedServerException("config.app-volumes-manager.invalid.shortcut.error", null);
      }
      // Stored only after both the shortcut and the package lookups succeed.
      po.set(ApplicationPoolEntityDefinition.AVM_APP_GUID, avmAppGUID);

      // File Type Associations
      Map<String, String> extensionMap = new HashMap<>();
      // Associations are keyed by type name, so when a type name repeats, the friendly name of the
      // last such entry in packageData order wins.
      for (Datum d : packageData) {
         if (d.getType().equals("file_type_associations")) {
            extensionMap.put(d.getAttributes().getTypeName(), d.getAttributes().getFriendlyName());
         }
      }

      // One entry per distinct type name becomes the FILE_TYPES value; a package with no
      // associations yields an empty set.
      Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> fileTypeSet = new HashSet<>();
      for (Map.Entry<String, String> entry : extensionMap.entrySet()) {
         ApplicationSupportedFileTypesData.ApplicationFileTypeData data = new ApplicationSupportedFileTypesData.ApplicationFileTypeData();
         data.setType(entry.getKey());
         data.setDescription(entry.getValue());
         fileTypeSet.add(data);
      }
      po.set(ApplicationPoolEntityDefinition.FILE_TYPES, fileTypeSet);
   }
   /**
    * Stores the value for the calling thread only, and it stays there until this thread calls
    * setFarmId again.
    */
   public void setFarmId(String farmId) {
      this.farmId.set(farmId);
   }

   public String getFarmId() {
      return farmId.get();
   }
}
