/* Stand-in for the host: ImageSnapshotDetails. */
package com.solbevo.vdi.generic.model;

public class ImageSnapshotDetails {
}
