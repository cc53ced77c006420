// Stand-in for the host: an application discovery on a farm's servers that failed (with no agents
// to ask, the stand-in never raises it).
package com.solbevo.vdi.sessionclientapi;

public class ApplicationDiscoveryException extends Exception {
}
