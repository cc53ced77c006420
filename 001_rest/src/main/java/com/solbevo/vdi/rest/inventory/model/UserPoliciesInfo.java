/*
 * Row model for a per-user policy override on a desktop pool, pairing the user's identity and pool
 * with two PoliciesSettings objects. The class-level filter mask allows And, Or, Equals,
 * StartsWith and Contains filters. Only the three name fields are marked as sortable and
 * filterable; the ID fields and both settings objects carry neither mark. Getters and setters do
 * no checking or copying, so the settings objects are shared by reference with callers.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {
		Filter.AndFilter.class, Filter.OrFilter.class,
		Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
		Filter.ContainsFilter.class })
@Schema(description = "Information related to user policies overrides. Supported Filters : 'Equals', 'StartsWith', "
        + "'Contains'.\nSee the field description to know the filter types it supports.")
public class UserPoliciesInfo {
    // Holds the SID as text; unlike the name fields, it carries no sort or filter mark.
    @Schema(description = "SID of the user.", example = "S-1-5-21-1111111111-2222222222-3333333333-500")
    private String userId;

    @Schema(description = "User Principal name(UPN) of the user for whom policy override is configured."
    		+ "Supported Filters : 'Equals', 'StartsWith', 'Contains'.\n"
    		+ "This property can be used for sorting.",
        example = "testuser@example.com")
    @Sortable
    @Filterable(filterTypes = {Filter.EqualsFilter.class,Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    private String userPrincipalName;

    @Schema(description = "User or group's display name of the user for whom unentitled policy override is configured. "
    		+ "This corresponds with displayName attribute in AD. "
    		+ "Supported Filters : 'Equals', 'StartsWith', 'Contains'.\n"
    		+ "This property can be used for sorting.",
        example = "test.local\\user1")
    @Sortable
    @Filterable(filterTypes = {Filter.EqualsFilter.class,Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    private String userDisplayName;

    // Pool ID without sort or filter marks; desktopPoolName is the pool field that can be filtered
    // and sorted.
    @Schema(description = "ID of the desktop pool associated with the user override.",
        example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String desktopPoolId;

    @Schema(description = "Display name of the Desktop Pool."
    	    + "Supported Filters : 'Equals', 'StartsWith', 'Contains'.\n"
    	    + "This property can be used for sorting.",
        example = "pool")
    @Sortable
    @Filterable(filterTypes = {Filter.EqualsFilter.class,Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    private String desktopPoolName;

    // Override settings for this user, with no schema description and no sort or filter mark.
    private PoliciesSettings userPolicies;

    // Second settings object, set independently of userPolicies; nothing in this class derives one
    // from the other.
    private PoliciesSettings effectivePolicies;

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getUserPrincipalName() {
        return userPrincipalName;
    }

    public void setUserPrincipalName(final String userPrincipalName) {
        this.userPrincipalName = userPrincipalName;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(final String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public String getDesktopPoolId() {
        return desktopPoolId;
    }

    public void setDesktopPoolId(final String desktopPoolId) {
        this.desktopPoolId = desktopPoolId;
    }

    public String getDesktopPoolName() {
        return desktopPoolName;
    }

    public void setDesktopPoolName(final String desktopPoolName) {
        this.desktopPoolName = desktopPoolName;
    }

    public PoliciesSettings getUserPolicies() {
        return userPolicies;
    }

    // Stores the reference as given, so later changes to the passed object show through
    // getUserPolicies.
    public void setUserPolicies(final PoliciesSettings userPolicies) {
        this.userPolicies = userPolicies;
    }

    public PoliciesSettings getEffectivePolicies() {
        return effectivePolicies;
    }

    public void setEffectivePolicies(final PoliciesSettings effectivePolicies) {
        this.effectivePolicies = effectivePolicies;
    }
}
