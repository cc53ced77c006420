/*
 * Exposes license listing, license mode, subscription data key, subscription licenses, license key
 * setting and key validation by delegating each call to versioned read and write operation
 * objects. All six delegates are final and built once in the constructor from the same injected
 * collaborators, and they are the service's only state. The permission helper and event logger are
 * handed to the delegates, so any privilege checks and events live there rather than in this
 * class. Only the V3 reader and writer also receive the DAL context.
 */
package com.vmware.vdi.rest.config.service;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.helper.LicenseHelper;
import com.vmware.vdi.rest.config.helper.LicenseReadOperation;
import com.vmware.vdi.rest.config.helper.LicenseReadOperationV1;
import com.vmware.vdi.rest.config.helper.LicenseReadOperationV2;
import com.vmware.vdi.rest.config.helper.LicenseReadOperationV3;
import com.vmware.vdi.rest.config.helper.LicenseWriteOperation;
import com.vmware.vdi.rest.config.helper.LicenseWriteOperationV1;
import com.vmware.vdi.rest.config.helper.LicenseWriteOperationV2;
import com.vmware.vdi.rest.config.helper.LicenseWriteOperationV3;
import com.vmware.vdi.rest.config.model.LicenseInfo;
import com.vmware.vdi.rest.config.model.LicenseInfoV2;
import com.vmware.vdi.rest.config.model.LicenseInfoV3;
import com.vmware.vdi.rest.config.model.LicenseKeySpec;
import com.vmware.vdi.rest.config.model.LicenseKeySpecV3;
import com.vmware.vdi.rest.config.model.LicenseModeSpec;
import com.vmware.vdi.rest.config.model.LicenseValidateInfo;
import com.vmware.vdi.rest.config.model.SubscriptionLicenseDataKeySpec;
import com.vmware.vdi.rest.config.model.SubscriptionLicenseSpec;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LicenseService {

    private final LicenseReadOperation<LicenseInfo> licenseReadOperationV1;

    private final LicenseReadOperation<LicenseInfoV2> licenseReadOperationV2;

    private final LicenseReadOperation<LicenseInfoV3> licenseReadOperationV3;

    /**
     * The V1 and V2 writers share the same type arguments; they differ only in the implementation
     * class built for them.
     */
    private final LicenseWriteOperation<LicenseModeSpec, SubscriptionLicenseDataKeySpec,
            SubscriptionLicenseSpec, LicenseKeySpec> licenseWriteOperationV1;

    private final LicenseWriteOperation<LicenseModeSpec, SubscriptionLicenseDataKeySpec,
            SubscriptionLicenseSpec, LicenseKeySpec> licenseWriteOperationV2;

    /**
     * The only writer typed for LicenseKeySpecV3 key payloads.
     */
    private final LicenseWriteOperation<LicenseModeSpec, SubscriptionLicenseDataKeySpec,
            SubscriptionLicenseSpec, LicenseKeySpecV3> licenseWriteOperationV3;

    @Autowired
    public LicenseService(PermissionHelper permissionHelper,
                          LicenseHelper licenseHelper, RestEventLogger eventLogger,
                          KeyAgreementService keyAgreementService,
                          VDIContext vdiContext,
                          DefaultDALContext context) {
        // Each reader version is paired with its matching listing method below.
        licenseReadOperationV1 = new LicenseReadOperationV1<>(licenseHelper, permissionHelper);
        licenseReadOperationV2 = new LicenseReadOperationV2<>(licenseHelper, permissionHelper);
        licenseReadOperationV3 = new LicenseReadOperationV3<>(licenseHelper, permissionHelper, context);

        licenseWriteOperationV1 = new LicenseWriteOperationV1<>(permissionHelper, eventLogger,
                licenseHelper, keyAgreementService, vdiContext);

        licenseWriteOperationV2 = new LicenseWriteOperationV2<>(permissionHelper, eventLogger,
                licenseHelper, keyAgreementService, vdiContext);

        // Also receives the DAL context, which the V1 and V2 writers do not.
        licenseWriteOperationV3 = new LicenseWriteOperationV3<>(permissionHelper, eventLogger,
                licenseHelper, keyAgreementService, vdiContext, context);
    }

    public List<LicenseInfo> listLicenses() {
        return licenseReadOperationV1.listLicenses();
    }

    public List<LicenseInfoV2> listLicensesV2() {
        return licenseReadOperationV2.listLicenses();
    }

    public List<LicenseInfoV3> listLicensesV3() {
        return licenseReadOperationV3.listLicenses();
    }

    /**
     * Mode, data key, subscription licenses and key validation all go through the V1 writer.
     */
    public void setLicenseMode(LicenseModeSpec licenseMode) {
        licenseWriteOperationV1.setLicenseMode(licenseMode);
    }

    public void addSubscriptionLicenseDataKey(SubscriptionLicenseDataKeySpec dataKey) {
        licenseWriteOperationV1.addSubscriptionLicenseDataKey(dataKey);
    }

    public List<BulkItemResponseInfo> setSubscriptionLicenses(List<SubscriptionLicenseSpec> payload) {
        return licenseWriteOperationV1.setSubscriptionLicenses(payload);
    }

    /**
     * Routed to the V2 writer even though the V1 writer accepts the same spec type.
     */
    public void setLicenseKey(LicenseKeySpec licenseKey) {
        licenseWriteOperationV2.setLicenseKey(licenseKey);
    }

    /**
     * The V3 key payload goes only to the V3 writer.
     */
    public void setLicenseKeyV3(LicenseKeySpecV3 licenseKey) {
        licenseWriteOperationV3.setLicenseKey(licenseKey);
    }

    /**
     * Returns the V1 writer's validation result unchanged.
     */
    public LicenseValidateInfo validateLicenseKey(String licenseKey) {
        return licenseWriteOperationV1.validateLicenseKey(licenseKey);
    }
}
