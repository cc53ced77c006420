/*
 * Registers, lists, reads and unregisters server installer package records in a data-access object
 * store, where each record keeps all its details in one metadata string. Registration checks the
 * management privilege and requires an https URL. It sends HEAD requests for the installer and for
 * an lcm.zip in the same folder, and rejects a URL already present in stored metadata. It then
 * joins the details into comma-separated key:value text and stores it under a random cn. Reads
 * check the view privilege and parse that text back through keyValueExtractor, and each register
 * or unregister sends an event carrying the file URL.
 */
package com.vmware.vdi.rest.config.service;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPagedResult;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectAlreadyExists;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.ServerInstallerEntityDefinition;
import com.vmware.vdi.rest.config.model.ServerInstallerMetadataRegisterSpec;
import com.vmware.vdi.rest.config.model.ServerInstallerPackageInfo;
import com.vmware.vdi.rest.config.model.ServerInstallerPackageRegisterResponseInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServerInstallerPackageService {

    /**
     * Object store for server installer entities, taken from the read entity definition in the
     * constructor; every create, delete and read here goes through it.
     */
    private final DALObjectStore                 serverInstallerStore;
    private final PermissionHelper               permissionHelper;
    private final RestEventLogger                restEventLogger;

    // Server installer parameters
    private static final String   FILE_URL                    = "file_url";

    /**
     * Keys written into the metadata string; keyValueExtractor only splits stored text in front of
     * these names and FILE_URL, so a new key must also be added to its split pattern or its value
     * would run into the previous one.
     */
    private static final String VERSION = "version";
    private static final String BUILD_NUMBER = "build_number";
    private static final String CHECKSUM = "checksum";
    private static final String FILE_NAME = "filename";
    private static final String FILE_SIZE_IN_BYTES = "file_size_in_bytes";
    private static final String DISPLAY_NAME = "display_name";

    private static final Logger                         log                          = Logger.getLogger(ServerInstallerPackageService.class);

    @Autowired
    public ServerInstallerPackageService(DefaultDALContext defaultDALContext,
            PermissionHelper permissionHelper, RestEventLogger restEventLogger)
    {
        this.serverInstallerStore = ServerInstallerEntityDefinition.SERVER_INSTALLER_READ_ENTITY.getObjectStore(defaultDALContext);
        this.permissionHelper = permissionHelper;
        this.restEventLogger = restEventLogger;
    }

    /**
     * Order matters: privilege check, scheme check, live reachability checks and the duplicate
     * check all run before anything is written. The catch mainly sees a MalformedURLException from
     * the URL constructor, because validateExeAndZipUrls converts its own IOExceptions. A null
     * registerSpec throws NullPointerException at the first getter and is reported with the
     * malformed-URL message key.
     */
    public ServerInstallerPackageRegisterResponseInfo registerServerInstallerMetadata(String fileUrl, ServerInstallerMetadataRegisterSpec registerSpec) {
        enforceLCMManagementPrivilege();

        //validate fileUrl
        try {
            URL url = new URL(fileUrl);
            enforceHttpsUrlProtocol(url, "server_installer_file_url");
            // validateFileUrl makes real HEAD requests, so registration succeeds only when the
            // installer host answers 200 for both the installer and its lcm.zip.
            validateFileUrl(fileUrl);
        }
        catch (IOException e) {
            handleIOException(fileUrl, e);
        }

        checkForDuplicateInstallerUrl(fileUrl);

        try {
            // Register server installer information.
            Map<String, Object> metaDataKeyValuePair = new HashMap<>();
            // HashMap sets no key order in the joined string, which works because
            // keyValueExtractor finds keys by name, not position; a null field is written as the
            // text null by string concatenation.
            metaDataKeyValuePair.put(BUILD_NUMBER, registerSpec.getBuildNumber());
            metaDataKeyValuePair.put(CHECKSUM, registerSpec.getChecksum());
            metaDataKeyValuePair.put(VERSION, registerSpec.getVersion());
            metaDataKeyValuePair.put(FILE_SIZE_IN_BYTES, registerSpec.getFileSizeInBytes());
            metaDataKeyValuePair.put(FILE_NAME, registerSpec.getFilename());
            metaDataKeyValuePair.put(FILE_URL, fileUrl);
            metaDataKeyValuePair.put(DISPLAY_NAME, registerSpec.getDisplayName());

            return registerServerInstallerPackage(metaDataKeyValuePair);

        }catch (NullPointerException e) {
            throw new BadPayloadException("config.server-installer-package.file_url.malformed.error", null, e);
        }
    }

    /**
     * The event URL is read back from the joined string rather than the map, so it goes through
     * the same parsing that later reads use.
     */
    private ServerInstallerPackageRegisterResponseInfo registerServerInstallerPackage(Map<String, Object> metaDataKeyValuePair) {
        // Server installer information
        String metadataString = mapToKeyValueString(metaDataKeyValuePair);
        String serverInstallerPackageId = createPartialObjectAndGetId(metadataString);
        logEvent(EventType.SERVER_INSTALLER_PACKAGE_REGISTERED, keyValueExtractor(metadataString, FILE_URL));

        ServerInstallerPackageRegisterResponseInfo serverInstallerPackageRegisterResponseInfo = new ServerInstallerPackageRegisterResponseInfo();
        serverInstallerPackageRegisterResponseInfo.setServerInstallerPackageId(serverInstallerPackageId);

        return serverInstallerPackageRegisterResponseInfo;
    }

    public static String mapToKeyValueString(Map<String, Object> map) {
        return map.entrySet().stream()
                .map(entry -> entry.getKey() + ":" + entry.getValue())
                .collect(Collectors.joining(","));
    }
    private void checkForDuplicateInstallerUrl(String fileUrl) {

        if (serverInstallerStore.countWithFilter(AttrFilter.ContainsIgnoreCase(ServerInstallerEntityDefinition.METADATA, fileUrl)) > 0) {
            throw new EntityAlreadyExistsException("config.server-installer-package.register.already.exists.error", new Object[] {fileUrl});
        }
    }

    private String createPartialObjectAndGetId(String metadataMessage) {
        // The cn is generated upfront so that all properties are written in a single
        // createAndGetObjectGUID call.
        String cn = UUID.randomUUID().toString();
        try {
            DALPartialObject serverInstallerPartialObject = serverInstallerStore.createPartialObject(cn);
            serverInstallerPartialObject.set(ServerInstallerEntityDefinition.METADATA, metadataMessage);

            // The returned GUID, not the cn, is the id that getServerInstallerPackage and
            // unregisterServerInstallerPackage later look up.
            return serverInstallerStore.createAndGetObjectGUID(serverInstallerPartialObject);
        } catch (ObjectAlreadyExists e) {
            log.debug("Server installer package with cn {} already exists", cn, e);
            throw new EntityAlreadyExistsException("config.server-installer-package.register.unexpected.error", null, e);
        } catch (DataLayerException e) {
            log.debug("Error occurred while registering server installer package", e);
            throw new UnexpectedServerException("config.server-installer-package.register.unexpected.error", null, e);
        }
    }

    /**
     * The scheme is compared case-insensitively, so HTTPS passes while http or ftp fail with a
     * payload error naming propertyName.
     */
    private static void enforceHttpsUrlProtocol(URL url, String propertyName) {
        if (!"https".equalsIgnoreCase(url.getProtocol())) {
            throw new BadPayloadException("config.server-installer-package.file_url.not.https.error", new Object[]{propertyName});
        }
    }

    private String constructZipUrl(String exeUrl) {
        try {
            URL url = new URL(exeUrl);
            String exePath = url.getPath();

            // Extract path up to the filename
            int lastSlash = exePath.lastIndexOf('/');
            String zipPath = exePath.substring(0, lastSlash + 1) + "lcm.zip";

            // Construct the ZIP URL
            return url.getProtocol() + "://" + url.getAuthority() + zipPath;

        } catch (MalformedURLException e) {
            // In the register flow this URL was already parsed successfully by
            // registerServerInstallerMetadata before validateFileUrl runs.
            throw new IllegalArgumentException("Invalid URL syntax: " + e.getMessage());
        }
    }

    private void validateFileUrl(String exeFileUrl) {
        //validate the exe url and the lcm.zip url next to it exist
        validateExeAndZipUrls(exeFileUrl);
        // The zip check runs only after the installer URL itself answered 200.
        String zipUrl = constructZipUrl(exeFileUrl);
        validateExeAndZipUrls(zipUrl);
    }

    /**
     * Any status other than 200 becomes a payload error: 404, 403 and 401 get their own message
     * keys and every other code, such as 204 or 500, shares the invalid key.
     */
    private void validateExeAndZipUrls(String fileUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setRequestMethod("HEAD"); // Avoid downloading full response

            int responseCode = connection.getResponseCode();

            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    return; // URL is valid
                case HttpURLConnection.HTTP_NOT_FOUND: // 404
                    throw new BadPayloadException(
                            "config.server-installer-package.file_url.not.found.error",
                            new Object[]{fileUrl});
                case HttpURLConnection.HTTP_FORBIDDEN: // 403
                    throw new BadPayloadException(
                            "config.server-installer-package.file_url.forbidden.error",
                            new Object[]{fileUrl});
                case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
                    throw new BadPayloadException(
                            "config.server-installer-package.file_url.unauthorized.error",
                            new Object[]{fileUrl});
                default:
                    throw new BadPayloadException(
                            "config.server-installer-package.file_url.invalid.error",
                            new Object[]{fileUrl});
            }
        } catch (IOException e) {
            throw new BadPayloadException(
                    "config.server-installer-package.file_url.invalid.error",
                    new Object[]{fileUrl});
        }
    }

    /**
     * Always throws: a malformed URL or missing file becomes a payload error, and anything else
     * becomes an unexpected-server error, so registration never continues past a failed URL check.
     */
    private void handleIOException(String metadataFileUrl, IOException e) {
        if (e instanceof MalformedURLException) {
            log.debug("Malformed URL {}", metadataFileUrl, e);
            throw new BadPayloadException("config.server-installer-package.file_url.malformed.error", null, e);
        } else if (e instanceof FileNotFoundException) {
            log.debug("File not found {}", metadataFileUrl, e);
            throw new BadPayloadException("config.server-installer-package.file_url.invalid.error", null, e);
        } else {
            log.debug("Unknown error occurred while reading metadata {}", metadataFileUrl, e);
            throw new UnexpectedServerException("config.server-installer-package.read.unexpected.error", null, e);
        }
    }

    /**
     * The metadata is read from the fetched object after delete(), and the event is sent only if
     * the delete and the URL lookup both finish without throwing.
     */
    public void unregisterServerInstallerPackage(String id) {
        enforceLCMManagementPrivilege();

        try {
            DALPartialObject partialObject = serverInstallerStore.getByObjectGUID(id);
            partialObject.delete();

            String metadata = (String) partialObject.get(ServerInstallerEntityDefinition.METADATA);
            String serverInstallerFileUrl = keyValueExtractor(metadata, FILE_URL);

            logEvent(EventType.SERVER_INSTALLER_PACKAGE_UNREGISTERED, serverInstallerFileUrl);
        } catch (ObjectNotFound e) {
            log.debug("Server installer package {} was not found", id, e);
            throw new EntityNotFoundException("config.server-installer-package.find.error", null, id, e);
        } catch (DataLayerException e) {
            log.debug("Error occurred while unregistering server installer package {}", id, e);
            throw new UnexpectedServerException("config.server-installer-package.unregister.unexpected.error", null, e);
        }
    }


    /**
     * The paged result is closed by try-with-resources even when building an info throws; one
     * record that fails to parse, for example with a missing key or a non-numeric size, fails the
     * whole list.
     */
    public  List<ServerInstallerPackageInfo> listServerInstallerPackages() {
        enforceLCMViewPrivilege();

        try (DALPagedResult pagedResult = serverInstallerStore.list()) {
            List<ServerInstallerPackageInfo> packageInfos = new ArrayList<>();
            for (DALPartialObject partialObject : pagedResult) {
                ServerInstallerPackageInfo packageInfo = prepareInfoFromPartialObject(partialObject);
                packageInfos.add(packageInfo);
            }
            return packageInfos;
        } catch (DataLayerException e) {
            log.debug("Error occurred while reading server installer package", e);
            throw new UnexpectedServerException("config.server-installer-package.read.unexpected.error", null, e);
        }
    }

    public ServerInstallerPackageInfo getServerInstallerPackage(String id) {
        enforceLCMViewPrivilege();

        try {
            DALPartialObject partialObject = serverInstallerStore.getByObjectGUID(id);
            return prepareInfoFromPartialObject(partialObject);
        } catch (ObjectNotFound e) {
            log.debug("Server installer package {} was not found", id, e);
            throw new EntityNotFoundException("config.server-installer-package.find.error", null, id, e);
        } catch (DataLayerException e) {
            log.debug("Error occurred while reading server installer package {}", id, e);
            throw new UnexpectedServerException("config.server-installer-package.read.unexpected.error", null, e);
        }
    }

    /**
     * Register and unregister call this LCM_MANAGEMENT check, while list and get call the LCM_VIEW
     * check below, each before touching the store.
     */
    private  void enforceLCMManagementPrivilege() {
        permissionHelper.enforcePrivileges(
                "config.server-installer-package.manage.permission.error",
                null,
                List.of(AdminPrivilege.LCM_MANAGEMENT));
    }

    private void enforceLCMViewPrivilege() {
        permissionHelper.enforcePrivileges(
                "config.server-installer-package.read.permission.error",
                null,
                List.of(AdminPrivilege.LCM_VIEW));
    }

    /**
     * Each keyValueExtractor call splits the whole metadata string again; file_size_in_bytes must
     * parse as a long, so a stored 1048576 works while null or 1MB throws NumberFormatException.
     */
    private ServerInstallerPackageInfo prepareInfoFromPartialObject(DALPartialObject partialObject) {
        ServerInstallerPackageInfo packageInfo = new ServerInstallerPackageInfo();
        packageInfo.setId((String) partialObject.get(ServerInstallerEntityDefinition.OBJECT_GUID));

        String metadata = (String) partialObject.get(ServerInstallerEntityDefinition.METADATA);
        packageInfo.setUrl(keyValueExtractor(metadata, FILE_URL));
        packageInfo.setVersion(keyValueExtractor(metadata, VERSION));
        packageInfo.setBuildNumber(keyValueExtractor(metadata, BUILD_NUMBER));
        packageInfo.setChecksum(keyValueExtractor(metadata, CHECKSUM));
        packageInfo.setFilename(keyValueExtractor(metadata, FILE_NAME));
        long size = Long.parseLong(keyValueExtractor(metadata, FILE_SIZE_IN_BYTES));
        packageInfo.setFileSizeInBytes(size);
        packageInfo.setDisplayName(keyValueExtractor(metadata, DISPLAY_NAME));
        return packageInfo;
    }

    public String keyValueExtractor(String metadata, String expectedKey) {
        // Splits only at a comma that starts the next known key, so a value may itself hold commas.
        String[] keyValuePairs = metadata.split(",(?=\\s*(?:" + String.join("|", FILE_URL, VERSION, BUILD_NUMBER,
                CHECKSUM, FILE_NAME, FILE_SIZE_IN_BYTES, DISPLAY_NAME) + "):)");
        String expectedValue = null;

        for (String pair : keyValuePairs) {
            // Limit 2 cuts only at the first colon, so the colon in https: stays in the value.
            String[] parts = pair.split(":", 2);
            if (parts.length == 2) {
                String key = parts[0].trim();
                String value = parts[1].trim();
                if (key.equals(expectedKey)) {
                    expectedValue = value;
                    break;
                }
            }
        }
        if(expectedValue != null) {
            return expectedValue;
        } else {
            // A missing key is reported with the same not-found error key used for an unknown
            // package id, carrying the key name.
            throw new EntityNotFoundException("config.server-installer-package.find.error", null, expectedKey);
        }
    }

    /**
     * Map.of throws NullPointerException on a null value, so the URL must be non-null; both
     * callers get it from keyValueExtractor, which never returns null.
     */
    private void logEvent(EventType eventType, String serverInstallerFileUrl) {
        this.restEventLogger.createAndSendEvent(eventType, Map.of(
                EventAttribute.PROP_SERVER_INSTALLER_PACKAGE_URL, serverInstallerFileUrl
        ));
    }

}
