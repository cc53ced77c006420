/*
 * Adds App Volumes Manager shortcut handling on top of the V3 cloud-brokered rules. Read copies
 * the stored shortcut id into the info. Create and update call populateAVMAppInfo when they get a
 * non-blank shortcut id. That method finds the farm's manager, fetches the shortcut and its
 * package, and stores the shortcut id, the package's product GUID and its file type associations
 * on the partial object. Create takes the farm id from the spec, while update reads the
 * thread-local set by setFarmId on the same thread.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.InvalidCredentialsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerHelper;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.model.ApplicationSupportedFileTypesData;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerClient;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerDTO;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.AppShortcutResponse;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.Datum;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.AppVolumesManagerException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UnauthorizedException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UserLockedException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationPoolHelperV4<T extends ApplicationPoolInfoV4, S extends ApplicationPoolCreateSpecV3, U extends ApplicationPoolUpdateSpecV3>
      implements ApplicationPoolHelper<T, S, U> {

   private static final Logger log = Logger.getLogger(ApplicationPoolHelperV4.class);

   private final FarmOperationsHelper farmOperationsHelper;
   private final AppVolumesManagerHelper appVolumesManagerHelper;
   private final ApplicationPoolHelperV3 applicationPoolHelperV3;

   /**
    * Per-thread farm id, so concurrent requests through this shared bean do not see each other's
    * farm; it reads null on a thread that never called setFarmId.
    */
   private final ThreadLocal<String> farmId = new ThreadLocal<>();
   
   @Autowired
   public ApplicationPoolHelperV4(final FarmOperationsHelper farmOperationsHelper,
         final AppVolumesManagerHelper appVolumesManagerHelper,
         final ApplicationPoolHelperV3 applicationPoolHelperV3) {
      this.farmOperationsHelper = farmOperationsHelper;
      this.appVolumesManagerHelper = appVolumesManagerHelper;
      this.applicationPoolHelperV3 = applicationPoolHelperV3;
   }

   @Override
   public void postProcessRead(final T info, final DALObjectStore.DALPartialObject po) {
      // V3 runs first so the cloud-brokered flag is copied as well.
      applicationPoolHelperV3.postProcessRead(info, po);
      info.setAvmShortcutId(po.get(ApplicationPoolEntityDefinition.APP_SHORTCUT_ID));
   }

   @Override
   public void postProcessCreate(final S spec, final DALObjectStore.DALPartialObject po) {
      applicationPoolHelperV3.postProcessCreate(spec, po);
      // A blank shortcut id skips the manager lookup, leaving the stored App Volumes fields as
      // they were.
      if (!RestStringUtils.isBlank(spec.getAvmShortcutId())) {
         populateAVMAppInfo(spec.getAvmShortcutId(), spec.getFarmId(), po);
      }
   }

   @Override
   public void postProcessUpdate(final U spec, final DALObjectStore.DALPartialObject po) {
      applicationPoolHelperV3.postProcessUpdate(spec, po);
      if (!RestStringUtils.isBlank(spec.getAvmShortcutId())) {
         // If setFarmId was not called on this thread, the farm lookup receives null.
         populateAVMAppInfo(spec.getAvmShortcutId(), getFarmId(), po);
      }
   }

   @Override
   public DiffUtils.DiffHandler getDiffHandler() {
      // Compares the cloud-brokered flag as V3 does, plus the shortcut id; casts require a V4 info
      // as old model and a V3 update spec as new.
      return new DiffUtils.DiffHandler() {

         @Override
         public <T1, T2> void handle(final DiffBuilder builder, final T1 oldModel, final T2 newModel) {
            if (((ApplicationPoolInfoV4) oldModel).isCloudBrokered() != ((ApplicationPoolUpdateSpecV3) newModel)
                  .isCloudBrokered()) {
               builder.append("cloudBrokered", ((ApplicationPoolInfoV4) oldModel).isCloudBrokered(),
                     ((ApplicationPoolUpdateSpecV3) newModel).isCloudBrokered());
            }
            // Objects.equals compares nulls without failing, so going from null to a shortcut id
            // records a change under avmShortCutId.
            if (!Objects.equals(((ApplicationPoolInfoV4) oldModel).getAvmShortcutId(),
                  ((ApplicationPoolUpdateSpecV3) newModel).getAvmShortcutId())) {
               builder.append("avmShortCutId", ((ApplicationPoolInfoV4) oldModel).getAvmShortcutId(),
                     ((ApplicationPoolUpdateSpecV3) newModel).getAvmShortcutId());
            }
         }

      };
   }

   @Override
   public void validateCreateSpec(final S spec) {
      applicationPoolHelperV3.validateCreateSpec(spec);
   }

   @Override
   public void validateUpdateSpec(final U spec) {
      applicationPoolHelperV3.validateUpdateSpec(spec);
   }

   /**
    * Resolves farm to manager GUID, then to the stored manager object, then to a DTO used to call
    * the manager for the shortcut and its included package data. Any missing piece ends in
    * UnexpectedServerException with the invalid-shortcut key.
    */
   public void populateAVMAppInfo(final String avmShortCutId, final String farmID,
         final DALObjectStore.DALPartialObject po) {
      // The shortcut id is set before any remote call, so the object already holds it if a later
      // step throws.
      po.set(ApplicationPoolEntityDefinition.APP_SHORTCUT_ID, avmShortCutId);
      final String avmGuid = farmOperationsHelper.getAppVolumesManagerGUID(farmID);
      final DALObjectStore.DALPartialObject avmPo = appVolumesManagerHelper.findAppVolumesManager(avmGuid);
      final AppVolumesManagerDTO dto = appVolumesManagerHelper.createAppVolumesManagerDTO(avmPo);

      List<Datum> shortCutData = null;
      List<Datum> packageData = null;

      // Manager errors go to the helper's handler. Unauthorized and locked users become
      // InvalidCredentialsException with separate message keys. If the handler returns, the lists
      // stay null and the check below throws.
      try {
         final AppShortcutResponse response = AppVolumesManagerClient.getInstance().getAppVolumesAppPackage(dto,
               avmShortCutId);
         shortCutData = response.getData();
         packageData = response.getIncludeData();
      } catch (final AppVolumesManagerException e) {
         appVolumesManagerHelper.handleAppVolumesManagerException(dto.getUrl(), e);
      } catch (final UnauthorizedException e) {
         log.trace("Unable to connect to App Volumes Manager", e);
         throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error", null);
      } catch (final UserLockedException e) {
         log.trace("Unable to connect to App Volumes Manager because user is locked ", e);
         throw new InvalidCredentialsException("config.app-volumes-manager.user.locked.error", null);
      }

      // Both lists are needed: shortcut data gives the package id, and include data gives the
      // product GUID and the file types.
      if (shortCutData == null || shortCutData.isEmpty() || packageData == null || packageData.isEmpty()) {
         throw new UnexpectedServerException("config.app-volumes-manager.invalid.shortcut.error", null);
      }

      Integer packageId = null;
      // The first shortcut whose id matches wins, and its attributes give the package id.
      for (final Datum d : shortCutData) {
         if (d.getId().equals(avmShortCutId)) {
            packageId = d.getAttributes().getAppPackageId();
            break;
         }
      }
      if (packageId == null) {
         throw new UnexpectedServerException("config.app-volumes-manager.invalid.shortcut.error", null);
      }

      String avmAppGUID = null;
      for (final Datum d : packageData) {

         // Include-data ids are strings, so the integer package id is converted before comparing:
         // package 42 matches datum id "42".
         if (d.getId().equals(Integer.toString(packageId))) {
            avmAppGUID = d.getAttributes().getAppProductGuid();
            break;
         }
      }
      if (avmAppGUID == null) {
         log.error("AVM appPackageGUID not found for AVM ShortCutId {}", avmShortCutId);
         throw new UnexpectedServerException("config.app-volumes-manager.invalid.shortcut.error", null);
      }

      po.set(ApplicationPoolEntityDefinition.AVM_APP_GUID, avmAppGUID);

      // Keyed by type name, so two associations with the same type keep only the later friendly
      // name.
      final Map<String, String> extensionMap = new HashMap<>();

      for (final Datum d : packageData) {
         // Only datums of type file_type_associations count; other included entries, such as the
         // package itself, are skipped.
         if (d.getType().equals("file_type_associations")) {
            extensionMap.put(d.getAttributes().getTypeName(), d.getAttributes().getFriendlyName());
         }
      }
      // One entry per distinct type, stored as a set that replaces FILE_TYPES on the object.
      final Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> fileTypeSet = new HashSet<>();
      for (final Map.Entry<String, String> entry : extensionMap.entrySet()) {
         final ApplicationSupportedFileTypesData.ApplicationFileTypeData data =
               new ApplicationSupportedFileTypesData.ApplicationFileTypeData();
         data.setType(entry.getKey());
         data.setDescription(entry.getValue());
         fileTypeSet.add(data);
      }
      po.set(ApplicationPoolEntityDefinition.FILE_TYPES, fileTypeSet);
   }

   /**
    * Must be called on the thread that later runs postProcessUpdate, before that call.
    */
   public void setFarmId(final String farmId) {
      this.farmId.set(farmId);
   }

   public String getFarmId() {
      return farmId.get();
   }
}
