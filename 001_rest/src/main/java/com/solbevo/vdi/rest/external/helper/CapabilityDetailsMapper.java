/*
 * Converts generic-model capability details into the REST CapacityProviderCapabilityInfo, field by
 * field. Capability keys move between the two enum types by constant name. For each definition,
 * the request parameters, response fields and data source are rebuilt. Field definitions recurse
 * through their nested properties and item definition. A null top-level input yields null, and
 * absent field lists become empty lists.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.generic.model.CapabilityDetails;
import com.solbevo.vdi.rest.external.model.CapacityProviderCapabilityInfo;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderEnums;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class CapabilityDetailsMapper {

    private CapabilityDetailsMapper() {
        // Utility class
    }

    public static CapacityProviderCapabilityInfo toCapabilityInfo(CapabilityDetails capabilityDetails) {
        if (capabilityDetails == null) {
            return null;
        }

        CapacityProviderCapabilityInfo info = new CapacityProviderCapabilityInfo();

        // Entries with a null key or value are dropped before collecting, because Collectors.toMap
        // rejects null values. A key whose name has no matching REST constant makes valueOf throw
        // IllegalArgumentException. A null capability map gives an immutable empty map.
        Map<GenericCapacityProviderEnums.CapabilityType, CapacityProviderCapabilityInfo.CapabilityDefinition> capDefs =
                (capabilityDetails.getCapabilities() == null)
                        ? Map.of()
                        : capabilityDetails.getCapabilities().entrySet().stream()
                                .filter(e -> e.getKey() != null && e.getValue() != null)
                                .collect(Collectors.toMap(
                                        e -> GenericCapacityProviderEnums.CapabilityType.valueOf(e.getKey().name()),
                                        e -> toCapabilityDefinition(e.getValue())));

        info.setCapabilities(capDefs);
        return info;
    }

    private static CapacityProviderCapabilityInfo.CapabilityDefinition toCapabilityDefinition(
            CapabilityDetails.CapabilityDefinition def) {

        if (def == null) {
            return null;
        }

        CapacityProviderCapabilityInfo.CapabilityDefinition restDef =
                new CapacityProviderCapabilityInfo.CapabilityDefinition();

        restDef.setRequestParams(toFieldDefList(def.getRequestParams()));
        restDef.setResponseFields(toFieldDefList(def.getResponseFields()));
        restDef.setDataSource(toDataSource(def.getDataSource()));

        return restDef;
    }

    private static List<CapacityProviderCapabilityInfo.FieldDef> toFieldDefList(
            List<CapabilityDetails.FieldDef> fieldDefs) {

        // Null and empty inputs both return an immutable empty list, so this method never returns
        // null.
        if (fieldDefs == null || fieldDefs.isEmpty()) {
            return List.of();
        }

        // Null elements are skipped, so the result can be shorter than the input; for example,
        // three definitions with one null give two.
        return fieldDefs.stream()
                .filter(Objects::nonNull)
                .map(CapabilityDetailsMapper::toFieldDef)
                .collect(Collectors.toList());
    }

    private static CapacityProviderCapabilityInfo.FieldDef toFieldDef(CapabilityDetails.FieldDef fieldDef) {
        if (fieldDef == null) {
            return null;
        }

        CapacityProviderCapabilityInfo.FieldDef restFieldDef =
                new CapacityProviderCapabilityInfo.FieldDef();

        restFieldDef.setKey(fieldDef.getKey());
        restFieldDef.setType(fieldDef.getType());
        restFieldDef.setRequired(fieldDef.getRequired());
        restFieldDef.setAllowedValues(fieldDef.getAllowedValues());

        // Nested properties recurse through toFieldDefList. When they are absent or empty,
        // properties is left unset rather than set to an empty list.
        if (fieldDef.getProperties() != null && !fieldDef.getProperties().isEmpty()) {
            restFieldDef.setProperties(toFieldDefList(fieldDef.getProperties()));
        }

        // Items holds one element definition, not a list, so it recurses through toFieldDef
        // directly.
        if (fieldDef.getItems() != null) {
            restFieldDef.setItems(toFieldDef(fieldDef.getItems()));
        }

        return restFieldDef;
    }

    private static CapacityProviderCapabilityInfo.FieldDef.DataSource toDataSource(
            CapabilityDetails.DataSource dataSource) {

        if (dataSource == null) {
            return null;
        }

        CapacityProviderCapabilityInfo.FieldDef.DataSource restDataSource =
                new CapacityProviderCapabilityInfo.FieldDef.DataSource();

        restDataSource.setHref(dataSource.getHref());
        restDataSource.setMethod(dataSource.getMethod());
        restDataSource.setQueryParams(dataSource.getQueryParams());

        return restDataSource;
    }
}
