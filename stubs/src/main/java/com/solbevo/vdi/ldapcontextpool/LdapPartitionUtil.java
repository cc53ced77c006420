/*
 * Stand-in for the host's partition helper: names the local and the global partition of the directory stand-in.
 */
package com.solbevo.vdi.ldapcontextpool;

public final class LdapPartitionUtil {

    private static final LdapPartitionUtil INSTANCE = new LdapPartitionUtil();

    private LdapPartitionUtil() {
    }

    public static LdapPartitionUtil getInstance() {
        return INSTANCE;
    }

    public String getApplicationPartition() {
        return DirectoryServer.LOCAL_BASE_DN;
    }

    /** rdn is expected to end with a comma, e.g. "OU=Groups,". */
    public String appendApplicationPartition(String rdn) {
        return rdn + DirectoryServer.LOCAL_BASE_DN;
    }

    public String appendGlobalApplicationPartition(String rdn) {
        return rdn + DirectoryServer.GLOBAL_BASE_DN;
    }

    public boolean isHznLocalPartition() {
        return true;
    }

    /** The full DN of a name relative to the local partition, its DC part in lower case (all of it when asked). */
    public String getLocalLdapFullDNWithDcInLowercase(String rdn, boolean allLowerCase) {
        String full = rdn + "," + DirectoryServer.LOCAL_BASE_DN.toLowerCase();
        return allLowerCase ? full.toLowerCase() : full;
    }
}
