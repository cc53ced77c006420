/* Stand-in for the host: PolicyDetails. */
package com.solbevo.vdi.generic.model;

public class PolicyDetails {
}
