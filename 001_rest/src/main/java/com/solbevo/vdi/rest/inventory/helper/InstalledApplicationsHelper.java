/*
 * Turns application discovery results into REST models, and checks whether given executable paths
 * are installed on the machines of a pool or farm. listInstalledApplications can narrow discovery
 * to App Volumes application GUIDs, then maps each discovered application, with its file types and
 * other file types, into an InstalledApplicationInfo. validateInstalledApplications reads the
 * pool's machine set under its read lock and asks discovery to verify the paths. It then turns the
 * per-server results into a map from each missing path to the server DNs that lack it, and maps
 * those DNs to machine GUIDs. Discovery failures become UnexpectedServerException, while an
 * unknown pool or an empty machine set becomes BadPayloadException.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.commonobjects.InstalledApplication;
import com.solbevo.vdi.commonobjects.OtherFileType;
import com.solbevo.vdi.desktoptracker.ApplicationDiscoverySupport;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.InformationBase;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerHelper;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.ApplicationSupportedFileTypesData;
import com.solbevo.vdi.rest.inventory.model.InstalledApplicationInfo;
import com.solbevo.vdi.rest.inventory.model.InstalledApplicationValidationInfo;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.sessionclientapi.ApplicationDiscovery;
import com.solbevo.vdi.sessionclientapi.ApplicationDiscoveryException;
import com.solbevo.vdi.sessionclientapi.NoServersAvailableException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InstalledApplicationsHelper {

    private static final Logger LOGGER = Logger.getLogger(InstalledApplicationsHelper.class);

    private final AppVolumesManagerHelper appVolumesManagerHelper;

    @Autowired
    public InstalledApplicationsHelper(AppVolumesManagerHelper appVolumesManagerHelper) {
        this.appVolumesManagerHelper = appVolumesManagerHelper;
    }

    /**
     * When the App Volumes manager GUID is blank, the GUID set stays null and discovery gets null.
     * A null list from discovery gives an empty result rather than an error.
     */
    public List<InstalledApplicationInfo> listInstalledApplications(String dn, String appVolumesManagerGUID) {
        try {
            Set<String> avAppGuidSet = null;
            if (StringUtils.isNotBlank(appVolumesManagerGUID)) {
                avAppGuidSet = appVolumesManagerHelper.getAvAppsGuidSet(appVolumesManagerGUID);
            }
            List<InstalledApplication> installedApplicationList = ApplicationDiscoverySupport.getInstance().listApplicationsOnServerGroup(dn,
                    avAppGuidSet);

            if (installedApplicationList == null) {
                return Collections.<InstalledApplicationInfo>emptyList();
            }
            return populateDiscoveredApplicationBaseList(installedApplicationList);
        } catch (NoServersAvailableException e) {
            LOGGER.trace("No machines/servers available for application discovery.", e);
            throw new UnexpectedServerException("inventory.installed-applications.read.servers.unavailable.error", null);
        } catch (ApplicationDiscoveryException e) {
            throw new UnexpectedServerException("inventory.installed-applications.read.unexpected.error", null, e);
        }
    }

    /**
     * Builds one InstalledApplicationInfo per discovered application, in the order discovery
     * returned them.
     */
    private List<InstalledApplicationInfo> populateDiscoveredApplicationBaseList(List<InstalledApplication> installedApplicationList) {
        List<InstalledApplicationInfo> appDataList = new ArrayList<InstalledApplicationInfo>();

        for (InstalledApplication installedApp : installedApplicationList) {
            InstalledApplicationInfo appInfo = new InstalledApplicationInfo();
            appInfo.setName(installedApp.getDisplayName());
            appInfo.setExecutablePath(installedApp.getExecutablePath());
            appInfo.setPublisher(installedApp.getPublisher());
            appInfo.setVersion(installedApp.getVersion());
            populateFileTypes(installedApp, appInfo);
            populateOtherFileTypes(installedApp, appInfo);
            appDataList.add(appInfo);
        }

        return appDataList;
    }

    /**
     * Each extension map key becomes a type and its value the description, and an empty or null
     * description is left unset. A null map leaves fileTypes unset on the model rather than
     * setting an empty set. Entries go into a HashSet, so their order is lost and entries equal
     * under the model's equals collapse into one.
     */
    private void populateFileTypes(InstalledApplication installedApp, InstalledApplicationInfo appInfo) {
        Map<String, String> extensions = installedApp.getExtensions();
        if (extensions != null) {
            Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> fileTypes = new HashSet<ApplicationSupportedFileTypesData.ApplicationFileTypeData>();
            for (Map.Entry<String, String> extension : extensions.entrySet()) {
                ApplicationSupportedFileTypesData.ApplicationFileTypeData fileTypeData = new ApplicationSupportedFileTypesData.ApplicationFileTypeData();
                fileTypeData.setType(extension.getKey());
                if (!StringUtils.isEmpty(extension.getValue())) {
                    fileTypeData.setDescription(extension.getValue());
                }
                fileTypes.add(fileTypeData);
            }
            appInfo.setFileTypes(fileTypes);
        }
    }

    /**
     * Works like populateFileTypes, except that each raw type string is converted through
     * ApplicationPoolEnums.OtherFileType.getValueOf and the value and friendly name become the
     * name and description. A null list leaves otherFileTypes unset.
     */
    private void populateOtherFileTypes(InstalledApplication installedApp, InstalledApplicationInfo appInfo) {
        List<OtherFileType> otherFileTypes = installedApp.getOtherFileTypes();
        if (otherFileTypes != null) {
            Set<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData> otherFileTypesData = new HashSet<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData>();
            for (OtherFileType otherFileType : otherFileTypes) {
                ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData otherFileTypeData = new ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData();
                otherFileTypeData.setType(ApplicationPoolEnums.OtherFileType.getValueOf(otherFileType.getType()));
                otherFileTypeData.setName(otherFileType.getValue());
                otherFileTypeData.setDescription(otherFileType.getFriendlyName());
                otherFileTypesData.add(otherFileTypeData);
            }
            appInfo.setOtherFileTypes(otherFileTypesData);
        }
    }

    /**
     * poolOrFarmId is used only in the trace message. poolOrFarmDn selects both the pool and the
     * server group to verify against.
     */
    public List<InstalledApplicationValidationInfo> validateInstalledApplications(String poolOrFarmId, String poolOrFarmDn,
            List<String> applicationExePaths) {
        try {
            PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformation(poolOrFarmDn);
            // A DN with no PoolInformation is reported as an unsupported RDS desktop pool payload
            // error, not as a server error.
            if (poolInfo == null) {
                throw new BadPayloadException("inventory.installed-applications.desktop-pool.rds.unsupported.error", null);
            }

            // We need to verify on a single host only in case of non-farm NG-VC pools.
            boolean verifyOnSingleHost = !poolInfo.isFarm() && poolInfo.getPoolType().isNgvcProvisioned();

            Set<MachineInformation> machineInfos = null;
            // Machines are read only if the read lock is granted, and finally releases the lock
            // even if getMachines throws. If the lock is refused, machineInfos stays null and the
            // request fails below as having no machines.
            if (poolInfo.lockForRead()) {
                try {
                    machineInfos = poolInfo.getMachines();
                } finally {
                    poolInfo.releaseReadLock();
                }
            }
            if (machineInfos == null || machineInfos.isEmpty()) {
                String errorMessage = "Cannot validate installed applications since there are no registered RDSServers/machines.";
                LOGGER.trace(errorMessage);
                throw new BadPayloadException("inventory.installed-applications.validate.servers.unavailable.error", null);
            }

            return verifyAppsOnServers(poolOrFarmDn, applicationExePaths, machineInfos, verifyOnSingleHost);
        } catch (ApplicationDiscoveryException e) {
            String errorMessage = "ApplicationDiscoveryException while trying to validate installed applications " + poolOrFarmId;
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.installed-applications.read.unexpected.error", null, e);
        }
    }

    /**
     * The output always follows the order of applicationPaths, with one entry per path. Null
     * results, or results with no path explicitly reported missing, mark every path SUCCESS
     * without building the DN-to-GUID map.
     */
    private List<InstalledApplicationValidationInfo> verifyAppsOnServers(String dn, List<String> applicationPaths,
            Set<MachineInformation> machineInfos, boolean verifyOnSingleHost) throws ApplicationDiscoveryException {
        ApplicationDiscoverySupport appDiscovery = ApplicationDiscoverySupport.getInstance();

        Map<String, Map<String, ApplicationDiscovery.VerificationResult>> verificationResults = appDiscovery.verifyApplicationsOnServerGroup(dn,
                applicationPaths, verifyOnSingleHost);

        if (verificationResults == null) {
            return applicationPaths.stream()
                    .map(appPath -> prepareInstalledApplicationValdiationInfo(appPath, null, null,
                            new InstalledApplicationValidationInfo()))
                    .collect(Collectors.toList());
        }

        // Map of missing apps with the list of server DNs they are missing on
        Map<String, List<String>> missingAppToServerDNsMap = populateMissingAppToServerDNsMap(verificationResults);

        if (missingAppToServerDNsMap.size() == 0) {
            return applicationPaths.stream()
                    .map(appPath -> prepareInstalledApplicationValdiationInfo(appPath, null, null,
                            new InstalledApplicationValidationInfo()))
                    .collect(Collectors.toList());
        }

        // Server DNs from the verification results must equal a machine's normalized DN for its
        // GUID to be found. Collectors.toMap throws IllegalStateException if two machines share a
        // normalized DN.
        Map<String, String> serverDnToGuid = machineInfos.stream()
                .collect(Collectors.toMap(InformationBase::getNormalizedItemDn, MachineInformation::getMachineObjectGUID));

        // Paths absent from the missing map get a null server list and therefore SUCCESS.
        return applicationPaths.stream()
                .map(appPath -> prepareInstalledApplicationValdiationInfo(appPath, missingAppToServerDNsMap.get(appPath), serverDnToGuid,
                        new InstalledApplicationValidationInfo()))
                .collect(Collectors.toList());
    }

    /**
     * Turns server DN to path to result into path to missing server DNs. For example,
     * {S1:{a.exe:false, b.exe:true}, S2:{a.exe:false}} gives {a.exe:[S1, S2]}, and b.exe does not
     * appear.
     */
    private Map<String, List<String>> populateMissingAppToServerDNsMap(
            Map<String, Map<String, ApplicationDiscovery.VerificationResult>> verificationResults) {
        Map<String, List<String>> missingAppToServerDNsMap = new HashMap<>();
        verificationResults.forEach((serverDN, appResults) -> appResults.forEach((appExePath, verificationResult) -> prepareMissingAppsToServerDnsMap(
                missingAppToServerDNsMap, serverDN, appExePath, verificationResult)));

        return missingAppToServerDNsMap;
    }

    private void prepareMissingAppsToServerDnsMap(Map<String, List<String>> missingAppToServerDNsMap, String serverDN, String appExePath,
            ApplicationDiscovery.VerificationResult verificationResult) {
        // Only an explicit false counts as missing, so a null installed flag is treated like an
        // installed one.
        if (Boolean.FALSE.equals(verificationResult.getInstalled())) {
            List<String> serverDNs = missingAppToServerDNsMap.computeIfAbsent(appExePath, k -> new ArrayList<>());
            serverDNs.add(serverDN);
        }
    }

    /**
     * serverDnToGuid is read only when serverDns is non-null, which happens only on the last call
     * path, where the map is built. DNs without a GUID entry are dropped, so a NOT_INSTALLED entry
     * can carry an empty ID list.
     */
    private InstalledApplicationValidationInfo prepareInstalledApplicationValdiationInfo(String appPath, List<String> serverDns,
            Map<String, String> serverDnToGuid, InstalledApplicationValidationInfo installedApplicationValidationInfo) {
        installedApplicationValidationInfo.setApplicationExePath(appPath);
        if (serverDns == null) {
            installedApplicationValidationInfo.setStatus(InventoryEnums.ApplicationInstallationStatus.SUCCESS);
        } else {
            installedApplicationValidationInfo.setStatus(InventoryEnums.ApplicationInstallationStatus.NOT_INSTALLED);
            List<String> serverIds = serverDns.stream().filter(serverDnToGuid::containsKey).map(serverDnToGuid::get)
                    .collect(Collectors.toList());
            installedApplicationValidationInfo.setMachineOrRdsServerIds(serverIds);
        }
        return installedApplicationValidationInfo;
    }
}
