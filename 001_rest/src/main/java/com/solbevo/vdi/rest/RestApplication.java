/*
 * Launches the REST application, either standalone through main or as a deployed WAR through
 * configure.
 */
package com.solbevo.vdi.rest;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

/**
 * DataSource auto-configuration is excluded, so startup does not try to set up a database
 * connection.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
public class RestApplication extends SpringBootServletInitializer {

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		// Registers this class as the configuration source when a servlet container starts the
		// application.
		return application.sources(RestApplication.class);
	}

	public static void main(String[] args) {
		SpringApplication.run(RestApplication.class, args);
	}

}
