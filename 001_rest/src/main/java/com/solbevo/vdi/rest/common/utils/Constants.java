/*
 * Holds shared constants for the REST layer: byte and time conversion factors, the LDAP page size,
 * root-folder names, fixed test DNs and a validation message. It also has four methods that build
 * group DNs at run time. Each method hands a relative prefix to one LdapPartitionUtil instance,
 * fetched when the class is initialised, and returns what that instance produces.
 */
package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.ldapcontextpool.LdapPartitionUtil;

public class Constants {
    public static final long KILOBYTE_FACTOR = 1024;
    public static final long MEGABYTE_FACTOR = 1024 * 1024;
    /**
     * 1024 * 1024 * 1024 is evaluated in int arithmetic as 1073741824, which still fits below
     * Integer.MAX_VALUE before widening to long.
     */
    public static final long GIGABYTE_FACTOR = 1024 * 1024 * 1024;
    public static final double KILOBYTE_FACTOR_DOUBLE = 1024.0;
    public static final double HUNDRED_FACTOR_DOUBLE = 100.0;
    public static final int DAYS_TO_MINS_FACTOR = (60*24);
    public static final int HOURS_TO_MINS_FACTOR = (60);
    public static final int LDAP_FETCH_SIZE = 2000;
    public static final String ROOT_FOLDER_OU = "/";
    public static final String ROOT_FOLDER_NAME = "Root";
    public static final String ROLE_ADMINISTRATORS = "Administrators";
    public static final String ROOT_FOLDER_DN_TEST = "OU=Groups,DC=vdi,DC=horizon,DC=internal";
    /**
     * The %s takes a folder name through String.format, e.g. "Sales" gives
     * OU=Sales,OU=Groups,DC=vdi,DC=horizon,DC=internal.
     */
    public static final String LOCAL_FOLDER_DN_STR_FORMAT_TEST = "OU=%s,OU=Groups,DC=vdi,DC=horizon,DC=internal";
    public static final String GLOBAL_ROOT_FOLDER_DN_TEST = "OU=Groups,DC=vdiglobal,DC=horizon,DC=internal";
    public static final String GLOBAL_FOLDER_DN_STR_FORMAT_TEST = "OU=%s,OU=Groups,DC=vdiglobal,DC=horizon,DC=internal";
    /**
     * This is only message text; nothing in this class enforces the rules it describes.
     */
    public static final String CATEGORY_FOLDER_NAME_VALIDATION_ERROR_MESSAGE = "category_folder_name defines valid folder names with a max length of 64 characters and up to 4 subdirectory levels. The subdirectories can be specified using a backslash, e.g. (dir1\\dir2\\dir3\\dir4). Folder names cannot start or end with a backslash nor can there be 2 or more backslashes together. Combinations such as (\\dir1, dir1\\dir2\\, dir1\\\\dir2, dir1\\\\\\dir2) are invalid. The windows reserved keywords (CON, PRN, NUL, AUX, COM1 - COM9, LPT1 - LPT9 etc.) are not allowed in subdirectory names. It cannot contain special characters like \"#$%&'()*+,.\\/:;<=>?@^`{|}~\"." ;

    /**
     * This field is set during static initialisation, so the first call to a getter below runs
     * LdapPartitionUtil.getInstance(). Reading the literal constants above does not run it, since
     * compile-time constants are inlined.
     */
    private static LdapPartitionUtil ldapPartitionInstance = LdapPartitionUtil.getInstance();


    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private Constants(){
        throw new IllegalStateException("Constants class");

    }
    public static String getGroupLocalDn()
    {
        return ldapPartitionInstance.appendApplicationPartition("OU=Groups,");
    }

    public static String getlocalFolderDnStrFormat()
    {
        // The result keeps one %s for the folder OU, to be filled with String.format.
        return ldapPartitionInstance.appendApplicationPartition("OU=%s,OU=Groups,");
    }

    public static String getGroupGlobalDn()
    {
        return ldapPartitionInstance.appendGlobalApplicationPartition("OU=Groups,");
    }

    public static String getgloabalFolderDnStrFormat()
    {
        return ldapPartitionInstance.appendGlobalApplicationPartition("OU=%s,OU=Groups,");
    }
}
