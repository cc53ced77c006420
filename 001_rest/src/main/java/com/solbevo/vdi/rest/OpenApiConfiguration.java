/*
 * Builds the generated API documentation as two springdoc groups over every path. One group lists
 * every operation; the other uses a method filter to keep only methods or controllers marked
 * LatestVersion. Both groups share one customizer factory that sets the info block, a fixed tag
 * list and a single server base path. It then registers the filter schemas, adds a bearer security
 * scheme applied document-wide, and adds a 429 response to each operation. A separate
 * ModelResolver bean introspects models in snake case and gives a class a distinct schema name per
 * JSON view, so one class can appear as several request and response shapes.
 */
package com.solbevo.vdi.rest;

import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.utils.JsonViewGroups;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

import io.swagger.v3.core.converter.AnnotatedType;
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

import java.util.Arrays;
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
public class OpenApiConfiguration {

   /**
    * Used both as the key of the document-level security requirement and as the key of the
    * registered scheme; the two must stay equal for the requirement to refer to the scheme.
    */
   private static final String SECURITY_SCHEME_NAME = "Bearer";
   /**
    * Each group gets its own description, and each description points the reader to the other
    * group in the dropdown, so the two texts and the two group names have to change together.
    */
   private static final String DEFAULT_SPEC_DESCRIPTION = "Welcome to the Horizon Server API Reference documentation. "
         + "This API reference provides comprehensive information about status "
         + "of all Horizon Server components and resources. <br> \n"
         + "Choose Latest spec from dropdown to view API reference on latest version available.";

   private static final String LATEST_SPEC_DESCRIPTION = "Welcome to the Horizon Server API Reference documentation. "
         + "This API reference provides comprehensive information about status "
         + "of latest API version available for Horizon Server components and resources. <br>\n"
         + "Choose Default spec from dropdown to view API reference on all the available versions.";

   private static final String DEFAULT_GROUP_NAME = "Default";
   private static final String LATEST_GROUP_NAME = "Latest";
   private final Tag auth = new Tag().name("Auth").description("APIs for Authentication and Authorization");
   private final Tag config = new Tag().name("Config").description("APIs for configuration");
   private final Tag entitlements = new Tag().name("Entitlements").description("APIs for entitlement of resources");
   private final Tag external = new Tag().name("External")
         .description("APIs for resources that are external to Horizon environment. "
               + "These APIs make live calls to external systems");
   private final Tag federation = new Tag().name("Federation")
         .description("APIs for federation resources. "
               + "CPA must be initialized for the pod for invoking these APIs");
   private final Tag inventory = new Tag().name("Inventory").description("APIs for inventory resources");
   private final Tag monitor = new Tag().name("Monitor").description("APIs for monitoring services");
   private final Tag helpDesk = new Tag().name("Help Desk").description("APIs for Help Desk services");

   @Bean
   public ModelResolver modelResolver(ObjectMapper objectMapper) {
      // The resolver introspects models with its own mapper set to snake case, so a property such
      // as clientReferenceId appears in the schema as client_reference_id.
      ModelResolver modelResolver = new ModelResolver(new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)) {
         @Override
         protected String decorateModelName(AnnotatedType type, String originalName) {
            // The view comes from the annotation on the member or method through which the type is
            // reached; a type reached without a view, or with a blank name, falls through to the
            // library's default naming.
            JsonView jsonView = type.getJsonViewAnnotation();
            if (jsonView != null && !RestStringUtils.isBlank(originalName)) {
               // The checks run in the order Get, Post, Put, so a view listing both GetView and
               // PostView gets the Info suffix; for example, a model Foo reached under PostView
               // alone is named FooCreateSpec.
               if (Arrays.stream(jsonView.value()).anyMatch(cls -> cls == JsonViewGroups.GetView.class)) {
                  return originalName + "Info";
               } else if (Arrays.stream(jsonView.value()).anyMatch(cls -> cls == JsonViewGroups.PostView.class)) {
                  return originalName + "CreateSpec";
               } else if (Arrays.stream(jsonView.value()).anyMatch(cls -> cls == JsonViewGroups.PutView.class)) {
                  return originalName + "UpdateSpec";
               }
               // A view that lists none of the three groups keeps whatever name the default
               // decoration produces.
               return super.decorateModelName(type, originalName);
            }
            return super.decorateModelName(type, originalName);
         }
      };
      return modelResolver;
   }

   @Bean
   public GroupedOpenApi defaultOpenApi() {
      // The default group matches all paths with no method filter, so every documented operation
      // appears in it.
      return GroupedOpenApi.builder()
            .pathsToMatch("/**").group(DEFAULT_GROUP_NAME)
            .addOpenApiCustomizer(openApiCustomizer(DEFAULT_SPEC_DESCRIPTION)).build();
   }

   @Bean
   public GroupedOpenApi latestOpenApi() {
      // This group matches the same paths, but the method filter drops each operation that fails
      // latestMethodFilter.
      return GroupedOpenApi.builder()
            .pathsToMatch("/**").group(LATEST_GROUP_NAME)
            .addOpenApiMethodFilter(latestMethodFilter())
            .addOpenApiCustomizer(openApiCustomizer(LATEST_SPEC_DESCRIPTION)).build();
   }

   private static OpenApiMethodFilter latestMethodFilter() {
      // A method passes if it or its declaring class carries the annotation, so a class-level
      // LatestVersion, as on AuthController, puts all of that class's handlers in the Latest
      // group.
      return method -> method.isAnnotationPresent(LatestVersion.class)
            || method.getDeclaringClass().isAnnotationPresent(LatestVersion.class);
   }

   /**
    * A new customizer is built for each group, and each runs on that group's document; info, tags
    * and servers are set by replacement, so the tag list and its order come only from here.
    */
   private OpenApiCustomizer openApiCustomizer(String description) {
      return openApi -> {
         openApi
               .info(new Info()
                     .title("Horizon Server API")
                     .description(description)
                     .license(new License().name("Copyright \u00a9 2026 Acme Corp All rights reserved."))
                     .version("2609"))
               .tags(List.of(this.auth, this.config, this.entitlements, this.external, this.federation,
                     this.helpDesk, this.inventory, this.monitor))
               .servers(Collections.singletonList(new Server().url("/rest")));
         addSchemaForFilterModels(openApi);
         addBearerSecurityScheme(openApi);
         addCommonApiResponse(openApi);
      };
   }

   private void addCommonApiResponse(OpenAPI openApi) {
      // Every operation of every path gets a 429 entry; addApiResponse puts by status key, so an
      // operation that already declared 429 has that entry replaced by this generic one.
      Collection<PathItem> apiPaths = openApi.getPaths().values();
      for (PathItem path : apiPaths) {
         path.readOperations().forEach(operation ->
               operation.getResponses().addApiResponse("429", new ApiResponse().description("Too many requests")));
      }
   }

   /*
    * Registers the filter model schemas directly in the OpenAPI components.
    */
   private void addSchemaForFilterModels(OpenAPI openApi) {
      // For the base filter, every schema it references is copied into components; for the Or and
      // And filters, only the entry stored under the class's simple name is copied.
      ResolvedSchema resolvedSchema = ModelConverters.getInstance()
            .readAllAsResolvedSchema(Filter.BaseFilter.class);
      resolvedSchema.referencedSchemas.forEach((key, schema) ->
            openApi.getComponents().addSchemas(key, schema));
      resolvedSchema = ModelConverters.getInstance()
            .readAllAsResolvedSchema(Filter.OrFilter.class);
      openApi.getComponents().addSchemas(Filter.OrFilter.class.getSimpleName(),
            resolvedSchema.referencedSchemas.get(Filter.OrFilter.class.getSimpleName()));
      resolvedSchema = ModelConverters.getInstance()
            .readAllAsResolvedSchema(Filter.AndFilter.class);
      openApi.getComponents().addSchemas(Filter.AndFilter.class.getSimpleName(),
            resolvedSchema.referencedSchemas.get(Filter.AndFilter.class.getSimpleName()));
   }

   private void addBearerSecurityScheme(OpenAPI openApi) {
      // A top-level security requirement applies to every operation in the document unless an
      // operation declares its own, including the login endpoints.
      openApi.addSecurityItem(new SecurityRequirement().addList(SECURITY_SCHEME_NAME));
      // An HTTP scheme with "bearer" tells clients to send an Authorization bearer header; the JWT
      // format is a documentation hint only.
      SecurityScheme bearerSecurityScheme = new SecurityScheme()
            .name(SECURITY_SCHEME_NAME)
            .type(SecurityScheme.Type.HTTP)
            .scheme("bearer")
            .bearerFormat("JWT");
      openApi.getComponents().addSecuritySchemes(SECURITY_SCHEME_NAME, bearerSecurityScheme);
   }

}
