/*
 * Declares the remote managed-object type for log collection along with nine nested data classes
 * for log levels, filters, component identifiers, download links, task info and a finish
 * acknowledgment. Each class only binds a wire name to a Java type. None declares fields beyond
 * its serial id, so the Java types impose no order of calls.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.logcollector;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("LogCollector")
public interface LogCollector extends ManagedObject {
   /**
    * This wire name and the two log level names below have no LogCollector prefix, unlike the six
    * classes in between.
    */
   @wsdlName("FeatureLogLevelInfo")
   @data
   public static class FeatureLogLevelInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("LogCollectorComponentIdentifier")
   @data
   public static class LogCollectorComponentIdentifier extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("LogCollectorDownloadURLInfo")
   @data
   public static class LogCollectorDownloadURLInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("LogCollectorFilter")
   @data
   public static class LogCollectorFilter extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Like its siblings, this class declares no fields, so a finish acknowledgment carries nothing
    * in Java beyond what the dynamic-data base holds.
    */
   @wsdlName("LogCollectorFinishAck")
   @data
   public static class LogCollectorFinishAck extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("LogCollectorSpec")
   @data
   public static class LogCollectorSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("LogCollectorTaskInfo")
   @data
   public static class LogCollectorTaskInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("LogLevelInfo")
   @data
   public static class LogLevelInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("LogLevelSpec")
   @data
   public static class LogLevelSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
