package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.RADIUSAuthenticatorId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.RADIUSAuthenticator;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Path resolvers for {@link RADIUSAuthenticator} data objects
 */
public class RADIUSAuthenticatorCName {

  /**
   * the {@link RADIUSAuthenticatorSpecCName} CNamed object
   */
  public static class RADIUSAuthenticatorSpecCName
      extends CName<RADIUSAuthenticator.RADIUSAuthenticatorSpec> {

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.RADIUSAuthenticatorSpec#general}
     */
    public final GeneralDataCName general;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.RADIUSAuthenticatorSpec#primaryServer}
     */
    public final ServerDataCName primaryServer;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.RADIUSAuthenticatorSpec#secondaryServer}
     */
    public final ServerDataCName secondaryServer;

    /**
     * Constructor
     */
    public RADIUSAuthenticatorSpecCName() {
      // A null path gives a root spec resolver; its nested resolvers are built with the bare
      // prefixes "general", "primaryServer" and "secondaryServer".
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public RADIUSAuthenticatorSpecCName(String path) {
      super(path == null ? "" : path);
      // The nested resolvers take the already-dotted prefix plus their own name; each then adds
      // its own dot, so paths chain as "a.primaryServer.hostname".
      path = path == null ? "" : path + '.';
      this.general = new GeneralDataCName(path + "general");
      // The primary and secondary servers share the ServerDataCName type and differ only in their
      // path segment, so each gets its own set of leaf paths.
      this.primaryServer = new ServerDataCName(path + "primaryServer");
      this.secondaryServer = new ServerDataCName(path + "secondaryServer");
    }
  }

  /**
   * the {@link RADIUSAuthenticatorInfoCName} CNamed object
   */
  public static class RADIUSAuthenticatorInfoCName
      extends CName<RADIUSAuthenticator.RADIUSAuthenticatorInfo> {

    /** static constant pointing to base object */
    public static final RADIUSAuthenticatorInfoCName RADIUS_AUTHENTICATOR_INFO_CNAME =
        new RADIUSAuthenticatorInfoCName();

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.RADIUSAuthenticatorInfo#id}
     */
    public final CName<RADIUSAuthenticatorId> id;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.RADIUSAuthenticatorInfo#general}
     */
    public final GeneralDataCName general;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.RADIUSAuthenticatorInfo#primaryServer}
     */
    public final ServerDataCName primaryServer;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.RADIUSAuthenticatorInfo#secondaryServer}
     */
    public final ServerDataCName secondaryServer;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.RADIUSAuthenticatorInfo#refId}
     */
    public final CName<String> refId;

    /**
     * Constructor
     */
    public RADIUSAuthenticatorInfoCName() {
      // The shared static constant is built through this constructor, so its paths start at the
      // root.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public RADIUSAuthenticatorInfoCName(String path) {
      super(path == null ? "" : path);
      // For example, "auth" gives "auth.id" and "auth.general.label", while null gives "id" and
      // "general.label".
      path = path == null ? "" : path + '.';
      this.id = new CName<>(path + "id");
      this.general = new GeneralDataCName(path + "general");
      this.primaryServer = new ServerDataCName(path + "primaryServer");
      this.secondaryServer = new ServerDataCName(path + "secondaryServer");
      this.refId = new CName<>(path + "refId");
    }
  }

  /**
   * the {@link GeneralDataCName} CNamed object
   */
  public static class GeneralDataCName extends CName<RADIUSAuthenticator.GeneralData> {

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.GeneralData#label}
     */
    public final CName<String> label;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.GeneralData#description}
     */
    public final CName<String> description;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.GeneralData#userNameLabel}
     */
    public final CName<String> userNameLabel;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.GeneralData#passcodeLabel}
     */
    public final CName<String> passcodeLabel;

    /**
     * Constructor
     */
    public GeneralDataCName() {
      // A null path makes this the root, so the four labels resolve to their bare field names.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public GeneralDataCName(String path) {
      // This resolver is also built from the spec and info resolvers with a path such as
      // "general", so its leaves become "general.label" and so on.
      super(path == null ? "" : path);
      path = path == null ? "" : path + '.';
      this.label = new CName<>(path + "label");
      this.description = new CName<>(path + "description");
      this.userNameLabel = new CName<>(path + "userNameLabel");
      this.passcodeLabel = new CName<>(path + "passcodeLabel");
    }
  }

  /**
   * the {@link ServerDataCName} CNamed object
   */
  public static class ServerDataCName extends CName<RADIUSAuthenticator.ServerData> {

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.ServerData#hostname}
     */
    public final CName<String> hostname;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.ServerData#authenticationPort}
     */
    public final CName<Integer> authenticationPort;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.ServerData#accountingPort}
     */
    public final CName<Integer> accountingPort;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.ServerData#authenticationType}
     */
    public final CName<String> authenticationType;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.ServerData#sharedSecret}
     */
    public final CName<SecureString> sharedSecret;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.ServerData#serverTimeoutSeconds}
     */
    public final CName<Integer> serverTimeoutSeconds;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.ServerData#maxAttempts}
     */
    public final CName<Integer> maxAttempts;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.ServerData#realmPrefix}
     */
    public final CName<String> realmPrefix;

    /**
     * Sub-path resolver for {@link RADIUSAuthenticator.ServerData#realmSuffix}
     */
    public final CName<String> realmSuffix;

    /**
     * Constructor
     */
    public ServerDataCName() {
      // A null path gives a root resolver whose nine leaves are bare field names.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public ServerDataCName(String path) {
      super(path == null ? "" : path);
      // Under "primaryServer" inside a root spec, this yields leaves such as
      // "primaryServer.sharedSecret" and "primaryServer.maxAttempts".
      path = path == null ? "" : path + '.';
      this.hostname = new CName<>(path + "hostname");
      this.authenticationPort = new CName<>(path + "authenticationPort");
      this.accountingPort = new CName<>(path + "accountingPort");
      this.authenticationType = new CName<>(path + "authenticationType");
      this.sharedSecret = new CName<>(path + "sharedSecret");
      this.serverTimeoutSeconds = new CName<>(path + "serverTimeoutSeconds");
      this.maxAttempts = new CName<>(path + "maxAttempts");
      this.realmPrefix = new CName<>(path + "realmPrefix");
      this.realmSuffix = new CName<>(path + "realmSuffix");
    }
  }

}
