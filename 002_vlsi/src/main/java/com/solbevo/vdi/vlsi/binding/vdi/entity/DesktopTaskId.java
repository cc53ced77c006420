/*
 * An EntityId subtype marked @data with wsdlName DesktopTaskId; both constructors only defer to
 * EntityId.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("DesktopTaskId")
@data
public class DesktopTaskId extends EntityId {
   private static final long serialVersionUID = 1L;

   public DesktopTaskId() {
   }

   public DesktopTaskId(final String id) {
      super(id);
   }
}
