/*
 * Declares the LogonTiming managed object, which answers logon timing queries for one session.
 * getClientLogonTimingData takes a SessionId and returns the timing data as a plain String.
 * getLogonSegment, tagged version19, also takes a SessionId but wraps its result in the nested
 * LogonSegmentRecord data object. That record holds one public string field, reachable directly or
 * through its getter and setter, and inherits the dynamic-type and dynamic-property slots of
 * DynamicDataImpl. Its toString prints those inherited slots before its own field.
 */
package com.solbevo.vdi.vlsi.binding.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SessionId;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version19;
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

@fullyQualifiedVmodlName("vdi.helpdesk.LogonTiming")
@managed
@versionClass(version7.class)
@wsdlName("LogonTiming")
public interface LogonTiming extends ManagedObject {

   /**
    * Get client logon timing data.
    *
    * @param id Credentials used to identify the session of the client.
    */
   @versionClass(version7.class)
   @wsdlName("LogonTiming_GetClientLogonTimingData")
   String getClientLogonTimingData(
      @name("id")
      @versionClass(version7.class)
      SessionId id
   );


   /**
    * @param sessionId Session identifier.
    */
   @versionClass(version19.class)
   @wsdlName("LogonTiming_GetLogonSegment")
   LogonSegmentRecord getLogonSegment(
      @name("sessionId")
      @versionClass(version19.class)
      SessionId sessionId
   );

   @versionClass(version1.class)
   @wsdlName("LogonSegmentRecord")
   @data
   @propertyOrder({"logonSegmentData", })
   public class LogonSegmentRecord extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // The no-argument constructor leaves logonSegmentData null, and toString then prints the
      // text null for it.
      public LogonSegmentRecord() {}

      public LogonSegmentRecord(String logonSegmentData) {
         this.logonSegmentData = logonSegmentData;
      }

      // Public, so callers may read or write it without the accessors; both routes touch this same
      // field.
      public String logonSegmentData;


      /**
       * Gets the logon segment data.
       *
       * @return The logon segment data.
       */
      @versionClass(version1.class)
      public String getLogonSegmentData() {
         return logonSegmentData;
      }


      /**
       * Sets the logon segment data.
       *
       * @param logonSegmentData The logon segment data.
       */
      @versionClass(version1.class)
      public void setLogonSegmentData(String logonSegmentData) {
         this.logonSegmentData = logonSegmentData;
      }

      /**
       * Get a string representation of this Java object.
       */
      @Override
      public String toString() {
         // Starts with room for 120 characters; longer output simply makes the builder grow.
         final StringBuilder __b = new StringBuilder(120);
         __b.append("(vdi.helpdesk.LogonSegmentRecord) {\n");
         __b.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         __b.append("   ").append("dynamicProperty = ");
         // A null dynamic-property array prints as the word null rather than as an empty bracket
         // list.
         if (getDynamicProperty() == null) {
            __b.append("null");
         } else {
            __b.append("(vmodl.DynamicProperty) [\n");
            // Each element is indented through StringUtil.indent and followed by a comma unless it
            // is the last one; with two elements the output is two indented lines, only the first
            // ending in a comma, then a closing bracket.
            for (int __i = 0; __i < getDynamicProperty().length; __i++) {
               __b.append("      ").append(StringUtil.indent("" + getDynamicProperty()[__i], true));
               if (__i < getDynamicProperty().length - 1) {
                  __b.append(",");
               }
               __b.append("\n");
            }
            __b.append("   ").append("]");
         }
         // This comma and newline are appended after either branch, so logonSegmentData always
         // starts on its own line.
         __b.append(",\n");
         __b.append("   ").append("logonSegmentData = ").append(getLogonSegmentData());
         __b.append("\n}");
         return __b.toString();
      }
   }
}
