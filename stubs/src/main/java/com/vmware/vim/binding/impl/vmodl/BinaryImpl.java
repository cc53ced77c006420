/*
 * Stand-in for the host's binding runtime: a Binary over a byte array (kept as given, not copied).
 */
package com.vmware.vim.binding.impl.vmodl;

import com.vmware.vim.binding.vmodl.Binary;

import java.io.Serializable;

public class BinaryImpl implements Binary, Serializable {
   private static final long serialVersionUID = 1L;

   private final byte[] data;

   public BinaryImpl(byte[] data) {
      this.data = data;
   }

   @Override
   public byte[] getData() {
      return data;
   }

   @Override
   public String toString() {
      return "(vmodl.Binary) " + (data == null ? "null" : data.length + " bytes");
   }
}
