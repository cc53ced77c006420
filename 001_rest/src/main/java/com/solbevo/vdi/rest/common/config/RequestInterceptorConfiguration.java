/*
 * Configures request handling for the REST paths: the injected APIThrottleInterceptor is invoked
 * for the eight module prefixes and the login, logout, refresh and key-agreement endpoints, and a
 * UrlHandlerFilter bean applies trailing-slash handling to the same paths.
 */
package com.solbevo.vdi.rest.common.config;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.interceptors.APIThrottleInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.filter.UrlHandlerFilter;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class RequestInterceptorConfiguration implements WebMvcConfigurer
{

    private static final Logger LOG = Logger.getLogger(RequestInterceptorConfiguration.class);

    @Autowired
    private APIThrottleInterceptor apiThrottleInterceptor;
    
    private static final String CONFIG_MATCH = "/config/**";
    private static final String INVENTORY_MATCH = "/inventory/**";
    private static final String EXTERNAL_MATCH = "/external/**";
    private static final String HELPDESK_MATCH = "/helpdesk/**";
    private static final String MONITOR_MATCH = "/monitor/**";
    private static final String ENTITLEMENT_MATCH = "/entitlement/**";
    private static final String FEDERATION_MATCH = "/federation/**";
    private static final String AUTH_MATCH = "/auth/**";
    

    @Override
    public void addInterceptors(InterceptorRegistry registry)
    {
        LOG.trace("registering interceptor");
        // The interceptor runs only for paths matching one of these patterns; a new top-level
        // prefix left out here skips it.
        registry.addInterceptor(apiThrottleInterceptor).addPathPatterns(
                AUTH_MATCH, CONFIG_MATCH, ENTITLEMENT_MATCH, EXTERNAL_MATCH, FEDERATION_MATCH, HELPDESK_MATCH,
                INVENTORY_MATCH, MONITOR_MATCH, "/login", "/logout", "/refresh", "/key-agreement");
    }


    @Bean
    public UrlHandlerFilter urlHandlerFilter()
    {
        // wrapRequest makes the filter strip a trailing slash and pass a wrapped request down the
        // chain instead of redirecting, so /login/ is handled as /login; the list mirrors the
        // interceptor's.
        return UrlHandlerFilter
                .trailingSlashHandler(AUTH_MATCH, CONFIG_MATCH, ENTITLEMENT_MATCH, EXTERNAL_MATCH, FEDERATION_MATCH, HELPDESK_MATCH,
                INVENTORY_MATCH, MONITOR_MATCH, "/login", "/logout", "/refresh", "/key-agreement")
                .wrapRequest().build();

    }
}
