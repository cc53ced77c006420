/*
 * Builds typed, dotted path names for the directory user and group binding types: info and view
 * records, shared base attributes, extended group data, per-user and per-group details, and
 * credential and password-change specs. Every constructor passes its parent path up to CName, then
 * names each field as that path, a dot and the field name. The info, view and summary view classes
 * embed ADUserOrGroupBaseCName, and info and view also embed ADUserOrGroupExtendedDataCName. So
 * from the root, base attributes appear as "base.sid" and extended data as
 * "extendedData.userCount".
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.users.ADUserOrGroup;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.cname.CName;

@SuppressWarnings("deprecation")
public class ADUserOrGroupCName
{
    /**
     * Info record: an id leaf plus two nested name trees, base and extendedData, each rooted at
     * the info path with its field name appended.
     */
    public static class ADUserOrGroupInfoCName
        extends CName<ADUserOrGroup.ADUserOrGroupInfo>
    {
        public final CName<UserOrGroupId> id;
        public final ADUserOrGroupBaseCName base;
        public final ADUserOrGroupExtendedDataCName extendedData;

        public ADUserOrGroupInfoCName()
        {
            this(null);
        }

        @Deprecated
        public ADUserOrGroupInfoCName(final String parentName)
        {
            // The parent goes to CName first, so a nested instance's own name is exactly the path
            // its owner gave it, e.g. "base".
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.id = new CName<UserOrGroupId>(prefix + "id");
            this.base = new ADUserOrGroupBaseCName(prefix + "base");
            // With the parent "u", the counts here are named "u.extendedData.userCount" and
            // "u.extendedData.subgroupCount".
            this.extendedData = new ADUserOrGroupExtendedDataCName(prefix + "extendedData");
        }
    }

    /**
     * Extra group data: membership ids as one array leaf and two Integer count leaves.
     */
    public static class ADUserOrGroupExtendedDataCName
        extends CName<ADUserOrGroup.ADUserOrGroupExtendedData>
    {
        public final CName<UserOrGroupId[]> groupMemberships;
        public final CName<Integer> userCount;
        public final CName<Integer> subgroupCount;

        public ADUserOrGroupExtendedDataCName()
        {
            this(null);
        }

        @Deprecated
        public ADUserOrGroupExtendedDataCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.groupMemberships = new CName<UserOrGroupId[]>(prefix + "groupMemberships");
            this.userCount = new CName<Integer>(prefix + "userCount");
            this.subgroupCount = new CName<Integer>(prefix + "subgroupCount");
        }
    }

    /**
     * Per-user details with flat names only. groupInfo is a plain array leaf, not an
     * ADGroupInfoCName, so no name such as "groupInfo.guid" is built from it.
     */
    public static class ADUserInfoCName
        extends CName<ADUserOrGroup.ADUserInfo>
    {
        public final CName<String> userSid;
        public final CName<String> userGuid;
        public final CName<ADUserOrGroup.ADGroupInfo[]> groupInfo;
        public final CName<String> username;
        public final CName<String> userPrincipalName;
        public final CName<String> domain;
        public final CName<String[]> groupSids;

        public ADUserInfoCName()
        {
            this(null);
        }

        @Deprecated
        public ADUserInfoCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.userSid = new CName<String>(prefix + "userSid");
            this.userGuid = new CName<String>(prefix + "userGuid");
            this.groupInfo = new CName<ADUserOrGroup.ADGroupInfo[]>(prefix + "groupInfo");
            this.username = new CName<String>(prefix + "username");
            this.userPrincipalName = new CName<String>(prefix + "userPrincipalName");
            // domain is named here at the user-info level, apart from the domain leaf inside the
            // base attributes; the two paths differ ("domain" against "base.domain").
            this.domain = new CName<String>(prefix + "domain");
            this.groupSids = new CName<String[]>(prefix + "groupSids");
        }
    }

    /**
     * Names for a group's details; it holds only the guid leaf and can be used at the root or
     * under a parent path.
     */
    public static class ADGroupInfoCName
        extends CName<ADUserOrGroup.ADGroupInfo>
    {
        public final CName<String> guid;

        public ADGroupInfoCName()
        {
            this(null);
        }

        @Deprecated
        public ADGroupInfoCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.guid = new CName<String>(prefix + "guid");
        }
    }

    /**
     * View record: the same id, base and extendedData names as the info record, built the same
     * way, plus groupSVs.
     */
    public static class ADUserOrGroupViewCName
        extends CName<ADUserOrGroup.ADUserOrGroupView>
    {
        public final CName<UserOrGroupId> id;
        public final ADUserOrGroupBaseCName base;
        public final ADUserOrGroupExtendedDataCName extendedData;
        public final CName<ADUserOrGroup.ADUserOrGroupSummaryView[]> groupSVs;

        public ADUserOrGroupViewCName()
        {
            this(null);
        }

        @Deprecated
        public ADUserOrGroupViewCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.id = new CName<UserOrGroupId>(prefix + "id");
            this.base = new ADUserOrGroupBaseCName(prefix + "base");
            this.extendedData = new ADUserOrGroupExtendedDataCName(prefix + "extendedData");
            // groupSVs is one array leaf, so the id and base of its summary-view elements get no
            // names under this path.
            this.groupSVs = new CName<ADUserOrGroup.ADUserOrGroupSummaryView[]>(prefix + "groupSVs");
        }
    }

    /**
     * Shared attribute names for a user or group. They are embedded by the info, view and summary
     * view classes here and by the admin info class. Their own name is the parent path each owner
     * passes in, e.g. "base".
     */
    public static class ADUserOrGroupBaseCName
        extends CName<ADUserOrGroup.ADUserOrGroupBase>
    {
        public final CName<String> sid;
        public final CName<Boolean> group;
        public final CName<String> domain;
        public final CName<String> domainNetbiosName;
        public final CName<String> adDistinguishedName;
        public final CName<String> name;
        public final CName<String> firstName;
        public final CName<String> lastName;
        public final CName<String> loginName;
        public final CName<String> displayName;
        public final CName<String> longDisplayName;
        public final CName<String> userDisplayName;
        public final CName<String> email;
        public final CName<Boolean> kioskUser;
        public final CName<Boolean> unauthenticatedAccessUser;
        public final CName<String> phone;
        public final CName<String> description;
        public final CName<String> inFolder;
        public final CName<String> userPrincipalName;
        /**
         * Still built in the constructor next to formattedGuid, so both the "guid" and
         * "formattedGuid" paths exist.
         */
        @Deprecated
        public final CName<String> guid;
        public final CName<String> formattedGuid;

        public ADUserOrGroupBaseCName()
        {
            this(null);
        }

        @Deprecated
        public ADUserOrGroupBaseCName(final String parentName)
        {
            // From the root of an info record these leaves come out as "base.sid", "base.email"
            // and so on, since the owner passes "base" as the parent.
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.sid = new CName<String>(prefix + "sid");
            this.group = new CName<Boolean>(prefix + "group");
            this.domain = new CName<String>(prefix + "domain");
            this.domainNetbiosName = new CName<String>(prefix + "domainNetbiosName");
            this.adDistinguishedName = new CName<String>(prefix + "adDistinguishedName");
            this.name = new CName<String>(prefix + "name");
            this.firstName = new CName<String>(prefix + "firstName");
            this.lastName = new CName<String>(prefix + "lastName");
            this.loginName = new CName<String>(prefix + "loginName");
            this.displayName = new CName<String>(prefix + "displayName");
            this.longDisplayName = new CName<String>(prefix + "longDisplayName");
            this.userDisplayName = new CName<String>(prefix + "userDisplayName");
            this.email = new CName<String>(prefix + "email");
            this.kioskUser = new CName<Boolean>(prefix + "kioskUser");
            this.unauthenticatedAccessUser = new CName<Boolean>(prefix + "unauthenticatedAccessUser");
            this.phone = new CName<String>(prefix + "phone");
            this.description = new CName<String>(prefix + "description");
            this.inFolder = new CName<String>(prefix + "inFolder");
            this.userPrincipalName = new CName<String>(prefix + "userPrincipalName");
            this.guid = new CName<String>(prefix + "guid");
            this.formattedGuid = new CName<String>(prefix + "formattedGuid");
        }
    }

    /**
     * Summary record: only the id and base attribute names, without the extended data tree.
     */
    public static class ADUserOrGroupSummaryViewCName
        extends CName<ADUserOrGroup.ADUserOrGroupSummaryView>
    {
        /**
         * Shared root instance made with no parent, so its names are "id", "base.sid", "base.name"
         * and so on.
         */
        public static final ADUserOrGroupSummaryViewCName AD_USER_OR_GROUP_SUMMARY_VIEW_CNAME = new ADUserOrGroupSummaryViewCName();

        public final CName<UserOrGroupId> id;
        public final ADUserOrGroupBaseCName base;

        public ADUserOrGroupSummaryViewCName()
        {
            this(null);
        }

        @Deprecated
        public ADUserOrGroupSummaryViewCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.id = new CName<UserOrGroupId>(prefix + "id");
            this.base = new ADUserOrGroupBaseCName(prefix + "base");
        }
    }

    /**
     * Names for a credential spec: password is typed SecureString, and the key fields are plain
     * String leaves. Only name objects are built here, never values.
     */
    public static class ADUserCredentialSpecCName
        extends CName<ADUserOrGroup.ADUserCredentialSpec>
    {
        public final CName<String> domain;
        public final CName<String> username;
        public final CName<SecureString> password;
        public final CName<String> protectedPasswordKey;
        public final CName<String> keyId;

        public ADUserCredentialSpecCName()
        {
            this(null);
        }

        @Deprecated
        public ADUserCredentialSpecCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.domain = new CName<String>(prefix + "domain");
            this.username = new CName<String>(prefix + "username");
            this.password = new CName<SecureString>(prefix + "password");
            this.protectedPasswordKey = new CName<String>(prefix + "protectedPasswordKey");
            this.keyId = new CName<String>(prefix + "keyId");
        }
    }

    /**
     * Password-change spec names: the credential spec's shape, but with separate old and new
     * password leaves.
     */
    public static class ADUserChangePasswordSpecCName
        extends CName<ADUserOrGroup.ADUserChangePasswordSpec>
    {
        public final CName<String> domain;
        public final CName<String> username;
        public final CName<SecureString> oldPassword;
        public final CName<SecureString> newPassword;
        public final CName<String> protectedPasswordKey;
        public final CName<String> keyId;

        public ADUserChangePasswordSpecCName()
        {
            this(null);
        }

        @Deprecated
        public ADUserChangePasswordSpecCName(final String parentName)
        {
            super(parentName == null ? "" : parentName);
            final String prefix = parentName == null ? "" : parentName + ".";
            this.domain = new CName<String>(prefix + "domain");
            this.username = new CName<String>(prefix + "username");
            this.oldPassword = new CName<SecureString>(prefix + "oldPassword");
            this.newPassword = new CName<SecureString>(prefix + "newPassword");
            this.protectedPasswordKey = new CName<String>(prefix + "protectedPasswordKey");
            this.keyId = new CName<String>(prefix + "keyId");
        }
    }
}
