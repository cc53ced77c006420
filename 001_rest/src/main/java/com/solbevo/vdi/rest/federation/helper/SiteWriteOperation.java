/*
 * Contract for creating a site, which returns its id, and for updating a site by id.
 */
package com.solbevo.vdi.rest.federation.helper;

public interface SiteWriteOperation<C , U , I > {
    String createSite(C createSpec);
    void updateSite(String siteId,U siteUpdateSpec, I siteInfo);
}
