/*
 * Stand-in for the host: a user environment manager server that pools refer to (AdamUEMServerManager
 * reads it; the callers only check that it exists).
 */
package com.solbevo.vdi.adamwrapper.objects;

public class UEMServer {
}
