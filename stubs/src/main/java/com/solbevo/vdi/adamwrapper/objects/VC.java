/*
 * Stand-in for the host: a vCenter server registered with the pod, as AdamVCManager keeps it in the
 * directory (CN=<id>,OU=VirtualCenter,OU=Properties in the local partition).
 */
package com.solbevo.vdi.adamwrapper.objects;

import com.solbevo.vdi.crypto.DestroyableString;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class VC {

    private String id;
    private String objectGUID;
    private String description;
    private String displayName;
    private boolean disabled;
    private String url;
    private String userName;
    private DestroyableString password;
    private Integer createDampFactor;
    private Integer deleteDampFactor;
    private Integer allRefitDampFactor;
    private Integer instantCreateDampFactor;
    private String uniqueId;
    private String build;
    private String version;
    private String apiVersion;
    private String instanceUuid;
    private boolean cbrcEnable;
    private Integer cbrcRequiredCacheSize;
    private boolean vcSslCertThumbprintAccepted;
    private String vcSslCertThumbprint;
    private String vcSslCertThumbprintAlgorithm;
    private boolean seSparseReclamationEnable;
    private List<String> nameValuePairSettings;
    private String deploymentType;
    private boolean maintenanceMode;
    private Boolean vmcDeployment;
    private int maxConcurrentOperations;
    private Boolean instantCloneDebugEnabled;
    private List<String> archivalDatastores = new ArrayList<>();
    private Long createdAt;
    private Long updatedAt;

    public VC() {
    }

    public VC(String id, String description, String displayName, boolean disabled, String url, String userName,
            DestroyableString password, Integer createDampFactor, Integer deleteDampFactor, Integer allRefitDampFactor,
            Integer instantCreateDampFactor, String uniqueId, String build, String version, String apiVersion,
            String instanceUuid, boolean cbrcEnable, Integer cbrcRequiredCacheSize, boolean vcSslCertThumbprintAccepted,
            String vcSslCertThumbprint, String vcSslCertThumbprintAlgorithm, boolean seSparseReclamationEnable,
            List<String> nameValuePairSettings, String deploymentType, Boolean maintenanceMode, Boolean vmcDeployment,
            int maxConcurrentOperations) {
        this.id = id;
        this.description = description;
        this.displayName = displayName;
        this.disabled = disabled;
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.createDampFactor = createDampFactor;
        this.deleteDampFactor = deleteDampFactor;
        this.allRefitDampFactor = allRefitDampFactor;
        this.instantCreateDampFactor = instantCreateDampFactor;
        this.uniqueId = uniqueId;
        this.build = build;
        this.version = version;
        this.apiVersion = apiVersion;
        this.instanceUuid = instanceUuid;
        this.cbrcEnable = cbrcEnable;
        this.cbrcRequiredCacheSize = cbrcRequiredCacheSize;
        this.vcSslCertThumbprintAccepted = vcSslCertThumbprintAccepted;
        this.vcSslCertThumbprint = vcSslCertThumbprint;
        this.vcSslCertThumbprintAlgorithm = vcSslCertThumbprintAlgorithm;
        this.seSparseReclamationEnable = seSparseReclamationEnable;
        this.nameValuePairSettings = nameValuePairSettings;
        this.deploymentType = deploymentType;
        this.maintenanceMode = maintenanceMode != null && maintenanceMode;
        this.vmcDeployment = vmcDeployment;
        this.maxConcurrentOperations = maxConcurrentOperations;
    }

    /** "https://host:port/sdk" from its parts. */
    public static String getURLFromComponents(String serverName, int port, boolean useSSL) {
        return (useSSL ? "https" : "http") + "://" + serverName + ":" + port + "/sdk";
    }

    public static String getServerNameFromURL(String url) {
        try {
            return url == null ? null : URI.create(url).getHost();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int getPortFromURL(String url) {
        try {
            URI uri = URI.create(url);
            if (uri.getPort() > 0) {
                return uri.getPort();
            }
            return "http".equalsIgnoreCase(uri.getScheme()) ? 80 : 443;
        } catch (RuntimeException e) {
            return 443;
        }
    }

    public static boolean getUseSSLFromURL(String url) {
        return url == null || !url.toLowerCase().startsWith("http:");
    }

    public String getId() { return id; }
    public String getObjectGUID() { return objectGUID; }
    public void setObjectGUID(String objectGUID) { this.objectGUID = objectGUID; }
    public String getDescription() { return description; }
    public String getDisplayName() { return displayName; }
    public boolean getDisabled() { return disabled; }
    public String getUrl() { return url; }
    public String getServerName() { return getServerNameFromURL(url); }
    public boolean getUseSSL() { return getUseSSLFromURL(url); }
    public String getUserName() { return userName; }
    public DestroyableString getPassword() { return password; }
    public Integer getCreateDampFactor() { return createDampFactor; }
    public Integer getDeleteDampFactor() { return deleteDampFactor; }
    public Integer getAllRefitDampFactor() { return allRefitDampFactor; }
    public Integer getInstantCreateDampFactor() { return instantCreateDampFactor; }
    public String getUniqueId() { return uniqueId; }
    public String getBuild() { return build; }
    public String getVersion() { return version; }
    public String getApiVersion() { return apiVersion; }
    public String getInstanceUuid() { return instanceUuid; }
    public boolean isCBRCEnable() { return cbrcEnable; }
    public int getCBRCRequiredCacheSize() { return cbrcRequiredCacheSize == null ? 0 : cbrcRequiredCacheSize; }
    public boolean isVcSslCertThumbprintAccepted() { return vcSslCertThumbprintAccepted; }
    public String getVcSslCertThumbprint() { return vcSslCertThumbprint; }
    public String getVcSslCertThumbprintAlgorithm() { return vcSslCertThumbprintAlgorithm; }
    public boolean isSeSparseReclamationEnable() { return seSparseReclamationEnable; }
    public List<String> getNameValuePairSettings() { return nameValuePairSettings; }
    public String getDeploymentType() { return deploymentType; }
    public boolean isMaintenanceMode() { return maintenanceMode; }
    public boolean isVmcDeployment() { return vmcDeployment != null && vmcDeployment; }
    public int getMaxConcurrentOperations() { return maxConcurrentOperations; }
    public Boolean getInstantCloneDebugEnabled() { return instantCloneDebugEnabled; }
    public void setInstantCloneDebugEnabled(Boolean instantCloneDebugEnabled) { this.instantCloneDebugEnabled = instantCloneDebugEnabled; }
    public List<String> getArchivalDatastores() { return archivalDatastores; }
    public void setArchivalDatastores(List<String> archivalDatastores) { this.archivalDatastores = archivalDatastores == null ? new ArrayList<>() : archivalDatastores; }
    public Long getCreatedAt() { return createdAt; }
    public Long getupdatedAt() { return updatedAt; }
    public void setTimes(Long createdAt, Long updatedAt) { this.createdAt = createdAt; this.updatedAt = updatedAt; }
}
