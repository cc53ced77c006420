package com.solbevo.vdi.rest.inventory.helper;

import java.util.List;

/**
 * Generic interface for a class that retrieves a summary list of Global Desktop Entitlements. This
 * interface is used for modeling versioning of read operations on Global Desktop Entitlement.
 *
 * @param <S> The class of Global Desktop Entitlement summary, like {@link GlobalDesktopEntitlementSummary}
 * @param <I> The class of Global Desktop Entitlement info, like {@link GlobalDesktopEntitlementInfo}
 */
public interface GDEReadOperation<S, I> {

	
	/**
	 * List Global Desktop Entitlements
	 *
	 * @return list of Global Desktop Entitlement summaries
	 */
	List<S> listGlobalDesktopEntitlements();

  /**
   * Get Global Desktop Entitlement with given Id
   *
   * @param gdeId the id of the Global Desktop Entitlement to return
   * @return The Global Desktop Entitlement info
   */
  I getGlobalDesktopEntitlement(String gdeId);
}
