/*
 * Declares the AuditEvent managed object type with four data types: event details records, summary
 * views of audit events, helpdesk activity views and timing profiler views. The last two are
 * nested here but bound to wire names without an AuditEvent prefix.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("AuditEvent")
public interface AuditEvent extends ManagedObject {
   @wsdlName("AuditEventDetailsRecord")
   @data
   public static class AuditEventDetailsRecord extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("AuditEventSummaryView")
   @data
   public static class AuditEventSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * The wire name lacks the AuditEvent prefix, as TimingProfilerView's does.
    */
   @wsdlName("HelpdeskActivityView")
   @data
   public static class HelpdeskActivityView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("TimingProfilerView")
   @data
   public static class TimingProfilerView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
