package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.Syslog;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Path resolvers for {@link Syslog} data objects
 */
public class SyslogCName {

  /**
   * the {@link SyslogInfoCName} CNamed object
   */
  public static class SyslogInfoCName extends CName<Syslog.SyslogInfo> {

    /** static constant pointing to base object */
    public static final SyslogInfoCName SYSLOG_INFO_CNAME = new SyslogInfoCName();

    /**
     * Sub-path resolver for {@link Syslog.SyslogInfo#fileData}
     */
    public final FileDataCName fileData;

    /**
     * Sub-path resolver for {@link Syslog.SyslogInfo#udpData}
     */
    public final UDPDataCName udpData;

    /**
     * Constructor
     */
    public SyslogInfoCName() {
      // The shared static constant is built through this constructor, giving the roots "fileData"
      // and "udpData".
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public SyslogInfoCName(String path) {
      super(path == null ? "" : path);
      // The nested resolvers add their own dot, so the root constant resolves "fileData.uncPath"
      // and "udpData.networkAddresses".
      path = path == null ? "" : path + '.';
      this.fileData = new FileDataCName(path + "fileData");
      this.udpData = new UDPDataCName(path + "udpData");
    }
  }

  /**
   * the {@link FileDataCName} CNamed object
   */
  public static class FileDataCName extends CName<Syslog.FileData> {

    /**
     * Sub-path resolver for {@link Syslog.FileData#enabled}
     */
    public final CName<Boolean> enabled;

    /**
     * Sub-path resolver for {@link Syslog.FileData#enabledOnError}
     */
    public final CName<Boolean> enabledOnError;

    /**
     * Sub-path resolver for {@link Syslog.FileData#uncPath}
     */
    public final CName<String> uncPath;

    /**
     * Sub-path resolver for {@link Syslog.FileData#uncUserName}
     */
    public final CName<String> uncUserName;

    /**
     * Sub-path resolver for {@link Syslog.FileData#uncPassword}
     */
    public final CName<SecureString> uncPassword;

    /**
     * Sub-path resolver for {@link Syslog.FileData#uncDomain}
     */
    public final CName<String> uncDomain;

    /**
     * Constructor
     */
    public FileDataCName() {
      // A null path gives a root resolver with six bare child paths.
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public FileDataCName(String path) {
      super(path == null ? "" : path);
      // Under "fileData", the children become "fileData.enabled" through "fileData.uncDomain".
      path = path == null ? "" : path + '.';
      this.enabled = new CName<>(path + "enabled");
      this.enabledOnError = new CName<>(path + "enabledOnError");
      this.uncPath = new CName<>(path + "uncPath");
      this.uncUserName = new CName<>(path + "uncUserName");
      this.uncPassword = new CName<>(path + "uncPassword");
      this.uncDomain = new CName<>(path + "uncDomain");
    }
  }

  /**
   * the {@link UDPDataCName} CNamed object
   */
  public static class UDPDataCName extends CName<Syslog.UDPData> {

    /**
     * Sub-path resolver for {@link Syslog.UDPData#enabled}
     */
    public final CName<Boolean> enabled;

    /**
     * Sub-path resolver for {@link Syslog.UDPData#networkAddresses}
     */
    public final CName<String[]> networkAddresses;

    /**
     * Constructor
     */
    public UDPDataCName() {
      // A null path gives a root resolver with the bare paths "enabled" and "networkAddresses".
      this(null);
    }

    /**
     * Creates the resolvers below the given path; a null path means the root.
     */
    @Deprecated
    public UDPDataCName(String path) {
      super(path == null ? "" : path);
      // Both FileData and UDPData have a child named "enabled"; only the prefix built here keeps
      // the two apart, for example "udpData.enabled".
      path = path == null ? "" : path + '.';
      this.enabled = new CName<>(path + "enabled");
      this.networkAddresses = new CName<>(path + "networkAddresses");
    }
  }

}
