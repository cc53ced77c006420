/*
 * Declares the CertificateSSOConnectorHealth managed object type and six data types for the health
 * of a certificate SSO connector. They also cover the servers, domains and templates the connector
 * uses. Only EnrollmentServerHealthData takes the full interface prefix on the wire; the rest use
 * shorter names such as ConnectorHealthData.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("CertificateSSOConnectorHealth")
public interface CertificateSSOConnectorHealth extends ManagedObject {
   @wsdlName("CertificateSSOConnectorHealthInfo")
   @data
   public static class CertificateSSOConnectorHealthInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("CertificateServerHealthData")
   @data
   public static class CertificateServerHealthData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectorHealthData")
   @data
   public static class ConnectorHealthData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("DomainHealthData")
   @data
   public static class DomainHealthData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * The Java name is short, but the wire name carries the full interface prefix, so renaming the
    * class must leave the annotation value unchanged.
    */
   @wsdlName("CertificateSSOConnectorHealthEnrollmentServerHealthData")
   @data
   public static class EnrollmentServerHealthData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("TemplateHealthData")
   @data
   public static class TemplateHealthData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
