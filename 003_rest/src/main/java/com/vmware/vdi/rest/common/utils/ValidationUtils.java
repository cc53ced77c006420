/*
 * Runs Bean Validation on request specs and turns any constraint violations into a single
 * ListValidationException. The exception maps each message template to the violating attribute's
 * name in snake case.
 */
package com.vmware.vdi.rest.common.utils;

import com.vmware.vdi.rest.common.exception.ListValidationException;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.hibernate.validator.internal.engine.path.PathImpl;

public final class ValidationUtils {


    private ValidationUtils() {
        throw new IllegalStateException("Utility class.");
    }

    /**
     * A new default validator factory is built on each call. The spec passes only when there are
     * no violations at all.
     */
    public static <T> void validateSpec(T spec) {
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        Set<ConstraintViolation<T>> violations = validator.validate(spec);
        if (!violations.isEmpty()) {
            // Keyed by message template. When two violations share a template, the first one is kept.
            Map<String, Object[]> errorKeyToAttributeNameMap = violations.stream().collect(
                    Collectors.toMap(ConstraintViolation::getMessageTemplate,
                            v -> new Object[]{getAttributeName(v)}, (first, second) -> first));
            throw new ListValidationException(errorKeyToAttributeNameMap);
        }
    }

    /**
     * Validates the specs in list order and stops at the first one that fails, since validateSpec
     * throws.
     */
    public static <T> void validateSpecList(List<T> specList) {
        specList.forEach(ValidationUtils::validateSpec);
    }

    /**
     * Takes the leaf node of Hibernate Validator's property path. When the leaf name contains
     * "iterable", as for container element constraints, the parent node's name is used instead.
     * The regex then strips a bracketed index, so "items[0]" becomes "items".
     */
    private static <T> String getAttributeName(ConstraintViolation<T> violation) {
        String attrName = ((PathImpl) violation.getPropertyPath()).getLeafNode().getName();
        if (attrName.contains("iterable")) {
            attrName = ((PathImpl) violation.getPropertyPath()).getLeafNode().getParent().getName();
        }
        return RestStringUtils.convertCamelCaseToSnakeCase(attrName).replaceAll("\\[.*]", "");
    }
}
