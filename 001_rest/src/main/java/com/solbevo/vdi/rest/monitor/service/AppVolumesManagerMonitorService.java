/*
 * Builds monitoring views of App Volumes Manager records in two response shapes, V1 and V2. Each
 * public method first enforces the global configuration view privilege. It then reads every
 * connection-server tracker record from a separate store, grouping them by the manager id carried
 * in each tracker's object id and filling a side map of manager versions. Only after that are
 * manager records read and each combined with its group and version. Status and description come
 * from the group's statuses; a manager with no group leaves them unset and gets a null
 * connection-server list.
 */
package com.solbevo.vdi.rest.monitor.service;

import static com.solbevo.vdi.rest.config.entity.AppVolumesManagerEntityDefinition.OBJECT_GUID;
import static com.solbevo.vdi.rest.config.entity.AppVolumesManagerEntityDefinition.SERVERNAME;
import static com.solbevo.vdi.rest.monitor.entity.AppVolumesManagerMonitorEntityDefinition.AVM_VERSION;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.AppVolumesManagerEntityDefinition;
import com.solbevo.vdi.rest.monitor.entity.AppVolumesManagerMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.AppVolumesManagerMonitorEnums.AppVolumesManagerStatus;
import com.solbevo.vdi.rest.monitor.model.AppVolumesManagerMonitorEnums.AppVolumesManagerStatusDescription;
import com.solbevo.vdi.rest.monitor.model.AppVolumesManagerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.AppVolumesManagerMonitorInfoV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppVolumesManagerMonitorService {

	private static final Logger LOGGER = Logger.getLogger(AppVolumesManagerMonitorService.class);

	/**
	 * Kept so tracker stores can be opened from it on each call, while the manager store below is
	 * opened once.
	 */
	private final DefaultDALContext dalContext;
	private final DALObjectStore avmStore;
	private final PermissionHelper permissionHelper;

	@Autowired
	public AppVolumesManagerMonitorService(DefaultDALContext ctx, PermissionHelper permissionHelper) {
		// The manager store is bound once from the read entity definition; its record object ids
		// are the keys used for tracker groups and versions.
		this.avmStore = AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_READ_ENTITY.getObjectStore(ctx);
		this.dalContext = ctx;
		this.permissionHelper = permissionHelper;
	}

	/**
	 * Lists the monitor info for all App Volumes Managers.
	 *
	 * @return all AVM monitor info.
	 */
	public List<AppVolumesManagerMonitorInfo> listAppVolumesManagerMonitorInfo() {
		// Checked before any store read, so a caller lacking the privilege fails without touching
		// data.
		enforceMonitorPermission();

		List<AppVolumesManagerMonitorInfo> result = new ArrayList<>();

		// Filled as a side effect of getConnectionServerInfos, keyed by manager object id; it must
		// be populated before managers are mapped.
		Map<String, String> appVolumesManagerVersionMap = new HashMap<>();
		// A null id groups trackers for every manager, so each manager listed below finds its own
		// group by lookup.
		Map<String, List<AppVolumesManagerMonitorInfo.AppVolumesManagerMonitorConnectionServer>> guidToCsData = getConnectionServerInfos(
				AppVolumesManagerMonitorInfo.AppVolumesManagerMonitorConnectionServer.class, null,
				AppVolumesManagerMonitorEntityDefinition.AVM_CS_COMMON_ENTITY_DEFINITION, appVolumesManagerVersionMap);

		// Try-with-resources closes the paged result even when mapping a record throws.
		try(DALObjectStore.DALPagedResult pr = avmStore.list()) {
			pr.forEach(po -> result.add(getAppVolumesManagerMonitorInfo(po, guidToCsData, appVolumesManagerVersionMap)));
		}
		return result;
	}

	/**
	 * Gets the monitor info for the given App Volumes Manager.
	 *
	 * @param id
	 *          the AVM ID.
	 * @return the AVM monitor info.
	 */
	public AppVolumesManagerMonitorInfo getAppVolumesManagerMonitorInfo(String id) {
		enforceMonitorPermission();
		try {
			// The manager is looked up first, so an unknown id fails with EntityNotFoundException
			// before any tracker is read.
			DALObjectStore.DALPartialObject po = avmStore.getByObjectGUID(id);

			Map<String, String> appVolumesManagerVersionMap = new HashMap<>();
			// All trackers are still read with a null id; only this manager's group is then picked
			// out by its object id.
			Map<String, List<AppVolumesManagerMonitorInfo.AppVolumesManagerMonitorConnectionServer>> guidToCsData = getConnectionServerInfos(
					AppVolumesManagerMonitorInfo.AppVolumesManagerMonitorConnectionServer.class, null,
					AppVolumesManagerMonitorEntityDefinition.AVM_CS_COMMON_ENTITY_DEFINITION, appVolumesManagerVersionMap);

			return getAppVolumesManagerMonitorInfo(po, guidToCsData, appVolumesManagerVersionMap);
		} catch (ObjectNotFound e) {
			throw new EntityNotFoundException("config.app-volumes-manager.find.error", null, id, e);
		} catch (DataLayerException e) {
			throw new UnexpectedServerException("config.app-volumes-manager.read.unexpected.error", null, e);
		}
	}

	/**
	 * Lists the monitor V2 info for all App Volumes Managers.
	 *
	 * @return list of AVM monitor V2 info.
	 */
	public List<AppVolumesManagerMonitorInfoV2> listAppVolumesManagerMonitorInfoV2() {
		enforceMonitorPermission();

		List<AppVolumesManagerMonitorInfoV2> result = new ArrayList<>();

		Map<String, String> appVolumesManagerVersionMap = new HashMap<>();
		// Same flow as the V1 list, but the V2 tracker definition and element class make
		// MappingUtils fill V2 elements, whose thumbprint and certificate fields drive the V2
		// status.
		Map<String, List<AppVolumesManagerMonitorInfoV2.AppVolumesManagerMonitorConnectionServerV2>> guidToCsData = getConnectionServerInfos(
				AppVolumesManagerMonitorInfoV2.AppVolumesManagerMonitorConnectionServerV2.class, null,
				AppVolumesManagerMonitorEntityDefinition.AVM_CS_COMMON_ENTITY_DEFINITION_V2,
				appVolumesManagerVersionMap);
		try(DALObjectStore.DALPagedResult pr = avmStore.list()) {
			pr.forEach(po -> result.add(getAppVolumesManagerMonitorInfoV2(po, guidToCsData, appVolumesManagerVersionMap)));
		}
		return result;
	}

	/**
	 * Gets the monitor V2 info for the given App Volumes Manager.
	 *
	 * @param id
	 *          the AVM ID.
	 * @return the AVM V2 monitor info.
	 */
	public AppVolumesManagerMonitorInfoV2 getAppVolumesManagerMonitorInfoV2(String id) {
		enforceMonitorPermission();
		try {
			DALObjectStore.DALPartialObject po = avmStore.getByObjectGUID(id);

			Map<String, String> appVolumesManagerVersionMap = new HashMap<>();
			Map<String, List<AppVolumesManagerMonitorInfoV2.AppVolumesManagerMonitorConnectionServerV2>> guideToCsData =
					getConnectionServerInfos(AppVolumesManagerMonitorInfoV2.AppVolumesManagerMonitorConnectionServerV2.class,
																	 null, AppVolumesManagerMonitorEntityDefinition.AVM_CS_COMMON_ENTITY_DEFINITION_V2,
																	 appVolumesManagerVersionMap);

			return getAppVolumesManagerMonitorInfoV2(po, guideToCsData, appVolumesManagerVersionMap);
		} catch (ObjectNotFound e) {
			throw new EntityNotFoundException("config.app-volumes-manager.find.error", null, id, e);
		} catch (DataLayerException e) {
			throw new UnexpectedServerException("config.app-volumes-manager.read.unexpected.error", null, e);
		}
	}

	/**
	 * V1 status is OK with SUCCESS only when every server in the group reports OK; the first
	 * non-OK server stops the scan. For example, statuses OK, ERROR, OK give ERROR and PROBLEM
	 * after the second element. Callers pass only non-empty groups.
	 */
	private void populateAppVolumesManagerMonitorInfoStatus(AppVolumesManagerMonitorInfo info,
			List<AppVolumesManagerMonitorInfo.AppVolumesManagerMonitorConnectionServer> csData) {
		boolean allSuccess = true;
		for (AppVolumesManagerMonitorInfo.AppVolumesManagerMonitorConnectionServer cs : csData) {
			if (!cs.getStatus().equals(AppVolumesManagerStatus.OK)) {
				allSuccess = false;
				break;
			}
		}

		if (allSuccess) {
			info.setStatus(AppVolumesManagerStatus.OK);
			info.setDescription(AppVolumesManagerStatusDescription.SUCCESS);
		} else {
			info.setStatus(AppVolumesManagerStatus.ERROR);
			info.setDescription(AppVolumesManagerStatusDescription.PROBLEM);
		}
	}

	/**
	 * Status is OK only when every connection server reports OK. Each flag is set if any server
	 * of its kind matches. For example, with OK servers A (accepted thumbprint, invalid cert)
	 * then B (valid cert), the description is CERT_INVALID_THUMBPRINT_MATCHED because A set
	 * the flag.
	 */
	private void populateAppVolumesManagerMonitorInfoStatusV2(AppVolumesManagerMonitorInfoV2 info,
			List<AppVolumesManagerMonitorInfoV2.AppVolumesManagerMonitorConnectionServerV2> csData) {
		boolean allSuccess = true;
		boolean invalidCertAndTpMatched = false;
		boolean invalidCertAndTpMatchFailed = false;
		for (AppVolumesManagerMonitorInfoV2.AppVolumesManagerMonitorConnectionServerV2 cs : csData) {
			if (cs.getStatus().equals(AppVolumesManagerStatus.OK)) {
				// Only OK servers can set this flag: thumbprint accepted while the certificate is
				// invalid.
				invalidCertAndTpMatched |= cs.isThumbprintAccepted() && !cs.getCertificate().isValid();
			} else {
				// Only failing servers can set this flag: thumbprint not accepted and certificate
				// invalid.
				invalidCertAndTpMatchFailed |= !cs.isThumbprintAccepted() && !cs.getCertificate().isValid();
				allSuccess = false;
			}
		}

		// The matched flag counts only when all are OK, the failed flag only on error. For
		// example, A failing with an unaccepted thumbprint and invalid certificate plus B OK gives
		// ERROR with CERT_INVALID_THUMBPRINT_MATCH_FAILED.
		if (allSuccess) {
			info.setStatus(AppVolumesManagerStatus.OK);
			info.setDescription(
					invalidCertAndTpMatched ? AppVolumesManagerStatusDescription.CERT_INVALID_THUMBPRINT_MATCHED
							: AppVolumesManagerStatusDescription.SUCCESS);
		} else {
			info.setStatus(AppVolumesManagerStatus.ERROR);
			info.setDescription(
					invalidCertAndTpMatchFailed ? AppVolumesManagerStatusDescription.CERT_INVALID_THUMBPRINT_MATCH_FAILED
							: AppVolumesManagerStatusDescription.PROBLEM);
		}
	}

	/**
	 * Reads every tracker in csEntityDef's store and returns one list per manager id, each element
	 * created reflectively from clazz, so clazz needs a no-argument constructor. Versions are
	 * recorded for every well-formed tracker even when a non-null id filters its group out. A
	 * data-layer failure becomes UnexpectedServerException.
	 */
	private <T extends AppVolumesManagerMonitorInfo.AppVolumesManagerMonitorConnectionServer> Map<String, List<T>> getConnectionServerInfos(
			Class<T> clazz, String id, DALEntityDefinition csEntityDef, Map<String, String> appVolumesManagerVersionMap) {
		Map<String, List<T>> result = new HashMap<>();
		final DALObjectStore csStore = csEntityDef.getObjectStore(dalContext);
		try(DALObjectStore.DALPagedResult pr = csStore.list() ) {
			for (DALObjectStore.DALPartialObject po : pr) {
				// Tracker object IDs have the form "<csId>|<avmId>"
				String[] splitObjectId = po.getObjectId().split("\\|");
				// split drops trailing empty strings, so "cs1|" gives one part and is skipped, as
				// is "a|b|c" with three parts.
				if (splitObjectId.length != 2) {
					LOGGER.debug("Invalid AVM tracker object ID: {} ", po.getObjectId());
					continue;
				}
				String avmId = splitObjectId[1];
				String csId = splitObjectId[0];

				// Placed before the id filter so versions cover all managers; a later tracker for
				// the same manager overwrites the earlier version.
				appVolumesManagerVersionMap.put(avmId, po.get(AVM_VERSION));
				if (id != null && !id.equals(avmId)) {
					continue;
				}
				// Groups are created only when a tracker exists, so a manager without trackers has
				// no key and its lookup returns null.
				List<T> list = result.computeIfAbsent(avmId, k -> new ArrayList<>());
				T csData = null;
				try {
					// Any reflection failure is rethrown as UnexpectedServerException, ending the
					// whole read.
					csData = clazz.getDeclaredConstructor().newInstance();
				} catch (Exception ex) {
					LOGGER.debug("Error while creating new instance", ex);
					throw new UnexpectedServerException("monitor.create.instance.unexpected.error", null, ex);
				}
				// For "cs1|avm7" the element is named cs1 and grouped under avm7; MappingUtils
				// then fills its other fields from the tracker as csEntityDef maps them.
				csData.setName(csId);
				MappingUtils.read(csData, csEntityDef, po);
				list.add(csData);
			}
		} catch (DataLayerException e) {
			LOGGER.debug("Error while accessing AVM monitor result", e);
			throw new UnexpectedServerException("monitor.server.unexpected.error", null, e);
		}
		return result;
	}

	/**
	 * Groups and versions are looked up by the record's object id, while the reported id comes
	 * from the OBJECT_GUID attribute. Version is null when no tracker named this manager.
	 */
	private AppVolumesManagerMonitorInfo getAppVolumesManagerMonitorInfo(DALObjectStore.DALPartialObject po,
																																	Map<String, List<AppVolumesManagerMonitorInfo.AppVolumesManagerMonitorConnectionServer>> guidToCsData,
																																	Map<String, String> appVolumesManagerVersionMap) {
		String avmGuid = po.getObjectId();
		AppVolumesManagerMonitorInfo info = new AppVolumesManagerMonitorInfo();
		info.setUrl(po.get(SERVERNAME));
		info.setId(po.get(OBJECT_GUID));
		info.setVersion(appVolumesManagerVersionMap.get(avmGuid));

		List<AppVolumesManagerMonitorInfo.AppVolumesManagerMonitorConnectionServer> csData = guidToCsData.get(avmGuid);
		// An empty or missing group leaves status and description unset; the list, possibly null,
		// is set either way.
		if (!CollectionUtils.isEmpty(csData)) {
			populateAppVolumesManagerMonitorInfoStatus(info, csData);
		}
		info.setConnectionServers(csData);

		return info;
	}

	/**
	 * Same mapping as the V1 builder, producing V2 info and deriving status with the V2 rules.
	 */
	private AppVolumesManagerMonitorInfoV2 getAppVolumesManagerMonitorInfoV2(DALObjectStore.DALPartialObject po,
			Map<String, List<AppVolumesManagerMonitorInfoV2.AppVolumesManagerMonitorConnectionServerV2>> guidToCsData,
			Map<String, String> appVolumesManagerVersionMap) {
		String avmGuid = po.getObjectId();
		AppVolumesManagerMonitorInfoV2 info = new AppVolumesManagerMonitorInfoV2();
		info.setUrl(po.get(SERVERNAME));
		info.setId(po.get(OBJECT_GUID));
		info.setVersion(appVolumesManagerVersionMap.get(avmGuid));

		List<AppVolumesManagerMonitorInfoV2.AppVolumesManagerMonitorConnectionServerV2> csData = guidToCsData
				.get(avmGuid);
		if (!CollectionUtils.isEmpty(csData)) {
			populateAppVolumesManagerMonitorInfoStatusV2(info, csData);
		}
		info.setConnectionServersV2(csData);

		return info;
	}

	/**
	 * Every public method calls this first; it requires GLOBAL_CONFIG_VIEW and passes the manager
	 * read-permission message key for the failure.
	 */
	private void enforceMonitorPermission() {
		permissionHelper.enforcePrivileges("config.app-volumes-manager.read.permission.error", null, null,
				List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
	}
}
