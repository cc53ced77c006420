/*
 * Declares the ADDomainHealth managed object type and three data types for domain health.
 * ServiceAccount is bound to the bare wire name ServiceAccount. It lacks the ADDomainHealth prefix
 * that its sibling ConnectionServerConnectionData carries.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ADDomainHealth")
public interface ADDomainHealth extends ManagedObject {
   @wsdlName("ADDomainHealthInfo")
   @data
   public static class ADDomainHealthInfo extends DynamicDataImpl {
      /**
       * This class adds no fields to DynamicDataImpl, so an instance holds only what the base
       * class holds.
       */
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADDomainHealthConnectionServerConnectionData")
   @data
   public static class ConnectionServerConnectionData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ServiceAccount")
   @data
   public static class ServiceAccount extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
