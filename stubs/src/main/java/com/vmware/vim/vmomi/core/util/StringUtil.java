/*
 * Stand-in for the host's binding runtime: text helpers for the data objects' toString.
 */
package com.vmware.vim.vmomi.core.util;

public final class StringUtil {
   private StringUtil() {
   }

   /**
    * Indents every line but the first of a nested value's text: by one level for a property, by
    * two for an element of an array property.
    */
   public static String indent(String text, boolean arrayElement) {
      return text.replace("\n", arrayElement ? "\n      " : "\n   ");
   }
}
