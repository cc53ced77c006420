/*
 * Declares a remote managed object with two queries that both return a String. One takes a
 * VirtualCenterId; the other takes a Certificate.ServerDefinition, so a caller can ask the same
 * question by registered identifier or by server definition.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter;

import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Wire name and version class are set on the interface itself; both operations are tagged version1
 * as well.
 */
@fullyQualifiedVmodlName("vdi.utils.virtualcenter.SpaceReclamation")
@managed
@versionClass(version1.class)
@wsdlName("SpaceReclamation")
public interface SpaceReclamation extends ManagedObject {

    //  SpaceReclamation platform methods
    @versionClass(version1.class)
    @wsdlName("SpaceReclamation_IsSupportedByVirtualCenter")
    String isSupportedByVirtualCenter(@name("virtualCenter")
    @versionClass(version1.class)
    VirtualCenterId virtualCenter);


    /**
     * Same result type as the VirtualCenterId query, but its input is a
     * Certificate.ServerDefinition.
     */
    @versionClass(version1.class)
    @wsdlName("SpaceReclamation_IsSupportedByServerDefinition")
    String isSupportedByServerDefinition(@name("serverDefinition")
    @versionClass(version1.class)
    Certificate.ServerDefinition serverDefinition);

}
