package com.solbevo.vdi.rest.config.util;

import com.solbevo.vdi.ldapcontextpool.LdapPartitionUtil;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.Constants;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccessGroupUtil {

    private static final Logger LOGGER = Logger.getLogger(AccessGroupUtil.class);


    private AccessGroupUtil() {
        throw new IllegalStateException("AccessGroupUtil class");
    }


    /**
     * Transform the access group name to the corresponding folder ID in ADAM
     *
     * @param accessGroupName Access Group Name
     * @return
     */
    public static String getAdamFolderId(String accessGroupName) {

        // Only the exact, case-sensitive name "Root" maps to "/"; any other name is lowercased, so
        // a null name throws NullPointerException.
        return "Root".equals(accessGroupName) ? "/" : accessGroupName.toLowerCase();
    }

    public static String getAccessGroupNameFromFolderDn(String folderDN) {
        // A blank DN, or the local or global group root DN (compared ignoring case), yields the
        // root folder "/".
        if (RestStringUtils.isBlank(folderDN) || Constants.getGroupLocalDn().equalsIgnoreCase(folderDN) || Constants.getGroupGlobalDn().equalsIgnoreCase(folderDN)) {
            return "/";
        }
        // The local partition pattern is tried before the global one, and the greedy group may
        // contain commas, so nested OUs are returned as one string.
        Pattern folderDnPattern = Pattern.compile(LdapPartitionUtil.getInstance()
                .appendApplicationPartition("OU=(.*),OU=Groups,"), Pattern.CASE_INSENSITIVE);
        Matcher matcher = folderDnPattern.matcher(folderDN);
        if (matcher.matches() && matcher.groupCount() == 1) {
            return matcher.group(1);
        }
        final Pattern globalFolderDnPattern = Pattern
                .compile(
                        LdapPartitionUtil.getInstance().appendGlobalApplicationPartition("OU=(.*),OU=Groups,"),
                        Pattern.CASE_INSENSITIVE);
        matcher = globalFolderDnPattern.matcher(folderDN);
        if (matcher.matches() && matcher.groupCount() == 1) {
            return matcher.group(1);
        }
        LOGGER.debug("Cannot parse access group name from folder DN : {}", folderDN);
        // A DN that is neither root nor under either Groups container is rejected rather than
        // returned as-is.
        throw new UnexpectedServerException("common.access-group.name.invalid.error", null);
    }

    /**
     * Transform the local access group name to the corresponding folder DN . If group is Root, then the local group DN is
     * returned, else the folder Dn
     *
     * @param folder Access Group Name
     * @return
     */
    public static String transformLocalFolderToDN(String folder) {

        // Null and "/" both map to the local root DN; any other value is substituted into the
        // local folder DN format unescaped.
        return (folder == null || "/".equals(folder)) ? Constants.getGroupLocalDn() : String.format(Constants.getlocalFolderDnStrFormat(), folder);

    }

    /**
     * Transform the global access group name to the corresponding folder DN . If group is Root, then the global group DN is
     * returned, else the folder Dn
     *
     * @param folder Access Group Name
     * @return
     */
    public static String transformGlobalFolderToDN(String folder) {

        // Same rule as the local variant, using the global root DN and format.
        return (folder == null || "/".equals(folder)) ? Constants.getGroupGlobalDn() : String.format(Constants.getgloabalFolderDnStrFormat(), folder);

    }

    /**
     * Transform Root Access Group ID to access group name
     *
     * @param accessGroupName
     * @return
     */

    public static String transformRootOUToName(String accessGroupName) {

        // Inverse of the "Root" to "/" mapping done by getAdamFolderId.
        return "/".equals(accessGroupName) ? "Root" : accessGroupName;
    }

    /**
     * Returns checks if the Access group DN list has access to Root Local access Group
     *
     * @param localAccessDNs Local Access group Dn list of the user
     * @return
     */
    public static boolean hasLocalRootAccessDN(Set<String> localAccessDNs) {
        // A null set means no access, not an error.
        if (localAccessDNs == null) {
            return false;
        }
        return localAccessDNs.stream().anyMatch(dn -> dn.equalsIgnoreCase(Constants.getGroupLocalDn()));
    }

    /**
     * Returns true if the user has access to the global root access group or to the given folder DN.
     *
     * @param accessFolderDNs list of folder DNs the user has access to
     * @param folderDNAdam    folder DN of the access group being checked.
     * @return
     */
    public static boolean hasAccessToFolderDN(Set<String> accessFolderDNs, String folderDNAdam) {

        // Global root access grants every folder, so it is checked first; a null set throws
        // NullPointerException here.
        boolean hasRootAccess = accessFolderDNs.stream().anyMatch(dn -> dn.equalsIgnoreCase(Constants.getGroupGlobalDn()));// global
        if (hasRootAccess) {
            return true;
        } else {
            // Without global root access, a null folder DN never matches.
            if (folderDNAdam == null) {
                return false;
            }
            return accessFolderDNs.stream().anyMatch(dn -> dn.equalsIgnoreCase(folderDNAdam));
        }
    }
}
