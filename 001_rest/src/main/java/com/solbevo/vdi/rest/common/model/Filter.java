/*
 * Defines a JSON filter tree that Jackson deserializes polymorphically, using the "type" property
 * to pick the concrete class. And/Or nodes hold a list of child filters and a Not node wraps one
 * filter. Leaf nodes name a field and carry one value, or a from/to pair for Between. Bean
 * Validation constraints, cascaded through @Valid, require non-empty child lists, a non-null
 * wrapped filter, non-blank field names, and values for most leaf types.
 */
package com.solbevo.vdi.rest.common.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

/**
 * Filtering support class.
 */
public class Filter {

  /**
   * All filter types supported by Filter class.
   *
   */
  public enum FilterType {
    AND("And"),
    OR("Or"),
    NOT("Not"),
    EQUALS("Equals"),
    NOT_EQUALS("NotEquals"),
    CONTAINS("Contains"),
    NOT_CONTAINS("NotContains"),
    STARTS_WITH("StartsWith"),
    ENDS_WITH("EndsWith"),
    BETWEEN("Between");

    private final String typeStr;

    FilterType(String typeStr) {
      this.typeStr = typeStr;
    }

    public String getTypeStr() {
      return this.typeStr;
    }
  }

  /**
   * For example, {"type":"Equals","name":"x","value":1} is read as an EqualsFilter, and a nested
   * "filters" list is resolved the same way for each element.
   */
  @Schema
  @JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
                include = JsonTypeInfo.As.PROPERTY,
                property = "type")
  @JsonSubTypes({
          @JsonSubTypes.Type(value = AndFilter.class, name = "And"),
          @JsonSubTypes.Type(value = OrFilter.class, name = "Or"),
          @JsonSubTypes.Type(value = NotFilter.class, name = "Not"),
          @JsonSubTypes.Type(value = EqualsFilter.class, name = "Equals"),
          @JsonSubTypes.Type(value = NotEqualsFilter.class, name = "NotEquals"),
          @JsonSubTypes.Type(value = ContainsFilter.class, name = "Contains"),
          @JsonSubTypes.Type(value = NotContainsFilter.class, name = "NotContains"),
          @JsonSubTypes.Type(value = StartsWithFilter.class, name = "StartsWith"),
          @JsonSubTypes.Type(value = EndsWithFilter.class, name = "EndsWith"),
          @JsonSubTypes.Type(value = BetweenFilter.class, name = "Between"),
 })
  public abstract static class BaseFilter {

    // @Schema only documents the field for OpenAPI as a required string. @NotNull is what rejects
    // a filter whose type was never set.
    @Schema(type = "string",
            required = true,
            description = "Allowable values - And, Or, Not, NotEquals, Equals, "
            + "Contains, NotContains, StartsWith, EndsWith, Between.")

    @NotNull(message = "Filter 'type' should not be null in %s.")
    protected FilterType type;

    // No-arg constructor for deserialization; it leaves type null, and each concrete subclass
    // constructor assigns its own constant.
    public BaseFilter() {
    }

    public BaseFilter(FilterType type) {
      this.type = type;
    }

    public FilterType getType() {
      return type;
    }
  }

  /**
   * Chain filters container.
   * Abstracts filters with logical operators eg And, Or.
   *
   */
  public abstract static class ChainFilters extends BaseFilter {

    @Valid
    @NotEmpty(message = "%s should contain 'filters' list.")
    protected List<BaseFilter> filters;

    public ChainFilters() {
    }

    /**
     * Stores the caller's list by reference and accepts any FilterType, with no check that it is a
     * chain type.
     */
    public ChainFilters(FilterType type, List<BaseFilter> filters) {
      this.type = type;
      this.filters = filters;
    }

    public List<BaseFilter> getFilters() {
      return filters;
    }

    public void setFilters(List<BaseFilter> filters) {
      this.filters = filters;
    }
  }

  /**
   * Field filters container.
   * Abstracts member name as field.
   *
   */
  public abstract static class FieldFilters extends BaseFilter {
    
    @NotBlank(message = "common.filter.validation.error")
    protected String name;

    public FieldFilters() {
    }

    public FieldFilters(FilterType type, String name) {
      this.type = type;
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  /**
   * Single Member Value containing Filter containers.
   * Abstracts filters with single member value.
   *
   */
  public abstract static class SingleMemberValueFilters extends FieldFilters {

    protected Object value;

    public SingleMemberValueFilters() {
    }

    public SingleMemberValueFilters(FilterType type, Object value) {
      this.type = type;
      this.value = value;
    }

    public Object getValue() {
      return value;
    }

    public void setValue(Object value) {
      this.value = value;
    }
  }

  /**
   * And filter class.
   * Groups filters with And operator.
   *
   */
  @Schema(allOf = BaseFilter.class)
  @JsonTypeName("And")
  public static class AndFilter extends ChainFilters {
    public AndFilter() {
      this.type = FilterType.AND;
    }
  }

  /**
   * Or filter class.
   * Groups filters with Or operator.
   *
   */
  @Schema(allOf = BaseFilter.class)
  @JsonTypeName("Or")
  public static class OrFilter extends ChainFilters {
    public OrFilter() {
      this.type = FilterType.OR;
    }
  }

  /**
   * Equal Filter class.
   * Checks equality of a field with a value.
   *
   */
  @Schema(allOf = BaseFilter.class)
  @JsonTypeName("Equals")
  public static class EqualsFilter extends SingleMemberValueFilters {
    public EqualsFilter() {
      this.type = FilterType.EQUALS;
    }
  }

  /**
   * NotEquals Filter class.
   * Checks inequality of a field with a value.
   *
   */
  @Schema(allOf = BaseFilter.class)
  @JsonTypeName("NotEquals")
  public static class NotEqualsFilter extends SingleMemberValueFilters {
    public NotEqualsFilter() {
      this.type = FilterType.NOT_EQUALS;
    }
  }

  /**
   * Contains Filter class.
   * Checks whether a field contains a value.
   *
   */
  @Schema(allOf = BaseFilter.class)
  @JsonTypeName("Contains")
  public static class ContainsFilter extends SingleMemberValueFilters {
    public ContainsFilter() {
      this.type = FilterType.CONTAINS;
    }

    @NotNull(message = "common.filter.validation.error")
    @Override
    public Object getValue() {
      return value;
    }
  }

  /**
   * Not Contains Filter class.
   * Checks whether a field does not contain a value.
   *
   */
  @Schema(allOf = BaseFilter.class)
  @JsonTypeName("NotContains")
  public static class NotContainsFilter extends SingleMemberValueFilters {
    public NotContainsFilter() {
      this.type = FilterType.NOT_CONTAINS;
    }

    @NotNull(message = "common.filter.validation.error")
    @Override
    public Object getValue() {
      return value;
    }
  }

  /**
   * Starts With Filter class.
   * Checks whether a field starts with a value.
   *
   */
  @Schema(allOf = BaseFilter.class)
  @JsonTypeName("StartsWith")
  public static class StartsWithFilter extends SingleMemberValueFilters {
    public StartsWithFilter() {
      this.type = FilterType.STARTS_WITH;
    }

    @NotNull(message = "common.filter.validation.error")
    @Override
    public Object getValue() {
      return value;
    }
  }

  /**
   * Ends With Filter class.
   * Checks whether a field ends with a value.
   *
   */
  @Schema(allOf = BaseFilter.class)
  @JsonTypeName("EndsWith")
  public static class EndsWithFilter extends SingleMemberValueFilters {
    public EndsWithFilter() {
      this.type = FilterType.ENDS_WITH;
    }

    @NotNull(message = "common.filter.validation.error")
    @Override
    public Object getValue() {
      return value;
    }
  }

  /**
   * Between Filter class.
   * Checks a field against a range of values.
   *
   */
  @Schema(allOf = BaseFilter.class)
  @JsonTypeName("Between")
  public static class BetweenFilter extends FieldFilters {

    /**
     * Both bounds are required. Nothing here checks that fromValue is less than or equal to
     * toValue.
     */
    @NotNull(message = "common.filter.validation.error")
    private Object fromValue;
    @NotNull(message = "common.filter.validation.error")
    private Object toValue;

    public BetweenFilter() {
      this.type = FilterType.BETWEEN;
    }

    /**
     * Leaves name unset, so setName is needed before this filter passes validation.
     */
    public BetweenFilter(Object fromValue, Object toValue) {
      this.type = FilterType.BETWEEN;
      this.fromValue = fromValue;
      this.toValue = toValue;
    }

    public Object getFromValue() {
      return fromValue;
    }

    public void setFromValue(Object fromValue) {
      this.fromValue = fromValue;
    }

    public Object getToValue() {
      return toValue;
    }

    public void setToValue(Object toValue) {
      this.toValue = toValue;
    }
  }

  /**
   * Not Filter class.
   * filter abstraction class to provide inverse filters.
   *
   */
  @Schema(allOf = BaseFilter.class)
  @JsonTypeName("Not")
  public static class NotFilter extends BaseFilter {

    /**
     * Required and validated recursively, so the wrapped filter may itself be a Not, And or Or
     * tree.
     */
    @Valid
    @NotNull(message = "common.filter.validation.error")
    private BaseFilter filter;

    public NotFilter() {
      this.type = FilterType.NOT;
      this.filter = null;
    }

    public NotFilter(BaseFilter filter) {
      this.type = FilterType.NOT;
      this.filter = filter;
    }

    public BaseFilter getFilter() {
      return filter;
    }

    public void setFilter(BaseFilter filter) {
      this.filter = filter;
    }
  }
}
