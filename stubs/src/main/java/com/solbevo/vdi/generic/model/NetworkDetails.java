/* Stand-in for the host: NetworkDetails. */
package com.solbevo.vdi.generic.model;

public class NetworkDetails {
}
