/*
 * Builds dotted path strings for secondary credentials records. Three leaf classes repeat the
 * owner, domain and username paths. The spec and data classes add a password typed SecureString,
 * data also adds adDistinguishedName, and the delete spec has no password. The info class nests
 * the data holder under "data" beside id and refId. Its static constant builds that tree from the
 * root.
 */
package com.solbevo.vdi.vlsi.cname.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SecondaryCredentialsId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.users.SecondaryCredentials;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.cname.CName;

public class SecondaryCredentialsCName {
    /**
     * Leaf holder with four paths; with no argument they are "ownerId", "domain", "username" and
     * "password".
     */
    public static class SecondaryCredentialsSpecCName extends CName<SecondaryCredentials.SecondaryCredentialsSpec> {
        public final CName<UserOrGroupId> ownerId;
        public final CName<String> domain;
        public final CName<String> username;
        public final CName<SecureString> password;

        public SecondaryCredentialsSpecCName() {
            this(null);
        }

        @Deprecated
        public SecondaryCredentialsSpecCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.ownerId = new CName<>(basePath + "ownerId");
            this.domain = new CName<>(basePath + "domain");
            this.username = new CName<>(basePath + "username");
            // The password path is typed SecureString rather than String, so a value looked up
            // through it carries that type.
            this.password = new CName<>(basePath + "password");
        }
    }

    /**
     * Leaf holder with the same three owner, domain and username paths as the spec, without a
     * password path.
     */
    public static class DeleteSpecCName extends CName<SecondaryCredentials.DeleteSpec> {
        public final CName<UserOrGroupId> ownerId;
        public final CName<String> domain;
        public final CName<String> username;

        public DeleteSpecCName() {
            this(null);
        }

        @Deprecated
        public DeleteSpecCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.ownerId = new CName<>(basePath + "ownerId");
            this.domain = new CName<>(basePath + "domain");
            this.username = new CName<>(basePath + "username");
        }
    }

    /**
     * Leaf holder with the spec's four paths plus adDistinguishedName; under the info root they
     * read "data.ownerId" through "data.adDistinguishedName".
     */
    public static class SecondaryCredentialsDataCName extends CName<SecondaryCredentials.SecondaryCredentialsData> {
        public final CName<UserOrGroupId> ownerId;
        public final CName<String> domain;
        public final CName<String> username;
        public final CName<SecureString> password;
        public final CName<String> adDistinguishedName;

        public SecondaryCredentialsDataCName() {
            this(null);
        }

        @Deprecated
        public SecondaryCredentialsDataCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.ownerId = new CName<>(basePath + "ownerId");
            this.domain = new CName<>(basePath + "domain");
            this.username = new CName<>(basePath + "username");
            this.password = new CName<>(basePath + "password");
            this.adDistinguishedName = new CName<>(basePath + "adDistinguishedName");
        }
    }

    public static class SecondaryCredentialsInfoCName extends CName<SecondaryCredentials.SecondaryCredentialsInfo> {
        /**
         * Root instance built at class load, with its data holder at "data" and id and refId at
         * the top level.
         */
        public static final SecondaryCredentialsInfoCName SECONDARY_CREDENTIALS_INFO_CNAME = new SecondaryCredentialsInfoCName();

        public final CName<SecondaryCredentialsId> id;
        public final SecondaryCredentialsDataCName data;
        public final CName<String> refId;

        public SecondaryCredentialsInfoCName() {
            this(null);
        }

        @Deprecated
        public SecondaryCredentialsInfoCName(String basePath) {
            super(basePath != null ? basePath : "");
            basePath =  (basePath != null) ? basePath + "." : "";
            this.id = new CName<>(basePath + "id");
            // Only the data holder is nested here. The spec and delete spec classes are not part
            // of the info tree and must be built on their own.
            this.data = new SecondaryCredentialsDataCName(basePath + "data");
            this.refId = new CName<>(basePath + "refId");
        }
    }



}
