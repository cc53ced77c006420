/*
 * Stand-in for the host's binding runtime: gives a binding class its VmodlType, named by the
 * class's wsdlName annotation.
 */
package com.vmware.vim.vmomi.core.types;

import com.vmware.vim.binding.vmodl.wsdlName;

public final class VmodlTypeMap {
   private static final VmodlTypeMap TYPE_MAP = new VmodlTypeMap();

   private VmodlTypeMap() {
   }

   public static final class Factory {
      private Factory() {
      }

      public static VmodlTypeMap getTypeMap() {
         return TYPE_MAP;
      }
   }

   /** Throws IllegalArgumentException for a class that is no binding type. */
   public VmodlType getVmodlType(Class<?> type) {
      wsdlName name = type.getAnnotation(wsdlName.class);
      if (name == null) {
         throw new IllegalArgumentException("not a binding type: " + type.getName());
      }
      return new VmodlType(name.value());
   }
}
