/*
 * A checked exception that carries a plain message rather than a REST error key.
 */
package com.solbevo.vdi.rest.auth.exception;

public class FolderAttrFilterException extends Exception {
    public FolderAttrFilterException(final String message) {
        super(message);
    }

    public FolderAttrFilterException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
