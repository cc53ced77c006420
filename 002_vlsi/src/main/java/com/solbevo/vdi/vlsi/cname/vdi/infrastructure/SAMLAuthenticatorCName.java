package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SAMLAuthenticatorId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.SAMLAuthenticator;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Path resolvers for {@link SAMLAuthenticator} data objects
 */
public class SAMLAuthenticatorCName {

  /**
   * the {@link SAMLAuthenticatorInfoCName} CNamed object
   */
  public static class SAMLAuthenticatorInfoCName
      extends CName<SAMLAuthenticator.SAMLAuthenticatorInfo> {

    /** static constant pointing to base object */
    public static final SAMLAuthenticatorInfoCName SAML_AUTHENTICATOR_INFO_CNAME =
        new SAMLAuthenticatorInfoCName();

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.SAMLAuthenticatorInfo#id}
     */
    public final CName<SAMLAuthenticatorId> id;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.SAMLAuthenticatorInfo#general}
     */
    public final GeneralDataCName general;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.SAMLAuthenticatorInfo#server}
     */
    public final ServerDataCName server;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.SAMLAuthenticatorInfo#certificateOverride}
     */
    public final CName<Certificate.CertificateThumbprint> certificateOverride;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.SAMLAuthenticatorInfo#refId}
     */
    public final CName<String> refId;

    /**
     * Constructor
     */
    public SAMLAuthenticatorInfoCName() {
      // The shared static constant is built through this constructor, so its paths start at the
      // root.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public SAMLAuthenticatorInfoCName(String path) {
      super(path == null ? "" : path);
      // The nested resolvers take prefixed names and add their own dots, so a root info resolver
      // gives "general.certificateSSOData.triggerMode".
      path = path == null ? "" : path + '.';
      this.id = new CName<>(path + "id");
      this.general = new GeneralDataCName(path + "general");
      // This refers to the SAML ServerDataCName nested in this file, not the RADIUS class of the
      // same simple name.
      this.server = new ServerDataCName(path + "server");
      this.certificateOverride = new CName<>(path + "certificateOverride");
      this.refId = new CName<>(path + "refId");
    }
  }

  /**
   * the {@link SAMLAuthenticatorSpecCName} CNamed object
   */
  public static class SAMLAuthenticatorSpecCName
      extends CName<SAMLAuthenticator.SAMLAuthenticatorSpec> {

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.SAMLAuthenticatorSpec#general}
     */
    public final GeneralDataCName general;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.SAMLAuthenticatorSpec#server}
     */
    public final ServerDataCName server;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.SAMLAuthenticatorSpec#certificateOverride}
     */
    public final CName<Certificate.CertificateThumbprint> certificateOverride;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.SAMLAuthenticatorSpec#connectionServers}
     */
    public final CName<ConnectionServerId[]> connectionServers;

    /**
     * Constructor
     */
    public SAMLAuthenticatorSpecCName() {
      // A null path makes this the root, so "general", "server", "certificateOverride" and
      // "connectionServers" are not prefixed.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public SAMLAuthenticatorSpecCName(String path) {
      super(path == null ? "" : path);
      // For example, "spec" gives "spec.server.metadataURL".
      path = path == null ? "" : path + '.';
      this.general = new GeneralDataCName(path + "general");
      this.server = new ServerDataCName(path + "server");
      this.certificateOverride = new CName<>(path + "certificateOverride");
      this.connectionServers = new CName<>(path + "connectionServers");
    }
  }

  /**
   * the {@link ServerDataCName} CNamed object
   */
  public static class ServerDataCName extends CName<SAMLAuthenticator.ServerData> {

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.ServerData#authenticatorType}
     */
    public final CName<String> authenticatorType;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.ServerData#metadataURL}
     */
    public final CName<String> metadataURL;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.ServerData#administratorURL}
     */
    public final CName<String> administratorURL;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.ServerData#staticMetadata}
     */
    public final CName<String> staticMetadata;

    /**
     * Constructor
     */
    public ServerDataCName() {
      // A null path gives a root resolver with four bare child paths.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public ServerDataCName(String path) {
      super(path == null ? "" : path);
      // Under "server", the children become "server.authenticatorType" and so on.
      path = path == null ? "" : path + '.';
      this.authenticatorType = new CName<>(path + "authenticatorType");
      this.metadataURL = new CName<>(path + "metadataURL");
      this.administratorURL = new CName<>(path + "administratorURL");
      this.staticMetadata = new CName<>(path + "staticMetadata");
    }
  }

  /**
   * the {@link GeneralDataCName} CNamed object
   */
  public static class GeneralDataCName extends CName<SAMLAuthenticator.GeneralData> {

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.GeneralData#label}
     */
    public final CName<String> label;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.GeneralData#description}
     */
    public final CName<String> description;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.GeneralData#certificateSSOData}
     */
    public final CertificateSSODataCName certificateSSOData;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.GeneralData#enforceEncryptedAssertion}
     */
    public final CName<Boolean> enforceEncryptedAssertion;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.GeneralData#workspaceOneEnabled}
     */
    public final CName<Boolean> workspaceOneEnabled;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.GeneralData#forceSamlAuth}
     */
    public final CName<Boolean> forceSamlAuth;

    /**
     * Constructor
     */
    public GeneralDataCName() {
      // A null path makes this the root; the nested certificate SSO resolver then sits at
      // "certificateSSOData".
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public GeneralDataCName(String path) {
      super(path == null ? "" : path);
      // The nested resolver gets the dotted prefix plus its own name, and adds another dot for its
      // own leaves.
      path = path == null ? "" : path + '.';
      this.label = new CName<>(path + "label");
      this.description = new CName<>(path + "description");
      // This builds a third level of nesting: "general.certificateSSOData.passwordMode" under a
      // root info resolver.
      this.certificateSSOData = new CertificateSSODataCName(path + "certificateSSOData");
      this.enforceEncryptedAssertion = new CName<>(path + "enforceEncryptedAssertion");
      this.workspaceOneEnabled = new CName<>(path + "workspaceOneEnabled");
      this.forceSamlAuth = new CName<>(path + "forceSamlAuth");
    }
  }

  /**
   * the {@link CertificateSSODataCName} CNamed object
   */
  public static class CertificateSSODataCName
      extends CName<SAMLAuthenticator.CertificateSSOData> {

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.CertificateSSOData#triggerMode}
     */
    public final CName<String> triggerMode;

    /**
     * Sub-path resolver for {@link SAMLAuthenticator.CertificateSSOData#passwordMode}
     */
    public final CName<String> passwordMode;

    /**
     * Constructor
     */
    public CertificateSSODataCName() {
      // A null path gives a root resolver with the bare paths "triggerMode" and "passwordMode".
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public CertificateSSODataCName(String path) {
      super(path == null ? "" : path);
      // Under "general.certificateSSOData", the leaves become
      // "general.certificateSSOData.triggerMode" and so on.
      path = path == null ? "" : path + '.';
      this.triggerMode = new CName<>(path + "triggerMode");
      this.passwordMode = new CName<>(path + "passwordMode");
    }
  }

}
