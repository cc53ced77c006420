package com.solbevo.vdi.rest.federation.helper;

import java.util.List;

/**
 * Read operation - list and get.
 */
public interface SiteReadOperation<T>
{

    /**
     * List sites.
     *
     * @return list of sites.
     */
    List<T> listSites();

    /**
     * Get site.
     *
     * @param siteId the site id.
     * @return site.
     */
    T getSite(String siteId);

}
