/*
 * Stand-in for the host: a golden image of a capacity provider.
 */
package com.solbevo.vdi.generic.model;

public class ImageDetails extends BaseDetails {
}
