package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.rest.common.exception.ListValidationException;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.hibernate.validator.internal.engine.path.PathImpl;

/**
 * Static helpers that run Bean Validation on request specs and turn violations into
 * message-template keys mapped to snake_case attribute names.
 */
public final class ValidationUtils {

    /**
     * Throwing here keeps even reflective instantiation from producing an instance.
     */
    private ValidationUtils() {
        throw new IllegalStateException("Utility class.");
    }

    // Validate spec and process the errors
    public static <T> void validateSpec(T spec) {
        // A new factory is built on every call and never closed.
        var factory = Validation.buildDefaultValidatorFactory();
        var validator = factory.getValidator();
        Set<ConstraintViolation<T>> errors = validator.validate(spec);
        // An empty violation set means the spec passed, so the method returns without throwing.
        if (!errors.isEmpty()) {
            // Collect into a map by 'getMessageTemplate' as the key
            Map<String, Object[]> errorKeyToAttributeNameMap = errors.stream()
                    .collect(Collectors.toMap(
                            ConstraintViolation::getMessageTemplate,  // The message template is the key
                            constraintViolation -> new Object[]{getAttributeName(constraintViolation)},  // getAttributeName fetches the actual attribute name
                            (existing, replacement) -> replacement  // Several violations may share a message template
                    ));

            // Throw ListValidationException with the errorKeyToAttributeNameMap
            throw new ListValidationException(errorKeyToAttributeNameMap);
        }
    }

    /**
     * Adds violations to the caller's map instead of throwing, so several specs can be checked
     * before one combined error is raised. A template already in the map is overwritten, keeping
     * only the last attribute name for that key.
     */
    public static <T> void collectValidationErrors(T spec, Map<String, Object[]> errorKeyToAttributeNameMap) {
        var factory = Validation.buildDefaultValidatorFactory();
        var validator = factory.getValidator();

        Set<ConstraintViolation<T>> errors = validator.validate(spec);
        if (!errors.isEmpty()) {
            // Populate the passed map with errors
            errors.forEach(constraintViolation ->
                    errorKeyToAttributeNameMap.put(
                            constraintViolation.getMessageTemplate(),
                            new Object[]{getAttributeName(constraintViolation)}
                    )
            );
        }
    }

    // Validate list of spec
    public static <T> void validateSpecList(List<T> specList){
        // Stops at the first invalid spec, because validateSpec throws, so later specs are not
        // checked.
        specList.forEach(ValidationUtils::validateSpec);
    }

    /**
     * Assumes the property path is Hibernate Validator's PathImpl; another provider would make the
     * cast fail.
     */
    private static <T> String getAttributeName(ConstraintViolation<T> violation) {
        // A violation on the root bean itself can give a leaf with no name, which would fail at
        // the contains check.
        String attrName = ((PathImpl) violation.getPropertyPath()).getLeafNode().getName();
        // Violations on container elements get a leaf name containing "iterable", so the owning
        // property's name is used instead.
        if (attrName.contains("iterable"))
            attrName = ((PathImpl) violation.getPropertyPath()).getLeafNode().getParent().getName();

        // Convert the camel case attribute name to snake case and remove unnecessary values from the name
        return RestStringUtils.convertCamelCaseToSnakeCase(attrName).replaceAll("\\[.*]", "");
    }
}
