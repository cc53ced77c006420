package com.solbevo.vdi.rest.common.annotation;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation that gathers the page and size query parameters for the generated API docs,
 * for methods that page their results but take no filter.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Parameters(
{ @Parameter(name = "page", schema = @Schema(type = "integer"), in = ParameterIn.QUERY,
        description = "page, if passed should be > 0.", example = "1"),
        @Parameter(name = "size", schema = @Schema(type = "integer"), in = ParameterIn.QUERY,
         description = "size, if passed should be > 0.", example = "10") })
public @interface SwaggerParametersPagination
{
}
