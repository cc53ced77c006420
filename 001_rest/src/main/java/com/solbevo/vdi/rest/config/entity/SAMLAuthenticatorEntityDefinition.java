/*
 * Maps a SAML authenticator's LDAP attributes to named fields through AttrDefn constants and
 * groups them into two DALEntityDefinition sets on the SAML_AUTHENTICATOR store. Raw attributes
 * such as the GUID bytes, the integer mode codes and the thumbprint algorithm string are wrapped
 * by transforms that expose a string id, enums or a CertificateType. Static fields initialize in
 * textual order, so each stored definition and its static map block must stay above the field that
 * wraps it. The read set carries the id, the computed authenticator type and the read-only
 * connection-server DNs. The create set leaves those out and adds artifact resolution (given true)
 * and timeout (given 30000).
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateType;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLAuthenticatorType;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLPasswordMode;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLTrueSSOTriggerMode;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Defines the LDAP attributes of a SAML Authenticator.
 */
public class SAMLAuthenticatorEntityDefinition {

  /**
   * Private and throwing, so the class only holds constants; even a reflective call to it fails
   * with IllegalStateException.
   */
  private SAMLAuthenticatorEntityDefinition() {
    throw new IllegalStateException("Entity definition class");
  }

  /**
   * {@code objectGUID}.
   */
  private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<byte[]>(
          "$objectguid",
          "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);

  /**
   * {@code objectGUID}.
   */
  public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<String>(
          "id", new ObjectGuidTransform(STORED_OBJECT_GUID));

  /**
   * {@code pae-SAMLLabel}.
   */
  public static final AttrDefn<String> LABEL = new AttrDefn<String>("label",
          "pae-SAMLLabel", LDAPAttrTransform.STRING, null);

  /**
   * {@code Description}.
   */
  public static final AttrDefn<String> DESCRIPTION = new AttrDefn<String>(
          "description", "Description", LDAPAttrTransform.STRING, null);

  /**
   * {@code pae-CertSsoTriggerMode}.
   */
  private static final AttrDefn<Integer> CERTIFICATE_SSO_DATA_TRIGGER_MODE_STORED = new AttrDefn<Integer>(
          "$triggerModeStored",
          "pae-CertSsoTriggerMode", LDAPAttrTransform.INT, null);

  /**
   * Two-way table between trigger-mode enum values and the integer in pae-CertSsoTriggerMode;
   * unlike the password-mode table below, it is built without a second constructor argument.
   */
  private static final MapTransform<SAMLTrueSSOTriggerMode, Integer> CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM = new MapTransform<SAMLTrueSSOTriggerMode, Integer>(
          CERTIFICATE_SSO_DATA_TRIGGER_MODE_STORED);
  static {
    // Runs after the transform above exists and before CERTIFICATE_SSO_DATA_TRIGGER_MODE is built,
    // so the wrapper gets a filled table. Codes are not in declaration order: a stored 3 maps to
    // REQUIRE_IF_NO_PASSWORD and a stored 2 to ENABLE_ALWAYS. Each constant and each code appears
    // once, so changing a pair changes how existing entries are read.
    CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM.add(SAMLTrueSSOTriggerMode.ENABLE_IF_NO_PASSWORD, 1);
    CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM.add(SAMLTrueSSOTriggerMode.REQUIRE_IF_NO_PASSWORD, 3);
    CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM.add(SAMLTrueSSOTriggerMode.ENABLE_ALWAYS, 2);
    CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM.add(SAMLTrueSSOTriggerMode.REQUIRE_ALWAYS, 4);
    CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM.add(SAMLTrueSSOTriggerMode.DISABLED, 0);
  }

  /**
   * {@code pae-CertSsoTriggerMode}.
   */
  public static final AttrDefn<SAMLTrueSSOTriggerMode> CERTIFICATE_SSO_DATA_TRIGGER_MODE
      = new AttrDefn<SAMLTrueSSOTriggerMode>("triggerMode",
             CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM);

  /**
   * {@code pae-CertSsoPasswordMode}.
   */
  private static final AttrDefn<Integer> CERTIFICATE_SSO_DATA_PASSWORD_MODE_STORED = new AttrDefn<Integer>(
          "$passwordModeStored",
          "pae-CertSsoPasswordMode", LDAPAttrTransform.INT, null);

  /**
   * Same pattern for pae-CertSsoPasswordMode, with PASSTHRU passed as an extra constructor
   * argument; PASSTHRU is also the constant paired with code 0 below.
   */
  private static final MapTransform<SAMLPasswordMode, Integer> CERTIFICATE_SSO_DATA_PASSWORD_MODE_TRANSFORM = new MapTransform<SAMLPasswordMode, Integer>(
          CERTIFICATE_SSO_DATA_PASSWORD_MODE_STORED, SAMLPasswordMode.PASSTHRU);
  static {
    // Stored 1 maps to REMOVE, 0 to PASSTHRU and 2 to ERROR; keep every code unique so that each
    // stored number maps to exactly one mode.
    CERTIFICATE_SSO_DATA_PASSWORD_MODE_TRANSFORM.add(SAMLPasswordMode.REMOVE, 1);
    CERTIFICATE_SSO_DATA_PASSWORD_MODE_TRANSFORM.add(SAMLPasswordMode.PASSTHRU, 0);
    CERTIFICATE_SSO_DATA_PASSWORD_MODE_TRANSFORM.add(SAMLPasswordMode.ERROR, 2);
  }

  /**
   * {@code pae-CertSsoPasswordMode}.
   */
  public static final AttrDefn<SAMLPasswordMode> CERTIFICATE_SSO_DATA_PASSWORD_MODE = new AttrDefn<SAMLPasswordMode>(
          "passwordMode", CERTIFICATE_SSO_DATA_PASSWORD_MODE_TRANSFORM);

  /**
   * {@code pae-SAMLMetadataUrl}.
   */
  public static final AttrDefn<String> METADATA_URL = new AttrDefn<String>(
          "metadataUrl",
          "pae-SAMLMetadataUrl",
          LDAPAttrTransform.STRING, null);

  /**
   * {@code pae-SAMLAdminUrl}.
   */
  public static final AttrDefn<String> ADMIN_URL = new AttrDefn<String>(
          "administratorUrl",
          "pae-SAMLAdminUrl",
          LDAPAttrTransform.STRING, null);

  /**
   * {@code pae-SAMLMetadataXml}.
   */
  public static final AttrDefn<String> STATIC_METADATA = new AttrDefn<String>(
          "staticMetadata",
          "pae-SAMLMetadataXml",
          LDAPAttrTransform.STRING, null);

  /**
   * {@code pae-SAMLSslCertThumbprint}.
   */
  public static final AttrDefn<String> CERT_THUMBPRINT = new AttrDefn<String>("certificate",
          "pae-SAMLSslCertThumbprint", LDAPAttrTransform.STRING, null);

  /**
   * {@code pae-SAMLSslCertThumbprintAlgorithm}.
   */
  public static final AttrDefn<String> CERT_THUMBPRINT_ALGORITHM_STORED = new AttrDefn<String>(
     "$sslCertThumbprintAlgorithm",
      "pae-SAMLSslCertThumbprintAlgorithm", LDAPAttrTransform.STRING, null);

  /**
   * {@code pae-SAMLSslCertThumbprintAlgorithm} as a certificate type.
   */
  public static final AttrDefn<CertificateType> CERT_THUMBPRINT_ALGORITHM = new AttrDefn<CertificateType>(
          "certificateType",
          new AbstractSingleAttrTransform<CertificateType, String>(CERT_THUMBPRINT_ALGORITHM_STORED) {

      // Converts the raw pae-SAMLSslCertThumbprintAlgorithm string to a CertificateType through
      // CertificateType.getValueOf, which decides what a null or unrecognized string yields.
      @Override 
      protected CertificateType get(String storedValue) {
        return CertificateType.getValueOf(storedValue); 
      }

      @Override 
      protected String update(CertificateType newValue, String storedValue) {
        // A null type stores null instead of calling getTypeValue, which would throw a
        // NullPointerException on a null reference.
        if(newValue != null) {
          return newValue.getTypeValue();
        }
        return null;
      }   
      
  });

  /**
   * Calculated value based on presence of static metadata.
   */
  public static final AttrDefn<SAMLAuthenticatorType> SAML_AUTHENTICATOR_TYPE = new AttrDefn<SAMLAuthenticatorType>(
      "authenticatorType", new AuthenticatorTypeTransform(STATIC_METADATA));

  /**
   * {@code pae-SAMLRequireArtifactResolution}.
   */
  public static final AttrDefn<Boolean> REQUIRE_ARTIFACT_RESOLUTION = new AttrDefn<Boolean>(
          "$requireArtifactResolution",
          "pae-SAMLRequireArtifactResolution", LDAPAttrTransform.BOOLEAN, true);

  /**
   * {@code pae-SAMLTimeout}.
   */
  public static final AttrDefn<Integer> TIMEOUT_MS = new AttrDefn<Integer>(
          "$timeout", "pae-SAMLTimeout",
          LDAPAttrTransform.INT, 30000);

  /**
   * {@code pae-SAMLConfigDNOf}.
   */
  public static final AttrDefn<Set<String>> CONNECTION_SERVER_DNS = new AttrDefn<Set<String>>(
          "$connectionServerDns",
          "pae-SAMLConfigDNOf", LDAPAttrTransform.DN_SET, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);
  
  /**
   * {@code pae-EnforceE2EEncryption}.
   */
  public static final AttrDefn<Boolean> REQUIRE_ENCRYPTED_ASSERTIONS = new AttrDefn<Boolean>(
          "$enforceEncryptedAssertion",
          "pae-EnforceE2EEncryption", LDAPAttrTransform.BOOLEAN, false);
 
  /**
   * {@code pae-WorkspaceOneModeEnabled}.
   */
  public static final AttrDefn<Boolean> WORKSPACE_ONE_MODE_ENABLED = new AttrDefn<Boolean>(
      "$workspaceOneModeEnabled", 
      "pae-WorkspaceOneModeEnabled",
      LDAPAttrTransform.BOOLEAN, false);
  
  /**
   * {@code pae-IdpAlwaysAuth}.
   */
  public static final AttrDefn<Boolean> FORCE_SAML_AUTH = new AttrDefn<Boolean>(
          "$forceSamlAuth",
          "pae-IdpAlwaysAuth", LDAPAttrTransform.BOOLEAN, false);
  
  /**
   * The LDAP entity definition.
   */
  public static final DALEntityDefinition SAML_AUTHENTICATOR_INFO_ENTITY = new DALEntityDefinition(
          LocalLDAPObjectStoreFactories.SAML_AUTHENTICATOR, OBJECT_GUID, LABEL, DESCRIPTION,
          REQUIRE_ENCRYPTED_ASSERTIONS, CERTIFICATE_SSO_DATA_TRIGGER_MODE, CERTIFICATE_SSO_DATA_PASSWORD_MODE, METADATA_URL, ADMIN_URL,
          CERT_THUMBPRINT, CERT_THUMBPRINT_ALGORITHM, STATIC_METADATA, SAML_AUTHENTICATOR_TYPE,
          CONNECTION_SERVER_DNS, WORKSPACE_ONE_MODE_ENABLED, FORCE_SAML_AUTH);

  /**
   * The LDAP entity definition.
   */
  public static final DALEntityDefinition SAML_AUTHENTICATOR_CREATE_ENTITY_DEF = new DALEntityDefinition(
          LocalLDAPObjectStoreFactories.SAML_AUTHENTICATOR, LABEL,
          DESCRIPTION, REQUIRE_ENCRYPTED_ASSERTIONS, CERTIFICATE_SSO_DATA_TRIGGER_MODE, CERTIFICATE_SSO_DATA_PASSWORD_MODE, METADATA_URL, ADMIN_URL,
          CERT_THUMBPRINT, CERT_THUMBPRINT_ALGORITHM, STATIC_METADATA,
          REQUIRE_ARTIFACT_RESOLUTION, TIMEOUT_MS, WORKSPACE_ONE_MODE_ENABLED, FORCE_SAML_AUTH);

  /**
   * Computes SAML_AUTHENTICATOR_TYPE from STATIC_METADATA and supplies only a get, so the type
   * always follows the saved metadata. It appears in the read entity but not in the create entity.
   */
  private static class AuthenticatorTypeTransform
      extends AbstractReadOnlySingleAttrTransform<SAMLAuthenticatorType, String> {

    /**
     * Receives the attribute to read from; SAML_AUTHENTICATOR_TYPE passes STATIC_METADATA.
     */
    public AuthenticatorTypeTransform(AttrDefn<String> staticMetadata) {
      super(staticMetadata);
    }

    @Override
    public SAMLAuthenticatorType get(String staticMetadata) {
      // StringUtils.isEmpty is true only for null or "", so a missing or empty pae-SAMLMetadataXml
      // gives DYNAMIC, while any other text, even a single space, gives STATIC.
      return StringUtils.isEmpty(staticMetadata) 
          ? SAMLAuthenticatorType.DYNAMIC : SAMLAuthenticatorType.STATIC;
    }
  }

}
