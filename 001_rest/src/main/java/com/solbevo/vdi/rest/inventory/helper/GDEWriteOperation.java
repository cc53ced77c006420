package com.solbevo.vdi.rest.inventory.helper;

/**
 * API for write operations on global entitlements.
 */
public interface GDEWriteOperation<C, U, I> {
   /**
    * Creates a new global entitlement.
    *
    * @param createSpec the global entitlement create specification
    * @return the newly created global entitlement ID
    */
   public String createGlobalDesktopEntitlement(final C createSpec);

   /**
    * Updates Global Entitlement.
    *
    * @param id         the Global Entitlement ID
    * @param updateSpec the Global Entitlement update spec
    * @param oldInfo    the old Global Entitlement info
    * @param newInfo    the new Global Entitlement info
    */
   public void updateGlobalDesktopEntitlement(final String id, final U updateSpec,
         final I oldInfo, final I newInfo);
}
