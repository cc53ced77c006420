/*
 * An EntityId subtype marked @data with wsdlName URLRedirectionId, adding no instance fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("URLRedirectionId")
@data
public class URLRedirectionId extends EntityId {
   private static final long serialVersionUID = 1L;

   public URLRedirectionId() {
   }

   /**
    * Passes id to EntityId without checks.
    */
   public URLRedirectionId(final String id) {
      super(id);
   }
}
