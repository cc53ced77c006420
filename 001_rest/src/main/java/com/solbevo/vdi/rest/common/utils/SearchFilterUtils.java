package com.solbevo.vdi.rest.common.utils;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.exception.UnsupportedFilterException;
import com.solbevo.vdi.rest.common.model.FieldFilterTypeError;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;

import jakarta.validation.constraints.NotNull;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * The Class SearchFilterUtils.
 */
public class SearchFilterUtils {

  /** The Constant LOGGER. */
  private static final Logger LOGGER = Logger.getLogger(SearchFilterUtils.class);

  /**
   * Instantiates a new search filter utils.
   */
  private SearchFilterUtils() {
    // Throwing keeps even reflective instantiation from producing an instance; every member is
    // static.
    throw new IllegalStateException("SearchFilterUtils is utility class");
  }

  /**
   * Validate search filter and update field names.
   *
   * @param searchFilterContext the search filter context
   * @param signature the signature
   */
  public static void validateSearchFilterAndUpdateFieldNames(
      Optional<SearchFilterContext> searchFilterContext, Signature signature) {
    // No filter in the request means nothing to validate.
    if (!searchFilterContext.isPresent()) {
      return;
    }

    // retrieve API return class
    String typeName = ((ParameterizedType) ((MethodSignature) signature).getMethod()
        .getGenericReturnType()).getActualTypeArguments()[0].getTypeName();
    Class<?> returnClass;
    try {
      // The first type argument of the generic return type is taken as the model class; a
      // non-generic return type fails the ParameterizedType cast, and a type argument that is
      // itself generic has a name Class.forName cannot load.
      returnClass = Class.forName(typeName);
    } catch (ClassNotFoundException e) {
      LOGGER.debug("Unable to find return model class for API", e);
      throw new UnexpectedServerException("common.model.find.error", null, e);
    }

    SearchFilterUtils.validateSearchFilterAndUpdateFieldNames(searchFilterContext, returnClass);
  }

  /**
   * Validate search filter and update field names.
   * 
   *
   * @param searchFilterContext the search filter context
   * @param returnClass the return class
   */
  public static void validateSearchFilterAndUpdateFieldNames(
      Optional<SearchFilterContext> searchFilterContext, Class<?> returnClass) {
    if (!searchFilterContext.isPresent()) {
      return;
    }

    // The return class must declare FilterMask to allow any filter type; without it the mask list
    // stays empty and the first filter node is rejected as unsupported.
    final FilterMask filterMask = returnClass.getDeclaredAnnotation(FilterMask.class);
    final List<String> filterMaskList = new ArrayList<>();

    // create list of filter types to be supported
    if (filterMask != null) {
      Stream.of(filterMask.filterMasks()).forEach(fieldFilterClass -> {
        // Filter type names are the JsonTypeName values, the same names used to pick the subtype
        // when the filter JSON is parsed.
        final String filterType = fieldFilterClass.getDeclaredAnnotation(JsonTypeName.class).value();
        filterMaskList.add(filterType);
      });
    }

    final Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();

    // retrieve all the filterable fields from return class for API
    final List<Field> filterableFields = SearchFilterUtils.getFilterableFields(returnClass);

    // A model with no Filterable fields, here or in a superclass, cannot be filtered at all.
    if (filterableFields.isEmpty()) {
      throw new UnsupportedFilterException("common.filterable.fields.null.error");
    }

    final Map<String, Set<String>> annotatedFieldsMap = new HashMap<>();
    final Map<String, String> snakeCaseToCamelCaseFieldNameMap = new HashMap<>();
    // add annotated filter fields to map with their supported filter type
    SearchFilterUtils.addFieldToAnnotatedFieldsMap("", filterableFields, annotatedFieldsMap,
        returnClass, "", snakeCaseToCamelCaseFieldNameMap);

    // Can still be empty if every filterable field is nested and its nested type declares no
    // Filterable fields, or lists no filter types.
    if (annotatedFieldsMap.isEmpty()) {
      throw new UnsupportedFilterException("common.annotated.field.map.unexpected.error");
    }

    final Map<String, Set<String>> searchFilterMap = new HashMap<>();

    // add search filter to map with filter type
    SearchFilterUtils.addFieldToSearchFilterMapAndUpdateFieldName(baseFilter, searchFilterMap,
        filterMaskList, snakeCaseToCamelCaseFieldNameMap);

    // Only reached when every node passed the mask check but none was a field filter.
    if (searchFilterMap.isEmpty()) {
      throw new UnsupportedFilterException("common.search.filter.map.unexpected.error");
    }

    // compare fields provided in search filter and annotated filterable fields
    SearchFilterUtils.compareMapsOfFilterFieldsWithAnnotatedFields(searchFilterMap,
        annotatedFieldsMap);
  }

  /**
   * Adds the field to search filter map and update field name.
   *
   * @param filter the filter
   * @param searchFilterMap the search filter map
   * @param filterMaskList the filter mask list
   * @param snakeCaseToCamelCaseFieldNameMap the snake case to camel case field name map
   */
  private static void addFieldToSearchFilterMapAndUpdateFieldName(final Filter.BaseFilter filter,
      Map<String, Set<String>> searchFilterMap, List<String> filterMaskList,
      Map<String, String> snakeCaseToCamelCaseFieldNameMap) {

    final Filter.FilterType filterType = filter.getType();

    // Checked on every node, so logical wrappers such as NOT and chains must also be listed in the
    // mask, not just field filters.
    if (!filterMaskList.contains(filterType.getTypeStr())) {
      throw new UnsupportedFilterException("common.filter.unsupported.error",
          new Object[] {filterType.getTypeStr()});
    }

    if (filter instanceof Filter.FieldFilters) {
      String fieldName = ((Filter.FieldFilters) filter).getName();
      // Request names are JSON property paths; this rewrites the filter in place to the Java field
      // path so later query building sees camelCase names. Unmapped names are kept and fail the
      // filterable check.
      if (snakeCaseToCamelCaseFieldNameMap.containsKey(fieldName)) {
        fieldName = snakeCaseToCamelCaseFieldNameMap.get(fieldName);
        ((Filter.FieldFilters) filter).setName(fieldName);
      }

      updateFieldFilterMap(fieldName, filterType.getTypeStr(), searchFilterMap);

    } else if (filter instanceof Filter.NotFilter) {
      final Filter.NotFilter notFilter = (Filter.NotFilter) filter;

      addFieldToSearchFilterMapAndUpdateFieldName(notFilter.getFilter(), searchFilterMap,
          filterMaskList, snakeCaseToCamelCaseFieldNameMap);
    } else if (filter instanceof Filter.ChainFilters) {
      final Filter.ChainFilters chainFilter = (Filter.ChainFilters) filter;

      chainFilter.getFilters().forEach(filterItem -> SearchFilterUtils
          .addFieldToSearchFilterMapAndUpdateFieldName(filterItem, searchFilterMap, filterMaskList,
              snakeCaseToCamelCaseFieldNameMap));
    }

  }

  /**
   * Update field filter map.
   *
   * @param fieldName the field name
   * @param filterType the filter type
   * @param fieldFilterMap the field filter map
   */
  private static void updateFieldFilterMap(String fieldName, String filterType,
      Map<String, Set<String>> fieldFilterMap) {
    // A field may appear in several filter nodes; the set gathers each distinct type used on it.
    if (fieldFilterMap.containsKey(fieldName)) {
      fieldFilterMap.get(fieldName).add(filterType);
    } else {
      Set<String> filterTypes = new HashSet<>();
      filterTypes.add(filterType);
      fieldFilterMap.put(fieldName, filterTypes);
    }
  }

  /**
   * Gets the filterable fields.
   *
   * @param clazz the clazz
   * @return the filterable fields
   */
  private static List<Field> getFilterableFields(Class<?> clazz) {

    // retrieve all the fields including superclass with @Filterable annotation
    final List<Field> fields = new ArrayList<>();

    return getAllFilterableFields(fields, clazz);
  }


  /**
   * Gets all the filterable fields.
   *
   * @param fields the fields
   * @param clazz the clazz
   * @return the all the filterable fields
   */
  private static List<Field> getAllFilterableFields(List<Field> fields, Class<?> clazz) {

    // Only fields declared on this exact class; superclasses are added by recursion so inherited
    // Filterable fields count too.
    fields.addAll(Stream.of(clazz.getDeclaredFields())
        .filter(field -> field.isAnnotationPresent(Filterable.class)).collect(Collectors.toList()));

    final Class<?> superClazz = clazz.getSuperclass();
    // Stops at Object; interfaces are never walked.
    if (superClazz != null && superClazz != Object.class) {
      getAllFilterableFields(fields, superClazz);
    }

    return fields;

  }


  /**
   * Adds the field to annotated fields map.
   *
   * @param fieldPrefix the field prefix
   * @param filterableFields the filterable fields
   * @param annotatedFieldsMap the annotated fields map
   * @param returnClass the return class
   * @param snakeCaseFieldPrefix the snake case field prefix
   * @param snakeCaseToCamelCaseFieldNameMap the snake case to camel case field name map
   */
  private static void addFieldToAnnotatedFieldsMap(String fieldPrefix,
      List<Field> filterableFields, Map<String, Set<String>> annotatedFieldsMap,
      Class<?> returnClass, String snakeCaseFieldPrefix,
      Map<String, String> snakeCaseToCamelCaseFieldNameMap) {
    // Property names come from the class being visited at this depth, so nested fields use their
    // own type's JSON names.
    final Map<String, String> fieldNameToJsonPropertyNameMap =
        CommonQueryUtils.getFieldNameToJsonPropertyNameMap(returnClass);

    filterableFields.stream().forEach(field -> {
      final String fieldName = field.getName();
      final String snakeCaseFieldName =
          fieldNameToJsonPropertyNameMap.getOrDefault(fieldName, fieldName);

      final Filterable filterable = (field.getDeclaredAnnotation(Filterable.class));
      // A nested field is not filterable itself; its type's Filterable fields are added under a
      // dotted prefix, for example address.city and snake form home_address.city. A type that
      // nests itself recurses without end.
      if (filterable.nestedFiltering()) {
        final List<Field> nestedFilterableFields = SearchFilterUtils.getFilterableFields(field.getType());
        final StringBuilder nestedFieldName = new StringBuilder();
        final StringBuilder snakeCaseNestedFieldName = new StringBuilder();

        if (RestStringUtils.isBlank(fieldPrefix)) {
          // With an empty prefix both paths start from this field alone; otherwise the parent
          // prefix, which already ends in a dot, is prepended.
          nestedFieldName.append(fieldName).append(".");
          snakeCaseNestedFieldName.append(snakeCaseFieldName).append(".");
        } else {
          nestedFieldName.append(fieldPrefix).append(fieldName).append(".");
          snakeCaseNestedFieldName.append(snakeCaseFieldPrefix).append(snakeCaseFieldName)
              .append(".");
        }
        SearchFilterUtils.addFieldToAnnotatedFieldsMap(nestedFieldName.toString(),
            nestedFilterableFields, annotatedFieldsMap, field.getType(),
            snakeCaseNestedFieldName.toString(), snakeCaseToCamelCaseFieldNameMap);
      } else {
        final Class<? extends Filter.FieldFilters>[] filterTypeClasses = filterable.filterTypes();

        Stream.of(filterTypeClasses).forEach(fieldFilterClass -> {
          final String filterType =
              fieldFilterClass.getDeclaredAnnotation(JsonTypeName.class).value();
          updateFieldFilterMap(fieldPrefix + fieldName, filterType, annotatedFieldsMap);
          // Filled only for leaf fields with at least one filter type; a leaf with an empty
          // filterTypes list is filterable by nothing and absent from both maps.
          snakeCaseToCamelCaseFieldNameMap.put(snakeCaseFieldPrefix + snakeCaseFieldName,
              fieldPrefix + fieldName);
        });
      }
    });

  }


  /**
   * Compare maps of filter fields with annotated fields.
   *
   * @param searchFilterMap the search filter map
   * @param annotatedFieldsMap the annotated fields map
   */
  private static void compareMapsOfFilterFieldsWithAnnotatedFields(
      @NotNull Map<String, Set<String>> searchFilterMap,
      @NotNull Map<String, Set<String>> annotatedFieldsMap) {

    final Set<String> filterFields = searchFilterMap.keySet();
    final Set<String> annotatedFields = annotatedFieldsMap.keySet();

    final List<String> nonFilterableFields = new ArrayList<>();

    // check if filter field provided in request input is filterable
    filterFields.stream().filter(filterField -> !annotatedFields.contains(filterField))
        .forEach(nonFilterableFields::add);

    if (!nonFilterableFields.isEmpty()) {
      throw new UnsupportedFilterException("common.field.filterable.error",
          new Object[] {String.join(", ", nonFilterableFields)});
    }

    final List<FieldFilterTypeError> fieldFilterTypeErrors = new ArrayList<>();
    // check if field filter type provided in request input is supported
    searchFilterMap.forEach((field, searchFilterTypes) -> {
      // Never null here, since the loop above already proved every search field is annotated.
      final Set<String> annotatedFilterTypes = annotatedFieldsMap.get(field);

      searchFilterTypes.stream()
          .filter(filterType -> !annotatedFilterTypes.contains(filterType))
          .forEach(nonAcceptableFilter -> fieldFilterTypeErrors.add(new FieldFilterTypeError(
              RestStringUtils.convertCamelCaseToSnakeCase(field), nonAcceptableFilter)));
    });

    if (!fieldFilterTypeErrors.isEmpty()) {
      throw new UnsupportedFilterException("common.field.filter.unsupported.error",
          fieldFilterTypeErrors);
    }

  }

}
