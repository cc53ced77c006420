/*
 * Wraps a VMOMI client session to a vdi server. The constructors parse the server URI, build an
 * HTTP client configuration with any hooks from ConnectionConfiguration, create a client bound to
 * the dev version, and fetch the authentication stub. All login overloads funnel into the
 * SecureString one. A flag records a successful login, so logout and close only call the server
 * when a session exists, and get builds stubs whose reference type and value are both the class's
 * WSDL name.
 */
package com.solbevo.vdi.vlsi.client;

import com.solbevo.vdi.vlsi.binding.vdi.AuthenticationManager;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.version.dev;
import com.vmware.vim.binding.impl.vmodl.BinaryImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.client.ext.InvocationInterceptor;
import com.vmware.vim.vmomi.client.ext.RequestRetryCallback;
import com.vmware.vim.vmomi.client.ext.ResultInterceptor;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.core.types.VmodlContext;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;

public class Connection implements AutoCloseable {
   static {
      // Runs once at class initialization, before any constructor, so the binding types in this
      // package are registered in the VMODL context before a client is created.
      VmodlContext.initContext(new String[] { "com.solbevo.vdi.vlsi.binding.vdi" });
   }
   
   private static final Charset UTF8 = Charset.forName("UTF-8");
   
   private final Client client;
   private final AuthenticationManager authManager;
   private boolean authenticated = false;
   
   /**
    * Optional hooks copied into the HTTP client configuration; any left unset are passed on as
    * null.
    */
   public static class ConnectionConfiguration {
      private ResultInterceptor resultInterceptor;
      private InvocationInterceptor invocationInterceptor;
      private RequestRetryCallback requestRetryCallback;
      
      public ConnectionConfiguration() {
      }
      
      public void setRequestRetryCallback(RequestRetryCallback requestRetryCallback) {
         this.requestRetryCallback = requestRetryCallback;
      }
      
      public void setInvocationInterceptor(InvocationInterceptor invocationInterceptor) {
         this.invocationInterceptor = invocationInterceptor;
      }

      public void setResultInterceptor(ResultInterceptor resultInterceptor) {
         this.resultInterceptor = resultInterceptor;
      }
   }
   
   public Connection(String server) {
      this(server, HttpConfiguration.Factory.newInstance());
   }
   
   public Connection(String server, ConnectionConfiguration connectionConfiguration) {
      this(server, HttpConfiguration.Factory.newInstance(), connectionConfiguration);
   }
   
   public Connection(String server, HttpConfiguration httpConfiguration) {
      this(server, httpConfiguration, null);
   }
   
   public Connection(String server, HttpConfiguration httpConfiguration, ConnectionConfiguration connectionConfiguration) {
      URI uri;
      
      try {
         uri = new URI(server);
      } catch (URISyntaxException ex) {
         // Turns the checked parse error into an unchecked one, so the constructors declare no
         // exceptions.
         throw new RuntimeException("Failed to create URI for connection server: " + ex);
      }
      
      HttpClientConfiguration clientConf = HttpClientConfiguration.Factory.newInstance();

      clientConf.setHttpConfiguration(httpConfiguration);

      // With a null configuration no hook is set; with a configuration, all three fields are
      // copied even when they are null.
      if (connectionConfiguration != null) {
         clientConf.setResultInterceptor(connectionConfiguration.resultInterceptor);
         clientConf.setInvocationInterceptor(connectionConfiguration.invocationInterceptor);
         clientConf.setRequestRetryCallback(connectionConfiguration.requestRetryCallback);
      }
      
      client = Client.Factory.createClient(uri, dev.class, clientConf);

      // Must follow the client assignment, since get creates the stub through client.
      authManager = get(AuthenticationManager.class);
   }
   
   public void login(String username, String password, String domain) {
      // Encodes the password as UTF-8 bytes, so "é" becomes 2 bytes; a null password throws
      // NullPointerException here.
      login(username, password.getBytes(UTF8), domain);
   }
   
   public void login(String username, byte[] password, String domain) {
      SecureString secStr = new SecureString(new BinaryImpl(password));
      login(username, secStr, domain);
   }
   
   public void login(String username, SecureString password, final String domain) {
      authManager.login(username, password, domain);
      // Set only after the server call returns, so a failed login leaves logout a no-op.
      authenticated = true;
   }
   
   public void logout() {
      if (authenticated) {
         authManager.logout();
         authenticated = false;
      }
   }

   @Override
   public void close() {
      // The finally block shuts the client down even if logout throws, and that exception still
      // propagates afterwards.
      try {
         logout();
      } finally {
         client.shutdown();
      }
   }
   
   @SuppressWarnings("unchecked")
   public <C extends ManagedObject> C get(Class<C> clazz) {
      // The class must carry @wsdlName, or getAnnotation returns null and this line throws
      // NullPointerException; the same string becomes both the MOR type and value, so each class
      // always maps to one reference.
      String wsdlName = clazz.getAnnotation(wsdlName.class).value();
      ManagedObjectReference mor = new ManagedObjectReference();
      
      mor.setType(wsdlName);
      mor.setValue(wsdlName);
      
      return (C)client.createStub(clazz, mor);
   }
}
