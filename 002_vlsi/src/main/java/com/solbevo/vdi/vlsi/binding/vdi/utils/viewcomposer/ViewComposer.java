/*
 * Declares the remote managed-object type for the view composer; it has no operations or nested
 * types.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.viewcomposer;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ViewComposer")
public interface ViewComposer extends ManagedObject {
}
