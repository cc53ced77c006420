/*
 * Spring service for URL redirection settings that passes list and get to a read helper and
 * create, update and delete to a write helper, both built once in the constructor. Only the write
 * helper receives the event logger and the desktop pool, application pool and global entitlement
 * services. Update and delete first fetch the current setting through getURLSettingInfo and pass
 * it to the write helper with the id, so the write side receives the prior state. Create forwards
 * its spec with no check here.
 */
package com.vmware.vdi.rest.config.service;

import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.helper.URLRedirectionReadOperation;
import com.vmware.vdi.rest.config.helper.URLRedirectionReadOperationV1;
import com.vmware.vdi.rest.config.helper.URLRedirectionWriteOperation;
import com.vmware.vdi.rest.config.helper.URLRedirectionWriteOperationV1;
import com.vmware.vdi.rest.config.model.URLRedirectionCreateSpec;
import com.vmware.vdi.rest.config.model.URLRedirectionInfo;
import com.vmware.vdi.rest.config.model.URLRedirectionUpdateSpec;
import com.vmware.vdi.rest.inventory.service.ApplicationPoolService;
import com.vmware.vdi.rest.inventory.service.DesktopPoolService;
import com.vmware.vdi.rest.inventory.service.GlobalApplicationEntitlementService;
import com.vmware.vdi.rest.inventory.service.GlobalDesktopEntitlementService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class URLRedirectionService {

    private final URLRedirectionReadOperation<URLRedirectionInfo>                urlRedirectionReadOperationV1;
    private final URLRedirectionWriteOperation<URLRedirectionCreateSpec, URLRedirectionInfo, URLRedirectionUpdateSpec> urlRedirectionWriteOperationV1;

    @Autowired
    public URLRedirectionService(DefaultDALContext defaultDALContext,  PermissionHelper permissionHelper,
                                          RestEventLogger restEventLogger,  DesktopPoolService desktopService,
                                 ApplicationPoolService appService, GlobalDesktopEntitlementService gdeService, GlobalApplicationEntitlementService gaeService)
    {
        // Only the data context and permission helper reach the read helper.
        this.urlRedirectionReadOperationV1 = new URLRedirectionReadOperationV1<>(defaultDALContext, permissionHelper);
        this.urlRedirectionWriteOperationV1 = new URLRedirectionWriteOperationV1<>(defaultDALContext, permissionHelper, restEventLogger, desktopService, appService, gdeService, gaeService);
    }

    public List<URLRedirectionInfo> listURLSettingInfo() {
        return this.urlRedirectionReadOperationV1.listUrlSettingInfo();
    }

    public URLRedirectionInfo getURLSettingInfo(String id) {
        return this.urlRedirectionReadOperationV1.getUrlSettingInfo(id);
    }

    /**
     * No payload check runs here, so any validation of the spec is left to the write helper.
     */
    public String createURLSetting(URLRedirectionCreateSpec spec) {
        return this.urlRedirectionWriteOperationV1.createUrlRedirectionSetting(spec);
    }

    public void updateURLSetting(String id, URLRedirectionUpdateSpec spec) {
        // The read runs before the write, so whatever the read helper does for an unknown id
        // happens before anything is changed.
        URLRedirectionInfo oldInfo = getURLSettingInfo(id);
        this.urlRedirectionWriteOperationV1.updateUrlRedirectionSetting(id,  spec, oldInfo);
    }

    public void deleteURLSetting(String id) {
        URLRedirectionInfo oldInfo = getURLSettingInfo(id);
        this.urlRedirectionWriteOperationV1.deleteurlRedirectionSetting(id, oldInfo);
    }
}
