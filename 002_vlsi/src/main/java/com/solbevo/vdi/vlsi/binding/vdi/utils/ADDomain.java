/*
 * Declares the remote managed-object type for directory domains along with eight nested data
 * classes for advanced settings, auxiliary accounts, domain info and specs, and service-account
 * credentials. Each class only binds a wire name to a Java type, and none declares fields beyond
 * its serial id.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ADDomain")
public interface ADDomain extends ManagedObject {
   @wsdlName("ADDomainAdvancedSettings")
   @data
   public static class ADDomainAdvancedSettings extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADDomainAuxiliaryAccountSpec")
   @data
   public static class ADDomainAuxiliaryAccountSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADDomainAuxiliaryAccountUpdateSpec")
   @data
   public static class ADDomainAuxiliaryAccountUpdateSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADDomainInfo")
   @data
   public static class ADDomainInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADDomainSpec")
   @data
   public static class ADDomainSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * This wire name has no ADDomain prefix, and neither do the two credential classes below, so a
    * search for the prefix will not find these three.
    */
   @wsdlName("AuxiliaryAccountUpdateData")
   @data
   public static class AuxiliaryAccountUpdateData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Declares no fields of its own; the annotation alone ties the ServiceAccountCredentials wire
    * name to this class.
    */
   @wsdlName("ServiceAccountCredentials")
   @data
   public static class ServiceAccountCredentials extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ServiceAccountCredentialsInfo")
   @data
   public static class ServiceAccountCredentialsInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
