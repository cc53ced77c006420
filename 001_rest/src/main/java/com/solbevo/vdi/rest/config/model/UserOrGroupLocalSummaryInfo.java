/*
 * Describes one Active Directory user or group as a flat bean whose fields carry two kinds of
 * markers read elsewhere: @Filterable names the filter classes a field accepts, and @Sortable
 * marks fields that can be used to order results. Scalar fields hold identity, naming and contact
 * data. Primitive booleans hold flags. Sets and lists hold ids of pools, entitlements, machines
 * and sessions. The class itself does no filtering or sorting. Every accessor only reads or
 * replaces its field, so any set or list passed in is stored by reference.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

@FilterMask (filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Local Summary Information related to AD Users or Groups.<br>"
                    + "List API returning this summary information can use search filter query to filter on specific fields supported by filters.<br>"
                    + "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.<br>"
                    + "See the field description to know the filter types it supports.")
public class UserOrGroupLocalSummaryInfo {

    // Only Equals is listed, so an id must match a whole SID such as the example; there is no
    // prefix or substring match on ids. The field has no @Sortable, so id is not a sort key.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Unique SID representing this AD User or Group.\n"
            + " Supported Filters : 'Equals'. 'Or' filter chain of 'Equals' filter can be used to query for more than one id. " +
            "For this model, if 'Or' filter is used, then it should nest only 'Equals' filter on 'domain' or 'id' field.",
            example = "S-1-5-21-1111111111-2222222222-3333333333-500")
    private String id;

    // A primitive boolean, so it defaults to false and can never be null. A new instance therefore
    // reads as a user until setGroup(true) is called. It is filterable by Equals and sortable.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Indicates if this object represents a group.\n\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
            example = "false")
    @Sortable
    private boolean group;

    // Equals is the only filter listed, so a value such as example.com must match the whole DNS
    // name, not just a suffix of it.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "DNS name of the domain in which this user or group belongs.\nSupported Filters : 'Equals'.\n " +
            "Also, if 'Or' filter is used anywhere in filter string for this model class, then that 'Or' filter should nest only 'Equals' filter on 'domain' or 'id' field. "
            + "\nThis property can be used for sorting.", example = "example.com")
    @Sortable
    private String domain;

    // Sortable but without @Filterable, so this field can order results but is not listed for any
    // filter type.
    @Schema(description = "Active Directory distinguished name for this user or group. "
            + "\nThis property can be used for sorting.",
            example = "CN=Test User,CN=Users,DC=example,DC=com")
    @Sortable
    private String distinguishedName;

    // Accepts Equals, StartsWith and Contains, the widest set any field here lists, and is also
    // sortable.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Name of this user or group.\n Supported Filters : 'Equals', 'StartsWith', 'Contains'. "
            + "\nThis property can be used for sorting.",
            example = "Test User")
    @Sortable
    private String name;

    // Sortable only; with no @Filterable, first names cannot be used in a filter query.
    @Schema(description = "First name of this user or group. "
            + "\nThis property can be used for sorting.", example = "Test")
    @Sortable
    private String firstName;

    // Like firstName, this field is sortable but lists no filter type.
    @Schema(description = "Last name of this user or group. "
            + "\nThis property can be used for sorting.", example = "User")
    @Sortable
    private String lastName;

    // Takes the same three filters as name. Searching by login therefore goes through this field,
    // since displayName below lists no filters.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Login name of this user or group.\n Supported Filters : 'Equals', 'StartsWith', 'Contains'. "
            + "\nThis property can be used for sorting.",
              example = "testuser")
    @Sortable
    private String loginName;

    // Sortable only. In the Java literal, "\\\\" yields two backslash characters in the example
    // text.
    @Schema(description = "Login name with domain of this user or group. "
            + "\nThis property can be used for sorting.",
              example = "example.com\\\\testuser")
    @Sortable
    private String displayName;

    // Sortable only. The example shows login name, domain and name combined into one string, but
    // the class only stores whatever text the setter receives and builds nothing itself.
    @Schema(description = "Login name, domain and name for this user or group, else display name. "
            + "\nThis property can be used for sorting.",
            example = "testuser@example.com (Test User)")
    @Sortable
    private String longDisplayName;

    // Kept apart from displayName: this field holds the directory's own display name, while
    // displayName holds login with domain. Sortable only.
    @Schema(description = "User or group's display name. This corresponds with displayName attribute in AD. "
            + "\nThis property can be used for sorting.", example = "Test User")
    @Sortable
    private String userDisplayName;

    // Accepts Equals, StartsWith and Contains, and is sortable, the same as name and loginName.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Email address of this user or group.\nSupported Filters : 'Equals', 'StartsWith', 'Contains'. "
            + "\nThis property can be used for sorting.",
            example = "testuser@example.com")
    @Sortable
    private String email;

    // A primitive boolean that defaults to false. It is sortable but, unlike
    // unauthenticatedAccessUser and heldUser, lists no filter type.
    @Schema(description = "Indicates if this user or group is a \"kiosk user\" that supports client authentication. "
            + "Client authentication is the process of supporting client devices directly logging into resources. "
            + "\nThis property can be used for sorting.", example = "false")
    @Sortable
    private boolean kioskUser;

    // Equals only. Because the field is a primitive boolean, any stored value is true or false; an
    // unset one reads as false.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Whether or not this is unauthenticated access user.\nSupported Filters : 'Equals'. "
            + "\nThis property can be used for sorting.",
              example = "false")
    @Sortable
    private boolean unauthenticatedAccessUser;

    // Same pattern as unauthenticatedAccessUser: primitive, defaulting to false, filterable by
    // Equals and sortable.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Whether or not this user or group is held.\nSupported Filters : 'Equals'. "
            + "\nThis property can be used for sorting.", example = "false")
    @Sortable
    private boolean heldUser;

    // Stored as free text, so the dashes in a value like 1-555-555-0100 are kept. No number format
    // is enforced.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Phone number of this user.\nSupported Filters : 'Equals', 'StartsWith', 'Contains'. "
            + "\nThis property can be used for sorting.", example = "1-555-555-0100")
    @Sortable
    private String phone;

    // Accepts the three filters Equals, StartsWith and Contains, and is sortable.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Description of this user or group.\nSupported Filters : 'Equals', 'StartsWith', 'Contains'. "
            + "\nThis property can be used for sorting.", example = "Test User account")
    @Sortable
    private String description;

    // Sortable only. The example shows a domain/path form, but the value is not parsed here.
    @Schema(description = "AD container for this user or group. "
            + "\nThis property can be used for sorting.",
              example = "example.com/Users")
    @Sortable
    private String container;

    // Accepts the three filters and is sortable, the same as email, whose example has the same
    // form.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "User Principal name(UPN) of this user.\nSupported Filters : 'Equals', 'StartsWith', 'Contains'. "
            + "\nThis property can be used for sorting.", example = "testuser@example.com")
    @Sortable
    private String userPrincipalName;

    // A Set, so each pool id is held at most once. Contains is the only filter listed, and the
    // field is not sortable.
    @Filterable(filterTypes = Filter.ContainsFilter.class)
    @Schema(description = "Desktop pools this user or group is entitled to.\nSupported Filters : 'Contains'.",
              example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\"]")
    private Set<String> desktopPoolIds;

    // Neither filterable nor sortable. It holds SIDs, and the example shows the object's own SID,
    // since a user can be entitled directly.
    @Schema(description = "Desktop entitlements of this user or group: the SIDs through which it is entitled.",
              example = "[\"S-1-5-21-1111111111-2222222222-3333333333-500\"]")
    private Set<String> desktopEntitlements;

    // Mirrors desktopPoolIds for application pools: a set of ids, Contains filter only, not
    // sortable.
    @Filterable(filterTypes = Filter.ContainsFilter.class)
    @Schema(description = "Application pools this user or group is entitled to.\nSupported Filters : 'Contains'.",
              example = "[\"0223796c-102b-4ed3-953f-3dfe3d23e1de\"]")
    private Set<String> applicationPoolIds;

    // Mirrors desktopEntitlements for applications: a set of SIDs with no filter or sort markers.
    @Schema(description = "Application entitlements of this user or group: the SIDs through which it is entitled.",
              example = "[\"S-1-5-21-1111111111-2222222222-3333333333-500\"]")
    private Set<String> applicationEntitlements;

    // A List rather than a Set, so order is kept and this class does not prevent duplicates. It
    // has no filter or sort markers.
    @Schema(description = "Machines assigned to this user.",
              example = "[\"75c1b7c0-b76a-4c51-b6c4-a8ff0a3c0ab8\"]")
    private List<String> machineIds;

    // The schema text says this field is unset for groups, but the setter does not check the group
    // flag, so code that fills this bean has to keep that rule.
    @Schema(description = "Ids for local desktop sessions for this user. This will be unset if this is a group.",
            example = "[\"bc6fc134-d197-3bbc-a6bf-24dc63123ae6\"]")
    private List<String> desktopLocalSessionIds;

    // The same rule applies as for desktopLocalSessionIds: nothing here clears the field when
    // group is true.
    @Schema(description = "Ids for local application sessions for this user. This will be unset if this is a group.",
            example = "[\"bc6fc134-d197-3bbc-a6bf-24dc63123ae6\"]")
    private List<String> applicationLocalSessionIds;

    public String getId() {
       return id;
    }

    public void setId(final String id) {
       this.id = id;
    }

    // The is-prefix on a boolean getter makes the bean property name "group", matching the field.
    public boolean isGroup() {
       return group;
    }

    public void setGroup(final boolean group) {
       this.group = group;
    }

    public String getDomain() {
       return domain;
    }

    public void setDomain(final String domain) {
       this.domain = domain;
    }

    public String getDistinguishedName() {
       return distinguishedName;
    }

    public void setDistinguishedName(final String distinguishedName) {
       this.distinguishedName = distinguishedName;
    }

    public String getName() {
       return name;
    }

    public void setName(final String name) {
       this.name = name;
    }

    public String getFirstName() {
       return firstName;
    }

    public void setFirstName(final String firstName) {
       this.firstName = firstName;
    }

    public String getLastName() {
       return lastName;
    }

    public void setLastName(final String lastName) {
       this.lastName = lastName;
    }

    public String getLoginName() {
       return loginName;
    }

    public void setLoginName(final String loginName) {
       this.loginName = loginName;
    }

    public String getDisplayName() {
       return displayName;
    }

    public void setDisplayName(final String displayName) {
       this.displayName = displayName;
    }

    public String getLongDisplayName() {
       return longDisplayName;
    }

    public void setLongDisplayName(final String longDisplayName) {
       this.longDisplayName = longDisplayName;
    }

    public String getUserDisplayName() {
       return userDisplayName;
    }

    public void setUserDisplayName(final String userDisplayName) {
       this.userDisplayName = userDisplayName;
    }

    public String getEmail() {
       return email;
    }

    public void setEmail(final String email) {
       this.email = email;
    }

    public boolean isKioskUser() {
       return kioskUser;
    }

    public void setKioskUser(final boolean kioskUser) {
       this.kioskUser = kioskUser;
    }

    public boolean isUnauthenticatedAccessUser() {
       return unauthenticatedAccessUser;
    }

    public void setUnauthenticatedAccessUser(final boolean unauthenticatedAccessUser) {
       this.unauthenticatedAccessUser = unauthenticatedAccessUser;
    }

    public boolean isHeldUser() {
       return heldUser;
    }

    public void setHeldUser(final boolean heldUser) {
       this.heldUser = heldUser;
    }

    public String getPhone() {
       return phone;
    }

    public void setPhone(final String phone) {
       this.phone = phone;
    }

    public String getDescription() {
       return description;
    }

    public void setDescription(final String description) {
       this.description = description;
    }

    public String getContainer() {
       return container;
    }

    public void setContainer(final String container) {
       this.container = container;
    }

    public String getUserPrincipalName() {
       return userPrincipalName;
    }

    public void setUserPrincipalName(final String userPrincipalName) {
       this.userPrincipalName = userPrincipalName;
    }

    // Returns the stored set itself, so adding to or removing from it through the getter changes
    // this object.
    public Set<String> getDesktopPoolIds() {
       return desktopPoolIds;
    }

    public void setDesktopPoolIds(final Set<String> desktopPoolIds) {
       this.desktopPoolIds = desktopPoolIds;
    }

    public Set<String> getDesktopEntitlements() {
       return desktopEntitlements;
    }

    public void setDesktopEntitlements(final Set<String> desktopEntitlements) {
       this.desktopEntitlements = desktopEntitlements;
    }

    public Set<String> getApplicationPoolIds() {
       return applicationPoolIds;
    }

    public void setApplicationPoolIds(final Set<String> applicationPoolIds) {
       this.applicationPoolIds = applicationPoolIds;
    }

    public Set<String> getApplicationEntitlements() {
       return applicationEntitlements;
    }

    public void setApplicationEntitlements(final Set<String> applicationEntitlements) {
       this.applicationEntitlements = applicationEntitlements;
    }

    // Returns the stored list reference, the same as the other collection getters in this class.
    public List<String> getMachineIds() {
       return machineIds;
    }

    public void setMachineIds(final List<String> machineIds) {
       this.machineIds = machineIds;
    }

    public List<String> getDesktopLocalSessionIds() {
       return desktopLocalSessionIds;
    }

    public void setDesktopLocalSessionIds(final List<String> desktopLocalSessionIds) {
       this.desktopLocalSessionIds = desktopLocalSessionIds;
    }

    public List<String> getApplicationLocalSessionIds() {
       return applicationLocalSessionIds;
    }

    public void setApplicationLocalSessionIds(final List<String> applicationLocalSessionIds) {
       this.applicationLocalSessionIds = applicationLocalSessionIds;
    }
}
