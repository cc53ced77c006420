/*
 * Declares the ApplicationIcon managed object type and five field-less data objects for its base,
 * info, spec, summary base and summary view records. @wsdlName binds each one to a wire name equal
 * to its Java name.
 */
package com.solbevo.vdi.vlsi.binding.vdi.resources;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ApplicationIcon")
public interface ApplicationIcon extends ManagedObject {
   /**
    * Though named Base, it extends DynamicDataImpl directly, and no sibling here extends it.
    */
   @wsdlName("ApplicationIconBase")
   @data
   public static class ApplicationIconBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationIconInfo")
   @data
   public static class ApplicationIconInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationIconSpec")
   @data
   public static class ApplicationIconSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationIconSummaryBase")
   @data
   public static class ApplicationIconSummaryBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationIconSummaryView")
   @data
   public static class ApplicationIconSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
