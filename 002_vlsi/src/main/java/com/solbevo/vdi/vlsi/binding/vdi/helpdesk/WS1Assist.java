/*
 * Declares a remote managed object with two operations keyed to a session. getWS1AssistAgentStatus
 * takes a SessionId and returns a WS1AssistAgentStatus holding an int status code.
 * getWS1AssistAgentId takes a WS1AssistSessionSpec bundling a SessionId with customer, tenant and
 * server URL strings, and returns a WS1AssistAgentId holding an optional agent id and an int error
 * code; that operation is itself marked optional. All three data classes extend DynamicDataImpl,
 * expose public fields with accessors over the same storage, and render themselves as indented
 * text in toString.
 */
package com.solbevo.vdi.vlsi.binding.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SessionId;
import com.solbevo.vdi.vlsi.binding.vdi.version.version21;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Managed Object:
 *   Managed Object representing the Workspace ONE Assist end points.
 */
@fullyQualifiedVmodlName("vdi.helpdesk.WS1Assist")
@managed
@versionClass(version21.class)
@wsdlName("WS1Assist")
public interface WS1Assist extends ManagedObject
{
   /**
    * Returns a WS1AssistAgentStatus object holding the agent status code for the session.
    */
   @versionClass(version21.class)
   @wsdlName("WS1Assist_GetWS1AgentAssistStatus")
   WS1AssistAgentStatus getWS1AssistAgentStatus(@name("id") @versionClass(version21.class) SessionId id);


   /**
    * Returns a WS1AssistAgentId object for the given WS1AssistSessionSpec.
    */
   @versionClass(version21.class)
   @wsdlName("WS1Assist_GetWS1AssistAgentId")
   @optional
   WS1AssistAgentId getWS1AssistAgentId(@name("ws1AssistSessionSpec") @versionClass(version21.class) WS1AssistSessionSpec ws1AssistSessionSpec);


   /**
    * Result of getWS1AssistAgentStatus; its single property is a primitive int and is not marked
    * optional, so it always carries a value.
    */
   @versionClass(version21.class)
   @wsdlName("WS1AssistAgentStatus")
   @data
   @propertyOrder({ "statusCode" })
   public static class WS1AssistAgentStatus
      extends DynamicDataImpl
   {
      private static final long serialVersionUID = 1L;

      // As an int, this defaults to 0 when the no-arg constructor is used, so an unset status
      // cannot be told apart from a real status of 0.
      public int statusCode;

      public WS1AssistAgentStatus()
      {
      }

      // Convenience constructor that sets the code directly instead of calling setStatusCode
      // afterwards.
      public WS1AssistAgentStatus(int statusCode)
      {
         this.statusCode = statusCode;
      }

      @versionClass(version21.class)
      public int getStatusCode()
      {
         return statusCode;
      }

      @versionClass(version21.class)
      public void setStatusCode(int statusCode)
      {
         this.statusCode = statusCode;
      }

      @Override
      public String toString()
      {
         // 120 is a starting capacity, sized for the one short property.
         StringBuilder stringBuilder = new StringBuilder(120);
         stringBuilder.append("(vdi.helpdesk.WS1AssistAgentStatus) {\n");
         stringBuilder.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         stringBuilder.append("   ").append("dynamicProperty = ");
         if (getDynamicProperty() == null)
         {
            stringBuilder.append("null");
         }
         else
         {
            stringBuilder.append("(vmodl.DynamicProperty) [\n");
            for (int idx = 0; idx < getDynamicProperty().length; idx++)
            {
               stringBuilder.append("      ")
                  .append(StringUtil.indent(getDynamicProperty()[idx] + "", true));
               if (idx < getDynamicProperty().length - 1) stringBuilder.append(",");
               stringBuilder.append("\n");
            }
            stringBuilder.append("   ").append("]");
         }
         stringBuilder.append(",\n");
         // Printed as a number; being primitive, it can never show as "null".
         stringBuilder.append("   ").append("statusCode = ").append(getStatusCode()).append("\n");
         stringBuilder.append("}");
         return stringBuilder.toString();
      }
   }


   /**
    * Result of getWS1AssistAgentId, pairing an optional string id with a required int error code.
    */
   @versionClass(version21.class)
   @wsdlName("WS1AssistAgentId")
   @data
   @propertyOrder({ "agentId", "errorCode" })
   public static class WS1AssistAgentId
      extends DynamicDataImpl
   {
      private static final long serialVersionUID = 1L;

      public String agentId;

      // A primitive int that defaults to 0 when not assigned, so an unset error code reads the
      // same as an explicit 0.
      public int errorCode;

      public WS1AssistAgentId()
      {
      }

      // Sets both properties at once, in the order given by propertyOrder.
      public WS1AssistAgentId(String agentId, int errorCode)
      {
         this.agentId = agentId;
         this.errorCode = errorCode;
      }

      // Marked optional, so callers must handle a null id even when a result object is returned.
      @optional
      @versionClass(version21.class)
      public String getAgentId()
      {
         return agentId;
      }


      @optional
      @versionClass(version21.class)
      public void setAgentId(String agentId)
      {
         this.agentId = agentId;
      }

      // Carries no optional marker, matching the primitive field, which always holds a number.
      @versionClass(version21.class)
      public int getErrorCode()
      {
         return errorCode;
      }

      @versionClass(version21.class)
      public void setErrorCode(int errorCode)
      {
         this.errorCode = errorCode;
      }

      @Override
      public String toString()
      {
         // 160 is a starting capacity for the two-property output.
         StringBuilder stringBuilder = new StringBuilder(160);
         stringBuilder.append("(vdi.helpdesk.WS1AssistAgentId) {\n");
         stringBuilder.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         stringBuilder.append("   ").append("dynamicProperty = ");
         if (getDynamicProperty() == null)
         {
            stringBuilder.append("null");
         }
         else
         {
            stringBuilder.append("(vmodl.DynamicProperty) [\n");
            for (int idx = 0; idx < getDynamicProperty().length; idx++)
            {
               stringBuilder.append("      ")
                  .append(StringUtil.indent(getDynamicProperty()[idx] + "", true));
               if (idx < getDynamicProperty().length - 1) stringBuilder.append(",");
               stringBuilder.append("\n");
            }
            stringBuilder.append("   ").append("]");
         }
         stringBuilder.append(",\n");
         // A null agentId prints as "null" through StringBuilder.append.
         stringBuilder.append("   ").append("agentId = ").append(getAgentId()).append(",\n");
         stringBuilder.append("   ").append("errorCode = ").append(getErrorCode()).append("\n");
         stringBuilder.append("}");
         return stringBuilder.toString();
      }
   }

   /**
    * Argument to getWS1AssistAgentId; none of its four properties is marked optional, unlike the
    * optional properties of the other record classes.
    */
   @versionClass(version21.class)
   @wsdlName("WS1AssistSessionSpec")
   @data
   @propertyOrder({ "sessionId", "customerId", "tenantId", "ws1AssistServerUrl" })
   public static class WS1AssistSessionSpec
      extends DynamicDataImpl
   {
      private static final long serialVersionUID = 1L;

      // The only property here that is itself a data object, so toString nests its text rather
      // than printing it inline.
      public SessionId sessionId;

      public String customerId;

      public String tenantId;

      public String ws1AssistServerUrl;

      // Leaves all four properties null; they must be assigned before the spec is sent, since none
      // is marked optional.
      public WS1AssistSessionSpec()
      {
      }

      // Takes the four values in propertyOrder order; the SessionId is stored by reference.
      public WS1AssistSessionSpec(SessionId sessionId, String customerId, String tenantId,
            String ws1AssistServerUrl)
      {
         this.sessionId = sessionId;
         this.customerId = customerId;
         this.tenantId = tenantId;
         this.ws1AssistServerUrl = ws1AssistServerUrl;
      }

      @versionClass(version21.class)
      public SessionId getSessionId()
      {
         return sessionId;
      }

      @versionClass(version21.class)
      public void setSessionId(SessionId sessionId)
      {
         this.sessionId = sessionId;
      }

      @versionClass(version21.class)
      public String getCustomerId()
      {
         return customerId;
      }

      @versionClass(version21.class)
      public void setCustomerId(String customerId)
      {
         this.customerId = customerId;
      }

      @versionClass(version21.class)
      public String getTenantId()
      {
         return tenantId;
      }

      @versionClass(version21.class)
      public void setTenantId(String tenantId)
      {
         this.tenantId = tenantId;
      }

      @versionClass(version21.class)
      public String getWs1AssistServerUrl()
      {
         return ws1AssistServerUrl;
      }

      @versionClass(version21.class)
      public void setWs1AssistServerUrl(String ws1AssistServerUrl)
      {
         this.ws1AssistServerUrl = ws1AssistServerUrl;
      }

      @Override
      public String toString()
      {
         // 240 is a starting capacity; the nested SessionId text can make the output longer.
         StringBuilder stringBuilder = new StringBuilder(240);
         stringBuilder.append("(vdi.helpdesk.WS1AssistSessionSpec) {\n");
         stringBuilder.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         stringBuilder.append("   ").append("dynamicProperty = ");
         if (getDynamicProperty() == null)
         {
            stringBuilder.append("null");
         }
         else
         {
            stringBuilder.append("(vmodl.DynamicProperty) [\n");
            for (int idx = 0; idx < getDynamicProperty().length; idx++)
            {
               stringBuilder.append("      ")
                  .append(StringUtil.indent(getDynamicProperty()[idx] + "", true));
               if (idx < getDynamicProperty().length - 1) stringBuilder.append(",");
               stringBuilder.append("\n");
            }
            stringBuilder.append("   ").append("]");
         }
         stringBuilder.append(",\n");
         // A null sessionId prints the literal "null" and skips StringUtil.indent; otherwise the
         // SessionId's own text is passed through StringUtil.indent before being appended.
         stringBuilder.append("   ").append("sessionId = ")
            .append(getSessionId() == null ?
               "null" :
               StringUtil.indent(getSessionId() + "", false))
            .append(",\n");
         stringBuilder.append("   ").append("customerId = ").append(getCustomerId()).append(",\n");
         stringBuilder.append("   ").append("tenantId = ").append(getTenantId()).append(",\n");
         // The last property, so its line ends with a newline only and no comma.
         stringBuilder.append("   ").append("ws1AssistServerUrl = ").append(getWs1AssistServerUrl()).append("\n");
         stringBuilder.append("}");
         return stringBuilder.toString();
      }
   }

}
