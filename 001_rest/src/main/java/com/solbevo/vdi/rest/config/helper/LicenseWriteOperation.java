/*
 * Contract for license writes: setting the license mode, subscription data keys, bulk subscription
 * licenses and the license key, plus validating a key string.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.config.model.LicenseValidateInfo;

import java.util.List;

public interface LicenseWriteOperation<T, S, U, V> {

    void setLicenseMode(T licenseModeSpec);

    void addSubscriptionLicenseDataKey(S licenseDataKeySpec);

    List<BulkItemResponseInfo> setSubscriptionLicenses(List<U> subscriptionLicenseSpec);

    void setLicenseKey(V licenseKeySpec);

    LicenseValidateInfo validateLicenseKey(String licenseKey);

}
