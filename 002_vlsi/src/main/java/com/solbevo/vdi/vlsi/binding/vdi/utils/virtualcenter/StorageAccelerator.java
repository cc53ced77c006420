/*
 * Declares a remote managed object with two queries that both return a String: one takes a
 * VirtualCenterId and the other a Certificate.ServerDefinition. The interface and each member are
 * tagged version13.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter;

import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;
import com.solbevo.vdi.vlsi.binding.vdi.version.version13;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The interface's version class, version13, matches the one on the getter that exposes it in
 * VirtualCenter.
 */
@fullyQualifiedVmodlName("vdi.utils.virtualcenter.StorageAccelerator")
@managed
@versionClass(version13.class)
@wsdlName("StorageAccelerator")
public interface StorageAccelerator extends ManagedObject {

    //  StorageAccelerator platform methods
    @versionClass(version13.class)
    @wsdlName("StorageAccelerator_IsSupportedByVirtualCenter")
    String isSupportedByVirtualCenter(@name("virtualCenter")
    @versionClass(version13.class)
    VirtualCenterId virtualCenter);


    /**
     * Same result type as the VirtualCenterId query, but its input is a
     * Certificate.ServerDefinition.
     */
    @versionClass(version13.class)
    @wsdlName("StorageAccelerator_IsSupportedByServerDefinition")
    String isSupportedByServerDefinition(@name("serverDefinition")
    @versionClass(version13.class)
    Certificate.ServerDefinition serverDefinition);

}
