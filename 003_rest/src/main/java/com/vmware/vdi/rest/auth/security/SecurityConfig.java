/*
 * Configures Spring Security for the REST service as a stateless chain in which every request must
 * be authenticated, plus a list of endpoints that bypass the chain entirely. HTTP Basic and CSRF
 * protection are turned off. A FilterConfigurer built from TokenService and LocaleMessageHelper
 * adds the project's own filters, and TokenAuthenticationEntryPoint answers requests that remain
 * unauthenticated.
 */
package com.vmware.vdi.rest.auth.security;

import com.vmware.vdi.rest.auth.service.TokenService;
import com.vmware.vdi.rest.common.helper.LocaleMessageHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
public class SecurityConfig {
    private final TokenService tokenService;
    private final LocaleMessageHelper localeMessageHelper;

    @Autowired
    public SecurityConfig(TokenService tokenService, LocaleMessageHelper localeMessageHelper) {
        this.tokenService = tokenService;
        this.localeMessageHelper = localeMessageHelper;
    }

    /**
     * Exposes the manager Spring builds from its authentication configuration as a bean, so other
     * components can inject it.
     */
    @Bean
    public AuthenticationManager authenticationManager(AuthenticationConfiguration authenticationConfiguration) throws Exception {
        return authenticationConfiguration.getAuthenticationManager();
    }

    @Bean
    public WebSecurityCustomizer webSecurityCustomizer() throws Exception {
        // web.ignoring() removes these requests from the security chain, so neither the
        // configurer's filters nor the entry point run for them. Entries given with a method match
        // only that method: GET /login is open, but PUT /login still needs authentication. The
        // documentation and error paths match any method.
        return (web) -> web.ignoring().requestMatchers(HttpMethod.POST,"/login").requestMatchers(HttpMethod.POST,"/refresh").requestMatchers(HttpMethod.POST,"/logout")
        .requestMatchers(HttpMethod.POST,"/key-agreement").requestMatchers(HttpMethod.GET,"/config/v1/pre-logon-settings").requestMatchers(HttpMethod.GET,"/external/v1/domains")
        .requestMatchers(HttpMethod.GET,"/login")
        .requestMatchers("/v1/api-docs/**", "/configuration/**", "/swagger*/**", "/webjars/**", "/error", "/", "/csrf", "/v3/api-docs/**");
    }

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        // STATELESS stops Spring Security from creating or using an HttpSession to hold
        // authentication, so each request must authenticate itself. Any request left
        // unauthenticated goes to the entry point.
        http.httpBasic(AbstractHttpConfigurer::disable)
            .csrf(AbstractHttpConfigurer::disable)
            .sessionManagement(management -> management.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
            .exceptionHandling(httpSecurityExceptionHandlingConfigurer ->
                httpSecurityExceptionHandlingConfigurer.authenticationEntryPoint(new TokenAuthenticationEntryPoint(localeMessageHelper)))
            .authorizeHttpRequests(authorizeHttpRequestsConfigurer -> authorizeHttpRequestsConfigurer.anyRequest().authenticated())
            .apply(new FilterConfigurer(tokenService,localeMessageHelper));

        return http.build();
    }
}
