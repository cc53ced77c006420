/*
 * Stand-in for the host's binding runtime: a block of bytes carried as one value.
 */
package com.vmware.vim.binding.vmodl;

public interface Binary {
   byte[] getData();
}
