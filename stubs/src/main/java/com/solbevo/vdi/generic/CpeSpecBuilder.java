/* Stand-in for the host: CpeSpecBuilder. */
package com.solbevo.vdi.generic;

public class CpeSpecBuilder {
}
