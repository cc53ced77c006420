/*
 * Builds the global-entitlement part of a user-or-group summary from the process-wide
 * GlobalEntitlementCache and copies directory attributes into the summary.
 * getGlobalEntitlementList yields the non-backup entitlements. addGlobalEntitlementInfo starts new
 * sets for an entitlement, while updateGlobalEntitlementInfo appends to the existing ones. The
 * entitlement's session type decides whether the desktop or the application pair of sets is
 * touched. populateUserOrGroupGlobalSummaryInfo copies AD fields one to one.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementCache;
import com.solbevo.vdi.rest.config.model.UserOrGroupGlobalSummaryInfo;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserOrGroupGlobalSummaryHelper {

	/**
	 * Shared singleton cache, fetched once in the constructor and read on every call.
	 */
	protected final GlobalEntitlementCache geCache;

	@Autowired
	public UserOrGroupGlobalSummaryHelper() {
		this.geCache = GlobalEntitlementCache.getInstance();
	}

	/**
	 * Returns a new list of cached entitlements with backup entries filtered out, in the order the
	 * map's values iterate.
	 */
	public List<GlobalEntitlement> getGlobalEntitlementList() {
		Map<String, GlobalEntitlement> geMap = this.geCache.getGECache();
		return geMap.values().stream().filter(ge -> !ge.isBackupGe()).collect(Collectors.toList());
	}

	/**
	 * Appends the entitlement GUID and id to the matching pair of sets, creating a set when it is
	 * null. Existing sets are mutated in place, so they must be modifiable. Any session type other
	 * than DESKTOP or APPLICATION leaves info unchanged. For example, a desktop GE with GUID g and
	 * id u, on an info whose desktop sets are null, ends with {g} and {u}.
	 */
	public void updateGlobalEntitlementInfo(GlobalEntitlement ge, String id, UserOrGroupGlobalSummaryInfo info) {
		SessionType sessionType = ge.getEntitlementType();
		if (sessionType == SessionType.DESKTOP) {
			Set<String> gdeIds = info.getGlobalDesktopEntitlements() != null ? info.getGlobalDesktopEntitlements()
					: new HashSet<>();
			Set<String> globalUserDesktopEntitlements = info.getGlobalUserDesktopEntitlements() != null
					? info.getGlobalUserDesktopEntitlements()
					: new HashSet<>();
			gdeIds.add(ge.getObjectGUID());
			globalUserDesktopEntitlements.add(id);
			info.setGlobalDesktopEntitlements(gdeIds);
			info.setGlobalUserDesktopEntitlements(globalUserDesktopEntitlements);
		} else if (sessionType == SessionType.APPLICATION) {
			Set<String> gaeIds = info.getGlobalApplicationEntitlements() != null
					? info.getGlobalApplicationEntitlements()
					: new HashSet<>();
			Set<String> globalUserApplicationEntitlements = info.getGlobalUserApplicationEntitlements() != null
					? info.getGlobalUserApplicationEntitlements()
					: new HashSet<>();
			gaeIds.add(ge.getObjectGUID());
			globalUserApplicationEntitlements.add(id);
			info.setGlobalApplicationEntitlements(gaeIds);
			info.setGlobalUserApplicationEntitlements(globalUserApplicationEntitlements);
		}
	}

	/**
	 * Unlike updateGlobalEntitlementInfo, this replaces the desktop or application sets with new
	 * single-element sets, dropping earlier entries of that type. The other type's sets are left
	 * as they were.
	 */
	public void addGlobalEntitlementInfo(GlobalEntitlement ge, String id, UserOrGroupGlobalSummaryInfo info) {
		Set<String> geIds = new HashSet<>();
		Set<String> globalUserEntitlements = new HashSet<>();
		geIds.add(ge.getObjectGUID());
		globalUserEntitlements.add(id);
		SessionType sessionType = ge.getEntitlementType();
		if (sessionType == SessionType.DESKTOP) {
			info.setGlobalDesktopEntitlements(geIds);
			info.setGlobalUserDesktopEntitlements(globalUserEntitlements);
		} else if (sessionType == SessionType.APPLICATION) {
			info.setGlobalApplicationEntitlements(geIds);
			info.setGlobalUserApplicationEntitlements(globalUserEntitlements);
		}
	}

	/**
	 * Copies each listed AD attribute onto the summary with no null checks, so adUserOrGroupInfo
	 * must be non-null.
	 */
	public void populateUserOrGroupGlobalSummaryInfo(UserOrGroupGlobalSummaryInfo summaryInfo, ADUserOrGroupInfo adUserOrGroupInfo) {
		summaryInfo.setGroup(adUserOrGroupInfo.isGroup());
		summaryInfo.setDomain(adUserOrGroupInfo.getDomain());
		summaryInfo.setDistinguishedName(adUserOrGroupInfo.getDistinguishedName());
		summaryInfo.setName(adUserOrGroupInfo.getName());
		summaryInfo.setFirstName(adUserOrGroupInfo.getFirstName());
		summaryInfo.setLastName(adUserOrGroupInfo.getLastName());
		summaryInfo.setLoginName(adUserOrGroupInfo.getLoginName());
		summaryInfo.setDisplayName(adUserOrGroupInfo.getDisplayName());
		summaryInfo.setLongDisplayName(adUserOrGroupInfo.getLongDisplayName());
		summaryInfo.setUserDisplayName(adUserOrGroupInfo.getUserDisplayName());
		summaryInfo.setEmail(adUserOrGroupInfo.getEmail());
		summaryInfo.setKioskUser(adUserOrGroupInfo.isKioskUser());
		summaryInfo.setPhone(adUserOrGroupInfo.getPhone());
		summaryInfo.setDescription(adUserOrGroupInfo.getDescription());
		summaryInfo.setContainer(adUserOrGroupInfo.getContainer());
		summaryInfo.setUserPrincipalName(adUserOrGroupInfo.getUserPrincipalName());
	}
}
