/*
 * Serves App Volumes Manager calls by delegating to versioned read and write operation objects
 * built once in the constructor: one pair for the V1 model types and one for V2. Each update first
 * reads the current record through the matching reader and passes it to the writer together with
 * the requested changes. Farm assignment and unassignment check privileges here, then update each
 * farm in turn through the farm service and collect one bulk result per farm. A certificate
 * override rebuilds a full V2 update spec from the stored record, so only the certificate part is
 * new.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerHelper;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerReadOperation;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerReadOperationV1;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerReadOperationV2;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerWriteOperation;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerWriteOperationV2;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerCreateSpec;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerCreateSpecV2;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerInfo;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerInfoV2;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerUpdateSpec;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.CertificateData;
import com.solbevo.vdi.rest.config.model.ServerSpec;
import com.solbevo.vdi.rest.inventory.service.FarmService;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppVolumesManagerService  {
	/**
	 * The four operation objects are created in the constructor rather than injected. All of them
	 * share the same DAL context, permission helper and manager helper, so V1 and V2 calls read
	 * and write the same stored data.
	 */
	private final AppVolumesManagerReadOperation<AppVolumesManagerInfo> appVolumesManagerReadOperationV1;
	private final AppVolumesManagerReadOperation<AppVolumesManagerInfoV2> appVolumesManagerReadOperationV2;
	private final AppVolumesManagerWriteOperation<AppVolumesManagerCreateSpec, AppVolumesManagerUpdateSpec, AppVolumesManagerInfo> appVolumesManagerWriteOperationV1;
	private final AppVolumesManagerWriteOperation<AppVolumesManagerCreateSpecV2, AppVolumesManagerUpdateSpecV2, AppVolumesManagerInfoV2> appVolumesManagerWriteOperationV2;
	private final FarmService farmService;
	private final AppVolumesManagerHelper appVolumesManagerHelper;
	private final PermissionHelper permissionHelper;
	

	/**
	 * Every operation object gets the DAL context, permission helper and manager helper. Only the
	 * two writers also receive the event logger. The order of constructor arguments differs
	 * between the reader and writer classes.
	 */
	@Autowired
	public AppVolumesManagerService(DefaultDALContext defaultDALContext, RestEventLogger eventLogger,
			PermissionHelper permissionHelper, KeyAgreementService keyAgreementService, FarmService farmService,
			AppVolumesManagerHelper appVolumesManagerHelper) {
		
		this.appVolumesManagerReadOperationV1 = 
				new AppVolumesManagerReadOperationV1<AppVolumesManagerInfo>(defaultDALContext, permissionHelper, appVolumesManagerHelper);
		this.appVolumesManagerReadOperationV2 = 
				new AppVolumesManagerReadOperationV2<AppVolumesManagerInfoV2>(defaultDALContext, permissionHelper, appVolumesManagerHelper);
		this.appVolumesManagerWriteOperationV1 = 
				new AppVolumesManagerWriteOperationV1<AppVolumesManagerCreateSpec, AppVolumesManagerUpdateSpec, AppVolumesManagerInfo>(
						permissionHelper, eventLogger, defaultDALContext, appVolumesManagerHelper);
		this.appVolumesManagerWriteOperationV2 = 
				new AppVolumesManagerWriteOperationV2<AppVolumesManagerCreateSpecV2, AppVolumesManagerUpdateSpecV2, AppVolumesManagerInfoV2> (
						permissionHelper, eventLogger, defaultDALContext, appVolumesManagerHelper);

		this.farmService = farmService;
		this.appVolumesManagerHelper = appVolumesManagerHelper;
		this.permissionHelper = permissionHelper;

	}


	/**
	 * getAppVolumesManager runs before the writer is called, so the writer receives the current V1
	 * info as a snapshot alongside the update spec.
	 */
	public void updateAppVolumesManager(String id, AppVolumesManagerUpdateSpec updateSpec) {
		appVolumesManagerWriteOperationV1.updateAppVolumesManager(id, updateSpec, getAppVolumesManager(id));
	}


	public String addAppVolumesManager(AppVolumesManagerCreateSpec spec) {
		return appVolumesManagerWriteOperationV1.addAppVolumesManager(spec);
	}


	public List<AppVolumesManagerInfo> listAppVolumesManagers() {
		return appVolumesManagerReadOperationV1.listAppVolumesManagers();
	}


	public AppVolumesManagerInfo getAppVolumesManager(String id) {
		return appVolumesManagerReadOperationV1.getAppVolumesManager(id);
	}


	public void deleteAppVolumesManager(String id) {
		appVolumesManagerWriteOperationV1.deleteAppVolumesManager(id);
	}


	public List<BulkItemResponseInfo> assignFarms(String appVolumesManagerId, Set<String> farmIds) {
		// The returned object is discarded. The lookup is made only for its effect, ahead of the
		// privilege check and before any farm is updated.
		appVolumesManagerHelper.findAppVolumesManager(appVolumesManagerId);

		// POOL_MANAGEMENT is required on at least one folder, not on every folder holding one of
		// the listed farms.
		permissionHelper.enforcePrivilegesOnAtleastOneFolder(
				"inventory.farm.update.permission.error", null,
				java.util.List.of(AdminPrivilege.POOL_MANAGEMENT));

		// The result list holds one entry per farm id, in the set's iteration order. An empty set
		// returns an empty list without calling the farm service. Results are collected as they
		// come unless a farm service call throws.
		List<BulkItemResponseInfo> res = new ArrayList<>();
		for(String farmId: farmIds) {
			res.add(farmService.updateFarmAppVolumesManagerInfo(farmId, appVolumesManagerId));
		}
		return res;
	}


	/**
	 * Unlike assignFarms, no manager id is given or looked up here. Before any farm is detached,
	 * the caller needs GLOBAL_CONFIG_VIEW and POOL_MANAGEMENT on some folder.
	 */
	public List<BulkItemResponseInfo> unassignFarms(Set<String> farmIds) {
		permissionHelper.enforcePrivileges(
				"config.app-volumes-manager.read.permission.error", 
				null, null, java.util.List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
		
		permissionHelper.enforcePrivilegesOnAtleastOneFolder(
				"inventory.farm.update.permission.error", null,
				java.util.List.of(AdminPrivilege.POOL_MANAGEMENT));

		List<BulkItemResponseInfo> res = new ArrayList<>();
		for(String farmId: farmIds) {
			res.add(farmService.unassignFarmAppVolumesManagerInfo(farmId));
		}
		return res;
	}


	/**
	 * This method makes no privilege check of its own and hands the id straight to the helper.
	 */
	public void pushCertificatesToAvm(String id) {
		appVolumesManagerHelper.pushClusterCertificatesToAvm(id);
	}


	public CertificateData validateAVMCertificate(ServerSpec spec) {
		// Only GLOBAL_CONFIG_VIEW is checked before the helper validates the certificate of the
		// server described by the spec.
		permissionHelper.enforcePrivileges(
				"config.app-volumes-manager.read.permission.error", 
				null, null, java.util.List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
		return appVolumesManagerHelper.validateAVMCertificate(spec);
	}


	public List<AppVolumesManagerInfoV2> listAppVolumesManagersV2() {
		return appVolumesManagerReadOperationV2.listAppVolumesManagers();
	}


	public AppVolumesManagerInfoV2 getAppVolumesManagerV2(String id) {
		return appVolumesManagerReadOperationV2.getAppVolumesManager(id);
	}


	public String addAppVolumesManagerV2(AppVolumesManagerCreateSpecV2 spec) {
		return appVolumesManagerWriteOperationV2.addAppVolumesManager(spec);
	}


	public void updateAppVolumesManagerV2(String id, AppVolumesManagerUpdateSpecV2 updateSpec) {
		// This follows the V1 update pattern with the V2 reader and writer, so V2-only fields of
		// the stored record reach the writer.
		appVolumesManagerWriteOperationV2.updateAppVolumesManager(id, updateSpec, getAppVolumesManagerV2(id));
	}


	public void overrideCertificate(String id,
			AppVolumesManagerUpdateSpecV2.CertificateOverrideData certificateOverrideData) {
		// The URL, username, password and port are copied from the stored record into a fresh V2
		// update spec. The update therefore reapplies the current connection values, and only the
		// certificate override data comes from the caller.
		DALObjectStore.DALPartialObject po = appVolumesManagerHelper.findAppVolumesManager(id);
		AppVolumesManagerDTO dto = appVolumesManagerHelper.createAppVolumesManagerDTO(po);
		AppVolumesManagerUpdateSpecV2 updateSpec = new AppVolumesManagerUpdateSpecV2();
		updateSpec.setServerName(dto.getUrl());
		updateSpec.setUsername(dto.getUsername());
		// Reading the stored password's characters can throw SecurityManagerException. That
		// exception is turned into an UnexpectedServerException with a certificate-read message
		// key, and no update is attempted.
		try {
			updateSpec.setPassword(dto.getPassword().getChars());
		} catch (SecurityManagerException e) {
			throw new UnexpectedServerException("config.app-volumes-manager.certificates.read.error",
					null);
		}
		updateSpec.setPort(dto.getPort());
		updateSpec.setCertificateOverride(certificateOverrideData);
		// This goes through updateAppVolumesManagerV2, so the record is read a second time, as V2
		// info, before the write.
		updateAppVolumesManagerV2(id, updateSpec);
	}

}
