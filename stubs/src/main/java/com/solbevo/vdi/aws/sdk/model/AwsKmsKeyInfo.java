/*
 * Stand-in for the host: a KMS key that can encrypt workspace volumes.
 */
package com.solbevo.vdi.aws.sdk.model;

import java.util.List;

public class AwsKmsKeyInfo {

    public enum KeyManager {
        AWS_MANAGED,
        CUSTOMER_MANAGED
    }

    public String keyId;
    public String keyArn;
    public String description;
    public List<String> aliases;
    public KeyManager keyManager;
}
