/*
 * Declares the EventDatabase managed object type with six data types: event data, event names,
 * summary views, database info, database settings and event settings. EventSettings is bound to
 * the prefixed wire name EventDatabaseEventSettings. EventData, EventNamesData and
 * EventSummaryView use bare names.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("EventDatabase")
public interface EventDatabase extends ManagedObject {
   @wsdlName("EventData")
   @data
   public static class EventData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("EventDatabaseInfo")
   @data
   public static class EventDatabaseInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("EventDatabaseSettings")
   @data
   public static class EventDatabaseSettings extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("EventNamesData")
   @data
   public static class EventNamesData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Its Java name drops the EventDatabase prefix that its wire name has, unlike EventDatabaseInfo
    * and EventDatabaseSettings.
    */
   @wsdlName("EventDatabaseEventSettings")
   @data
   public static class EventSettings extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("EventSummaryView")
   @data
   public static class EventSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
