/* Stand-in for the host: CpeHelper. */
package com.solbevo.vdi.generic;

public class CpeHelper {
}
