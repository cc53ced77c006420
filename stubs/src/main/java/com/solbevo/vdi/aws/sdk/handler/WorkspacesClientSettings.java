/*
 * Stand-in for the host: where and as whom the workspaces client connects: region and access key pair.
 */
package com.solbevo.vdi.aws.sdk.handler;

public class WorkspacesClientSettings {
    private String region;
    private String accessKeyId;
    private String secretKey;


    public WorkspacesClientSettings(String region, String accessKeyId, String secretKey) {
        this.region = region;
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
    }

    public String getRegion() {
        return region;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
