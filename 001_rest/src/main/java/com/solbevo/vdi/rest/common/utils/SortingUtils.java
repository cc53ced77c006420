/*
 * Turns a client's sort request into DAL paging controls and checks that request against the
 * response model. validateIfFieldIsSortable gathers the Sortable fields of the response class and
 * its superclasses, descending into fields marked as nested. It maps JSON property paths to dotted
 * Java field paths and rewrites sortBy to the Java form. populateSortingContextField then stores
 * in the context the reflected Field for that path. updateDALControlsWithSortingParams passes the
 * attribute, a collection comparator where needed, and the direction to the DAL. The field lookup
 * matches Java field names, so a JSON name left in sortBy is not found.
 */
package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.MultiValueComparator;
import com.solbevo.vdi.rest.common.model.SortingContext;
import com.solbevo.vdi.rest.common.model.SortingEnums;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.aspectj.lang.reflect.MethodSignature;

/**
 * Utility class for performing sorting operations
 */
public class SortingUtils {

    private static final Logger LOGGER = Logger.getLogger(SortingUtils.class);

    /**
     * Throwing here means even a reflective call cannot create an instance.
     */
    private SortingUtils() {
        throw new IllegalStateException("SortingUtils is utility class");
    }
    /**
     * Populates the DAL PagedResultControls objects
     * with sorting Enums to support DB sorting
     *
     * @param dalPagedResultControls DAL PagedResultControls object
     * @param dfn DALEntityDefinition
     */
    public static void updateDALControlsWithSortingParams(DALPagedResultControls dalPagedResultControls, DALEntityDefinition dfn) {
        // The context is read from QueryContextHolder; if no sort was requested, the controls stay
        // unchanged.
        Optional<SortingContext> sortingContext = QueryContextHolder.getSortingContextHolder();
        sortingContext.ifPresent(context -> SortingUtils.updateDALControlsWithSortingParams(dalPagedResultControls, dfn, context));
    }

    private static void updateDALControlsWithSortingParams(DALPagedResultControls dalPagedResultControls, DALEntityDefinition dfn, SortingContext sortingContext) {
        AttrDefn<Object> sortAttribute = CommonQueryUtils.getAttrDef(sortingContext.getSortBy(), dfn);
        // The context's field is null when the lookup found nothing, and then the plain
        // setSortAttribute overload is used.
        Optional<Comparator<Object>> multiValueComparator = getMultiValueComparator(sortingContext.getField());
        if (multiValueComparator.isPresent()) {
            dalPagedResultControls.setSortAttribute(sortAttribute, multiValueComparator.get());
        } else {
            dalPagedResultControls.setSortAttribute(sortAttribute);
        }
        // Only DESC sorts descending; any other order value, including null, gives ascending.
        dalPagedResultControls.setSortDescending(sortingContext.getOrderBy() == SortingEnums.OrderBy.DESC);
    }

    private static Optional<Comparator<Object>> getMultiValueComparator(Field field) {
        // A multi-valued sort field needs a comparator that can order collection values.
        if (field != null && Collection.class.isAssignableFrom(field.getType())) {
            return Optional.of(MultiValueComparator.INSTANCE);
        }
        return Optional.empty();
    }

    /**
     * Validates if the sortBy field requested is allowed to be sorted or not
     *
     * @param sortingContext Sort Context
     * @param returnClass Expected resource Response Class
     * @throws BadPayloadException Throws if sortBy field requested is not allowed to sort
     */
    public static void validateIfFieldIsSortable(Optional<SortingContext> sortingContext, Class<?> returnClass) {
        // A request without a sort always passes.
        if (sortingContext.isEmpty()) {
            return;
        }
        String sortBy = sortingContext.get().getSortBy();
        List<Field> sortableFields = SortingUtils.getSortableFields(returnClass);
        // A response class with no Sortable field rejects every sort request.
        if (sortableFields.isEmpty()) {
            throw new BadPayloadException("common.sorting.unsupported.error", null);
        }
        Map<String, String> snakeCaseToCamelCaseFieldNameMap = new HashMap<>();
        populateSnakeCaseToCamelCaseMap("", sortableFields, returnClass, "", snakeCaseToCamelCaseFieldNameMap);
        Collection<String> fields = snakeCaseToCamelCaseFieldNameMap.values();
        // Either form is accepted: the JSON path, which is a map key, or the Java path, which is a
        // map value. For example, a field userName with JSON name user_name matches "user_name" or
        // "userName".
        if (!snakeCaseToCamelCaseFieldNameMap.containsKey(sortBy) && !fields.contains(sortBy)  ) {
            throw new BadPayloadException("common.sorting.unsupported.error", null);
        }
        // A JSON path is normalised to its Java path, so later lookups by field name succeed.
        if (snakeCaseToCamelCaseFieldNameMap.containsKey(sortBy)) {
            sortingContext.get().setSortBy(snakeCaseToCamelCaseFieldNameMap.get(sortBy));
        }
    }

    /**
     * Retrieves the expected resource response class name
     *
     * @param signature Method signature of REST API
     * @return Class name object
     */
    public static Class<?> getClass(MethodSignature signature) {
        // The return type must be parameterized; its first type argument is taken as the model. A
        // non-generic return type fails the cast with ClassCastException.
        String typeName = ((ParameterizedType) signature.getMethod().getGenericReturnType()).getActualTypeArguments()[0].getTypeName();
        try {
            return Class.forName(typeName);
        } catch (ClassNotFoundException e) {
            LOGGER.debug("Unable to find return model class for API", e);
            throw new UnexpectedServerException("common.model.find.error", null, e);
        }
    }

    /**
     * Returns a list of all fields having {@link Sortable} annotation in the provided
     * class.
     *
     * @param clazz Expected resource response Class name
     * @return List of validated Sortable fields
     */
    private static List<Field> getSortableFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        populateSortableFields(fields, clazz);
        return fields;
    }

    private static void populateSortableFields(List<Field> fields, Class<?> clazz) {
        // getDeclaredFields includes private fields. Subclass fields are added before superclass
        // fields, and that order decides later name clashes.
        fields.addAll(Stream.of(clazz.getDeclaredFields())
                .filter(field -> field.isAnnotationPresent(Sortable.class))
                .collect(Collectors.toList()));
        Class<?> superClazz = clazz.getSuperclass();
        // Recursion stops at Object, or where there is no superclass, as for interfaces.
        if (superClazz != null && superClazz != Object.class) {
            populateSortableFields(fields, superClazz);
        }
    }

    private static void populateSnakeCaseToCamelCaseMap(
      String fieldPrefix, List<Field> sortableFields, Class<?> returnClass, String snakeCaseFieldPrefix,
            Map<String, String> snakeCaseToCamelCaseFieldNameMap) {
        // JSON names are looked up for each class level. A field without an entry keeps its Java
        // name.
        Map<String, String> fieldNameToJsonPropertyNameMap = CommonQueryUtils.getFieldNameToJsonPropertyNameMap(returnClass);
        sortableFields.forEach(field -> {
            String fieldName = field.getName();
            String snakeCaseFieldName = fieldNameToJsonPropertyNameMap.getOrDefault(fieldName, fieldName);
            Sortable sortable = field.getDeclaredAnnotation(Sortable.class);
            // Nested fields add no entry of their own. Instead, recursion into the field's type
            // extends both prefixes. For example, field address with JSON name home_address,
            // containing city with JSON name city_name, gives the key "home_address.city_name"
            // mapped to "address.city".
            if (sortable.isNestedClass()) {
                List<Field> nestedSortableFields = SortingUtils.getSortableFields(field.getType());
                StringBuilder nestedFieldName = new StringBuilder();
                StringBuilder snakeCaseNestedFieldName = new StringBuilder();
                if (RestStringUtils.isBlank(fieldPrefix)) {
                    nestedFieldName.append(fieldName).append(".");
                    snakeCaseNestedFieldName.append(snakeCaseFieldName).append(".");
                } else {
                    nestedFieldName.append(fieldPrefix).append(fieldName).append(".");
                    snakeCaseNestedFieldName.append(snakeCaseFieldPrefix).append(snakeCaseFieldName).append(".");
                }
                populateSnakeCaseToCamelCaseMap(nestedFieldName.toString(), nestedSortableFields, field.getType(), snakeCaseNestedFieldName.toString(), snakeCaseToCamelCaseFieldNameMap);
            } else {
                // Prefixes already end in "." when nested and are empty at the top level. A
                // repeated key is overwritten by the later field.
                snakeCaseToCamelCaseFieldNameMap.put(snakeCaseFieldPrefix + snakeCaseFieldName, fieldPrefix + fieldName);
            }
        });
    }

    public static void populateSortingContextField(Optional<SortingContext> sortingContextHolder, Class<?> returnClass) {
        if (sortingContextHolder.isEmpty()) {
            return;
        }
        String fieldName = sortingContextHolder.get().getSortBy();
        // The field is null when the path does not resolve. The DAL update then falls back to the
        // default comparator.
        sortingContextHolder.get().setField(getFieldFromInfo(returnClass, fieldName));
    }

    /**
     * Resolves a dotted path one segment at a time, and only through Sortable fields of each type.
     * Any unknown segment yields null.
     */
    private static Field getFieldFromInfo(Class<?> info, String attributeName)   {
        List<Field> fields = SortingUtils.getSortableFields(info);
        // On duplicate names the first entry wins, so a subclass field hides a same-named
        // superclass field.
        Map<String, Field> declaredFieldsMap = fields.stream().collect(Collectors.toMap(Field::getName, Function.identity(), (a, b) -> a));
        // For "address.city", the field address is found here, and recursion continues with its
        // type and "city".
        if (attributeName.contains(".")) {
            String fieldName = attributeName.substring(0, attributeName.indexOf("."));
            if (!declaredFieldsMap.containsKey(fieldName)) {
                return null;
            }
            info = declaredFieldsMap.get(fieldName).getType();
            attributeName = attributeName.substring(attributeName.indexOf(".") + 1);
            return getFieldFromInfo(info, attributeName);
        } else {
            if (!declaredFieldsMap.containsKey(attributeName)) {
                return null;
            }
            return declaredFieldsMap.get(attributeName);
        }
    }
}
