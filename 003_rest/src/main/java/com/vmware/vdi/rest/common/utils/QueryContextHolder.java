/*
 * Parses the pagination, filter and sorting parameters of the current request into three
 * inheritable thread-local contexts that later code reads through the Optional getters.
 * buildQueryContext takes the values from a snake_case JSON body for POST and from the query
 * string otherwise. It clears the old contexts, then validates and stores each context on its own,
 * so an absent parameter leaves its context empty. Bad input raises BadPayloadException or
 * UnsupportedFilterException. The class also writes the HAS_MORE_RECORDS and X-TOTAL-COUNT
 * response headers of the current request.
 */
package com.vmware.vdi.rest.common.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.vmware.vdi.rest.common.annotation.EnableQueryContext;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.exception.UnsupportedFilterException;
import com.vmware.vdi.rest.common.model.FieldFilterTypeError;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.PaginationContext;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.model.SearchParams;
import com.vmware.vdi.rest.common.model.SortingContext;
import com.vmware.vdi.rest.common.model.SortingEnums;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.hibernate.validator.internal.engine.path.PathImpl;
import org.springframework.core.NamedInheritableThreadLocal;
import org.springframework.util.MultiValueMap;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.util.UriComponentsBuilder;

public class QueryContextHolder {

   /**
    * The bound is inclusive: a size of 1000 is accepted and 1001 is rejected.
    */
   private static final int MAX_PAGE_SIZE = 1000;

   /**
    * Values are per thread and are inherited by threads started from a thread that holds them; a
    * pooled thread keeps its value until resetQueryContext runs.
    */
   private static final ThreadLocal<PaginationContext> paginationContextHolder = new NamedInheritableThreadLocal<>("PaginationContext");
   private static final ThreadLocal<SearchFilterContext> searchFilterContextHolder = new NamedInheritableThreadLocal<>("SearchFilterContext");
   private static final ThreadLocal<SortingContext> sortingContextHolder = new NamedInheritableThreadLocal<>("SortingContext");

   private static final String PAGE = "page";
   private static final String SIZE = "size";
   private static final String ORDER_BY = "order_by";
   private static final String SORT_BY = "sort_by";
   private static final String FILTER = "filter";

   private QueryContextHolder() {
      throw new IllegalStateException("QueryContextHolder is utility class");
   }

   /**
    * buildQueryContext calls this first, so contexts left on a pooled thread by an earlier request
    * cannot carry over into the next one.
    */
   public static void resetQueryContext() {
      paginationContextHolder.remove();
      searchFilterContextHolder.remove();
      sortingContextHolder.remove();
   }

   /**
    * This is empty unless both page and size were supplied and valid.
    */
   public static Optional<PaginationContext> getPaginationContext() {
      return Optional.ofNullable(paginationContextHolder.get());
   }

   public static Optional<SearchFilterContext> getSearchFilterContext() {
      return Optional.ofNullable(searchFilterContextHolder.get());
   }

   public static Optional<SortingContext> getSortingContextHolder() {
      return Optional.ofNullable(sortingContextHolder.get());
   }

   /**
    * This needs a request bound to the thread whose mapped handler method carries
    * EnableQueryContext, because the handler attribute and the annotation's extPaginated flag are
    * read here.
    */
   public static void buildQueryContext() {
      HttpServletRequest httpServletRequest = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
      String pageStr = null;
      String sizeStr = null;
      String filterStrEncoded = null;
      String sortBy = null;
      String orderByParam = null;

      HandlerMethod handlerMethod = ((HandlerMethod) httpServletRequest.getAttribute(HandlerMapping.BEST_MATCHING_HANDLER_ATTRIBUTE));
      EnableQueryContext methodAnnotation = handlerMethod.getMethodAnnotation(EnableQueryContext.class);

      // The snake_case naming lets body keys such as sort_by and order_by bind to the SearchParams
      // properties.
      if ("POST".equalsIgnoreCase(httpServletRequest.getMethod())) {
         try {
            ObjectMapper objectMapper = new ObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
            SearchParams searchParamsBody = objectMapper.readValue(httpServletRequest.getInputStream(),SearchParams.class);
            filterStrEncoded = searchParamsBody.getFilter();
            pageStr = searchParamsBody.getPage();
            sizeStr = searchParamsBody.getSize();
            sortBy = searchParamsBody.getSortBy();
            orderByParam = searchParamsBody.getOrderBy();
         } catch (IOException e) {
            // Jackson parse errors are IOExceptions too, so malformed JSON in the body is reported
            // as a server error rather than a bad payload.
            throw new UnexpectedServerException("common.unexpected.server.error", null, e);
         }
      } else {
         // The full URL is rebuilt so UriComponentsBuilder can split the query. Its values stay
         // percent-encoded, which is why the filter is decoded later. getFirst keeps the first of
         // repeated keys: ?page=2&page=5 gives 2. With no query string the URL ends in "?null",
         // which yields none of the parameters.
         String queryStr = httpServletRequest.getQueryString();
         final String requestURL = httpServletRequest.getRequestURL().append("?").append(queryStr).toString();
         MultiValueMap<String, String> queryParams = UriComponentsBuilder.fromHttpUrl(requestURL).build().getQueryParams();

         pageStr = queryParams.getFirst(PAGE);
         sizeStr = queryParams.getFirst(SIZE);
         filterStrEncoded = queryParams.getFirst(FILTER);
         sortBy = queryParams.getFirst(SORT_BY);
         orderByParam = queryParams.getFirst(ORDER_BY);
      }
         buildQueryContext(filterStrEncoded, pageStr, sizeStr, sortBy, orderByParam, methodAnnotation.extPaginated());
   }

   private static void buildQueryContext(String filterStrEncoded, String pageStr, String sizeStr, String sortBy, String orderByParam, boolean extPaginated) {
      // The contexts are built in this order, so an exception in one step leaves the later
      // contexts unset while any earlier one stays stored.
      resetQueryContext();
      buildPaginationContext(pageStr, sizeStr, extPaginated);
      buildSearchFilterContext(filterStrEncoded);
      buildSortingContext(sortBy, orderByParam);
   }

   public static void setMoreRecordsResponseHeader() {
      ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
            .getResponse().setHeader("HAS_MORE_RECORDS", "true");
   }

   /**
    * Both values are needed: page=2&size=50 stores a context, and page=2 alone stores none. Zero
    * or negative values, sizes over the maximum, and non-numeric or int-overflowing text such as
    * "abc" are rejected. The BadPayloadExceptions raised inside the try pass through, because only
    * NumberFormatException is caught.
    */
   private static void buildPaginationContext(String pageStr, String sizeStr, boolean extPaginated) {
      int page = 0;
      int size = 0;
      try {
         if (!RestStringUtils.isBlank(pageStr)) {
            page = Integer.parseInt(pageStr);
            if (page <= 0) {
               throw new BadPayloadException("common.page.min.error", null);
            }
         }
         if (!RestStringUtils.isBlank(sizeStr)) {
            size = Integer.parseInt(sizeStr);
            if (size <= 0) {
               throw new BadPayloadException("common.size.min.error", null);
            } else if(size > MAX_PAGE_SIZE) {
               throw new BadPayloadException("common.page.size.max.error", new Object[] { String.valueOf(MAX_PAGE_SIZE) });
            }
         }
      } catch (NumberFormatException ex) {
         throw new BadPayloadException("common.pagination.param.invalid.error", null, ex);
      }

      if (page > 0 && size > 0) {
         PaginationContext paginationContext = new PaginationContext(page, size, extPaginated);
         paginationContextHolder.set(paginationContext);
      }
   }

   /**
    * URLDecoder turns %xx sequences into characters and "+" into a space, so "%7B%7D" becomes
    * "{}". This decoding also runs on a filter taken from a POST body, so a literal "+" there
    * becomes a space.
    */
   private static void buildSearchFilterContext(String filterStrEncoded) {
      Optional<String> filterStrDecoded = Optional.empty();
      if(!RestStringUtils.isBlank(filterStrEncoded)) {
         filterStrDecoded = Optional.ofNullable(URLDecoder.decode(filterStrEncoded, StandardCharsets.UTF_8));
      }

      ObjectMapper objectMapper = new ObjectMapper();
      if (filterStrDecoded.isPresent()) {
         Filter.BaseFilter baseFilter;
         try {
            // Any parse failure, including an unknown filter shape, is reported the same way, and
            // the cause is not kept.
            baseFilter = objectMapper.readValue(filterStrDecoded.get(), Filter.BaseFilter.class);
         } catch (Exception e) {
            throw new UnsupportedFilterException("common.filter.string.deserialize.error");
         }
         // A validator factory is built on each call that has a filter, and Bean Validation runs
         // over the parsed filter; every violation becomes one FieldFilterTypeError.
         Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
         Set<ConstraintViolation<Filter.BaseFilter>> violations = validator.validate(baseFilter);
         if (!violations.isEmpty()) {
            List<FieldFilterTypeError> fieldFilterTypeErrors = violations.stream().map(QueryContextHolder::prepareFieldFilterError).collect(Collectors.toList());
            throw new UnsupportedFilterException("common.filter.validation.error", fieldFilterTypeErrors);
         }
         searchFilterContextHolder.set(new SearchFilterContext(baseFilter));
      }
   }

   /**
    * order_by without sort_by is rejected, and order_by defaults to ASC. The value is upper-cased,
    * so "desc" gives DESC, while "up" makes valueOf throw IllegalArgumentException, which is
    * reported as an invalid order. A sort_by given alone stores an ascending context.
    */
   private static void buildSortingContext(String sortBy, String orderByParam) {
      try {
         SortingEnums.OrderBy orderBy = SortingEnums.OrderBy.ASC;
         boolean isSortByBlank = RestStringUtils.isBlank(sortBy);
         boolean isOrderByBlank = RestStringUtils.isBlank(orderByParam);

         if (isSortByBlank && !isOrderByBlank) {
            throw new BadPayloadException("common.sorting.sort_by.unset.error", new Object[] {ORDER_BY, SORT_BY});
         }
         if(!isOrderByBlank) {
            orderBy = SortingEnums.OrderBy.valueOf(orderByParam.toUpperCase());
         }

         if (!isSortByBlank) {
            SortingContext sortingContext = new SortingContext(sortBy, orderBy);
            sortingContextHolder.set(sortingContext);
         }
      } catch (IllegalArgumentException ex) {
         throw new BadPayloadException("common.sorting.order_by.invalid.error", new Object[] {ORDER_BY, "[ASC, DESC]"});
      }
   }

   /**
    * The leaf bean's simple class name names the filter type that failed, and the leaf path node
    * names its attribute; the cast relies on Hibernate Validator's path implementation.
    */
   private static FieldFilterTypeError prepareFieldFilterError(ConstraintViolation<Filter.BaseFilter> violation) {
      String filterType = violation.getLeafBean().getClass().getSimpleName();
      String attrName = ((PathImpl) violation.getPropertyPath()).getLeafNode().getName();

      return new FieldFilterTypeError(attrName, filterType);
   }

   /**
    * The count is written as a decimal string on the current response, replacing any earlier
    * value.
    */
   public static void setTotalCount(int size) {
      ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
         .getResponse().setHeader("X-TOTAL-COUNT", String.valueOf(size));
   }

   /**
    * This reads the header back from the current response and returns null if setTotalCount has
    * not run.
    */
   public static String getTotalCount() {
      return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
            .getResponse().getHeader("X-TOTAL-COUNT");
   }
}
