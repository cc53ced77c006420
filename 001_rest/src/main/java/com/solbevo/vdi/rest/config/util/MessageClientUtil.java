/*
 * Builds and parses message client identifiers, and checks a PEM client certificate before it is
 * accepted for a client. validateClientCertificate decodes the PEM, applies date and signature
 * checks to self-signed certificates or the CertificateHealth validity result to the rest, then
 * calls validateSubject and returns getSHA256Thumbprint. Each failure is raised as a
 * BadPayloadException with its own message key, and most are logged first.
 */
package com.solbevo.vdi.rest.config.util;

import com.google.common.base.Splitter;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.messagesecurity.swiftmq.CertificateUtils;
import com.solbevo.vdi.orchestratorj.keyvault.CertificateValidationResults;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.config.model.CertificateEnums;
import com.solbevo.vdi.rest.config.model.MessageClientType;
import com.solbevo.vdi.servercommon.certificate.CertificateHealth;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

public class MessageClientUtil {
    private static final Logger LOGGER = Logger.getLogger(MessageClientUtil.class);

    /**
     * Must match the literal start of MESSAGE_CLIENT_ID_FORMAT, because getCnFromMessageClientId
     * strips exactly this many characters.
     */
    private static final String MESSAGE_CLIENT_ID_PREFIX = "MessageClient/";
    private static final String CLIENT_TYPE_CLIENT_UUID_SPLITTER = "-";

    /*
     * This is the format string for the MessageClientId. It uses only attributes of the Message Client object
     * CLIENT_UUID and CLIENT_TYPE.
     */
    private static final String MESSAGE_CLIENT_ID_FORMAT = "MessageClient/${clientType}-${clientUuid}";

    private MessageClientUtil() {}

    /**
     * The UUID is parsed only to reject malformed values; the caller's string, not a reformatted
     * one, is what goes into the id.
     */
    public static String getMessageClientId(final String clientUuid, final MessageClientType clientType) {
        try {
            UUID.fromString(clientUuid);
        } catch (IllegalArgumentException e) {
            throw new BadPayloadException("config.client_uuid.invalid.error", new Object[] { clientUuid });
        }
        // Example: type T and UUID u produce "MessageClient/T-u", using clientType's toString.
        return MESSAGE_CLIENT_ID_FORMAT.replace("${clientUuid}", clientUuid).replace("${clientType}", clientType.toString());

    }

    public static String getCnFromMessageClientId(final String id) {
        if (!id.startsWith(MESSAGE_CLIENT_ID_PREFIX)) {
            throw new BadPayloadException("config.client_type.invalid.error", new Object[] { id });
        }

        // Example: "MessageClient/T-ABC" becomes "t-abc", the whole remainder lower-cased.
        return id.substring(MESSAGE_CLIENT_ID_PREFIX.length()).toLowerCase();
    }

    /**
     * Validate the PEM certificate.
     *
     * @param pemCertificateString
     * @param clientType
     * @param clientUuid
     * @return SHA-256 fingerprint of the certificate
     */
    public static String validateClientCertificate(String pemCertificateString, String clientType, String clientUuid) {
        X509Certificate clientCertificate;
        try {
            // A CertificateException means the bytes are not a valid certificate, while an
            // IllegalArgumentException means the Base64 decoding failed, so each gets a different
            // message key.
            clientCertificate = Utility.convertBase64PemToX509Certificate(pemCertificateString);
        } catch (CertificateException e) {
            LOGGER.error("Cannot construct x509 certificate: {}", e.getMessage());
            throw new BadPayloadException("config.pem_certificate.invalid.error", null);
        } catch (IllegalArgumentException ie) {
            LOGGER.error("Cannot decode Base64 PEM certificate string: {}", ie.getMessage());
            throw new BadPayloadException("config.pem_certificate.encode.error", null);
        }
        X509Certificate[] certificates = new X509Certificate[1];
        certificates[0] = clientCertificate;
        CertificateHealth ch = new CertificateHealth(certificates, null, WinAuthUtils.getNetBIOSComputerName(), 30L);
        CertificateValidationResults results = ch.getValidationResults();
        // Self-signed certificates are not judged by the general validity result; they must be
        // inside their validity dates and carry a signature made with their own public key.
        if (results.isSelfSigned()) {
            if (results.isExpired()) {
                LOGGER.error("Invalid Client certificate:Self signed Certificate is expired");
                throw new BadPayloadException("config.pem_certificate.expiry.error", null);
            } else if (results.isNotYetValid()) {
                LOGGER.error("Invalid Client certificate:Self signed Certificate is not yet valid");
                throw new BadPayloadException("config.pem_certificate.not.yet.valid.error", null);
            } else {
                // Verify public key
                try {
                    // verify throws if the signature does not match the embedded public key, and
                    // any exception from it is reported as an invalid certificate.
                    clientCertificate.verify(clientCertificate.getPublicKey());
                } catch (Exception e) {
                    LOGGER.error("Certificate verification failed: {}", e.getMessage());
                    throw new BadPayloadException("config.pem_certificate.invalid.error", null);
                }
            }
        } else if (!results.isValid()) {
            // Certificates that are not self-signed must pass CertificateHealth validation, and
            // its reason text is passed into the error.
            String invalidReason = ch.getCertInvalidReason();
            LOGGER.error("Invalid Client Certificate : {}", invalidReason);
            throw new BadPayloadException("config.pem_certificate.ca-signed.validation.error", new Object[] { invalidReason });
        }

        // The subject is checked only after the certificate itself has passed, and the thumbprint
        // is computed only after both checks.
        validateSubject(clientCertificate, clientType.toLowerCase(), clientUuid);
        return getSHA256Thumbprint(clientCertificate);
    }

    /**
     * Validate Subject of the X509Certificate
     *
     * @param certificate
     * @param clientType
     * @param clientUuid
     */
    private static void validateSubject(X509Certificate certificate, String clientType, String clientUuid) {
        // Validate the Subject
        String subjectFromCertificate = certificate.getSubjectDN().getName();
        // The subject DN is reduced to an id by CertificateUtils and compared case-insensitively
        // with "type/uuid".
        String subject = CertificateUtils.subjectToId(subjectFromCertificate);
        String expectedSubject = String.format("%s/%s", clientType, clientUuid);
        if (!expectedSubject.equalsIgnoreCase(subject)) {
            throw new BadPayloadException("config.pem_certificate.subject.invalid.error", new Object[] { subject, expectedSubject });
        }
    }

    /**
     * Generates the SHA-256 thumbprint for the specified certificate.
     *
     * @param certificate X509 certificate
     * @return SHA-256 certificate thumbprint
     */
    private static String getSHA256Thumbprint(X509Certificate certificate) {
        try {
            // The hash covers the DER encoding, giving 64 hex characters that the loop splits into
            // 32 pairs.
            String sha256Hex = DigestUtils.sha256Hex(certificate.getEncoded());
            // Capacity of 33 for a 64-character hex string, which is enough for all 32 pairs.
            List<String> list = new ArrayList<>(sha256Hex.length() / 2 + 1);
            for (String token : Splitter.fixedLength(2).split(sha256Hex)) {
                list.add(token);
            }
            String sha256Thumbprint = String.join(":", list);
            // Example result: "ab:cd:...:ef#SHA_256", lower-case hex pairs followed by the enum
            // constant's name.
            return String.format("%s#%s", sha256Thumbprint.toLowerCase(),
                    CertificateEnums.SSLThumbprintAlgorithm.SHA_256.name());
        } catch (CertificateEncodingException e) {
            throw new BadPayloadException("config.pem_certificate.encode.error", null);
        }
    }
}
