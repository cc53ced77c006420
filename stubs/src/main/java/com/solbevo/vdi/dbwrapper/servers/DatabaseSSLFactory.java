// Stand-in for the host's database wrapper: the TLS socket factory used for database
// connections; it hands on to the JVM's default TLS context.
package com.solbevo.vdi.dbwrapper.servers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class DatabaseSSLFactory extends SSLSocketFactory {

   private SSLSocketFactory delegate() {
      return (SSLSocketFactory) SSLSocketFactory.getDefault();
   }

   @Override
   public String[] getDefaultCipherSuites() {
      return delegate().getDefaultCipherSuites();
   }

   @Override
   public String[] getSupportedCipherSuites() {
      return delegate().getSupportedCipherSuites();
   }

   @Override
   public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
      return delegate().createSocket(s, host, port, autoClose);
   }

   @Override
   public Socket createSocket(String host, int port) throws IOException {
      return delegate().createSocket(host, port);
   }

   @Override
   public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
      return delegate().createSocket(host, port, localHost, localPort);
   }

   @Override
   public Socket createSocket(InetAddress host, int port) throws IOException {
      return delegate().createSocket(host, port);
   }

   @Override
   public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
      return delegate().createSocket(address, port, localAddress, localPort);
   }
}
