/*
 * Supplies HTTPS connections whose sockets come from a hardened socket factory and whose
 * per-thread certificate context is prepared before each socket is made. openConnection installs
 * the shared instance as both socket factory and hostname verifier on a connection. Each
 * createSocket overload first records the target host and port in the calling thread's
 * CertContext, then hands socket creation to the wrapped factory. A separate SSLContext is built
 * lazily with a certificate-matching trust manager and cached for callers that need a context
 * rather than a factory.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.ssl.CertContext;
import com.solbevo.vdi.ssl.CertMatchingTrustManager;
import com.solbevo.vdi.ssl.HardenedSSLSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class AgentInstallerPackageSSLHelper extends SSLSocketFactory implements HostnameVerifier {

   private static final Logger log = Logger.getLogger(AgentInstallerPackageSSLHelper.class);

   /**
    * Single shared instance; the private constructor makes getInstance the only way in, so
    * per-connection state must live in the thread-local CertContext, not in fields.
    */
   private static final AgentInstallerPackageSSLHelper INSTANCE = new AgentInstallerPackageSSLHelper();
   /**
    * Wrapped factory that creates every socket and answers the cipher suite queries below.
    */
   private final HardenedSSLSocketFactory ssf =
         new HardenedSSLSocketFactory(new CertMatchingTrustManager(null));
   /**
    * Volatile so the double-checked locking in getSSLContext hands other threads a fully
    * initialised context.
    */
   private volatile SSLContext sslContext;

   private AgentInstallerPackageSSLHelper() {
   }

   public static AgentInstallerPackageSSLHelper getInstance() {
      return INSTANCE;
   }

   public HttpsURLConnection openConnection(final URL url) throws IOException {
      final HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
      // Both are set before the connection connects, so its sockets are made through the
      // createSocket overloads here and setUpCertContext runs first.
      conn.setSSLSocketFactory(this);
      conn.setHostnameVerifier(this);
      return conn;
   }

   @Override
   public Socket createSocket(final String host, final int port) throws IOException, UnknownHostException {
      setUpCertContext(host, port);
      return ssf.createSocket(host, port);
   }

   @Override
   public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
         throws IOException, UnknownHostException {
      setUpCertContext(host, port);
      return ssf.createSocket(host, port, localHost, localPort);
   }

   @Override
   public Socket createSocket(final InetAddress host, final int port) throws IOException {
      // For the InetAddress overloads, getHostName gives the CertContext a name, which may cost a
      // reverse lookup when the address was built without one.
      setUpCertContext(host.getHostName(), port);
      return ssf.createSocket(host, port);
   }

   @Override
   public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
         final int localPort) throws IOException {

      setUpCertContext(address.getHostName(), port);
      return ssf.createSocket(address, port, localAddress, localPort);
   }

   @Override
   public String[] getDefaultCipherSuites() {
      return ssf.getDefaultCipherSuites();
   }

   @Override
   public String[] getSupportedCipherSuites() {
      return ssf.getSupportedCipherSuites();
   }

   /**
    * Layered overload that wraps an already connected socket s; the context still gets the logical
    * host and port.
    */
   @Override
   public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose)
         throws IOException {
      setUpCertContext(host, port);
      return ssf.createSocket(s, host, port, autoClose);
   }

   /**
    * When the thread already holds a container from an earlier socket, the wrapped factory is
    * asked to invalidate existing sessions for this host and port; otherwise a fresh container is
    * attached. In both cases host and port are overwritten, so the context describes the latest
    * socket made on this thread.
    */
   private void setUpCertContext(final String host, final int port) {

      final CertContext cc = CertContext.getThreadLocal();

      if (cc.hasCertContainer()) {
         ssf.invalidateExistingSessions(host, port);
      } else {
         cc.setCertContainer(new CertContext.CertContainer());
      }
      cc.setHostName(host);
      cc.setPort(port);
   }

   public SSLContext getSSLContext() throws IOException {
      // The outer check skips the lock once the context exists. The inner check stops a second
      // thread that waited on the lock from building another context.
      if (sslContext == null) {
         synchronized (AgentInstallerPackageSSLHelper.class) {
            if (sslContext == null) {
               sslContext = createSSLContext();
            }
         }
      }

      return sslContext;
   }

   private SSLContext createSSLContext() throws IOException {
      try {
         // Protocol is the one SslUtils prefers for the client role. Null key managers and a null
         // random source let the JSSE provider defaults apply.
         final SSLContext context = SSLContext.getInstance(SslUtils.getPreferredProtocol(SslUtils.sslRole.CLIENT));
         context.init(null, new TrustManager[] { new CertMatchingTrustManager(null) }, null);

         return context;
      } catch (final Exception e) {
         log.debug("Error occurred while creating SSL context", e);
         throw new IOException(e);
      }
   }

   @Override
   public boolean verify(final String hostname, final SSLSession session) {
      log.debug("Trusting hostname {}", hostname);
      return true;
   }
}
