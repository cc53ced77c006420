/*
 * Declares the CertificateSSOConnector managed object. Its get call returns a
 * CertificateSSOConnectorInfo for an id, and its update call changes one connector through map
 * entries. One CertificateSSOConnectorData holds the editable settings. The Info type wraps it and
 * adds id and refId, while the Spec type holds only the data.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ADDomainId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.CertificateSSOConnectorId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.CertificateSSOEnrollmentServerId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("CertificateSSOConnector")
public interface CertificateSSOConnector extends ManagedObject {
   @wsdlName("CertificateSSOConnector_Get")
   CertificateSSOConnectorInfo get(@name("id") CertificateSSOConnectorId id);

   @wsdlName("CertificateSSOConnector_Update")
   void update(@name("id") CertificateSSOConnectorId id, @name("updates") @map MapEntry[] updates);

   @wsdlName("CertificateSSOConnectorData")
   @data
   public static class CertificateSSOConnectorData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public String[] certificateServerNames;
      public String description;
      public String displayName;
      public ADDomainId domain;
      /**
       * This is a boxed Boolean, so null (not given) differs from false.
       */
      public Boolean enabled;
      public CertificateSSOEnrollmentServerId primaryEnrollmentServer;
      /**
       * Both enrollment server fields hold ids, not embedded data, and either reference may be
       * null.
       */
      public CertificateSSOEnrollmentServerId secondaryEnrollmentServer;
      public String templateName;
   }

   @wsdlName("CertificateSSOConnectorInfo")
   @data
   public static class CertificateSSOConnectorInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public CertificateSSOConnectorData data;
      public CertificateSSOConnectorId id;
      public String refId;
   }

   @wsdlName("CertificateSSOConnectorSpec")
   @data
   public static class CertificateSSOConnectorSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public CertificateSSOConnectorData data;
   }
}
