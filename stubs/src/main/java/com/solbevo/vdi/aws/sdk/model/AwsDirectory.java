/*
 * Stand-in for the host: a directory registered for workspaces in one region.
 */
package com.solbevo.vdi.aws.sdk.model;

public class AwsDirectory {
    public String directoryId;
    public String directoryName;
    public String alias;
}
