/*
 * Declares the ConnectionServerHealth managed object type and six data types. They describe a
 * connection server's health, resources, service status, session protocols and LDAP replication.
 * Two nested classes, ConnectionData and LdapReplicationStatusData, have short Java names, but
 * their wire names carry a ConnectionServerHealth prefix.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ConnectionServerHealth")
public interface ConnectionServerHealth extends ManagedObject {
   /**
    * SecurityServerHealth also nests a class named ConnectionData. Their distinct wire names keep
    * the two apart, so import the one you intend through its enclosing interface.
    */
   @wsdlName("ConnectionServerHealthConnectionData")
   @data
   public static class ConnectionData extends DynamicDataImpl {
      /**
       * This is fixed at 1L; changing it makes previously serialized instances unreadable.
       */
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerHealthInfo")
   @data
   public static class ConnectionServerHealthInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerHealthResourcesData")
   @data
   public static class ConnectionServerHealthResourcesData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerServiceStatus")
   @data
   public static class ConnectionServerServiceStatus extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerSessionProtocolData")
   @data
   public static class ConnectionServerSessionProtocolData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerHealthLdapReplicationStatusData")
   @data
   public static class LdapReplicationStatusData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
