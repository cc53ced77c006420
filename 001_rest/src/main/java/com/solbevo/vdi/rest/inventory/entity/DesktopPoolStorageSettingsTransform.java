/*
 * Converts the storage and storage-accelerator sections of REST desktop pool create and update
 * specs into attributes on a DAL partial object. The create storage transform reads the pool
 * source that is already on the object. For any source other than AWS_CORE it writes the vSAN
 * flag, the datastore spec strings, and either an SDRS cluster path or a list of datastore paths.
 * Each datastore spec string comes from one SVIDataStoreSpec, using an overcommit policy chosen
 * from the pool source, with an optional replica entry added last. Both accelerator transforms
 * share one helper for the enable flag, cached disk types and regeneration days, and each writes
 * blackout times to its own create or update attribute.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.SVIDataStoreSpec;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class DesktopPoolStorageSettingsTransform {

    /**
     * Always throws, so the class is only used through its static members and nested transforms.
     */
    private DesktopPoolStorageSettingsTransform() {
        throw new IllegalStateException("Entity Definition class for desktop pool storage settings");
    }

    /**
     * Write-only transform that maps the create spec's storage settings onto several stored pool
     * attributes.
     */
    static class DesktopPoolStorageSettingsCreateTransform extends
            AbstractWriteOnlyMultiAttrTransform<DesktopPoolCreateSpec.DesktopPoolStorageSettings> {

        public DesktopPoolStorageSettingsCreateTransform(
                AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(
                final DALObjectStore.DALPartialObject po,
                final DesktopPoolCreateSpec.DesktopPoolStorageSettings desktopPoolStorageSettings) {

            // The source comes from the object being built, so POOL_SOURCE must be set before this
            // transform runs for the AWS_CORE skip to take effect.
            final DesktopPoolEnums.DesktopPoolSource source = po
                    .get(DesktopPoolEntityDefinition.POOL_SOURCE);

            // For AWS pools we don't have to set the Storage settings
            if (source != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                po.set(DesktopPoolEntityDefinition.USE_VSAN,
                        desktopPoolStorageSettings.getUseVsan());
                po.set(
                        DesktopPoolEntityDefinition.SVI_DATASTORE_SPEC,
                        getDatastoresSpec(desktopPoolStorageSettings, source));

                // An empty list makes anyMatch false, so the non-SDRS branch runs and stores an
                // empty path list with no SDRS path.
                final List<DesktopPoolCreateSpec.DesktopPoolDatastoreSettings> datastoreSettingsList =
                        desktopPoolStorageSettings.getDatastores();

                //Assume only one datastore path as SDRS or non-SDRS
                final boolean sdrsClusterEnabled = datastoreSettingsList.stream().anyMatch(
                        datastoreSettings -> Boolean.TRUE.equals(datastoreSettings
                                .getSdrsCluster()));

                //For SDRS
                if (sdrsClusterEnabled) {
                    // The cluster path is taken from the first entry, and DATASTORE_PATH is
                    // cleared so the object never holds both kinds of path.
                    po.set(DesktopPoolEntityDefinition.SDRS_CLUSTER_PATH,
                            datastoreSettingsList.get(0).getDatastorePath()); 
                    po.set(DesktopPoolEntityDefinition.DATASTORE_PATH, null);
                } else {
                    //For non-SDRS
                    final List<String> datastorePaths = datastoreSettingsList.stream().map(
                            DesktopPoolCreateSpec.DesktopPoolDatastoreSettings::getDatastorePath)
                            .collect(Collectors.toList());
                    // The SDRS path is cleared so the object keeps only plain datastore paths,
                    // stored in the same order as the request.
                    po.set(DesktopPoolEntityDefinition.SDRS_CLUSTER_PATH, null);
                    po.set(DesktopPoolEntityDefinition.DATASTORE_PATH, datastorePaths);
                }
            }
        }

        /**
         * Builds one "OS" spec per datastore in request order, then optionally one "replica" spec
         * at the end; for example, two datastores on an INSTANT_CLONE pool with separate replica
         * storage give three strings: two UNBOUNDED OS entries and one NONE replica entry.
         */
        private List<String> getDatastoresSpec(
                final DesktopPoolCreateSpec.DesktopPoolStorageSettings desktopPoolStorageSettings,
                final DesktopPoolEnums.DesktopPoolSource source) {
            final InventoryEnums.StorageOvercommit storageOvercommit = getStorageOvercommitValue(source);

            final List<String> specStrings = desktopPoolStorageSettings
                    .getDatastores()
                    .stream()
                    .map(datastore ->
                            getDatastoreSpecString(datastore.getDatastorePath(),
                                    storageOvercommit, List.of("OS")))
                    .collect(Collectors.toList());

            if (desktopPoolStorageSettings.isUseSeparateDatastoresReplicaAndOsDisks()) {
                final String specString = getDatastoreSpecString(desktopPoolStorageSettings
                        .getReplicaDataStorePath(), InventoryEnums.StorageOvercommit.NONE, List.of("replica"));
                specStrings.add(specString);
            }

            return specStrings;
        }
    }

    /**
     * Update-side counterpart of the create builder, exposed for callers outside this class; it
     * returns null for AWS_CORE pools, so callers must handle a null result.
     */
    public static List<String> getDatastoresSpec(
            final DesktopPoolUpdateSpec.DesktopPoolStorageSettings desktopPoolStorageSettings,
            final DesktopPoolEnums.DesktopPoolSource source) {
        if (source != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {

            final InventoryEnums.StorageOvercommit storageOvercommit = getStorageOvercommitValue(source);

            final List<String> specStrings = desktopPoolStorageSettings
                    .getDatastores()
                    .stream()
                    .map(datastore ->
                            getDatastoreSpecString(
                                    datastore.getDatastorePath(), storageOvercommit, List.of("OS")))
                    .collect(Collectors.toList());

            // Boolean.TRUE.equals treats a null flag as false, so a partial update that omits the
            // flag adds no replica entry.
            if (Boolean.TRUE.equals(desktopPoolStorageSettings.getUseSeparateDatastoresReplicaAndOsDisks())) {
                final String specString = getDatastoreSpecString(desktopPoolStorageSettings.getReplicaDataStorePath(),
                        InventoryEnums.StorageOvercommit.NONE, List.of("replica"));
                specStrings.add(specString);
            }

            return specStrings;
        }
        return null;
    }

    /**
     * INSTANT_CLONE maps to UNBOUNDED, and every other source, including null, maps to
     * CONSERVATIVE; replica entries ignore this value and always use NONE.
     */
    private static InventoryEnums.StorageOvercommit getStorageOvercommitValue(
            DesktopPoolEnums.DesktopPoolSource source) {
        final InventoryEnums.StorageOvercommit storageOvercommit;

        if (source == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
            storageOvercommit = InventoryEnums.StorageOvercommit.UNBOUNDED;
        } else {
            storageOvercommit = InventoryEnums.StorageOvercommit.CONSERVATIVE;
        }
        return storageOvercommit;
    }

    /**
     * Fills an SVIDataStoreSpec and returns its ADAM string form; the policy is stored as the enum
     * constant's name, such as "CONSERVATIVE".
     */
    private static String getDatastoreSpecString(
            final String dataStorePath,
            final InventoryEnums.StorageOvercommit storageOvercommit,
            final List<String> diskTypes) {
        final SVIDataStoreSpec spec = new SVIDataStoreSpec();
        spec.setDatastorePath(dataStorePath);
        spec.setOverCommitPolicy(storageOvercommit.name());
        spec.setDiskTypes(diskTypes);
        return spec.getADAMStringRepresentation();
    }

    /**
     * Create-side accelerator transform; its blackout times go to the create-specific blackout
     * attribute.
     */
    static class DesktopPoolStorageAcceleratorSettingsCreateTransform
            extends
            AbstractWriteOnlyMultiAttrTransform<DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings> {

        public DesktopPoolStorageAcceleratorSettingsCreateTransform(
                AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(
                final DALObjectStore.DALPartialObject po,
                final DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings) {

            // A null settings object writes nothing, so accelerator attributes keep whatever they
            // already hold.
            if (storageAcceleratorSettings != null) {
                setStorageAcceleratorSettings(po,
                        storageAcceleratorSettings.isUseViewStorageAccelerator(),
                        storageAcceleratorSettings.getRegenerateViewStorageAcceleratorDays());

                // Blackout times are written only when the accelerator is explicitly true and the
                // list is non-null and non-empty.
                if ((Boolean.TRUE.equals(storageAcceleratorSettings.isUseViewStorageAccelerator())) &&
                        !CollectionUtils.isEmpty(storageAcceleratorSettings.getBlackoutTimes())) {
                    po.set(DesktopPoolEntityDefinition.CBRC_CACHE_REFRESH_BLACKOUT_CREATE,
                            storageAcceleratorSettings.getBlackoutTimes());
                }
            }
        }
    }

    /**
     * Update-side mirror of the create accelerator transform, differing only in the spec type it
     * reads and the blackout attribute it writes.
     */
    static class DesktopPoolStorageAcceleratorSettingsUpdateTransform
            extends
            AbstractWriteOnlyMultiAttrTransform<DesktopPoolUpdateSpec.DesktopPoolViewStorageAcceleratorSettings> {

        public DesktopPoolStorageAcceleratorSettingsUpdateTransform(
                AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(
                final DALObjectStore.DALPartialObject po,
                final DesktopPoolUpdateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings) {

            if (storageAcceleratorSettings != null) {

                setStorageAcceleratorSettings(
                        po, storageAcceleratorSettings.getUseViewStorageAccelerator(),
                        storageAcceleratorSettings.getRegenerateViewStorageAcceleratorDays());

                // Same guard as on create: a null or false flag, or an empty blackout list, leaves
                // the update blackout attribute unset.
                if ((Boolean.TRUE.equals(storageAcceleratorSettings.getUseViewStorageAccelerator())) &&
                        !CollectionUtils.isEmpty(storageAcceleratorSettings.getBlackoutTimes())) {
                    po.set(DesktopPoolEntityDefinition.CBRC_CACHE_REFRESH_BLACKOUT_UPDATE,
                            storageAcceleratorSettings.getBlackoutTimes());
                }
            }
        }
    }

    /**
     * CBRC_ENABLE is always written, even when the flag is null. Cached disk types and
     * regeneration days are set only when the flag is true, and then the disk types list holds
     * only the OS-disks internal name.
     */
    private static void setStorageAcceleratorSettings(
            DALObjectStore.DALPartialObject po,
            Boolean useStorageAcclerator, Integer storageACceleratorDays) {
        po.set(DesktopPoolEntityDefinition.CBRC_ENABLE, useStorageAcclerator);

        if (Boolean.TRUE.equals(useStorageAcclerator)) {
            final List<String> diskTypes = new ArrayList<>();
            diskTypes.add(DesktopPoolEnums.ViewStorageAcceleratorDiskType.OS_DISKS.getInternalName());
            po.set(DesktopPoolEntityDefinition.CBRC_CACHED_DISK_TYPES, diskTypes);
            po.set(DesktopPoolEntityDefinition.REGENERATE_STORAGE_ACCELERATOR_DAYS,
                    storageACceleratorDays);
        }
    }

}
