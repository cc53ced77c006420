package com.solbevo.vdi.rest.config.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for managing and validating the precheck data for the Connection Server,
 * based on the provided version and expected data sources. It includes methods for extracting expected
 * values from a JSON file and validating actual values against those expectations.
 */
public class PreCheckData {
    private static final String MIN_VERSION = "minVersion";
    private static final String MAX_VERSION = "maxVersion";
    private static final String DATA_TYPE = "dataType";
    private static final String VALUE = "value";

    /**
     * Reads the expected precheck data from a JSON file based on the Connection Server version.
     * The method processes the file to extract relevant sections based on version constraints.
     *
     * @param csVersion The version of the Connection Server.
     * @param file The JSON file containing the expected precheck data.
     * @return A map containing the expected data, where the key is a section name and the value is a list of data entries.
     * @throws BadPayloadException if the JSON file cannot be read or parsed.
     */
    public static Map<String, List<Map<String, Object>>> getExpectedData(double csVersion, File file) {

        Map<String, List<Map<String, Object>>> expectedValues = new HashMap<>();

        try {
            // Parse JSON file
            ObjectMapper mapper = new ObjectMapper();
            // The JSON root must be an object. The file is expected to hold a "sections" array of
            // single-key objects, each mapping a section name to its data.
            Map<String, Object> data = mapper.readValue(file, Map.class);
            // Process sections and select appropriate nodes based on version
            processSections(csVersion, data, expectedValues);

            return expectedValues;

        } catch (Exception e) {
            // Every failure is wrapped as BadPayloadException, including a missing "sections" key
            // or a bad cast further down.
            throw new BadPayloadException("config.lcm-preCheck.json.file.read.error", new Object[]{e.getMessage()});
        }
    }

    /**
     * Processes the sections in the data from the JSON file and categorizes them by section type.
     * It then selects valid nodes based on the version constraints and adds them to the expected values.
     */
    private static void processSections(double csVersion, Map<String, Object> data, Map<String, List<Map<String, Object>>> expectedValues) {
        double inputVersion = csVersion;

        Map<String, List<Map<String, Object>>> nodesByType = new HashMap<>();
        // When "sections" is absent this is null, and the loop below throws NullPointerException.
        List<Map<String, Object>> sections = (List<Map<String, Object>>) data.get("sections");

        for (Map<String, Object> section : sections) {
            processSection(section, nodesByType);
        }
        selectNodes(inputVersion, nodesByType, expectedValues);
    }

    private static void processSection(Map<String, Object> section, Map<String, List<Map<String, Object>>> nodesByType) {
        // Only the first key of each section object is used, and any further keys in the same
        // object are ignored. An empty object throws NoSuchElementException.
        Map.Entry<String, Object> entry = section.entrySet().iterator().next();
        String sectionName = entry.getKey();
        Map<String, Object> sectionData = (Map<String, Object>) entry.getValue();

        // Sections that share a name are grouped, so their count decides whether version filtering
        // applies.
        nodesByType.computeIfAbsent(sectionName, k -> new ArrayList<>()).add(sectionData);
    }

    /**
     * Processes each group of nodes by section and selects the appropriate nodes based on the provided Connection Server version.
     */
    private static void selectNodes(double inputVersion, Map<String, List<Map<String, Object>>> nodesByType, Map<String, List<Map<String, Object>>> expectedValues) {

        for (Map.Entry<String, List<Map<String, Object>>> entry : nodesByType.entrySet()) {
            String nodeType = entry.getKey();
            List<Map<String, Object>> nodeDataList = entry.getValue();

            for (Map<String, Object> nodeData : nodeDataList) {
                // Select based on version range if there are multiple instances for the same nodeType
                if (nodeDataList.size() > 1) {
                    // Each match replaces the earlier entry for this nodeType, so if ranges
                    // overlap, the last matching node in file order wins. If none match, the
                    // nodeType is absent from the result.
                    selectNodeByVersionRange(inputVersion, nodeData, nodeType, expectedValues);
                } else {
                    // Only one node for that nodeType: add it without a version check
                    handleSingleDataTypeNode(nodeData, nodeType, expectedValues);
                }
            }
        }
    }

    /**
     * Selects nodes based on the version range. If the Connection Server version falls within the version range
     * defined in the node data, it adds the node to the expected values.
     */
    private static void selectNodeByVersionRange(double inputVersion, Map<String, Object> nodeData, String nodeType, Map<String, List<Map<String, Object>>> expectedValues) {

        // Every node in a repeated group must carry minVersion, otherwise this throws
        // NullPointerException. Versions are compared as doubles, so "8.10" parses to 8.1 and
        // sorts below 8.9.
        double minVersion = Double.parseDouble(nodeData.get(MIN_VERSION).toString());

        if (nodeData.containsKey(MAX_VERSION)) {
            double maxVersion = Double.parseDouble(nodeData.get(MAX_VERSION).toString());

            // Both ends of the range are inclusive.
            if (inputVersion >= minVersion && inputVersion <= maxVersion) {
                addToExpectedValues(nodeData, nodeType, expectedValues);
            }
        } else if (inputVersion >= minVersion) {
            addToExpectedValues(nodeData, nodeType, expectedValues);
        }
    }

    /**
     * Handles nodes with a single data type (i.e., where there is only one entry for a given node type).
     * Adds the node data to the expected values, dropping the version keys for list and integer types.
     */
    private static void handleSingleDataTypeNode(Map<String, Object> nodeData, String nodeType, Map<String, List<Map<String, Object>>> expectedValues) {

        List<Map<String, Object>> newSectionData = new ArrayList<>();
        Map<String, Object> values = new HashMap<>();

        // Every single node must have a dataType, otherwise this throws NullPointerException. Only
        // List and integer types lose their version keys, while other types are copied with every
        // key.
        if ("List".equalsIgnoreCase(nodeData.get(DATA_TYPE).toString()) || "integer".equalsIgnoreCase(nodeData.get(DATA_TYPE).toString())) {
            for (Map.Entry<String, Object> entryData : nodeData.entrySet()) {
                if (!entryData.getKey().equals(MIN_VERSION) && !entryData.getKey().equals(MAX_VERSION)) {
                    values.put(entryData.getKey(), entryData.getValue());
                }
            }
            newSectionData.add(values);
            // The result always holds one map per nodeType, and put replaces any earlier entry.
            expectedValues.put(nodeType, newSectionData);
        } else {
            for (Map.Entry<String, Object> entryData : nodeData.entrySet()) {
                values.put(entryData.getKey(), entryData.getValue());
            }
            newSectionData.add(values);
            expectedValues.put(nodeType, newSectionData);
        }
    }

    /**
     * Adds the node data, without its version keys, to the map of expected values.
     */
    private static void addToExpectedValues(Map<String, Object> nodeData, String nodeType, Map<String, List<Map<String, Object>>> expectedValues) {
        List<Map<String, Object>> newSectionData = new ArrayList<>();
        Map<String, Object> values = new HashMap<>();

        for (Map.Entry<String, Object> entryData : nodeData.entrySet()) {
            if (!entryData.getKey().equals(MIN_VERSION) && !entryData.getKey().equals(MAX_VERSION)) {
                values.put(entryData.getKey(), entryData.getValue());
            }
        }
        newSectionData.add(values);
        expectedValues.put(nodeType, newSectionData);
    }

    /**
     * Validates the actual value against the expected values for a specific component.
     * Returns the precheck response information indicating whether the actual value passes, fails, or warns.
     */
    public static LcmPreCheckResponseInfo preCheckValidation(Map<String, List<Map<String, Object>>> data, Enum component, Object actualValue) {
        // A component with no expected data, or only sections without a dataType, returns an empty
        // response with no status.
        List<Map<String, Object>> sections = data.get(component.name());
        LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();

        if (sections != null) {
            for (Map<String, Object> section : sections) {
                if (section.containsKey(DATA_TYPE)) {
                    String dataType = (String) section.get(DATA_TYPE);
                    // The dataType match is case-sensitive: "String", "integer" and "list" are
                    // recognised, and any other value leaves the response unchanged. A null
                    // dataType throws NullPointerException.
                    switch (dataType) {
                        case "String":
                            // Case-insensitive comparison for strings
                            if (section.get(VALUE).toString().equalsIgnoreCase(actualValue.toString())) {
                                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.PASS);
                            } else {
                                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck.not.equal.to.expected.value.error", new Object[]{actualValue, section.get(VALUE).toString()});
                            }
                            break;
                        case "integer":
                            // JSON numbers must have been parsed as Integer, and actualValue must
                            // also be an Integer. A decimal or missing value throws
                            // ClassCastException or NullPointerException.
                            int minValue = (int) section.get("minValue");
                            int recommendedValue = (int) section.get("recommendedValue");
                            if ((int) actualValue < minValue) {
                                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck.less.than.required.value.error", new Object[]{actualValue, minValue});
                            } else if ((int) actualValue < recommendedValue) {
                                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.WARNING, "config.lcm-preCheck.less.than.recommended.value.warning", new Object[]{actualValue, recommendedValue});
                            } else {
                                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.PASS);
                            }
                            break;
                        case "list":
                            List<String> values = (List<String>) section.get(VALUE);
                            // List membership uses equals, so unlike the String case it is
                            // case-sensitive, and the types must match.
                            if (values.contains(actualValue)) {
                                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.PASS);
                            } else {
                                responseInfo = new LcmPreCheckResponseInfo(component.name(), LcmPreCheckResponseInfo.status.FAILED, "config.lcm-preCheck.not.equal.to.expected.value.error", new Object[]{actualValue, values});
                            }
                            break;
                    }
                }
            }
        }
        return responseInfo;
    }
}
