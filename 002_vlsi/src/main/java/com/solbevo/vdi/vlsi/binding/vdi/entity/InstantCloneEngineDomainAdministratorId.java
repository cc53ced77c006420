/*
 * An @data EntityId subclass named InstantCloneEngineDomainAdministratorId in its wsdlName, adding
 * no state of its own beyond the type.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("InstantCloneEngineDomainAdministratorId")
@data
public class InstantCloneEngineDomainAdministratorId extends EntityId {
   private static final long serialVersionUID = 1L;

   public InstantCloneEngineDomainAdministratorId() {
   }

   /**
    * The id string goes to EntityId unchanged; null or empty values are not rejected here.
    */
   public InstantCloneEngineDomainAdministratorId(final String id) {
      super(id);
   }
}
