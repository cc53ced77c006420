/*
 * Stand-in for the host's binding runtime: a hook that a client configuration may hold; the
 * stand-in client has no calls on it.
 */
package com.vmware.vim.vmomi.client.ext;

public interface RequestRetryCallback {
}
