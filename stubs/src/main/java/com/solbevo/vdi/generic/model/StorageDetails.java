/*
 * Stand-in for the host: a storage container of a capacity provider.
 */
package com.solbevo.vdi.generic.model;

public class StorageDetails extends BaseDetails {
}
