/*
 * Stand-in for the host: a policy of a capacity provider.
 */
package com.solbevo.vdi.generic.model;

public class PolicyDetails extends BaseDetails {
}
