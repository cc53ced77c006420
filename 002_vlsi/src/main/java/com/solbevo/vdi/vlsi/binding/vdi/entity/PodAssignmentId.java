/*
 * An EntityId subclass tagged PodAssignmentId in its wsdlName; both constructors only defer to
 * EntityId.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("PodAssignmentId")
@data
public class PodAssignmentId extends EntityId {
   private static final long serialVersionUID = 1L;

   /**
    * Java inserts the implicit super() call to EntityId's no-argument constructor.
    */
   public PodAssignmentId() {
   }

   public PodAssignmentId(final String id) {
      super(id);
   }
}
