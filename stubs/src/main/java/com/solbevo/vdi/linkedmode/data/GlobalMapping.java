// Stand-in for the host: the pod federation topology (pods, their endpoints, home sites), read from the global partition of the directory stand-in.
package com.solbevo.vdi.linkedmode.data;

public class GlobalMapping {

   /** A home site of a user or group, for all its entitlements or for one. */
   public static class HomeSiteMapping {
      private final String objectGUID;
      private final String userSID;
      private final String globalEntitlementDN;

      public HomeSiteMapping(String objectGUID, String userSID, String globalEntitlementDN) {
         this.objectGUID = objectGUID;
         this.userSID = userSID;
         this.globalEntitlementDN = globalEntitlementDN;
      }

      public String getObjectGUID() {
         return objectGUID;
      }

      public String getUserSID() {
         return userSID;
      }

      public String getGlobalEntitlementDN() {
         return globalEntitlementDN;
      }
   }
}
