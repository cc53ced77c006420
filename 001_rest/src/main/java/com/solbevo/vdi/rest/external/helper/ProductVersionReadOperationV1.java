package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.external.model.ProductVersionInfo;

/**
 * Implements the api/v1 reader of ProductVersion list by using the
 * DefaultDALContext from the Customer Context.
 *
 * @param <T> Product Version Model
 */
public class ProductVersionReadOperationV1<T extends ProductVersionInfo>
        extends AbstractProductVersionReadOperation<T> {

    /**
     * Generates a new Instance.
     *
     * @param defaultDALContext Context holding the data access layer instances.
     */
    public ProductVersionReadOperationV1(final DefaultDALContext defaultDALContext) {
        super(defaultDALContext);
    }

    /**
     * @see AbstractProductVersionReadOperation
     *
     * @return An Individual Product Version Model.
     */
    @Override
    protected T createModel() {
        // The unchecked cast holds only while T is ProductVersionInfo itself; a narrower T would
        // fail when the caller uses the result.
        return (T) new ProductVersionInfo();
    }

}
