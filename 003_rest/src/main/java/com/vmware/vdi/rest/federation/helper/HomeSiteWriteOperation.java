/*
 * Write contract for home sites: update one against its prior info, or bulk-create with per-item
 * responses.
 */
package com.vmware.vdi.rest.federation.helper;

import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;

import java.util.List;

public interface HomeSiteWriteOperation<T, C, I> {

   void updateHomeSite(String id, T spec, I oldHomeSiteInfo);

   List<BulkItemResponseInfo> createHomeSites(List<C> createSpecs);

}
