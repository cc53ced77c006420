package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.rest.external.model.ProductVersionInfo;

import java.util.List;

/**
 * Abstraction layer for reading the Product Versions from View. Use the Filter
 * Operation as the injection point for possible implementations.
 *
 * @param <T> Product Version Model
 */
public interface ProductVersionReadOperation<T extends ProductVersionInfo> {

    /**
     * Lists the Product Versions.
     *
     * @return The Product Versions.
     */
    List<T> listProductVersions();
}
