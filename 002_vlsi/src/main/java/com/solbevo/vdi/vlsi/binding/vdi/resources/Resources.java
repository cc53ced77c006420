/*
 * Declares the Resources managed object type, bound to that wire name, with no methods or nested
 * types.
 */
package com.solbevo.vdi.vlsi.binding.vdi.resources;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Resources")
public interface Resources extends ManagedObject {
}
