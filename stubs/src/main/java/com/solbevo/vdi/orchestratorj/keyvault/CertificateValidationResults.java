// Stand-in for the host's key vault: checks a certificate chain (validity dates, self-signed,
// trust in the key vault's trusted roots or the JVM's, host name, key usage, weak crypto).
package com.solbevo.vdi.orchestratorj.keyvault;

import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificateValidationResults {
   private boolean expired;
   private boolean notYetValid;
   private boolean selfSigned;
   private boolean wrongUsage;
   private boolean nameMismatch;
   private boolean noTrust;
   private boolean revoked;
   private boolean cantCheckRevoked;
   private boolean weakCrypto;
   private final List<String> endEntityReasons = new ArrayList<>();
   private final List<String> chainReasons = new ArrayList<>();
   private String strongCryptoError;

   /**
    * @param dnsName         name the certificate must carry (CN or DNS subject alternative name); null skips the check
    * @param allowSelfSigned whether a self-signed certificate counts as trusted
    * @param requiredEku     extended key usage OID the end entity must allow; null skips the check
    */
   public static CertificateValidationResults validate(X509Certificate[] chain, String dnsName, boolean allowSelfSigned,
         String requiredEku) {
      CertificateValidationResults r = new CertificateValidationResults();
      X509Certificate leaf = chain[0];
      Date now = new Date();
      try {
         leaf.checkValidity(now);
      } catch (CertificateExpiredException e) {
         r.expired = true;
         r.endEntityReasons.add("EXPIRED");
      } catch (CertificateNotYetValidException e) {
         r.notYetValid = true;
         r.endEntityReasons.add("NOT_YET_VALID");
      }
      r.selfSigned = isSelfSigned(leaf);
      if (!r.selfSigned || !allowSelfSigned) {
         r.noTrust = !isTrusted(chain);
         if (r.noTrust) {
            r.chainReasons.add("NOT_TRUSTED");
         }
      }
      if (dnsName != null && !matchesName(leaf, dnsName)) {
         r.nameMismatch = true;
         r.endEntityReasons.add("NAME_MISMATCH");
      }
      try {
         if (requiredEku != null && leaf.getExtendedKeyUsage() != null && !leaf.getExtendedKeyUsage().contains(requiredEku)) {
            r.wrongUsage = true;
            r.endEntityReasons.add("INVALID_USAGE");
         }
      } catch (java.security.cert.CertificateParsingException e) {
         r.wrongUsage = true;
      }
      PublicKey key = leaf.getPublicKey();
      String alg = leaf.getSigAlgName().toUpperCase(Locale.ROOT);
      if (key instanceof RSAPublicKey && ((RSAPublicKey) key).getModulus().bitLength() < 2048) {
         r.weakCrypto = true;
         r.strongCryptoError = "RSA key shorter than 2048 bits";
      } else if (alg.contains("MD5") || alg.startsWith("SHA1")) {
         r.weakCrypto = true;
         r.strongCryptoError = "Weak signature algorithm " + leaf.getSigAlgName();
      }
      return r;
   }

   static boolean isSelfSigned(X509Certificate cert) {
      if (!cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
         return false;
      }
      try {
         cert.verify(cert.getPublicKey());
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   private static boolean isTrusted(X509Certificate[] chain) {
      X509Certificate top = chain[chain.length - 1];
      for (TrustedRootCertificateInfo root : NativeKeyVault.trustedRoots()) {
         X509Certificate rc = root.getCertificate();
         if (rc.equals(top) || rc.getSubjectX500Principal().equals(top.getIssuerX500Principal()) && verifies(top, rc)) {
            return true;
         }
      }
      try {
         TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         tmf.init((KeyStore) null);
         ((X509TrustManager) tmf.getTrustManagers()[0]).checkServerTrusted(chain, "RSA");
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   private static boolean verifies(X509Certificate cert, X509Certificate issuer) {
      try {
         cert.verify(issuer.getPublicKey());
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   private static boolean matchesName(X509Certificate cert, String name) {
      try {
         if (cert.getSubjectAlternativeNames() != null) {
            for (List<?> san : cert.getSubjectAlternativeNames()) {
               if (name.equalsIgnoreCase(String.valueOf(san.get(1)))) {
                  return true;
               }
            }
         }
      } catch (java.security.cert.CertificateParsingException e) {
         return false;
      }
      return cert.getSubjectX500Principal().getName().toUpperCase(Locale.ROOT)
            .contains("CN=" + name.toUpperCase(Locale.ROOT));
   }

   public boolean isValid() {
      return !(expired || notYetValid || wrongUsage || nameMismatch || noTrust || revoked || weakCrypto);
   }

   /** The failed checks as space-separated tokens (empty when valid). */
   public String getValidationResult() {
      List<String> all = new ArrayList<>(endEntityReasons);
      all.addAll(chainReasons);
      if (weakCrypto) {
         all.add("WEAK_CRYPTO");
      }
      return String.join(" ", all);
   }

   public String getEndEntityInvalidReasons() {
      return String.join(" ", endEntityReasons);
   }

   public String getChainInvalidReasons() {
      return String.join(" ", chainReasons);
   }

   public String getStrongCryptoValidationError() {
      return strongCryptoError;
   }

   public boolean isExpired() {
      return expired;
   }

   public boolean isNotYetValid() {
      return notYetValid;
   }

   public boolean isSelfSigned() {
      return selfSigned;
   }

   public boolean isWrongUsage() {
      return wrongUsage;
   }

   public boolean isNameMismatch() {
      return nameMismatch;
   }

   public boolean isNoTrust() {
      return noTrust;
   }

   public boolean isRevoked() {
      return revoked;
   }

   public boolean isCantCheckRevoked() {
      return cantCheckRevoked;
   }

   public boolean isWeakCrypto() {
      return weakCrypto;
   }
}
