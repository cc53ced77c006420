/*
 * Derives the string ids that the monitor tests compare against. Each id comes from a DN built
 * from an RDN and a base DN. DirectoryServer.guidFor turns that DN into a GUID, and
 * ObjectGuidTransform.toString renders the GUID as text.
 */
package com.solbevo.vdi.rest.monitor;

import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;

/** Ids of the seeded inventory that the monitor tests look at. */
final class MonitorTestSeed {

    static final String FARM1 = id("CN=Farm1,OU=Server Groups");
    static final String POOL1 = id("CN=Pool1,OU=Server Groups");
    static final String HELPDESK_POOL = id("CN=HelpdeskPool,OU=Server Groups");
    static final String MACHINE1 = id("CN=machine1,OU=Servers");
    static final String VC1 = id("CN=vc1,OU=VirtualCenter,OU=Properties");
    /**
     * Unlike the other constants, this one is built under GLOBAL_BASE_DN instead of LOCAL_BASE_DN,
     * so it does not go through id().
     */
    static final String GDE1 = ObjectGuidTransform.toString(
            DirectoryServer.guidFor("CN=GDE1,OU=Entitlements," + DirectoryServer.GLOBAL_BASE_DN));

    private MonitorTestSeed() {
    }

    /**
     * For example, "CN=Farm1,OU=Server Groups" gets the local base DN appended before it is hashed
     * to a GUID.
     */
    private static String id(String rdn) {
        return ObjectGuidTransform.toString(DirectoryServer.guidFor(rdn + "," + DirectoryServer.LOCAL_BASE_DN));
    }
}
