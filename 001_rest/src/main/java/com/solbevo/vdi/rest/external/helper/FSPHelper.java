/*
 * Reads and refreshes per-SID user or group records (FSP records) kept in a local store and, when
 * pod federation is initialized, in a global store, and returns them as ADUserOrGroupInfo. The
 * read paths fetch a record. When isIncompleteFSP flags it, they call refresh, which queries
 * ADUserOrGroupService and writes the result back through updateGlobalFSPs and updateLocalFSPs;
 * otherwise, or when refresh gives nothing, they map the stored record with readInfo. Single-SID
 * lookups, batched lookups and a plain multi-get all follow that pattern. Store errors are
 * rethrown as EntityNotFoundException, UnexpectedServerException or ObjectNotFound, with message
 * keys or fixed texts. The constructor resolves the two object stores once, and every method
 * shares them.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.external.entity.FSPEntityDefinition;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupSummary;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

import static com.solbevo.vdi.rest.external.entity.FSPEntityDefinition.DESC_DISPLAY_NAME;
import static com.solbevo.vdi.rest.external.entity.FSPEntityDefinition.DESC_OBJECT_GUID;
import static com.solbevo.vdi.rest.external.entity.FSPEntityDefinition.GLOBAL_FSP_ENTITY_DEF;
import static com.solbevo.vdi.rest.external.entity.FSPEntityDefinition.LOCAL_FSP_ENTITY_DEF;

@Component
public class FSPHelper {

    private static final Logger LOGGER = Logger.getLogger(FSPHelper.class);

    /**
     * Name of the common configuration value that sets the batch size for the bulk lookups; the
     * code raises any value below 100 to 100.
     */
    private static final String FSP_BATCH_SIZE_ATTR = "cs-fsp-batch-size";

    /**
     * Local store, used by getFspPo as the fallback and by the local read and update paths.
     */
    private final DALObjectStore localFSPStore;
    /**
     * Global store. getFspPo and refresh touch it only when FederationUtil reports pod federation
     * initialized, but getADUserOrGroupInfoFromGlobalLDAP and the global bulk lookup read it
     * without that check.
     */
    private final DALObjectStore globalFSPStore;

    private final ADUserOrGroupService adUserOrGroupService;

    /**
     * Used only by refreshLocalFSP, which hands it to Utility.updateLocalFsp.
     */
    private final VDIContext vdiContext;

    @Autowired
    public FSPHelper(DefaultDALContext context, ADUserOrGroupService adUserOrGroupService, VDIContext vdiContext) {
        // Both stores come from the same DAL context through their entity definitions.
        this.localFSPStore = LOCAL_FSP_ENTITY_DEF.getObjectStore(context);
        this.globalFSPStore = GLOBAL_FSP_ENTITY_DEF.getObjectStore(context);
        this.adUserOrGroupService = adUserOrGroupService;
        this.vdiContext = vdiContext;
    }

    /**
     * Answers from the stored is-group flag when the record has description attributes. Otherwise
     * it refreshes the record from AD and, if that yields nothing, asks ADUserOrGroupService
     * directly, whose exceptions then reach the caller.
     */
    public boolean isGroup(String sid) {
        DALObjectStore.DALPartialObject fspPo = getFspPo(sid);
        // This test is narrower than isIncompleteFSP: a record with any description entry is
        // trusted even if its DN, GUID or domain is empty.
        if (hasDescriptionAttributeSet(fspPo)) {
            return fspPo.get(FSPEntityDefinition.DESC_IS_GROUP);
        } else {
            // Refresh failures are swallowed here so that the direct service call below still gets
            // a chance.
            Optional<ADUserOrGroupInfo> adUserOrGroupInfo = tryToUpdateFsp(sid);
            return
                    adUserOrGroupInfo
                            .map(ADUserOrGroupSummary::isGroup)
                            .orElseGet(() -> adUserOrGroupService.getADUserOrGroupInfo(sid).isGroup());
        }
    }

    /**
     * True only for a non-null record whose description map is non-empty.
     */
    private boolean hasDescriptionAttributeSet(DALObjectStore.DALPartialObject fspPo) {
        return fspPo != null && !CollectionUtils.isEmpty(fspPo.get(FSPEntityDefinition.ATTR_LDAP_DESC));
    }

    /**
     * Any exception from refresh is logged at debug and becomes an empty Optional; a refresh that
     * returns null also gives an empty Optional.
     */
    private Optional<ADUserOrGroupInfo> tryToUpdateFsp(String sid) {
        ADUserOrGroupInfo adUserOrGroupInfo = null;
        try {
            adUserOrGroupInfo = refresh(sid);
        } catch (Exception e) {
            LOGGER.debug("FSP refresh failed", e);
        }
        return Optional.ofNullable(adUserOrGroupInfo);
    }

    /**
     * Unlike isGroup, any record that is found is used even when incomplete, so its stored
     * display-name value is returned as is; only a missing record triggers the service call.
     */
    public String getDisplayName(String sid) {
        DALObjectStore.DALPartialObject fspPartialObject = getFspPo(sid);
        if (fspPartialObject != null) {
            return fspPartialObject.get(DESC_DISPLAY_NAME);
        } else {
            return adUserOrGroupService.getADUserOrGroupInfo(sid).getDisplayName();
        }
    }

    /**
     * Reads the global record directly, without the federation check in getFspPo. An incomplete
     * record is refreshed first and the fresh info returned. When refresh throws or returns null,
     * the stored incomplete record is still mapped and returned. A missing record becomes
     * EntityNotFoundException carrying the SID; other store errors become
     * UnexpectedServerException.
     */
    public ADUserOrGroupInfo getADUserOrGroupInfoFromGlobalLDAP(String sid) {
        DALObjectStore.DALPartialObject fspPo;
        try {
            fspPo = globalFSPStore.get(sid);
            if (isIncompleteFSP(fspPo)) {
                try {
                    ADUserOrGroupInfo refreshedInfo = refresh(sid);
                    if (refreshedInfo != null) {
                        return refreshedInfo;
                    }
                } catch (Exception e) {
                    LOGGER.info("FSP refresh failed for user or group {}: {}", sid, e.getMessage());
                }
            }
            return readInfo(GLOBAL_FSP_ENTITY_DEF, fspPo);
        } catch (ObjectNotFound e) {
            String errorMessage = "Unable to find User or Group in GlobalLDAP";
            LOGGER.trace(errorMessage, e);
            throw new EntityNotFoundException("external.ad-user-or-group.global.ldap.user.group.find.error",
                    null, sid);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Global FSP";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("external.ad-user-or-group.global.fsp.read.unexpected.error",
                    null, e);
        }
    }

    /**
     * Lookup order is the global store first when pod federation is initialized, then the local
     * store. A miss in the global store falls through to local, and a miss in both returns null
     * rather than throwing. Read errors in either store become UnexpectedServerException.
     */
    private DALObjectStore.DALPartialObject getFspPo(String sid) {
        if (FederationUtil.isPodFederationInitialized()) {
            try {
                return globalFSPStore.get(sid);
            } catch (ObjectNotFound ignored) {
            } catch (DataLayerException e) {
                String errorMessage = "Unable to read Global FSP";
                LOGGER.trace(errorMessage, e);
                throw new UnexpectedServerException("external.ad-user-or-group.global.fsp.read.unexpected.error",
                        null, e);
            }
        }
        try {
            return localFSPStore.get(sid);
        } catch (ObjectNotFound e) {
            return null;
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Local FSP";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("external.ad-user-or-group.local.fsp.read.unexpected.error",
                    null, e);
        }
    }

    /**
     * Requires pod federation, which FederationUtil enforces before any read, and only updates
     * records that already exist; it never creates one. Items are processed in order, and the
     * first failure stops the loop, leaving earlier items already written. The login name goes
     * into the group or the user attribute, depending on isGroup.
     */
    public void updateGlobalFSPs(Collection<ADUserOrGroupInfo> adUserOrGroupInfoList) {
        FederationUtil.enforcePodFederationInitialized();
        for (ADUserOrGroupInfo info : adUserOrGroupInfoList) {
            DALObjectStore.DALPartialObject fspPo;
            try {
                fspPo = globalFSPStore.get(info.getId());
            } catch (ObjectNotFound onf) {
                // Rethrown with a fixed message; refresh catches this type so that a global miss
                // alone does not abort the local update.
                throw new ObjectNotFound("FSP does not exist in Global AD LDS");
            } catch (DataLayerException e) {
                throw new UnexpectedServerException("external.ad-user-or-group.global.fsp.read.unexpected.error", (Object[]) null);
            }
            // writeInfo runs outside the try, so an exception raised while mapping escapes without
            // being wrapped.
            writeInfo(info, GLOBAL_FSP_ENTITY_DEF, fspPo);
            try {
                if (info.isGroup()) {
                    fspPo.set(FSPEntityDefinition.DESC_GROUP, info.getLoginName());
                } else {
                    fspPo.set(FSPEntityDefinition.DESC_USER, info.getLoginName());
                }
                fspPo.write();
            } catch (DataLayerException | UnexpectedServerException e) {
                throw new UnexpectedServerException("external.ad-user-or-group.global.fsp.update.unexpected.error", (Object[]) null);
            }
        }
    }

    /**
     * Copies the info onto the record through MappingUtils, then puts back the previously stored
     * object GUID if the info's GUID is blank. Example: with stored GUID G and an incoming GUID of
     * null, "" or " ", the record ends up holding G again rather than the blank value.
     */
    private static void writeInfo(ADUserOrGroupInfo info,
                                  DALEntityDefinition fspEntityDef,
                                  DALObjectStore.DALPartialObject fspPo) {
        // Must be read before MappingUtils.write, which can overwrite the attribute.
        String storedObjectGuid = fspPo.get(FSPEntityDefinition.DESC_OBJECT_GUID);
        MappingUtils.write(info, fspEntityDef, fspPo);

        // keep the stored GUID when the new info has none
        if (StringUtils.isBlank(info.getGuid())) {
            fspPo.set(DESC_OBJECT_GUID, storedObjectGuid);
        }
    }

    /**
     * Builds a fresh ADUserOrGroupInfo from the record, then takes the GUID from the
     * formatted-GUID attribute, overriding whatever the mapping set. readInfo and writeInfo
     * therefore use different GUID attributes.
     */
    private static ADUserOrGroupInfo readInfo(DALEntityDefinition fspEntityDef,
                                              DALObjectStore.DALPartialObject fspPo) {
        ADUserOrGroupInfo info = new ADUserOrGroupInfo();
        MappingUtils.read(info, fspEntityDef, fspPo);
        info.setGuid(fspPo.get(FSPEntityDefinition.DESC_FORMATTED_OBJECT_GUID));
        return info;
    }

    /**
     * Fetches current info from ADUserOrGroupService and swallows any lookup failure. If nothing
     * comes back, it returns null without touching either store. Otherwise it updates the global
     * record, if federation is initialized, and then the local one. A global ObjectNotFound or
     * UnexpectedServerException alone is not thrown. A local failure goes to handleException,
     * which decides whether to rethrow it. The service result is returned even when a store update
     * failed.
     */
    public ADUserOrGroupInfo refresh(String userId) throws Exception {
        ADUserOrGroupInfo adUserOrGroupInfo = null;
        try {
            adUserOrGroupInfo = adUserOrGroupService.getADUserOrGroupInfo(userId);
        } catch (Exception ignored) {
        }
        // The federation state is sampled once here and passed to handleException, which samples
        // it again.
        boolean isPrivilegedToManageGlobalFSP = FederationUtil.isPodFederationInitialized();
        Exception globalFSPException = null;
        if (adUserOrGroupInfo != null) {
            if (isPrivilegedToManageGlobalFSP) {
                try {
                    updateGlobalFSPs(Collections.singletonList(adUserOrGroupInfo));
                } catch (ObjectNotFound | UnexpectedServerException ex) {
                    // Kept rather than thrown so that the local store is still updated;
                    // handleException uses it to tell whether both stores failed.
                    globalFSPException = ex;
                }
            }
            try {
                updateLocalFSPs(Collections.singletonList(adUserOrGroupInfo));
            } catch (Exception e) {
                handleException(userId, isPrivilegedToManageGlobalFSP, globalFSPException, e);
            }
        }
        return adUserOrGroupInfo;
    }

    /**
     * Rethrows the local error when federation was off both at refresh time and now, or when the
     * global update also failed. In the remaining cases the local error is dropped and refresh
     * returns normally: the global update succeeded, or federation came up between the two checks
     * so the global update was never tried.
     */
    private void handleException(String userId, boolean isPrivilegedToManageGlobalFSP, Exception globalFSPException, Exception e) throws Exception {
        if (!isPrivilegedToManageGlobalFSP && !FederationUtil.isPodFederationInitialized()) {
            LOGGER.error("Unable to update FSP {} in local AD LDS ", userId);
            throw e;
        } else if (globalFSPException != null) {
            LOGGER.error("Unable to update FSP in local and global AD LDS: {} ", e);
            throw e;
        }
    }

    /**
     * Follows the same read, set and write sequence as updateGlobalFSPs against the local store,
     * without a federation check. It never creates records, and the first failure stops the loop.
     */
    private void updateLocalFSPs(Collection<ADUserOrGroupInfo> adUserOrGroupInfoList) {
        for (ADUserOrGroupInfo info : adUserOrGroupInfoList) {
            DALObjectStore.DALPartialObject fspPo;
            try {
                fspPo = localFSPStore.get(info.getId());
            } catch (ObjectNotFound onf) {
                throw new ObjectNotFound("FSP does not exist in Local AD LDS");
            } catch (DataLayerException e) {
                throw new UnexpectedServerException("external.ad-user-or-group.local.fsp.read.unexpected.error", (Object[]) null);
            }
            writeInfo(info, LOCAL_FSP_ENTITY_DEF, fspPo);
            try {
                if (info.isGroup()) {
                    fspPo.set(FSPEntityDefinition.DESC_GROUP, info.getLoginName());
                } else {
                    fspPo.set(FSPEntityDefinition.DESC_USER, info.getLoginName());
                }
                fspPo.write();
            } catch (DataLayerException | UnexpectedServerException e) {
                throw new UnexpectedServerException("external.ad-user-or-group.local.fsp.update.unexpected.error", (Object[]) null);
            }
        }
    }

    /**
     * A missing local record triggers refreshLocalFSP, which can return null; other read errors
     * become UnexpectedServerException. Records that exist but are incomplete are handled inside
     * getInfoFromLocalFSP.
     */
    public ADUserOrGroupInfo getADUserOrGroupInfoFromLocalLDAP(String sid) {
        try {
            return getInfoFromLocalFSP(sid);
        } catch (ObjectNotFound e) {
            LOGGER.debug("FSP does not exist in Local AD LDS, refreshing FSP");
            return refreshLocalFSP(sid);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Local FSP";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("external.ad-user-or-group.local.fsp.read.unexpected.error",
                    null, e);
        }
    }

    /**
     * Has Utility.updateLocalFsp write the record through vdiContext, then reads it back through
     * getInfoFromLocalFSP. Any failure, including the record still being absent, is logged at
     * debug and yields null.
     */
    private ADUserOrGroupInfo refreshLocalFSP(String sid) {
        try {
            Utility.updateLocalFsp(vdiContext, sid);
            return getInfoFromLocalFSP(sid);
        } catch (Exception e) {
            LOGGER.debug("Failed to refresh local FSP for SID {}",
                    sid);
            LOGGER.debug(e);
            return null;
        }
    }

    /**
     * Exceptions from localFSPStore.get are left uncaught so that the caller can tell a missing
     * record from other read errors. An incomplete record is refreshed and the fresh info
     * returned; if refresh fails or returns null, the stored record is mapped anyway.
     */
    private ADUserOrGroupInfo getInfoFromLocalFSP(String sid) {
        DALObjectStore.DALPartialObject fspPo;
        fspPo = localFSPStore.get(sid);
        if (isIncompleteFSP(fspPo)) {
            try {
                ADUserOrGroupInfo refreshedInfo = refresh(sid);
                if (refreshedInfo != null) {
                    return refreshedInfo;
                }
            } catch (Exception e) {
                LOGGER.info("FSP refresh failed for user or group {}: {}", sid, e.getMessage());
            }
        }
        return readInfo(LOCAL_FSP_ENTITY_DEF, fspPo);
    }

    /**
     * Returns a map from SID to info for the records that getMultiple yields, reading the local
     * store in batches. A null input gives an immutable empty map, and an empty collection gives
     * an empty HashMap. Incomplete records are refreshed. If refresh throws, that SID is left out;
     * if refresh returns null, the SID maps to null.
     */
    public Map<String, ADUserOrGroupInfo> getBulkADUserOrGroupInfoFromLocalLDAP(Collection<String> userSids) {
        Map<String, ADUserOrGroupInfo> infos = new HashMap<>();
        try {
            if (userSids == null) {
                return Collections.emptyMap();
            }
            // Zero, negative or small configured values all become 100.
            int fspBatchSize = Math.max(100, CommonConfigCache.getInstance().getIntNVP(FSP_BATCH_SIZE_ATTR, 100));
            List<String> sidBatch = new ArrayList<>();
            Iterator<String> sidIterator = userSids.iterator();
            int sidsCount = userSids.size();
            for (int index = 0; sidIterator.hasNext(); index++) {
                sidBatch.add(sidIterator.next());
                // A batch is flushed when the index is a nonzero multiple of the batch size or is
                // the last element. With size 100 and 250 SIDs, flushes happen at index 100 (SIDs
                // 0 to 100, 101 items), 200 (100 items) and 249 (49 items), so the first batch
                // holds one more than the batch size.
                if (((index != 0) && (index % fspBatchSize == 0)) || (index == sidsCount - 1)) {
                    long start = System.currentTimeMillis();
                    Map<String, DALObjectStore.DALPartialObject> fspPoMapLocal = localFSPStore.getMultiple(sidBatch);
                    for (DALObjectStore.DALPartialObject fspPo : fspPoMapLocal.values()) {
                        // Results are keyed by the record's own object ID, so the keys come from
                        // the store rather than from the input strings.
                        String userSid = fspPo.getObjectId();
                        if (isIncompleteFSP(fspPo)) {
                            try {
                                infos.put(userSid, refresh(fspPo.getObjectId()));
                            } catch (Exception e) {
                                //adding this catch just to skip this objectId. we have exception inside updateLocalFSP method.
                                LOGGER.info("FSP refresh failed for user or group {}: {}", fspPo.getObjectId(), e.getMessage());
                            }
                            // Skips the readInfo below, so a failed refresh leaves the SID out
                            // instead of falling back to the stored record, unlike the single-SID
                            // lookups.
                            continue;
                        }
                        infos.put(userSid, readInfo(LOCAL_FSP_ENTITY_DEF, fspPo));
                    }
                    LOGGER.trace("Time to fetch bulk user or group info from local {} ms", System.currentTimeMillis() - start);
                    // Clearing after each flush keeps the batches disjoint, while the results map
                    // keeps growing across batches.
                    sidBatch.clear();
                }
            }
            return infos;
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Local FSP";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("external.ad-user-or-group.local.fsp.read.unexpected.error", null, e);
        }
    }

    /**
     * Applies the same batching, keying and refresh rules as the local bulk lookup, against the
     * global store and without a federation check. Here the batch size is read from configuration
     * before the null check.
     */
    public Map<String, ADUserOrGroupInfo> getBulkADUserOrGroupInfoFromGlobalLDAP(Collection<String> userSids) {
        Map<String, ADUserOrGroupInfo> infos = new HashMap<>();
        int fspBatchSize = Math.max(100, CommonConfigCache.getInstance().getIntNVP(FSP_BATCH_SIZE_ATTR, 100));
        try {
            if (userSids == null) {
                return Collections.emptyMap();
            }
            List<String> sidBatch = new ArrayList<>();
            Iterator<String> sidIterator = userSids.iterator();
            int sidsCount = userSids.size();
            for (int index = 0; sidIterator.hasNext(); index++) {
                sidBatch.add(sidIterator.next());
                if (((index != 0) && (index % fspBatchSize == 0)) || (index == sidsCount - 1)) {
                    long start = System.currentTimeMillis();
                    Map<String, DALObjectStore.DALPartialObject> fspPoMapLocal = globalFSPStore.getMultiple(sidBatch);
                    for (DALObjectStore.DALPartialObject fspPo : fspPoMapLocal.values()) {
                        String userSid = fspPo.getObjectId();
                        if (isIncompleteFSP(fspPo)) {
                            try {
                                infos.put(userSid, refresh(fspPo.getObjectId()));
                            } catch (Exception e) {
                                //adding this catch just to skip this objectId. we have exception inside updateLocalFSP method.
                                LOGGER.info("FSP refresh failed for user or group {}: {}", fspPo.getObjectId(), e.getMessage());
                            }
                            continue;
                        }
                        infos.put(userSid, readInfo(GLOBAL_FSP_ENTITY_DEF, fspPo));
                    }
                    LOGGER.trace("Time to fetch bulk user or group info from global {} ms", System.currentTimeMillis() - start);
                    sidBatch.clear();
                }
            }
            return infos;
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Global FSP";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("external.ad-user-or-group.global.fsp.read.unexpected.error",
                    null, e);
        }
    }

    /**
     * Decides whether a record needs a refresh. Null counts as incomplete. A record whose object
     * ID Utility.isEntraIdSid accepts never does, whatever its attributes. Otherwise the record is
     * incomplete when the description map is absent or empty, or when the DN, object GUID or
     * domain is empty.
     */
    public boolean isIncompleteFSP(DALObjectStore.DALPartialObject fspPO) {
        if (fspPO == null) {
            return true;
        }

        if (Utility.isEntraIdSid(fspPO.getObjectId())) {
            return false;
        }

        Map<String, String> descriptionMap = fspPO.get(FSPEntityDefinition.ATTR_LDAP_DESC);
        return descriptionMap == null ||
                descriptionMap.isEmpty() ||
                StringUtils.isEmpty((CharSequence) fspPO.get(FSPEntityDefinition.DESC_DN)) ||
                StringUtils.isEmpty((CharSequence) fspPO.get(FSPEntityDefinition.DESC_OBJECT_GUID)) ||
                StringUtils.isEmpty((CharSequence) fspPO.get(FSPEntityDefinition.DESC_DOMAIN));
    }

    /**
     * Unlike the bulk lookups, sends all SIDs in a single getMultiple call and keys results by
     * that map's keys. Incomplete entries are handled as in the bulk lookups: skipped if refresh
     * throws, mapped to null if refresh returns null. A store ObjectNotFound is rethrown with a
     * fixed message.
     */
    public Map<String, ADUserOrGroupInfo> getMultipleADUserOrGroupInfosFromLocalLDAP(List<String> sids) {
        Map<String, DALObjectStore.DALPartialObject> fspPo;
        try {
            fspPo = localFSPStore.getMultiple(sids);
            Map<String, ADUserOrGroupInfo> userSidToUserInfoMap = new HashMap<>();
            for (Map.Entry<String, DALObjectStore.DALPartialObject> entry : fspPo.entrySet()) {
                if (isIncompleteFSP(entry.getValue())) {
                    try {
                        userSidToUserInfoMap.put(entry.getKey(), refresh(entry.getKey()));
                    } catch (Exception e) {
                        //adding this catch just to skip this objectId. we have exception inside updateLocalFSP method.
                        LOGGER.info("FSP refresh failed for user or group {}: {}", entry.getKey(), e.getMessage());
                    }
                    continue;
                }
                userSidToUserInfoMap.put(entry.getKey(), readInfo(LOCAL_FSP_ENTITY_DEF, entry.getValue()));
            }
            return userSidToUserInfoMap;
        } catch (ObjectNotFound e) {
            throw new ObjectNotFound("Unable to find User or Group in LocalLDAP");
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Global FSP";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("external.ad-user-or-group.local.fsp.read.unexpected.error", null, e);
        }
    }
}
