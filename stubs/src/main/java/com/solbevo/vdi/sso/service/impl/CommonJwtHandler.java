/*
 * Stand-in for the host's JWT handler: signs tokens (RS256) with the current key pair of the
 * configuration's store, the key id in the header and this server as issuer, and checks them
 * against the current or previous key, allowing the configured clock difference.
 */
package com.solbevo.vdi.sso.service.impl;

import com.solbevo.vdi.sso.service.JwtHandler;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.LocatorAdapter;
import io.jsonwebtoken.ProtectedHeader;

import java.security.Key;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonJwtHandler implements JwtHandler {

    private final String issuer;
    private final CommonJwtConfig config;

    public CommonJwtHandler(String issuer, CommonJwtConfig config) {
        this.issuer = issuer;
        this.config = config;
    }

    KeyPairStore store() {
        return KeyPairStore.get(config.getKeyVaultName());
    }

    @Override
    public String generateToken(Map<String, Object> claims, int validityInMin) {
        KeyPairStore.Key key = store().current();
        long now = System.currentTimeMillis();
        return Jwts.builder()
                .header().keyId(key.id()).and()
                .claims(claims)
                .issuer(issuer)
                .issuedAt(new Date(now))
                .expiration(new Date(now + validityInMin * 60_000L))
                .signWith(key.pair().getPrivate(), Jwts.SIG.RS256)
                .compact();
    }

    @Override
    public List<X509Certificate> getAllCertificates() throws KeyPairNativeStorageException {
        return store().keys().stream().map(KeyPairStore.Key::certificate).toList();
    }

    public Set<String> getAllBase64EncodedCertificates() throws KeyPairNativeStorageException, CertificateEncodingException {
        Set<String> encoded = new LinkedHashSet<>();
        for (X509Certificate certificate : getAllCertificates()) {
            encoded.add(Base64.getEncoder().encodeToString(certificate.getEncoded()));
        }
        return encoded;
    }

    @Override
    public Map<String, Object> parseAndValidateToken(String token) {
        Claims claims = Jwts.parser()
                .keyLocator(new LocatorAdapter<Key>() {
                    @Override
                    protected Key locate(ProtectedHeader header) {
                        return store().keys().stream().filter(k -> k.id().equals(header.getKeyId())).findFirst()
                                .map(k -> (Key) k.pair().getPublic()).orElse(null);
                    }
                })
                .clockSkewSeconds(config.getClockSkewSeconds())
                .requireIssuer(issuer)
                .build()
                .parseSignedClaims(token)
                .getPayload();
        return new HashMap<>(claims);
    }
}
