/*
 * Registers the API throttle interceptor with Spring MVC for each REST area prefix and four exact
 * session paths, and turns on trailing-slash matching so a path ending in a slash reaches the same
 * handler as without it.
 */
package com.vmware.vdi.rest.common.config;

import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.interceptors.APIThrottleInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * This class configures all interceptors
 */
@Configuration
public class RequestInterceptorConfiguration implements WebMvcConfigurer {

   private final static Logger LOG = Logger.getLogger(RequestInterceptorConfiguration.class);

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
   public void addInterceptors(InterceptorRegistry registry) {
      LOG.trace("registering interceptor");

      // Only these prefixes and the four exact paths are throttled; a request to any other path,
      // such as a new top-level area not listed here, skips the interceptor. The exact paths carry
      // no wildcard, so '/login/x' is not matched.
      registry.addInterceptor(apiThrottleInterceptor).addPathPatterns(AUTH_MATCH, CONFIG_MATCH, ENTITLEMENT_MATCH,
            EXTERNAL_MATCH, FEDERATION_MATCH, HELPDESK_MATCH, INVENTORY_MATCH,
            MONITOR_MATCH, "/login", "/logout", "/refresh", "/key-agreement");
   }

   @Override
   public void configurePathMatch(PathMatchConfigurer configurer) {
      // enable trailing slash match
      configurer.setUseTrailingSlashMatch(true);
   }
}
