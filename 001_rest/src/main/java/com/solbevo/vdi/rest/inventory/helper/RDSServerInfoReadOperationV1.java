package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LDAPObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.entity.ImageManagementStreamEntityDefinition;
import com.solbevo.vdi.rest.config.entity.ImageManagementTagEntityDefinition;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Derived implementation of the operation to read RDSServer information from
 * the
 * database.
 */
public class RDSServerInfoReadOperationV1<T extends RDSServerInfo>
        extends AbstractRDSServerInfoReadOperation<T> {
    /**
     * Creates a new instance of RDSServerInfoReadOperationV1.
     *
     * @param vdiContext
     *                              The associated VDI context.
     * @param rdsServerObjectStore
     *                              The associated RDSServer object store.
     * @param farmObjectStore
     *                              The associated Farm object store.
     * @param inventoryHelper
     *                              The associated inventory helper.
     * @param dalFilterHelper
     *                              The associated DAL filter helper.
     * @param permissionHelper
     *                              The associated Permission Helper.
     */
    public RDSServerInfoReadOperationV1(final VDIContext vdiContext, final DALObjectStore rdsServerObjectStore,
            final DALObjectStore farmObjectStore, final InventoryHelper inventoryHelper,
            final DalFilterHelper dalFilterHelper, final PermissionHelper permissionHelper) {
        super(vdiContext, rdsServerObjectStore, farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper);
    }

    /**
     * Gets the class of the model to return.
     *
     * @return The class of the model to return.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Class<T> getModelClass() {
        return (Class<T>) (Class) RDSServerInfo.class;
    }

    /**
     * Creates the model to contain the information.
     *
     * @return The created model.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected T createModel() {
        return (T) new RDSServerInfo();
    }

    /**
     * Gets the information from the LDAP partial object.
     *
     * @param ldapPo
     *                             The LDAP partial object.
     * @param context
     *                             The read operation context.
     * @return The information retrieved from the LDAP partial object.
     */
    @Override
    protected T getInfo(final DALObjectStore.DALPartialObject ldapPo, final RDSServerReadOperationContext context) {
        // The base class fills the common fields first; the image management ids below are layered
        // on top of that model.
        T info = super.getInfo(ldapPo, context);

        String currentImTagDn = ldapPo.get(RDSServerEntityDefinition.TRACKER_CURRENT_IM_TAG_DN);
        String pendingImTagDn = ldapPo.get(RDSServerEntityDefinition.TRACKER_PENDING_IM_TAG_DN);
        String currentImStreamDn = ldapPo.get(RDSServerEntityDefinition.TRACKER_CURRENT_IM_STREAM_DN);
        String pendingImStreamDn = ldapPo.get(RDSServerEntityDefinition.TRACKER_PENDING_IM_STREAM_DN);

        // Each tracker attribute is optional, so an absent DN leaves the matching id unset rather
        // than triggering a lookup.
        if (currentImStreamDn != null)
            info.setImageManagementStreamId(getImStreamInfo(context, currentImStreamDn));

        if (pendingImStreamDn != null)
            info.setPendingImageManagementStreamId(getImStreamInfo(context, pendingImStreamDn));

        if (currentImTagDn != null)
            info.setImageManagementTagId(getImTagInfo(context, currentImTagDn));

        if (pendingImTagDn != null)
            info.setPendingImageManagementTagId(getImTagInfo(context, pendingImTagDn));

        return info;
    }

    /**
     * Get IM tag details from Tag DN
     *
     * @param context   To store id and name from DN
     * @param imTagDn   IM tag full DN
     * @return Tag Id
     */
    protected String getImTagInfo(final RDSServerReadOperationContext context, final String imTagDn) {
        String tagId;
        Map<String, ImageManagementTagInfo> map = context.getTagDnToInfoMap();
        ImageManagementTagInfo tagInfo = new ImageManagementTagInfo();
        // A null or empty cache is replaced by a fresh map and stored back on the context, so
        // later servers in the same read reuse the looked-up tags.
        if (map == null || map.isEmpty()) {
            map = new HashMap<>();
            tagInfo = getIMTInfoFromDN(imTagDn);
            tagId = tagInfo.getId();
            map.put(imTagDn, tagInfo);
            context.setTagDnToInfoMap(map);
        } else {
            // A DN already in the cache skips the LDAP read, so servers sharing a tag cost one
            // lookup per read operation.
            if (!map.containsKey(imTagDn)) {
                tagInfo = getIMTInfoFromDN(imTagDn);
                tagId = tagInfo.getId();
                map.put(imTagDn, tagInfo);
                context.setTagDnToInfoMap(map);
            } else {
                tagId = map.get(imTagDn).getId();
            }
        }
        return tagId;
    }

    /**
     * Get Image Management Tag Info from DN
     *
     * @param dn IM tag full DN
     * @return {@link ImageManagementTagInfo}
     */
    private ImageManagementTagInfo getIMTInfoFromDN(final String dn) {
        // A null DN returns null, and the callers would then fail on getId(); they only pass DNs
        // they have already checked for null.
        ImageManagementTagInfo tagInfo = new ImageManagementTagInfo();
        if (dn == null) {
            return null;
        }
        LDAPObjectStore ldapObjectStore;
        // The DAL context is closed as soon as the store is created, while the store itself is
        // used after the try block.
        try (final DefaultDALContext ctx = DefaultDALContext.get()) {
            ldapObjectStore = (LDAPObjectStore) LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG.createObjectStore(
                    ctx, AttrDefn.asList(new AttrDefn[]{ImageManagementTagEntityDefinition.OBJECT_GUID,
                            ImageManagementTagEntityDefinition.INFO_NAME}));
        }

        // The store is keyed by object id, so the full DN is reduced to its id before the lookup.
        DALObjectStore.DALPartialObject po = ldapObjectStore.get(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG.getObjectId(dn));
        // Any failure reading the attributes is swallowed, and the info goes back with no id,
        // which is then cached under this DN.
        try {
            tagInfo.setId(po.get(ImageManagementTagEntityDefinition.OBJECT_GUID));
            tagInfo.setName(po.get(ImageManagementTagEntityDefinition.INFO_NAME));
        } catch (Exception e) {
            // id and name stay unset when the tag cannot be read
        }
        return tagInfo;
    }

    /**
     * Get IM stream details from Stream DN
     *
     * @param context
     *                        To store id and name from DN
     * @param imStreamDn
     *                        IM stream full DN
     * @return stream Id
     */
    protected String getImStreamInfo(final RDSServerReadOperationContext context, final String imStreamDn) {
        String streamId;
        Map<String, ImageManagementStreamInfo> map = context.getStreamDnToInfoMap();
        ImageManagementStreamInfo streamInfo = new ImageManagementStreamInfo();
        // Same caching scheme as the tag lookup: a null or empty map starts a fresh cache held on
        // the context.
        if (map == null || map.isEmpty()) {
            map = new HashMap<>();
            streamInfo = getIMSInfoFromDN(imStreamDn);

            streamId = streamInfo.getId();
            map.put(imStreamDn, streamInfo);
            context.setStreamDnToInfoMap(map);
        } else {
            // A cache hit returns the stored id without another read, including an id left null by
            // an earlier failed read.
            if (!map.containsKey(imStreamDn)) {
                streamInfo = getIMSInfoFromDN(imStreamDn);
                streamId = streamInfo.getId();
                map.put(imStreamDn, streamInfo);
                context.setStreamDnToInfoMap(map);
            } else {
                streamId = map.get(imStreamDn).getId();
            }
        }
        return streamId;
    }

    /**
     * Get Image Management Stream Info from Stream DN
     *
     * @param dn IM stream full DN
     * @return {@link ImageManagementStreamInfo}
     */
    private ImageManagementStreamInfo getIMSInfoFromDN(final String dn) {
        ImageManagementStreamInfo streamInfo = new ImageManagementStreamInfo();
        if (dn == null) {
            return null;
        }
        LDAPObjectStore ldapObjectStore;
        try (final DefaultDALContext ctx = DefaultDALContext.get()) {
            ldapObjectStore = (LDAPObjectStore) LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM.createObjectStore(
                    ctx, AttrDefn.asList(new AttrDefn[]{ImageManagementStreamEntityDefinition.OBJECT_GUID,
                            ImageManagementStreamEntityDefinition.INFO_NAME}));
        }

        // The DN is reduced to the stream's object id before the get.
        DALObjectStore.DALPartialObject po = ldapObjectStore.get(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM.getObjectId(dn));
        try {
            streamInfo.setId(po.get(ImageManagementStreamEntityDefinition.OBJECT_GUID));
            streamInfo.setName(po.get(ImageManagementStreamEntityDefinition.INFO_NAME));
        } catch (Exception e) {
            // id and name stay unset when the stream cannot be read
        }
        return streamInfo;
    }

}
