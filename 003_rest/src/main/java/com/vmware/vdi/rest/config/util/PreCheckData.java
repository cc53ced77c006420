package com.vmware.vdi.rest.config.util;

import com.vmware.vdi.rest.config.model.LcmPreCheckResponseInfo;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * PreCheckData is a utility class that provides methods to fetch and validate preCheck data from
 * an expected dataType and compare it to the validations defined for the preCheck.
 */

public class PreCheckData {

  /**
   * Returns the expected data for the pre-check of the specified version.
   *
   * @param version the version of the connection server
   * @param yamlFile the YAML file holding the pre-check sections
   * @return the expected data for the pre-check
   */
  public static Map<String, List<Map<String, Object>>> getExpectedData(double version, File yamlFile) {
    // On an IOException the stack trace is printed and an empty or partly filled map is returned
    // instead of an exception.
    Map<String, List<Map<String, Object>>> expectedValues = new HashMap<>();
    FileReader reader = null;
    try {
      reader = new FileReader(yamlFile);
      Yaml yaml = new Yaml();
      Map<String, List<Map<String, Object>>> data = loadDataFromYaml(reader, yaml);
      processSections(version, data, expectedValues);
      // The reader is closed here and again in finally; the second close is expected to have no
      // effect.
      reader.close();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return expectedValues;
  }

  private static Map<String, List<Map<String, Object>>> loadDataFromYaml(FileReader fileReader, Yaml yaml) {
    return yaml.load(fileReader);
  }

  private static void processSections(double inputVersion, Map<String, List<Map<String, Object>>> data,
                                      Map<String, List<Map<String, Object>>> expectedValues) {
    Map<String, List<Map<String, Object>>> nodesByType = new HashMap<>();
    // The YAML must have a top-level "sections" list; without it, iterating over the null list
    // throws.
    List<Map<String, Object>> sections = data.get("sections");
    for (Map<String, Object> section : sections) {
      processSection(section, nodesByType);
    }
    selectNodes(inputVersion, nodesByType, expectedValues);
  }

  @SuppressWarnings("unchecked")
  private static void processSection(Map<String, Object> section, Map<String, List<Map<String, Object>>> nodesByType) {
    // Only the first key of each section map is read; any other keys in that section are ignored.
    Map.Entry<String, Object> entry = section.entrySet().iterator().next();
    String sectionName = entry.getKey();
    Map<String, Object> sectionData = (Map<String, Object>) entry.getValue();
    nodesByType.computeIfAbsent(sectionName, k -> new ArrayList<>()).add(sectionData);
  }

  private static void selectNodes(double inputVersion, Map<String, List<Map<String, Object>>> nodesByType,
                           Map<String, List<Map<String, Object>>> expectedValues) {
    for (Map.Entry<String, List<Map<String, Object>>> entry : nodesByType.entrySet()) {
      String nodeType = entry.getKey();
      List<Map<String, Object>> nodeDataList = entry.getValue();
      for (Map<String, Object> nodeData : nodeDataList) {
        // When a type has several nodes, version ranges pick among them; a single node is used
        // whatever the version.
        if (nodeDataList.size() > 1) {
          // If several ranges match the version, the last matching node wins because put replaces
          // the earlier one.
          selectNodeByVersionRange(inputVersion, nodeData, nodeType, expectedValues);
        } else {
          handleSingleDataTypeNode(nodeData, nodeType, expectedValues);
        }
      }
    }
  }

  private static void selectNodeByVersionRange(double inputVersion, Map<String, Object> nodeData, String nodeType,
                                 Map<String, List<Map<String, Object>>> expectedValues) {
    // minVersion is required for multi-node types; maxVersion is optional and inclusive, and a
    // missing maxVersion means no upper limit.
    double minVersion = Double.parseDouble(nodeData.get("minVersion").toString());
    if (nodeData.containsKey("maxVersion")) {
      double maxVersion = Double.parseDouble(nodeData.get("maxVersion").toString());
      if (inputVersion >= minVersion && inputVersion <= maxVersion) {
        addToExpectedValues(nodeData, nodeType, expectedValues);
      }
    } else {
      if (inputVersion >= minVersion) {
        addToExpectedValues(nodeData, nodeType, expectedValues);
      }
    }
  }

  private static void handleSingleDataTypeNode(Map<String, Object> nodeData, String nodeType,
                                 Map<String, List<Map<String, Object>>> expectedValues) {
    List<Map<String, Object>> newSectionData = new ArrayList<>();
    Map<String, Object> values = new HashMap<>();
    // Version keys are stripped only for "List" and "integer" nodes; other data types keep every
    // key.
    if ("List".equalsIgnoreCase(nodeData.get("dataType").toString()) ||
        "integer".equalsIgnoreCase(nodeData.get("dataType").toString())) {
      for (Map.Entry<String, Object> entryData : nodeData.entrySet()) {
        if (!entryData.getKey().equals("minVersion") && !entryData.getKey().equals("maxVersion")) {
          values.put(entryData.getKey(), entryData.getValue());
        }
      }
      newSectionData.add(values);
      expectedValues.put(nodeType, newSectionData);
    } else {
      for (Map.Entry<String, Object> entryData : nodeData.entrySet()) {
        values.put(entryData.getKey(), entryData.getValue());
      }
      newSectionData.add(values);
      expectedValues.put(nodeType, newSectionData);
    }
  }

  private static void addToExpectedValues(Map<String, Object> nodeData, String nodeType,
                                  Map<String, List<Map<String, Object>>> expectedValues) {
    List<Map<String, Object>> newSectionData = new ArrayList<>();
    Map<String, Object> values = new HashMap<>();
    for (Map.Entry<String, Object> entryData : nodeData.entrySet()) {
      if (!entryData.getKey().equals("minVersion") && !entryData.getKey().equals("maxVersion")) {
        values.put(entryData.getKey(), entryData.getValue());
      }
    }
    newSectionData.add(values);
    expectedValues.put(nodeType, newSectionData);
  }

  /**
   * Performs a pre-check validation based on a YAML structure. This method processes a set of
   * conditions defined in a YAML map, applies them to the given object, and returns a response
   * indicating the success or failure of the validation.
   *
   * @param data The YAML map containing pre-check data.
   * @param kind The enum representing the type of component being validated.
   * @param obj The object to be validated against the pre-check data.
   * @return A `LcmPreCheckResponseInfo` object with the validation result,
   *         including component information and any relevant messages.
   */
  public static LcmPreCheckResponseInfo preCheckValidation(Map<
    String, List<Map<String, Object>>> data, Enum kind, Object obj) {
    // Retrieve the list of data associated with the specified key from the YAML data
    List<Map<String, Object>> data1 = data.get(kind.name());
    LcmPreCheckResponseInfo responseInfo = new LcmPreCheckResponseInfo();

    // If no entries exist for the kind, the result is an empty response with no status.
    if (data1 != null) {
      // Iterate over the list of data to process each entry
      for (Map<String, Object> entry : data1) {

        // Check if the entry contains a 'dataType' key
        if (entry.containsKey("dataType")) {

          // Get the data type of the entry
          String dataType = (String) entry.get("dataType");

          // Perform validation based on the data type
          switch (dataType) {
            // The case labels are case-sensitive: "list", "String" and "integer"; any other
            // dataType leaves the previous result unchanged.
            case "list":
              // Retrieve and process values if the data type is 'list'
              @SuppressWarnings("unchecked")
              List<String> values = (List<String>) entry.get("value");
              // Membership uses equals, so obj must be a String to match a list of strings.
              if(values.contains(obj)) {
               responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.PASS);
              } else {
                responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.FAILED,
                "config.lcm-preCheck.not.equal.to.expected.value.error",
                new Object[]{obj, values});
              }
              break;

            case "String":
              // Handle the case for 'String' data type
              if(entry.get("value").toString().equalsIgnoreCase(obj.toString())) {
                responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.PASS);
              } else {
                responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.FAILED,
                  "config.lcm-preCheck.not.equal.to.expected.value.error",
                  new Object[]{obj, entry.get("value").toString()});
              }
              break;

            case "integer":
              // Handle the case for 'integer' data type
              int minValue = (int) entry.get("minValue");
              int recommendedValue = (int) entry.get("recommendedValue");
              if ((int) obj < minValue ) {
                responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.FAILED,
                  "config.lcm-preCheck.less.than.required.value.error",
                  new Object[]{obj, minValue});
              } else if ((int) obj < recommendedValue) {
                responseInfo= new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.WARNING,
                  "config.lcm-preCheck.less.than.recommended.value.warning",
                  new Object[]{obj, recommendedValue});
              } else {
                responseInfo = new LcmPreCheckResponseInfo(kind.name(), LcmPreCheckResponseInfo.status.PASS);
              }
              break;

            default:
          }
        }
      }
    }
    return responseInfo;
  }
}
