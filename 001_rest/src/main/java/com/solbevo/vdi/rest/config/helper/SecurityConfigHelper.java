/*
 * Assembles a read-only snapshot of TLS security settings for the Connection Server, the secure
 * gateway and certificate properties. Connection Server values come live from SslUtils, split by
 * client and server role. Gateway values come from the SG health record stored under this
 * machine's NetBIOS name. Key length and validity come from the certificate-properties store. The
 * two object stores are resolved once in the constructor and only read afterwards, and
 * getSecurityConfig builds the three parts in that order.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.commonutils.NamedGroup;
import com.solbevo.vdi.commonutils.SignatureScheme;
import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.SecurityConfigInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Object store based implementation for read operations on {@link SecurityConfigInfo}.
 */
@Component
public class SecurityConfigHelper {

    private static final Logger LOGGER = Logger.getLogger(SecurityConfigHelper.class);
    /**
     * Store of gateway health records, read by the upper-case NetBIOS name in
     * getSGClientAndServerProperties. It is the source of every gateway TLS field.
     */
    private final DALObjectStore sgHealthStore;
    /**
     * Store holding the certificate key length and validity, read with a null id.
     */
    private final DALObjectStore certPropertiesStore;
    /**
     * Used both as the trace log message and as the message of the rethrown exception.
     */
    private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the Connection Server";

    @Autowired
    public SecurityConfigHelper(DefaultDALContext defaultDALContext) {
        // Both store handles are derived from the DAL context once, at construction. They are the
        // only state the helper keeps between calls.
        this.sgHealthStore = ConnectionServerEntityDefinition.SG_HEALTH_DEFN.getObjectStore(defaultDALContext);
        this.certPropertiesStore = ConnectionServerEntityDefinition.CERTIFICATE_PROPERTIES_ENTITY
                .getObjectStore(defaultDALContext);
    }

    /**
     * Gets the security configuration in Connection Server and Gateway.
     * 
     * @return {@link SecurityConfigInfo}.
     */
    public SecurityConfigInfo getSecurityConfig() {
        SecurityConfigInfo info = new SecurityConfigInfo();
        info.setConnectionServerSecurityConfig(getCSSecurityConfig());
        // The gateway lookup runs before the certificate read. If it throws ObjectNotFound,
        // getSecurityConfig throws as well and no partial result is returned.
        info.setSecureGatewaySecurityConfig(getSGSecurityConfig());
        info.setCertificateProperties(getCertificateProperties());
        return info;
    }

    private SecurityConfigInfo.CertificateProperties getCertificateProperties() {
        SecurityConfigInfo.CertificateProperties certificateProperties = new SecurityConfigInfo.CertificateProperties();
        // Fetches with a null object id and copies KEY_LENGTH and VALIDITY unchanged into the
        // result.
        DALObjectStore.DALPartialObject po = this.certPropertiesStore.get(null);
        certificateProperties.setKeyLength(po.get(ConnectionServerEntityDefinition.KEY_LENGTH));
        certificateProperties.setValidity(po.get(ConnectionServerEntityDefinition.VALIDITY));
        return certificateProperties;
    }

    private SecurityConfigInfo.SecurityConfiguration getCSSecurityConfig() {
        SecurityConfigInfo.SecurityConfiguration connectionServerSecurityConfig = new SecurityConfigInfo.SecurityConfiguration();
        connectionServerSecurityConfig.setClientProperties(getCSClientProperties());
        connectionServerSecurityConfig.setServerProperties(getCSServerProperties());
        return connectionServerSecurityConfig;
    }

    private SecurityConfigInfo.SecurityConfiguration getSGSecurityConfig() {
        SecurityConfigInfo.SecurityConfiguration securityServerSecurityConfig = new SecurityConfigInfo.SecurityConfiguration();
        SecurityConfigInfo.SecurityConfiguration.ClientProperties sgClientSecurityConfig = new SecurityConfigInfo.SecurityConfiguration.ClientProperties();
        SecurityConfigInfo.SecurityConfiguration.ServerProperties sgServerSecurityConfig = new SecurityConfigInfo.SecurityConfiguration.ServerProperties();
        getSGClientAndServerProperties(sgClientSecurityConfig, sgServerSecurityConfig);
        securityServerSecurityConfig.setClientProperties(sgClientSecurityConfig);
        securityServerSecurityConfig.setServerProperties(sgServerSecurityConfig);
        return securityServerSecurityConfig;
    }

    private SecurityConfigInfo.SecurityConfiguration.ClientProperties getCSClientProperties() {
        SecurityConfigInfo.SecurityConfiguration.ClientProperties csClientSecurityConfig = new SecurityConfigInfo.SecurityConfiguration.ClientProperties();
        // Cipher suites and signature schemes are requested for the CLIENT role. Named groups and
        // thumbprint algorithms come from calls that take no role, so they match the server side.
        // List.of wraps the returned array as an unmodifiable list and throws if any entry is
        // null.
        List<String> clientCipherSuites = List.of(SslUtils.getCipherSuites(SslUtils.sslRole.CLIENT));
        List<String> clientSignatureAlgorithms = SslUtils.getSignatureSchemes(SslUtils.sslRole.CLIENT).stream()
                .map(SignatureScheme::name)
                .collect(Collectors.toList());
        List<String> namedGroups = SslUtils.getNamedGroups().stream().map(NamedGroup::name)
                .collect(Collectors.toList());
        // Thumbprint algorithms are reported by their digest field, while signature schemes and
        // named groups use their name.
        List<String> thumbprintAlgorithms = SslUtils.getThumbprintAlgorithms().stream()
                .map(alg -> alg.digest)
                .collect(Collectors.toList());

        csClientSecurityConfig.setCipherSuites(clientCipherSuites);
        csClientSecurityConfig.setNamedGroups(namedGroups);
        csClientSecurityConfig.setSignatureAlgorithms(clientSignatureAlgorithms);
        csClientSecurityConfig.setThumbprintAlgorithms(thumbprintAlgorithms);
        return csClientSecurityConfig;
    }

    private SecurityConfigInfo.SecurityConfiguration.ServerProperties getCSServerProperties() {
        SecurityConfigInfo.SecurityConfiguration.ServerProperties csServerSecurityConfig = new SecurityConfigInfo.SecurityConfiguration.ServerProperties();
        // Same assembly as the client side, but cipher suites and signature schemes are requested
        // for the SERVER role.
        List<String> serverCipherSuites = List.of(SslUtils.getCipherSuites(SslUtils.sslRole.SERVER));
        List<String> serverSignatureAlgorithms = SslUtils.getSignatureSchemes(SslUtils.sslRole.SERVER).stream()
                .map(SignatureScheme::name)
                .collect(Collectors.toList());
        List<String> thumbprintAlgorithms = SslUtils.getThumbprintAlgorithms().stream()
                .map(alg -> alg.digest)
                .collect(Collectors.toList());
        List<String> namedGroups = SslUtils.getNamedGroups().stream().map(NamedGroup::name)
                .collect(Collectors.toList());

        csServerSecurityConfig.setCipherSuites(serverCipherSuites);
        csServerSecurityConfig.setNamedGroups(namedGroups);
        csServerSecurityConfig.setSignatureAlgorithms(serverSignatureAlgorithms);
        csServerSecurityConfig.setThumbprintAlgorithms(thumbprintAlgorithms);
        return csServerSecurityConfig;
    }

    private void getSGClientAndServerProperties(SecurityConfigInfo.SecurityConfiguration.ClientProperties sgClientSecurityConfig,
            SecurityConfigInfo.SecurityConfiguration.ServerProperties sgServerSecurityConfig) {

        // The lookup key is the local NetBIOS name in upper case, so a machine named cs01 reads
        // the record stored as CS01.
        String objectID = WinAuthUtils.getNetBIOSComputerName().toUpperCase();
        DALObjectStore.DALPartialObject sgHealthPO = null;
        // A missing record is logged at trace level with its original exception. It is then
        // replaced by a new ObjectNotFound that carries only the fixed message and propagates to
        // getSecurityConfig's caller.
        try {
            sgHealthPO = this.sgHealthStore.get(objectID);
        } catch (ObjectNotFound ex) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, ex);
            throw new ObjectNotFound(OBJECT_NOT_FOUND_ERROR_MSG);
        }

        // If the store returns null instead of throwing, both property objects stay as freshly
        // constructed.
        if (sgHealthPO != null) {
            // The generic mapping fills the client object from the record first. The explicit
            // setters below then overwrite its four list fields, so their values replace whatever
            // the mapping set.
            MappingUtils.read(sgClientSecurityConfig, ConnectionServerEntityDefinition.SG_HEALTH_DEFN, sgHealthPO);
            sgClientSecurityConfig.setSignatureAlgorithms(sgHealthPO
                    .get(ConnectionServerEntityDefinition.CLIENT_SIGNATURE_ALGORITHMS));
            sgClientSecurityConfig.setCipherSuites(sgHealthPO
                    .get(ConnectionServerEntityDefinition.CLIENT_CIPHER_SUITES));
            sgClientSecurityConfig.setThumbprintAlgorithms(sgHealthPO
                    .get(ConnectionServerEntityDefinition.THUMBPRINT_ALGORITHMS));
            sgClientSecurityConfig.setNamedGroups(sgHealthPO
                    .get(ConnectionServerEntityDefinition.NAMED_GROUPS));

            // The server object gets no generic mapping, only these four fields.
            // THUMBPRINT_ALGORITHMS and NAMED_GROUPS are the same keys used for the client, so
            // both sides report identical values for them.
            sgServerSecurityConfig.setSignatureAlgorithms(sgHealthPO
                    .get(ConnectionServerEntityDefinition.SERVER_SIGNATURE_ALGORITHMS));
            sgServerSecurityConfig.setCipherSuites(sgHealthPO
                    .get(ConnectionServerEntityDefinition.SERVER_CIPHER_SUITES));
            sgServerSecurityConfig.setThumbprintAlgorithms(sgHealthPO
                    .get(ConnectionServerEntityDefinition.THUMBPRINT_ALGORITHMS));
            sgServerSecurityConfig.setNamedGroups(sgHealthPO
                    .get(ConnectionServerEntityDefinition.NAMED_GROUPS));
        }
    }
}
