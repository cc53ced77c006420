/*
 * Contract for applying a CPA update spec, given the previous info.
 */
package com.solbevo.vdi.rest.federation.helper;

public interface CPAWriteOperation<S, I> {
    void update(S cpaUpdateSpec, I oldInfo);
}
