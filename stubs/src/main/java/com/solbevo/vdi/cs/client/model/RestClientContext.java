// Stand-in for the host's client of another pod's connection server: where and as whom to call
// it, and the session once signed in.
package com.solbevo.vdi.cs.client.model;

public class RestClientContext {
   private final String podUrl;
   private final String username;
   private final String password;
   private final String domain;
   private String accessToken;

   public RestClientContext(String podUrl, String username, String password, String domain) {
      this.podUrl = podUrl;
      this.username = username;
      this.password = password;
      this.domain = domain;
   }

   public String getPodUrl() { return podUrl; }
   public String getUsername() { return username; }
   public String getPassword() { return password; }
   public String getDomain() { return domain; }
   public String getAccessToken() { return accessToken; }
   public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
}
