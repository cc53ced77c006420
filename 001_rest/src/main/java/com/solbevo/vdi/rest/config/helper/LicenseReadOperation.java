/*
 * Contract for reading licenses as a list of typed models.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface LicenseReadOperation<T> {

    List<T> listLicenses();
}
