/*
 * Groups the enums that the certificate endpoints use: thumbprint algorithms, a certificate
 * encoding type that maps to and from a stored string, and certificate usages. Each usage binds a
 * friendly name to a store name, a self-signed allowance, a preferred name and the extended key
 * usages expected of it. The @ApiEnum texts document each constant in the API.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.sharedcredman.certhandler.CertificateHandler;

import java.util.Arrays;
import java.util.Optional;

public interface CertificateEnums {

    enum SSLThumbprintAlgorithm {
        @ApiEnum("SHA-1 hashing algorithm.")
        SHA_1,
        @ApiEnum("SHA-256 hashing algorithm.")
        SHA_256,
        @ApiEnum("SHA-384 hashing algorithm.")
        SHA_384,
    }

    /**
     * Each constant carries the stored string it stands for, and that string can differ from the
     * constant name; for example, PEM is stored as DER_BASE64_PEM.
     */
    enum CertificateType {
        @ApiEnum("PEM encoded certificate type")
        PEM("DER_BASE64_PEM"),
        @ApiEnum("Unknown certificate type")
        UNKNOWN("UNKNOWN");

        private final String typeValue;

        CertificateType(final String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Get the matching enum value, or UNKNOWN if none matches.
         *
         * @param value Value to match.
         * @return Matching enum.
         */
        public static CertificateType getValueOf(final String value) {
            // The match is made on typeValue, not on the constant name, so
            // getValueOf("DER_BASE64_PEM") gives PEM. getValueOf("PEM"), null or any other string
            // finds no match, because equals on a non-null typeValue returns false, and the method
            // falls back to UNKNOWN. As a result it never returns null.
            final Optional<CertificateType> retVal = Arrays.stream(CertificateType.values())
                    .filter(ct -> ct.getTypeValue()
                            .equals(value)).findFirst();
            return retVal.orElse(CertificateType.UNKNOWN);
        }
    }

    /**
     * The types of certificates supported.
     */
    enum CertificateUsage {

        /**
         * The arguments are friendly name, store, allowSelfSigned, preferred name and EKU array.
         * MACHINE is the only usage with allowSelfSigned false and the only one kept in the MY
         * store.
         */
        @ApiEnum("vdm certificates")
        MACHINE("vdm", "MY", false, "vdm", CertificateHandler.EKU_MACHINE_CERT),
        @ApiEnum("vdm.ec certificates")
        CLUSTER("vdm.ec", "Solbevo Horizon Certificates", true, "vdm.ec.new", CertificateHandler.EKU_CLUSTER_CERT),
        @ApiEnum("vdm.enc certificates")
        CLUSTER_ENCRYPTION("vdm.enc", "Solbevo Horizon Certificates", true, "vdm.enc.new", CertificateHandler.EKU_CLUSTER_ENC_CERT),
        @ApiEnum("vdm.ext certificates")
        EXTERNAL("vdm.ext", "Solbevo Horizon Certificates", true, "vdm.ext", CertificateHandler.EKU_SMART_CARD_USER_CERT),
        @ApiEnum("saml.sig certificates")
        SAML_SIGNING("saml.sig", "Solbevo Horizon Certificates", true, "saml.sig.new", CertificateHandler.EKU_SAML_SIGN_CERT),
        /**
         * SAML_ENCRYPTION and ADMIN_SAML_ENCRYPTION pass null EKUs, and ROOT passes a null
         * preferred name. Callers of getCertEKUs and getPreferredName must therefore allow for
         * null.
         */
        @ApiEnum("saml.enc certificates")
        SAML_ENCRYPTION("saml.enc", "Solbevo Horizon Certificates", true, "saml.enc.new", null),
        @ApiEnum("Trusted root CA certificates")
        ROOT("root", "Solbevo Horizon Trusted Roots", true, null, new String[]{"root"}),

        @ApiEnum("adminsaml.sig certificates")
        ADMIN_SAML_SIGNING("adminsaml.sig", "Solbevo Horizon Certificates", true, "adminsaml.sig.new", CertificateHandler.EKU_SAML_SIGN_CERT),
        @ApiEnum("adminsaml.enc certificates")
        ADMIN_SAML_ENCRYPTION("adminsaml.enc", "Solbevo Horizon Certificates", true, "adminsaml.enc.new", null);

        private final String friendlyName;
        private final String store;
        private final boolean allowSelfSigned;
        private final String preferredName;
        private final String[] certEKUs;

        CertificateUsage(final String friendlyName, final String store, final boolean allowSelfSigned, final String preferredName, final String[] certEKUs) {
            this.friendlyName = friendlyName;
            this.store = store;
            this.allowSelfSigned = allowSelfSigned;
            this.preferredName = preferredName;
            this.certEKUs = certEKUs;
        }

        public String getFriendlyName() {
            return friendlyName;
        }

        public String getStore() {
            return store;
        }

        public boolean isAllowSelfSigned() {
            return allowSelfSigned;
        }

        public String getPreferredName() {
            return preferredName;
        }

        /**
         * This returns the enum's own array rather than a copy, so a caller that writes into it
         * changes the value every later caller sees.
         */
        public String[] getCertEKUs() {
            return certEKUs;
        }
    }
}
