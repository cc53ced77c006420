/* Stand-in for the host: CpeResourceHelper. */
package com.solbevo.vdi.generic;

public class CpeResourceHelper {
}
