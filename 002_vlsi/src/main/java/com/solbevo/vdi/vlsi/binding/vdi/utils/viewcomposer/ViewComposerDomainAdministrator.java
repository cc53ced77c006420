/*
 * Declares the remote managed-object type for view composer domain administrators along with base,
 * info and spec data classes, none of which declares fields beyond its serial id.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.viewcomposer;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ViewComposerDomainAdministrator")
public interface ViewComposerDomainAdministrator extends ManagedObject {
   /**
    * Shares its wire name with the field-bearing class in the instant clone administrator
    * interface, but the two are distinct Java types.
    */
   @wsdlName("DomainAdministratorBase")
   @data
   public static class DomainAdministratorBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ViewComposerDomainAdministratorInfo")
   @data
   public static class ViewComposerDomainAdministratorInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ViewComposerDomainAdministratorSpec")
   @data
   public static class ViewComposerDomainAdministratorSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
