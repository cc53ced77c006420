package com.solbevo.vdi.rest.common.advice;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.model.PaginationContext;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.SearchFilterUtils;
import com.solbevo.vdi.rest.common.utils.SortingUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

/**
 * The Aspect class for Query Context processing
 */
@Component
@Aspect
public class QueryContextAdvice {

    @Around("@annotation(com.solbevo.vdi.rest.common.annotation.EnableQueryContext)")
    public Object processQueryContext(final ProceedingJoinPoint joinPoint) throws Throwable {

        // Get the annotation and extract the model class
        final MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        final Method method = methodSignature.getMethod();
        final EnableQueryContext queryAnnotation = method.getAnnotation(EnableQueryContext.class);
        // A model of void.class is the annotation's "not set" default, and it is turned into null
        // here so the branch below can fall back to the method signature.
        final Class<?> modelClass = queryAnnotation.model() != void.class ? queryAnnotation.model() : null;

        // The context is built and checked inside the try, so it is reset even when a check or the
        // controller throws.
        try {
        // Create a new query context
        QueryContextHolder.buildQueryContext();

        final Class<?> returnClass;

        // With an explicit model, search and sort fields are checked against that class rather
        // than the generic type taken from the signature.
        if(modelClass !=null) {
            // Check if return class validation has been explicitly specified
            returnClass= modelClass;
            SearchFilterUtils.validateSearchFilterAndUpdateFieldNames(QueryContextHolder.getSearchFilterContext() , modelClass);
        } else {
            // Get the return class for the request by extracting generic type argument
            SearchFilterUtils.validateSearchFilterAndUpdateFieldNames(QueryContextHolder.getSearchFilterContext() , joinPoint.getSignature());
            returnClass = SortingUtils.getClass(methodSignature);
        }

        // Validate the sort fields
        SortingUtils.validateIfFieldIsSortable(QueryContextHolder.getSortingContextHolder(), returnClass);
        // Sort fields are validated first, so the sorting context is only populated with fields
        // that passed the check.
        SortingUtils.populateSortingContextField(QueryContextHolder.getSortingContextHolder(), returnClass);
            // Proceed to the actual join point controller method execution
            Object retObject = joinPoint.proceed();

            // Only List results are paginated or counted, and any other return value passes
            // through untouched.
            if (retObject instanceof List) {
                retObject = processPaginationContext((List<?>) retObject);
            }

            return retObject;
        } finally {
            // Clean up the query context
            QueryContextHolder.resetQueryContext();
        }
    }


    /**
     * Pagination is applied in memory to the full list only when the endpoint has not already
     * paginated its own result.
     */
    private Object processPaginationContext(List<?> retList) {
        // Retrieve the pagination context
        final Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();

        //  Perform pagination on the response or set the record count header if pagination is already performed
        if (paginationContext.isPresent()) {
            if (!paginationContext.get().isPaginated()) {
                final int origListSize = retList.size();
                // The total is recorded from the full list before slicing, so it counts every
                // record and not just the returned page.
                QueryContextHolder.setTotalCount(origListSize);
                final int page = paginationContext.get().getPage();
                final int size = paginationContext.get().getSize();
                retList = PaginationUtils.extractPaginatedList(retList, page, size);
                // This works when page is 1-based: for page 2, size 10 and 25 records, 20 < 25, so
                // the more-records header is set. The product is int and could overflow for very
                // large values.
                if (page * size < origListSize) {
                    QueryContextHolder.setMoreRecordsResponseHeader();
                }
            }
        } else if (QueryContextHolder.getTotalCount() == null) {
            // Without a pagination context, a total count already set elsewhere is kept and only a
            // missing one is filled in from the list size.
            QueryContextHolder.setTotalCount(retList.size());
        }
        return retList;
    }

}
