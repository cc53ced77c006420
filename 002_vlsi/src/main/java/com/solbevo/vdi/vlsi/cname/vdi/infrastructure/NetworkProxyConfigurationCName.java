package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.NetworkProxyConfiguration;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Path resolvers for {@link NetworkProxyConfiguration} data objects
 */
public class NetworkProxyConfigurationCName {

  /**
   * the {@link NetworkProxyConfigurationDetailCName} CNamed object
   */
  public static class NetworkProxyConfigurationDetailCName
      extends CName<NetworkProxyConfiguration.NetworkProxyConfigurationDetail> {

    /** static constant pointing to base object */
    public static final NetworkProxyConfigurationDetailCName NETWORK_PROXY_CONFIGURATION_DETAIL_CNAME =
        new NetworkProxyConfigurationDetailCName();

    /**
     * Sub-path resolver for
     * {@link NetworkProxyConfiguration.NetworkProxyConfigurationDetail#networkAutoProxy}
     */
    public final CName<Boolean> networkAutoProxy;

    /**
     * Sub-path resolver for
     * {@link NetworkProxyConfiguration.NetworkProxyConfigurationDetail#networkProxyHostname}
     */
    public final CName<String> networkProxyHostname;

    /**
     * Sub-path resolver for
     * {@link NetworkProxyConfiguration.NetworkProxyConfigurationDetail#networkProxyPort}
     */
    public final CName<Integer> networkProxyPort;

    /**
     * Sub-path resolver for
     * {@link NetworkProxyConfiguration.NetworkProxyConfigurationDetail#networkProxyUsername}
     */
    public final CName<String> networkProxyUsername;

    /**
     * Sub-path resolver for
     * {@link NetworkProxyConfiguration.NetworkProxyConfigurationDetail#networkProxyPassword}
     */
    public final CName<SecureString> networkProxyPassword;

    /**
     * Constructor
     */
    public NetworkProxyConfigurationDetailCName() {
      // This is also how the shared static root constant is built, so every one of its child paths
      // is a bare field name.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public NetworkProxyConfigurationDetailCName(String path) {
      // A null path is stored as "" so the root resolver never holds null.
      super(path == null ? "" : path);
      // The separator is added once here and reused by all five children; an empty string given as
      // the path still gets a dot, yielding ".networkAutoProxy".
      path = path == null ? "" : path + '.';
      this.networkAutoProxy = new CName<>(path + "networkAutoProxy");
      this.networkProxyHostname = new CName<>(path + "networkProxyHostname");
      this.networkProxyPort = new CName<>(path + "networkProxyPort");
      this.networkProxyUsername = new CName<>(path + "networkProxyUsername");
      this.networkProxyPassword = new CName<>(path + "networkProxyPassword");
    }
  }

}
