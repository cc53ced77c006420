/* Stand-in for the host: another operation is already pending on the machine. */
package com.solbevo.vdi.exception;

public class PendingOperationException extends RuntimeException {
}
