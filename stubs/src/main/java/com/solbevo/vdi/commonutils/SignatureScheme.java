/*
 * Stand-in for the host's list of TLS signature schemes.
 */
package com.solbevo.vdi.commonutils;

public enum SignatureScheme {
    rsa_pss_rsae_sha256, rsa_pss_rsae_sha384, rsa_pkcs1_sha256, rsa_pkcs1_sha384, ecdsa_secp256r1_sha256,
    ecdsa_secp384r1_sha384
}
