/*
 * Stand-in for the host: the vCenter cache holds no object with the id asked for.
 */
package com.solbevo.vdi.coreadmin.vccache;

public class NotInCacheException extends RuntimeException {
    public NotInCacheException(String message) {
        super(message);
    }
}
