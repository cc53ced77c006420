package com.solbevo.vdi.rest.auth.security;

import com.solbevo.vdi.rest.auth.service.TokenService;
import com.solbevo.vdi.rest.common.helper.LocaleMessageHelper;

import org.springframework.security.config.annotation.SecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * The FilterConfigurer class configures the security filter chain by adding a custom TokenAuthenticationFilter
 * before the UsernamePasswordAuthenticationFilter.
 */
public class FilterConfigurer extends SecurityConfigurerAdapter<DefaultSecurityFilterChain, HttpSecurity> {

    /**
     * Shared by every filter this configurer creates, so the filter keeps no token state of its
     * own.
     */
    private final TokenService tokenService;

    private final LocaleMessageHelper localeMessageHelper;

    /**
     * Constructs a FilterConfigurer with the specified dependencies.
     *
     * @param tokenService      Service for handling JWT token operations.
     * @param localeMessageHelper Helper for managing locale-specific messages.
     */
    public FilterConfigurer(TokenService tokenService, LocaleMessageHelper localeMessageHelper) {
        this.tokenService = tokenService;
        this.localeMessageHelper = localeMessageHelper;
    }

    /**
     * Configures the HttpSecurity with the custom TokenAuthenticationFilter.
     *
     * @param http The HttpSecurity to be configured.
     * @throws Exception If any configuration exception occurs.
     */
    @Override
    public void configure(HttpSecurity http) throws Exception {
        // A new filter per configure call; it runs ahead of form login so token authentication is
        // settled first.
        TokenAuthenticationFilter tokenAuthenticationFilter = new TokenAuthenticationFilter(tokenService, localeMessageHelper);
        http.addFilterBefore(tokenAuthenticationFilter, UsernamePasswordAuthenticationFilter.class);
    }
}
