/* Stand-in for the host: AbstractField. */
package com.solbevo.vdi.provider.api.config;

public class AbstractField {
}
