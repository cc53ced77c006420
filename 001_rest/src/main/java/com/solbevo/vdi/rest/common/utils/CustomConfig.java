/*
 * Registers one EventLogger, made with its no-argument constructor, as a Spring bean for
 * injection.
 */
package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.events.client.EventLogger;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CustomConfig {
    @Bean
    public EventLogger eventLogger() {
        return new EventLogger();
    }
}
