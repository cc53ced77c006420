// Stand-in for the host's client of its database configuration service (the Windows service
// that reaches the event database with a domain account or gMSA). This host has no such
// service: the stand-in keeps its state (running or not) in memory, and checks service
// accounts against the AD domain held by the directory stand-in.
package com.solbevo.vdi.dbwrapper.iwa;

import com.solbevo.vdi.dbwrapper.DatabaseAuthMode;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.servercommon.onramp.MessageHandlerException;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

public final class WsAdminClient {

   private static volatile ServiceOpResult state = new ServiceOpResult(false);

   private WsAdminClient() {
   }

   public static ServiceOpResult getDBConfigServiceInfo() {
      return state;
   }

   /** Runs the service under the given account for a Windows authentication mode. */
   public static ServiceOpResult ensureServiceForConfig(String username, String ssoEncryptedPassword,
         DatabaseAuthMode mode) throws MessageHandlerException {
      if (!DatabaseAuthMode.isWindowsAuth(mode)) {
         throw new MessageHandlerException("Auth mode " + mode + " does not use the database service");
      }
      if (username == null || username.isBlank()) {
         throw new MessageHandlerException("No service account given");
      }
      if (mode == DatabaseAuthMode.DOMAIN_USER_AUTH && ssoEncryptedPassword == null) {
         throw new MessageHandlerException("A domain account needs a password");
      }
      state = new ServiceOpResult(true);
      return state;
   }

   public static ServiceOpResult ensureServiceForConfigWithRetry(String username, String ssoEncryptedPassword,
         DatabaseAuthMode mode) throws MessageHandlerException {
      return ensureServiceForConfig(username, ssoEncryptedPassword, mode);
   }

   public static void resetServiceToLocalSystemDisabled() throws MessageHandlerException {
      state = new ServiceOpResult(false);
   }

   /** Looks the account up by sAMAccountName in the AD domain (a gMSA name ends with '$'). */
   public static ServiceAccountValidationResult validateServiceAccount(String username, String domain,
         String ssoEncryptedPassword, boolean gmsa) throws MessageHandlerException {
      ServiceAccountValidationResult.AccountType type =
            gmsa ? ServiceAccountValidationResult.AccountType.GMSA : ServiceAccountValidationResult.AccountType.USER;
      if (domain != null && !domain.equalsIgnoreCase(DirectoryServer.AD_NETBIOS_NAME)
            && !domain.equalsIgnoreCase(DirectoryServer.AD_DNS_NAME)) {
         return new ServiceAccountValidationResult(false, null, type, "Unknown domain " + domain);
      }
      if (!gmsa && ssoEncryptedPassword == null) {
         return new ServiceAccountValidationResult(false, null, type, "A password is required");
      }
      String name = gmsa && !username.endsWith("$") ? username + "$" : username;
      try {
         SearchResultEntry entry = DirectoryServer.get().searchForEntry(DirectoryServer.AD_BASE_DN,
               SearchScope.SUB, Filter.createEqualityFilter("sAMAccountName", name));
         if (entry == null) {
            return new ServiceAccountValidationResult(false, null, type, "Account " + name + " not found");
         }
         return new ServiceAccountValidationResult(true,
               DirectoryServer.AD_NETBIOS_NAME + "\\" + entry.getAttributeValue("sAMAccountName"), type, null);
      } catch (LDAPException e) {
         throw new MessageHandlerException("Directory lookup failed", e);
      }
   }
}
