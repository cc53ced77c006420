package com.solbevo.vdi.rest.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Spring annotation for bring up Query Context.
 * Method level annotation to qualify activation of search, sorting and page context object.
 * <p>
 * Tip for usage: Usage of Pagination object by marking and object to paginate False
 * Use @EnableQueryContext(extPaginated = true, model = <some_class>.class) in the endpoint controller.
 * By enabling this the query context will not automatically paginate response, but will set the
 * Total page count in the response headers.
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EnableQueryContext {

	/**
	 * Flag to decide on externally paginated endpoint
	 */
	boolean extPaginated() default false;

	/**
	 * Model class used for validating the search and sort fields
	 */
	Class<?> model() default void.class;
}
