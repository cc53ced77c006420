// Stand-in for the host's database wrapper: remembers which database host and port a TLS
// factory is about to talk to (the host checks the server certificate against it).
package com.solbevo.vdi.dbwrapper.servers;

public final class DatabaseCertificateContext {

   private static final ThreadLocal<String> TARGET = new ThreadLocal<>();

   private DatabaseCertificateContext() {
   }

   public static void setupContext(String host, int port, DatabaseSSLFactory factory) {
      TARGET.set(host + ":" + port);
   }

   public static String currentTarget() {
      return TARGET.get();
   }
}
