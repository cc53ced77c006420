package com.vmware.vdi.rest.federation.helper;

import java.util.List;

/**
 * Home site operations
 *
 * @param <T> creates HomeSiteInfo or subclass of HomeSiteInfo. Used for get home site
 * @param <S> creates HomeSiteResolutionSpec or subclass of HomeSiteResolutionSpec. Used for resolve home site
 * @param <U> creates HomeSiteResolutionInfo or subclass of HomeSiteResolutionInfo. Used for resolve home site
 */
public interface HomeSiteReadOperation<T, S, U> {

   /**
    * Lists every home site visible to the caller.
    */
   List<T> listHomeSites();

   /**
    * Returns one resolution result per matching assignment for the given spec.
    */
   List<U> resolveHomeSites(S homeSiteResolutionSpec);

   T getHomeSite(String id);

}
