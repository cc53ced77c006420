/*
 * Creates a local access group from a spec, or deletes one by OU name.
 */
package com.solbevo.vdi.rest.config.helper;

public interface LocalAccessGroupWriteOperation<T> {

    String createLocalAccessGroup(T createSpec);

    void deleteLocalAccessGroup(String ouName);
}
