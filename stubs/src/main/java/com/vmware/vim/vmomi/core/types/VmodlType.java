/*
 * Stand-in for the host's binding runtime: a binding type with its wire name.
 */
package com.vmware.vim.vmomi.core.types;

public final class VmodlType {
   private final String typeName;
   private final Class<?> typeClass;

   VmodlType(String typeName, Class<?> typeClass) {
      this.typeName = typeName;
      this.typeClass = typeClass;
   }

   public String getTypeName() {
      return typeName;
   }

   public Class<?> getTypeClass() {
      return typeClass;
   }
}
