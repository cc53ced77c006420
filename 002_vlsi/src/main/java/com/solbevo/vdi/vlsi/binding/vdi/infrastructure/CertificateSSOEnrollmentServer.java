/*
 * Declares the CertificateSSOEnrollmentServer managed object type with five data types. Two take
 * the full interface prefix on the wire. CertificateServerData, DomainData and TemplateData are
 * bound to bare names. These differ from the DomainHealthData and TemplateHealthData types of
 * CertificateSSOConnectorHealth.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("CertificateSSOEnrollmentServer")
public interface CertificateSSOEnrollmentServer extends ManagedObject {
   @wsdlName("CertificateSSOEnrollmentServerData")
   @data
   public static class CertificateSSOEnrollmentServerData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("CertificateSSOEnrollmentServerInfo")
   @data
   public static class CertificateSSOEnrollmentServerInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("CertificateServerData")
   @data
   public static class CertificateServerData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * The bare wire name DomainData must stay as it is; the binding matches by this value, not by
    * the nesting.
    */
   @wsdlName("DomainData")
   @data
   public static class DomainData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("TemplateData")
   @data
   public static class TemplateData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
