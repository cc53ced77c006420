/*
 * Static utility that turns a capacity-provider resource-settings object into a query-parameter
 * string. For each supported query param it takes the label after the last dot, gets the Feature
 * from CapabilityHelper, reads the matching setting's id or name by reflection, and collects
 * "param=value" parts joined with "|". A filterByLabel param adds a fixed filterByLabel=false
 * part. normalizeFilterByLabel can later turn the "|" in front of that part into "&". The private
 * constructor prevents instances.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.generic.cdf.util.CapabilityHelper;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.provider.api.enums.Feature;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public class CPResourceHelper {
    private CPResourceHelper() {
    }

    private static final Logger LOGGER = Logger.getLogger(CPResourceHelper.class);

    private static final String ID_LABEL = "id";
    private static final String NAME_LABEL = "name";

    private static final String QUERY_PARAM_OR_SEPARATOR = "|";
    private static final String QUERY_PARAM_AND_SEPARATOR = "&";
    private static final String FEATURE_ATTR_DELIMITER = ".";
    private static final String FILTER_BY_LABEL = "filterByLabel";
    private static final String FILTER_BY_LABEL_QUERY_PARAM = "filterByLabel=false";

    private static final String GET_IMAGE_SETTINGS = "getImageSettings";
    private static final String GET_IMAGE_SNAPSHOT_SETTINGS = "getImageSnapshotSettings";
    private static final String GET_COMPUTE_CONTAINER_SETTINGS = "getComputeContainerSettings";
    private static final String GET_WORKLOAD_CONTAINER_SETTINGS = "getWorkloadContainerSettings";
    private static final String GET_ID_METHOD = "getId";
    private static final String GET_NAME_METHOD = "getName";

    private static final String UNKNOWN_FEATURE_WARNING_MSG = "Unknown feature prefix in query param: {}";
    private static final String ERROR_RESOLVING_RESOURCE_ID_MSG = "Error resolving resource ID for feature {}: {}";

    /**
     * Returns null for null inputs, for NETWORK and STORAGE, and for any other feature not listed
     * (with a warning, which includes COMPUTE_PROFILE and VM_CONTAINER). It also returns null on
     * any reflection or cast exception, logging only its message. In every such case the param is
     * dropped from the string instead of making the whole build fail.
     */
    private static String getResourceIdsForFeature(Feature feature, Object cpResourceSettings, String queryLabel) {
        if (feature == null || cpResourceSettings == null) {
            return null;
        }

        try {
            switch (feature) {
                case GOLDEN_IMAGE:
                    return getSettingsFieldGeneric(cpResourceSettings, GET_IMAGE_SETTINGS, queryLabel);
                case GOLDEN_IMAGE_SNAPSHOT:
                    return getSettingsFieldGeneric(cpResourceSettings, GET_IMAGE_SNAPSHOT_SETTINGS, queryLabel);
                case COMPUTE_CONTAINER:
                    return getSettingsFieldGeneric(cpResourceSettings, GET_COMPUTE_CONTAINER_SETTINGS, queryLabel);
                case WORKLOAD_CONTAINER:
                    return getSettingsFieldGeneric(cpResourceSettings, GET_WORKLOAD_CONTAINER_SETTINGS, queryLabel);
                case NETWORK:
                case STORAGE:
                    // Network and storage values are not resolved from the settings
                    return null;
                default:
                    LOGGER.warn(CPResourceHelper.UNKNOWN_FEATURE_WARNING_MSG, feature.name());
                    return null;
            }
        } catch (Exception e) {
            LOGGER.warn(CPResourceHelper.ERROR_RESOLVING_RESOURCE_ID_MSG, feature.name(), e.getMessage());
            return null;
        }
    }

    /**
     * The getter is looked up with getMethod on the runtime class, so it must be a public
     * no-argument method. A null setting gives null. Label "id" returns only the id and "name"
     * only the name, both case-insensitive. Any other label, such as "compute_profile_id" from a
     * param with no dot, returns the id or, if that is null, the name. A getter returning a
     * non-String makes the cast throw, and the caller catches that.
     */
    private static String getSettingsFieldGeneric(Object cpResourceSettings, String getterMethodName, String queryLabel) throws Exception {
        // Get the settings object using reflection
        Method getter = cpResourceSettings.getClass().getMethod(getterMethodName);
        Object settings = getter.invoke(cpResourceSettings);

        if (settings == null) {
            return null;
        }

        // Get the id/name getter methods
        Method getIdMethod = settings.getClass().getMethod(GET_ID_METHOD);
        Method getNameMethod = settings.getClass().getMethod(GET_NAME_METHOD);

        // Resolve based on query label
        if (ID_LABEL.equalsIgnoreCase(queryLabel)) {
            Object id = getIdMethod.invoke(settings);
            return id != null ? (String) id : null;
        } else if (NAME_LABEL.equalsIgnoreCase(queryLabel)) {
            Object name = getNameMethod.invoke(settings);
            return name != null ? (String) name : null;
        } else {
            // Default: try id first, then name
            Object id = getIdMethod.invoke(settings);
            if (id != null) {
                return (String) id;
            }
            Object name = getNameMethod.invoke(settings);
            return name != null ? (String) name : null;
        }
    }

    /**
     * Makes the same id/name choice as the reflective version, but through supplied functions. If
     * the chosen getter returns null the result is null. In the default case the name getter is
     * called only when the id is null.
     */
    private static <T> String resolveIdOrName(T settings, Function<T, String> getId,
                                              Function<T, String> getName, String queryLabel) {
        return Optional.ofNullable(settings).map(s -> {
            if (ID_LABEL.equalsIgnoreCase(queryLabel))
                return getId.apply(s);
            if (NAME_LABEL.equalsIgnoreCase(queryLabel))
                return getName.apply(s);
            return Optional.ofNullable(getId.apply(s)).orElseGet(() -> getName.apply(s));
        }).orElse(null);
    }

    /**
     * Prefers the id and falls back to the name only when the id is null. An empty-string id is
     * returned as it is.
     */
    public static <T> String resolveIdOrName(T settings, Function<T, String> getId, Function<T, String> getName) {
        if (settings == null) {
            return null;
        }

        String id = getId.apply(settings);
        return id != null ? id : getName.apply(settings);
    }

    /**
     * Null settings or a null list give null, and so does a list that produces no parts. Example:
     * params ["golden_image_id.id", "filterByLabel"] with an image id of img1 give
     * "golden_image_id.id=img1|filterByLabel=false", provided filterByLabel itself resolves to no
     * value.
     */
    public static String buildQueryParamString(List<String> supportedQueryParams, Object cpResourceSettings) {
        if (cpResourceSettings == null || supportedQueryParams == null) {
            return null;
        }

        List<String> parts = new ArrayList<>();

        for (String queryParam : supportedQueryParams) {
            // No continue follows, so a filterByLabel param is also passed through the feature
            // lookup below.
            if (FILTER_BY_LABEL.equalsIgnoreCase(queryParam)) {
                // Always add filterByLabel=false
                parts.add(FILTER_BY_LABEL_QUERY_PARAM);
            }

            addQueryParamParts(queryParam, parts, cpResourceSettings);
        }

        return parts.isEmpty() ? null : String.join(QUERY_PARAM_OR_SEPARATOR, parts);
    }

    /**
     * A part is added only when the resolved value is non-null and non-empty. The value is
     * appended raw, with no encoding.
     */
    private static void addQueryParamParts(String queryParam, List<String> parts, Object cpResourceSettings) {
        // Extract query label from the entire query param (e.g., "golden_image_id.id" -> "id")
        String queryLabel = getQueryLabel(queryParam);
        Feature feature = CapabilityHelper.getFeatureFromQueryParam(queryParam);
        String id = getResourceIdsForFeature(feature, cpResourceSettings, queryLabel);
        if (id != null && !id.isEmpty()) {
            parts.add(queryParam + "=" + id);
        }
    }

    /**
     * Extracts the label (suffix after the last dot) from a query param key.
     * Examples:
     *   - "golden_image_id.name" -> "name"
     *   - "network_id.id" -> "id"
     *   - "compute_profile_id" -> "compute_profile_id"
     * @return the label, the whole query param if it has no dot, or null if the query param is null
     */
    private static String getQueryLabel(String queryParam) {
        return queryParam == null ? null : queryParam.substring(queryParam.lastIndexOf(FEATURE_ATTR_DELIMITER) + 1);
    }

    /**
     * Only the first occurrence of filterByLabel=false is looked at. If a '|' sits directly before
     * it, that '|' becomes '&'. An occurrence at the start, or after any other character, leaves
     * the input unchanged. Example: "golden_image_id.id=img1|filterByLabel=false" becomes
     * "golden_image_id.id=img1&filterByLabel=false".
     */
    public static String normalizeFilterByLabel(String input) {
        if (input == null) {
            return null;
        }
        int idx = input.indexOf(FILTER_BY_LABEL_QUERY_PARAM);
        if (idx < 0) {
            return input;
        }
        if (idx > 0 && input.charAt(idx - 1) == QUERY_PARAM_OR_SEPARATOR.charAt(0)) {
            return input.substring(0, idx - 1) + QUERY_PARAM_AND_SEPARATOR + input.substring(idx);
        }
        return input;
    }
}
