/*
 * Stand-in for the host: a capacity provider (a cloud or hypervisor endpoint that pools are built on),
 * as AdamCapacityProviderManager keeps it in the directory.
 */
package com.solbevo.vdi.adamwrapper.objects;

import com.solbevo.vdi.crypto.DestroyableString;

public class CapacityProvider {

    private String cn;
    private String objectGUID;
    private String displayName;
    private String providerType;
    private String region;
    private DestroyableString providerId;
    private DestroyableString providerKey;
    private String sslCertThumbprint;
    private String sslCertThumbprintAlgo;
    private String url;
    private int port;
    private String hostName;
    private String username;
    private DestroyableString password;
    private String orgName;
    private Integer authType;
    private Integer createRampFactor;
    private Integer deleteDampFactor;
    private Integer allRefitRampFactor;
    private Integer powerOpsRampFactor;

    public CapacityProvider() {
    }

    public CapacityProvider(String cn, String displayName, String providerType) {
        this.cn = cn;
        this.displayName = displayName;
        this.providerType = providerType;
    }

    public CapacityProvider(CapacityProvider other) {
        this(other.cn, other.displayName, other.providerType);
        objectGUID = other.objectGUID;
        region = other.region;
        providerId = other.providerId;
        providerKey = other.providerKey;
        sslCertThumbprint = other.sslCertThumbprint;
        sslCertThumbprintAlgo = other.sslCertThumbprintAlgo;
        url = other.url;
        port = other.port;
        hostName = other.hostName;
        username = other.username;
        password = other.password;
        orgName = other.orgName;
        authType = other.authType;
        createRampFactor = other.createRampFactor;
        deleteDampFactor = other.deleteDampFactor;
        allRefitRampFactor = other.allRefitRampFactor;
        powerOpsRampFactor = other.powerOpsRampFactor;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getObjectGUID() {
        return objectGUID;
    }

    public void setObjectGUID(String objectGUID) {
        this.objectGUID = objectGUID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public DestroyableString getProviderId() {
        return providerId;
    }

    public void setProviderId(DestroyableString providerId) {
        this.providerId = providerId;
    }

    public DestroyableString getProviderKey() {
        return providerKey;
    }

    public void setProviderKey(DestroyableString providerKey) {
        this.providerKey = providerKey;
    }

    public String getSslCertThumbprint() {
        return sslCertThumbprint;
    }

    public void setSslCertThumbprint(String sslCertThumbprint) {
        this.sslCertThumbprint = sslCertThumbprint;
    }

    public String getSslCertThumbprintAlgo() {
        return sslCertThumbprintAlgo;
    }

    public void setSslCertThumbprintAlgo(String sslCertThumbprintAlgo) {
        this.sslCertThumbprintAlgo = sslCertThumbprintAlgo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public DestroyableString getPassword() {
        return password;
    }

    public void setPassword(DestroyableString password) {
        this.password = password;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public Integer getCreateRampFactor() {
        return createRampFactor;
    }

    public void setCreateRampFactor(Integer createRampFactor) {
        this.createRampFactor = createRampFactor;
    }

    public Integer getDeleteDampFactor() {
        return deleteDampFactor;
    }

    public void setDeleteDampFactor(Integer deleteDampFactor) {
        this.deleteDampFactor = deleteDampFactor;
    }

    public Integer getAllRefitRampFactor() {
        return allRefitRampFactor;
    }

    public void setAllRefitRampFactor(Integer allRefitRampFactor) {
        this.allRefitRampFactor = allRefitRampFactor;
    }

    public Integer getPowerOpsRampFactor() {
        return powerOpsRampFactor;
    }

    public void setPowerOpsRampFactor(Integer powerOpsRampFactor) {
        this.powerOpsRampFactor = powerOpsRampFactor;
    }


}
