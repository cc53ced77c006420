/*
 * Stand-in for the host's data access layer (DAL): a transform computes an attribute from other
 * attributes of the same object (get) and writes a value back into them (set).
 */
package com.solbevo.vdi.dal;

public interface AttrTransform<T> {

    T get(DALObjectStore.DALPartialObject po);

    void set(DALObjectStore.DALPartialObject po, T value);
}
