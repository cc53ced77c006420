/*
 * Stand-in for the host: a workspace bundle (hardware plus image) of one region.
 */
package com.solbevo.vdi.aws.sdk.model;

public class AwsBundle {
    public String bundleId;
    public String name;
    public String description;
    public String imageId;
    public String state;
    public String hardware;
    public String operatingSystem;
    public Long lastUpdateDateTime;
}
