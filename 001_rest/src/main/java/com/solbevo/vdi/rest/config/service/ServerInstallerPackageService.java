/*
 * Registers, lists, reads and unregisters server installer package records in a data-layer object
 * store, where each record holds its metadata as one flat "key:value,key:value" string.
 * Registration checks the management privilege and validates non-SMB URLs as reachable HTTPS with
 * a HEAD request. It then rejects a URL already present in any stored metadata, writes the string
 * under a random cn and returns the store's object GUID. Reads check the view privilege and parse
 * the string back field by field with keyValueExtractor. Register and unregister each send an
 * event carrying the package's file URL.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.ServerInstallerEntityDefinition;
import com.solbevo.vdi.rest.config.model.ServerInstallerMetadataRegisterSpec;
import com.solbevo.vdi.rest.config.model.ServerInstallerPackageInfo;
import com.solbevo.vdi.rest.config.model.ServerInstallerPackageRegisterResponseInfo;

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
     * Object Store to perform Operations for the SERVER_INSTALLER_READ_ENTITY entity.
     */
    private final DALObjectStore serverInstallerStore;

    private final PermissionHelper permissionHelper;

    private final RestEventLogger restEventLogger;

    /**
     * Metadata keys. keyValueExtractor builds its split pattern from exactly these seven names, so
     * a new key must be added there too, or its pair stays glued to the preceding value.
     */
    private static final String FILE_URL = "file_url";

    private static final String VERSION = "version";

    private static final String BUILD_NUMBER = "build_number";

    private static final String CHECKSUM = "checksum";

    private static final String FILE_NAME = "filename";

    private static final String FILE_SIZE_IN_BYTES = "file_size_in_bytes";

    private static final String DISPLAY_NAME = "display_name";

    /**
     * Compared against the lower-cased URL in isSmbUrl, so it must stay lower case.
     */
    private static final String SMB_PREFIX = "smb://";

    private static final Logger log = Logger.getLogger(ServerInstallerPackageService.class);

    @Autowired
    public ServerInstallerPackageService(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper, RestEventLogger restEventLogger) {
        // All create, count, list and lookup calls in this class go through this one store, bound
        // to the read entity definition.
        this.serverInstallerStore = ServerInstallerEntityDefinition.SERVER_INSTALLER_READ_ENTITY.getObjectStore(defaultDALContext);
        this.permissionHelper = permissionHelper;
        this.restEventLogger = restEventLogger;
    }

    /**
     * Steps run in a fixed order: privilege check, URL validation, duplicate check, then storage.
     * A failure at any step throws before anything is written. SMB URLs skip the HTTPS and
     * reachability checks but still go through the duplicate check.
     */
    public ServerInstallerPackageRegisterResponseInfo registerServerInstallerMetadata(String fileUrl, ServerInstallerMetadataRegisterSpec registerSpec) {
        enforceLCMManagementPrivilege();

        // only non-smb urls are checked for https and reachability
        if (!isSmbUrl(fileUrl)) {
            // Only the URL constructor can raise an IOException here, since validateFileUrl
            // handles its own. handleIOException therefore receives a MalformedURLException, for
            // example for "host/file.exe" with no protocol.
            try {
                URL url = new URL(fileUrl);
                enforceHttpsUrlProtocol(url, "server_installer_file_url");

                validateFileUrl(fileUrl);
            } catch (IOException e) {
                handleIOException(fileUrl, e);
            }
        }

        // Matches any record whose metadata contains fileUrl ignoring case, not only an exact
        // file_url value.
        checkForDuplicateInstallerUrl(fileUrl);

        try {
            // HashMap gives no fixed key order; keyValueExtractor looks keys up by name, so order
            // does not matter when reading back.
            Map<String, Object> metaDataKeyValuePair = new HashMap<>();
            metaDataKeyValuePair.put(BUILD_NUMBER, registerSpec.getBuildNumber());
            metaDataKeyValuePair.put(CHECKSUM, registerSpec.getChecksum());
            metaDataKeyValuePair.put(VERSION, registerSpec.getVersion());
            metaDataKeyValuePair.put(FILE_SIZE_IN_BYTES, registerSpec.getFileSizeInBytes());
            metaDataKeyValuePair.put(FILE_NAME, registerSpec.getFilename());
            metaDataKeyValuePair.put(FILE_URL, fileUrl);
            metaDataKeyValuePair.put(DISPLAY_NAME, registerSpec.getDisplayName());

            return registerServerInstallerPackage(metaDataKeyValuePair);

        } catch (NullPointerException e) {
            throw new BadPayloadException("config.server-installer-package.file_url.malformed.error", null, e);
        }
    }

    private ServerInstallerPackageRegisterResponseInfo registerServerInstallerPackage(Map<String, Object> metaDataKeyValuePair) {
        String metadataString = mapToKeyValueString(metaDataKeyValuePair);
        String serverInstallerPackageId = createPartialObjectAndGetId(metadataString);
        // The URL is read back from the stored string rather than from the map, so the event
        // carries exactly what was persisted.
        logEvent(EventType.SERVER_INSTALLER_PACKAGE_REGISTERED, keyValueExtractor(metadataString,FILE_URL));
        ServerInstallerPackageRegisterResponseInfo serverInstallerPackageRegisterResponseInfo = new ServerInstallerPackageRegisterResponseInfo();
        serverInstallerPackageRegisterResponseInfo.setServerInstallerPackageId(serverInstallerPackageId);
        return serverInstallerPackageRegisterResponseInfo;
    }

    /**
     * Joins entries as key:value separated by commas, with no escaping. A null value is written as
     * the text "null" through string concatenation, and an empty map gives an empty string.
     */
    public static String mapToKeyValueString(Map<String, Object> map) {
        return map.entrySet()
                .stream()
                .map(entry -> entry.getKey() + ":" + entry.getValue())
                .collect(Collectors.joining(","));
    }

    private void checkForDuplicateInstallerUrl(String fileUrl) {
        final long count = serverInstallerStore.countWithFilter(AttrFilter.ContainsIgnoreCase(ServerInstallerEntityDefinition.METADATA, fileUrl));
        if (count > 0) {
            throw new EntityAlreadyExistsException("config.server-installer-package.register.already.exists.error", new Object[]{fileUrl});
        }
    }

    private String createPartialObjectAndGetId(String metadataMessage) {
        // A fresh random UUID serves as the cn for each registration; the id returned to the
        // caller is the store-assigned GUID, not this cn.
        final String cn = UUID.randomUUID().toString();
        try {
            final DALObjectStore.DALPartialObject serverInstallerPartialObject = serverInstallerStore.createPartialObject(cn);
            serverInstallerPartialObject.set(ServerInstallerEntityDefinition.METADATA, metadataMessage);
            return serverInstallerStore.createAndGetObjectGUID(serverInstallerPartialObject);
        } catch (final ObjectAlreadyExists e) {
            log.debug("Server installer package with cn {} already exists", cn, e);
            throw new EntityAlreadyExistsException("config.server-installer-package.register.unexpected.error", null, e);
        } catch (final DataLayerException e) {
            log.debug("Error occurred while registering server installer package", e);
            throw new UnexpectedServerException("config.server-installer-package.register.unexpected.error", null, e);
        }
    }

    private static void enforceHttpsUrlProtocol(URL url, String propertyName) {
        if (!"https".equalsIgnoreCase(url.getProtocol())) {
            throw new BadPayloadException("config.server-installer-package.file_url.not.https.error", new Object[]{propertyName});
        }
    }

    private void validateFileUrl(String exeFileUrl) {
        validateExeAndZipUrls(exeFileUrl);
    }

    private void validateExeAndZipUrls(String fileUrl) {
        try {
            // The cast holds because enforceHttpsUrlProtocol has already accepted the URL as https
            // before this runs.
            HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            // HEAD asks only for headers, so reachability is checked without downloading the
            // installer.
            connection.setRequestMethod("HEAD");
            int responseCode = connection.getResponseCode();

            // Only 200 is accepted. 401, 403 and 404 get their own messages, and any other code,
            // such as 500 or 204, falls to the generic invalid-URL error.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    return;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    throw new BadPayloadException("config.server-installer-package.file_url.unauthorized.error", new Object[]{fileUrl});
                case HttpURLConnection.HTTP_FORBIDDEN:
                    throw new BadPayloadException("config.server-installer-package.file_url.forbidden.error", new Object[]{fileUrl});
                case HttpURLConnection.HTTP_NOT_FOUND:
                    throw new BadPayloadException("config.server-installer-package.file_url.not.found.error", new Object[]{fileUrl});
                default:
                    throw new BadPayloadException("config.server-installer-package.file_url.invalid.error", new Object[]{fileUrl});
            }
        } catch (IOException e) {
            // Connection failures and unreadable responses are reported as an invalid URL, the
            // same as an unexpected status.
            throw new BadPayloadException("config.server-installer-package.file_url.invalid.error", new Object[]{fileUrl});
        }
    }

    /**
     * Maps IOException subtypes to messages: a malformed URL or a missing file is a bad payload,
     * and anything else is an unexpected server error. Every branch throws.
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

    public void unregisterServerInstallerPackage(String id) {
        enforceLCMManagementPrivilege();

        try {
            // An unknown GUID raises ObjectNotFound, which is mapped below to an
            // EntityNotFoundException carrying the id.
            final DALObjectStore.DALPartialObject partialObject = serverInstallerStore.getByObjectGUID(id);
            partialObject.delete();

            // The URL for the unregister event comes from the record's own metadata string.
            String metadata = partialObject.get(ServerInstallerEntityDefinition.METADATA);
            String serverInstallerFileUrl = keyValueExtractor(metadata, FILE_URL);

            logEvent(EventType.SERVER_INSTALLER_PACKAGE_UNREGISTERED, serverInstallerFileUrl);

        } catch (final ObjectNotFound e) {
            log.debug("Server installer package {} was not found", id, e);
            throw new EntityNotFoundException("config.server-installer-package.find.error", null, id, e);
        } catch (final DataLayerException e) {
            log.debug("Error occurred while unregistering server installer package {}", id, e);
            throw new UnexpectedServerException("config.server-installer-package.unregister.unexpected.error", null, e);
        }

    }

    public List<ServerInstallerPackageInfo> listServerInstallerPackages() {
        enforceLCMViewPrivilege();

        // try-with-resources closes the paged result on success and on failure; an empty store
        // gives an empty list.
        try (DALObjectStore.DALPagedResult pagedResult = serverInstallerStore.list()) {

            List<ServerInstallerPackageInfo> packageInfos = new ArrayList<>();
            for (DALObjectStore.DALPartialObject partialObject : pagedResult) {
                // A record missing any key makes keyValueExtractor throw EntityNotFoundException,
                // which is not a DataLayerException, so it propagates and fails the whole listing.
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
            final DALObjectStore.DALPartialObject partialObject = serverInstallerStore.getByObjectGUID(id);
            return prepareInfoFromPartialObject(partialObject);

        } catch (final ObjectNotFound e) {
            log.debug("Server installer package {} was not found", id, e);
            throw new EntityNotFoundException("config.server-installer-package.find.error", null, id, e);
        } catch (final DataLayerException e) {
            log.debug("Error occurred while reading server installer package {}", id, e);
            throw new UnexpectedServerException("config.server-installer-package.read.unexpected.error", null, e);
        }

    }

    private void enforceLCMManagementPrivilege() {
        // Each enforce method passes a single privilege and its own message key; the check itself
        // is done by PermissionHelper.
        permissionHelper.enforcePrivileges("config.server-installer-package.manage.permission.error", null,
                List.of(AdminPrivilege.LCM_MANAGEMENT));
    }

    private void enforceLCMViewPrivilege() {
        permissionHelper.enforcePrivileges("config.server-installer-package.read.permission.error", null,
                List.of(AdminPrivilege.LCM_VIEW));
    }

    private ServerInstallerPackageInfo prepareInfoFromPartialObject(DALObjectStore.DALPartialObject partialObject) {
        ServerInstallerPackageInfo packageInfo = new ServerInstallerPackageInfo();
        // The id comes from the GUID attribute, which matches the value returned at registration
        // and accepted by getServerInstallerPackage and unregisterServerInstallerPackage.
        packageInfo.setId(partialObject.get(ServerInstallerEntityDefinition.OBJECT_GUID));
        String metadata = partialObject.get(ServerInstallerEntityDefinition.METADATA);
        packageInfo.setUrl(keyValueExtractor(metadata,FILE_URL));
        packageInfo.setVersion(keyValueExtractor(metadata,VERSION));
        packageInfo.setBuildNumber(keyValueExtractor(metadata,BUILD_NUMBER));
        packageInfo.setChecksum(keyValueExtractor(metadata,CHECKSUM));
        packageInfo.setFilename(keyValueExtractor(metadata,FILE_NAME));

        // The size is stored as text and parsed back; a non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        long size = Long.parseLong(keyValueExtractor(metadata,FILE_SIZE_IN_BYTES));

        packageInfo.setFileSizeInBytes(size);
        packageInfo.setDisplayName(keyValueExtractor(metadata,DISPLAY_NAME));
        return packageInfo;
    }

    /**
     * Example: "filename:a,b.exe,version:1.0" splits into "filename:a,b.exe" and "version:1.0",
     * because only the second comma is followed by a known key and a colon. Null metadata throws
     * NullPointerException at the split.
     */
    public String keyValueExtractor(String metadata,String expectedKey){
        // Splits only at a comma that starts the next known key, so a value may itself hold commas.
        String[] keyValuePairs = metadata.split(",(?=\\s*(?:" + String.join("|", FILE_URL, VERSION, BUILD_NUMBER,
                CHECKSUM, FILE_NAME, FILE_SIZE_IN_BYTES, DISPLAY_NAME) + "):)");
        String expectedValue = null;

        for (String pair : keyValuePairs) {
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
        if (expectedValue != null) {
            return expectedValue;
        }

        // A missing key throws instead of returning null, so every caller receives a non-null
        // value.
        throw new EntityNotFoundException("config.server-installer-package.find.error", null, expectedKey);
    }


    public static boolean isSmbUrl(String url) {
        return url != null && url.toLowerCase().startsWith(SMB_PREFIX);
    }

    private void logEvent(EventType eventType, String serverInstallerFileUrl) {
        // Map.of rejects null values, but the URL passed here always comes from keyValueExtractor,
        // which never returns null.
        restEventLogger.createAndSendEvent(eventType, Map.of(EventAttribute.PROP_SERVER_INSTALLER_PACKAGE_URL, serverInstallerFileUrl));
    }


    private boolean isVersionGreaterOrEqual(String v1, String v2) {
        String[] v1Parts = v1.split("\\.");
        String[] v2Parts = v2.split("\\.");

        for (int i = 0; i < Math.max(v1Parts.length, v2Parts.length); i++) {
            int num1 = i < v1Parts.length ? Integer.parseInt(v1Parts[i]) : 0;
            int num2 = i < v2Parts.length ? Integer.parseInt(v2Parts[i]) : 0;
            if (num1 > num2) {
                return true;
            } else if (num1 < num2) {
                return false;
            }
        }
        return true;
    }

}
