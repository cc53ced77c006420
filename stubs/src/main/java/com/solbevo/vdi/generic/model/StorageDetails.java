/* Stand-in for the host: StorageDetails. */
package com.solbevo.vdi.generic.model;

public class StorageDetails {
}
