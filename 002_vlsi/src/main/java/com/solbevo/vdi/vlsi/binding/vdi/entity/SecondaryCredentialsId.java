/*
 * An EntityId subtype marked @data and wsdlName SecondaryCredentialsId; only serialVersionUID is
 * declared in the class.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("SecondaryCredentialsId")
@data
public class SecondaryCredentialsId extends EntityId {
   private static final long serialVersionUID = 1L;

   public SecondaryCredentialsId() {
   }

   /**
    * There is no null or empty check at this level.
    */
   public SecondaryCredentialsId(final String id) {
      super(id);
   }
}
