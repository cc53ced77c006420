/*
 * An EntityId subclass tagged HostOrClusterId in its wsdlName and marked @data; it has no fields
 * of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("HostOrClusterId")
@data
public class HostOrClusterId extends EntityId {
   private static final long serialVersionUID = 1L;

   public HostOrClusterId() {
   }

   public HostOrClusterId(final String id) {
      super(id);
   }
}
