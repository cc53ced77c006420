/*
 * Carries one virtual disk's identity, location, attachment state and at most one incompatibility
 * reason, as a bean with getters and setters. Every field except datacenterName has a Schema
 * description. datacenterName is marked JsonIgnore, so Jackson leaves it out of the JSON and it
 * can only be set and read through Java code.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information related to a virtual disk.
 */
@Schema(description = "Information related to virtual disk.")
public class VirtualDiskInfo {

	@Schema(description = "Unique ID representing the virtual disk.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
	private String id;

	@Schema(description = "Name of the virtual disk.", example = "virtual-disk.vmdk")
	private String name;

	@Schema(description = "Full path of the virtual disk.", example = "[datastore] vm/virtual-disk.vmdk")
	private String path;

	@Schema(description = "Datastore id for this virtual disk.", example = "datastore-29")
	private String datastoreId;

	/**
	 * Primitive boolean, so an unset value means false; Jackson exposes it as the property
	 * "attached" through the is-prefixed getter isAttached.
	 */
	@Schema(description = "Indicates the virtual disk is attached to a VM.", example = "false")
	private boolean attached;

	/**
	 * A single value, not a list, so only one reason can be recorded per disk; null when none is
	 * set.
	 */
	@Schema(description = "Incompatible reasons for the virtual disk.")
	private VirtualDiskEnums.VirtualDiskIncompatibleReason incompatibleReason;

	/**
	 * Ignored by Jackson in both directions, so a client can neither see nor supply it.
	 */
	@JsonIgnore
	private String datacenterName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDatastoreId() {
		return datastoreId;
	}

	public void setDatastoreId(String datastoreId) {
		this.datastoreId = datastoreId;
	}

	public boolean isAttached() {
		return attached;
	}

	public void setAttached(boolean attached) {
		this.attached = attached;
	}

	public VirtualDiskEnums.VirtualDiskIncompatibleReason getIncompatibleReason() {
		return incompatibleReason;
	}

	public void setIncompatibleReason(VirtualDiskEnums.VirtualDiskIncompatibleReason incompatibleReason) {
		this.incompatibleReason = incompatibleReason;
	}

	public String getDatacenterName() {
		return datacenterName;
	}

	public void setDatacenterName(String datacenterName) {
		this.datacenterName = datacenterName;
	}

}
