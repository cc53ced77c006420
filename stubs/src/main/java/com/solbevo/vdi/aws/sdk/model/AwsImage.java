/*
 * Stand-in for the host: a workspace image of one region.
 */
package com.solbevo.vdi.aws.sdk.model;

public class AwsImage {
    public String imageId;
    public String name;
    public String description;
    public String state;
}
