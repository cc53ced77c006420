/*
 * Declares the VirtualCenterHealth managed object type with five data types covering its health
 * data and info, connection-server connections, datastores and hosts. All five wire names carry
 * the VirtualCenterHealth prefix. In Java, DatastoreData, HostData and
 * ConnectionServerConnectionData drop that prefix.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("VirtualCenterHealth")
public interface VirtualCenterHealth extends ManagedObject {
   @wsdlName("VirtualCenterHealthConnectionServerConnectionData")
   @data
   public static class ConnectionServerConnectionData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * The short Java name hides the prefix; the annotation value is what must match the wire type.
    */
   @wsdlName("VirtualCenterHealthDatastoreData")
   @data
   public static class DatastoreData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("VirtualCenterHealthHostData")
   @data
   public static class HostData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("VirtualCenterHealthData")
   @data
   public static class VirtualCenterHealthData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("VirtualCenterHealthInfo")
   @data
   public static class VirtualCenterHealthInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
