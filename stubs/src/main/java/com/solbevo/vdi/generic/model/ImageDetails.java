/* Stand-in for the host: ImageDetails. */
package com.solbevo.vdi.generic.model;

public class ImageDetails {
}
