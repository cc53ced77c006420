/*
 * Keeps unauthenticated-access user records in two object stores, a per-pod one and a global one,
 * and queries or migrates them between the two. Migration reads every local record and copies its
 * attributes into a global entry tagged with the local pod GUID, then asks the FSP helper to
 * refresh each migrated member SID. Deletion removes the global entries whose pod DN matches a
 * given pod. The two lookup methods pick the global store once pod federation is initialized and
 * the local store otherwise, and match on member SID. Store failures during migration and deletion
 * surface as UnexpectedServerException.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class UnauthenticatedAccessUserHelper {
    private static final Logger LOGGER = Logger.getLogger(UnauthenticatedAccessUserHelper.class);
    private static final String ERROR_MSG = "Failed to migrate the unauth user entities into Global LDAP";
    /**
     * Store for entries shared across pods. Migration writes it, deletion clears it, and the
     * lookups read it once federation is initialized.
     */
    private final DALObjectStore unauthenticatedAccessDataStoreGlobal;
    /**
     * Store for this pod's own entries. It is the migration source and the lookup target while
     * federation is not initialized.
     */
    private final DALObjectStore unauthenticatedAccessDataStore;
    private final FSPHelper fspHelper;

    public UnauthenticatedAccessUserHelper(DefaultDALContext dalContext, FSPHelper fspHelper) {
        this.unauthenticatedAccessDataStoreGlobal = UnauthenticatedAccessUserEntityDefinition.UNAUTHENTICATED_ACCESS_USER_GLOBAL_ENTITY.getObjectStore(dalContext);
        this.unauthenticatedAccessDataStore =  UnauthenticatedAccessUserEntityDefinition.UNAUTHENTICATED_ACCESS_USER_ENTITY.getObjectStore(dalContext);
        this.fspHelper = fspHelper;
    }

    /**
     * Removes every global entry whose POD_DN equals the DN built from podCn. Any failure while
     * filtering or deleting is logged and rethrown as UnexpectedServerException.
     */
    public void deletePodUnauthUserEntriesInGlobalLDAP(String podCn) {
        LOGGER.info("Deleting the local unauth user entities in the Global LDAP for pod: {}", new Object[]{podCn});
        String podDn = GlobalLDAPObjectStoreFactories.POD.getDN(podCn);
        AttrFilter finalFilter = AttrFilter.checkIsEquals(UnauthenticatedAccessUserEntityDefinition.POD_DN, podDn);
        // try-with-resources closes the paged result even when a delete throws partway through.
        try (DALObjectStore.DALPagedResult result = this.unauthenticatedAccessDataStoreGlobal.filter(finalFilter)) {
            for (DALObjectStore.DALPartialObject po : result) {
                if (po != null) {
                    po.delete();
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to delete the local unauth user entities in the Global LDAP for pod : {}", new Object[]{podCn});
            throw new UnexpectedServerException("config.unauthenticated-access-user.delete.ldap.unexpected.error", (String[])null, e);
        }
        LOGGER.debug("Successfully deleted the local unauth user entities in the Global LDAP for pod: {}", new Object[]{podCn});
    }

    /**
     * The federation check comes before the privilege check, so whatever it enforces applies even
     * to callers without privilege.
     */
    public void createPodUnauthUserEntriesInGlobalLDAP(boolean hasPrivilege) {
        FederationUtil.enforcePodFederationInitializedAndSynced();
        if (!hasPrivilege) {
            throw new InsufficientPermissionException("config.unauthenticated-access-user.create.ldap.permission.error", (String[])null);
        } else {
            LOGGER.debug("Migrating the unauth user entities into Global LDAP");
            // Local pod GUID, written as POD_CN on every entry copied below.
            String podCn = FederationUtil.getLMVLocalPodGuid();

            try (DALObjectStore.DALPagedResult result = this.unauthenticatedAccessDataStore.list()) {
                List<String> userIds = new ArrayList<>();
                for (DALObjectStore.DALPartialObject localPO : result) {
                    String guid = localPO.get(UnauthenticatedAccessUserEntityDefinition.GUID);
                    // The global entry is keyed by the local entry's GUID, so a user keeps the
                    // same identifier in both stores.
                    DALObjectStore.DALPartialObject globalPO = this.unauthenticatedAccessDataStoreGlobal.createPartialObject(guid);
                    // A null partial object means this user is neither created nor refreshed.
                    if (globalPO != null) {
                        setAttributesAndCreate(localPO, guid, globalPO, podCn);
                        // The SID is collected after setAttributesAndCreate, which swallows
                        // ObjectAlreadyExists, so a user whose global entry already existed is
                        // still refreshed.
                        userIds.add(localPO.get(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID));
                    }
                }

                // Refreshes start only after every entry is copied. The first refresh failure
                // throws, the remaining SIDs are not refreshed, and the catch below wraps that
                // exception again.
                userIds.stream().forEach(this::refresh);
            } catch (Exception e) {
                LOGGER.error("Failed to migrate the unauth user entities into Global LDAP");
                throw new UnexpectedServerException("config.unauthenticated-access-user.create.ldap.migrate.unexpected.error", (String[])null, e);
            }
            LOGGER.debug("Successfully migrated the unauth user entities into Global LDAP");
        }
    }

    /**
     * Returns false for a null SID without querying. Otherwise it runs a member SID equality
     * filter capped at one result and reports whether the remaining count is above zero.
     */
    public boolean isUnauthenticatedAccessUser(String userSid) {
        if (userSid == null) {
            return false;
        }
        DALObjectStore dalObjStore = null;
        // Federated pods look in the global store, others in the local one.
        if (FederationUtil.isPodFederationInitialized()) {
            dalObjStore= this.unauthenticatedAccessDataStoreGlobal;
        }
        else{
            dalObjStore= this.unauthenticatedAccessDataStore;
        }

        AttrFilter filter = AttrFilter.checkIsEquals(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID, userSid);
        DALPagedResultControls resultControls =new DALPagedResultControls();
        resultControls.setLimit(1);
        try (DALObjectStore.DALPagedResult result = dalObjStore.filter(filter, resultControls)) {
            return result.remainingCount().intValue() > 0;
        }
    }
    
    /**
     * Returns the subset of the given SIDs found in the store. Null or empty input returns an
     * immutable empty set without touching the store; any other input gets a new mutable HashSet.
     */
    public Set<String> checkUnauthenticatedAccessUser(Collection<String> userSids) {
    	if(userSids == null || userSids.isEmpty()) {
    		return Collections.emptySet();
    	}
    	
        Set<String> unAuthUserSids =new HashSet<>();
        
        DALObjectStore dalObjStore = null;
        if (FederationUtil.isPodFederationInitialized()) {
            dalObjStore= this.unauthenticatedAccessDataStoreGlobal;
        }
        else{
            dalObjStore= this.unauthenticatedAccessDataStore;
        }
        
        long start = System.currentTimeMillis();
        
        // With 100 or more SIDs, the whole store is listed and matched in memory instead of
        // sending one OR clause per SID. The contains call then costs whatever the caller's
        // collection costs, for example a linear scan for a List.
        if(userSids.size() >= 100) {
        	//Select all unauth users and traverse them using list
        	try (DALObjectStore.DALPagedResult results = dalObjStore.list()) {
                for (DALObjectStore.DALPartialObject result : results) {
                	String userSidVal = result.get(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID);
                    if(userSids.contains(userSidVal)) {
                    	unAuthUserSids.add(userSidVal);
                    }
                }
            }
        }
        else {
        	// Below 100 SIDs, a single OR filter is built. For example, 3 SIDs give 3 equality
        	// clauses and a result limit of 3.
        	List<AttrFilter> filters = new ArrayList<>();
            for(String userSid : userSids) {
            	filters.add(AttrFilter.checkIsEquals(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID, userSid));
            }
            
            AttrFilter filter = AttrFilter.Or(filters);
            DALPagedResultControls resultControls = new DALPagedResultControls();
            // Caps results at the number of SIDs asked about.
            resultControls.setLimit(userSids.size());
            
            try (DALObjectStore.DALPagedResult results = dalObjStore.filter(filter, resultControls)) {
                for (DALObjectStore.DALPartialObject result : results) {
                    unAuthUserSids.add(result.get(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID));
                }
            }
        }
        
        // Elapsed time covers only the store query and traversal for whichever branch ran.
        LOGGER.debug("Time taken to fetch unauth users list {} ms", new Object[]{Long.valueOf(System.currentTimeMillis()-start)});
        
        return unAuthUserSids;
    }
    

    /**
     * Wraps any FSP refresh failure under the same error key as the migration catch.
     */
    private void refresh(String userId) {
        try {
            this.fspHelper.refresh(userId);
        } catch (Exception e) {
            throw new UnexpectedServerException("config.unauthenticated-access-user.create.ldap.migrate.unexpected.error", (String[])null, e);
        }
    }

    /**
     * Fills the global entry from the local one, using guid for both GUID and CN and the given pod
     * CN, then creates it.
     */
    private void setAttributesAndCreate(DALObjectStore.DALPartialObject localPO, String guid, DALObjectStore.DALPartialObject globalPO, String podCn) {
        globalPO.set(UnauthenticatedAccessUserEntityDefinition.GUID, guid);
        globalPO.set(UnauthenticatedAccessUserEntityDefinition.CN, guid);
        globalPO.set(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID, localPO.get(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID));
        globalPO.set(UnauthenticatedAccessUserEntityDefinition.POD_CN, podCn);
        globalPO.set(UnauthenticatedAccessUserEntityDefinition.DESCRIPTION, localPO.get(UnauthenticatedAccessUserEntityDefinition.DESCRIPTION));
        globalPO.set(UnauthenticatedAccessUserEntityDefinition.LOGIN_NAME, localPO.get(UnauthenticatedAccessUserEntityDefinition.LOGIN_NAME));
        globalPO.set(UnauthenticatedAccessUserEntityDefinition.HYBRID_LOGON_MODE_STRING, localPO.get(UnauthenticatedAccessUserEntityDefinition.HYBRID_LOGON_MODE_STRING));

        try {
            globalPO.create();
        } catch (ObjectAlreadyExists oae) {
            LOGGER.info("Unauth user entry with guid: {} already exists in Global Ldap", new Object[]{guid, oae});
        }
    }

    /**
     * Static, so an id can be derived from userId and aliasName without a helper instance.
     */
    public static String generateUnauthenticatedAccessUserId(String userId, String aliasName) {
        return RestStringUtils.generateUUIDString(new String[]{userId, aliasName});
    }
}
