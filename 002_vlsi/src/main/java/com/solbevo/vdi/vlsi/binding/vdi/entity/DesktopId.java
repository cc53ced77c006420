/*
 * An EntityId subclass with wsdlName DesktopId and @data, holding no instance fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("DesktopId")
@data
public class DesktopId extends EntityId {
   private static final long serialVersionUID = 1L;

   public DesktopId() {
   }

   /**
    * Passes id unchanged to EntityId.
    */
   public DesktopId(final String id) {
      super(id);
   }
}
