/*
 * Lists the folder paths of one datastore in one virtual center for a REST API, and finds a single
 * path by its id. The caller must hold global or VC config view privilege. The virtual center is
 * resolved from its GUID, and the datastore must be in that VC's cache before its folder tree is
 * fetched from the VC. A recursive walk gathers paths into a set and skips some roots and leaves.
 * Each kept path becomes a DatastorePathInfo whose id is built from the VC id, the datastore moid
 * and the path.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.DatastoreEnums;
import com.solbevo.vdi.rest.external.model.DatastorePathInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IDatastoreFolderContainer;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryDatastoreNode;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DatastorePathService {

	private static final Logger LOGGER = Logger.getLogger(DatastorePathService.class);
	private static final String MSG = "Requested datastore does not exist";
	private final PermissionHelper permissionHelper;
	private VDIContext vdiContext;

	@Autowired
	public DatastorePathService(final PermissionHelper permissionHelper, final VDIContext vdiContext) {
		this.permissionHelper = permissionHelper;
		this.vdiContext = vdiContext;
	}

	/**
	 * Lists the paths of the given datastore in the given virtual center.
	 * 
	 * @return list of datastore paths
	 */
	public List<DatastorePathInfo> listDatastorePaths(final String vcenterId, final String datastoreId) {
		// The privilege check runs first, so a caller without either privilege fails before any
		// ADAM or VC lookup.
		this.permissionHelper.enforceAtLeastOnePrivilege("external.datastore-path.read.permission.error", null, null,
				List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
		IVirtualCenter virtualCenter = new VirtualCenter();

		try {
			// The caching manager and the ADAM lookup are keyed by the CN, not by the GUID the
			// caller passed.
			String vcCn = VirtualCenterUtil.getCnFromVcGuid(this.vdiContext, vcenterId);
			final VC vc = (VC) AdamVCManager.getInstance().getById(this.vdiContext, vcCn);
			final var cachedDS = VcCachingManager.getInstance(vcCn).getDatastore(datastoreId);
			if (cachedDS == null) {
				// The datastore is reported as not found only after this connection test returns;
				// anything the test throws goes to the catch blocks below.
				virtualCenter.testVcConnection(this.vdiContext, vcCn);
				LOGGER.debug(DatastorePathService.MSG);
				throw new EntityNotFoundException("external.datastore-path.datastore.find.error", null, datastoreId);
			}
			var root = virtualCenter.getDatastorePaths(vc, datastoreId);
			// When the VC returns no tree, the result is an empty list rather than an error.
			if (root == null) {
				return Collections.emptyList();
			}
			return getDatastorePathInfos(vcenterId, root, cachedDS);
		} catch (ADAMServerException e) {
			LOGGER.error("Unable to prepare Virtual Center Information.", e);
			throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
		} catch (UnexpectedServerException | VCServerException | VCUnexpectedFault e) {
			throw new UnexpectedServerException("external.datastore-path.read.unexpected.error", null, e);
		}
	}

	/**
	 * Rebuilds the full list on every call and returns the first entry whose id equals
	 * datastorePathId. Returns null if none match, including when datastorePathId is null.
	 */
	public DatastorePathInfo getDatastorePathInfo(String datastorePathId, String datastoreId, String vcenterId) {
		return listDatastorePaths(vcenterId, datastoreId).stream()
				.filter(datastorePathInfo -> datastorePathInfo.getId().equals(datastorePathId))
				.findFirst().orElse(null);
	}

	private List<DatastorePathInfo> getDatastorePathInfos(final String vcenterId, InventoryDatastoreNode root,
			final CachedDatastore datastore) {
		final List<DatastorePathInfo> datastorePathInfos = new ArrayList<>();
		// The set drops duplicate full paths, so the order of the returned list is not defined.
		final Set<String> datastorePaths = new HashSet<>();

		final String summaryType = datastore.getSummaryType();
		// On VSAN or VVOL datastores the root path itself is not offered, but its descendants
		// still are.
		final boolean isInvalidRoot = DatastoreEnums.DatastoreFileSystemType.VSAN.name().equalsIgnoreCase(summaryType)
				|| DatastoreEnums.DatastoreFileSystemType.VVOL.name().equalsIgnoreCase(summaryType);
		addDSPaths(datastorePaths, root, isInvalidRoot);

		for (final String pathInDatastore : datastorePaths) {
			final DatastorePathInfo datastorePathInfo = new DatastorePathInfo();
			datastorePathInfo.setPath(pathInDatastore);
			datastorePathInfo
					.setId(RestStringUtils.generateUUIDString(vcenterId, datastore.getMoid(), pathInDatastore));
			datastorePathInfos.add(datastorePathInfo);
		}
		return datastorePathInfos;
	}

	private static void addDSPaths(final Set<String> datastorePaths, final IDatastoreFolderContainer nodeFolder,
			final boolean isInvalidRoot) {
		// isInvalidRoot affects only the top call, because every recursive call passes false.
		boolean compatible = !isInvalidRoot;
		final IDatastoreFolderContainer[] childFolders = nodeFolder.getChildFolders();
		final String fullPath = nodeFolder.getFullPath();
		if (childFolders == null || childFolders.length == 0) {
			// leaf node

			// Replica folders are not compatible
			if (nodeFolder.getFolderName().startsWith("replica-")) {
				compatible = false;
			}
			// Internal vmdk files are not compatible
			if (fullPath.endsWith("-internal.vmdk")) {
				compatible = false;
			}
			// vdm disposable files are not compatible
			if (fullPath.contains("-vdm-disposable-")) {
				compatible = false;
			}
			// vmdk files are not compatible
			if (fullPath.endsWith("vmdk")) {
				compatible = false;
			}

			if (compatible) {
				datastorePaths.add(fullPath);
			}

		} else {
			// non-leaf node
			if (compatible) {
				datastorePaths.add(fullPath);
			}
			for (final IDatastoreFolderContainer childNodeFolder : childFolders) {
				addDSPaths(datastorePaths, childNodeFolder, false);
			}
		}
	}
}
