/*
 * Describes a CPA task as returned by the task endpoints, filled from the data store by the task
 * service and documented through OpenAPI schema annotations. The annotations declare how queries
 * may use it: FilterMask names the filter kinds a search may combine overall, Filterable on each
 * field names the kinds accepted for that field, and Sortable marks fields a comparator may order
 * by. The nested TaskResult holds the outcome fields and is reached through nested filtering on
 * the result field.
 */
package com.vmware.vdi.rest.federation.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.annotation.Sortable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * And and Or let clauses on different fields be combined, and the other listed kinds are the leaf
 * comparisons a search may use.
 */
@FilterMask(
      filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
@Schema(
      description = "Information related to CPA tasks.\n" +
            "List API returning this summary information can use search filter query to filter on specific fields supported by filters.\n" +
            " Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.\n" +
            "See the field description to know the filter types it supports.")
public class TaskInfo {

   // Equals is the only filter kind accepted here, so partial matches on the id are not offered.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Unique ID representing the task.\n" +
         "Supported Filters : 'Equals'.\n" +
         "This property can be used for sorting.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
   @Sortable
   private String       id;

   // Category, type and status are enum-typed, so Equals compares against one of the enum's
   // constants.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "The category of the task.\n" +
         "Supported Filters : 'Equals'.\n" +
         "This property can be used for sorting.", example = "POD_FEDERATION_CATEGORY")
   @Sortable
   private CPATaskEnums.Category     category;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "The type of the task.\n" +
         "Supported Filters : 'Equals'.\n" +
         "This property can be used for sorting.", example = "POD_FEDERATION_INITIALIZING")
   @Sortable
   private CPATaskEnums.Type         type;

   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "The state of the task.\n" +
         "Supported Filters : 'Equals'.\n" +
         "This property can be used for sorting.", example = "COMPLETED")
   @Sortable
   private CPATaskEnums.Status       status;

   // Being a primitive int, this reads 0 when never set. Unlike the four fields above it is not
   // marked Sortable.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class })
   @Schema(description = "The amount of task completed, in percentage.\n" +
         "Supported Filters : 'Equals', 'Between'.", example = "80")
   private int          percentageComplete;

   // Declares no filter kinds of its own; nestedFiltering marks that filters apply to the fields
   // inside TaskResult.
   @Filterable(nestedFiltering = true)
   @Schema(description = "The result of a task, only available when task is completed.")
   private TaskResult   result;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public CPATaskEnums.Category getCategory() {
      return category;
   }

   public void setCategory(CPATaskEnums.Category category) {
      this.category = category;
   }

   public CPATaskEnums.Type getType() {
      return type;
   }

   public void setType(CPATaskEnums.Type type) {
      this.type = type;
   }

   public CPATaskEnums.Status getStatus() {
      return status;
   }

   public void setStatus(CPATaskEnums.Status status) {
      this.status = status;
   }

   public int getPercentageComplete() {
      return percentageComplete;
   }

   public void setPercentageComplete(int percentageComplete) {
      this.percentageComplete = percentageComplete;
   }

   public TaskResult getResult() {
      return result;
   }

   public void setResult(TaskResult result) {
      this.result = result;
   }

   // A static nested class, so it can be created without a TaskInfo; none of its fields is marked
   // Sortable.
   @Schema(description = "Information about a task result.")
   public static class TaskResult {

      @Filterable(filterTypes = { Filter.EqualsFilter.class })
      @Schema(description = "The result code of the task.", example = "SUCCESS")
      private CPATaskEnums.ResultCode  resultCode;

      /**
       * The only field in this model that accepts Contains and StartsWith matching as well as
       * Equals.
       */
      @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class })
      @Schema(description = "The result message.", example = "PodFederation initialization completed.")
      private String      message;

      /**
       * Equals-only, so a filter on this field has to give the whole message ID.
       */
      @Filterable(filterTypes = { Filter.EqualsFilter.class })
      @Schema(description = "The result message ID.", example = "POD_FEDERATION_INIT_SUCCESS.")
      private String      messageId;

      public CPATaskEnums.ResultCode getResultCode() {
         return resultCode;
      }

      public void setResultCode(CPATaskEnums.ResultCode resultCode) {
         this.resultCode = resultCode;
      }

      public String getMessage() {
         return message;
      }

      public void setMessage(String message) {
         this.message = message;
      }

      public String getMessageId() {
         return messageId;
      }

      public void setMessageId(String messageId) {
         this.messageId = messageId;
      }
   }
}
