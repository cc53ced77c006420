/*
 * Method annotation documenting five query parameters for an endpoint: the same page, size and
 * filter trio as SwaggerParametersPaginationFilter, plus sort_by, which names a property, and
 * order_by, which orders the results.
 */
package com.solbevo.vdi.rest.common.annotation;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Parameters({ 
    // The descriptions ask for page and size above zero, but nothing here enforces it; the handler
    // must validate them. order_by's schema allows only ASC or DESC and defaults to ASC, so
    // clients that omit it are told ascending order applies.
    @Parameter(name = "page", schema = @Schema(type = "integer"),
            in = ParameterIn.QUERY,
            description = "page, if passed should be > 0.",
            example = "1"),

    @Parameter(name = "size", schema = @Schema(type = "integer"),
            in = ParameterIn.QUERY,
            description = "size, if passed should be > 0.",
            example = "10"),
     
    @Parameter(name = "filter", schema = @Schema(type = "string"),
            in = ParameterIn.QUERY,
            description = "filter expression built using fields with <b>'supported filters'</b> as described in output <b>model</b> schema of this API.",
            example = "{\"type\":\"And\", \"filters\":[{\"type\":\"Equals\", \"name\":\"<>\", \"value\":\"<>\"}] }"),
    
    @Parameter(name = "sort_by", schema = @Schema(type = "string"),
            in = ParameterIn.QUERY,
            description = "Field that would be used to sort the results.",
            example = "<property-name>"),
    
    @Parameter(name = "order_by", schema = @Schema(type = "string",  defaultValue = "ASC",allowableValues = {"ASC", "DESC"}),
            in = ParameterIn.QUERY,
            description = "Determines the ordering of results.",
            example = "ASC")
})
public @interface SwaggerQueryParams {
}
