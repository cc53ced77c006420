package com.vmware.vdi.rest.federation.helper;

/**
 * Versioned create and update contract for sites, generic over the create spec, update spec and
 * info model types.
 */
public interface SiteWriteOperation<C, U, I> {
   /**
    * Creates Site with the attributes in SiteCreateSpec.
    *
    * @param siteSpec Object with attributes to create Site.
    * @return Id of the created site.
    */
   String createSite(C siteSpec);

   /**
    * Applies the update spec to the site with the given id; info carries the site's model for the
    * implementation to use.
    */
   void updateSite(final String siteId, final U spec, I info);
}
