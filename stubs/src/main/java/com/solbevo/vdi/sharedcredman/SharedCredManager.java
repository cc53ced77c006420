/*
 * Stand-in for the host's shared credentials: the cluster's encryption key pair (RSA, made on first
 * use, with a self-signed certificate). Importing the current certificate ids writes the
 * certificate's SHA-256 thumbprint to CN=SharedCredentials in the global partition.
 */
package com.solbevo.vdi.sharedcredman;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.orchestratorj.keyvault.KeyVaultException;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.util.ssl.cert.SignatureAlgorithmIdentifier;

import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.HexFormat;

public final class SharedCredManager {

    private static final SharedCredManager INSTANCE = new SharedCredManager();
    private static X509Certificate encryptionCert;

    private SharedCredManager() {
    }

    public static SharedCredManager getInstance() {
        return INSTANCE;
    }

    public static synchronized X509Certificate getEncryptionCert() throws KeyVaultException {
        if (encryptionCert == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                long now = System.currentTimeMillis();
                encryptionCert = (X509Certificate) com.unboundid.util.ssl.cert.X509Certificate
                        .generateSelfSignedCertificate(SignatureAlgorithmIdentifier.SHA_256_WITH_RSA,
                                generator.generateKeyPair(), new DN("CN=cluster encryption"), now,
                                now + 365L * 24 * 3600 * 1000)
                        .toCertificate();
            } catch (Exception e) {
                throw new KeyVaultException("cannot make the encryption key pair: " + e.getMessage());
            }
        }
        return encryptionCert;
    }

    public void importCurrentSigningAndEncryptionCertIds() throws KeyVaultException, SharedCredException {
        try {
            String id = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(getEncryptionCert().getEncoded()));
            Entry entry = new Entry("CN=SharedCredentials," + DirectoryServer.GLOBAL_BASE_DN);
            entry.addAttribute("objectClass", "top", "pae-SharedCredentials");
            entry.addAttribute("pae-EncryptionCertId", id);
            DirectoryServer.get().add(entry);
        } catch (LDAPException e) {
            if (e.getResultCode() != com.unboundid.ldap.sdk.ResultCode.ENTRY_ALREADY_EXISTS) {
                throw new SharedCredException("cannot store the certificate ids: " + e.getMessage());
            }
        } catch (Exception e) {
            throw new SharedCredException("cannot read the encryption certificate: " + e.getMessage());
        }
    }
}
