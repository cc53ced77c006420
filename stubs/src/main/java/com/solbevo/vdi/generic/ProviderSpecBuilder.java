/* Stand-in for the host: ProviderSpecBuilder. */
package com.solbevo.vdi.generic;

public class ProviderSpecBuilder {
}
