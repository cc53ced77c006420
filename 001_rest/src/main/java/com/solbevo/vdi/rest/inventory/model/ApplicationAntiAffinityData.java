/*
 * Carries the two anti-affinity settings an application pool needs: process-name patterns and a
 * count limit. The Jakarta validation constraints on both fields take effect only when a validator
 * runs on the object, for example on a validated request body. The setters themselves accept any
 * value.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

/**
 * Anti-affinity data required to create an application pool.
 *
 */
@Schema(description = "Anti-affinity data required to create an application pool.")
public class ApplicationAntiAffinityData {
    
    /**
     * Must be non-null and hold at least one pattern; because it is a Set, duplicate patterns
     * collapse to one. Under the wildcard rules in the schema, "*notepad.???" matches
     * "notepad.exe" but not "notepad.json", since ??? stands for exactly three characters.
     */
    @Schema(description = "Set of pattern strings to match against process names on a RDS Server when attempting to launch a"
            + " session for this Application. For each application running on an RDSServer that matches one of the patterns, "
            + "the tally against the count threshold is incremented."
            + "<br>Pattern strings may contain wildcard characters. '*' matches zero or more characters. "
            + "'?' matches exactly one character.", required = true, example = "[\"*pad.exe\", \"*notepad.???\"]")
    @NotEmpty(message = "attr.inventory.anti_affinity_patterns.empty")
    private Set<String> antiAffinityPatterns;

    /**
     * A boxed Integer, so a missing value stays null and is caught by NotNull instead of
     * defaulting to 0. The accepted range is 1 through 20 inclusive, so 0 or 21 fails validation.
     */
    @Schema(description = "Maximum number of other applications that can be running on the RDS Server before the RDS Server"
            + " is rejected for new application sessions.", required = true, example = "10")
    @Min(value = 1, message = "attr.inventory.anti_affinity_count.min.error")
    @Max(value = 20, message = "attr.inventory.anti_affinity_count.max.error")
    @NotNull(message = "attr.inventory.anti_affinity_count.null")
    private Integer antiAffinityCount;
    
    /**
     * @return the antiAffinityPatterns
     */
    public Set<String> getAntiAffinityPatterns() {
        return antiAffinityPatterns;
    }
    
    /**
     * @param antiAffinityPatterns the antiAffinityPatterns to set
     */
    public void setAntiAffinityPatterns(Set<String> antiAffinityPatterns) {
        this.antiAffinityPatterns = antiAffinityPatterns;
    }
    
    /**
     * @return the antiAffinityCount
     */
    public Integer getAntiAffinityCount() {
        return antiAffinityCount;
    }
    
    /**
     * @param antiAffinityCount the antiAffinityCount to set
     */
    public void setAntiAffinityCount(Integer antiAffinityCount) {
        this.antiAffinityCount = antiAffinityCount;
    }
}
