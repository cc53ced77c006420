/*
 * Publishes two springdoc API groups over the same path set: a default group listing every
 * endpoint and a "Latest" group that keeps only handler methods carrying LatestVersion on the
 * method or its declaring class. Both groups run the same customizer, which differs only in the
 * description text. The customizer sets the info block, a fixed tag list and a single relative
 * server; registers the Filter subtype schemas; declares a global bearer JWT security scheme; and
 * adds a 429 response to every operation. Schemas are resolved with snake_case property names.
 */
package com.vmware.vdi.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.core.converter.ModelConverters;
import io.swagger.v3.core.converter.ResolvedSchema;
import io.swagger.v3.core.jackson.ModelResolver;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.info.License;
import io.swagger.v3.oas.models.responses.ApiResponse;
import io.swagger.v3.oas.models.security.SecurityRequirement;
import io.swagger.v3.oas.models.security.SecurityScheme;
import io.swagger.v3.oas.models.servers.Server;
import io.swagger.v3.oas.models.tags.Tag;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springdoc.core.customizers.OpenApiCustomizer;
import org.springdoc.core.filters.OpenApiMethodFilter;
import org.springdoc.core.models.GroupedOpenApi;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource("classpath:application.properties")
public class
OpenApiConfiguration {

	/**
	 * Descriptions are picked per group by passing one of these two strings to openApiCustomizer,
	 * and each points the reader to the other group's entry in the dropdown.
	 */
	private static final String DEFAULT_SPEC_DESCRIPTION = "Welcome to the Horizon Server API Reference documentation. "
			+ "This API reference provides comprehensive information about status of all Horizon Server components and resources. <br> \n"
			+ "Choose Latest spec from dropdown to view API reference on latest version available.";

	private static final String LATEST_SPEC_DESCRIPTION = "Welcome to the Horizon Server API Reference documentation. "
			+ "This API reference provides comprehensive information about status of latest API version available for Horizon Server components and resources. <br>\n"
			+ "Choose Default spec from dropdown to view API reference on all the available versions.";

	private static final String DEFAULT_GROUP_NAME = "Default";

	private static final String LATEST_GROUP_NAME = "Latest";

	private static final String SECURITY_SCHEME_NAME = "Bearer";

	/**
	 * These Tag instances are shared by both groups, because each call to openApiCustomizer puts
	 * the same objects into its spec.
	 */
	private final Tag auth = new Tag().name("Auth").description("APIs for Authentication and Authorization");
	private final Tag config = new Tag().name("Config").description("APIs for configuration");
	private final Tag entitlements = new Tag().name("Entitlements").description("APIs for entitlement of resources");
	private final Tag external = new Tag().name("External").description(
			"APIs for resources that are external to Horizon environment. These APIs make live calls to external systems");
	private final Tag federation = new Tag().name("Federation")
			.description("APIs for federation resources. CPA must be initialized for the pod for invoking these APIs");
	private final Tag inventory = new Tag().name("Inventory").description("APIs for inventory resources");
	private final Tag monitor = new Tag().name("Monitor").description("APIs for monitoring services");
	private final Tag helpDesk = new Tag().name("Help Desk").description("APIs for Help Desk services");

	@Bean
	public ModelResolver modelResolver(ObjectMapper objectMapper) {
		// Builds its own ObjectMapper with SNAKE_CASE naming, so generated schema properties use
		// snake_case; for example, a field clientReferenceId is documented as client_reference_id.
		return new ModelResolver(new ObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE));
	}

	@Bean
	public GroupedOpenApi defaultOpenApi() {
		return GroupedOpenApi.builder().pathsToMatch("/**").group(DEFAULT_GROUP_NAME)
				.addOpenApiCustomizer(openApiCustomizer(DEFAULT_SPEC_DESCRIPTION)).build();
	}

	@Bean
	public GroupedOpenApi latestOpenApi() {
		// The path match is the same as the default group, so the method filter alone decides
		// which operations appear here.
		return GroupedOpenApi.builder().pathsToMatch("/**").group(LATEST_GROUP_NAME)
				.addOpenApiMethodFilter(latestMethodFilter())
				.addOpenApiCustomizer(openApiCustomizer(LATEST_SPEC_DESCRIPTION)).build();
	}

	private static OpenApiMethodFilter latestMethodFilter() {
		// Accepts a method if it or its declaring class carries LatestVersion, so annotating a
		// controller class includes all of its handler methods.
		return method -> method.isAnnotationPresent(LatestVersion.class)
				|| method.getDeclaringClass().isAnnotationPresent(LatestVersion.class);
	}

	private OpenApiCustomizer openApiCustomizer(String description) {
		// The customizer replaces info, tags and servers first, then adds components and
		// responses; the helpers it calls read getComponents() and getPaths() without null checks,
		// so they expect the generated spec to already contain both.
		return openApi -> {
			// The tag list is ordered by display name ("Help Desk" before "Inventory"), and the
			// single server URL "/rest" is relative, so documented request paths resolve under
			// /rest on the host serving the spec.
			openApi.info(new Info().title("Horizon Server API").description(description)
					.license(new License().name("Copyright © 2024 Example Software Inc. All rights reserved.")).version("2406"))
					.tags(List.of(auth, config, entitlements, external, federation, helpDesk, inventory, monitor))
					.servers(Collections.singletonList(new Server().url("/rest")));
			this.addSchemaForFilterModels(openApi);
			this.addBearerSecurityScheme(openApi);
			this.addCommonApiResponse(openApi);
		};
	}

	private void addCommonApiResponse(OpenAPI openApi) {
		// Walks every path item in the generated spec; readOperations returns each HTTP operation
		// defined on that path.
		Collection<PathItem> apiPaths = openApi.getPaths().values();
		for (PathItem path : apiPaths) {
			// addApiResponse stores the entry under the key "429", so any 429 response an
			// operation already declared is replaced with this generic one.
			path.readOperations().forEach(operation -> operation.getResponses().addApiResponse("429",
					new ApiResponse().description("Too many requests")));
		}
	}

	/**
	 * Adds the Filter model schema for all filter sub types
	 */
	private void addSchemaForFilterModels(OpenAPI openApi) {
		// Base class of all the filter
		ResolvedSchema resolvedSchema = ModelConverters.getInstance().readAllAsResolvedSchema(Filter.BaseFilter.class);
		// Adds every schema resolved from BaseFilter under its own key, so each filter type it
		// references becomes a named component.
		resolvedSchema.referencedSchemas
				.forEach((key, schema) -> openApi.getComponents().addSchemas(key, schema));
		// OrFilter
		resolvedSchema = ModelConverters.getInstance().readAllAsResolvedSchema(Filter.OrFilter.class);
		// Only the OrFilter schema itself is looked up by simple name and added, not the other
		// schemas it references.
		openApi.getComponents().addSchemas(Filter.OrFilter.class.getSimpleName(),
				resolvedSchema.referencedSchemas.get(Filter.OrFilter.class.getSimpleName()));
		// AndFilter
		resolvedSchema = ModelConverters.getInstance().readAllAsResolvedSchema(Filter.AndFilter.class);
		openApi.getComponents().addSchemas(Filter.AndFilter.class.getSimpleName(),
				resolvedSchema.referencedSchemas.get(Filter.AndFilter.class.getSimpleName()));
	}

	private void addBearerSecurityScheme(OpenAPI openApi) {
		// The requirement is added at the top level, so every operation in the spec is documented
		// as needing the bearer scheme.
		openApi.addSecurityItem(new SecurityRequirement().addList(SECURITY_SCHEME_NAME));
		// The HTTP type with scheme "bearer" maps to an Authorization: Bearer header; bearerFormat
		// "JWT" is only a hint for documentation.
		SecurityScheme bearerSecurityScheme = new SecurityScheme().name(SECURITY_SCHEME_NAME)
				.type(SecurityScheme.Type.HTTP).scheme("bearer").bearerFormat("JWT");
		// The key must equal the name used in the security requirement above, or the requirement
		// would point to an undefined scheme.
		openApi.getComponents().addSecuritySchemes(SECURITY_SCHEME_NAME, bearerSecurityScheme);
	}
}
