/*
 * Declares generic read access to directory containers: a filtered list by RDN and domain, a
 * single lookup, and a per-domain default.
 */
package com.solbevo.vdi.rest.external.helper;

import java.util.List;

/**
 * ADContainer read operations.
 * @param <T> type.
 */
public interface ADContainerReadOperation<T> {

    List<T> listADContainer(final String rdn, final String dns, final String filter, final boolean isSubTreeSearch);

    T getADContainer(final String rdn, final String dns);

    T getDefaultADContainer(String domain);
}
