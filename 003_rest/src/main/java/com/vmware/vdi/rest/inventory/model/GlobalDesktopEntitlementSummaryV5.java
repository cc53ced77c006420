/*
 * Extends GlobalDesktopEntitlementSummaryV4 with the pcoipUltraProtocolEnabled flag, user and
 * group counts, and a memberPods list. The class-level FilterMask lists the filter kinds accepted
 * for this type, and each field's Filterable and Sortable annotations mark which fields those
 * filters and orderings apply to. Of the fields added here, only pcoipUltraProtocolEnabled carries
 * them.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.annotation.Sortable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
@Schema(description = "Summary Information about Global Desktop Entitlement. <br>Supported Filters : "
        + "'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
        + "See the field description to know the filter types it supports.")
public class GlobalDesktopEntitlementSummaryV5 extends GlobalDesktopEntitlementSummaryV4 {

   // Only Equals is declared as a filter type for this boolean, so the text filters such as
   // StartsWith and Contains are not among its types; Sortable additionally allows ordering by it.
   @Filterable(filterTypes = {Filter.EqualsFilter.class})
   @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this global desktop entitlement", example = "false")
   @Sortable
   private boolean pcoipUltraProtocolEnabled;


   // Primitive counts default to 0, so a summary whose counts were never set reports zero users
   // and groups rather than an absent value.
   @Schema(description = "Count of users that are associated with this Global Desktop Entitlement.", example = "5")
   private int userCount;

   @Schema(description = "Count of groups that are associated with this Global Desktop Entitlement.", example = "5")
   private int groupCount;

   @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this global desktop entitlement", example = "false")
   private List<String> memberPods;

    public int getGroupCount() {
       return groupCount;
    }

    public void setGroupCount(int groupCount) {
       this.groupCount = groupCount;
    }

    // Returns the stored list reference itself, which is null until setMemberPods is called.
    public List<String> getMemberPods() {
       return memberPods;
    }

    public void setMemberPods(List<String> memberPods) {
       this.memberPods = memberPods;
    }

  public boolean isPcoipUltraProtocolEnabled() {
    return pcoipUltraProtocolEnabled;
  }

  public void setPcoipUltraProtocolEnabled(boolean pcoipUltraProtocolEnabled) {
    this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
  }

  public int getUserCount() {
    return userCount;
  }

  public void setUserCount(int userCount) {
    this.userCount = userCount;
  }

}
