package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SecurityServerId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.SecurityServer;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Path resolvers for {@link SecurityServer} data objects
 */
@Deprecated
public class SecurityServerCName {

  /**
   * the {@link SecurityServerInfoCName} CNamed object
   */
  @Deprecated
  public static class SecurityServerInfoCName extends CName<SecurityServer.SecurityServerInfo> {

    /** static constant pointing to base object */
    public static final SecurityServerInfoCName SECURITY_SERVER_INFO_CNAME =
        new SecurityServerInfoCName();

    /**
     * Sub-path resolver for {@link SecurityServer.SecurityServerInfo#id}
     */
    public final CName<SecurityServerId> id;

    /**
     * Sub-path resolver for {@link SecurityServer.SecurityServerInfo#general}
     */
    public final GeneralDataCName general;

    /**
     * Sub-path resolver for {@link SecurityServer.SecurityServerInfo#messageSecurity}
     */
    public final MessageSecurityDataCName messageSecurity;

    /**
     * Constructor
     */
    public SecurityServerInfoCName() {
      // The deprecated static constant is built through this constructor, so its paths start at
      // the root.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public SecurityServerInfoCName(String path) {
      super(path == null ? "" : path);
      // For example, "ss" gives "ss.id", "ss.general.name" and
      // "ss.messageSecurity.messageSecurityMode".
      path = path == null ? "" : path + '.';
      this.id = new CName<>(path + "id");
      // This refers to the SecurityServer GeneralDataCName nested in this file; its leaves are all
      // built below the "general" segment.
      this.general = new GeneralDataCName(path + "general");
      this.messageSecurity = new MessageSecurityDataCName(path + "messageSecurity");
    }
  }

  /**
   * the {@link MessageSecurityDataCName} CNamed object
   */
  @Deprecated
  public static class MessageSecurityDataCName extends CName<SecurityServer.MessageSecurityData> {

    /**
     * Sub-path resolver for {@link SecurityServer.MessageSecurityData#messageSecurityMode}
     */
    public final CName<String> messageSecurityMode;

    /**
     * Sub-path resolver for
     * {@link SecurityServer.MessageSecurityData#messageSecurityEnhancedModeSupported}
     */
    public final CName<Boolean> messageSecurityEnhancedModeSupported;

    /**
     * Constructor
     */
    public MessageSecurityDataCName() {
      // A null path gives a root resolver with two bare child paths.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public MessageSecurityDataCName(String path) {
      super(path == null ? "" : path);
      // The separator is added only when a parent exists, so a root resolver never gets a leading
      // dot.
      path = path == null ? "" : path + '.';
      this.messageSecurityMode = new CName<>(path + "messageSecurityMode");
      this.messageSecurityEnhancedModeSupported =
          new CName<>(path + "messageSecurityEnhancedModeSupported");
    }
  }

  /**
   * the {@link GeneralDataCName} CNamed object
   */
  @Deprecated
  public static class GeneralDataCName extends CName<SecurityServer.GeneralData> {

    /**
     * Sub-path resolver for {@link SecurityServer.GeneralData#name}
     */
    public final CName<String> name;

    /**
     * Sub-path resolver for {@link SecurityServer.GeneralData#serverAddress}
     */
    public final CName<String> serverAddress;

    /**
     * Sub-path resolver for {@link SecurityServer.GeneralData#connectionServer}
     */
    public final CName<ConnectionServerId> connectionServer;

    /**
     * Sub-path resolver for {@link SecurityServer.GeneralData#version}
     */
    public final CName<String> version;

    /**
     * Sub-path resolver for {@link SecurityServer.GeneralData#connectionServerName}
     */
    public final CName<String> connectionServerName;

    /**
     * Sub-path resolver for {@link SecurityServer.GeneralData#pcoipSecureGatewayInstalled}
     */
    public final CName<Boolean> pcoipSecureGatewayInstalled;

    /**
     * Sub-path resolver for {@link SecurityServer.GeneralData#externalURL}
     */
    public final CName<String> externalURL;

    /**
     * Sub-path resolver for {@link SecurityServer.GeneralData#externalPCoIPURL}
     */
    public final CName<String> externalPCoIPURL;

    /**
     * Sub-path resolver for {@link SecurityServer.GeneralData#auxillaryExternalPCoIPIPv4Address}
     */
    public final CName<String> auxillaryExternalPCoIPIPv4Address;

    /**
     * Sub-path resolver for {@link SecurityServer.GeneralData#externalAppblastURL}
     */
    public final CName<String> externalAppblastURL;

    /**
     * Constructor
     */
    public GeneralDataCName() {
      // A null path gives a root resolver with ten bare child paths.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public GeneralDataCName(String path) {
      super(path == null ? "" : path);
      // Every leaf below reuses this dotted prefix, so a parent path of "general" gives
      // "general.externalURL" and so on.
      path = path == null ? "" : path + '.';
      this.name = new CName<>(path + "name");
      this.serverAddress = new CName<>(path + "serverAddress");
      this.connectionServer = new CName<>(path + "connectionServer");
      this.version = new CName<>(path + "version");
      this.connectionServerName = new CName<>(path + "connectionServerName");
      this.pcoipSecureGatewayInstalled =
          new CName<>(path + "pcoipSecureGatewayInstalled");
      this.externalURL = new CName<>(path + "externalURL");
      this.externalPCoIPURL = new CName<>(path + "externalPCoIPURL");
      // The path string must match the field name exactly as spelled, including "auxillary", or it
      // will not resolve against the data object.
      this.auxillaryExternalPCoIPIPv4Address =
          new CName<>(path + "auxillaryExternalPCoIPIPv4Address");
      this.externalAppblastURL = new CName<>(path + "externalAppblastURL");
    }
  }

}
