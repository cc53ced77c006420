/*
 * Stand-in for the host: a failed call to the cloud service.
 */
package com.solbevo.vdi.aws.sdk.exception;

public class AwsSdkException extends RuntimeException {
    public AwsSdkException(String message) {
        super(message);
    }
}
