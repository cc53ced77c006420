/*
 * Converts farm storage settings between the farm's stored attributes (USE_VSAN, CBRC_ENABLE,
 * DATASTORE_SPEC and DATASTORE_PATH) and the REST read, create and update models. The read
 * transform parses each stored spec string with SVIDataStoreSpec. It resolves each datastore id
 * through the vCenter cache named by the farm's virtual center DN, then sorts the entries into OS
 * and replica lists. The create and update transforms turn request datastores into spec strings
 * through the shared getDatastoreSpecString and getStorageOverCommit helpers.
 * HostOrClusterPathTransform uses the first stored datastore path to find the owning host or
 * cluster path.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.SVIDataStoreSpec;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The Class FarmStorageSettingsTransform.
 */
public class FarmStorageSettingsTransform {
    /**
     * Throws so the holder is never instantiated; only its nested transforms and static helpers
     * are used.
     */
    private FarmStorageSettingsTransform() {
        throw new IllegalStateException("Entity Definition class");
    }

    /**
     * The Class FarmStorageSettingsReadTransform.
     */
    static class FarmStorageSettingsReadTransform
            extends AbstractReadOnlyMultiAttrTransform<FarmInfoV2.FarmStorageSettings> {
        public FarmStorageSettingsReadTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public FarmInfoV2.FarmStorageSettings get(DALObjectStore.DALPartialObject po) {
            FarmInfoV2.FarmStorageSettings farmStorageSettings = null;
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null) {
                // The DN is reduced to its object id, which keys the per-vCenter cache used to
                // resolve datastore paths to ids.
                String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
                farmStorageSettings = new FarmInfoV2.FarmStorageSettings();
                farmStorageSettings.setUseVsan(po.get(FarmEntityDefinition.USE_VSAN));
                farmStorageSettings.setUseViewStorageAccelerator(po.get(FarmEntityDefinition.CBRC_ENABLE));
                List<String> datastoreSpecs = po.get(FarmEntityDefinition.DATASTORE_SPEC);
                // An absent or empty spec list returns null, so the flags set just above are not
                // returned.
                if (datastoreSpecs == null || datastoreSpecs.isEmpty()) {
                    return null;
                }
                List<FarmInfoV2.FarmDatastoreSettings> datastoreSettings = new ArrayList<>();
                List<FarmInfoV2.FarmDatastoreSettings> replicaDatastoreSettings = new ArrayList<>();
                // Each spec is routed into the OS or replica list; specs whose disk types hold
                // neither value are dropped.
                for (String spec : datastoreSpecs) {
                    populateDatastoreSettings(spec, datastoreSettings, replicaDatastoreSettings, vcCachingManager);
                }
                // If every spec was replica-only or untyped, no OS datastore remains and an
                // UnexpectedServerException is raised.
                if (datastoreSettings.isEmpty()) {
                    throw new UnexpectedServerException("inventory.farm.storage_settings.datastore.invalid.error", null);
                }
                farmStorageSettings.setDatastores(datastoreSettings);
                // Only the first replica entry is exposed. For specs [OS on A, replica on B], the
                // result has datastores [A], the replica id is B's moid and the
                // separate-datastores flag is true.
                if (!replicaDatastoreSettings.isEmpty()) {
                    farmStorageSettings.setReplicaDiskDatastoreId(replicaDatastoreSettings.get(0).getDatastoreId());
                    farmStorageSettings.setUseSeparateDatastoresReplicaAndOsDisks(true);
                }
            }
            return farmStorageSettings;
        }

        /**
         * Parses one stored spec and appends a settings entry to exactly one of the two lists, or
         * to neither.
         */
        private void populateDatastoreSettings(String datastoreSpec, List<FarmInfoV2.FarmDatastoreSettings> datastores,
                List<FarmInfoV2.FarmDatastoreSettings> replicaDatastores, VcCachingManager vcCachingManager) {
            SVIDataStoreSpec spec = new SVIDataStoreSpec(datastoreSpec);
            List<String> diskTypes = spec.getDiskTypes();
            // A spec with null disk types yields no entry.
            if (diskTypes != null) {
                String datastorePath = spec.getDatastorePath();
                CachedDatastore cachedDatastore = vcCachingManager.getDatastoreByPath(datastorePath);

                FarmInfoV2.FarmDatastoreSettings datastoreSettings = new FarmInfoV2.FarmDatastoreSettings();
                // A path missing from the cache leaves the datastore id unset, but the path and
                // overcommit are still reported.
                if (cachedDatastore != null) {
                    datastoreSettings.setDatastoreId(cachedDatastore.getMoid());
                }
                datastoreSettings.setStorageOvercommit(
                        InventoryEnums.StorageOvercommit.getValueOf(spec.getOverCommitPolicy()));
                datastoreSettings.setDatastorePath(datastorePath);
                // OS wins over replica, so a spec listing both types goes only into the OS list.
                if (diskTypes.contains("OS")) {
                    datastores.add(datastoreSettings);
                } else if (diskTypes.contains("replica")) {
                    replicaDatastores.add(datastoreSettings);
                }

            }
        }
    }

    /**
     * The Class FarmStorageSettingsCreateTransform.
     */
    static class FarmStorageSettingsCreateTransform
            extends AbstractWriteOnlyMultiAttrTransform<FarmCreateSpec.FarmStorageSettings> {
        public FarmStorageSettingsCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, FarmCreateSpec.FarmStorageSettings farmStorageSettings) {
            if (farmStorageSettings != null) {
                po.set(FarmEntityDefinition.USE_VSAN, farmStorageSettings.isUseVsan());
                po.set(FarmEntityDefinition.CBRC_ENABLE, farmStorageSettings.isUseViewStorageAccelerator());
                po.set(FarmEntityDefinition.DATASTORE_SPEC, getDatastoresSpec(farmStorageSettings));
                // Only OS datastore paths go into DATASTORE_PATH, with nulls removed. The replica
                // path appears only in the spec strings, and HostOrClusterPathTransform later
                // reads the first entry of this list.
                List<String> datastorePaths = farmStorageSettings.getDatastores().stream()
                        .map(FarmCreateSpec.FarmDatastoreSettings::getDatastorePath).filter(Objects::nonNull)
                        .collect(Collectors.toList());
                po.set(FarmEntityDefinition.DATASTORE_PATH, datastorePaths);
            }
        }

        /**
         * Builds one OS spec per request datastore and, when separate replica storage is
         * requested, appends a replica spec with NONE overcommit. For example, two datastores plus
         * a replica give three strings, with the replica last.
         */
        private List<String> getDatastoresSpec(FarmCreateSpec.FarmStorageSettings farmStorageSettings) {
            List<String> specStrings = farmStorageSettings.getDatastores().stream()
                    .map(datastore -> getDatastoreSpecString(datastore.getDatastorePath(),
                            datastore.getStorageOvercommit(),
                            List.of("OS")))
                    .collect(Collectors.toList());
            if (farmStorageSettings.isUseSeparateDatastoresReplicaAndOsDisks()) {
                String specString = getDatastoreSpecString(farmStorageSettings.getReplicaDataStorePath(),
                        InventoryEnums.StorageOvercommit.NONE,
                        List.of("replica"));
                specStrings.add(specString);
            }
            return specStrings;
        }

    }

    /**
     * This class is to get host or cluster path based on Farm data store.
     */
    static class HostOrClusterPathTransform extends AbstractReadOnlyMultiAttrTransform<String> {
        public HostOrClusterPathTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public String get(DALObjectStore.DALPartialObject po) {
            List<String> datastores = po.get(FarmEntityDefinition.DATASTORE_PATH);
            String hostOrClusterId = null;
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null && datastores != null && !datastores.isEmpty()) {
                String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                CachedComputeResource cachedComputeResource = VirtualCenterUtil.getHostOrClusterByDatastorePath(vcCn,
                        datastores.get(0));
                // A null lookup result leaves the returned path null; otherwise the same lookup is
                // repeated to read the full vCenter path.
                if (cachedComputeResource != null) {
                    hostOrClusterId = VirtualCenterUtil
                            .getHostOrClusterByDatastorePath(vcCn,
                                    datastores.get(0))
                            .getFullVcPath();
                }
            }
            return hostOrClusterId;
        }
    }

    /**
     * The Class FarmStorageSettingsUpdateTransform.
     */
    static class FarmStorageSettingsUpdateTransform
            extends AbstractWriteOnlyMultiAttrTransform<FarmUpdateSpec.FarmStorageSettings> {
        public FarmStorageSettingsUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, FarmUpdateSpec.FarmStorageSettings farmStorageSettings) {
            po.set(FarmEntityDefinition.DATASTORE_SPEC, getDatastoresSpec(farmStorageSettings));
        }

        private List<String> getDatastoresSpec(FarmUpdateSpec.FarmStorageSettings farmStorageSettings) {
            List<String> specStrings = null;
            if ((farmStorageSettings != null) && (farmStorageSettings.getDatastores() != null)) {
                specStrings = farmStorageSettings.getDatastores().stream()
                        .map(datastore -> getDatastoreSpecString(datastore.getDatastorePath(),
                                datastore.getStorageOvercommit(),
                                List.of("OS")))
                        .collect(Collectors.toList());
                // The flag is a Boolean wrapper here, so null counts as false and no replica spec
                // is appended.
                if (Boolean.TRUE.equals(farmStorageSettings.getUseSeparateDatastoresReplicaAndOsDisks())) {
                    String specString = getDatastoreSpecString(farmStorageSettings.getReplicaDataStorePath(),
                            InventoryEnums.StorageOvercommit.NONE,
                            List.of("replica"));
                    specStrings.add(specString);
                }
            }
            return specStrings;
        }
    }

    /**
     * Serializes path, overcommit and disk types into the stored spec string form, which the read
     * transform parses back with the SVIDataStoreSpec string constructor.
     */
    private static String getDatastoreSpecString(String dataStorePath,
            InventoryEnums.StorageOvercommit storageOvercommit, List<String> diskTypes) {
        SVIDataStoreSpec spec = new SVIDataStoreSpec();
        spec.setDatastorePath(dataStorePath);
        spec.setOverCommitPolicy(getStorageOverCommit(storageOvercommit));
        spec.setDiskTypes(diskTypes);
        return spec.getADAMStringRepresentation();
    }

    /**
     * Maps each REST overcommit value to the SVIDataStoreSpec value of the same name. A null
     * argument makes the enum switch throw NullPointerException before default is reached.
     */
    private static String getStorageOverCommit(InventoryEnums.StorageOvercommit storageOvercommit) {
        switch (storageOvercommit) {
            case NONE:
                return SVIDataStoreSpec.Overcommit.NONE.toString();
            case CONSERVATIVE:
                return SVIDataStoreSpec.Overcommit.CONSERVATIVE.toString();
            case MODERATE:
                return SVIDataStoreSpec.Overcommit.MODERATE.toString();
            case AGGRESSIVE:
                return SVIDataStoreSpec.Overcommit.AGGRESSIVE.toString();
            case UNBOUNDED:
                return SVIDataStoreSpec.Overcommit.UNBOUNDED.toString();
            // Reached only for enum constants not listed above, and reported as a bad payload on
            // the storage_overcommit field.
            default:
                throw new BadPayloadException("inventory.storage_overcommit.invalid.error",
                        new Object[] { "storage_overcommit" });
        }
    }

}
