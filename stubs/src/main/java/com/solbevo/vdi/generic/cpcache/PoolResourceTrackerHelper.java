/* Stand-in for the host: PoolResourceTrackerHelper. */
package com.solbevo.vdi.generic.cpcache;

public class PoolResourceTrackerHelper {
}
