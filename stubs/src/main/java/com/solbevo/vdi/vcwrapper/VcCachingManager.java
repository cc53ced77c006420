/*
 * Stand-in for the host: the per-vCenter cache of inventory objects. It answers from the stand-in
 * vCenter's inventory (VcInventory) of the vCenter registered under the given id; lookups of
 * unknown ids give null, as the host's cache does for objects it has not seen.
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.coreadmin.vccache.CachedDatacenter;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.coreadmin.vccache.CachedFolder;
import com.solbevo.vdi.coreadmin.vccache.CachedHostSystem;
import com.solbevo.vdi.coreadmin.vccache.CachedResourcePool;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualDisk;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class VcCachingManager {
    private final String vcCn;
    private final VcInventory inventory;

    public VcCachingManager(String vcCn) {
        this.vcCn = vcCn;
        this.inventory = VcInventory.forVcId(vcCn);
    }

    public static VcCachingManager getInstance(String vcCn) {
        return new VcCachingManager(vcCn);
    }

    private <T> T find(String moid, BiFunction<VcInventory, VcObject, T> wrap, String... types) {
        VcObject o = inventory == null ? null : inventory.get(moid);
        return o != null && o.is(types) ? wrap.apply(inventory, o) : null;
    }

    private <T> T findByPath(String path, BiFunction<VcInventory, VcObject, T> wrap, String... types) {
        VcObject o = inventory == null ? null : inventory.byPath(path);
        return o != null && o.is(types) ? wrap.apply(inventory, o) : null;
    }

    private List<String> moids(String... types) {
        List<String> moids = new ArrayList<>();
        if (inventory != null) {
            inventory.all(types).forEach(o -> moids.add(o.getMoid()));
        }
        return moids;
    }

    public CachedComputeResource getComputeResource(String moid) {
        return find(moid, CachedComputeResource::new, "ClusterComputeResource", "ComputeResource");
    }

    public CachedDatacenter getDatacenter(String moid) {
        return find(moid, CachedDatacenter::new, "Datacenter");
    }

    public List<String> getDatacenterMoids() {
        return moids("Datacenter");
    }

    public CachedDatastore getDatastore(String moid) {
        return find(moid, CachedDatastore::new, "Datastore");
    }

    public List<String> getDatastoreMoids() {
        return moids("Datastore");
    }

    public CachedFolder getFolder(String moid) {
        return find(moid, CachedFolder::new, "Folder");
    }

    public List<String> getFolderMoids() {
        return moids("Folder");
    }

    public CachedHostSystem getHostSystem(String moid) {
        return find(moid, CachedHostSystem::new, "HostSystem");
    }

    public CachedVirtualMachine getVirtualMachine(String moid) {
        return find(moid, CachedVirtualMachine::new, "VirtualMachine");
    }

    public CachedVirtualMachine getVirtualMachineByPath(String path) {
        return findByPath(path, CachedVirtualMachine::new, "VirtualMachine");
    }

    public CachedResourcePool getResourcePoolByPath(String path) {
        return findByPath(path, CachedResourcePool::new, "ResourcePool");
    }

    public CachedVirtualDisk getVirtualDisk(String id) {
        try {
            return CachedVirtualDisk.get(vcCn, id);
        } catch (NotInCacheException e) {
            return null;
        }
    }

    /** A datastore path is the compute resource path plus the datastore name (/DC1/host/Cluster1/ds1). */
    public CachedDatastore getDatastoreByPath(String path) {
        VcObject cr = computeResourceOfChildPath(path);
        if (cr == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return inventory.datastoresOf(cr).stream().filter(ds -> ds.getName().equals(name)).findFirst()
                .map(ds -> new CachedDatastore(inventory, ds)).orElse(null);
    }

    public CachedComputeResource getComputeResourceByDatastorePath(String path) {
        VcObject cr = computeResourceOfChildPath(path);
        return cr == null ? null : new CachedComputeResource(inventory, cr);
    }

    /** A datastore cluster path is the compute resource path plus the cluster's name. */
    public CachedComputeResource getComputeResourceBySdrsClusterPath(String path) {
        return getComputeResourceByDatastorePath(path);
    }

    private VcObject computeResourceOfChildPath(String path) {
        if (inventory == null || path == null || path.lastIndexOf('/') <= 0) {
            return null;
        }
        VcObject cr = inventory.byPath(path.substring(0, path.lastIndexOf('/')));
        return cr != null && cr.is("ClusterComputeResource", "ComputeResource") ? cr : null;
    }

    /** The compute resources whose hosts mount the datastore, or null when none does. */
    public List<CachedComputeResource> getComputeResourceByDatastore(CachedDatastore datastore) {
        List<CachedComputeResource> result = new ArrayList<>();
        if (inventory != null && datastore != null) {
            for (VcObject cr : inventory.computeResources()) {
                if (inventory.datastoresOf(cr).stream().anyMatch(ds -> ds.getMoid().equals(datastore.getMoid()))) {
                    result.add(new CachedComputeResource(inventory, cr));
                }
            }
        }
        return result.isEmpty() ? null : result;
    }

    public CachedDatacenter getDatacenterByDatastore(CachedDatastore datastore) {
        return datastore == null ? null : getDatacenterByDatastoreMoid(datastore.getMoid());
    }

    public CachedDatacenter getDatacenterByDatastoreMoid(String moid) {
        VcObject ds = inventory == null ? null : inventory.get(moid);
        VcObject dc = ds == null ? null : ds.ancestor("Datacenter");
        return dc == null ? null : new CachedDatacenter(inventory, dc);
    }

    public CachedDatacenter getDatacenterByComputeResourcePath(String path) {
        VcObject cr = inventory == null ? null : inventory.byPath(path);
        VcObject dc = cr == null ? null : cr.ancestor("Datacenter");
        return dc == null ? null : new CachedDatacenter(inventory, dc);
    }
}
