/*
 * Stand-in for the host: a snapshot (version) of a golden image.
 */
package com.solbevo.vdi.generic.model;

public class ImageSnapshotDetails extends BaseDetails {
}
