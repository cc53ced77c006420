/*
 * Declares the VirtualCenter managed object type, bound to that wire name, with no methods.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("VirtualCenter")
public interface VirtualCenter extends ManagedObject {
}
