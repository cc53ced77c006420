/*
 * Adds five sortable count fields on top of V4, each a boxed Integer that stays null until its
 * setter runs, so an unset count differs from a count of zero. None of the counts carries
 * Filterable, so although the class-level mask lists five filter kinds, these fields declare none
 * of them. The setters store values as given with no range check, and no method here relates one
 * count to another.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
public class UserOrGroupLocalSummaryInfoV5 extends UserOrGroupLocalSummaryInfoV4 {
    // The counts are boxed, so a caller reading one into an int must check for null first, or
    // unboxing throws NullPointerException.
    @Schema(description = "Count of desktop pools this user or group is assigned to."
                          + "\nThis property can be used for sorting.",
              example = "2")
    @Sortable
    private Integer desktopPoolCount;

    @Schema(description = "Count of application pools this user or group is assigned to."
                          + "\nThis property can be used for sorting.",
              example = "3")
    @Sortable
    private Integer applicationPoolCount;

    @Schema(description = "Count for local desktop sessions for this user."
                          + "\nThis property can be used for sorting.",
              example = "2")
    @Sortable
    private Integer desktopLocalSessionCount;

    @Schema(description = "Count for local application sessions for this user."
                          + "\nThis property can be used for sorting.",
              example = "3")
    @Sortable
    private Integer applicationLocalSessionCount;

    // Stored on its own rather than computed: setting the desktop count to 2 and the application
    // count to 3 leaves this null unless setTotalLocalSessionCount is called, and nothing here
    // checks that it then equals 5.
    @Schema(description = "Total Count for local application and desktop sessions for this user."
                          + "\nThis property can be used for sorting.",
              example = "3")
    @Sortable
    private Integer totalLocalSessionCount;

    public Integer getDesktopPoolCount() {
       return desktopPoolCount;
    }

    public void setDesktopPoolCount(final Integer desktopPoolCount) {
       this.desktopPoolCount = desktopPoolCount;
    }

    public Integer getApplicationPoolCount() {
       return applicationPoolCount;
    }

    public void setApplicationPoolCount(final Integer applicationPoolCount) {
       this.applicationPoolCount = applicationPoolCount;
    }

    public Integer getDesktopLocalSessionCount() {
       return desktopLocalSessionCount;
    }

    public void setDesktopLocalSessionCount(final Integer desktopLocalSessionCount) {
       this.desktopLocalSessionCount = desktopLocalSessionCount;
    }

    public Integer getApplicationLocalSessionCount() {
       return applicationLocalSessionCount;
    }

    public void setApplicationLocalSessionCount(final Integer applicationLocalSessionCount) {
       this.applicationLocalSessionCount = applicationLocalSessionCount;
    }

    public Integer getTotalLocalSessionCount() {
       return totalLocalSessionCount;
    }

    // Accepts any value, including null or a negative number; whoever fills the bean decides what
    // the total holds.
    public void setTotalLocalSessionCount(final Integer totalLocalSessionCount) {
       this.totalLocalSessionCount = totalLocalSessionCount;
    }
}
