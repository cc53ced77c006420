// Stand-in for the host: looks up global entitlements of the pod federation (see GlobalEntitlementCache).
package com.solbevo.vdi.linkedmode.data;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GlobalEntitlementManager {

   private final GlobalEntitlementCache cache = GlobalEntitlementCache.getInstance();

   /** By CN. */
   public GlobalEntitlement getGlobalEntitlement(String cn) {
      return cache.getGECache().values().stream()
            .filter(ge -> cn != null && cn.equalsIgnoreCase(TopologyManager.cnOf(ge.getDn())))
            .findFirst().orElse(null);
   }

   public GlobalEntitlement getGlobalEntitlementByDn(String dn) {
      return cache.getGECache().values().stream()
            .filter(ge -> ge.getDn().equalsIgnoreCase(dn))
            .findFirst().orElse(null);
   }

   public GlobalEntitlement getGlobalEntitlementByGUID(String guid) {
      return cache.getGECache().values().stream()
            .filter(ge -> ge.getObjectGUID() != null && ge.getObjectGUID().equalsIgnoreCase(guid))
            .findFirst().orElse(null);
   }

   /** The entitlements that any of these users or groups is entitled to. */
   public List<GlobalEntitlement> getGlobalEntitlementsForUser(List<String> sids) {
      Set<String> sidSet = Set.copyOf(sids);
      return cache.getGECache().values().stream().filter(ge -> ge.isUserEntitled(sidSet)).collect(Collectors.toList());
   }
}
