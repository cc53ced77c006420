/*
 * Gives EntityId the type CertificateSSOEnrollmentServerId with the same wsdlName; the class
 * declares no instance fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.entity;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("CertificateSSOEnrollmentServerId")
@data
public class CertificateSSOEnrollmentServerId extends EntityId {
   private static final long serialVersionUID = 1L;

   public CertificateSSOEnrollmentServerId() {
   }

   /**
    * Forwards id unchanged to EntityId.
    */
   public CertificateSSOEnrollmentServerId(final String id) {
      super(id);
   }
}
