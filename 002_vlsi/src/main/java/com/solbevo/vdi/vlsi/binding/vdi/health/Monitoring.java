/*
 * Declares the Monitoring managed object type and nine data types. APIMetrics, APIMetricsInfo and
 * MethodMetrics hold metrics. DesktopCounter, EventSeverityCounter, GECounter, HealthCounter,
 * PodSessionCounter and SystemStatusCounter are counters. Every wire name equals its Java class
 * name, so renaming a class means keeping the old value in its wsdlName annotation.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Monitoring")
public interface Monitoring extends ManagedObject {
   /**
    * None of the nine nested classes adds fields to DynamicDataImpl, so each instance holds only
    * what the base class holds.
    */
   @wsdlName("APIMetrics")
   @data
   public static class APIMetrics extends DynamicDataImpl {
      /**
       * This is fixed at 1L, like its siblings; changing it breaks reading instances serialized in
       * the old form.
       */
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("APIMetricsInfo")
   @data
   public static class APIMetricsInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("DesktopCounter")
   @data
   public static class DesktopCounter extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("EventSeverityCounter")
   @data
   public static class EventSeverityCounter extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("GECounter")
   @data
   public static class GECounter extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("HealthCounter")
   @data
   public static class HealthCounter extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("MethodMetrics")
   @data
   public static class MethodMetrics extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PodSessionCounter")
   @data
   public static class PodSessionCounter extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("SystemStatusCounter")
   @data
   public static class SystemStatusCounter extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
