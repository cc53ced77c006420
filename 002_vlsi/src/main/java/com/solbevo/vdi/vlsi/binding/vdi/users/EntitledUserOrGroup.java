/*
 * Declares the EntitledUserOrGroup managed object type with six field-less data objects: global
 * and local summary views, an info record, globally and locally entitled data, and user session
 * data.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("EntitledUserOrGroup")
public interface EntitledUserOrGroup extends ManagedObject {
   /**
    * The global and local summary views are separate classes with no common base beyond
    * DynamicDataImpl.
    */
   @wsdlName("EntitledUserOrGroupGlobalSummaryView")
   @data
   public static class EntitledUserOrGroupGlobalSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("EntitledUserOrGroupInfo")
   @data
   public static class EntitledUserOrGroupInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("EntitledUserOrGroupLocalSummaryView")
   @data
   public static class EntitledUserOrGroupLocalSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * GloballyEntitledData and LocallyEntitledData are short Java names; on the wire they carry the
    * EntitledUserOrGroup prefix.
    */
   @wsdlName("EntitledUserOrGroupGloballyEntitledData")
   @data
   public static class GloballyEntitledData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("EntitledUserOrGroupLocallyEntitledData")
   @data
   public static class LocallyEntitledData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Bound as EntitledUserOrGroupUserSessionData, a wire name distinct from every session
    * statistics type.
    */
   @wsdlName("EntitledUserOrGroupUserSessionData")
   @data
   public static class UserSessionData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
