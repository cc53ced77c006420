/*
 * Request data for application anti-affinity, used when choosing an RDS server for a new
 * application session. It holds a set of wildcard process-name patterns and a count limit. Bean
 * Validation requires at least one pattern and a count between 1 and 20 inclusive. The count is a
 * boxed Integer, so an omitted value fails @NotNull instead of quietly becoming 0. For example,
 * the pattern "*pad.exe" would match a process named notepad.exe, since '*' matches zero or more
 * characters.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

/**
 * Application anti-affinity data.
 */
@Schema(description = "Anti-affinity data required to create an application pool.")
public class ApplicationAntiAffinityData {

   /** Anti-affinity patterns. */
   @Schema(description = "Set of pattern strings to match against process names on a RDS Server "
                         + "when attempting to launch a session for this Application. "
                         + "For each application running on an RDSServer that matches one of the patterns, "
                         + "the tally against the count threshold is incremented.<br>"
                         + "Pattern strings may contain wildcard characters. "
                         + "'*' matches zero or more characters. "
                         + "'?' matches exactly one character.",
           required = true,
           example = "[\"*pad.exe\", \"*notepad.???\"]")
   @NotEmpty(message = "attr.inventory.anti_affinity_patterns.empty")
   private Set<String> antiAffinityPatterns;

   /** Anti-affinity count. */
   @Schema(description = "Maximum number of other applications that can be running on the RDS Server "
                         + "before the RDS Server is rejected for new application sessions.",
           required = true,
           example = "10")
   @Min(value = 1, message = "attr.inventory.anti_affinity_count.min.error")
   @Max(value = 20, message = "attr.inventory.anti_affinity_count.max.error")
   @NotNull(message = "attr.inventory.anti_affinity_count.null")
   private Integer antiAffinityCount;

   /**
    * Gets the anti-affinity patterns.
    *
    * @return The anti-affinity patterns.
    */
   public Set<String> getAntiAffinityPatterns() {
      // Returns the stored set itself rather than a copy, so changes made through it change this
      // object's patterns.
      return antiAffinityPatterns;
   }

   /**
    * Sets the anti-affinity patterns.
    *
    * @param antiAffinityPatterns
    *           Set of anti-affinity patterns to set
    */
   public void setAntiAffinityPatterns(final Set<String> antiAffinityPatterns) {
      // Keeps a reference to the caller's set. A null or empty set is accepted here and is
      // rejected only when the object is validated.
      this.antiAffinityPatterns = antiAffinityPatterns;
   }

   /**
    * Gets the anti-affinity count.
    *
    * @return The anti-affinity count.
    */
   public Integer getAntiAffinityCount() {
      // May return null when no count was supplied, because the field is a boxed Integer.
      return antiAffinityCount;
   }

   /**
    * Sets the anti-affinity count.
    *
    * @param antiAfffinityCount
    *           The anti-affinity count to set
    */
   public void setAntiAffinityCount(final Integer antiAfffinityCount) {
      // Any value is stored as given, and the 1 to 20 range is enforced only by validation; for
      // example, 25 is kept here and then fails the @Max check.
      this.antiAffinityCount = antiAfffinityCount;
   }

}
