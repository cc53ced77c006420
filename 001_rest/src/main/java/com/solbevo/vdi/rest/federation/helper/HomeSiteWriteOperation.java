/*
 * Generic contract for updating one home site by id with a rebalance spec, and bulk creation
 * returning per-item responses.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;

import java.util.List;

/**
 * Defines interface for write operations of home-sites.
 */
public interface HomeSiteWriteOperation<T, C, I> {
   void updateHomeSite(String id, T homeSiteInfo, I rebalanceSpec);

   List<BulkItemResponseInfo> createHomeSites(List<C> homeSiteInfo);
}
