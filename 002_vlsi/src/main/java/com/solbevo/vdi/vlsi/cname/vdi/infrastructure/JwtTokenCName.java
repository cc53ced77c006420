package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.JwtToken;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Calendar;

/**
 * Path resolvers for {@link JwtToken} data objects
 */
public class JwtTokenCName {

  /**
   * the {@link JwtTokenDataCName} CNamed object
   */
  public static class JwtTokenDataCName extends CName<JwtToken.JwtTokenData> {

    /**
     * Sub-path resolver for {@link com.solbevo.vdi.vlsi.binding.vdi.infrastructure.JwtToken.JwtTokenData#token}
     */
    public final CName<String> token;

    /**
     * Constructor
     */
    public JwtTokenDataCName() {
      // Delegates with a null path, so this resolver sits at the root and its token child gets the
      // bare path "token".
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public JwtTokenDataCName(String path) {
      // The superclass path is the caller's path as given, or "" for the root; the dot is added
      // only for the children below.
      super(path == null ? "" : path);
      // The separator is appended only when a parent path exists, so children of the root carry no
      // leading dot; for example "info" gives "info.token", while null gives "token".
      path = path == null ? "" : path + '.';
      this.token = new CName<>(path + "token");
    }
  }

  /**
   * the {@link JwtTokenInfoCName} CNamed object
   */
  public static class JwtTokenInfoCName extends CName<JwtToken.JwtTokenInfo> {

    /**
     * Sub-path resolver for {@link JwtToken.JwtTokenInfo#token}
     */
    public final CName<String> token;

    /**
     * Sub-path resolver for {@link JwtToken.JwtTokenInfo#expiryTime}
     */
    public final CName<Calendar> expiryTime;

    /**
     * Constructor
     */
    public JwtTokenInfoCName() {
      // A null path makes this the root, so the children resolve to the bare names "token" and
      // "expiryTime".
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public JwtTokenInfoCName(String path) {
      super(path == null ? "" : path);
      // The parent path gets its trailing dot here; every child below must be built after this
      // line, or it would lose the separator.
      path = path == null ? "" : path + '.';
      this.token = new CName<>(path + "token");
      this.expiryTime = new CName<>(path + "expiryTime");
    }
  }

  /**
   * the {@link JwtPublicKeyInfoCName} CNamed object
   */
  public static class JwtPublicKeyInfoCName extends CName<JwtToken.JwtPublicKeyInfo> {

    /**
     * Sub-path resolver for {@link JwtToken.JwtPublicKeyInfo#connectionServerName}
     */
    public final CName<String> connectionServerName;

    /**
     * Sub-path resolver for {@link JwtToken.JwtPublicKeyInfo#keys}
     */
    public final CName<String[]> keys;

    /**
     * Constructor
     */
    public JwtPublicKeyInfoCName() {
      // A null path makes this the root, so "connectionServerName" and "keys" are not prefixed.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public JwtPublicKeyInfoCName(String path) {
      super(path == null ? "" : path);
      // With a parent path of "jwt", the children become "jwt.connectionServerName" and
      // "jwt.keys".
      path = path == null ? "" : path + '.';
      this.connectionServerName = new CName<>(path + "connectionServerName");
      this.keys = new CName<>(path + "keys");
    }
  }

  /**
   * the {@link JwtTokenGenerationSpecCName} CNamed object
   */
  public static class JwtTokenGenerationSpecCName extends CName<JwtToken.JwtTokenGenerationSpec> {

    /**
     * Sub-path resolver for {@link JwtToken.JwtTokenGenerationSpec#validityTime}
     */
    public final CName<Integer> validityTime;

    /**
     * Constructor
     */
    public JwtTokenGenerationSpecCName() {
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public JwtTokenGenerationSpecCName(String path) {
      super(path == null ? "" : path);
      // With a parent path of "spec", validityTime becomes "spec.validityTime"; a null path leaves
      // it as "validityTime".
      path = path == null ? "" : path + '.';
      this.validityTime = new CName<>(path + "validityTime");
    }
  }
}
