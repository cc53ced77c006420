/*
 * Carries six nullable Double values, a minimum, middle and maximum for OS and the same three for
 * user, through plain getters and setters.
 */
package com.solbevo.vdi.rest.external.entity;

public class DatastoreRequirement {
	/**
	 * These are boxed Doubles, so an unset value stays null, and no setter checks the order
	 * between the min, mid and max values.
	 */
	private Double minOS;
	private Double midOS;
	private Double maxOS;
	
	private Double minUser;
	private Double midUser;
	private Double maxUser;
	
	public Double getMinOS() {
		return minOS;
	}
	public void setMinOS(Double minOS) {
		this.minOS = minOS;
	}
	public Double getMidOS() {
		return midOS;
	}
	public void setMidOS(Double midOS) {
		this.midOS = midOS;
	}
	public Double getMaxOS() {
		return maxOS;
	}
	public void setMaxOS(Double maxOS) {
		this.maxOS = maxOS;
	}
	public Double getMinUser() {
		return minUser;
	}
	public void setMinUser(Double minUser) {
		this.minUser = minUser;
	}
	public Double getMidUser() {
		return midUser;
	}
	public void setMidUser(Double midUser) {
		this.midUser = midUser;
	}
	public Double getMaxUser() {
		return maxUser;
	}
	public void setMaxUser(Double maxUser) {
		this.maxUser = maxUser;
	}
}
