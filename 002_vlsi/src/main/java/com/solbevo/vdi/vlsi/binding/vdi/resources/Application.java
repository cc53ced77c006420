/*
 * Declares the Application managed object type and ten data objects nested under it, covering
 * data, discovery, execution, runtime, summary, spec and file-type records. None declares a field,
 * so each carries only what DynamicDataImpl provides. Their wire names come from @wsdlName, not
 * from the Java names.
 */
package com.solbevo.vdi.vlsi.binding.vdi.resources;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Application")
public interface Application extends ManagedObject {
   @wsdlName("ApplicationData")
   @data
   public static class ApplicationData extends DynamicDataImpl {
      /**
       * Fixed at 1 here and in every sibling, so Java serialization does not compute a UID from
       * the class shape. Changing the class without changing this number keeps old streams
       * readable wherever the serialization rules allow it.
       */
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationDiscoveryData")
   @data
   public static class ApplicationDiscoveryData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationExecutionData")
   @data
   public static class ApplicationExecutionData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationInfo")
   @data
   public static class ApplicationInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationRuntimeData")
   @data
   public static class ApplicationRuntimeData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationSpec")
   @data
   public static class ApplicationSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationSummaryData")
   @data
   public static class ApplicationSummaryData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationSummaryView")
   @data
   public static class ApplicationSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * The Java name FileTypeData maps to the wire name ApplicationFileTypeData, and the same
    * prefixing holds for OtherFileTypeData.
    */
   @wsdlName("ApplicationFileTypeData")
   @data
   public static class FileTypeData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ApplicationOtherFileTypeData")
   @data
   public static class OtherFileTypeData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
