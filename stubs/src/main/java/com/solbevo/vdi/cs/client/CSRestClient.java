// Stand-in for the host's client of another pod's connection server. This host reaches no
// other pod: a call checks that the pod's address answers on TCP and then reports that the
// remote pod API is not available to the stand-in.
package com.solbevo.vdi.cs.client;

import com.solbevo.vdi.cs.client.exceptions.RestClientException;
import com.solbevo.vdi.cs.client.model.RestClientContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Set;

public final class CSRestClient {
   private static final CSRestClient INSTANCE = new CSRestClient();

   private CSRestClient() {
   }

   public static CSRestClient getInstance() {
      return INSTANCE;
   }

   public RestClientContext createRestClientContext(String podUrl, String username, String password, String domain)
         throws RestClientException {
      if (podUrl == null || username == null) {
         throw new RestClientException("Pod URL and user name are required");
      }
      return new RestClientContext(podUrl);
   }

   public void login(RestClientContext ctx) throws RestClientException {
      reach(ctx);
   }

   public String pushSigningCert(RestClientContext ctx, String podId, Set<String> signingCerts) throws RestClientException {
      reach(ctx);
      return null;
   }

   public void logout(RestClientContext ctx) throws RestClientException {
   }

   private static void reach(RestClientContext ctx) throws RestClientException {
      try {
         URI uri = URI.create(ctx.getPodUrl());
         try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 443 : uri.getPort()), 3000);
         }
      } catch (IOException | IllegalArgumentException e) {
         throw new RestClientException("Cannot reach " + ctx.getPodUrl(), e);
      }
      throw new RestClientException("The pod API at " + ctx.getPodUrl() + " is not available to this host");
   }
}
