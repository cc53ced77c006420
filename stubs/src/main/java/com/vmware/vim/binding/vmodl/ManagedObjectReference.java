/*
 * Stand-in for the host's binding runtime: names a managed object on the server by type and value.
 */
package com.vmware.vim.binding.vmodl;

public class ManagedObjectReference {
   private String type;
   private String value;

   public void setType(String type) {
      this.type = type;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   @Override
   public String toString() {
      return type + ":" + value;
   }
}
