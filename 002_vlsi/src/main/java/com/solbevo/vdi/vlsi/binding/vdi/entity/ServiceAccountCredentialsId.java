/*
 * An @data EntityId subtype with wsdlName ServiceAccountCredentialsId; it holds no state beyond
 * what EntityId keeps.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ServiceAccountCredentialsId")
@data
public class ServiceAccountCredentialsId extends EntityId {
   private static final long serialVersionUID = 1L;

   public ServiceAccountCredentialsId() {
   }

   /**
    * Passes id unchanged to EntityId, without validation at this level.
    */
   public ServiceAccountCredentialsId(final String id) {
      super(id);
   }
}
