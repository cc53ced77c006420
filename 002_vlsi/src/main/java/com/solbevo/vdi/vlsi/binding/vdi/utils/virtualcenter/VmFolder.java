/*
 * Declares the remote managed-object type for VM folders, with no members of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("VmFolder")
public interface VmFolder extends ManagedObject {
}
