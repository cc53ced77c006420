/*
 * Stand-in for the host: where and as whom the workspaces client connects: region and access key pair.
 */
package com.solbevo.vdi.aws.sdk.handler;

import com.solbevo.vdi.crypto.DestroyableString;

public class WorkspacesClientSettings {
    private String region;
    private DestroyableString accessKeyId;


    public WorkspacesClientSettings(String region, DestroyableString accessKeyId, DestroyableString secretKey) {
        this.region = region;
        this.accessKeyId = accessKeyId;
    }

    public String getRegion() {
        return region;
    }

    public DestroyableString getAccessKeyId() {
        return accessKeyId;
    }
}
