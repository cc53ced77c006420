/*
 * Extends the V1 farm monitor read so each farm's info also carries an access group id, an AVM
 * accessibility flag and the applications the farm's AVM reports as missing. postProcessInfo first
 * lets V1 fill the model, then resolves the farm's access group DN to a folder GUID. It uses the
 * DN-to-id map from inventoryHelper and falls back to AdamFolderManager for DNs not in it. Last,
 * it turns the tracker's pipe-separated list of missing exe paths into application infos through
 * applicationPoolUtil.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.entity.FarmMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.FarmHealthMissingApplicationInfo;
import com.solbevo.vdi.rest.monitor.model.FarmMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.service.RDSServerMonitorService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FarmMonitorReadOperationV2<T extends FarmMonitorInfoV2> extends FarmMonitorReadOperationV1<T> {
    /**
     * Connection context passed to AdamFolderManager when a folder DN has no id in the map.
     */
    private final VDIContext vdiContext;
    protected final InventoryHelper inventoryHelper;

    public FarmMonitorReadOperationV2(DefaultDALContext context, ApplicationPoolUtil applicationPoolUtil,
                                      RDSServerMonitorService rdsServerMonitorService,
                                      VDIContext vdiContext,
                                      InventoryHelper inventoryHelper,
                                      PermissionHelper permissionHelper) {
        super(context, applicationPoolUtil, rdsServerMonitorService, permissionHelper);
        this.vdiContext = vdiContext;
        this.inventoryHelper = inventoryHelper;
    }

    @Override
    protected T createModel() {
        // Unchecked cast; it is correct only while T is FarmMonitorInfoV2 itself, so a subclass
        // that narrows T must override this method.
        return (T) new FarmMonitorInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject trackerPO, DALObjectStore.DALPartialObject ldapPO) {
        super.postProcessInfo(info, trackerPO, ldapPO);

        // An ADAM failure leaves the access group id unset and is only logged at debug level, so
        // the rest of the farm info is still returned.
        try {
            info.setAccessGroupId(getAccessGroupId(info, ldapPO));
        } catch (ADAMServerException e) {
            LOGGER.debug("unable to fetch access group id");
        }
        // With no tracker data, AVM accessibility and missing applications stay at the model's
        // defaults.
        if (trackerPO != null) {
            Map<String, String> missingAppsByAVMMap = trackerPO.get(FarmMonitorEntityDefinition.MISSING_AV_APPS_MAP);
            if (missingAppsByAVMMap == null) {
                missingAppsByAVMMap = new HashMap<>();
            }

            Integer avmAccessible = trackerPO.get(FarmMonitorEntityDefinition.AVM_ACCESSIBLE);
            // The tracker stores the flag as an integer: only exactly 1 means accessible, and
            // null, 0 or any other value gives false.
            boolean isAvmAccessible = avmAccessible != null && avmAccessible == 1;
            info.setAvmAccessible(isAvmAccessible);

            String appVolumesManagerGuid = ldapPO.get(FarmEntityDefinition.APP_VOLUMES_MANAGER_GUID);
            // Missing apps are keyed by the manager GUID, so a farm without a GUID skips the
            // lookup.
            if (StringUtils.isNotEmpty(appVolumesManagerGuid)) {
                String missingApps = missingAppsByAVMMap.get(appVolumesManagerGuid);
                if (StringUtils.isNotEmpty(missingApps)) {
                    // The pipe is escaped because split takes a regex; for example "a.exe|b.exe"
                    // yields [a.exe, b.exe].
                    List<String> missingAvAppExes = Arrays.asList(missingApps.split("\\|"));
                    populateMissingAVAppHealth(info.getId(), info, missingAvAppExes);
                }
            }
        }
    }

    private String getAccessGroupId(T info, DALObjectStore.DALPartialObject ldapPO) throws ADAMServerException {
        return getFolderId(ldapPO.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN), inventoryHelper.prepareAdamFolderDnToIdMap());
    }

    private String getFolderId(String folderDn, Map<String, String> dnToIdMap) {
        // computeIfAbsent stores a resolved GUID back into the map, so a DN repeated within the
        // same map is looked up only once.
        return dnToIdMap.computeIfAbsent(folderDn, k -> {
            try {
                return AdamFolderManager.getInstance().getFolderObjectGUID(vdiContext, folderDn);
            } catch (ADAMServerException exp) {
                // A lookup failure is rethrown as UnexpectedServerException, with the ADAM error
                // as its cause.
                throw new UnexpectedServerException("inventory.access-group.read.unexpected.error", null, exp); 
            }
        });
    }

    /**
     * Passes one shared list to applicationPoolUtil for each missing exe path; the list is set on
     * the model only when non-empty, so an empty result leaves the field as it was.
     */
    private void populateMissingAVAppHealth(String id, T farmHealthInfo, List<String> missingAppExes) {
        List<FarmHealthMissingApplicationInfo> missingApplications = new ArrayList<>();
        for (String missingAppExe : missingAppExes) {
            applicationPoolUtil.addApplicationInfoPresentByExePath(id, missingAppExe, missingApplications);
        }

        if (!missingApplications.isEmpty()) {
            farmHealthInfo.setMissingApplicationInfos(missingApplications);
        }
    }
}
