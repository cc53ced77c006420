package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This holds information which is reusable across a PersistentDisk read operation's execution
 * 
 *
 */
public class PersistentDiskReadOperationsContext {
	/*
	 * Collection of folder's dns as keys to their ids
	 */
	private Map<String,String> folderDnToIdMap = new HashMap<>();
	
	/*
	 * Collection of user SID as keys to corresponding ADUserOrGroupInfo objects.
	 */
	private Map<String,ADUserOrGroupInfo> userSIDToADUserOrGroupInfoMap = new HashMap<>();

	/*Collection of desktopDn to their ids*/
	private Map<String, String> desktopDNtoIdmap = new HashMap<>();
	
	/**Collection of machine to their ids*/
	private Map<String, String> machineDNtoIdmap = new HashMap<>();
	
	/**Collection of datastore name to their moids */
	private Map<String, String> datastoreNameToDatastoreMoidMap = new HashMap<>();

	/**Collection of vcenter dn to their ids*/
	private Map<String, String> vcenterDnToIdMap = new HashMap<>();
	
	
	/**
	 * This returns the live map, so callers fill it in place. Entries added through the getter are
	 * seen by every later reader of the same context.
	 */
	public Map<String, String> getFolderDnToIdMap() {
		return folderDnToIdMap;
	}

	
	/**
	 * Replacing the map swaps the whole cache. A null argument makes later getters return null.
	 */
	public void setFolderDnToIdMap(Map<String, String> folderDnToIdMap) {
		this.folderDnToIdMap = folderDnToIdMap;
	}

	
	public Map<String, ADUserOrGroupInfo> getUserSIDToADUserOrGroupInfoMap() {
		return userSIDToADUserOrGroupInfoMap;
	}

	
	public void setUserSIDToADUserOrGroupInfoMap(Map<String, ADUserOrGroupInfo> userSIDToADUserOrGroupInfoMap) {
		this.userSIDToADUserOrGroupInfoMap = userSIDToADUserOrGroupInfoMap;
	}

	
	public Map<String, String> getDesktopDNtoIdmap() {
		return desktopDNtoIdmap;
	}

	
	public void setDesktopDNtoIdmap(Map<String, String> desktopDNtoIdmap) {
		this.desktopDNtoIdmap = desktopDNtoIdmap;
	}
	
	/**
	 * These maps are keyed by DN or name exactly as passed, so keys that differ only in case are
	 * cached as separate entries.
	 */
	public Map<String, String> getMachineDNtoIdmap() {
		return machineDNtoIdmap;
	}

	
	public void setMachineDNtoIdmap(Map<String, String> machineDNtoIdmap) {
		this.machineDNtoIdmap = machineDNtoIdmap;
	}
	
	public Map<String, String> getDatastoreNameToDatastoreMoidMap() {
		return datastoreNameToDatastoreMoidMap;
	}

	
	public void setDatastoreNameToDatastoreMoidMap(Map<String, String> datastoreNameToDatastoreMoidMap) {
		this.datastoreNameToDatastoreMoidMap = datastoreNameToDatastoreMoidMap;
	}
	
	public Map<String, String> getVcenterDnToIdMap() {
		return vcenterDnToIdMap;
	}

	
	public void setVcenterDnToIdMap(Map<String, String> vcenterDnToIdMap) {
		this.vcenterDnToIdMap = vcenterDnToIdMap;
	}
}
