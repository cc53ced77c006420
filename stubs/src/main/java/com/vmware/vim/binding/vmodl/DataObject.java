/*
 * Stand-in for the host's binding runtime: the base of every data-object type.
 */
package com.vmware.vim.binding.vmodl;

public interface DataObject {
}
