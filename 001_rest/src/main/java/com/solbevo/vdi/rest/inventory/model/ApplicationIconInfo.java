/*
 * Full application icon model, including the PNG image bytes. The class-level FilterMask names the
 * filter kinds allowed on this type, and each Filterable field names the kinds that field accepts.
 * The image data and the global entitlement IDs carry no Filterable marker, so they cannot be
 * filtered on. No field is marked Sortable. The fields mirror ApplicationIconHashInfo, which drops
 * only the data field.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@FilterMask(filterMasks = {
        Filter.AndFilter.class,
        Filter.OrFilter.class,
        Filter.EqualsFilter.class,
        Filter.BetweenFilter.class,
        Filter.StartsWithFilter.class,
        Filter.ContainsFilter.class
})
@Schema(description = "Application icon information.\n"
        + "Supported Filters : 'And', 'Or', "
        + "'Equals', 'StartsWith', 'Contains'.")
public class ApplicationIconInfo {
    // Equals is the only filter type listed, so the ID can be matched exactly but not by prefix or
    // substring.
    @Filterable(
            filterTypes = { Filter.EqualsFilter.class }
    )
    @Schema(description = "Unique ID representing application icon.\n"
            + "Supported Filters : 'Equals'.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String id;

    // No filter applies to the image bytes.
    @Schema(description = "Icon image data in PNG format.")
    private byte[] data;

    // Both Equals and Between are allowed, so e.g. a Between filter from 16 to 32 selects icons by
    // a height range; width follows the same rule.
    @Filterable(
            filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class }
    )
    @Schema(description = "Icon height.\n"
            + "Supported Filters : 'Equals', 'Between'.",
            example = "16")
    private int height;

    @Filterable(
            filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class }
    )
    @Schema(description = "Icon width.\n"
            + "Supported Filters : 'Equals', 'Between'.",
            example = "16")
    private int width;

    // Matching by hash is exact only, which allows a lookup by known image content without sending
    // the bytes.
    @Filterable(
            filterTypes = { Filter.EqualsFilter.class }
    )
    @Schema(description = "MD5 hash of icon image data, to enable quick icon lookup.\n"
            + "Supported Filters : 'Equals'.",
            example = "13a5d8a8410445b51edf45b6eee2cd8d")
    private String iconHash;

    @Filterable(
            filterTypes = { Filter.EqualsFilter.class }
    )
    @Schema(description = "Source of the application icon. The icon can be from Machine/RDS Agent or custom icon.\n"
            + "Supported Filters : 'Equals'.", example = "HORIZON_AGENT")
    private ApplicationIconEnums.IconSource iconSource;

    // Held as a Set, so a pool ID appears once even when many pools share this icon, and the
    // Contains filter is allowed here in addition to Equals.
    @Filterable(
            filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class }
    )
    @Schema(description = "An application icon could be shared by multiple application pools. This is a set of application pool IDs this icon represents. "
            + "Caller should have permission to POOL_VIEW privilege on the access group of any of the associated application pools for "
            + "this field to be populated.<br>\n"
            + "Supported Filters : 'Equals', 'Contains'.",
            example = "[\"855ea6c5-720a-41e1-96f4-958c90e6e424\",\"1453c2a3-e549-4301-af12-d62210d18d54\"]")
    private Set<String> applicationPoolIds;

    // This field has no Filterable marker, so it stays outside filtering even though the class
    // mask allows filters.
    @Schema(description = "Set of Global Application Entitlement IDs this icon is associated with. "
            + "Populated only for icons fetched from global LDAP (CPA environments).",
            example = "[\"c7d4f33c-492d-455c-8f11-8e4a026d12be\"]")
    private Set<String> globalApplicationEntitlementIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // Returns the internal array rather than a copy, so the caller and the model share the same
    // bytes; the setter keeps the passed array the same way.
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getIconHash() {
        return iconHash;
    }

    public void setIconHash(String iconHash) {
        this.iconHash = iconHash;
    }

    public ApplicationIconEnums.IconSource getIconSource() {return iconSource;}

    public void setIconSource(ApplicationIconEnums.IconSource iconSource) {this.iconSource = iconSource;}

    public Set<String> getApplicationPoolIds() {
        return applicationPoolIds;
    }

    public void setApplicationPoolIds(Set<String> applicationPoolIds) {
        this.applicationPoolIds = applicationPoolIds;
    }

    public Set<String> getGlobalApplicationEntitlementIds() {
        return globalApplicationEntitlementIds;
    }

    public void setGlobalApplicationEntitlementIds(Set<String> globalApplicationEntitlementIds) {
        this.globalApplicationEntitlementIds = globalApplicationEntitlementIds;
    }
}
