/*
 * Looks up, creates and deletes application icon entries in LDAP-backed DAL object stores, using a
 * local store for application pools and a global store for global application entitlements.
 * Lookups filter by MD5 hash, or by source plus a linked application DN, and return the first
 * match's GUID, DN or CN, or null when nothing matches. Creation fills a partial object named by a
 * random UUID and turns a name clash into EntityAlreadyExistsException. Deletion removes icons
 * whose set of linked application DNs is empty. The three stores are built once in the constructor
 * from the injected context and shared by all methods, while deleteUnusedIcons opens its own
 * unpooled context.
 */
package com.solbevo.vdi.rest.inventory.util;

import com.solbevo.vdi.commonobjects.Icon;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.ldapcontextpool.IconUtil;
import com.solbevo.vdi.linkedmode.data.GlobalIconUtil;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.inventory.entity.ApplicationIconEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconEnums;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.naming.NamingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationIconUtil {

    private static final Logger LOGGER = Logger.getLogger(ApplicationIconUtil.class);

    /**
     * Caps how many icon GUIDs go into one OR filter in deleteUnusedIcons.
     */
    private static final int BATCH_SIZE = 1000;

    /**
     * Chooses between the local path (IconUtil, writeObjectStore) and the global path
     * (GlobalIconUtil, globalWriteObjectStore) in the private helpers.
     */
    private enum ApplicationIconType {
        APPLICATION_POOL, GLOBAL_APPLICATION_ENTITLEMENT
    }

    /**
     * Kept so that deleteUnusedGlobalIconsByIconDNs can build a fresh global icon store on each
     * call.
     */
    private final DefaultDALContext defaultDALContext;

    private final DALObjectStore writeObjectStore;

    /**
     * Serves every local lookup; global lookups go through globalWriteObjectStore instead.
     */
    private final DALObjectStore readObjectStore;

    private final DALObjectStore globalWriteObjectStore;

    @Autowired
    public ApplicationIconUtil(DefaultDALContext defaultDALContext) {
        this.defaultDALContext = defaultDALContext;
        // Each store is bound once here, so every call reuses the same injected context.
        readObjectStore = ApplicationIconEntityDefinition.APPLICATION_ICON_READ_ENTITY.getObjectStore(defaultDALContext);
        writeObjectStore = ApplicationIconEntityDefinition.APPLICATION_ICON_WRITE_ENTITY.getObjectStore(defaultDALContext);
        globalWriteObjectStore = ApplicationIconEntityDefinition.GLOBAL_APPLICATION_ICON_WRITE_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * This method gets the icon from ldap by hash value and returns it's DN.
     *
     * @param iconHash Icon hash
     * @return app icon DN
     */
    public String getIconDNByHashFromLDAP(String iconHash) {
        return getIconDNByHashFromLDAP(iconHash, ApplicationIconType.APPLICATION_POOL);
    }

    /**
     * Get the icon from ldap by hash value and returns it's DN.
     *
     * @param iconHash Icon hash
     * @return app icon DN
     */
    public String getIconDNByHashFromGlobalLDAP(String iconHash) {
        return getIconDNByHashFromLDAP(iconHash, ApplicationIconType.GLOBAL_APPLICATION_ENTITLEMENT);
    }

    /**
     * This method gets the icon from ldap by hash value and returns its ID (object GUID).
     *
     * @param iconHash Icon hash
     * @return app icon ID
     */
    public String getIconIdByIconHash(String iconHash) {
        // Exact match on the MD5 hash attribute, so only icons with this precise hash are
        // returned.
        AttrFilter hashFilter = AttrFilter.checkIsEquals(ApplicationIconEntityDefinition.MD5HASH,
                iconHash);
        try (DALObjectStore.DALPagedResult results = readObjectStore.filter(hashFilter)) {
            // An empty result gives null rather than an exception; if several icons share the
            // hash, only the first one returned is used.
            if (results.remainingCount().intValue() == 0) {
                return null;
            }

            // Only a single entry is fetched from the paged result.
            DALObjectStore.DALPartialObject po = (DALObjectStore.DALPartialObject) results.next(1).get(0);
            return po.get(ApplicationIconEntityDefinition.OBJECT_GUID);
        }
    }

    /**
     * Turns the application CN into its local DN first, then returns the GUID of the icon linked
     * to that DN, or null.
     */
    public String getCustomizedIconFromLocalLDAPByAppCn(String appCn) {
        String appDn = LocalLDAPObjectStoreFactories.APPLICATION.getDN(appCn);
        DALObjectStore.DALPartialObject po = getCustomizedIconFromLDAPStore(appDn, readObjectStore);
        if (po == null) {
            return null;
        }
        return po.get(ApplicationIconEntityDefinition.OBJECT_GUID);
    }

    /**
     * Unlike the local variant, this takes a full DN and returns the icon's object id (CN), not
     * its GUID.
     */
    public String getCustomizedIconCNFromGlobalLDAPByGaeDn(String gaeDn) {
        DALObjectStore.DALPartialObject po = getCustomizedIconFromLDAPStore(gaeDn, globalWriteObjectStore);
        if (po == null) {
            return null;
        }
        return po.getObjectId();
    }

    public DALObjectStore.DALPartialObject getCustomizedIconFromLDAPStore(String appDn, DALObjectStore store) {
        // The Contains filter takes a set, so the one DN is wrapped in a single-element set.
        ChangeTrackingSet<String> appPoolDnSet = new HashChangeTrackingSet<>();
        appPoolDnSet.add(appDn);

        // Matches only icons whose source is the connection server value and whose application DN
        // attribute includes the given DN.
        AttrFilter filter = AttrFilter.And(AttrFilter
                .checkIsEquals(ApplicationIconEntityDefinition.SOURCE,
                        ApplicationIconEnums.IconSource.HORIZON_CONNECTION_SERVER),
                AttrFilter.Contains(ApplicationIconEntityDefinition.APPLICATION_DNS,
                        appPoolDnSet));
        try (DALObjectStore.DALPagedResult results = store.filter(filter)) {
            if (results.remainingCount().intValue() == 0) {
                return null;
            }

            return (DALObjectStore.DALPartialObject) results.next(1).get(0);
        }
    }

    /**
     * This method gets the icon from ldap by hash value and returns it's DN.
     *
     * @param iconHash       Icon hash
     * @param type           whether we need to fetch the icon in user zone or global zone
     * @return App icon DN in the requested zone
     */
    private String getIconDNByHashFromLDAP(String iconHash, ApplicationIconType type) {
        IconUtil iconUtil;
        // The pool type uses the local IconUtil; every other type falls through to the global one.
        if (ApplicationIconType.APPLICATION_POOL == type) {
            iconUtil = IconUtil.getInstance();
        } else {
            iconUtil = GlobalIconUtil.getInstance();
        }
        try {
            // The hash serves as the icon id here. A NamingException is logged and becomes null,
            // so callers cannot tell a missing icon from a failed query.
            Icon icon = iconUtil.getIconById(iconHash, false);
            if (icon == null) {
                return null;
            }

            return icon.getIconDN();
        } catch (NamingException e) {
            LOGGER.warn("Exception while querying LDAP by icon hash: " + iconHash, e);
            return null;
        }
    }

    /**
     * Gets the customized icon partial object for the given icon ID
     *
     * @param id Icon object GUID
     * @return customized icon partial object
     */
    public DALObjectStore.DALPartialObject getIconPo(String id) {
        // Any exception is logged and leaves po null, so null means either not found or failed.
        DALObjectStore.DALPartialObject po = null;
        try {
            po = readObjectStore.getByObjectGUID(id);
        } catch (Exception e) {
            LOGGER.warn("Unable to fetch customized icon with ID: " + id, e);
        }
        return po;
    }

    public Icon getIcon(String id) {
        Icon customizedIcon = null;
        try {
            // If no object has this GUID, the getObjectId call below fails, and the catch turns
            // that into a null return.
            DALObjectStore.DALPartialObject po = readObjectStore.getByObjectGUID(id);
            String applicationIconDN = LocalLDAPObjectStoreFactories.APPLICATION_ICON
                    .getDN(po.getObjectId());
            customizedIcon = IconUtil.getInstance().getIconByDn(applicationIconDN, true);
        } catch (Exception e) {
            LOGGER.warn("Unable to fetch customized icon for application pool with ID: " + id, e);
        }
        return customizedIcon;
    }

    /**
     * Creates an icon with give icon object and gets it object CN.
     *
     * @param icon Icon object
     * @return icon CN
     */
    public String createAndGetAppIconCn(Icon icon) {
        return createAndGetAppIconCn(icon, ApplicationIconType.APPLICATION_POOL);
    }

    /**
     * Creates an icon with give icon object and gets it object CN.
     *
     * @param icon Icon object
     * @return icon CN
     */
    public String createAndGetAppIconCnInGlobalStore(Icon icon) {
        return createAndGetAppIconCn(icon, ApplicationIconType.GLOBAL_APPLICATION_ENTITLEMENT);
    }

    public void deleteUnusedIcons(Set<String> appIconIds) {
        // The try-with-resources closes the unpooled context only after every batch has been
        // processed.
        try (DefaultDALContext ctx = DefaultDALContext.getUnpooled()) {
            DALObjectStore localStore = LocalLDAPObjectStoreFactories.APPLICATION_ICON
                    .createObjectStore(ctx,
                            AttrDefn.asList(ApplicationIconEntityDefinition.APPLICATION_DNS));

            // The counter gives each id a batch key of index / BATCH_SIZE. For example, 2500 ids
            // give keys 0, 1 and 2, which makes lists of 1000, 1000 and 500. Batch membership
            // follows the set's iteration order, and each id lands in exactly one batch.
            AtomicInteger counter = new AtomicInteger();
            Collection<List<String>> result = appIconIds.stream()
                    .collect(Collectors.groupingBy(it -> counter.getAndIncrement() / BATCH_SIZE))
                    .values();
            for (List<String> iconIds : result) {
                AttrFilter filter = InventoryUtil
                        .buildOrAttrFilter(ApplicationIconEntityDefinition.OBJECT_GUID,
                                new HashSet<>(iconIds));
                try (DALObjectStore.DALPagedResult pos = localStore.filter(filter)) {
                    // Icons still linked to at least one application are skipped; only those with
                    // a null or empty DN set reach the delete.
                    for (DALObjectStore.DALPartialObject po : pos) {
                        Set<String> applications =
                                (Set<String>) po.get(ApplicationIconEntityDefinition.APPLICATION_DNS);
                        if (applications != null
                                && !applications.isEmpty()) {
                            continue;
                        }
                        // As there is no application associated to this icon, delete it.
                        po.delete();
                    }
                }
            }
        }
    }

    public void deleteUnusedGlobalIconsByIconDNs(String gaeDn, Set<String> appIconDNs) {
        DALObjectStore gaeStore = GlobalLDAPObjectStoreFactories.APPLICATION_ICONS
                .createObjectStore(defaultDALContext,
                        AttrDefn.asList(ApplicationIconEntityDefinition.APPLICATION_DNS));
        // getMultiple is keyed by object id, so each DN is reduced to its id before the fetch.
        List<String> appIconCNs = appIconDNs.stream()
                .map(GlobalLDAPObjectStoreFactories.APPLICATION_ICONS::getObjectId)
                .collect(Collectors.toList());
        Map<String, DALObjectStore.DALPartialObject> appIconPos = gaeStore.getMultiple(appIconCNs);
        for (DALObjectStore.DALPartialObject appIconPO : appIconPos.values()) {
            Set<String> gaeDNs =
                    (Set<String>) appIconPO.get(ApplicationIconEntityDefinition.APPLICATION_DNS);
            if (gaeDNs != null
                    && !gaeDNs.isEmpty()) {
                // An icon linked only to gaeDn is deleted as well. For example, {gaeDn} is
                // deleted, while {gaeDn, otherDn} is kept because another entitlement still uses
                // it.
                if (gaeDNs.size() == 1 && gaeDNs.contains(gaeDn)) {
                    appIconPO.delete();
                }
                continue;
            }
            // As there is no application associated to this icon, delete it.
            appIconPO.delete();

        }
    }

    /**
     * Maps each application pool DN to the GUID of its connection-server-sourced icon. If a DN
     * appears under two icons, the icon iterated later overwrites the earlier one.
     */
    public Map<String, String> prepareAppPoolDnToCustomizedIconIdMap() {
        AttrFilter filter = AttrFilter.checkIsEquals(ApplicationIconEntityDefinition.SOURCE,
                ApplicationIconEnums.IconSource.HORIZON_CONNECTION_SERVER);
        try (DALObjectStore.DALPagedResult result = readObjectStore.filter(filter)) {
            Map<String, String> appPoolDnToIconIdMap = new HashMap<>();
            for (DALObjectStore.DALPartialObject po : result) {
                String iconId = po.get(ApplicationIconEntityDefinition.OBJECT_GUID);
                Set<String> appPoolDns =
                        (Set<String>) po.get(ApplicationIconEntityDefinition.APPLICATION_DNS);
                // Icons with no application DN attribute add nothing to the map.
                if (appPoolDns != null) {
                    appPoolDns.forEach(appPoolDn -> appPoolDnToIconIdMap.put(appPoolDn, iconId));
                }
            }
            return appPoolDnToIconIdMap;
        }
    }

    public Map<String, String> prepareAppIconDnToIdMap() {
        // Lists every local icon regardless of source and keys each GUID by the DN built from its
        // object id.
        try (DALObjectStore.DALPagedResult result = readObjectStore.list()) {
            Map<String, String> appIconDnToIdMap = new HashMap<>();
            for (DALObjectStore.DALPartialObject po : result) {
                String iconId = po.get(ApplicationIconEntityDefinition.OBJECT_GUID);
                appIconDnToIdMap.put(LocalLDAPObjectStoreFactories.APPLICATION_ICON
                        .getDN(po.getObjectId()), iconId);
            }
            return appIconDnToIdMap;
        }
    }

    private String createAndGetAppIconCn(Icon icon, ApplicationIconType type) {
        DALObjectStore store;
        // The pool type writes to the local store; any other type writes to the global store.
        if (ApplicationIconType.APPLICATION_POOL == type) {
            store = writeObjectStore;
        } else {
            store = globalWriteObjectStore;
        }
        // The new entry's CN is a fresh random UUID; the icon's hash is kept separately in the
        // MD5HASH attribute.
        DALObjectStore.DALPartialObject po = store
                .createPartialObject(UUID.randomUUID().toString());

        // Height and width are stored as Long values.
        po.set(ApplicationIconEntityDefinition.HEIGHT, Long.valueOf(icon.getHeight()));
        po.set(ApplicationIconEntityDefinition.WIDTH, Long.valueOf(icon.getWidth()));
        po.set(ApplicationIconEntityDefinition.MD5HASH, icon.getId());
        po.set(ApplicationIconEntityDefinition.SOURCE,
                ApplicationIconEnums.IconSource.getValueOf(icon.getIconSource()));
        po.set(ApplicationIconEntityDefinition.DATA, icon.getImageData());
        String cn = null;
        try {
            // cn is set only after create succeeds; ObjectAlreadyExists is rethrown as
            // EntityAlreadyExistsException with the icon DN as its message argument.
            po.create();
            cn = po.getObjectId();
        } catch (ObjectAlreadyExists e) {

            LOGGER.error(e.getMessage());
            Object[] iconDNArgs = {icon.getIconDN()};
            throw new EntityAlreadyExistsException("inventory.application-icon.already.exist.error",
                    iconDNArgs, e);
        }
        return cn;
    }

}
