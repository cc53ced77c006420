/*
 * Manages agent installer package records in the data store. Packages can be registered from an
 * https-hosted metadata file, from a UNC share path read through a local admin message, or from
 * metadata supplied directly in the request; they can also be unregistered and read in three API
 * versions. Every write entry point checks the auto-upgrade feature flag, a privilege and the
 * license before doing any work. The register paths then all pass through the private
 * registerAgentInstallerPackage, which rejects duplicate installer URLs, serializes the metadata
 * to XML, creates the stored object and sends an event. I/O failures go through handleIOException,
 * which maps them to REST exceptions, and reads are delegated to three version-specific helpers
 * built in the constructor.
 */
package com.solbevo.vdi.rest.inventory.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTaskTrackerEntity;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTrackerHelper;
import com.solbevo.vdi.common.admin.AdminException;
import com.solbevo.vdi.common.admin.AdminUtils;
import com.solbevo.vdi.common.winauth.UserContext;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LCMPreCheckHelper;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.AgentAutoUpgradeEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.AgentInstallerPackageMetadataDTO;
import com.solbevo.vdi.rest.inventory.helper.AgentInstallerPackageReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.AgentInstallerPackageReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.AgentInstallerPackageReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.AgentInstallerPackageSSLHelper;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerMetadataRegisterSpec;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerMetadataRegisterSpecV2;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerPackageInfo;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerPackageInfoV2;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerPackageInfoV3;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerPackageRegisterResponseInfo;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerPackageRegisterSpec;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerPackageRegisterSpecV2;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeEnums;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Handles registering and unregistering agent installer packages as well as
 * reading one or all agent installer
 * packages from DB.
 */
@Service
public class AgentInstallerPackageService {

    private static final Logger log = Logger.getLogger(AgentInstallerPackageService.class);

    /**
     * Store for installer package records, taken from the read entity definition; used for
     * duplicate counting, creation, lookup by GUID and deletion.
     */
    private final DALObjectStore agentInstallerStore;
    private final LicenseHelper licenseHelper;
    private final PermissionHelper permissionHelper;
    private final RestEventLogger restEventLogger;
    /**
     * One read helper per API version, each with its own typed filter and sorting helpers so list
     * results are filtered and sorted against that version's info model.
     */
    private final AgentInstallerPackageReadOperationV1<AgentInstallerPackageInfo> agentInstallerPackageReadOperationV1;
    private final AgentInstallerPackageReadOperationV2<AgentInstallerPackageInfoV2> agentInstallerPackageReadOperationV2;
    private final AgentInstallerPackageReadOperationV3<AgentInstallerPackageInfoV3> agentInstallerPackageReadOperationV3;


    @Autowired
    public AgentInstallerPackageService(final DefaultDALContext defaultDALContext, final LicenseHelper licenseHelper,
                                        final PermissionHelper permissionHelper, final RestEventLogger restEventLogger,
                                        final FilterHelper<AgentInstallerPackageInfo> filterHelper,
                                        final SortingHelper<AgentInstallerPackageInfo> sortingHelper,
                                        final FilterHelper<AgentInstallerPackageInfoV2> filterHelperV2,
                                        final SortingHelper<AgentInstallerPackageInfoV2> sortingHelperV2,
                                         final FilterHelper<AgentInstallerPackageInfoV3> filterHelperV3,
                                         final SortingHelper<AgentInstallerPackageInfoV3> sortingHelperV3) {
        // The read helpers are constructed here rather than injected, and share the same DAL
        // context, license helper and permission helper as the write paths.
        this.agentInstallerStore = AgentAutoUpgradeEntityDefinition.AGENT_INSTALLER_READ_ENTITY.getObjectStore(defaultDALContext);
        this.licenseHelper = licenseHelper;
        this.permissionHelper = permissionHelper;
        this.restEventLogger = restEventLogger;
        this.agentInstallerPackageReadOperationV1 = new AgentInstallerPackageReadOperationV1<>(defaultDALContext,
                licenseHelper, permissionHelper,
                filterHelper, sortingHelper);
        this.agentInstallerPackageReadOperationV2 = new AgentInstallerPackageReadOperationV2<>(defaultDALContext,
                licenseHelper, permissionHelper,
                filterHelperV2, sortingHelperV2);
        this.agentInstallerPackageReadOperationV3 = new AgentInstallerPackageReadOperationV3<>(defaultDALContext,
                licenseHelper, permissionHelper,
                filterHelperV3, sortingHelperV3);

    }

        /**
         * This method Register Agent Installer Package
         * @param registerSpec - details of the agent installer package
         * @return - Agent Installer Register Response info
         */
    public AgentInstallerPackageRegisterResponseInfo registerAgentInstallerPackage(
            final AgentInstallerPackageRegisterSpec registerSpec) {
        // Gate order is feature flag, then inventory administrator privilege, then license; a
        // failing check throws before any network access to the metadata URL.
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceInventoryAdministratorPrivilege();
        enforceAauLicenseFeatureEnabled();

        // The multi-agent feature check needs the agent name from the fetched metadata, so it can
        // only run after the file has been downloaded and parsed.
        AgentInstallerPackageMetadataDTO metadataDto = prepareMetadataDtoFromUrl(registerSpec.getMetadataFileUrl());
        if (metadataDto != null) {
            InventoryUtil.enforceMultiAauFeatureEnabled(metadataDto.getName());
        }
        // Registration through this version is always recorded with the URL path type.
        return registerAgentInstallerPackage(metadataDto, AgentUpgradeEnums.AgentInstallerPackagePath.URL);
    }

    public AgentInstallerPackageRegisterResponseInfo registerAgentInstallerPackageV2(
            final AgentInstallerPackageRegisterSpecV2 registerSpec) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceInventoryAdministratorPrivilege();
        enforceAauLicenseFeatureEnabled();
        AgentInstallerPackageMetadataDTO metadataDto;
        // The metadata file field carries either an https URL or a UNC path; only the URL type is
        // fetched over https, and every other path type is read through the local admin message.
        if(registerSpec.getPathType() == AgentUpgradeEnums.AgentInstallerPackagePath.URL){
            metadataDto = prepareMetadataDtoFromUrl(registerSpec.getMetadataFileUrl());
        }
        else{
            metadataDto = prepareMetadataDtoFromUNC(registerSpec.getMetadataFileUrl());
        }

        // A null DTO falls through to an unexpected-server error naming the path type; a non-null
        // one is stored with the request's path type.
        if (metadataDto != null) {
            InventoryUtil.enforceMultiAauFeatureEnabled(metadataDto.getName());
            return registerAgentInstallerPackage(metadataDto, registerSpec.getPathType());
        }
        throw new UnexpectedServerException("inventory.agent-installer-package.metadata.path.read.unexpected.error", new Object[]{registerSpec.getPathType().name()});
    }

    private AgentInstallerPackageMetadataDTO prepareMetadataDtoFromUrl(final String metadataFileUrl) {
        try{
            // A syntax error here raises MalformedURLException, which handleIOException turns into
            // a bad payload error.
            final URL url = new URL(metadataFileUrl);
            enforceHttpsUrlProtocol(url, "metadata_file_url");
            // Connection setup is delegated to the SSL helper; getInputStream performs the
            // request, so a certificate the helper's connection does not accept surfaces there as
            // SSLHandshakeException.
            final HttpsURLConnection httpsURLConnection = AgentInstallerPackageSSLHelper.getInstance().openConnection(url);
            try (final InputStream inputStream = httpsURLConnection.getInputStream()) {
                // getServerCertificates only works once the connection is established, which is
                // why it is read after getInputStream; its first entry is the peer's own
                // certificate, handed to the DTO factory along with the stream and URL.
                X509Certificate serverCertificate = (X509Certificate) httpsURLConnection.getServerCertificates()[0];
                return AgentInstallerPackageMetadataDTO.constructFromHostedMetadataFile(inputStream, metadataFileUrl, serverCertificate);
            }
        } catch (IOException e) {
                // handleIOException throws on every branch, so the return null below is not
                // reached after an I/O failure.
                handleIOException(metadataFileUrl,e);
        }
        return null;
    }

    private AgentInstallerPackageMetadataDTO prepareMetadataDtoFromUNC(String metadataFileUNC) {
        PropertyBag bag = new PropertyBag();
        PropertyBag resp = new PropertyBag();
        try {
            UserContext userContext = LCMPreCheckHelper.getPrincipalUserVdiContext().getUserContext();
            // The principal's user context has a leading and trailing double quote stripped, and
            // then every space is removed before it is sent; for example "a b" in quotes becomes
            // ab.
            String user = userContext.getUserCtxCopy().replaceAll("^\"|\"$", "");
            bag.add("userCtx", user.replace(" ", ""));
            bag.add("filePath", metadataFileUNC);
            // Either a nonzero return code or an error flag in the response counts as a failure.
            int res = AdminUtils.SendLocalAdminMsg("getAgentInstallerMetadata", bag, resp);
            if (res != 0 || resp.getError()!=0) {
                String errorText = resp.formatError(res);
                log.debug("Error while reading file form UNC path: " + errorText);
                if (errorText != null) {
                    // The two known error texts, compared ignoring case, become bad payload errors
                    // tagged SMB. Any other text, or no text at all, becomes an AdminException,
                    // which the catch at the bottom rewraps as an unexpected-server error.
                    if (errorText.equalsIgnoreCase("Error: Invalid UNC path")) {
                        throw new BadPayloadException("inventory.agent-installer-package.metadata_file_path.invalid.error",
                                new Object[]{AgentUpgradeEnums.AgentInstallerPackagePath.SMB});
                    }
                    else if (errorText.equalsIgnoreCase("Error: Access denied")) {
                        throw new BadPayloadException("inventory.agent-installer-package.metadata_file_path.permission.error",
                                new Object[]{AgentUpgradeEnums.AgentInstallerPackagePath.SMB});
                    } else {
                        throw new AdminException("Failed to retrieve agent installer metadata info: " + errorText);
                    }
                } else {
                    throw new AdminException("Failed to retrieve agent installer metadata info: Unknown error");
                }
            }
            // The installer is taken to sit beside the metadata file: the returned filename is
            // resolved against the parent of the metadata path, so dir/meta.json with filename
            // agent.exe gives dir/agent.exe. Missing response keys default to empty strings.
            String fileName = resp.get("filename","");
            Path parentDir = Path.of(metadataFileUNC).getParent();
            String agentInstallerPath = parentDir.resolve(fileName).toString();
            return AgentInstallerPackageMetadataDTO.constructAgentInstallerPackageMetadataV2(
                    resp.get("version",""),
                    resp.get("build",""),
                    resp.get("filename",""),
                    resp.get("filesize",""),
                    resp.get("checksum",""),
                    agentInstallerPath,
                    resp.get("name",""),
                    resp.get("optionalparameter",""));
        } catch (AdminException e) {
            // The SMB tag tells the client which path type failed, matching the tag used for URL
            // read failures in handleIOException.
            throw new UnexpectedServerException("inventory.agent-installer-package.metadata.path.read.unexpected.error", new Object[]{AgentUpgradeEnums.AgentInstallerPackagePath.SMB}, e);
        }

    }

    /**
     * Ensure that a given URL uses the `https` protocol.
     * @param url URL
     * @param propertyName property name to associate with the error if thrown
     */
    private static void enforceHttpsUrlProtocol(final URL url, final String propertyName) {
        // The comparison ignores case, so HTTPS passes while http or ftp is rejected; propertyName
        // names the offending request field in the error.
        if (!"https".equalsIgnoreCase(url.getProtocol())) {
            throw new BadPayloadException("inventory.agent-installer-package.metadata_file_url.not.https.error",
                    new Object[]{propertyName});
        }
    }

    /**
     * Maps an IOException to a REST error by its concrete type and always throws. Malformed URLs,
     * missing files and invalid field formats are reported as client payload errors. Unknown
     * hosts, untrusted certificates, JSON parse failures and any other I/O error become server
     * errors.
     */
    private void handleIOException(String metadataFileUrl, IOException e){
        if (e instanceof MalformedURLException) {
            log.debug("Malformed URL {}", new Object[]{metadataFileUrl, e});
            throw new BadPayloadException("inventory.agent-installer-package.metadata_file_url.malformed.error", null, e);
        } else if (e instanceof FileNotFoundException) {
            log.debug("File not found {}", new Object[]{metadataFileUrl, e});
            throw new BadPayloadException("inventory.agent-installer-package.metadata_file_path.invalid.error",
                    new Object[]{AgentUpgradeEnums.AgentInstallerPackagePath.URL}, e);
        } else if (e instanceof UnknownHostException) {
            log.debug("Unable to resolve host {}", new Object[]{metadataFileUrl, e});
            throw new UnexpectedServerException("inventory.agent-installer-package.metadata_file_url.unknown.host.error", null, e);
        } else if (e instanceof SSLHandshakeException) {
            log.debug("Server certificate not trusted for {}", new Object[]{metadataFileUrl, e});
            throw new UnexpectedServerException("inventory.agent-installer-package.metadata_file_url.untrusted.certificate.error", null, e);
        } else if (e instanceof JsonParseException) {
            log.debug("Error parsing metadata JSON {}", new Object[]{metadataFileUrl, e});
            throw new UnexpectedServerException("inventory.agent-installer-package.metadata.json.parse.unexpected.error", null, e);
        } else if (e instanceof InvalidFormatException) {
            // This branch rethrows without a debug log, unlike the other branches.
            throw new BadPayloadException("inventory.agent-installer-package.metadata.invalid.format.error", null, e);
        } else {
            log.debug("Unknown error occurred while reading metadata {}", new Object[]{metadataFileUrl, e});
            throw new UnexpectedServerException("inventory.agent-installer-package.metadata.path.read.unexpected.error",
                    new Object[]{AgentUpgradeEnums.AgentInstallerPackagePath.URL}, e);
        }
    }

    private void checkForDuplicateInstallerUrl(AgentInstallerPackageMetadataDTO metadataDto) {
        // Counts stored records whose metadata text contains the installer URL, ignoring case.
        // Because this is a substring match on the whole metadata, any record whose metadata
        // includes the new URL anywhere, in any letter case, counts as a duplicate.
        if (agentInstallerStore.countWithFilter(AttrFilter.ContainsIgnoreCase(AgentAutoUpgradeEntityDefinition.METADATA,
                metadataDto.getAgentInstallerFileUrl())) > 0) {
            throw new EntityAlreadyExistsException("inventory.agent-installer-package.register.already.exists.error",
                    new Object[]{metadataDto.getAgentInstallerFileUrl()});
        }
    }

    private String createPartialObjectAndGetId(String metadataXmlMessage) {
        // A random UUID becomes the object's cn; the id returned to callers is the GUID assigned
        // by the store, not this cn.
        String cn = UUID.randomUUID().toString();
        try {
            DALObjectStore.DALPartialObject agentInstallerPartialObject = agentInstallerStore.createPartialObject(cn);
            agentInstallerPartialObject.set(AgentAutoUpgradeEntityDefinition.METADATA, metadataXmlMessage);
            return agentInstallerStore.createAndGetObjectGUID(agentInstallerPartialObject);
        } catch (ObjectAlreadyExists e) {
            // Both a cn clash and any other data layer failure are reported as the same register
            // error.
            log.debug("Agent installer package with cn {} already exists", new Object[]{cn, e});
            throw new UnexpectedServerException("inventory.agent-installer-package.register.unexpected.error", null, e);
        } catch (DataLayerException e) {
            log.debug("Error occurred while registering agent installer package", e);
            throw new UnexpectedServerException("inventory.agent-installer-package.register.unexpected.error", null, e);
        }
    }

    /**
     * Unregister an agent installer package detail
     * Can take the package id
     * Unregister the package with the specified ID, if not in use
     * @param id of agentInstallerPackage
     */
    public void unregisterAgentInstallerPackage(final String id) {
        // Uses the same gate order as registration: feature flag, inventory administrator
        // privilege, then license.
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceInventoryAdministratorPrivilege();
        enforceAauLicenseFeatureEnabled();
        try {
            DALObjectStore.DALPartialObject partialObject = agentInstallerStore.getByObjectGUID(id);
            // Runs before anything is parsed or deleted, so a package referenced by an unfinished
            // upgrade task is left untouched.
            checkOngoingUpgradesForInstallerPackage(partialObject);
            // The metadata is parsed before the delete because the installer URL is needed for the
            // event and the agent name is needed for the multi-agent feature check.
            AgentInstallerPackageMetadataDTO metadataDto = AgentInstallerPackageMetadataDTO.constructFromMetadataXml(
                    partialObject.get(AgentAutoUpgradeEntityDefinition.METADATA));
            String agentInstallerFileUrl = metadataDto.getAgentInstallerFileUrl();
            InventoryUtil.enforceMultiAauFeatureEnabled(metadataDto.getName());
            partialObject.delete();
            // The event is sent only after the delete has succeeded.
            logEvent(EventType.VLSI_AGENT_INSTALLER_PACKAGE_UNREGISTERED, agentInstallerFileUrl);
        } catch (ObjectNotFound e) {
            // An unknown id becomes a not-found error carrying the id; any other data layer
            // failure becomes an unexpected-server error.
            log.debug("Agent installer package {} was not found", new Object[]{id, e});
            throw new EntityNotFoundException("inventory.agent-installer-package.find.error",
                    null, id, e);
        } catch (DataLayerException e) {
            log.debug("Error occurred while unregistering agent installer package {}", new Object[]{id, e});
            throw new UnexpectedServerException("inventory.agent-installer-package.unregister.unexpected.error",
                    null, e);
        }
    }

    private void enforceInventoryAdministratorPrivilege() {
        permissionHelper.enforcePrivileges("inventory.agent-installer-package.manage.permission.error",
                null,
                List.of(AdminPrivilege.INVENTORY_ADMINISTRATOR));
    }

    private void checkOngoingUpgradesForInstallerPackage(DALObjectStore.DALPartialObject installerPartialObject) {
        // Selects the tracked tasks whose installer package id equals this object's GUID and
        // requires each of them to be COMPLETED. allMatch is true on an empty stream, so a package
        // that no task references passes. For example, two matching tasks where one is COMPLETED
        // and the other is in any other state make allMatch false, and the in-use error is thrown.
        Map<String, AgentAutoUpgradeTaskTrackerEntity> allTasks = AgentAutoUpgradeTrackerHelper.getInstance().getAllTasks();
        if (!allTasks.values().stream()
                .filter(taskTrackerEntity -> installerPartialObject.get(AgentAutoUpgradeEntityDefinition.OBJECT_GUID).equals(taskTrackerEntity.getInstallerPackageId()))
                .allMatch(taskTrackerEntity -> AgentAutoUpgradeEnums.AAUTaskState.COMPLETED == taskTrackerEntity.getState())) {
            throw new EntityInUseException("inventory.agent-installer-package.in.use.error", null);
        }
    }

    private void logEvent(EventType eventType, String agentInstallerFileUrl) {
        restEventLogger.createAndSendEvent(eventType, Map.of(EventAttribute.PROP_AGENT_INSTALLER_PACKAGE_URL, agentInstallerFileUrl));
    }

    private void enforceAauLicenseFeatureEnabled() {
        // Only the auto-upgrade license feature is checked here, and a failure is reported as
        // insufficient permission.
        if(!licenseHelper.isFeatureLicensed(LicenseCheckResult.FeatureFlag.AGENT_AUTO_UPGRADE)) {
            throw new InsufficientPermissionException("inventory.agent.auto.upgrade.license.unsupported.error",
                    null);
        }
    }
    
            
     /**
      * Registers from metadata supplied in the request without fetching anything. This path
      * requires the cloud service privilege instead of the inventory administrator privilege.
      */
     public AgentInstallerPackageRegisterResponseInfo registerAgentInstallerMetadata(
        final AgentInstallerMetadataRegisterSpec registerSpecV2) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceCloudServicePrivilege();
         enforceAauLicenseFeatureEnabled();
         try {
             // Only URL syntax and the https scheme are checked; the installer file itself is not
             // contacted. handleIOException always throws, so the return null is not reached.
             var url = new URL(registerSpecV2.getAgentInstallerFileUrl());
             enforceHttpsUrlProtocol(url, "agent_installer_file_url");
         } catch (IOException e) {
             handleIOException(registerSpecV2.getAgentInstallerFileUrl(), e);
             return null;
         }
         // The file size is stored as its decimal string; for example, 1048576 becomes "1048576".
         AgentInstallerPackageMetadataDTO metadataDto = AgentInstallerPackageMetadataDTO.
                 constructAgentInstallerPackageMetadata(
                         registerSpecV2.getAgentVersion(),
                         registerSpecV2.getAgentBuildNumber(),
                         registerSpecV2.getFilename(),
                         String.valueOf(registerSpecV2.getFileSizeInBytes()),
                         registerSpecV2.getChecksum(),
                         registerSpecV2.getAgentInstallerFileUrl());
         return registerAgentInstallerPackage(metadataDto, AgentUpgradeEnums.AgentInstallerPackagePath.URL);
     }

    public AgentInstallerPackageRegisterResponseInfo registerAgentInstallerMetadataV2(
            final AgentInstallerMetadataRegisterSpecV2 registerSpecV2) {
        InventoryUtil.enforceAAUFeatureEnabled();
        // Unlike the other entry points, this one runs the multi-agent feature check second, using
        // the agent name from the request, before the privilege and license checks.
        InventoryUtil.enforceMultiAauFeatureEnabled(registerSpecV2.getAgentName());
        enforceCloudServicePrivilege();
        enforceAauLicenseFeatureEnabled();
        try {
            var url = new URL(registerSpecV2.getAgentInstallerFileUrl());
            enforceHttpsUrlProtocol(url, "agent_installer_file_url");
        } catch (IOException e) {
            handleIOException(registerSpecV2.getAgentInstallerFileUrl(), e);
            return null;
        }
        // Adds the agent name and optional parameter on top of the fields used by the first
        // version.
        AgentInstallerPackageMetadataDTO metadataDto = AgentInstallerPackageMetadataDTO.
                constructAgentInstallerPackageMetadataV2(
                        registerSpecV2.getAgentVersion(),
                        registerSpecV2.getAgentBuildNumber(),
                        registerSpecV2.getFilename(),
                        String.valueOf(registerSpecV2.getFileSizeInBytes()),
                        registerSpecV2.getChecksum(),
                        registerSpecV2.getAgentInstallerFileUrl(),
                        registerSpecV2.getAgentName().getAgentName(),
                        registerSpecV2.getOptionalParameter());
        return registerAgentInstallerPackage(metadataDto, AgentUpgradeEnums.AgentInstallerPackagePath.URL);
    }

    private void enforceCloudServicePrivilege() {
         permissionHelper.enforcePrivileges("inventory.agent-installer-package.manage.permission.error",
                 null,
                 List.of(AdminPrivilege.HORIZON_CLOUD_SERVICE));
    }

    /**
     * Common tail of every registration path: duplicate check, XML conversion with the path type,
     * creation, then event. A duplicate throws before anything is written, and the event is sent
     * only once the record exists.
     */
    private AgentInstallerPackageRegisterResponseInfo registerAgentInstallerPackage(final AgentInstallerPackageMetadataDTO metadataDto, AgentUpgradeEnums.AgentInstallerPackagePath pathType) {
        checkForDuplicateInstallerUrl(metadataDto);
        String metadataXmlMessage = AgentInstallerPackageMetadataDTO.convertToXml(metadataDto, pathType);
        String agentInstallerPackageId = createPartialObjectAndGetId(metadataXmlMessage);
        logEvent(EventType.VLSI_AGENT_INSTALLER_PACKAGE_REGISTERED,
                metadataDto.getAgentInstallerFileUrl());
        AgentInstallerPackageRegisterResponseInfo agentInstallerPackageRegisterResponseInfo =
                new AgentInstallerPackageRegisterResponseInfo();
        // The response carries only the store-assigned GUID, which is the id that unregister looks
        // up by GUID.
        agentInstallerPackageRegisterResponseInfo.setAgentInstallerPackageId(agentInstallerPackageId);
        return agentInstallerPackageRegisterResponseInfo;

    }

    /**
     * Get details of a specific agent installer package by ID
     * @param id of agentInstallerPackage
     * @return agentInstallerPackageInfo
     */
    public AgentInstallerPackageInfo getAgentInstallerPackage(final String id) {
        // Reads go straight to the version-specific helper, so any gating and error mapping for
        // reads happens inside it.
        return agentInstallerPackageReadOperationV1.getAgentInstallerPackage(id);
    }

    /**
     * List all the agent installer packages
     * @return List of agentInstallerInfo
     */
    public List<AgentInstallerPackageInfo> listAgentInstallerPackages() {
        return agentInstallerPackageReadOperationV1.listAgentInstallerPackages();
    }

    /**
     * The V2 and V3 reads use their own helpers in the same way and differ only in the info model
     * they return.
     */
    public AgentInstallerPackageInfoV2 getAgentInstallerPackageV2(final String id) {
        return agentInstallerPackageReadOperationV2.getAgentInstallerPackage(id);
    }

    public AgentInstallerPackageInfoV3 getAgentInstallerPackageV3(final String id) {
        return agentInstallerPackageReadOperationV3.getAgentInstallerPackage(id);
    }
    
    public List<AgentInstallerPackageInfoV2> listAgentInstallerPackagesV2() {
        return agentInstallerPackageReadOperationV2.listAgentInstallerPackages();
    }

    public List<AgentInstallerPackageInfoV3> listAgentInstallerPackagesV3() {
        return agentInstallerPackageReadOperationV3.listAgentInstallerPackages();
    }
}
