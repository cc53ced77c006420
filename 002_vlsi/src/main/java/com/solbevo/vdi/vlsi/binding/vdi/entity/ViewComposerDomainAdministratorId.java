/*
 * Gives EntityId the type ViewComposerDomainAdministratorId, with a matching wsdlName and the
 * @data marker, and adds no fields of its own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ViewComposerDomainAdministratorId")
@data
public class ViewComposerDomainAdministratorId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ViewComposerDomainAdministratorId() {
   }

   /**
    * Passes id to EntityId as-is, with no null or empty check at this level.
    */
   public ViewComposerDomainAdministratorId(final String id) {
      super(id);
   }
}
