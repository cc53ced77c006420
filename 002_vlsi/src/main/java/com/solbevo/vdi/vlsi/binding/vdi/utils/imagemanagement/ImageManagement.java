/*
 * Declares the VMODL binding for a managed object whose four read-only properties each return a
 * reference to another managed object. Callers read a property to reach the stream, version, tag
 * or asset object. Annotations carry the names and version class that map these Java methods to
 * their wire names.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement;

import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.readonly;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The VMODL name, WSDL name and version class together define the names this type is bound under,
 * so changing any of them changes that binding.
 */
@fullyQualifiedVmodlName("vdi.utils.imagemanagement.ImageManagement")
@managed
@wsdlName("ImageManagementUtils")
@versionClass(com.solbevo.vdi.vlsi.binding.vdi.version.version15.class)
public interface ImageManagement extends com.vmware.vim.binding.vmodl.ManagedObject {
    @readonly
    @name("imageManagementStream")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement.ImageManagementStream")
    @privilege("System.Anonymous")
    @versionClass(com.solbevo.vdi.vlsi.binding.vdi.version.version15.class)
    public ImageManagementStream getImageManagementStream();

    @readonly
    @name("imageManagementVersion")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement.ImageManagementVersion")
    @privilege("System.Anonymous")
    @versionClass(com.solbevo.vdi.vlsi.binding.vdi.version.version15.class)
    public ImageManagementVersion getImageManagementVersion();

    /**
     * Declared with the stream managed-object type, so the returned reference is handled as an
     * ImageManagementStream.
     */
    @readonly
    @name("imageManagementTag")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement.ImageManagementStream")
    @privilege("System.Anonymous")
    @versionClass(com.solbevo.vdi.vlsi.binding.vdi.version.version15.class)
    public ImageManagementStream getImageManagementTag();

    @readonly
    @name("imageManagementAsset")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement.ImageManagementStream")
    @privilege("System.Anonymous")
    @versionClass(com.solbevo.vdi.vlsi.binding.vdi.version.version15.class)
    public ImageManagementStream getImageManagementAsset();

}
