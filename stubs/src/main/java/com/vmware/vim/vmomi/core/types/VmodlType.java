/*
 * Stand-in for the host's binding runtime: a binding type with its wire name.
 */
package com.vmware.vim.vmomi.core.types;

public final class VmodlType {
   private final String typeName;

   VmodlType(String typeName) {
      this.typeName = typeName;
   }

   public String getTypeName() {
      return typeName;
   }
}
