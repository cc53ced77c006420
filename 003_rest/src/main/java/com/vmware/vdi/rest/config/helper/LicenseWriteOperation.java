package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.config.model.LicenseValidateInfo;

import java.util.List;

/**
 * Defines the write operations for license management.
 */
public interface LicenseWriteOperation<T, S, U, V> {
    /**
     * Sets the license mode.
     *
     * @param licenseMode The new mode to set.
     */
    void setLicenseMode(T licenseMode);

    /**
     * Adds a data key.
     *
     * @param licenseDataKeySpec The data key to add.
     */
    void addSubscriptionLicenseDataKey(S licenseDataKeySpec);

    /**
     * Adds a subscription-based license.
     *
     * @param licenseSpecs The license specifications.
     * @return The result for each license.
     */
    List<BulkItemResponseInfo> setSubscriptionLicenses(List<U> licenseSpecs);

    /**
     * Sets a Perpetual license key.
     *
     * @param licenseKeySpec The license key to add.
     */
    void setLicenseKey(V licenseKeySpec);

    /**
     * Validates the license key.
     *
     * @param licenseKey The license key.
     * @return The result.
     */
    LicenseValidateInfo validateLicenseKey(String licenseKey);
}
