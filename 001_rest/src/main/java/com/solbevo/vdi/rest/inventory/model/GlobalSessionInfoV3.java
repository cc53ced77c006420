/*
 * Extends the V2 session model with names tied to a global session: the desktop or application
 * entitlements, the user, the resourcing and brokering pods, the machine or RDS server, and the
 * site. Every String field here carries Sortable plus Equals and Contains filter annotations. The
 * one Set field allows only Contains and is not sortable. The class repeats V2's FilterMask list
 * unchanged, and its accessors store and return values as given, with no checks and no copying.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information related to Global Session.")
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class,
        Filter.BetweenFilter.class })
public class GlobalSessionInfoV3 extends GlobalSessionInfoV2 {
    // The schema says this field and the application entitlement names are exclusive, but the
    // setters below accept both at once; the rule appears only in the description text.
    @Schema(description = "Name of the global desktop entitlement used to launch the session. \n"
            + "Either this or global_application_entitlement_ids may be set, but not both. "
            + "Supported Filters : 'Equals', 'Contains'.\n" + "This property can be used for sorting.", example = "GDE1")
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class })
    @Sortable
    private String globalDesktopEntitlementName;
    // Being a Set, a name listed twice is kept once. Filtering is limited to Contains, and the
    // field has no Sortable mark, unlike the single-valued names.
    @Schema(description = "Names of the global application entitlements used to launch applications in the session. \n"
            + "Either this or global_desktop_entitlement_name will be set, but not both. Supported Filters : 'Contains'.", example = "[\"GAE1\", \"GAE2\"]")
    @Filterable(filterTypes = { Filter.ContainsFilter.class })
    private Set<String> globalApplicationEntitlementNames;

    // Per the schema text, this may differ from the broker's user id when login is not SSO. It is
    // filterable by Contains and Equals and is sortable.
    @Schema(description = " Name of the user logged into the session. \n"
            + "It may not match the broker user id for non-SSO scenarios.but not both. Supported Filters : 'Equals', 'Contains'.\n" + "This property can be used for sorting.", example = "User1")
    @Filterable(filterTypes = { Filter.ContainsFilter.class, Filter.EqualsFilter.class })
    @Sortable
    private String userName;

    @Schema(description = "Name of the pod that provided the resource for the session.\n"
            + "Supported Filters: 'Equals', 'Contains'.\n\n" + "This property can be used for sorting.", example = "pod1")
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class })
    @Sortable
    private String podName;

    // Annotated exactly like podName. The two fields can hold different pods: one resourced the
    // session and the other brokered it.
    @Schema(description = "Name of the Brokering pod that provided the resource for the session.\n"
            + "Supported Filters: 'Equals', 'Contains'.\n\n" + "This property can be used for sorting.", example = "pod1")
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class })
    @Sortable
    private String brokeringPodName;

    // Per the schema, this is left unset for RDS sessions and for sessions hosted by a remote pod.
    // For a machine outside any desktop pool, it holds the registered physical machine's id rather
    // than a name.
    @Schema(description = "Name of the machine for the session. \n" + "This will be unset for RDS desktop or application sessions. \n" + "If desktop_pool_id is unset, it is the id of registered unmanaged physical machine. \nThis will be unset if the session is hosted by remote pod.\n"
            + "Supported Filters: 'Equals', 'Contains'.\n\n" + "This property can be used for sorting.", example = "Machine-1")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class })
    private String machineOrRdsServerName;

    @Schema(description = "Name of the site where the pod that resourced the session belongs.\n\n"
            + "Supported Filters: 'Equals', 'Contains'.\n\n"
            + "This property can be used for sorting.", example = "site1")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class })
    private String siteName;

    // Returns the stored set itself, not a copy, so a caller that changes it changes this object.
    public Set<String> getGlobalApplicationEntitlementNames() {
        return globalApplicationEntitlementNames;
    }

    public void setGlobalApplicationEntitlementNames(Set<String> globalApplicationEntitlementNames) {
        this.globalApplicationEntitlementNames = globalApplicationEntitlementNames;
    }

    public String getGlobalDesktopEntitlementName() {
        return globalDesktopEntitlementName;
    }

    public void setGlobalDesktopEntitlementName(String globalDesktopEntitlementName) {
        this.globalDesktopEntitlementName = globalDesktopEntitlementName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPodName() {
        return podName;
    }

    public void setPodName(String podName) {
        this.podName = podName;
    }

    public String getMachineOrRdsServerName() {
        return machineOrRdsServerName;
    }

    public void setMachineOrRdsServerName(String machineOrRdsServerName) {
        this.machineOrRdsServerName = machineOrRdsServerName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getBrokeringPodName() {
        return brokeringPodName;
    }

    public void setBrokeringPodName(String brokeringPodName) {
        this.brokeringPodName = brokeringPodName;
    }
}
