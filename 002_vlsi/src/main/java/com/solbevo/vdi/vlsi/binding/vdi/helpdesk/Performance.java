/*
 * Declares the Performance managed object type; it adds no methods or nested data types.
 */
package com.solbevo.vdi.vlsi.binding.vdi.helpdesk;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Performance")
public interface Performance extends ManagedObject {
}
