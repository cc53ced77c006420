/*
 * Stand-in for the host: a network of a capacity provider.
 */
package com.solbevo.vdi.generic.model;

public class NetworkDetails extends BaseDetails {
}
