package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.RCXServerId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.RCX;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Path resolvers for {@link RCX} client and server data objects
 */
public class RCXCName {

  /**
   * the {@link RCXClientSpecCName} CNamed object
   */
  public static class RCXClientSpecCName extends CName<RCX.RCXClientSpec> {

    /**
     * Sub-path resolver for {@link RCX.RCXClientSpec#name}
     */
    public final CName<String> name;

    /**
     * Sub-path resolver for {@link RCX.RCXClientSpec#thumbprints}
     */
    public final CName<Certificate.CertificateThumbprint[]> thumbprints;

    /**
     * Sub-path resolver for {@link RCX.RCXClientSpec#address}
     */
    public final CName<String> address;

    /**
     * Constructor
     */
    public RCXClientSpecCName() {
      // A null path makes this the root, so the children resolve to "name", "thumbprints" and
      // "address".
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public RCXClientSpecCName(String path) {
      super(path == null ? "" : path);
      // The dot is added only for a non-null parent; for example "client" gives
      // "client.thumbprints".
      path = path == null ? "" : path + '.';
      this.name = new CName<>(path + "name");
      this.thumbprints = new CName<>(path + "thumbprints");
      this.address = new CName<>(path + "address");
    }
  }

  /**
   * the {@link RCXServerInfoCName} CNamed object
   */
  public static class RCXServerInfoCName extends CName<RCX.RCXServerInfo> {

    /**
     * Sub-path resolver for {@link RCX.RCXServerInfo#id}
     */
    public final CName<RCXServerId> id;

    /**
     * Sub-path resolver for {@link RCX.RCXServerInfo#host}
     */
    public final CName<String> host;

    /**
     * Sub-path resolver for {@link RCX.RCXServerInfo#thumbprints}
     */
    public final CName<Certificate.CertificateThumbprint[]> thumbprints;

    /**
     * Sub-path resolver for {@link RCX.RCXServerInfo#port}
     */
    public final CName<Integer> port;

    /**
     * Sub-path resolver for {@link RCX.RCXServerInfo#status}
     */
    public final CName<String> status;

    /**
     * Sub-path resolver for {@link RCX.RCXServerInfo#version}
     */
    public final CName<String> version;

    /**
     * Constructor
     */
    public RCXServerInfoCName() {
      // A null path gives a root resolver with six bare child paths.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public RCXServerInfoCName(String path) {
      super(path == null ? "" : path);
      // With a parent path of "server", the children become "server.id" through "server.version".
      path = path == null ? "" : path + '.';
      this.id = new CName<>(path + "id");
      this.host = new CName<>(path + "host");
      this.thumbprints = new CName<>(path + "thumbprints");
      this.port = new CName<>(path + "port");
      this.status = new CName<>(path + "status");
      this.version = new CName<>(path + "version");
    }
  }

}
