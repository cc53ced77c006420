/*
 * Sets up Spring Security for the REST service in two parts. A WebSecurityCustomizer takes a fixed
 * set of login, key-agreement, pre-logon and API-docs paths out of security filtering. A
 * SecurityFilterChain requires authentication on every other request. The chain is stateless and
 * has HTTP Basic and CSRF turned off. It puts a TokenAuthenticationFilter ahead of
 * UsernamePasswordAuthenticationFilter, and both that filter and the entry point are built from
 * the two injected helpers.
 */
package com.solbevo.vdi.rest.auth.security;

import com.solbevo.vdi.rest.auth.service.TokenService;
import com.solbevo.vdi.rest.common.helper.LocaleMessageHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.annotation.web.configurers.AuthorizeHttpRequestsConfigurer;
import org.springframework.security.config.annotation.web.configurers.ExceptionHandlingConfigurer;
import org.springframework.security.config.annotation.web.configurers.SessionManagementConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * The SecurityConfig class to configure HTTP Security. Any new WebSecurity
 * configuration should go here. This will have STATELESS, RESTFUL service
 * redirections.
 */
@Configuration
public class SecurityConfig {
	/**
	 * Passed once to the TokenAuthenticationFilter built in filterChain.
	 */
	private final TokenService tokenService;
	/**
	 * Shared by the filter and the entry point that filterChain builds.
	 */
	private final LocaleMessageHelper localeMessageHelper;

	@Autowired
	public SecurityConfig(final TokenService tokenService, final LocaleMessageHelper localeMessageHelper) {
		this.tokenService = tokenService;
		this.localeMessageHelper = localeMessageHelper;
	}

	/**
	 * Exposes the AuthenticationManager that Spring builds from AuthenticationConfiguration, so
	 * other beans can inject it.
	 */
	@Bean
	public AuthenticationManager authenticationManager(final AuthenticationConfiguration authenticationConfiguration) throws Exception {
		return authenticationConfiguration.getAuthenticationManager();
	}

	@Bean
	public WebSecurityCustomizer webSecurityCustomizer() throws Exception {
		// Requests matching these paths skip the security filter chain entirely, so neither the
		// token filter nor the authenticated() rule applies to them. The HTTP method matters: only
		// the listed methods are exempt, while the last matcher has no method and covers every
		// method on its paths.
		return (web) -> web.ignoring()
				.requestMatchers(HttpMethod.POST, "/login")
				.requestMatchers(HttpMethod.POST, "/refresh")
				.requestMatchers(HttpMethod.POST, "/logout")
				.requestMatchers(HttpMethod.POST, "/key-agreement")
				.requestMatchers(HttpMethod.GET, "/config/v1/pre-logon-settings")
				.requestMatchers(HttpMethod.GET, "/config/v2/pre-logon-settings")
				.requestMatchers(HttpMethod.GET, "/external/v1/domains")
				.requestMatchers(HttpMethod.GET, "/login")
				.requestMatchers(HttpMethod.POST, "/auth/saml/login")
				.requestMatchers("/v1/api-docs/**", "/configuration/**", "/swagger*/**", "/webjars/**", "/error", "/", "/csrf", "/v3/api-docs/**");
	}

	/**
	 * Entry point for authenticating web requests
	 */
	@Bean
	public SecurityFilterChain filterChain(final HttpSecurity http) throws Exception {
		// Sessions are STATELESS and Basic and CSRF are off, so each request must carry its own
		// credentials. The entry point answers requests that fail authentication.
		http.httpBasic(AbstractHttpConfigurer::disable)
				.csrf(AbstractHttpConfigurer::disable)
				.sessionManagement(management -> {
					management.sessionCreationPolicy(SessionCreationPolicy.STATELESS);
				})
				.exceptionHandling(handling -> {
					handling.authenticationEntryPoint(new TokenAuthenticationEntryPoint(localeMessageHelper));
				})
				.authorizeHttpRequests(requests -> {requests.anyRequest().authenticated();} )
				.addFilterBefore(new TokenAuthenticationFilter(tokenService, localeMessageHelper), UsernamePasswordAuthenticationFilter.class);
		return http.build();
	}
}
