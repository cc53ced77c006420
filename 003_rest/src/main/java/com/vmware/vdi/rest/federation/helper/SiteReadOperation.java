/*
 * Read contract for sites: list all, or fetch one by id.
 */
package com.vmware.vdi.rest.federation.helper;

import java.util.List;

public interface SiteReadOperation<T> {

   List<T> listSites();

   T getSite(String id);
}
