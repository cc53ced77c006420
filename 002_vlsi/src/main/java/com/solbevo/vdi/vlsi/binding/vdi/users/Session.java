/*
 * Declares the remote managed-object type for sessions along with seven nested data classes for
 * names, references and summary views, each bound to a wire name by its annotation. None of them
 * declares fields beyond a fixed serial id, so each one's Java shape is only what it inherits from
 * the dynamic-data base.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Session")
public interface Session extends ManagedObject {
   /**
    * Member classes of an interface are implicitly public and static, so the explicit modifiers
    * change nothing. The class can be created without any Session object.
    */
   @wsdlName("SessionData")
   @data
   public static class SessionData extends DynamicDataImpl {
      /**
       * Serialization matches stream and class by this value, and changing it makes previously
       * written instances unreadable.
       */
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SessionGlobalNamesData")
   @data
   public static class SessionGlobalNamesData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SessionGlobalReferenceData")
   @data
   public static class SessionGlobalReferenceData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SessionGlobalSummaryView")
   @data
   public static class SessionGlobalSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SessionLocalReferenceData")
   @data
   public static class SessionLocalReferenceData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SessionLocalSummaryView")
   @data
   public static class SessionLocalSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SessionNamesData")
   @data
   public static class SessionNamesData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
