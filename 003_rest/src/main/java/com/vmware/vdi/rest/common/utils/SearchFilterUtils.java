/*
 * Checks a search filter against the filterable fields of the model an advised API method returns,
 * and rewrites the filter's field names from their JSON (snake case) form to Java field paths. The
 * public entry finds the return model from the method's generic return type and reads the allowed
 * filter types from its @FilterMask. It then walks @Filterable fields, including superclasses and
 * nested types, into a map of field path to allowed filter types plus a JSON-name-to-field-path
 * map. Next it walks the filter tree into a map of field path to used filter types, and compares
 * the two maps last. Each failed check throws UnsupportedFilterException with a message key.
 */
package com.vmware.vdi.rest.common.utils;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.exception.UnsupportedFilterException;
import com.vmware.vdi.rest.common.model.FieldFilterTypeError;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.SearchFilterContext;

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

public class SearchFilterUtils {

    private static final Logger LOGGER = Logger.getLogger(SearchFilterUtils.class);

    private SearchFilterUtils() {
        throw new IllegalStateException("SearchFilterUtils is utility class");
    }

    /**
     * Does nothing when the context is empty. The signature must be a MethodSignature whose return
     * type is parameterized, and the first type argument is taken as the model, so a method
     * returning List<Foo> checks against Foo. The filter inside the context is changed in place:
     * field names found in the JSON-name map are replaced by their Java paths.
     */
    public static void validateSearchFilterAndUpdateFieldNames(Optional<SearchFilterContext> searchFilterContext, org.aspectj.lang.Signature signature) {
        //NOTE: This is not a validation for attributes of request body but for attributes' type (filter type).
        if (searchFilterContext.isPresent()) {
            // The casts fail with ClassCastException when the signature is not a MethodSignature
            // or the return type has no type arguments.
            String typeName = ((ParameterizedType) ((MethodSignature) signature).getMethod().getGenericReturnType())
                    .getActualTypeArguments()[0].getTypeName();
            Class<?> returnClass;
            try {
                // A model class that cannot be loaded by name is reported as an
                // UnexpectedServerException instead of a filter error.
                returnClass = Class.forName(typeName);
            } catch (ClassNotFoundException e) {
                LOGGER.debug("Unable to find return model class for API", e);
                throw new UnexpectedServerException("common.model.find.error", null, e);
            }
            FilterMask filterMask = returnClass.getDeclaredAnnotation(FilterMask.class);
            List<String> filterMaskList = new ArrayList<>();
            // Without @FilterMask the list stays empty, so every filter node is later rejected as
            // an unsupported type.
            if (filterMask != null) {
                Stream.of(filterMask.filterMasks()).forEach(fieldFilterClass -> {
                    // Each mask class must carry @JsonTypeName; its value is the string later
                    // matched against Filter.FilterType.getTypeStr().
                    String filterType = fieldFilterClass.getDeclaredAnnotation(JsonTypeName.class).value();
                    filterMaskList.add(filterType);
                });
            }

            Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
            List<Field> filterableFields = getFilterableFields(returnClass);
            if (filterableFields.isEmpty()) {
                throw new UnsupportedFilterException("common.filterable.fields.null.error");
            }

            Map<String, Set<String>> annotatedFieldsMap = new HashMap<>();
            Map<String, String> snakeCaseToCamelCaseFieldNameMap = new HashMap<>();
            // Root call: both the Java prefix and the JSON prefix start empty.
            addFieldToAnnotatedFieldsMap("", filterableFields, annotatedFieldsMap, returnClass, "", snakeCaseToCamelCaseFieldNameMap);

            if (annotatedFieldsMap.isEmpty()) {
                throw new UnsupportedFilterException("common.annotated.field.map.unexpected.error");
            }

            Map<String, Set<String>> searchFilterMap = new HashMap<>();
            // Must run after the annotated map is built, because it relies on the JSON-name map
            // filled there to rename fields.
            addFieldToSearchFilterMapAndUpdateFieldName(baseFilter, searchFilterMap, filterMaskList, snakeCaseToCamelCaseFieldNameMap);
            if (searchFilterMap.isEmpty()) {
                throw new UnsupportedFilterException("common.search.filter.map.unexpected.error");
            }
            compareMapsOfFilterFieldsWithAnnotatedFields(searchFilterMap, annotatedFieldsMap);
        }
    }

    /**
     * Recurses through the filter tree. A NotFilter descends into its one inner filter, a
     * ChainFilters into each child, and a FieldFilters is a leaf recorded under its name. The type
     * of every node, not only the leaves, must be in the mask list. Any other BaseFilter subtype
     * is type-checked only.
     */
    private static void addFieldToSearchFilterMapAndUpdateFieldName(Filter.BaseFilter filter, Map<String, Set<String>> searchFilterMap,
                                                                    List<String> filterMaskList, Map<String, String> snakeCaseToCamelCaseFieldNameMap) {
        Filter.FilterType filterType = filter.getType();
        if (!filterMaskList.contains(filterType.getTypeStr())) {
            throw new UnsupportedFilterException("common.filter.unsupported.error", new Object[]{filterType.getTypeStr()});
        }
        if (filter instanceof Filter.FieldFilters) {
            String fieldName = ((Filter.FieldFilters) filter).getName();
            // Names missing from the map are kept as given; unless they already equal a Java path,
            // the final comparison reports them as not filterable.
            if (snakeCaseToCamelCaseFieldNameMap.containsKey(fieldName)) {
                fieldName = snakeCaseToCamelCaseFieldNameMap.get(fieldName);
                ((Filter.FieldFilters) filter).setName(fieldName);
            }
            updateFieldFilterMap(fieldName, filterType.getTypeStr(), searchFilterMap);
        } else if (filter instanceof Filter.NotFilter) {
            addFieldToSearchFilterMapAndUpdateFieldName(((Filter.NotFilter) filter).getFilter(), searchFilterMap, filterMaskList, snakeCaseToCamelCaseFieldNameMap);
        } else if (filter instanceof Filter.ChainFilters) {
            ((Filter.ChainFilters) filter).getFilters().forEach(filterItem ->
                    addFieldToSearchFilterMapAndUpdateFieldName(filterItem, searchFilterMap, filterMaskList, snakeCaseToCamelCaseFieldNameMap));
        }
    }

    /**
     * Adds the filter type to the set for the field, creating the set on first use; a repeated
     * type collapses into one entry.
     */
    private static void updateFieldFilterMap(String fieldName, String filterType, Map<String, Set<String>> fieldFilterMap) {
        if (fieldFilterMap.containsKey(fieldName)) {
            fieldFilterMap.get(fieldName).add(filterType);
        } else {
            Set<String> filterTypes = new HashSet<>();
            filterTypes.add(filterType);
            fieldFilterMap.put(fieldName, filterTypes);
        }
    }

    private static List<Field> getFilterableFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        return getAllFilterableFields(fields, clazz);
    }

    /**
     * Appends the annotated fields declared on the class, then recurses into each superclass up to
     * but not including Object, so subclass fields come first. The passed list is filled and
     * returned.
     */
    private static List<Field> getAllFilterableFields(List<Field> fields, Class<?> clazz) {
        fields.addAll(Stream.of(clazz.getDeclaredFields())
                .filter(field -> field.isAnnotationPresent(Filterable.class))
                .collect(Collectors.toList()));

        Class<?> superClazz = clazz.getSuperclass();
        if (superClazz != null && superClazz != Object.class) {
            getAllFilterableFields(fields, superClazz);
        }
        return fields;
    }

    private static void addFieldToAnnotatedFieldsMap(String fieldPrefix, List<Field> filterableFields, Map<String, Set<String>> annotatedFieldsMap,
                                                     Class<?> returnClass, String snakeCaseFieldPrefix, Map<String, String> snakeCaseToCamelCaseFieldNameMap) {
        Map<String, String> fieldNameToJsonPropertyNameMap = CommonQueryUtils.getFieldNameToJsonPropertyNameMap(returnClass);
        filterableFields.stream().forEach(field -> {
            String fieldName = field.getName();
            // Uses the Java name when the map has no JSON name for the field.
            String snakeCaseFieldName = fieldNameToJsonPropertyNameMap.getOrDefault(fieldName, fieldName);
            Filterable filterable = field.getDeclaredAnnotation(Filterable.class);
            if (filterable.nestedFiltering()) {
                // Nested fields are read from the field's declared type. For a collection field
                // that is the collection class, not its element type.
                List<Field> nestedFilterableFields = getFilterableFields(field.getType());

                StringBuilder nestedFieldName = new StringBuilder();
                StringBuilder snakeCaseNestedFieldName = new StringBuilder();
                // At the root the prefix is blank, so only the field name and a dot start the
                // path.
                if (RestStringUtils.isBlank(fieldPrefix)) {
                    nestedFieldName.append(fieldName).append(".");
                    snakeCaseNestedFieldName.append(snakeCaseFieldName).append(".");
                } else {
                    nestedFieldName.append(fieldPrefix).append(fieldName).append(".");
                    snakeCaseNestedFieldName.append(snakeCaseFieldPrefix).append(snakeCaseFieldName).append(".");
                }
                addFieldToAnnotatedFieldsMap(nestedFieldName.toString(), nestedFilterableFields, annotatedFieldsMap,
                        field.getType(), snakeCaseNestedFieldName.toString(), snakeCaseToCamelCaseFieldNameMap);
            } else {
                Class<? extends Filter.FieldFilters>[] filterTypeClasses = filterable.filterTypes();
                Stream.of(filterTypeClasses).forEach(fieldFilterClass -> {
                    String filterType = fieldFilterClass.getDeclaredAnnotation(JsonTypeName.class).value();
                    updateFieldFilterMap(fieldPrefix + fieldName, filterType, annotatedFieldsMap);
                    // This runs inside the loop over filter types, so a leaf that declares no
                    // filter types gets neither an annotated entry nor a JSON-name entry.
                    snakeCaseToCamelCaseFieldNameMap.put(snakeCaseFieldPrefix + snakeCaseFieldName, fieldPrefix + fieldName);
                });
            }
        });
    }

    /**
     * Reports, in a single exception, every filter field missing from the annotated map, joined
     * with ", ". Only when all fields exist does it collect each used filter type that the field
     * does not allow, naming the field in snake case.
     */
    private static void compareMapsOfFilterFieldsWithAnnotatedFields(@NotNull Map<String, Set<String>> searchFilterMap, @NotNull
    Map<String, Set<String>> annotatedFieldsMap) {
        Set<String> filterFields = searchFilterMap.keySet();
        Set<String> annotatedFields = annotatedFieldsMap.keySet();

        List<String> nonFilterableFields = new ArrayList<>();
        filterFields.stream().filter(filterField -> !annotatedFields.contains(filterField)).forEach(nonFilterableFields::add);
        if (!nonFilterableFields.isEmpty()) {
            throw new UnsupportedFilterException("common.field.filterable.error",
                    new Object[]{String.join(", ", nonFilterableFields)});
        }

        List<FieldFilterTypeError> fieldFilterTypeErrors = new ArrayList<>();
        searchFilterMap.forEach((field, searchFilterTypes) -> {
            // Cannot be null, because the check above already proved that every filter field is a
            // key here.
            Set<String> annotatedFilterTypes = annotatedFieldsMap.get(field);
            searchFilterTypes.stream().filter(filterType -> !annotatedFilterTypes.contains(filterType)).forEach(nonAcceptableFilter ->
                    fieldFilterTypeErrors.add(new FieldFilterTypeError(RestStringUtils.convertCamelCaseToSnakeCase(field), nonAcceptableFilter))
            );
        });
        if (!fieldFilterTypeErrors.isEmpty()) {
            throw new UnsupportedFilterException("common.field.filter.unsupported.error", fieldFilterTypeErrors);
        }
    }

}
