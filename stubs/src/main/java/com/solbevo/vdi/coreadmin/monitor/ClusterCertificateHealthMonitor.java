/*
 * Stand-in for the host: the health of the pod's own signing and encryption certificates (flags are 1 for true).
 */
package com.solbevo.vdi.coreadmin.monitor;

public class ClusterCertificateHealthMonitor extends Monitor {
    public static final String KIND = "cch";

    public enum TrackerAttributes {
        ATTR_POD_ID,
        ATTR_SIGNING_CERT_EXISTS, ATTR_SIGNING_CERT_VALID, ATTR_SIGNING_CERT_START, ATTR_SIGNING_CERT_END,
        ATTR_SIGNING_CERT_INVALID_REASON, ATTR_SIGNING_CERT_PEM, ATTR_SIGNING_CERT_ABOUT_TO_EXPIRE,
        ATTR_ENCRYPTION_CERT_EXISTS, ATTR_ENCRYPTION_CERT_VALID, ATTR_ENCRYPTION_CERT_START,
        ATTR_ENCRYPTION_CERT_END, ATTR_ENCRYPTION_CERT_INVALID_REASON, ATTR_ENCRYPTION_CERT_PEM,
        ATTR_ENCRYPTION_CERT_ABOUT_TO_EXPIRE,
        ATTR_SAML_SIGNING_CERT_EXISTS, ATTR_SAML_SIGNING_CERT_VALID, ATTR_SAML_SIGNING_CERT_START,
        ATTR_SAML_SIGNING_CERT_END, ATTR_SAML_SIGNING_CERT_INVALID_REASON, ATTR_SAML_SIGNING_CERT_PEM,
        ATTR_SAML_SIGNING_CERT_ABOUT_TO_EXPIRE,
        ATTR_SAML_ENCRYPTION_CERT_EXISTS, ATTR_SAML_ENCRYPTION_CERT_VALID, ATTR_SAML_ENCRYPTION_CERT_START,
        ATTR_SAML_ENCRYPTION_CERT_END, ATTR_SAML_ENCRYPTION_CERT_INVALID_REASON, ATTR_SAML_ENCRYPTION_CERT_PEM,
        ATTR_SAML_ENCRYPTION_CERT_ABOUT_TO_EXPIRE
    }

    public ClusterCertificateHealthMonitor(String clusterGuid) {
        super(KIND, clusterGuid);
    }

    public int getSigningCertExists() { return num(TrackerAttributes.ATTR_SIGNING_CERT_EXISTS); }
    public int getSigningCertValid() { return num(TrackerAttributes.ATTR_SIGNING_CERT_VALID); }
    public String getSigningCertEnd() { return str(TrackerAttributes.ATTR_SIGNING_CERT_END); }
    public int getSigningCertAboutToExpire() { return num(TrackerAttributes.ATTR_SIGNING_CERT_ABOUT_TO_EXPIRE); }
    public String getSigningCertInvalidReason() { return str(TrackerAttributes.ATTR_SIGNING_CERT_INVALID_REASON); }
    public int getEncryptionCertExists() { return num(TrackerAttributes.ATTR_ENCRYPTION_CERT_EXISTS); }
    public int getEncryptionCertValid() { return num(TrackerAttributes.ATTR_ENCRYPTION_CERT_VALID); }
    public String getEncryptionCertEnd() { return str(TrackerAttributes.ATTR_ENCRYPTION_CERT_END); }
    public int getEncryptionCertAboutToExpire() { return num(TrackerAttributes.ATTR_ENCRYPTION_CERT_ABOUT_TO_EXPIRE); }
    public String getEncryptionCertInvalidReason() { return str(TrackerAttributes.ATTR_ENCRYPTION_CERT_INVALID_REASON); }
    public int getSAMLSigningCertExists() { return num(TrackerAttributes.ATTR_SAML_SIGNING_CERT_EXISTS); }
    public int getSAMLSigningCertValid() { return num(TrackerAttributes.ATTR_SAML_SIGNING_CERT_VALID); }
    public String getSAMLSigningCertEnd() { return str(TrackerAttributes.ATTR_SAML_SIGNING_CERT_END); }
    public int getSAMLSigningCertAboutToExpire() { return num(TrackerAttributes.ATTR_SAML_SIGNING_CERT_ABOUT_TO_EXPIRE); }
    public String getSAMLSigningCertInvalidReason() { return str(TrackerAttributes.ATTR_SAML_SIGNING_CERT_INVALID_REASON); }
    public int getSAMLEncryptionCertExists() { return num(TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_EXISTS); }
    public int getSAMLEncryptionCertValid() { return num(TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_VALID); }
    public String getSAMLEncryptionCertEnd() { return str(TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_END); }
    public int getSAMLEncryptionCertAboutToExpire() { return num(TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_ABOUT_TO_EXPIRE); }
    public String getSAMLEncryptionCertInvalidReason() { return str(TrackerAttributes.ATTR_SAML_ENCRYPTION_CERT_INVALID_REASON); }
}
