/*
 * Registers a single Spring bean: a CommonJwtConfig for REST auth, built from five fixed names and
 * a clock skew of 60 seconds.
 */
package com.solbevo.vdi.rest.common.config;

import com.solbevo.vdi.sso.service.impl.CommonJwtConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Infra Spring configuration class.
 */
@Configuration
public class JwtConfiguration {

    private static final String PUBLIC_KEY_ATTR = "pae-RestAuthJwtSsoPK";
    private static final String KEY_VAULT_NAME = "Broker-RESTAuth";
    private static final String KEY_VAULT_FRIENDLY_NAME = "RestAuth-key-pair-store";
    private static final String KEY_REFRESH_CONFIG_ATTR = "pae-RestAuthConfig";
    private static final String KEY_REFRESH_CONFIG_PREFIX = "restauth";

    /**
     * Creates the JWT configuration for REST auth from static values.
     */
    @Bean
    public CommonJwtConfig getCommonJwtConfig() {
        // The five names are passed by position and are all strings, so swapping two of them still
        // compiles.
        CommonJwtConfig config = new CommonJwtConfig(KEY_VAULT_NAME, KEY_VAULT_FRIENDLY_NAME, PUBLIC_KEY_ATTR,
                KEY_REFRESH_CONFIG_ATTR, KEY_REFRESH_CONFIG_PREFIX);
        // Set after construction, because the constructor takes only the names.
        config.setClockSkewSeconds(60);
        return config;
    }
}
