// Stand-in for the host's database wrapper: sets up the certificate check of a database TLS
// connection. The stand-in's TLS factory checks against the JVM's trust store, so there is
// nothing to set up.
package com.solbevo.vdi.dbwrapper.servers;

public final class DatabaseCertificateContext {

   private DatabaseCertificateContext() {
   }

   public static void setupContext(String host, int port, DatabaseSSLFactory factory) {
   }
}
