/*
 * Describes one task's progress and outcome for a list API that supports filtering and sorting.
 * The class-level @FilterMask names the same five filter classes the schema text lists. Each
 * field's @Filterable names the filter types it accepts, and @Sortable marks the fields offered
 * for sorting. The outcome sits in a nested TaskResult whose fields carry their own @Filterable
 * declarations. Category, type, status and result code are CPATaskEnums types.
 */
package com.solbevo.vdi.rest.federation.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(
   filterMasks = {
         Filter.AndFilter.class,
         Filter.OrFilter.class,
         Filter.EqualsFilter.class,
         Filter.StartsWithFilter.class,
         Filter.ContainsFilter.class
   }
)
@Schema(description = "Information related to CPA tasks.\n"
      + "List API returning this summary information can use search filter query to filter on specific fields supported by filters.\n"
      + " Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.\n"
      + "See the field description to know the filter types it supports.")
public class TaskInfo {

   // Declared for Equals only, which suits an opaque ID like the UUID in the example. Prefix and
   // substring filters are not declared for it.
   @Filterable(
         filterTypes = Filter.EqualsFilter.class
   )
   @Schema(description = "Unique ID representing the task.\nSupported Filters : 'Equals'.\nThis property can be used for sorting.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
   @Sortable
   private String id;

   // Enum-typed, so its values are CPATaskEnums.Category constants such as the example value. Only
   // Equals filtering is declared, and the field is marked @Sortable.
   @Filterable(
         filterTypes = Filter.EqualsFilter.class
   )
   @Schema(description = "The category of the task.\nSupported Filters : 'Equals'.\nThis property can be used for sorting.", example = "POD_FEDERATION_CATEGORY")
   @Sortable
   private CPATaskEnums.Category category;

   // Declared the same way as category, but holds a CPATaskEnums.Type constant.
   @Filterable(
         filterTypes = Filter.EqualsFilter.class
   )
   @Schema(description = "The type of the task.\nSupported Filters : 'Equals'.\nThis property can be used for sorting.", example = "POD_FEDERATION_INITIALIZING")
   @Sortable
   private CPATaskEnums.Type type;

   // An enum declared for Equals filtering and marked @Sortable, like category and type. Per the
   // schema, a result is present only once the task has completed.
   @Filterable(
         filterTypes = Filter.EqualsFilter.class
   )
   @Schema(description = "The state of the task.\nSupported Filters : 'Equals'.\nThis property can be used for sorting.", example = "COMPLETED")
   @Sortable
   private CPATaskEnums.Status status;

   // A primitive int, so it reads 0 until set. It is the only field here that declares the Between
   // filter type alongside Equals, and unlike id, category, type and status it carries no
   // @Sortable. The setter stores any int as given.
   @Filterable(
         filterTypes = {
               Filter.EqualsFilter.class,
               Filter.BetweenFilter.class
         }
   )
   @Schema(description = "The amount of task completed, in percentage.\n"
         + "Supported Filters : 'Equals', 'Between'.", example = "80")
   private int percentageComplete;

   // Lists no filter types for the field itself. Instead it sets nestedFiltering, and the fields
   // of TaskResult declare their own filter types. The value may be null until a result is set.
   @Filterable(
         nestedFiltering = true
   )
   @Schema(description = "The result of a task, only available when task is completed.")
   private TaskResult result;

   public String getId() {
      return this.id;
   }

   public void setId(final String id) {
      this.id = id;
   }

   public CPATaskEnums.Category getCategory() {
      return this.category;
   }

   public void setCategory(final CPATaskEnums.Category category) {
      this.category = category;
   }

   public CPATaskEnums.Type getType() {
      return this.type;
   }

   public void setType(final CPATaskEnums.Type type) {
      this.type = type;
   }

   public CPATaskEnums.Status getStatus() {
      return this.status;
   }

   public void setStatus(final CPATaskEnums.Status status) {
      this.status = status;
   }

   public int getPercentageComplete() {
      return this.percentageComplete;
   }

   public void setPercentageComplete(final int percentageComplete) {
      this.percentageComplete = percentageComplete;
   }

   public TaskResult getResult() {
      return this.result;
   }

   public void setResult(final TaskResult taskResult) {
      this.result = taskResult;
   }

   // A static nested class, so it can be built without an enclosing TaskInfo and then attached
   // through setResult.
   @Schema(description = "Information about a task result.")
   public static class TaskResult {
      /**
       * An enum from CPATaskEnums, declared for Equals filtering only.
       */
      @Filterable(
            filterTypes = Filter.EqualsFilter.class
      )
      @Schema(description = "The result code of the task.", example = "SUCCESS")
      private CPATaskEnums.ResultCode resultCode;

      /**
       * The only field in this file that declares StartsWith and Contains as well as Equals, which
       * suits free-text messages.
       */
      @Filterable(
            filterTypes = {
                  Filter.EqualsFilter.class,
                  Filter.ContainsFilter.class,
                  Filter.StartsWithFilter.class
            }
      )
      @Schema(description = "The result message.", example = "PodFederation initialization completed.")
      private String message;

      /**
       * Unlike message, declared for Equals only, which fits a fixed key like the example value.
       */
      @Filterable(
            filterTypes = Filter.EqualsFilter.class
      )
      @Schema(description = "The result message ID.", example = "POD_FEDERATION_INIT_SUCCESS.")
      private String messageId;

      public CPATaskEnums.ResultCode getResultCode() {
         return this.resultCode;
      }

      public void setResultCode(final CPATaskEnums.ResultCode resultCode) {
         this.resultCode = resultCode;
      }

      public String getMessage() {
         return this.message;
      }

      public void setMessage(final String message) {
         this.message = message;
      }

      public String getMessageId() {
         return this.messageId;
      }

      public void setMessageId(final String messageId) {
         this.messageId = messageId;
      }
   }

}
