/*
 * Lists the key-agreement schemes a client and server can name during key derivation. Each scheme
 * carries its wire name, which matches its @JsonProperty text, and a flag marking the two
 * elliptic-curve variants.
 */
package com.solbevo.vdi.rest.auth.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface AuthEnums {

    enum EncryptionScheme {

        @JsonProperty("SCHEME-AES1")
        @ApiEnum("Diffie Hellman algo used by low power clients.")
        SCHEME_AES1("SCHEME-AES1", false),

        @JsonProperty("SCHEME-AES2")
        @ApiEnum("Diffie Hellman algo used by high power clients.")
        SCHEME_AES2("SCHEME-AES2", false),

        @JsonProperty("SCHEME-EC-AES1")
        @ApiEnum("Elliptic-curve Diffie Hellman algo used by low power clients.")
        SCHEME_EC_AES1("SCHEME-EC-AES1", true),

        @JsonProperty("SCHEME-EC-AES2")
        @ApiEnum("Elliptic-curve Diffie Hellman algo used by high power clients.")
        SCHEME_EC_AES2("SCHEME-EC-AES2", true);


        private final String schemeType;

        /**
         * True only for SCHEME_EC_AES1 and SCHEME_EC_AES2.
         */
        private final boolean isECDH;

        private EncryptionScheme(String schemeType, boolean isECDH) {
            this.schemeType = schemeType;
            this.isECDH = isECDH;
        }

        public String getSchemeType() {
            return schemeType;
        }

        public boolean isECDH() {
            return isECDH;
        }

        /**
         * Compares wire names ignoring case, so "scheme-aes2" resolves to SCHEME_AES2. An unknown
         * or null name matches nothing and yields null rather than an exception, so callers must
         * check the result.
         */
        public static EncryptionScheme getValueOf(String schemeName) {
            return Arrays.stream(values())
                    .filter(scheme -> scheme.getSchemeType().equalsIgnoreCase(schemeName))
                    .findFirst()
                    .orElse(null);
        }

    }

}
