/*
 * Declares the EventDatabaseHealth managed object type with three data types. Two hold health data
 * and info for the event database, and EventStatistics is bound under its bare name.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("EventDatabaseHealth")
public interface EventDatabaseHealth extends ManagedObject {
   @wsdlName("EventDatabaseHealthData")
   @data
   public static class EventDatabaseHealthData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("EventDatabaseHealthInfo")
   @data
   public static class EventDatabaseHealthInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Unlike its two siblings, this type's wire name has no EventDatabaseHealth prefix.
    */
   @wsdlName("EventStatistics")
   @data
   public static class EventStatistics extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
