package com.solbevo.vdi.rest.common.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.exception.UnsupportedFilterException;
import com.solbevo.vdi.rest.common.model.FieldFilterTypeError;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.PaginationContext;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.model.SearchParams;
import com.solbevo.vdi.rest.common.model.SortingContext;
import com.solbevo.vdi.rest.common.model.SortingEnums;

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

/**
 * The Class QueryContextHolder.
 */
public class QueryContextHolder {

  /** The maximum page size. */
  private static final int MAX_PAGE_SIZE = 1000;

  /** The pagination context holder. */
  private static final ThreadLocal<PaginationContext> paginationContextHolder =
      new NamedInheritableThreadLocal<>("PaginationContext");

  /** The search filter context holder. */
  private static final ThreadLocal<SearchFilterContext> searchFilterContextHolder =
      new NamedInheritableThreadLocal<>("SearchFilterContext");

  /** The sorting context holder. */
  private static final ThreadLocal<SortingContext> sortingContextHolder =
      new NamedInheritableThreadLocal<>("SortingContext");

  /** The page. */
  private static final String PAGE = "page";

  /** The size. */
  private static final String SIZE = "size";

  /** The order by. */
  private static final String ORDER_BY = "order_by";

  /** The sort by. */
  private static final String SORT_BY = "sort_by";

  /** The filter. */
  private static final String FILTER = "filter";

  /**
   * Instantiates a new query context holder.
   */
  private QueryContextHolder() {
    // Throwing here keeps even reflective instantiation from producing an instance; every member
    // is static.
    throw new IllegalStateException("QueryContextHolder is utility class");
  }

  /**
   * Reset query context.
   */
  public static void resetQueryContext() {
    // All three holders are inheritable thread locals, so without this a pooled thread, or a child
    // thread spawned from it, would keep the previous request's paging, filter and sort state.
    paginationContextHolder.remove();
    searchFilterContextHolder.remove();
    sortingContextHolder.remove();
  }

  /**
   * Gets the pagination context.
   *
   * @return the pagination context
   */
  public static Optional<PaginationContext> getPaginationContext() {
    // Empty means no pagination was asked for; a context is stored only when both page and size
    // were given and positive.
    return Optional.ofNullable(paginationContextHolder.get());
  }

  /**
   * Gets the search filter context.
   *
   * @return the search filter context
   */
  public static Optional<SearchFilterContext> getSearchFilterContext() {
    return Optional.ofNullable(searchFilterContextHolder.get());
  }

  /**
   * Gets the sorting context holder.
   *
   * @return the sorting context holder
   */
  public static Optional<SortingContext> getSortingContextHolder() {
    return Optional.ofNullable(sortingContextHolder.get());
  }

  /**
   * Builds the query context.
   */
  public static void buildQueryContext() {
    // Only works on a thread bound to a servlet request; currentRequestAttributes throws when none
    // is bound.
    final HttpServletRequest httpServletRequest =
        ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    String pageStr = null, sizeStr = null, filterStrEncoded = null, sortBy = null, orderByParam = null;

    // Assumes the request was routed to a controller method carrying EnableQueryContext; a missing
    // handler attribute or annotation ends in a NullPointerException at the extPaginated call.
    final HandlerMethod handlerMethod = (HandlerMethod) httpServletRequest
        .getAttribute(HandlerMapping.BEST_MATCHING_HANDLER_ATTRIBUTE);
    final EnableQueryContext methodAnnotation =
        handlerMethod.getMethodAnnotation(EnableQueryContext.class);

    // POST carries the query parameters in a JSON body with snake_case keys such as sort_by; every
    // other method reads them from the URL query string.
    if ("POST".equalsIgnoreCase(httpServletRequest.getMethod())) {
      try {
        // Unknown body properties are ignored so the same body can carry fields meant for the
        // endpoint itself.
        ObjectMapper objectMapper = new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE).configure(
                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        SearchParams searchParamsBody =
            objectMapper.readValue(httpServletRequest.getInputStream(), SearchParams.class);
        filterStrEncoded = searchParamsBody.getFilter();
        pageStr = searchParamsBody.getPage();
        sizeStr = searchParamsBody.getSize();
        sortBy = searchParamsBody.getSortBy();
        orderByParam = searchParamsBody.getOrderBy();
      } catch (final IOException e) {
        // A malformed JSON body surfaces as a server error, not as a bad-payload error.
        throw new UnexpectedServerException("common.unexpected.server.error", null, e);
      }
    } else {
      // With no query string this is null and the rebuilt URL ends in "?null", which parses as a
      // parameter named "null" and leaves every lookup below null.
      final String queryStr = httpServletRequest.getQueryString();
      final String requestURL =
          httpServletRequest.getRequestURL().append("?").append(queryStr).toString();
      // The URL is rebuilt only so UriComponentsBuilder can split the query; these values are not
      // percent-decoded, which is why the filter is decoded separately later.
      final MultiValueMap<String, String> queryParams =
          UriComponentsBuilder.fromHttpUrl(requestURL).build().getQueryParams();
      pageStr = queryParams.getFirst(PAGE);
      sizeStr = queryParams.getFirst(SIZE);
      filterStrEncoded = queryParams.getFirst(FILTER);
      sortBy = queryParams.getFirst(SORT_BY);
      orderByParam = queryParams.getFirst(ORDER_BY);
    }

    buildQueryContext(filterStrEncoded, pageStr, sizeStr, sortBy, orderByParam,
        methodAnnotation.extPaginated());
  }

  /**
   * Builds the query context.
   *
   * @param filterStrEncoded the filter str encoded
   * @param pageStr the page str
   * @param sizeStr the size str
   * @param sortBy the sort by
   * @param orderByParam the order by param
   * @param extPaginated the ext paginated
   */
  private static void buildQueryContext(String filterStrEncoded, String pageStr, String sizeStr,
      String sortBy, String orderByParam, boolean extPaginated) {

    /// reset existing query context if set for current thread
    resetQueryContext();

    /// prepare pagination context
    buildPaginationContext(pageStr, sizeStr, extPaginated);
    /// prepare search filter context
    buildSearchFilterContext(filterStrEncoded);
    /// prepare sorting context
    buildSortingContext(sortBy, orderByParam);

  }

  /**
   * Sets the more records response header.
   */
  public static void setMoreRecordsResponseHeader() {
    ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse()
        .setHeader("HAS_MORE_RECORDS", "true");
  }

  /**
   * Builds the pagination context.
   *
   * @param pageStr the page str
   * @param sizeStr the size str
   * @param extPaginated the ext paginated
   */
  private static void buildPaginationContext(String pageStr, String sizeStr, boolean extPaginated) {
    // Zero stands for "not given"; user values of zero or less are rejected below, so zero never
    // reaches the context from input.
    int page = 0, size = 0;

    try {
      if (!RestStringUtils.isBlank(pageStr)) {
        // Non-numeric or out-of-int-range text throws NumberFormatException, mapped to the
        // invalid-parameter error below.
        page = Integer.parseInt(pageStr);
        if (page <= 0) {
          throw new BadPayloadException("common.page.min.error", null);
        }
      }

      if (!RestStringUtils.isBlank(sizeStr)) {
        size = Integer.parseInt(sizeStr);

        if (size <= 0) {
          throw new BadPayloadException("common.size.min.error", null);
        }

        // Sizes of 1 to 1000 are accepted; for example 1000 passes and 1001 fails.
        if (size > MAX_PAGE_SIZE) {
          throw new BadPayloadException("common.page.size.max.error",
              new Object[] {String.valueOf(MAX_PAGE_SIZE)});
        }
      }

    } catch (final NumberFormatException ex) {
      throw new BadPayloadException("common.pagination.param.invalid.error", null, ex);
    }

    // Giving only one of page or size yields no pagination context at all, not a default for the
    // other.
    if (page > 0 && size > 0) {
      final PaginationContext paginationContext = new PaginationContext(page, size, extPaginated);
      paginationContextHolder.set(paginationContext);
    }

  }

  /**
   * Validates and builds search filter context. <br>
   * Following validation are done: <br>
   * 1. Check if the syntax for filters are properly formed. <br>
   *
   * @param filterStrEncoded the filter str encoded
   */
  private static void buildSearchFilterContext(String filterStrEncoded) {
    Optional<String> filterStrDecoded = Optional.empty();

    if (!RestStringUtils.isBlank(filterStrEncoded)) {
      // Percent-decoding as UTF-8; for example %7B becomes "{". A stray "%" not followed by two
      // hex digits makes URLDecoder throw IllegalArgumentException, which is not caught here.
      filterStrDecoded = Optional.ofNullable(URLDecoder.decode(filterStrEncoded, StandardCharsets.UTF_8));
    }

    final ObjectMapper objectMapper = new ObjectMapper();
    if (filterStrDecoded.isPresent()) {
      Filter.BaseFilter baseFilter = null;

      // parse input filter string to parent filter
      try {
        // Any parse failure, including an unknown filter type, is reported as one deserialize
        // error and the cause is dropped.
        baseFilter = objectMapper.readValue(filterStrDecoded.get(), Filter.BaseFilter.class);
      } catch (Exception e) {
        throw new UnsupportedFilterException("common.filter.string.deserialize.error");
      }

      // validate filter condition
      final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
      // Bean Validation runs against the declared constraints of the parsed filter tree; every
      // violation is collected before failing, not just the first.
      final Set<ConstraintViolation<Filter.BaseFilter>> violations = validator.validate(baseFilter);
      if (!violations.isEmpty()) {
        final List<FieldFilterTypeError> fieldFilterTypeErrors =
            violations.stream().map(QueryContextHolder::prepareFieldFilterError)
                .collect(Collectors.toList());

        throw new UnsupportedFilterException("common.filter.validation.error", fieldFilterTypeErrors);
      }

      // Only a filter that parsed and validated is stored; a blank filter parameter leaves the
      // context empty.
      searchFilterContextHolder.set(new SearchFilterContext(baseFilter));
    }


  }

  /**
   * Builds the sorting context.
   *
   * @param sortBy the sort by
   * @param orderByParam the order by param
   */
  private static void buildSortingContext(String sortBy, String orderByParam) {
    try {
      // Ascending is the default when only sort_by is given.
      SortingEnums.OrderBy orderBy = SortingEnums.OrderBy.ASC;

      final boolean isSortByBlank = RestStringUtils.isBlank(sortBy);
      final boolean isOrderByBlank = RestStringUtils.isBlank(orderByParam);

      // An order without a field to sort on is rejected, while a field without an order is
      // allowed.
      if (isSortByBlank && !isOrderByBlank) {
        throw new BadPayloadException("common.sorting.sort_by.unset.error",
            new Object[] {ORDER_BY, SORT_BY});
      }
      if (!isOrderByBlank) {
        // Case-insensitive, so "desc" and "Desc" both map to DESC; anything else makes valueOf
        // throw, reported as the invalid order_by error.
        orderBy = SortingEnums.OrderBy.valueOf(orderByParam.toUpperCase());
      }

      if (!isSortByBlank) {
        final SortingContext sortingContext = new SortingContext(sortBy, orderBy);
        sortingContextHolder.set(sortingContext);
      }
    } catch (final IllegalArgumentException ex) {
      throw new BadPayloadException("common.sorting.order_by.invalid.error",
          new Object[] {ORDER_BY, "[ASC, DESC]"});
    }
  }

  /**
   * Prepare field filter type error.
   *
   * @param violation the violation
   * @return the field filter type error
   */
  private static FieldFilterTypeError prepareFieldFilterError(
      ConstraintViolation<Filter.BaseFilter> violation) {
    final String filterType = violation.getLeafBean().getClass().getSimpleName();
    // The cast ties this to the Hibernate Validator implementation of the property path; the leaf
    // node name is the attribute that failed.
    final String attrName =
        ((PathImpl) violation.getPropertyPath()).getLeafNode().getName();

    return new FieldFilterTypeError(attrName, filterType);
  }

  /**
   * Sets the total count response header.
   *
   * @param size the new total count
   */
  public static void setTotalCount(int size) {
    ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse()
        .setHeader("X-TOTAL-COUNT", String.valueOf(size));
  }

  /**
   * Gets the total count response header.
   *
   * @return the total count
   */
  public static String getTotalCount() {
    // Reads back the header value written by setTotalCount on the current response, or null if
    // none was set.
    return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse()
        .getHeader("X-TOTAL-COUNT");
  }

}
