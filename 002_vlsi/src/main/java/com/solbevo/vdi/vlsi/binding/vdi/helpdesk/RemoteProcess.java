package com.solbevo.vdi.vlsi.binding.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SessionId;
import com.solbevo.vdi.vlsi.binding.vdi.version.version8;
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
 * Managed object for ending processes on the desktop, available from version8; endProcess reports
 * its result as a boolean instead of throwing for a process it did not end.
 */
@fullyQualifiedVmodlName("vdi.helpdesk.RemoteProcess")
@managed
@versionClass(version8.class)
@wsdlName("RemoteProcess")
public interface RemoteProcess extends ManagedObject {

   /**
    * End process running on the desktop.
    *
    * @param id Credentials used to identify the session of the client.
    * @param process The process to end.
    */
   @versionClass(version8.class)
   @wsdlName("RemoteProcess_EndProcess")
   boolean endProcess(
      @name("id")
      @versionClass(version8.class)
      SessionId id,
      @name("process")
      @versionClass(version8.class)
      RemoteProcessBase process
   );

   /**
    * A base class containing ProcessID, createTime or ProcessName.
    */
   @versionClass(version8.class)
   @wsdlName("RemoteProcessBase")
   @data
   @propertyOrder({"processId", "createTime", "name", })
   public class RemoteProcessBase extends DynamicDataImpl {
      // Kept at 1 so serialized instances stay compatible while the field set is unchanged;
      // changing the fields without changing this breaks deserialization of existing data.
      private static final long serialVersionUID = 1L;

      // Leaves processId and createTime at 0 and name at null until they are set.
      public RemoteProcessBase() {}

      public RemoteProcessBase(
         long processId,
         long createTime,
         String name) {
         this.processId = processId;
         this.createTime = createTime;
         this.name = name;
      }

      // Both the id and the creation time are carried, which lets a process be told apart from a
      // later one that reuses the same id; both default to 0.
      public long processId;
      public long createTime;
      public String name;


      /**
       * Gets process id.
       *
       * @return Gets process id.
       */
      @versionClass(version8.class)
      public long getProcessId() {
         return processId;
      }


      /**
       * Sets process id.
       *
       * @param processId Sets process id.
       */
      @versionClass(version8.class)
      public void setProcessId(long processId) {
         this.processId = processId;
      }


      /**
       * Gets process creation time.
       *
       * @return Gets process creation time.
       */
      @versionClass(version8.class)
      public long getCreateTime() {
         return createTime;
      }


      /**
       * Sets process creation time.
       *
       * @param createTime Sets process creation time.
       */
      @versionClass(version8.class)
      public void setCreateTime(long createTime) {
         this.createTime = createTime;
      }


      /**
       * Gets process name.
       *
       * @return Gets process name.
       */
      @versionClass(version8.class)
      public String getName() {
         return name;
      }


      /**
       * Sets process name.
       *
       * @param name Sets process name.
       */
      @versionClass(version8.class)
      public void setName(String name) {
         this.name = name;
      }

      /**
       * Get a string representation of this Java object.
       */
      @Override
      public String toString() {
         // Starts with a capacity of 200, larger than the other records here because this one
         // prints three fields.
         final StringBuilder __b = new StringBuilder(200);
         __b.append("(vdi.helpdesk.RemoteProcessBase) {\n");
         __b.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         __b.append("   ").append("dynamicProperty = ");
         // A null dynamic property array prints as the word null instead of an empty list.
         if (getDynamicProperty() == null) {
            __b.append("null");
         } else {
            __b.append("(vmodl.DynamicProperty) [\n");
            for (int __i = 0; __i < getDynamicProperty().length; __i++) {
               // Each entry is indented again so multi-line entries stay nested under the list.
               __b.append("      ").append(StringUtil.indent("" + getDynamicProperty()[__i], true));
               if (__i < getDynamicProperty().length - 1) {
                  __b.append(",");
               }
               __b.append("\n");
            }
            __b.append("   ").append("]");
         }
         __b.append(",\n");
         // processId and createTime print as plain longs and name prints as null when unset, so a
         // default instance shows 0, 0 and null.
         __b.append("   ").append("processId = ").append(getProcessId()).append(",\n");
         __b.append("   ").append("createTime = ").append(getCreateTime()).append(",\n");
         __b.append("   ").append("name = ").append(getName());
         __b.append("\n}");
         return __b.toString();
      }
   }
}
