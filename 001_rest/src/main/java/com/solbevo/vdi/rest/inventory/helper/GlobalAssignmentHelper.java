package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.linkedmode.data.GlobalApplicationEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.PodAssignmentEntityDefinition;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This component provides methods for interacting with the global assignment data store.
 *
 */
@Component
public class GlobalAssignmentHelper {

	private static final Logger LOGGER = Logger.getLogger(GlobalAssignmentHelper.class);
	private static final String DATALAYER_EXCEPTION_ERROR = "Unable to read or Update Global Assignments";
	private final DALObjectStore gaStore;
	private final DALObjectStore gdeStore;
	private final DALObjectStore gaeStore;
	private final DALObjectStore podStore;
	private final DefaultDALContext dalContext;

	@Autowired
	public GlobalAssignmentHelper(DefaultDALContext dalContext) {
		this.gaStore = GlobalAssignmentEntityDefinition.GA_ENTITY_DEF.getObjectStore(dalContext);
		// Only the GUID and name attributes are requested for desktop entitlements, which are all
		// this class reads from them.
		this.gdeStore = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT
				.createObjectStore(dalContext, AttrDefn.asList(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID,
						GlobalDesktopEntitlementEntityDefinition.NAME));
		// Application entitlements are read only for their GUID.
		this.gaeStore = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT
				.createObjectStore(dalContext, AttrDefn.asList(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID));
		this.podStore = GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF.getObjectStore(dalContext);
		this.dalContext = dalContext;
	}
	
	/**
	 * This methods gets the global assignments based on {@link GlobalAssignmentEntityDefinition#GE_DN}}
	 * 
	 * @param geDN {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()}
	 * @return list of global assignments {@link DALObjectStore.DALPartialObject} based on gde dn
	 */
	public DALPagedResult getGlobalAssignmentsForGE(String geDN) {
		try {
			AttrFilter idFilter = AttrFilter.EqualsIgnoreCase(GlobalAssignmentEntityDefinition.GE_DN, geDN);
			return this.gaStore.filter(idFilter);
		} catch (DataLayerException e) {
			LOGGER.trace(DATALAYER_EXCEPTION_ERROR, e);
			throw new UnexpectedServerException(
					"inventory.global-assignment.read.update.unexpected.error", null, e);
		}

	}

	/**
	 * This method check if the user is entitled to GE or not
	 * 
	 * @param geDN {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()}
	 * @param userSid {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getMember()} 
	 * @return <code>true</code> if user is entitled to GE else <code>false</code>
	 */
	public boolean isUserOrGroupEntitledToGE(String geDN, String userSid) {
		AttrFilter attrFilter = AttrFilter.And(
				AttrFilter.EqualsIgnoreCase(GlobalAssignmentEntityDefinition.GE_DN, geDN),
				AttrFilter.checkIsEquals(GlobalAssignmentEntityDefinition.MEMBER, userSid));
        // Any assignment matching both the GE and this exact SID counts; the GE DN compare ignores
        // case, the member compare does not.
        return this.gaStore.countWithFilter(attrFilter) > 0;
	}
	
	/**
	 * This method creates global assignment with gdeDN and  user SID as values for {@link GlobalAssignmentEntityDefinition#GE_DN} and {@link GlobalAssignmentEntityDefinition#MEMBER} 
	 * 
	 * @param geDN {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()}
	 * @param userSid {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getMember()} 
	 */
	public void createGlobalAssignmentForGeAndUser(String geDN, String userSid) {
		// A random UUID is used as the object ID, so calling twice creates two assignments for the
		// same pair.
		String uuid = UUID.randomUUID().toString();
		try {
			DALObjectStore.DALPartialObject po = this.gaStore.createPartialObject(uuid);
			po.set(GlobalAssignmentEntityDefinition.GE_DN, geDN);
			po.set(GlobalAssignmentEntityDefinition.MEMBER, userSid);
			po.create();
		} catch (DataLayerException e) {
			LOGGER.trace(e);
			// The cause is logged at trace level only and not attached to the thrown exception.
			throw new UnexpectedServerException("inventory.global-assignment.read.update.unexpected.error", null);
		} 
	}
	
	/**
	 * This method deletes global assignment with gdeDn and user SId match with  {@link GlobalAssignmentEntityDefinition#GE_DN} and {@link GlobalAssignmentEntityDefinition#MEMBER}
	 * 
	 * @param geDN {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()}
	 * @param userSid {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getMember()} 
	 */
	public void deleteGlobalAssignmentForGeAndUser(String geDN, String userSid) {
		AttrFilter userSidAndGEFilter = AttrFilter.And(
				AttrFilter.EqualsIgnoreCase(GlobalAssignmentEntityDefinition.GE_DN, geDN),
				AttrFilter.checkIsEquals(GlobalAssignmentEntityDefinition.MEMBER, userSid));
		// The paged result is closed by try-with-resources even if a delete fails.
		try (DALObjectStore.DALPagedResult pagedResult = this.gaStore.filter(userSidAndGEFilter)) {
			for (DALPartialObject po : pagedResult) {
				// Deleting while iterating the same result; every match for the GE and SID pair is
				// removed, so duplicates go too.
				this.gaStore.delete(po.getObjectId());
			}
		} catch (DataLayerException e) {
			LOGGER.trace(e);
			throw new UnexpectedServerException("inventory.global-assignment.read.update.unexpected.error",
					(Object[]) null);
		}
	}
	
	/**
	 * This method provides all entitlement members (SIDs) for a given GE.
	 * 
	 * @param geDN {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()}
	 * @return A {@link Set} of user or group SIDs with global assignment.
	 */
	public Set<String> getAssignedUserOrGroupSidsForGE(String geDN) {
		try {
			AttrFilter assignedUserOrGroupFilter = AttrFilter.And(
					AttrFilter.EqualsIgnoreCase(GlobalAssignmentEntityDefinition.GE_DN, geDN),
					AttrFilter.NotEquals(GlobalAssignmentEntityDefinition.MEMBER, null));
			// A set, so a SID assigned twice appears once.
			Set<String> sids = new HashSet<String>();
			try (DALObjectStore.DALPagedResult pagedResult = this.gaStore.filter(assignedUserOrGroupFilter)) {
				for (DALObjectStore.DALPartialObject po : pagedResult) {
					sids.add(po.get(GlobalAssignmentEntityDefinition.MEMBER));
				}
			}
			return sids;
		} catch (DataLayerException e) {
			LOGGER.trace(DATALAYER_EXCEPTION_ERROR, e);
			throw new UnexpectedServerException(
						"inventory.global-assignment.read.update.unexpected.error", null, e);
		}
	}

	/**
	 * This method provides all local desktop pool which has global assignment ({@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()}) but no user {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getMember()}
	 * 
	 * @param geDN {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()} 
	 * @return A {@link List} of local desktop pool(CN) configured with GE.
	 */
	public List<String> getLocalPoolsCNsForGE(String geDN) {
		try {
			AttrFilter localEntitlementFilter = AttrFilter.And(
					AttrFilter.EqualsIgnoreCase(GlobalAssignmentEntityDefinition.GE_DN, geDN),
					AttrFilter.checkIsEquals(GlobalAssignmentEntityDefinition.MEMBER, null));
			List<String> poolCNs = new ArrayList<String>();
			String localPod = FederationUtil.getLMVLocalPodGuid();
			try (DALObjectStore.DALPagedResult pagedResult = this.gaStore.filter(localEntitlementFilter)) {
				for (DALObjectStore.DALPartialObject po : pagedResult) {
					String dn = getLocalPoolDn(po);
					String podCn = getPodCn(po);
					// Only assignments recorded against the local pod are kept; podCn is null for a
					// malformed entry, and equals returns false for it.
					if (localPod.equals(podCn)) {
						poolCNs.add(LDAPObjectStoreFactories.getCommonName(dn));
					}
				}
			}
			 // Empty, never null, when nothing matches.
			 return poolCNs;
		} catch (DataLayerException e) {
			LOGGER.trace(DATALAYER_EXCEPTION_ERROR, e);
			throw new UnexpectedServerException(
						"inventory.global-assignment.read.update.unexpected.error", null, e);
		}
	}

	/**
	 * This method gets number of local desktop pools which has global assignment ({@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()}) but no user {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getMember()}
	 * 
	 * @param gdeDN {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()} 
	 * @return number of local desktop pool(CN) configured with GE.
	 */
	private int numberOfLocalPoolsForGE(String gdeDN) {
		AttrFilter localEntitlementFilter = AttrFilter.And(
				AttrFilter.EqualsIgnoreCase(GlobalAssignmentEntityDefinition.GE_DN, gdeDN),
				AttrFilter.StartsWith(GlobalAssignmentEntityDefinition.LOCAL_ENTITLEMENT,
						FederationUtil.getLMVLocalPodGuid() + ":"),
				AttrFilter.checkIsEquals(GlobalAssignmentEntityDefinition.MEMBER, null));
		// Counts pool assignments for the GE on the local pod only.
		return this.gaStore.countWithFilter(localEntitlementFilter);
	}

	/**
	 * This method returns {@link GlobalAssignmentEntityDefinition#MEMBER} for a given {@link DALPartialObject}
	 * 
	 * @param po - {@link DALPartialObject} object for global assignment.
	 * @return {@link String} value of member(SID).
	 */
	public String getMember(DALPartialObject po) {
		return po.get(GlobalAssignmentEntityDefinition.MEMBER);
	}
	
	/**
	 * This method gets Pod common name (POD CN) in Local Pod entitlement pair ({@link GlobalAssignmentEntityDefinition#LOCAL_ENTITLEMENT})
	 * 
	 * @param po - {@link DALPartialObject}.
	 * @return POD CN or <code>null</code> if not present in pair <code>pae-LocalEntitlement:[POD_CN]:[LOCAL_POOL_DN]</code>
	 */
	public String getPodCn(DALPartialObject po) {
		String[] podCnAndPoolDn = splitPodCnAndPoolDn(po);
		// Null when the local entitlement is blank or has no colon.
		return (podCnAndPoolDn.length == 0) ? null : podCnAndPoolDn[0];
	}
	
	/**
	 * This method gets local desktop pool DN in Local Pod entitlement pair ({@link GlobalAssignmentEntityDefinition#LOCAL_ENTITLEMENT})
	 * 
	 * @param po - {@link DALPartialObject}.
	 * @return Local pool DN or <code>null</code> if not present in pair <code>pae-LocalEntitlement:[POD_CN]:[LOCAL_POOL_DN]</code>
	 */
	public String getLocalPoolDn(DALPartialObject po) {
		String[] podCnAndPoolDn = splitPodCnAndPoolDn(po);
		// Index 1 is safe whenever the array is not empty, because the split always yields exactly
		// two elements or none.
		return (podCnAndPoolDn.length == 0) ? null : podCnAndPoolDn[1];
	}

	/**
	 * This method returns desktop pool CN and global entitlement ID map where desktop pool is entitled with global desktop entitlement<br> 
	 * 
	 * @return a {@link Map} object where key is Desktop Pool CN and value is global desktop entitlement ID
	 */
	public Map<String, String> getLocalDesktopPoolCnToGeIdMap() {
		//creating map of GE Dn to GE ID
		Map<String, String> geDnToGeIdMap = new HashMap<String, String>();
		for (DALPartialObject po : this.gdeStore.list()) {
			geDnToGeIdMap.put(GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT
					.getDN(po.getObjectId()), po.get(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID));
		}
		return getPoolCnToGeIdMap(geDnToGeIdMap);
	}

	/**
	 * This method returns application pool CN and global application entitlement ID map by querying GAE store and GA store
	 * with application pool CN and GAE ID map where discovered application pool is entitled with global application entitlement <br>
	 * 
	 * @return a {@link Map} object where key is application pool CN and value is global application entitlement ID
	 */
	public Map<String, String> getLocalApplicationPoolCnToGaeIdMap() {
		//creating map of GAE Dn to GAE ID
		Map<String, String> gaeDnToGeIdMap = new HashMap<String, String>();
		for (DALPartialObject po : this.gaeStore.list()) {
			gaeDnToGeIdMap.put(GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT
					.getDN(po.getObjectId()), po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID));
		}
		return getPoolCnToGeIdMap(gaeDnToGeIdMap);
	}

	/**
	 * This method gets local application pool CN to GAE ID map for a fixed GAE ID {@link GlobalApplicationEntitlementEntityDefinition#OBJECT_GUID} by querying the in memory GE cache
	 * for a Global application entitlement identifier {@link GlobalApplicationEntitlementEntityDefinition#OBJECT_GUID} and fetching all entitled pool dns for
	 * the global application entitlement.
	 * 
	 * @param gaeId Global application entitlement object id
	 * @return a map object where key is application pool common name and value is global application entitlement object id
	 */
	public Map<String, String> getLocalApplicationPoolCnToGaeIdMapForGaeId(String gaeId) {
		Map<String, String> localAppPoolCnToGaeIdMap = new HashMap<String, String>();
		// A blank ID returns an empty map before the cache is scanned.
		if (RestStringUtils.isBlank(gaeId)) {
			return localAppPoolCnToGaeIdMap;
		}

		for (GlobalEntitlement ge : GlobalEntitlementCache.getInstance().getGECache().values()) {
			if (ge instanceof GlobalApplicationEntitlement && gaeId.equals(ge.getObjectGUID())) {
				for (String localPoolDn : ge.getLocalDesktops()) {
					if (!StringUtils.isEmpty(localPoolDn)) {
						localAppPoolCnToGaeIdMap.put(LDAPObjectStoreFactories.getCommonName(localPoolDn), gaeId);
					}
				}
				// Stops at the first matching application entitlement; later cache entries with
				// the same GUID are not read.
				break;
			}
		}
		return localAppPoolCnToGaeIdMap;
	}

	/**
	 * Finds the globally entitled desktop in this pod when queried with the local desktop pool CN
	 * 
	 * @param localDesktopPoolCN
	 * @return the global desktop entitlement Id or {@code null} if there is no global desktop entitlement for the local desktop
	 */
	public String getGlobalDesktopEntitlementIdForPool(String localDesktopPoolCN) {
		String localDesktopOuApplicationDN = LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.getDN(localDesktopPoolCN);
		DALObjectStore.DALPartialObject globalAssignment = getGlobalAssignmentPOForOUApplicationDN(
				localDesktopOuApplicationDN);
		if (globalAssignment == null) {
			return null;
		}
		String geCN = LDAPObjectStoreFactories.getCommonName(getGeDn(globalAssignment));

		// gdeStore.get is assumed to find the GE named by the assignment; the store was opened
		// with only the GUID and name attributes loaded.
		return this.gdeStore.get(geCN).get(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID);
	}

	/**
	 * Finds the globally entitled desktop name in this pod when queried with the local desktop pool CN
	 * 
	 * @param localDesktopPoolCN
	 * @return the global desktop entitlement Name or {@code null} if there is no global desktop entitlement for the local desktop
	 */
	public String getGlobalDesktopEntitlementNameForPool(String localDesktopPoolCN) {
		String localDesktopOuApplicationDN = LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.getDN(localDesktopPoolCN);
		DALObjectStore.DALPartialObject globalAssignment = getGlobalAssignmentPOForOUApplicationDN(
				localDesktopOuApplicationDN);
		if (globalAssignment == null) {
			return null;
		}
		String geCN = LDAPObjectStoreFactories.getCommonName(getGeDn(globalAssignment));

		return this.gdeStore.get(geCN).get(GlobalDesktopEntitlementEntityDefinition.NAME);
	}

	/**
	 * Finds the globally entitled application in this pod when queried with the local application pool CN
	 * 
	 * @param localAppPoolCN
	 * @return the global application entitlement Id or {@code null} if there is no global application entitlement for the local desktop
	 * pool
	 */
	public String getGlobalApplicationEntitlementIdForPool(String localAppPoolCN) {
		String gaeDNForPool = getGlobalApplicationEntitlementDNForPool(localAppPoolCN);
		if (gaeDNForPool == null) {
			return null;
		}

		String geCN = LDAPObjectStoreFactories.getCommonName(gaeDNForPool);
		// Same lookup pattern as for desktops, but against the application entitlement store.
		return this.gaeStore.get(geCN).get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID);
	}

	/**
	 * Finds the globally entitled application DN in this pod when queried with the local application pool CN
	 * 
	 * @param localAppPoolCN
	 * @return global application entitlement DN or {@code null} if there is no global application entitlement
	 * for the application pool
	 */
	public String getGlobalApplicationEntitlementDNForPool(String localAppPoolCN) {
		String localAppPoolDN = LocalLDAPObjectStoreFactories.APPLICATION.getDN(localAppPoolCN);
		DALObjectStore.DALPartialObject globalAssignment = getGlobalAssignmentPOForOUApplicationDN(localAppPoolDN);
		if (globalAssignment == null) {
			return null;
		}

		return getGeDn(globalAssignment);
	}

	/**
	 * Finds the global application entitlement id when queried with global application entitlement dn.
	 * 
	 * @param gaeDN Global application entitlement DN
	 * @return global application entitlement id
	 */
	public String getGAEIdFromDN(String gaeDN) {
		String gaeCN = LDAPObjectStoreFactories.getCommonName(gaeDN);
		return this.gaeStore.get(gaeCN).get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID);
	}

	/**
	 * This method returns entire {@link DALPartialObject} if single entitlement exists with poolApplicationDN which can be OU application or Application Object DN.
	 * 
	 * @param poolApplicationDN
	 * @return the first matching global assignment or {@code null} if none exists
	 */
	public DALObjectStore.DALPartialObject getGlobalAssignmentPOForOUApplicationDN(String poolApplicationDN) {
		String localPodCN = FederationUtil.getLMVLocalPodGuid();
		AttrFilter idFilter = AttrFilter.EqualsIgnoreCase(GlobalAssignmentEntityDefinition.LOCAL_ENTITLEMENT,
				localPodCN + ":" + poolApplicationDN);
		DALPagedResultControls controls = new DALPagedResultControls();
		// The limit of 2 is enough to tell "none", "exactly one" and "more than one" apart without
		// reading every match; only the first match is ever returned.
		controls.setLimit(2);
		try (DALPagedResult results = this.gaStore.filter(idFilter, controls)) {
			if (!results.hasMore()) {
				return null;
			}
			DALPartialObject po = results.next(1).get(0);
			// A second match means more than one global assignment refers to the same pool on this
			// pod; it is logged and the first one read is still returned.
			if (results.hasMore()) {
				LOGGER.error("More than one GDE refers to pool: {}", new Object[] { poolApplicationDN });
			}
			return po;
		}
	}

	/**
	 * This method create a new global assignment
	 * @param geDN {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()} 
	 * @param poolApplicationDN {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getLocalEntitlement()}
	 */
	public void createGlobalAssignmentForGeAndPool(String geDN, String poolApplicationDN) {
		String localPodCN = null;
		try {
			localPodCN = FederationUtil.getLMVLocalPodGuid();

			String uuid = UUID.randomUUID().toString();
			DALObjectStore.DALPartialObject po = this.gaStore.createPartialObject(uuid);
			po.set(GlobalAssignmentEntityDefinition.GE_DN, geDN);
			// The local entitlement is stored as "<local pod GUID>:<pool DN>", the format that
			// splitPodCnAndPoolDn and the StartsWith filters read back.
			po.set(GlobalAssignmentEntityDefinition.LOCAL_ENTITLEMENT, localPodCN + ":" + poolApplicationDN);
			po.create();
		} catch (ObjectNotFound e) {
			String errorMessage = "Unable to find Local Pod";
			LOGGER.trace(errorMessage, e);
			// localPodCN can still be null here if the pod lookup itself threw.
			throw new EntityNotFoundException("inventory.pod.find.error", null, localPodCN);
		} catch (DataLayerException e) {
			String errorMessage = "Unable to read or update Pod Store";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("inventory.pod.read.update.unexpected.error", null, e);
		}

		// Runs only after the assignment was created; a failure here other than a missing pod is
		// logged and swallowed, so the assignment stays in place.
		try {
			// Record the GE as active on the local pod
			DALObjectStore.DALPartialObject podObject = podStore.get(localPodCN);
			ChangeTrackingSet<String> activeGeDnList = podObject.get(
					GlobalDataEntityDefinition.PodEntityDefinition.ACTIVE_GE_DN);
			if (activeGeDnList != null) {
				// The GE is already marked active on this pod, so nothing is written.
				if (activeGeDnList.contains(geDN)) {
					return;
				}
				activeGeDnList.add(geDN);
			} else {
				activeGeDnList = new HashChangeTrackingSet<String>();
				activeGeDnList.add(geDN);
			}
			// A fresh partial object is written so that only the active GE attribute is sent,
			// holding the updated set.
			podObject = podStore.createPartialObject(localPodCN);
			podObject.set(GlobalDataEntityDefinition.PodEntityDefinition.ACTIVE_GE_DN,
					activeGeDnList);
			podObject.write();

		} catch (ObjectNotFound e) {
			String errorMessage = "Unable to find Local Pod";
			LOGGER.trace(errorMessage, e);
			throw new EntityNotFoundException("inventory.pod.find.error", null, localPodCN);
		} catch (DataLayerException ex) {
			// The multi-value has likely hit MSFT set limits; reads fall back to the GE cache.
			Throwable cause = ex.getCause();
			// Only logged at trace level when a cause exists; the method returns normally either
			// way.
			if (cause != null) {
				LOGGER.trace(
						"pae-ActiveGlobalEntitlementDN multi-value has likely hit MSFT set limits {}. Reads will use GE cache.",
						new Object[] { localPodCN, cause });
			}
		}
	}
	
	/**
	 * This method deletes global assignment with geDn such that  {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()} == geDn 
	 * 
	 * @param geDN 
	 * @param poolApplicationDN {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getLocalEntitlement()}
	 */
	public void deleteGlobalAssignmentForGEAndPool(String geDN, String poolApplicationDN) {
		String localPodCN = null;
		try {
			DALObjectStore.DALPartialObject gaPo = getGlobalAssignmentPOForOUApplicationDN(poolApplicationDN);
			// Also fails when the pool is assigned to a different GE, so one GE cannot remove
			// another GE's pool.
			if (gaPo == null || !geDN.equals(getGeDn(gaPo))) {
				String errorMessage = "Unable to find local pool for global entitlement DN:{}";
				LOGGER.trace(errorMessage, new Object[] { geDN });
				throw new EntityNotFoundException("inventory.global-entitlement.local-pool.find.error", null, geDN);
			}

			/* Getting whether GE is having more pools other than the current one. */
			boolean isGEHavingMorePoolsAfterDelete = numberOfLocalPoolsForGE(geDN) > 1;
			// The assignment is deleted before the pod record is touched, so an error while
			// updating the active list still leaves the assignment removed.
			gaPo.delete();

			// Remove the GE from the local pod's active GE list based on the above check
			if (Boolean.FALSE.equals(isGEHavingMorePoolsAfterDelete)) {
				localPodCN = FederationUtil.getLMVLocalPodGuid();
				DALPartialObject podObject = podStore.get(localPodCN);
				ChangeTrackingSet<String> activeGeDnList = podObject.get(
						GlobalDataEntityDefinition.PodEntityDefinition.ACTIVE_GE_DN);

				// The pod record is written only when the GE was actually listed, which avoids a
				// needless write.
				if (activeGeDnList != null && activeGeDnList.contains(geDN)) {
					activeGeDnList.remove(geDN);
					podObject = podStore.createPartialObject(localPodCN);
					podObject.set(GlobalDataEntityDefinition.PodEntityDefinition.ACTIVE_GE_DN,
							activeGeDnList);
					podObject.write();
				}
			}

		} catch (ObjectNotFound e) {
			String errorMessage = "Unable to find Local Pod";
			LOGGER.trace(errorMessage, e);
			throw new EntityNotFoundException("inventory.pod.find.error", null, localPodCN);
		} catch (DataLayerException e) {
			String errorMessage = "Unable to read or update store";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("inventory.pod.read.update.unexpected.error", null, e);
		}
	}

	/**
	 * This method remove and deletes all global assignment and global accesses from apc store based on podCn provided
	 * 
	 * @param podCn value of entry of {@link GlobalAssignmentEntityDefinition#LOCAL_ENTITLEMENT} should start with <Pod CN>
	 */
	public void cleanUpGlobalAssignmentForPod(String podCn) {
		// A null pod CN is rejected before any store is queried.
		if (podCn == null) {
			throw new UnexpectedServerException("inventory.pod.cn.required.unexpected.error", (Object[]) null);
		}

		// StartsWith on the bare pod CN also matches other pods whose CN begins with the same
		// text, because no ":" is appended to the prefix.
		AttrFilter filter = AttrFilter.StartsWith(GlobalAssignmentEntityDefinition.LOCAL_ENTITLEMENT, podCn);
		try (DALPagedResult result = this.gaStore.filter(filter)) {
			// The pod record is read and changed only when this pod has at least one assignment.
			if (result.hasMore()) {
				// Removal of active GE from APC
				DALPartialObject podObject = this.podStore.get(podCn);
				ChangeTrackingSet<String> activeGeDnList = podObject
						.get(GlobalDataEntityDefinition.PodEntityDefinition.ACTIVE_GE_DN);
				if (activeGeDnList != null && !activeGeDnList.isEmpty()) {
					podObject = podStore.createPartialObject(podCn);
					// Setting the attribute to null clears the whole active GE list for the pod
					// rather than removing entries one by one.
					podObject.set(GlobalDataEntityDefinition.PodEntityDefinition.ACTIVE_GE_DN, null);
					podObject.write();
				}

				//Deletion of the pod's global assignment objects
				while (result.hasMore()) {
					// Objects are deleted in pages of 100 while the paged result stays open.
					List<DALPartialObject> localEntObjs = result.next(100);
					for (DALPartialObject obj : localEntObjs) {
						obj.delete();
					}
				}
			}
		}
	}

	/**
	 * Util method to clean up user assigned pod assignments based on pod common name (CN)
	 * 
	 * @param podCn
	 */
	public void clearUserAssignedPods(String podCn) {
		// Wraps the single CN so the equality-filter branch of the array overload is used.
		String[] podCns = {podCn};
		this.clearUserAssignedPods(podCns);
	}

	/**
	 * Util method to clean up user assigned pod assignments based on pod common names (CNs)
	 * 
	 * @param podCns
	 */
	private void clearUserAssignedPods(String[] podCns) {
		// Null or empty input does nothing.
		if (podCns == null || podCns.length == 0) {
			return;
		}

		AttrFilter finalFilter = null;
		DALObjectStore upaObjStore = PodAssignmentEntityDefinition.POD_ASSIGNMENT_ENTITY_DEF.getObjectStore(this.dalContext);

		// optimizing for single entry
		if (podCns.length == 1) {
			String podCn = podCns[0];
			String podDn = GlobalLDAPObjectStoreFactories.POD.getDN(podCn);

			finalFilter = AttrFilter
					.checkIsEquals(PodAssignmentEntityDefinition.POD_DN, podDn);
		} else {
			//created list of filters to be in with conditions
			List<AttrFilter> podCnFilterList = new ArrayList<>();
			for (String podCn : podCns) {
				String podDn = GlobalLDAPObjectStoreFactories.POD.getDN(podCn);
				podCnFilterList.add(
						AttrFilter.checkIsEquals(PodAssignmentEntityDefinition.POD_DN, podDn));
			}

			finalFilter = AttrFilter.Or(podCnFilterList);
		}

		try (DALPagedResult result = upaObjStore.filter(finalFilter)) {
			while (result.hasMore()) {
				// Assignments are deleted in pages of 2000 while the result is open.
				List<DALPartialObject> objs = result.next(2000);
				for (DALPartialObject obj : objs) {
					obj.delete();
				}
			}
		}
	}

	/**
	 * This function return application pool CN to GlobalEntitlement ID map for all the local pools which are part of this Global Entitlement
	 * 
	 * @param gaeDnToGeIdMap
	 * @return a {@link Map} object where key is local pool CN and value is global entitlement ID
	 */
	private Map<String, String> getPoolCnToGeIdMap(Map<String, String> gaeDnToGeIdMap) {
		Map<String, String> localAppPoolCnToGeIdMap = new HashMap<String, String>();
		String podGuid = FederationUtil.getLMVLocalPodGuid();
		// No ":" follows the pod GUID in the prefix, so any pod whose GUID starts with this one
		// would also match.
		AttrFilter filter = AttrFilter.StartsWith(GlobalAssignmentEntityDefinition.LOCAL_ENTITLEMENT, podGuid);

		//GA store with StartsWith filter on local pod GUID
		try (DALPagedResult pagedResult = this.gaStore.filter(filter)) {
			for (DALPartialObject po : pagedResult) {
				String localPoolDn = getLocalPoolDn(po);
				String geDn = getGeDn(po);
				if (!StringUtils.isEmpty(localPoolDn)) {
					String localPoolCn = LDAPObjectStoreFactories.getCommonName(localPoolDn);
					// The value is null when the assignment's GE DN is missing from the supplied map;
					// a later assignment for the same pool CN overwrites an earlier one.
					localAppPoolCnToGeIdMap.put(localPoolCn, gaeDnToGeIdMap.get(geDn));
				}
			}
		}
		return localAppPoolCnToGeIdMap;
	}

	/**
	 * This function return application pool CN to GlobalEntitlement CN map for all the local pools which are part of this Global Entitlement
	 *
	 * @return A {@link Map} object where key is Desktop Pool CN and value is CN of global desktop entitlement ID
	 */
	public Map<String, String> getLocalPoolCnToGeCnMap() {
		Map<String, String> localAppPoolCnToGeCnMap = new HashMap<String, String>();
		String podGuid = FederationUtil.getLMVLocalPodGuid();
		AttrFilter filter = AttrFilter.StartsWith(GlobalAssignmentEntityDefinition.LOCAL_ENTITLEMENT, podGuid);
		try (DALPagedResult pagedResult = this.gaStore.filter(filter)) {
			for (DALPartialObject po : pagedResult) {
				String localPoolDn = getLocalPoolDn(po);
				String geDn = getGeDn(po);
				if (!StringUtils.isEmpty(localPoolDn)) {
					// As with the GE ID map, a later assignment for the same pool CN overwrites an
					// earlier one.
					localAppPoolCnToGeCnMap.put(LDAPObjectStoreFactories.getCommonName(localPoolDn), LDAPObjectStoreFactories.getCommonName(geDn));
				}
			}
		}
		return localAppPoolCnToGeCnMap;
	}
	/**
	 * This method deletes all global assignments matching {@link com.solbevo.vdi.rest.inventory.entity.GlobalAssignmentEntity#getGeDN()}
	 * 
	 * @param gdeDN
	 */
	public void deleteGlobalAssignmentsForGE(String gdeDN) {
		AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(GlobalAssignmentEntityDefinition.GE_DN, gdeDN);

		try (DALObjectStore.DALPagedResult pagedResult = this.gaStore.filter(attrFilter)) {
			// Each match is deleted through the store while the paged result is still open.
			for (DALPartialObject po : pagedResult) {
				this.gaStore.delete(po.getObjectId());
			}
		}
	}

	/**
	 * This method split pod common name(CN) and pool DN attributes from {@link GlobalAssignmentEntityDefinition#LOCAL_ENTITLEMENT}
	 *  
	 * @param po - {@link DALPartialObject} to get local entitlement from
	 * @return array of pod CN and pool DN from <code>[POD_CN]:[LOCAL_POOL_DN]</code>, or an empty array if absent or malformed
	 */
	private String[] splitPodCnAndPoolDn(DALPartialObject po) {
		String localEntitlement = po.get(GlobalAssignmentEntityDefinition.LOCAL_ENTITLEMENT);
		
		if (RestStringUtils.isBlank(localEntitlement)) {
			return new String[0];
		}
		
		int colon = localEntitlement.indexOf(':');
		// Without a colon the entry cannot be split, so an empty array is returned, the same as
		// for a blank entry.
		if (colon == -1) {
			LOGGER.error("Invalid format of pae-LocalEntitlement in global assignment: {}",
					new Object[] { po.getObjectId() });
			return new String[0];
		}
		
		// Splits at the first colon only, so a pool DN that itself contains colons stays whole.
		// For "podA:cn=p1,ou=x" the result is "podA" and "cn=p1,ou=x".
		return new String[]{ localEntitlement.substring(0, colon), localEntitlement.substring(colon + 1) };
	}
	
	/**
	 * This method gets global entitlement DN attribute from {@link GlobalAssignmentEntityDefinition#GE_DN}
	 * 
	 * @param po - {@link DALPartialObject} objec to get global entitlement DN from
	 * @return global entitlement DN ({@link String}).
	 */
	private String getGeDn(DALObjectStore.DALPartialObject po) {
		String geDn = po.get(GlobalAssignmentEntityDefinition.GE_DN);
		// An empty GE DN is only logged; the value is still returned to the caller.
		if (StringUtils.isEmpty(geDn)) {
			LOGGER.error("Global entitlement dn must be present in global assignment: {}",
					new Object[] { po.getObjectId() });
		}
		return geDn;
	}
}
