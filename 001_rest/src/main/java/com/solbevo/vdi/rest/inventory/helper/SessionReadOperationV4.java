/*
 * Produces the V4 session model on top of V3, adding the session's group SIDs and a user name
 * qualified by its domain. convertUserDisplayName resolves the session's NetBIOS or DNS domain
 * name through the directory query manager and puts the resulting DNS name in front of the user
 * name.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.ad.DomainInfo;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV4;

import org.apache.commons.lang3.StringUtils;

public class SessionReadOperationV4<T extends SessionInfoV4, S extends SessionReadOperationContextV1> extends SessionReadOperationV3<T, S> {

	public SessionReadOperationV4(SettingsHelper settingsHelper, PermissionHelper permissionHelper,
			GlobalAssignmentHelper globalAssignmentHelper) {
		super(settingsHelper, permissionHelper, globalAssignmentHelper);
	}

	@Override
	protected T createModel() {
		return (T) new SessionInfoV4();
	}
	
	@Override
	protected void populateAPIVersionSpecificFields(T sessionInfo, S context, SessionInformation sessionInformation, MachineInformation machine) {
		super.populateAPIVersionSpecificFields(sessionInfo, context, sessionInformation, machine);
		
		sessionInfo.setGroups(sessionInformation.getGroupSIDs());
		sessionInfo.setUserName(convertUserDisplayName(sessionInformation.getUserName(), 
				sessionInformation.getDomainName()));
	}
	
	/**
	 * Example: user "jdoe" in domain "CORP" whose DNS name resolves to "corp.local" gives
	 * "corp.local\jdoe". If no DNS name is found, it gives "CORP\jdoe". With no domain at all, it
	 * gives just "jdoe".
	 */
	private String convertUserDisplayName(String userName, String domain) {
		DomainInfo domainInfo = DirectoryQueryManager.Factory.getInstance().getDomainInfoByNetbiosOrDnsName(domain);
		String dnsDomain = domainInfo != null ? domainInfo.getDnsName() : null;
		if (StringUtils.isEmpty(dnsDomain))
			dnsDomain = domain;
		// A null or empty user name returns null even when a domain is known, and the domain
		// lookup above has already run by then.
		if (StringUtils.isEmpty(userName))
			return null;
		if (!StringUtils.isEmpty(dnsDomain))
			userName = dnsDomain + "\\" + userName;
		return userName;
	}
}
