/*
 * Declares the top managed object through which a client reaches the other virtual center helper
 * objects. It has no operations of its own; each member is a read-only property that returns
 * another managed object, such as ResourcePool, StorageAcceleratorHost or SpaceReclamation, and
 * the client then calls that object's operations. Each property is annotated System.Anonymous.
 * Each property names its result type twice, once as the Java return type and once in a
 * managedObjectType string, and the two must match.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter;

import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version13;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.readonly;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Utility virtual center methods.
 */
@fullyQualifiedVmodlName("vdi.utils.virtualcenter.VirtualCenter")
@managed
@versionClass(version1.class)
@wsdlName("VirtualCenterUtils")
public interface VirtualCenter extends ManagedObject {
    /**
     * The managedObjectType string repeats the fully qualified class name of the return type, so
     * renaming or moving that interface requires editing this string as well.
     */
    @readonly
    @name("storageAcceleratorHost")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.StorageAcceleratorHost")
    StorageAcceleratorHost getStorageAcceleratorHost();
    /**
     * Tagged version13, matching the StorageAccelerator interface, while most neighboring
     * properties are tagged version1.
     */
    @readonly
    @name("storageAccelerator")
    @privilege("System.Anonymous")
    @versionClass(version13.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.StorageAccelerator")
    StorageAccelerator getStorageAccelerator();
    /**
     * Returns the SpaceReclamation object, whose two queries take a VirtualCenterId or a server
     * definition.
     */
    @readonly
    @name("spaceReclamation")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.SpaceReclamation")
    SpaceReclamation getSpaceReclamation();
    @readonly
    @name("vmTemplate")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.VmTemplate")
    VmTemplate getVmTemplate();
    @readonly
    @name("baseImageVm")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.BaseImageVm")
    BaseImageVm getBaseImageVm();
    @readonly
    @name("baseImageSnapshot")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.BaseImageSnapshot")
    BaseImageSnapshot getBaseImageSnapshot();
    @readonly
    @name("virtualMachine")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.VirtualMachine")
    VirtualMachine getVirtualMachine();
    @readonly
    @name("hostOrCluster")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.HostOrCluster")
    HostOrCluster getHostOrCluster();
    @readonly
    @name("datastore")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.Datastore")
    Datastore getDatastore();
    @readonly
    @name("vmFolder")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.VmFolder")
    VmFolder getVmFolder();
    @readonly
    @name("customizationSpec")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.CustomizationSpec")
    CustomizationSpec getCustomizationSpec();
    /**
     * Returns the ResourcePool object, whose getResourcePoolTree operation returns the whole pool
     * tree under one host or cluster.
     */
    @readonly
    @name("resourcePool")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.ResourcePool")
    ResourcePool getResourcePool();
    @readonly
    @name("virtualDisk")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.VirtualDisk")
    VirtualDisk getVirtualDisk();
    @readonly
    @name("networkInterfaceCard")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.NetworkInterfaceCard")
    NetworkInterfaceCard getNetworkInterfaceCard();
    @readonly
    @name("networkLabel")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.NetworkLabel")
    NetworkLabel getNetworkLabel();
    /**
     * Like the other properties, it is read-only and has no setter, so the client can only read
     * the reference the server provides.
     */
    @readonly
    @name("virtualSAN")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.VirtualSAN")
    VirtualSAN getVirtualSAN();
    @readonly
    @name("datastorePath")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.DatastorePath")
    DatastorePath getDatastorePath();
    /**
     * The second property tagged version13; all of the others except storageAccelerator are tagged
     * version1.
     */
    @readonly
    @name("datacenter")
    @privilege("System.Anonymous")
    @versionClass(version13.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.Datacenter")
    Datacenter getDatacenter();
}
