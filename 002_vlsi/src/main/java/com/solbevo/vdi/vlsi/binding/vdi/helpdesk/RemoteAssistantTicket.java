/*
 * Declares the RemoteAssistantTicket managed object, whose single operation get takes a SessionId
 * and returns that session's remote assistant ticket, wrapped in the nested
 * RemoteAssistantTicketInfo data object. The data class holds the ticket as one public String
 * field, also exposed through a getter and a setter, and inherits the dynamic-type and
 * dynamic-property slots of DynamicDataImpl. Its toString prints those inherited slots first and
 * the ticket last.
 */
package com.solbevo.vdi.vlsi.binding.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SessionId;
import com.solbevo.vdi.vlsi.binding.vdi.version.version7;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The interface, its get operation, the data class and both of its accessors are all tagged
 * version7.
 */
@fullyQualifiedVmodlName("vdi.helpdesk.RemoteAssistantTicket")
@managed
@versionClass(version7.class)
@wsdlName("RemoteAssistantTicket")
public interface RemoteAssistantTicket extends ManagedObject {

   /**
    * Getter for ticket information of the remote assistant.
    *
    * @param id Credentials used to identify the session of the client.
    */
   @versionClass(version7.class)
   @wsdlName("RemoteAssistantTicket_Get")
   RemoteAssistantTicketInfo get(
      @name("id")
      @versionClass(version7.class)
      SessionId id
   );

   /**
    * The RemoteAssistantTicketInfo data object type holds a remote assistant ticket.
    */
   @versionClass(version7.class)
   @wsdlName("RemoteAssistantTicketInfo")
   @data
   @propertyOrder({"ticket", })
   public class RemoteAssistantTicketInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // The no-argument constructor leaves ticket null until it is set through the field or the
      // setter.
      public RemoteAssistantTicketInfo() {}

      public RemoteAssistantTicketInfo(String ticket) {
         this.ticket = ticket;
      }

      // Public, so the field can be changed directly, bypassing setTicket; the getter returns
      // whatever is stored here.
      public String ticket;


      /**
       * Gets the ticket.
       *
       * @return The ticket.
       */
      @versionClass(version7.class)
      public String getTicket() {
         return ticket;
      }


      /**
       * Sets the ticket.
       *
       * @param ticket The ticket.
       */
      @versionClass(version7.class)
      public void setTicket(String ticket) {
         // Stores the value with no check, so null or an empty string is accepted as given.
         this.ticket = ticket;
      }

      /**
       * Get a string representation of this Java object.
       */
      @Override
      public String toString() {
         // The builder starts at 120 characters and grows if the dynamic properties or the ticket
         // need more.
         final StringBuilder __b = new StringBuilder(120);
         __b.append("(vdi.helpdesk.RemoteAssistantTicketInfo) {\n");
         __b.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         __b.append("   ").append("dynamicProperty = ");
         // A null dynamic-property array prints as null, while an empty array prints an opening
         // and closing bracket with nothing between them.
         if (getDynamicProperty() == null) {
            __b.append("null");
         } else {
            __b.append("(vmodl.DynamicProperty) [\n");
            // Every element but the last is followed by a comma, so a single element prints as one
            // indented line with no comma.
            for (int __i = 0; __i < getDynamicProperty().length; __i++) {
               __b.append("      ").append(StringUtil.indent("" + getDynamicProperty()[__i], true));
               if (__i < getDynamicProperty().length - 1) {
                  __b.append(",");
               }
               __b.append("\n");
            }
            __b.append("   ").append("]");
         }
         __b.append(",\n");
         // The ticket is printed last with no trailing comma, and a null ticket appears as the
         // text null.
         __b.append("   ").append("ticket = ").append(getTicket());
         __b.append("\n}");
         return __b.toString();
      }
   }
}
