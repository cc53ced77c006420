// Stand-in for the host's database wrapper: the host-wide database TLS switches. The host reads
// them from its settings; the stand-in takes them from system properties (all off by default).
package com.solbevo.vdi.dbwrapper.connector;

public abstract class AbstractJDBCConnectionFactory {

   public static boolean isSslEnabled() {
      return Boolean.getBoolean("vdi.db.ssl");
   }

   public static boolean isDbForceStrictEncrypt() {
      return Boolean.getBoolean("vdi.db.strictEncrypt");
   }

   public static String getDbServerCertificatePath() {
      return System.getProperty("vdi.db.serverCertificatePath");
   }
}
