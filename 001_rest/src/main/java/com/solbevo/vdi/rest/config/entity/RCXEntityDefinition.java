/*
 * Describes how RCX servers and RCX clients are read from and written to LDAP. RCXServer maps
 * host, port, status, version and certificate thumbprints on the SERVER_PROPERTIES store, and
 * RCXClient maps client IP and thumbprints on the RCX_CLIENT store. Each holder ends in a
 * DALEntityDefinition that lists its exposed fields. Status and thumbprints are not stored in
 * their exposed form. Status goes through an enum-to-string map filled in a static block, and each
 * thumbprint list passes through CertificateThumbprintTransform, which packs each entry into one
 * '#'-joined string.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.config.model.CertificateEnums;
import com.solbevo.vdi.rest.config.model.CertificateThumbprint;
import com.solbevo.vdi.rest.config.model.RCXEnums.RCXServerStatus;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@SuppressWarnings("checkstyle:FinalClass")
public class RCXEntityDefinition {

    /**
     * Unlike the nested holders, this constructor does not throw; it only blocks construction from
     * outside the class.
     */
    private RCXEntityDefinition() {
    }

    public static class RCXServer {
        private RCXServer() {
            throw new IllegalStateException("Private constructor shouldn't be invoked");
        }

        public static final AttrDefn<String> RCX_SERVER_HOST =
                new AttrDefn<>("$host", "pae-RCXServerHost", LDAPAttrTransform.STRING, null);

        public static final AttrDefn<Integer> RCX_SERVER_PORT =
                new AttrDefn<>("$port", "pae-RCXServerPort", LDAPAttrTransform.INT, null);

        /**
         * Stored as the status name; the fourth argument passes UNKNOWN.name(), which the map
         * below pairs back to RCXServerStatus.UNKNOWN.
         */
        private static final AttrDefn<String> RCX_SERVER_STATUS_STORED =
                new AttrDefn<>("$serverStatusStored", "pae-RCXServerStatus", LDAPAttrTransform.STRING, RCXServerStatus.UNKNOWN.name());

        /**
         * UNKNOWN is given to the map transform at construction as well as being added as a
         * regular pair below.
         */
        private static final MapTransform<RCXServerStatus, String> RCX_SERVER_STATUS_TRANSFORM = new MapTransform<>(RCX_SERVER_STATUS_STORED, RCXServerStatus.UNKNOWN);
        static {
            // This block must sit after the transform's declaration and before RCX_SERVER_STATUS,
            // since static initializers run in textual order. Each add pairs a constant with its
            // exact stored text, e.g. DOWN with "DOWN".
            RCX_SERVER_STATUS_TRANSFORM.add(RCXServerStatus.UP, "UP");
            RCX_SERVER_STATUS_TRANSFORM.add(RCXServerStatus.DOWN, "DOWN");
            RCX_SERVER_STATUS_TRANSFORM.add(RCXServerStatus.UNKNOWN, "UNKNOWN");
        }

        public static final AttrDefn<RCXServerStatus> RCX_SERVER_STATUS =
                new AttrDefn<>("serverStatus", RCX_SERVER_STATUS_TRANSFORM);

        public static final AttrDefn<String> RCX_SERVER_VERSION =
                new AttrDefn<>("$serverVersion", "pae-RCXServerVersion", LDAPAttrTransform.STRING, null);

        /**
         * Raw multi-valued attribute, one '#'-joined string per thumbprint.
         */
        public static final AttrDefn<List<String>> RCX_SERVER_CERTIFICATE_THUMBPRINTS_STORED = new AttrDefn<>("$serverThumbprintsStored", new LDAPAttrDefn<>("pae-RCXServerCertificateThumbprints",
                LDAPAttrTransform.LIST, null));

        public static final AttrDefn<List<CertificateThumbprint>> RCX_SERVER_CERTIFICATE_THUMBPRINTS =
                new AttrDefn<>("$serverThumbprints", new CertificateThumbprintTransform(RCX_SERVER_CERTIFICATE_THUMBPRINTS_STORED));

        /**
         * The server entity lists the converted status and thumbprints, not their stored
         * definitions.
         */
        public static final DALEntityDefinition RCX_SERVER_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
                RCX_SERVER_HOST, RCX_SERVER_PORT, RCX_SERVER_CERTIFICATE_THUMBPRINTS, RCX_SERVER_STATUS, RCX_SERVER_VERSION);

    }

    public static class RCXClient {
        private RCXClient() {
            throw new IllegalStateException("Private constructor shouldn't be invoked");
        }

        public static final AttrDefn<String> RCX_CLIENT_NAME =
                new AttrDefn<>("$cn", "cn", LDAPAttrTransform.STRING, null);

        public static final AttrDefn<String> RCX_CLIENT_IP =
                new AttrDefn<>("$clientIP", "pae-RCXClientIP", LDAPAttrTransform.STRING, null);

        /**
         * Client thumbprints share the same packed format but live in pae-SSLTrustAnchor.
         */
        public static final AttrDefn<List<String>> RCX_CLIENT_CERTIFICATE_THUMBPRINTS_STORED =
                new AttrDefn<>("$thumbprintsStored", new LDAPAttrDefn<>("pae-SSLTrustAnchor",
                LDAPAttrTransform.LIST, null));

        public static final AttrDefn<List<CertificateThumbprint>> RCX_CLIENT_CERTIFICATE_THUMBPRINTS =
                new AttrDefn<>("$thumbprints", new CertificateThumbprintTransform(RCX_CLIENT_CERTIFICATE_THUMBPRINTS_STORED));

        /**
         * The client entity exposes only the IP and the converted thumbprints.
         */
        public static final DALEntityDefinition RCX_CLIENT_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.RCX_CLIENT,
                RCX_CLIENT_IP, RCX_CLIENT_CERTIFICATE_THUMBPRINTS);
    }

    private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>("$objectguid", "objectGUID",
            LDAPAttrTransform.BYTE_ARRAY, null);

    /**
     * Server and client definitions can refer to the entry id under the $refId key through this
     * GUID transform.
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("$refId", new ObjectGuidTransform(STORED_OBJECT_GUID));

    // Stores each thumbprint as "<thumbprint>#<algorithm>"
    private static class CertificateThumbprintTransform extends AbstractSingleAttrTransform<List<CertificateThumbprint>, List<String>> {

        /**
         * String.split treats this as a regex, but '#' has no special meaning there, so it splits
         * on the literal character.
         */
        public static final String DELIMITER = "#";

        public CertificateThumbprintTransform(AttrDefn<List<String>> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected List<String> update(List<CertificateThumbprint> newValue, List<String> storedValue) {
            // The stored list is ignored and fully replaced. Null entries are dropped, and
            // newValue itself must not be null because stream() is called on it.
            return newValue.stream().filter(Objects::nonNull).map(CertificateThumbprintTransform::updateUtil).collect(Collectors.toList());
        }

        @Override
        protected List<CertificateThumbprint> get(List<String> storedValue) {
            // A missing attribute reads as an empty list rather than null.
            if (storedValue == null) {
                return Collections.emptyList();
            }
            // Entries keep their order, and each malformed entry becomes a null element instead of
            // being skipped.
            return storedValue.stream().map(CertificateThumbprintTransform::getUtil).collect(Collectors.toList());
        }

        private static String updateUtil(CertificateThumbprint value) {
            var sslCertThumbprint = value.getSslCertThumbprint();
            // The algorithm must not be null. The round trip only holds while toString returns the
            // constant name that valueOf in getUtil expects.
            var sslCertThumbprintAlgorithm = value.getSslCertThumbprintAlgorithm().toString();
            var result = new StringBuilder();
            result.append(sslCertThumbprint).append(DELIMITER).append(sslCertThumbprintAlgorithm);
            return result.toString();
        }

        private static CertificateThumbprint getUtil(String value) {
            // split drops trailing empty parts, so "ab12#" yields one part and "ab12#X#Y" yields
            // three; both are rejected below.
            String[] split = value.split(DELIMITER);
            // Exactly one '#' with text on both sides is required, e.g. "ab12#X" splits into
            // "ab12" and "X".
            if (split.length == 2) {
                CertificateThumbprint certThumbprint = new CertificateThumbprint();
                String sslCertThumbprint = split[0];
                String sslCertThumbprintAlgorithm = split[1];
                certThumbprint.setSslCertThumbprint(sslCertThumbprint);
                // valueOf throws IllegalArgumentException if the stored algorithm text does not
                // match a constant name.
                certThumbprint.setSslCertThumbprintAlgorithm(CertificateEnums.SSLThumbprintAlgorithm.valueOf(sslCertThumbprintAlgorithm));
                return certThumbprint;
            }
            // Wrong part count gives null here, which get passes through into the returned list.
            return null;
        }
    }
}
