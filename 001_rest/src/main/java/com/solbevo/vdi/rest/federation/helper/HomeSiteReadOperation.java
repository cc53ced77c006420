/*
 * Lists home sites, fetches one by id, and resolves them from a spec.
 */
package com.solbevo.vdi.rest.federation.helper;

import java.util.List;

public interface HomeSiteReadOperation<T, S, U> {
   List<T> listHomeSites();

   List<U> resolveHomeSites(S resolutionSpec);

   T getHomeSite(String id);
}
