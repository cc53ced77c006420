/*
 * An @data EntityId subclass named CertificateSSOConnectorId in its wsdlName, carrying no fields
 * beyond EntityId's own.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("CertificateSSOConnectorId")
@data
public class CertificateSSOConnectorId extends EntityId {
   private static final long serialVersionUID = 1L;

   public CertificateSSOConnectorId() {
   }

   /**
    * There is no null or empty check here.
    */
   public CertificateSSOConnectorId(final String id) {
      super(id);
   }
}
