package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementManager;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Common helper utilities used by the global session operations.
 */
@Component
public class GlobalSessionHelper {
    /**
     * Both stores load only the object GUID; the CN comes from the object id.
     */
    private final DALObjectStore podStore;
    private final DALObjectStore siteStore;
    private final FSPHelper fspHelper;
    private final GlobalEntitlementManager globalEntitlementManager;

    @Autowired
    public GlobalSessionHelper(final DefaultDALContext defaultDALContext,
                               final FSPHelper fspHelper) {
        this.podStore = GlobalLDAPObjectStoreFactories.POD.createObjectStore(defaultDALContext,
                AttrDefn.asList(new AttrDefn[]{EntityDefinition.OBJECT_GUID}));
        this.siteStore = GlobalLDAPObjectStoreFactories.SITE.createObjectStore(defaultDALContext,
                AttrDefn.asList(new AttrDefn[]{EntityDefinition.OBJECT_GUID}));
        this.fspHelper = fspHelper;
        // Created directly rather than injected, so each helper has its own manager.
        this.globalEntitlementManager = new GlobalEntitlementManager();
    }

    /**
     * Method to populate the podId to podCN and the podCN to podId maps.
     *
     * @param podIdToCnMap
     *            The map to be populated.
     * @param podCnToIdMap
     *            The map to be populated.
     */
    public void populatePodIdAndCnMaps(final Map<String, String> podIdToCnMap, final Map<String, String> podCnToIdMap) {
        // Both maps are filled in one pass over the pod store and stay inverse to each other;
        // existing entries with the same keys are overwritten.
        try (final DALObjectStore.DALPagedResult dalPagedResult = podStore.list()) {
            for (final DALObjectStore.DALPartialObject podPartialObject : dalPagedResult) {
                podIdToCnMap.put(podPartialObject.get(EntityDefinition.OBJECT_GUID),
                        podPartialObject.getObjectId());
                podCnToIdMap.put(podPartialObject.getObjectId(),
                        podPartialObject.get(EntityDefinition.OBJECT_GUID));
            }
        }
    }

    /**
     * Method to return the siteCn to site objectGUID map.
     *
     * @return The map containing the siteCn to site objectGUID mapping.
     */
    public Map<String, String> getSiteCnToIdMap() {
        try (final DALObjectStore.DALPagedResult dalPagedResult = siteStore.list()) {
            final Map<String, String> siteCnToIdMap = new HashMap<>();
            for (final DALObjectStore.DALPartialObject sitePartialObject : dalPagedResult) {
                siteCnToIdMap.put(sitePartialObject.getObjectId(),
                        sitePartialObject.get(EntityDefinition.OBJECT_GUID));
            }
            return siteCnToIdMap;
        }
    }

    /**
     * Given a userId, this method checks if the userId is valid. If it is null (not provided by user),
     * returns immediately. If it is valid returns from here and if it is invalid, will throw an appropriate error.
     *
     * @param userId
     *            The userId to be validated.
     */
    public void validateUserId(final String userId) {
        // A null userId means no filter was given and passes unchecked.
        if (userId == null) {
            return;
        }
        try {
            // Only user ids are accepted; a group id gives a bad payload error.
            if (fspHelper.isGroup(userId)) {
                throw new BadPayloadException("inventory.global.session.group.id.only.error", null, null);
            }
        } catch (final EntityNotFoundException e) {
            throw new EntityNotFoundException("inventory.user.find.error", null, userId);
        }
    }

    /**
     * Given a podId, this method checks if the podId is valid and returns the podCN mapped to the given podId.
     * If it is invalid, method will throw an appropriate error.
     *
     * @param podId
     *            The podId to be validated.
     * @param podIdToCnMap
     *            The map used to validate the given podId and get the respective podCN.
     * @return podCn
     *            The podCN mapped to the given podId.
     */
    public String validatePodIdAndGetCn(final String podId, final Map<String, String> podIdToCnMap) {
        // Null means no pod filter and yields a null CN rather than an error.
        if (podId == null) {
            return null;
        }
        // An id missing from the map raises not-found.
        return Optional.ofNullable(podIdToCnMap.get(podId))
                .orElseThrow(() -> new EntityNotFoundException("inventory.pod.find.error", null, podId));
    }

    /**
     * Given a GlobalEntitlementCN, retrieve the GE.
     *
     * @param globalEntitlementCn
     *            The GE CN to be used to query the GE map.
     * @return The Optional GE pointed to be the given GE CN.
     */
    public Optional<GlobalEntitlement> getGlobalEntitlementByCn(final String globalEntitlementCn) {
        return Optional.ofNullable(globalEntitlementManager.getGlobalEntitlement(globalEntitlementCn));
    }

    /**
     * Method to return the podId to isLocalPod Map.
     *
     * @return The map containing podId to boolean isLocalPod map.
     */
    public Map<String, Boolean> getPodIdToIsLocalPodMap() {
        // Compared with each pod's CN, so exactly the pod whose CN equals the local pod id maps to
        // true.
        final String localPodCn = FederationUtil.getLMVLocalPodGuid();
        try (final DALObjectStore.DALPagedResult dalPagedResult = podStore.list()) {
            final Map<String, Boolean> podIdToIsLocalPodMap = new HashMap<>();
            for (final DALObjectStore.DALPartialObject podPartialObject : dalPagedResult) {
                final boolean isLocalPod = localPodCn.equals(podPartialObject.getObjectId());
                podIdToIsLocalPodMap.put(podPartialObject.get(EntityDefinition.OBJECT_GUID), isLocalPod);
            }
            return podIdToIsLocalPodMap;
        }
    }
}
