/*
 * Stand-in for the host's binding runtime: the base of every managed-object interface; a client
 * stub for one is made by com.vmware.vim.vmomi.client.Client.createStub.
 */
package com.vmware.vim.binding.vmodl;

public interface ManagedObject {
}
