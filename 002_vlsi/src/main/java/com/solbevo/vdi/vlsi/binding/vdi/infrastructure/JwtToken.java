/*
 * Declares the JWT service as a managed-object binding. getPublicKeys takes no arguments and
 * returns an optional array of JwtPublicKeyInfo; generate takes an optional JwtTokenGenerationSpec
 * and returns an optional JwtTokenInfo. The four nested classes extend DynamicDataImpl and carry
 * data. Each keeps its values in public fields that its getters and setters read and write
 * directly, with no checks or copies. The interface, its methods, the data classes and their
 * accessors all carry version9, and each data class overrides toString to print its dynamic type,
 * its dynamic properties and its own fields in one indented block with a shared layout.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.version.version9;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

import java.util.Calendar;

/**
 * The vmodl name and wsdl name bind this interface to its wire type; the version9 tag here matches
 * the tag on each method and nested class below.
 */
@fullyQualifiedVmodlName("vdi.infrastructure.JwtToken")
@managed
@versionClass(version9.class)
@wsdlName("JwtToken")
public interface JwtToken extends ManagedObject {

    /**
     * @return list of JwtPublicKeyInfo
     */
    @versionClass(version9.class)
    @wsdlName("JwtToken_GetPublicKeys")
    @privilege("System.Anonymous")
    @list
    @optional
    JwtPublicKeyInfo[] getPublicKeys();

    /**
     * @param spec  JwtTokenGenerationSpec
     * @return JwtTokenInfo
     */
    @versionClass(version9.class)
    @wsdlName("JwtToken_Generate")
    @optional
    JwtTokenInfo generate(@name("spec") @versionClass(version9.class)
                    @optional
                    JwtTokenGenerationSpec spec);

    /** Describe the jwt public key configuration data info */
    @versionClass(version9.class)
    @wsdlName("JwtPublicKeyInfo")
    @data
    @propertyOrder({"connectionServerName", "keys"})
    public static class JwtPublicKeyInfo extends DynamicDataImpl {
        // A fixed serialVersionUID keeps the Java serialized form stable; changing it would make
        // instances serialized under the old value fail to deserialize.
        private static final long serialVersionUID = 1L;

        // Leaves both fields null, which toString prints as the word null.
        public JwtPublicKeyInfo() {
        }

        // Stores the caller's array reference itself, so later changes to that array show through
        // getKeys and toString.
        public JwtPublicKeyInfo(
              String connectionServerName,
              String[] keys) {
            this.connectionServerName = connectionServerName;
            this.keys = keys;
        }

        /**
         * Provides the connection server name
         */
        public String connectionServerName;
        // Plain field read; because the field is public, a value set directly on it is returned
        // here unchanged.
        @versionClass(version9.class)
        public String getConnectionServerName() {
            return this.connectionServerName;
        }

        @versionClass(version9.class)
        public void setConnectionServerName(String connectionServerName) {
            this.connectionServerName = connectionServerName;
        }

        /**
         * Provides the public keys for verifying the jwt token
         */
        public String[] keys;
        // The getter and setter hand out and keep the same array reference, so callers share one
        // array with this object.
        @map
        @versionClass(version9.class)
        public String[] getKeys() {
            return this.keys;
        }

        @map
        @versionClass(version9.class)
        public void setKeys(String[] keys) {
            this.keys = keys;
        }

        @Override
        public String toString() {
            // The initial capacity of 160 only sizes the buffer; longer output grows it. For
            // example, with no dynamic properties, connectionServerName cs1 and keys {a, b}, the
            // result is the header line, then dynamicType, dynamicProperty = null,
            // connectionServerName = cs1, and keys = (STRING) [ with a and b on their own indented
            // lines, a followed by a comma.
            StringBuilder builder = new StringBuilder(160);
            builder.append("(vdi.infrastructure.JwtPublicKeyInfo) {\n");
            builder.append("   ");
            builder.append("dynamicType = ");
            builder.append(getDynamicType());
            builder.append(",\n");
            builder.append("   ");
            builder.append("dynamicProperty = ");
            // A null array prints the word null, but an empty array prints the opening bracket
            // line followed directly by the closing bracket.
            if (getDynamicProperty() == null) {
                builder.append("null");
            } else {
                builder.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    builder.append("      ");
                    // Concatenating with an empty string turns a null element into the text null
                    // instead of throwing, and StringUtil.indent is applied so a nested multi-line
                    // value stays aligned under this block.
                    builder.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    // Adds a comma after each element except the last, so a single-element array
                    // gets none.
                    if (i < getDynamicProperty().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ");
                builder.append("]");
            }
            builder.append(",\n");
            builder.append("   ");
            builder.append("connectionServerName = ");
            builder.append(getConnectionServerName());
            builder.append(",\n");
            builder.append("   ");
            builder.append("keys = ");
            // Same null and empty handling as the dynamic property list above.
            if (getKeys() == null) {
                builder.append("null");
            } else {
                builder.append("(STRING) [\n");
                for (int i = 0; i < getKeys().length; i++) {
                    builder.append("      ");
                    // Keys are appended without indentation, so a key containing line breaks
                    // prints its later lines at the left margin; a null key prints as null.
                    builder.append(getKeys()[i]);
                    if (i < getKeys().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ");
                builder.append("]");
            }
            // The last field gets no trailing comma; the closing brace follows it on a new line.
            builder.append("\n}");
            return builder.toString();
        }

    }

    /** Describes the jwt token data object */
    @versionClass(version9.class)
    @wsdlName("JwtTokenData")
    @data
    @propertyOrder("token")
    public static class JwtTokenData extends DynamicDataImpl {
        /**
         * Same fixed serial version as the other data classes in this file.
         */
        private static final long serialVersionUID = 1L;

        public JwtTokenData() {
        }

        /**
         * Stores the token string as given; null is accepted and prints as null.
         */
        public JwtTokenData(String token) {
            this.token = token;
        }


        /** Data property handler. */
        public String token;
        @versionClass(version9.class)
        public String getToken() {
            return this.token;
        }
        @versionClass(version9.class)
        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            // Uses a smaller starting buffer than the two-field classes because it prints only one
            // field.
            StringBuilder builder = new StringBuilder(120);
            builder.append("(vdi.infrastructure.JwtTokenData) {\n");
            builder.append("   ");
            builder.append("dynamicType = ");
            builder.append(getDynamicType());
            builder.append(",\n");
            builder.append("   ");
            builder.append("dynamicProperty = ");
            if (getDynamicProperty() == null) {
                builder.append("null");
            } else {
                builder.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    builder.append("      ");
                    builder.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ");
                builder.append("]");
            }
            builder.append(",\n");
            builder.append("   ");
            builder.append("token = ");
            // The token is printed exactly as stored.
            builder.append(getToken());
            builder.append("\n}");
            return builder.toString();
        }

    }

   /** Describes the jwt token configuration data info object */
    @versionClass(version9.class)
    @wsdlName("JwtTokenInfo")
    @data
    @propertyOrder({"token", "expiryTime"})
    public static class JwtTokenInfo extends DynamicDataImpl {
        // Fixed serial version, as in the other data classes in this file.
        private static final long serialVersionUID = 1L;

        public JwtTokenInfo() {
        }

        // Keeps the Calendar reference passed in, so changing that Calendar later also changes
        // expiryTime here.
        public JwtTokenInfo(
              String token,
              Calendar expiryTime) {
            this.token = token;
            this.expiryTime = expiryTime;
        }

        /**
         * Jwt token string
         */
        public String token;
        @versionClass(version9.class)
        public String getToken() {
            return this.token;
        }

        @versionClass(version9.class)
        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Provides expiration time of the Jwt token
         */
        public Calendar expiryTime;
        // Marked optional, so callers must allow for a null expiry time.
        @optional
        @versionClass(version9.class)
        public Calendar getExpiryTime() {
            return this.expiryTime;
        }

        // Stores the Calendar reference directly; passing null clears the expiry time.
        @optional
        @versionClass(version9.class)
        public void setExpiryTime(Calendar expiryTime) {
            this.expiryTime = expiryTime;
        }

        @Override
        public String toString() {
            // Builds the same layout as the other classes, with token and expiryTime as the two
            // own fields.
            StringBuilder builder = new StringBuilder(160);
            builder.append("(vdi.infrastructure.JwtTokenInfo) {\n");
            builder.append("   ");
            builder.append("dynamicType = ");
            builder.append(getDynamicType());
            builder.append(",\n");
            builder.append("   ");
            builder.append("dynamicProperty = ");
            if (getDynamicProperty() == null) {
                builder.append("null");
            } else {
                builder.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    builder.append("      ");
                    builder.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ");
                builder.append("]");
            }
            builder.append(",\n");
            builder.append("   ");
            builder.append("token = ");
            builder.append(getToken());
            builder.append(",\n");
            builder.append("   ");
            builder.append("expiryTime = ");
            // Appending the Calendar calls its toString, which prints the object's internal fields
            // rather than a formatted date; a null value prints null.
            builder.append(getExpiryTime());
            builder.append("\n}");
            return builder.toString();
        }

    }


   /** Describe jwt token configuration data object */
    @versionClass(version9.class)
    @wsdlName("JwtTokenGenerationSpec")
    @data
    @propertyOrder("validityTime")
    public static class JwtTokenGenerationSpec extends DynamicDataImpl {
        /**
         * Fixed serial version, matching the other data classes in this file.
         */
        private static final long serialVersionUID = 1L;

        public JwtTokenGenerationSpec() {
        }

        /**
         * Uses the boxed Integer so that an unset validity time stays null and can be told apart
         * from zero.
         */
        public JwtTokenGenerationSpec(Integer validityTime) {
            this.validityTime = validityTime;
        }

        /**
         * Provides token validity period of the Jwt token
         */
        public Integer validityTime;
        /**
         * Optional, so the getter can return null when no validity time was set.
         */
        @optional
        @versionClass(version9.class)
        public Integer getValidityTime() {
            return this.validityTime;
        }

        /**
         * Accepts null, which clears a value set earlier.
         */
        @optional
        @versionClass(version9.class)
        public void setValidityTime(Integer validityTime) {
            this.validityTime = validityTime;
        }

        @Override
        public String toString() {
            // Uses the same layout as the other data classes, with validityTime as the only own
            // field.
            StringBuilder builder = new StringBuilder(120);
            builder.append("(vdi.infrastructure.JwtTokenGenerationSpec) {\n");
            builder.append("   ");
            builder.append("dynamicType = ");
            builder.append(getDynamicType());
            builder.append(",\n");
            builder.append("   ");
            builder.append("dynamicProperty = ");
            if (getDynamicProperty() == null) {
                builder.append("null");
            } else {
                builder.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    builder.append("      ");
                    builder.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        builder.append(",");
                    }
                    builder.append("\n");
                }
                builder.append("   ");
                builder.append("]");
            }
            builder.append(",\n");
            builder.append("   ");
            builder.append("validityTime = ");
            // Appending the Integer prints its decimal value, or null when unset.
            builder.append(getValidityTime());
            builder.append("\n}");
            return builder.toString();
        }
    }
}
