package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SAMLAuthenticatorId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version13;
import com.solbevo.vdi.vlsi.binding.vdi.version.version25;
import com.solbevo.vdi.vlsi.binding.vdi.version.version32;
import com.solbevo.vdi.vlsi.binding.vdi.version.version33;
import com.solbevo.vdi.vlsi.binding.vdi.version.version4;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The vdi.infrastructure.SAMLAuthenticator is used for SAML 2.0 Authenticators.
 */
@fullyQualifiedVmodlName("vdi.infrastructure.SAMLAuthenticator")
@managed
@versionClass(version1.class)
@wsdlName("SAMLAuthenticator")
public interface SAMLAuthenticator extends ManagedObject {

   /**
    * Create a SAML authenticator.
    *
    * @param spec SAMLAuthenticatorSpec
    * @return SAMLAuthenticatorId
    */
   @versionClass(version1.class)
   @wsdlName("SAMLAuthenticator_Create")
   public SAMLAuthenticatorId create(
      @name("spec")
      @versionClass(version1.class)
      SAMLAuthenticatorSpec spec);

   /**
    * Get information regarding a SAML authenticator.
    *
    * @param id SAMLAuthenticatorId
    * @return SAMLAuthenticatorInfo
    */
   @versionClass(version1.class)
   @wsdlName("SAMLAuthenticator_Get")
   public SAMLAuthenticatorInfo get(
      @name("id")
      @versionClass(version1.class)
      SAMLAuthenticatorId id);

   /**
    * Update an existing SAML authenticator.
    *
    * @param id      SAMLAuthenticatorId
    * @param updates the fields and values to update.
    */
   @versionClass(version1.class)
   @wsdlName("SAMLAuthenticator_Update")
   public void update(
      @name("id")
      @versionClass(version1.class)
      SAMLAuthenticatorId id,
      @name("updates")
      @versionClass(version1.class)
      @map
      MapEntry[] updates);

   /**
    * Delete an existing SAML authenticator.
    *
    * @param id SAMLAuthenticatorId
    */
   @versionClass(version1.class)
   @wsdlName("SAMLAuthenticator_Delete")
   public void delete(
      @name("id")
      @versionClass(version1.class)
      SAMLAuthenticatorId id);

   /**
    * List information on the existing SAML authenticators.
    *
    * @return info on SAML authenticators
    */
   @versionClass(version1.class)
   @wsdlName("SAMLAuthenticator_List")
   @list
   @optional
   public SAMLAuthenticatorInfo[] list();

   /**
    * General properties for the SAML Authenticator data object.
    */
   @versionClass(version1.class)
   @wsdlName("SAMLAuthenticatorGeneralData")
   @data
   @propertyOrder(value = {
         "label",
         "description",
         "certificateSSOData",
         "enforceEncryptedAssertion",
         "workspaceOneEnabled",
         "forceSamlAuth",
      })
   public static class GeneralData extends DynamicDataImpl {

      // Changing this value makes instances serialized under the current value fail to
      // deserialize.
      private static final long serialVersionUID = 1L;

      /**
       * The name of the SAML 2.0 Authenticator.
       */
      public String label;

      /**
       * The description of the SAML Authenticator, e.g. a hint to the administrator of the SAML Authenticator's purpose.
       */
      public String description;

      /**
       * The certificate Single Sign-On properties for SAML authenticator.
       */
      public CertificateSSOData certificateSSOData;

      /**
       * SAMLAuthenticator Encrypted Assertion enforcement.
       */
      public Boolean enforceEncryptedAssertion;

      /**
       * Boolean used to enable Workspace ONE features within the SAML Authentication.
       */
      public Boolean workspaceOneEnabled;

      /**
       * Boolean used to force non Workspace ONE IdP managed State to authenticate against Saml authenticator.
       */
      public Boolean forceSamlAuth;

      /**
       * Default constructor for GeneralData
       */
      public GeneralData() {
      }

      /**
       * Constructor for GeneralData
       *
       * @param label                     the name of the SAML 2.0 Authenticator.
       * @param description               the description of the SAML Authenticator, e.g. a hint to the administrator of the
       *                                  SAML Authenticator's purpose.
       * @param certificateSSOData        the certificate Single Sign-On properties for SAML authenticator.
       * @param enforceEncryptedAssertion SAMLAuthenticator Encrypted Assertion enforcement.
       * @param workspaceOneEnabled       Boolean used to enable Workspace ONE features within the SAML Authentication.
       * @param forceSamlAuth             Boolean used to force non Workspace ONE IdP managed State to authenticate against
       *                                  Saml authenticator.
       */
      public GeneralData(
         String label,
         String description,
         CertificateSSOData certificateSSOData,
         Boolean enforceEncryptedAssertion,
         Boolean workspaceOneEnabled,
         Boolean forceSamlAuth) {
         // The constructor assigns fields directly without checks, so any argument may be null.
         // toString prints null fields as "null".
         this.label = label;
         this.description = description;
         this.certificateSSOData = certificateSSOData;
         this.enforceEncryptedAssertion = enforceEncryptedAssertion;
         this.workspaceOneEnabled = workspaceOneEnabled;
         this.forceSamlAuth = forceSamlAuth;
      }

      /**
       * Get the name of the SAML 2.0 Authenticator.
       *
       * @return the name of the SAML 2.0 Authenticator.
       */
      @versionClass(version1.class)
      public String getLabel() {
         return this.label;
      }

      /**
       * Set the name of the SAML 2.0 Authenticator.
       *
       * @param label the name of the SAML 2.0 Authenticator.
       */
      @versionClass(version1.class)
      public void setLabel(String label) {
         this.label = label;
      }

      /**
       * Get the description of the SAML Authenticator, e.g. a hint to the administrator of the SAML Authenticator's
       * purpose.
       *
       * @return the description of the SAML Authenticator, e.g. a hint to the administrator of the SAML Authenticator's
       * purpose.
       */
      @optional
      @versionClass(version1.class)
      public String getDescription() {
         return this.description;
      }

      /**
       * Set the description of the SAML Authenticator, e.g. a hint to the administrator of the SAML Authenticator's
       * purpose.
       *
       * @param description of the SAML Authenticator, e.g. a hint to the administrator of the SAML Authenticator's
       *                    purpose.
       */
      @optional
      @versionClass(version1.class)
      public void setDescription(String description) {
         this.description = description;
      }

      /**
       * Get the certificate Single Sign-On properties for SAML authenticator.
       *
       * @return the certificate Single Sign-On properties for SAML authenticator.
       */
      @optional
      @versionClass(version4.class)
      public CertificateSSOData getCertificateSSOData() {
         // Tagged with a later version class than GeneralData itself. Callers must handle null,
         // both for unset data and for peers that do not carry this property.
         return this.certificateSSOData;
      }

      /**
       * Set the certificate Single Sign-On properties for SAML authenticator.
       *
       * @param certificateSSOData certificate Single Sign-On properties for SAML authenticator.
       */
      @optional
      @versionClass(version4.class)
      public void setCertificateSSOData(CertificateSSOData certificateSSOData) {
         this.certificateSSOData = certificateSSOData;
      }

      // Kept alongside getEnforceEncryptedAssertion and returning the same field, so either
      // accessor name yields the same value. The Boolean can be null when the property was never
      // set, and callers must not unbox it without checking.
      @optional
      @versionClass(version32.class)
      @Deprecated
      public Boolean isEnforceEncryptedAssertion() {
         return this.enforceEncryptedAssertion;
      }

      // Tagged with a later version class than GeneralData itself. Null is a legal value, distinct
      // from false.
      @optional
      @versionClass(version32.class)
      public Boolean getEnforceEncryptedAssertion() {
         return this.enforceEncryptedAssertion;
      }

      @optional
      @versionClass(version32.class)
      public void setEnforceEncryptedAssertion(Boolean enforceEncryptedAssertion) {
         this.enforceEncryptedAssertion = enforceEncryptedAssertion;
      }

      // Same field as getWorkspaceOneEnabled. Null means unset, so unboxing without a check can
      // throw.
      @optional
      @versionClass(version33.class)
      @Deprecated
      public Boolean isWorkspaceOneEnabled() {
         return this.workspaceOneEnabled;
      }

      // Tagged with a later version class than GeneralData itself. Null is a legal value, distinct
      // from false.
      @optional
      @versionClass(version33.class)
      public Boolean getWorkspaceOneEnabled() {
         return this.workspaceOneEnabled;
      }

      @optional
      @versionClass(version33.class)
      public void setWorkspaceOneEnabled(Boolean workspaceOneEnabled) {
         this.workspaceOneEnabled = workspaceOneEnabled;
      }

      // Same field as getForceSamlAuth. Null means unset, so unboxing without a check can throw.
      @optional
      @versionClass(version33.class)
      @Deprecated
      public Boolean isForceSamlAuth() {
         return this.forceSamlAuth;
      }

      // Tagged with a later version class than GeneralData itself. Null is a legal value, distinct
      // from false.
      @optional
      @versionClass(version33.class)
      public Boolean getForceSamlAuth() {
         return this.forceSamlAuth;
      }

      @optional
      @versionClass(version33.class)
      public void setForceSamlAuth(Boolean forceSamlAuth) {
         this.forceSamlAuth = forceSamlAuth;
      }

      /**
       * @see Object#toString()
       */
      @Override
      public String toString() {
         // The capacity is only a starting size. The builder grows past 320 characters when values
         // are long, so this number need not track the field count.
         StringBuilder result = new StringBuilder(320);
         result.append("(vdi.infrastructure.GeneralData) {\n");
         result.append("   ").append("dynamicType").append(" = ").append(getDynamicType()).append(",\n");
         result.append("   ").append("dynamicProperty").append(" = ");
         if (getDynamicProperty() == null) {
            result.append("null");
         } else {
            result.append("(vmodl.DynamicProperty) [\n");
            // A comma follows every element except the last. With three properties, commas come
            // after elements 0 and 1 only.
            for (int i = 0; i < getDynamicProperty().length; ++i) {
               result.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
               if (i < getDynamicProperty().length - 1) {
                  result.append(",");
               }
               result.append("\n");
            }
            result.append("   ").append("]");
         }
         result.append(",\n");
         // Every field line except the last ends with ",\n". Keep the separators in step when
         // adding a field, and keep the order in line with @propertyOrder.
         result.append("   ").append("label").append(" = ").append(getLabel()).append(",\n");
         result.append("   ").append("description").append(" = ").append(getDescription()).append(",\n");
         result.append("   ").append("certificateSSOData").append(" = ");
         if (getCertificateSSOData() == null) {
            result.append("null");
         } else {
            result.append(StringUtil.indent("" + getCertificateSSOData(), false));
         }
         result.append(",\n");
         // The three flags are read through the deprecated is* accessors, which return the same
         // fields as the get* ones. Null flags print as "null", not false.
         result.append("   ").append("enforceEncryptedAssertion").append(" = ").append(isEnforceEncryptedAssertion())
            .append(",\n");
         result.append("   ").append("workspaceOneEnabled").append(" = ").append(isWorkspaceOneEnabled()).append(",\n");
         // The last field ends with "\n" instead of ",\n", so no trailing comma appears before the
         // closing brace.
         result.append("   ").append("forceSamlAuth").append(" = ").append(isForceSamlAuth()).append("\n");
         result.append("}");
         return result.toString();
      }
   }

   /**
    * Server properties for the SAML Authenticator data object.
    */
   @versionClass(version1.class)
   @wsdlName("SAMLAuthenticatorServerData")
   @data
   @propertyOrder(value = {
         "authenticatorType",
         "metadataURL",
         "administratorURL",
         "staticMetadata",
      })
   public static class ServerData extends DynamicDataImpl {

      // Changing this value makes instances serialized under the current value fail to
      // deserialize.
      private static final long serialVersionUID = 1L;

      /**
       * Value indicating Saml Authenticator type.
       */
      public String authenticatorType;

      /**
       * The URL to the service provider metadata.
       */
      public String metadataURL;

      /**
       * The admin URL of the service provider.
       */
      public String administratorURL;

      /**
       * Static Metadata of the service provider in xml format.
       */
      public String staticMetadata;

      /**
       * Default constructor for ServerData
       */
      public ServerData() {
      }

      /**
       * Constructor for ServerData
       *
       * @param authenticatorType value indicating Saml Authenticator type.
       * @param metadataURL       the URL to the service provider metadata.
       * @param administratorURL  the admin URL of the service provider.
       * @param staticMetadata    static Metadata of the service provider in xml format.
       */
      public ServerData(
         String authenticatorType,
         String metadataURL,
         String administratorURL,
         String staticMetadata) {
         // The constructor assigns fields directly without validation. Each string may be null.
         this.authenticatorType = authenticatorType;
         this.metadataURL = metadataURL;
         this.administratorURL = administratorURL;
         this.staticMetadata = staticMetadata;
      }

      /**
       * Get value indicating Saml Authenticator type.
       *
       * @return Value indicating Saml Authenticator type.
       */
      @optional
      @versionClass(version4.class)
      public String getAuthenticatorType() {
         // Tagged with a later version class than ServerData, as is staticMetadata. Only
         // metadataURL and administratorURL share the type's own version class.
         return this.authenticatorType;
      }

      /**
       * Set value indicating Saml Authenticator type.
       *
       * @param authenticatorType Value indicating Saml Authenticator type.
       */
      @optional
      @versionClass(version4.class)
      public void setAuthenticatorType(String authenticatorType) {
         this.authenticatorType = authenticatorType;
      }

      /**
       * Get the URL to the service provider metadata.
       *
       * @return the URL to the service provider metadata.
       */
      @optional
      @versionClass(version1.class)
      public String getMetadataURL() {
         return this.metadataURL;
      }

      /**
       * Set the URL to the service provider metadata.
       *
       * @param metadataURL of the service provider metadata.
       */
      @optional
      @versionClass(version1.class)
      public void setMetadataURL(String metadataURL) {
         this.metadataURL = metadataURL;
      }

      /**
       * Get the admin URL of the service provider.
       *
       * @return the admin URL of the service provider.
       */
      @optional
      @versionClass(version1.class)
      public String getAdministratorURL() {
         return this.administratorURL;
      }

      /**
       * Set the admin URL of the service provider.
       *
       * @param administratorURL of the service provider.
       */
      @optional
      @versionClass(version1.class)
      public void setAdministratorURL(String administratorURL) {
         this.administratorURL = administratorURL;
      }

      /**
       * Get static Metadata of the service provider in xml format.
       *
       * @return static Metadata of the service provider in xml format.
       */
      @optional
      @versionClass(version4.class)
      public String getStaticMetadata() {
         return this.staticMetadata;
      }

      /**
       * Set static Metadata of the service provider in xml format.
       *
       * @param staticMetadata of the service provider in xml format.
       */
      @optional
      @versionClass(version4.class)
      public void setStaticMetadata(String staticMetadata) {
         this.staticMetadata = staticMetadata;
      }

      /**
       * @see Object#toString()
       */
      @Override
      public String toString() {
         // The capacity is only an initial size, and the builder grows as needed.
         StringBuilder result = new StringBuilder(240);
         result.append("(vdi.infrastructure.ServerData) {\n");
         result.append("   ").append("dynamicType").append(" = ").append(getDynamicType()).append(",\n");
         result.append("   ").append("dynamicProperty").append(" = ");
         if (getDynamicProperty() == null) {
            result.append("null");
         } else {
            result.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < getDynamicProperty().length; ++i) {
               result.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
               if (i < getDynamicProperty().length - 1) {
                  result.append(",");
               }
               result.append("\n");
            }
            result.append("   ").append("]");
         }
         result.append(",\n");
         result.append("   ").append("authenticatorType").append(" = ").append(getAuthenticatorType()).append(",\n");
         result.append("   ").append("metadataURL").append(" = ").append(getMetadataURL()).append(",\n");
         result.append("   ").append("administratorURL").append(" = ").append(getAdministratorURL()).append(",\n");
         // The last field has no trailing comma. A new property goes before this line, or this
         // line takes the comma.
         result.append("   ").append("staticMetadata").append(" = ").append(getStaticMetadata()).append("\n");
         result.append("}");
         return result.toString();
      }
   }

   /**
    * Specification used to create a SAML authenticator.
    */
   @versionClass(version1.class)
   @wsdlName("SAMLAuthenticatorSpec")
   @data
   @propertyOrder(value = {
         "general",
         "server",
         "certificateOverride",
         "connectionServers",
      })
   public static class SAMLAuthenticatorSpec extends DynamicDataImpl {

      // Changing this value makes instances serialized under the current value fail to
      // deserialize.
      private static final long serialVersionUID = 1L;

      // Unlike certificateOverride and connectionServers, the general and server accessors carry
      // no @optional marker.
      public GeneralData general;

      public ServerData server;

      public Certificate.CertificateThumbprint certificateOverride;

      // The array reference is stored as given, not copied, so later changes to the caller's array
      // show through this spec.
      public ConnectionServerId[] connectionServers;

      /**
       * Default constructor for SAMLAuthenticatorSpec
       */
      public SAMLAuthenticatorSpec() {
      }

      /**
       * Constructor for SAMLAuthenticatorSpec
       */
      public SAMLAuthenticatorSpec(
         GeneralData general,
         ServerData server,
         Certificate.CertificateThumbprint certificateOverride,
         ConnectionServerId[] connectionServers) {
         this.general = general;
         this.server = server;
         this.certificateOverride = certificateOverride;
         // Arrays are assigned by reference, so the caller and this spec share the same
         // ConnectionServerId[].
         this.connectionServers = connectionServers;
      }

      @versionClass(version1.class)
      public GeneralData getGeneral() {
         return this.general;
      }

      @versionClass(version1.class)
      public void setGeneral(GeneralData general) {
         this.general = general;
      }

      @versionClass(version1.class)
      public ServerData getServer() {
         return this.server;
      }

      @versionClass(version1.class)
      public void setServer(ServerData server) {
         this.server = server;
      }

      @optional
      @versionClass(version1.class)
      public Certificate.CertificateThumbprint getCertificateOverride() {
         return this.certificateOverride;
      }

      @optional
      @versionClass(version1.class)
      public void setCertificateOverride(Certificate.CertificateThumbprint certificateOverride) {
         this.certificateOverride = certificateOverride;
      }

      // Tagged with a later version class than the spec itself. Null and an empty array are
      // distinct values here, and toString prints them differently.
      @list
      @optional
      @versionClass(version13.class)
      public ConnectionServerId[] getConnectionServers() {
         return this.connectionServers;
      }

      @list
      @optional
      @versionClass(version13.class)
      public void setConnectionServers(ConnectionServerId[] connectionServers) {
         this.connectionServers = connectionServers;
      }

      /**
       * @see Object#toString()
       */
      @Override
      public String toString() {
         StringBuilder result = new StringBuilder(240);
         result.append("(vdi.infrastructure.SAMLAuthenticatorSpec) {\n");
         result.append("   ").append("dynamicType").append(" = ").append(getDynamicType()).append(",\n");
         result.append("   ").append("dynamicProperty").append(" = ");
         if (getDynamicProperty() == null) {
            result.append("null");
         } else {
            result.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < getDynamicProperty().length; ++i) {
               result.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
               if (i < getDynamicProperty().length - 1) {
                  result.append(",");
               }
               result.append("\n");
            }
            result.append("   ").append("]");
         }
         result.append(",\n");
         result.append("   ").append("general").append(" = ");
         if (getGeneral() == null) {
            result.append("null");
         } else {
            result.append(StringUtil.indent("" + getGeneral(), false));
         }
         result.append(",\n");
         result.append("   ").append("server").append(" = ");
         if (getServer() == null) {
            result.append("null");
         } else {
            result.append(StringUtil.indent("" + getServer(), false));
         }
         result.append(",\n");
         // Nested values are printed through their own toString and then indented. A null prints
         // the literal "null" so no dereference happens.
         result.append("   ").append("certificateOverride").append(" = ");
         if (getCertificateOverride() == null) {
            result.append("null");
         } else {
            result.append(StringUtil.indent("" + getCertificateOverride(), false));
         }
         result.append(",\n");
         result.append("   ").append("connectionServers").append(" = ");
         if (getConnectionServers() == null) {
            result.append("null");
         } else {
            // A comma follows every element except the last, matching the dynamicProperty block
            // above. An empty array prints just the brackets.
            result.append("(vdi.entity.ConnectionServerId) [\n");
            for (int i = 0; i < getConnectionServers().length; ++i) {
               result.append("      ").append(StringUtil.indent("" + getConnectionServers()[i], true));
               if (i < getConnectionServers().length - 1) {
                  result.append(",");
               }
               result.append("\n");
            }
            result.append("   ").append("]");
         }
         // connectionServers is the last property, so a plain newline closes the list of fields.
         result.append("\n");
         result.append("}");
         return result.toString();
      }
   }

   /**
    * The vdi.infrastructure.SAMLAuthenticatorInfo is used for SAML 2.0 Authenticator on_create information.
    */
   @versionClass(version1.class)
   @wsdlName("SAMLAuthenticatorInfo")
   @data
   @propertyOrder(value = {
         "id",
         "general",
         "server",
         "certificateOverride",
         "refId",
      })
   public static class SAMLAuthenticatorInfo extends DynamicDataImpl {

      // Changing this value makes instances serialized under the current value fail to
      // deserialize.
      private static final long serialVersionUID = 1L;

      /**
       * SAMLAuthenticatorId of the SAML authenticator.
       */
      public SAMLAuthenticatorId id;

      /**
       * General SAMLAuthenticatorInfo properties.
       */
      public GeneralData general;

      /**
       * Server SAMLAuthenticatorInfo properties.
       */
      public ServerData server;

      /**
       * SAMLAuthenticator certificate override thumbprint.
       */
      public Certificate.CertificateThumbprint certificateOverride;

      /**
       * Reference ID for SAML 2.0 Authenticator.
       */
      public String refId;

      /**
       * Default constructor for SAMLAuthenticatorInfo
       */
      public SAMLAuthenticatorInfo() {
      }

      /**
       * Constructor for SAMLAuthenticatorInfo
       *
       * @param id                  sAMLAuthenticatorId of the SAML authenticator.
       * @param general             general SAMLAuthenticatorInfo properties.
       * @param server              server SAMLAuthenticatorInfo properties.
       * @param certificateOverride sAMLAuthenticator certificate override thumbprint.
       * @param refId               reference ID for SAML 2.0 Authenticator
       */
      public SAMLAuthenticatorInfo(
         SAMLAuthenticatorId id,
         GeneralData general,
         ServerData server,
         Certificate.CertificateThumbprint certificateOverride,
         String refId) {
         // The constructor assigns fields directly. The nested data objects are shared with the
         // caller, not copied.
         this.id = id;
         this.general = general;
         this.server = server;
         this.certificateOverride = certificateOverride;
         this.refId = refId;
      }

      /**
       * Get SAMLAuthenticatorId of the SAML authenticator.
       *
       * @return SAMLAuthenticatorId of the SAML authenticator.
       */
      @versionClass(version1.class)
      public SAMLAuthenticatorId getId() {
         return this.id;
      }

      /**
       * Set SAMLAuthenticatorId of the SAML authenticator.
       *
       * @param id of the SAML authenticator.
       */
      @versionClass(version1.class)
      public void setId(SAMLAuthenticatorId id) {
         this.id = id;
      }

      /**
       * Get general SAMLAuthenticatorInfo properties.
       *
       * @return general SAMLAuthenticatorInfo properties.
       */
      @versionClass(version1.class)
      public GeneralData getGeneral() {
         return this.general;
      }

      /**
       * Set general SAMLAuthenticatorInfo properties.
       *
       * @param general SAMLAuthenticatorInfo properties.
       */
      @versionClass(version1.class)
      public void setGeneral(GeneralData general) {
         this.general = general;
      }

      /**
       * Get server SAMLAuthenticatorInfo properties.
       *
       * @return server SAMLAuthenticatorInfo properties.
       */
      @versionClass(version1.class)
      public ServerData getServer() {
         return this.server;
      }

      /**
       * Set server SAMLAuthenticatorInfo properties.
       *
       * @param server of SAMLAuthenticatorInfo properties.
       */
      @versionClass(version1.class)
      public void setServer(ServerData server) {
         this.server = server;
      }

      /**
       * Get sAMLAuthenticator certificate override thumbprint.
       *
       * @return SAMLAuthenticator certificate override thumbprint.
       */
      @optional
      @versionClass(version1.class)
      public Certificate.CertificateThumbprint getCertificateOverride() {
         return this.certificateOverride;
      }

      /**
       * Set sAMLAuthenticator certificate override thumbprint.
       *
       * @param certificateOverride sAMLAuthenticator certificate override thumbprint.
       */
      @optional
      @versionClass(version1.class)
      public void setCertificateOverride(Certificate.CertificateThumbprint certificateOverride) {
         this.certificateOverride = certificateOverride;
      }

      /**
       * Get reference ID for SAML 2.0 Authenticator.
       *
       * @return reference ID for SAML 2.0 Authenticator.
       */
      @optional
      @versionClass(version25.class)
      public String getRefId() {
         // Tagged with a later version class than the Info type, so it may be null even on fully
         // populated objects.
         return this.refId;
      }

      /**
       * Set reference ID for SAML 2.0 Authenticator.
       *
       * @param refId reference ID for SAML 2.0 Authenticator.
       */
      @optional
      @versionClass(version25.class)
      public void setRefId(String refId) {
         this.refId = refId;
      }

      /**
       * @see Object#toString()
       */
      @Override
      public String toString() {
         StringBuilder result = new StringBuilder(280);
         result.append("(vdi.infrastructure.SAMLAuthenticatorInfo) {\n");
         result.append("   ").append("dynamicType").append(" = ").append(getDynamicType()).append(",\n");
         result.append("   ").append("dynamicProperty").append(" = ");
         if (getDynamicProperty() == null) {
            result.append("null");
         } else {
            result.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < getDynamicProperty().length; ++i) {
               result.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
               if (i < getDynamicProperty().length - 1) {
                  result.append(",");
               }
               result.append("\n");
            }
            result.append("   ").append("]");
         }
         result.append(",\n");
         result.append("   ").append("id").append(" = ");
         if (getId() == null) {
            result.append("null");
         } else {
            result.append(StringUtil.indent("" + getId(), false));
         }
         result.append(",\n");
         result.append("   ").append("general").append(" = ");
         if (getGeneral() == null) {
            result.append("null");
         } else {
            result.append(StringUtil.indent("" + getGeneral(), false));
         }
         result.append(",\n");
         result.append("   ").append("server").append(" = ");
         if (getServer() == null) {
            result.append("null");
         } else {
            result.append(StringUtil.indent("" + getServer(), false));
         }
         result.append(",\n");
         result.append("   ").append("certificateOverride").append(" = ");
         if (getCertificateOverride() == null) {
            result.append("null");
         } else {
            result.append(StringUtil.indent("" + getCertificateOverride(), false));
         }
         result.append(",\n");
         // refId is the last property, so it ends with "\n" and no comma.
         result.append("   ").append("refId").append(" = ").append(getRefId()).append("\n");
         result.append("}");
         return result.toString();
      }
   }

   /**
    * CertificateSSO properties for the SAML Authenticator data object.
    */
   @versionClass(version4.class)
   @wsdlName("SAMLAuthenticatorCertificateSSOData")
   @data
   @propertyOrder(value = {
         "triggerMode",
         "passwordMode",
      })
   public static class CertificateSSOData extends DynamicDataImpl {

      // Changing this value makes instances serialized under the current value fail to
      // deserialize.
      private static final long serialVersionUID = 1L;

      /**
       * Value as string representing the criteria to perform certificate SSOs.
       */
      public String triggerMode;

      /**
       * Value as string representing the present password to the end-user.
       */
      public String passwordMode;

      /**
       * Default constructor for CertificateSSOData
       */
      public CertificateSSOData() {
      }

      /**
       * Constructor for CertificateSSOData
       *
       * @param triggerMode  value as string representing the criteria to perform certificate SSOs.
       * @param passwordMode value as string representing the present password to the end-user.
       */
      public CertificateSSOData(String triggerMode, String passwordMode) {
         // The constructor assigns both modes directly, and either may be null.
         this.triggerMode = triggerMode;
         this.passwordMode = passwordMode;
      }

      /**
       * Get value as string representing the criteria to perform certificate SSOs.
       *
       * @return Value as string representing the criteria to perform certificate SSOs.
       */
      @versionClass(version4.class)
      public String getTriggerMode() {
         return this.triggerMode;
      }

      /**
       * Set value as string representing the criteria to perform certificate SSOs.
       *
       * @param triggerMode Value as string representing the criteria to perform certificate SSOs.
       */
      @versionClass(version4.class)
      public void setTriggerMode(String triggerMode) {
         this.triggerMode = triggerMode;
      }

      /**
       * Get value as string representing the present password to the end-user.
       *
       * @return Value as string representing the present password to the end-user.
       */
      @optional
      @versionClass(version4.class)
      public String getPasswordMode() {
         return this.passwordMode;
      }

      /**
       * Set value as string representing the present password to the end-user.
       *
       * @param passwordMode Value as string representing the present password to the end-user.
       */
      @optional
      @versionClass(version4.class)
      public void setPasswordMode(String passwordMode) {
         this.passwordMode = passwordMode;
      }

      /**
       * @see Object#toString()
       */
      @Override
      public String toString() {
         StringBuilder result = new StringBuilder(160);
         result.append("(vdi.infrastructure.CertificateSSOData) {\n");
         result.append("   ").append("dynamicType").append(" = ").append(getDynamicType()).append(",\n");
         result.append("   ").append("dynamicProperty").append(" = ");
         if (getDynamicProperty() == null) {
            result.append("null");
         } else {
            result.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < getDynamicProperty().length; ++i) {
               result.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
               if (i < getDynamicProperty().length - 1) {
                  result.append(",");
               }
               result.append("\n");
            }
            result.append("   ").append("]");
         }
         result.append(",\n");
         result.append("   ").append("triggerMode").append(" = ").append(getTriggerMode()).append(",\n");
         // passwordMode is last in @propertyOrder, so it ends with "\n" and no comma. triggerMode
         // carries no @optional marker, while passwordMode does.
         result.append("   ").append("passwordMode").append(" = ").append(getPasswordMode()).append("\n");
         result.append("}");
         return result.toString();
      }
   }
}
