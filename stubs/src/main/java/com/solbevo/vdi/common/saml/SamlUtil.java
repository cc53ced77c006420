/*
 * Stand-in for the host's SAML helpers: reads identity provider metadata (OpenSAML), keeps the
 * static metadata of authenticators by entity id, and checks an authenticator: its metadata (static,
 * or fetched from its URL) must describe a SAML 2 identity provider, with an artifact resolution
 * service when one is required, and one of its certificates must match the given thumbprint.
 */
package com.solbevo.vdi.common.saml;

import com.solbevo.vdi.commonutils.Thumbprint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.time.Duration;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.shibboleth.utilities.java.support.xml.BasicParserPool;

import org.opensaml.core.config.InitializationService;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.config.XMLObjectProviderRegistrySupport;
import org.opensaml.saml.common.xml.SAMLConstants;
import org.opensaml.saml.saml2.metadata.EntitiesDescriptor;
import org.opensaml.saml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml.saml2.metadata.IDPSSODescriptor;
import org.opensaml.saml.saml2.metadata.KeyDescriptor;
import org.opensaml.xmlsec.signature.X509Certificate;
import org.opensaml.xmlsec.signature.X509Data;
import org.w3c.dom.Element;

public final class SamlUtil {

    private static final Map<String, XMLObject> STATIC_METADATA = new ConcurrentHashMap<>();
    private static BasicParserPool parserPool;

    private SamlUtil() {
    }

    /** The browser id and the client address together, or null without a browser id. */
    public static String getAdminSamlBindingId(String browserId, String clientIp) {
        return browserId == null ? null : browserId + "|" + clientIp;
    }

    public static XMLObject unmarshallFromString(String xml) throws Exception {
        if (xml == null) {
            throw new UnsupportedEncodingException("no metadata");
        }
        return unmarshall(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static synchronized XMLObject unmarshall(InputStream in) throws Exception {
        if (parserPool == null) {
            InitializationService.initialize();
            BasicParserPool pool = new BasicParserPool();
            pool.setNamespaceAware(true);
            pool.initialize();
            parserPool = pool;
        }
        Element root = parserPool.parse(in).getDocumentElement();
        return XMLObjectProviderRegistrySupport.getUnmarshallerFactory().getUnmarshaller(root).unmarshall(root);
    }

    /** The entity descriptor, or the first one of a list of them. */
    public static EntityDescriptor getEntityDescriptor(XMLObject metadata) {
        if (metadata instanceof EntityDescriptor descriptor) {
            return descriptor;
        }
        if (metadata instanceof EntitiesDescriptor list && !list.getEntityDescriptors().isEmpty()) {
            return list.getEntityDescriptors().get(0);
        }
        throw new IllegalArgumentException("the metadata holds no entity descriptor");
    }

    public static boolean isUrlInStaticMetadataCache(String entityId) {
        return STATIC_METADATA.containsKey(entityId);
    }

    public static void setStaticMetadataCache(String entityId, XMLObject metadata) {
        STATIC_METADATA.put(entityId, metadata);
    }

    public static void removeStaticMetadataCache(String entityId) {
        STATIC_METADATA.remove(entityId);
    }

    public static void validateAuthenticator(String metadataUrl, Integer timeoutMs, Boolean requireArtifactResolution,
            Thumbprint thumbprint) throws Exception {
        XMLObject metadata = STATIC_METADATA.get(metadataUrl);
        if (metadata == null) {
            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofMillis(timeoutMs == null || timeoutMs <= 0 ? 30000 : timeoutMs)).build();
            HttpResponse<InputStream> response = client.send(HttpRequest.newBuilder(URI.create(metadataUrl)).GET().build(),
                    HttpResponse.BodyHandlers.ofInputStream());
            metadata = unmarshall(response.body());
        }
        IDPSSODescriptor idp = getEntityDescriptor(metadata).getIDPSSODescriptor(SAMLConstants.SAML20P_NS);
        if (idp == null) {
            throw new IllegalArgumentException("the metadata describes no SAML 2 identity provider");
        }
        if (Boolean.TRUE.equals(requireArtifactResolution) && idp.getArtifactResolutionServices().isEmpty()) {
            throw new IllegalArgumentException("the identity provider has no artifact resolution service");
        }
        if (thumbprint != null && !hasCertificate(idp, thumbprint)) {
            throw new CertificateException("no certificate of the identity provider matches the thumbprint");
        }
    }

    private static boolean hasCertificate(IDPSSODescriptor idp, Thumbprint thumbprint) throws Exception {
        String wanted = thumbprint.getThumbprint().replaceAll("[^0-9A-Fa-f]", "");
        for (KeyDescriptor key : idp.getKeyDescriptors()) {
            if (key.getKeyInfo() == null) {
                continue;
            }
            for (X509Data data : key.getKeyInfo().getX509Datas()) {
                for (X509Certificate certificate : data.getX509Certificates()) {
                    byte[] der = Base64.getMimeDecoder().decode(certificate.getValue());
                    byte[] digest = MessageDigest.getInstance(thumbprint.getAlgorithm().digest).digest(der);
                    if (HexFormat.of().formatHex(digest).equalsIgnoreCase(wanted)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
