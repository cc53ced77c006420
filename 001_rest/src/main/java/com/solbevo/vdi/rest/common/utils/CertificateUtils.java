/*
 * Turns certificate validation failures into CertificateData and lists of reason codes for REST
 * responses. translateCertificateException copies the failing certificate, when the exception
 * carries one, together with its SHA-1 thumbprint, then adds the reason list. Two
 * getInvalidReasons overloads read the flags of either an InvalidCertificateException or a
 * KeyVaultCertificateException's results; both emit codes in the same fixed order and fall back to
 * OTHER when no flag is set.
 */
package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.commonutils.Thumbprint;
import com.solbevo.vdi.orchestratorj.keyvault.CertificateValidationResults;
import com.solbevo.vdi.orchestratorj.keyvault.KeyVaultCertificateException;
import com.solbevo.vdi.rest.config.model.CertificateData;
import com.solbevo.vdi.ssl.InvalidCertificateException;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class CertificateUtils {

   /**
    * Reason codes placed in CertificateData's invalid reasons; the order of the checks below fixes
    * their order in the list.
    */
   public static final String EXPIRED = "EXPIRED";
   public static final String INVALID_USAGE = "INVALID_USAGE";
   public static final String NAME_MISMATCH = "NAME_MISMATCH";
   public static final String NOT_TRUSTED = "NOT_TRUSTED";
   public static final String NOT_YET_VALID = "NOT_YET_VALID";
   public static final String REVOKED = "REVOKED";
   public static final String CANT_CHECK_REVOKED = "CANT_CHECK_REVOKED";
   public static final String WEAK_CRYPTO = "WEAK_CRYPTO";
   public static final String OTHER = "OTHER";
   /**
    * Encoding label stored next to the certificate value by extractPEMCertificate.
    */
   private static final String DER_BASE64_PEM = "DER_BASE64_PEM";

   private CertificateUtils() {

   }

   /**
    * Copied into an ArrayList, so this list can be modified, unlike its List.of source.
    */
   protected static final List<String> CERT_AUTH_MAPPING_NAMES = new ArrayList<>(
         List.of("subject_dn", "issuer_dn", "subject_key_id", "serial", "san_dns", "ian_dns", "san_822",
               "public_key_sha1", "san_other:", "oid:"));

   public static CertificateData translateCertificateException(InvalidCertificateException iCertException) {
      CertificateData certData = new CertificateData();
      X509Certificate certificate = iCertException.getCertificate();
      // Without a certificate only the reason list is filled; the certificate and thumbprint
      // fields stay unset.
      if (certificate != null) {
         // An encoding failure is swallowed: if it comes after extractPEMCertificate, the
         // certificate is set but the thumbprint fields are not, and the reasons are still added.
         try {
            extractPEMCertificate(certData, certificate);
            Thumbprint shaThumbprint =
                  SslUtils.generateThumbprint(certificate, Thumbprint.Algorithm.SHA_1, " ");
            certData.setSslCertThumbprint(shaThumbprint.getThumbprint());
            // The algorithm's digest name is stored alongside the thumbprint so the value can be
            // read together with how it was computed.
            certData.setSslCertThumbprintAlgorithm(Thumbprint.Algorithm.SHA_1.digest);
         } catch (CertificateEncodingException e) {
            // Ignore
         }
      }

      List<String> invalidReasons = getInvalidReasons(iCertException);
      certData.setInvalidReasons(invalidReasons);
      return certData;

   }

   /**
    * Example: a result that is both expired and untrusted yields [EXPIRED, NOT_TRUSTED]; a result
    * with no flag set yields [OTHER].
    */
   public static List<String> getInvalidReasons(KeyVaultCertificateException kve) {

      CertificateValidationResults result = kve.getResults();
      List<String> invalidReasons = new ArrayList<>();
      if (result.isExpired()) {
         invalidReasons.add(EXPIRED);
      }
      if (result.isWrongUsage()) {
         invalidReasons.add(INVALID_USAGE);
      }
      if (result.isNameMismatch()) {
         invalidReasons.add(NAME_MISMATCH);
      }
      if (result.isNoTrust()) {
         invalidReasons.add(NOT_TRUSTED);
      }
      if (result.isNotYetValid()) {
         invalidReasons.add(NOT_YET_VALID);
      }
      if (result.isRevoked()) {
         invalidReasons.add(REVOKED);
      }
      if (result.isCantCheckRevoked()) {
         invalidReasons.add(CANT_CHECK_REVOKED);
      }
      if (result.isWeakCrypto()) {
         invalidReasons.add(WEAK_CRYPTO);
      }
      // OTHER is added only when no specific flag matched, so the returned list is never empty.
      if (invalidReasons.isEmpty()) {
         invalidReasons.add(OTHER);
      }
      return invalidReasons;
   }

   /**
    * Follows the same check order as the public overload, so both sources produce lists in the
    * same order for the same flags.
    */
   private static List<String> getInvalidReasons(InvalidCertificateException iCE) {
      List<String> invalidReasons = new ArrayList<>();

      if (iCE.isExpired()) {
         invalidReasons.add(EXPIRED);
      }
      if (iCE.isInvalidUsage()) {
         invalidReasons.add(INVALID_USAGE);
      }
      if (iCE.isNameMismatch()) {
         invalidReasons.add(NAME_MISMATCH);
      }
      if (iCE.isNotTrusted()) {
         invalidReasons.add(NOT_TRUSTED);
      }
      if (iCE.isNotYetValid()) {
         invalidReasons.add(NOT_YET_VALID);
      }
      if (iCE.isRevoked()) {
         invalidReasons.add(REVOKED);
      }
      if (iCE.cantCheckRevoked()) {
         invalidReasons.add(CANT_CHECK_REVOKED);
      }
      if (iCE.isWeakCrypto()) {
         invalidReasons.add(WEAK_CRYPTO);
      }
      if (invalidReasons.isEmpty()) {
         invalidReasons.add(OTHER);
      }
      return invalidReasons;
   }

   /**
    * Sets the certificate field to the string SslUtils.generateThumbprint returns for its default
    * algorithm and labels the encoding; an encoding failure propagates to
    * translateCertificateException.
    */
   private static void extractPEMCertificate(CertificateData certData, X509Certificate certificate)
         throws CertificateEncodingException {
      Thumbprint tp = SslUtils.generateThumbprint(certificate);
      certData.setCertificate(tp.getThumbprint());
      certData.setCertificateEncoding(DER_BASE64_PEM);
   }
}
