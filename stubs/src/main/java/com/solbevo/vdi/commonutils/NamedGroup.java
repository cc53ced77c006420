/*
 * Stand-in for the host's list of TLS key exchange groups.
 */
package com.solbevo.vdi.commonutils;

public enum NamedGroup {
    x25519, secp256r1, secp384r1, secp521r1, ffdhe2048, ffdhe3072
}
