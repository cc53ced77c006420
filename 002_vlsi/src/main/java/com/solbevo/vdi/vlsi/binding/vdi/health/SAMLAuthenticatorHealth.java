/*
 * Defines the managed-object interface that reports SAML authenticator health, along with the
 * three data classes its calls return. get takes a SAMLAuthenticatorId and returns one
 * SAMLAuthenticatorHealthInfo. list returns an array of them and is marked optional. Each info
 * bundles the authenticator id, one SAMLAuthenticatorHealthData holding the authenticator's
 * settings, an array of ConnectionServerConnectionData giving per-connection-server status, and a
 * refId. Every type and member carries a WSDL name and a version class, and propertyOrder fixes
 * the order of each data class's properties. Each toString renders a multi-line, brace-delimited
 * dump and nests the renderings of child objects through StringUtil.indent.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SAMLAuthenticatorId;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version14;
import com.solbevo.vdi.vlsi.binding.vdi.version.version15;
import com.solbevo.vdi.vlsi.binding.vdi.version.version17;
import com.solbevo.vdi.vlsi.binding.vdi.version.version25;
import com.solbevo.vdi.vlsi.binding.vdi.version.version32;
import com.solbevo.vdi.vlsi.binding.vdi.version.version33;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * SAMLAuthenticator health data for a given ID.
 */
@fullyQualifiedVmodlName("vdi.health.SAMLAuthenticatorHealth")
@managed
@versionClass(version1.class)
@wsdlName("SAMLAuthenticatorHealth")
public interface SAMLAuthenticatorHealth extends ManagedObject {

    /**
     * Gets the SAMLAuthenticator health data.
     */
    @wsdlName("SAMLAuthenticatorHealth_Get")
    @versionClass(version1.class)
    SAMLAuthenticatorHealthInfo get(
        @name("id") @versionClass(version1.class)SAMLAuthenticatorId id);

    /**
     * Gets the SAMLAuthenticator health data for all SAMLAuthenticator ID present.
     */
    @list
    @optional
    @wsdlName("SAMLAuthenticatorHealth_List")
    @versionClass(version1.class)
    SAMLAuthenticatorHealthInfo[] list();

    /**
     * Settings snapshot of one SAML authenticator, carried in the data field of
     * SAMLAuthenticatorHealthInfo. Its fields are public and also exposed through getters and
     * setters, so either path reads and writes the same state. Everything except label is marked
     * optional, so a maintainer must expect null for those properties. The version classes on the
     * accessors grow from version1 to version33, so the later flags exist only for those versions.
     */
    @data
    @wsdlName("SAMLAuthenticatorHealthData")
    @propertyOrder({
            "label",
            "metadataURL",
            "administratorURL",
            "description",
            "certificateSsoTriggerMode",
            "enforceEncryptedAssertion",
            "workspaceOneEnabled",
            "forceSamlAuth",
    })
    @versionClass(version1.class)
    class SAMLAuthenticatorHealthData extends DynamicDataImpl {
        // Fixed serialization version. If it changes, instances already serialized with Java
        // serialization fail to deserialize against this class.
        private static final long serialVersionUID = 1L;

        /**
         * Current SAMLAuthenticator label
         */
        public String label;
        /**
         * Current SAMLAuthenticator metadataURL.
         */
        public String metadataURL;
        /**
         * Current SAMLAuthenticator administratorURL
         */
        public String administratorURL;
        /**
         * Current SAMLAuthenticator description
         */
        public String description;
        /**
         * Current SAMLAuthenticator certificateSsoTriggerMode
         */
        public String certificateSsoTriggerMode;
        /**
         * Current SAMLAuthenticator enforceEncryptedAssertion
         */
        public Boolean enforceEncryptedAssertion;

        /**
         * Current SAMLAuthenticator flag value for workspaceOneEnabled
         */
        public Boolean workspaceOneEnabled;

        /**
         * Current SAML authenticator flag value for the forceSamlAuth
         */
        public Boolean forceSamlAuth;

        // Leaves every field null. Because the three flags are Boolean objects rather than
        // primitives, null here means "not set", which is different from false.
        public SAMLAuthenticatorHealthData() {
        }

        // Arguments follow the same order as propertyOrder on the class. Values, including null,
        // are stored exactly as given, with no validation.
        public SAMLAuthenticatorHealthData(String label, String metadataURL, String administratorURL, String description, String certificateSsoTriggerMode, Boolean enforceEncryptedAssertion, Boolean workspaceOneEnabled, Boolean forceSamlAuth) {
            this.label = label;
            this.metadataURL = metadataURL;
            this.administratorURL = administratorURL;
            this.description = description;
            this.certificateSsoTriggerMode = certificateSsoTriggerMode;
            this.enforceEncryptedAssertion = enforceEncryptedAssertion;
            this.workspaceOneEnabled = workspaceOneEnabled;
            this.forceSamlAuth = forceSamlAuth;
        }

        /**
         * Gets the SAMLAuthenticator label.
         *
         * @return the SAMLAuthenticator label
         */
        @versionClass(version1.class)
        public String getLabel() {
            // Label is the only property here not marked optional, but nothing in this class stops
            // it from being null.
            return label;
        }

        /**
         * Sets the SAMLAuthenticator label
         */
        @versionClass(version1.class)
        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Gets the SAMLAuthenticator metadata url.
         *
         * @return the SAMLAuthenticator metadata url
         */
        @optional
        @versionClass(version1.class)
        public String getMetadataURL() {
            // Marked optional, so callers must handle null, for example when the value was never
            // set.
            return metadataURL;
        }

        /**
         * Sets the SAMLAuthenticator metadata url
         */
        @optional
        @versionClass(version1.class)
        public void setMetadataURL(String metadataURL) {
            this.metadataURL = metadataURL;
        }

        /**
         * Gets the SAMLAuthenticator administratorURL.
         *
         * @return the SAMLAuthenticator administratorURL
         */
        @optional
        @versionClass(version14.class)
        public String getAdministratorURL() {
            // Tagged version14, later than label and metadataURL at version1, so it belongs only
            // to that version and later.
            return administratorURL;
        }

        /**
         * Sets the SAMLAuthenticator administratorURL
         */
        @optional
        @versionClass(version14.class)
        public void setAdministratorURL(String administratorURL) {
            this.administratorURL = administratorURL;
        }

        /**
         * Gets the SAMLAuthenticator description.
         *
         * @return the SAMLAuthenticator description
         */
        @optional
        @versionClass(version15.class)
        public String getDescription() {
            // Tagged version15, and optional like the other later properties.
            return description;
        }

        /**
         * Sets the SAMLAuthenticator description
         */
        @optional
        @versionClass(version15.class)
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Gets the SAMLAuthenticator certificateSsoTriggerMode
         *
         * @return the SAMLAuthenticator certificateSsoTriggerMode
         */
        @optional
        @versionClass(version25.class)
        public String getCertificateSsoTriggerMode() {
            // Returns the raw string as stored. No set of allowed modes is checked anywhere in
            // this class.
            return certificateSsoTriggerMode;
        }

        /**
         * Sets the SAMLAuthenticator certificateSsoTriggerMode
         */
        @optional
        @versionClass(version25.class)
        public void setCertificateSsoTriggerMode(String certificateSsoTriggerMode) {
            this.certificateSsoTriggerMode = certificateSsoTriggerMode;
        }

        /**
         * @deprecated : Use {@link #getEnforceEncryptedAssertion()}.
         */
        @optional
        @versionClass(version32.class)
        @Deprecated
        public Boolean isEnforceEncryptedAssertion() {
            // Deprecated alias that returns the same field as getEnforceEncryptedAssertion.
            // toString still calls this alias, so removing it also requires changing toString.
            return enforceEncryptedAssertion;
        }

        /**
         * Gets the SamlEncryptAssertion Enabled flag.
         *
         * @return the SamlEncryptAssertion Enabled flag
         */
        @optional
        @versionClass(version32.class)
        public Boolean getEnforceEncryptedAssertion() {
            // Returns a Boolean that may be null. Unboxing it straight into a boolean, as in if
            // (getEnforceEncryptedAssertion()), throws NullPointerException when it is unset.
            return enforceEncryptedAssertion;
        }

        /**
         * Sets the SamlEncryptAssertion Enabled flag
         */
        @optional
        @versionClass(version32.class)
        public void setEnforceEncryptedAssertion(Boolean enforceEncryptedAssertion) {
            this.enforceEncryptedAssertion = enforceEncryptedAssertion;
        }

        /**
         * @deprecated : Use {@link #getWorkspaceOneEnabled()}.
         */
        @optional
        @versionClass(version33.class)
        @Deprecated
        public Boolean isWorkspaceOneEnabled() {
            // Deprecated alias with the same value as getWorkspaceOneEnabled. toString prints this
            // property through the alias.
            return workspaceOneEnabled;
        }

        /**
         * Gets the workspaceOneEnabled Enabled flag.
         *
         * @return the workspaceOneEnabled Enabled flag
         */
        @optional
        @versionClass(version33.class)
        public Boolean getWorkspaceOneEnabled() {
            // May return null. Treat null as unset rather than false before unboxing.
            return workspaceOneEnabled;
        }

        /**
         * Sets the workspaceOneEnabled Enabled flag
         */
        @optional
        @versionClass(version33.class)
        public void setWorkspaceOneEnabled(Boolean workspaceOneEnabled) {
            this.workspaceOneEnabled = workspaceOneEnabled;
        }

        /**
         * @deprecated : Use {@link #getForceSamlAuth()}.
         */
        @optional
        @versionClass(version33.class)
        @Deprecated
        public Boolean isForceSamlAuth() {
            // Deprecated alias with the same value as getForceSamlAuth. toString prints this
            // property through the alias.
            return forceSamlAuth;
        }

        /**
         * Gets the forceSamlAuth Enabled flag.
         *
         * @return the forceSamlAuth Enabled flag
         */
        @optional
        @versionClass(version33.class)
        public Boolean getForceSamlAuth() {
            // May return null for the same reason as the other Boolean flags, since no constructor
            // or setter supplies a default.
            return forceSamlAuth;
        }

        /**
         * Sets the forceSamlAuth Enabled flag
         */
        @optional
        @versionClass(version33.class)
        public void setForceSamlAuth(Boolean forceSamlAuth) {
            this.forceSamlAuth = forceSamlAuth;
        }

        // Builds an indented dump. It starts with the inherited dynamicType and dynamicProperty,
        // then lists the eight properties in propertyOrder order, one "name = value" per line with
        // a three-space indent.
        @Override
        public String toString() {
            // 400 is only an initial capacity. The builder grows on its own if the dump is longer.
            StringBuilder sb = new StringBuilder(400);
            sb.append("(vdi.health.SAMLAuthenticatorHealthData) {\n");
            sb.append("   ");
            sb.append("dynamicType = ");
            sb.append(getDynamicType());
            sb.append(",\n");
            sb.append("   ");
            sb.append("dynamicProperty = ");
            // A null dynamicProperty array prints as the literal null and skips the bracketed list
            // entirely.
            if (getDynamicProperty() == null) {
                sb.append("null");
            } else {
                sb.append("(vmodl.DynamicProperty) [\n");
                // Prints each element on its own line with a six-space indent and a comma after
                // every element except the last. With two properties the output is "p0," then
                // "p1", then the closing "   ]".
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    sb.append("      ");
                    // Concatenating with "" turns a null element into the text "null" rather than
                    // throwing.
                    sb.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        sb.append(",");
                    }
                    sb.append("\n");
                }
                sb.append("   ");
                sb.append("]");
            }
            sb.append(",\n");
            sb.append("   ");
            sb.append("label = ");
            // StringBuilder.append prints a null string as "null", so unset properties show up as
            // null in the dump.
            sb.append(getLabel());
            sb.append(",\n");
            sb.append("   ");
            sb.append("metadataURL = ");
            sb.append(getMetadataURL());
            sb.append(",\n");
            sb.append("   ");
            sb.append("administratorURL = ");
            sb.append(getAdministratorURL());
            sb.append(",\n");
            sb.append("   ");
            sb.append("description = ");
            sb.append(getDescription());
            sb.append(",\n");
            sb.append("   ");
            sb.append("certificateSsoTriggerMode = ");
            sb.append(getCertificateSsoTriggerMode());
            sb.append(",\n");
            sb.append("   ");
            sb.append("enforceEncryptedAssertion = ");
            // append(Object) passes the value through String.valueOf, so a null Boolean prints as
            // null and a set one prints as true or false.
            sb.append(isEnforceEncryptedAssertion());
            sb.append(",\n");
            sb.append("   ");
            sb.append("workspaceOneEnabled = ");
            sb.append(isWorkspaceOneEnabled());
            sb.append(",\n");
            sb.append("   ");
            sb.append("forceSamlAuth = ");
            sb.append(isForceSamlAuth());
            // The last property ends with a newline and no comma, which keeps the final line free
            // of a trailing separator before the closing brace.
            sb.append("\n");
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Status of one connection server for a SAML authenticator, held in the connectionServerData
     * array of SAMLAuthenticatorHealthInfo. id, name and status are not marked optional. The
     * remaining properties are, and refId and lastUpdatedTimestamp belong to later versions
     * (version15 and version17).
     */
    @data
    @wsdlName("SAMLAuthenticatorHealthConnectionServerConnectionData")
    @propertyOrder({
            "id",
            "name",
            "status",
            "errorMessage",
            "thumbprintAccepted",
            "certificateHealth",
            "refId",
            "lastUpdatedTimestamp",
    })
    @versionClass(version1.class)
    class ConnectionServerConnectionData extends DynamicDataImpl {
        // Fixed serialization version, for the same reason as in the other data classes.
        private static final long serialVersionUID = 1L;

        /**
         * ConnectionServer ID
         */
        public ConnectionServerId id;
        /**
         * ConnectionServer name
         */
        public String name;
        /**
         * ConnectionServer status
         */
        public String status;
        /**
         * ConnectionServer error message
         */
        public String errorMessage;
        /**
         * ConnectionServer thumbprintAccepted
         */
        public Boolean thumbprintAccepted;
        /**
         * Certificate Health Data
         */
        public CertificateHealthData certificateHealth;
        /**
         * refId
         */
        public String refId;
        /**
         * lastUpdatedTimestamp
         */
        public Long lastUpdatedTimestamp;

        // Leaves every field null, including the nested certificateHealth reference.
        public ConnectionServerConnectionData() {
        }

        // Arguments follow propertyOrder. The id and certificateHealth objects are stored as
        // references, not copied, so changing them later through the caller's references also
        // changes this instance.
        public ConnectionServerConnectionData(ConnectionServerId id, String name, String status, String errorMessage, Boolean thumbprintAccepted, CertificateHealthData certificateHealth, String refId, Long lastUpdatedTimestamp) {
            this.id = id;
            this.name = name;
            this.status = status;
            this.errorMessage = errorMessage;
            this.thumbprintAccepted = thumbprintAccepted;
            this.certificateHealth = certificateHealth;
            this.refId = refId;
            this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        }

        /**
         * Gets The connection server ID
         *
         * @return the connection server ID
         */
        @versionClass(version1.class)
        public ConnectionServerId getId() {
            // Returns the stored ConnectionServerId reference itself, so mutating the returned
            // object changes this instance.
            return id;
        }

        /**
         * Sets the connection server ID
         */
        @versionClass(version1.class)
        public void setId(ConnectionServerId id) {
            this.id = id;
        }

        /**
         * Gets The ConnectionServer name.
         *
         * @return the ConnectionServer name
         */
        @versionClass(version1.class)
        public String getName() {
            return name;
        }

        /**
         * Sets the ConnectionServer name
         */
        @versionClass(version1.class)
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Gets The ConnectionServer status.
         *
         * @return the ConnectionServer status
         */
        @versionClass(version1.class)
        public String getStatus() {
            // Status is a free-form string. No allowed values are checked in this class.
            return status;
        }

        /**
         * Sets the ConnectionServer status
         */
        @versionClass(version1.class)
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Gets The ConnectionServer error message.
         *
         * @return the ConnectionServer error message
         */
        @optional
        @versionClass(version1.class)
        public String getErrorMessage() {
            // Optional and may be null, for example when no error was recorded.
            return errorMessage;
        }

        /**
         * Sets the ConnectionServer error message
         */
        @optional
        @versionClass(version1.class)
        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        /**
         * @deprecated : Use {@link #getThumbprintAccepted()}.
         */
        @optional
        @versionClass(version1.class)
        @Deprecated
        public Boolean isThumbprintAccepted() {
            // Deprecated alias returning the same field as getThumbprintAccepted. toString still
            // uses it.
            return thumbprintAccepted;
        }

        /**
         * Gets The ConnectionServer thumbprintAccepted.
         *
         * @return the ConnectionServer thumbprintAccepted
         */
        @optional
        @versionClass(version1.class)
        public Boolean getThumbprintAccepted() {
            // May return null. Check for null before unboxing.
            return thumbprintAccepted;
        }

        /**
         * Sets the ConnectionServer thumbprintAccepted
         */
        @optional
        @versionClass(version1.class)
        public void setThumbprintAccepted(Boolean thumbprintAccepted) {
            this.thumbprintAccepted = thumbprintAccepted;
        }

        /**
         * Gets The CertificateHealth data.
         *
         * @return the CertificateHealth data
         */
        @optional
        @versionClass(version1.class)
        public CertificateHealthData getCertificateHealth() {
            // Optional nested object. toString checks it for null before rendering.
            return certificateHealth;
        }

        /**
         * Sets the CertificateHealth data
         */
        @optional
        @versionClass(version1.class)
        public void setCertificateHealth(CertificateHealthData certificateHealth) {
            this.certificateHealth = certificateHealth;
        }

        /**
         * Gets The refId.
         *
         * @return the refId
         */
        @optional
        @versionClass(version15.class)
        public String getRefId() {
            // Tagged version15, so only later versions carry it. It is independent of the refId
            // held on SAMLAuthenticatorHealthInfo.
            return refId;
        }

        /**
         * Sets the refId
         */
        @optional
        @versionClass(version15.class)
        public void setRefId(String refId) {
            this.refId = refId;
        }

        /**
         * Gets The lastUpdatedTimestamp.
         *
         * @return the lastUpdatedTimestamp
         */
        @optional
        @versionClass(version17.class)
        public Long getLastUpdatedTimestamp() {
            // Tagged version17. It is a nullable Long and is passed back as stored. Its unit is
            // not defined here.
            return lastUpdatedTimestamp;
        }

        /**
         * Sets the lastUpdatedTimestamp
         */
        @optional
        @versionClass(version17.class)
        public void setLastUpdatedTimestamp(Long lastUpdatedTimestamp) {
            this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        }

        // Same layout as the other toString methods. The two object-valued properties, id and
        // certificateHealth, are null-checked and nested; every other property is appended
        // directly.
        @Override
        public String toString() {
            // 400 is only an initial capacity hint for the builder.
            StringBuilder sb = new StringBuilder(400);
            sb.append("(vdi.health.ConnectionServerConnectionData) {\n");
            sb.append("   ");
            sb.append("dynamicType = ");
            sb.append(getDynamicType());
            sb.append(",\n");
            sb.append("   ");
            sb.append("dynamicProperty = ");
            if (getDynamicProperty() == null) {
                sb.append("null");
            } else {
                sb.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    sb.append("      ");
                    sb.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        sb.append(",");
                    }
                    sb.append("\n");
                }
                sb.append("   ");
                sb.append("]");
            }
            sb.append(",\n");
            sb.append("   ");
            sb.append("id = ");
            // A null id prints as the text null. A non-null id is rendered by its own toString,
            // then re-indented by StringUtil.indent so its lines nest under this object.
            if (getId() == null) {
                sb.append("null");
            } else {
                sb.append(StringUtil.indent("" + getId(), false));
            }
            sb.append(",\n");
            sb.append("   ");
            sb.append("name = ");
            sb.append(getName());
            sb.append(",\n");
            sb.append("   ");
            sb.append("status = ");
            sb.append(getStatus());
            sb.append(",\n");
            sb.append("   ");
            sb.append("errorMessage = ");
            sb.append(getErrorMessage());
            sb.append(",\n");
            sb.append("   ");
            sb.append("thumbprintAccepted = ");
            // Goes through the deprecated alias. A null Boolean prints as null.
            sb.append(isThumbprintAccepted());
            sb.append(",\n");
            sb.append("   ");
            sb.append("certificateHealth = ");
            // Handled the same way as id: the literal null, or the nested rendering passed through
            // StringUtil.indent.
            if (getCertificateHealth() == null) {
                sb.append("null");
            } else {
                sb.append(StringUtil.indent("" + getCertificateHealth(), false));
            }
            sb.append(",\n");
            sb.append("   ");
            sb.append("refId = ");
            sb.append(getRefId());
            sb.append(",\n");
            sb.append("   ");
            sb.append("lastUpdatedTimestamp = ");
            // A null Long prints as null, because append(Object) uses String.valueOf.
            sb.append(getLastUpdatedTimestamp());
            sb.append("\n");
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Element returned by get and by list. It joins the authenticator id, its settings, and one
     * entry per connection server. id and data are not marked optional. connectionServerData is an
     * optional list, and refId is optional from version15.
     */
    @data
    @wsdlName("SAMLAuthenticatorHealthInfo")
    @propertyOrder({
            "id",
            "data",
            "connectionServerData",
            "refId",
    })
    @versionClass(version1.class)
    class SAMLAuthenticatorHealthInfo extends DynamicDataImpl {
        // Fixed serialization version, as in the sibling classes.
        private static final long serialVersionUID = 1L;

        /**
         * SAMLAuthenticator ID
         */
        public SAMLAuthenticatorId id;
        /**
         * SAMLAuthenticator Health data
         */
        public SAMLAuthenticatorHealthData data;
        /**
         * SAMLAuthenticator connection Servers Data
         */
        public ConnectionServerConnectionData[] connectionServerData;
        /**
         * refId
         */
        public String refId;

        // Leaves id, data, connectionServerData and refId null. Callers that read the array must
        // handle null.
        public SAMLAuthenticatorHealthInfo() {
        }

        // The array is stored by reference, not copied. If the caller later replaces an element in
        // its own array, this object changes too.
        public SAMLAuthenticatorHealthInfo(SAMLAuthenticatorId id, SAMLAuthenticatorHealthData data, ConnectionServerConnectionData[] connectionServerData, String refId) {
            this.id = id;
            this.data = data;
            this.connectionServerData = connectionServerData;
            this.refId = refId;
        }

        /**
         * Gets The SAMLAuthenticator ID
         *
         * @return the SAMLAuthenticator ID
         */
        @versionClass(version1.class)
        public SAMLAuthenticatorId getId() {
            return id;
        }

        /**
         * Sets the SAMLAuthenticator ID
         */
        @versionClass(version1.class)
        public void setId(SAMLAuthenticatorId id) {
            this.id = id;
        }

        /**
         * Gets  SAMLAuthenticator Health data.
         *
         * @return the SAMLAuthenticatorHealthData data
         */
        @versionClass(version1.class)
        public SAMLAuthenticatorHealthData getData() {
            // Returns the nested SAMLAuthenticatorHealthData reference itself, not a copy.
            return data;
        }

        /**
         * Sets the SAMLAuthenticator health data
         */
        @versionClass(version1.class)
        public void setData(SAMLAuthenticatorHealthData data) {
            this.data = data;
        }

        /**
         * Gets The ConnectionServerConnectionData array.
         *
         * @return the ConnectionServerConnectionData array
         */
        @list
        @optional
        @versionClass(version1.class)
        public ConnectionServerConnectionData[] getConnectionServerData() {
            // Returns the internal array directly. Assigning into it, as in
            // getConnectionServerData()[0] = x, changes this object's contents.
            return connectionServerData;
        }

        /**
         * Sets the ConnectionServerConnectionData array.
         */
        @list
        @optional
        @versionClass(version1.class)
        public void setConnectionServerData(ConnectionServerConnectionData[] connectionServerData) {
            // Stores the given array reference as is. Null is accepted, and toString prints it as
            // null.
            this.connectionServerData = connectionServerData;
        }

        /**
         * Gets The refId
         *
         * @return the refId
         */
        @optional
        @versionClass(version15.class)
        public String getRefId() {
            // Optional and tagged version15, the same version as refId on
            // ConnectionServerConnectionData.
            return refId;
        }

        /**
         * Sets the refId
         */
        @optional
        @versionClass(version15.class)
        public void setRefId(String refId) {
            this.refId = refId;
        }

        // Renders this object and nests the toString of its data and of each connection-server
        // entry. The text can therefore grow with the number of entries.
        @Override
        public String toString() {
            // 240 is only a starting capacity. Nested child dumps can far exceed it, and the
            // builder grows as needed.
            StringBuilder sb = new StringBuilder(240);
            sb.append("(vdi.health.SAMLAuthenticatorHealthInfo) {\n");
            sb.append("   ");
            sb.append("dynamicType = ");
            sb.append(getDynamicType());
            sb.append(",\n");
            sb.append("   ");
            sb.append("dynamicProperty = ");
            if (getDynamicProperty() == null) {
                sb.append("null");
            } else {
                sb.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < getDynamicProperty().length; i++) {
                    sb.append("      ");
                    sb.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        sb.append(",");
                    }
                    sb.append("\n");
                }
                sb.append("   ");
                sb.append("]");
            }
            sb.append(",\n");
            sb.append("   ");
            sb.append("id = ");
            // A null id prints as null. Otherwise the id's own rendering is indented to nest under
            // this object.
            if (getId() == null) {
                sb.append("null");
            } else {
                sb.append(StringUtil.indent("" + getId(), false));
            }
            sb.append(",\n");
            sb.append("   ");
            sb.append("data = ");
            // A null data prints as null. Otherwise the nested SAMLAuthenticatorHealthData dump,
            // with its eight properties, is indented and embedded here.
            if (getData() == null) {
                sb.append("null");
            } else {
                sb.append(StringUtil.indent("" + getData(), false));
            }
            sb.append(",\n");
            sb.append("   ");
            sb.append("connectionServerData = ");
            // A null array prints as null. An empty array still prints the header line followed
            // directly by "   ]", so output can tell null apart from empty.
            if (getConnectionServerData() == null) {
                sb.append("null");
            } else {
                sb.append("(vdi.health.ConnectionServerConnectionData) [\n");
                // Each entry goes on its own line with a comma after every entry except the last.
                // With three entries, the first two end in a comma and the third does not.
                for (int i = 0; i < getConnectionServerData().length; i++) {
                    sb.append("      ");
                    // Concatenating with "" makes a null entry print as null instead of throwing.
                    // Each non-null entry's full multi-line dump is indented.
                    sb.append(StringUtil.indent("" + getConnectionServerData()[i], true));
                    if (i < getConnectionServerData().length - 1) {
                        sb.append(",");
                    }
                    sb.append("\n");
                }
                sb.append("   ");
                sb.append("]");
            }
            sb.append(",\n");
            sb.append("   ");
            sb.append("refId = ");
            // refId is the last property, so it ends with a newline and no comma before the
            // closing brace.
            sb.append(getRefId());
            sb.append("\n");
            sb.append("}");
            return sb.toString();
        }
    }
}
